/*
 * Shared integer constants: grid coordinates for key positions (rows 1–5, columns 1–12, with a
 * centre and a default) and indices into the keyboard's key list. MyKeyboardView compares its
 * selected index with the space index to give that key a wider size.
 */
package com.syvitro.keyboard.constanst;

public class Constanst {
    /**
     * Column 6 is the midpoint of the 1–12 column range.
     */
    public static final int COORDINATES_CENTER_COL = 6;
    public static final int COORDINATES_CENTER_ROW = 3;
    public static final int COORDINATES_DEFAULT_COL = 0;
    public static final int COORDINATES_DEFAULT_ROW = 0;
    public static final int COORDINATES_MAX_COL = 12;
    public static final int COORDINATES_MAX_COL_NUMBER = 5;
    public static final int COORDINATES_MAX_ROW = 5;
    public static final int COORDINATES_MAX_ROW_NUMBER = 4;
    public static final int COORDINATES_MIN_COL = 1;
    public static final int COORDINATES_MIN_ROW = 1;
    /**
     * The space key covers columns 3 through 9 of row 1.
     */
    public static final int COORDINATES_SPACE_COL_END = 9;
    public static final int COORDINATES_SPACE_COL_START = 3;
    public static final int COORDINATES_SPACE_ROW = 1;
    /**
     * Indices passed to getKeys().get, as MyKeyboardView does.
     */
    public static final int STT_KEYCODE_ARROW_LEFT_IN_ARRAY = 47;
    public static final int STT_KEYCODE_ARROW_RIGHT_IN_ARRAY = 48;
    public static final int STT_KEYCODE_BUTTON_ENTER_IN_ARRAY = 60;
    /**
     * Delete has a different index in the number layout than in the qwerty and symbol layouts.
     */
    public static final int STT_KEYCODE_DELETE_IN_ARRAY_NUMBER = 11;
    public static final int STT_KEYCODE_DELETE_IN_ARRAY_QWERTY_SYM = 10;
    public static final int STT_KEYCODE_MODE_CHANGE_IN_ARRAY = 44;
    public static final int STT_KEYCODE_SHIFT_IN_ARRAY = 45;
    public static final int STT_KEYCODE_SPACE_IN_ARRAY = 46;
}

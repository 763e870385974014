/*
 * Provides an on-screen keyboard that works by touch and by a directional pad. Touch presses
 * arrive through the keyboard view's listener callbacks. D-pad key-ups instead move a (col, row)
 * focus over the showing layout, and Enter fires the focused key through the same handlers.
 * Layouts are built in onInitializeInterface, and the view and the separate Enter button in
 * onCreateInputView. Each start of input picks a layout by input class and labels Enter from the
 * editor's action. setKeyForcusPress re-reads the layout's key table and moves the highlight; col,
 * row, chooseLocation and isShift are shared by both input paths.
 */
package com.syvitro.keyboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;

import com.syvitro.keyboard.constanst.Constanst;
import com.syvitro.keyboard.mycustom.MyKeyboard;
import com.syvitro.keyboard.mycustom.MyKeyboardView;
import com.syvitro.keyboard.object.LocationObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the input method service and as the listener for its own keyboard view's touch
 * callbacks, so both input paths update the same focus and shift fields.
 */
public class HanetIMEService extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    /**
     * Tag built from the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG = "Hanet " + getClass().getSimpleName();

    private MyKeyboardView mKeyboardView;
    /**
     * The three layout objects are compared by identity throughout to tell which layout is
     * showing; mMainKeyboard only points at one of them, chosen per editor in onStartInput.
     */
    private MyKeyboard mNumberKeyboard, mQwertyKeyboard, mSymKeyboard, mMainKeyboard;

    /**
     * Root of the inflated input view; setKeyForcusPress passes it back to setInputView to refresh
     * the window.
     */
    private View mView;
    /**
     * Enter lives outside the keyboard view, so its focus is shown with setPressed, and its label
     * doubles as the record of which editor action to perform.
     */
    private Button btnEnter;
    /**
     * Scratch arrays refilled on each setKeyForcusPress call: the raw rows of the current layout's
     * key table, and the fields of the row being parsed.
     */
    private String mArrayKey[];
    private String mSplitKey[];
    /**
     * Reused parse buffer, overwritten for every table row; anything kept past the loop is copied
     * into chooseLocation instead.
     */
    private LocationObj objLocation;
    /**
     * Boxed flag set to false at every start and finish of input; the toggle and the letter casing
     * unbox it, so it must be assigned before any key arrives.
     */
    private Boolean isShift;

    /**
     * Focus coordinates in the layout's key table; rows grow upward, since D-pad up increments
     * row. The DEFAULT pair is a sentinel meaning a touch press happened and no key is focused.
     */
    private int col, row;
    /**
     * Copy of the table row found at (col, row), or null when no row matches; a D-pad Enter acts
     * on it.
     */
    private LocationObj chooseLocation;

    @Override
    public void onInitializeInterface() {
        Log.i(TAG, "onInitializeInterface");
        super.onInitializeInterface();
        // Created here, before onStartInput or onCreateInputView run, because updateIconShift and
        // the view setup both dereference these objects.
        mQwertyKeyboard = new MyKeyboard(this, R.xml.qwerty);
        mSymKeyboard = new MyKeyboard(this, R.xml.sym);
        mNumberKeyboard = new MyKeyboard(this, R.xml.number);
        objLocation = new LocationObj();
    }

    @Override
    public View onCreateInputView() {
        Log.i(TAG, "onCreateInputView");
        // Inflated without a parent; the framework attaches the returned view as the input view.
        mView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.leanback_keyboard, null);

        btnEnter = mView.findViewById(R.id.btn_Enter);
        mKeyboardView = mView.findViewById(R.id.main_keyboard);
        mKeyboardView.setKeyboard(mQwertyKeyboard);
        mKeyboardView.setOnKeyboardActionListener(this);
        mKeyboardView.setPreviewEnabled(false);

        // A touch on the Enter button goes through the same label-to-action mapping as a D-pad
        // Enter on the focused button.
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlButtonEnter(getCurrentInputConnection(), btnEnter.getText().toString().trim());
            }
        });

        return mView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        Log.i(TAG, "onStartInput");
        super.onStartInput(attribute, restarting);
        // Shift is cleared for every new editor, and the layouts' shift icons are updated to
        // match.
        isShift = false;
        updateIconShift(isShift);
        // The input class picks the layout: number, date/time and phone fields get the numeric
        // pad, while text and any other class get QWERTY. The choice only reaches the view in
        // onStartInputView.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                mMainKeyboard = mNumberKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                mMainKeyboard = mQwertyKeyboard;
                final int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_URI
                        || variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    Log.e(TAG, "WEB - Email");
                }

                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                }
                break;
            default:
                mMainKeyboard = mQwertyKeyboard;
        }
        setIMEOptions(attribute.imeOptions);
    }

    /**
     * Turns the editor's action into the Enter label text, which controlButtonEnter later matches
     * back to an action; for example IME_ACTION_SEARCH shows the search label, and a later Enter
     * performs IME_ACTION_SEARCH.
     */
    public void setIMEOptions(int mOptions) {
        Log.i(TAG, "setIMEOptions");
        // Before onCreateInputView has run there is no button; onStartInputView applies them then.
        if (btnEnter != null) {
            // IME_FLAG_NO_ENTER_ACTION is kept in the mask, so such options fall back to "done"
            switch ((EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_MASK_ACTION) & mOptions) {
                case EditorInfo.IME_ACTION_GO:
                    btnEnter.setText(R.string.label_go_key);
                    break;
                case EditorInfo.IME_ACTION_NEXT:
                    btnEnter.setText(R.string.label_next_key);
                    break;
                case EditorInfo.IME_ACTION_SEARCH:
                    btnEnter.setText(R.string.label_search_key);
                    break;
                case EditorInfo.IME_ACTION_SEND:
                    btnEnter.setText(R.string.label_send_key);
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    btnEnter.setText(R.string.label_done_key);
                    break;
                default:
                    // Any action not listed above, such as IME_ACTION_NONE or IME_ACTION_PREVIOUS,
                    // also shows the done label.
                    btnEnter.setText(R.string.label_done_key);
                    break;
            }
        }
    }

    @Override
    public void onFinishInput() {
        Log.i(TAG, "onFinishInput");
        super.onFinishInput();
        // Shift and layout are reset, so the next editor starts unshifted on QWERTY unless
        // onStartInput picks otherwise.
        isShift = false;
        updateIconShift(isShift);
        mMainKeyboard = mQwertyKeyboard;

        // onFinishInput can run before the view exists, hence the null check; closing() dismisses
        // any popup the keyboard view has open.
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        Log.i(TAG, "onStartInputView");
        super.onStartInputView(info, restarting);
        isShift = false;
        updateIconShift(isShift);
        // Applies the layout chosen in onStartInput; every later identity check in onKeyUp and
        // getArrayKeyXML depends on it being one of the three layouts.
        mKeyboardView.setKeyboard(mMainKeyboard);
        mKeyboardView.setShifted(isShift);
        setIMEOptions(info.imeOptions);
        // Focus restarts at the CENTER pair for each view start. The layout must be set first,
        // because setKeyForcusPress picks its key table from the layout that is showing.
        col = Constanst.COORDINATES_CENTER_COL;
        row = Constanst.COORDINATES_CENTER_ROW;
        setKeyForcusPress(col, row);
        mKeyboardView.closing();
    }

    /**
     * A touch press moves the coordinates to the DEFAULT sentinel: setKeyForcusPress then clears
     * every highlight and chooses nothing, and the next D-pad key-up in onKeyUp restores focus
     * instead of moving.
     */
    @Override
    public void onPress(int primaryCode) {
        Log.i(TAG, "onPress");
        col = Constanst.COORDINATES_DEFAULT_COL;
        row = Constanst.COORDINATES_DEFAULT_ROW;
        setKeyForcusPress(col, row);
    }

    @Override
    public void onRelease(int primaryCode) {
        Log.i(TAG, "onRelease");
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Log.i(TAG, "onKey");
        InputConnection mInputConnection = getCurrentInputConnection();

        switch (primaryCode) {
            case Keyboard.KEYCODE_MODE_CHANGE:
                Log.i(TAG, "KEYCODE_MODE_CHANGE");
                controlKeyCodeModeChange();
                break;
            case Keyboard.KEYCODE_SHIFT:
                Log.i(TAG, "KEYCODE_SHIFT");
                controlKeyCodeShift();
                break;
            case Keyboard.KEYCODE_DELETE:
                Log.i(TAG, "KEYCODE_DELETE");
                controlKeyCodeDelete();
                break;
            // Primary codes 295 and 294 are routed to the cursor handlers; any code not matched in
            // this switch is committed as a character.
            case 295:
                Log.i(TAG, "KEYCODE_ARROW_LEFT");
                controlArrowLeft(mInputConnection);
                break;
            case 294:
                Log.i(TAG, "KEYCODE_ARROW_RIGHT");
                controlArrowRight(mInputConnection);
                break;
            default:
                Log.i(TAG, "DEFAULT");
                controlKeyCodeDefault(mInputConnection, primaryCode);
                break;
        }
    }

    /**
     * Sends a DEL down/up pair as key events, so the editor handles the deletion the way it
     * handles a hardware backspace.
     */
    public void controlKeyCodeDelete() {
        Log.i(TAG, "controlKeyCodeDelete");
        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
    }

    /**
     * Swaps QWERTY and symbols in both directions; while the numeric pad is showing neither branch
     * matches, and the layout stays. The shift state is then reapplied to the view, and focus is
     * resolved again at the same (col, row), which now reads the other layout's key table.
     */
    public void controlKeyCodeModeChange() {
        Log.i(TAG, "controlKeyCodeModeChange");
        if (mKeyboardView != null) {
            Keyboard currentKeyboard = mKeyboardView.getKeyboard();
            if (currentKeyboard == mQwertyKeyboard) {
                mKeyboardView.setKeyboard(mSymKeyboard);
            } else if (currentKeyboard == mSymKeyboard) {
                mKeyboardView.setKeyboard(mQwertyKeyboard);
            }
            mKeyboardView.setShifted(isShift);
            setKeyForcusPress(col, row);
        }
    }

    /**
     * Toggles shift, swaps the shift icons and marks only the QWERTY layout shifted;
     * invalidateAllKeys redraws the keys so the new caps show. Letters typed afterwards are
     * uppercased in controlKeyCodeDefault until shift is toggled again or input restarts.
     */
    public void controlKeyCodeShift() {
        Log.i(TAG, "controlKeyCodeShift");
        isShift = !isShift;
        updateIconShift(isShift);
        mQwertyKeyboard.setShifted(isShift);
        mKeyboardView.invalidateAllKeys();
    }

    /**
     * Recovers the action from the button's trimmed label by comparing it with each resource label
     * in turn; a label that matches none of them performs nothing. Example: after setIMEOptions
     * shows the next label, this calls performEditorAction(IME_ACTION_NEXT).
     */
    public void controlButtonEnter(InputConnection mInputConnection, String btnGetText) {
        Log.i(TAG, "controlButtonEnter");
        if (btnGetText.equals(getResources().getString(R.string.label_go_key))) {
            mInputConnection.performEditorAction(EditorInfo.IME_ACTION_GO);
        } else if (btnGetText.equals(getResources().getString(R.string.label_next_key))) {
            mInputConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
        } else if (btnGetText.equals(getResources().getString(R.string.label_search_key))) {
            mInputConnection.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else if (btnGetText.equals(getResources().getString(R.string.label_send_key))) {
            mInputConnection.performEditorAction(EditorInfo.IME_ACTION_SEND);
        } else if (btnGetText.equals(getResources().getString(R.string.label_done_key))) {
            mInputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Moves the cursor left only when at least one character precedes it. Up to two characters are
     * requested, and a length of 1 or 2 means the cursor is not at the start; at the start the
     * result is empty and nothing is sent.
     */
    public void controlArrowLeft(InputConnection inputConnection) {
        if (inputConnection.getTextBeforeCursor(2, 0).length() == 2 || inputConnection.getTextBeforeCursor(2, 0).length() == 1) {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }

    /**
     * Mirror of controlArrowLeft for the text after the cursor: DPAD_RIGHT is sent only when one
     * or two characters follow, so nothing happens at the end of the text.
     */
    public void controlArrowRight(InputConnection inputConnection) {
        if (inputConnection.getTextAfterCursor(2, 0).length() == 2 || inputConnection.getTextAfterCursor(2, 0).length() == 1) {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    /**
     * Commits the key code as one character, with the cursor placed after it. Letters are
     * uppercased while shift is on, so 97 with shift commits "A"; digits and symbols are committed
     * unchanged.
     */
    public void controlKeyCodeDefault(InputConnection mInputConnection, int primaryCode) {
        Log.i(TAG, "controlKeyCodeDefault");
        // The narrowing cast keeps only the low 16 bits, so a code must fit in one UTF-16 unit to
        // come out as intended.
        char code = (char) primaryCode;

        if (Character.isLetter(code) && isShift) {
            code = Character.toUpperCase(code);
        }

        mInputConnection.commitText(String.valueOf(code), 1);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        Log.i(TAG, "onEvaluateFullscreenMode");
        return false;
    }

    /**
     * Refreshes the shift icon in both the symbol and the QWERTY layout; it dereferences both, so
     * it must not run before onInitializeInterface.
     */
    public void updateIconShift(boolean isShifted) {
        mSymKeyboard.setIconShift(isShifted, getResources(), 2);
        mQwertyKeyboard.setIconShift(isShifted, getResources(), 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isDone = true;
        Log.i(TAG, "onKeyDown");

        if (mKeyboardView != null) {
            if (mKeyboardView.isShown()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_ENTER:
                        break;
                    default:
                        isDone = super.onKeyDown(keyCode, event);
                }
            } else {
                isDone = super.onKeyDown(keyCode, event);
            }
        } else {
            isDone = super.onKeyDown(keyCode, event);
        }
        return isDone;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isDone = true;
        Log.i(TAG, "onKeyUp");

        if (mKeyboardView != null) {
            if (mKeyboardView.isShown()) {
                if (mKeyboardView.getKeyboard() == mQwertyKeyboard || mKeyboardView.getKeyboard() == mSymKeyboard) {
                    // After a touch press, the first key-up only puts focus back at the CENTER
                    // pair, without moving or firing a key; only Escape and Back still reach
                    // super, so they keep working.
                    if (col == Constanst.COORDINATES_DEFAULT_COL && row == Constanst.COORDINATES_DEFAULT_ROW) {
                        col = Constanst.COORDINATES_CENTER_COL;
                        row = Constanst.COORDINATES_CENTER_ROW;
                        setKeyForcusPress(col, row);
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ESCAPE:
                                Log.i(TAG, "onKeyUp - KEYCODE_ESCAPE");
                                isDone = super.onKeyUp(keyCode, event);
                                break;
                            case KeyEvent.KEYCODE_BACK:
                                Log.i(TAG, "onKeyUp - KEYCODE_BACK");
                                isDone = super.onKeyUp(keyCode, event);
                                break;
                            default:
                                break;
                        }
                    } else {
                        InputConnection inputConnection = getCurrentInputConnection();
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                Log.i(TAG, "onKeyUp - KEYCODE_DPAD_UP");
                                // Vertical moves are ignored while focus is in the last column. In
                                // any other column, up increments row until MAX_ROW, where the
                                // focus stays and is redrawn.
                                if (col != Constanst.COORDINATES_MAX_COL) {
                                    if (row < Constanst.COORDINATES_MAX_ROW) {
                                        row++;
                                    }
                                    Log.i(TAG, "(" + col + ", " + row + ")");
                                    setKeyForcusPress(col, row);
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                Log.i(TAG, "onKeyUp - KEYCODE_DPAD_DOWN");
                                if (col != Constanst.COORDINATES_MAX_COL) {
                                    // Down is the mirror case: row decreases to MIN_ROW and stops
                                    // there.
                                    if (row > Constanst.COORDINATES_MIN_ROW) {
                                        row--;
                                    }
                                    Log.i(TAG, "(" + col + ", " + row + ")");
                                    setKeyForcusPress(col, row);
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                Log.i(TAG, "onKeyUp - KEYCODE_DPAD_LEFT");
                                // Any column from SPACE_COL_START to SPACE_COL_END on SPACE_ROW
                                // counts as one position, so left jumps straight to column 2
                                // rather than stepping by one. Everywhere else col drops by one
                                // until MIN_COL.
                                if (col >= Constanst.COORDINATES_SPACE_COL_START && col <= Constanst.COORDINATES_SPACE_COL_END
                                        && row == Constanst.COORDINATES_SPACE_ROW) {
                                    col = 2;
                                    setKeyForcusPress(col, row);
                                    break;
                                } else {
                                    if (col > Constanst.COORDINATES_MIN_COL) {
                                        col--;
                                    }
                                    Log.i(TAG, "(" + col + ", " + row + ")");
                                    setKeyForcusPress(col, row);
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                Log.i(TAG, "onKeyUp - KEYCODE_DPAD_RIGHT");
                                // Same space-row rule to the right: focus jumps to column 10;
                                // otherwise col rises by one until MAX_COL.
                                if (col >= Constanst.COORDINATES_SPACE_COL_START && col <= Constanst.COORDINATES_SPACE_COL_END
                                        && row == Constanst.COORDINATES_SPACE_ROW) {
                                    col = 10;
                                    setKeyForcusPress(col, row);
                                    break;
                                } else {
                                    if (col < Constanst.COORDINATES_MAX_COL) {
                                        col++;
                                    }
                                    Log.i(TAG, "(" + col + ", " + row + ")");
                                    setKeyForcusPress(col, row);
                                }
                                break;
                            case KeyEvent.KEYCODE_ENTER:
                                Log.i(TAG, "onKeyUp - KEYCODE_ENTER");
                                // Enter needs a matched key; with chooseLocation null nothing
                                // happens. The Enter button gets its own animation. Other keys
                                // scale the whole keyboard view, down to 0.84 for most keys and
                                // only to 0.94 for the space key, before the key's action runs.
                                if (chooseLocation != null) {
                                    if (chooseLocation.getStt() == Constanst.STT_KEYCODE_BUTTON_ENTER_IN_ARRAY) {
                                        animatorButtonEnter();
                                    } else if (chooseLocation.getStt() != Constanst.STT_KEYCODE_SPACE_IN_ARRAY) {
                                        animationScaleKey(mKeyboardView, 1.0f, 0.84f, 1.0f);
                                    } else {
                                        animationScaleKey(mKeyboardView, 1.0f, 0.94f, 1.0f);
                                    }
                                    controlKeyChooseEnterQwertySym(inputConnection, chooseLocation);
                                }
                                break;
                            default:
                                isDone = super.onKeyUp(keyCode, event);
                                break;
                        }
                    }
                } else if (mKeyboardView.getKeyboard() == mNumberKeyboard) {
                    // The numeric pad treats both the CENTER pair set by onStartInputView and the
                    // DEFAULT pair set by a touch as unplaced focus, and moves focus to column
                    // MIN_COL of row MAX_ROW_NUMBER. That key-up does nothing else except pass
                    // Escape and Back on.
                    if ((col == Constanst.COORDINATES_CENTER_COL && row == Constanst.COORDINATES_CENTER_ROW)
                            || (col == Constanst.COORDINATES_DEFAULT_COL && row == Constanst.COORDINATES_DEFAULT_ROW)) {
                        col = Constanst.COORDINATES_MIN_COL;
                        row = Constanst.COORDINATES_MAX_ROW_NUMBER;
                        setKeyForcusPress(col, row);
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ESCAPE:
                                Log.i(TAG, "onKeyUp - KEYCODE_ESCAPE");
                                isDone = super.onKeyUp(keyCode, event);
                                break;
                            case KeyEvent.KEYCODE_BACK:
                                Log.i(TAG, "onKeyUp - KEYCODE_BACK");
                                isDone = super.onKeyUp(keyCode, event);
                                break;
                            default:
                                break;
                        }
                    } else {
                        InputConnection inputConnection = getCurrentInputConnection();
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                Log.i(TAG, "onKeyUp - KEYCODE_DPAD_UP");
                                // Vertical moves are skipped in the pad's last column,
                                // MAX_COL_NUMBER; elsewhere row is clamped between MIN_ROW and
                                // MAX_ROW_NUMBER.
                                if (col != Constanst.COORDINATES_MAX_COL_NUMBER) {
                                    if (row < Constanst.COORDINATES_MAX_ROW_NUMBER) {
                                        row++;
                                    }
                                    Log.i(TAG, "(" + col + ", " + row + ")");
                                    setKeyForcusPress(col, row);
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                Log.i(TAG, "onKeyUp - KEYCODE_DPAD_DOWN");
                                if (col != Constanst.COORDINATES_MAX_COL_NUMBER) {
                                    if (row > Constanst.COORDINATES_MIN_ROW) {
                                        row--;
                                    }
                                    Log.i(TAG, "(" + col + ", " + row + ")");
                                    setKeyForcusPress(col, row);
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                Log.i(TAG, "onKeyUp - KEYCODE_DPAD_LEFT");
                                // The pad has no space-row special case: left and right simply
                                // step col within MIN_COL and MAX_COL_NUMBER.
                                if (col > Constanst.COORDINATES_MIN_COL) {
                                    col--;
                                }
                                Log.i(TAG, "(" + col + ", " + row + ")");
                                setKeyForcusPress(col, row);
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                Log.i(TAG, "onKeyUp - KEYCODE_DPAD_RIGHT");
                                if (col < Constanst.COORDINATES_MAX_COL_NUMBER) {
                                    col++;
                                }
                                Log.i(TAG, "(" + col + ", " + row + ")");
                                setKeyForcusPress(col, row);
                                break;
                            case KeyEvent.KEYCODE_ENTER:
                                Log.i(TAG, "onKeyUp - KEYCODE_ENTER");
                                if (chooseLocation != null) {
                                    if (chooseLocation.getStt() == Constanst.STT_KEYCODE_BUTTON_ENTER_IN_ARRAY) {
                                        animatorButtonEnter();
                                    } else if (chooseLocation.getStt() != Constanst.STT_KEYCODE_SPACE_IN_ARRAY) {
                                        animationScaleKey(mKeyboardView, 1.0f, 0.84f, 1.0f);
                                    } else {
                                        animationScaleKey(mKeyboardView, 1.0f, 0.94f, 1.0f);
                                    }
                                    // Dispatches through the numeric mapping, which treats only
                                    // the Enter button and the delete position as special.
                                    controlKeyChooseEnterNumber(inputConnection, chooseLocation);
                                }
                                break;
                            default:
                                isDone = super.onKeyUp(keyCode, event);
                                break;
                        }
                    }
                } else {
                    isDone = super.onKeyUp(keyCode, event);
                }
            } else {
                isDone = super.onKeyUp(keyCode, event);
            }
        } else {
            isDone = super.onKeyUp(keyCode, event);
        }
        return isDone;
    }

    /**
     * Resolves the coordinates to a key of the showing layout and redraws the focus. The showing
     * layout must be QWERTY, symbols or number, since getArrayKeyXML returns -1 otherwise and the
     * resource lookup would then fail.
     */
    public void setKeyForcusPress(int col, int row) {
        Log.i(TAG, "setKeyForcusPress");
        mArrayKey = getResources().getStringArray(getArrayKeyXML(mKeyboardView));
        chooseLocation = null;
        for (int i = 0; i < mArrayKey.length; i++) {
            // Each row holds five space-separated fields: key index, column, row, character code
            // and a boolean. For example "5 3 2 101 false" gives index 5 at column 3, row 2,
            // committing code 101. A missing field or a doubled inner space makes the parse throw.
            mSplitKey = mArrayKey[i].trim().split(" ");
            objLocation.setStt(Integer.parseInt(mSplitKey[0]));
            objLocation.setCol(Integer.parseInt(mSplitKey[1]));
            objLocation.setRow(Integer.parseInt(mSplitKey[2]));
            objLocation.setAscii(Integer.parseInt(mSplitKey[3]));
            objLocation.setPress(Boolean.parseBoolean(mSplitKey[4]));

            // A row is chosen only when neither coordinate sits at its DEFAULT sentinel and both
            // coordinates match; if several rows share the coordinates, the last one wins. The row
            // is copied because objLocation is overwritten on the next pass.
            if (col != Constanst.COORDINATES_DEFAULT_COL && row != Constanst.COORDINATES_DEFAULT_ROW && col == objLocation.getCol() && row == objLocation.getRow()) {
                chooseLocation = new LocationObj(objLocation.getStt(), objLocation.getCol(), objLocation.getRow(), objLocation.getAscii(), objLocation.isPress());
            }
            // order 60 is the enter button outside the keyboard view, 46 is the space key
            if (objLocation.getStt() == Constanst.STT_KEYCODE_BUTTON_ENTER_IN_ARRAY)
                btnEnter.setPressed(false);
            else {
                // The first field is used directly as an index into the layout's key list, so
                // every row except the Enter button's must carry an index that is valid for this
                // layout.
                mKeyboardView.getKeyboard().getKeys().get(objLocation.getStt()).pressed = false;
                // Space loses its sticky flag and focused icon on every pass, except at the
                // DEFAULT sentinel, where it gets the sticky flag and the ic_ime_space_f icon
                // back.
                if (objLocation.getStt() == Constanst.STT_KEYCODE_SPACE_IN_ARRAY) {
                    mKeyboardView.getKeyboard().getKeys().get(objLocation.getStt()).sticky = false;
                    mKeyboardView.getKeyboard().getKeys().get(Constanst.STT_KEYCODE_SPACE_IN_ARRAY).icon = getResources().getDrawable(R.drawable.ic_ime_space);
                    if (col == Constanst.COORDINATES_DEFAULT_COL && row == Constanst.COORDINATES_DEFAULT_ROW) {
                        mKeyboardView.getKeyboard().getKeys().get(objLocation.getStt()).sticky = true;
                        mKeyboardView.getKeyboard().getKeys().get(Constanst.STT_KEYCODE_SPACE_IN_ARRAY).icon = getResources().getDrawable(R.drawable.ic_ime_space_f);
                    }
                }
            }
        }
        // The highlight is applied only after every listed key has been cleared, so at most one
        // listed key, or the Enter button, ends up marked.
        if (chooseLocation != null) {
            if (chooseLocation.getStt() == Constanst.STT_KEYCODE_BUTTON_ENTER_IN_ARRAY)
                btnEnter.setPressed(true);
            else {
                mKeyboardView.setmStt(chooseLocation.getStt());
                mKeyboardView.getKeyboard().getKeys().get(chooseLocation.getStt()).pressed = true;
                if (chooseLocation.getStt() == Constanst.STT_KEYCODE_SPACE_IN_ARRAY) {
                    mKeyboardView.getKeyboard().getKeys().get(chooseLocation.getStt()).sticky = true;
                    mKeyboardView.getKeyboard().getKeys().get(Constanst.STT_KEYCODE_SPACE_IN_ARRAY).icon = getResources().getDrawable(R.drawable.ic_ime_space_f);
                }
            }
        }
        // If the Enter button is not focused, the whole input view is set again through
        // setInputView; with Enter focused, only the keys are redrawn.
        if (!btnEnter.isPressed()) {
            setInputView(mView);
        } else {
            mKeyboardView.invalidateAllKeys();
        }
    }

    /**
     * Maps the showing layout, by identity, to its key-table array; returns -1 when no layout or
     * any other layout is set.
     */
    public int getArrayKeyXML(KeyboardView keyboardView) {
        Log.i(TAG, "getArrayKeyXML");
        Keyboard keyboard = keyboardView.getKeyboard();
        if (keyboard != null) {
            if (keyboard == mQwertyKeyboard) {
                return R.array.qwerty;
            } else if (keyboard == mSymKeyboard) {
                return R.array.sym;
            } else if (keyboard == mNumberKeyboard) {
                return R.array.number;
            }
        }
        return -1;
    }

    /**
     * Turns the chosen QWERTY or symbol key into its action. Special positions reuse the same
     * handlers as touch keys; any other position commits the row's character code through
     * controlKeyCodeDefault, so shift casing applies here too. The Enter case reads a fresh input
     * connection rather than using the one passed in.
     */
    public void controlKeyChooseEnterQwertySym(InputConnection inputConnection, LocationObj chooseLocation) {
        Log.i(TAG, "controlKeyChooseEnter");
        switch (chooseLocation.getStt()) {
            case Constanst.STT_KEYCODE_BUTTON_ENTER_IN_ARRAY:
                controlButtonEnter(getCurrentInputConnection(), btnEnter.getText().toString().trim());
                break;
            case Constanst.STT_KEYCODE_DELETE_IN_ARRAY_QWERTY_SYM:
                controlKeyCodeDelete();
                break;
            case Constanst.STT_KEYCODE_MODE_CHANGE_IN_ARRAY:
                controlKeyCodeModeChange();
                break;
            case Constanst.STT_KEYCODE_SHIFT_IN_ARRAY:
                controlKeyCodeShift();
                break;
            case Constanst.STT_KEYCODE_ARROW_LEFT_IN_ARRAY:
                controlArrowLeft(inputConnection);
                break;
            case Constanst.STT_KEYCODE_ARROW_RIGHT_IN_ARRAY:
                controlArrowRight(inputConnection);
                break;
            default:
                controlKeyCodeDefault(inputConnection, chooseLocation.getAscii());
                break;
        }
    }

    /**
     * Numeric-pad version of the dispatch: only the Enter button and the pad's delete position are
     * special, and every other key commits its character code.
     */
    public void controlKeyChooseEnterNumber(InputConnection inputConnection, LocationObj chooseLocation) {
        Log.i(TAG, "controlKeyChooseEnter: " + chooseLocation.getStt());
        switch (chooseLocation.getStt()) {
            case Constanst.STT_KEYCODE_BUTTON_ENTER_IN_ARRAY:
                controlButtonEnter(getCurrentInputConnection(), btnEnter.getText().toString().trim());
                break;
            case Constanst.STT_KEYCODE_DELETE_IN_ARRAY_NUMBER:
                controlKeyCodeDelete();
                break;
            default:
                controlKeyCodeDefault(inputConnection, chooseLocation.getAscii());
                break;
        }
    }

    /**
     * Text and swipe callbacks only log, so those gestures change nothing.
     */
    @Override
    public void onText(CharSequence text) {
        Log.i(TAG, "onText");
    }

    @Override
    public void swipeLeft() {
        Log.i(TAG, "swipeLeft");
    }

    @Override
    public void swipeRight() {
        Log.i(TAG, "swipeRight");
    }

    @Override
    public void swipeDown() {
        Log.i(TAG, "swipeDown");
    }

    @Override
    public void swipeUp() {
        Log.i(TAG, "swipeUp");
    }

    /**
     * Gives the Enter button a press effect: X and Y scale together from full size to 0.84 and
     * back over 400 ms with ease-in-out timing. The button is made visible first so the effect
     * shows.
     */
    private void animatorButtonEnter() {
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(400);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        List<Animator> animList = new ArrayList<>();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnEnter, "ScaleX", 1.0f, 0.84f, 1.0f);
        animList.add(scaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnEnter, "ScaleY", 1.0f, 0.84f, 1.0f);
        animList.add(scaleY);
        animSet.playTogether(animList);
        btnEnter.setVisibility(View.VISIBLE);
        animSet.start();
    }

    /**
     * Animates a property named "scale" on the given view through the three values; for example
     * 1.0, 0.84, 1.0 shrinks the view and restores it over 350 ms. ObjectAnimator looks for a
     * setScale(float) setter on the view's runtime class, so the view passed in needs one for
     * anything to change.
     */
    public void animationScaleKey(KeyboardView keyboardView, float start, float end, float finish) {
        ObjectAnimator animationScale = ObjectAnimator.ofFloat(keyboardView, "scale", start, end, finish);
        animationScale.setDuration(350);
        animationScale.start();
    }
}

/*
 * A Keyboard loaded from an XML layout whose one addition switches the shift key's icon between
 * the on and off drawables, finding the key by a fixed position in the key list.
 */
package com.syvitro.keyboard.mycustom;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;

import com.syvitro.keyboard.R;
import com.syvitro.keyboard.constanst.Constanst;

public class MyKeyboard extends Keyboard {

    public MyKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /**
     * Shows the shift state on the shift key. Qwerty (type 1) and sym (type 2) both hold it at
     * STT_KEYCODE_SHIFT_IN_ARRAY and share its icons.
     */
    public void setIconShift(boolean isShifted, Resources resources, int type) {
        // Every layout passed here must hold the shift key at that index.
        getKeys().get(Constanst.STT_KEYCODE_SHIFT_IN_ARRAY).icon =
                resources.getDrawable(isShifted ? R.drawable.ic_ime_shift_on : R.drawable.ic_ime_shift_off);
    }
}

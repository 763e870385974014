package com.syvitro.keyboard.mycustom;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.syvitro.keyboard.constanst.Constanst;

public class MyKeyboardView extends KeyboardView {

    private final String TAG = "Hanet " + this.getClass().getSimpleName();
    private float mScale;
    private int mStt, mX, mY, mXTam, mYTam;

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getmStt() {
        return mStt;
    }

    /**
     * Must run before setScale: it caches the key's unscaled x/y and centre, which setScale later
     * restores or centres on. An index outside the key list throws IndexOutOfBoundsException.
     */
    public void setmStt(int mStt) {
        this.mStt = mStt;
        mX = getKeyboard().getKeys().get(getmStt()).x;
        mY = getKeyboard().getKeys().get(getmStt()).y;
        mXTam = mX + getKeyboard().getKeys().get(mStt).width / 2;
        mYTam = mY + getKeyboard().getKeys().get(mStt).height / 2;
    }

    /**
     * Sizes the selected key from a base of 52 (382 wide for space) times s, then places it so
     * that its centre stays on the cached centre. Example with s = 1.5: width 78, x = mX + 26 - 39
     * = mX - 13.
     */
    public void setScale(float s) {
        mScale = s;
        if (getmStt() != Constanst.STT_KEYCODE_SPACE_IN_ARRAY)
        {
            getKeyboard().getKeys().get(getmStt()).width = (int) (52 * s);
            getKeyboard().getKeys().get(getmStt()).height = (int) (52 * s);
        }else {
            getKeyboard().getKeys().get(getmStt()).width = (int) (382 * s);
            getKeyboard().getKeys().get(getmStt()).height = (int) (52 * s);
        }

        // At scale 1 the key returns exactly to its cached position.
        if (s == 1){
            getKeyboard().getKeys().get(getmStt()).x = mX;
            getKeyboard().getKeys().get(getmStt()).y = mY;
        } else {
            getKeyboard().getKeys().get(getmStt()).x =
                    mXTam - getKeyboard().getKeys().get(getmStt()).width / 2;
            getKeyboard().getKeys().get(getmStt()).y =
                    mYTam - getKeyboard().getKeys().get(getmStt()).height / 2;

        }
        invalidateAllKeys();
    }

    public float getScale() {
        return mScale;
    }

}

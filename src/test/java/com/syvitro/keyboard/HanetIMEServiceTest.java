/*
 * Robolectric tests that drive HanetIMEService through a KeyboardHost, both by touch and by remote
 * D-pad keys. They check the text, the cursor, the layout, the focused key, the Enter label and
 * the events the field receives. Every assertion runs after the host has let the main thread do
 * its posted work.
 */
package com.syvitro.keyboard;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static android.view.KeyEvent.KEYCODE_ESCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.syvitro.keyboard.constanst.Constanst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HanetIMEServiceTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;

    /**
     * A new host is built at the start of each test, and some tests restart input on it to change
     * the field.
     */
    private KeyboardHost host;

    private String text() {
        return host.field.getText().toString();
    }

    /** Presses the remote keys in turn and gives the focus after the last one. */
    private String remote(int... keyCodes) {
        for (int keyCode : keyCodes) {
            host.remote(keyCode);
        }
        return host.focus();
    }

    @Test
    public void startsShowingQwertyWithFocusOnSixThreeThatTheRemoteTypes() {
        host = new KeyboardHost(TEXT, EditorInfo.IME_ACTION_DONE);
        assertTrue(host.keyboardView().isShown());
        assertEquals("qwerty", host.layout());
        // Before any key is pressed, the remote focus already sits on h, so the first Enter types
        // it.
        assertEquals("h", host.focus());
        host.remote(KEYCODE_ENTER);
        assertEquals("h", text());
    }

    @Test
    public void layoutAndEnterLabelFollowTheField() {
        // Number, phone and datetime fields all get the number layout, and the Enter button names
        // the IME action.
        for (int type : new int[] {InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE,
                InputType.TYPE_CLASS_DATETIME}) {
            host = new KeyboardHost(type, EditorInfo.IME_ACTION_GO);
            assertEquals("number", host.layout());
            assertEquals("Go", host.enterButton().getText().toString());
        }
        // The array is indexed by action minus one. IME_ACTION_NONE is 1 and gives labels[0],
        // Done, just as IME_ACTION_DONE, 6, does, and 2 to 5 give Go, Search, Send and Next.
        String[] labels = {"Done", "Go", "Search", "Send", "Next", "Done"};
        for (int action = EditorInfo.IME_ACTION_NONE; action <= EditorInfo.IME_ACTION_DONE; action++) {
            // Restarts input on the last host as a text field, so the layout goes back to qwerty.
            host.startInput(TEXT, action);
            assertEquals("qwerty", host.layout());
            assertEquals(labels[action - 1], host.enterButton().getText().toString());
        }
    }

    @Test
    public void touchTypesShiftsSwapsLayoutsDeletesAndMovesTheCursor() {
        host = new KeyboardHost(TEXT, EditorInfo.IME_ACTION_DONE);
        host.tap('q');
        host.tap(Keyboard.KEYCODE_SHIFT);
        // Shift before w gives W, and the 1 and ! that follow show in the text as typed, giving
        // qW1!.
        host.tap('w');
        host.tap('1');
        host.tap(Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals("sym", host.layout());
        host.tap('!');
        host.tap(Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals("qwerty", host.layout());
        assertEquals("qW1!", text());
        // Delete removes the last character, leaving the cursor at the end, 3.
        host.tap(Keyboard.KEYCODE_DELETE);
        assertEquals("qW1", text());
        // With the cursor at the end, key 294 leaves it at 3. Two presses of 295 then take it to
        // 1, and 294 brings it to 2.
        host.tap(294);
        assertEquals(3, host.field.getSelectionStart());
        host.tap(295);
        host.tap(295);
        assertEquals(1, host.field.getSelectionStart());
        host.tap(294);
        assertEquals(2, host.field.getSelectionStart());
    }

    @Test
    public void enterButtonPerformsTheActionItsLabelNames() {
        host = new KeyboardHost(TEXT, EditorInfo.IME_ACTION_DONE);
        // Runs from IME_ACTION_GO, 2, to IME_ACTION_DONE, 6, clicking Enter after each restart.
        // The field gets exactly one editor action per click, in that order.
        for (int action = EditorInfo.IME_ACTION_GO; action <= EditorInfo.IME_ACTION_DONE; action++) {
            host.startInput(TEXT, action);
            host.clickEnter();
        }
        assertEquals(Arrays.asList("editor action go", "editor action search", "editor action send",
                "editor action next", "editor action done"), host.events);
    }

    @Test
    public void remoteMovesOverQwertyAndSymbolsAndPressesTheFocusedKey() {
        host = new KeyboardHost(TEXT, EditorInfo.IME_ACTION_SEND);
        // From h, one DOWN reaches n and two more reach the space key, which has no label and
        // shows as its code, 32.
        assertEquals("n", remote(KEYCODE_DPAD_DOWN));
        assertEquals("code 32", remote(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN));
        host.remote(KEYCODE_ENTER);
        // After the press, the view's scale is 1 again and the space key keeps its width.
        assertEquals(1f, host.keyboardView().getScale(), 0);
        assertEquals(382, host.keyboardView().getKeyboard().getKeys().get(Constanst.STT_KEYCODE_SPACE_IN_ARRAY).width);
        // Left of space is the key with code -1, Keyboard.KEYCODE_SHIFT; pressing it turns shift
        // on for the Z typed later.
        assertEquals("code -1", remote(KEYCODE_DPAD_LEFT));
        host.remote(KEYCODE_ENTER);
        assertEquals("?123", remote(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT));
        host.remote(KEYCODE_ENTER);
        assertEquals("sym", host.layout());
        // After the switch to sym, one UP reaches the apostrophe, which Enter types.
        assertEquals("'", remote(KEYCODE_DPAD_UP));
        host.remote(KEYCODE_ENTER);
        assertEquals("ABC", remote(KEYCODE_DPAD_DOWN));
        host.remote(KEYCODE_ENTER);
        // Back on qwerty, one UP from ABC reaches z. Enter types Z because shift is still on,
        // giving " 'Z".
        assertEquals("z", remote(KEYCODE_DPAD_UP));
        host.remote(KEYCODE_ENTER);
        assertEquals(" 'Z", text());
        // The arrow keys move the cursor one place: from the end, 3, ← takes it to 2 and → brings
        // it back to 3.
        assertEquals("←", remote(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT));
        host.remote(KEYCODE_ENTER);
        assertEquals(2, host.field.getSelectionStart());
        assertEquals("→", remote(KEYCODE_DPAD_RIGHT));
        host.remote(KEYCODE_ENTER);
        assertEquals(3, host.field.getSelectionStart());
        // RIGHT, RIGHT, UP leaves the keyboard for the Enter button. Pressing it performs
        // IME_ACTION_SEND, the action this field was started with.
        assertEquals("Enter", remote(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_UP));
        host.remote(KEYCODE_ENTER);
        assertEquals(List.of("editor action send"), host.events);
        assertEquals("→", remote(KEYCODE_DPAD_LEFT));
        // From the button, LEFT returns to →, and five UPs climb to DEL, which removes the Z.
        assertEquals("DEL", remote(KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP, KEYCODE_DPAD_UP));
        host.remote(KEYCODE_ENTER);
        assertEquals(" '", text());
        assertEquals(52, host.keyboardView().getKeyboard().getKeys().get(Constanst.STT_KEYCODE_DELETE_IN_ARRAY_QWERTY_SYM).width);
    }

    @Test
    public void remoteOnTheNumberPadStartsAtOneFourThenTypesDeletesAndEnters() {
        // A number field starts with no key focused, and the first DOWN lands on 1.
        host = new KeyboardHost(InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_NEXT);
        assertEquals("none", host.focus());
        assertEquals("1", remote(KEYCODE_DPAD_DOWN));
        host.remote(KEYCODE_ENTER);
        // UP, RIGHT, DOWN from 1 reaches 5, so the text becomes 15; DEL then removes the 5.
        assertEquals("5", remote(KEYCODE_DPAD_UP, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN));
        host.remote(KEYCODE_ENTER);
        assertEquals("15", text());
        assertEquals("DEL", remote(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT));
        host.remote(KEYCODE_ENTER);
        assertEquals("1", text());
        assertEquals("Enter", remote(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN));
        host.remote(KEYCODE_ENTER);
        assertEquals(List.of("editor action next"), host.events);
        // From the Enter button, LEFT and then two DOWNs reach the . key.
        assertEquals(".", remote(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN));
    }

    @Test
    public void touchClearsTheFocusAndTheNextRemoteKeyOnlyBringsItBack() {
        host = new KeyboardHost(TEXT, EditorInfo.IME_ACTION_DONE);
        // A tap types q and clears the remote focus.
        host.tap('q');
        assertEquals("none", host.focus());
        // The first remote key after a touch only brings the focus back to h. Enter types nothing,
        // so the text stays q.
        assertEquals("h", remote(KEYCODE_ENTER));
        assertEquals("q", text());
        host.tap('w');
        // ESCAPE is reported as not taken, yet it still brings the focus back.
        assertFalse(host.remote(KEYCODE_ESCAPE));
        assertEquals("h", host.focus());
        host.tap('e');
        // BACK asks for the keyboard to be hidden, which is recorded as one hide event, and it
        // leaves the text as qwe.
        host.remote(KEYCODE_BACK);
        assertEquals(List.of("hide"), host.events);
        assertEquals("qwe", text());
    }

    @Test
    public void shiftKeyShowsTheShiftStateOnQwertyAndSymbols() {
        host = new KeyboardHost(TEXT, EditorInfo.IME_ACTION_DONE);
        // The shift state and its icon carry over the switch to sym and back, and shift pressed on
        // sym turns it off on both layouts.
        host.tap(Keyboard.KEYCODE_SHIFT);
        assertEquals(R.drawable.ic_ime_shift_on, shiftIcon());
        host.tap(Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals(R.drawable.ic_ime_shift_on, shiftIcon());
        host.tap(Keyboard.KEYCODE_SHIFT);
        assertEquals(R.drawable.ic_ime_shift_off, shiftIcon());
        host.tap(Keyboard.KEYCODE_MODE_CHANGE);
        assertEquals(R.drawable.ic_ime_shift_off, shiftIcon());
    }

    /**
     * Gives the resource id that the shift key's current drawable was created from, as
     * Robolectric's shadow records it.
     */
    private int shiftIcon() {
        return shadowOf(host.keyboardView().getKeyboard().getKeys().get(Constanst.STT_KEYCODE_SHIFT_IN_ARRAY).icon)
                .getCreatedFromResId();
    }
}

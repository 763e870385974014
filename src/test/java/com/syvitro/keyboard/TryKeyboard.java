/*
 * Runs the keyboard for one field chosen by system properties and prints its state after each key.
 * It is for trying keys by hand and asserts nothing.
 */
package com.syvitro.keyboard;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The start: shows the keyboard for one field and feeds it keys, printing what happens.
 * mvn -q test -Dtest=TryKeyboard -Dfield=text -Daction=search -Dkeys="UP ENTER tap:113 tap:enter"
 * field: text, number, phone or datetime; action: go, next, search, send, done or none; keys:
 * UP, DOWN, LEFT, RIGHT, ENTER, BACK, ESCAPE (the remote), tap:CODE (a touch on the key with that
 * code) and tap:enter (a click on the Enter button).
 */
@RunWith(RobolectricTestRunner.class)
public class TryKeyboard {
    @Test
    public void run() {
        String[] fields = {"text", "number", "phone", "datetime"};
        int[] classes = {InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER,
                InputType.TYPE_CLASS_PHONE, InputType.TYPE_CLASS_DATETIME};
        int field = Arrays.asList(fields).indexOf(System.getProperty("field", "text"));
        // ACTIONS starts at none, so the action id is the index plus one: done gives 6. An unknown
        // name gives -1 + 1 = 0.
        int action = 1 + Arrays.asList(KeyboardHost.ACTIONS).indexOf(System.getProperty("action", "done"));
        // An unknown field name leaves field at -1 and an unknown action leaves action at 0, and
        // either is rejected here.
        if (field < 0 || action < 1) throw new IllegalArgumentException("field: text, number, phone or datetime; action: go, next, search, send, done or none");
        KeyboardHost host = new KeyboardHost(classes[field], action);
        System.out.println("shown: " + host.state());
        int seen = 0;
        // With no keys, the split yields one empty string, which is skipped below.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty()) continue;
            if (key.equals("tap:enter")) {
                host.clickEnter();
            } else if (key.startsWith("tap:")) {
                host.tap(Integer.parseInt(key.substring(4)));
            } else {
                // UP becomes KEYCODE_DPAD_UP, while other names are used as they are, so ENTER
                // gives KEYCODE_ENTER.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + (key.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" : "") + key);
                if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown key " + key);
                boolean taken = host.remote(code);
                key += taken ? "" : " (not taken, goes to the app)";
            }
            // seen makes each event print once, under the key that caused it.
            for (; seen < host.events.size(); seen++) System.out.println("  " + host.events.get(seen));
            System.out.println(key + ": " + host.state());
        }
    }
}

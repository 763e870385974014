/*
 * Builds the whole IME setup in the constructor, in the order the service needs. First come an
 * Activity with a focused EditText, then the service with a window token and stubbed privileged
 * operations, then a session, started input and a shown input view. Remote keys go through that
 * session, taps go to the keyboard view as touch events, and clicks go to the Enter button. After
 * each step, idle() lets posted work and animations run before any check. The field's editor
 * actions and hide requests land in the shared events list, and focus() and layout() read the
 * shown state back.
 */
package com.syvitro.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodSession;
import android.widget.Button;
import android.widget.EditText;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.syvitro.keyboard.mycustom.MyKeyboardView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Android system's part under Robolectric: binds HanetIMEService, starts input on an
 * EditText in a focused Activity window, shows the input view and hands it remote keys (through
 * the IME's session), taps on the keyboard view and clicks on the Enter button.
 */
public class KeyboardHost {
    public final HanetIMEService service;
    public final EditText field;
    /** Editor actions that the field received, and "hide" for each request to hide the keyboard. */
    public final List<String> events = new ArrayList<>();
    /** The IME actions by id, from 1 (none) to 6 (done). */
    public static final String[] ACTIONS = {"none", "go", "search", "send", "next", "done"};
    private final InputMethod method;
    private InputMethodSession session;

    public KeyboardHost(int inputType, int imeOptions) {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(activity.get());
        // Maps actionId to ACTIONS[actionId - 1], so 4 records "editor action send". The listener
        // returns the result of add, which is true, so the field counts the action as handled.
        field.setOnEditorActionListener((v, actionId, event) -> events.add("editor action " + ACTIONS[actionId - 1]));
        activity.get().setContentView(field);
        field.requestFocus();
        // The field must hold focus inside a window that has window focus, as when a user is
        // typing in it.
        activity.windowFocusChanged(true);

        service = Robolectric.buildService(HanetIMEService.class).create().get();
        method = (InputMethod) service.onCreateInputMethodInterface();
        // Gives the IME's window a token, the part the system plays when it binds the service.
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        InputMethodPrivilegedOperations ops = ReflectionHelpers.getField(service, "mPrivOps");
        // Every privileged operation returns null. Only hideMySoftInput is recorded, and the
        // future in its fourth argument is completed so the hide request is not left pending.
        ops.set((IInputMethodPrivilegedOperations) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInputMethodPrivilegedOperations.class}, (proxy, m, args) -> {
                    if (m.getName().equals("hideMySoftInput")) {
                        events.add("hide");
                        ((AndroidFuture<?>) args[3]).complete(null);
                    }
                    return null;
                }));
        // The session arrives through this callback, and remote() needs it.
        method.createSession(s -> session = s);
        startInput(inputType, imeOptions);
        method.showSoftInputWithToken(0, null, new Binder(), null);
        idle();
    }

    /** Starts input on the field as a field of the given type and IME options. */
    public void startInput(int inputType, int imeOptions) {
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info from the field's input type and options, so the IME
        // sees the values set just above.
        method.startInput(field.onCreateInputConnection(info), info);
        idle();
    }

    public MyKeyboardView keyboardView() {
        return service.getWindow().findViewById(R.id.main_keyboard);
    }

    public Button enterButton() {
        return service.getWindow().findViewById(R.id.btn_Enter);
    }

    /** A remote key, down then up through the IME's session; true when the keyboard took it. */
    public boolean remote(int keyCode) {
        // An array is used so the callback can write to it; the up event's answer overwrites the
        // down event's.
        boolean[] handled = new boolean[1];
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            session.dispatchKeyEvent(0, new KeyEvent(now, now, action, keyCode, 0),
                    (seq, h) -> handled[0] = h);
            idle();
        }
        return handled[0];
    }

    /** A finger's touch down and up at the centre of the key whose first code is given. */
    public void tap(int code) {
        // Only keys on the layout now shown are searched, and the first key with that first code
        // wins. A code found on no key throws.
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                long now = SystemClock.uptimeMillis();
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    keyboardView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
                    idle();
                }
                return;
            }
        }
        throw new IllegalArgumentException("no key with code " + code);
    }

    public void clickEnter() {
        enterButton().performClick();
        idle();
    }

    /** The layout on screen: qwerty, sym or number. */
    public String layout() {
        // getArrayKeyXML gives the XML resource of the shown layout, which is read back as its
        // entry name.
        return service.getResources().getResourceEntryName(service.getArrayKeyXML(keyboardView()));
    }

    /** The focused key's label (its code when it has none), "Enter" for the button, or "none". */
    public String focus() {
        // The button is checked first. On the keyboard, the remote focus is the key marked
        // pressed.
        if (enterButton().isPressed()) return "Enter";
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            if (key.pressed) return key.label != null ? key.label.toString() : "code " + key.codes[0];
        }
        return "none";
    }

    /**
     * Gives one line with the text, cursor, layout, focus and Enter label, which TryKeyboard
     * prints.
     */
    public String state() {
        return "text \"" + field.getText() + "\" cursor " + field.getSelectionStart() + ", layout "
                + layout() + ", focus " + focus() + ", enter " + enterButton().getText();
    }

    /** Runs what is due on the main thread, the key animations included. */
    public void idle() {
        // Advances the main looper's clock by 500 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}

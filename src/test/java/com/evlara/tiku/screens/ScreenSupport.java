/*
 * Base for the screen tests: the backend rule, login, starting activities, and finding shown text
 * across the activity's window and every showing dialog. Lookups walk the visible views depth
 * first and match a TextView whose text contains the search string. shows retries through waitFor,
 * so a text that appears after a reply still counts, and on failure it lists every text shown. tap
 * and click idle the main looper afterwards so work posted by the click handlers has run before
 * the test goes on.
 */
package com.evlara.tiku.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.repository.manager.UserManager;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the backend stand-in, a login as the app does it, and finding shown texts. */
abstract class ScreenSupport {

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    final Application app = RuntimeEnvironment.getApplication();

    /** Logs a seed user in through the app's UserManager, as the login screen does. */
    static void login(String account, String password) {
        UserManager.INSTANCE.login(account, password, user -> kotlin.Unit.INSTANCE);
        // Login replies arrive later, so the helper polls userLogined and fails the test if it
        // never turns true.
        assertTrue("login of " + account, waitFor(() -> UserManager.INSTANCE.userLogined()));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The intent of the screen that the app started last. */
    Intent started() {
        // Idling first lets posted work start its activity before the intent is read.
        // getNextStartedActivity consumes the intent, so a second call gives the next one or null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    static boolean waitFor(BooleanSupplier condition) {
        // Delegates to StubBackendRule.waitFor, and the result tells whether the condition came
        // true.
        return StubBackendRule.waitFor(condition);
    }

    /** Waits until the activity or one of its dialogs shows the text, and gives back its view. */
    static View shows(Activity activity, String text) {
        View[] found = {null};
        // The assignment inside the condition keeps the view found on the try that succeeds.
        boolean ok = waitFor(() -> (found[0] = find(activity, text)) != null);
        assertTrue("\"" + text + "\" not shown; shown: " + texts(activity), ok);
        return found[0];
    }

    /** A user's tap on the clickable view that holds the text. */
    static void tap(Activity activity, String text) {
        View v = shows(activity, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap on the view with that id. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(Activity activity, String text) {
        // Showing dialogs are searched before the activity's own window, so a text in a dialog is
        // found ahead of the same text behind it.
        for (View root : roots(activity)) {
            View v = find(root, text);
            if (v != null) return v;
        }
        return null;
    }

    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs closed since, so only those still showing are
            // searched.
            if (d.isShowing()) roots.add(d.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches on containment, so a search text may be part of a longer label.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View root : roots(activity)) texts(root, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out of the listing that shows prints on failure.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

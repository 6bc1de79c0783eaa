package com.evlara.tiku.account;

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

import androidx.fragment.app.Fragment;

import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.model.User;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.activity.TabActivity;
import com.evlara.tiku.ui.fragment.AccountFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** What the account tests share: the backend stand-in, screens started as Android starts them, taps, waits. */
abstract class AccountTestBase {

    static final String PASSWORD = "pass1234";
    private static final AtomicInteger accounts = new AtomicInteger();

    @Rule
    public StubBackendRule backend = new StubBackendRule();

    final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Each test gets its own database file (Room's instance outlives the test's app otherwise). */
    @Before
    public void freshDatabase() throws Exception {
        Field f = AppDatabase.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        AppDatabase old = (AppDatabase) f.get(null);
        if (old != null) old.close();
        f.set(null, null);
    }

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    /** The screen that the app asked for last (null if none), started as Android would. */
    Activity follow() throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The Me tab of the main screen. */
    static AccountFragment me(TabActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) return (AccountFragment) f;
        }
        throw new AssertionError("no Me tab");
    }

    /** A view of the Me tab. */
    static View me(TabActivity tabs, int id) {
        return me(tabs).requireView().findViewById(id);
    }

    /** Waits for the app to ask for a screen of that class, passing over others; its intent. */
    Intent awaitStarted(Class<? extends Activity> cls) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            for (Intent next; found.get() == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) found.set(next);
            }
            return found.get() != null;
        });
        if (found.get() == null) throw new AssertionError("the app did not open " + cls.getSimpleName());
        return found.get();
    }

    /** A tap on a tab of the main screen's bottom bar. */
    static void tapTab(TabActivity tabs, int title) {
        tap(((ViewGroup) tabs.findViewById(com.evlara.tiku.R.id.navigationBar)).getChildAt(1), tabs.getString(title));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits a few seconds at most, running the main looper, for the app's answer. */
    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 6000;
        do {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Lets the app run on (its timers and network answers) for a while. */
    static void keepRunning(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) waitFor(() -> System.currentTimeMillis() >= end);
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    static void awaitToast(String text) {
        assertTrue("toast \"" + text + "\", shown: " + toast(), waitFor(() -> toast().equals(text)));
    }

    /** The topmost showing dialog, or null. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** The topmost showing dialog that shows the text, or null. */
    static Dialog dialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && find(d.getWindow().getDecorView(), text, false) != null) return d;
        }
        return null;
    }

    /** The view of that id in the topmost showing dialog that has one. */
    static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) return v;
        }
        throw new AssertionError("no dialog has the view " + id);
    }

    /** The texts of the showing dialogs, topmost first. */
    static String dialogText() {
        StringBuilder out = new StringBuilder();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) texts(shown.get(i).getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The shown view whose whole text is the text. */
    static TextView find(View v, String text) {
        return find(v, text, true);
    }

    static TextView find(View v, String text, boolean whole) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (whole ? t.equals(text) : t.contains(text)) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text, whole);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on what shows the text in the showing dialog. */
    static void tapDialog(String text) {
        Dialog d = null;
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && d == null; i--) {
            if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text) != null) d = shown.get(i);
        }
        if (d == null) throw new AssertionError("no dialog shows \"" + text + "\": " + dialogText());
        tap(d.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    /** A new account on the stand-in, registered as the app registers one. */
    static String newAccount() {
        String email = "user" + System.nanoTime() % 100000 + "x" + accounts.incrementAndGet() + "@example.com";
        AtomicReference<Boolean> ok = new AtomicReference<>();
        UserManager.INSTANCE.register(email, PASSWORD, (success, msg) -> {
            ok.set(success);
            return Unit.INSTANCE;
        });
        assertTrue("registered " + email, waitFor(() -> ok.get() != null) && ok.get());
        return email;
    }

    /** Logs in as the app's login screen does (UserManager.login), and waits for it. */
    static User login(String email, String password) {
        AtomicReference<Object> got = new AtomicReference<>();
        UserManager.INSTANCE.login(email, password, user -> {
            got.set(user == null ? "none" : user);
            return Unit.INSTANCE;
        });
        assertTrue("login " + email, waitFor(() -> got.get() != null) && got.get() instanceof User);
        return (User) got.get();
    }

    /** A new account, logged in. */
    static User loginNew() {
        return login(newAccount(), PASSWORD);
    }

    /** Sends JSON to the stand-in as another device of the user would. */
    static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackendRule.server().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }

    /** What the stand-in answers to a GET, read as the app reads it (BaseResp). */
    static JsonObject get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackendRule.server().url() + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }
}

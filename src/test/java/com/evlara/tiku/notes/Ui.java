package com.evlara.tiku.notes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.model.User;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.repository.manager.UserManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** What the tests of this package do as a user: wait, find a shown text, tap it; plus a few backend look-ups. */
final class Ui {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Ui() {
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts the screen that the app last asked for. */
    static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError("the app started no screen");
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void destroy(Activity a) {
        for (ActivityController<?> c : started) {
            if (c.get() == a) {
                c.pause().stop().destroy();
                idle();
            }
        }
    }

    /** Ends the screens still open and drops the app's database, so that the next test starts clean. */
    static void tearDown() throws Exception {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already ended
            }
        }
        started.clear();
        idle();
        Field f = AppDatabase.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        AppDatabase db = (AppDatabase) f.get(null);
        if (db != null) db.close();
        f.set(null, null);
        BaseExtraKt.setToast(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean waitFor(BooleanSupplier condition) {
        return StubBackendRule.waitFor(condition);
    }

    static void await(String what, BooleanSupplier condition) {
        if (!waitFor(condition)) {
            List<String> shown = new ArrayList<>();
            for (View w : windows()) shown.addAll(texts(w));
            throw new AssertionError("did not happen: " + what + "; shown: " + shown);
        }
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** Logs a seed user in through the app's manager, as its login screen does. */
    static void login(String account, String password) {
        StubBackendRule.server();
        final User[] got = {null};
        final boolean[] done = {false};
        UserManager.INSTANCE.login(account, password, user -> {
            got[0] = user;
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        await("login of " + account, () -> done[0]);
        if (got[0] == null) throw new AssertionError("login failed: " + account);
    }

    // ------------------------------------------------------------------ the windows on screen

    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            Field f = wmg.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            List<View> top = new ArrayList<>();
            for (int i = views.size() - 1; i >= 0; i--) {
                Activity a = activityOf(views.get(i));
                if (views.get(i).isAttachedToWindow() && (a == null || !(a.isFinishing() || a.isDestroyed()))) top.add(views.get(i));
            }
            return top;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity of a window (a decor view's own context may be the application's). */
    private static Activity activityOf(View v) {
        for (int depth = 0; v != null && depth < 4; depth++) {
            Activity a = activityOf(v.getContext());
            if (a != null) return a;
            v = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? ((ViewGroup) v).getChildAt(0) : null;
        }
        return null;
    }

    private static Activity activityOf(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The shown text view holding the text, in the topmost window that shows it. */
    static TextView find(String text) {
        for (View root : windows()) {
            TextView v = find(root, text);
            if (v != null) return v;
        }
        return null;
    }

    /** The shown text view below the view that holds the text. */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(String text) {
        return find(text) != null;
    }

    static void tap(String text) {
        View v = find(text);
        if (v == null) throw new AssertionError("nothing to tap shows \"" + text + "\"");
        tap(v);
    }

    /** A user's tap on the view: its clickable holder, or the row of a list. */
    static void tap(View v) {
        View at = v;
        while (!at.isClickable() && at.getParent() instanceof View) {
            View parent = (View) at.getParent();
            if (parent instanceof AbsListView) {
                AbsListView list = (AbsListView) parent;
                int pos = list.getPositionForView(at);
                list.performItemClick(at, pos, list.getItemIdAtPosition(pos));
                idle();
                return;
            }
            at = parent;
        }
        at.performClick();
        idle();
    }

    /** Answers the confirm dialog on top with its submit button. */
    static void confirm() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog to confirm");
        tap(d.findViewById(com.evlara.tiku.R.id.submit));
    }

    /** The row (a child of the list) that shows the text. */
    static View row(String text) {
        View v = find(text);
        if (v == null) throw new AssertionError("no row shows \"" + text + "\"");
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The app's main screen (tabs, Home first). */
    static Activity home() {
        return start(com.evlara.tiku.ui.activity.TabActivity.class, new Intent());
    }

    /** Texts of the shown text views below the view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    // ------------------------------------------------------------------ the backend, as the server keeps it

    /** A call to the backend stand-in, as the user with that token; answers the BaseResp's data. */
    static JsonElement call(String method, String path, String token, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StubBackendRule.server().url() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("token", token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                JsonObject resp = JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
                if (resp.get("code").getAsInt() != 200) throw new AssertionError(path + ": " + resp);
                return resp.get("data");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The token that the app stored at login. */
    static String token() {
        return BaseExtraKt.fetchPref(RuntimeEnvironment.getApplication(), "cnf_user_token", "");
    }
}

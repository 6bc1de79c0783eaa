/*
 * Drives the app under Robolectric from its launcher activity through a fixed path of taps, saving
 * a PNG and a text dump of each screen. start sends the taps, and step polls until the screen is
 * as expected and always calls write. find, tap, texts and write all walk the views of windows(),
 * which puts showing dialogs above the activity held in current. launch and follow replace current
 * as the app starts new activities, so the first launch must happen before any step.
 */
package com.evlara.tiku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a user does, against the backend stand-in, and writes a picture (PNG) and the
 * shown texts (TXT) of each screen to {@code target/screens} (property {@code tiku.screens}).
 * Not a test (no Surefire include matches its name); run it with
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 * It supplies nothing but the setting tiku.server and taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Before each run, the rule starts the shared server and sets tiku.server to its URL.
     */
    @Rule
    public StubBackendRule backend = new StubBackendRule();

    /**
     * The system property tiku.screens overrides the output folder.
     */
    private final File dir = new File(System.getProperty("tiku.screens", "target/screens"));
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the activity now in front; launch replaces it.
     */
    private ActivityController<? extends Activity> current;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        // Clears the files of an earlier run, so the folder holds only this run's screens.
        for (File old : dir.listFiles()) old.delete();
        // the manifest's launcher activity, with its MAIN/LAUNCHER intent
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity that matches MAIN/LAUNCHER in the app's own package is the one
        // started.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        ActivityInfo info = found.get(0).activityInfo;
        // The explicit component is needed because launch reads the class name from it.
        main.setClassName(info.packageName, info.name);
        launch(main);

        // The first tap needs an exact match; later steps only check that a text contains the
        // string. Steps with an expected description stop the run when the screen does not appear;
        // the settled steps only record what is shown.
        step("01-splash-privacy", () -> find("同意", true) != null, "the privacy dialog with 同意");
        tap("同意");
        // Calling follow inside the condition starts, on every poll, any activity the app asked
        // for, so the splash screen's successor becomes current.
        step("02-tabs-category-picker", () -> follow() && find("计算机考试") != null, "the main screen with the exam-category picker");
        tap("计算机考试");
        step("03-home-papers", () -> find("模拟卷一") != null, "the home paper list");
        // Tab titles are read from the app's string resources, so they match the texts the tabs
        // show.
        tap(app.getString(R.string.tab_knowledge));
        step("04-tab-knowledge", settled(), null);
        tap(app.getString(R.string.tab_personal));
        step("05-tab-account", settled(), null);
        tap(app.getString(R.string.tab_home));
        step("06-tab-home", settled(), null);
    }

    /**
     * setup() takes the new activity through create, start and resume before the old one is paused
     * and stopped. The old one is destroyed only if it finished itself; otherwise it stays
     * stopped, as in a back stack.
     */
    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = current;
        current = Robolectric.buildActivity(cls, intent).setup();
        if (previous != null) {
            previous.pause().stop();
            if (previous.get().isFinishing()) previous.destroy();
        }
    }

    /** Starts the activity that the app asked for, if any; true once the app is on it. */
    private boolean follow() {
        // getNextStartedActivity removes the intent it returns, so each request is launched once.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            try {
                launch(next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // False while current has finished itself and the app has not yet asked for the next
        // screen.
        return !current.get().isFinishing();
    }

    /** Waits (15 s at most: the 2 cores may be busy) until the screen shows what is expected, then writes it. */
    private void step(String name, BooleanSupplier shown, String expected) throws Exception {
        boolean ok = false;
        long start = System.currentTimeMillis();
        // write runs in finally, so a picture is saved even when waiting throws.
        try {
            ok = waitFor(shown, 15000);
        } finally {
            write(name);
            System.out.println("StartApp: " + name + (ok ? " shown after " : " not shown in ") + (System.currentTimeMillis() - start) + " ms");
        }
        if (!ok && expected != null) throw new AssertionError(name + ": did not show " + expected + " (see " + dir + ")");
    }

    /**
     * idleFor moves the looper clock ahead 50 ms and runs the tasks and timers due by then. The
     * real sleep lets background threads such as network calls make progress. The do-while checks
     * the condition at least once, even with a zero timeout.
     */
    private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** True once the shown texts stayed the same for about half a second. */
    private BooleanSupplier settled() {
        // One-element arrays give the lambda state it can change; each call to settled starts a
        // fresh count. After the first poll same is 0, and it reaches 5 on the sixth identical
        // poll in a row. At about 100 ms per poll, that is roughly half a second of unchanged
        // text.
        final String[] last = {null};
        final int[] same = {0};
        return () -> {
            String now = String.join("\n", texts());
            same[0] = now.equals(last[0]) ? same[0] + 1 : 0;
            last[0] = now;
            return same[0] >= 5;
        };
    }

    /** A user's tap: on the clickable view that holds the text, in the topmost window that shows it. */
    private void tap(String text) throws InterruptedException {
        // An exact match is required, then the search climbs to the nearest clickable ancestor,
        // because the text often sits inside a clickable row. If no ancestor is clickable, it
        // stops at the root it reached.
        View v = find(text, true);
        if (v == null) throw new AssertionError("nothing to tap shows \"" + text + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows on screen, topmost first: showing dialogs, then the activity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs come back in the order they were shown; walking backwards puts the most recent
        // first, and dismissed ones are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        roots.add(current.get().getWindow().getDecorView());
        return roots;
    }

    private View find(String text) {
        return find(text, false);
    }

    /** The first shown TextView whose text is (exact) or holds the text, topmost window first. */
    private View find(String text, boolean exact) {
        for (View root : windows()) {
            View v = find(root, text, exact);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text, boolean exact) {
        if (!shown(v)) return null;
        // Text is trimmed before comparing, so padding spaces in a label do not spoil a match.
        String t = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
        if (t != null && (exact ? t.equals(text) : t.contains(text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text, exact);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shown(View v) {
        // A view with width 0 has not been laid out and still counts as shown; a laid-out view
        // must have some part on screen.
        return v.getVisibility() == View.VISIBLE && (v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect()));
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> roots = windows();
        // Windows are walked bottom up, from the activity to the topmost dialog, so texts come out
        // in the order they are stacked.
        for (int i = roots.size() - 1; i >= 0; i--) texts(roots.get(i), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (!shown(v)) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) out.add(t);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The screen as a picture: the activity's window, dimmed under each dialog drawn at its place. */
    private void write(String name) throws IOException {
        View screen = current.get().getWindow().getDecorView();
        // A size of at least 1×1 keeps createBitmap from failing before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        List<View> roots = windows();
        // Starts at size minus 2 to skip the activity, which is last in the list. It then draws
        // from the lowest dialog up, so the topmost dialog lands on top.
        for (int i = roots.size() - 2; i >= 0; i--) {
            View d = roots.get(i);
            int gravity = d.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) d.getLayoutParams()).gravity : Gravity.CENTER;
            Rect at = new Rect();
            // Gravity 0 is treated as centred. For example, a 600×400 dialog centred on the
            // 720×1280 bitmap that w360dp-h640dp at xhdpi gives is placed at left 60 and top 440.
            Gravity.apply(gravity == 0 ? Gravity.CENTER : gravity, d.getWidth(), d.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), at);
            // Each dialog darkens everything below it with black at alpha 100 of 255.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            canvas.translate(at.left, at.top);
            d.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        List<String> lines = texts();
        // The header line names the current activity and the application class.
        lines.add(0, "# " + current.get().getClass().getName() + " (app " + app.getClass().getName() + ")");
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // This is the latest toast so far, which may come from an earlier step.
        if (toast != null) lines.add("# last toast: " + toast);
        // Written as UTF-8, so non-ASCII screen texts keep their characters.
        Files.write(new File(dir, name + ".txt").toPath(), lines, StandardCharsets.UTF_8);
    }
}

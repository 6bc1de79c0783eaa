package com.evlara.tiku.exam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.activity.ExamActivity;
import com.evlara.tiku.ui.activity.TabActivity;
import com.evlara.tiku.ui.fragment.SubjectSelectDialogFragment;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * The user's side of the app for the exam tests: starts screens as the app starts them, taps shown
 * texts, waits (bounded) for the backend stand-in, and closes every screen it started afterwards.
 * The app keeps its database and a few flags in statics; they are cleared so each test starts as a
 * fresh install.
 */
public class Screens extends ExternalResource {

    private final List<ActivityController<?>> started = new ArrayList<>();
    Activity current;
    TabActivity home;

    @Override
    protected void before() throws Exception {
        StubBackendRule.server();
        Field db = AppDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        SubjectSelectDialogFragment.Companion.setDialogShow(false);
    }

    @Override
    protected void after() {
        // answers still on their way from the backend and delayed posts reach the screens while they are open
        long settled = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > settled);
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static boolean waitFor(BooleanSupplier condition) {
        return StubBackendRule.waitFor(condition);
    }

    static void await(String what, BooleanSupplier condition) {
        assertTrue("did not happen: " + what, waitFor(condition));
    }

    /** Logs a seed user in through the app's own manager, as the login screen does. */
    static void login(String email, String password) {
        UserManager.INSTANCE.login(email, password, user -> Unit.INSTANCE);
        await("login of " + email, UserManager.INSTANCE::userLogined);
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        current = c.get();
        idle();
        return c.get();
    }

    <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    /** Starts the screen the app asked for last; it must be of the class given. */
    <T extends Activity> T follow(Class<T> cls) {
        Intent next = nextStarted(cls);
        // as the framework does for a started activity: its extras read with the app's class loader
        next.setExtrasClassLoader(cls.getClassLoader());
        return start(cls, next);
    }

    /** Waits until the app asks for a screen of the class given, and returns its intent. */
    static Intent nextStarted(Class<?> cls) {
        final Intent[] found = {null};
        await("start of " + cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens a paper through the app's deep link (wantizhan://open_app?item_type=openExam), as a logged-in user. */
    ExamActivity openPaper(String uuid) {
        home = start(TabActivity.class, new Intent(app(), TabActivity.class)
                .setData(Uri.parse("wantizhan://open_app?item_type=openExam&uuid=" + uuid)));
        ExamActivity exam = follow(ExamActivity.class);
        row(exam.findViewById(R.id.examRcv), 0);
        return exam;
    }

    void back() {
        current.onBackPressed();
        idle();
    }

    /** The windows on screen, topmost first: a popup, showing dialogs, then the current activity. */
    List<View> windows() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && ownedByCurrent(dialogs.get(i).getContext())) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (current != null) roots.add(current.getWindow().getDecorView());
        return roots;
    }

    private boolean ownedByCurrent(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return !(c instanceof Activity) || c == current;
    }

    View find(String text) {
        for (View root : windows()) {
            View v = find(root, text);
            if (v != null) return v;
        }
        return null;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    boolean shows(String text) {
        return find(text) != null;
    }

    /** A user's tap on the shown text: a list row, or the clickable view that holds the text. */
    void tap(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await("\"" + text + "\" on screen", () -> shows(text));
        click(find(text));
    }

    static void click(View v) {
        View row = v;
        while (row.getParent() instanceof View) {
            View parent = (View) row.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            row = parent;
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The view of an id in the topmost window that has it. */
    View view(int id) {
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    void tap(int id) {
        await("a view to tap", () -> view(id) != null);
        click(view(id));
    }

    /** The row at a position of a list once it shows, laid out. */
    static View row(RecyclerView list, int position) {
        await("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an option of the question shown first in a group of the open paper. */
    void pick(int group, int question, int option) {
        RecyclerView groups = current.findViewById(R.id.examRcv);
        RecyclerView questions = row(groups, group).findViewById(R.id.examRcvSub);
        RecyclerView options = row(questions, question).findViewById(R.id.choiceList);
        click(row(options, option));
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** A GET on the backend stand-in, as a test reads what the server stored. */
    static String get(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StubBackendRule.server().url() + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8.name());
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Keeps at most one static loading dialog and lets callers show it, or close it either at once or
 * after a minimum display time. showProgress closes any current dialog, builds a new one for the
 * given context and records in lastTime when it appeared; dismissProgress clears both, and the
 * timed variant reads lastTime to delay closing until the minimum has passed.
 */
package com.evlara.tiku.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evlara.tiku.R;

public class LoadingDialog {

    private static Dialog sDialog;
    private static Long lastTime = 0L;

    private static void init(Context context) {
        sDialog = new InnerLoadingDialog(context);
        sDialog.setContentView(R.layout.dialog_progress);
        sDialog.setCancelable(Boolean.FALSE);
    }

    public static void showProgress(Context context) {
        // Clearing first leaves sDialog null, so each show builds a dialog bound to the caller's
        // context instead of reusing one from an earlier screen.
        dismissProgress();
        if (sDialog == null) {
            init(context);
        }
        lastTime = System.currentTimeMillis();
        sDialog.show();
    }

    public static void dismissProgress() {
        if (sDialog != null) {
            // Any failure from isShowing or dismiss is swallowed so the static reference is still
            // cleared below.
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (Exception ignored) {

            }
            sDialog = null;
        }
        lastTime = 0L;
    }

    /**
     * Dismisses the dialog once it has been shown for at least {@code time} milliseconds.
     */
    public static void dismissProgress(int time) {
        // Example: shown at 1000 ms and called with time 500 at 1200 ms gives 300, so closing
        // waits 300 ms; called at 1600 ms it gives -100 and closes now, as does lastTime 0 when
        // nothing is shown.
        int mil = (int) (lastTime + time - System.currentTimeMillis());
        if (lastTime > 0 && mil > 0) {
            // Tied to the dialog showing now, so it leaves alone one shown after it.
            final Dialog shown = sDialog;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the dialog was already dismissed, sDialog is null and differs from shown,
                    // so the delayed call does nothing.
                    if (sDialog == shown) {
                        dismissProgress();
                    }
                }
            }, mil);
        } else {
            dismissProgress();
        }
    }
}

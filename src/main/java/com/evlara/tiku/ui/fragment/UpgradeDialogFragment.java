/*
 * Shows an app-upgrade prompt built from a ConfigUpgrade that is set before display, and downloads
 * and installs the new package when the user agrees. onViewCreated fills the title and message and
 * marks the upgrade forced when the installed version code is below minSupportVersionCode. Tapping
 * upgrade disables the button and starts a download. Its progress callback posts each update
 * through the fragment's Handler to move the progress bar. At 100 it hands the file to the
 * installer and re-enables the button.
 */
package com.evlara.tiku.ui.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.common.FileDownloadUtils;
import com.evlara.tiku.model.ConfigUpgrade;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.File;

public class UpgradeDialogFragment extends DialogFragment {
    private ConfigUpgrade upgrade;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and posted
     * progress runs on that thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_upgrade_layout, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView upgradeTitle = (TextView) getView().findViewById(R.id.upgradeTitle);
        // With no config set, String.format renders the version as "null".
        upgradeTitle.setText(String.format("发现新版本V%s", upgrade != null ? upgrade.version : null));
        TextView upgradeDesc = (TextView) getView().findViewById(R.id.upgradeDesc);
        upgradeDesc.setText(upgrade != null ? upgrade.msg : null);
        if (upgrade != null) {
            // Forced when the installed code is below the minimum, so minimum 12 with installed 10
            // gives true, while equal codes give false. This overwrites any forceUpgrade value the
            // config already carried.
            upgrade.forceUpgrade = upgrade.minSupportVersionCode > CommonUtils.packageCode(requireContext());
        }
        if (upgrade != null && upgrade.forceUpgrade) {
            // For a forced upgrade the "next time" button gets no listener, so tapping it does
            // nothing.
            setCancelable(false);
        } else {
            ((TextView) getView().findViewById(R.id.upgradeNextTime)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    UpgradeDialogFragment.this.dismiss();
                }
            });
        }
        ((TextView) getView().findViewById(R.id.goUpgrade))
                .setOnClickListener(new GoUpgradeClickListener(this));
    }

    /**
     * Returns this so it can be chained after construction; it must run before the view is created
     * for the title, message and force check to use it.
     */
    public final UpgradeDialogFragment setConfigUpgrade(ConfigUpgrade config) {
        upgrade = config;
        return this;
    }

    public final Handler getMHandler() {
        return mHandler;
    }

    public final ConfigUpgrade getUpgrade() {
        return upgrade;
    }

    public final void setUpgrade(ConfigUpgrade upgrade) {
        this.upgrade = upgrade;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        Resources resources = getResources();
        // For example, a screen 1080 px wide gives an 810 px dialog.
        attributes.width = (int) (resources.getDisplayMetrics().widthPixels * 0.75F);
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(attributes);
        // This runs on every start, after onViewCreated, so even a non-forced prompt can only be
        // closed through the "next time" button.
        setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static final class GoUpgradeClickListener implements View.OnClickListener {
        public final UpgradeDialogFragment fragment;

        public GoUpgradeClickListener(UpgradeDialogFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            ((TextView) fragment.getView().findViewById(R.id.goUpgrade)).setEnabled(false);
            // The button is disabled first so repeated taps cannot start parallel downloads.
            // getUpgrade() must be non-null at this point.
            FileDownloadUtils.INSTANCE.download(fragment.getUpgrade().downloadUrl, new DownloadProgressCallback(this));
        }
    }

    public static final class DownloadProgressCallback implements Function2 {
        public final GoUpgradeClickListener clickListener;

        public DownloadProgressCallback(GoUpgradeClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public Object invoke(Object p, Object f) {
            invoke(((Number) p).intValue(), (File) f);
            return Unit.INSTANCE;
        }

        public void invoke(final int p, final File f) {
            // UI work is posted to the fragment's Handler instead of running on whatever thread
            // delivers the progress.
            clickListener.fragment.getMHandler().post(new Runnable() {
                @Override
                public final void run() {
                    UpgradeDialogFragment fragment = clickListener.fragment;
                    // The view lookup is guarded because getView() is null once the dialog is
                    // gone. The exception is logged, and the install step below still runs.
                    try {
                        ProgressBar upgradeProgress = (ProgressBar) fragment.getView().findViewById(R.id.upgradeProgress);
                        // Alpha 1 keeps the bar fully opaque from the first progress update on.
                        upgradeProgress.setAlpha(1f);
                        ((ProgressBar) fragment.getView().findViewById(R.id.upgradeProgress)).setProgress(p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // download is complete.
                    if (p == 100) {
                        try {
                            // A null file passes a null path to installApk. Any exception is
                            // logged so the re-enable step still runs.
                            CommonUtils.INSTANCE.installApk(fragment.getContext(), f != null ? f.getAbsolutePath() : null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // the dialog may have been dismissed ("next time") while downloading
                        if (fragment.getView() != null) {
                            ((TextView) fragment.getView().findViewById(R.id.goUpgrade)).setEnabled(true);
                        }
                    }
                }
            });
        }
    }
}

package com.evlara.tiku.ui.fragment;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.File;

public final class UpgradeDialogFragment$onViewCreated$2$1 implements Function2 {
    public final UpgradeDialogFragment$onViewCreated$2 clickListener;

    public UpgradeDialogFragment$onViewCreated$2$1(UpgradeDialogFragment$onViewCreated$2 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Object invoke(Object p, Object f) {
        invoke(((Number) p).intValue(), (File) f);
        return Unit.INSTANCE;
    }

    public void invoke(final int p, final File f) {
        clickListener.fragment.getMHandler().post(new Runnable() {
            @Override
            public final void run() {
                UpgradeDialogFragment fragment = clickListener.fragment;
                try {
                    ProgressBar upgradeProgress = (ProgressBar) fragment.getView().findViewById(R.id.upgradeProgress);
                    upgradeProgress.setAlpha(1f);
                    ((ProgressBar) fragment.getView().findViewById(R.id.upgradeProgress)).setProgress(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // download is complete.
                if (p == 100) {
                    try {
                        Context context = fragment.getContext();
                        CommonUtils.INSTANCE.installApk(context, f != null ? f.getAbsolutePath() : null);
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

package com.evlara.tiku.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.FileDownloadUtils;

public final class UpgradeDialogFragment$onViewCreated$2 implements View.OnClickListener {
    public final UpgradeDialogFragment fragment;

    public UpgradeDialogFragment$onViewCreated$2(UpgradeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((TextView) fragment.getView().findViewById(R.id.goUpgrade)).setEnabled(false);
        String downloadUrl = fragment.getUpgrade().downloadUrl;
        FileDownloadUtils.INSTANCE.download(downloadUrl, new UpgradeDialogFragment$onViewCreated$2$1(this));
    }
}

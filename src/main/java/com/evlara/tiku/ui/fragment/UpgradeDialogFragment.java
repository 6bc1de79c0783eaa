package com.evlara.tiku.ui.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.ConfigUpgrade;

public class UpgradeDialogFragment extends DialogFragment {
    private ConfigUpgrade upgrade;
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_upgrade_layout, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView upgradeTitle = (TextView) getView().findViewById(R.id.upgradeTitle);
        upgradeTitle.setText(String.format("发现新版本V%s", upgrade != null ? upgrade.version : null));
        TextView upgradeDesc = (TextView) getView().findViewById(R.id.upgradeDesc);
        upgradeDesc.setText(upgrade != null ? upgrade.msg : null);
        if (upgrade != null) {
            upgrade.forceUpgrade = upgrade.minSupportVersionCode > CommonUtils.packageCode(requireContext());
        }
        if (upgrade != null && upgrade.forceUpgrade) {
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
                .setOnClickListener(new UpgradeDialogFragment$onViewCreated$2(this));
    }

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
        attributes.width = (int) (resources.getDisplayMetrics().widthPixels * 0.75F);
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(attributes);
        setCancelable(false);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}

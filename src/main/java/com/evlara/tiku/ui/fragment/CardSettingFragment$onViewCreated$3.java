package com.evlara.tiku.ui.fragment;

import android.view.View;

public final class CardSettingFragment$onViewCreated$3 implements View.OnClickListener {

    public static final CardSettingFragment$onViewCreated$3 INSTANCE = new CardSettingFragment$onViewCreated$3();

    @Override
    public final void onClick(View view) {
    }
}

package com.evlara.tiku.ui.fragment;

import android.view.View;

public final class CardSettingFragment$onViewCreated$2 implements View.OnClickListener {

    public static final CardSettingFragment$onViewCreated$2 INSTANCE = new CardSettingFragment$onViewCreated$2();

    @Override
    public final void onClick(View view) {
    }
}

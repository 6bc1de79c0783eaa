/*
 * Shows card settings: a radio group of card themes backed by the preference "card_theme", plus
 * rows for card order and card count. On view creation the stored theme, with "default" as
 * fallback, picks the checked button. The change listener is attached only afterwards, so
 * restoring the selection does not write the preference back. After that, each newly checked
 * button saves its matching theme name.
 */
package com.evlara.tiku.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.ui.App;

public final class CardSettingFragment extends BaseFragment {
    @Override
    public int generateLayoutId() {
        return R.layout.fragment_card_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context ctx = App.ctx;
        RadioGroup themeStyle = (RadioGroup) getView().findViewById(R.id.theme_style);
        // Any stored value other than the five named colours, including "default" itself, checks
        // the default button. For example, an unknown value such as "red" selects theme_default.
        switch (BaseExtraKt.fetchPref(ctx, "card_theme", "default")) {
            case "blue":
                themeStyle.check(R.id.theme_blue);
                break;
            case "pink":
                themeStyle.check(R.id.theme_pink);
                break;
            case "black":
                themeStyle.check(R.id.theme_black);
                break;
            case "brown":
                themeStyle.check(R.id.theme_brown);
                break;
            case "green":
                themeStyle.check(R.id.theme_green);
                break;
            default:
                themeStyle.check(R.id.theme_default);
                break;
        }
        ((RadioGroup) getView().findViewById(R.id.theme_style))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                String theme;
                // Button ids map back to the same names read above, so a saved value reselects its
                // button on the next visit.
                switch (checkedId) {
                    case R.id.theme_black:
                        theme = "black";
                        break;
                    case R.id.theme_blue:
                        theme = "blue";
                        break;
                    case R.id.theme_brown:
                        theme = "brown";
                        break;
                    case R.id.theme_default:
                        theme = "default";
                        break;
                    case R.id.theme_green:
                        theme = "green";
                        break;
                    case R.id.theme_pink:
                        theme = "pink";
                        break;
                    // An id outside the six theme buttons returns without touching the saved
                    // preference.
                    default:
                        return;
                }
                // Saves with the application context, so the write does not depend on the fragment
                // still being attached.
                BaseExtraKt.save(App.ctx, "card_theme", theme);
            }
        });
        ((LinearLayout) getView().findViewById(R.id.card_order))
                .setOnClickListener(CardOrderClickListener.INSTANCE);
        ((LinearLayout) getView().findViewById(R.id.card_num))
                .setOnClickListener(CardNumClickListener.INSTANCE);
    }

    public static final class CardOrderClickListener implements View.OnClickListener {

        /**
         * A single shared instance serves every fragment because the listener holds no state.
         */
        public static final CardOrderClickListener INSTANCE = new CardOrderClickListener();

        @Override
        public final void onClick(View view) {
        }
    }

    public static final class CardNumClickListener implements View.OnClickListener {

        /**
         * Like the order listener, one stateless instance is reused for all views.
         */
        public static final CardNumClickListener INSTANCE = new CardNumClickListener();

        @Override
        public final void onClick(View view) {
        }
    }
}

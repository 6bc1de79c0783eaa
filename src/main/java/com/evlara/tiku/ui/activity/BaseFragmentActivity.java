/*
 * Base for screens that host one fragment in a shared layout with an optional toolbar. Subclasses
 * supply the fragment through generateFragment and may override generateTitle and enableToolBar.
 * super.onCreate runs first, so the theme and bar setup happen before the layout is inflated.
 */
package com.evlara.tiku.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.evlara.tiku.R;

public abstract class BaseFragmentActivity extends BaseActivity {
    public boolean enableToolBar() {
        return true;
    }

    /**
     * Called only when onCreate receives a null bundle, so it should return a new fragment each
     * time.
     */
    public abstract Fragment generateFragment();

    public String generateTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This layout must contain toolBarRoot, toolTitle and fragmentContainer, because each is
        // looked up below without a null check.
        setContentView(R.layout.include_base_fragment_activity);
        if (enableToolBar()) {
            RelativeLayout toolBarRoot = findViewById(R.id.toolBarRoot);
            toolBarRoot.setVisibility(View.VISIBLE);
            AppCompatTextView toolTitle = findViewById(R.id.toolTitle);
            toolTitle.setText(generateTitle());
        } else {
            RelativeLayout toolBarRoot = findViewById(R.id.toolBarRoot);
            toolBarRoot.setVisibility(View.GONE);
        }
        // 把 generateFragment() 放进 fragmentContainer
        // On recreation the fragment manager restores the earlier fragment, so none is added then.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentContainer, generateFragment());
            transaction.commit();
        }
    }
}

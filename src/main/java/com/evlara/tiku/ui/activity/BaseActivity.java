/*
 * Common base for the app's activities. In onCreate it picks a theme and status bar style from
 * overridable hooks and a saved night-mode preference. It then adds itself to App.activityStack,
 * registers with the default EventBus, and colors the navigation bar unless night mode was chosen.
 * Subclasses shape the bars by overriding specialToolBarColor, enableImageBarMode, onlyDailyMode,
 * enableTransparencyBar and defaultStatusBarColor, and react to bus messages through dealEvent.
 * onResume wires the toolBack view to back navigation, and onDestroy undoes both the list entry
 * and the bus registration.
 */
package com.evlara.tiku.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.MsgEvent;
import com.evlara.tiku.ui.App;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        App.activityStack.add(this);

        boolean isNightMode = false;
        // Order of choice: a specialToolBarColor other than -1 wins, then image-bar mode, then the
        // night preference unless onlyDailyMode; otherwise the daytime theme with a transparent or
        // a black bar. Example: NoteCenterActivity returns "#ffda62" with onlyDailyMode true, so
        // it gets the daytime theme and that hex as the bar color.
        if (specialToolBarColor() == -1) {
            CommonUtils commonUtils = CommonUtils.INSTANCE;
            if (enableImageBarMode()) {
                // setTheme runs here, before subclasses call setContentView in their own onCreate
                // after super.onCreate, so their layouts are inflated with this theme.
                setTheme(R.style.TiKu_Daily);
                commonUtils.StatusBarDarkMode(this);
                ImmersionBar.with(this).statusBarColor(R.color.black).init();
            } else {
                // Because of the && short-circuit, onlyDailyMode() returning true skips reading
                // the saved night preference entirely.
                if (!onlyDailyMode() && BaseExtraKt.getSp(this, "cnf_mode_night", false)) {
                    setTheme(R.style.TiKu_Night);
                    commonUtils.StatusBarDarkMode(this);
                    ImmersionBar.with(this).statusBarColor(R.color.black).init();
                    // Remembered so that setNavigationBarColor is skipped at the end of onCreate
                    // for the night theme.
                    isNightMode = true;
                } else {
                    setTheme(R.style.TiKu_Daily);
                    if (enableTransparencyBar()) {
                        commonUtils.transparencyBar(this);
                        String defaultStatusBarColor = defaultStatusBarColor();
                        if (!(defaultStatusBarColor.length() == 0)) {
                            // 这里写入的是解析出的颜色值，不是颜色资源 id
                            ImmersionBar.with(this).statusBarColorInt(Color.parseColor(defaultStatusBarColor)).init();
                            commonUtils.StatusBarLightMode(this);
                        } else {
                            ImmersionBar.with(this).statusBarColor(R.color.base_background).init();
                            commonUtils.StatusBarLightMode(this);
                        }
                    } else {
                        commonUtils.StatusBarDarkMode(this);
                        ImmersionBar.with(this).statusBarColor(R.color.black).init();
                    }
                }
            }
        } else {
            CommonUtils commonUtils = CommonUtils.INSTANCE;
            commonUtils.transparencyBar(this);
            // specialToolBarColor() is passed to statusBarColor, the same setter used with R.color
            // ids above, so overrides return a color resource id. This branch calls no setTheme.
            ImmersionBar.with(this).statusBarColor(specialToolBarColor()).init();
            commonUtils.StatusBarLightMode(this);
        }
        // 当前页面是否已在事件总线中订阅
        boolean registered = EventBus.getDefault().isRegistered(this);
        if (!registered) {
            EventBus.getDefault().register(this);
        }
        if (!isNightMode) {
            setNavigationBarColor();
        }
    }

    /**
     * Does nothing by default; subclasses override it to handle MsgEvent posts that onReceived
     * forwards.
     */
    public void dealEvent(MsgEvent<?> msgEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public final void onReceived(final MsgEvent<?> msgEvent) {
        // ThreadMode.MAIN already delivers on the main thread, and runOnUiThread runs the Runnable
        // immediately when called from that thread.
        runOnUiThread(new Runnable() {
            public final void run() {
                dealEvent(msgEvent);
            }
        });
    }

    /**
     * Called from onResume rather than onCreate, so the listener is attached after the subclass
     * has inflated its layout. Layouts without a toolBack view are left alone.
     */
    private void loadBack() {
        View findViewById = findViewById(R.id.toolBack);
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    BaseActivity.this.onBackPressed();
                }
            });
        }
    }

    /**
     * Sets the navigation bar to the theme's base_background attribute color. The extra visibility
     * flag is added only on API 26 and above.
     */
    private void setNavigationBarColor() {
        Window window = getWindow();
        window.clearFlags(134217728);
        window.setNavigationBarColor(CommonUtils.INSTANCE.getThemeColor(this, R.attr.base_background));
        if (Build.VERSION.SDK_INT >= 26) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
        }
    }

    public String defaultStatusBarColor() {
        return "";
    }

    public boolean enableImageBarMode() {
        return false;
    }

    public boolean enableTransparencyBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the default back handling finishes the screen.
        BaseExtraKt.hideSoftKeyboard(this, this);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the add in onCreate; unregister pairs with the guarded register there.
        App.activityStack.remove(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBack();
    }

    public boolean onlyDailyMode() {
        return false;
    }

    /**
     * -1 means no special color and selects the regular theme branch in onCreate.
     */
    public int specialToolBarColor() {
        return -1;
    }
}

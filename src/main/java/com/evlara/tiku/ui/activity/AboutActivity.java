/*
 * Shows the app's version name and build code and the logo, plus a button that opens an external
 * chat URI; if that launch fails, the error message is shown as a toast.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.common.CommonUtils;

public final class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        AppCompatTextView toolTitle = findViewById(R.id.toolTitle);
        toolTitle.setText("关于我们");
        TextView versionDesc = findViewById(R.id.versionDesc);
        // Example: version name 1.2.0 and code 12 give "V1.2.0" on the first line and "12" in the
        // bracketed second line. The code is boxed to a Long to fill the %d specifier.
        versionDesc.setText(String.format("当前版本：V%s\n(内部版本：%d)", CommonUtils.packageVersionName(this), Long.valueOf(CommonUtils.packageCode(this))));
        BaseExtraKt.loadImg((ImageView) findViewById(R.id.logo), R.drawable.icon_logo);
        ((TextView) findViewById(R.id.goQQ)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    // If no installed app handles this URI scheme, startActivity throws, and the
                    // catch below reports it to the user.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                } catch (Exception e) {
                    AboutActivity aboutActivity = AboutActivity.this;
                    String message = e.getMessage();
                    // getMessage() can be null, so a non-null empty text is passed to toast
                    // instead.
                    if (message == null) {
                        message = "";
                    }
                    BaseExtraKt.toast(aboutActivity, message);
                }
            }
        });
    }

    /**
     * Launch helper. AboutActivity.start(context) and Companion.start(context) both start this
     * screen with an explicit intent; no new-task flag is added, so the context should be an
     * Activity.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, AboutActivity.class));
        }
    }

    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }
}

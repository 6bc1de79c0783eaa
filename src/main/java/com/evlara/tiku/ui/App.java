/*
 * Application subclass that, at process start, stores itself in a static context, calls
 * UserManager's visitor auto-init, registers a Glide-based image loader for NineGridView and
 * pre-initializes UmengUtils. activityStack is filled and emptied by BaseActivity's onCreate and
 * onDestroy.
 */
package com.evlara.tiku.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evlara.tiku.R;
import com.evlara.tiku.common.UmengUtils;
import com.evlara.tiku.repository.manager.UserManager;
import com.lzy.ninegrid.NineGridView;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    /**
     * Set in onCreate to the Application itself, so it stays valid longer than any single
     * activity.
     */
    public static Context ctx;

    public static List<Activity> activityStack = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        App.ctx = this;
        UserManager.INSTANCE.autoInitVisitor();
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                // 把 url 对应的图片加载到 imageView，两处都用 icon_place_2
                Glide.with(imageView)
                        .load(url)
                        .error(R.drawable.icon_place_2)
                        .placeholder(R.drawable.icon_place_2)
                        .into(imageView);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                // Offers no cached bitmap: every url gets null.
                return null;
            }
        });
        UmengUtils.get().preInit(this);
    }
}

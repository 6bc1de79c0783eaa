package com.evlara.tiku.repository;

import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.common.interceptor.NetCacheInterceptor;
import com.evlara.tiku.ui.App;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiCenter {

    public static final String BASE_URL = "https://api.quizapp.example";

    public static final String EXAM_IMAGES_URL = "https://assets.quizapp.example/tiku";

    public static final String APP_RANK_LIST = "https://assets.quizapp.example/web/rank/index.html?bg_color=#ffffff";

    public static final String APP_EXAM_IMPORT = "https://assets.quizapp.example/web/guide/import-exam/index.html?bg_color=#dbf2ff";

    public static final String APP_CARD_IMPORT = "https://assets.quizapp.example/web/guide/import-card/index.html?bg_color=#dbf2ff";

    public static final String APP_PRIVACY = "https://api.quizapp.example/privacy/index.html";

    public static final String APP_DEFAULT_THUMBNAIL_NONE = "https://assets.quizapp.example/res/default/default_no_thumbnail.png";

    public static final String RESOURCE_HOST = "https://assets.quizapp.example";

    /**
     * 超时时间
     */
    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    private static volatile ApiCenter _instance;

    private ApiServer apiServer;


    public static ApiServer get(){
        // Double-checked locking builds one ApiCenter; create is synchronized, so two threads
        // calling it at first use share one client.
        if (_instance == null) {
            synchronized (ApiCenter.class) {
                if (_instance == null) {
                    _instance = new ApiCenter();
                }
            }
        }
        return _instance.create();
    }

    public synchronized ApiServer create() {
        if (null == apiServer) {
            NetCacheInterceptor interceptor = new NetCacheInterceptor();

            // 用于设置超时时间，及okHttp缓存设置等
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // 设置参数
            builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            // Both timeouts are 20 seconds, given in milliseconds as 20 * 1000 = 20000.
            builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

            // 设置缓存
            File externalFilesDir = App.ctx.getExternalCacheDir();
            // Same directory that clearCache deletes; renaming one requires renaming the other.
            File httpCacheDirectory = new File(externalFilesDir, "okhttp");
            //设置缓存 100M
            builder.cache(new Cache(httpCacheDirectory, 100 * 1024 * 1024));

            builder.addInterceptor(interceptor);

            // The system property tiku.server (e.g. http://127.0.0.1:8123) sends every request to
            // that server, keeping its path and query; unset, each request keeps its own host.
            final HttpUrl server = HttpUrl.parse(System.getProperty("tiku.server", ""));
            if (server != null) {
                builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build()));
            }

            // 参数配置完毕
            OkHttpClient okHttpClient = builder.build();

            // Dates in JSON must match this pattern, for example 2020-01-31 09:05; seconds are not
            // parsed.
            Gson gson =  new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

            // The base URL must end in a slash (a bare host counts); methods are parsed on first
            // call. Each ApiServer method call builds the HTTP call from the method's annotations.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    // answers on the main thread, as Retrofit does on Android (also under a JVM host)
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            apiServer = retrofit.create(ApiServer.class);
        }
        return apiServer;
    }


    /**
     * 清除okhttp的缓存
     */
    public static void clearCache() {
        // Guards calls made before the application context is set.
        if (App.ctx == null) {
            return;
        }
        File httpCacheDirectory = new File(App.ctx.getExternalCacheDir(), "okhttp");
        if (httpCacheDirectory.exists()) {
            CommonUtils.deleteDir(httpCacheDirectory.getAbsolutePath());
        }
    }

}

package com.evlara.tiku.repository;

import c.a.a.b.a_2;

import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.ui.App;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import h.c_2;
import h.x;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import k.t;
import k.y;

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

    private static ApiCenter _instance;

    private ApiServer apiServer;


    public static ApiServer get(){
        // Double-checked locking builds one ApiCenter; create itself is not synchronized, so two
        // threads calling it at first use may each build a client.
        if (_instance == null) {
            synchronized (ApiCenter.class) {
                if (_instance == null) {
                    _instance = new ApiCenter();
                }
            }
        }
        return _instance.create();
    }

    public ApiServer create() {
        if (null == apiServer) {
            final t platform = t.a;

            a_2 interceptor = a_2.a;

            // 用于设置超时时间，及okHttp缓存设置等
            x.b_2 builder = new x.b_2();

            // 设置参数
            builder.b(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            // Both timeouts are 20 seconds, given in milliseconds as 20 * 1000 = 20000.
            builder.d(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);

            // 设置缓存
            File externalFilesDir = App.ctx.getExternalCacheDir();
            // Same directory that clearCache deletes; renaming one requires renaming the other.
            File httpCacheDirectory = new File(externalFilesDir, "okhttp");
            //设置缓存 100M
            builder.i = new c_2(httpCacheDirectory, 100 * 1024 * 1024);

            builder.d.add(interceptor);

            final List converterFactories = new ArrayList<>();
            final List adapterFactories = new ArrayList<>();

            // 参数配置完毕
            x okHttpClient = new x(builder);

            // Dates in JSON must match this pattern, for example 2020-01-31 09:05; seconds are not
            // parsed.
            Gson gson =  new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

            Objects.requireNonNull(gson, "gson == null");
            converterFactories.add(new k.b0.a.a_2(gson));

            h.t.a_2 urlBuilder = new h.t.a_2();
            urlBuilder.c(null, BASE_URL);
            h.t baseUrl = urlBuilder.a();
            List<String> pathSegments = baseUrl.g;
            // The URL parser keeps an empty last path segment only when the URL ends in a slash,
            // so a base URL without a trailing slash fails here before any request is made.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }

            Executor callbackExecutor;
            callbackExecutor = platform.b();
            List adapterFactories1 = new ArrayList<>(adapterFactories);
            adapterFactories1.addAll(platform.a(callbackExecutor));
            // Capacity is one built-in converter plus the caller's converters plus the platform
            // defaults, matching the three adds that follow.
            List converterFactories1 = new ArrayList<>(1 + converterFactories.size() + platform.d());
            // The built-in converter goes first so it is tried before the Gson converter, which
            // accepts almost any type.
            converterFactories1.add(new k.a_2());
            converterFactories1.addAll(converterFactories);
            converterFactories1.addAll(platform.c());

            // The last argument turns off eager validation, so the preloading loop below never
            // runs and methods are parsed on first call.
            final y retrofit = new y(okHttpClient, baseUrl, Collections.unmodifiableList(converterFactories1), Collections.unmodifiableList(adapterFactories1), callbackExecutor, false);
            Class<ApiServer> __ = ApiServer.class;
            // A dynamic proxy can only implement interfaces, so a class here would fail at Proxy
            // creation.
            if (!__.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");

            }
            if (__.getInterfaces().length > 0) {
                throw new IllegalArgumentException("API interfaces must not extend other interfaces.");

            }
            if (retrofit.f) {
                for (Method method : __.getDeclaredMethods()) {
                    // 预先加载接口方法
                    if (!platform.f(method)) {
                        retrofit.b(method);
                    }
                }
            }
            // Each ApiServer method call is routed through the proxy handler, which builds the
            // HTTP call from the method's annotations.
            Object object = Proxy.newProxyInstance(__.getClassLoader(), new Class<?>[]{__}, new k.x(retrofit, __));
            apiServer = (ApiServer) object;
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
            String absolutePath = httpCacheDirectory.getAbsolutePath();
            CommonUtils.deleteDir(absolutePath);
        }
    }

}

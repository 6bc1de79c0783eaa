package com.evlara.tiku.common.interceptor;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class NetCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Response originalResponse = chain.proceed(request);

        String cacheControl = request.header("Cache-Control");
        if (TextUtils.isEmpty(cacheControl)) {
            cacheControl = "max-age=600";
        }

        // header() replaces any Cache-Control the server sent instead of adding a second one.
        return originalResponse.newBuilder()
                .removeHeader("pragma")
                .header("Cache-Control", cacheControl)
                .build();

    }

}

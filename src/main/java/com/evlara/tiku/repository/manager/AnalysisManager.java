/*
 * Requests a streamed analysis through ApiCenter and turns each "data: " line of the response body
 * into an AnswerModel passed to the caller's callback. The HTTP call is enqueued asynchronously.
 * On a successful response a new thread reads the body line by line. One static volatile flag,
 * shared by every caller, lets cancelAnalysis() or setCancel(true) stop that read loop between
 * lines.
 */
package com.evlara.tiku.repository.manager;

import com.evlara.tiku.model.AnswerModel;
import com.evlara.tiku.repository.ApiCenter;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AnalysisManager {
    /**
     * Static and volatile so that a write from the caller's thread is seen by the reader thread at
     * its next loop check; the flag is not kept per request.
     */
    private static volatile boolean isCancel;

    private AnalysisManager() {
    }

    public static final AnalysisManager INSTANCE = new AnalysisManager();

    public final void cancelAnalysis() {
        isCancel = true;
    }

    public final boolean isCancel() {
        return isCancel;
    }

    public final void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    /**
     * Streams an analysis for questionId and calls onEvent once per parsed event, on a background
     * thread rather than the UI thread. Each call clears the shared cancel flag, so one
     * cancelAnalysis() stops whichever stream is currently reading.
     */
    public final void analysis(String questionId, final Function1<? super AnswerModel, Unit> onEvent) {
        // Reset before the call is enqueued, so a cancel made before this call does not stop the
        // new stream.
        isCancel = false;
        ApiCenter.get().analysis(questionId).enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A non-successful HTTP response, and a network failure in onFailure, both end
                // without ever invoking onEvent.
                if (response.raw().isSuccessful()) {
                    new Thread(new Runnable() {
                        public final void run() {
                            try {
                                // No charset is passed to InputStreamReader, so the body bytes are
                                // decoded with the platform default charset.
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                // 逐行读取流式结果，直到取消、读完或收到 finish
                                while (!AnalysisManager.INSTANCE.isCancel()) {
                                    // readLine blocks until a full line or end of stream arrives,
                                    // so the cancel flag is only rechecked after a line is
                                    // returned.
                                    String readLine = bufferedReader.readLine();
                                    if (readLine == null) {
                                        break;
                                    }
                                    try {
                                        // For a line "data: {...}", substring(6) drops the six
                                        // characters of the prefix and keeps only the JSON. Lines
                                        // without the prefix, such as blank separators, are
                                        // skipped without a callback.
                                        if (readLine.startsWith("data: ")) {
                                            AnswerModel answerModel = new Gson().fromJson(readLine.substring(6), AnswerModel.class);
                                            onEvent.invoke(answerModel);
                                            // The finish event is still passed to onEvent before
                                            // the loop ends.
                                            if ("finish".equals(answerModel.reason)) {
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            } finally {
                                // Runs on every exit path (cancel, end of stream, finish event or
                                // read error), so the response body is always closed.
                                response.body().close();
                            }
                        }
                    }).start();
                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}

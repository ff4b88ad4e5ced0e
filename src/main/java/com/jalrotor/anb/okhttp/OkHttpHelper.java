/*
 * Sends the app's signed JSON POST requests through one shared OkHttpClient and reports each
 * outcome to a BaseCallback, posting every callback through AnbUtils.runInMainThread. A call goes
 * through post, which stamps sendTime and a sign and serializes the request. It then goes through
 * request, which asks the callback's onBeforeRequest and only then enqueues the call. On OkHttp's
 * reply thread onResponse is posted first, then the body is read and exactly one of onSuccess,
 * onError or onFailure is posted. The class also builds unstarted multipart upload calls and runs
 * an APK download that reports size, progress, success or failure through ReqProgressCallBack.
 */
package com.jalrotor.anb.okhttp;

import android.os.Environment;

import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.entity.MD5;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpHelper {
    public static final String TAG = OkHttpHelper.class.getSimpleName();
    /**
     * Volatile so that the double-checked lazy init in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile OkHttpHelper mInstance;//单利引用
    private final OkHttpClient okHttpClient; //OkHttpClient; 对象
    private final MediaType mJson; //数据格式
    private final Gson mGson; //解析

    public static OkHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpHelper();
                }
            }
        }
        return mInstance;
    }

    public OkHttpHelper() {
        okHttpClient = new OkHttpClient();
        mJson = MediaType.parse("application/json; charset=utf-8");
        mGson = new Gson();
    }

    /**
     * Mutates the passed request: sendTime and sign are set before toJson, so both appear in the
     * body that is sent.
     */
    public void post(String url, Requests request, BaseCallback callback) {
        request.setSendTime(System.currentTimeMillis());
        StringBuffer SB = new StringBuffer();
        // The sign input is deviceId, then sendTime, then a fixed string, joined with no
        // separator. For example, deviceId "abc" and sendTime 1000 give "abc1000" followed by that
        // string, and a null deviceId is appended as the text null.
        SB.append(request.deviceId).append(request.sendTime).append("YOUR_SIGN_SALT");
        request.sign = MD5.getInstance().getMD5ofStr(SB.toString());
        // A default Gson omits null fields, so unset request fields are absent from the body.
        String bodyStr = mGson.toJson(request);
        LogUtils.d(TAG, url);
        LogUtils.d(TAG, bodyStr);
        request(url, bodyStr, callback);
    }

    private void request(String url, String bodyStr, final BaseCallback callback) {
        // When this returns false nothing is sent and no further callback is made for this
        // request.
        if (callback.onBeforeRequest()) {
            RequestBody body = RequestBody.create(mJson, bodyStr);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // 回调是在子线程
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    LogUtils.d(TAG, e.toString());
                    callbackFailure(callback, call, e);
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // Posted before the body is read, so onResponse fires even when the read below
                    // then fails.
                    callbackResponse(callback, response);
                    final String result;
                    try {
                        // string() reads the whole body into memory and closes it; a read failure
                        // is reported as onFailure and stops here.
                        result = response.body().string();
                    } catch (IOException e) {
                        LogUtils.d(TAG, e.toString());
                        callbackFailure(callback, call, e);
                        return;
                    }
                    LogUtils.d(TAG, "result=" + result);
                    // isSuccessful means a 2xx code. Any other code still has its body read and
                    // logged, then goes to onError with a generic exception instead of onSuccess.
                    if (response.isSuccessful()) {
                        callbackSuccess(callback, response, result);
                    } else {
                        Exception e1 = new Exception("response.isSuccessful()=false");
                        callbackError(callback, response, e1);
                    }
                }
            });
        }
    }

    private void callbackTokenError(final BaseCallback callback, final Response response) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onTokenError(response, response.code());
            }
        });
    }

    private void callbackSuccess(final BaseCallback callback, final Response response, final String result) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response, result);
            }
        });
    }

    private void callbackError(final BaseCallback callback, final Response response, final Exception e) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(response, response.code(), e);
            }
        });
    }

    private void callbackFailure(final BaseCallback callback, final Call call, final IOException e) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(call, e);
            }
        });
    }

    private void callbackResponse(final BaseCallback callback, final Response response) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    // okhttp only logs an IOException thrown from onResponse, so an upload callback that can't
    // read its reply hands the error to its own onFailure and gets null.
    public static String readBody(Call call, Response response, Callback callback) {
        try {
            return response.body().string();
        } catch (IOException e) {
            callback.onFailure(call, e);
            return null;
        }
    }

    /**
     * Returns an unstarted Call that the caller must enqueue or execute; the single part is named
     * file and has no media type.
     */
    public Call upLoadFile(String url, File file) {
        LogUtils.d("CESHI", "upLoadFile==" + url);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(null, file));
        RequestBody body = builder.build(); //multipart/form-data
        Request request = new Request.Builder().url(url).post(body).build();
        // newBuilder shares the base client's connection pool and dispatcher and keeps its default
        // timeouts.
        OkHttpClient client = okHttpClient.newBuilder().build();
        return client.newCall(request);
    }

    public Call upLoadFiles(String url, List<File> files) {
        // Timeouts scale at 30 seconds per file, so 4 files give 120 seconds each for connect,
        // read and write.
        int time = files.size() * 30;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Every part uses the same field name file; an empty list adds no parts, and
        // MultipartBody.Builder.build then throws.
        for (File file : files) {
            builder.addFormDataPart("file", file.getName(), RequestBody.create(null, file));
        }
        RequestBody body = builder.build(); //multipart/form-data
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = okHttpClient.newBuilder()
                .connectTimeout(time, TimeUnit.SECONDS)
                .readTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(time, TimeUnit.SECONDS)
                .build();
        return client.newCall(request);
    }

    /**
     * Saves to anb.apk in the external storage root. The callback gets the total size once, then
     * progress after each chunk, then success or failure, each posted to the main thread.
     */
    public void downLoadFile(String fileUrl, final ReqProgressCallBack callBack) {
        final File file = new File(Environment.getExternalStorageDirectory(), "anb.apk");
        // Removes any earlier copy first, so a failed download leaves no old file behind; the
        // result of the delete is not checked.
        if (file.exists()) {
            file.delete();
        }
        // No method is set, so OkHttp sends a GET.
        final Request request = new Request.Builder().url(fileUrl).build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(TAG, e.toString());
                failedCallBack("下载失败", callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    if (!response.isSuccessful()) {
                        LogUtils.d(TAG, "code=" + response.code());
                        // Closes the unused body before returning so that its connection is
                        // released.
                        response.body().close();
                        failedCallBack("下载失败", callBack);
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and that value is
                    // passed on unchanged as the total.
                    long total = response.body().contentLength();
                    progressTotalCallBack(total, callBack);
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // Each read returns up to 2048 bytes; a 5000-byte body gives progress 2048,
                    // 4096, 5000 when every read fills the buffer.
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        LogUtils.d(TAG, "current------>" + sum);
                        progressCallBack(total, sum, callBack);
                    }
                    fos.flush();
                    // Reported only after the loop and flush succeed; an IOException anywhere
                    // above reports failure instead.
                    successCallBack(file, callBack);
                } catch (IOException e) {
                    LogUtils.d(TAG, e.toString());
                    failedCallBack("下载失败", callBack);
                } finally {
                    // Both streams are closed here on every path, and a failure while closing is
                    // only logged.
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        LogUtils.d(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * These download helpers post to the main thread and skip the call when callBack is null.
     */
    private void progressCallBack(final long total, final long current, final ReqProgressCallBack callBack) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onProgress(total, current);
                }
            }
        });
    }

    private void progressTotalCallBack(final long total, final ReqProgressCallBack callBack) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onProgressMax(total);
                }
            }
        });
    }

    private void successCallBack(final File file, final ReqProgressCallBack callBack) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onDownLoadSucess(file);
                }
            }
        });
    }

    private void failedCallBack(final String errMsg, final ReqProgressCallBack callBack) {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onDownLoadFail(errMsg);
                }
            }
        });
    }
}

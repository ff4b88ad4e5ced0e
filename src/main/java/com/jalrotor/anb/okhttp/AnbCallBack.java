/*
 * Turns a raw HTTP reply into the app's Responses envelope and dispatches it by state code to
 * hooks that subclasses implement. OkHttpHelper first calls onBeforeRequest, which checks
 * connectivity and shows the optional progress dialog. Each later success, error or failure path
 * dismisses that dialog through afterHttp before anything else. onSuccess reads the subclass's
 * type argument through getSuperclassTypeParameter so that Gson can build a typed Responses<T>. It
 * then routes state 0 to httpOnReponse, 12 to emptData, 11 to a forced logout, 17 to a toast
 * alone, and any other state to a toast plus onFailOrError.
 */
package com.jalrotor.anb.okhttp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.jalrotor.anb.base.bean.Responses;
import com.jalrotor.anb.dialog.LoginOffActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.NetUtil;
import com.jalrotor.anb.util.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AnbCallBack<T> extends BaseCallback<T> {
    private static String TAG = AnbCallBack.class.getSimpleName();
    private Activity activity;
    private Dialog progress;

    public AnbCallBack(Activity activity, Dialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    /**
     * Leaves activity and progress null, so beforeHttp and afterHttp do nothing and no dialog is
     * shown for this call.
     */
    public AnbCallBack() {
    }

    /**
     * Only dismisses the dialog; unlike onError and onFailure it does not reach onFailOrError.
     */
    @Override
    public void onTokenError(Response response, int errCode) {
        afterHttp();
    }

    @Override
    public void onError(Response response, int errCode, Exception e) {
        LogUtils.d(TAG, e.toString());
        afterHttp();
        onFailOrError(e);
    }

    @Override
    public void onFailure(Call request, Exception e) {
        LogUtils.d(TAG, "onFailure");
        afterHttp();
        onFailOrError(e);
    }

    /**
     * Does nothing here; the body is handled in onSuccess, which OkHttpHelper posts after this
     * call.
     */
    @Override
    public void onResponse(Response response) {
    }

    @Override
    public boolean onBeforeRequest() {
        // Returning false makes OkHttpHelper.request skip the call entirely, so after onNetError
        // no other callback of this object runs.
        boolean netOk = false;
        if (NetUtil.checkNetworkState()) {
            beforeHttp();
            netOk = true;
        } else {
            onNetError();
        }
        return netOk;
    }

    @Override
    public void onSuccess(Response response, String result) {
        LogUtils.d(TAG, result);
        afterHttp();
        Responses<T> responses;
        // For new AnbCallBack<List<SearchHint>>(){...} this yields List<SearchHint>, and the reply
        // is read as Responses<List<SearchHint>>; a raw subclass yields null, and data is parsed
        // as if T were Object.
        Type superClass = getSuperclassTypeParameter(getClass());
        if (superClass == null) {
            responses = GsonUtils.gson().fromJson(result, Responses.class);
        } else {
            responses = fromJson(result, superClass);
        }
        if (responses.state == 0) {
            Log.d(TAG, "responses.msg=" + responses.msg);
            AnbUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    httpOnReponse(responses.data);
                }
            });
        } else if (responses.state == 12) {
            AnbUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    emptData();
                }
            });
        } else if (responses.state == 11) { // 强制退出
            // Clears stored login data and opens the LoginOffActivity prompt with the server
            // message; onFailOrError is not called for this state.
            loginLose(responses.msg);
        } else if (responses.state == 17) {
            ToastUtil.toast(responses.msg);
        } else {
            ToastUtil.toast(responses.msg);
            Exception e = new Exception(responses.msg);
            onFailOrError(e);
        }
    }

    protected void loginLose(String msg) {
        //清空本地储存数据
        AnbUtils.loginOut();
        //启动悬浮窗提示
        Intent it = new Intent(AnbUtils.getContext(), LoginOffActivity.class);
        it.putExtra("msg", msg);
        // Android requires this flag when startActivity is called from a context that is not an
        // Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AnbUtils.getContext().startActivity(it);
    }

    protected abstract void httpOnReponse(T data);

    protected void emptData() {
    }

    protected abstract void onNetError();

    public abstract void onFailOrError(Exception e);

    /**
     * Wraps the target type as Responses<convert> so that Gson fills data with that type instead
     * of generic maps.
     */
    private Responses fromJson(String result, Type convert) {
        Type type = type(Responses.class, convert);
        return GsonUtils.gson().fromJson(result, type);
    }

    private ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Runs on the activity's UI thread and skips the dialog once the activity is finishing;
     * afterHttp mirrors this check for dismiss.
     */
    protected void beforeHttp() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null && !activity.isFinishing()) {
                        progress.show();
                    }
                }
            });
        }
    }

    protected void afterHttp() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null && !activity.isFinishing()) {
                        progress.dismiss();
                    }
                }
            });
        }
    }
}

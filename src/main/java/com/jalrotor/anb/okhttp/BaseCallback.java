/*
 * Declares the lifecycle hooks OkHttpHelper drives for one request, and resolves the concrete type
 * a subclass binds to T so that replies can be parsed into it.
 */
package com.jalrotor.anb.okhttp;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseCallback<T> {
    public abstract void onFailure(Call request, Exception e);

    public abstract void onSuccess(Response response, String result);

    public abstract void onError(Response response, int errCode, Exception e);

    public abstract void onTokenError(Response response, int errCode);

    public abstract boolean onBeforeRequest();

    public abstract void onResponse(Response response);

    /**
     * Returns null when the direct superclass is not generic, as for a raw subclass. Otherwise it
     * takes the first type argument and canonicalizes it with Gson's helper. Only the direct
     * parent is inspected.
     */
    protected Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

}

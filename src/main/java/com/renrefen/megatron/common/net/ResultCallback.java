/*
 * Base callback whose generic argument tells RequestHelper how to parse a reply: getResultType
 * reads T from the subclass's declared superclass, and getResultClass may be overridden to force a
 * Class instead.
 */
package com.renrefen.megatron.common.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {
    public abstract void onSuccess(T data);
    public abstract void onError(String message);

    public Class<T> getResultClass() {
        return null;
    }

    public Type getResultType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass == null) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return parameterized.getActualTypeArguments()[0];
    }
}

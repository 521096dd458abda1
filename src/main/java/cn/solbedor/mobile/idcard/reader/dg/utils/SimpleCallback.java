/*
 * Callback base with no-op success and string error-type hooks to override.
 */
package cn.solbedor.mobile.idcard.reader.dg.utils;

/**
 * 简单回调,封装成功与失败的回调
 */
public abstract class SimpleCallback<T> {
    public void onSuccess(T t) {

    }

    public void onError(String errorType) {

    }
}

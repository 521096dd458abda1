/*
 * Callback base whose success and error hooks do nothing unless overridden.
 */
package cn.solbedor.mobile.gt_captcha.utils;

/**
 * 简单回调,封装成功与失败的回调
 */
public abstract class SimpleCallback<T, E> {
    public void onSuccess(T t) {

    }

    public void onError(E e) {

    }
}

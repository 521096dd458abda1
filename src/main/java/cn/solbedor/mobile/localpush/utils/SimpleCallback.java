/*
 * Callback base whose two hooks do nothing unless a subclass overrides them.
 */
package cn.solbedor.mobile.localpush.utils;

abstract public class SimpleCallback<T> {

    /**
     * 请求成功时的回调
     */
    public void onSuccess(T t) {

    }

    /**
     * 请求失败时的回调
     */
    public void onError(String error) {

    }
}

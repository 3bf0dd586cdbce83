/*
 * Holds one shared, lazily created instance that stores a single callback. invokeMethod runs that
 * callback's doMethod, or does nothing if none is set, and each setOnMethodCallback call replaces
 * the previous callback.
 */
package com.example.thebells.interfaceviewtog;

/**
 * activity 与 fragment之间的桥梁方法接口
 */
public class Viewsetbadge {

    private Viewsetbadge() {
    }

    public static Viewsetbadge getInstance() {
        if (mBridge == null) {
            mBridge = new Viewsetbadge();
        }
        return mBridge;
    }

    static Viewsetbadge mBridge;
    private OnMethodCallback mCallback;

    public void invokeMethod() {
        if (mCallback != null) {
            mCallback.doMethod();
        }
    }

    /**
     * 设置一个回调监听
     */
    public void setOnMethodCallback(OnMethodCallback callback) {
        mCallback = callback;
    }

    //自定义接口
    public interface OnMethodCallback {
        void doMethod();
    }
}

// Stand-in for xUtils 2's ResponseInfo: what RequestCallBack.onSuccess receives. For send()
// `result` is the response body as a String (whatever T the caller declared); for download()
// it is the written File.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

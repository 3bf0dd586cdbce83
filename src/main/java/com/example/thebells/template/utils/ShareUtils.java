/*
 * Only declares a success callback interface, with no state or logic.
 */
package com.example.thebells.template.utils;

public class ShareUtils {
    //增加回调函数
    public interface ShareSuccessCallBack{
        void success();
    }
}

/*
 * Sorts a failed Volley request into one case. The network check comes first, then a timeout, a
 * server error, an authentication failure, and finally an error whose text mentions JSONException.
 * Inside each case, whereRequest picks a branch, with 0 separated from every other value.
 */
package com.syralio.thebells.utils;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 按网络状态和错误类型区分请求错误
 */
public class RequestErrorStatue {


    /**
     * When the network is up, mError must be non-null. The instanceof checks pass over null, but
     * the last test calls toString on it.
     */
    public void judgeStatue(Activity act, VolleyError mError,int whereRequest) {


        // Checked before the error type, so on an offline device this case is taken no matter what
        // mError holds.
        if (!AppTools.isNetOk(act)) {
            switch (whereRequest) {
                case 0:
                    break;
                default:

                    break;
            }


        } else {
            if (mError instanceof TimeoutError) {
                switch (whereRequest) {
                    case 0:
                        break;
                    default:

                        break;
                }
            } else if (mError instanceof ServerError) {
                switch (whereRequest) {
                    case 0:
                        break;
                    default:

                        break;
                }
            } else if (mError instanceof AuthFailureError) {
                switch (whereRequest) {
                    case 0:
                        break;
                    default:

                        break;
                }
            } else if (mError.toString().contains("JSONException")) {
                switch (whereRequest) {
                    case 0:
                        break;
                    default:


                        break;
                }
            } else {

            }

        }
    }
}

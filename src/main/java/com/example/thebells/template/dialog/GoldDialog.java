/*
 * Dialog subclass whose themed constructor casts the context to Activity and records it as the
 * owner, so that constructor needs an Activity.
 */
package com.example.thebells.template.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoldDialog extends Dialog {

    public GoldDialog(Context context) {
        super(context);
    }

    public GoldDialog(Context context, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
    }


}

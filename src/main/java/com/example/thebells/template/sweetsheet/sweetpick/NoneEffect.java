/*
 * No-op Effect: it reports a value of zero and leaves both the group and the image view untouched.
 */
package com.example.thebells.template.sweetsheet.sweetpick;

import android.view.ViewGroup;
import android.widget.ImageView;

public class NoneEffect implements Effect {

    @Override
    public float getValue() {
        return 0.0f;
    }

    @Override
    public void effect(ViewGroup view, ImageView shadedView) {

    }

}

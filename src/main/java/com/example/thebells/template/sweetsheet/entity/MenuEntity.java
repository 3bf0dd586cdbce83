/*
 * Plain data holder for one menu item: a drawable resource ID, a Drawable and a title.
 */
package com.example.thebells.template.sweetsheet.entity;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

public class MenuEntity {

    @DrawableRes
    public int         iconId;//图标ID
    public Drawable    icon;//图标资源
    public CharSequence title;//标题

}

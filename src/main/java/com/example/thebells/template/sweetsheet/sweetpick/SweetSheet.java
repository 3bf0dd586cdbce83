/*
 * A single shown flag drives the sheet. show adds a full-size clickable background, then the
 * delegate's menu view aligned to the bottom, and slides the menu up from its own height over 300
 * ms. dismiss removes both views at once. A background tap dismisses. An item tap comes back from
 * the delegate through onItemClick to the listener, and a true result dismisses. The menu view is
 * rebuilt from the current entry list on every show, so entries must be set before show.
 */
package com.example.thebells.template.sweetsheet.sweetpick;

import android.content.Context;
import android.support.annotation.MenuRes;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.example.thebells.template.sweetsheet.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹起的菜单: 加在给定的 RelativeLayout 上, 背景铺一层效果(Effect), 菜单由委托(Delegate)绘制
 */
public class SweetSheet {

    /** 菜单条目点击: 返回 true 时菜单收起 */
    public interface OnMenuItemClickListener {
        boolean onItemClick(int position, MenuEntity menuEntity);
    }

    private static final long DURATION = 300;

    private final RelativeLayout mParentVG;
    /**
     * Starts empty and is replaced as a whole by setMenuList, so calling show without it builds an
     * empty menu.
     */
    private List<MenuEntity> mMenuEntities = new ArrayList<MenuEntity>();
    private ViewPagerDelegate mDelegate = new ViewPagerDelegate();
    private Effect mEffect = new NoneEffect();
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ImageView mBg;
    private View mMenuView;
    /**
     * Guards show and dismiss so repeated calls don't add or remove the views twice.
     */
    private boolean mShow;

    public SweetSheet(RelativeLayout parentVG) {
        mParentVG = parentVG;
    }

    Context getContext() {
        return mParentVG.getContext();
    }

    /** 从 menu 资源读出菜单条目(图标和标题) */
    public void setMenuList(@MenuRes int menuRes) {
        // A PopupMenu is created only to get a Menu the inflater can fill, and its null anchor is
        // never shown.
        Menu menu = new PopupMenu(getContext(), null).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        List<MenuEntity> list = new ArrayList<MenuEntity>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are skipped, so the positions given to the listener count only visible
            // items.
            if (item.isVisible()) {
                MenuEntity entity = new MenuEntity();
                entity.icon = item.getIcon();
                entity.title = item.getTitle();
                list.add(entity);
            }
        }
        mMenuEntities = list;
    }

    public void setDelegate(ViewPagerDelegate delegate) {
        mDelegate = delegate;
    }

    public void setBackgroundEffect(Effect effect) {
        // null falls back to NoneEffect, so show can call effect without a check.
        mEffect = effect != null ? effect : new NoneEffect();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public boolean isShow() {
        return mShow;
    }

    public void toggle() {
        if (mShow) {
            dismiss();
        } else {
            show();
        }
    }

    public void show() {
        if (mShow) {
            return;
        }
        mShow = true;
        mBg = new ImageView(getContext());
        // A clickable background consumes touches meant for the views beneath, and a tap on it
        // dismisses the sheet.
        mBg.setClickable(true);
        mBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The background is added first, so the menu added after it is drawn on top.
        mParentVG.addView(mBg, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEffect.effect(mParentVG, mBg);

        mMenuView = mDelegate.createView(this, mMenuEntities);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParentVG.addView(mMenuView, lp);
        // Y runs from 1 to 0 times the menu's own height, so the menu starts just below its final
        // place and slides up into view.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        mMenuView.startAnimation(in);
    }

    public void dismiss() {
        if (!mShow) {
            return;
        }
        mShow = false;
        // Both views are removed at once, with no exit animation.
        mParentVG.removeView(mMenuView);
        mParentVG.removeView(mBg);
        mMenuView = null;
        mBg = null;
    }

    /** 委托里的条目被点击 */
    void onItemClick(int position) {
        // position is an index into mMenuEntities. The listener gets that entry, and only a true
        // return closes the sheet.
        if (mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onItemClick(position, mMenuEntities.get(position))) {
            dismiss();
        }
    }
}

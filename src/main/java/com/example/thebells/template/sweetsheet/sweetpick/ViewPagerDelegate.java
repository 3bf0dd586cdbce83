/*
 * Builds the menu as a white vertical panel holding a fixed title and a 200 dp ViewPager. Entries
 * are split into pages of six, and each page is filled in rows of three equal-width items with the
 * icon above the title. The PagerAdapter creates page views when the pager asks for them and
 * removes them when it drops them. Every item tap passes through one shared SingleClickHelper,
 * then goes back to the sheet with the item's index in the full list.
 */
package com.example.thebells.template.sweetsheet.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.thebells.template.sweetsheet.entity.MenuEntity;
import com.example.thebells.template.sweetsheet.listener.SingleClickHelper;

import java.util.List;

/**
 * 以ViewPager分页的方式显示菜单: 每页两行, 每行三个图标
 */
public class ViewPagerDelegate {

    private static final int COLUMNS = 3;
    /**
     * With COLUMNS at 3, six items per page make two full rows.
     */
    private static final int PAGE_SIZE = 6;

    /**
     * One helper serves every item on every page, so its clickEnable check is shared by all of
     * them.
     */
    private final SingleClickHelper mClickHelper = new SingleClickHelper();

    public ViewPagerDelegate() {
    }

    /** 创建菜单视图, 点击条目时交给 sheet 处理 */
    View createView(final SweetSheet sheet, final List<MenuEntity> entities) {
        final Context context = sheet.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on the panel's padding and title are consumed here and don't reach
        // the dismissing background beneath.
        root.setClickable(true);
        int pad = dp(context, 12);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("分享到");
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Ceiling division with at least one page: 0 entries give one empty page, 6 give one page
        // and 7 give two.
        final int pages = Math.max(1, (entities.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                View pageView = createPage(sheet, entities, page);
                container.addView(pageView);
                return pageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager height is fixed at 200 dp, and the rows of each page share it through their
        // weights.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 200)));
        return root;
    }

    private View createPage(final SweetSheet sheet, List<MenuEntity> entities, int page) {
        Context context = sheet.getContext();
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // end is capped at the list size, so the last page can hold fewer than six; for example,
        // with 8 entries, page 1 covers indexes 6 and 7.
        int end = Math.min(entities.size(), (page + 1) * PAGE_SIZE);
        for (int i = page * PAGE_SIZE; i < end; i++) {
            // A new row starts at every third item, counted from the page start; for example,
            // index 9 on page 1 has offset 3 and opens the second row.
            if ((i - page * PAGE_SIZE) % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // Height 0 with weight 1 splits the page height evenly among the rows present, so
                // a page with one row gives it the full height.
                pageView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            MenuEntity entity = entities.get(i);
            TextView item = new TextView(context);
            item.setText(entity.title);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablePadding(dp(context, 6));
            if (entity.icon != null) {
                int size = dp(context, 48);
                // setCompoundDrawables uses the drawable's current bounds, so they are set first.
                // The drawable belongs to the entity, and these bounds stay on it.
                entity.icon.setBounds(0, 0, size, size);
                item.setCompoundDrawables(null, entity.icon, null, null);
            }
            // Copied into a final local so the listener keeps this item's index in the full list,
            // not its offset within the page.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickHelper.clickEnable()) {
                        sheet.onItemClick(position);
                    }
                }
            });
            // row is never null here, because offset 0 always opens a row before the first item is
            // added.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return pageView;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels with the screen density and truncates; for example, 48 dp at
        // density 1.5 gives 72 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

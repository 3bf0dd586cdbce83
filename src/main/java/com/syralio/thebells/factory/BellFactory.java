/*
 * Hands out four list fragments by tab position, creating each on first request and returning the
 * same instance afterwards from a static cache keyed by position. Position 0 gives SelectFrag, 1
 * HotFrag, 2 NewFrag and 3 SubjectFrag; any other position stores and returns null.
 */
package com.syralio.thebells.factory;

import android.support.v4.util.SparseArrayCompat;

import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.frag.HotFrag;
import com.syralio.thebells.frag.NewFrag;
import com.syralio.thebells.frag.SelectFrag;
import com.syralio.thebells.frag.SubjectFrag;

public class BellFactory {

    /**
     * Static, so instances outlive any one host until clear() is called.
     */
    static SparseArrayCompat<BaseFrag> caches = new SparseArrayCompat<>();

    public static BaseFrag getFragment(int position) {

        BaseFrag fragment = caches.get(position);
        if (fragment == null) {

            switch (position) {
                case 0:
                    fragment = new SelectFrag();
                    break;
                case 1:
                    fragment = new HotFrag();
                    break;
                case 2:
                    fragment = new NewFrag();
                    break;
                case 3:
                    fragment = new SubjectFrag();
                    break;

            }
            caches.put(position, fragment);
        }
        return fragment;
    }

    /**
     * Drops the cached fragments, so a new host activity gets new ones.
     */
    public static void clear() {
        caches.clear();
    }
}

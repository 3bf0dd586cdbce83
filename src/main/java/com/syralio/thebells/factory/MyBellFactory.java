/*
 * Lazily builds and caches two fragments by position: 0 gives SetBellFrag, 1 CollectionBellsFrag.
 * Later calls get the same instance until clear(); other positions return null.
 */
package com.syralio.thebells.factory;

import android.support.v4.util.SparseArrayCompat;

import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.frag.myBells.CollectionBellsFrag;
import com.syralio.thebells.frag.myBells.SetBellFrag;

public class MyBellFactory {

    static SparseArrayCompat<BaseFrag> caches = new SparseArrayCompat<>();

    /**
     * The static cache is checked first; only a miss constructs a fragment.
     */
    public static BaseFrag getFragment(int position) {

        BaseFrag fragment = caches.get(position);
        if (fragment == null) {

            switch (position) {
                case 0:
                    fragment = new SetBellFrag();
                    break;
                case 1:
                    fragment = new CollectionBellsFrag();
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

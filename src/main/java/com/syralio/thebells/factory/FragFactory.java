/*
 * Lazily creates and caches top-level fragments by position: 0 gives BellFrag, 1 MyBellFrag, 2
 * SortFrag. Later calls get the same instance until clear(); an unlisted position stores and
 * returns null.
 */
package com.syralio.thebells.factory;

import android.support.v4.util.SparseArrayCompat;

import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.frag.wrapfrag.BellFrag;
import com.syralio.thebells.frag.wrapfrag.MyBellFrag;
import com.syralio.thebells.frag.wrapfrag.SortFrag;

public class FragFactory {

    static SparseArrayCompat<BaseFrag> caches = new SparseArrayCompat<>();

    /**
     * A cached null reads the same as a miss, so for an unlisted position the switch runs again on
     * every call.
     */
    public static BaseFrag getFrag(int position) {

        BaseFrag frag = caches.get(position);

        if(frag == null){
            switch (position) {
                case 0:
                    frag = new BellFrag();
                    break;
                case 1:
                    frag = new MyBellFrag();
                    break;
                case 2:
                    frag = new SortFrag();
                    break;

            }
            caches.put(position, frag);
        }
        return frag;
    }

    /**
     * Drops the cached fragments, so a new host activity gets new ones.
     */
    public static void clear() {
        caches.clear();
    }
}

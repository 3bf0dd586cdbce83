/*
 * Creates one fragment per tab position and caches it, so repeated calls for the same position
 * return the same instance. Positions 0 to 3 map to four fragment types, and any other position
 * yields null.
 */
package com.example.thebells.template.fractory;

import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import com.example.thebells.template.fragment.DJFragment;
import com.example.thebells.template.fragment.FashionFragment;
import com.example.thebells.template.fragment.JokeFrament;
import com.example.thebells.template.fragment.NewFragment;

public class BellColorFactory {

    private SparseArrayCompat<Fragment> caches = new SparseArrayCompat<Fragment>();

    public Fragment getFragment(int position) {

        Fragment fragment = null;
        Fragment tempFragment = caches.get(position);

        if (tempFragment == null) {

            switch (position) {

                case 0:


                    fragment = new FashionFragment();

                    break;
                case 1:


                    fragment = new JokeFrament();

                    break;

                case 2:

                    fragment = new DJFragment();

                    break;

                case 3:

                    fragment = new NewFragment();


                    break;

                default:

                    break;

            }
            // A null from an unknown position is stored too, but get treats a stored null as a
            // miss, so each such call runs the switch again and returns null.
            caches.put(position, fragment);
            tempFragment=fragment;

        }

        return tempFragment;
    }
}

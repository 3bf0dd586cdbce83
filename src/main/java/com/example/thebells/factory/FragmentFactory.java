/*
 * Builds the app's pagers and two fragments by integer position and caches them in static maps
 * that every caller shares. creatPager picks a pager class for positions 0 to 12 and passes along
 * only the arguments that class's constructor takes. It reuses a cached pager only when the same
 * Context object asks again. createFragment caches a HomeFragment for 0 and a SharkFragment for 1
 * with no context check, so each position yields the same instance on every later call. Both
 * methods are static and need no instance.
 */
package com.example.thebells.factory;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.example.thebells.MyRingPagerActivity.MyRingPager_Collection;
import com.example.thebells.MyRingPagerActivity.MyRingPager_Color;
import com.example.thebells.MyRingPagerActivity.MyRingPager_DownLoad;
import com.example.thebells.base.BaseFragment;
import com.example.thebells.base.BasePager;
import com.example.thebells.fragment.HomeFragment;
import com.example.thebells.fragment.SharkFragment;
import com.example.thebells.pager.ClassificationPager;
import com.example.thebells.pager.ColorBellPager;
import com.example.thebells.pager.MorePager;
import com.example.thebells.pager.MyringPager;
import com.example.thebells.pager.NewestPager;
import com.example.thebells.pager.SearchPager;
import com.example.thebells.pager.SelectedPager;
import com.example.thebells.pager.SpecialPager;
import com.example.thebells.pager.TheBellMuseumPager;
import com.example.thebells.pager.TheHottestPager;

import java.util.HashMap;

public class FragmentFactory {

    /**
     * Static, so one cache per map is shared by every caller for as long as the class is loaded;
     * neither method removes entries.
     */
    private static HashMap<Integer, Fragment> hashMapfragment = new HashMap<>();
    private static HashMap<Integer, BasePager> hashMappager = new HashMap<>();
    private static HashMap<Integer, Fragment> hashMapsharkfragment = new HashMap<>();
    /**
     * Records the Context each cached pager was built with; creatPager reads it to decide whether
     * the cached pager can be reused.
     */
    private static HashMap<Integer, Context> hashMappagerContext = new HashMap<>();

    private static Context context;
    private FragmentManager fragmentManager;

    public FragmentFactory() {

    }


    /**
     * Only the first call for a position and context uses context, fragmentManager and mediaPlayer;
     * later calls with the same context return the cached pager and ignore them, while a different
     * context builds a new pager. Positions outside 0 to 12 store null, so
     * every later call for them also returns null.
     */
    public static BasePager creatPager(int position, Context context, FragmentManager fragmentManager, MediaPlayer mediaPlayer) {
        // 判断是否在集合中存在
        BasePager basefragment = null;
        // Context is compared by reference, not equals. Example: creatPager(4, a, ...) builds a
        // SelectedPager and a second call with a returns it. A call with b builds a new pager and
        // overwrites both entries, so the next call with a builds yet another one.
        if (hashMappager.containsKey(position) && hashMappagerContext.get(position) == context) {
            if (hashMappager.get(position) != null) {
                basefragment = hashMappager.get(position);
            }
        } else {
            // Constructors differ: positions 3, 5, 6, 11 and 12 take only the context, 7 and 8 add
            // the fragment manager, 9 and 10 add the media player, and 0, 1, 2 and 4 take all
            // three.
            switch (position) {
                case 0:
                    basefragment = new TheBellMuseumPager(context, fragmentManager, mediaPlayer);
                    break;
                case 1:
                    basefragment = new MyringPager(context, fragmentManager, mediaPlayer);
                    break;
                case 2:
                    basefragment = new SearchPager(context, fragmentManager, mediaPlayer);
                    break;
                case 3:
                    basefragment = new MorePager(context);
                    break;
                case 4:
                    basefragment = new SelectedPager(context, fragmentManager, mediaPlayer);
                    break;
                case 5:
                    basefragment = new TheHottestPager(context);
                    break;
                case 6:
                    basefragment = new NewestPager(context);
                    break;
                case 7:
                    basefragment = new SpecialPager(context, fragmentManager);
                    break;
                case 8:
                    basefragment = new ClassificationPager(context, fragmentManager);
                    break;
                case 9:
                    basefragment = new MyRingPager_DownLoad(context, mediaPlayer);
                    break;
                case 10:
                    basefragment = new MyRingPager_Collection(context, mediaPlayer);
                    break;
                case 11:
                    basefragment = new ColorBellPager(context);
                    break;
                case 12:
                    basefragment = new MyRingPager_Color(context);
                    break;
                default:
                    break;
            }
            // Stored even when null, and it replaces any pager built for another context, which
            // drops the old pager from the cache.
            hashMappager.put(position, basefragment);
            hashMappagerContext.put(position, context);
        }
        return basefragment;
    }


    /**
     * Returns a HomeFragment for 0 and a SharkFragment for 1, built on the first request and
     * reused afterwards whoever calls; any other position caches and returns null.
     */
    public static BaseFragment createFragment(int position) {
        // 判断是否在集合中存在
        BaseFragment basefragment = null;
        // The check is containsKey rather than a null check, so a position that once stored null
        // keeps returning null and is never rebuilt.
        if (hashMapfragment.containsKey(position)) {
            if (hashMapfragment.get(position) != null) {
                // The cast holds because only this method writes to hashMapfragment, and it stores
                // only a BaseFragment or null.
                basefragment = (BaseFragment) hashMapfragment.get(position);
            }
        } else {
            switch (position) {
                case 0:
                    basefragment = new HomeFragment();
                    break;
                case 1:
                    basefragment = new SharkFragment();
                    break;
                default:
                    break;
            }
            hashMapfragment.put(position, basefragment);
        }
        return basefragment;
    }

}

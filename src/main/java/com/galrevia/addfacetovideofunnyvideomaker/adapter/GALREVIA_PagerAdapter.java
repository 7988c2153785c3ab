/*
 * Serves the my-creations tabs: index 0 builds a new video list fragment and every other index
 * builds a new GIF list fragment.
 */
package com.galrevia.addfacetovideofunnyvideomaker.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galrevia.addfacetovideofunnyvideomaker.GALREVIA_GifFragment;
import com.galrevia.addfacetovideofunnyvideomaker.GALREVIA_VideoFragment;

/**
 * My creations pages: the saved videos, then the saved GIFs.
 */
public class GALREVIA_PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count comes from the caller; any value over 2 repeats the GIF page.
     */
    int tabCount;

    public GALREVIA_PagerAdapter(FragmentManager fm, int tabCount) {
        // FragmentStatePagerAdapter can destroy off-screen pages and build them again through
        // getItem.
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new GALREVIA_VideoFragment() : new GALREVIA_GifFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}

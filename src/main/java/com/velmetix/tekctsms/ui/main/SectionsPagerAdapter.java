/*
 * Maps each of three pager positions to a new tab fragment and to the title string at the same
 * index of TAB_TITLES, and takes the page count from that array's length. The switch in getItem
 * and the order of TAB_TITLES must stay in step.
 */
package com.velmetix.tekctsms.ui.main;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velmetix.tekctsms.DataFragment;
import com.velmetix.tekctsms.MemoryFragment;
import com.velmetix.tekctsms.OperationsFrament;
import com.velmetix.tekctsms.R;

/**
 * The pager behind MainActivity's tabs: 0 status, 1 memory, 2 data, as its active_tab reads them.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position past 1 falls to the default branch, so only positions 0 to 2 are
        // meaningful, which matches what getCount reports.
        switch (position) {
            case 0:
                return OperationsFrament.newInstance();
            case 1:
                return MemoryFragment.newInstance();
            default:
                return DataFragment.newInstance();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes TAB_TITLES directly, so a position of 3 or more throws
        // ArrayIndexOutOfBoundsException.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}

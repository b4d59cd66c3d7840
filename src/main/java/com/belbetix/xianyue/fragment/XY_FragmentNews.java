/*
 * Tab page that hosts one XY_FragmentWeb per title returned by tabs(), switched by a ViewPager
 * under a SmartTabLayout strip. onViewCreated turns the title resources into page items, gives
 * them to an adapter backed by the child fragment manager, and links the tab strip to the pager.
 */
package com.belbetix.xianyue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.common.utils.LogUtils;
import com.belbetix.xianyue.R;
import com.belbetix.xianyue.base.XY_BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class XY_FragmentNews extends XY_BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.xy_fragmet_news, container, false);
    }


    /**
     * Overridable source of the tab titles; here it returns the four string ids of tab10, in
     * display order.
     */
    public int[] tabs() {
        return tab10();
    }

    public static int[] tab10() {
        return new int[]{
                R.string.tab_0,
                R.string.tab_1,
                R.string.tab_2,
                R.string.tab_3
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewPager viewPager = view.findViewById(R.id.viewpager);
        final SmartTabLayout viewPagerTab = view.findViewById(R.id.viewpagertab);
        final FragmentPagerItems pages = new FragmentPagerItems(getContext());
        for (int stringId : tabs()) {
            LogUtils.e(stringId);
            // Each page is the same fragment class with no arguments, so the pages differ only in
            // their titles.
            pages.add(FragmentPagerItem.of(getString(stringId), XY_FragmentWeb.class));
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
    }
}

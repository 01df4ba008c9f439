/*
 * Shows a toolbar above three swipeable tabs, each a DetailFragment built with a null argument,
 * "income" or "expend", in that order. The tab strip takes its tabs and titles from the pager
 * adapter.
 */
package com.evterel.personal.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.evterel.personal.fragment.DetailFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends RxBaseActivity {

    /**
     * Set in initViews and dereferenced in initToolBar, so initToolBar relies on initViews having
     * run first.
     */
    CusToolbar cusToolbar;
    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        cusToolbar = findViewById(R.id.cus_toolbar);

        TabLayout detailTl = findViewById(R.id.detailTl);
        ViewPager detailVp = findViewById(R.id.detailVp);

        final List<DetailFragment> fragmentList = new ArrayList<>();
        fragmentList.add(DetailFragment.newInstance(null));
        fragmentList.add(DetailFragment.newInstance("income"));
        fragmentList.add(DetailFragment.newInstance("expend"));

        // With three pages, a limit of two keeps every page's view alive whichever tab is shown.
        detailVp.setOffscreenPageLimit(2);
        detailVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the order of fragmentList; any position past 1, here only 2, gets
                // the last title.
                if (position == 0) {
                    return "全部";
                } else if (position == 1) {
                    return "收入";
                }
                return "支出";
            }
        });
        // Tabs are built from the adapter's count and titles, so this must come after setAdapter.
        detailTl.setupWithViewPager(detailVp);
    }

    @Override
    public void initToolBar() {
        cusToolbar.setLeftBack(v -> finish());
        cusToolbar.setTitle(R.string.pocket_detail);
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }
}

/*
 * Supplies a ViewPager with CircleFragment pages from the list passed in, one page per entry in
 * list order; a null list reports zero pages.
 */
package cn.cyvilia.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.cyvilia.circle.fragment.CircleFragment;

import java.util.List;

public class MyPageAdapter extends FragmentPagerAdapter {
    private List<CircleFragment> circleFragmentList;

    public MyPageAdapter(FragmentManager fm, List<CircleFragment> circleFragmentList) {
        super(fm);
        this.circleFragmentList = circleFragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the stored instance itself, so the list must hold a fragment at every index
        // below getCount.
        return circleFragmentList.get(i);
    }

    @Override
    public int getCount() {
        return circleFragmentList == null ? 0 : circleFragmentList.size();
    }
}

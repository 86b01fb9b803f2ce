/*
 * Hands a fixed list of prebuilt views to a ViewPager and uses each view itself as the page key.
 * instantiateItem attaches the view and returns it, isViewFromObject compares by identity, and
 * destroyItem detaches it again.
 */
package cn.cyvilia.im.ui.adapter.mine;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages given as ready-made views (the assistant's app grids).
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private List<View> viewList;

    public MyViewPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list, so the same instance is attached again when its page comes
        // back.
        container.removeView((View) object);
    }
}

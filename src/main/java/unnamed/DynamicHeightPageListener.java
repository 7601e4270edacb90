package unnamed;

import androidx.viewpager.widget.ViewPager;

import net.syronix.channels.adapters.CustomViewPager;

/**
 * Lays a dynamic-height pager out again for the page that is selected, so that it takes that
 * page's height.
 */
public class DynamicHeightPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final CustomViewPager pager;

    public DynamicHeightPageListener(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageSelected(int position) {
        CustomViewPager.relayoutPager(pager, position);
    }
}

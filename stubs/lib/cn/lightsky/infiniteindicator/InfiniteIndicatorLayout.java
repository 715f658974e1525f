/*
 * Stand-in for InfiniteIndicator (not served): slides paged by support-core-ui's ViewPager, an
 * "n / count" indicator, a scroll duration factor and auto-scroll that wraps around.
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class InfiniteIndicatorLayout extends RelativeLayout {

    public enum IndicatorPosition {
        Center_Bottom
    }

    private static final long INTERVAL = 2500;
    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private final ViewPager pager;
    private final TextView indicator;
    private final FactorScroller scroller;
    private boolean autoScroll;

    private final Runnable next = new Runnable() {
        public void run() {
            if (autoScroll && sliders.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            if (autoScroll) {
                postDelayed(this, INTERVAL);
            }
        }
    };

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sliders.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = sliders.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(0xFFFFFFFF);
        indicator.setBackgroundColor(0x80000000);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        scroller = new FactorScroller(context);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        pager.getAdapter().notifyDataSetChanged();
        showIndicator();
    }

    /**
     * The position argument is ignored, and the enum here has only Center_Bottom; the indicator
     * always goes to the bottom centre, while InfiniteIndicator offers several positions (Center,
     * Right_Bottom, Center_Top and others).
     */
    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        indicator.setLayoutParams(params);
    }

    public void setScrollDurationFactor(double factor) {
        scroller.factor = factor;
    }

    public void startAutoScroll() {
        autoScroll = true;
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    private void showIndicator() {
        // The indicator is plain "n / count" text, for example "2 / 3" on the second of three
        // slides, where InfiniteIndicator draws a dot indicator.
        indicator.setText(sliders.isEmpty() ? "" : (pager.getCurrentItem() + 1) + " / " + sliders.size());
    }

    private static class FactorScroller extends Scroller {

        double factor = 1;

        FactorScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}

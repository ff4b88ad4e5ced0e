/*
 * Shows a first-run guide as a ViewPager of background-image pages with a row of indicator dots.
 * initData inflates one page per ICON_RES entry, giving only the last page a visible button that
 * opens NearVillageActivity and finishes this screen. A page-change listener marks the matching
 * dot selected, and addGuideView builds the dots with the start page selected. Setting up the
 * screen also writes an empty string under newsearchHistory and stores isFirst as false.
 */
package com.jalrotor.anb.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导页
 */
public class GuidePageActivity extends NewWhiteStatusBaseActivity {


    /**
     * Page views handed to GuideAdapter, one per ICON_RES entry.
     */
    private List<View> mResLists;
    /**
     * Indicator dot views; index j belongs to page j, which onPageSelected relies on.
     */
    private List<View> mCircleLists;

    /**
     * Page backgrounds in display order; their count sets both the page count and the dot count.
     */
    private int[] ICON_RES = {R.drawable.guidepage1, R.drawable.guidepage2,
            R.drawable.guidepage3, R.drawable.guidepage4};

    private ViewPager mVp;
    private LinearLayout circle;

    /**
     * Start page; never assigned in this class, so it stays 0 and the first page and first dot
     * start selected.
     */
    private int index;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_guide_page);

    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mVp = (ViewPager) findViewById(R.id.vp_guidepage);
        circle = (LinearLayout) findViewById(R.id.ll_guide_circle);
        SharePreferencesUtil.saveString("newsearchHistory", "");
    }

    @Override
    protected void initListener() {

        // Written as soon as this setup hook runs, whether or not the user reaches the last page.
        SharePreferencesUtil.saveBoolean("isFirst", false);
    }

    @Override
    protected void initData() {
        if (mResLists == null) {
            mResLists = new ArrayList<>();

        }
        if (mCircleLists == null) {
            mCircleLists = new ArrayList<>();
        }

        // Builds pages only when the list does not already hold one view per image, so a repeated
        // call adds no duplicate pages.
        if (mResLists.size() != ICON_RES.length) {
            // xml解析layout
            for (int i = 0; i < ICON_RES.length; i++) {
                RelativeLayout view = (RelativeLayout) View.inflate(this,
                        R.layout.guide_page_loading_end, null);

                TextView imageView = (TextView) view
                        .findViewById(R.id.iv_guide_bt);
                view.setBackgroundDrawable(AnbUtils.getDrawable(ICON_RES[i]));
                // Only the last page (index 3 for four images) shows the button; the others hide
                // it.
                if (i == ICON_RES.length - 1) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            Intent intent = new Intent(AnbUtils.getContext(), NearVillageActivity.class);
                            startActivity(intent);
                            // Finishing removes the guide from the back stack, so Back from the
                            // next screen does not return here.
                            GuidePageActivity.this.finish();
                        }
                    });

                } else {
                    imageView.setVisibility(View.GONE);
                }
                mResLists.add(view);
            }

            GuideAdapter adapter = new GuideAdapter(mResLists);

            mVp.setAdapter(adapter);

            mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Selects exactly the dot whose index equals the new page; e.g. page 2 selects
                    // dot 2 and deselects dots 0, 1 and 3.
                    for (int j = 0; j < mCircleLists.size(); j++) {
                        mCircleLists.get(j).setSelected(j == i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            mVp.setCurrentItem(index);
            // Dots are built after the adapter is set, with the dot at the same index as the
            // current page selected.
            addGuideView(circle, index);

        }

    }


    private void addGuideView(LinearLayout guideGroup, int startPos) {
        if (ICON_RES != null && ICON_RES.length > 0) {
            // Clears the old dot references before adding; views already inside guideGroup stay
            // where they are.
            mCircleLists.clear();
            for (int i = 0; i < ICON_RES.length; i++) {
                View view = new View(this);
                view.setBackgroundResource(R.drawable.selector_guide_bg);
                view.setSelected(i == startPos);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width),
                        getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
                // 10 px left margin spaces the dots; setMargins takes raw pixels, unlike the
                // dimension-resource sizes above.
                layoutParams.setMargins(10, 0, 0, 0);
                guideGroup.addView(view,
                        layoutParams);
                mCircleLists.add(view);
            }
        }
    }

    /**
     * Pager adapter over prebuilt views: instantiateItem attaches the view for a position and
     * returns it as the page key, isViewFromObject compares by identity, and destroyItem detaches
     * the same view.
     */
    private class GuideAdapter extends PagerAdapter {

        private List<View> mResLists;

        public GuideAdapter(List<View> lists) {
            mResLists = lists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mResLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mResLists.get(position));
            return mResLists.get(position);
        }


        @Override
        public int getCount() {
            return mResLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}

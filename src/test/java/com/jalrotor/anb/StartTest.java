package com.jalrotor.anb;

import android.support.v4.view.ViewPager;

import com.jalrotor.anb.main.activity.GuidePageActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.NearVillageActivity;
import com.jalrotor.anb.main.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void firstStartGoesThroughGuideAndVillagePickerToHome() {
        start(WelcomeActivity.class);
        GuidePageActivity guide = follow(GuidePageActivity.class);
        ViewPager pager = view(guide, R.id.vp_guidepage);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        click(pager, R.id.iv_guide_bt);
        NearVillageActivity near = follow(NearVillageActivity.class);
        android.widget.ListView list = view(near, R.id.lv_near_village);
        await(() -> list.getAdapter().getCount() > 2);
        clickRow(list, 1);
        HomeActivity home = follow(HomeActivity.class);
        System.out.println(texts(home));
    }
}

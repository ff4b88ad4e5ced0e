package com.jalrotor.anb;

import android.widget.ListView;

import com.jalrotor.anb.housingResources.activity.SecondHouseActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.util.SharePreferencesUtil;

import org.junit.Test;

/** J17-J22: village search, new villages, second-hand houses, village list, house and broker maps. */
public class BrowseTest extends AppTest {

    @Test
    public void explore() {
        SharePreferencesUtil.saveString("villageInfor", "{\"villageId\":1,\"villageNm\":\"外滩花园\"}");
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.tv_home2FragmentHouse);
        SecondHouseActivity a = follow(SecondHouseActivity.class);
        ListView list = await(() -> (ListView) shown(a.getWindow().getDecorView(), R.id.alv_villageHouse));
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        System.out.println("TEXTS " + texts(a));
        click(a, R.id.iv_villageSecondHouseAll);
        ListView all = await(() -> (ListView) shown(a.getWindow().getDecorView(), R.id.alv_new_house));
        await(() -> all.getAdapter() != null && all.getAdapter().getCount() > 2);
        System.out.println("TEXTS " + texts(a));
    }
}

package com.jalrotor.anb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.jalrotor.anb.main.activity.GuidePageActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.NearVillageActivity;
import com.jalrotor.anb.main.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the README's start command (not a test of the plain run): starts the app from
 * its launcher against the replacement backend and goes the way a first start goes, printing each
 * screen with its visible texts and writing its screenshot to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void run() throws Exception {
        show(start(WelcomeActivity.class));
        GuidePageActivity guide = show(follow(GuidePageActivity.class));
        ViewPager pager = view(guide, R.id.vp_guidepage);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        show(guide);
        click(pager, R.id.iv_guide_bt);
        NearVillageActivity near = follow(NearVillageActivity.class);
        ListView list = view(near, R.id.lv_near_village);
        await(() -> list.getAdapter().getCount() > 2);
        show(near);
        clickRow(list, 1);
        HomeActivity home = follow(HomeActivity.class);
        await(() -> texts(home).contains("小区均价"));
        show(home);
    }

    private int count;

    private <T extends Activity> T show(T a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(root));
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target/screens/" + (++count) + "-" + a.getClass().getSimpleName() + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return a;
    }
}

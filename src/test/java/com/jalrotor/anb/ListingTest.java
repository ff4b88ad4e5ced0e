package com.jalrotor.anb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.jalrotor.anb.activity.brokerHomePage.HomePageActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39-J41: the brokers' home pages and publishing a listing. */
public class ListingTest extends AppTest {
    static final String BROKER = "13900000001";

    /** J39: my posts, a new cover picked, cropped and saved, then a pull-down refresh. */
    @Test
    public void myHomePageShowsPostsAndSavesANewCover() throws IOException {
        login(BROKER, SEED_PASSWORD);
        HomePageActivity home = start(HomePageActivity.class);
        ListView list = view(home, R.id.lv_homePage_eliteCircle);
        String shown = await(() -> texts(list).contains("外滩花园新上两房") ? texts(home) : null);
        assertTrue(shown, shown.contains("王建国"));

        click(home, R.id.iv_homePage_main_page_img);
        click(dialog(), R.id.tv_dialog_photo);
        pick(home, picture("cover.png"));
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writePng(new File(out.getPath()));
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        await(() -> "保存成功".equals(toast()));
        String cover = AnbServer.user(BROKER).get("mainImage").getAsString();
        assertNotEquals("3fd1a23dbcda", cover);

        pullDown(view(home, R.id.sc_homePage_act));
        await(() -> texts(list).contains("外滩花园新上两房"));
    }

    // ---- helpers ----

    static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A small PNG in the device's Pictures folder, where the image picker looks. */
    static File picture(String name) throws IOException {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        writePng(f);
        return f;
    }

    static void writePng(File f) throws IOException {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picks the files in the image picker the activity opened and hands its result back. */
    void pick(Activity from, File... files) {
        ImageSelectorActivity picker = follow(ImageSelectorActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        for (File f : files) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (grid.getAdapter().getItem(i).equals(f.getAbsolutePath())) clickRow(grid, i);
        }
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        ShadowActivity p = shadowOf(picker);
        shadowOf(from).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return (V) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    /** A pull-down gesture at the top of a scroll view. */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float far = 100 * v.getResources().getDisplayMetrics().density;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + far, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + far, 0));
    }
}

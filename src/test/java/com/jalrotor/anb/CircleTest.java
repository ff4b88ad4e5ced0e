package com.jalrotor.anb;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalrotor.anb.activity.eliteCircle.EliteCircleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.AnbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J29-J33: the circle feed, a post's detail, publishing, new likes and comments, system messages. */
public class CircleTest extends AppTest {

    @Test
    public void feedLikeCommentDelete() {
        login();
        EliteCircleActivity feed = start(EliteCircleActivity.class);
        ListView list = view(feed, R.id.lv_elite_circleAct_content);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        System.out.println("FEED " + texts(feed));
        View row = list.getAdapter().getView(0, null, list);
        System.out.println("ROW0 " + texts(row));
        click(row, R.id.iv_item_elite_circle_comment);
        PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("POP " + texts(pop.getContentView()));
        click(pop.getContentView(), R.id.rl_popup_comment_zan);
        await(() -> "点赞成功".equals(toast()));
        System.out.println("likes " + AnbServer.rows("likes"));
    }
}

package com.jalrotor.anb;

import android.widget.ListView;
import android.widget.TextView;

import com.jalrotor.anb.activity.auth.Auth1Activity;
import com.jalrotor.anb.activity.auth.Auth3Activity;
import com.jalrotor.anb.activity.im.ChatActivity;
import com.jalrotor.anb.activity.userInfor.UserInforActivity;
import com.jalrotor.anb.util.SharePreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J34-J38: certification, payment, village claims and claimed villages. */
public class BrokerTest extends AppTest {
    private static final String VILLAGE_1 = "{\"villageId\":1,\"villageNm\":\"外滩花园\",\"userId\":101,\"fullName\":\"王建国\",\"headImg\":\"be945f49a820\"}";

    @Test
    public void ownerCertificationAsksTheVillageBroker() {
        SharePreferencesUtil.saveString("villageInfor", VILLAGE_1);
        login();
        UserInforActivity info = start(UserInforActivity.class);
        click(info, R.id.rl_userInfor_auth);
        Auth1Activity hub = follow(Auth1Activity.class);
        System.out.println("HUB " + texts(hub));
        click(hub, R.id.ll_auth_yz);
        Auth3Activity owner = follow(Auth3Activity.class);
        System.out.println("OWN " + texts(owner));
        click(owner, R.id.tv_auth_cotant_broker);
        ChatActivity chat = follow(ChatActivity.class);
        System.out.println("CHAT " + texts(chat));
    }
}

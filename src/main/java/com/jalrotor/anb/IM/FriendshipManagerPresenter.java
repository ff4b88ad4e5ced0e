/*
 * Looks up friend names and avatars on the server for a list of IM account ids and reports the
 * outcome through a SearchResul. searchFriendById wraps the ids in a Friends body and posts it to
 * IMUrl.FRIEND_INFOR through the shared OkHttpHelper. Each AnbCallBack outcome is then mapped onto
 * one of the two callback methods.
 */
package com.jalrotor.anb.IM;

import com.jalrotor.anb.IM.bean.FriendInfor;
import com.jalrotor.anb.IM.bean.Friends;
import com.jalrotor.anb.common.IMUrl;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;

import java.util.List;

/**
 * 按IM账号（userId）向服务器查询好友的名字和头像
 */
public class FriendshipManagerPresenter {

    public void searchFriendById(List<String> userIds, final SearchResul callback) {
        Friends friends = new Friends();
        friends.firendUserIds = userIds;
        OkHttpHelper.getInstance().post(IMUrl.FRIEND_INFOR, friends, new AnbCallBack<List<FriendInfor>>() {
            @Override
            protected void onNetError() {
                callback.error();
            }

            @Override
            public void onFailOrError(Exception e) {
                callback.error();
            }

            @Override
            protected void emptData() {
                callback.error();
            }

            @Override
            protected void httpOnReponse(List<FriendInfor> data) {
                // A network error, a failure, an empty body, or a null or empty list all end in
                // error(), so result() only ever gets a non-empty list.
                if (data == null || data.isEmpty()) {
                    callback.error();
                } else {
                    callback.result(data);
                }
            }
        });
    }
}

/*
 * Callback for FriendshipManagerPresenter: result() with a non-empty list, or error().
 */
package com.jalrotor.anb.IM;

import com.jalrotor.anb.IM.bean.FriendInfor;

import java.util.List;

/**
 * 好友信息查询结果回调（主线程；result 不为空）
 */
public interface SearchResul {
    void result(List<FriendInfor> result);

    void error();
}

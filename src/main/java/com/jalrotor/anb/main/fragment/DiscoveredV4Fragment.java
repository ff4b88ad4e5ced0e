/*
 * Renders the discover tab: a system-message count badge, plus a combined likes-and-comments badge
 * and an avatar on the elite-circle row, and routes taps to the system-message or elite-circle
 * screen, or to login when no local user is stored. initData reuses the DiscoverMainResponses the
 * host HomeActivity already holds and fetches from the server only when that is null; both paths
 * end in setDataView. Opening a screen hides its indicator at once, and returning from the elite
 * circle with result data asks the host to refresh through getElitMess(true).
 */
package com.jalrotor.anb.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.eliteCircle.EliteCircleActivity;
import com.jalrotor.anb.activity.other.SystemMessageActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.base.fragment.BaseV4Fragment;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.main.activity.LoginActivity;
import com.jalrotor.anb.model.DiscoverMainResponses;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.HttpManager;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 发现
 */
public class DiscoveredV4Fragment extends BaseV4Fragment implements View.OnClickListener {

    private static String TAG = DiscoveredV4Fragment.class.getSimpleName();
    private LinearLayout mLl_toEliteCircleAct;//到精英专区
    private LinearLayout mLl_toSystemMess;//到系统消息
    private TextView mTv_messageNum;//消息数
    private ImageView mIv_img;
    private TextView mTv_elitNum;

    /**
     * Request code for the elite-circle screen, checked in onActivityResult.
     */
    private final static int REQUET_CIRCLE_COE = 1001;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Same host hand-off as the profile tab; attaching to anything but HomeActivity fails the
        // cast.
        super.onCreate(savedInstanceState);
        ((HomeActivity) getActivity()).setDiscoveredFragment(this);
    }

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_discovered, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTv_messageNum = (TextView) mView.findViewById(R.id.tv_discoverFragment_message_num);
        mIv_img = (ImageView) mView.findViewById(R.id.iv_discoverFragment_img);
        mLl_toEliteCircleAct = (LinearLayout) mView.findViewById(R.id.ll_dicoveredFragment_toEliteCircle);
        mLl_toSystemMess = (LinearLayout) mView.findViewById(R.id.ll_dicoveredFragment_tosys_mess);
        mTv_elitNum = (TextView) mView.findViewById(R.id.tv_discoverFragment_elit_num);
    }

    @Override
    protected void initListener() {
        mLl_toEliteCircleAct.setOnClickListener(this);
        mLl_toSystemMess.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A response the host already holds is rendered without a network call; this check runs on
        // every initData, including the reload after a network retry.
        DiscoverMainResponses discoverMainResponses = ((HomeActivity) (getActivity())).getmDiscoverMainResponses();
        if (discoverMainResponses != null) {
            setDataView(discoverMainResponses);
        } else {
            Requests requests = new Requests();
            // The callback is built without an activity or progress dialog, unlike the profile
            // tab's requests; a failure only logs and leaves the views as they were.
            HttpManager.getInstance().httpNet("https://api.broker.example/browse/cricle/findMain", requests, new AnbCallBack<DiscoverMainResponses>() {
                @Override
                protected void onNetError() {
                    setNetwork();
                }

                @Override
                public void onFailOrError(Exception e) {
                    LogUtils.d(TAG, e.getMessage());
                }

                @Override
                protected void httpOnReponse(DiscoverMainResponses discoverMainResponses) {
                    setDataView(discoverMainResponses);
                }
            });
        }
    }

    /**
     * Accepts null and then hides all three indicators. Each badge shows only when its count is
     * positive; likes and comments are added together, so likedCount 3 and commentCount 2 show
     * "5", while a null in either field hides the badge even if the other is positive.
     */
    public void setDataView(DiscoverMainResponses discoverMainResponses) {
        //消息数
        if (discoverMainResponses != null && discoverMainResponses.msg_count > 0) {
            mTv_messageNum.setVisibility(View.VISIBLE);
            mTv_messageNum.setText(discoverMainResponses.msg_count + "");
        } else {
            mTv_messageNum.setVisibility(View.GONE);
        }
        //精英专区右上角数量
        if (discoverMainResponses != null
                && null != discoverMainResponses.likedCount
                && null != discoverMainResponses.commentCount
                && (discoverMainResponses.likedCount + discoverMainResponses.commentCount) > 0) {
            mTv_elitNum.setVisibility(View.VISIBLE);
            mTv_elitNum.setText((discoverMainResponses.likedCount + discoverMainResponses.commentCount) + "");
        } else {
            mTv_elitNum.setVisibility(View.GONE);
        }
        //精英专区图片
        if (discoverMainResponses != null && discoverMainResponses.circle_count != null && discoverMainResponses.circle_count > 0) {
            mIv_img.setVisibility(View.VISIBLE);
            // The head image path goes through ImageUtil's URL rewriting and is shown with
            // Universal Image Loader using the shared head-image display options.
            String headImg = ImageUtil.getImageLoaderUrl(discoverMainResponses.head_img, 3, "_86_86");
            ImageLoader.getInstance().displayImage(headImg, mIv_img, ImageUtil.getHeadImgOption());
        } else {
            mIv_img.setVisibility(View.GONE);
        }
    }

    /**
     * Base retry hook after a network error; calling initData again either renders the host's held
     * response or fetches a new one.
     */
    @Override
    protected void setNetWorkBack() {
        super.setNetWorkBack();
        //重新加载数据
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_dicoveredFragment_toEliteCircle:
                //到精英专区
                toEliteCircleAct();
                break;
            case R.id.ll_dicoveredFragment_tosys_mess:
                //到系统消息
                toSystemMessAct();
                break;
        }
    }

    /**
     * 到系统消息
     */
    private void toSystemMessAct() {
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean == null) {
            //没有数据，就去登陆界面
            Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            //登陆了,到系统消息界面
            Intent intent = new Intent(AnbUtils.getContext(), SystemMessageActivity.class);
            startActivity(intent);
            // The badge is hidden locally as soon as the screen opens and comes back only when
            // setDataView runs again with a positive msg_count.
            mTv_messageNum.setVisibility(View.GONE);
        }
    }


    private void toEliteCircleAct() {
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userBean != null) {
            //用户不为空，就进入
            //到精英圈子
            Intent intent = new Intent(AnbUtils.getContext(), EliteCircleActivity.class);
            // Started for a result so onActivityResult can ask the host to refresh; the avatar is
            // hidden right away, like the message badge.
            startActivityForResult(intent, REQUET_CIRCLE_COE);
            mIv_img.setVisibility(View.GONE);
        } else {
            //用户为空，到登陆界面
            Intent intent = new Intent(AnbUtils.getContext(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only the elite-circle code is handled, and only when a result Intent came back; a return
     * without result data skips the host refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUET_CIRCLE_COE:
                //到精英专区返回
                if (data != null) {
                    //有返回数据时刷新接口
                    ((HomeActivity) getActivity()).getElitMess(true);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

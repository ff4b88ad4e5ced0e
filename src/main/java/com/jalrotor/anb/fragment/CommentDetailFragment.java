/*
 * Shows one circle post, identified by the long "ecid" argument, and lets the logged-in user like
 * it, comment on it or move to the host's comment fragment. onCreateView builds the views and
 * calls getItemInfor, whose POST response is stored in mEliteCircleInfor and rendered. Later
 * actions read that object, so like and comment taps do nothing until the first response arrives.
 * isZan is recomputed from likedList on each response, then toggled locally by setLiked, and it
 * picks both the next endpoint and the button label. Counts are adjusted in place after likes and
 * comment results rather than refetched, and the host must be a CommentdetailActivity because
 * several handlers cast it.
 */
package com.jalrotor.anb.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.activity.auth.NumIntroActivity;
import com.jalrotor.anb.activity.other.CommentdetailActivity;
import com.jalrotor.anb.adapter.ClaimedVillageHouseImgs;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.model.CommentRequests;
import com.jalrotor.anb.model.EcCricleLikedVo;
import com.jalrotor.anb.model.EliteCircleInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.DialogUtil;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailFragment extends Fragment implements View.OnClickListener {

    private String TAG = CommentDetailFragment.class.getSimpleName();
    private LinearLayout mLl_toCommentElite;
    private TextView mTv_imgs;
    private TextView mTv_des;
    private ImageView mIv_back;
    private ViewPager mVp_img;
    private ClaimedVillageHouseImgs mViewPageAdapter;
    private List<ImageView> mImageViews;
    private EliteCircleInfor mEliteCircleInfor;
    private long ecId;
    /**
     * These four animation ids are passed to the host's AnimationRotate when switching to the
     * comment elite fragment.
     */
    private int left_in = R.anim.left_in;
    private int left_out = R.anim.left_out;
    private int right_in = R.anim.right_in;
    private int right_out = R.anim.right_out;
    private View mView;
    private TextView mTv_zan;
    /**
     * True when the current user is in the post's like list; it chooses between the save and
     * delete like endpoints and sets the button label.
     */
    private boolean isZan = false;
    private TextView mTv_comment;
    private TextView mTv_commentNum;
    private TextView mTv_zanNum;
    /**
     * Identifies the comment screen's result in onActivityResult.
     */
    private final static int COMMENT_REQUEST_CODE = 2001;
    protected Dialog mProgressDialog;

    /**
     * The arguments must hold the post id as a long under "ecid"; initView reads it, and
     * Bundle.getLong returns 0 when the key is missing.
     */
    public static CommentDetailFragment newInstance(Bundle arguments) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("CESHI", TAG + "onCreateView");
        // The dialog is created before any request because every AnbCallBack here receives it.
        mProgressDialog= DialogUtil.createProgressBarDialog(getActivity());
        mView = inflater.inflate(R.layout.fragment_comment_detail, null);
        initView();
        return mView;
    }

    private void initView() {
        mLl_toCommentElite = (LinearLayout) mView.findViewById(R.id.ll_comment_detail_elite);
        mTv_imgs = (TextView) mView.findViewById(R.id.tv_fragment_comment_img_num);
        mTv_des = (TextView) mView.findViewById(R.id.tv_fragment_comment_des);
        mIv_back = (ImageView) mView.findViewById(R.id.iv_fragment_comment_back);
        mTv_zan = (TextView) mView.findViewById(R.id.tv_fragment_comment_detail_zan);
        mTv_comment = (TextView) mView.findViewById(R.id.tv_fragment_comment_detail_comment);
        mTv_commentNum = (TextView) mView.findViewById(R.id.tv_fragment_comment_detail_commentNum);
        mTv_zanNum = (TextView) mView.findViewById(R.id.tv_fragment_comment_detail_zanNum);

        mVp_img = (ViewPager) mView.findViewById(R.id.vp_fragment_comment_img);
        // ecId has to be read before getItemInfor, since the request is built from it.
        ecId = getArguments().getLong("ecid");
        setViewClickListener();
        // The first load renders everything, including the image pager.
        getItemInfor(true);
    }

    /**
     * When renderAll is true, everything is rendered: description, counts and images. When false, only
     * the counts and like state are refreshed.
     */
    public void getItemInfor(final boolean renderAll) {
        // The request carries only ecId, with the user id set to null. The network-error and
        // failure handlers are empty, so on failure the views keep whatever they showed before.
        CommentRequests commentRequests = new CommentRequests();
        commentRequests.ecId = ecId;
        commentRequests.setUserId(null);
        OkHttpHelper.getInstance().post("http://api.service.example/browse/cricle/getCricleDetail", commentRequests, new AnbCallBack<EliteCircleInfor>(getActivity(),mProgressDialog) {


            @Override
            protected void onNetError() {

            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(EliteCircleInfor eliteCircleInfor) {
                mEliteCircleInfor = eliteCircleInfor;
                // isZan is reset before setCommentAndZan recomputes it; otherwise a true left from
                // an earlier response would remain after the user leaves the like list.
                isZan = false;
                if (renderAll) {
                    setDataView();
                } else {
                    setCommentAndZan();
                }
            }
        });
    }

    private void setDataView() {
        mTv_des.setText(mEliteCircleInfor.description);
        setCommentAndZan();
        initViewPager();

    }

    private void setCommentAndZan() {
        // Both counts are rebuilt from the list sizes, and a null list counts as 0. For example, 3
        // comments and 5 likes show "3" and "5".
        mEliteCircleInfor.commentNumb = 0;
        mEliteCircleInfor.praiseNumb = 0;
        if (mEliteCircleInfor.commentList != null) {
            mEliteCircleInfor.commentNumb = mEliteCircleInfor.commentList.size();
        }
        if (mEliteCircleInfor.likedList != null) {
            mEliteCircleInfor.praiseNumb = mEliteCircleInfor.likedList.size();
        }
        mTv_commentNum.setText(Integer.toString(mEliteCircleInfor.commentNumb));
        mTv_zanNum.setText(Integer.toString(mEliteCircleInfor.praiseNumb));
        if (mEliteCircleInfor.likedList != null) {
            // Only a non-null local user can match; likes with a null userId are skipped and the
            // loop stops at the first match.
            UserBean userBean = UserGreenDaoHelp.listSelfUser();
            // 当前用户在点赞列表中则显示为已赞
            if (userBean != null) {
                for (EcCricleLikedVo ecCricleLikedVo : mEliteCircleInfor.likedList) {
                    if (ecCricleLikedVo.userId != null) {
                        if (userBean.getUserId().equals(ecCricleLikedVo.userId)) {
                            isZan = true;
                            break;
                        }
                    }
                }
            }
            // The label is refreshed on both branches, so a null like list shows the not-liked
            // text because isZan was reset.
            setZanText();
        } else {
            setZanText();
        }
    }

    private void setZanText() {
        if (!isZan) {
            mTv_zan.setText("赞");
        } else {
            mTv_zan.setText("取消");
        }
    }

    /**
     * The image list is cleared and refilled rather than replaced, and an existing adapter is
     * notified instead of rebuilt. This runs only from setDataView, on the full render.
     */
    private void initViewPager() {
        if (mImageViews == null) {
            mImageViews = new ArrayList<>();
        }
        mImageViews.clear();
        // With no detail or a null image list, the pager and the counter are left untouched.
        if (mEliteCircleInfor != null)
            if (mEliteCircleInfor.imageList != null) {
                for (int i = 0; i < mEliteCircleInfor.imageList.size(); i++) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String url = ImageUtil.getImageLoaderUrl(mEliteCircleInfor.imageList.get(i).imgId, 1);
                    ImageLoader.getInstance().displayImage(url, imageView, ImageUtil.getImageLoaderOption());
                    mImageViews.add(imageView);
                }
                if (mViewPageAdapter == null) {
                    mViewPageAdapter = new ClaimedVillageHouseImgs(mImageViews);
                    mVp_img.setAdapter(mViewPageAdapter);
                } else {
                    mViewPageAdapter.notifyDataSetChanged();
                }
                // The counter starts at the first page, for example "1/4" for four images;
                // selecting index 2 then shows "3/4".
                mTv_imgs.setText("1/" + mEliteCircleInfor.imageList.size());
                mVp_img.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The total is read at selection time, so it uses the most recently loaded
                        // image list.
                        mTv_imgs.setText((position + 1) + "/" + mEliteCircleInfor.imageList.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

    }


    private void setViewClickListener() {
        mLl_toCommentElite.setOnClickListener(this);
        mTv_zan.setOnClickListener(this);
        mTv_comment.setOnClickListener(this);
        mIv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back and elite-comment cases cast the host to CommentdetailActivity.
        switch (v.getId()){
            case R.id.iv_fragment_comment_back:
                ((CommentdetailActivity)getActivity()).backAct();
                break;
            case R.id.ll_comment_detail_elite:
                toCommentEliteFragment();
                break;
            case R.id.tv_fragment_comment_detail_zan:
                // Liking needs a local user; without one a toast is shown and no request is sent.
                UserBean userBean = UserGreenDaoHelp.listSelfUser();
                if (userBean == null) {
                    ToastUtil.toast("请先登录");
                    return;
                }
                CommentRequests commentRequests = new CommentRequests();
                commentRequests.ecId = ecId;
                // The current like state picks the endpoint: a liked post sends the delete
                // request, otherwise the save request, each carrying only ecId.
                if (isZan) {
                    setLiked("http://api.service.example/cricle/Liked/deleteLiked2", commentRequests);
                } else {
                    setLiked("http://api.service.example/cricle/Liked/saveLiked", commentRequests);
                }
                break;
            case R.id.tv_fragment_comment_detail_comment:
                // Commenting has the same login check as liking.
                UserBean userBean1 = UserGreenDaoHelp.listSelfUser();
                if (userBean1 == null) {
                    ToastUtil.toast("请先登录");
                    return;
                }
                toCommentAct();
                break;
        }
    }

    private void toCommentAct() {
        // Uses mEliteCircleInfor, so a tap does nothing until the detail has loaded.
        if (mEliteCircleInfor == null) {
            return;
        }
        // The screen opens with model 4, the post's ecId and its userId. Because the fragment
        // starts it for a result, the reply comes back to this fragment's onActivityResult under
        // COMMENT_REQUEST_CODE.
        Intent intent = new Intent(AnbUtils.getContext(), NumIntroActivity.class);
        intent.putExtra("model", 4);
        intent.putExtra("ecid", mEliteCircleInfor.ecId);
        intent.putExtra("userId", mEliteCircleInfor.userId);
        startActivityForResult(intent, COMMENT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the "model" extra in the returned data decides whether
        // the count changes.
        switch (requestCode) {
            case COMMENT_REQUEST_CODE:
                if (data != null) {
                    int model = data.getIntExtra("model", 0);
                    // A result with model 10 adds one to the shown comment count locally, without
                    // refetching; for example, 3 becomes 4. Before the detail has loaded, its fetch shows the count.
                    if (model == 10 && mEliteCircleInfor != null) {
                        mTv_commentNum.setText(Integer.toString(mEliteCircleInfor.commentNumb = mEliteCircleInfor.commentNumb + 1));
                    }
                }
                break;
        }

        // super is called for every request code, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The host activity performs the switch to its comment elite fragment, using the four
     * animation ids.
     */
    private void toCommentEliteFragment() {
        ((CommentdetailActivity) getActivity()).AnimationRotate(this, ((CommentdetailActivity) getActivity()).getmCommentEliteFragment(), left_in, left_out, right_in, right_out);
    }

    /**
     * On success the like count changes locally before isZan flips. For example, an unliked post
     * with 5 likes goes to 6 with the cancel label, and a second tap brings it back to 5. Failures
     * change nothing.
     */
    private void setLiked(String url, Requests onlyEcIdRequest) {
        // Uses mEliteCircleInfor, so a tap does nothing until the detail has loaded.
        if (mEliteCircleInfor == null) {
            return;
        }
        OkHttpHelper.getInstance().post(url, onlyEcIdRequest, new AnbCallBack(getActivity(),mProgressDialog) {


            @Override
            protected void onNetError() {

            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(Object o) {
                // isZan is read when the response arrives, not when the tap happened, so it still
                // holds the state the endpoint was chosen from, as long as no other response
                // flipped it in between.
                if (isZan) {
                    ToastUtil.toast("取消成功");
                    mEliteCircleInfor.praiseNumb = mEliteCircleInfor.praiseNumb - 1;
                    mTv_zanNum.setText(Integer.toString(mEliteCircleInfor.praiseNumb));
                } else {
                    ToastUtil.toast("保存成功");
                    mEliteCircleInfor.praiseNumb = mEliteCircleInfor.praiseNumb + 1;
                    mTv_zanNum.setText(Integer.toString(mEliteCircleInfor.praiseNumb));
                }
                isZan = !isZan;
                setZanText();
            }
        });
    }

    /**
     * Replaces the shown comment count with the given number. mEliteCircleInfor must already be
     * loaded, since its fields are read here without a null check.
     */
    public void setCommentNum(int Number) {
        if (mEliteCircleInfor.commentNumb == null) {
            mEliteCircleInfor.commentNumb = 0;
        }
        mEliteCircleInfor.commentNumb = Number;
        mTv_commentNum.setText(Integer.toString(mEliteCircleInfor.commentNumb));
    }
}

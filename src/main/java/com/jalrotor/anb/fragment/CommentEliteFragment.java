/*
 * Shows one circle post, fetched by the id in the fragment arguments, and lets the signed-in user
 * like it, unlike it, comment on it, reply to comments and delete their own comments. onCreateView
 * reads the id and calls getEliteItem(true); its response becomes mEliteCircleInfor and drives
 * setDataView and then commentView. Each action posts a request, and on success changes
 * mEliteCircleInfor's lists in place. It then re-runs commentView or selectCommentView so the like
 * and comment block matches the data. The comment adapter is built once and afterwards only told
 * to refresh, so the comment list is always changed with clear, addAll or remove and never
 * replaced. The host activity must be CommentdetailActivity, because the back button and the
 * dialog dismiss handler cast to it.
 */
package com.jalrotor.anb.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.nineimg.ItemImageClickListener;
import com.jalrotor.anb.View.nineimg.NineGridlayout;
import com.jalrotor.anb.activity.other.CommentdetailActivity;
import com.jalrotor.anb.activity.other.PhotoViewActivity;
import com.jalrotor.anb.adapter.CommentListAdapter;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.model.CommentRequests;
import com.jalrotor.anb.model.EcCricleLikedVo;
import com.jalrotor.anb.model.EliteCircleInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.DialogUtil;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.ToastUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommentEliteFragment extends Fragment {
    private String TAG = CommentEliteFragment.class.getSimpleName();
    private View mView;
    private ImageView iv_item_elite_circle_broker_img;
    private ImageView iv_item_elite_circle_comment;//评论
    private ImageView iv_item_elite_circle_house_img;
    private LinearLayout ll_item_elite_circle_house_infor;
    private TextView tv_item_elite_circle_broker_name;//经纪人姓名
    private TextView iv_item_elite_circle_broker_desc;//经纪人描述 现在是经纪人说的话
    private TextView iv_item_elite_circle_broker_desc1;
    private TextView tv_item_elite_circle_house_name;//房屋小区名称
    private TextView tv_item_elite_circle_house_type;//户型
    private TextView tv_undo_bt;
    private TextView tv_item_elite_circle_house_totalprice;//总价
    private TextView tv_item_elite_circle_house_price;//单价
    private TextView tv_item_elite_circle_time;//发布时间
    private TextView tv_item_elite_circle_zanpo;//点赞人名单
    private ListViewForScrollView ll_elite_circle_comment;
    private NineGridlayout gd_item_elite_circle_imgs;
    private PopupWindow mShowCommentPopup;
    private LinearLayout ll_item_elite_circle_zan_comment;
    private View view_item_elite_line;

    /**
     * These four animations are passed to the host's AnimationRotate when going back, in the order
     * right_in, right_out, left_in, left_out.
     */
    private int left_in = R.anim.left_in;        //下一个fragment滑入
    private int left_out = R.anim.left_out;    //前一个fragment淡出
    private int right_in = R.anim.right_in;      //返回时，前一个fragment滑入
    private int right_out = R.anim.right_out;    //返回时，下一个fragment淡出

    /**
     * Ids of the users who liked the post, rebuilt from likedList by setZanViewData; the popup
     * checks it to decide between liking and cancelling a like.
     */
    private List<Integer> zanUserId;
    private CommentListAdapter commentListAdapter;
    /**
     * Stays null until the first detail response arrives; every rendering and action method
     * dereferences it, so they only work after getEliteItem(true) has succeeded.
     */
    private EliteCircleInfor mEliteCircleInfor;
    /**
     * Handed to every AnbCallBack so each request can use the same progress dialog.
     */
    protected Dialog mProgressDialog;
    private Dialog delCommentDialog;

    /**
     * The arguments must hold the post id as a long under "ecid"; Bundle.getLong returns 0 when
     * the key is absent.
     */
    public static CommentEliteFragment newInstance(Bundle args) {
        CommentEliteFragment f = new CommentEliteFragment();
        f.setArguments(args);
        return f;
    }
    private long ecId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("CESHI",TAG+"onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("CESHI",TAG+"onCreateView");
        mView = inflater.inflate(R.layout.fragment_comment_elite, null);
        mProgressDialog = DialogUtil.createProgressBarDialog(getActivity());
        // The id must be read before initView, because initView starts the fetch that sends it.
        ecId = getArguments().getLong("ecid");
        initView();
        return mView;
    }


    /**
     * 初始化视图
     */
    private void initView() {
        iv_item_elite_circle_broker_img = (ImageView) mView.findViewById(R.id.iv_item_elite_circle_broker_img);
        iv_item_elite_circle_comment = (ImageView) mView.findViewById(R.id.iv_item_elite_circle_comment);
        iv_item_elite_circle_house_img = (ImageView) mView.findViewById(R.id.iv_item_elite_circle_house_img);
        ll_item_elite_circle_house_infor = (LinearLayout) mView.findViewById(R.id.ll_item_elite_circle_house_infor);
        tv_item_elite_circle_broker_name = (TextView) mView.findViewById(R.id.tv_item_elite_circle_broker_name);
        iv_item_elite_circle_broker_desc = (TextView) mView.findViewById(R.id.iv_item_elite_circle_broker_desc);
        tv_item_elite_circle_house_name = (TextView) mView.findViewById(R.id.Tv_item_elite_circle_house_name);
        tv_item_elite_circle_house_type = (TextView) mView.findViewById(R.id.tv_item_elite_circle_house_type);
        tv_undo_bt = (TextView) mView.findViewById(R.id.tv_undo_bt);
        iv_item_elite_circle_broker_desc1 = (TextView) mView.findViewById(R.id.iv_item_elite_circle_broker_desc1);
        tv_item_elite_circle_house_totalprice = (TextView) mView.findViewById(R.id.tv_item_elite_circle_house_totalprice);
        tv_item_elite_circle_house_price = (TextView) mView.findViewById(R.id.tv_item_elite_circle_house_price);
        tv_item_elite_circle_time = (TextView) mView.findViewById(R.id.tv_item_elite_circle_time);
        gd_item_elite_circle_imgs = (NineGridlayout) mView.findViewById(R.id.gd_item_elite_circle_imgs);
        ll_elite_circle_comment = (ListViewForScrollView) mView.findViewById(R.id.ll_elite_circle_comment);
        tv_item_elite_circle_zanpo = (TextView) mView.findViewById(R.id.tv_item_elite_circle_zanpo);
        ll_item_elite_circle_zan_comment = (LinearLayout) mView.findViewById(R.id.ll_item_elite_circle_zan_comment);

        view_item_elite_line = mView.findViewById(R.id.view_item_elite_line);
        TextView mIv_back = (TextView) mView.findViewById(R.id.iv_fragment_comment_elite_back);
        // Asks the host activity to switch from this fragment back to its detail fragment, playing
        // the reverse animations.
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CommentdetailActivity)getActivity()).AnimationRotate(((CommentdetailActivity)getActivity()).getmCommentEliteFragment(),
                        ((CommentdetailActivity)getActivity()).getmCommentDetailFragment(), right_in,right_out,left_in,left_out);
            }
        });

        // Initial load; the views stay as the layout defines them until the response arrives and
        // setDataView fills them.
        getEliteItem(true);


    }

    /**
     * 加载数据
     */
    private void setDataView() {
        // shareType 2 shows a house card and hides the image grid, 1 shows the image grid and
        // hides the house card, and any other value fills neither; the time and comment parts
        // below are set in every case.
        if (mEliteCircleInfor.shareType == 2) {
            ll_item_elite_circle_house_infor.setVisibility(View.VISIBLE);
            gd_item_elite_circle_imgs.setVisibility(View.GONE);
            // The avatar is loaded only when headImg is non-empty; otherwise the image view keeps
            // whatever it already shows.
            if (!TextUtils.isEmpty(mEliteCircleInfor.headImg)) {
                String brokerImgUrl = ImageUtil.getImageLoaderUrl(mEliteCircleInfor.headImg, 3, "_86_86");
                ImageLoader.getInstance().displayImage(brokerImgUrl, iv_item_elite_circle_broker_img,
                        ImageUtil.getHeadImgOption());
            }
            tv_item_elite_circle_broker_name.setText(mEliteCircleInfor.brokerName);
            iv_item_elite_circle_broker_desc.setText(mEliteCircleInfor.description);
            // The house card uses the first image only, so this branch needs imageList to be
            // non-null with at least one entry.
            String url = ImageUtil.getImageLoaderUrl(mEliteCircleInfor.imageList.get(0).imgId,4);

            PicassoUtil.setViewImage(url,iv_item_elite_circle_house_img);
            tv_item_elite_circle_house_name.setText(mEliteCircleInfor.villageNm);
            // A missing area is written back into the model as 0.00 so the formatter below always
            // gets a number.
            if (mEliteCircleInfor.buildingArea == null) {
                mEliteCircleInfor.buildingArea = 0.00;
            }
            String roomsStr = String.valueOf(mEliteCircleInfor.rooms);
            String livingsStr = String.valueOf(mEliteCircleInfor.livings);
            String toiletsStr = String.valueOf(mEliteCircleInfor.toilets);
            String buildingAreaStr = Tools.formatDoublr("#.00", mEliteCircleInfor.buildingArea);
            // With rooms 3, livings 2, toilets 1 and a formatted area of 89.50 the text reads
            // "3室2厅1卫· 89.50m²· ".
            tv_item_elite_circle_house_type.setText(roomsStr + "室" + livingsStr + "厅" + toiletsStr + "卫·" + " " +buildingAreaStr + "m²· ");
            // Total and unit price are set only when present; a null leaves the view's earlier
            // text.
            if (mEliteCircleInfor.totalAmt != null) {
                tv_item_elite_circle_house_totalprice.setText(Tools.formatDoublr("#", mEliteCircleInfor.totalAmt, true));
            }
            if (mEliteCircleInfor.price != null) {
                tv_item_elite_circle_house_price.setText(Tools.formatDoublr("#.00", mEliteCircleInfor.price) + "元" + "/平");
            }
        } else if (mEliteCircleInfor.shareType == 1) {
            ll_item_elite_circle_house_infor.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mEliteCircleInfor.headImg)) {
                String brokerImgUrl = ImageUtil.getImageLoaderUrl(mEliteCircleInfor.headImg, 3, "_86_86");
                ImageLoader.getInstance().displayImage(brokerImgUrl, iv_item_elite_circle_broker_img,
                        ImageUtil.getHeadImgOption());
            }
            tv_item_elite_circle_broker_name.setText(mEliteCircleInfor.brokerName);
            iv_item_elite_circle_broker_desc.setText(mEliteCircleInfor.description);
            // Without an image list the grid's visibility is left as it was.
            if (mEliteCircleInfor.imageList != null) {
                gd_item_elite_circle_imgs.setVisibility(View.VISIBLE);

                List<String> form = form(mEliteCircleInfor.imageList);
                // The URL list is kept as the grid's tag so the click listener reads back the list
                // that was last bound.
                gd_item_elite_circle_imgs.setTag(form);
                gd_item_elite_circle_imgs.setImagesData(form);
                gd_item_elite_circle_imgs.setItemImageClickListener(new ItemImageClickListener() {
                    @Override
                    public void onItemImageClick(Context context, ImageView imageView) {
                        Intent intent = new Intent(AnbUtils.getContext(), PhotoViewActivity.class);
                        // The cast expects the grid to have tagged each image view with its int
                        // position.
                        int index = (int) imageView.getTag();
                        intent.putExtra("index", index);
                        List<String> form = (List<String>) gd_item_elite_circle_imgs.getTag();
                        // The list is copied into a String array because the viewer receives the
                        // URLs as an array extra next to the "index" extra.
                        String[] urls = new String[form.size()];
                        for (int i = 0; i < form.size(); i++) {
                            urls[i] = form.get(i);
                        }
                        intent.putExtra("urls", urls);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.zoom_scale_in, R.anim.zoom_scale_out);
                    }
                });
            }
        }
        // The publish time is shown for every shareType.
        tv_item_elite_circle_time.setText(mEliteCircleInfor.deployTiStr);

        // Rendering the likes and comments is left to commentView, which setLiked and getEliteItem
        // also call to refresh.
        commentView();
    }

    /**
     * 评论视图
     */
    private void commentView() {
        //点赞
        setZanViewData();
        //评论
        if (mEliteCircleInfor.commentList == null) {
            // commentList is forced to be non-null here because selectCommentView calls size() on
            // it and the adapter is built from it.
            mEliteCircleInfor.commentList = new ArrayList<>();
        }
        selectCommentView();

        // The adapter and both listeners are created only on the first call; later calls just
        // notify the adapter of in-place list changes.
        if (commentListAdapter == null) {
            commentListAdapter = new CommentListAdapter(mEliteCircleInfor.commentList);
            ll_elite_circle_comment.setAdapter(commentListAdapter);
            ll_elite_circle_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Login is checked on every tap, not once at setup, so signing in or out later
                    // is respected.
                    UserBean userBean = UserGreenDaoHelp.listSelfUser();
                    if (userBean == null) {
                        ToastUtil.toast("请先登录");
                    } else {
                        clickItemComment(i);
                    }
                }
            });
            iv_item_elite_circle_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserBean userBean = UserGreenDaoHelp.listSelfUser();
                    if (userBean == null) {
                        ToastUtil.toast("请先登录");
                    } else {
                        // Passes the zanUserId field itself; setZanViewData refills that same
                        // list, so the popup sees the current likers.
                        showCommentZanDialog(zanUserId);
                    }
                }
            });
        } else {
            commentListAdapter.notifyDataSetChanged();
        }
        iv_item_elite_circle_comment.setVisibility(View.VISIBLE);

    }

    /**
     * 点赞视图
     */
    private void setZanViewData() {
        // The list is created once and cleared on each call instead of being replaced, so
        // references already handed out stay current.
        if (zanUserId == null)
            zanUserId = new ArrayList<>();
        zanUserId.clear();
        StringBuffer zanName = new StringBuffer();
        if (mEliteCircleInfor != null && mEliteCircleInfor.likedList != null) {
            for (int i = 0; i < mEliteCircleInfor.likedList.size(); i++) {
                zanUserId.add(mEliteCircleInfor.likedList.get(i).userId);
                zanName.append(mEliteCircleInfor.likedList.get(i).userName);
                if (i < mEliteCircleInfor.likedList.size() - 1)
                    zanName.append(",");
                // The text is set after each append, so the final pass leaves the full string;
                // likers "A" and "B" give "A,B". With no likers the text is not touched, but
                // selectCommentView then hides this view.
                tv_item_elite_circle_zanpo.setText(zanName.toString());
            }
        }
    }

    /**
     * 根据点赞和评论数据设置各部分的显示状态
     */
    private void selectCommentView() {
        // The whole like and comment block is hidden when there are no likes (null or empty) and
        // no comments. The first test calls commentList.size() even when likedList is null, so
        // commentList must already be non-null.
        if (mEliteCircleInfor.likedList == null && mEliteCircleInfor.commentList.size() == 0) {
            ll_item_elite_circle_zan_comment.setVisibility(View.GONE);
        } else if (((mEliteCircleInfor.likedList != null && mEliteCircleInfor.likedList.size() == 0) &&
                (mEliteCircleInfor.commentList != null && mEliteCircleInfor.commentList.size() == 0))) {
            ll_item_elite_circle_zan_comment.setVisibility(View.GONE);
        } else {
            ll_item_elite_circle_zan_comment.setVisibility(View.VISIBLE);
        }
        // The liker names show only when at least one like exists.
        if (mEliteCircleInfor.likedList != null && mEliteCircleInfor.likedList.size() > 0) {
            tv_item_elite_circle_zanpo.setVisibility(View.VISIBLE);
        } else {
            tv_item_elite_circle_zanpo.setVisibility(View.GONE);
        }

        // The divider between likers and comments shows only when both parts have entries.
        if ((mEliteCircleInfor.likedList != null && mEliteCircleInfor.likedList.size() > 0) &&
                (mEliteCircleInfor.commentList != null && mEliteCircleInfor.commentList.size() > 0)) {
            view_item_elite_line.setVisibility(View.VISIBLE);//细线显示
        } else {
            view_item_elite_line.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞,评论弹出窗
     */
    private void showCommentZanDialog(final List<Integer> zanUserId) {
        // Callers check login first, so userBean is expected to be non-null here.
        final UserBean userBean = UserGreenDaoHelp.listSelfUser();
        View view = View.inflate(getActivity(), R.layout.layout_popup_comment_zan, null);
        RelativeLayout rl_zan = (RelativeLayout) view.findViewById(R.id.rl_popup_comment_zan);
        RelativeLayout rl_comment = (RelativeLayout) view.findViewById(R.id.rl_popup_comment);
        TextView popupZan = (TextView) view.findViewById(R.id.tv_popup_zan);
        // The label reads cancel when the current user is already a liker and like otherwise.
        if (zanUserId.contains(userBean.getUserId())) {
            popupZan.setText("取消");
        } else {
            popupZan.setText("赞");
        }
        rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentRequests requests = new CommentRequests();
                requests.ecId = mEliteCircleInfor.ecId;
                // The choice is made again at tap time; type 1 tells setLiked to remove the user's
                // like and type 2 to add one.
                if (zanUserId.contains(userBean.getUserId())) {
                    setLiked("https://api.service.example/cricle/Liked/deleteLiked2", requests, 1);
                } else {
                    setLiked("https://api.service.example/cricle/Liked/saveLiked", requests, 2);
                }
                // The popup closes right away; the request result is handled later in setLiked's
                // callback.
                mShowCommentPopup.dismiss();
            }
        });
        rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 opens the editor for a comment on the post itself, with position unused.
                showCommentDialog(1, 0);
                mShowCommentPopup.dismiss();
            }
        });
        mShowCommentPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Making the popup focusable, giving it a background and letting it take outside touches
        // lets a tap outside close it.
        mShowCommentPopup.setFocusable(true);
        mShowCommentPopup.setBackgroundDrawable(new BitmapDrawable());
        mShowCommentPopup.setOutsideTouchable(true);
        // The content is measured before showing so its size can be used as offsets.
        // showAsDropDown places the popup below the anchor's left edge, so a 200×60 popup is
        // shifted by -200 and -60 and ends at the icon's left edge with its bottom level with the
        // icon's bottom.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int mShowMorePopupWindowWidth = view.getMeasuredWidth();
        int mShowMorePopupWindowHeight = view.getMeasuredHeight();
        mShowCommentPopup.showAsDropDown(iv_item_elite_circle_comment, -mShowMorePopupWindowWidth,
                -mShowMorePopupWindowHeight);
    }

    /**
     * These lifecycle overrides only log under the "CESHI" tag around the default behaviour.
     */
    @Override
    public void onResume() {
        LogUtils.d("CESHI",TAG+"onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("CESHI",TAG+"onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("CESHI",TAG+"onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("CESHI",TAG+"onStop");
    }

    /**
     * Keeps the image ids in list order and yields the string list that the grid and the photo
     * viewer both use; the caller has already checked the list for null.
     */
    private List<String> form(List<EliteCircleInfor.ImagUrl> imageList) {
        List<String> houseImgList = new ArrayList<>();
        for (EliteCircleInfor.ImagUrl imagUrl : imageList) {
            houseImgList.add(imagUrl.imgId);
        }
        return houseImgList;
    }

    /**
     * 点赞
     */
    private void setLiked(String url, Requests requests, final int type) {
        // On network error or failure nothing here runs, so the model and views stay as they were;
        // only a success changes the local like list.
        OkHttpHelper.getInstance().post(url, requests, new AnbCallBack(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {

            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(Object o) {
                UserBean userBean = UserGreenDaoHelp.listSelfUser();
                // A null like list is replaced by an empty one so the add or remove below has a
                // list to work on.
                if (mEliteCircleInfor.likedList == null) {
                    mEliteCircleInfor.likedList = new ArrayList<EcCricleLikedVo>();
                }
                if (type == 1) {
                    // Only the first entry with the user's id is removed, and the loop stops right
                    // after so it never goes on indexing the shrunken list.
                    for (int i = 0; i < mEliteCircleInfor.likedList.size(); i++) {
                        if (userBean.getUserId().equals(mEliteCircleInfor.likedList.get(i).userId)) {
                            mEliteCircleInfor.likedList.remove(i);
                            break;
                        }
                    }
                    ToastUtil.toast("取消点赞成功");
                } else if (type == 2) {
                    // After a successful like, an entry with the user's id and name is appended
                    // locally instead of fetching the post again.
                    EcCricleLikedVo ecCricleLikedVo = new EcCricleLikedVo();
                    ecCricleLikedVo.userId = userBean.getUserId();
                    ecCricleLikedVo.userName = userBean.getUserName();
                    mEliteCircleInfor.likedList.add(ecCricleLikedVo);
                    ToastUtil.toast("点赞成功");
                }
                //刷新点赞和评论视图
                commentView();
            }
        });
    }

    /**
     * 评论点击事件
     */
    public void clickItemComment(int position) {
        // Tapping your own comment offers deletion; tapping anyone else's opens a reply (type 2)
        // aimed at that comment's author.
        int userId = mEliteCircleInfor.commentList.get(position).userId;
        UserBean userBean = UserGreenDaoHelp.listSelfUser();
        if (userId == userBean.getUserId()) {
            showDelCommentDialog(position);
        } else {
            showCommentDialog(2, position);
        }
    }

    /**
     * 显示删除评论dialog
     */
    private void showDelCommentDialog(final int position) {
        View commentDialog = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_del_comment, null);
        TextView del = (TextView) commentDialog.findViewById(R.id.tv_dialog_del_comment_del);
        TextView canel = (TextView) commentDialog.findViewById(R.id.tv_dialog_del_comment_canel);
        // The dialog is kept in a field so its button listeners can dismiss it.
        delCommentDialog = new Dialog(getActivity(), R.style.custom_dialog);
        // The window is placed at the bottom, full width, and its content gets the screen width as
        // a minimum.
        WindowManager.LayoutParams localLayoutParams = delCommentDialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM; // 紧贴底部
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        commentDialog.setMinimumWidth(screenWidth);
        delCommentDialog.onWindowAttributesChanged(localLayoutParams);
        delCommentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        delCommentDialog.setCancelable(true);
        delCommentDialog.setCanceledOnTouchOutside(true);
        delCommentDialog.setContentView(commentDialog);
        canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delCommentDialog.dismiss();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request starts before the dialog closes; its outcome arrives later in
                // delComment's callback.
                delComment(position);
                delCommentDialog.dismiss();
            }
        });
        delCommentDialog.show();
    }

    /**
     * 删除评论
     */
    private void delComment(final int position) {
        CommentRequests requests = new CommentRequests();
        // The comment id is read when the request is built, but on success the entry is removed by
        // the position captured then.
        requests.commentId = mEliteCircleInfor.commentList.get(position).commentId;
        OkHttpHelper.getInstance().post("https://api.service.example/cricle/comment/deleteComment", requests, new AnbCallBack(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {

            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("删除评论成功");
                // Only the comment part changes, so only the adapter and the visibility states are
                // refreshed, not the likers.
                mEliteCircleInfor.commentList.remove(position);
                if (commentListAdapter != null) {
                    commentListAdapter.notifyDataSetChanged();
                }
                selectCommentView();
            }
        });
    }

    /**
     * 保存评论
     */
    public void saveComment(final Dialog dialog, Requests requests) {
        // The dialog is dismissed only on success, so a failed send leaves the typed text in
        // place.
        OkHttpHelper.getInstance().post("https://api.service.example/cricle/comment/saveComment", requests, new AnbCallBack(getActivity(), mProgressDialog) {
            @Override
            protected void onNetError() {

            }

            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(Object o) {
                ToastUtil.toast("评论成功");
                dialog.dismiss();
                // After saving, the post is fetched again in refresh mode so the list shows the
                // comments as the server returns them.
                getEliteItem(false);
            }
        });
    }

    /**
     * 获取精英圈信息
     */
    public void getEliteItem(final boolean isInitialLoad) {
        // Fetches the post detail by ecId. isInitialLoad true replaces the whole model and renders
        // everything; false copies only the fetched comments into the existing model.
        CommentRequests commentRequests = new CommentRequests();
        commentRequests.ecId = ecId;
        // The request is sent with no user id.
        commentRequests.setUserId(null);
        OkHttpHelper.getInstance().post("https://api.service.example/browse/cricle/getCricleDetail", commentRequests,
                new AnbCallBack<EliteCircleInfor>(getActivity(), mProgressDialog) {
                    @Override
                    protected void onNetError() {

                    }

                    @Override
                    public void onFailOrError(Exception e) {

                    }

                    @Override
                    protected void httpOnReponse(EliteCircleInfor eliteCircleInfor) {
                        if (isInitialLoad) {
                            mEliteCircleInfor = eliteCircleInfor;
                            setDataView();
                        } else {
                            // Refresh mode keeps the local likes and other fields and refills the
                            // existing comment list in place, so the adapter built from it can
                            // show the change; it needs the model to be loaded already.
                            mEliteCircleInfor.commentList.clear();
                            if (eliteCircleInfor.commentList!=null){
                                mEliteCircleInfor.commentList.addAll(eliteCircleInfor.commentList);
                            }
                            if(commentListAdapter!=null){
                                commentListAdapter.notifyDataSetChanged();
                            }
                            // commentView also rebuilds the likers from the local like list and
                            // sets the block's visibility to match.
                            commentView();
                        }

                    }
                });
    }


    /**
     * 显示评论dialog
     */
    private void showCommentDialog(final int commentType, final int position) {
        // Type 1 comments on the post, aimed at the post's author; type 2 replies to the comment
        // at position, aimed at that comment's author.
        final View commentDialog = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_comment, null);
        final Dialog commentDialogView = new Dialog(getActivity(), R.style.custom_dialog);
        WindowManager.LayoutParams localLayoutParams = commentDialogView.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM; // 紧贴底部
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        commentDialog.setMinimumWidth(screenWidth);
        // The window is placed at the bottom of the screen and resizes for the soft keyboard,
        // which starts hidden.
        commentDialogView.onWindowAttributesChanged(localLayoutParams);
        commentDialogView.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        commentDialogView.setCancelable(true);
        commentDialogView.setCanceledOnTouchOutside(true);
        commentDialogView.setContentView(commentDialog);
        final EditText et_comment = (EditText) commentDialog.findViewById(R.id.et_dialog_comment_content);
        if (commentType == 1) {
            et_comment.setHint("评论");
        } else {
            // For a reply the hint shows the name of the person being answered.
            et_comment.setHint("回复:" + mEliteCircleInfor.commentList.get(position).userName);
        }
        TextView tv_send = (TextView) commentDialog.findViewById(R.id.tv_elite_circle_send_comment);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取输入框内容并提交评论
                String comment = et_comment.getText().toString().trim();
                CommentRequests commentRequests = new CommentRequests();
                commentRequests.ecId = mEliteCircleInfor.ecId;
                if (commentType == 1) {
                    commentRequests.commentedUserId = mEliteCircleInfor.userId;
                } else {
                    commentRequests.commentedUserId = mEliteCircleInfor.commentList.get(position).userId;
                }
                commentRequests.commentType = commentType;
                commentRequests.commentTxt = comment;
                // The dialog is handed over so saveComment can close it only when the save
                // succeeds.
                saveComment(commentDialogView, commentRequests);
            }
        });
        // Whenever the editor closes, whether sent or cancelled, the host activity is asked to
        // close the input method.
        commentDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((CommentdetailActivity)getActivity()).closeInPut();
            }
        });
        commentDialogView.show();
        //延时弹出键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(et_comment);
                    }
                });
            }
        }, 100);
    }

    /**
     * 让EditText显示光标并且自动弹出键盘
     */

    public void showKeyboard(EditText editText) {
        // A null EditText is ignored. Focus is enabled and requested before showSoftInput, since
        // the input method attaches to the focused view.
        if (editText != null) {
            //设置可获得焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            //请求获得焦点
            editText.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }
}

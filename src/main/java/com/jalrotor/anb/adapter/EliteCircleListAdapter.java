/*
 * Binds a list of EliteCircleInfor posts to rows inflated from item_elite_circle, reusing each
 * row's looked-up views through ECLViewHolder. getView fills the author header, a description with
 * a "全文"/"收起" toggle, and either a single house card or an image grid, and wires taps to the photo
 * viewer and user details screens. It then hands off to commentView for the likes line and the
 * nested comment list. The comment icon opens a popup from showCommentZanDialog; its like and
 * comment actions, and taps on single comments, go to the CommentZanClickListener with the post
 * position and that row's comment adapter. Binding also writes defaults back into the model
 * objects.
 */
package com.jalrotor.anb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.ListViewForScrollView;
import com.jalrotor.anb.View.nineimg.ItemImageClickListener;
import com.jalrotor.anb.View.nineimg.NineGridlayout;
import com.jalrotor.anb.activity.im.UserDetailsActivity;
import com.jalrotor.anb.activity.other.PhotoViewActivity;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.db.UserGreenDaoHelp;
import com.jalrotor.anb.model.EcCricleCommentVo;
import com.jalrotor.anb.model.EliteCircleInfor;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EliteCircleListAdapter extends BaseAdapter {

    private final DisplayImageOptions options;

    /**
     * Receives the like, comment and login-needed events. It is null until
     * setCommentZanClickListener is called, and every call site checks for null, so without a
     * listener those taps do nothing beyond closing the popup.
     */
    private CommentZanClickListener mCommentZanClickListener;

    /**
     * Keeps the caller's list by reference rather than copying it, so the caller edits that list
     * and then calls notifyDataSetChanged to change rows. The Activity is needed to start screens
     * with transition animations and to inflate the popup.
     */
    public EliteCircleListAdapter(Activity context, List<EliteCircleInfor> eliteCircleInfors) {
        this.mEliteCircleInfors = eliteCircleInfors;
        mContext = context;

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.pic_black_big) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_black_big) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_black_big) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
                .build();
    }

    private Activity mContext;
    private List<EliteCircleInfor> mEliteCircleInfors;

    @Override
    public int getCount() {
        return mEliteCircleInfors.size();
    }

    @Override
    public EliteCircleInfor getItem(int position) {
        return mEliteCircleInfors.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, android.view.ViewGroup parent) {
        View view;
        final ECLViewHolder holder;
        // Rows are inflated only when the list has none to recycle. The holder stored as the
        // view's tag avoids repeating the findViewById lookups on reuse, so every field set below
        // must be reset on each bind or a recycled row shows the previous post's state.
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params
            // and leaves attaching it to the ListView, as AdapterView requires.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elite_circle, parent, false);
            holder = new ECLViewHolder();
            holder.iv_item_elite_circle_broker_img = (ImageView) view.findViewById(R.id.iv_item_elite_circle_broker_img);
            holder.iv_item_elite_circle_comment = (ImageView) view.findViewById(R.id.iv_item_elite_circle_comment);
            holder.iv_item_elite_circle_house_img = (ImageView) view.findViewById(R.id.iv_item_elite_circle_house_img);
            holder.ll_item_elite_circle_house_infor = (LinearLayout) view.findViewById(R.id.ll_item_elite_circle_house_infor);
            holder.tv_item_elite_circle_broker_name = (TextView) view.findViewById(R.id.tv_item_elite_circle_broker_name);
            holder.iv_item_elite_circle_broker_desc = (TextView) view.findViewById(R.id.iv_item_elite_circle_broker_desc);
            holder.Tv_item_elite_circle_house_name = (TextView) view.findViewById(R.id.Tv_item_elite_circle_house_name);
            holder.tv_item_elite_circle_house_type = (TextView) view.findViewById(R.id.tv_item_elite_circle_house_type);

            holder.tv_undo_bt = (TextView) view.findViewById(R.id.tv_undo_bt);

            // This second description view holds the same text as the full version and starts
            // hidden; the "全文" button swaps it in for the first view.
            holder.iv_item_elite_circle_broker_desc1 = (TextView) view.findViewById(R.id.iv_item_elite_circle_broker_desc_all);
            holder.tv_item_elite_circle_house_totalprice = (TextView) view.findViewById(R.id.tv_item_elite_circle_house_totalprice);
            holder.tv_item_elite_circle_house_price = (TextView) view.findViewById(R.id.tv_item_elite_circle_house_price);
            holder.tv_item_elite_circle_time = (TextView) view.findViewById(R.id.tv_item_elite_circle_time);
            holder.gd_item_elite_circle_imgs = (NineGridlayout) view.findViewById(R.id.gd_item_elite_circle_imgs);
            holder.ll_elite_circle_comment = (ListViewForScrollView) view.findViewById(R.id.ll_elite_circle_comment);

            holder.tv_item_elite_circle_zanpo = (TextView) view.findViewById(R.id.tv_item_elite_circle_zanpo);

            holder.ll_item_elite_circle_zan_comment = (LinearLayout) view.findViewById(R.id.ll_item_elite_circle_zan_comment);
            holder.view_item_elite_line = (View) view.findViewById(R.id.view_item_elite_line);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ECLViewHolder) view.getTag();
        }

        final EliteCircleInfor eliteCircleInfor = getItem(position);
        //网络请求图片
        final String brokerImgUrl = ImageUtil.getImageLoaderUrl(eliteCircleInfor.headImg, 3, "_86_86");

        holder.iv_item_elite_circle_broker_img.setTag(brokerImgUrl);
        if (TextUtils.equals(brokerImgUrl, (String) holder.iv_item_elite_circle_broker_img.getTag())) {
            ImageLoader.getInstance().displayImage(brokerImgUrl,
                    holder.iv_item_elite_circle_broker_img,
                    ImageUtil.getHeadImgOption());
        }
        holder.tv_item_elite_circle_broker_name.setText(eliteCircleInfor.brokerName);
        holder.iv_item_elite_circle_broker_desc.setText(eliteCircleInfor.description);
        // The first description view's tag holds the toggle state that the tv_undo_bt click
        // handler reads: true means the short form is showing. Resetting it here, with the full
        // view hidden, makes every bound or recycled row start collapsed.
        holder.iv_item_elite_circle_broker_desc.setTag(true);
        holder.iv_item_elite_circle_broker_desc.setVisibility(View.VISIBLE);

        holder.iv_item_elite_circle_broker_desc1.setText(eliteCircleInfor.description);
        holder.iv_item_elite_circle_broker_desc1.setTag(false);
        holder.iv_item_elite_circle_broker_desc1.setVisibility(View.GONE);

        // The layout depends on description length. Under 100 characters, or null, it shows in
        // full with no button. From 100 to 180 it keeps multiple lines and shows the "全文" button.
        // Over 180 it is cut to one line with an ellipsis and no button. For example, 150
        // characters gets the button and 250 does not.
        if (eliteCircleInfor.description != null && eliteCircleInfor.description.length() >= 100) {
            if (eliteCircleInfor.description.length() <= 180) {
                holder.iv_item_elite_circle_broker_desc.setSingleLine(false);
                holder.tv_undo_bt.setVisibility(View.VISIBLE);
                holder.tv_undo_bt.setText("全文");
            } else {
                holder.iv_item_elite_circle_broker_desc.setSingleLine(true);
                holder.iv_item_elite_circle_broker_desc.setEllipsize(TextUtils.TruncateAt.END);
                holder.tv_undo_bt.setVisibility(View.GONE);
            }
        } else {
            holder.iv_item_elite_circle_broker_desc.setSingleLine(false);
            holder.tv_undo_bt.setVisibility(View.GONE);
        }

        LogUtils.d("CESHI", "length===" + (position) + " --"
                + (eliteCircleInfor.description == null ? 0 : eliteCircleInfor.description.length()));
        LogUtils.d("CESHI", "length===" + (position) + " --" + (holder.iv_item_elite_circle_broker_desc.getText().toString().length()));


        //图片  房源信息
        if (eliteCircleInfor.imageList != null) {
            // shareType 2 shows a single house card built from the first image, so imageList must
            // not be empty here or get(0) throws. Any other type shows the image grid. A null
            // imageList hides both.
            if (eliteCircleInfor.shareType == 2) {
                holder.ll_item_elite_circle_house_infor.setVisibility(View.VISIBLE);
                holder.gd_item_elite_circle_imgs.setVisibility(View.GONE);

                String url = ImageUtil.getImageLoaderUrl(eliteCircleInfor.imageList.get(0).imgId, 4);
                PicassoUtil.setViewImage(url, holder.iv_item_elite_circle_house_img);
                holder.Tv_item_elite_circle_house_name.setText(eliteCircleInfor.villageNm);

                // A null area is replaced with 0.0 in the model object itself, so the formatter
                // below always gets a number and later binds of the same item see 0.0.
                if (eliteCircleInfor.buildingArea == null) {
                    eliteCircleInfor.buildingArea = 0.0;
                }

                String houseRoomNum = String.valueOf(eliteCircleInfor.rooms);
                String houseHallNum = String.valueOf(eliteCircleInfor.livings);
                String houseToiletNum = String.valueOf(eliteCircleInfor.toilets);
                String houseBuildArea = Tools.formatDoublr("#.00", eliteCircleInfor.buildingArea);
                // Puts the room, hall and toilet counts and the area on one line. With rooms 3,
                // livings 2 and toilets 1 it begins "3室2厅1卫· ", followed by the formatted area,
                // "m²" and "· ".
                holder.tv_item_elite_circle_house_type.setText(houseRoomNum + "室"
                        + houseHallNum + "厅"
                        + houseToiletNum + "卫" + "·" + " " + houseBuildArea + "m\u00B2" + "·" + " ");

                // A missing total or unit price sets empty text, so a recycled view does not keep
                // the previous post's price.
                if (eliteCircleInfor.totalAmt != null) {
                    holder.tv_item_elite_circle_house_totalprice.setText(Tools.formatDoublr("#", eliteCircleInfor.totalAmt, true));
                } else {
                    holder.tv_item_elite_circle_house_totalprice.setText("");
                }
                if (eliteCircleInfor.price != null) {
                    holder.tv_item_elite_circle_house_price.setText(Tools.formatDoublr("#.00", eliteCircleInfor.price) + "元/平");
                } else {
                    holder.tv_item_elite_circle_house_price.setText("");
                }
            } else {
                holder.ll_item_elite_circle_house_infor.setVisibility(View.GONE);
                holder.gd_item_elite_circle_imgs.setVisibility(View.VISIBLE);

                List<String> imageUrls = form(eliteCircleInfor.imageList);
                // The URL list is also stored as the grid's tag, so the click handler reads the
                // list for whichever post the view shows at tap time.
                holder.gd_item_elite_circle_imgs.setTag(imageUrls);
                holder.gd_item_elite_circle_imgs.setImagesData(imageUrls);
                holder.gd_item_elite_circle_imgs.setItemImageClickListener(new ItemImageClickListener() {

                    @Override
                    public void onItemImageClick(Context context, ImageView imageView) {
                        Intent intent = new Intent(AnbUtils.getContext(), PhotoViewActivity.class);
                        // The tapped image view's tag must hold its index in the grid. It is sent
                        // as "index" with all grid URLs as "urls", so the viewer opens at that
                        // image.
                        int indexs = (int) imageView.getTag();
                        intent.putExtra("index", indexs);

                        List<String> urls = (List<String>) holder.gd_item_elite_circle_imgs.getTag();

                        String[] imgUrls = new String[urls.size()];
                        for (int i = 0; i < urls.size(); i++) {
                            imgUrls[i] = urls.get(i);
                        }
                        intent.putExtra("urls", imgUrls);
                        mContext.startActivity(intent);
                        // Called right after startActivity so the zoom animations replace the
                        // default transition for this launch.
                        mContext.overridePendingTransition(R.anim.zoom_scale_in, R.anim.zoom_scale_out);
                    }
                });
            }
        } else {
            // With a null imageList both the house card and the grid are hidden.
            holder.ll_item_elite_circle_house_infor.setVisibility(View.GONE);
            holder.gd_item_elite_circle_imgs.setVisibility(View.GONE);
        }
        holder.tv_item_elite_circle_time.setText(eliteCircleInfor.deployTiStr);

        // A new listener is set on each bind and captures this row's holder. The button is visible
        // only for descriptions of 100 to 180 characters, so only those rows can toggle.
        holder.tv_undo_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("CESHI", "onClick ==" + ((TextView) v).getText().toString());

                Boolean isExp = (Boolean) holder.iv_item_elite_circle_broker_desc.getTag();

                // Expanding hides the short view, shows the full one, flips the tag to false and
                // sets the label to "收起"; the else branch restores the collapsed state. Unboxing
                // isExp relies on the tag set during binding.
                if (isExp) {
                    holder.iv_item_elite_circle_broker_desc.setVisibility(View.GONE);
                    holder.iv_item_elite_circle_broker_desc.setTag(false);
                    holder.iv_item_elite_circle_broker_desc1.setVisibility(View.VISIBLE);
                    holder.tv_undo_bt.setText("收起");
                } else {
                    holder.iv_item_elite_circle_broker_desc.setTag(true);
                    holder.iv_item_elite_circle_broker_desc.setVisibility(View.VISIBLE);
                    holder.iv_item_elite_circle_broker_desc1.setVisibility(View.GONE);
                    holder.tv_undo_bt.setText("全文");
                }
            }
        });
        holder.iv_item_elite_circle_broker_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile by the post's userId. The Intent is started from the
                // Activity, so it runs in the current task without a new-task flag.
                Intent intent = new Intent(AnbUtils.getContext(), UserDetailsActivity.class);
                intent.putExtra("friendUserId", eliteCircleInfor.userId);
                intent.putExtra("addSourceId", 3);
                mContext.startActivity(intent);
            }
        });
        commentView(eliteCircleInfor, holder, position);
        return view;
    }

    /**
     * Fills the likes and comments area for one post and wires its comment actions. zanUserId
     * collects the liker ids and goes to the popup, which uses them to choose between liking and
     * unliking; position identifies the post to the listener.
     */
    private void commentView(final EliteCircleInfor eliteCircleInfor, final ECLViewHolder holder, final int position) {
        //刷新点赞
        final List<Integer> zanUserId = new ArrayList<Integer>();

        // Joins liker names with commas, with none after the last: likers A, B and C give "A,B,C".
        // The text view is set inside the loop, so it ends up holding the full string; with no
        // likers it is left unchanged but hidden below.
        StringBuffer zanName = new StringBuffer();
        if (eliteCircleInfor != null && eliteCircleInfor.likedList != null) {

            for (int i = 0; i < eliteCircleInfor.likedList.size(); i++) {
                zanUserId.add(eliteCircleInfor.likedList.get(i).userId);
                zanName.append(eliteCircleInfor.likedList.get(i).userName);
                if (i < eliteCircleInfor.likedList.size() - 1) {
                    zanName.append(",");
                }
                LogUtils.d("CESHI", zanName.toString());
                holder.tv_item_elite_circle_zanpo.setText(zanName.toString());
            }
        }

        // Null like and comment lists are replaced with empty lists in the model, so the size
        // checks below work and the comment adapter and listener always get a real list that later
        // additions go into.
        if (eliteCircleInfor.likedList == null) {
            eliteCircleInfor.likedList = new ArrayList<>();
        }

        if (eliteCircleInfor.commentList == null) {
            eliteCircleInfor.commentList = new ArrayList<>();
        }

        // The whole block is hidden when there are no likes and no comments. Otherwise the likes
        // line shows only when there are likes, and the divider only when there are both likes and
        // comments.
        if (eliteCircleInfor.likedList.size() == 0 && eliteCircleInfor.commentList.size() == 0) {
            LogUtils.d("CESHI", "1");
            holder.ll_item_elite_circle_zan_comment.setVisibility(View.GONE);
        } else {

            LogUtils.d("CESHI", "2");
            holder.ll_item_elite_circle_zan_comment.setVisibility(View.VISIBLE);

            if (eliteCircleInfor.likedList.size() > 0) {
                holder.tv_item_elite_circle_zanpo.setVisibility(View.VISIBLE);
            } else {

                holder.tv_item_elite_circle_zanpo.setVisibility(View.GONE);
            }

            if (eliteCircleInfor.likedList.size() > 0 && eliteCircleInfor.commentList.size() > 0) {
                holder.view_item_elite_line.setVisibility(View.VISIBLE);
            } else {
                holder.view_item_elite_line.setVisibility(View.GONE);

            }
        }


        // A new CommentListAdapter over the post's own comment list is made on each bind and
        // passed with that list to the listener callbacks, so the caller gets both the data and
        // the adapter showing it.
        final CommentListAdapter commentListAdapter = new CommentListAdapter(eliteCircleInfor.commentList);
        holder.ll_elite_circle_comment.setAdapter(commentListAdapter);
        holder.ll_elite_circle_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int mpos, long id) {
                if (mCommentZanClickListener != null) {
                    // mpos is the tapped comment's index within this post; position is the post's
                    // index in this adapter.
                    mCommentZanClickListener.clickItemComment(position, mpos, eliteCircleInfor.commentList, commentListAdapter);
                }
            }
        });

        holder.iv_item_elite_circle_comment.setVisibility(View.VISIBLE);

        holder.iv_item_elite_circle_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentZanDialog(position, v, holder, zanUserId, eliteCircleInfor.commentList, commentListAdapter);
            }
        });
    }

    /**
     * Maps the image entries to their imgId values in order. An empty imageList gives an empty
     * list, and the only caller has already checked imageList for null.
     */
    private List<String> form(List<EliteCircleInfor.ImagUrl> imageList) {
        List<String> houseImgList = new ArrayList<>();
        for (EliteCircleInfor.ImagUrl item : imageList) {
            houseImgList.add(item.imgId);
        }
        return houseImgList;
    }

    /**
     * Holds the cached views for one row, stored as the row's tag in getView. The tags on
     * iv_item_elite_circle_broker_desc and gd_item_elite_circle_imgs also carry per-row state.
     */
    public class ECLViewHolder {
        public ImageView iv_item_elite_circle_broker_img;
        public TextView tv_item_elite_circle_broker_name;
        public TextView tv_undo_bt;
        public TextView iv_item_elite_circle_broker_desc;
        public TextView iv_item_elite_circle_broker_desc1;
        public ImageView iv_item_elite_circle_comment;

        public ImageView iv_item_elite_circle_house_img;
        public TextView Tv_item_elite_circle_house_name;
        public TextView tv_item_elite_circle_house_type;
        public TextView tv_item_elite_circle_house_totalprice;
        public TextView tv_item_elite_circle_house_price;
        public TextView tv_item_elite_circle_time;
        public LinearLayout ll_item_elite_circle_house_infor;

        public TextView tv_item_elite_circle_zanpo;

        public ListViewForScrollView ll_elite_circle_comment;
        public NineGridlayout gd_item_elite_circle_imgs;
        public LinearLayout ll_item_elite_circle_zan_comment;

        public View view_item_elite_line;
    }

    /**
     * Holds the most recently shown popup. Its action handlers dismiss it through this field,
     * which is replaced each time showCommentZanDialog opens another popup.
     */
    private PopupWindow mShowCommentPopup;

    private void showCommentZanDialog(final int position, final View v, final ECLViewHolder holder, final List<Integer> zanUserId,
                                      final List<EcCricleCommentVo> commentList, final CommentListAdapter commentListAdapter) {

        // The logged-in user is looked up each time the popup is opened. If there is none, the
        // listener's nuLogin is called and no popup appears.
        final UserBean userBean = UserGreenDaoHelp.listSelfUser();

        if (userBean == null) {
            if (mCommentZanClickListener != null) {
                mCommentZanClickListener.nuLogin();
            }
            return;
        }

        View contentView = View.inflate(mContext, R.layout.layout_popup_comment_zan, null);
        RelativeLayout rl_zan = (RelativeLayout) contentView.findViewById(R.id.rl_popup_comment_zan);
        RelativeLayout rl_comment = (RelativeLayout) contentView.findViewById(R.id.rl_popup_comment);
        TextView popupZan = (TextView) contentView.findViewById(R.id.tv_popup_zan);

        // zanUserId is the snapshot of liker ids taken at the last bind, so the label reflects
        // that state, not changes made since.
        if (zanUserId.contains(userBean.getUserId())) {
            popupZan.setText("取消");
        } else {
            popupZan.setText("赞");
        }

        rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends type 1 when the user's id is already among the likers and type 2
                // otherwise, matching the label chosen above. The likes text view is passed so the
                // caller can update it directly.
                if (zanUserId.contains(userBean.getUserId())) {
                    if (mCommentZanClickListener != null) {
                        mCommentZanClickListener.clickZan(position, 1, holder.tv_item_elite_circle_zanpo);
                    }
                } else {
                    if (mCommentZanClickListener != null) {
                        mCommentZanClickListener.clickZan(position, 2, holder.tv_item_elite_circle_zanpo);
                    }
                }
                mShowCommentPopup.dismiss();
            }
        });

        rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowCommentPopup.dismiss();
                if (mCommentZanClickListener != null) {
                    mCommentZanClickListener.clickShowCommentDialog(position, commentList, commentListAdapter);
                }
            }
        });

        // The popup is created non-focusable and then made focusable, with a background drawable
        // and outside touches enabled, so touching outside it or pressing back dismisses it. Older
        // platform versions ignore outside touches on a popup with no background.
        mShowCommentPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        mShowCommentPopup.setFocusable(true);
        mShowCommentPopup.setBackgroundDrawable(new BitmapDrawable());
        mShowCommentPopup.setOutsideTouchable(true);

        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
        // it is shown. showAsDropDown puts the popup's top-left at the anchor's bottom-left, so
        // the negative offsets move it fully left of the icon with the bottoms aligned. A 300×120
        // popup under an icon whose bottom-left is at (700, 500) lands with its top-left at (400,
        // 380).
        contentView.measure(0, 0);
        int mShowMorePopupWindowWidth = -contentView.getMeasuredWidth();
        int mShowMorePopupWindowHeight = -contentView.getMeasuredHeight();
        mShowCommentPopup.showAsDropDown(v, mShowMorePopupWindowWidth, mShowMorePopupWindowHeight);
    }

    /**
     * Replaces any earlier listener. Rows already bound read the field at tap time, so they use
     * the new one.
     */
    public void setCommentZanClickListener(CommentZanClickListener commentZanClickListener) {
        mCommentZanClickListener = commentZanClickListener;
    }

    /**
     * Callbacks for the row actions. clickZan gets the post position, type 1 or 2 as chosen in
     * showCommentZanDialog, and the likes view. The two comment callbacks get the post's comment
     * list and its adapter, and nuLogin is called when no logged-in user is found.
     */
    public interface CommentZanClickListener {
        public void clickZan(int position, int type, TextView items);

        public void clickShowCommentDialog(int position, List<EcCricleCommentVo> itemCommentList, CommentListAdapter commentListAdapter);

        public void clickItemComment(int position, int mPosition, List<EcCricleCommentVo> itemCommentList, CommentListAdapter commentListAdapter);

        public void nuLogin();
    }
}

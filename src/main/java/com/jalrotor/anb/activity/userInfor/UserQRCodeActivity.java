/*
 * Shows the user's promotion card by fetching the user profile, then the promotion QR data, and
 * filling the header, QR image and count only after both requests succeed. Loading runs through
 * the base class's loader states: loaderError on any failure, loaderSuccess once the second
 * request succeeds, and the refresh button restarts the chain through initData. The toolbar's
 * right button opens a bottom dialog, built once and reused, that shares a web link to WEIXIN or
 * WEIXIN_CIRCLE or saves a rendered bitmap of the share layout to external storage and the
 * gallery. The share actions read mEwmResponses and return early until it has been set.
 */
package com.jalrotor.anb.activity.userInfor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.base.bean.Requests;
import com.jalrotor.anb.db.UserBean;
import com.jalrotor.anb.model.ewm.EWMResponses;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.picasso.PicassoUtil;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 我的推广二维码
 */
public class UserQRCodeActivity extends NewWhiteStatusBaseActivity {

    private ImageView mIv_headImg;
    private TextView mTv_userName;
    private TextView mTv_userCompany;
    private TextView mTv_userWorkAge;
    private ImageView mIv_ewm;
    private TextView mTv_num;
    private TextView mTv_infor;
    private LinearLayout mLl_content;

    /**
     * Set only by the profile request's success callback and read by setUserView, which runs only
     * after that callback, so it is non-null whenever setUserView reads it.
     */
    private UserBean mUserBean;
    /**
     * Set only when the QR request succeeds; both share handlers return early while it is null, so
     * share taps before the data loads do nothing.
     */
    private EWMResponses mEwmResponses;


    @Override
    protected Object setTitle() {
        return R.string.UserQRCodeActivity_title_tx;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_user_qrcode);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        // mLl_refresh, used in initListener, is not declared in this class and comes from the base
        // class.
        createLoaderState();
        mIv_headImg = (ImageView) findViewById(R.id.iv_user_qrcode_img);
        mTv_userName = (TextView) findViewById(R.id.tv_user_qrcode_name);
        mTv_userCompany = (TextView) findViewById(R.id.tv_user_qrcode_company);
        mTv_userWorkAge = (TextView) findViewById(R.id.tv_user_qrcode_workAge);
        mIv_ewm = (ImageView) findViewById(R.id.iv_user_qrcode_ewm);
        mTv_num = (TextView)findViewById(R.id.tv_user_qrcode_num);
        mTv_infor = (TextView)findViewById(R.id.tv_userInfor_infor);
        mLl_content = (LinearLayout)findViewById(R.id.ll_user_qrcode_content);
        // mLl_share belongs to the activity layout, not the dialog; saveImgLocal renders this view
        // into the saved image.
        mLl_share = (LinearLayout)findViewById(R.id.ll_user_qrcode_share);
    }


    @Override
    protected void initListener() {
        mTv_infor.setOnClickListener(this);
        // Clicks on the load-error refresh view reach onClick's ll_load_error_refresh case, which
        // calls initData and so restarts with the profile request, not just the QR request.
        mLl_refresh.setOnClickListener(this);
    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The right toolbar area is made clickable and its more icon shown; its click goes through
        // onClick to showShareDialog.
        RelativeLayout mRl_toolBarRight = (RelativeLayout) mToolbar.findViewById(R.id.rl_toolbar_right);
        ImageView iv_more = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_more);
        iv_more.setVisibility(View.VISIBLE);
        mRl_toolBarRight.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not matched below do nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_userInfor_infor:
                toUserMarketInfor();
                break;
            case R.id.ll_load_error_refresh:
                initData();
                break;
            case R.id.rl_toolbar_right:
                showShareDialog();
                break;
        }
    }

    private void toUserMarketInfor() {
        Intent intent = new Intent(AnbUtils.getContext(), UserMarketInforActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        getUserInfor();
    }

    /**
     * 获取个人名片数据
     */
    private void getUserInfor() {
        Requests requests = new Requests();
        String url = "https://api.app.example/sys/user/getUserInfo";
        // Only this request hands the activity and mProgress to its callback; the QR request below
        // uses the no-argument callback.
        OkHttpHelper.getInstance().post(url, requests, new AnbCallBack<UserBean>(this,mProgress) {
            @Override
            protected void onNetError() {
                // Every failure path here, including loginLose and emptData, shows the error state
                // over mLl_content, and the QR request is never started.
                loaderError(mLl_content);
            }

            @Override
            public void onFailOrError(Exception ex) {
                loaderError(mLl_content);
            }

            @Override
            protected void loginLose(String responresResult) {
                loaderError(mLl_content);
            }

            @Override
            protected void emptData() {
                loaderError(mLl_content);
            }

            @Override
            protected void httpOnReponse(UserBean userBean) {
                mUserBean = userBean;
                // The requests are chained: the QR request starts only after the profile arrives,
                // so both fields are ready when its success callback fills the views.
                getUserQrCode();
            }
        });
    }


    private void setUserView() {
        // With no head image path the image view keeps whatever the layout gives it.
        if (mUserBean.getHeadImg() != null) {
            String url = ImageUtil.getImageLoaderUrl(mUserBean.getHeadImg(), 3, "_128_128");
            PicassoUtil.setUserHeadImage(url, mIv_headImg);
        }
        mTv_userName.setText(mUserBean.getUserName());
        // Statuses 0, 1 and 7 hide the company and work-age lines, 2 and 3 show them, and any
        // other value leaves their visibility and text as the layout set them. For status 2 with
        // company "A", position "B" and 5 practise years, the company line reads hint1 + "A-B" and
        // the work-age line hint2 + "5" + hint3.
        switch (mUserBean.getAuditStatus()) {
            case 0:
            case 1:
            case 7:
                mTv_userCompany.setVisibility(View.GONE);
                mTv_userWorkAge.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                mTv_userCompany.setVisibility(View.VISIBLE);
                mTv_userWorkAge.setVisibility(View.VISIBLE);
                String hint1 = AnbUtils.getString(R.string.centerfragment_user_company_hint1);
                String company = mUserBean.getCompanyNm();
                String jobNm = mUserBean.getPositionNm();
                mTv_userCompany.setText(hint1 + company + "-" + jobNm);
                String hint2 = AnbUtils.getString(R.string.centerfragment_user_company_hint2);
                String year = String.valueOf(mUserBean.getPractiseYears());
                String hint3 = AnbUtils.getString(R.string.centerfragment_user_company_hint3);
                mTv_userWorkAge.setText(hint2 + year + hint3);
                break;
        }
    }

    /**
     * 获取推广二维码
     */
    private void getUserQrCode() {
        Requests requests = new Requests();
        String url = "https://api.app.example/sales/generalize/getUserGeneralizeInfo";
        // Unlike the profile request, only network errors and failures are overridden here.
        OkHttpHelper.getInstance().post(url, requests, new AnbCallBack<EWMResponses>() {
            @Override
            protected void onNetError() {
                loaderError(mLl_content);
            }

            @Override
            public void onFailOrError(Exception ex) {
                loaderError(mLl_content);
            }

            @Override
            protected void httpOnReponse(EWMResponses ewmResponses) {
                // The content is shown and the field stored before both views are filled from the
                // two responses.
                loaderSuccess(mLl_content);
                mEwmResponses = ewmResponses;
                setUserView();
                setDataView(ewmResponses);
            }
        });
    }

    /**
     * 赋值
     *
     * @param ewmResponses
     */
    private void setDataView(EWMResponses ewmResponses) {
        PicassoUtil.setViewImage(ewmResponses.qrCodeUrl, mIv_ewm);
        // generalizeCount is unboxed by Integer.toString, so the null check prevents an exception;
        // when null the count text keeps its layout value.
        if (ewmResponses.generalizeCount != null) {
            mTv_num.setText(Integer.toString(ewmResponses.generalizeCount));
        }
    }



    /**
     * 分享dialog
     */
    private Dialog mShareDialog;
    private LinearLayout mLl_share;

    private void showShareDialog() {
        // The dialog and its listeners are built on the first tap and reused afterwards, so
        // initShareView runs at most once per activity instance.
        if (mShareDialog == null) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_share_dialog, null);
            initShareView(view);
            mShareDialog = new Dialog(this, R.style.custom_dialog);
            WindowManager.LayoutParams wparams = mShareDialog.getWindow()
                    .getAttributes();
            // The window is anchored to the bottom edge at full width; setMinimumWidth with the
            // display width makes the content span the screen even if the dialog style narrows it.
            wparams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            wparams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
            view.setMinimumWidth(widthPixels);
            // onWindowAttributesChanged applies the edited wparams to the dialog's window.
            mShareDialog.onWindowAttributesChanged(wparams);
            mShareDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The later setCanceledOnTouchOutside(true) is the one that takes effect, so the
            // dialog closes on back or on a tap outside it.
            mShareDialog.setCanceledOnTouchOutside(false);
            mShareDialog.setCancelable(true);
            mShareDialog.setCanceledOnTouchOutside(true);
            mShareDialog.setContentView(view);
        }
        mShareDialog.show();
    }


    /**
     * 初始化shareDialog布局
     *
     * @param view
     */
    private void initShareView(View view) {
        LinearLayout mLl_circle = (LinearLayout) view.findViewById(R.id.ll_share_dialg_circle);
        LinearLayout mLl_weixin = (LinearLayout) view.findViewById(R.id.ll_share_dialg_weixin);
        LinearLayout mLl_weixinCircle = (LinearLayout) view.findViewById(R.id.ll_share_dialg_weixin_circle);
        LinearLayout mLl_collect = (LinearLayout) view.findViewById(R.id.ll_share_dialg_shoucang);
        TextView mTv_canel = (TextView) view.findViewById(R.id.tv_share_dialog_canel);
        ImageView mIv_img = (ImageView) view.findViewById(R.id.iv_share_dialog_img);
        TextView mTv_text = (TextView) view.findViewById(R.id.tv_share_dialog_text);

        // The shared dialog layout is adapted: the circle entry is hidden, and the
        // iv_share_dialog_img icon and tv_share_dialog_text label are replaced with a local-save
        // icon and text.
        mLl_circle.setVisibility(View.GONE);
        mIv_img.setImageDrawable(AnbUtils.getDrawable(R.drawable.baocun));
        mTv_text.setText("本地保存");
        mLl_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEwmResponses == null) {
                    return;
                }
                // For WEIXIN the title and description are sent as separate fields, with imgUrl as
                // the thumbnail.
                UMWeb umWeb = new UMWeb(mEwmResponses.shareUrl);
                umWeb.setTitle(mEwmResponses.shareTitle);
                umWeb.setThumb(new UMImage(UserQRCodeActivity.this, mEwmResponses.imgUrl));
                umWeb.setDescription(mEwmResponses.shareDesc);
                new ShareAction(UserQRCodeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umWeb)
                        .setCallback(umShareListener).share();
            }
        });

        mLl_weixinCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeixinEcShare();
            }
        });

        mLl_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImgLocal();
            }
        });

        mTv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the same dialog instance is shown again on the next tap.
                mShareDialog.dismiss();
            }
        });
    }

    /**
     * 保存图片到本地相册
     */
    private void saveImgLocal() {
        // The image comes from mLl_share in the activity, not from the dialog; the dialog is
        // dismissed after the save whether it succeeded or reported failure, since
        // saveImageToGallery returns normally in both cases.
        Bitmap bitmap = getViewBitmap(mLl_share);
        saveImageToGallery(bitmap);
        mShareDialog.dismiss();
    }

    /**
     * 分享到微信朋友圈
     */
    private void toWeixinEcShare() {
        if (mEwmResponses == null) {
            return;
        }
        UMWeb umWeb = new UMWeb(mEwmResponses.shareUrl);
        // WEIXIN_CIRCLE gets a title that joins title and description: shareTitle "T" and
        // shareDesc "D" give "T,D", while the description field stays "D".
        String desi = mEwmResponses.shareTitle + "," + mEwmResponses.shareDesc;
        umWeb.setTitle(desi);
        umWeb.setThumb(new UMImage(this, mEwmResponses.imgUrl));
        umWeb.setDescription(mEwmResponses.shareDesc);
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .share();
    }

    /*
       * 获得bitmap
       */
    private Bitmap getViewBitmap(View v) {
        // Measuring with UNSPECIFIED in both directions sizes the view to its content rather than
        // to the screen, and layout at the origin uses that measured size, so the capture covers
        // the whole view.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // The drawing cache is enabled before it is read and destroyed and disabled afterwards, so
        // the view is left without a cache once the bitmap is returned.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(true));
        BitmapDrawable mBitmapDrawable = new BitmapDrawable(null, bitmap);
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /*
   * 保存图片
   *
   * @param bmp
   */
    public void saveImageToGallery(Bitmap bmp) {
        // 首先保存图片  
        File appDir = new File(Environment.getExternalStorageDirectory(), "anb");
        // mkdir creates only the single "anb" folder under the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current time in milliseconds, so a save at 1234567890123 ms writes
        // 1234567890123.png.
        String fileName = System.currentTimeMillis() + ".png";//图片名字  
        File file = new File(appDir, fileName);
        // A write error is reported to the user and ends the save before the gallery insert and
        // the scan broadcast below.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片  
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.toast("保存失败!");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.toast("保存失败!");
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //把文件插入到系统图库  
        try {
            // The file is also registered with the gallery under fileName as its title; a
            // FileNotFoundException here is only logged, and the save is still reported as
            // successful.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //保存图片后发送广播通知更新数据库  
        bmp.recycle();
        // The bitmap was recycled just above and must not be used from here on; only the written
        // file is referenced.
        Uri uri = Uri.fromFile(file);
        // The scan broadcast on the file's URI asks the media scanner to index the new image.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        ToastUtil.toast("保存成功!");
    }


    /**
     * umeng分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // These callbacks are passed only to shares started from the dialog's own listeners,
            // so mShareDialog is non-null whenever they run; the dialog is dismissed as soon as a
            // share starts.
            mShareDialog.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each outcome (success, error or cancel) shows its own short toast and dismisses the
            // dialog again.
            Toast.makeText(AnbUtils.getContext(), " 分享成功啦", Toast.LENGTH_SHORT).show();
            mShareDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AnbUtils.getContext(), " 分享失败啦", Toast.LENGTH_SHORT).show();
            mShareDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AnbUtils.getContext(), " 分享取消了", Toast.LENGTH_SHORT).show();
            mShareDialog.dismiss();
        }
    };
}

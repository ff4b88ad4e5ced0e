/*
 * Replaces the user's head image through steps chained by activity results. A tap opens the image
 * selector, the first chosen file goes to a square crop, and the cropped file is uploaded. The
 * returned file id is then saved to the profile and handed back to the caller. Network callbacks
 * arrive off the main thread, so their results are posted back with runInMainThread. The progress
 * dialog shown by upLoadIcon is closed here on an upload failure or a save network error.
 */
package com.jalrotor.anb.activity.userInfor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.common.Configs;
import com.jalrotor.anb.common.Url;
import com.jalrotor.anb.model.ImageResult;
import com.jalrotor.anb.model.SaveUserInfor;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ImageSelectorUtil;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 修改头像：从相册选图，裁剪为正方形，上传后保存到用户信息。
 * Returns the new image key under "headerImg"; back without a change just closes.
 */
public class ChangeUserIconActivity extends NewWhiteStatusBaseActivity {

    /**
     * This is the request code for the image selector; the crop result comes back under UCrop's
     * own request code.
     */
    private static final int REQUEST_CODE = 130;//相册
    private String headImg;
    private ImageView mIv_icon;
    private File mPhotoFile;//裁剪输出

    @Override
    protected void setView() {
        setContentView(R.layout.activity_change_user_icon);
    }

    @Override
    protected void initIntent() {
        headImg = getIntent().getStringExtra("headImg");
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mIv_icon = (ImageView) findViewById(R.id.iv_change_icon);
        // The preview is square: its height is set to the inherited screen width.
        mIv_icon.getLayoutParams().height = mScreenWidth;
        ImageLoader.getInstance().displayImage(ImageUtil.getImageLoaderUrl(headImg, 3, Configs.USER_IMG_140px),
                mIv_icon, ImageUtil.getHeadImgOption());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(this);
        findViewById(R.id.tv_change_icon_select).setOnClickListener(this);
        mIv_icon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // The base class handles iv_toolbar_back.
        super.onClick(v);
        // Any click other than back, whether on the select button or on the icon, opens the image
        // selector.
        if (v.getId() != R.id.iv_toolbar_back) {
            ImageSelector.open(this, ImageSelectorUtil.setImageConfig(1, REQUEST_CODE, new ArrayList<String>()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data or an empty selection does nothing, and only the first path is cropped.
        if (requestCode == REQUEST_CODE && data != null) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && !paths.isEmpty()) {
                startCrop(Uri.fromFile(new File(paths.get(0))));
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // The cropped file is shown right away, before the upload finishes.
            ImageLoader.getInstance().displayImage(UCrop.getOutput(data).toString(), mIv_icon, ImageUtil.getHeadImgOption());
            upLoadIcon();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCrop(Uri source) {
        // Written to the app cache, so no storage permission is needed.
        mPhotoFile = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
        // Bottom controls are hidden, and the 1:1 ratio with the 750 px cap gives a square output
        // no larger than 750x750.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        UCrop.of(source, Uri.fromFile(mPhotoFile))
                .withAspectRatio(1, 1)
                .withMaxResultSize(750, 750)
                .withOptions(options)
                .start(this);
    }

    private void upLoadIcon() {
        mProgress.show();
        // The upload endpoint is appended to the file-server base URL stored in preferences.
        String url = SharePreferencesUtil.getString(Configs.FILE_URL, null) + "/uploadheadimgss";
        // The raw OkHttp callback runs on a worker thread.
        OkHttpHelper.getInstance().upLoadFile(url, mPhotoFile).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                upLoadFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ImageResult result;
                try {
                    // Any failure to read or parse the body counts as an upload failure rather
                    // than escaping the callback.
                    result = GsonUtils.gson().fromJson(response.body().string(), ImageResult.class);
                } catch (Exception e) {
                    result = null;
                }
                // Success needs state 0 and at least one returned file, and only the first file id
                // is used.
                if (result != null && result.state == 0 && result.data != null && !result.data.isEmpty()) {
                    final String fileId = result.data.get(0).fileId;
                    AnbUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            saveHeadImg(fileId);
                        }
                    });
                } else {
                    upLoadFail();
                }
            }
        });
    }

    /**
     * This is callable from the network thread, because dismissing the dialog and showing the
     * toast are both posted to the main thread.
     */
    private void upLoadFail() {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                mProgress.dismiss();
                ToastUtil.toast("上传失败！请重新上传");
            }
        });
    }

    private void saveHeadImg(final String fileId) {
        SaveUserInfor saveUserInfor = new SaveUserInfor();
        saveUserInfor.headImg = fileId;
        OkHttpHelper.getInstance().post(Url.SAVE_BROKER_ADDRESS, saveUserInfor, new AnbCallBack(this, mProgress) {
            @Override
            protected void onNetError() {
                // A network error closes the dialog and raises the base class's network settings
                // prompt.
                mProgress.dismiss();
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
            }

            @Override
            protected void httpOnReponse(Object o) {
                // The cropped cache file is removed once the new id has been saved.
                if (mPhotoFile.exists()) mPhotoFile.delete();
                ToastUtil.toast("头像修改成功");
                // Result code 11 carries the saved file id to the caller under headerImg.
                setResult(11, new Intent().putExtra("headerImg", fileId));
                finish();
            }
        });
    }
}

/*
 * Lets the user edit the image set of one village. Existing server image ids arrive in the "imgs"
 * extra, new local photos come from the image selector, and both appear together in one grid.
 * Saving runs a chain. When there are new photos and no upload result yet, storage permission is
 * checked, the photos are compressed on a worker thread and uploaded, and the returned file ids
 * are joined with the kept old ids into one comma-separated string. That string is posted with the
 * village id. Deletions and picks keep imgUrl, imgpath and mBaseVillageImgList in step, and a
 * successful save returns result code 30 and finishes.
 */
package com.jalrotor.anb.activity.village;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.GridViewForScrollView;
import com.jalrotor.anb.adapter.ImageViewAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.model.ImageResult;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.BitmapCompressHelper;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ImageSelectorUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CliamedVillageImgsActivity extends NewWhiteStatusBaseActivity implements ImageViewAdapter.ClickDelListener, AdapterView.OnItemClickListener {
    private GridViewForScrollView mGv_imgs;
    /**
     * Server image ids that are still kept. They come from the caller, delImg shrinks the list,
     * and saveHouseInfor appends them after any newly uploaded ids.
     */
    private List<String> mBaseVillageImgList;
    private int mVillageID;
    private ImageViewAdapter mIVAdapter;
    private NormalRequests mNRequest;
    /**
     * Passed to the image selector config each time it opens and pruned in delImg; nothing in this
     * class adds to it.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Local file paths from the latest selector result; a non-empty list means saving must upload
     * first.
     */
    private ArrayList<String> imgpath = new ArrayList<>();
    /**
     * Backing list of the grid adapter: kept server ids first, then new local paths. Because the
     * adapter holds this same list, edits here show after notifyDataSetChanged.
     */
    private ArrayList<String> imgUrl = new ArrayList<>();

    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 10001;
    /**
     * Stays null until an upload response reports state 0, and is reset to null when it reports
     * anything else. While non-null, saveVillageImg reuses it and skips the upload.
     */
    private ImageResult imageResult;
    private TextView mTv_save;

    @Override
    protected Object setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_cliamed_village_imgs);
    }

    @Override
    protected void initIntent() {
        mBaseVillageImgList = getIntent().getStringArrayListExtra("imgs");
        // A fixed entry is dropped from the incoming list, so it is neither shown in the grid nor
        // sent back on save.
        if (mBaseVillageImgList != null && mBaseVillageImgList.contains("86a706c71fcae87f4d1db4e3db3d3e5f")) {
            mBaseVillageImgList.remove("86a706c71fcae87f4d1db4e3db3d3e5f");
        }
        // Defaults to 0 when the caller passes no village id.
        mVillageID = getIntent().getIntExtra("villageId", 0);
        if (mBaseVillageImgList != null) {
            imgUrl.addAll(mBaseVillageImgList);
        }

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mGv_imgs = findViewById(R.id.sc_cliamed_village_img);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTv_title = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        ImageView miv_back = (ImageView) mToolbar.findViewById(R.id.iv_toolbar_back);
        miv_back.setOnClickListener(this);
        mTv_title.setText(AnbUtils.getString(R.string.CliamedVillageImgsActivity_title_tx));
        mTv_save = (TextView) mToolbar.findViewById(R.id.tv_toolbar_save);
        if (mIVAdapter == null) {
            mIVAdapter = new ImageViewAdapter(imgUrl);
        }
        mIVAdapter.registClickDelListener(this);
        mGv_imgs.setAdapter(mIVAdapter);

    }

    @Override
    protected void initListener() {
        mGv_imgs.setOnItemClickListener(this);
        mTv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class is called first, so clicks this switch does not handle, such as the back
        // arrow registered in initParams, still reach it.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_toolbar_save:
                saveVillageImg();
                break;

        }
    }

    private void saveVillageImg() {
        // A fresh request is built on every save; imgs is filled later in saveHouseInfor.
        mNRequest = new NormalRequests();
        mNRequest.villageId = mVillageID;
        // With new photos and no upload result, checkPer starts the permission, compress and
        // upload chain, which calls saveHouseInfor itself at the end. A non-null imageResult from
        // an earlier successful upload in this activity is reused without uploading again.
        if (imgpath != null && imgpath.size() > 0) {    //有新图

            //先上传图片，在去保存房源
            if (imageResult == null) {

                checkPer();
            } else {
                saveHouseInfor();
            }

        } else { //没有新图 ，直接删除旧图
            // Only the kept server ids are sent, so any old images removed in delImg drop out on
            // the server side.
            saveHouseInfor();
        }
    }

    private void checkPer() {
        // Runtime permission checks exist only from Android 6.0 (API 23); below that compression
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            int storagePermission = ContextCompat.checkSelfPermission(CliamedVillageImgsActivity.this, permission);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                // The chain pauses here, and onRequestPermissionsResult resumes it with
                // compressImg when access is granted.
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_WRITE_EXTERNAL_STORAGE);

            } else {    //有权限，去压缩，并上传
                compressImg();
            }
        } else {    //版本低于6.0
            //有权限，去压缩，并上传
            compressImg();
        }
    }

    private void compressImg() {
        mProgress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Compression runs off the main thread. The compressed files are then handed back
                // to the main thread, where the dialog is dismissed and the upload begins.
                final List<File> mHouseImgList = BitmapCompressHelper.getInstance().compressImage(imgpath, 1);
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.dismiss();
                        upLoaderCardImgs(mHouseImgList);

                    }
                });


            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE://文件存储
                // An empty grantResults array, as from an interrupted request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //有权限

                    compressImg();


                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //上传完成后，保存房源
    private void saveHouseInfor() {
        // Builds the imgs value with new file ids first, then kept server ids. For example,
        // uploaded ids a and b plus kept id c give "a,b,c"; no upload and kept c give "c"; nothing
        // at all gives an empty string.
        StringBuffer urls = new StringBuffer();
        if (imageResult != null) {
            for (int i = 0; i < imageResult.data.size(); i++) {
                urls.append(imageResult.data.get(i).fileId);
                if (i < imageResult.data.size() - 1) {
                    urls.append(",");
                }
            }
        }
        if (mBaseVillageImgList != null) {  //添加上一次未删除的图片路径
            // The comma between the two groups is added only when both are non-empty, so the
            // result never starts with a comma or contains two in a row.
            if (urls.length() > 0 && mBaseVillageImgList.size() > 0) {
                urls.append(",");
            }
            for (int i = 0; i < mBaseVillageImgList.size(); i++) {
                urls.append(mBaseVillageImgList.get(i));
                if (i < mBaseVillageImgList.size() - 1) {
                    urls.append(",");
                }
            }
        }

        mNRequest.imgs = urls.toString();   //url
        saveEntrustInfor();
    }

    //上传图片
    private void upLoaderCardImgs(final List<File> files) {
        mProgress.show();
        String fileUrl = SharePreferencesUtil.getString("fileUrl", null);
        fileUrl = fileUrl + "/uploadhouseimgss";
        // OkHttp's enqueue runs these callbacks on a background thread, not the main thread.
        OkHttpHelper.getInstance().upLoadFiles(fileUrl, files).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                ToastUtil.toast("上传失败");
                LogUtils.d("CESHI", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = OkHttpHelper.readBody(call, response, this);
                // A null body ends the callback without touching the dialog or imageResult.
                if (json == null) return;
                imageResult = GsonUtils.fromJsonOrNull(json, ImageResult.class);
                LogUtils.d("CESHI", json);
                // Only on state 0 are the compressed files deleted and the chain continued through
                // saveHouseInfor with the returned ids.
                if (imageResult != null && imageResult.state == 0) {
                    ToastUtil.toast("上传成功");
                    for (int i = 0; i < files.size(); i++) {
                        if (files.get(i).exists()) {
                            files.get(i).delete();
                        }
                    }
                    saveHouseInfor();
                } else {
                    ToastUtil.toast("上传失败！请重新上传");
                    // Cleared so the next save uploads again instead of reusing a failed result.
                    imageResult = null;
                    if (mProgress.isShowing()) {
                        mProgress.dismiss();
                    }

                }

            }
        });


    }

    private void saveEntrustInfor() {


        // On success the dialog closes, the caller gets result code 30 with extra model=10, and
        // the activity finishes. The error callbacks only close the dialog, so the edits stay on
        // screen for another try.
        OkHttpHelper.getInstance().post("http://api.village-service.example/base/village/saveVillageImg", mNRequest, new AnbCallBack() {
            @Override
            protected void onNetError() {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                setNetwork();
            }

            @Override
            public void onFailOrError(Exception e) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }


            @Override
            protected void httpOnReponse(Object o) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                ToastUtil.toast("保存成功");
                Intent intent = new Intent();
                intent.putExtra("model", 10);
                setResult(30, intent);
                CliamedVillageImgsActivity.this.finish();

            }


        });
    }

    @Override
    protected void initData() {
        mTv_save = (TextView) mToolbar.findViewById(R.id.tv_toolbar_save);
        mTv_save.setVisibility(View.VISIBLE);

    }


    /**
     * Request code for the image selector, matched in onActivityResult.
     */
    private final int REQUEST_CODE = 801;

    @Override
    public void delImg(String url) {
        // An entry containing a slash is treated as a local path and removed from the new-photo
        // lists. Any other entry is treated as a server id and dropped from the kept list, so the
        // next save no longer sends it.
        if (url.contains("/")) {   //说明这个图片是新拍的照片
            imgUrl.remove(url);
            imgpath.remove(url);
            path.remove(url);
        } else {    //说明是网络图片
            imgUrl.remove(url);
            mBaseVillageImgList.remove(url);
        }
        mIVAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position equal to imgUrl.size() is the cell just past the last image, and it is handled
        // only while fewer than 9 images are shown. The selector limit is 9 minus the kept ids, so
        // 3 kept ids allow 6 new photos.
        if (i == imgUrl.size() && imgUrl.size() < 9) {   //点击最后一项，添加图片
            ImageSelector.open(this, ImageSelectorUtil.setImageConfig(9 - mBaseVillageImgList.size(), REQUEST_CODE, path));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE://图片返回
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    LogUtils.d("CESHI", pathList.size() + " ==" + pathList.get(0));
                    // A new result replaces the previous pick instead of adding to it. imgUrl is
                    // rebuilt as kept ids followed by the new paths, so that order holds.
                    imgpath.clear();
                    imgpath.addAll(pathList);
                    imgUrl.clear();
                    if (mBaseVillageImgList != null) {
                        imgUrl.addAll(mBaseVillageImgList);
                    }
                    imgUrl.addAll(imgpath);

                    mIVAdapter.notifyDataSetChanged();

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

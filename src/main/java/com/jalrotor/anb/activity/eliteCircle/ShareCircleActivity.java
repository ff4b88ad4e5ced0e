/*
 * Lets the user publish a post in one of two modes, chosen by the "model" intent extra. In mode 1
 * the user picks up to 9 images and writes text. On send, the text is checked and write-storage
 * permission is obtained. The images are then compressed on a worker thread and uploaded, and the
 * returned file ids are joined into the request. In mode 2 the house is loaded from "deployId" and
 * shown as a card, and only the text is sent. Both paths fill the shared mSCRequests and end in
 * saveThing, which sets result 101 and finishes on success.
 */
package com.jalrotor.anb.activity.eliteCircle;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrotor.anb.R;
import com.jalrotor.anb.View.GridViewForScrollView;
import com.jalrotor.anb.activity.other.RelevanceShareActivity;
import com.jalrotor.anb.adapter.ImageViewAdapter;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.main.activity.HomeActivity;
import com.jalrotor.anb.model.HouseData;
import com.jalrotor.anb.model.ImageResult;
import com.jalrotor.anb.model.ShareCircleRequests;
import com.jalrotor.anb.model.normal.NormalRequests;
import com.jalrotor.anb.okhttp.AnbCallBack;
import com.jalrotor.anb.okhttp.OkHttpHelper;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.BitmapCompressHelper;
import com.jalrotor.anb.util.GsonUtils;
import com.jalrotor.anb.util.ImageSelectorUtil;
import com.jalrotor.anb.util.ImageUtil;
import com.jalrotor.anb.util.LogUtils;
import com.jalrotor.anb.util.SharePreferencesUtil;
import com.jalrotor.anb.util.ToastUtil;
import com.jalrotor.anb.util.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Also receives grid item clicks, to open the image selector, and delete clicks from the image
 * adapter, which drop a path from imgpath.
 */
public class ShareCircleActivity extends NewWhiteStatusBaseActivity implements AdapterView.OnItemClickListener, ImageViewAdapter.ClickDelListener {

    /**
     * 上传小区/照片动态
     */
    public static final int CIRCLE_ACT = 1;
    /**
     * 上传->房屋动态
     */
    public static final int HOUSE_ACT = 2;

    /**
     * Shows imgpath through mIVAdapter and is visible only in mode 1. Tapping the cell after the
     * last image opens the selector.
     */
    private GridViewForScrollView mGv_houseImg;
    //分享的照片
    //选择图片的回调码
    private static final int REQUEST_CODE = 0x012d;
    //请求写SD卡权限的回调码
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 301;
    //关联小区/关联房屋的回调码
    private final int VILLAGE_CODE = 1;
    /**
     * VILLAGE_CODE and HOUSE_CODE have the same values as CIRCLE_ACT and HOUSE_ACT. The request
     * codes toRelevanceAct passes therefore land in the matching onActivityResult cases.
     */
    private final int HOUSE_CODE = 2;
    //选择图片的集合
    private ArrayList<String> imgpath = new ArrayList<>();
    private TextView mTv_canel;
    private EditText mEt_sendContent;
    private TextView mTv_send;
    /**
     * Holds 1 or 2 from the intent, or 0 when the extra is absent. A value of 0 matches no branch
     * in initParams, sendShareCont or initData.
     */
    private int model;
    private LinearLayout mLl_houseInfor;
    //房屋信息Model
    private HouseData mHouseData;
    //动态分享Model
    private ShareCircleRequests mSCRequests;
    private LinearLayout mLl_village;
    private TextView mTv_villageState;
    private LinearLayout mLl_house;
    private TextView mTv_houseState;
    private ImageViewAdapter mIVAdapter;
    /**
     * The house id from the intent. It is used only in mode 2, as the fetch key and later as the
     * request's deployId.
     */
    private String mDeployId;
    /**
     * The request body for the house fetch, created lazily in initData.
     */
    private NormalRequests mNRequest;

    @Override
    protected <T> T setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_share_circle);
    }

    @Override
    protected void initIntent() {
        // Must be read before initParams and initData, since both branch on model.
        model = getIntent().getIntExtra("model", 0);
        mDeployId = getIntent().getStringExtra("deployId");
        // The "imageList" extra is optional and lets the screen open with images already chosen.
        ArrayList<String> pathList =getIntent().getStringArrayListExtra("imageList");
        if(pathList!=null){
            // imgpath is what the grid shows, what gets uploaded and, as a copy, what is handed to
            // the selector.
            imgpath.addAll(pathList);
        }
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        mTv_canel = (TextView) findViewById(R.id.tv_share_circle_canel);
        mTv_send = (TextView) findViewById(R.id.tv_share_circle_send);
        mEt_sendContent = (EditText) findViewById(R.id.et_share_circle_send_content);
        mGv_houseImg = (GridViewForScrollView) findViewById(R.id.sc_share_circle_house_imge_img);
        mLl_houseInfor = (LinearLayout) findViewById(R.id.ll_share_circle_house);
        mLl_village = (LinearLayout) findViewById(R.id.ll_share_circle_guanlianxiaoqu);
        mLl_house = (LinearLayout) findViewById(R.id.ll_share_circle_guanlianHouse);
        mTv_villageState = (TextView) findViewById(R.id.tv_share_circle_sVillagestate);
        mTv_houseState = (TextView) findViewById(R.id.tv_share_circle_shousestate);

        // The adapter and the request are created only when null, so a repeated initParams reuses
        // the same objects instead of dropping state.
        if (mIVAdapter == null) {
            mIVAdapter = new ImageViewAdapter(imgpath);
        }
        mIVAdapter.registClickDelListener(this);
        mGv_houseImg.setAdapter(mIVAdapter);

        if (mSCRequests == null) {
            mSCRequests = new ShareCircleRequests();
        }
        if (model == CIRCLE_ACT) {
            //小区/照片动态
            mLl_houseInfor.setVisibility(View.GONE);
            mGv_houseImg.setVisibility(View.VISIBLE);
            // The shareType value goes to the server with the post: 1 for a circle or photo post,
            // 2 for a house post.
            mSCRequests.shareType = 1;
        } else if (model == HOUSE_ACT) {
            // 房屋照片展示动态
            mLl_village.setVisibility(View.INVISIBLE);
            mLl_house.setVisibility(View.INVISIBLE);
            mLl_houseInfor.setVisibility(View.VISIBLE);
            mGv_houseImg.setVisibility(View.GONE);
            mSCRequests.shareType = 2;
        }
    }

    @Override
    protected void initListener() {
        mLl_village.setOnClickListener(this);
        mLl_house.setOnClickListener(this);
        mTv_canel.setOnClickListener(this);
        mTv_send.setOnClickListener(this);
        mGv_houseImg.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_circle_canel:
                onBackPressed();
                break;
            case R.id.tv_share_circle_send:
                //发送分享的动态到服务器
                //1.获取分享图片的Path
                //2.压缩图片
                //3.上传图片到服务器
                //4.获取文件id返回,
                //5.添加其余上传的属性
                //6.上传post请求
                LogUtils.d("CESHI","1");
                sendShareCont();
                break;
            case R.id.ll_share_circle_guanlianxiaoqu:
                toRelevanceAct(VILLAGE_CODE, CIRCLE_ACT);
                break;
            case R.id.ll_share_circle_guanlianHouse:
                toRelevanceAct(HOUSE_CODE, HOUSE_ACT);
                break;
        }
        // Runs for every clicked view, including cancel, after the local handling.
        super.onClick(view);
    }


    /**
     * Shows the progress dialog, validates, and dismisses it again on every branch that reaches a
     * return, checkPer or saveThing. The later steps show it again themselves.
     */
    private void sendShareCont() {
        LogUtils.d("CESHI","2");
        mProgress.show();

        //配置Request
        if (model == CIRCLE_ACT) {
            //小区/照片动态
            LogUtils.d("CESHI","2");
            // Images are checked before text, so with neither given the user sees only the image
            // toast.
            if (imgpath == null || imgpath.size() == 0) {
                mProgress.dismiss();
                ToastUtil.toast("请选择分享的图片");
                return;
            } else {
                String desc = mEt_sendContent.getText().toString().trim();
                if (TextUtils.isEmpty(desc)) {
                    mProgress.dismiss();
                    ToastUtil.toast("评论不能为空");
                    return;
                } else {
                    mSCRequests.desc = desc;
                    mProgress.dismiss();
                    LogUtils.d("CESHI","3");
                    //检测权限,压缩图片
                    checkPer();
                }
            }
        } else if (model == HOUSE_ACT) {
            String desc = mEt_sendContent.getText().toString().trim();
            if (TextUtils.isEmpty(desc)) {
                mProgress.dismiss();
                ToastUtil.toast("评论不能为空");
                return;
            } else {
                mSCRequests.desc = desc;
                mProgress.dismiss();
                saveThing();
            }
        }
    }

    /**
     * From API 23 onward the write permission is a runtime grant. When it is missing, the request
     * is made here and the flow continues in onRequestPermissionsResult with the same request
     * code.
     */
    private void checkPer() {
        //判断版本是否大于6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有写SD卡的权限
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(ShareCircleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //没有写SD卡的权限,请求权限
                ActivityCompat.requestPermissions(ShareCircleActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                //有权限,去压缩图片
                compressImg();
            }
        } else {
            //6.0以下直接压缩图片
            compressImg();
        }
    }

    /**
     * Compression runs off the main thread. Its result is posted back to the main thread because
     * upLoaderCardImgs touches the progress dialog and starts the network call.
     */
    private void compressImg() {
        //压缩图片
        mProgress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the shared imgpath from the worker thread.
                final List<File> mHouseImgList = BitmapCompressHelper.getInstance().compressImage(imgpath, 1);
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        upLoaderCardImgs(mHouseImgList);
                    }
                });
            }
        }).start();
    }

    //回调处理结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array, which a cancelled request produces, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //有权限
                    compressImg();
                } else {
                    //无权限
                    Toast.makeText(ShareCircleActivity.this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void upLoaderCardImgs(final List<File> files) {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
        // The base address comes from the "fileUrl" preference. If the key is missing, the null
        // default is concatenated as the text "null".
        String fileUrl = SharePreferencesUtil.getString("fileUrl",null)+"//dynamicimgss";
        // OkHttp runs enqueued callbacks on a background thread. That is why onResponse posts its
        // UI work to the main thread.
        OkHttpHelper.getInstance().upLoadFiles(fileUrl,files).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                ToastUtil.toast("上传失败");
                LogUtils.d("CESHI",e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The response body is read here, off the main thread, and parsed on the main thread.
                String body = null;
                try {
                    // If reading fails, json stays null and is still handed to the parser on the
                    // main thread.
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String json = body;
                AnbUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageResult imageResult = GsonUtils.fromJsonOrNull(json, ImageResult.class);
                        LogUtils.d("CESHI", String.valueOf(json));
                        // Only a parsed result with state 0 counts as success. A null result or
                        // any other state takes the failure branch.
                        if (imageResult != null && imageResult.state == 0) {
                            ToastUtil.toast("上传成功");
                            //先拼一个String
                            StringBuffer urls = new StringBuffer();
                            for (int i = 0; i < imageResult.data.size(); i++) {
                                urls.append(imageResult.data.get(i).fileId);
                                if (i < imageResult.data.size() - 1) {
                                    urls.append(",");
                                }
                            }
                            mSCRequests.images = urls.toString();
                            //文件上传成功后清楚照片压缩文件
                            for (int i = 0; i < files.size(); i++) {
                                if (files.get(i).exists()) {
                                    files.get(i).delete();
                                }
                            }
                            // The progress dialog stays up here. saveThing shows it only if it is
                            // hidden.
                            saveThing();
                        } else {
                            if (mProgress.isShowing()) {
                                mProgress.dismiss();
                            }
                            // On failure, imgpath and the text are left unchanged, so pressing
                            // send again repeats the whole compress-and-upload step.
                            for (int i = 0; i < files.size(); i++) {
                                // compressImage hands back the picked file itself when it cannot
                                // decode it; that one is still needed for the retry.
                                if (files.get(i).exists() && !imgpath.contains(files.get(i).getPath())) {
                                    files.get(i).delete();
                                }
                            }
                            ToastUtil.toast("上传失败！请重新上传");
                        }
                    }
                });
            }
        });

    }

    /**
     * Posts mSCRequests. In mode 1 this is reached after a successful upload, with images set. In
     * mode 2 it is reached straight from sendShareCont, with images unset.
     */
    private void saveThing() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
        OkHttpHelper.getInstance().post("https://api.circle-app.example/cricle/deploy/saveCricle", mSCRequests, new AnbCallBack() {

            @Override
            protected void onNetError() {
                // A network error only hides the dialog, with no toast. The user can press send
                // again.
                if (ShareCircleActivity.this.mProgress.isShowing()) {
                    ShareCircleActivity.this.mProgress.dismiss();
                }
            }

            @Override
            public void onFailOrError(Exception e) {
                ToastUtil.toast("分享失败！");
                if (ShareCircleActivity.this.mProgress.isShowing()) {
                    ShareCircleActivity.this.mProgress.dismiss();
                }
            }

            @Override
            protected void httpOnReponse(Object o) {
                if (ShareCircleActivity.this.mProgress.isShowing()) {
                    ShareCircleActivity.this.mProgress.dismiss();
                }
                HomeActivity.isVillageRefresh = true;
                ToastUtil.toast("分享成功!");
                Intent intent = new Intent();
                // Result code 101 with an empty intent tells the caller the post was saved.
                ShareCircleActivity.this.setResult(101, intent);
                ShareCircleActivity.this.finish();
            }
        });
    }

    /**
     * houseCode is sent as the "model" extra, and code is used both as the request code and to
     * choose which current choice to preselect. For example, the village row sends model 1 and
     * request code 1, plus villageId when one is already set.
     */
    private void toRelevanceAct(int houseCode, int code) {
        Intent intent = new Intent(AnbUtils.getContext(), RelevanceShareActivity.class);
        intent.putExtra("model", houseCode);
        if (code == HOUSE_ACT) {
            // Only a previously chosen value is passed, so the first visit opens with no
            // preselection.
            if (mSCRequests.deployId != null) {
                intent.putExtra("deployId", mSCRequests.deployId);
            }
        } else if (code == CIRCLE_ACT) {
            if (mSCRequests.villageId != null) {
                intent.putExtra("villageId", mSCRequests.villageId);
            }
        }

        startActivityForResult(intent, code);
    }

    @Override
    protected void initData() {
        // Only mode 2 needs server data before the user can post.
        if (model == HOUSE_ACT) {
            if (mNRequest == null) {
                mNRequest = new NormalRequests();
            }
            mNRequest.deployId = mDeployId;
            //获取房屋信息
            getHouseData();
        }
    }

    private void getHouseData() {
        OkHttpHelper.getInstance().post("https://api.circle-app.example/house/deploy/getHouseData", mNRequest, new AnbCallBack<HouseData>(this, mProgress) {
            @Override
            protected void onNetError() {
                // setNetwork is overridden below to call initData again, so a network error
                // retries the fetch.
                ShareCircleActivity.this.setNetwork();
            }

            // Other failures are ignored. The house card stays empty, and the request gets no
            // deployId or villageId from setDataView.
            @Override
            public void onFailOrError(Exception e) {

            }

            @Override
            protected void httpOnReponse(HouseData houseData) {
                ShareCircleActivity.this.mHouseData = houseData;
                ShareCircleActivity.this.setDataView();
            }
        });
    }

    private void setDataView() {
        //set 房屋资料到需要发送到服务器的
        mSCRequests.deployId = mDeployId;
        mSCRequests.villageId = mHouseData.villageId;

        ImageView mIv_houseImg = (ImageView) findViewById(R.id.iv_share_circle_house_img);
        TextView mTv_des = (TextView) findViewById(R.id.tv_share_circle_house_des);
        TextView mTv_totalPrice = (TextView) findViewById(R.id.tv_share_circle_house_totalprice);
        TextView mTv_price = (TextView) findViewById(R.id.tv_share_circle_house_price);
        if (mHouseData.coverImg != null) {
            String url = ImageUtil.getImageLoaderUrl(mHouseData.coverImg, 1, "_160_160");
            ImageLoader.getInstance().displayImage(url, mIv_houseImg, ImageUtil.getImageLoaderOption());
        }
        StringBuffer des = new StringBuffer();
        // Builds the card text from the fields in order: village name, two spaces,
        // rooms/livings/toilets, area in m², the floor zone, then the storey count.
        des.append(mHouseData.villageNm).append("  ").append(mHouseData.rooms).append("室" + mHouseData.livings + "厅" + mHouseData.toilets + "卫·").append(Tools.formatDoublr("#.00", mHouseData.buildingArea)).append("m²·");
        // Only floor codes 1 to 3 add a zone label. For example, floor 2 with 18 storeys gives
        // "中区/18F", while floor 0 gives just "18F".
        switch (mHouseData.floor) {
            case 1:
                des.append("低区/");
                break;
            case 2:
                des.append("中区/");
                break;
            case 3:
                des.append("高区/");
                break;
            default:
                break;
        }
        des.append(mHouseData.storeyCount).append("F");
        mTv_des.setText(des.toString());
        // The total is formatted with no decimals, and the unit price with two decimals followed
        // by the 万/平 suffix.
        mTv_totalPrice.setText(Tools.formatDoublr("#", mHouseData.totalAmt, true));
        mTv_price.setText(Tools.formatDoublr("0.00", mHouseData.price, true) + "万/平");
    }

    //网络错误后再请求
    @Override
    public void setNetwork() {
        // After the base handling, the fetch is retried by running initData again.
        super.setNetwork();
        initData();
    }

    //处理返回的信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, such as a backed-out picker, leaves every choice unchanged.
        // resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case VILLAGE_CODE:
                    // A missing extra reads as 0, which is stored in the request and shown as not
                    // public. Any nonzero id is shown as public.
                    int villageId = data.getIntExtra("villageId", 0);
                    mSCRequests.villageId = villageId;
                    if (villageId == 0) {
                        mTv_villageState.setText("不公开");
                    } else {
                        mTv_villageState.setText("公开");
                    }

                    break;
                case HOUSE_CODE:
                    String deployId = data.getStringExtra("deployId");
                    mSCRequests.deployId = deployId;
                    // A null or empty deployId counts as not public.
                    if (TextUtils.isEmpty(deployId)) {
                        mTv_houseState.setText("不公开");
                    } else {
                        mTv_houseState.setText("公开");
                    }
                    break;
                case REQUEST_CODE:
                    // The selector was given the current list as its starting selection, so its
                    // result replaces imgpath completely rather than being appended.
                    List<String> pathList = data.getStringArrayListExtra("select_result");

                    LogUtils.d("CESHI", pathList.size() + " ==" + pathList.get(0));
                    imgpath.clear();
                    imgpath.addAll(pathList);
                    // The adapter is refreshed after imgpath changes so the grid and the next
                    // upload agree.
                    mIVAdapter.notifyDataSetChanged();

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the selector only for the position just past the last image, and only while fewer
        // than 9 are chosen. A copy of the current images is passed along with the limit of 9.
        if (position == imgpath.size() && imgpath.size() < 9) {
            ImageSelector.open(ShareCircleActivity.this, ImageSelectorUtil.setImageConfig(9, REQUEST_CODE, new ArrayList<>(imgpath)));
        }
    }

    @Override
    public void delImg(String url) {
        // List.remove(Object) removes only the first matching path, so a duplicated path loses one
        // copy per delete.
        imgpath.remove(url);
        mIVAdapter.notifyDataSetChanged();
    }

    /**
     * 读取图片的旋转方向
     */
    private void readOrientation(String filePath) {
        try {
            LogUtils.d("SWH", "xz1");

            // An unreadable file throws IOException, which is caught below and logged.
            ExifInterface exifInterface = new ExifInterface(filePath);
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            LogUtils.d("SWH", "orientation = " + tag);

            switch (tag) {
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d("SWH", "xz IOException");
        }
    }

}

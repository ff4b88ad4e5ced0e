/*
 * Shares fragment lifecycle logic. The first onCreateView inflates the layout through the
 * subclass, binds its views, creates the progress dialog, and then runs initView, initListener and
 * initData in that order. Later calls return the cached view, detached from any earlier parent,
 * without running that chain again. The loader methods switch between content and an error or
 * no-data panel, and setNetwork offers the Wi-Fi settings, calling setNetWorkBack on cancel or on
 * return.
 */
package com.jalrotor.anb.base.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalrotor.anb.R;
import com.jalrotor.anb.util.AnbUtils;
import com.jalrotor.anb.util.DialogUtil;

/**
 * support Fragment父类，与BaseActivity相同的公共行为。
 * The view is built once and cached; the init chain runs once per view.
 */
public abstract class BaseV4Fragment extends Fragment {

    /**
     * This is the request code for the Wi-Fi settings screen, which onActivityResult matches to
     * call setNetWorkBack.
     */
    protected static final int REQUESTCODE = 10001;
    protected View mView;
    protected Dialog mProgressDialog;
    protected LinearLayout mLl_refresh;
    private RelativeLayout mRl_loadError;
    private TextView mTv_noData;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding happens before initView, so fields bound by ButterKnife are already set when
        // subclasses use them.
        if (mView == null) {
            mView = setContentView(inflater, container);
            unbinder = ButterKnife.bind(this, mView);
            mProgressDialog = DialogUtil.createProgressBarDialog(getActivity());
            initView(savedInstanceState);
            initListener();
            initData();
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    protected abstract View setContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound fields and is done once; the null check keeps a fragment whose
        // view was never created from failing here.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // A later host inflates again with its own context and re-runs the init chain.
        mView = null;
    }

    public void setNetwork() {
        AnbUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is posted to the main thread, and by then the fragment may be
                // detached, in which case nothing is shown.
                if (getActivity() == null) return;
                new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle("网络提示信息")
                        .setMessage("网络不可用，如果继续，请先设置网络！")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Settings is opened for a result, so returning from it reaches
                                // onActivityResult and setNetWorkBack.
                                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUESTCODE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setNetWorkBack();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 网络设置返回后的回调
     */
    protected void setNetWorkBack() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE) {
            setNetWorkBack();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run before the loader methods and before initListener uses mLl_refresh.
     */
    protected void createLoaderState() {
        // The panel views are looked up inside this fragment's view, so mView must already be set,
        // as it is from initView onward.
        mRl_loadError = (RelativeLayout) mView.findViewById(R.id.load_error);
        mLl_refresh = (LinearLayout) mView.findViewById(R.id.ll_load_error_refresh);
        mTv_noData = (TextView) mView.findViewById(R.id.tv_load_error_nodata);
    }

    /**
     * A failure hides the content but keeps its space, shows the panel with a tap-to-refresh
     * message, and makes the refresh area clickable.
     */
    protected void loaderError(View view) {
        view.setVisibility(View.INVISIBLE);
        mRl_loadError.setVisibility(View.VISIBLE);
        mTv_noData.setText("加载失败，点击刷新");
        mLl_refresh.setClickable(true);
    }

    /**
     * While loading, both the content and the error panel are hidden.
     */
    protected void loaderIng(View view) {
        view.setVisibility(View.INVISIBLE);
        mRl_loadError.setVisibility(View.GONE);
    }

    protected void loaderSuccess(View view) {
        view.setVisibility(View.VISIBLE);
        mRl_loadError.setVisibility(View.GONE);
    }

    /**
     * No data shows the panel with a different message and, unlike loaderError, turns refresh off.
     */
    protected void loaderNoData(View view) {
        view.setVisibility(View.INVISIBLE);
        mRl_loadError.setVisibility(View.VISIBLE);
        mTv_noData.setText("无数据");
        mLl_refresh.setClickable(false);
    }
}

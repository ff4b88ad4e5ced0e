/*
 * Base for framework Fragments that inflate their view once and keep it. On first creation,
 * onCreateView builds the view, binds ButterKnife, creates the progress dialog, then calls
 * initView, initListener and initData in that order; later calls reuse the cached view. It also
 * offers a network-settings prompt and a shared load-error and empty panel, which subclasses drive
 * through createLoaderState and the three loader methods.
 */
package com.jalrotor.anb.housingResources;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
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
 * 房源页面的Fragment父类（框架 android.app.Fragment），BaseV4Fragment中房源页面用到的部分。
 * SecondHouseActivity adds its subclasses through the framework getFragmentManager(), which takes no
 * support Fragment, so this class can't extend BaseV4Fragment.
 */
public abstract class BaseFragment extends Fragment {

    protected View mView;
    protected Dialog mProgressDialog;
    protected LinearLayout mLl_refresh;
    private RelativeLayout mRl_loadError;
    private TextView mTv_noData;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs on first creation, or again after onDestroy has cleared mView. ButterKnife
        // binding must come before the init hooks so that annotated fields are set when the hooks
        // run.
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
        // A cached view that is still attached was detached above, because Android throws when a
        // View that already has a parent is added to another container.
        return mView;
    }

    protected abstract View setContentView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens here rather than when the view is destroyed, because the cached view
        // outlives that step while mView holds it.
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
                // The posted runnable may run after the fragment has detached, and without an
                // activity there is no context for the dialog.
                if (getActivity() == null) return;
                new AlertDialog.Builder(getActivity())
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle("网络提示信息")
                        .setMessage("网络不可用，如果继续，请先设置网络！")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * Must run before the loader methods and before initListener uses mLl_refresh.
     */
    protected void createLoaderState() {
        // Each of these IDs must exist in the subclass layout; a missing one leaves its field
        // null, and the loader methods then throw.
        mRl_loadError = (RelativeLayout) mView.findViewById(R.id.load_error);
        mLl_refresh = (LinearLayout) mView.findViewById(R.id.ll_load_error_refresh);
        mTv_noData = (TextView) mView.findViewById(R.id.tv_load_error_nodata);
    }

    protected void loaderError(View view) {
        // INVISIBLE keeps the content's space so the layout doesn't shift, and the clickable
        // refresh area lets the user retry.
        view.setVisibility(View.INVISIBLE);
        mRl_loadError.setVisibility(View.VISIBLE);
        mTv_noData.setText("加载失败，点击刷新");
        mLl_refresh.setClickable(true);
    }

    /**
     * Hides the panel with GONE and shows the content; the refresh area keeps the clickable state
     * it was last given.
     */
    protected void loaderSuccess(View view) {
        view.setVisibility(View.VISIBLE);
        mRl_loadError.setVisibility(View.GONE);
    }

    protected void loaderNoData(View view) {
        view.setVisibility(View.INVISIBLE);
        mRl_loadError.setVisibility(View.VISIBLE);
        // Unlike an error, an empty result offers no retry, so the refresh area stops taking taps.
        mTv_noData.setText("无数据");
        mLl_refresh.setClickable(false);
    }
}

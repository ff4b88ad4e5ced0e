/*
 * Hosts two fragments for one comment, a detail view and an elite view, and switches between them
 * with animations. initIntent reads "model". HOME_PAGE starts on the detail fragment and keeps the
 * elite fragment ready to show, ELITE_CODE shows only the elite fragment, and any other value adds
 * nothing. Both fragments get the "ecId" extra in their arguments. mShowingBack follows whether
 * the fragment back stack has entries, and it decides both what the back key does and whether the
 * elite view is asked to refresh when shown.
 */
package com.jalrotor.anb.activity.other;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.fragment.CommentDetailFragment;
import com.jalrotor.anb.fragment.CommentEliteFragment;

/**
 * CommentDetailFragment的载体Activity
 */
public class CommentdetailActivity extends NewWhiteStatusBaseActivity
        implements FragmentManager.OnBackStackChangedListener {

    /**
     * Becomes true once a switch is made; onBackStackChanged keeps it in step with the back-stack
     * count, and it is restored from that count after recreation.
     */
    private boolean mShowingBack = false;

    private CommentDetailFragment mCommentDetailFragment;
    private CommentEliteFragment mCommentEliteFragment;
    private int model;
    /**
     * Values of the "model" extra, compared in setDataFragment and AnimationRotate.
     */
    public static int ELITE_CODE = 501;
    public static int HOME_PAGE = 601;

    @Override
    protected Object setTitle() {
        return null;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_commentdetail);
    }

    @Override
    protected void initIntent() {
        model = getIntent().getIntExtra("model", 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDataFragment reads model, so it relies on initIntent having set it before this point.
        setDataFragment(savedInstanceState);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    public CommentDetailFragment getmCommentDetailFragment() {
        return mCommentDetailFragment;
    }

    public CommentEliteFragment getmCommentEliteFragment() {
        return mCommentEliteFragment;
    }

    @Override
    public void onBackStackChanged() {
        // True while at least one switch transaction is on the back stack.
        mShowingBack = getFragmentManager().getBackStackEntryCount() > 0;
    }

    /**
     * Switches from one fragment to another with the given custom animations;
     * in elite-only mode the activity is finished instead.
     */
    public void AnimationRotate(Fragment from, Fragment to, int inAnim, int outAnim,
                                int backIn, int backOut) {
        // In elite-only mode there is no detail view to go to, so any switch request closes the
        // activity.
        if (model == ELITE_CODE) {
            finish();
        } else {
            // Switching to the detail view always calls getItemInfor(false). Switching to the
            // elite view calls getEliteItem(false) only if a switch happened before, so the first
            // visit skips it.
            if(to == getmCommentDetailFragment()){
                getmCommentDetailFragment().getItemInfor(false);
            }
            if (mShowingBack && to == getmCommentEliteFragment()) {
                getmCommentEliteFragment().getEliteItem(false);
            }
            // Set at once because the back-stack listener runs only after the committed
            // transaction has executed.
            mShowingBack = true;
            // An already added fragment is shown again; a new one is added under its class name as
            // tag, which setDataFragment uses to find it after recreation. Every switch, the
            // back-key return included, pushes a new back-stack entry.
            if (to.isAdded()) {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(inAnim, outAnim, backIn, backOut)
                        .hide(from)
                        .show(to)
                        .addToBackStack(null)
                        .commit();
            } else {
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(inAnim, outAnim, backIn, backOut)
                        .hide(from)
                        .add(R.id.activity_commentdetail, to, to.getClass().getSimpleName())
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    /*返回键处理*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = true;
        // In elite-only mode, or when model matches neither code, no back-stack entry is ever
        // made. mShowingBack then stays false, the elite field is never read and back finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed. With the elite view on top it returns to the detail view,
            // as the elite view's own back button does; otherwise the activity finishes.
            if (mShowingBack && mCommentEliteFragment.isVisible()) {
                AnimationRotate(mCommentEliteFragment, mCommentDetailFragment,
                        R.anim.right_in,R.anim.right_out,
                        R.anim.left_in,R.anim.left_out);
            } else {
                CommentdetailActivity.this.finish();
            }
        } else {
            // Other keys get the default handling.
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    /**
     * 关闭当前页面
     */
    public void backAct() {
        CommentdetailActivity.this.finish();
    }

    /**
     * 添加第一个Fragment
     */
    private void setDataFragment(Bundle savedInstanceState) {

        // A missing extra gives 0; the value is passed on under the lowercase key "ecid".
        long ecid = getIntent().getLongExtra("ecId",0);

        Bundle bundle = new Bundle();
        bundle.putLong("ecid",ecid);

        if (model == HOME_PAGE) {
            // Reuses fragments the FragmentManager has already restored under their class-name
            // tags and creates new ones only when absent, so recreation does not add duplicates.
            Fragment detail = getFragmentManager()
                    .findFragmentByTag(CommentDetailFragment.class.getSimpleName());
            mCommentDetailFragment = detail instanceof CommentDetailFragment
                    ? (CommentDetailFragment) detail : CommentDetailFragment.newInstance(bundle);

            Fragment elite = getFragmentManager()
                    .findFragmentByTag(CommentEliteFragment.class.getSimpleName());
            mCommentEliteFragment = elite instanceof CommentEliteFragment
                    ? (CommentEliteFragment) elite : CommentEliteFragment.newInstance(bundle);

            // Only a fresh start adds the detail fragment; after recreation the restored fragments
            // and back stack are kept and mShowingBack is rebuilt from the stack.
            if (savedInstanceState == null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.activity_commentdetail, mCommentDetailFragment,
                        mCommentDetailFragment.getClass().getSimpleName());
                ft.commit();
            } else {
                mShowingBack = getFragmentManager().getBackStackEntryCount() > 0;
            }
            // Registers onBackStackChanged so mShowingBack tracks later pushes and pops.
            getFragmentManager().addOnBackStackChangedListener(this);
        } else if (model == ELITE_CODE) {
            Fragment elite = getFragmentManager()
                    .findFragmentByTag(CommentEliteFragment.class.getSimpleName());
            // If state is restored but no elite fragment is found under its tag, a new one is
            // created and added.
            if (savedInstanceState != null && elite instanceof CommentEliteFragment) {
                mCommentEliteFragment = (CommentEliteFragment) elite;
            } else {
                mCommentEliteFragment = CommentEliteFragment.newInstance(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.activity_commentdetail, mCommentEliteFragment,
                        mCommentEliteFragment.getClass().getSimpleName());
                ft.commit();
            }
            getFragmentManager().addOnBackStackChangedListener(this);
        }
    }
}

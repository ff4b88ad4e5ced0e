/*
 * Hosts two framework fragments in fl_secondHouse: SecondVillageHouseFragment is shown at start,
 * and SecondHouseFragment can be switched to with slide animations through AnimationRotate, which
 * callers use together with the two getters. Each switch is pushed onto the back stack so that
 * Back reverses it, and mShowingBack follows whether that stack holds any entry. Fragments are
 * tagged with their simple class name so they can be found again after recreation.
 */
package com.jalrotor.anb.housingResources.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.jalrotor.anb.R;
import com.jalrotor.anb.base.activity.NewWhiteStatusBaseActivity;
import com.jalrotor.anb.housingResources.fragment.SecondHouseFragment;
import com.jalrotor.anb.housingResources.fragment.SecondVillageHouseFragment;

/**
 * 二手房
 */
public class SecondHouseActivity extends NewWhiteStatusBaseActivity implements FragmentManager.OnBackStackChangedListener {

    private SecondVillageHouseFragment mSVHFragment;
    private SecondHouseFragment mSHFragment;
    /**
     * True while the back stack holds an entry; it is updated on restore, in onBackStackChanged
     * and in AnimationRotate.
     */
    private boolean mShowingBack;

    @Override
    protected void setView() {
        setContentView(R.layout.activity_second_house);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        setDataFragment(savedInstanceState);
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void initData() {

    }

    private void setDataFragment(Bundle savedInstanceState) {
        // After a restore the fragments the fragment manager re-added are reused; missing ones are created fresh.
        mSVHFragment = (SecondVillageHouseFragment) getFragmentManager().findFragmentByTag(SecondVillageHouseFragment.class.getSimpleName());
        if (mSVHFragment == null) mSVHFragment = SecondVillageHouseFragment.newInstance(new Bundle());
        mSHFragment = (SecondHouseFragment) getFragmentManager().findFragmentByTag(SecondHouseFragment.class.getSimpleName());
        if (mSHFragment == null) mSHFragment=SecondHouseFragment.newInstance(new Bundle());
        // Only on a fresh start is the village fragment added; after a restore the manager has
        // already re-added its fragments, so the flag is recomputed from the back stack instead.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_secondHouse, mSVHFragment, mSVHFragment.getClass().getSimpleName());
            fragmentTransaction.commit();
        } else {
            mShowingBack = getFragmentManager().getBackStackEntryCount() > 0;
        }


        // Registered on both paths, so every later push or pop keeps mShowingBack in step with the
        // stack.
        getFragmentManager().addOnBackStackChangedListener(this);

    }

    @Override
    public void onBackStackChanged() {
        mShowingBack = getFragmentManager().getBackStackEntryCount() > 0;
    }

    public void AnimationRotate(Fragment currentFragment, Fragment toFragment) {
        // Set before the transaction commits, because commit runs later and onBackStackChanged
        // only fires once it does.
        mShowingBack = true;
        int in = 0, out = 0, in2 = 0, out2 = 0;
        // Moving to mSHFragment enters with left_in and exits with left_out, while popping back
        // uses right_in and right_out; moving the other way swaps the two pairs, so the slide
        // reverses on Back.
        if (toFragment == mSHFragment) {
            in = R.anim.left_in;
            out = R.anim.left_out;
            in2 = R.anim.right_in;
            out2 = R.anim.right_out;
        } else {
            in = R.anim.right_in;
            out = R.anim.right_out;
            in2 = R.anim.left_in;
            out2 = R.anim.left_out;
        }


        // A fragment that is already added is only shown again, because adding it a second time is
        // not allowed. New fragments are added here with their class name as tag.
        if (toFragment.isAdded()) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            in,
                            out,
                            in2,
                            out2)
                    .hide(currentFragment)
                    .show(toFragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            in,
                            out,
                            in2,
                            out2)
                    .hide(currentFragment)
                    .add(R.id.fl_secondHouse, toFragment, toFragment.getClass().getSimpleName())
                    .addToBackStack(null)
                    .commit();
        }


    }

    public SecondVillageHouseFragment getmSVHFragment() {
        return mSVHFragment;
    }

    public SecondHouseFragment getmSHFragment() {
        return mSHFragment;
    }
}

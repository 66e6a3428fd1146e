/*
 * Base screen with a toolbar. onCreate loads a fixed layout, wires the toolbar's back icon and
 * creates the animation helper. It then, optionally, inflates a subclass layout into a view stub
 * and adds a first fragment to a container, and finally calls onCreateCompleted. The fragment
 * helpers go through the support FragmentManager and commit allowing state loss, except
 * switchFragment, which uses commit. Most of them apply mAnimUtil's animations only when both the
 * in and out ids are non-zero. mAnimUtil is cleared in onDestroy, so the animated helpers must not
 * run after that.
 */
package com.baijiahulian.android.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.baijiahulian.android.base.R;
import com.baijiahulian.android.base.utils.FragmentDefaultAnimUtil;

public abstract class BaseNavigatorActivity extends BaseActivity {

    protected FrameLayout mContainerFrameLayout;
    protected ViewStubCompat mContainerViewStub;

    private Toolbar mToolbar;

    protected FragmentDefaultAnimUtil mAnimUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state stops the manager from restoring old fragments on
            // recreation, so the fragment from getPopFragment is added fresh instead of beside a
            // restored copy.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // This layout is expected to hold the toolbar, view stub and container ids looked up
        // below. A subclass that overrides setContentView replaces it.
        setContentView(R.layout.activity_base_navigator);

        mToolbar = (Toolbar) findViewById(R.id.base_navigator);
        //设置toolBar
        initToolBar();

        // Created before onCreateCompleted, so subclass code there can already use the animated
        // fragment helpers.
        mAnimUtil = initFragmentUtil();

        //layout init
        if (getLayoutResource() > 0) {
            // A layout id of zero or less skips this block and leaves mContainerViewStub null.
            mContainerViewStub = (ViewStubCompat) findViewById(R.id.base_container_vsc);
            mContainerViewStub.setLayoutResource(getLayoutResource());
            mContainerViewStub.inflate();
        }
        //fragment init
        if (getContainerFrameLayoutId() > 0) {
            // When getContainerFrameLayoutId returns zero, this is skipped, leaving
            // mContainerFrameLayout null and adding no initial fragment.
            mContainerFrameLayout = (FrameLayout) findViewById(getContainerFrameLayoutId());
            initPopupFragment(getPopFragment());
        }

        // Runs last, after the views are found and the initial fragment transaction is committed.
        onCreateCompleted(savedInstanceState);
    }

    protected abstract Fragment getPopFragment();

    protected abstract int getLayoutResource();

    protected abstract void onCreateCompleted(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAnimUtil = null;
    }

    /**
     * Override to supply a different animation helper; every animated fragment method reads from
     * it.
     */
    protected FragmentDefaultAnimUtil initFragmentUtil() {
        return new FragmentDefaultAnimUtil();
    }

    protected int getContainerFrameLayoutId() {
        return R.id.base_container_fl;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * 将fragment添加到容器中
     */
    protected void initPopupFragment(Fragment fragment) {
        // A null fragment or a zero container id adds nothing. No animation is applied here.
        if (fragment != null && getContainerFrameLayoutId() > 0) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(getContainerFrameLayoutId(), fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 初始化toolBar
     */
    protected void initToolBar() {
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Animations are taken from the fragment being added. The back-stack entry is named by its
     * simple class name, so a LoginFragment is pushed as "LoginFragment". A null tag adds the
     * fragment untagged.
     */
    protected void addFragment(int frameLayoutId, Fragment fragment, boolean isAddToBackStack, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //使用默认动画
        int inAnimRes = mAnimUtil.getInAnim(fragment);
        int outAnimRes = mAnimUtil.getOutAnim(fragment);
        // If only one of the two ids is non-zero, no custom animation is set at all.
        if (inAnimRes != 0 && outAnimRes != 0) {
            fragmentTransaction.setCustomAnimations(inAnimRes, outAnimRes);
        }

        //添加到回退栈
        if (isAddToBackStack)
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        //是否需要指定标签
        if (tag == null)
            fragmentTransaction.add(frameLayoutId, fragment);
        else
            fragmentTransaction.add(frameLayoutId, fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * The shorter overloads default to no back stack and a null tag.
     */
    public void addFragment(int frameLayoutId, Fragment fragment, boolean isAddToBackStack) {
        addFragment(frameLayoutId, fragment, isAddToBackStack, null);
    }

    protected void addFragment(int frameLayoutId, Fragment fragment, String tag) {
        addFragment(frameLayoutId, fragment, false, tag);
    }

    public void addFragment(int frameLayoutId, Fragment fragment) {
        addFragment(frameLayoutId, fragment, false);
    }

    /**
     * Looks up whichever fragment the support manager holds for that container or view id.
     */
    protected Fragment findFragment(int id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentById(id);
    }

    /**
     * Animations come from the fragment being removed. Nothing is added to the back stack.
     */
    protected void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //设置默认动画
        int inAnimRes = mAnimUtil.getInAnim(fragment);
        int outAnimRes = mAnimUtil.getOutAnim(fragment);
        if (inAnimRes != 0 && outAnimRes != 0) {
            fragmentTransaction.setCustomAnimations(inAnimRes, outAnimRes);
        }

        fragmentTransaction.remove(fragment);

        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void hideFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        //设置默认动画
        int animRes = mAnimUtil.getInAnim(fragment);
        int outAnimRes = mAnimUtil.getOutAnim(fragment);
        if (animRes != 0 && outAnimRes != 0) {
            // The four-argument form also sets the pop animations, so reversing this step from the
            // back stack animates the same way.
            fragmentTransaction.setCustomAnimations(animRes, outAnimRes, animRes, outAnimRes);
        }

        fragmentTransaction.hide(fragment);

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * No animation, tag or back-stack entry. Every fragment currently in that container is
     * replaced.
     */
    protected void replaceFragment(int frameLayoutId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(frameLayoutId, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        //设置默认动画
        int animRes = mAnimUtil.getInAnim(fragment);
        int outAnimRes = mAnimUtil.getOutAnim(fragment);
        if (animRes != 0 && outAnimRes != 0) {
            fragmentTransaction.setCustomAnimations(animRes, outAnimRes);
        }

        fragmentTransaction.show(fragment);

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Animations come from fromFragment and cover both the hide and the show or add. Because this
     * uses commit, calling it after the activity saved its state throws IllegalStateException.
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment, int frameLayoutId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        //设置默认动画
        int animRes = mAnimUtil.getInAnim(fromFragment);
        int outAnimRes = mAnimUtil.getOutAnim(fromFragment);
        if (animRes != 0 && outAnimRes != 0) {
            fragmentTransaction.setCustomAnimations(animRes, outAnimRes, animRes, outAnimRes);
        }
        // toFragment is added only the first time. Later calls show the existing instance, so its
        // views and state are kept.
        if (!toFragment.isAdded()) {
            fragmentTransaction.hide(fromFragment).add(frameLayoutId, toFragment).commit();
        } else {
            fragmentTransaction.hide(fromFragment).show(toFragment).commit();
        }
    }

}

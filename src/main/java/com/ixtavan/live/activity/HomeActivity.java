/*
 * Home screen with a tab pager holding the class calendar, an optional playback list and a
 * personal page, plus side buttons that mirror the tab choice on tablets. onCreate builds the
 * fragment list, wires the pager and tabs, and asks HomePresenter for user info, whose results are
 * shown by the HomeContract.View callbacks (name, icon letter and role). The global
 * AppConstants.showPlaybackTab flag decides whether the playback tab exists, and a switch-login
 * event from the shared BJYPlaybackVm rebuilds the tabs when that flag has changed. Back and the
 * logout view both open a confirmation dialog that leads to presenter logout, then to download
 * cancellation and the login screen.
 */
package com.ixtavan.live.activity;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.adapter.HomeFragmentAdapter;
import com.ixtavan.live.fragment.BJYPlaybackRecentFragment;
import com.ixtavan.live.fragment.ClassCalendarFragment;
import com.ixtavan.live.fragment.MeFragment;
import com.ixtavan.live.logic.home.HomeContract;
import com.ixtavan.live.logic.home.HomePresenter;
import com.ixtavan.live.upgrade.UpgradeManager;
import com.ixtavan.live.utils.LaunchCompat;
import com.ixtavan.live.utils.LocalCache;
import com.ixtavan.live.viewmodel.BJYPlaybackVm;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.download.DownloadService;
import com.baijiayun.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends ScreenBaseActivity implements HomeContract.View, ClassCalendarFragment.OnSwitchLoginCallback {

    /**
     * Bound optionally, so these stay null on layouts without the side buttons; every use goes
     * through a null check.
     */
    FrameLayout mClassBtn;
    FrameLayout mReplayBtn;

    ViewPager mViewPager;

    TabLayout mTabLayout;

    TextView mUserNameTv;
    TextView mIconNameTv;
    TextView versionTv;

    private HomePresenter mPresenter;
    private HomeFragmentAdapter mAdapter;

    /**
     * The one list handed to HomeFragmentAdapter; reFreshFragement refills it in place and passes
     * it back with setFragments.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private MeFragment mMeFragment;
    private ClassCalendarFragment mClassFragment;
    private BJYPlaybackRecentFragment mPlaybackFragment;
    /**
     * The "data" extra of the launching intent, given as arguments to the class fragment and to
     * every playback fragment, including the ones rebuilt later.
     */
    private Bundle bundle;
    /**
     * Obtained with this activity as scope, so anything asking ViewModelProviders for the same
     * activity shares this instance and its switch-login events.
     */
    private BJYPlaybackVm globalVm;


    public static void launch(Context context) {
        LaunchCompat.startActivity(context, HomeActivity.class);
    }

    public static void launch(Context context, Bundle data) {
        LaunchCompat.startActivity(context, HomeActivity.class, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        mPresenter = new HomePresenter(this);
        mPresenter.getUserInfo();

        mClassFragment = new ClassCalendarFragment();
        bundle = getIntent().getBundleExtra("data");
        mClassFragment.setArguments(bundle);
        mPlaybackFragment = new BJYPlaybackRecentFragment();
        mPlaybackFragment.setArguments(bundle);
        mMeFragment = new MeFragment();
        // Rebuild the tabs when switching login changes whether the playback tab is shown
        globalVm = ViewModelProviders.of(this).get(BJYPlaybackVm.class);
        globalVm.getSwitchLoginSuccess().observe(this, success -> {
            // XOR is true only when the flag differs from the one last applied: shown now but
            // hidden before (true ^ false) rebuilds, while true ^ true or false ^ false leaves the
            // tabs as they are.
            boolean change = AppConstants.showPlaybackTab ^ AppConstants.lastShowPlaybackTab;
            if (change) {
                reFreshFragement();
            }
            // Updated after every event, so the next switch compares against the layout now on
            // screen.
            AppConstants.lastShowPlaybackTab = AppConstants.showPlaybackTab;
        });

        mFragments.add(mClassFragment);
        // Tab order is class, then playback if enabled, then me: three tabs with playback, two
        // without.
        if (AppConstants.showPlaybackTab) {
            mFragments.add(mPlaybackFragment);
        }
        mFragments.add(mMeFragment);
        mMeFragment.setPresenter(mPresenter);

        mAdapter = new HomeFragmentAdapter(this, getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager creates the tabs from the adapter, so each tab's custom view can only
        // be set afterwards; reFreshFragement repeats this step.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i));
        }

        // Selects the class button and moves the pager to index 0 before the user sees the screen.
        initHomeBtn();

        versionTv.setText(getResources().getString(R.string.app_name) + " V" + UpgradeManager.getVersionName(this));
    }

    /**
     * Refills the list with a fresh playback fragment each time that tab is shown, keeping the
     * class and me fragments. setupWithViewPager is rerun so the tab count follows the new list,
     * and the tabs it creates have no custom view, hence the loop again.
     */
    private void reFreshFragement() {
        mFragments.clear();
        mFragments.add(mClassFragment);
        if (AppConstants.showPlaybackTab) {
            mPlaybackFragment = null;
            mPlaybackFragment = new BJYPlaybackRecentFragment();
            mPlaybackFragment.setArguments(bundle);
            mFragments.add(mPlaybackFragment);
        }
        mFragments.add(mMeFragment);
        mAdapter.setFragments(mFragments);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i));
        }
        // Returns selection to the class tab and updates the replay button's visibility for the
        // new flag.
        initHomeBtn();
    }

    private void initHomeBtn() {
        if (mClassBtn != null) {
            setClickedBtn(mClassBtn);
            mClassBtn.setOnClickListener((v) -> {
                clickOnClass();
            });
        }
        if (mReplayBtn != null) {
            // Hidden when there is no playback tab, so the replay button can't move to index 1,
            // which is the me tab in the two-tab layout.
            mReplayBtn.setVisibility(AppConstants.showPlaybackTab ? View.VISIBLE : View.GONE);
            setNotClickedBtn(mReplayBtn);
            mReplayBtn.setOnClickListener((v) -> {
                clickOnReplay();
            });
        }
    }

    private void clickOnClass() {
        setClickedBtn(mClassBtn);
        setNotClickedBtn(mReplayBtn);
    }

    private void clickOnReplay() {
        setClickedBtn(mReplayBtn);
        setNotClickedBtn(mClassBtn);
    }

    /**
     * On tablets swaps in the selected icon, blue label and visible mark; on every device moves
     * pager and tab bar to the button's page, 0 for class and 1 for replay. Any other id does
     * nothing.
     */
    private void setClickedBtn(FrameLayout button) {
        if (button != null) {
            int id = button.getId();
            ImageView image = (ImageView) button.findViewById(R.id.home_item_image);
            TextView text = (TextView) button.findViewById(R.id.home_item_text);
            View line = button.findViewById(R.id.select_mark);
            switch (id) {
                case R.id.class_btn: {
                    if (LocalCache.INSTANCE.isTabletDevice(this)) {
                        image.setImageResource(R.drawable.class_table_selected);
                        text.setText("我的课程");
                        text.setTextColor(getResources().getColor(R.color.classes_blue));
                        // The mark is looked up by id and may be absent from a button's layout.
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                    }
                    mViewPager.setCurrentItem(0);
                    mTabLayout.getTabAt(0).select();
                    break;
                }
                case R.id.replay_btn: {
                    if (LocalCache.INSTANCE.isTabletDevice(this)) {
                        image.setImageResource(R.drawable.replay_tablet_selected);
                        text.setText("我的回放");
                        text.setTextColor(getResources().getColor(R.color.classes_blue));
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                    }
                    mViewPager.setCurrentItem(1);
                    mTabLayout.getTabAt(1).select();
                    break;
                }
            }
        }
    }

    /**
     * Mirror of setClickedBtn that restores the unselected icon, white label and hidden mark on
     * tablets; it never changes the page, so callers pair it with setClickedBtn on the other
     * button.
     */
    private void setNotClickedBtn(FrameLayout button) {
        if (button != null) {
            int id = button.getId();
            ImageView image = (ImageView) button.findViewById(R.id.home_item_image);
            TextView text = (TextView) button.findViewById(R.id.home_item_text);
            View line = button.findViewById(R.id.select_mark);
            switch (id) {
                case R.id.class_btn: {
                    if (LocalCache.INSTANCE.isTabletDevice(this)) {
                        image.setImageResource(R.drawable.class_table_unselected);
                        text.setText("我的课程");
                        text.setTextColor(Color.WHITE);
                        if (line != null) {
                            // INVISIBLE rather than GONE keeps the mark's space, so the button
                            // does not change size when toggled.
                            line.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }
                case R.id.replay_btn: {
                    if (LocalCache.INSTANCE.isTabletDevice(this)) {
                        image.setImageResource(R.drawable.replay_tablet_unselected);
                        text.setText("我的回放");
                        text.setTextColor(Color.WHITE);
                        if (line != null) {
                            line.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                }
            }
        }

    }

    /**
     * The presenter is created directly in onCreate, so nothing is stored here.
     */
    @Override
    public void setPresenter(HomeContract.Presenter presenter) {

    }

    @Override
    public void onLogoutSuccess() {
        // Every download task is cancelled before leaving, so none keep running after the account
        // logs out.
        List<DownloadTask> tasks = DownloadService.getDownloadManager(getApplicationContext()).getAllTasks();
        for (DownloadTask task : tasks) {
            task.cancel();
        }
        LoginActivity.launch(this);
        // Finishing removes this screen, so back from the login screen does not return here.
        finish();
    }

    @Override
    public void onLogoutFail(String notice) {
        TipUtil.showError(notice);
    }

    @Override
    public void onGetUserInfoSuccess(String name, int role) {
        // A null name leaves the header and MeFragment untouched.
        if (name == null) {
            return;
        }
        // The icon shows the first character, so "Lin" gives "L"; an empty name gives an empty
        // icon instead of letting substring throw.
        String iconChar = name.isEmpty() ? "" : name.substring(0, 1);
        mUserNameTv.setText(name);
        mIconNameTv.setText(iconChar);
        if (mMeFragment != null) {
            mMeFragment.setUserName(name);
            mMeFragment.setUserIcon(iconChar);
            String roleStr = "";
            // Role codes 0 to 3 map to the student, teacher, teaching assistant and guest labels;
            // any other code leaves an empty label.
            switch (role) {
                case 0: {
                    roleStr = "学生";
                    break;
                }
                case 1: {
                    roleStr = "老师";
                    break;
                }
                case 2: {
                    roleStr = "助教";
                    break;
                }
                case 3: {
                    roleStr = "游客";
                    break;
                }
            }
            mMeFragment.setRole(roleStr);
        }
    }

    @Override
    public void onGetUserInfoFail(String notice) {
        TipUtil.showError(notice);
    }

    public void clickLogout() {
        showDialog();
    }

    @Override
    public void onSwitchLogin() {
        mPresenter.getUserInfo();
    }

    /**
     * Back never closes the screen directly; it asks whether to log out.
     */
    @Override
    public void onBackPressed() {
        showDialog();
    }

    /**
     * Confirm dismisses and then calls presenter logout; cancel only dismisses.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.ycuwq_datepicker_decide, (di, which) -> {
                    di.dismiss();
                    mPresenter.logout();
                })
                .setNegativeButton(R.string.ycuwq_datepicker_cancel, (di, which) -> di.dismiss())
                .create()
                .show();
    }
}

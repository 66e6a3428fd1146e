/*
 * Hosts the signed-in home screen: a three-tab pager of live courses, playback with downloads, and
 * a personal page, where the selected tab sets the toolbar title and menu. On creation it binds
 * views and checks for an app upgrade unless the upgrade service is already running. It then
 * builds the pager and fetches user-center data into the cache. A forced upgrade registers a
 * broadcast receiver that drives a progress dialog the user can't cancel, and back presses are
 * ignored while a forced download runs. Results from the course-create screen refresh the
 * live-course tab, which must stay at index 0 of the pager.
 */
package com.ixtavan.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.adapter.TabViewPagerAdapter;
import com.ixtavan.live.data.TabItem;
import com.ixtavan.live.data.model.UserCenterModel;
import com.ixtavan.live.fragment.LiveCourseListFragment;
import com.ixtavan.live.fragment.MineFragment;
import com.ixtavan.live.fragment.PlaybackCourseListFragment;
import com.ixtavan.live.logic.course.LiveCourseListPresenter;
import com.ixtavan.live.logic.course.PlaybackCoursePresenter;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.upgrade.AppUpdateModel;
import com.ixtavan.live.upgrade.UpgradeManager;
import com.ixtavan.live.upgrade.UpgradeService;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.ixtavan.live.utils.LaunchCompat;
import com.ixtavan.live.utils.MultiInputMaterialDialogBuilder;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.functions.Func1;

public class MainActivity extends LiveBaseNavActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabViewPagerAdapter tabViewPagerAdapter;
    private UpgradeReceiver upgradeReceiver;

    private MaterialDialog forceUpgradeDlg;
    private ProgressBar pbUpgrade;
    private TextView tvUpgradeProgress;
    private TextView tvUpgradeStatus;
    /**
     * Order of preference handed to the download manager: 720P is tried first, and 1080P comes
     * last, after SD.
     */
    private List<VideoDefinition> preferredDefinitionList = new ArrayList<>(Arrays.asList(
            VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition._1080P));

    public static void launch(Context context) {
        LaunchCompat.startActivity(context, MainActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_class_list;
    }

    @Override
    protected Fragment getPopFragment() {
        return null;
    }

    @Override
    protected void onCreateCompleted(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        viewPager = (ViewPager) findViewById(com.xiaoyangbao.education.R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        //启用检查更新
        if (!LaunchCompat.isSpecificServiceRunning(getApplicationContext(), "com.ixtavan.live.upgrade.UpgradeService")) {
            checkUpgrade();
        }

        //启动界面准备工作
        initViewPager();
        // The fetch is asynchronous and only writes to the cache; a failure is ignored and leaves
        // any earlier cached entries untouched.
        sync();
    }

    /**
     * 同步用户中心数据
     */
    private void sync() {
        WebServer.getInstance().getUserCenterInfo(this, this, new NetworkManager.NetworkListener<UserCenterModel>() {
            @Override
            public void onSuccess(UserCenterModel model, long ts) {
                // Each section is a list of items; flatMap turns the list of sections into one
                // stream of items, so each item is checked once against the two titles.
                Observable.from(model.sections)
                        .flatMap(new Func1<List<UserCenterModel.UserCenterItemModel>, Observable<UserCenterModel.UserCenterItemModel>>() {
                            @Override
                            public Observable<UserCenterModel.UserCenterItemModel> call(List<UserCenterModel.UserCenterItemModel> userCenterItemModels) {
                                return Observable.from(userCenterItemModels);
                            }
                        })
                        .subscribe(userCenterItemModel -> {
                            // Only items with these two titles are cached, under the keys
                            // userCenterBusiness and userCenterHomePage; every other item is
                            // dropped.
                            if (userCenterItemModel.title.equals("商务咨询")) {
                                CacheManager.getInstance().putModel("userCenterBusiness", userCenterItemModel);
                            } else if (userCenterItemModel.title.equals("产品官网")) {
                                CacheManager.getInstance().putModel("userCenterHomePage", userCenterItemModel);
                            }
                        }, Throwable::printStackTrace);
            }

            @Override
            public void onFailure(NetworkException error) {

            }
        });
    }

    /**
     * 判断是否检查更新
     */
    private void checkUpgrade() {
        // Skips the request when the shared flag is already set; onDestroy clears the flag, so a
        // new MainActivity checks again.
        if (AppConstants.hasCheckedUpgrade) {
            return;
        }
        UpgradeManager.getInstance().checkUpdate(this, new UpgradeManager.UpgradeCheckListener() {
            @Override
            public void onSuccess(final AppUpdateModel appUpdateModel) {
                String updateMsg = appUpdateModel.notice;
                // An empty notice falls back to the generic upgrade text, and the title appends
                // the new version number to the upgrade label.
                if (TextUtils.isEmpty(updateMsg)) {
                    updateMsg = getString(R.string.have_upgrade);
                }
                final String title = getString(R.string.version_upgrade) + appUpdateModel.newVersion;
                // Nothing is shown when hasUpdate is false, whatever isForce says.
                if (appUpdateModel.hasUpdate) {
                    if (appUpdateModel.isForce) {
                        // The receiver is registered before the dialog appears, so progress
                        // broadcasts sent once the service starts can reach the progress dialog;
                        // onDestroy unregisters it.
                        upgradeReceiver = new UpgradeReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.ixtavan.live.upgrade");
                        registerReceiver(upgradeReceiver, intentFilter);
                        // The forced dialog can't be cancelled: the user either starts the
                        // download or exits, which finishes this activity.
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(title)
                                .content(updateMsg)
                                .cancelable(false)
                                .positiveText(getString(R.string.upgrade_confirm))
                                .negativeText(getString(R.string.exit))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        // The progress dialog is built before the service starts,
                                        // so forceUpgradeDlg and its views are already set when
                                        // the first broadcast arrives.
                                        showForceUpgradeDlg();
                                        Intent it = new Intent(MainActivity.this, UpgradeService.class);
                                        it.putExtra("apk_url", appUpdateModel.url);
                                        it.putExtra("force_upgrade", true);
                                        startService(it);
                                    }
                                }).onNegative((dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        }).show();
                    } else {
                        // An optional upgrade starts the same service with force_upgrade false. It
                        // registers no receiver and shows no progress dialog, so this screen shows
                        // no download progress.
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(title)
                                .content(updateMsg)
                                .positiveText(getString(R.string.upgrade_confirm))
                                .negativeText(getString(R.string.cancel))
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    Intent it = new Intent(MainActivity.this, UpgradeService.class);
                                    it.putExtra("apk_url", appUpdateModel.url);
                                    it.putExtra("force_upgrade", false);
                                    startService(it);
                                }).onNegative((dialog, which) -> dialog.dismiss()).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e) {

            }
        });
    }

    private void showForceUpgradeDlg() {
        forceUpgradeDlg = new MaterialDialog.Builder(this)
                .title("正在下载最新版本")
                .customView(R.layout.dlg_upgrade_progress, true)
                .cancelable(false)
                .build();
        // The three views are looked up from the custom layout and kept in fields for
        // UpgradeReceiver to update.
        pbUpgrade = (ProgressBar) forceUpgradeDlg.getCustomView().findViewById(R.id.pb_upgrade_notification_in_app);
        tvUpgradeStatus = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_tip_in_app);
        tvUpgradeProgress = (TextView) forceUpgradeDlg.getCustomView().findViewById(R.id.tv_upgrade_notification_progress_in_app);
        forceUpgradeDlg.show();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position picks the toolbar title and menu state, so the positions here must
        // match the fragment order in initViewPager.
        initToolBar(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void initToolBar() {
        // The default toolbar state is that of the live-course tab, position 0.
        initToolBar(0);
    }

    protected void initToolBar(int position) {
        switch (position) {
            case 0:
                getToolbar().setTitle(R.string.my_live_courses);
                getToolbar().setTitleTextColor(ContextCompat.getColor(this, R.color.black_big));
                // The add menu is inflated only once; later visits to tab 0 just show the menu
                // group again, after tabs 1 and 2 have hidden it.
                if (getToolbar().getMenu() == null || getToolbar().getMenu().size() == 0) {
                    getToolbar().inflateMenu(R.menu.menu_add);
                    getToolbar().setOnMenuItemClickListener(item -> {
                        if (item.getItemId() == R.id.menu_add_add) {
                            CourseCreateActivity.launch(this, null, CourseCreateActivity.PageType.CREATE);
                        } else if (item.getItemId() == R.id.menu_add_enter) {
                            // The join dialog is pre-filled with the join code and nickname cached
                            // from the last successful join.
                            new MultiInputMaterialDialogBuilder(this)
                                    .addInput(CacheManager.getInstance().getString("join_code"), "参加码")
                                    .addInput(CacheManager.getInstance().getString("user_name"), "昵称")
                                    .inputs((dialog, inputs, parseResult) -> {
                                        // An empty join code shows an error and stores nothing. A
                                        // filled one is cached together with the nickname before
                                        // entering the room.
                                        if (TextUtils.isEmpty(inputs.get(0))) {
                                            showFailed(getString(R.string.invite_code_hint));
                                        } else {
                                            String fromName = inputs.get(1).toString();
                                            if (TextUtils.isEmpty(fromName)) {
                                                // A missing nickname becomes the users label plus a
                                                // four-digit number: nextInt(9000) gives 0 to 8999,
                                                // and adding 1000 yields 1000 to 9999, so 2456
                                                // becomes 3456.
                                                fromName = getString(R.string.users) + (1000 + new Random().nextInt(9000));
                                            }
                                            CacheManager.getInstance().put("join_code", inputs.get(0).toString());
                                            CacheManager.getInstance().put("user_name", fromName);
                                            EnterRoomUtil.enter(this, inputs.get(0).toString(), fromName);
                                        }
                                    })
                                    .title("加入课程")
                                    .positiveText("确定")
                                    .build()
                                    .show();
                        }
                        // Returning true marks every menu click as handled, including ids that
                        // match neither branch.
                        return true;
                    });
                } else {
                    getToolbar().getMenu().setGroupVisible(R.id.group_id, true);
                }
                break;
            case 1:
                getToolbar().setTitle(R.string.tab_title_video_playback);
                getToolbar().getMenu().setGroupVisible(R.id.group_id, false);
                break;
            case 2:
                getToolbar().setTitle(R.string.tab_title_mine);
                getToolbar().getMenu().setGroupVisible(R.id.group_id, false);
                break;
        }
    }

    @Override
    protected void showNetworkMessage() {
        super.showNetworkMessage();
        showToast(getString(R.string.network_not_available));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled. Each listed result code refreshes the live-course
        // fragment at index 0, and the three create or modify results then add their own success
        // message.
        switch (requestCode) {
            case 0: {
                if (resultCode == Activity.RESULT_OK) {//返回列表刷新
                    LiveCourseListFragment fragment = (LiveCourseListFragment) tabViewPagerAdapter.getItem(0);
                    fragment.refresh();
                } else if (resultCode == CourseCreateActivity.RESULT_CODE_SUCCESS_DIALOG) {
                    LiveCourseListFragment fragment = (LiveCourseListFragment) tabViewPagerAdapter.getItem(0);
                    fragment.refresh();
                    TipUtil.showSuccess(getString(R.string.create_success));
                } else if (resultCode == CourseCreateActivity.RESULT_CODE_SUCCESS_INFO_DIALOG) {
                    LiveCourseListFragment fragment = (LiveCourseListFragment) tabViewPagerAdapter.getItem(0);
                    fragment.refresh();
                    // The msg and url extras come with this result code; url is opened later if
                    // the user picks the dialog's negative button.
                    showSuccessDialog(data.getStringExtra("msg"), data.getStringExtra("url"));
                } else if (resultCode == CourseCreateActivity.RESULT_CODE_MODIFY_SUCCESS) {
                    LiveCourseListFragment fragment = (LiveCourseListFragment) tabViewPagerAdapter.getItem(0);
                    fragment.refresh();
                    TipUtil.showSuccess("修改成功");
                }
                break;
            }
        }
    }

    private void showSuccessDialog(String msg, String url) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.create_success))
                .content(msg)
                .positiveText(getString(R.string.close))
                .negativeText(getString(R.string.open_consulting))
                .onPositive((dialog, which) -> dialog.dismiss())
                .onNegative((dialog, which) -> {
                    // The negative button opens url in whatever app handles ACTION_VIEW for it.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    dialog.dismiss();
                }).canceledOnTouchOutside(false)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the next MainActivity run checkUpgrade again.
        AppConstants.hasCheckedUpgrade = false;
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        // upgradeReceiver is set only on the forced-upgrade path, so it is null, and skipped here,
        // in every other run.
        if (upgradeReceiver != null) {
            unregisterReceiver(upgradeReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only while a forced download is running; otherwise normal back handling
        // applies.
        if (UpgradeManager.getInstance().isDownloading() && UpgradeManager.getInstance().isForce()) {
            return;
        }
        super.onBackPressed();
    }

    public class UpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0 percent.
            int progress = intent.getIntExtra("upgrade_progress", 0);
            // pbUpgrade and the two text views are set in showForceUpgradeDlg together with
            // forceUpgradeDlg, so this check also ensures they exist.
            if (forceUpgradeDlg != null && forceUpgradeDlg.isShowing()) {
                pbUpgrade.setProgress(progress);
                tvUpgradeProgress.setText(progress + "%");
                // 100 or more marks the download as finished; for example, 57 shows 57% with the
                // downloading text.
                if (progress >= 100) {
                    tvUpgradeStatus.setText(R.string.upgrade_notification_tip_downloaded);
                } else {
                    tvUpgradeStatus.setText(R.string.upgrade_notification_tip_downloading);
                }
            }
        }
    }

    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();

        // Each course fragment gets its presenter here, before it is added to the pager.
        LiveCourseListFragment liveCourseList = new LiveCourseListFragment();
        liveCourseList.setPresenter(new LiveCourseListPresenter(liveCourseList));

        PlaybackCourseListFragment fragment = new PlaybackCourseListFragment();
        DownloadManager mDownloadManager = DownloadService.getDownloadManager(getApplicationContext());
        // The download manager is fully configured before loadDownloadInfo runs and before the
        // playback fragment receives it.
        mDownloadManager.setPreferredDefinitionList(preferredDefinitionList);
        // Downloads go to a per-user folder on external storage, for example
        // .../baijiayun_video_downloaded/42/ for user id 42, so each account's downloads are kept
        // apart.
        mDownloadManager.setTargetFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "baijiayun_video_downloaded" + File.separator + String.valueOf(UserAccount.getInstance().getCurrentUser().getUserId()) + File.separator);
        mDownloadManager.loadDownloadInfo();
        fragment.initPlaybackDownloader(mDownloadManager);
        fragment.setPresenter(new PlaybackCoursePresenter(fragment, ""));

        // Fragment order fixes the tab positions: 0 live courses, 1 playback, 2 mine. initToolBar
        // and onActivityResult depend on this order, and the tab items below follow it too.
        fragmentList.add(liveCourseList);
        fragmentList.add(fragment);
        fragmentList.add(new MineFragment());
        List<TabItem> tabItemList = new ArrayList<>();
        tabItemList.add(new TabItem(getString(R.string.tab_title_live_video), R.drawable.selector_tab_item_live_video));
        tabItemList.add(new TabItem(getString(R.string.tab_title_video_playback), R.drawable.selector_tab_item_video_playback));
        tabItemList.add(new TabItem(getString(R.string.tab_title_mine), R.drawable.selector_tab_item_mine));
        tabViewPagerAdapter = new TabViewPagerAdapter(this, fragmentList, tabItemList, getSupportFragmentManager());
        viewPager.setAdapter(tabViewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views are set after setupWithViewPager because that call recreates the tabs
        // from the adapter.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(tabViewPagerAdapter.getTabView(i));
        }

        // This listener is removed again in onDestroy.
        tabLayout.addOnTabSelectedListener(this);
    }
}

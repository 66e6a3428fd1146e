/*
 * Runs the "mine" screen: profile header, room capacity, version and upgrade status, a home page
 * link, and entries that open other screens, web pages and the logout dialog. A MinePresenter is
 * created in onViewCreated with this fragment as its view and writes to the screen through the
 * MineContract.View methods. The Activity cached in onAttach is used for dialogs, intents and
 * presenter calls until onDestroy clears it. Three entry points open the profile editor with one
 * request code, and onActivityResult re-reads the current user to refresh the header. Cached
 * CacheManager entries supply the home page and business URLs, with fixed fallbacks.
 */
package com.ixtavan.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.EditProFileActivity;
import com.ixtavan.live.activity.MineDownloadActivity;
import com.ixtavan.live.activity.UserFeedbackActivity;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.UserCenterModel;
import com.ixtavan.live.logic.mine.MineContract;
import com.ixtavan.live.logic.mine.MinePresenter;
import com.ixtavan.live.upgrade.UpgradeManager;
import com.ixtavan.live.utils.DeployUtil;
import com.ixtavan.live.utils.LaunchCompat;
import com.baijiahulian.android.base.activity.WebViewActivity;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.fragment.BaseFragment;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.DeployManager;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiahulian.common.image.CircleImageView;
import com.baijiahulian.common.image.ImageLoader;
import com.baijiayun.livecore.utils.ToastCompat;

/**
 * "我的"界面
 */
public class MineFragment extends BaseFragment implements MineContract.View {
    /**
     * Shared by the avatar, name and edit-icon entries so that onActivityResult refreshes the
     * header for any of them.
     */
    private static final int REQUEST_CODE_EDIT = 100;

    TextView tvName;
    TextView tvRoomCapacity;
    TextView tvVersion;
    CircleImageView civAvatar;
    TextView tvHomePageUrl;


    private MineContract.Presenter presenter;

    /**
     * 点击头像
     */
    public void onClickAvatar() {
        // getActivity() is null while the fragment is detached, and then no editor is started.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), EditProFileActivity.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        }

    }

    /**
     * 点击姓名
     */
    public void onClickName() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), EditProFileActivity.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        }
    }

    /**
     * Set in onAttach and set back to null in onDestroy; dialogs, intents and presenter calls
     * below use this reference instead of getActivity().
     */
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_mine, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created only after ButterKnife has bound the views, so the view methods the presenter
        // calls can reach the TextViews. Any presenter passed to setPresenter is not used.
        presenter = new MinePresenter(this);
        // current_version is a format string filled with the version name.
        // showUpgradeStatus(false) writes the same text.
        tvVersion.setText(String.format(getString(R.string.current_version), DeployManager.getInstance().getVersionName()));
        presenter.checkUpgradeBrief(activity);

        // The label shows the cached home page entry's detail field. If nothing is cached under
        // "userCenterHomePage", or detail is empty, the fixed default host is shown instead.
        UserCenterModel.UserCenterItemModel centerItemModel = CacheManager.getInstance().getModel("userCenterHomePage", UserCenterModel.UserCenterItemModel.class);
        String homePageUrl;
        if (centerItemModel != null && !TextUtils.isEmpty(centerItemModel.detail))
            homePageUrl = centerItemModel.detail;
        else
            homePageUrl = "www.live-app.example";
        tvHomePageUrl.setText(homePageUrl);
    }

    /**
     * 操作说明
     */
    public void clickInstruction() {
        Intent intent = LaunchCompat.buildIntent(activity, WebViewActivity.class);
        // The page address is the deploy endpoint with a fixed path appended; WebViewActivity
        // reads it from the "url" extra.
        intent.putExtra("url", DeployUtil.getDeployEndPoint() + "default/auth/toturial");
        startActivity(intent);
    }

    /**
     * 我的下载
     */
    public void clickDownload() {
        // Reads the logged-in account, casts it to this app's User, and passes its id to
        // MineDownloadActivity as a String extra named "userID".
        User user = (User) UserAccount.getInstance().getCurrentUser();
        Intent i = new Intent(getActivity(), MineDownloadActivity.class);
        i.putExtra("userID", String.valueOf(user.getUserId()));
        startActivity(i);

    }

    /**
     * 使用条款
     */
    public void clickCondition() {
        Intent intent = LaunchCompat.buildIntent(activity, WebViewActivity.class);
        intent.putExtra("url", DeployUtil.getDeployEndPoint() + "default/auth/mobileProtocol");
        startActivity(intent);
    }

    /**
     * 版本升级
     */
    public void clickUpgrade() {
        // Passes the cached Activity to the presenter's full upgrade check.
        presenter.checkUpgrade(activity);
    }

    /**
     * 业务咨询
     */
    public void clickBusinessConsulting() {
        // The business link comes from the actionURL of the cached "userCenterBusiness" entry, and
        // falls back to the fixed address when no entry exists or the field is empty.
        UserCenterModel.UserCenterItemModel centerItemModel = CacheManager.getInstance().getModel("userCenterBusiness", UserCenterModel.UserCenterItemModel.class);
        String businessUrl;
        if (centerItemModel != null && !TextUtils.isEmpty(centerItemModel.actionURL))
            businessUrl = centerItemModel.actionURL;
        else
            businessUrl = "http://p.qiao.baidu.com/im/index?siteid=YOUR_SITE_ID&ucid=YOUR_UCID&cp=&cr=&cw=";
        Intent intent = new Intent();
        // An ACTION_VIEW intent with only a URI lets the system choose the app that handles the
        // link.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(businessUrl);
        intent.setData(content_url);
        startActivity(intent);
    }


    /**
     * 用户反馈
     */
    public void clickUserFeedback() {
        Intent intent = new Intent(getActivity(), UserFeedbackActivity.class);
        startActivity(intent);
    }


    /**
     * 我的主页
     */
    public void clickHomePage() {
        // The label set in onViewCreated uses this entry's detail field, but the link opened here
        // uses actionURL. The text shown and the address opened can therefore differ.
        UserCenterModel.UserCenterItemModel centerItemModel = CacheManager.getInstance().getModel("userCenterHomePage", UserCenterModel.UserCenterItemModel.class);
        String homePageUrl;
        if (centerItemModel != null && !TextUtils.isEmpty(centerItemModel.actionURL))
            homePageUrl = centerItemModel.actionURL;
        else
            homePageUrl = "http://www.live-app.example/";

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(homePageUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 退出登录
     */
    public void clickLogout() {
        // After confirmation, logout goes through the presenter; the cancel button only closes the
        // dialog.
        new MaterialDialog.Builder(activity)
                .content(getString(R.string.exit_hint))
                .positiveText(getString(R.string.confirm))
                .negativeText(getString(R.string.cancel))
                .onPositive((dialog, which) -> {
                    presenter.logout();
                    dialog.dismiss();
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    public void clickEditProfile() {
        Intent intent = new Intent(activity, EditProFileActivity.class);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Left empty because onViewCreated builds its own MinePresenter.
     */
    @Override
    public void setPresenter(MineContract.Presenter presenter) {
    }

    @Override
    public void showName(String name) {
        tvName.setText(name);
    }

    @Override
    public void showRoomCapacity(int roomCapacity) {
        // The label string and the number are joined by one space; a capacity of 50 gives the
        // room_capacity text followed by " 50".
        tvRoomCapacity.setText(getString(R.string.room_capacity) + " " + roomCapacity);
    }

    @Override
    public void showAvatar(String url) {
        ImageLoader.displayImage(url, civAvatar, null);
    }

    /**
     * 已经是最新版了
     */
    @Override
    public void showNoUpgrade() {
        TipUtil.showError(getString(R.string.no_upgrade));
    }

    /**
     * 提示用户进行版本更新
     */
    @Override
    public void showHavingUpgrade(String msg, String url) {
        // A null or empty message from the presenter is replaced by the have_upgrade text.
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.have_upgrade);
        }

        new MaterialDialog.Builder(activity)
                .title(getString(R.string.version_upgrade))
                .content(msg)
                .positiveText(R.string.upgrade)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    ToastCompat.showToast(activity, "正在下载最新安装包", Toast.LENGTH_SHORT);
                    // The download is given the application context rather than the Activity, with
                    // no third argument. The version label then shows "upgrading" in the accent
                    // color, the same state showUpgradeStatus uses while a download is running.
                    UpgradeManager.getInstance().downloadApk(activity.getApplicationContext(), url, null);
                    tvVersion.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
                    tvVersion.setText(getString(R.string.upgrading));
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void showError(String error) {
        TipUtil.showError(error);
    }

    @Override
    public void showDownloading() {
        ToastCompat.showToast(activity, getString(R.string.downloading_new_apk), Toast.LENGTH_SHORT);
    }

    @Override
    public void showUpgradeStatus(boolean hasUpgrade) {
        // getString and the color lookups need an attached fragment, so the status update is
        // dropped while detached.
        if (getActivity() == null) {
            return;
        }
        // There are three states. With an upgrade that is downloading, the label shows
        // "upgrading"; with one that is not downloading, it shows has_upgrade, both in the accent
        // color. With no upgrade, it shows the current version in the light black color.
        if (hasUpgrade) {
            if (UpgradeManager.getInstance().isDownloading()) {
                tvVersion.setText(getString(R.string.upgrading));
                tvVersion.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            } else {
                tvVersion.setText(getString(R.string.has_upgrade));
                tvVersion.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
            }
        } else {
            tvVersion.setText(String.format(getString(R.string.current_version), DeployManager.getInstance().getVersionName()));
            tvVersion.setTextColor(ContextCompat.getColor(activity, R.color.textcolor_black_light));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed before the cached Activity is cleared.
        presenter.destroy();
        activity = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the editor's request code is handled, and resultCode is not checked. The header is
        // re-read from the current user's avatar and contact whether or not the edit was saved.
        if (REQUEST_CODE_EDIT == requestCode) {
            User user = (User) UserAccount.getInstance().getCurrentUser();
            ImageLoader.displayImage(user.avatar, civAvatar, null);
            tvName.setText(user.contact);
        }
    }
}

/*
 * Drives the login screen: join-code login, mobile verify-code login with partner choice,
 * clipboard order lookup and media-log upload run as asynchronous WebServer requests, and each
 * response becomes a call on the view. Login and code sending first fetch an anonymous token when
 * none is stored. Successful logins and lookups also write the room's custom domain into the
 * static LiveSDK and BJYPlayerSDK settings. Every request started here is tagged with the
 * presenter so destroy can cancel them, and destroy also drops the view, which several callbacks
 * test for null first.
 */
package com.ixtavan.live.logic.login;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.EmptyModel;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.data.model.PartnerListModel;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.CalendarUtil;
import com.ixtavan.live.utils.DeployUtil;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.ixtavan.live.utils.StringUtils;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.user.UserAccountImpl;
import com.baijiahulian.android.base.user.UserInfo;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.playback.util.LPRxUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginPresenter implements LoginContract.Presenter {

    public static final String TAG = "LoginPresenter";

    /**
     * Set to null by destroy, after which callbacks that test it skip their view calls.
     */
    private LoginContract.View mView;

    /**
     * Filled by checkClipInfo in order: order id, room title, start/end text. Cleared when a lookup
     * starts, on lookup failure and in destroy, so the failure dialogs always get an empty list.
     */
    private ArrayList<String> list;

    /**
     * Registers itself with the view so the view can forward user actions here.
     */
    public LoginPresenter(LoginContract.View view) {
        mView = view;
        mView.setPresenter(this);
        list = new ArrayList<>();
    }

    @Override
    public boolean checkClipInfo(String clipText) {
        if (TextUtils.isEmpty(clipText)) {
            return false;
        }
        // An empty result means the pasted text holds no order to look up.
        final String orderId = EnterRoomUtil.getOrderId(clipText);
        if (!TextUtils.isEmpty(orderId)) {
            // The lookup is asynchronous; returning true only says that one has started.
            lookUpOrder(this, orderId, list, mView);
            return true;
        }
        return false;
    }

    /**
     * Looks the order up under the tag and offers it through the view's enter dialog; list
     * collects order id, room title and start/end text.
     */
    public static void lookUpOrder(Object tag, String orderId, final ArrayList<String> list, final LoginContract.EnterRoomDialogView view) {
        // Clearing before adding keeps the order id as the first entry when the same list is
        // reused across lookups.
        list.clear();
        list.add(orderId);

        // Uses the same join-code request as login, with the order id and an empty second value.
        WebServer.getInstance().joinCodeLogin(tag, orderId, "", new NetworkManager.NetworkListener<JoinCodeLoginModel>() {
            @Override
            public void onSuccess(JoinCodeLoginModel data, long ts) {
                JoinCodeLoginModel.Room room = data.room;
                // The static SDK domains are set as soon as the room is known, before any dialog
                // is shown.
                LiveSDK.customEnvironmentPrefix = room.customDomain;
                BJYPlayerSDK.CUSTOM_DOMAIN = room.customDomain;
                list.add(room.title);
                list.add(CalendarUtil.getStartAndEndTimeByTS(room.startTime, room.endTime));

                // Only students are held to the entry window; any other user type gets the enter
                // dialog straight away.
                if (AppConstants.UserType.Student == data.userType) {
                    // Times are in seconds, as preEnterTime / 60 is shown as minutes: startTime -
                    // ts = 1800 with preEnterTime = 600 gives code 10003 and "10". A preEnterTime
                    // of 0 skips this branch and offers entry in the next.
                    if (room.startTime - ts > room.preEnterTime && room.preEnterTime != 0) {
                        view.showEnterRoomDlg(list, 10003, String.format("额..开始前%1$s分钟才能进房间！", String.valueOf(room.preEnterTime / 60)));
                    } else if (room.startTime - ts <= room.preEnterTime && ts <= room.endTime + 3 * 60 * 60 || room.preEnterTime == 0) {
                        view.showEnterRoomDlg(list, 1005, "");
                    } else if (ts > room.endTime + 3 * 60 * 60) {
                        view.showEnterRoomDlg(list, 10001, "额..该直播已经结束啦!");
                    }
                } else {
                    view.showEnterRoomDlg(list, 1005, "");
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                list.clear();
                // Error code 3002 gets the cancelled dialog; any other failure gets the not-found
                // dialog.
                if (e.getCode() == 3002) {
                    view.showEnterRoomDlg(list, 10002, "额..该直播已经取消啦!");
                } else {
                    view.showEnterRoomDlg(list, 10004, "额..该直播不存在!");
                }
            }
        });
    }


    @Override
    public void getAuthTokenAndLogin(final Context context, final int type, final String companyCode, final String userName, final String pwd) {
        // An anonymous token is fetched first only when none is stored. If that fetch fails, login
        // never runs and the error is shown.
        String authToken = UserAccount.getInstance().getCurrentUser().getToken();
        if (TextUtils.isEmpty(authToken)) {
            WebServer.getInstance().getAnonymousToken(this, context, new NetworkManager.NetworkListener<LoginModel>() {
                @Override
                public void onSuccess(LoginModel data, long ts) {
                    // Stored before login is called, so later calls find a token and skip this
                    // fetch.
                    UserAccount.getInstance().getCurrentUser().setToken(data.authToken);
                    login(type, companyCode, userName, pwd);
                }

                @Override
                public void onFailure(NetworkException e) {
                    TipUtil.showError(e.getMessage());
                }
            });
        } else {
            login(type, companyCode, userName, pwd);
        }
    }

    @Override
    public void login(final int type, final String companyCode, final String userName, final String pwd) {
        // Any other type value returns without a request or a view call.
        if (type == LoginContract.JOIN_CODE_LOGIN) {
            WebServer.getInstance().joinCodeLogin(this, userName, pwd, new NetworkManager.NetworkListener<JoinCodeLoginModel>() {
                @Override
                public void onSuccess(JoinCodeLoginModel data, long ts) {
                    // The screen may have been left before the response arrived.
                    if (mView == null) return;
                    // A room response is rejected when it has no room or entry has closed: endTime
                    // 1000, postEnterTime 600 and ts 1700 give 700 > 600, so it fails. An endTime
                    // of 0 turns the check off.
                    if ("room".equals(data.type)) {
                        if (data.room == null) {
                            mView.showFailed("该课程已结束");
                            return;
                        } else if (ts - data.room.endTime > data.room.postEnterTime && data.room.endTime != 0) {
                            mView.showFailed("该课程已结束");
                            return;
                        }
                    }
                    // Credentials and server time go onto the model because enterRoom and the
                    // countdown navigation read them from it, not from arguments.
                    data.userName = userName;
                    data.pwd = pwd;
                    data.ts = ts;

                    // Rooms with hasQuestion == 1 go to the question dialog, which receives what
                    // enterRoom needs; all other responses are entered at once.
                    if (null != data.room && data.room.hasQuestion == 1 ){

                        mView.navigateToQuestionDialog(data,ts);
                    }else {
                        enterRoom(data, ts);
                    }
                }

                @Override
                public void onFailure(NetworkException e) {
                    if (mView != null) {
                        mView.showFailed(e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void enterRoom(JoinCodeLoginModel data, long ts) {
        if ("room".equals(data.type)) {
            // Crash reports are tagged with the room id and pwd.
            CrashReport.setUserId(data.room.roomId + "_" + data.pwd);
            BJYPlayerSDK.CUSTOM_DOMAIN = data.room.customDomain;
            LiveSDK.customEnvironmentPrefix = data.room.customDomain;
            // Small-group rooms take the interactive path whatever the user type.
            if (data.room.classType == LPConstants.LPRoomType.NewSmallGroup.getType()) {
                handleInteractiveRoom(data);
            } else if (data.userType != AppConstants.UserType.Assistant &&
                    data.userType != AppConstants.UserType.Teacher &&
                    data.room.startTime - data.ts >= data.room.preEnterTime && data.room.preEnterTime != 0) {
                // Reached for users who are neither assistant nor teacher when startTime - data.ts
                // >= preEnterTime and preEnterTime != 0: a start 600 s away with preEnterTime 600
                // still counts down. data.ts is the value login stored.
                mView.navigateToCountDown(data.userName, data.pwd);
            } else {
                mView.navigateToRoom(data);
            }
        } else {
            // Lesson-list responses: none means the course is over, exactly one is entered
            // directly, and several are handed to the view to choose from.
            if (data.lessonList.size() == 0) {
                mView.showFailed("课程已结束");
            } else if (data.lessonList.size() == 1) {
                handleInteractiveRoom(data);
            } else {
                mView.onJoinCodeLoginResult(data);
            }
        }
    }

    /**
     * Uses the room's own fields for type "room", otherwise those of the first lesson. Status 1
     * shows the countdown and status 3 the ended message. Any other status sets the SDK domains
     * and the crash-report id, then opens the interactive room with the entry params and enter
     * type.
     */
    private void handleInteractiveRoom(JoinCodeLoginModel data) {
        int status;
        String domain;
        String enterType;
        JoinCodeLoginModel.Params params;
        if (data.type.equals("room")) {
            status = data.room.status;
            domain = data.room.customDomain;
            enterType = data.room.enterType;
            params = data.room.enterParams;
        } else {
            status = data.lessonList.get(0).status;
            domain = data.lessonList.get(0).customDomain;
            params = new JoinCodeLoginModel.Params(data.lessonList.get(0).enterParams);
            enterType = data.lessonList.get(0).enterType;
        }
        if (status == 1) {
            mView.navigateToCountDown(data.userName, data.pwd);
        } else if (status == 3) {
            mView.showFailed("该课程已结束");
        } else {
            LiveSDK.customEnvironmentPrefix = domain;
            BJYPlayerSDK.CUSTOM_DOMAIN = domain;
            CrashReport.setUserId(params.roomId + "_" + params.userName + "_" + params.userNumber);
            mView.navigateToInteractiveRoom(params, enterType);
        }
    }

    /**
     * Deletes only the direct children; File.delete fails on a non-empty subdirectory, and results
     * are not checked. A missing folder makes listFiles return null, so nothing happens.
     */
    private void deleteSubFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    public void uploadMediaLog(Context context) {
        final File externalFilesDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (externalFilesDir == null) {
            mView.showUploadMediaLogFailed("获取文件路径失败");
            return;
        }

        final String folderPath = externalFilesDir.getPath();

        File logDir = new File(folderPath + File.separator + "bjyLogFile");
        // Nothing is zipped unless bjyLogFile exists and has at least one entry.
        if (!logDir.exists() || logDir.list().length == 0) {
            mView.showUploadMediaLogFailed("暂无新的日志文件");
            return;
        }
        mView.showUploadMediaLogProgress("正在打包...");
        // The SDK zips the WebRTC logs asynchronously and reports bare file names, which are
        // resolved against bjyLogZip in the same folder.
        LiveSDK.getWebRTCZipLog(context, new LogUtil.ZipFileListener() {
            @Override
            public void onZipFileReady(String[] fileNames) {
                // The screen may have been left while the logs were zipped.
                if (mView == null) return;

                String logZipRootPath = folderPath + File.separator + "bjyLogZip" + File.separator;
                ArrayList<String> filePaths = new ArrayList<>();
                for (String name : fileNames) {
                    filePaths.add(logZipRootPath + name);
                }
                //开始上传
                mView.showUploadMediaLogProgress("正在上传日志...");
                // Progress arrives as progress out of max and is shown as text, e.g. "(512/2048)".
                WebServer.getInstance().uploadMediaLog(LoginPresenter.this, filePaths, new NetworkManager.NetworkProgressListener<EmptyModel>() {
                    @Override
                    public void onProgress(long progress, long max) {
                        if (mView == null) return;
                        mView.showUploadMediaLogProgress("正在上传日志(" + progress + "/" + max + ")");
                    }

                    @Override
                    public void onSuccess(EmptyModel data, long ts) {
                        // The zips and raw logs are deleted even when the view is gone, so the
                        // emptiness check above reports no new logs next time.
                        if (mView != null) {
                            mView.showUploadMediaLogSucceed();
                        }
                        //删除已上传的文件
                        File zipFileDir = new File(folderPath + File.separator + "bjyLogZip");
                        deleteSubFiles(zipFileDir);
                        File logFileDir = new File(folderPath + File.separator + "bjyLogFile");
                        deleteSubFiles(logFileDir);
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        if (mView == null) return;
                        mView.showUploadMediaLogFailed("上传失败");
                        e.printStackTrace();
                    }

                });
            }

            @Override
            public void onHandleLogError(Errors error, Exception e) {
                if (mView == null) return;
                mView.showUploadMediaLogFailed("打包失败");
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getAuthTokenAndSendVerifyCode(final String mobile, Context context) {
        String authToken = UserAccount.getInstance().getCurrentUser().getToken();
        // As in getAuthTokenAndLogin, a failure to get a token is shown to the user.
        if (TextUtils.isEmpty(authToken)) {
            WebServer.getInstance().getAnonymousToken(this, context, new NetworkManager.NetworkListener<LoginModel>() {
                @Override
                public void onSuccess(LoginModel data, long ts) {
                    UserAccount.getInstance().getCurrentUser().setToken(data.authToken);
                    sendVerifyCode(mobile);
                }

                @Override
                public void onFailure(NetworkException e) {
                    TipUtil.showError(e.getMessage());
                }
            });
        } else {
            sendVerifyCode(mobile);
        }
    }

    @Override
    public void mobileLogin(final Context context, final String mobile, String code, String partnerId) {

        WebServer.getInstance().mobileLogin(this, mobile, code, partnerId, new NetworkManager.NetworkListener<LoginModel>() {
            @Override
            public void onSuccess(LoginModel data, long ts) {
                // With no logged-in user a fresh User is built; otherwise the current user's info
                // is updated and logged in again.
                UserInfo userInfo = UserAccountImpl.getInstance().getCurrentUser();
                if (!UserAccount.getInstance().isLogin()) {
                    userInfo = new User();
                }

                userInfo.setToken(data.authToken);

                // The account's domain, mobile and playback-tab flag go into static settings
                // before the endpoint is refreshed and the account is saved; lastShowPlaybackTab
                // starts equal to the new flag.
                BJYPlayerSDK.CUSTOM_DOMAIN = data.customDomain;
                LiveSDK.customEnvironmentPrefix = data.customDomain;
                AppConstants.mobile = data.mobile;
                AppConstants.showPlaybackTab = data.showPlaybackTab == 1;
                AppConstants.lastShowPlaybackTab = AppConstants.showPlaybackTab;
                NetworkManager.getInstance().updateEndPoint(DeployUtil.getDeployEndPoint());
                userInfo.setExtraInfo(AppConstants.showPlaybackTab, data.customDomain, data.mobile);
                UserAccount.getInstance().loginWithUserInfo(userInfo);
                mView.navigateToCourseListActivity();
            }

            @Override
            public void onFailure(NetworkException e) {
                TipUtil.showError(e.getMessage());
            }
        });
    }

    @Override
    public void getPartnerList(final Context context, final String mobile, final String verifyCode) {
        WebServer.getInstance().getPartnerList(this, mobile, verifyCode, new NetworkManager.NetworkListener<PartnerListModel>() {

            @Override
            public void onSuccess(PartnerListModel data, long ts) {

                // With exactly one partner the list is shown without the default flag and login
                // goes on with that partner's superPartnerId. An empty list also takes the else
                // branch.
                if (data.partnerModelList.size() == 1) {
                    mView.showPartnerList(data.partnerModelList, false);
                    //直接登录
                    mobileLogin(context, mobile, verifyCode, data.partnerModelList.get(0).superPartnerId);
                } else {
                    mView.showPartnerList(data.partnerModelList, true);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                TipUtil.showError(e.getMessage());
            }
        });
    }


    private void sendVerifyCode(final String mobile) {
        // An invalid number is reported through the view and no code is requested.
        if (StringUtils.isMobileNumber(mobile)) {
            WebServer.getInstance().sendSMSVerifyCode(this, mobile, "", new NetworkManager.NetworkListener<String>() {
                @Override
                public void onSuccess(String data, long ts) {
                    startCountDown();
                }

                @Override
                public void onFailure(NetworkException e) {
                    TipUtil.showError(e.getMessage());
                }
            });
        } else {
            mView.showFailed("请输入正确的手机号");
        }
    }

    /**
     * Kept so the final tick and destroy can stop the countdown.
     */
    private Subscription countDownSubscription;

    private void startCountDown() {

        // interval(0, 1 s) emits 0 at once, then 1, 2 and so on, so the view sees 60, 59, … down
        // to 0. That makes 61 updates over 60 seconds, delivered on the main thread, and the
        // stream is unsubscribed at tick 60.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            int val = 60 - aLong.intValue();
            if (val == 0) {
                LPRxUtils.unSubscribe(countDownSubscription);
                mView.showCountDown(val);
            } else {
                mView.showCountDown(val);
            }
        }, Throwable::printStackTrace);
    }

    @Override
    public void destroy() {
        // Every request this class starts itself carries this presenter as tag, so one cancel
        // covers them all. Lookups started through the static method under another tag are not
        // affected.
        WebServer.getInstance().getNetworkManager().cancel(this);
        LPRxUtils.unSubscribe(countDownSubscription);
        list.clear();
        // Dropping the view makes the callbacks that test mView skip their view calls.
        mView = null;
    }
}

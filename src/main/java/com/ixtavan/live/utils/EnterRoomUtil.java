/*
 * Launches live-classroom screens from join-code or room-id parameters and wires the room SDK's
 * share, clipboard-check and login-conflict callbacks. Each entry path first applies any pending
 * marquee text and registers room listeners, then builds an Intent whose target activity depends
 * on the class type and device size. While a room is open, clipboard text is parsed for a join
 * code by getOrderId, resolved through WebServer in checkClipInfo, and offered to the user in a
 * dialog that can switch rooms. Static fields carry state between these steps: the one-shot
 * marquee text, a three-item buffer of code, title and time, and the views of the most recently
 * built enter dialog.
 */
package com.ixtavan.live.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.R;
import com.ixtavan.live.data.Share;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.LPShareItemModel;
import com.ixtavan.live.data.model.ShareGroupClassItemModel;
import com.ixtavan.live.data.model.ShareResultModel;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.share.ErrorModel;
import com.baijiahulian.android.base.share.ShareListener;
import com.baijiahulian.android.base.share.ShareMessage;
import com.baijiahulian.android.base.share.SharePlatform;
import com.baijiahulian.android.base.share.ShareTXSharePreProcessor;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.groupclassui.expression.ShareResult;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.groupclassui.util.ShareGroupClassModel;
import com.baijiayun.live.ui.LiveRoomSingleActivity;
import com.baijiayun.live.ui.LiveRoomTripleActivity;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.baijiayun.live.ui.utils.LPShareModel;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.livecore.utils.ToastCompat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * All members are static, so listeners and dialog state are shared across every caller in the
 * process.
 */
public class EnterRoomUtil {

    /**
     * These view fields point at the widgets of the enter dialog most recently built by
     * showEnterRoomDlg and are overwritten on each new dialog.
     */
    private static TextView tvCourseName;
    private static TextView tvTime;
    private static EditText etNickname;

    /**
     * Pending marquee text, applied to the next room entered and then cleared, so it is used at
     * most once.
     */
    private static String horseLamp;

    /**
     * Buffer filled by checkClipInfo in the fixed order code, title, time; showEnterRoomDlg treats
     * exactly three entries as a valid room and clears the buffer on every call.
     */
    private static ArrayList<String> list = new ArrayList<>();

    private static TextView tvWarning;

    static {
        // Runs once when the class is loaded, so the interactive class UI has its default
        // resolution set to LOW before any enterInteractiveRoom call.
        InteractiveClassUI.setDefaultResolution(LPConstants.LPResolutionType.LOW);
    }

    /**
     * Stores marquee text that the next enterRoom or enter call hands to LiveSDKWithUI and then
     * discards.
     */
    public static void setHorseLamp(String value) {
        horseLamp = value;
    }
    /**
     * Starts a room described by a JoinCodeLoginModel.Room: enterType "code" sends name and code
     * extras, any other value sends roomId, sign and a user model built from enterParams.
     */
    public static void enterRoom(Context context, JoinCodeLoginModel.Room room) {
        // 跑马灯消息
        if (!TextUtils.isEmpty(horseLamp)) {
            // Clearing right after hand-off keeps the same text from being applied to a later
            // room.
            LiveSDKWithUI.setLiveRoomMarqueeTape(horseLamp);
            horseLamp = null;
        }

        // Listeners are registered before the activity starts so clipboard checks and conflict
        // dialogs are active from the first room callback.
        setupRoomListeners(context);

        // The target activity is chosen from room.classType by getIntent(context, room); the
        // extras added below are the same for every target.
        Intent intent = getIntent(context, room);
        // The comparison is called on room.enterType, so a null enterType throws here rather than
        // falling through to the roomId branch.
        if (room.enterType.equals("code")) {  //code
            intent.putExtra("name", room.enterParams.userName);
            intent.putExtra("code", room.enterParams.code);
        } else {  //roomId
            // Long.parseLong throws NumberFormatException for a non-numeric or null roomId, which
            // stops the entry before startActivity.
            intent.putExtra("roomId", Long.parseLong(room.enterParams.roomId));
            intent.putExtra("sign", room.enterParams.sign);

            // build the user info
            LiveSDKWithUI.LiveRoomUserModel model = new LiveSDKWithUI.LiveRoomUserModel(room.enterParams.userName, room.enterParams.userAvatar,room.enterParams.userNumber, LPConstants.LPUserType.from(room.enterParams.userRole.getType()));
            intent.putExtra("user", model);
        }
        // The passed context starts the activity; a non-Activity context may need
        // FLAG_ACTIVITY_NEW_TASK, which is not added here.
        context.startActivity(intent);
    }

    /**
     * Join-code entry for the interactive class UI; the share listener is installed first so the
     * room's share menu uses this file's handlers.
     */
    public static void enterInteractiveRoomWithCode(Context context, JoinCodeLoginModel.Params params, InteractiveClassUI.InteractiveClassEnterRoomListener listener) {
        setupGroupClassRoomListener();
        InteractiveClassUI.enterRoom(context, params.code, params.userName, listener);
    }

    /**
     * Room-id entry for the interactive class UI; the user model's role comes from params.userRole
     * mapped through LPConstants.LPUserType.from.
     */
    public static void enterInteractiveRoomWithRoomId(Context context, JoinCodeLoginModel.Params params, InteractiveClassUI.InteractiveClassEnterRoomListener listener) {
        setupGroupClassRoomListener();
        InteractiveClassUI.LiveRoomUserModel model = new InteractiveClassUI.LiveRoomUserModel(params.userName, params.userAvatar, params.userNumber, LPConstants.LPUserType.from(params.userRole.getType()));

        // As in enterRoom, a roomId string that does not parse as a long throws before
        // InteractiveClassUI is called.
        InteractiveClassUI.enterRoom(context, Long.parseLong(params.roomId), params.sign, model, listener);
    }

    /**
     * Convenience overload: defaults the role to Student and delegates to the five-argument code
     * entry.
     */
    public static void enter(Context context, String code, String userName) {
        enter(context, code, userName, AppConstants.UserType.Student, "");
    }

    public static void enter(Context context, String code, String userName, AppConstants.UserType userType) {
        enter(context, code, userName, userType, "");
    }

    /**
     * Room-id entry without a Room model; it always lands in LiveRoomTripleActivity through the
     * public enterRoom, with groupId carried in the user model.
     */
    public static void enter(Context context, long roomId, int groupId, String userNumber, String userName, AppConstants.UserType userType, String userAvatar, String sign) {
        if (!TextUtils.isEmpty(horseLamp)) {
            LiveSDKWithUI.setLiveRoomMarqueeTape(horseLamp);
            horseLamp = null;
        }
        LPConstants.LPUserType roleType = LPConstants.LPUserType.from(userType.getType());
        // The listener given here has an empty body, so when roomId is not positive or sign is
        // empty, enterRoom returns without starting anything and the caller is not told.
        enterRoom(context, roomId, sign, new LiveSDKWithUI.LiveRoomUserModel(userName, userAvatar, userNumber, roleType, groupId), error -> {
        });
    }

    /**
     * Code entry used by all the code overloads; validation and Intent building happen in the
     * private enterRoom, whose errors are only logged.
     */
    public static void enter(Context context, String code, String userName, AppConstants.UserType userType, String customUserId) {
        if (!TextUtils.isEmpty(horseLamp)) {
            LiveSDKWithUI.setLiveRoomMarqueeTape(horseLamp);
            horseLamp = null;
        }
        // A blank name falls back to the contact of the signed-in account, but only when that
        // account is a User; otherwise the blank name reaches enterRoom and is rejected there.
        if (TextUtils.isEmpty(userName) && UserAccount.getInstance().getCurrentUser() instanceof User) { //Student
            userName = ((User) UserAccount.getInstance().getCurrentUser()).contact;
        }
        // Avatar is passed as null, so no avatar extra is added for this path.
        enterRoom(context, code, userName, null, error -> LPLogger.e("enterRoom error " + error));
    }

    /**
     * Validates roomId and sign, reporting the first failure to the listener and returning; on
     * success it starts LiveRoomTripleActivity with roomId, sign and user extras.
     */
    public static void enterRoom(Context context, long roomId, String sign, LiveSDKWithUI.LiveRoomUserModel user, LiveSDKWithUI.LiveSDKEnterRoomListener error) {
        // Zero and negative ids are rejected, for example roomId 0 yields onError("room id =0").
        if (roomId <= 0) {
            error.onError("room id =" + roomId);
            return;
        }
        if (TextUtils.isEmpty(sign)) {
            error.onError("sign =" + sign);
            return;
        }

        // Listeners are registered only after validation passes, so a rejected call leaves the
        // current listeners untouched.
        setupRoomListeners(context);
        Intent intent = getIntent(context);

        intent.putExtra("roomId", roomId);
        intent.putExtra("sign", sign);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    /**
     * Name is checked before code, so when both are empty only "name is empty" is reported.
     */
    private static void enterRoom(Context context, String code, String name, @Nullable String avatar, LiveSDKWithUI.LiveSDKEnterRoomListener error) {
        if (TextUtils.isEmpty(name)) {
            error.onError("name is empty");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            error.onError("code is empty");
            return;
        }

        setupRoomListeners(context);

        Intent intent = getIntent(context);
        intent.putExtra("name", name);
        intent.putExtra("code", code);
        // The avatar extra is optional and omitted entirely when blank, not sent as an empty
        // string.
        if (!TextUtils.isEmpty(avatar)) {
            intent.putExtra("avatar", avatar);
        }
        context.startActivity(intent);
    }

    /**
     * Target used by the room-id and code paths that have no Room model: always the three-panel
     * activity.
     */
    private static Intent getIntent(Context context) {
        return new Intent(context, LiveRoomTripleActivity.class);
    }

    /**
     * Maps room.classType to an activity: 1 and 3 give LiveRoomActivity, 2 gives the three-panel
     * view on tablets and on phones unless disableAppTrippleUi is 1, 6 gives
     * LiveRoomSingleActivity, 4 gives GroupClassActivity, and any other value keeps the
     * LiveRoomActivity default.
     */
    private static Intent getIntent(Context context, JoinCodeLoginModel.Room room) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        // A null room keeps the LiveRoomActivity Intent built above; note that enterRoom still
        // reads room fields afterwards.
        if (room == null) {
            return intent;// 当默认
        }
        if (room.classType == 1 || room.classType == 3) {
            intent = new Intent(context, LiveRoomActivity.class);
        } else {
            // Example: classType 2 on a phone with disableAppTrippleUi 1 yields LiveRoomActivity;
            // with disableAppTrippleUi 0 it yields LiveRoomTripleActivity.
            if (room.classType == 2) {
                if (isPad(context)) {// 平板强制三分屏
                    intent = new Intent(context, LiveRoomTripleActivity.class);
                } else {// 手机
                    if (room.disableAppTrippleUi == 1) {
                        intent = new Intent(context, LiveRoomActivity.class);
                    } else {
                        intent = new Intent(context, LiveRoomTripleActivity.class);
                    }
                }
            } else if (room.classType == 6) {
                intent = new Intent(context, LiveRoomSingleActivity.class);
            } else if (room.classType == 4) {
                intent = new Intent(context, GroupClassActivity.class);
            }
        }
        // Unmatched class types reach this return with the Intent created on the first line.
        return intent;
    }
    /**
     * 判断是否是pad
     */
    public static boolean isPad(Context mContext) {
        // A null context counts as a phone, so getIntent falls to the phone branch.
        if (mContext == null) {
            return false;
        }
        // Masks out the size bits of screenLayout; LARGE and XLARGE both compare at or above
        // SCREENLAYOUT_SIZE_LARGE, so both count as tablets.
        return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Short toast via ToastCompat, used by the share callbacks to report load or copy failures.
     */
    private static void showToastMessage(Context context, String message) {
        ToastCompat.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Installs the share handler for the interactive class UI; the ids returned by getShareList
     * select the branches in onShareClicked.
     */
    private static void setupGroupClassRoomListener(){
        InteractiveClassUI.setShareListener(new InteractiveClassUI.OnShareListener() {
            // Recreated on every click with the click's context, so the image callbacks below send
            // through the API object of the latest click.
            private IWXAPI api;
            @Override
            public void onShareClicked(Context context, ShareResult model) {
                api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

                // Type 1 sends a webpage card to a WeChat chat, type 2 the same card to the WeChat
                // timeline, 4 goes to QQ, and every other id, including 7 from the list, copies
                // the link.
                if (model.type == 1) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = model.link;
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = model.title;
                    msg.description = model.content;
                    // The request is sent only from onResourceReady, after the thumbnail has
                    // loaded; if the image fails, nothing is sent and a failure toast is shown
                    // instead.
                    Glide.with(context).asBitmap().load(model.imgUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            msg.setThumbImage(resource);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "";
                            req.message = msg;
                            // The scene picks the destination: WXSceneSession is a chat,
                            // WXSceneTimeline in the type 2 branch is the timeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            showToastMessage(context, "分享失败");
                        }
                    });
                } else if (model.type == 2) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = model.link;
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = model.title;
                    msg.description = model.content;
                    Glide.with(context).asBitmap().load(model.imgUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            msg.setThumbImage(resource);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "";
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            showToastMessage(context, "分享失败");
                        }
                    });
                } else {
                    // Any type other than 4 maps to COPY, so unknown ids still produce a copy
                    // action rather than doing nothing.
                    SharePlatform platform;
                    if (model.type == 4) {
                        platform = SharePlatform.QQ;
                    } else {
                        platform = SharePlatform.COPY;
                    }
                    ShareMessage msg = new ShareMessage();
                    msg.title = model.title;
                    msg.titleUrl = model.link;
                    msg.imageUrl = model.imgUrl;
                    msg.content = model.content;
                    // The listener only reacts to the COPY platform; QQ results are ignored.
                    ShareTXSharePreProcessor.share(context, platform, msg, new ShareListener() {
                        @Override
                        public void onShareResult(SharePlatform sharePlatform, ErrorModel errorModel) {
                            if (sharePlatform == SharePlatform.COPY) {
                                // An error code of 0 means the copy succeeded; any other value
                                // shows the copy-failed toast.
                                if (errorModel.code != 0) {
                                    showToastMessage(context, "拷贝失败");
                                } else {
                                    showToastMessage(context, "已复制到剪切板");
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public ArrayList<? extends ShareGroupClassModel> getShareList() {
                // Each entry's first argument is the type id that onShareClicked switches on; 7
                // has no dedicated branch and is handled by the copy default.
                ArrayList<ShareGroupClassItemModel> list = new ArrayList<>();
                list.add(new ShareGroupClassItemModel(4, "QQ", R.drawable.tx_ic_share_qq));
                list.add(new ShareGroupClassItemModel(1, "微信", R.drawable.tx_ic_share_wechat));
                list.add(new ShareGroupClassItemModel(2, "朋友圈", R.drawable.tx_ic_share_friend_circle));
                list.add(new ShareGroupClassItemModel(7, "复制链接", R.drawable.tx_ic_share_copy_link));
                return list;
            }
        });
    }
    /**
     * Registers the in-room lifecycle listener that checks the clipboard and the conflict listener
     * that shows a login-elsewhere dialog; both replace any listeners set earlier.
     */
    private static void setupRoomListeners(Context context) {
        //房间内监听
        LiveSDKWithUI.setRoomLifeCycleListener((roomContext, changeRoomListener) -> {
            // Only the first clip item's text is checked, and only when a clip exists, has at
            // least one item and the text is non-empty.
            ClipboardManager cm = (ClipboardManager) roomContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm.getPrimaryClip() != null && cm.getPrimaryClip().getItemCount() > 0 && !TextUtils.isEmpty(cm.getPrimaryClip().getItemAt(0).getText())) {
                ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                checkClipInfo(roomContext, item.getText().toString(), changeRoomListener);
            }
        });

        // Maps the conflicting client type to a label shown in the dialog text; unlisted types
        // show the enum constant's name, and PC_H5 and PC_HTML share one label.
        LiveSDKWithUI.setEnterRoomConflictListener((conflictContext, conflictType, conflictListener) -> {
            String msg = "";
            switch (conflictType) {
                case Android: msg = "Android";
                    break;
                case PC_Client: msg = "PC客户";
                    break;
                case iOS: msg = "iOS";
                    break;
                case PC_H5: msg = "PC网页";
                    break;
                case PC_HTML: msg = "PC网页";
                    break;
                case PC_MAC_Client: msg = "MAC客户";
                    break;
                default: msg = "" + conflictType.name();
                    break;
            }
            // Touching outside is disabled so the user must press confirm, which exits the room
            // through the conflict listener.
            MaterialDialog dialog =  new MaterialDialog.Builder(conflictContext)
                    .content("您的账号已在" + msg + "端登录")
                    .positiveText(R.string.confirm)
                    .canceledOnTouchOutside(false)
                    .onPositive((materialDialog, dialogAction) -> {
                        conflictListener.exit();
                    })
                    .build();
            dialog.show();
        });
        ContextCompat.getColor(context, R.color.color_teacher);
    }

    /**
     * Builds the share handler for the standard live room; share content comes from a server
     * response cached in mShareResultModel, which getShareData fills.
     */
    private static void setSocialShareListener() {
        LiveSDKWithUI.setShareListener(new LiveSDKWithUI.LPShareListener() {
            // Last room id stored by getShareData, 0 before any call; onShareClicked passes it
            // back when it needs to fetch data.
            private long roomId;
            private IWXAPI api;
            // Cached server response; while null, a click only triggers a fetch and returns, so
            // the share happens on a later click once the response has arrived.
            private ShareResultModel mShareResultModel;

            @Override
            public void onShareClicked(Context context, int type) {
                if (mShareResultModel == null) {
                    getShareData(context, roomId);
                    return;
                }
                api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                Share shareUrl = null;
                SharePlatform platform = null;
                // Type ids match setShareList: 1 WeChat chat, 2 timeline, 3 SMS, 4 QQ, 5 QZONE, 6
                // WEIBO; any other id leaves shareUrl null and nothing is shared.
                switch (type) {
                    case 1: {
                        shareUrl = mShareResultModel.share_content.share_student.share_weixin;
                        platform = SharePlatform.WECHAT;
                        break;
                    }
                    case 2: {
                        shareUrl = mShareResultModel.share_content.share_student.share_pyq;
                        platform = SharePlatform.FRIEND_CIRCLE;
                        break;
                    }
                    case 3: {
                        shareUrl = mShareResultModel.share_content.share_student.share_sms;
                        platform = SharePlatform.SMS;
                        break;
                    }
                    case 4: {
                        shareUrl = mShareResultModel.share_content.share_student.share_qq;
                        platform = SharePlatform.QQ;
                        break;
                    }
                    case 5: {
                        shareUrl = mShareResultModel.share_content.share_student.share_qqzone;
                        platform = SharePlatform.QZONE;
                        break;
                    }
                    case 6: {
                        shareUrl = mShareResultModel.share_content.share_student.share_weibo;
                        platform = SharePlatform.WEIBO;
                        break;
                    }
                }

                // A null section for the chosen platform in the response also skips sharing.
                if (shareUrl != null) {
                    ShareMessage message = new ShareMessage();
                    message.title = shareUrl.title;
                    message.content = shareUrl.content;
                    message.titleUrl = shareUrl.url;
                    // The site fields are fixed for every platform and do not depend on the
                    // response.
                    message.site = "http://www.live-classroom.example";
                    message.siteUrl = "http://www.live-classroom.example";
                    message.imageUrl = shareUrl.img;
                    message.imagePath = shareUrl.img;
                    //只有微信开启小程序的分享
                    if (platform == SharePlatform.WECHAT || platform == SharePlatform.FRIEND_CIRCLE) {
                        // Mini-program sharing applies only to the two WeChat targets, and the
                        // path and id are set only for the chat target; the timeline branch below
                        // shares an image instead.
                        message.shareMiniProgram = shareUrl.share_miniprogram;
                        if (platform == SharePlatform.WECHAT) {
                            message.miniProgramPath = shareUrl.miniprogram_path;
                            message.miniProgramId = shareUrl.miniprogram_id;
                        }
                    }

                    // Platforms other than the two WeChat ones go through ShareTXSharePreProcessor
                    // when shareMiniProgram is false; the empty result listener means their
                    // outcome is not reported.
                    if (!message.shareMiniProgram && platform != SharePlatform.WECHAT && platform != SharePlatform.FRIEND_CIRCLE) {
                        ShareTXSharePreProcessor.share(context, platform, message, new ShareListener() {
                            @Override
                            public void onShareResult(SharePlatform sharePlatform, ErrorModel errorModel) {
                            }
                        });
                    } else {
                        // WeChat targets are sent directly through the WeChat SDK after the image
                        // loads, using either a mini-program card or a webpage card.
                        if (platform == SharePlatform.WECHAT) {
                            if (message.shareMiniProgram) {//如果支持 微信小程序的分享，则使用小程序分享方式。
                                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                                miniProgramObject.webpageUrl = message.siteUrl;
                                miniProgramObject.userName = message.miniProgramId;
                                miniProgramObject.path = message.miniProgramPath;
                                final WXMediaMessage mediaMessage = new WXMediaMessage(miniProgramObject);
                                mediaMessage.title = message.title;
                                mediaMessage.description = message.content;
                                // The mini-program card loads its thumbnail from imagePath, which
                                // holds the same img value as imageUrl.
                                Glide.with(context).asBitmap().load(message.imagePath).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        try {
                                            // The thumbnail is PNG-encoded and passed as bytes;
                                            // needRecycle is false so the bitmap is not recycled
                                            // here.
                                            mediaMessage.thumbData = bmpToByteArray(resource, false);
                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                            req.transaction = "";
                                            req.scene = SendMessageToWX.Req.WXSceneSession;
                                            req.message = mediaMessage;
                                            api.sendReq(req);
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        showToastMessage(context, "分享失败");
                                    }
                                });

                            } else {
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = message.titleUrl;
                                final WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = message.title;
                                msg.description = message.content;
                                Glide.with(context).asBitmap().load(message.imageUrl).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        msg.setThumbImage(resource);
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = "";
                                        req.message = msg;
                                        req.scene = SendMessageToWX.Req.WXSceneSession;
                                        api.sendReq(req);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        showToastMessage(context, "分享失败");
                                    }
                                });
                            }

                        } else if (platform == SharePlatform.FRIEND_CIRCLE) {
                            if (message.shareMiniProgram) {//如果支持 微信小程序的分享，则使用小程序分享方式。
                                final WXMediaMessage mediaMessage = new WXMediaMessage();
                                // For the timeline with mini-program enabled, the loaded picture
                                // itself is sent as an image message instead of a mini-program
                                // card.
                                Glide.with(context).asBitmap().load(message.imagePath).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        try {
                                            // The message's media object is set only after the
                                            // bitmap arrives, because WXImageObject is built from
                                            // the bitmap.
                                            WXImageObject imageObject = new WXImageObject(resource);
                                            mediaMessage.mediaObject = imageObject;
                                            mediaMessage.title = message.title;
                                            mediaMessage.description = message.content;
                                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                                            req.transaction = "";
                                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                            req.message = mediaMessage;
                                            api.sendReq(req);
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        showToastMessage(context, "分享失败");
                                    }
                                });

                            } else {
                                // Without mini-program sharing, the timeline gets the same webpage
                                // card as the chat branch with a different scene.
                                final WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = message.titleUrl;
                                final WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = message.title;
                                msg.description = message.content;
                                Glide.with(context).asBitmap().load(message.imageUrl).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        msg.setThumbImage(resource);
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = "";
                                        req.message = msg;
                                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                        api.sendReq(req);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        showToastMessage(context, "分享失败");
                                    }
                                });

                            }
                        }
                    }
                }
            }

            @Override
            public ArrayList<? extends LPShareModel> setShareList() {
                // Ids and order here define the share menu and must stay aligned with the switch
                // in onShareClicked.
                ArrayList<LPShareItemModel> list = new ArrayList<>();
                list.add(new LPShareItemModel(1, "微信", R.drawable.tx_ic_share_wechat));
                list.add(new LPShareItemModel(2, "朋友圈", R.drawable.tx_ic_share_friend_circle));
                list.add(new LPShareItemModel(3, "短信", R.drawable.tx_ic_share_sms));
                list.add(new LPShareItemModel(4, "QQ", R.drawable.tx_ic_share_qq));
                list.add(new LPShareItemModel(5, "QQ空间", R.drawable.tx_ic_share_qzone));
                list.add(new LPShareItemModel(6, "微博", R.drawable.tx_ic_share_sina));
                return list;
            }

            @Override
            public void getShareData(Context context, long roomId) {
                // Stored so later clicks can refetch for the same room while mShareResultModel is
                // still null.
                this.roomId = roomId;
                WebServer.getInstance().getAnonymousShareInfo(this, String.valueOf(roomId), new NetworkManager.NetworkListener<ShareResultModel>() {
                    @Override
                    public void onSuccess(ShareResultModel shareResultModel, long l) {
                        // A null response leaves the cache unchanged, so the next click tries the
                        // fetch again.
                        if (shareResultModel == null) return;
                        mShareResultModel = shareResultModel;
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        TipUtil.showError(e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Extracts a join code from clipboard text, resolves it through joinCodeLogin and shows the
     * enter dialog or an error message; text without a recognizable code does nothing.
     */
    private static void checkClipInfo(Context context, String clipText, LiveSDKWithUI.LPRoomChangeRoomListener listener) {
        if (TextUtils.isEmpty(clipText)) {
            return;
        }
        String code = getOrderId(clipText);
        if (!TextUtils.isEmpty(code)) {
            // The code is buffered before the request so it is entry 0 when title and time are
            // appended on success.
            list.add(code);
            WebServer.getInstance().joinCodeLogin(context, code, "", new NetworkManager.NetworkListener<JoinCodeLoginModel>() {
                @Override
                public void onSuccess(JoinCodeLoginModel model, long serverTime) {
                    JoinCodeLoginModel.Room room = model.room;
                    // After these two adds the buffer holds code, title and time, the three-entry
                    // layout showEnterRoomDlg expects.
                    list.add(room.title);
                    list.add(CalendarUtil.getStartAndEndTimeByTS(room.startTime, room.endTime));
                    // Sets a global SDK value from the looked-up room, so it affects rooms entered
                    // after this lookup, not only this dialog.
                    LiveSDK.customEnvironmentPrefix = room.customDomain;
                    // Only students get time checks; other roles always get the normal enter
                    // dialog with 1005.
                    if (model.userType == AppConstants.UserType.Student) {
                        // Times are compared in the units of startTime and serverTime, with
                        // preEnterTime / 60 shown as minutes. Example: preEnterTime 1800 and start
                        // 3600 ahead of serverTime gives 3600 > 1800, so dialog 10003 says 30
                        // minutes.
                        if (room.startTime - serverTime > room.preEnterTime && room.preEnterTime != 0) {
                            showEnterRoomDlg(list, 10003, String.format("额..开始前%1$s分钟才能进房间！", String.valueOf(room.preEnterTime / 60)), context, listener);
                        } else if ((room.startTime - serverTime <= room.preEnterTime && serverTime <= room.endTime + (3 * 60 * 60)) || (room.preEnterTime == 0)) {
                            //正常上课
                            showEnterRoomDlg(list, 1005, "", context, listener);
                        } else if (serverTime > room.endTime + 3 * 60 * 60) {
                            showEnterRoomDlg(list, 10001, "额..该直播已经结束啦!", context, listener);
                        }
                    } else {
                        showEnterRoomDlg(list, 1005, "", context, listener);
                    }
                }


                @Override
                public void onFailure(NetworkException e) {
                    // The buffer is emptied so showEnterRoomDlg sees fewer than three entries and
                    // shows only the red message dialog.
                    list.clear();
                    // Server code 3002 selects the cancelled message; every other failure shows
                    // the room-not-found message.
                    if (e.getCode() == 3002) {//该直播已取消！
                        showEnterRoomDlg(list, 10002, "额..该直播已经取消啦!", context, listener);
                    } else
                        showEnterRoomDlg(list, 10004, "额..该直播不存在!", context, listener);
                }
            });
        }
    }

    /**
     * bitmap转byte[]
     *
     * @param bm              Bitmap
     * @param needRecycle     boolean
     */
    public static byte[] bmpToByteArray(final Bitmap bm, final boolean needRecycle) {
        // Encodes the bitmap as PNG into memory and returns the bytes.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The bitmap is recycled only after compress has read it; callers passing true must not
        // use it afterwards.
        if (needRecycle) {
            bm.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // A failure while closing is printed and the already copied bytes are still returned.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shows the enter dialog when the list holds exactly code, title and time, otherwise a
     * message-only dialog; every path clears the shared buffer.
     */
    private static void showEnterRoomDlg(ArrayList<String> list, int type, String message, Context context, LiveSDKWithUI.LPRoomChangeRoomListener listener) {
        // Any size other than three, including leftovers from an earlier lookup, takes this branch
        // and shows only the message text in red.
        if (list == null || list.size() != 3) {
            EnterRoomUtil.list.clear();
            new MaterialDialog.Builder(context)
                    .content(message)
                    .contentColor(context.getResources().getColor(R.color.red_logout))
                    .positiveText(R.string.confirm)
                    .show();
            return;
        }
        // The values are read into locals before clearing, because the list argument is the same
        // static buffer that is cleared next.
        String code = list.get(0);
        String title = list.get(1);
        String time = list.get(2);
        EnterRoomUtil.list.clear();
        // The enter action reads the static etNickname at click time and switches rooms only when
        // it holds text.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dlg_enter_room_popup, true)
                .positiveText(R.string.dlg_enter_room_enter)
                .negativeText(R.string.dlg_enter_room_cancel)
                .onPositive((materialDialog, dialogAction) -> {
                    if (!TextUtils.isEmpty(etNickname.getText().toString())) {
                        listener.changeRoom(code, etNickname.getText().toString());
                    }
                }).build();
        // The static view fields are rebound to this dialog's widgets, replacing those of any
        // earlier dialog.
        tvCourseName = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_course_name);
        tvTime = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_time);
        etNickname = (EditText) dialog.getCustomView().findViewById(R.id.dlg_enter_room_et_nickname);
        tvWarning = (TextView) dialog.getCustomView().findViewById(R.id.dlg_enter_room_tv_warning);
        tvCourseName.setText(title);
        tvTime.setText(time);
        // The enter button starts disabled while the nickname field is empty, and the watcher
        // below keeps it in step with later edits.
        if (TextUtils.isEmpty(etNickname.getText().toString())) {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        } else {
            dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
        }
        // Only afterTextChanged is used: an empty nickname disables enter, any text enables it.
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                } else {
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                }
            }
        });
        // Visibility is reset to the normal layout before the warning types adjust it.
        etNickname.setVisibility(View.VISIBLE);
        tvWarning.setVisibility(View.GONE);
        // Types 10001 (ended) and 10003 (too early) replace the nickname field with the warning
        // text, hide enter and relabel cancel as confirm, so the dialog cannot switch rooms.
        if (type == 10001 || type == 10003) {
            etNickname.setVisibility(View.GONE);
            tvWarning.setVisibility(View.VISIBLE);
            tvWarning.setText(message);
            dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
            dialog.getActionButton(DialogAction.NEGATIVE).setText("确定");

        }
        dialog.show();
    }

    /**
     * Returns the join code found in clipboard text, or "" when the text does not match either
     * marker format.
     */
    public static String getOrderId(String data) {
        // The key is the text between the first and last "$"; each missing bound falls back
        // separately to the key emoji.
        int indexStart = data.indexOf("$");
        int indexEnd = data.lastIndexOf("$");
        // The emoji is two UTF-16 chars, so the substring below starts at the second char of the
        // first emoji.
        if (indexStart == -1) {
            indexStart = data.indexOf("🔑");
        }
        if (indexEnd == -1) {
            indexEnd = data.lastIndexOf("🔑");
        }
        String code = "";
        // At least one char between the bounds is not required: equal bounds fail start + 1 <=
        // end, so a single "$" yields "".
        if (indexStart >= 0 && (indexStart + 1) <= indexEnd) {
            String key = data.substring(++indexStart, indexEnd);
            // For the first marker, the code is the text between the first and last "#"; for
            // example "$BaijiazhiboAPP$ #AB12#" gives key BaijiazhiboAPP and code AB12.
            if ("BaijiazhiboAPP".equals(key)) {
                indexStart = data.indexOf("#");
                indexEnd = data.lastIndexOf("#");
                if (indexStart >= 0 && (indexStart + 1) <= indexEnd) {
                    code = data.substring(++indexStart, indexEnd);
                }
            } else if ("\udd11云端课堂APP".equals(key)) {
                // For the second marker, the code lies between the first right-pointing and first
                // left-pointing emoji.
                indexStart = data.indexOf("👉");
                indexEnd = data.indexOf("👈");
                // The offset of 2 skips both UTF-16 chars of the opening emoji, and the check
                // requires the closing emoji to come no earlier than that.
                if (indexStart >= 0 && (indexStart + 2) <= indexEnd) {
                    code = data.substring(indexStart + 2, indexEnd);
                }
            }
        }
        return code;
    }


}

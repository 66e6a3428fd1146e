/*
 * Fragment that shows a grid of share platforms and starts a share when one is tapped. attachShare
 * places it in a container and records whether the default four platforms are shown or a list
 * given through setSharePlatforms. A tap first calls the ShareFragmentLisener's onClick. Ordinary
 * messages then go through ShareTXSharePreProcessor to Share. Mini-program messages send WeChat
 * requests directly: a mini-program card to a chat, or the image to Moments. Other platforms again
 * go through Share, whose results reach onShare.
 */
package com.baijiahulian.android.base.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baijiahulian.android.base.R;
import com.baijiahulian.android.base.fragment.BaseFragment;
import com.baijiahulian.android.base.view.MaxGridView;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.request.target.SimpleTarget;
import com.baijiayun.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareFragment extends BaseFragment {
    private static final String TAG = ShareFragment.class.getSimpleName();

    /**
     * Argument key for the panel mode; true means the fixed SHARE_PLATFORMS list is shown.
     */
    private static final String SHARE_PANEL_TYPE = "IS_FULL_SHARE";
    /**
     * Four columns, so the four default platforms fill exactly one row.
     */
    private static final int DEFAULT_COLUMNS_COUNT = 4;
    // 默认显示的分享平台
    private static final SharePlatform[] SHARE_PLATFORMS = {
            SharePlatform.WECHAT,
            SharePlatform.FRIEND_CIRCLE,
            SharePlatform.QQ,
            SharePlatform.COPY
    };

    private MaxGridView mGvShare;
    private ShareListener mShareListener;
    private Context mContext;
    private ShareFragmentLisener mListener;
    private ShareAdapter mAdapter;
    private ShareMessage mShareMessage;
    /**
     * When false, taps are ignored entirely, including the onClick callback.
     */
    private boolean isAllowShare = true;
    /**
     * Holds platforms passed to setSharePlatforms before the adapter exists; they are used only
     * when isDefaultShare is false.
     */
    private List<SharePlatform> mTmpPlatforms = new ArrayList<>();
    /**
     * Stays true when the fragment has no arguments, as with the one inflated from the ShareDialog
     * layout.
     */
    private boolean isDefaultShare = true;

    /**
     * 显示完全分享面板，用 share方法分享
     */
    public static ShareFragment attachShare(FragmentActivity fragmentActivity, int containerId) {
        // The one-argument form always asks for the full default panel.
        return attachShare(fragmentActivity, containerId, true);
    }

    public static ShareFragment attachShare(FragmentActivity fragmentActivity, int containerId, boolean isFull) {
        ShareFragment shareFragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHARE_PANEL_TYPE, isFull);
        shareFragment.setArguments(bundle);
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, shareFragment).commitAllowingStateLoss();
        return shareFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Reads mListener when a result arrives, so a listener set after onCreate still receives
        // results.
        mShareListener = new ShareListener() {
            @Override
            public void onShareResult(SharePlatform platform, ErrorModel errorModel) {
                if (mListener != null) {
                    mListener.onShare(platform, errorModel);
                }
            }
        };
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key also yields true, the default panel.
            isDefaultShare = bundle.getBoolean(SHARE_PANEL_TYPE, true);
        }
    }

    public void setShareListener(ShareFragmentLisener listener) {
        mListener = listener;
    }

    public void setShareMessage(ShareMessage message) {
        mShareMessage = message;
    }

    /**
     * Before the view exists, calls append to the buffer, so repeated calls add up. Afterwards,
     * each call replaces the grid's data at once, even in default mode.
     */
    public void setSharePlatforms(ArrayList<SharePlatform> list) {
        if (mAdapter == null) {
            mTmpPlatforms.addAll(list);
            return;
        }
        mAdapter.setData(list);
    }

    public void setEnable(boolean isEnable) {
        isAllowShare = isEnable;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, null);
        mGvShare = (MaxGridView) view.findViewById(R.id.gv_share);
        mAdapter = new ShareAdapter(mContext);
        // One API object per view, captured by both WeChat branches below.
        final IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

        mGvShare.setAdapter(mAdapter);
        mGvShare.setNumColumns(DEFAULT_COLUMNS_COUNT);
        mGvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isAllowShare) {
                    return;
                }
                if (mListener != null) {
                    // The listener hears the tap even when no message is set and nothing is
                    // shared.
                    mListener.onClick(mAdapter.getItem(position));
                }
                final SharePlatform platform = mAdapter.getItem(position);

                // getContext is null once the fragment is detached; Glide needs it below.
                if (mShareMessage == null || getContext() == null) {
                    return;
                }
                if (!mShareMessage.shareMiniProgram) {
                    // A no-op listener is passed here, so results for ordinary messages, COPY
                    // included, never reach mListener.onShare.
                    ShareTXSharePreProcessor.share(getActivity(), mAdapter.getItem(position), mShareMessage, new ShareListener() {
                        @Override
                        public void onShareResult(SharePlatform platform, ErrorModel errorModel) {
                        }
                    });
                } else {
                    if (platform == SharePlatform.WECHAT) {
                        final WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                        miniProgram.webpageUrl = mShareMessage.siteUrl; // 网页链接
                        miniProgram.userName = mShareMessage.miniProgramId;     // 小程序原始id
                        miniProgram.path = mShareMessage.miniProgramPath;            // 小程序页面路径
                        final WXMediaMessage mediaMessage = new WXMediaMessage(miniProgram);
                        mediaMessage.title = mShareMessage.title;
                        mediaMessage.description = mShareMessage.content;
                        // The thumbnail comes from imagePath, not imageUrl, and the request is
                        // sent only after it loads; if loading fails, nothing is sent.
                        Glide.with(getContext()).asBitmap().load(mShareMessage.imagePath).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    // Encodes the loaded bitmap without recycling it, passing
                                    // false for needRecycle.
                                    mediaMessage.thumbData = bmpToByteArray(resource, false);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = "";
                                    // WXSceneSession sends to a chat; the Moments branch below
                                    // uses WXSceneTimeline instead.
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
                                // The tap may have closed the dialog and removed this fragment by
                                // now, so the toast uses the context kept in onCreate.
                                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (platform == SharePlatform.FRIEND_CIRCLE) {
                        // Moments receives the image itself, not a mini-program card; the title
                        // and description are filled in once the image has loaded.
                        final WXMediaMessage mediaMessage = new WXMediaMessage();
                        Glide.with(getContext()).asBitmap().load(mShareMessage.imagePath).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    WXImageObject imageObject = new WXImageObject(resource);
                                    mediaMessage.mediaObject = imageObject;
                                    mediaMessage.title = mShareMessage.title;
                                    mediaMessage.description = mShareMessage.content;
                                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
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
                                showToast("分享失败");
                            }
                        });
                    } else {
                        // Mini-program messages to any platform other than WeChat or Moments use
                        // the normal Share path. They pass mShareListener so the results do reach
                        // onShare.
                        ShareTXSharePreProcessor.share(getActivity(), mAdapter.getItem(position), mShareMessage, mShareListener);
                    }
                }
            }
        });
        // In non-default mode with nothing buffered, the grid stays empty until setSharePlatforms
        // is called.
        if (isDefaultShare) {
            mAdapter.setData(Arrays.asList(SHARE_PLATFORMS));
        } else {
            if (mTmpPlatforms.size() > 0)
                mAdapter.setData(mTmpPlatforms);
        }
        return view;
    }


    /**
     * PNG is lossless, so the quality value 100 has no effect. A failure to close is only printed,
     * and the bytes are still returned.
     */
    private static byte[] bmpToByteArray(Bitmap bitmap , boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * onClick fires on each allowed tap; onShare fires only when a share result is forwarded.
     */
    public interface ShareFragmentLisener {
        void onClick(SharePlatform platform);
        void onShare(SharePlatform platform, ErrorModel errorModel);
    }
}

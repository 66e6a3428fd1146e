/*
 * Checks the share panel three ways: ShareFragment attached to an activity, ShareDialog hosting
 * that panel, and ShareSdkListener fed a result from another thread. Platform taps and
 * platform:code results are collected in lists and compared as strings. The main looper is idled
 * after each tap so that posted work runs before the checks.
 */
package com.baijiahulian.android.base.share;

import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.baijiahulian.android.base.R;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {
    private final List<SharePlatform> mClicked = new ArrayList<>();
    private final List<String> mResults = new ArrayList<>();
    private FragmentActivity mActivity;
    private ShareMessage mMessage;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The message has a link and an image url but no imagePath, which the WeChat mini-program
        // cases depend on.
        mMessage = new ShareMessage();
        mMessage.title = "数学课";
        mMessage.content = "一起来上课";
        mMessage.titleUrl = "http://127.0.0.1/share/1024";
        mMessage.imageUrl = "http://127.0.0.1/share/1024.png";
    }

    /**
     * Taps the platform's cell in the panel's grid.
     */
    private static void tap(GridView grid, SharePlatform platform) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) == platform) {
                // Clicks only the cell whose adapter item is the platform. getChildAt counts
                // visible children, so it matches the position only while the whole grid is on
                // screen.
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void copyPutsTheLinkOnTheClipboardAndMiniProgramSharesReportTheirResult() {
        ShareFragment fragment = ShareFragment.attachShare(mActivity, android.R.id.content);
        // Idles so the transaction adding the fragment commits and the panel's grid exists before
        // the message and listener are set.
        shadowOf(getMainLooper()).idle();
        fragment.setShareMessage(mMessage);
        fragment.setShareListener(new ShareFragment.ShareFragmentLisener() {
            @Override
            public void onClick(SharePlatform platform) {
                mClicked.add(platform);
            }

            @Override
            public void onShare(SharePlatform platform, ErrorModel errorModel) {
                mResults.add(platform + ":" + errorModel.code);
            }
        });
        GridView grid = (GridView) mActivity.findViewById(R.id.gv_share);
        // The grid offers four platforms, among them COPY, QQ and WECHAT.
        assertEquals(4, grid.getCount());

        tap(grid, SharePlatform.COPY);
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the message's titleUrl, not its imageUrl, on the clipboard.
        assertEquals("http://127.0.0.1/share/1024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        mMessage.shareMiniProgram = true;
        // From here on the message asks for mini-program shares.
        tap(grid, SharePlatform.QQ);
        // A mini-program card for WeChat needs its picture, which this message lacks.
        tap(grid, SharePlatform.WECHAT);
        // Every tap reaches onClick, but only QQ reports a result, with code 0; the WeChat tap
        // ends in the failure toast instead.
        assertEquals("[COPY, QQ, WECHAT]", mClicked.toString());
        assertEquals("[QQ:0]", mResults.toString());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDialogShowsThePanelAndGoesAwayOnATap() throws Exception {
        mMessage.shareMiniProgram = true;
        ShareDialog.show(mActivity, mMessage, new ShareListener() {
            @Override
            public void onShareResult(SharePlatform platform, ErrorModel errorModel) {
                mResults.add(platform + ":" + errorModel.code);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The layout's fragment tag gives the panel's grid the fragment's id.
        tap((GridView) dialog.findViewById(R.id.fragment_share), SharePlatform.QQ);
        // A platform tap both reports the result and dismisses the dialog, which also removes the
        // panel fragment from the activity.
        assertEquals("[QQ:0]", mResults.toString());
        assertFalse(dialog.isShowing());
        assertNull(mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_share));

        // A null listener is accepted, and cancel closes the dialog once the main looper has run.
        ShareDialog.show(mActivity, mMessage, null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tx_popu_share_cancel_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The mini-program card's picture fails to load after the tap has closed the dialog.
        mMessage.imagePath = "http://127.0.0.1:1/1024.png";
        ShareDialog.show(mActivity, mMessage, null);
        tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.fragment_share), SharePlatform.WECHAT);
        // The toast comes only after the load fails in the background, so await keeps idling the
        // looper for up to ten seconds.
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aResultFromAnotherThreadReachesTheListenerOfItsShare() throws Exception {
        ShareSdkListener sdkListener = new ShareSdkListener();
        sdkListener.setListener(new ShareListener() {
            @Override
            public void onShareResult(SharePlatform platform, ErrorModel errorModel) {
                mResults.add(platform + ":" + errorModel.code);
            }
        });
        // onComplete runs on a worker thread, and join makes sure it has returned before the
        // listener is cleared.
        Thread thread = new Thread(() -> sdkListener.onComplete(ShareSDK.getPlatform(QQ.NAME), 1, new HashMap<>()));
        thread.start();
        thread.join();
        // Even after the listener is cleared, the result still reaches the listener that was set
        // when onComplete ran.
        sdkListener.setListener(null);
        shadowOf(getMainLooper()).idle();
        assertEquals("[QQ:0]", mResults.toString());
    }
}

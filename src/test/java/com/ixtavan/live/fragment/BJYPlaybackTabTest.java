/*
 * Covers the playback tab and its lists. It checks recent playbacks by course and by room, the
 * full course and room lists, the video list of a course with paging, a pad layout that shows
 * videos beside the courses, and downloads that pause, resume and play from their files. Fragments
 * are hosted in a bare FragmentActivity, and screens they start are taken from the shadow queue
 * and built by hand. State crosses screens through view models fetched with ViewModelProviders
 * from the host activity or fragment. The account comes from AppTestSupport.login against the
 * class-wide server, whose partner list feeds the tab; pulls are simulated with touch events.
 */
package com.ixtavan.live.fragment;

import com.ixtavan.live.LiveTestRunner;
import static android.os.Looper.getMainLooper;
import static com.ixtavan.live.AppTestSupport.await;
import static com.ixtavan.live.AppTestSupport.text;
import static com.ixtavan.live.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baijiahulian.android.base.user.UserAccount;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.baijiayun.videoplayer.ui.playback.PBRoomActivity;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.BJYPlaybackVideoListActivity;
import com.ixtavan.live.data.model.PartnerModel;
import com.ixtavan.live.data.model.playback.BJYPlaybackCourseModel;
import com.ixtavan.live.service.BJYDownloadService;
import com.ixtavan.live.view.CustomRoundImageView;
import com.ixtavan.live.viewmodel.BJYPlaybackCourseVm;
import com.ixtavan.live.viewmodel.BJYPlaybackVideoVm;
import com.ixtavan.live.viewmodel.BJYPlaybackVm;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(LiveTestRunner.class)
public class BJYPlaybackTabTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    /**
     * Hosted as the playback tab hosts its lists, over the home screen.
     */
    private static FragmentActivity host(Fragment fragment) {
        // setup() brings the activity to resumed before the fragment is added, and commitNow
        // attaches it at once so its views can be looked up straight away.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return home;
    }

    /**
     * A finger drawn down (dy > 0) or up over the view.
     */
    private static void pull(View view, int dy) {
        // All events share one down time; the finger starts high for a pull down and low for a
        // pull up, so the whole stroke stays inside a 1000-pixel span.
        long time = SystemClock.uptimeMillis();
        int y = dy > 0 ? 100 : 900;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves split dy evenly: with dy = -400 from y 900 the finger passes 800, 700,
            // 600 and 500, 20 ms apart, then lifts at 500 after 100 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /**
     * The playback tab with the account's partners, as the home screen hands them on.
     */
    private static FragmentActivity hostTab(ArrayList<PartnerModel> partners) {
        Bundle data = new Bundle();
        // The fragment reads the partner list and position 0 from these keys.
        data.putParcelableArrayList("partnerList", partners);
        data.putInt("position", 0);
        BJYPlaybackRecentFragment tab = new BJYPlaybackRecentFragment();
        tab.setArguments(data);
        return host(tab);
    }

    @Test
    public void theTabShowsRecentPlaybacksThatPlayAndOpensAllCourses() throws Exception {
        // login returns the account's partners, which become the tab's arguments.
        FragmentActivity home = hostTab(AppTestSupport.login(SERVER.api, "1001"));
        View courses = home.findViewById(R.id.layoutCourse);
        LinearLayout courseCards = (LinearLayout) courses.findViewById(R.id.contentLayout);
        // The card row holds two courses while the total link counts three.
        await(() -> courseCards.getChildCount() == 2);
        assertEquals("查看全部(3)", text(courses, R.id.tvPlaybackTotal));
        assertEquals("Unit 2 Colors", text(courseCards.getChildAt(0), R.id.tvTitle));
        View rooms = home.findViewById(R.id.layoutRoom);
        assertEquals("直播间回放", text(rooms, R.id.tvClassName));
        await(() -> ((LinearLayout) rooms.findViewById(R.id.contentLayout)).getChildCount() == 2);
        assertEquals("查看全部(5)", text(rooms, R.id.tvPlaybackTotal));

        // A course card plays its playback directly: the intent targets PBRoomActivity with room
        // id 20202 as a string extra.
        courseCards.getChildAt(0).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PBRoomActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("20202", play.getStringExtra(PBRoomActivity.EXTRA_ROOM_ID));

        courses.findViewById(R.id.tvPlaybackTotal).performClick();
        // Idling the main looper runs the work the click posted; after it, the main content is
        // hidden and the full course list shows in its place.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.mainContainer).getVisibility());
        RecyclerView all = (RecyclerView) home.findViewById(R.id.courseContainer).findViewById(R.id.rvLesson);
        await(() -> all.getAdapter().getItemCount() == 2);
        // The back arrow of the course list restores the main content once the looper runs again.
        home.findViewById(R.id.courseContainer).findViewById(R.id.ivBack).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainContainer).getVisibility());
    }

    @Test
    public void aRoundImageWithOnlyTheGeneralRadiusIsRoundAtEachCorner() {
        // Only the general radius attribute is set, at 20px, with no per-corner values.
        CustomRoundImageView image = new CustomRoundImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "20px").build());
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at exactly 100 by 100 sizes the view before it draws.
        image.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        // The centre keeps the drawable's red, while each corner pixel lies about 28 px from its
        // arc's centre, for example (0,0) from (20,20), which is outside the 20 px radius, so it
        // stays transparent.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        for (int[] corner : new int[][]{{0, 0}, {99, 0}, {0, 99}, {99, 99}}) {
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(corner[0], corner[1]));
        }
    }

    @Test
    public void switchingPartnerLogsInThereAndReloadsTheLists() throws Exception {
        // The tab is hosted after logging in at the first partner, so the token read below belongs
        // to that partner.
        FragmentActivity home = hostTab(AppTestSupport.login(SERVER.api, "1001"));
        View courses = home.findViewById(R.id.layoutCourse);
        View rooms = home.findViewById(R.id.layoutRoom);
        await(() -> ((LinearLayout) rooms.findViewById(R.id.contentLayout)).getChildCount() == 2);
        // The token is read only after the first lists have loaded, so a later difference shows
        // that another login took place.
        String token = UserAccount.getInstance().getCurrentUser().getToken();

        ((Spinner) home.findViewById(R.id.spinner)).setSelection(1, true);
        // The second partner has no course playbacks and a single room playback.
        await(() -> !courses.findViewById(R.id.tvPlaybackTotal).isEnabled());
        // With no course playbacks the total link is disabled and shows the empty text.
        assertEquals("暂无回放", text(courses, R.id.tvPlaybackTotal));
        assertEquals("暂时还没有回放哦", text(courses, R.id.tvDesc1));
        await(() -> "查看全部(1)".equals(text(rooms, R.id.tvPlaybackTotal)));
        assertEquals("语文 名著导读", text(rooms, R.id.tvTitle));
        // A changed token shows that choosing the partner logged in again; showPlaybackTab then
        // reads false, and the shared view model records the chosen index 1.
        assertFalse(token.equals(UserAccount.getInstance().getCurrentUser().getToken()));
        assertFalse(AppConstants.showPlaybackTab);
        assertEquals(1, (int) ViewModelProviders.of(home).get(BJYPlaybackVm.class).getNotifySpinner().getValue());
    }

    @Test
    public void aCourseOpensItsVideosPageByPageAndOneIsPlayed() throws Exception {
        // The full course list takes the logged-in account and needs no arguments.
        AppTestSupport.login(SERVER.api, "1001");
        BJYPlaybackClassListFragment all = BJYPlaybackClassListFragment.Companion.newInstance();
        FragmentActivity home = host(all);
        RecyclerView courses = (RecyclerView) home.findViewById(R.id.rvLesson);
        await(() -> courses.getAdapter().getItemCount() == 2);
        // Page 1 brought every course, so pulling up asks for no further page.
        pull(home.findViewById(R.id.refreshLesson), -400);
        // The page counter stays at 1, so the pull up requested nothing more.
        assertEquals(1, ViewModelProviders.of(all).get(BJYPlaybackCourseVm.class).getPage());
        View english = row(courses, 0);
        assertEquals("少儿英语 启蒙", text(english, R.id.tvTitle));
        assertEquals("2个回放", text(english, R.id.tvCount));

        // A course row opens BJYPlaybackVideoListActivity, and its intent is used to build that
        // screen.
        english.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        BJYPlaybackVideoListActivity videos = Robolectric.buildActivity(BJYPlaybackVideoListActivity.class, intent).setup().get();
        assertEquals("少儿英语 启蒙", text(videos.findViewById(android.R.id.content), R.id.tvTitle));
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("共2个回放", text(videos.findViewById(android.R.id.content), R.id.tvPlaybackTotal));
        assertEquals("Unit 2 Colors", text(row(list, 0), R.id.tvTitle));

        // Pulling up asks for page 2, which adds nothing; pulling down starts again at page 1.
        Fragment fragment = videos.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        // The list's view model belongs to the fragment inside contentLayout, so it is fetched
        // from that fragment rather than from the activity.
        BJYPlaybackVideoVm vm = ViewModelProviders.of(fragment).get(BJYPlaybackVideoVm.class);
        View refresh = videos.findViewById(R.id.refreshLayout);
        pull(refresh, -400);
        // The counter moves to 2 as the pull ends, before the empty page arrives; hasMore then
        // turns false and the list keeps its two items.
        assertEquals(2, vm.getPage());
        await(() -> !vm.getHasMore());
        assertEquals(2, list.getAdapter().getItemCount());
        pull(refresh, 400);
        // Pulling down resets the counter to 1.
        assertEquals(1, vm.getPage());

        // The click target is the video container inside the row, not the row itself.
        row(list, 0).findViewById(R.id.videoContainer).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(PBRoomActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("20202", play.getStringExtra(PBRoomActivity.EXTRA_ROOM_ID));
    }

    @Test
    public void roomsListShortTermPlaybacksAndLongTermRoomsThatOpenTheirSessions() throws Exception {
        // BJYPlaybackRoomFragment opens on its first tab, the short-term rooms.
        AppTestSupport.login(SERVER.api, "1001");
        BJYPlaybackRoomFragment all = new BJYPlaybackRoomFragment();
        FragmentActivity home = host(all);
        View shortRooms = home.findViewById(R.id.flShortRoom);
        RecyclerView videos = (RecyclerView) shortRooms.findViewById(R.id.recyclerView);
        await(() -> videos.getAdapter().getItemCount() == 3);
        assertEquals("共3个回放", text(shortRooms, R.id.tvPlaybackTotal));

        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting the second tab hides the short-term list and shows the long-term rooms in
        // rvLesson.
        assertEquals(View.GONE, shortRooms.getVisibility());
        RecyclerView rooms = (RecyclerView) home.findViewById(R.id.rvLesson);
        await(() -> rooms.getAdapter().getItemCount() == 1);
        pull(home.findViewById(R.id.refreshLesson), -400);
        // As with courses, one page brings every long-term room, so the counter stays at 1.
        assertEquals(1, ViewModelProviders.of(all).get(BJYPlaybackCourseVm.class).getPage());
        row(rooms, 0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        BJYPlaybackVideoListActivity sessions = Robolectric.buildActivity(BJYPlaybackVideoListActivity.class, intent).setup().get();
        assertEquals("书法 每周一练", text(sessions.findViewById(android.R.id.content), R.id.tvTitle));
        RecyclerView list = (RecyclerView) sessions.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The session titled as the second is at the top of the room's list.
        assertEquals("书法 每周一练 第2次", text(row(list, 0), R.id.tvTitle));

        // The view model is shared through the host activity; setting showRoomList to true first
        // shows that the back arrow is what clears it.
        BJYPlaybackVm globalVm = ViewModelProviders.of(home).get(BJYPlaybackVm.class);
        globalVm.getShowRoomList().setValue(true);
        home.findViewById(R.id.ivBack).performClick();
        assertFalse(globalVm.getShowRoomList().getValue());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void onAPadACourseFillsTheVideoListBesideItAndTheCacheOpensOverThem() throws Exception {
        // The xlarge-land qualifier selects the pad layout, where courses and videos share one
        // screen.
        AppTestSupport.login(SERVER.api, "1001");
        FragmentActivity home = host(BJYPlaybackClassListFragment.Companion.newInstance());
        RecyclerView courses = (RecyclerView) home.findViewById(R.id.rvLesson);
        await(() -> courses.getAdapter().getItemCount() == 2);
        row(courses, 1).performClick();
        // On a pad a click marks the course selected and fills flVideoList instead of starting a
        // new screen.
        assertTrue(row(courses, 1).isSelected());
        assertNull(shadowOf(home).getNextStartedActivity());
        RecyclerView videos = (RecyclerView) home.findViewById(R.id.flVideoList).findViewById(R.id.recyclerView);
        await(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("第1讲 函数", text(row(videos, 0), R.id.tvTitle));

        // tvRight opens the cache panel over the lists once the looper runs; with nothing cached,
        // its title reports 0M.
        home.findViewById(R.id.tvRight).performClick();
        shadowOf(getMainLooper()).idle();
        View cachePad = home.findViewById(R.id.flCachePad);
        assertEquals(View.VISIBLE, cachePad.getVisibility());
        assertEquals("离线缓存(0M)", text(cachePad, R.id.tvTitle));
        cachePad.findViewById(R.id.ivBack).performClick();
        assertEquals(View.GONE, cachePad.getVisibility());

        // In edit mode a video that was never downloaded is checked and deleted.
        ViewModelProviders.of(home).get(BJYPlaybackVm.class).isEdit().setValue(true);
        // With isEdit true in the shared view model, the download icon checks the video; tvOps
        // then deletes the checked video, leaving the list empty.
        row(videos, 0).findViewById(R.id.ivDownLoad).performClick();
        home.findViewById(R.id.flVideoList).findViewById(R.id.tvOps).performClick();
        assertEquals(0, videos.getAdapter().getItemCount());
    }

    /**
     * The phone is on mobile data (Robolectric's default network), so each download asks first.
     */
    private static void confirmMobileDownload() {
        // The latest dialog must be showing, as the confirmation for this download.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Dismissing leaves this dialog not showing, so a later call whose click raised no new
        // dialog fails the isShowing check instead of confirming this one again.
        dialog.dismiss();
    }

    @Test
    public void videosDownloadPauseResumeFinishAndThenPlayFromTheirFiles() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        Context app = RuntimeEnvironment.getApplication();
        // A download of "Unit 1 Hello" cut off earlier comes back paused.
        DownloadManager manager = BJYDownloadService.getDownloadManager(app);
        // The manager is given its folder and loads its saved tasks before any task is added.
        manager.setTargetFolder(app.getFilesDir().getAbsolutePath() + "/baijiayun_video_downloaded/13800000001//");
        manager.loadDownloadInfo("course", false);
        // blockingFirst waits for the task to be created; start then pause leaves a partial,
        // paused download for room 20201.
        DownloadTask hello = manager.newPlaybackDownloadTask("Unit 1 Hello", 20201, 0, "token", "Unit 1 Hello,2024/05/01,,1800").blockingFirst();
        hello.start();
        hello.pause();

        // Only the course id 302 and the title are set, passed under the extra key the screen
        // reads.
        BJYPlaybackCourseModel course = new BJYPlaybackCourseModel();
        course.setCourseId(302);
        course.setTitle("少儿英语 启蒙");
        BJYPlaybackVideoListActivity videos = Robolectric.buildActivity(BJYPlaybackVideoListActivity.class,
                new Intent(app, BJYPlaybackVideoListActivity.class).putExtra("playbackLessonModel", course)).setup().get();
        RecyclerView list = (RecyclerView) videos.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 holds the paused video, below "Unit 2 Colors" in row 0.
        View helloRow = row(list, 1);
        assertTrue(text(helloRow, R.id.tvCacheProgress).endsWith("%已暂停"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        // With no active network, a download tap only shows a toast, and the task count stays at
        // the one paused task.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(list, 0).findViewById(R.id.ivDownLoad).performClick();
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(1, manager.getAllTasks().size());
        // Restoring the saved NetworkInfo puts the device back on mobile data for the rest of the
        // test.
        shadowOf(connectivity).setActiveNetworkInfo(mobile);

        View icon = helloRow.findViewById(R.id.ivDownLoad);
        // Each tap toggles the task: a paused task resumes after the mobile-data prompt, and a
        // running one pauses without a prompt.
        icon.performClick();
        confirmMobileDownload();
        assertEquals(TaskStatus.Downloading, hello.getTaskStatus());
        icon.performClick();
        assertEquals(TaskStatus.Pause, hello.getTaskStatus());
        // The progress text is updated through the main looper, so the looper is idled before the
        // text is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(text(helloRow, R.id.tvCacheProgress).endsWith("%已暂停"));
        icon.performClick();
        confirmMobileDownload();
        shadowOf(getMainLooper()).idle();
        assertTrue(text(helloRow, R.id.tvCacheProgress).endsWith("%缓存中"));
        // The download runs to Finish against the test server, after which the icon shows the
        // completed drawable.
        await(() -> hello.getTaskStatus() == TaskStatus.Finish);
        assertEquals(R.drawable.ic_complete_playback, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());

        // A new download of "Unit 2 Colors", which is then checked with the server and played from its files.
        row(list, 0).findViewById(R.id.ivDownLoad).performClick();
        confirmMobileDownload();
        // The new task is looked up by room 20202 and waited on until it exists and has finished.
        await(() -> manager.getTaskByRoom(20202, 0) != null && manager.getTaskByRoom(20202, 0).getTaskStatus() == TaskStatus.Finish);
        View colorsRow = row(list, 0);
        assertEquals(R.drawable.ic_complete_playback,
                shadowOf(((ImageView) colorsRow.findViewById(R.id.ivDownLoad)).getDrawable()).getCreatedFromResId());
        // A finished video plays from its files, so the play intent carries a video extra.
        colorsRow.findViewById(R.id.videoContainer).performClick();
        await(() -> shadowOf(videos).peekNextStartedActivity() != null);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(PBRoomActivity.class.getName(), play.getComponent().getClassName());
        assertNotNull(play.getSerializableExtra(PBRoomActivity.EXTRA_VIDEO));
    }
}

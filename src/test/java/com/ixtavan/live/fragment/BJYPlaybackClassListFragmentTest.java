package com.ixtavan.live.fragment;

import static com.ixtavan.live.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.videoplayer.ui.playback.PBRoomActivity;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.R;
import com.ixtavan.live.activity.BJYPlaybackVideoListActivity;
import com.ixtavan.live.viewmodel.BJYPlaybackVideoVm;
import com.ixtavan.live.viewmodel.BJYPlaybackVm;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BJYPlaybackClassListFragmentTest {

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    @After
    public void logout() {
        AppTestSupport.orgLogout();
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).unregisterNetReceiver();
    }

    /**
     * Hosted as the playback tab hosts its lists, over the home screen.
     */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return home;
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A finger drawn down (dy > 0) or up over the view.
     */
    static void pull(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        int y = dy > 0 ? 100 : 900;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    @Test
    public void aCourseOpensItsVideosPageByPageAndOneIsPlayed() throws Exception {
        AppTestSupport.orgLogin(SERVER.api);
        FragmentActivity home = host(BJYPlaybackClassListFragment.Companion.newInstance());
        RecyclerView courses = (RecyclerView) home.findViewById(R.id.rvLesson);
        await(() -> courses.getAdapter().getItemCount() == 2);
        View english = row(courses, 0);
        assertEquals("少儿英语 启蒙", text(english, R.id.tvTitle));
        assertEquals("2个回放", text(english, R.id.tvCount));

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
        BJYPlaybackVideoVm vm = ViewModelProviders.of(fragment).get(BJYPlaybackVideoVm.class);
        View refresh = videos.findViewById(R.id.refreshLayout);
        pull(refresh, -400);
        assertEquals(2, vm.getPage());
        await(() -> !vm.getHasMore());
        assertEquals(2, list.getAdapter().getItemCount());
        pull(refresh, 400);
        assertEquals(1, vm.getPage());

        row(list, 0).findViewById(R.id.videoContainer).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(PBRoomActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("20202", play.getStringExtra(PBRoomActivity.EXTRA_ROOM_ID));
    }

    @Test
    public void roomsListShortTermPlaybacksAndLongTermRoomsThatOpenTheirSessions() throws Exception {
        AppTestSupport.orgLogin(SERVER.api);
        FragmentActivity home = host(new BJYPlaybackRoomFragment());
        View shortRooms = home.findViewById(R.id.flShortRoom);
        RecyclerView videos = (RecyclerView) shortRooms.findViewById(R.id.recyclerView);
        await(() -> videos.getAdapter().getItemCount() == 3);
        assertEquals("共3个回放", text(shortRooms, R.id.tvPlaybackTotal));

        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(View.GONE, shortRooms.getVisibility());
        RecyclerView rooms = (RecyclerView) home.findViewById(R.id.rvLesson);
        await(() -> rooms.getAdapter().getItemCount() == 1);
        row(rooms, 0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        BJYPlaybackVideoListActivity sessions = Robolectric.buildActivity(BJYPlaybackVideoListActivity.class, intent).setup().get();
        assertEquals("书法 每周一练", text(sessions.findViewById(android.R.id.content), R.id.tvTitle));
        RecyclerView list = (RecyclerView) sessions.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("书法 每周一练 第2次", text(row(list, 0), R.id.tvTitle));

        BJYPlaybackVm globalVm = ViewModelProviders.of(home).get(BJYPlaybackVm.class);
        globalVm.getShowRoomList().setValue(true);
        home.findViewById(R.id.ivBack).performClick();
        assertFalse(globalVm.getShowRoomList().getValue());
    }
}

package com.ixtavan.live.network;

import com.ixtavan.live.LiveTestRunner;
import android.content.Context;

import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.data.Course;
import com.ixtavan.live.data.User;
import com.ixtavan.live.data.model.CourseAddModel;
import com.ixtavan.live.data.model.CourseListModel;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.LoginModel;
import com.ixtavan.live.data.model.PartnerListModel;
import com.ixtavan.live.data.model.PlaybackCourseListModel;
import com.ixtavan.live.data.model.SwitchLoginModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(LiveTestRunner.class)
public class WebServerTest {

    private static final String MOBILE = "13800000001";

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    private final Context context = RuntimeEnvironment.getApplication();
    private final WebServer web = WebServer.getInstance();

    /** What a listener received. */
    private static class Result<T> implements NetworkManager.NetworkListener<T> {
        T model;
        long ts;
        NetworkException error;
        boolean done;

        @Override
        public void onSuccess(T model, long ts) {
            this.model = model;
            this.ts = ts;
            done = true;
        }

        @Override
        public void onFailure(NetworkException exception) {
            error = exception;
            done = true;
        }
    }

    private static <T> Result<T> await(Result<T> result) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("no answer", result.done);
        return result;
    }

    private static <T> T success(Result<T> result) throws InterruptedException {
        await(result);
        assertNull(result.error == null ? null : result.error.getMessage(), result.error);
        return result.model;
    }

    private void anonymousToken() throws InterruptedException {
        Result<LoginModel> token = new Result<>();
        web.getAnonymousToken(this, context, token);
        UserAccount.getInstance().getCurrentUser().setToken(success(token).authToken);
    }

    /** The mobile tab's chain: anonymous token, SMS code, partners, login at the first partner. */
    private LoginModel mobileLogin() throws InterruptedException {
        web.setUseOrgAppDomain(true);
        anonymousToken();
        success(sendSms(MOBILE));
        String code = SERVER.api.smsCodes.get(MOBILE);
        Result<PartnerListModel> partners = new Result<>();
        web.getPartnerList(this, MOBILE, code, partners);
        assertEquals("晨光教育", success(partners).partnerModelList.get(0).company);
        assertEquals(2, partners.model.partnerModelList.size());
        Result<LoginModel> login = new Result<>();
        web.mobileLogin(this, MOBILE, code, partners.model.partnerModelList.get(0).superPartnerId, login);
        User user = new User();
        user.setToken(success(login).authToken);
        UserAccount.getInstance().loginWithUserInfo(user);
        return login.model;
    }

    private Result<String> sendSms(String mobile) {
        Result<String> sms = new Result<>();
        web.sendSMSVerifyCode(this, mobile, "", sms);
        return sms;
    }

    @Test
    public void mobileLoginChainAndSwitch() throws Exception {
        LoginModel login = mobileLogin();
        assertEquals(MOBILE, login.mobile);
        assertEquals(1, login.showPlaybackTab);
        assertEquals("晨光教育", login.partnerInfo.partnerName);

        Result<PartnerListModel> own = new Result<>();
        web.getPartnerList(this, own);
        assertEquals(2, success(own).partnerModelList.size());
        Result<SwitchLoginModel> switched = new Result<>();
        web.switchLogin(this, "1002", switched);
        assertEquals(0, success(switched).showPlaybackTab);
        assertFalse(login.authToken.equals(switched.model.authToken));
    }

    @Test
    public void smsAndLoginErrors() throws Exception {
        web.setUseOrgAppDomain(true);
        anonymousToken();
        // An unknown number gets no code; a wrong code gets no partners.
        assertEquals(2003, await(sendSms("13900000009")).error.getCode());
        success(sendSms(MOBILE));
        Result<PartnerListModel> partners = new Result<>();
        web.getPartnerList(this, MOBILE, "000000".equals(SERVER.api.smsCodes.get(MOBILE)) ? "111111" : "000000", partners);
        assertEquals(2002, await(partners).error.getCode());
        // Account calls need a logged-in token, not an anonymous one.
        Result<CourseListModel> rooms = new Result<>();
        web.getRoomList(this, "0", "", 10, rooms);
        assertEquals(1002, await(rooms).error.getCode());
    }

    private Result<JoinCodeLoginModel> joinCode(String code) throws InterruptedException {
        Result<JoinCodeLoginModel> result = new Result<>();
        web.joinCodeLogin(this, code, "小明", result);
        return await(result);
    }

    @Test
    public void joinCodeInEachState() throws Exception {
        web.setUseOrgAppDomain(false);
        anonymousToken();
        Result<JoinCodeLoginModel> notStarted = joinCode("ms2001");
        assertEquals("room", notStarted.model.type);
        assertEquals(AppConstants.UserType.Student, notStarted.model.userType);
        assertEquals(1, notStarted.model.room.status);
        assertTrue(notStarted.model.room.startTime - notStarted.ts > notStarted.model.room.preEnterTime);
        assertEquals(Long.valueOf(20001), notStarted.model.room.roomId);
        assertEquals("小明", notStarted.model.room.enterParams.userName);

        Result<JoinCodeLoginModel> open = joinCode("mt2002");
        assertEquals(AppConstants.UserType.Teacher, open.model.userType);
        assertEquals(2, open.model.room.status);

        Result<JoinCodeLoginModel> ended = joinCode("ms2003");
        assertEquals(3, ended.model.room.status);
        assertTrue(ended.ts - ended.model.room.endTime > ended.model.room.postEnterTime);

        assertEquals(3002, joinCode("ms2004").error.getCode());
        assertEquals(3001, joinCode("nosuch").error.getCode());

        // A course code lists the lessons that have not ended.
        Result<JoinCodeLoginModel> course = joinCode("mc0301");
        assertEquals("course", course.model.type);
        assertEquals(2, course.model.lessonList.size());
        assertEquals(AppConstants.UserType.Student, course.model.lessonList.get(0).enterParams.userRole);
    }

    private Course findRoom(String title) throws InterruptedException {
        Result<CourseListModel> list = new Result<>();
        web.getRoomList(this, "0", title, 20, list);
        for (Course course : success(list).list) {
            if (course.title.equals(title)) return course;
        }
        return null;
    }

    @Test
    public void roomCreateListModifyDelete() throws Exception {
        mobileLogin();
        long start = System.currentTimeMillis() / 1000 + 3600;
        Result<CourseAddModel> created = new Result<>();
        web.createRoom(this, "周末答疑", AppConstants.CourseType.Audio, 30, String.valueOf(start), String.valueOf(start + 3600), 0, created);
        String roomId = success(created).roomId;
        assertNotNull(created.model.teacherCode);

        Course listed = findRoom("周末答疑");
        assertEquals(roomId, listed.roomId);
        assertEquals(AppConstants.CourseType.Audio, listed.type);
        assertEquals(30, listed.maxStudent);
        assertEquals(start, listed.startTime);

        Result<String> modified = new Result<>();
        web.modifyRoom(this, roomId, "周末答疑 加课", AppConstants.CourseType.Video, 40, String.valueOf(start), String.valueOf(start + 7200), modified);
        success(modified);
        Course changed = findRoom("周末答疑 加课");
        assertEquals(AppConstants.CourseType.Video, changed.type);
        assertEquals(start + 7200, changed.endTime);

        Result<String> deleted = new Result<>();
        web.deleteRoom(this, roomId, deleted);
        success(deleted);
        assertNull(findRoom("周末答疑 加课"));
        Result<String> again = new Result<>();
        web.deleteRoom(this, roomId, again);
        assertNotNull(await(again).error);
    }

    @Test
    public void roomListPagesByCursor() throws Exception {
        mobileLogin();
        Result<CourseListModel> first = new Result<>();
        web.getRoomList(this, "0", "", 3, first);
        assertEquals(3, success(first).list.size());
        assertTrue(first.model.hasMore);
        Result<CourseListModel> second = new Result<>();
        web.getRoomList(this, first.model.nextCursor, "", 3, second);
        assertEquals(2, success(second).list.size());
        assertFalse(second.model.hasMore);
    }

    @Test
    public void playbackListPages() throws Exception {
        mobileLogin();
        Result<PlaybackCourseListModel> first = new Result<>();
        web.getPlaybackVideoList(this, 1, 3, first);
        assertEquals(4, success(first).total);
        assertEquals(3, first.model.list.size());
        Result<PlaybackCourseListModel> second = new Result<>();
        web.getPlaybackVideoList(this, 2, 3, second);
        assertEquals(1, success(second).list.size());

        // The long-term room is one row; its sessions come with its room id.
        String longTermId = null;
        for (int i = 0; i < 3; i++) {
            if (first.model.list.get(i).isLongTerm) longTermId = first.model.list.get(i).roomId;
        }
        Result<PlaybackCourseListModel> sessions = new Result<>();
        web.getLongTermPlaybackVideoList(this, longTermId, 1, 10, sessions);
        assertEquals(2, success(sessions).total);
    }
}

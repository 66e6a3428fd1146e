/*
 * Runs WebServer's request methods end to end against the shared test server through the
 * AppTestSupport helpers: call returns a request's model, and result returns a Result with the
 * model or its HttpException plus a timestamp. Each test first holds either an anonymous token or
 * a partner login, since the server checks which one a call carries. The tests cover the SMS login
 * chain and partner switch, error codes, join codes for rooms in each state and for a course, room
 * create, modify and delete, and paging of room and playback lists.
 */
package com.ixtavan.live.network;

import com.ixtavan.live.LiveTestRunner;

import com.baijiahulian.android.base.user.UserAccount;
import com.ixtavan.live.AppConstants;
import com.ixtavan.live.AppTestSupport;
import com.ixtavan.live.AppTestSupport.Result;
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

import static com.ixtavan.live.AppTestSupport.call;
import static com.ixtavan.live.AppTestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(LiveTestRunner.class)
public class WebServerTest {

    /**
     * A number the test server knows; its SMS code is read back from SERVER.api.smsCodes and is
     * never guessed.
     */
    private static final String MOBILE = "13800000001";

    @ClassRule
    public static final AppTestSupport.Server SERVER = new AppTestSupport.Server();

    private final WebServer web = WebServer.getInstance();

    @Test
    public void mobileLoginChainAndSwitch() throws Exception {
        // The mobile tab's chain: anonymous token, SMS code, partners, login at the first partner.
        web.setUseOrgAppDomain(true);
        AppTestSupport.anonymousToken();
        AppTestSupport.<String>call(l -> web.sendSMSVerifyCode(this, MOBILE, "", l));
        // The code issued for MOBILE is taken straight from the server's store, so the chain needs
        // no real SMS.
        String code = SERVER.api.smsCodes.get(MOBILE);
        PartnerListModel partners = call(l -> web.getPartnerList(this, MOBILE, code, l));
        assertEquals("晨光教育", partners.partnerModelList.get(0).company);
        assertEquals(2, partners.partnerModelList.size());
        // Login names a partner by its superPartnerId, here the first one listed.
        LoginModel login = call(l -> web.mobileLogin(this, MOBILE, code, partners.partnerModelList.get(0).superPartnerId, l));
        // The returned token is stored in UserAccount so that later account calls carry it.
        User user = new User();
        user.setToken(login.authToken);
        UserAccount.getInstance().loginWithUserInfo(user);
        assertEquals(MOBILE, login.mobile);
        assertEquals(1, login.showPlaybackTab);
        assertEquals("晨光教育", login.partnerInfo.partnerName);

        // The two-argument getPartnerList works from the stored login token, not from a mobile
        // number and code.
        assertEquals(2, AppTestSupport.<PartnerListModel>call(l -> web.getPartnerList(this, l)).partnerModelList.size());
        // Switching to partner 1002 issues a new token, and that partner's showPlaybackTab is 0.
        SwitchLoginModel switched = call(l -> web.switchLogin(this, "1002", l));
        assertEquals(0, switched.showPlaybackTab);
        assertFalse(login.authToken.equals(switched.authToken));
    }

    @Test
    public void smsAndLoginErrors() throws Exception {
        web.setUseOrgAppDomain(true);
        AppTestSupport.anonymousToken();
        // An unknown number gets no code; a wrong code gets no partners.
        assertEquals(2003, AppTestSupport.<String>result(l -> web.sendSMSVerifyCode(this, "13900000009", "", l)).exception.getCode());
        AppTestSupport.<String>call(l -> web.sendSMSVerifyCode(this, MOBILE, "", l));
        // Picks a code that can't match the issued one: 111111 if the server issued 000000,
        // otherwise 000000.
        String wrong = "000000".equals(SERVER.api.smsCodes.get(MOBILE)) ? "111111" : "000000";
        assertEquals(2002, AppTestSupport.<PartnerListModel>result(l -> web.getPartnerList(this, MOBILE, wrong, l)).exception.getCode());
        // Account calls need a logged-in token, not an anonymous one.
        assertEquals(1002, AppTestSupport.<CourseListModel>result(l -> web.getRoomList(this, "0", "", 10, l)).exception.getCode());
    }

    /**
     * Joins with the code under a fixed user name and returns the Result, so a refused code shows
     * up as its exception and does not fail the test.
     */
    private Result<JoinCodeLoginModel> joinCode(String code) throws InterruptedException {
        return result(l -> web.joinCodeLogin(this, code, "小明", l));
    }

    @Test
    public void joinCodeInEachState() throws Exception {
        AppTestSupport.anonymousToken();
        Result<JoinCodeLoginModel> notStarted = joinCode("ms2001");
        assertEquals("room", notStarted.model.type);
        assertEquals(AppConstants.UserType.Student, notStarted.model.userType);
        assertEquals(1, notStarted.model.room.status);
        // The room's start lies more than preEnterTime after the response timestamp.
        assertTrue(notStarted.model.room.startTime - notStarted.timestamp > notStarted.model.room.preEnterTime);
        assertEquals(Long.valueOf(20001), notStarted.model.room.roomId);
        assertEquals("小明", notStarted.model.room.enterParams.userName);

        Result<JoinCodeLoginModel> open = joinCode("mt2002");
        assertEquals(AppConstants.UserType.Teacher, open.model.userType);
        assertEquals(2, open.model.room.status);

        Result<JoinCodeLoginModel> ended = joinCode("ms2003");
        assertEquals(3, ended.model.room.status);
        // The end lies more than postEnterTime before the response timestamp.
        assertTrue(ended.timestamp - ended.model.room.endTime > ended.model.room.postEnterTime);

        assertEquals(3002, joinCode("ms2004").exception.getCode());
        assertEquals(3001, joinCode("nosuch").exception.getCode());

        // A course code lists the lessons that have not ended.
        Result<JoinCodeLoginModel> course = joinCode("mc0301");
        assertEquals("course", course.model.type);
        assertEquals(2, course.model.lessonList.size());
        assertEquals(AppConstants.UserType.Student, course.model.lessonList.get(0).enterParams.userRole);
    }

    /**
     * Lists up to 20 rooms for the title from cursor "0" and returns the one whose title is
     * exactly equal, or null if none is.
     */
    private Course findRoom(String title) throws InterruptedException {
        for (Course course : AppTestSupport.<CourseListModel>call(l -> web.getRoomList(this, "0", title, 20, l)).list) {
            if (course.title.equals(title)) return course;
        }
        return null;
    }

    @Test
    public void roomCreateListModifyDelete() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        // Start is one hour ahead in Unix seconds; rooms are created with string times, and the
        // lists return numbers that compare to start.
        long start = System.currentTimeMillis() / 1000 + 3600;
        CourseAddModel created = call(l -> web.createRoom(this, "周末答疑", AppConstants.CourseType.Audio, 30,
                String.valueOf(start), String.valueOf(start + 3600), 0, l));
        String roomId = created.roomId;
        assertNotNull(created.teacherCode);

        Course listed = findRoom("周末答疑");
        assertEquals(roomId, listed.roomId);
        assertEquals(AppConstants.CourseType.Audio, listed.type);
        assertEquals(30, listed.maxStudent);
        assertEquals(start, listed.startTime);

        AppTestSupport.<String>call(l -> web.modifyRoom(this, roomId, "周末答疑 加课", AppConstants.CourseType.Video, 40,
                String.valueOf(start), String.valueOf(start + 7200), l));
        Course changed = findRoom("周末答疑 加课");
        assertEquals(AppConstants.CourseType.Video, changed.type);
        assertEquals(start + 7200, changed.endTime);

        AppTestSupport.<String>call(l -> web.deleteRoom(this, roomId, l));
        assertNull(findRoom("周末答疑 加课"));
        // A second delete of the same id must fail; only that some exception comes back is
        // checked.
        assertNotNull(AppTestSupport.<String>result(l -> web.deleteRoom(this, roomId, l)).exception);
    }

    @Test
    public void roomListPagesByCursor() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        // Partner 1001 has five rooms: three on the first page with hasMore set, then two on the
        // page fetched with nextCursor.
        CourseListModel first = call(l -> web.getRoomList(this, "0", "", 3, l));
        assertEquals(3, first.list.size());
        assertTrue(first.hasMore);
        CourseListModel second = call(l -> web.getRoomList(this, first.nextCursor, "", 3, l));
        assertEquals(2, second.list.size());
        assertFalse(second.hasMore);
    }

    @Test
    public void playbackListPages() throws Exception {
        AppTestSupport.login(SERVER.api, "1001");
        // Pages count from 1: total 4 with size 3 gives three rows on page 1 and one on page 2.
        PlaybackCourseListModel first = call(l -> web.getPlaybackVideoList(this, 1, 3, l));
        assertEquals(4, first.total);
        assertEquals(3, first.list.size());
        assertEquals(1, AppTestSupport.<PlaybackCourseListModel>call(l -> web.getPlaybackVideoList(this, 2, 3, l)).list.size());

        // The long-term room is one row; its sessions come with its room id.
        String longTermId = null;
        // Only the first page's three rows are scanned; longTermId stays null if none is
        // long-term.
        for (int i = 0; i < 3; i++) {
            if (first.list.get(i).isLongTerm) longTermId = first.list.get(i).roomId;
        }
        // The copy exists because the lambda needs an effectively final variable, and longTermId
        // is reassigned in the loop.
        String room = longTermId;
        assertEquals(2, AppTestSupport.<PlaybackCourseListModel>call(l -> web.getLongTermPlaybackVideoList(this, room, 1, 10, l)).total);
    }
}

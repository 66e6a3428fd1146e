/*
 * Logs in with a join code and nickname on each resume, shows the course's title and times, and
 * counts down in seconds to its start. Entry is enabled once the pre-enter window is reached. The
 * reply is either a room or a lesson list, and only the first lesson of that list is used.
 * enterRoom later navigates according to that stored reply. onPause and destroy stop the ticker,
 * and destroy also detaches the view, which the network and tick callbacks check before use.
 */
package com.ixtavan.live.logic.count;

import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.data.model.LessonDetailEntity;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.CalendarUtil;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.utils.RxUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CountDownPresenter implements CountDownContract.Presenter {

    /**
     * Seconds before start at which entry opens, taken from the login reply.
     */
    private long preEnterTime;

    private CountDownContract.View view;
    private String code;
    private String nickName;

    private JoinCodeLoginModel loginModel;

    private Subscription countDownSubscription;
    /**
     * Seconds left until start: the start time minus the server timestamp ts. Each tick then
     * lowers it by one.
     */
    private long timeToStart;


    public CountDownPresenter(CountDownContract.View view, String code, String nickName) {
        this.view = view;
        this.code = code;
        this.nickName = nickName;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so each return to the screen refetches the course and restarts the
        // countdown from the server's time.
        WebServer.getInstance().joinCodeLogin(this, code, nickName, new NetworkManager.NetworkListener<JoinCodeLoginModel>() {
            @Override
            public void onSuccess(JoinCodeLoginModel joinCodeLoginModel, long ts) {
                if (view == null) {
                    return;
                }
                loginModel = joinCodeLoginModel;
                if (joinCodeLoginModel.type.equals("room")) {
                    JoinCodeLoginModel.Room room = joinCodeLoginModel.room;
                    // Room times are in seconds, as the view takes them.
                    view.showCourseInfo(room.title, room.startTime, room.endTime);
                    // For example, startTime 1000 and ts 700 give 300. With preEnterTime 600 the
                    // enter button shows at once, since 300 < 600.
                    timeToStart = room.startTime - ts;
                    preEnterTime = room.preEnterTime;
                    if (timeToStart < room.preEnterTime) {
                        view.showEnter();
                    }
                } else {
                    // Only the first lesson is used, here and in enterRoom.
                    LessonDetailEntity lessonDetailEntity = joinCodeLoginModel.lessonList.get(0);
                    preEnterTime = lessonDetailEntity.preEnterTime;
                    // Lesson start and end go through CalendarUtil and are divided by 1000 to
                    // match the seconds of ts.
                    view.showCourseInfo(lessonDetailEntity.title, CalendarUtil.convertToTimeStamp(lessonDetailEntity.startTime) / 1000L, CalendarUtil.convertToTimeStamp(lessonDetailEntity.endTime) / 1000L);
                    timeToStart = CalendarUtil.convertToTimeStamp(lessonDetailEntity.startTime) / 1000L - ts;
                    // Unlike a room, a lesson enables entry here only once its start has passed.
                    // The ticker can still enable it when the count reaches preEnterTime.
                    if (timeToStart <= 0) {
                        view.showEnter();
                    }
                }
                view.showPreEnterTime(preEnterTime);
                // A course that has already started shows zero and starts no ticker.
                if (timeToStart < 0) {
                    view.showCountDown(0L);
                } else {
                    view.showCountDown(timeToStart);
                    startCount();
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (view == null) {
                    return;
                }
                view.showCourseInfoFail(e.getMessage());
            }
        });
    }

    @Override
    public void onPause() {
        stopCount();
    }

    private void startCount() {
        // Ticks once a second on the main thread. Each tick shows the current value and then
        // decrements it. A ticker of an earlier login reply is stopped first.
        stopCount();
        countDownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (view == null) {
                        return;
                    }
                    view.showCountDown(timeToStart);
                    // At zero the subscription is ended, but this tick still runs to the end, so
                    // timeToStart drops to -1.
                    if (timeToStart <= 0) {
                        RxUtils.unsubscribe(countDownSubscription);
                    }
                    // Equality rather than a range, so the tick enables entry only as the count
                    // passes through preEnterTime. For example, counting 601 then 600 shows it at
                    // 600.
                    if (timeToStart == preEnterTime) {
                        view.showEnter();
                    }
                    timeToStart--;
                }, Throwable::printStackTrace);
    }

    private void stopCount() {
        RxUtils.unsubscribe(countDownSubscription);
    }

    @Override
    public void enterRoom() {
        // Before a login reply has arrived this does nothing.
        if (loginModel != null) {
            if (loginModel.type.equals("room")) {
                view.navigateToRoom(loginModel);
            } else {
                // Lesson entry rebuilds Params from the first lesson's enterParams and passes that
                // lesson's enterType.
                JoinCodeLoginModel.Params params = new JoinCodeLoginModel.Params(loginModel.lessonList.get(0).enterParams);
                view.navigateToInteractiveRoom(params, loginModel.lessonList.get(0).enterType);
            }
        }
    }

    @Override
    public void destroy() {
        stopCount();
        view = null;
    }
}

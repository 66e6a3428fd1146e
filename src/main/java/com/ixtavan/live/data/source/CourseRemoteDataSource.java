/*
 * Turns each course operation into a cold Observable that calls WebServer when subscribed, and
 * forwards the network callback as onNext then onCompleted, or as onError. The one shared instance
 * keeps the paging state for getCourses: nextCursor starts at "0" and moves forward with each
 * page, and hasMore stops further requests once the server reports no more pages. Each successful
 * call also records the server timestamp that getTS returns. refresh must be called to load from
 * the first page again.
 */
package com.ixtavan.live.data.source;

import com.ixtavan.live.data.Course;
import com.ixtavan.live.data.model.CourseAddModel;
import com.ixtavan.live.data.model.CourseListModel;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CourseRemoteDataSource implements CourseDataSource {

    /**
     * Created on the first getInstance call. destroyInstance clears it, so the next call builds an
     * instance with fresh paging state.
     */
    private static CourseRemoteDataSource INSTANCE;
    /**
     * Timestamp from the latest successful callback of any operation; it is 0 until one succeeds.
     */
    private long serverTS;
    /**
     * "0" requests the first page, and each successful page replaces it with the server's next
     * cursor.
     */
    private String nextCursor = "0";
    private boolean hasMore = true;

    public static CourseRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CourseRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public Observable<List<Course>> getCourses(final int count, final String query) {
        // hasMore is checked when getCourses is called, not on subscribe. After the last page this
        // returns an Observable that completes without emitting, but one built earlier still makes
        // a request.
        if (!hasMore) {
            return Observable.empty();
        }
        return Observable.create(new Observable.OnSubscribe<List<Course>>() {
            @Override
            public void call(final Subscriber<? super List<Course>> subscriber) {
                // nextCursor is read at subscription time, so two subscriptions made before a
                // response both send the same cursor.
                WebServer.getInstance().getRoomList(this, nextCursor, query, count, new NetworkManager.NetworkListener<CourseListModel>() {
                    @Override
                    public void onSuccess(CourseListModel courseListModel, long serverS) {
                        // Paging state is updated before the list is emitted, so a subscriber that
                        // asks for the next page from onNext already sees the new cursor.
                        serverTS = serverS;
                        nextCursor = courseListModel.nextCursor;
                        hasMore = courseListModel.hasMore;
                        subscriber.onNext(courseListModel.list);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        // Only the message is kept; the NetworkException itself is not attached as
                        // the cause.
                        subscriber.onError(new Throwable(e.getMessage()));
                    }
                });
            }
        });
    }

    @Override
    public Observable<Course> getCourse(String courseId) {
        return null;
    }

    @Override
    public Observable<Course> addCourse(final Course course) {
        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(final Subscriber<? super Course> subscriber) {
                // Start and end times are sent as String.valueOf of the course fields, and
                // thirdPlay is passed through.
                WebServer.getInstance().createRoom(this, course.title, course.type, course.maxStudent, String.valueOf(course.startTime), String.valueOf(course.endTime), course.thirdPlay, new NetworkManager.NetworkListener<CourseAddModel>() {
                    @Override
                    public void onSuccess(CourseAddModel result, long serverS) {
                        serverTS = serverS;
                        // The Course object passed in gets the server's room id, codes, message
                        // and url and is then emitted, so the caller's instance changes too.
                        course.roomId = result.roomId;
                        course.assistantCode = result.assistantCode;
                        course.teacherCode = result.teacherCode;
                        course.msg = result.msg;
                        course.url = result.url;
                        subscriber.onNext(course);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        subscriber.onError(new Throwable(e.getMessage()));
                    }
                });
            }
        });
    }

    @Override
    public Observable<Boolean> deleteCourse(final Course course) {
        return deleteCourse(course.roomId);
    }

    @Override
    public Observable<Boolean> deleteCourse(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                WebServer.getInstance().deleteRoom(this, roomId, new NetworkManager.NetworkListener<String>() {
                    @Override
                    public void onSuccess(String s, long serverS) {
                        serverTS = serverS;
                        // The response body is ignored. Success emits true and failure goes to
                        // onError, so false is never emitted.
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        subscriber.onError(new Throwable(e.getMessage()));
                    }
                });
            }
        });
    }

    @Override
    public Observable<Course> updateCourse(final Course course) {
        return Observable.create(new Observable.OnSubscribe<Course>() {
            @Override
            public void call(final Subscriber<? super Course> subscriber) {
                // Unlike addCourse, this call does not send thirdPlay. The response body is
                // ignored, and the input course is emitted as it stands.
                WebServer.getInstance().modifyRoom(this, course.roomId, course.title, course.type, course.maxStudent, String.valueOf(course.startTime), String.valueOf(course.endTime), new NetworkManager.NetworkListener<String>() {
                    @Override
                    public void onSuccess(String s, long serverS) {
                        serverTS = serverS;
                        subscriber.onNext(course);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        subscriber.onError(new Throwable(e.getMessage()));
                    }
                });
            }
        });
    }

    @Override
    public long getTS() {
        return serverTS;
    }

    @Override
    public void refresh() {
        // Resets paging only; serverTS is kept.
        nextCursor = "0";
        hasMore = true;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }
}

/*
 * Wraps the remote source and keeps an in-memory map from room id to Course. The map is filled as
 * courses are loaded, added or updated, and entries are removed on delete. getCourse reads only
 * this map and never calls the server, so a course is found only after it has passed through one
 * of the other calls. refresh clears the map and resets remote paging together.
 */
package com.ixtavan.live.data.source;

import com.ixtavan.live.data.Course;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class CourseRepository implements CourseDataSource {

    private final CourseRemoteDataSource remoteDataSource;
    /**
     * Keyed by roomId, so a later course with the same id replaces the earlier entry.
     */
    private Map<String, Course> cachedCourses;
    private static CourseRepository INSTANCE;

    public static CourseRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CourseRepository();
        }
        return INSTANCE;
    }

    public CourseRepository() {
        cachedCourses = new HashMap<>();
        // Uses the remote singleton, so paging state and the timestamp are shared by every
        // repository built this way.
        remoteDataSource = CourseRemoteDataSource.getInstance();
    }

    @Override
    public Observable<List<Course>> getCourses(int count, String query) {
        // Each page is split into single courses so they can be cached, then collected back into
        // one list. An empty page, or the empty result after the last page, still yields an empty
        // list.
        return remoteDataSource.getCourses(count, query).flatMap(new Func1<List<Course>, Observable<Course>>() {
            @Override
            public Observable<Course> call(List<Course> courses) {
                return Observable.from(courses);
            }
        }).doOnNext(new Action1<Course>() {
            @Override
            public void call(Course course) {
                cachedCourses.put(course.roomId, course);
            }
        }).toList();
    }

    @Override
    public void refresh() {
        remoteDataSource.refresh();
        cachedCourses.clear();
    }

    @Override
    public Observable<Course> getCourse(String roomId) {
        // An unknown id gives an Observable that completes without emitting.
        if (cachedCourses != null && cachedCourses.containsKey(roomId)) {
            return Observable.just(cachedCourses.get(roomId));
        } else {
            return Observable.empty();
        }
    }

    public static void destroyInstance() {
        // Clears the remote singleton as well, so the next repository starts with fresh paging.
        CourseRemoteDataSource.destroyInstance();
        INSTANCE = null;
    }

    @Override
    public Observable<Course> addCourse(Course course) {
        return remoteDataSource.addCourse(course).doOnNext(new Action1<Course>() {
            @Override
            public void call(Course course) {
                cachedCourses.put(course.roomId, course);
            }
        });
    }

    @Override
    public Observable<Boolean> deleteCourse(Course course) {
        return deleteCourse(course.roomId);
    }

    @Override
    public Observable<Boolean> deleteCourse(final String roomId) {
        return remoteDataSource.deleteCourse(roomId).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    cachedCourses.remove(roomId);
                }
            }
        });
    }

    @Override
    public Observable<Course> updateCourse(Course course) {
        return remoteDataSource.updateCourse(course).doOnNext(new Action1<Course>() {
            @Override
            public void call(Course course) {
                cachedCourses.put(course.roomId, course);
            }
        });
    }

    @Override
    public long getTS() {
        return remoteDataSource.getTS();
    }
}

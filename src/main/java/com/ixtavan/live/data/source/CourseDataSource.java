/*
 * Contract for loading, creating, deleting and updating courses as RxJava Observables. It also
 * reads the last server timestamp and resets paging through refresh.
 */
package com.ixtavan.live.data.source;

import com.ixtavan.live.data.Course;

import java.util.List;

import rx.Observable;

public interface CourseDataSource {

    Observable<List<Course>> getCourses(int count, String query);

    Observable<Course> getCourse(String courseId);

    Observable<Course> addCourse(Course course);

    Observable<Boolean> deleteCourse(Course course);

    Observable<Boolean> deleteCourse(String roomId);

    Observable<Course> updateCourse(Course course);

    long getTS();

    void refresh();

}

/*
 * Pages through playback videos for a view and forwards rename, delete and publish changes to
 * WebServer. It loads the general list, or a long-term room's list when a room id is given. Loaded
 * pages build up in one list that both list getters return. refresh restarts at page 1, and
 * loadMore asks for the next page until the accumulated size equals the reported total. Edits that
 * succeed only ask the view to reload. destroy calls the network manager's cancel with this
 * presenter, the object passed with each request, and then detaches the view.
 */
package com.ixtavan.live.logic.course;

import android.text.TextUtils;

import com.ixtavan.live.data.model.EmptyModel;
import com.ixtavan.live.data.model.PlaybackCourse;
import com.ixtavan.live.data.model.PlaybackCourseListModel;
import com.ixtavan.live.fragment.PlaybackCourseListFragment;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.utils.TipUtil;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;

import java.util.ArrayList;
import java.util.List;

public class PlaybackCoursePresenter implements PlaybackCourseContract.PlaybackCoursePresenter {
    private static final String TAG = "PlaybackCourse";

    private PlaybackCourseContract.PlaybackCourseView view;
    /**
     * Empty or null selects the general list; otherwise this long-term room's list is loaded.
     */
    private String longTermRoomId;

    /**
     * 1-based page last requested. loadMore increments it before the request and the failure
     * callbacks decrement it.
     */
    private int page = 1;
    /**
     * Items per page sent with each request.
     */
    private int pageSize = 10;
    /**
     * Cleared once the accumulated list reaches the server's total, and set again by refresh.
     */
    private boolean hasMore = true;

    private List<PlaybackCourse> coursesList;

    public PlaybackCoursePresenter(PlaybackCourseContract.PlaybackCourseView view, String longTermRoomId) {
        this.view = view;
        this.longTermRoomId = longTermRoomId;
        coursesList = new ArrayList<>();
    }

    @Override
    public void destroy() {
        WebServer.getInstance().getNetworkManager().cancel(this);
        view = null;
    }

    @Override
    public void modifyCourse(String courseId, String name) {
        WebServer.getInstance().updatePlaybackCourse(this, courseId, name, new NetworkManager.NetworkListener<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel entity, long ts) {
                // Success asks the view to reload. A failure leaves the view unchanged and shows
                // the error.
                view.notifyDataChange();
            }

            @Override
            public void onFailure(NetworkException e) {
                TipUtil.showError(e.getMessage());
            }
        });
    }

    @Override
    public void enterRoom(String courseId, String playbackCourseId, String userID) {
        // The view is cast to PlaybackCourseListFragment to get a Context, so the view must be
        // that fragment. The result callback does nothing.
        PBRoomUI.enterPBRoom(((PlaybackCourseListFragment) view).getContext(), courseId, playbackCourseId,
                userID, result -> {
        });
    }

    @Override
    public void deleteCourse(String courseId) {
        WebServer.getInstance().deletePlaybackCourse(this, courseId, new NetworkManager.NetworkListener<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel entity, long ts) {
                view.notifyDataChange();
            }

            @Override
            public void onFailure(NetworkException e) {
                TipUtil.showError(e.getMessage());
            }
        });
    }

    @Override
    public void loadMore() {
        // The page advances only while more data is expected, and a failed load steps it back.
        // Otherwise the view is told at once and no request is sent.
        if (hasMore) {
            page++;
            getCourses();
        } else {
            view.noMoreData();
        }
    }

    @Override
    public void refresh() {
        // The list is cleared before the request, so the view sees an empty list until the first
        // page arrives.
        view.showRefresh();
        coursesList.clear();
        page = 1;
        hasMore = true;
        getCourses();
    }

    @Override
    public List<PlaybackCourse> getPlaybackCourseList() {
        // Returns the live list, not a copy, so it changes with every load and refresh.
        return coursesList;
    }

    @Override
    public void shareCourse(int position) {

    }

    @Override
    public void cancelPublish(String courseId, int position) {
        WebServer.getInstance().cancelPublisPlaybackCourse(this, courseId, new NetworkManager.NetworkListener<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel entity, long ts) {
                view.notifyDataChange();
            }

            @Override
            public void onFailure(NetworkException e) {

            }
        });
    }

    @Override
    public void resumePublish(String courseId, int position) {
        WebServer.getInstance().publishPlaybackCourse(this, courseId, new NetworkManager.NetworkListener<EmptyModel>() {
            @Override
            public void onSuccess(EmptyModel entity, long ts) {
                view.notifyDataChange();
            }

            @Override
            public void onFailure(NetworkException e) {

            }
        });
    }

    @Override
    public List<PlaybackCourse> getLongTermPlaybackCourseList() {
        // Returns the same list object as getPlaybackCourseList.
        return coursesList;
    }

    @Override
    public int getCount() {
        return coursesList.size();
    }

    private void getCourses() {
        if (TextUtils.isEmpty(longTermRoomId)) {
            // Both branches share the page, page size and success handling and differ only in the
            // endpoint.
            WebServer.getInstance().getPlaybackVideoList(this, page, pageSize,
                    new NetworkManager.NetworkListener<PlaybackCourseListModel>() {
                @Override
                public void onSuccess(PlaybackCourseListModel playbackCourseListModel, long ts) {
                    loadCourseSuccess(playbackCourseListModel);
                }

                @Override
                public void onFailure(NetworkException e) {
                    // Steps back the page that loadMore advanced, so the next loadMore retries it.
                    // After a failed refresh this takes the page to 0, and the next loadMore asks
                    // for page 1 again.
                    page--;
                    view.courseLoadFail(e.getMessage());
                }
            });
        } else {
            WebServer.getInstance().getLongTermPlaybackVideoList(this, longTermRoomId, page, pageSize,
                    new NetworkManager.NetworkListener<PlaybackCourseListModel>() {
                        @Override
                        public void onSuccess(PlaybackCourseListModel playbackCourseListModel, long ts) {
                            loadCourseSuccess(playbackCourseListModel);
                        }

                        @Override
                        public void onFailure(NetworkException e) {
                            page--;
                            view.courseLoadFail(e.getMessage());
                        }
                    });
        }
    }

    private void loadCourseSuccess(PlaybackCourseListModel playbackCourseListModel) {
        // Pages are appended before the view is told, so it reads the grown list through the
        // getters.
        coursesList.addAll(playbackCourseListModel.list);
        view.courseLoadSuccess();
        if (coursesList.size() == 0) {
            view.showEmptyCourse();
        }
        // Equality with the total, not greater-or-equal. For example, total 23 with pageSize 10
        // gives sizes 10, 20 and 23, and the third page ends paging.
        if (coursesList.size() == playbackCourseListModel.total) {
            hasMore = false;
        }
        // An empty page also tells the view there is no more data, even while hasMore stays true.
        if (playbackCourseListModel.list.size() == 0) {
            view.noMoreData();
        }
    }
}

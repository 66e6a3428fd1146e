/*
 * Loads the three kinds of playback list: groups by course or date, the playbacks of one course
 * and those of one day. Each fetch goes through WebServer with this presenter as the tag and is
 * answered by its own success and failure pair on the view. The server's total and list are passed
 * on as they are, with no paging or sorting here.
 */
package com.ixtavan.live.logic.playbacklist;

import com.ixtavan.live.data.model.PlaybackListByCourseModel;
import com.ixtavan.live.data.model.PlaybackListByDateModel;
import com.ixtavan.live.data.model.PlaybackListModel;
import com.ixtavan.live.network.WebServer;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;

/**
 * Every callback checks mView because destroy() nulls it and responses can arrive later.
 */
public class PlaybackListPresenter implements PlaybackListContract.Presenter {

    /**
     * Nulled by destroy(), which is why each callback checks it.
     */
    private PlaybackListContract.View mView;

    public PlaybackListPresenter(PlaybackListContract.View view) {
        mView = view;
    }

    @Override
    public void destroy() {
        mView = null;
    }

    @Override
    public void getPlaybackList(String groupBy) {
        // groupBy goes unchanged as the group_by parameter, so a value other than "course" or
        // "date" is left to the server to accept or refuse.
        WebServer.getInstance().getCoursePlaybackList(this, groupBy, new NetworkManager.NetworkListener<PlaybackListModel>() {
            @Override
            public void onSuccess(PlaybackListModel model, long ts) {
                if (mView != null) {
                    // total is an Integer taken straight from the model, so the view may receive
                    // null if the server leaves it out.
                    mView.onGetPlaybackListSuccess(model.total, model.list);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    mView.onGetPlaybackListFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getPlaybackListByCourse(int courseId) {
        // courseId is sent as course_id, turned into text.
        WebServer.getInstance().getPlaybackListByCourse(this, courseId, new NetworkManager.NetworkListener<PlaybackListByCourseModel>() {
            @Override
            public void onSuccess(PlaybackListByCourseModel model, long ts) {
                if (mView != null) {
                    mView.onGetPlaybackListByCourseSuccess(model.total, model.list);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                // Only the exception's message reaches the view.
                if (mView != null) {
                    mView.onGetPlaybackListByCourseFail(e.getMessage());
                }
            }
        });
    }

    @Override
    public void getPlaybackListByDate(String date) {
        // The date string is sent as is; its format is not checked here.
        WebServer.getInstance().getPlaybackListByDate(this, date, new NetworkManager.NetworkListener<PlaybackListByDateModel>() {
            @Override
            public void onSuccess(PlaybackListByDateModel model, long ts) {
                if (mView != null) {
                    mView.onGetPlaybackListByDateSuccess(model.total, model.list);
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                if (mView != null) {
                    mView.onGetPlaybackListByDateFail(e.getMessage());
                }
            }
        });
    }
}

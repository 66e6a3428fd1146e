/*
 * Loads a course by id and shows it with share options for a chosen role, then fetches share data
 * for the course's room to build share messages for each platform. The constructor registers
 * itself with the view and subscribes to the course; when the course arrives, loadData fills the
 * view and requests the share info. The check methods record the selected role and, once the
 * course is present, show that role's code, and getShareMessageByPlatform uses the last recorded
 * role. destroy cancels the course subscription and drops the view.
 */
package com.ixtavan.live.logic.share;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.Course;
import com.ixtavan.live.data.model.ShareResultModel;
import com.ixtavan.live.data.source.CourseRepository;
import com.ixtavan.live.network.WebServer;
import com.ixtavan.live.utils.StringUtils;
import com.baijiahulian.android.base.exceptions.NetworkException;
import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.share.ShareMessage;
import com.baijiahulian.android.base.share.SharePlatform;
import com.baijiahulian.android.base.utils.RxUtils;
import com.baijiahulian.android.base.utils.TipUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SharePresenter implements ShareContract.Presenter {
    private ShareContract.View view;
    private Course mCourse;
    private ShareResultModel shareResultModel;
    private AppConstants.UserType checkedUserType;
    private Subscription courseSubscription;

    public SharePresenter(ShareContract.View view, String courseId) {
        this.view = view;
        this.view.setPresenter(this);
        // Student is the default role, matching the student option that loadData shows first.
        this.checkedUserType = AppConstants.UserType.Student;
        // With an empty id nothing is loaded, so mCourse stays null and the check methods only
        // record the role.
        if (!StringUtils.isEmpty(courseId)) {
            courseSubscription = CourseRepository.getInstance().getCourse(courseId).observeOn(AndroidSchedulers.mainThread()).subscribe(course -> {
                mCourse = course;
                loadData();
            }, Throwable::printStackTrace);
        }
    }

    private void loadData() {
        view.showContent(mCourse);
        view.showShare();
        view.showStudentChecked(mCourse.isPrivate, mCourse.studentCode);

        // shareResultModel stays null until this request succeeds; a failure leaves it unset and
        // shows the error.
        WebServer.getInstance().getShareInfo(this, mCourse.roomId, new NetworkManager.NetworkListener<ShareResultModel>() {
            @Override
            public void onSuccess(ShareResultModel data, long timestamp) {
                shareResultModel = data;
            }

            @Override
            public void onFailure(NetworkException exception) {
                TipUtil.showError(exception.getMessage());
            }
        });
    }

    @Override
    public void checkStudent() {
        // The role is recorded before the null check, so a choice made before the course loads
        // still applies to share messages.
        checkedUserType = AppConstants.UserType.Student;
        if (mCourse == null) return;
        view.showStudentChecked(mCourse.isPrivate, mCourse.studentCode);
    }

    @Override
    public void checkTeacher() {
        checkedUserType = AppConstants.UserType.Teacher;
        if (mCourse == null) return;
        view.showTeacherChecked(mCourse.teacherCode);
    }

    @Override
    public void checkAssistant() {
        checkedUserType = AppConstants.UserType.Assistant;
        if (mCourse == null) return;
        view.showAssistantChecked(mCourse.assistantCode);
    }

    @Override
    public ShareMessage getShareMessageByPlatform(SharePlatform platform) {
        // Builds the message from the share data for the currently checked role, using
        // shareResultModel as set by loadData's request.
        return shareResultModel.getShareResult(checkedUserType).getShareMessageByPlatform(platform);
    }

    @Override
    public void destroy() {
        RxUtils.unsubscribe(courseSubscription);
        view = null;
    }
}

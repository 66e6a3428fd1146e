/*
 * Shows one lesson's playback videos. It reads a lesson model from the starting intent, loads the
 * video list fragment with the model's video type and class id, and puts the model's title in the
 * title bar. The right title button opens the offline cache screen and passes on whether the
 * lesson is a course.
 */
package com.ixtavan.live.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixtavan.live.R
import com.ixtavan.live.data.model.playback.IBJYPlaybackLessonModel
import com.ixtavan.live.fragment.BJYPlaybackVideoListFragment
import com.ixtavan.live.fragment.VideoType

class BJYPlaybackVideoListActivity : ScreenBaseActivity() {

    /**
     * Cast with no null check, so the intent must carry a playbackLessonModel extra. initView
     * reads it first thing.
     */
    private val playbackLessonModel by lazy {
        intent.getSerializableExtra("playbackLessonModel") as IBJYPlaybackLessonModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)

        initView()
    }

    private fun initView() {

        // isCourse picks course videos or room videos, and classId selects which lesson's list the
        // fragment shows.
        supportFragmentManager.beginTransaction().replace(com.xiaoyangbao.education.R.id.contentLayout, BJYPlaybackVideoListFragment.newInstance(if (playbackLessonModel.isCourse) {
            VideoType.CourseVideo
        } else {
            VideoType.RoomLongVideo
        }, playbackLessonModel.classId)).commit()


        val titleLayout = findViewById<View>(R.id.layoutTitle)
        titleLayout.findViewById<RelativeLayout>(R.id.ivBack).setOnClickListener {
            finish()
        }
        titleLayout.findViewById<TextView>(R.id.tvTitle).apply {
            text = playbackLessonModel.title
        }
        titleLayout.findViewById<TextView>(R.id.tvRight).apply {
            setOnClickListener {
                // The cache screen builds its folder path and its fragment's video type from this
                // flag alone.
                startActivity(Intent(this@BJYPlaybackVideoListActivity, BJYPlaybackCacheListActivity::class.java).apply {
                    putExtra("isCourse", playbackLessonModel.isCourse)
                })
            }
        }
    }
}

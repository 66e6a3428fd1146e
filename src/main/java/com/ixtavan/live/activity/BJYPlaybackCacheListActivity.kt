/*
 * Shows the offline cache screen. It measures the download folder on disk, shows that size in
 * megabytes in the title, and hosts the video list fragment. The back and right title buttons
 * drive the shared view model's isEdit flag. The isEdit observer switches the title bar between
 * edit and normal looks, and re-measures the folder when editing ends. A second observer on
 * refreshCacheSize re-measures only while not editing. Each re-measure updates the local size that
 * the right button checks before it allows edit mode.
 */
package com.ixtavan.live.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.ixtavan.live.AppConstants
import com.ixtavan.live.R
import com.ixtavan.live.fragment.BJYPlaybackVideoListFragment
import com.ixtavan.live.fragment.VideoType
import com.ixtavan.live.viewmodel.BJYPlaybackVm
import com.baijiayun.live.ui.base.BaseViewModelFactory
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.playback.util.FileUtils

import java.io.File

class BJYPlaybackCacheListActivity : ScreenBaseActivity() {

    /**
     * Read once, on first use. It is false when the intent has no isCourse extra, and it picks the
     * video type the fragment lists.
     */
    private val isCourse by lazy {
        intent.getBooleanExtra("isCourse", false)
    }

    /**
     * Scoped to this activity, so anything that asks this activity's ViewModelProviders for
     * BJYPlaybackVm gets this same instance and its live data.
     */
    private val globalVm by lazy {
        ViewModelProviders.of(this, BaseViewModelFactory { BJYPlaybackVm() }).get(BJYPlaybackVm::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)

        initView()
    }


    private fun initView() {

        // Folder holding the downloaded videos of the current user and environment
        val targetFolder = if (isCourse) {
            "${if (this.filesDir == null) null else this.filesDir.absolutePath}${File.separator}baijiayun_video_downloaded${File.separator}${AppConstants.mobile}${File.separator}${LiveSDK.customEnvironmentPrefix}${File.separator}"
        } else {
            "${if (this.filesDir == null) null else this.filesDir.absolutePath}${File.separator}baijiayun_video_downloaded${File.separator}${AppConstants.mobile}${File.separator}${LiveSDK.customEnvironmentPrefix}${File.separator}"
        }
        // A var because both observers below overwrite it. Any exception while sizing the folder
        // counts as an empty cache of 0 bytes.
        var size = try {
            FileUtils.sizeOfDirectory(File(targetFolder))
        } catch (e: Exception) {
            0L
        }
        // Bytes become megabytes with two decimals, e.g. 5,242,880 / 1024 / 1024 gives 5.00.
        // Exactly 0 is shown as 0, not 0.00.
        val sizeStr = if (size == 0L) "0" else String.format("%.2f", (size * 1.0f / 1024 / 1024))

        val titleLayout = findViewById<View>(R.id.layoutTitle)
        titleLayout.findViewById<RelativeLayout>(R.id.ivBack).setOnClickListener {
            // While editing, back only leaves edit mode. It finishes the activity only when not
            // editing.
            if (globalVm.isEdit.value == true) {
                globalVm.isEdit.value = false
            } else {
                finish()
            }
        }
        titleLayout.findViewById<TextView>(R.id.tvTitle).apply {
            text = "离线缓存(${sizeStr}M)"
        }

        titleLayout.findViewById<TextView>(R.id.tvRight).apply {

            setBackgroundResource(R.drawable.ic_edit_playback)
            setOnClickListener {
                // Uses the latest measured size, so an empty folder shows a toast instead of
                // entering edit mode.
                if (size == 0L) {
                    Toast.makeText(this@BJYPlaybackCacheListActivity, "暂时没有下载视频", Toast.LENGTH_SHORT).show()
                } else {
                    // An unset value (null) counts as off, so the first tap turns editing on and
                    // each later tap flips it.
                    globalVm.isEdit.value = globalVm.isEdit.value == null || !globalVm.isEdit.value!!
                }
            }
        }

        // Entering edit mode replaces the title and turns the right button's icon into a text
        // label. Leaving it restores both and re-measures the folder, since files may change while
        // editing.
        globalVm.isEdit.observe(this, Observer {
            if (it == true) {
                findViewById<TextView>(R.id.tvTitle).apply {

                    text = "编辑"
                }

                findViewById<TextView>(R.id.tvRight).apply {
                    background = null
                    text = "完成"
                }
            } else {
                val newSize = try {
                    FileUtils.sizeOfDirectory(File(targetFolder))
                } catch (e: Exception) {
                    0L
                }
                // The edit button checks this size.
                size = newSize
                val newSizeStr = if (newSize == 0L) "0" else String.format("%.2f", (newSize * 1.0f / 1024 / 1024))

                findViewById<TextView>(R.id.tvTitle).apply {

                    text = "离线缓存(${newSizeStr}M)"
                }
                findViewById<TextView>(R.id.tvRight).apply {

                    setBackgroundResource(R.drawable.ic_edit_playback)
                    text = ""
                }
            }
        })

        globalVm.refreshCacheSize.observe(this, Observer {
            // Refresh requests are dropped while editing. The isEdit observer re-measures anyway
            // when editing ends.
            if (globalVm.isEdit.value != true) {
                val newSize = try {
                    FileUtils.sizeOfDirectory(File(targetFolder))
                } catch (e: Exception) {
                    0L
                }
                // The edit button checks this size.
                size = newSize
                val newSizeStr = if (newSize == 0L) "0" else String.format("%.2f", (newSize * 1.0f / 1024 / 1024))

                findViewById<TextView>(R.id.tvTitle).apply {

                    text = "离线缓存(${newSizeStr}M)"
                }
                findViewById<TextView>(R.id.tvRight).apply {

                    setBackgroundResource(R.drawable.ic_edit_playback)
                    text = ""
                }
            }
        })

        // Unlike the lesson screen, this passes 0L as the id plus a trailing true to the fragment
        // factory.
        supportFragmentManager.beginTransaction().replace(com.xiaoyangbao.education.R.id.contentLayout, BJYPlaybackVideoListFragment.newInstance(if (isCourse) {
            VideoType.CourseVideo
        } else {
            VideoType.RoomLongVideo
        }, 0L, true)).commit()

    }


}

/*
 * Shows the pad layout's offline cache screen. It measures the download directory, shows that size
 * in megabytes in the title bar, and hosts a local-only video list as a child fragment. It shares
 * state with sibling screens through an activity-scoped BJYPlaybackVm: isEdit switches the title
 * bar between browse and edit modes, and refreshCacheSize asks for a recount. The local `size` is
 * captured by the edit button and by both observers, so each recount also changes what the edit
 * button checks.
 */
package com.ixtavan.live.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.ixtavan.live.AppConstants
import com.ixtavan.live.R
import com.ixtavan.live.viewmodel.BJYPlaybackVm
import com.baijiayun.live.ui.base.BaseViewModelFactory
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.playback.util.FileUtils

import java.io.File

class BJYPlaybackCachePadFragment :Fragment() {
    /**
     * Read once from the arguments. It is null when no arguments were set, which the `== true`
     * checks treat as false.
     */
    private val isCourse: Boolean? by lazy {
        arguments?.getBoolean(IS_COURSE, false)
    }

    /**
     * Scoped to the activity, so this fragment and its siblings share one instance; the factory
     * runs only when none exists yet. This is null if no activity is attached at first access.
     */
    internal val globalVm:BJYPlaybackVm? by lazy {
        activity?.let {
            ViewModelProviders.of(
                it ,
                BaseViewModelFactory {
                    BJYPlaybackVm()
                })
                .get(BJYPlaybackVm::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_video_pad_playback, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        var path = if (isCourse == true) {
            "${context?.filesDir?.absolutePath}${File.separator}baijiayun_video_downloaded${File.separator}${AppConstants.mobile}${File.separator}${LiveSDK.customEnvironmentPrefix}${File.separator}"
        } else {
            "${context?.filesDir?.absolutePath}${File.separator}baijiayun_video_downloaded${File.separator}${AppConstants.mobile}${File.separator}${LiveSDK.customEnvironmentPrefix}${File.separator}"
        }
        var size: Long = 0
        try {
            // If measuring throws, for example because nothing has been downloaded yet, size stays
            // 0.
            size = FileUtils.sizeOfDirectory(File(path))
        } catch (e:Exception) {}
        // Bytes become megabytes with two decimals in the default locale: 5,242,880 bytes gives
        // "5.00". Zero shows a plain "0" rather than "0.00".
        var sizeStr: String = if (size == 0L) "0" else String.format("%.2f", size * 1.0f / 1024 / 1024)
        val layoutTitle = requireView().findViewById<View>(R.id.layoutTitle)
        layoutTitle.findViewById<RelativeLayout>(R.id.ivBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Back first leaves edit mode. Only when not editing does it close whichever cache
                // list pad is showing, so from edit mode it takes two presses.
                if (globalVm?.isEdit?.value == true) {
                    globalVm?.isEdit?.value = false
                } else {
                    if (globalVm?.showCourseCacheListPad?.value == true) {
                        globalVm?.showCourseCacheListPad?.value = false
                    }
                    if (globalVm?.showRoomCacheListPad?.value == true) {
                        globalVm?.showRoomCacheListPad?.value = false
                    }
                }
            }
        })
        layoutTitle.findViewById<TextView>(R.id.tvTitle).setText("离线缓存($sizeStr"+"M)")
        layoutTitle.findViewById<TextView>(R.id.tvRight).setBackgroundResource(R.drawable.ic_edit_playback)
        layoutTitle.findViewById<TextView>(R.id.tvRight).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Uses the size last measured: at setup, or by the recounts in the observers below.
                if(size == 0L){
                    Toast.makeText(layoutTitle?.context,"暂时没有下载视频",Toast.LENGTH_SHORT).show()
                }else{
                    // A null isEdit counts as off, so the first tap enters edit mode.
                    globalVm?.isEdit?.value = globalVm?.isEdit?.value?.not()?:true
                }

            }
        })
        // Tied to this fragment's lifecycle. When isEdit becomes true, the title reads "编辑" and
        // the right button becomes the text "完成" without its icon. When it becomes false, the
        // directory is measured again and the browse title bar is restored.
        globalVm?.isEdit?.observe(this@BJYPlaybackCachePadFragment, Observer<Boolean>{
            if(it == true){
                requireView().findViewById<TextView>(R.id.tvTitle).setText("编辑")
                requireView().findViewById<TextView>(R.id.tvRight).setBackground(null)
                requireView().findViewById<TextView>(R.id.tvRight).setText("完成")
            }else{
                size = try {
                    FileUtils.sizeOfDirectory(File(path))
                } catch (e:Exception) {
                    0L
                }
                val sizeStr = if (size == 0L) "0" else String.format("%.2f", size * 1.0f / 1024 / 1024)
                requireView().findViewById<TextView>(R.id.tvTitle).setText("离线缓存($sizeStr"+"M)")
                requireView().findViewById<TextView>(R.id.tvRight).setBackgroundResource(R.drawable.ic_edit_playback)
                requireView().findViewById<TextView>(R.id.tvRight).setText("")
            }
        })

        // Ignored while editing so the edit title bar is not overwritten; the isEdit observer
        // recounts once editing ends.
        globalVm?. refreshCacheSize?.observe(this, Observer<Unit> {
            if (globalVm?.isEdit?.value == true) return@Observer
            size = try {
                FileUtils.sizeOfDirectory(File(path))
            } catch (e:Exception) {
                0L
            }
            val sizeStr = if (size == 0L) "0" else String.format("%.2f", size * 1.0f / 1024 / 1024)
            requireView().findViewById<TextView>(R.id.tvTitle).setText("离线缓存($sizeStr"+"M)")
            requireView().findViewById<TextView>(R.id.tvRight).setBackgroundResource(R.drawable.ic_edit_playback)
            requireView().findViewById<TextView>(R.id.tvRight).setText("")
        })
        // The child list is told to show local files, with the video type chosen by isCourse;
        // replace keeps a single list in the container.
        childFragmentManager.beginTransaction().replace(R.id.flContainer, BJYPlaybackVideoListFragment.newInstance(
                if (isCourse == true) VideoType.CourseVideo else VideoType.RoomLongVideo, isLocalVideo = true
        )).commit()
    }

    companion object {
        val IS_COURSE = "is_course"

        /**
         * The default of false makes the child list use RoomLongVideo.
         */
        fun newInstance(isCourse:Boolean = false): BJYPlaybackCachePadFragment {
            val args = Bundle().apply {
                putBoolean(IS_COURSE, isCourse)
            }
            val fragment = BJYPlaybackCachePadFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

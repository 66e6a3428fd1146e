/*
 * Shows a grid of playback videos and manages an offline download for each one. The list comes
 * either page by page from the view model or, in local mode, from the download tasks saved in the
 * download folder. The rows live in playbackVideoVm.playbackCourseListModels: the fragment changes
 * that list and then posts notifyList, whose observer switches the empty view and redraws the
 * adapter. An activity-scoped BJYPlaybackVm shares edit mode, totals, the pad's selected id and a
 * cache-size refresh signal. Each row finds its download task in downLoader by room and session id
 * at bind time, and its click handlers act on that task.
 */
package com.ixtavan.live.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.databinding.DataBindingUtil
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.ixtavan.live.AppConstants
import com.ixtavan.live.R
import com.ixtavan.live.data.model.playback.BJYPlaybackCourse
import com.ixtavan.live.databinding.ItemVideoPlaybackBinding
import com.ixtavan.live.service.BJYDownloadService
import com.ixtavan.live.utils.EnterRoomUtil
import com.ixtavan.live.view.smartrefresh.layout.SmartRefreshLayout
import com.ixtavan.live.view.smartrefresh.layout.api.RefreshLayout
import com.ixtavan.live.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.ixtavan.live.viewmodel.BJYPlaybackVideoVm
import com.ixtavan.live.viewmodel.BJYPlaybackVm
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadTask
import com.baijiayun.download.constant.TaskStatus
import com.baijiayun.glide.Glide
import com.baijiayun.live.ui.base.BaseViewModelFactory
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.videoplayer.ui.playback.PBRoomUI
import com.baijiahulian.android.base.utils.TipUtil

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The fragment arguments fix the video type, the starting id, local mode and pad mode. initView
 * wires the screen once the view exists, because every view lookup goes through requireView().
 */
class BJYPlaybackVideoListFragment : Fragment() {

    /**
     * Starts from the arguments in initView and is later replaced by ids from notifyVideoListPad.
     * In pad mode, 0 means nothing is selected yet, so fetchData loads nothing.
     */
    private var videoId: Long = 0
    /**
     * Scoped to this fragment. The factory hands it the activity view model's shortTermCount, so
     * reading it also resolves globalVm; without an activity, it gets null.
     */
    private val playbackVideoVm by lazy { ViewModelProviders.of(this, BaseViewModelFactory { BJYPlaybackVideoVm(globalVm?.shortTermCount) }).get(BJYPlaybackVideoVm::class.java) }
    /**
     * Scoped to the activity, so sibling fragments of the same activity share it. It is null while
     * the fragment has no activity, which is why every use goes through ?.
     */
    private val globalVm by lazy { activity?.let { ViewModelProviders.of(it, BaseViewModelFactory { BJYPlaybackVm() }).get(BJYPlaybackVm::class.java) } }
    /**
     * Holds the VideoType ordinal written by newInstance. It is compared with VideoType ordinals
     * when picking counts and with raw numbers in fetchRemoteData.
     */
    private val videoType by lazy { arguments?.getInt(VIDEO_TYPE) }
    /**
     * Records the id that last cleared the list in pad mode. It starts at -1, so the first
     * selection always counts as a change.
     */
    private var lastVideoId = -1L
    private val isLocalVideo by lazy { arguments?.getBoolean(IS_LOCAL_VIDEO, false) }
    private val isPad by lazy { arguments?.getBoolean(IS_PAD, false) }

    companion object {
        val VIDEO_TYPE = "video_type"
        val VIDEO_ID = "video_id"
        val IS_LOCAL_VIDEO = "is_local_video"
        val IS_PAD = "is_pad"

        /**
         * The enum is stored by its ordinal, so reordering VideoType changes what existing bundles
         * and the numeric cases in fetchRemoteData mean.
         */
        fun newInstance(videoType: VideoType, videoId: Long = 0, isLocalVideo: Boolean = false, isPad: Boolean = false): BJYPlaybackVideoListFragment {
            val b = Bundle()
            b.putInt(VIDEO_TYPE, videoType.ordinal)
            b.putLong(VIDEO_ID, videoId)
            b.putBoolean(IS_LOCAL_VIDEO, isLocalVideo)
            b.putBoolean(IS_PAD, isPad)
            val fragment = BJYPlaybackVideoListFragment()
            fragment.arguments = b
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_video_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Read here rather than at declaration because the arguments are only dependable once the
        // fragment is attached.
        videoId = arguments?.getLong(VIDEO_ID) ?: 0
        adapter.setHasStableIds(true)
        // A tablet gets 4 columns unless the fragment was opened in pad mode. For example, a
        // tablet with isPad false gives 4, a tablet with isPad true gives 2, and a phone gives 2.
        val cloumn = if (EnterRoomUtil.isPad(context) && isPad != true) 4 else 2
        // In local mode, the empty layout explains that nothing is cached and shows its second
        // line of text.
        if (isLocalVideo == true){
            requireView().findViewById<View>(R.id.layoutEmpty).findViewById<TextView>(R.id.tvDesc1).text = getString(R.string.playback_nocache_tip1)
            requireView().findViewById<View>(R.id.layoutEmpty).findViewById<TextView>(R.id.tvDesc2).visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, cloumn)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Image loads pause while the grid scrolls and resume once it is idle. The finishing and
        // destroyed checks come before Glide.with because Glide rejects a destroyed activity.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
                        Glide.with(activity!!).resumeRequests()
                    }
                } else {
                    activity?.let { Glide.with(it).pauseRequests() }
                }
            }
        })
        // Local mode sets notifyList before observeActions attaches observers. LiveData still
        // delivers that latest value once the observer becomes active.
        fetchData()
        observeActions()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // Load-more moves to the next page. The no-more flag is set from whatever hasMore
                // holds right after fetchData is called.
                playbackVideoVm.page++
                fetchData()
                refreshLayout?.finishLoadMore()
                if (!playbackVideoVm.hasMore)
                    refreshLayout?.setNoMoreData(true)
            }

            // A refresh starts again from page 1 and allows load-more again.
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshLayout?.setNoMoreData(false)
                playbackVideoVm.page = 1
                fetchData()
                refreshLayout?.finishRefresh()
            }
        })
        // Flips select-all and copies its new state to every row. The delete button tvOps is
        // checked exactly when select-all is, and the label tvCheckAll below does the same thing.
        requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).setOnClickListener {
            requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked = !requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked
            playbackVideoVm.playbackCourseListModels.forEach {
                it.isChecked = requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked
            }
            requireView().findViewById<CheckedTextView>(R.id.tvOps).isChecked = requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tvCheckAll).setOnClickListener {
            requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked = !requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked
            playbackVideoVm.playbackCourseListModels.forEach {
                it.isChecked = requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked
            }
            requireView().findViewById<CheckedTextView>(R.id.tvOps).isChecked = requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked
            adapter.notifyDataSetChanged()
        }
        // tvOps is kept checked only while at least one row is selected (see checkSelect), so an
        // unchecked button means there is nothing to delete.
        requireView().findViewById<CheckedTextView>(R.id.tvOps).setOnClickListener {
            if (requireView().findViewById<CheckedTextView>(R.id.tvOps).isChecked != true) {
                context?.let { Toast.makeText(it, "请至少选择一项", Toast.LENGTH_SHORT).show() }
                return@setOnClickListener
            }
            // The explicit iterator allows removing rows while looping over the list, which a
            // for-each over the same list would not.
            val iterator = playbackVideoVm.playbackCourseListModels.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                // Looked up before the selection test, but only used for checked rows.
                val task = downLoader.getTaskByRoom(it.roomId, it.sessionId)
                if (it.isChecked) {
                    // A row of the online list may have no download task.
                    if (task != null) {
                        downLoader.deleteTask(task)
                        task.deleteFiles()
                    }
                    iterator.remove()
                }
            }
            // Posting notifyList redraws the list and shows the empty view if every row was
            // removed.
            playbackVideoVm.notifyList.value = Unit
            requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked = false
        }
    }


    /**
     * Rows read their download state when bound, so a full redraw on return picks up changes made
     * while the fragment was hidden.
     */
    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    private val adapter by lazy { PlaybackAdapter() }

    inner class PlaybackAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return playbackVideoVm.playbackCourseListModels.size
        }

        /**
         * Each row's id is its position, as required once stable ids are switched on in initView.
         */
        override fun getItemId(position: Int) = position.toLong()
        override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ViewHolder {
            val binding = DataBindingUtil.inflate<ItemVideoPlaybackBinding>(LayoutInflater.from(context), R.layout.item_video_playback, container, false)
            return ViewHolder(binding, binding.root)
        }

        /**
         * Binds the course to the item layout and looks up its download task once. Every click
         * handler and download callback set here closes over that task, this holder and this
         * position.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val dataBinding = holder.dataBinding
            dataBinding.playbackCourse = playbackVideoVm.playbackCourseListModels[position]
            dataBinding.playbackVideoVm = playbackVideoVm
            val course = playbackVideoVm.playbackCourseListModels[position]
            val task = downLoader.getTaskByRoom(course.roomId, course.sessionId)
            // The download callbacks compare against this tag. Once the holder is rebound to
            // another row, callbacks from the old task leave its views alone.
            dataBinding.tvCacheProgress.tag = position
            // Clicks are ignored in edit mode. A finished download is checked by checkVideo, whose
            // observer opens the local room; anything else opens the online room by room id, token
            // and session id.
            dataBinding.videoContainer.setOnClickListener {
                if (globalVm?.isEdit?.value == true) return@setOnClickListener
                if (task != null && task.taskStatus == TaskStatus.Finish) {
                    playbackVideoVm.checkVideo(task.videoDownloadInfo, task.signalDownloadInfo)
                } else {
                    PBRoomUI.enterPBRoom(context, course.roomId.toString(), course.playerToken, course.sessionId.toString(), null)
                }
            }
            // showOpts shows the cache panel and turns off the container and icon clicks. tvCache1
            // and tvCache2 are labelled by task state: for example, a paused task shows resume
            // plus cancel, and a finished one shows only delete.
            if (course.showOpts) {
                dataBinding.videoContainer.isClickable = false
                dataBinding.ivDownLoad.isClickable = false
                dataBinding.cacheContainer.visibility = View.VISIBLE
                if (task == null) {
                    dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_local)
                    dataBinding.tvCache2.visibility = View.GONE
                } else when (task.taskStatus) {
                    TaskStatus.New -> {
                        dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_local)
                        dataBinding.tvCache2.visibility = View.GONE
                    }
                    TaskStatus.Pause -> {
                        dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_resume)
                        dataBinding.tvCache2.text = getString(R.string.playback_playback_cache_cancel)
                        dataBinding.tvCache2.visibility = View.VISIBLE
                    }
                    TaskStatus.Downloading -> {
                        dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_pause)
                        dataBinding.tvCache2.text = getString(R.string.playback_playback_cache_cancel)
                        dataBinding.tvCache2.visibility = View.VISIBLE
                    }
                    TaskStatus.Finish -> {
                        dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_delete)
                        dataBinding.tvCache2.visibility = View.GONE
                    }
                    else -> {
                    }
                }
            } else {
                dataBinding.videoContainer.isClickable = true
                dataBinding.ivDownLoad.isClickable = true
                dataBinding.cacheContainer.visibility = View.GONE
            }
            // With a task present, edit mode turns the icon into a selection checkbox. Every
            // status toggles selection the same way, and normal mode drives the download instead.
            if (task != null) {
                if (globalVm?.isEdit?.value == true) {
                    dataBinding.ivDownLoad.setImageResource(R.drawable.sel_check_item_edit)
                    dataBinding.ivDownLoad.setOnClickListener {
                        when (task.taskStatus) {
                            TaskStatus.New, null -> {
                                course.isChecked = !course.isChecked
                                notifyItemChanged(position)
                                // Both headers are recomputed after each toggle, so select-all and
                                // the delete button follow the rows.
                                checkAllSelect()
                                checkSelect()
                            }
                            TaskStatus.Pause -> {
                                course.isChecked = !course.isChecked
                                notifyItemChanged(position)
                                checkAllSelect()
                                checkSelect()
                            }
                            TaskStatus.Downloading -> {
                                course.isChecked = !course.isChecked
                                notifyItemChanged(position)
                                checkAllSelect()
                                checkSelect()
                            }
                            TaskStatus.Finish -> {
                                course.isChecked = !course.isChecked
                                notifyItemChanged(position)
                                checkAllSelect()
                                checkSelect()
                            }
                            else -> {
                            }
                        }
                        // Sets the selected state at once rather than waiting for
                        // notifyItemChanged to rebind the row.
                        dataBinding.ivDownLoad.isSelected = course.isChecked
                    }
                    dataBinding.ivDownLoad.isSelected = course.isChecked
                    // Handlers a recycled row kept from another item's task act on nothing here.
                    dataBinding.tvCache1.setOnClickListener(null)
                    dataBinding.tvCache2.setOnClickListener(null)
                    dataBinding.cacheContainer.setOnClickListener(null)
                } else {
                    // Normal mode shows the icon for the task state, plus the percentage while the
                    // task is paused or downloading.
                    when (task.taskStatus) {
                        TaskStatus.New, null -> {
                            dataBinding.ivDownLoad.setImageResource(R.drawable.ic_download_playback)
                            dataBinding.tvCacheProgress.visibility = View.GONE
                        }
                        TaskStatus.Pause -> {
                            dataBinding.ivDownLoad.setImageResource(R.drawable.ic_download_playback)
                            dataBinding.tvCacheProgress.visibility = View.VISIBLE
                            dataBinding.tvCacheProgress.text = "${task.progress} %已暂停"
                        }
                        TaskStatus.Downloading -> {
                            dataBinding.ivDownLoad.setImageResource(R.drawable.ic_downloading_playback)
                            dataBinding.tvCacheProgress.visibility = View.VISIBLE
                            dataBinding.tvCacheProgress.text = "${task.progress} %缓存中"
                        }
                        TaskStatus.Finish -> {
                            dataBinding.ivDownLoad.setImageResource(R.drawable.ic_complete_playback)
                            dataBinding.tvCacheProgress.visibility = View.GONE
                        }
                        else -> {
                            dataBinding.tvCacheProgress.visibility = View.GONE
                            dataBinding.ivDownLoad.setImageResource(R.drawable.ic_download_playback)
                        }
                    }
                    // Every bind registers a listener built around this holder and position.
                    // Downloads that start or finish later update the visible row without a full
                    // redraw.
                    task.setDownloadListener(
                            object : DownloadListener {
                                override fun onStart(downloadTask: DownloadTask?) {
                                    // The icon, the cache buttons and the progress text are all
                                    // guarded by the tag.
                                    if (dataBinding.tvCacheProgress.tag == position) {
                                        dataBinding.ivDownLoad.setImageResource(R.drawable.ic_downloading_playback)
                                        dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_pause)
                                        dataBinding.tvCacheProgress.visibility = View.VISIBLE
                                        dataBinding.tvCacheProgress.text = "${task.progress} %缓存中"
                                    }
                                }

                                override fun onStop(downloadTask: DownloadTask?) {
                                    if (dataBinding.tvCacheProgress.tag == position) {
                                        dataBinding.ivDownLoad.setImageResource(R.drawable.ic_download_playback)
                                        dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_resume)
                                        dataBinding.tvCacheProgress.visibility = View.VISIBLE
                                        dataBinding.tvCacheProgress.text = "${task.progress} %已暂停"
                                    }
                                }

                                // The cache-size signal is posted whether or not the row is still
                                // shown, because cached space changes either way.
                                override fun onSuccess(task: DownloadTask?) {
                                    if (dataBinding.tvCacheProgress.tag == position) {
                                        dataBinding.ivDownLoad.setImageResource(R.drawable.ic_complete_playback)
                                        dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_delete)
                                        dataBinding.tvCache2.visibility = View.GONE
                                        dataBinding.tvCacheProgress.visibility = View.GONE
                                    }
                                    globalVm?.refreshCacheSize?.value = Unit
                                }

                                // After an error, the row offers a fresh download and hides its
                                // progress.
                                override fun onError(task: DownloadTask?, e: Throwable?) {
                                    if (dataBinding.tvCacheProgress.tag == position) {
                                        dataBinding.ivDownLoad.setImageResource(R.drawable.ic_download_playback)
                                        dataBinding.tvCache1.text = getString(R.string.playback_playback_cache_download)
                                        dataBinding.tvCache2.visibility = View.GONE
                                        dataBinding.tvCacheProgress.visibility = View.GONE
                                    }
                                }

                                // Uses the percentage passed to the callback, not task.progress.
                                override fun onProgress(task: DownloadTask?, current: Long, total: Long, progress: Int) {
                                    if (dataBinding.tvCacheProgress.tag == position)
                                        dataBinding.tvCacheProgress.text = "${progress} %缓存中"
                                }
                            }
                    )
                    // Icon tap: a new task or no status starts the download, which checks the
                    // network first. Paused resumes, asking for confirmation on mobile data.
                    // Downloading pauses. Any other state does nothing.
                    dataBinding.ivDownLoad.setOnClickListener {
                        // Counts as mobile only when some network is available and the mobile
                        // network is connected.
                        val isMobile = isNetworkAvailable() && isMobileConnected(activity)
                        when (task.taskStatus) {
                            TaskStatus.New, null -> {
                                startDownLoad(task, course, position)
                            }
                            TaskStatus.Pause -> {
                                if (isMobile) {
                                    MaterialDialog.Builder(activity!!)
                                            .content(R.string.mobile_network_download)
                                            .positiveText(R.string.confirm)
                                            .onPositive { dialog, which ->
                                                resumeDownLoad(task)
                                            }
                                            .negativeText(R.string.cancel)
                                            .show()
                                } else
                                    resumeDownLoad(task)
                            }
                            TaskStatus.Downloading -> {
                                pauseDownLoad(task)
                            }
                            else -> {
                                return@setOnClickListener
                            }
                        }
                    }
                    // Same actions as the icon, except that a finished task is deleted from here.
                    dataBinding.tvCache1.setOnClickListener { //缓存点击
                        val isMobile = isNetworkAvailable() && isMobileConnected(activity)
                        when (task.taskStatus) {
                            TaskStatus.New, null -> {
                                startDownLoad(task, course, position)
                            }
                            TaskStatus.Pause -> {
                                if (isMobile) {
                                    MaterialDialog.Builder(activity!!)
                                            .content(R.string.mobile_network_download)
                                            .positiveText(R.string.confirm)
                                            .onPositive { dialog, which ->
                                                resumeDownLoad(task)
                                            }
                                            .negativeText(R.string.cancel)
                                            .show()
                                } else
                                    resumeDownLoad(task)
                            }
                            TaskStatus.Downloading -> {
                                pauseDownLoad(task)
                            }
                            TaskStatus.Finish -> deleteDownLoad(task, position)
                            else -> {
                            }
                        }
                    }
                    // Cancel only applies to a running or paused download. It also removes the
                    // files and the task.
                    dataBinding.tvCache2.setOnClickListener { //取消点击
                        when (task.taskStatus) {
                            TaskStatus.Downloading -> cancelDownLoad(task, position)
                            TaskStatus.Pause -> cancelDownLoad(task, position)
                            else -> {
                            }
                        }
                    }
                    // The panel background opens the online room, even when a local copy exists.
                    dataBinding.cacheContainer.setOnClickListener {
                        PBRoomUI.enterPBRoom(context, course.roomId.toString(), course.playerToken, course.sessionId.toString(), null)
                    }
                }


            } else {
                // With no task for the row, startDownLoad gets null and newDownLoad creates the
                // task. deleteDownLoad returns at once when given null, so tvCache1 does nothing
                // outside edit mode.
                dataBinding.ivDownLoad.setImageResource(R.drawable.ic_download_playback)
                dataBinding.tvCacheProgress.visibility = View.GONE
                dataBinding.ivDownLoad.setOnClickListener {
                    if (globalVm?.isEdit?.value == true) {
                        course.isChecked = !course.isChecked
                        dataBinding.ivDownLoad.isSelected = course.isChecked
                        adapter.notifyItemChanged(position)
                        checkAllSelect()
                        checkSelect()
                    } else
                        startDownLoad(task, course, position)
                }
                dataBinding.tvCache1.setOnClickListener {
                    if (globalVm?.isEdit?.value == true) {
                        course.isChecked = !course.isChecked
                        dataBinding.ivDownLoad.isSelected = course.isChecked
                        adapter.notifyItemChanged(position)
                        checkAllSelect()
                        checkSelect()
                    } else {
                        deleteDownLoad(task, position)
                    }
                }
                dataBinding.cacheContainer.setOnClickListener {
                    if (globalVm?.isEdit?.value == true) {
                        course.isChecked = !course.isChecked
                        dataBinding.ivDownLoad.isSelected = course.isChecked
                        adapter.notifyItemChanged(position)
                        checkAllSelect()
                        checkSelect()
                    } else
                        PBRoomUI.enterPBRoom(context, course.roomId.toString(), course.playerToken, course.sessionId.toString(), null)
                }
            }
        }
    }

    /**
     * Keeps the data binding so onBindViewHolder can reach the item views without findViewById.
     */
    class ViewHolder(val dataBinding: ItemVideoPlaybackBinding, itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * subscribe() runs before any observer is attached. Every observer is bound to the fragment's
     * lifecycle, so none of them runs while it is stopped.
     */
    private fun observeActions() {
        playbackVideoVm.run {
            subscribe()
            notifyList.observe(this@BJYPlaybackVideoListFragment, Observer {
                // An empty list hides the grid and the total and shows the empty layout instead.
                if (playbackVideoVm.playbackCourseListModels.size == 0) {
                    showEmptyView(true)
                } else {
                    showEmptyView(false)
                }
                adapter.notifyDataSetChanged()
            })
            // An error only brings up the empty view when no rows are loaded, so a failed
            // load-more keeps the rows already shown.
            showError.observe(this@BJYPlaybackVideoListFragment, Observer {
                if (it != null) {
                    context?.let { it1 -> Toast.makeText(it1, it, Toast.LENGTH_SHORT).show() }
                    if (playbackVideoVm.playbackCourseListModels.size == 0) {
                        showEmptyView(true)
                    }
                }
            })
            // available == 1 is the only value that opens the downloaded files. Any other value
            // shows a toast.
            checkVideo.observe(this@BJYPlaybackVideoListFragment, Observer {
                if (it != null) {
                    if (it.available == 1) {
                        PBRoomUI.enterLocalPBRoom(context, it.videoDownloadInfo, it.signalDownloadInfo)
                    } else {
                        context?.let { it1 -> Toast.makeText(it1, "无法播放该视频", Toast.LENGTH_SHORT).show() }
                    }
                }
            })
            checkVideoError.observe(this@BJYPlaybackVideoListFragment, Observer {
                if (it != null) {
                    context?.let { it1 -> Toast.makeText(it1, it, Toast.LENGTH_SHORT).show() }
                }
            })
            // Each total belongs to one video type, and none is shown in local mode, where
            // fetchLocalData writes the local count instead.
            playbackCourseCount.observe(this@BJYPlaybackVideoListFragment, Observer {
                if (it != null) {
                    if (videoType == VideoType.CourseVideo.ordinal && isLocalVideo != true) {
                        requireView().findViewById<TextView>(R.id.tvPlaybackTotal).text = getString(R.string.playback_playback_total, it)
                    }
                }
            })
            playbackLongRoomCount.observe(this@BJYPlaybackVideoListFragment, Observer {
                if (it != null) {
                    if (videoType == VideoType.RoomLongVideo.ordinal && isLocalVideo != true) {
                        requireView().findViewById<TextView>(R.id.tvPlaybackTotal).text = getString(R.string.playback_playback_total, it)
                    }
                }
            })
            globalVm?.run {
                shortTermCount.observe(this@BJYPlaybackVideoListFragment, Observer {
                    if (it != null) {
                        if (videoType == VideoType.RoomShortVideo.ordinal && isLocalVideo != true) {
                            requireView().findViewById<TextView>(R.id.tvPlaybackTotal).text = getString(R.string.playback_playback_total, it)
                        }
                    }
                })
                // Edit mode swaps the total for the selection controls. Rows read isEdit when
                // bound, so the whole adapter is redrawn.
                isEdit.observe(this@BJYPlaybackVideoListFragment, Observer {
                    if (it == true) {
                        requireView().findViewById<TextView>(R.id.tvPlaybackTotal).visibility = View.GONE
                        requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCheckAll).visibility = View.VISIBLE
                        requireView().findViewById<CheckedTextView>(R.id.tvOps).visibility = View.VISIBLE
                    } else {
                        // Leaving edit mode shows the total again only if there are rows.
                        requireView().findViewById<TextView>(R.id.tvPlaybackTotal).visibility = if (playbackVideoVm.playbackCourseListModels.isEmpty()) View.GONE else View.VISIBLE
                        requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvCheckAll).visibility = View.GONE
                        requireView().findViewById<CheckedTextView>(R.id.tvOps).visibility = View.GONE
                    }
                    adapter.notifyDataSetChanged()
                })
                // videoId is set before fetchData, so that fetchData sees it differ from
                // lastVideoId and clears the list. lastVideoId is updated only afterwards. For
                // example, with lastVideoId 5, choosing 7 clears the list, resets to page 1 and
                // fetches, then sets lastVideoId to 7, so later load-mores for 7 append.
                notifyVideoListPad.observe(this@BJYPlaybackVideoListFragment, Observer {
                    if (it != null && videoId != it) {
                        videoId = it
                        fetchData()
                        lastVideoId = it
                    }
                })
                // When a pad cache list closes, the rows are redrawn to show any download changes
                // made there.
                showCourseCacheListPad.observe(this@BJYPlaybackVideoListFragment, Observer {
                    if (it == false) {
                        adapter.notifyDataSetChanged()
                    }
                })
                showRoomCacheListPad.observe(this@BJYPlaybackVideoListFragment, Observer {
                    if (it == false) {
                        adapter.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    /**
     * The total stays hidden in edit mode even when rows exist, matching the isEdit observer.
     */
    private fun showEmptyView(show: Boolean) {
        if (show) {
            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPlaybackTotal).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llContainer).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.layoutEmpty).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llContainer).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPlaybackTotal).visibility = if (globalVm?.isEdit?.value == true) View.GONE else View.VISIBLE
        }
    }

    /**
     * Pad mode with no id yet fetches nothing. Local mode rebuilds the whole list at once and
     * posts notifyList even if building fails, showing whatever was added. Remote mode clears and
     * resets the page only on a pad whose id has changed.
     */
    private fun fetchData() {
        if (isPad == true && videoId == 0L) return
        if (isLocalVideo == true) {
            try {
                playbackVideoVm.playbackCourseListModels.clear()
                fetchLocalData()
            } catch (e: Exception) {
            }
            playbackVideoVm.notifyList.value = Unit
        } else {
            if (lastVideoId != videoId && EnterRoomUtil.isPad(context)) {
                playbackVideoVm.playbackCourseListModels.clear()
                playbackVideoVm.page = 1
            }
            fetchRemoteData()
        }
    }

    /**
     * Dispatches on the raw ordinal and always passes the view model's current page. The
     * short-room list takes no id, and any unknown type falls back to the lesson list.
     */
    private fun fetchRemoteData() {
        when (videoType) {
            0 -> playbackVideoVm.getLessonCourseList(playbackVideoVm.page, videoId)
            1 -> playbackVideoVm.getShortRoomList(playbackVideoVm.page)
            2 -> playbackVideoVm.getLongTermList(playbackVideoVm.page, videoId)
            else -> playbackVideoVm.getLessonCourseList(playbackVideoVm.page, videoId)
        }
    }

    /**
     * Builds one row per task whose video file lies under the download manager's target folder.
     * Only roomId, sessionId and playerToken come straight from the task; the other fields come
     * from extraInfo.
     */
    private fun fetchLocalData() {
        val allTasks = downLoader.allTasks
        // Counts only the tasks that the folder filter below keeps.
        requireView().findViewById<TextView>(R.id.tvPlaybackTotal).text = getString(R.string.playback_playback_local_total, allTasks.count { it.videoFilePath.contains(downLoader.targetFolder) })
        allTasks.forEach {
            if (!it.videoFilePath.contains(downLoader.targetFolder)) return@forEach
            val course = BJYPlaybackCourse()
            val videoDownloadInfo = it.videoDownloadInfo
            val extraInfo = videoDownloadInfo.extraInfo
            // Reads the "title,uploadDate,prefaceUrl,length" string written by newDownLoad. The
            // title may itself hold commas, so the last three fields are counted from the end and
            // the title is all before them. Without any comma, only the ids and token are filled in.
            if (extraInfo.contains(",")){
                val split = extraInfo.split(",")
                // For example, "Intro, part 1,d,u,60" splits into five parts, giving the title
                // "Intro, part 1", uploadDate "d", prefaceUrl "u" and length 60.
                course.title = split.dropLast(3).joinToString(",")
                course.uploadDate = split[split.size - 3]
                course.prefaceUrl = split[split.size - 2]
                course.length = split[split.size - 1].toInt()
            }
            course.roomId = videoDownloadInfo.roomId
            course.sessionId = videoDownloadInfo.sessionId
            course.playerToken = videoDownloadInfo.videoToken
            playbackVideoVm.playbackCourseListModels.add(course)
        }
    }

    /**
     * The order of preference for download quality, handed to the download manager; 1080P is tried
     * last.
     */
    private val preferredDefinitionList = listOf(VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition._1080P)
    /**
     * Built on first use, from the application context and this fragment's video type. The target
     * folder is
     * filesDir/baijiayun_video_downloaded/AppConstants.mobile/LiveSDK.customEnvironmentPrefix/ for
     * either type. Saved task info loads under the key "course" or "room".
     */
    private val downLoader by lazy {
        BJYDownloadService.getDownloadManager(context?.applicationContext).apply {
            setPreferredDefinitionList(preferredDefinitionList)
            setTargetFolder(if (videoType == VideoType.CourseVideo.ordinal) (context?.filesDir?.absolutePath + java.io.File.separator) + "baijiayun_video_downloaded" + java.io.File.separator + AppConstants.mobile + java.io.File.separator + LiveSDK.customEnvironmentPrefix + java.io.File.separator
            else context?.filesDir?.absolutePath + java.io.File.separator + "baijiayun_video_downloaded" + java.io.File.separator + AppConstants.mobile + java.io.File.separator + LiveSDK.customEnvironmentPrefix + java.io.File.separator)
            loadDownloadInfo(if (videoType == VideoType.CourseVideo.ordinal) "course" else "room", false)
        }
    }


    /**
     * Returns true only when there is an active network and it reports itself available. It is
     * false without an activity.
     */
    private fun isNetworkAvailable(): Boolean {
        if (activity == null) return false
        val connectivity = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivity.activeNetworkInfo?.run {
            return connectivity.activeNetworkInfo.isAvailable
        }
        return false
    }

    /**
     * True only when the mobile network is connected. It is false for a null context or when the
     * device reports no mobile network.
     */
    private fun isMobileConnected(context: Context?): Boolean {
        context?.run {
            getSystemService(Context.CONNECTIVITY_SERVICE).let {
                it as ConnectivityManager
                val networkInfo = it.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                networkInfo?.run {
                    return networkInfo.isConnected
                }
            }
        }
        return false
    }

    /**
     * With no task, one is created and named after the title, with the session id appended when it
     * is non-zero: for example "Math" with session 12 becomes "Math12", and session 0 stays
     * "Math". The comma-joined extra info is what fetchLocalData parses later. The new task is
     * started on the main thread after its row is redrawn, and creation errors are shown as a tip.
     */
    private fun newDownLoad(downloadTask: DownloadTask?, course: BJYPlaybackCourse, position: Int) {
        if (downloadTask == null)
            downLoader.newPlaybackDownloadTask(if (course.sessionId == 0L) course.title else "${course.title}${course.sessionId}", course.roomId, course.sessionId, course.playerToken, "${course.title},${course.uploadDate},${course.prefaceUrl},${course.length}")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        adapter.notifyItemChanged(position)
                        it.start()
                    }) {
                        TipUtil.showError(it.message)
                    }
        else
            downloadTask.start()
    }

    /**
     * Without a network, it shows a toast and stops. On mobile data, the download begins only
     * after the user confirms the dialog.
     */
    private fun startDownLoad(downloadTask: DownloadTask?, course: BJYPlaybackCourse, position: Int) {
        if (!isNetworkAvailable()) {
            context?.run { Toast.makeText(this, getString(R.string.network_not_available), Toast.LENGTH_SHORT).show() }
            return
        }
        context?.run {
            if (isMobileConnected(this)) {
                MaterialDialog.Builder(this)
                        .content(R.string.mobile_network_download)
                        .positiveText(R.string.confirm)
                        .onPositive { dialog, which ->
                            newDownLoad(downloadTask, course, position)
                        }
                        .negativeText(R.string.cancel)
                        .show()
            } else
                newDownLoad(downloadTask, course, position)
        }
    }

    /**
     * Acts only on a task that is downloading, so a tap arriving after the state has changed does
     * nothing.
     */
    private fun pauseDownLoad(downloadTask: DownloadTask?) {
        if (downloadTask != null && downloadTask.taskStatus == TaskStatus.Downloading)
            downloadTask.pause()
    }

    /**
     * Resumes only a paused task. New tasks go through startDownLoad instead.
     */
    private fun resumeDownLoad(downloadTask: DownloadTask?) {
        if (downloadTask != null && downloadTask.taskStatus == TaskStatus.Pause)
            downloadTask.start()
    }

    /**
     * Removes the files and then the task. In local mode the row disappears as well; online rows
     * stay and are redrawn without a task. The shared cache size is refreshed in both cases.
     */
    private fun deleteDownLoad(downloadTask: DownloadTask?, position: Int) {
        if (downloadTask == null) return
        downloadTask.deleteFiles()
        downLoader.deleteTask(downloadTask)
        if (isLocalVideo == true) {
            playbackVideoVm.playbackCourseListModels.removeAt(position)
            playbackVideoVm.notifyList.value = Unit
        } else
            adapter.notifyItemChanged(position)
        globalVm?.refreshCacheSize?.value = Unit
    }

    /**
     * Stops the transfer before deleting its files and task. The list and cache-size updates then
     * follow the same path as deleteDownLoad.
     */
    private fun cancelDownLoad(downloadTask: DownloadTask?, position: Int) {
        if (downloadTask == null) return
        downloadTask.cancel()
        downloadTask.deleteFiles()
        downLoader.deleteTask(downloadTask)
        if (isLocalVideo == true) {
            playbackVideoVm.playbackCourseListModels.removeAt(position)
            playbackVideoVm.notifyList.value = Unit
        } else
            adapter.notifyItemChanged(position)
        globalVm?.refreshCacheSize?.value = Unit
    }

    /**
     * return@forEach only skips to the next row, so the loop always covers the whole list. The
     * result is true only when every row is checked, and also true for an empty list.
     */
    private fun checkAllSelect() {
        var checkAll = true
        playbackVideoVm.playbackCourseListModels.forEach {
            if (!it.isChecked) {
                checkAll = false
                return@forEach
            }
        }
        requireView().findViewById<CheckedTextView>(R.id.ivCheckAll).isChecked = checkAll
    }

    /**
     * The delete button is checked whenever any row is selected, which its click handler relies
     * on.
     */
    private fun checkSelect() {
        requireView().findViewById<CheckedTextView>(R.id.tvOps).isChecked = playbackVideoVm.playbackCourseListModels.any { it.isChecked }
    }
}

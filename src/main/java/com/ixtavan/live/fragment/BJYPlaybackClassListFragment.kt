/*
 * Loads published courses, or long-term rooms when isCourse is false, a page at a time into a list
 * and opens a chosen one's videos. A BJYPlaybackCourseVm scoped to this fragment holds the page
 * number, the list and hasMore. loadPage asks it for a page, and its notifyList or error LiveData
 * ends the refresh or load-more spinner. A BJYPlaybackVm scoped to the activity carries flags this
 * fragment writes: close the list, show the cache pane, load the pad's video list. LessonAdapter
 * reads the view model's list directly, so every change is followed by notifyDataSetChanged.
 */
package com.ixtavan.live.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.ixtavan.live.R
import com.ixtavan.live.activity.BJYPlaybackCacheListActivity
import com.ixtavan.live.activity.BJYPlaybackVideoListActivity
import com.ixtavan.live.data.model.playback.IBJYPlaybackLessonModel
import com.ixtavan.live.utils.EnterRoomUtil
import com.ixtavan.live.view.smartrefresh.layout.SmartRefreshLayout
import com.ixtavan.live.view.smartrefresh.layout.api.RefreshLayout
import com.ixtavan.live.view.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.ixtavan.live.viewmodel.BJYPlaybackCourseVm
import com.ixtavan.live.viewmodel.BJYPlaybackVm
import com.baijiayun.live.ui.base.BaseViewModelFactory

/**
 * 全部课程: the published courses with playbacks, page by page. A course opens its videos
 * (BJYPlaybackVideoListActivity; on a pad the video list beside the courses), the title's right
 * button the offline cache, back closes the list.
 */
open class BJYPlaybackClassListFragment : Fragment() {

    /**
     * Courses here; the long-term rooms of BJYPlaybackRoomFragment otherwise.
     */
    protected open val isCourse = true

    /**
     * Scoped to this fragment, so its page, list and hasMore last as long as the fragment and
     * belong to this list alone.
     */
    private val courseVm by lazy {
        ViewModelProviders.of(this, BaseViewModelFactory { BJYPlaybackCourseVm() }).get(BJYPlaybackCourseVm::class.java)
    }
    /**
     * Scoped to the activity, so anything else in the same activity asking for BJYPlaybackVm gets
     * this instance; null when read without an activity.
     */
    private val globalVm by lazy {
        activity?.let { ViewModelProviders.of(it, BaseViewModelFactory { BJYPlaybackVm() }).get(BJYPlaybackVm::class.java) }
    }
    private val isPad by lazy { EnterRoomUtil.isPad(context) }
    /**
     * A getter rather than a stored value: each read picks the course or room flag by isCourse;
     * when globalVm is null the ?. calls on it do nothing.
     */
    private val cachePadShown get() = if (isCourse) globalVm?.showCourseCacheListPad else globalVm?.showRoomCacheListPad
    private val adapter by lazy { LessonAdapter() }

    companion object {
        fun newInstance() = BJYPlaybackClassListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_playback_class_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleLayout = view.findViewById<View>(R.id.layoutTitle)
        titleLayout.findViewById<TextView>(R.id.tvTitle).setText(if (isCourse) R.string.playback_all_course else R.string.playback_all_room)
        // Back only writes false to the shared course or room list flag; closing the list is left
        // to whoever observes that flag.
        titleLayout.findViewById<View>(R.id.ivBack).setOnClickListener {
            (if (isCourse) globalVm?.showCourseList else globalVm?.showRoomList)?.value = false
        }
        // On a pad the cache list opens in the flCachePad pane through the shared flag observed
        // below; on a phone it is a separate activity, told by the isCourse extra which kind to
        // show.
        titleLayout.findViewById<View>(R.id.tvRight).setOnClickListener {
            if (isPad) {
                cachePadShown?.value = true
            } else {
                startActivity(Intent(context, BJYPlaybackCacheListActivity::class.java).putExtra("isCourse", isCourse))
            }
        }
        view.findViewById<RecyclerView>(R.id.rvLesson).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BJYPlaybackClassListFragment.adapter
        }
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshLesson)
        // Pull down reloads from page 1; pull up asks for the page after the last one requested.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadPage(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage(courseVm.page + 1)
            }
        })
        // Either a refresh or a load more may be running, so both are finished; setNoMoreData
        // stops further pull-ups once the view model reports no more pages.
        courseVm.notifyList.observe(this, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            refreshLayout.setNoMoreData(!courseVm.hasMore)
            adapter.notifyDataSetChanged()
        })
        // finishRefresh(false) ends the refresh as failed; the list and its no-more-data state
        // stay as they were, and a null message shows no toast.
        courseVm.playbackCourseListError.observe(this, Observer {
            refreshLayout.finishRefresh(false)
            refreshLayout.finishLoadMore()
            it?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        })
        // Pad layout: the video list pane beside the list is shown and filled once per view, with
        // the course or long-term room video type.
        if (isPad) {
            view.findViewById<View>(R.id.flVideoList).visibility = View.VISIBLE
            childFragmentManager.beginTransaction().replace(R.id.flVideoList, BJYPlaybackVideoListFragment.newInstance(
                    if (isCourse) VideoType.CourseVideo else VideoType.RoomLongVideo, isPad = true)).commit()
            // Observed with the fragment as lifecycle owner. The findFragmentById check keeps a
            // repeated true from adding a second cache pane and a repeated false from removing
            // anything; e.g. true, true, false adds once and removes once.
            cachePadShown?.observe(this, Observer { show ->
                view.findViewById<View>(R.id.flCachePad).visibility = if (show == true) View.VISIBLE else View.GONE
                val cachePad = childFragmentManager.findFragmentById(R.id.flCachePad)
                if (show == true && cachePad == null) {
                    childFragmentManager.beginTransaction().replace(R.id.flCachePad, BJYPlaybackCachePadFragment.newInstance(isCourse)).commit()
                } else if (show != true && cachePad != null) {
                    childFragmentManager.beginTransaction().remove(cachePad).commit()
                }
            })
        }
        // The first page loads on every view creation, after the observers are in place, so its
        // result is seen.
        loadPage(1)
    }

    /**
     * The page is stored before the request, so the next load more asks for this page + 1; a
     * refresh sets it back to 1.
     */
    private fun loadPage(page: Int) {
        courseVm.page = page
        if (isCourse) courseVm.getPlaybackCourseList(page) else courseVm.getPlaybackLongRoomList(page)
    }

    /**
     * On a pad the chosen row stays marked and the video list beside it loads that course or room.
     */
    private fun open(lesson: IBJYPlaybackLessonModel) {
        if (isPad) {
            // Matches by identity, so only the tapped object is selected and every other row is
            // cleared; each row's selected state is bound from isSelected.
            courseVm.playbackCourseListModels.forEach { it.isSelected = it === lesson }
            adapter.notifyDataSetChanged()
            // Hands the chosen classId to the pad's video list through the shared view model
            // instead of starting an activity.
            globalVm?.notifyVideoListPad?.value = lesson.classId
        } else {
            startActivity(Intent(context, BJYPlaybackVideoListActivity::class.java).putExtra("playbackLessonModel", lesson))
        }
    }

    private inner class LessonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Counts and binds straight from the view model's list, so nothing is copied here and
         * every change needs a notify.
         */
        override fun getItemCount() = courseVm.playbackCourseListModels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_playback_lesson, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val lesson = courseVm.playbackCourseListModels[position]
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = lesson.title
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = lesson.uploadDate
            holder.itemView.findViewById<TextView>(R.id.tvCount).text = getString(R.string.playback_count, lesson.playbackCount)
            holder.itemView.isSelected = lesson.isSelected
            // Set on each bind so the listener holds the lesson now shown in this row, not one
            // from an earlier bind of a recycled row.
            holder.itemView.setOnClickListener { open(lesson) }
        }
    }
}

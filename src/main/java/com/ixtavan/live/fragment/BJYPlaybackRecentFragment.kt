/*
 * Shows the playback home screen: a partner spinner with an enter-room button, plus a recent
 * courses section and a recent rooms section. Setup runs spinner first, then section headers
 * (which also fire the first data load), then observers. Results come back through the
 * fragment-scoped view model, and cross-screen signals go through the activity-scoped one.
 * Changing the spinner calls switchLogin; on success this reloads both sections, closes any
 * full-list child fragment and notifies the activity. A full list opens as a child fragment in
 * courseContainer or roomContainer while mainContainer is hidden.
 */
package com.ixtavan.live.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.ixtavan.live.AppConstants
import com.ixtavan.live.R
import com.ixtavan.live.data.model.PartnerModel
import com.ixtavan.live.data.model.playback.BJYPlaybackCourse
import com.ixtavan.live.data.model.playback.BJYPlaybackCourseList
import com.ixtavan.live.databinding.ItemPlaybackRecentBinding
import com.ixtavan.live.databinding.ItemPlaybackRecentSingleBinding
import com.ixtavan.live.utils.EnterRoomUtil
import com.ixtavan.live.viewmodel.BJYPlaybackRecentVm
import com.ixtavan.live.viewmodel.BJYPlaybackVm
import com.ixtavan.live.activity.SimpleLoginActivity
import com.baijiayun.live.ui.base.BaseViewModelFactory
import com.baijiahulian.android.base.utils.TipUtil
import com.baijiayun.videoplayer.ui.playback.PBRoomUI

import kotlin.math.min

/**
 * 回放页首页
 */
class BJYPlaybackRecentFragment : Fragment() {

    /**
     * Index of the current partner in partnerModelList. It starts from the "position" argument and
     * is updated by the spinner listener and the notifySpinner observer. Comparing against it
     * keeps an already-current selection from calling switchLogin again.
     */
    private var partnerPosition = 0
    /**
     * Backing list for arrayAdapter, refilled from the "partnerList" argument.
     */
    private val partnerModelList: MutableList<PartnerModel> = ArrayList()
    private var arrayAdapter: ArrayAdapter<PartnerModel>? = null
    /**
     * Non-null only from the moment the course list is opened until it is popped. Clearing it
     * makes the next open build a fresh instance.
     */
    private var bjyPlaybackCourseListFragment: BJYPlaybackClassListFragment? = null
    /**
     * Same lifecycle as the course list field, for the room list child fragment.
     */
    private var bjyPlaybackRoomListFragment: BJYPlaybackRoomFragment? = null
    /**
     * Time of the last accepted enter-room tap, used for the one-second debounce.
     */
    private var lastClickLoginTime: Long = 0

    /**
     * Scoped to this fragment. It runs the list requests and the partner login switch, and exposes
     * their results.
     */
    private val playbackVm by lazy {
        ViewModelProviders.of(this, BaseViewModelFactory { BJYPlaybackRecentVm() })
                .get(BJYPlaybackRecentVm::class.java)
    }
    /**
     * Scoped to the host activity, so other fragments of that activity share it. It is resolved
     * once on first access. If no activity was attached then, it stays null and every globalVm?.
     * call is skipped.
     */
    private val globalVm by lazy {
        activity?.let {
            ViewModelProviders.of(it, BaseViewModelFactory { BJYPlaybackVm() })
                    .get(BJYPlaybackVm::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root gets no layout params from container; the fragment
        // manager attaches it.
        return inflater.inflate(R.layout.fragment_playback_recent, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here rather than in onCreateView because its helpers read view!!, which is
        // only set after onCreateView returns.
        initView()
    }

    /**
     * 初始化View和订阅消息
     */
    private fun initView() {
        // refreshData is first called inside initContentView, before the observers are registered.
        // LiveData hands the latest value to an observer once it becomes active, so those results
        // are still shown.
        initPartnerSpinner()
        initContentView()
        initObserver()
    }

    /**
     * 订阅ViewModel中的消息
     */
    private fun initObserver() {
        // 订阅VM消息
        playbackVm.subscribe()
        // Hands a fragment-level switch result to the activity view model; its switchLoginSuccess
        // observer below does the reload.
        playbackVm.switchLoginSuccess.observe(this, Observer {
            globalVm?.switchLoginSuccess?.value = it
        })
        playbackVm.switchLoginFail.observe(this, Observer {
            it?.let { TipUtil.showError(it) }
        })
        playbackVm.playbackCourseList.observe(this, Observer {
            // Rooms use the same initClassLayout, with layoutRoom instead of layoutCourse.
            it?.let { initClassLayout(view?.findViewById<View>(R.id.layoutCourse)!!, it) }
        })
        playbackVm.playbackCourseError.observe(this, Observer {
            it?.let {
                // The toast depends on the showPlaybackTab flag; the empty placeholder is shown
                // whether or not the toast appears.
                if (AppConstants.showPlaybackTab) {
                    context?.let { context ->
                        val toast = Toast.makeText(context, it, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                generateEmptyLayout(view?.findViewById<View>(R.id.layoutCourse)!!)
            }
        })
        playbackVm.playbackRoomError.observe(this, Observer {
            it?.let {
                if (AppConstants.showPlaybackTab) {
                    context?.let { context ->
                        val toast = Toast.makeText(context, it, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                generateEmptyLayout(view?.findViewById<View>(R.id.layoutRoom)!!)
            }
        })
        playbackVm.playbackRoomList.observe(this, Observer {
            it?.let { initClassLayout(view?.findViewById<View>(R.id.layoutRoom)!!, it) }
        })
        // 进入回放
        playbackVm.enterRoom.observe(this, Observer {
            it?.let {
                // roomId and sessionId are passed as strings together with playerToken; the last
                // argument is null.
                PBRoomUI.enterPBRoom(context, it.roomId.toString(), it.playerToken,
                        it.sessionId.toString(), null)
            }
        })
        // 订阅全局消息
        globalVm?.apply {
            // Set to true by the "all" links in initContentView and set by other holders of the
            // shared view model.
            showCourseList.observe(this@BJYPlaybackRecentFragment, Observer {
                it?.let { showCourseContainer(it) }
            })
            showRoomList.observe(this@BJYPlaybackRecentFragment, Observer {
                it?.let { showRoomContainer(it) }
            })
            notifySpinner.observe(this@BJYPlaybackRecentFragment, Observer {
                it?.let {
                    // Calling setSelection for the position already shown would fire
                    // onItemSelected again for nothing, so it is only called on a real change.
                    if (partnerPosition != it) {
                        // 通知切换Spinner
                        partnerPosition = it
                        // partnerPosition is updated first, so the onItemSelected fired by this
                        // call finds its position equal and skips switchLogin.
                        view!!.findViewById<Spinner>(R.id.spinner).setSelection(it, true)
                    }
                }
            })
            switchLoginSuccess.observe(this@BJYPlaybackRecentFragment, Observer {
                it?.let {
                    // After a partner switch, both sections are reloaded and any open full list is
                    // popped. The activity is told only if it implements OnSwitchLoginCallback.
                    refreshData()
                    showCourseContainer(false)
                    showRoomContainer(false)
                    // 通知Activity切换登录
                    if (activity != null && activity is ClassCalendarFragment.OnSwitchLoginCallback) {
                        (activity as ClassCalendarFragment.OnSwitchLoginCallback).onSwitchLogin()
                    }
                }
            })
        }
    }

    /**
     * 生成课程布局
     */
    private fun initClassLayout(layoutClass: View, courseList: BJYPlaybackCourseList) {
        // Three layouts: a null or empty list gives the placeholder, exactly one course gives one
        // full-size card, and more give one row of cards with 3 columns on a pad and 2 on a phone.
        if (courseList.list.isNullOrEmpty()) {
            generateEmptyLayout(layoutClass)
        } else {
            if (courseList.list != null && courseList.list!!.size == 1) {
                // 只显示一个大卡片
                val course: BJYPlaybackCourse? = courseList.list?.get(0)
                val itemRoot = View.inflate(context,
                        R.layout.item_playback_recent_single, null)
                // The binding gets both the course and the view model, so the item layout can call
                // into playbackVm.
                val itemBinding: ItemPlaybackRecentSingleBinding? = DataBindingUtil.bind(itemRoot)
                itemBinding?.let {
                    itemBinding?.playbackCourse = course
                    itemBinding?.playbackvm = playbackVm
                }
                val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                layoutClass.findViewById<LinearLayout>(R.id.contentLayout).removeAllViews()
                layoutClass.findViewById<LinearLayout>(R.id.contentLayout).addView(itemRoot, params)
            } else {
                generateContentLayout(courseList.list!!, layoutClass,
                        if (EnterRoomUtil.isPad(context)) 3 else 2)
            }
            // Re-enables the total link that generateEmptyLayout disables. The text uses
            // courseList.total, not the number of cards shown.
            layoutClass.findViewById<TextView>(R.id.tvPlaybackTotal).isEnabled = true
            layoutClass.findViewById<TextView>(R.id.tvPlaybackTotal).text = getString(
                    R.string.playback_total, courseList.total
            )
        }
    }

    /**
     * 刷新全部数据
     */
    private fun refreshData() {
        // Both requests are fired together. Each answers through its own list or error stream,
        // observed in initObserver.
        playbackVm.getRecentCourseList()
        playbackVm.getRecentRoomList()
    }

    override fun onResume() {
        super.onResume()
        // Reloads both sections each time the fragment resumes, for example after coming back from
        // a playback room.
        refreshData()
    }

    /**
     * 主页空布局
     */
    private fun generateEmptyLayout(view: View) {
        // Clears contentLayout and shows a centred placeholder. The total link is disabled so
        // "all" cannot open an empty list.
        val emptyView = View.inflate(context, R.layout.layout_playback_empty, null)
        emptyView.findViewById<TextView>(R.id.tvDesc1).text = getString(R.string.playback_nodata_tip)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        view.findViewById<LinearLayout>(R.id.contentLayout).removeAllViews()
        view.findViewById<LinearLayout>(R.id.contentLayout).addView(emptyView, params)
        view.findViewById<TextView>(R.id.tvPlaybackTotal).isEnabled = false
        view.findViewById<TextView>(R.id.tvPlaybackTotal).text = getString(R.string.playback_nodata)
    }

    /**
     * 生成线上课程布局
     */
    private fun generateContentLayout(bjyPlaybackCourses: List<BJYPlaybackCourse>, view: View,
                                      spanCount: Int) {
        // 清空子View
        view.findViewById<LinearLayout>(R.id.contentLayout).removeAllViews()
        // Only one row is built. For example, spanCount 2 with 5 courses gives 2 cards, and
        // spanCount 3 with 2 courses gives 2 cards.
        val min = min(spanCount, bjyPlaybackCourses.size)
        for (i in 0 until min) {
            val course = bjyPlaybackCourses[i]
            view.findViewById<LinearLayout>(R.id.contentLayout).apply {
                // weightSum is fixed to spanCount and each card has weight 1, so every card takes
                // 1/spanCount. With spanCount 3 and 2 cards, a third stays empty.
                weightSum = spanCount.toFloat()
            }
            // 每行的课程
            val itemRoot = View.inflate(context,
                    R.layout.item_playback_recent, null)
            val itemBinding: ItemPlaybackRecentBinding? = DataBindingUtil.bind(itemRoot)
            // 判断是否每行的最后一个课程
            course.isLastPosition = i == (spanCount - 1)
            itemBinding?.let {
                itemBinding?.playbackCourse = course
                itemBinding?.playbackvm = playbackVm
            }
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            view.findViewById<LinearLayout>(R.id.contentLayout).addView(itemRoot, params)
        }
    }

    /**
     * 初始化布局
     */
    private fun initContentView() {
        // Only the room section gets its title set here; the course section keeps the title from
        // its layout.
        view!!.findViewById<View>(R.id.layoutRoom).apply {
            findViewById<TextView>(R.id.tvClassName).text = getString(R.string.playback_room)
        }
        view!!.findViewById<View>(R.id.layoutCourse).apply {
            // 全部课程
            findViewById<TextView>(R.id.tvPlaybackTotal).setOnClickListener {
                // The "all" links only post to the shared view model; its showCourseList and
                // showRoomList observers open the containers.
                globalVm?.showCourseList?.value = true
            }
        }
        view!!.findViewById<View>(R.id.layoutRoom).apply {
            // 全部直播间
            findViewById<TextView>(R.id.tvPlaybackTotal).setOnClickListener {
                globalVm?.showRoomList?.value = true
            }
        }
        // First load of both sections.
        refreshData()
    }

    /**
     * 在Container中添加或者删除课程列表Fragment
     */
    private fun showCourseContainer(show: Boolean) {
        // Opening is skipped if the fragment is already added, so repeated true values do not
        // replace it twice. The transaction is put on the back stack so popBackStack can remove it
        // later.
        if (show) {
            if (bjyPlaybackCourseListFragment == null) {
                bjyPlaybackCourseListFragment = BJYPlaybackClassListFragment.newInstance()
            }
            if (bjyPlaybackCourseListFragment != null && bjyPlaybackCourseListFragment!!.isAdded) {
                return
            }
            childFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.fragment_slide_right_in, R.anim.fragment_slide_right_out,
                    R.anim.fragment_slide_right_in, R.anim.fragment_slide_right_out
            ).replace(com.xiaoyangbao.education.R.id.courseContainer, bjyPlaybackCourseListFragment!!,
                    "BJYPlaybackClassListFragment").addToBackStack(null).commit()
            // The list container is shown and mainContainer is hidden while the list is on screen.
            view!!.findViewById<LinearLayout>(R.id.courseContainer).visibility = View.VISIBLE
            // 隐藏
            view!!.findViewById<ConstraintLayout>(R.id.mainContainer).visibility = View.GONE
        } else {
            // The null check plus isAdded != false means this runs only when a course list exists
            // and is added. It pops the back stack, shows mainContainer again and drops the
            // reference.
            if (bjyPlaybackCourseListFragment != null && bjyPlaybackCourseListFragment?.isAdded != false) {
                childFragmentManager.popBackStack()
                // 显示
                view!!.findViewById<ConstraintLayout>(R.id.mainContainer).visibility = View.VISIBLE
                bjyPlaybackCourseListFragment = null
            }
        }
    }

    /**
     * 是否显示直播间列表
     */
    private fun showRoomContainer(show: Boolean) {
        // Same open and close steps as showCourseContainer, using roomContainer and the room list
        // fragment.
        if (show) {
            if (bjyPlaybackRoomListFragment == null) {
                bjyPlaybackRoomListFragment = BJYPlaybackRoomFragment()
            }
            if (bjyPlaybackRoomListFragment != null && bjyPlaybackRoomListFragment!!.isAdded) {
                return
            }
            childFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.fragment_slide_right_in, R.anim.fragment_slide_right_out,
                    R.anim.fragment_slide_right_in, R.anim.fragment_slide_right_out
            ).replace(com.xiaoyangbao.education.R.id.roomContainer, bjyPlaybackRoomListFragment!!,
                    "BJYPlaybackRoomListFragment").addToBackStack(null).commit()
            view!!.findViewById<LinearLayout>(R.id.roomContainer).visibility = View.VISIBLE
            // 隐藏
            view!!.findViewById<ConstraintLayout>(R.id.mainContainer).visibility = View.GONE
        } else {
            // Runs only when a room list exists and is added; it pops, shows mainContainer and
            // clears the reference.
            if (bjyPlaybackRoomListFragment != null && bjyPlaybackRoomListFragment?.isAdded != false) {
                childFragmentManager.popBackStack()
                // 显示
                view!!.findViewById<ConstraintLayout>(R.id.mainContainer).visibility = View.VISIBLE
                bjyPlaybackRoomListFragment = null
            }
        }
    }

    /**
     * 初始化合作方Spinner以及一行内练
     */
    private fun initPartnerSpinner() {
        // The header holds the partner spinner and the enter-room button.
        val spinnerHeader = view!!.findViewById<View>(R.id.spinnerHeader)
        spinnerHeader.apply {
            // 一行内练
            findViewById<TextView>(R.id.tvEnterRoom).setOnClickListener {
                // Taps less than 1000 ms after the last accepted tap are ignored. For example,
                // taps at 0, 600 and 1000 ms act only at 0 and 1000.
                if (System.currentTimeMillis() - lastClickLoginTime >= 1000) {
                    // 判断是手机还是pad，手机直接跳转，pad弹出框
                    if (EnterRoomUtil.isPad(context)) {
                        // On a pad, one dialog instance is kept and reused. If it is already
                        // added, the tap returns early, without updating lastClickLoginTime. On a
                        // phone, SimpleLoginActivity is launched instead.
                        if (enterRoomDialogFragment == null) {
                            enterRoomDialogFragment = SimpleEnterRoomDialogFragment()
                        }
                        if (enterRoomDialogFragment != null && enterRoomDialogFragment!!.isAdded) {
                            return@setOnClickListener
                        }
                        enterRoomDialogFragment?.showDialogFragment(childFragmentManager)
                    } else {
                        SimpleLoginActivity.launch(activity)
                    }
                    lastClickLoginTime = System.currentTimeMillis()
                }
            }
        }
        // init spinner and set default
        if (arguments != null) {
            // A missing "position" reads as 0. The list is cleared before refilling, so building
            // the view again does not duplicate partners.
            partnerPosition = arguments!!.getInt("position")
            partnerModelList.clear()
            val modelList = arguments!!.getParcelableArrayList<PartnerModel>("partnerList")
            modelList?.let {
                partnerModelList.addAll(it)
            }
        }
        // ArrayAdapter shows each PartnerModel using its toString.
        arrayAdapter = ArrayAdapter(spinnerHeader.context,
                android.R.layout.simple_spinner_item, partnerModelList)
        arrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // With one partner, the spinner loses its background and is stretched left of tvEnterRoom.
        // Its touch listener consumes every touch, so the dropdown cannot open.
        if (partnerModelList.size == 1) {
            spinnerHeader.findViewById<Spinner>(R.id.spinner).background = null
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.LEFT_OF, com.xiaoyangbao.education.R.id.tvEnterRoom)
            }
            spinnerHeader.findViewById<Spinner>(R.id.spinner).layoutParams = params
            spinnerHeader.findViewById<Spinner>(R.id.spinner).setOnTouchListener { _, _ -> true }
        }

        spinnerHeader.findViewById<Spinner>(R.id.spinner).adapter = arrayAdapter

        spinnerHeader.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                val item = arrayAdapter?.getItem(position)
                // Only a real change calls switchLogin, and partnerPosition is updated right
                // after, so the notifySpinner echo is ignored. notifySpinner is posted for every
                // selection, including unchanged ones.
                if (item != null && position != partnerPosition) {
                    playbackVm.switchLogin(item.superPartnerId)
                    partnerPosition = position
                }
                globalVm?.notifySpinner?.value = position
            }

        }
        // Applies the initial position. If onItemSelected fires for it, the position equals
        // partnerPosition, so only notifySpinner is posted.
        spinnerHeader.findViewById<Spinner>(R.id.spinner).setSelection(partnerPosition, true)
    }

    // 一行内练
    private var enterRoomDialogFragment: SimpleEnterRoomDialogFragment? = null


}

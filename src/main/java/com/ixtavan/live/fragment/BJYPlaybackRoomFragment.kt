/*
 * Reuses the course list setup with isCourse false, so the paged list, its loading and the pad
 * panes all work on long-term rooms. It then adds a short-room video list in flShortRoom and a tab
 * bar that switches between that list and the paged list in llLesson.
 */
package com.ixtavan.live.fragment

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.View

import com.ixtavan.live.R

/**
 * 全部直播间: two tabs, the playbacks of the short-term rooms in one list, and the long-term rooms
 * page by page, each opening its sessions; otherwise as the course list.
 */
class BJYPlaybackRoomFragment : BJYPlaybackClassListFragment() {

    /**
     * Read only from onViewCreated on, after construction has finished, so the base class sees
     * false.
     */
    override val isCourse = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.beginTransaction().replace(R.id.flShortRoom,
                BJYPlaybackVideoListFragment.newInstance(VideoType.RoomShortVideo)).commit()
        val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.visibility = View.VISIBLE
        // The listener is added before the tabs: adding the first tab to an empty TabLayout
        // selects it and fires onTabSelected, so the short-room pane shows first.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                view.findViewById<View>(R.id.flShortRoom).visibility = if (tab.position == 0) View.VISIBLE else View.GONE
                view.findViewById<View>(R.id.llLesson).visibility = if (tab.position == 0) View.GONE else View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        tabLayout.addTab(tabLayout.newTab().setText(R.string.playback_short_room))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.playback_long_room))
    }
}

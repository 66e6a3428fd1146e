package com.ixtavan.live.fragment;

import android.support.v4.app.Fragment;

import com.ixtavan.live.logic.playbacklist.PlaybackListContract;

/**
 * A page of the replay tabs (ReplayFragment): a playback list that a PlaybackListPresenter fills.
 * Reselecting its tab calls upRefresh().
 */
public abstract class BasePlayListFragment extends Fragment implements PlaybackListContract.View {
}

/*
 * A vertical RecyclerView that sets its own linear layout manager in every constructor, plus an
 * adapter base class that casts each holder to the subclass's holder type and reports four rows
 * more than getCount returns. The scroll listener added in init only passes its events on to the
 * base listener.
 */
package com.ixtavan.live.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutoScrollRecyclerView extends RecyclerView {

	public AutoScrollRecyclerView(Context context) {
		super(context);
		init();
	}

	public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoScrollRecyclerView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	public static abstract class AutoScrollRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends Adapter {

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			// The cast is unchecked, so the holders made by onCreateViewHolder must be of type VH.
			onBindHolder((VH)holder,position);
		}

		public abstract void onBindHolder(VH holder, int position);

		@Override
		public int getItemCount() {
			return getCount() + 4;
		}

		public abstract int getCount();
	}
}

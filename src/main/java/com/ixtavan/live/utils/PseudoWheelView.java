/*
 * A vertical RecyclerView that works as a looping picker wheel. Its adapter reports a fixed
 * MAX_POSITION rows and binds each row with the index modulo getCount, and the view starts near
 * the middle so it can scroll far either way. When scrolling stops, computeScrollPosition measures
 * the distance to the nearest row boundary, the view scrolls by that amount to snap, and the
 * listener receives the selected index. The row height, setItemNum and the adapter must be set
 * before selection or positioning is used.
 */
package com.ixtavan.live.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PseudoWheelView extends RecyclerView {

	private static int MAX_POSITION = 100002;
	/**
	 * Number of rows visible at once. The selected row is itemNum/2 below the first.
	 */
	private int itemNum = 0;
	// 当前滚动位置item总高度offset
	double offsetInItem = 0;
	private int standardItemHeight;
	private PseudoWheelViewOnItemSelectedListener listener;

	public PseudoWheelView(Context context) {
		super(context);
		init();
	}

	public PseudoWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PseudoWheelView(Context context,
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
				if(newState == RecyclerView.SCROLL_STATE_IDLE){
					computeScrollPosition();
					// offsetInItem is the signed snap distance computed just above; the cast to
					// int drops fractions of a pixel.
					if(offsetInItem != 0)smoothScrollBy(0, (int) offsetInItem);
					if(listener != null)listener.onItemSelected(getSelectedPosition());
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		scrollToPosition(MAX_POSITION/2);
	}

	public void setItemNum(int num){
		this.itemNum = num;
	}

	private int getMiddlePosition(){
		int firstItem = computeScrollPosition();
		return firstItem + itemNum/2;
	}

	public int getSelectedPosition(){
		if(getAdapter() == null)throw new NullPointerException("adapter is null");
		// Takes the middle row's adapter index modulo the item count. With first row 50000,
		// itemNum 5 and count 10, the middle row is 50002 and the result is 2. The adapter must be
		// a PseudoWheelAdapter or the cast throws.
		return getMiddlePosition()%((PseudoWheelAdapter)getAdapter()).getCount();
	}

	public void setDefaultPosition(int position){
		if(getAdapter() == null)throw new NullPointerException("adapter is null");
		// Starts from the largest multiple of getCount() not above MAX_POSITION/2. With count 10
		// and itemNum 5 this is 50000 - 2 + position, so the middle row shows position.
		scrollToPosition(MAX_POSITION/2
				-	MAX_POSITION/2%((PseudoWheelAdapter)getAdapter()).getCount()
				- itemNum/2 + position);
	}

	public void smoothScrollTo(int position){
		if(getAdapter() == null)throw new NullPointerException("adapter is null");
		smoothScrollToPosition(MAX_POSITION/2
				-	MAX_POSITION/2%((PseudoWheelAdapter)getAdapter()).getCount()
				- itemNum/2 + position);
	}

	private int computeScrollPosition(){
		// Divides the scroll offset by the row height and rounds to the nearest row. With height
		// 100, an offset of 1030 gives row 10 and offsetInItem -30, while 1070 gives row 11 and
		// offsetInItem 30. A height of 0 makes the position infinite or NaN.
		double position = (double)computeVerticalScrollOffset()/ getItemStdHeight();
		if((position - Math.floor(position)) > 0.5){
			offsetInItem = getItemStdHeight() - (position - Math.floor(position))* getItemStdHeight();
			return (int)position + 1;
		}else {
			offsetInItem =  (Math.floor(position) - position) *  getItemStdHeight();
			return (int)position;
		}
	}

	public void setStandardItemHeight(int height){
		this.standardItemHeight = height;
	}

	public int getItemStdHeight(){
		return standardItemHeight;
	}

	public void setOnItemSelectedListener(PseudoWheelViewOnItemSelectedListener pseudoWheelViewOnItemSelectedListener){
		this.listener = pseudoWheelViewOnItemSelectedListener;
	}

	public static abstract class PseudoWheelAdapter<VH extends RecyclerView.ViewHolder> extends Adapter {

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			onBindHolder((VH)holder,position%getCount());
		}

		public abstract void onBindHolder(VH holder, int position);

		@Override
		public int getItemCount() {
			return MAX_POSITION;
		}

		/**
		 * 元素数量
		 */
		public abstract int getCount();
	}

	public interface PseudoWheelViewOnItemSelectedListener{
		void onItemSelected(int position);
	}
}

package com.ixtavan.live.datepicker.date;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.ixtavan.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with one wheel of text items, a cancel and a decide button. Items and the selected
 * position may be given before or after show(): they reach the wheel once it exists.
 */
public class ItemPickerDialogFragment extends DialogFragment {

    private NumberPicker mPicker;
    private List<String> mItems = new ArrayList<>();
    private int mSelectedPosition;
    private OnItemChooseListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_item_picker, container, false);
        mPicker = view.findViewById(R.id.item_picker);
        mPicker.setWrapSelectorWheel(false);
        showItems();
        view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_dialog_decide).setOnClickListener(v -> {
            int position = mPicker.getValue();
            if (mListener != null && position < mItems.size()) {
                mListener.onItemChoose(mItems.get(position), position);
            }
            dismiss();
        });
        return view;
    }

    public void setOnItemChooseListener(OnItemChooseListener listener) {
        mListener = listener;
    }

    public void addItem(String item) {
        mItems.add(item);
        showItems();
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        showItems();
    }

    private void showItems() {
        if (mPicker == null) {
            return;
        }
        // The shown values must be dropped before the range shrinks or grows past them.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(Math.max(0, mItems.size() - 1));
        if (!mItems.isEmpty()) {
            mPicker.setDisplayedValues(mItems.toArray(new String[0]));
        }
        mPicker.setValue(mSelectedPosition);
    }

    public interface OnItemChooseListener {
        void onItemChoose(String value, int position);
    }
}

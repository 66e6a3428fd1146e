/*
 * Builds a menu dialog anchored to the bottom of the screen from items collected through chained
 * setters. setContext, addMenuItems and setOnItemClickListener fill fields, and show adds the
 * fragment. onCreateView then inflates one text row per item, in insertion order, above a cancel
 * row. onStart pins the window to the bottom edge at full width. Tapping any row, or cancel,
 * dismisses the dialog.
 */
package com.ixtavan.live.widget.bottomdialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.widget.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that rises from the bottom of the screen: its entries in the order added, then cancel.
 * Tapping an entry tells the listener its position and closes the menu.
 */
public class BottomMenuFragment extends BaseDialogFragment {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Must be set before show, which reads the activity's support fragment manager from it;
     * calling show with no context throws.
     */
    private FragmentActivity context;
    private final List<MenuItem> menuItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BottomMenuFragment setContext(FragmentActivity context) {
        this.context = context;
        return this;
    }

    public BottomMenuFragment addMenuItems(MenuItem item) {
        menuItems.add(item);
        return this;
    }

    public BottomMenuFragment setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public void show() {
        showDialogFragment(context.getSupportFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested in onCreateView, before the fragment sets this view as the dialog's content,
        // because a window feature has to be requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        LinearLayout items = (LinearLayout) root.findViewById(R.id.bottom_menu_items);
        for (int i = 0; i < menuItems.size(); i++) {
            // Copied into a final local so each row's click reports its own index: for example,
            // the third item added reports 2.
            final int position = i;
            MenuItem item = menuItems.get(i);
            TextView itemView = (TextView) inflater.inflate(R.layout.item_bottom_menu, items, false);
            itemView.setText(item.text);
            // STRESS items take the primary colour; COMMON items, or a null style, take black_big.
            itemView.setTextColor(ContextCompat.getColor(inflater.getContext(),
                    item.style == MenuItem.MenuItemStyle.STRESS ? R.color.colorPrimary : R.color.black_big));
            itemView.setOnClickListener(v -> {
                // Dismisses before calling the listener, so the menu is already closing whatever
                // the listener does. With a null listener the tap only closes the menu.
                dismissAllowingStateLoss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            items.addView(itemView);
        }
        root.findViewById(R.id.bottom_menu_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

package com.ixtavan.live.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtavan.live.R;

/**
 * One row of the login lists (lessons of a join code, partners of a mobile number).
 */
public class LoginLessonDetailViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public LoginLessonDetailViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.login_class_item_text);
    }
}

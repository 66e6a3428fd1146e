/*
 * Shows a join code's lessons as a vertical list in a dialog. getInstance puts the list in the
 * fragment's arguments, and onCreateView reads it back when the view is built. A tap on any row
 * dismisses the dialog, allowing state loss.
 */
package com.ixtavan.live.widget;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavan.live.R;
import com.ixtavan.live.adapter.LoginLessonListAdapter;
import com.ixtavan.live.data.model.LessonDetailEntity;

import java.util.ArrayList;

/**
 * Lets the user choose one of a join code's lessons; the chosen lesson is entered and the dialog
 * closes.
 */
public class LessonSelectDialog extends BaseDialogFragment {

    private static final String KEY_LESSONS = "lessons";

    /**
     * Keeps the list in the arguments bundle rather than in a field, so the framework restores it
     * when it recreates the fragment; putParcelableArrayList requires the entities to be
     * Parcelable.
     */
    public static LessonSelectDialog getInstance(ArrayList<LessonDetailEntity> lessons) {
        LessonSelectDialog dialog = new LessonSelectDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_LESSONS, lessons);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_lesson_select, container, false);
        RecyclerView lessonList = (RecyclerView) root.findViewById(R.id.dlg_lesson_select_list);
        lessonList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Assumes the dialog was made by getInstance; built any other way, getArguments returns
        // null and this line throws.
        ArrayList<LessonDetailEntity> lessons = getArguments().getParcelableArrayList(KEY_LESSONS);
        LoginLessonListAdapter adapter = new LoginLessonListAdapter(getContext(), lessons);
        adapter.setOnItemClickListener(position -> dismissAllowingStateLoss());
        lessonList.setAdapter(adapter);
        return root;
    }
}

/*
 * Shows the download tasks held by the presenter and lets the user mark rows for deletion. The
 * adapter stores no list. The row count, each task, whether check boxes show and each row's
 * checked state all come from the presenter, so setPresenter must be called before the adapter is
 * attached. Tapping a check box flips its selected state and reports the new state to the
 * presenter, together with the holder's current position.
 */
package com.ixtavan.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.logic.download.DownloadCourseContract;
import com.baijiayun.download.DownloadTask;

/**
 * Rows of the download tasks: name, progress and state, and in selection mode a check box that
 * marks the row for deletion.
 */
public class MineDownloadAdapter extends RecyclerView.Adapter<MineDownloadAdapter.ViewHolder> {

    private final Context context;
    private DownloadCourseContract.DownloadCoursePresenter presenter;

    public MineDownloadAdapter(Context context) {
        this.context = context;
    }

    public void setPresenter(DownloadCourseContract.DownloadCoursePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Unchecks every row, as selection mode starts afresh.
     */
    public void clearCheckPositions() {
        // The check states live in the presenter, so clearing them is delegated to it.
        presenter.cancelAllDelete();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_download, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Worked example for the name below: extraInfo "Intro, part 1,u,p,42" shows as "Intro,
        // part 1", because the pattern removes only the last three comma-led fields at the end.
        DownloadTask task = presenter.getTask(position);
        // extraInfo is "title,upload date,preface url,length" as the playback tab creates tasks; the
        // title may itself hold commas, so the last three fields are dropped from the end.
        holder.tvName.setText(task.getVideoDownloadInfo().extraInfo.replaceFirst("(,[^,]*){3}$", ""));
        holder.pbProgress.setProgress(task.getProgress());
        // The status string is picked by the ordinal of the task's status enum, so the order of
        // download_task_status must follow that enum. Each string's format slot, if any, receives
        // the progress.
        String[] states = context.getResources().getStringArray(R.array.download_task_status);
        holder.tvStatus.setText(String.format(states[task.getTaskStatus().ordinal()], task.getProgress()));
        // Visibility and selected state are set at every bind because holders are recycled between
        // rows.
        holder.ivCheck.setVisibility(presenter.isCheckBoxShown() ? View.VISIBLE : View.GONE);
        holder.ivCheck.setSelected(presenter.isDeleteChecked(position));
        holder.ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                // getAdapterPosition is read at tap time rather than the bound position, so the
                // report follows the row if items moved since the bind.
                presenter.onDeleteChecked(holder.getAdapterPosition(), v.isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getTaskCount();
    }

    /**
     * Caches the four row views, looked up once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        TextView tvName;
        ProgressBar pbProgress;
        TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.item_mine_download_check);
            tvName = itemView.findViewById(R.id.item_mine_download_name);
            pbProgress = itemView.findViewById(R.id.item_mine_download_progress);
            tvStatus = itemView.findViewById(R.id.item_mine_download_status);
        }
    }
}

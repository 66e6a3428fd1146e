/*
 * Shows the downloaded course tasks with a storage usage bar, and lets the user start or pause all
 * tasks or pick tasks to delete. onCreate sets up the toolbar, creates the presenter and adapter,
 * gives the presenter the download manager and links the adapter to it, then draws the storage bar
 * and picks between the empty view and the list. The presenter calls back through
 * onCheckBoxChanged, notifyDataSetChanged and notifyItemChanged to update the screen. Delete mode,
 * guarded by isMenuDeleteOn, replaces the storage bar with a bottom button row and anchors the
 * list above whichever of the two is showing.
 */
package com.ixtavan.live.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavan.live.R;
import com.ixtavan.live.adapter.MineDownloadAdapter;
import com.ixtavan.live.logic.download.DownloadCourseContract;
import com.ixtavan.live.logic.download.DownloadCoursePresenter;
import com.baijiayun.download.DownloadService;
import com.umeng.analytics.MobclickAgent;

public class MineDownloadActivity extends AppCompatActivity implements DownloadCourseContract.DownloadCourseView {

    private MineDownloadAdapter adapter;
    private DownloadCourseContract.DownloadCoursePresenter presenter;
    private Toolbar mToolbar;
    private LinearLayout mButtons;
    private ImageButton checkBox;
    private RelativeLayout showStorage;
    protected RecyclerView mRecyclerView;
    protected LinearLayout no_download_item;
    /**
     * True while delete mode is open, so repeated taps on the delete menu item are ignored;
     * cancel, a confirmed delete and onResume set it back to false.
     */
    private boolean isMenuDeleteOn = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_download);
        mRecyclerView = findViewById(R.id.base_list_recycler_view);
        mToolbar = findViewById(R.id.toolbar);
        // initToolBar runs before the presenter and adapter exist, which works because its
        // listeners only read them when an item is clicked.
        initToolBar();
        presenter = new DownloadCoursePresenter(this);
        adapter = new MineDownloadAdapter(this);
        // The downloader has to be set before initFragment, which asks it for all tasks.
        presenter.setDownloader(DownloadService.getDownloadManager(this.getApplicationContext()));
        adapter.setPresenter(presenter);
        mButtons = findViewById(R.id.bottom_buttons);
        // Besides drawing the bar, this assigns showStorage, which the delete menu later hides.
        showStorageChange();
        initFragment();
    }

    /**
     * Asks the presenter for free and total external storage and shows the free share as a
     * percentage; for example, 8 GB free of 32 GB gives 8f / 32 * 100 = 25, and the float cast
     * keeps the division from truncating to 0.
     */
    private void showStorageChange() {
        showStorage = findViewById(R.id.show_storage_size);
        long AvailableExternal = presenter.getAvailableExternalMemorySize();
        long TotalExternal = presenter.getExternalMemorySize();
        String availableExternalFormatStorage = Formatter.formatFileSize(this, AvailableExternal);
        String totalExternalFormatStorage = Formatter.formatFileSize(this, TotalExternal);
        // Made visible again here because delete mode hides the bar and its cancel button restores
        // it through this method.
        showStorage.setVisibility(View.VISIBLE);
        ((ProgressBar) showStorage.findViewById(R.id.progressbar)).setProgress((int) (((float) AvailableExternal)/ TotalExternal * 100));
        ((TextView) showStorage.findViewById(R.id.total_size)).setText("可用空间：" + availableExternalFormatStorage + " / " + "总空间：" + totalExternalFormatStorage);
    }

    @Override
    protected void onResume() {
        // Clears the guard so the delete menu item works again when the screen comes back.
        isMenuDeleteOn = false;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onCheckBoxChanged(boolean isChecked) {
        // checkBox is only looked up when delete mode first opens, so calls made before that
        // change nothing.
        if (checkBox != null)
            checkBox.setSelected(isChecked);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the per-row check boxes through the presenter whenever the screen leaves the
        // foreground.
        presenter.isCheckBoxChanged(false);
        MobclickAgent.onPause(this);
    }

    /**
     * With no tasks, shows the empty view above the storage bar; otherwise hides it, anchors the
     * list above the bar and attaches a LinearLayoutManager and the adapter. A confirmed delete
     * calls this again, so removing the last task swaps the list for the empty view.
     */
    public void initFragment() {
        if (this.presenter.getDownloader().getAllTasks().isEmpty()) {
            no_download_item = findViewById(R.id.no_download_item);
            no_download_item.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) no_download_item.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.show_storage_size);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
            no_download_item = findViewById(R.id.no_download_item);
            no_download_item.setVisibility(View.GONE);
            params.addRule(RelativeLayout.ABOVE, R.id.show_storage_size);
            mRecyclerView.setLayoutParams(params);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(adapter);
        }
    }

    protected void initToolBar() {
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbar.setTitle("我的下载");
        // The menu is inflated and its listener attached only when the toolbar has no menu items
        // yet; otherwise only the group_id group is made visible.
        if (mToolbar.getMenu() == null || mToolbar.getMenu().size() == 0) {
            mToolbar.inflateMenu(R.menu.menu_download);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Starting or pausing all tasks can change every row, so the whole list is
                    // redrawn instead of single items.
                    if (item.getItemId() == R.id.menu_all_start) {
                        presenter.allStartDownload();
                        adapter.notifyDataSetChanged();
                    } else if (item.getItemId() == R.id.menu_all_pause) {
                        presenter.allPause();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A second tap while delete mode is open returns early, so checked rows
                        // and button listeners are not reset.
                        if(isMenuDeleteOn)
                            return true;
                        isMenuDeleteOn = true;
                        // Enters delete mode: clears the adapter's checked positions, resets the
                        // presenter's select-all flag, shows the row check boxes and sets the
                        // cancel flag.
                        adapter.clearCheckPositions();
                        presenter.onAllDeleteChanged(false);
                        presenter.isCheckBoxChanged(true);
                        presenter.onAllCancelChanged(true);
                        showStorage.setVisibility(View.GONE);
                        mButtons.setVisibility(View.VISIBLE);
                        // The storage bar is now gone, so the list is anchored above the bottom
                        // buttons instead.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                        params.addRule(RelativeLayout.ABOVE, R.id.bottom_buttons);
                        mRecyclerView.setLayoutParams(params);
                        // Stored in the field so onCheckBoxChanged can keep the select-all box in
                        // step with the rows.
                        checkBox = mButtons.findViewById(R.id.all_check_box);
                        Button canceledBtn = mButtons.findViewById(R.id.cancel_selection);
                        canceledBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Leaves delete mode: hides the check boxes, unmarks every task,
                                // hides the buttons, brings the storage bar back through
                                // showStorageChange, anchors the list above it and clears the
                                // guard.
                                presenter.isCheckBoxChanged(false);
                                checkBox.setSelected(false);
                                presenter.cancelAllDelete();
                                mButtons.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                                showStorageChange();
                                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
                                params1.addRule(RelativeLayout.ABOVE, R.id.show_storage_size);
                                mRecyclerView.setLayoutParams(params1);
                                isMenuDeleteOn = false;
                            }
                        });
                        Button delete = mButtons.findViewById(R.id.delete_selection);
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion needs a confirmation dialog; the negative button only
                                // closes it and leaves delete mode open.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MineDownloadActivity.this);
                                builder.setMessage(R.string.delete_task_or_not)
                                        .setPositiveButton(R.string.ssdk_oks_confirm, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                presenter.isCheckBoxChanged(false);
                                                // After the presenter deletes the marked tasks,
                                                // initFragment checks again whether any task is left
                                                // and showStorageChange shows the freed space.
                                                presenter.sureDelete();
                                                mButtons.setVisibility(View.GONE);
                                                showStorage.setVisibility(View.VISIBLE);
                                                adapter.notifyDataSetChanged();
                                                initFragment();
                                                showStorageChange();
                                                isMenuDeleteOn = false;
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        });
                        TextView textView = mButtons.findViewById(R.id.all_select);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Marks every task for deletion and ticks the select-all box, then
                                // redraws the rows.
                                checkBox.setSelected(true);
                                presenter.allDelete();
                                adapter.notifyDataSetChanged();
                            }
                        });
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The select-all box toggles. When it is ticked, all marks are
                                // cleared and the flags are set to the cancel state; otherwise
                                // every task is marked and the select-all flag is set.
                                if (checkBox.isSelected()) {
                                    presenter.cancelAllDelete();
                                    presenter.onAllDeleteChanged(false);
                                    presenter.onAllCancelChanged(true);
                                    checkBox.setSelected(false);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    presenter.allDelete();
                                    presenter.onAllCancelChanged(false);
                                    presenter.onAllDeleteChanged(true);
                                    checkBox.setSelected(true);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // Redraws the list so each row shows its check box for delete mode.
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
            });
        } else
            mToolbar.getMenu().setGroupVisible(R.id.group_id, true);
    }
}

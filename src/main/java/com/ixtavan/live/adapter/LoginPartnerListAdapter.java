/*
 * Lists the partner companies offered during login and logs in with the chosen one. Each row shows
 * the company name; a tap first notifies the optional item listener, then calls
 * presenter.mobileLogin with the stored phone number, verification code and that partner's
 * superPartnerId.
 */
package com.ixtavan.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtavan.live.R;
import com.ixtavan.live.data.model.PartnerModel;
import com.ixtavan.live.logic.login.LoginContract;
import com.ixtavan.live.viewholder.LoginLessonDetailViewHolder;

import java.util.List;

public class LoginPartnerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PartnerModel> mList;
    private LoginContract.Presenter presenter;
    private String phoneNumber;
    private String verifyCode;
    private OnItemClickListener onItemClickListener;

    public LoginPartnerListAdapter(LoginContract.Presenter presenter, String phoneNumber, String verifyCode, List<PartnerModel> list) {
        mList = list;
        this.presenter = presenter;
        this.phoneNumber = phoneNumber;
        this.verifyCode = verifyCode;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder, which is what makes the cast in
        // onBindViewHolder hold.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_class_item, parent, false);
        return new LoginLessonDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty or null list binds nothing; getItemCount already reports 0 for null.
        if (mList != null && mList.size() != 0) {
            LoginLessonDetailViewHolder partnerHolder = (LoginLessonDetailViewHolder) holder;
            PartnerModel item = mList.get(position);
            try {
                partnerHolder.textView.setText(item.company);
                partnerHolder.textView.setOnClickListener(
                        v -> {
                            if (onItemClickListener != null) {
                                // The listener field is read at click time, so a listener set
                                // after binding still receives clicks. The position passed is the
                                // one captured at bind time.
                                onItemClickListener.onItemClick(position);
                            }
                            presenter.mobileLogin(partnerHolder.textView.getContext(), phoneNumber, verifyCode, item.superPartnerId);
                        }
                );
            } catch (Exception e) {
                // Exceptions while filling the row are printed and swallowed, leaving that row
                // without its text or click handling.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {

        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

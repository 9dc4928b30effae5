package me.welretor.ui.requestmeeting;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.User;
import me.welretor.views.CircularPersonView;

/**
 * Row 0 is a fixed "choose booth staff" row. Staff member i is shown at row i + 1.
 */
public class RequestMeetingBoothStaffAdapter extends RecyclerView.Adapter<RequestMeetingBoothStaffAdapter.RowHolder> {
    private LayoutInflater mLayoutInflater;
    private List<User> mBoothStaffList;

    static class RowHolder extends RecyclerView.ViewHolder {
        CircularPersonView mUserImage;
        ImageView mIcon;
        TextView mName;
        TextView mTitle;
        public RowHolder(View itemView) {
            super(itemView);
            mUserImage = itemView.findViewById(R.id.user_image);
            mIcon = itemView.findViewById(R.id.icon);
            mName = itemView.findViewById(R.id.name);
            mTitle = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Create the instance of the adapter.
     */
    public RequestMeetingBoothStaffAdapter() {
        mBoothStaffList = new ArrayList<>();
    }

    public void setBoothStaffList(List<User> boothStaffList) {
        // The list is kept as given, not copied, and must not be null because getItemCount calls
        // size on it.
        mBoothStaffList = boothStaffList;
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent. onBindViewHolder also uses its context,
        // which works because RecyclerView creates a holder before binding it.
        if(mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View inflatedView = mLayoutInflater.inflate(R.layout.request_people_row, parent, false);
        return new RowHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        // check the position.  If it is 0, that is the select present person at the exhibitor booth, otherwise set the user
        User user = null;
        // Row 0 shows the picker entry. For example, row 3 shows list index 2.
        if(position == 0) {
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mUserImage.setVisibility(View.GONE);
            holder.mIcon.setBackgroundDrawable(mLayoutInflater.getContext().getResources().getDrawable(R.drawable.userplus));
            holder.mName.setText(mLayoutInflater.getContext().getString(R.string.choose_booth_staff));
            holder.mTitle.setText(mLayoutInflater.getContext().getString(R.string.pick_staff_member));
        } else {
            user = getBoothStaff(position);
            holder.mIcon.setVisibility(View.GONE);
            holder.mUserImage.setVisibility(View.VISIBLE);
            holder.mUserImage.setUserData(user,1,null);
            holder.mName.setText(user.getName());
            holder.mTitle.setText(user.getTitle());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it reflects later data changes. Clicking
                // row 0 posts a row wrapping null.
                int position = holder.getAdapterPosition();
                // post the action
                EventBus.getDefault().post(new RequestMeetingEvent<>(new RequestMeetingRow<User>(getBoothStaff(position)),RequestMeetingEvent.BOOTH_STAFF));
            }
        });
    }

    @Override
    public int getItemCount() {
        // This adjusts the base size by 1.  This is for the row at the top used to choose the booth staff member.
        return mBoothStaffList.size() + 1;
    }

    protected User getBoothStaff(int position) {
        // need to return null if the position is 0, since that is the default picker.  Otherwise, we dereference the proper
        // array index
        return ((position == 0) ? null : mBoothStaffList.get(position-1));
    }
}

/*
 * Shows the meeting request form in one of two modes, chosen by whether the arguments hold a USER:
 * a person with a spinner of their free slots, or an exhibitor with its booth and a list of staff.
 * While started, it listens on the default EventBus: a staff row pick fills mStaffMember,
 * AVAILABILITY fills the slots, and SENT or FAILED replace the form with a confirmation or error
 * fragment. Send passes the exhibitor id, picked staff member, selected slot and message to the
 * activity's MeetingRequestHandler.
 */
package me.welretor.ui.requestmeeting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welretor.R;
import me.welretor.events.RequestMeetingEvent;
import me.welretor.model.User;
import me.welretor.ui.requestmeeting.RequestMeetingActivity.CALLING_ACTIVITY;

/**
 * The user and their free slots, or the exhibitor's booth and staff; a message; send.
 */
public class RequestMeetingMainFragment extends Fragment {
    @InjectView(R.id.request_meeting_name)
    TextView mName;
    @InjectView(R.id.request_meeting_detail)
    TextView mDetail;
    @InjectView(R.id.request_meeting_slots)
    Spinner mSlots;
    @InjectView(R.id.request_meeting_staff)
    RecyclerView mStaff;
    @InjectView(R.id.request_meeting_message)
    EditText mMessage;
    /**
     * Empty until an AVAILABILITY event arrives, so the spinner starts empty and its selected item
     * is null.
     */
    private List<String> mFreeSlots = new ArrayList<>();
    /**
     * Null until a staff row is picked; after that it is the request's recipient, and the detail
     * line shows its name.
     */
    private User mStaffMember;

    public static RequestMeetingMainFragment createInstance(User user, CALLING_ACTIVITY callingActivity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(RequestMeetingActivity.USER, user);
        return createInstance(bundle, callingActivity);
    }

    /**
     * boothStaffList must be a Serializable list, such as an ArrayList, or the cast below throws.
     */
    public static RequestMeetingMainFragment createInstance(String exhibitorItemId, String boothIdentifier, List<User> boothStaffList, String companyName, CALLING_ACTIVITY callingActivity) {
        Bundle bundle = new Bundle();
        bundle.putString("exhibitorItemID", exhibitorItemId);
        bundle.putString("boothIdentifier", boothIdentifier);
        bundle.putSerializable("boothStaffList", (Serializable) boothStaffList);
        bundle.putString("exhibitorCompanyName", companyName);
        return createInstance(bundle, callingActivity);
    }

    /**
     * Both public factories end here, storing the calling activity beside the fields for their
     * mode.
     */
    private static RequestMeetingMainFragment createInstance(Bundle bundle, CALLING_ACTIVITY callingActivity) {
        bundle.putSerializable(RequestMeetingActivity.CALLINGACTIVITY, callingActivity);
        RequestMeetingMainFragment fragment = new RequestMeetingMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request_meeting_main, container, false);
        ButterKnife.inject(this, view);
        Bundle args = getArguments();
        RequestMeetingActivity activity = (RequestMeetingActivity) getActivity();
        activity.enableHomeButton(true);
        activity.trackViewMetrics("RequestMeeting");
        User user = (User) args.getSerializable(RequestMeetingActivity.USER);
        // Only the person factory sets USER, so its absence selects exhibitor mode.
        if (user != null) {
            mName.setText(user.getName());
            mDetail.setText(user.getTitle());
            mStaff.setVisibility(View.GONE);
            showFreeSlots();
        } else {
            mName.setText(args.getString("exhibitorCompanyName"));
            // With no staff member picked yet, the detail line shows the booth identifier.
            showStaffMember();
            mSlots.setVisibility(View.GONE);
            RequestMeetingBoothStaffAdapter adapter = new RequestMeetingBoothStaffAdapter();
            // The list is set only when present, so the adapter never receives null.
            if (args.getSerializable("boothStaffList") != null) {
                adapter.setBoothStaffList((List<User>) args.getSerializable("boothStaffList"));
            }
            mStaff.setLayoutManager(new LinearLayoutManager(activity));
            mStaff.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a reply posted while the fragment is
        // stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * In exhibitor mode the spinner never gets an adapter, so the slot is null; in person mode the
     * exhibitor id is null; encode sends both as empty values.
     */
    @OnClick(R.id.request_meeting_send)
    public void send() {
        ((RequestMeetingActivity) getActivity()).getMeetingRequestHandler().sendMeetingRequest(
                getArguments().getString("exhibitorItemID"), mStaffMember,
                (String) mSlots.getSelectedItem(), mMessage.getText().toString());
    }

    /**
     * One handler takes every payload type; each case casts the data by event type, so a payload
     * that doesn't match its type throws ClassCastException.
     */
    public void onEvent(RequestMeetingEvent event) {
        switch (event.getType()) {
            case RequestMeetingEvent.BOOTH_STAFF:
                mStaffMember = ((RequestMeetingRow<User>) event.getData()).getItem();
                showStaffMember();
                break;
            case RequestMeetingEvent.AVAILABILITY:
                // Reply lines are used as they are, each one a slot label.
                mFreeSlots = (List<String>) event.getData();
                showFreeSlots();
                break;
            case RequestMeetingEvent.SENT:
                show(new RequestMeetingConfirmationFragment());
                break;
            case RequestMeetingEvent.FAILED:
                // The payload is the Integer error type, 1 or 0, from MeetingRequestHandler.
                show(RequestErrorFragment.createInstance((Integer) event.getData()));
                break;
        }
    }

    private void showFreeSlots() {
        // A new adapter each time, so the spinner shows the replaced list.
        mSlots.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mFreeSlots));
    }

    private void showStaffMember() {
        mDetail.setText(mStaffMember == null ? getArguments().getString("boothIdentifier") : mStaffMember.getName());
    }

    /** Under the "main" tag, which the activity's back rules read. */
    private void show(Fragment fragment) {
        // Being added to the back stack lets back bring this form back.
        getFragmentManager().beginTransaction().replace(R.id.root_container, fragment, "main").addToBackStack(null).commit();
    }
}

/*
 * Built through createInstance with the error type in its arguments, it shows either the
 * slot-taken or the generic message, plus a back button that calls onFragmentReturn. onCreateView
 * and back both cast the host, so the fragment must sit in a RequestMeetingActivity.
 */
package me.welretor.ui.requestmeeting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import me.welretor.R;

/**
 * Tells that a meeting request failed. Error type 1: the slot was taken; 0: any other failure.
 */
public class RequestErrorFragment extends Fragment {
    public static RequestErrorFragment createInstance(int errorType) {
        RequestErrorFragment fragment = new RequestErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("errorType", errorType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getErrorType() {
        // Kept in arguments, which outlive the fragment being recreated, so the type survives too.
        return getArguments().getInt("errorType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request_error, container, false);
        ButterKnife.inject(this, view);
        ((TextView) view.findViewById(R.id.request_error_message)).setText(getErrorType() == 1 ? R.string.request_error_slot_taken : R.string.request_error);
        RequestMeetingActivity activity = (RequestMeetingActivity) getActivity();
        activity.enableHomeButton(true);
        activity.trackViewMetrics("RequestError");
        return view;
    }

    @OnClick(R.id.request_error_back)
    public void back() {
        ((RequestMeetingActivity) getActivity()).onFragmentReturn();
    }
}

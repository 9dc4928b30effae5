/*
 * Confirms a sent meeting request with a TextView built in code, with no layout, after turning on
 * the home button and logging a view metric through RequestMeetingActivity. onBackPressed finishes
 * the whole activity.
 */
package me.welretor.ui.requestmeeting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.welretor.R;

public class RequestMeetingConfirmationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RequestMeetingActivity activity = (RequestMeetingActivity) getActivity();
        activity.enableHomeButton(true);
        activity.trackViewMetrics("RequestMeetingConfirmation");
        TextView text = new TextView(activity);
        text.setText(R.string.meeting_request_sent);
        return text;
    }

    public void onBackPressed() {
        getActivity().finish();
    }
}

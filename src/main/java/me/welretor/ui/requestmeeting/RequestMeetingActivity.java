package me.welretor.ui.requestmeeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;
import me.welretor.analytics.MetricBuilder;
import me.welretor.model.User;
import me.welretor.ui.util.UIUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * This Activity handles requesting a meeting from various user profile screens.  Pass in the person to send a
 * meeting request to and we can then send the request.
 */
public class RequestMeetingActivity extends BaseFragmentActivity {
    public static final String USER = "User";
    public static final String CALLINGACTIVITY = "CALLING_ACTIVITY";

    /**
     * This is sent in intents as its ordinal. getActivity maps 1 to EXHIBITOR_PROFILE and every
     * other value to USER_PROFILE, so reordering these constants changes how incoming intents are
     * read.
     */
    public enum CALLING_ACTIVITY {
        USER_PROFILE,
        EXHIBITOR_PROFILE;
        static CALLING_ACTIVITY getActivity(int activity) {
            switch(activity) {
                case 1:
                    return EXHIBITOR_PROFILE;
                default:
                    return USER_PROFILE;
            }
        }
    }
    public static final int DEFAULT_TIME_SLOT = 30;

    private String mExhibitorItemId;
    private String mExhibitorBoothIdentifier;

    private List<User> mBoothStaffList;
    private String mExhibitorCompanyName;
    private RequestMeetingMainFragment requestMeetingMainFragment;
    private MeetingRequestHandler mMeetingRequestHandler;
    private CALLING_ACTIVITY mCallingActivity;


    /**
     * Create a meeting request between users.
     */
    public static Intent createRequestMeetingActivityIntent(Context context, User userToBeRequested, CALLING_ACTIVITY callingActivity) {
        Intent intent = new Intent(context,RequestMeetingActivity.class);
        intent.putExtra(USER, userToBeRequested);
        // getBundleArgs reads this with -1 as the default and throws if it is absent.
        intent.putExtra(CALLINGACTIVITY, callingActivity.ordinal());
        return intent;
    }

    /**
     * Create a meeting request between a user and exhibitor.  You can specify the booth staff you want to present.
     */
    public static Intent createRequestMeetingActivityIntent(Context context, @NonNull String exhibitorItemId, String boothIdentifier, List<User> boothStaffList, String companyName, CALLING_ACTIVITY callingActivity) {
        Intent intent = new Intent(context,RequestMeetingActivity.class);
        // These literal keys must match the ones read in getBundleArgs.
        intent.putExtra("exhibitorItemID", exhibitorItemId);
        intent.putExtra("boothIdentifier", boothIdentifier);
        // getBundleArgs casts this back to ArrayList, so callers must pass an ArrayList or null.
        intent.putExtra("boothStaffList",(Serializable)boothStaffList);
        intent.putExtra("exhibitorCompanyName",companyName);
        intent.putExtra(CALLINGACTIVITY, callingActivity.ordinal());
        return intent;
    }

    /**
     * Track a view metric.
     */
    public void trackViewMetrics(String screenName) {
        MetricBuilder.create("view",screenName).track();
    }

    /**
     * Each fragment calls this method, sending up enableHomeButton(true), that way we know if we should show the
     * up caret on the header.
     */
    public void enableHomeButton(boolean enable) {
        getSupportActionBar().setHomeButtonEnabled(enable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
    }

    /**
     * Fragments can get access to the meeting request handler so they can trigger the end state WS requests.
     */
    public MeetingRequestHandler getMeetingRequestHandler() {
        return mMeetingRequestHandler;
    }

    /**
     * This is the action to access for fragments when they want to get back to the main fragment
     * to determine the re-entry state for the UI (possible errors, etc.)
     */
    public void onFragmentReturn() {
        // We always want to hide the keyboard. No reason to wait to fire this off.
        UIUtils.hideKeyboard(this);
        // Check to see if the back stack is empty.  If it is, the main fragment is put back in place, if it is not,
        // we pop the back stack.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root_container, requestMeetingMainFragment, "main")
                    .commit();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // we want to put the up caret on the parent activity.
        enableHomeButton(true);
        // Must run before addFirstFragment, which reads the fields set here. It throws if neither
        // a user nor an exhibitor id was supplied.
        User user = getBundleArgs();
        addFirstFragment();
        User requester = WelreTorApplication.getInstance().getUser(this);
        // Exhibitor requests skip the availability lookup. User requests fetch the user's
        // availability using DEFAULT_TIME_SLOT.
        if(isExhibitor()) {
            mMeetingRequestHandler = new MeetingRequestHandler(requester);
        } else {
            mMeetingRequestHandler = new MeetingRequestHandler(requester,user);
            mMeetingRequestHandler.getMeetingAvailability(user, DEFAULT_TIME_SLOT);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Back handling is decided by whichever fragment currently carries the "main" tag.
        Fragment fragment = fragmentManager.findFragmentByTag("main");
        if (fragment != null) {
            String fragmentName = fragment.getClass().getSimpleName();
            if(fragmentName.equals(RequestMeetingConfirmationFragment.class.getSimpleName())) {
                // manually trigger on back pressed action for the RequestMeetingConfirmationFragment.
                ((RequestMeetingConfirmationFragment)fragment).onBackPressed();
            } else if(fragmentName.equals(RequestErrorFragment.class.getSimpleName()) && ((RequestErrorFragment)fragment).getErrorType() == 1 && fragmentManager.getBackStackEntryCount() > 1) {
                fragmentManager.popBackStack();
                fragmentManager.popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    private User getBundleArgs() {
        Bundle args = getIntent().getExtras();
        User user = (User)args.getSerializable(USER);
        mExhibitorItemId = args.getString("exhibitorItemID");
        mExhibitorBoothIdentifier = args.getString("boothIdentifier");
        mBoothStaffList = (ArrayList<User>)args.getSerializable("boothStaffList");
        mExhibitorCompanyName = args.getString("exhibitorCompanyName");
        if(user == null && StringUtils.isEmpty(mExhibitorItemId)) {
            throw new IllegalArgumentException("User/Exhibitor not supplied");
        }
        // -1 marks the calling activity as absent, since valid ordinals start at 0.
        int callingActivityInt = args.getInt(CALLINGACTIVITY, -1);
        if(callingActivityInt == -1) {
           throw new IllegalArgumentException("Calling Activity not supplied");
        }
        mCallingActivity = CALLING_ACTIVITY.getActivity(callingActivityInt);
        return user;
    }

    private boolean isExhibitor() {
        return StringUtils.isNotEmpty(mExhibitorItemId);
    }

    /**
     * Adds the main fragment, which the other fragments use for getting back to the Activity.
     */
    protected void addFirstFragment() {
        if(this.isExhibitor()) {
            requestMeetingMainFragment = RequestMeetingMainFragment.createInstance(mExhibitorItemId, mExhibitorBoothIdentifier, mBoothStaffList, mExhibitorCompanyName, mCallingActivity);
        } else {
            requestMeetingMainFragment = RequestMeetingMainFragment.createInstance((User) getIntent().getSerializableExtra(USER), mCallingActivity);
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.root_container, requestMeetingMainFragment, "main")
                .commit();
    }
}

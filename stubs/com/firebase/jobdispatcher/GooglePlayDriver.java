// Small working replacement of firebase-jobdispatcher, which no registry serves. Nothing schedules
// a job through it here (the app only cancels the job of its older versions), so a cancel finds
// no job and succeeds.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {

    public GooglePlayDriver(Context context) {
    }

    int cancel(String tag) {
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }
}

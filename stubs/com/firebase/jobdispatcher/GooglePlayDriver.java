// Small working replacement of firebase-jobdispatcher, which no registry serves: the driver keeps
// the tags of the jobs that are scheduled in this process.
package com.firebase.jobdispatcher;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class GooglePlayDriver {

    static final Set<String> SCHEDULED = new HashSet<>();

    public GooglePlayDriver(Context context) {
    }

    int cancel(String tag) {
        synchronized (SCHEDULED) {
            SCHEDULED.remove(tag);
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }
}

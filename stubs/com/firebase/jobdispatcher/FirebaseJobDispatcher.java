// Small working replacement of firebase-jobdispatcher (see GooglePlayDriver).
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    public static final int CANCEL_RESULT_SUCCESS = 0;

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    /**
     * Cancels the job scheduled under the tag, if there is one.
     */
    public int cancel(String tag) {
        return driver.cancel(tag);
    }
}

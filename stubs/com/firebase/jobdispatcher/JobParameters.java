// Small working replacement of firebase-jobdispatcher (see GooglePlayDriver): what a started job
// gets.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}

// Stand-in for Firebase JobDispatcher's JobParameters (a library not served here): what a JobService is told of its job.
package com.firebase.jobdispatcher;

/**
 * The library's JobParameters also gives the service, extras, trigger and constraints; this stub
 * gives only the tag.
 */
public interface JobParameters {
    String getTag();
}

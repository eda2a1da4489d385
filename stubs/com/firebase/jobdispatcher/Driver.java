// Stand-in for Firebase JobDispatcher's Driver (a library not served here): what hands a job to something that runs it.
package com.firebase.jobdispatcher;

/**
 * The library's Driver also cancels jobs and reports whether it is available and what its
 * validator is; this stub only schedules.
 */
public interface Driver {
    /** Returns 0 on success. */
    int schedule(Job job);
}

// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (a library not served here): builds jobs and hands them to its driver.
package com.firebase.jobdispatcher;

/**
 * Unlike the library's dispatcher, this stub has no cancel, cancelAll or mustSchedule.
 */
public final class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Returns 0 when the driver took the job. */
    public int schedule(Job job) {
        return driver.schedule(job);
    }
}

/*
 * Job target for the dispatcher that does no work beyond a log line; both callbacks return false,
 * meaning the job is complete and is not retried when stopped.
 */
package net.cydatra.saksi;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d("MyJobService", "Performing long running task in scheduled job");
        return false;
    }
}

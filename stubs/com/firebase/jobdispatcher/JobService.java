// Stand-in for Firebase JobDispatcher's JobService (a library not served here): a Service that runs the job it is started with.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    /** Returns true while work goes on in the background, false when the job is done. */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        boolean more = onStartJob(new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }
        });
        // This stub has no jobFinished, so a job whose onStartJob returns true keeps the service
        // running, and onStopJob is never called here.
        if (!more) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

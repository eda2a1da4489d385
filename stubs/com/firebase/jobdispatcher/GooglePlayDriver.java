// Stand-in for Firebase JobDispatcher's GooglePlayDriver (the Play services host's part): starts the job's JobService at once.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(context, job.getService());
        intent.putExtra(JobService.EXTRA_TAG, job.getTag());
        // The library's driver hands the job to Play services to run later; here it runs now, and
        // 1 means startService found no service.
        return context.startService(intent) != null ? 0 : 1;
    }
}

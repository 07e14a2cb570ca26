/*
 * Schedules a periodic job under a fixed id. Each run starts ControlService if it isn't running
 * and then finishes straight away.
 */
package com.velletia.aniidr.utils.daemon;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.velletia.aniidr.service.ControlService;

/**
 * A periodic job that brings ControlService back (API 21 and up).
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobService extends android.app.job.JobService {

    /**
     * The same id on every call, so schedule replaces any job already using it instead of adding a
     * second one.
     */
    private static final int JOB_ID = 1001;
    /**
     * 15 minutes in milliseconds: 900000.
     */
    private static final long INTERVAL = 15 * 60 * 1000;

    public static void start(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobService.class))
                .setPeriodic(INTERVAL)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        ControlService.startIfNotRunning(this);
        // false tells the scheduler the work finished within this call, so no wake lock is held
        // for it.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: no retry is asked for when the system stops the job.
        return false;
    }
}

/*
 * Started service that logs an increasing counter once a second on a Timer thread. onStartCommand
 * restarts the timer and returns START_STICKY so the system recreates the service after killing
 * it. onDestroy sends the restart broadcast and cancels the timer.
 */
package net.cydatra.saksi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class SensorService extends Service {

    private Timer timer;
    private TimerTask timerTask;
    public int counter=0;


    /**
     * Only logs; the system instantiates services through the no-argument constructor below.
     */
    public SensorService(Context applicationContext) {
        super();
        Log.i("HERE", "here I am!");
    }

    public SensorService() {
    }

    /**
     * A fresh TimerTask is needed for each start, because a TimerTask scheduled once can't be
     * scheduled again.
     */
    public void createTimerTask () {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("in timer", "in timer ++++  "+ counter++);
            }
        };
    }

    public void startTimer () {
        // a second start replaces the running Timer
        stopTimer();
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        createTimerTask();

        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Clearing the field lets a later startTimer or stopTimer see that no timer is running.
     */
    public void stopTimer () {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returning null means clients can't bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startTimer();
        return START_STICKY;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("EXIT", "ondestroy!");
        Intent broadcastIntent = new Intent(".ActivityRecognition.RestartSensor");
        sendBroadcast(broadcastIntent);
        stopTimer();
    }

}

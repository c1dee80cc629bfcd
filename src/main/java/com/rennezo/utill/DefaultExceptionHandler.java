/*
 * Uses context for the pending intent and the alarm, and activity for the intent and for
 * finishing. The alarm is held by the system, so it still fires after this process is killed.
 */
package com.rennezo.utill;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * After an uncaught exception, starts the given activity again in a new task a moment later and
 * ends this process.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Activity activity;
    private Class<?> restartClass;

    public DefaultExceptionHandler(Context context, Activity activity, Class<?> restartClass) {
        this.context = context;
        this.activity = activity;
        this.restartClass = restartClass;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        Intent intent = new Intent(activity, restartClass);
        // CLEAR_TASK with NEW_TASK starts the activity in a fresh task with nothing left under it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts in wall-clock time and does not wake a sleeping device; the restart is due
        // 1000 ms after the crash.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}

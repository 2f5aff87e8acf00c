/*
 * A TimerTask that, when the Timer fires it, kills the app's own process by pid.
 */
package com.midavia.weatherapps.features.developer;

import java.util.TimerTask;

class KillTask extends TimerTask {

    final DeveloperActivity activity;

    KillTask(DeveloperActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

/*
 * A JobService whose only work is to listen for connectivity changes while it is alive: the
 * receiver is registered in onCreate and removed in onDestroy. onStartJob returns true, telling
 * JobScheduler the job is still running until jobFinished is called or the system stops it.
 * onStopJob returns false, asking JobScheduler not to reschedule the job.
 */
package com.alranix.quqioffice.utils.transfer;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alranix.quqioffice.broadcast.NetworkChangeReceiver;

import app.util2.LogUtils;

/**
 * JobService only exists from API 21 (Lollipop), so this class may only be used on such devices.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TransferJobService extends JobService {

    public NetworkChangeReceiver networkChangeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logError("quqi", "TransferJobService onCreate: --------------");
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logError("quqi", "TransferJobService onDestroy: ----------------");
        // The null check skips the call when onCreate never reached registration.
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

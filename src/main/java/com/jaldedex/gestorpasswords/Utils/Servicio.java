package com.jaldedex.gestorpasswords.Utils;

import app.compat.TaskRunner;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

@SuppressLint({"NewApi"})
public class Servicio extends Service {
    public Handler handler;
    public TaskRunner r;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // Cancels the pending run if it has not fired yet.
        this.handler.removeCallbacks(this.r);
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        // Each start makes a new handler on the calling thread and runs the task once after 30000
        // ms (30 s); a run still pending from an earlier start is cancelled, so the 30 s count
        // from the latest copy.
        if (this.handler != null) this.handler.removeCallbacks(this.r);
        this.handler = new Handler();
        this.r = new TaskRunner(23, this);
        this.handler.postDelayed(this.r, 30000);
    }
}

/*
 * Bridges a service binding to a listener: on connect it casts the IBinder to
 * AudioPlayerService.PlayerBinder and passes it on, and disconnects are ignored.
 */
package com.alranix.quqioffice.utils.audioPlayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class AudioPlayerConnection implements ServiceConnection {

    private ServiceConnectedListener listener;

    public void setListener(ServiceConnectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is not kept, so a listener set after the connection arrives never receives
        // it.
        if (listener != null) {
            listener.onConnected((AudioPlayerService.PlayerBinder) service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public interface ServiceConnectedListener {
        void onConnected(AudioPlayerService.PlayerBinder binder);
    }
}

// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (a push service, not rebuilt
// here): a plain Service that receives nothing by itself; onMessageReceived does nothing.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}

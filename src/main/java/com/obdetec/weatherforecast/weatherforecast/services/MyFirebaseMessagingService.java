/*
 * Turns incoming push messages into one system notification. onMessageReceived makes sure the
 * "app" channel exists on Android O and later, then picks a path: a message with no data map shows
 * its notification title and body, while any other message uses the map's title, body and data
 * entries. Both overloads post under id 0, so each new message replaces the one shown before.
 */
package com.obdetec.weatherforecast.weatherforecast.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.Activities.LoaderActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The id "app" has to match the channel id passed to both NotificationCompat.Builder
            // calls, because on Android O and later a notification that names a missing channel is
            // not shown.
            NotificationChannel channel = new NotificationChannel("app", "app", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Only an empty data map takes this path, and getNotification() is then used without a
        // check, so such a message must carry a notification payload.
        if(remoteMessage.getData().isEmpty()) {
            Log.d("Exception","simple: "+remoteMessage.getNotification().getTitle());
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
        else {
            Log.d("Exception","Data: "+remoteMessage.getData().get("data"));
            showNotification(remoteMessage.getData());
        }
    }
    public void showNotification(Map<String,String> map) {
        if(null==map){
            return;
        }
        // The title, body and data keys must all be present, because toString is called on each
        // lookup result.
        String title = map.get("title").toString();
        String body = map.get("body").toString();
        String data = map.get("data").toString();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "app")
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setAutoCancel(true)
                .setContentText(body);
        try {
            Intent dataintent = new Intent(this,LoaderActivity.class);
            // Tapping the notification opens LoaderActivity, which gets the data both as its URI
            // and as an extra.
            dataintent.setData(Uri.parse(data));
            dataintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dataintent.putExtra("title",title);
            dataintent.putExtra("body",body);
            dataintent.putExtra("data",data);
            // FLAG_UPDATE_CURRENT puts this message's title and body into the reused intent.
            PendingIntent dataPendingIntent = PendingIntent.getActivity(this, 0, dataintent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(dataPendingIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Fixed id 0 and request code 0 mean a later message replaces both the visible
            // notification and the extras held by the pending intent.
            notificationManager.notify(0, builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Used for messages that have no data map, and the second argument is the notification body.
     */
    public void showNotification(String title,String data) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "app")
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setAutoCancel(true)
                .setContentText(data);

        // The body text is parsed as the URI of an implicit view intent, so a tap opens whatever
        // app handles that text.
        Intent dataintent = new Intent(Intent.ACTION_VIEW);
        dataintent.setData(Uri.parse(data));
        dataintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent dataPendingIntent = PendingIntent.getActivity(this, 0, dataintent, 0);
        builder.setContentIntent(dataPendingIntent);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(0, builder.build());
    }
}

/*
 * Receives GCM push messages and turns each one into a system notification that opens the landing
 * screen. onMessageReceived logs the bundle and passes it to sendNotification. sendNotification
 * picks an icon from the "type" field, takes the id from "mid" or picks one at random, and
 * serializes the fields into a Notification model as JSON. That JSON rides in the intent behind
 * the notification. After posting, it asks the landing screen to refresh if that screen's static
 * reference is set.
 */
package com.weldavik.GCM;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.weldavik.model.Notification;
import com.weldavik.pureproperties.PropertyLandingScreen;
import com.weldavik.pureproperties.R;

import java.util.List;
import java.util.Random;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        Log.d(TAG, "Bundle: " + data.toString());
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);



        // Topic messages get no separate handling, so every message goes on to sendNotification.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }
        sendNotification(data);
    }

    private void sendNotification(Bundle data) {







        Log.d(TAG, "notification msg = "+data.getString("message"));
        int GROUP_ICON=R.mipmap.ic_launcher;

        // "type" must be a numeric string for Integer.parseInt. Values 1 to 4 pick a category
        // icon, and any other number keeps the launcher icon set above.
        switch(Integer.parseInt(data.getString("type"))) {
            case 1 : // Offer
                GROUP_ICON=R.drawable.ic_offer;
                break;

            case 2 : // Messages
                GROUP_ICON=R.drawable.ic_mes;
                break;

            case 3 : // Booking
                GROUP_ICON=R.drawable.ic_cal;
                break;

            case 4 : // Marketing
                GROUP_ICON=R.drawable.icon_marketing;
                break;
        }

        int NOTIFICATION_ID;
        // A non-empty "mid" becomes the notification id, so a later push with the same mid
        // replaces the earlier notification. Without a mid, a random int makes each push a
        // separate notification.
        if(data.getString("mid")!=null && !data.getString("mid").equals(""))
            NOTIFICATION_ID=Integer.parseInt(data.getString("mid"));
        else {
            NOTIFICATION_ID=new Random().nextInt();
            Log.d(TAG,"NOTIFICATION_ID = "+NOTIFICATION_ID);
        }

        // The model gets the id as a string, plus type, message, pid and ref_pid from the bundle
        // and two null fields. Gson turns it into the JSON sent as notification_data.
        Notification notificationDetail=new Notification(NOTIFICATION_ID+"",data.getString("type"),data.getString("message"),data.getString("pid"),null,null,data.getString("ref_pid"));
        Gson gson = new  Gson();

        String notification_data= gson.toJson(notificationDetail,Notification.class);
        Log.d(TAG,"notification_data = "+notification_data);
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(this, PropertyLandingScreen.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("notification", "MessageDetails");
            notificationIntent.putExtra("notification_data", notification_data);
            // PendingIntent matching ignores extras but compares the action. A per-millisecond
            // action keeps each notification's intent distinct, so FLAG_UPDATE_CURRENT cannot
            // overwrite the JSON of earlier notifications.
            notificationIntent.setAction(java.lang.Long.toString(System.currentTimeMillis()));



            // The back stack follows the landing screen's declared parent chain, so Back from a
            // tapped notification moves up through those parents.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(PropertyLandingScreen.class);
            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent contentIntent =stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


            // GROUP_ICON is the launcher icon for a type outside 1 to 4, so the small icon is
            // always a valid resource.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(GROUP_ICON)
                            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                            .setDefaults(android.app.Notification.DEFAULT_ALL)
                            .setAutoCancel(true)
                            .setContentTitle(data.getString("title"))
                            .setContentText(data.getString("message"));




            mBuilder.setContentIntent(contentIntent);

            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            // A non-null static reference means a landing screen instance can refresh its
            // notification list at once.
            if(PropertyLandingScreen.mContextLandingScreen!=null)
                PropertyLandingScreen.mContextLandingScreen.updateNotificationFromGCM();

        }


    /**
     * Returns true when any running task's base activity has this app's package name, compared
     * case-insensitively. Passing Integer.MAX_VALUE requests every task.
     */
    public boolean isActivityRunning(Context ctx)
    {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }

        return false;
    }








}

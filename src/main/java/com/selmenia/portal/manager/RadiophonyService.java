/*
 * Android service that streams one radio station through a single MediaPlayer held in static
 * fields, which it shares with the activity that called initialize(). Callers set the context,
 * station and mode with initialize() before starting the service. A start intent without an action
 * then launches ProgressTask, which shows a loading dialog, prepares the player off the main
 * thread and, on success, takes a Wi-Fi lock, starts playback and posts a foreground notification.
 * The notification's Stop action stops the service, and onDestroy() releases the player, the lock
 * and the notification through stop(). Play and pause state is pushed back to the activity, which
 * is cast to RadiosActivity.
 */
package com.selmenia.portal.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.selmenia.portal.R;
import com.selmenia.portal.config.Config;
import com.selmenia.portal.ui.activity.MainActivity;
import com.selmenia.portal.ui.activity.RadiosActivity;

import java.io.IOException;

public class RadiophonyService extends Service implements
        MediaPlayer.OnPreparedListener{

    /**
     * Set by initialize(); used for the dialog, toasts, system services and activity callbacks, so
     * it must be a RadiosActivity.
     */
    private static Context context;

    /**
     * Static, so ProgressTask and instances from getInstance() all reach the player created in
     * onCreate(); stop() releases it and sets it to null.
     */
    private static MediaPlayer mediaPlayer;
    private static RadiophonyService service;
    /**
     * Held from a successful load until stop().
     */
    private WifiManager.WifiLock wifiLock;

    /**
     * Mode passed to initialize() and mirrored into Config.which; the value 2 skips the activity's
     * notifyShowBar() call.
     */
    private static int inwhich;
    /**
     * Station for the next load; read by ProgressTask, both notifications and
     * getPlayingRadioStation().
     */
    private static ItemRadio station;
    /**
     * Put into the notification tap intent's extras under the key "list".
     */
    public static int list;
    private static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder mBuilder;
    static NotificationManager mNotificationManager;

    /**
     * Action of the notification's Stop button, matched in onStartCommand().
     */
    public static final String ACTION_STOP = "com.example.player.action.STOP";

    /**
     * Shared by ProgressTask and onStop(); each new task replaces both, so only the latest load is
     * tracked.
     */
    static ProgressDialog dialog;
    static RadiophonyService.ProgressTask task;

    /**
     * Must run before the service is started, since ProgressTask reads context and station from
     * these fields; a later call swaps the station for the next load.
     */
    public static void initialize(Context context, ItemRadio station,int inwhich) {
        RadiophonyService.context = context;
        RadiophonyService.station = station;
        RadiophonyService.inwhich = inwhich;
        Config.which = inwhich;
        Log.e("inwhich", "" + inwhich);
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the service that Android created last. Before any, it builds one with new, which
     * reaches playback only through the static fields.
     */
    public static RadiophonyService getInstance() {
        if (service == null) {
            service = new RadiophonyService();
        }
        return service;
    }

    /**
     * Start-only service; returning null means no client can bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Records this instance for getInstance() and creates the player once per service lifetime;
     * prepare completion comes back through onPrepared().
     */
    @Override
    public void onCreate() {
        service = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start intent with no action makes getAction() null, and the exception from equals()
        // reaches the catch block, which starts loading the current station. The STOP action only
        // calls stopService(), which ends the service and leads to onDestroy().
        try {
            if (intent.getAction().equals(ACTION_STOP)) {
                stopService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            task = new ProgressTask();
            task.execute();
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releasing here also drops the Wi-Fi lock and the foreground notification.
        stop();
        Log.e("Destroyed", "Called");
    }

    /**
     * This is not a Service lifecycle callback; callers use it to cancel a load while its dialog
     * still shows.
     */
    public void onStop() {
        if(dialog != null && dialog.isShowing()){
            task.cancel(true);
        }
    }

    public void stop() {
        // The player is released whether or not it still plays. The reference is nulled after
        // release, so isPlaying() then returns false.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                changePlayPause(false);
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            if (wifiLock != null) {
                wifiLock.release();
            }
            stopForeground(true);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }


    //-----------------------------------------------------------------------------------------

    // Called once the player is prepared; updates the play/pause state.
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Config flag shared through Config, cleared once a stream has been prepared.
        Config.isFirstPlay = false;
        changePlayPause(true);
    }

    /**
     * Loads the station in three steps: the dialog on the main thread, then reset, setDataSource
     * and prepare on a worker thread, then start or failure handling back on the main thread. It
     * must be created and run on the main thread, as onStartCommand() does.
     */
    private class ProgressTask extends AsyncTask<String, Void, Boolean> {

        public ProgressTask() {
            dialog = new ProgressDialog(context);
        }

        /**
         * progress dialog to show user that the station is loading.
         */
        protected void onPreExecute() {
            // Showing the dialog needs an activity context; if show() fails, the error is printed
            // and loading continues.
            dialog.setMessage(context.getString(R.string.mp_loading) + " " + station.getRadioName() + "...");
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cancelling the dialog interrupts the task, so onPostExecute never runs, and
            // stopSelf() leads to stop() in onDestroy().
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //cancel AsyncTask
                    cancel(true);
                    stopSelf();
                }
            });
        }

        protected Boolean doInBackground(final String... args) {
            try {
                // A .m3u playlist URL is resolved to a stream URL first. prepare() blocks, which
                // is why it runs off the main thread. reset() clears an earlier load or stream.
                mediaPlayer.reset();
                if (station.getRadiourl().endsWith(".m3u")) {
                    mediaPlayer.setDataSource(ParserM3UToURL.parse(station.getRadiourl()));
                } else {
                    mediaPlayer.setDataSource(station.getRadiourl());
                }
                mediaPlayer.prepare();
                return true;
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                return false;
            }
        }

        /**
         * RequiresApi only affects lint; the framework still calls this on every version, and the
         * branch below picks the compat notification on older ones.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        protected void onPostExecute(Boolean success) {
            // The dialog is closed for both outcomes.
            dialog.dismiss();

            if (success) {
                WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                // The lock keeps Wi-Fi on while streaming and is held until stop(). One left from
                // an earlier station on this service is released first.
                if (wifiLock != null) {
                    wifiLock.release();
                }
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                wifiLock.acquire();
                mediaPlayer.start();
                // Any mode other than 2 casts context to RadiosActivity to show the player bar.
                if(inwhich != 2){
                    ((RadiosActivity)context).notifyShowBar();
                }
                // Channels and setChannelId exist only from API 26 (O), so older devices get the
                // NotificationCompat version.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    createNotification();
                }else {
                    createCompatNotification();
                }
            } else {
                // On failure the Wi-Fi lock and notification are left as they were; the user sees
                // a toast and the activity is switched to paused.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                Toast.makeText(context, context.getString(R.string.exception_network),
                        Toast.LENGTH_SHORT).show();
                changePlayPause(false);
            }
        }
    }

    /**
     * Needs context to be a RadiosActivity, or the cast throws; it is called from onPrepared(),
     * the failure path and stop().
     */
    private void changePlayPause(Boolean play) {
        ((RadiosActivity) context).changePlayPauseMain(play);
    }


    //-------------------------------------------------------------------------------------------------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)
    public int createNotification() {
        Log.d(ContentValues.TAG, "onStartCommand");
        Bundle bundle = new Bundle();
        bundle.putInt("list", list);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), MainActivity.class).putExtras(bundle), PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(this, RadiophonyService.class);
        stopIntent.setAction(ACTION_STOP);
        // Tapping Stop delivers ACTION_STOP to this service's onStartCommand().
        PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

        // Every station reuses one channel id, the package name; only the channel's name comes
        // from the station.
        String CHANNEL_ONE_ID = getPackageName();
        String CHANNEL_ONE_NAME = station.getRadioName();

        // Notification channel for Android O and later
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                                            NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Notification notification = new Notification.Builder(getApplicationContext()).setChannelId(CHANNEL_ONE_ID)
                .setContentTitle(station.getRadioName())
                .setContentText(station.getRadioFreq())
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(icon)
                .setContentIntent(pi)
                .addAction(android.R.drawable.ic_delete, "Stop", pstopIntent)
                .build();

        // Set directly on contentIntent, replacing the intent given to the builder above; it asks
        // for CLEAR_TOP and SINGLE_TOP and carries no list extra.
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                notificationIntent, 0);

        // Both notification paths use the same id. stopForeground(true) in stop() removes it.
        startForeground(NOTIFICATION_ID, notification);
        return START_STICKY;
    }

    /**
     * Notification for versions before O: ongoing, with the list extra on its tap intent and the
     * same Stop action, built on the context from initialize().
     */
    private void createCompatNotification() {
        Bundle bundle = new Bundle();
        bundle.putInt("list", list);

        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), MainActivity.class).putExtras(bundle), PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(this, RadiophonyService.class);
        stopIntent.setAction(ACTION_STOP);
        PendingIntent pstopIntent = PendingIntent.getService(this, 0, stopIntent, 0);

        //Create Notification
        mBuilder = new NotificationCompat.Builder(context)
                .setOngoing(true)
                .setTicker(station.getRadioName())
                .setContentTitle(station.getRadioName())
                .setContentText(station.getRadioFreq())
                .setContentIntent(pi)
                .setSmallIcon(R.drawable.ic_notification)
                .addAction(android.R.drawable.ic_delete, "Stop", pstopIntent);

        startForeground(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Reads static state, so it answers even on an instance from getInstance() that Android never
     * started.
     */
    public ItemRadio getPlayingRadioStation() {
        return station;
    }

    public int getWhich() { return inwhich;}
}

/*
 * Runs the reading timer as an Android foreground service that alternates reading and resting
 * countdowns, keeping their progress in public static fields that other classes can read. Intents
 * carrying PAUSE_TIMER, RESUME_TIMER or STOP_TIMER, which the notification's own buttons send,
 * cancel or recreate the ServiceTimer countdowns. Any other start restores the state saved in
 * shared preferences, then either resumes the countdown or shows it again. saveState and the
 * restore path in onStartCommand must agree on the preference keys, because the static fields are
 * lost with the process. buildNotification creates the single notification with id 123, used both
 * for startForeground and for later updates, while the two sound methods share one MediaPlayer
 * slot that each releases before replacing it.
 */
package com.prinolix.readingtimer;

import notification.Api23Helper;
import notification.Api24Helper;
import notification.Api26Helper;
import notification.Api28Helper;
import notification.Api29Helper;
import notification.Api31Helper;
import notification.NotificationAction;
import notification.NotificationSender;
import notification.NotifyTask;
import notification.SideChannelManager;

import support.ContextHelper;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Iterator;

import app.settings.ServiceTimer;
import app.settings.TimerState;

public final class MyService extends Service {
    /**
     * Last formatted remaining time, shown in the paused notification title; the restore path
     * refreshes it through formatTime, while the PAUSE branch uses whatever value it already
     * holds.
     */
    public static String timeText = "";
    public static long savedTime;
    /**
     * Milliseconds left in the current reading or resting phase; formatTime, saveState and both
     * resume paths read it.
     */
    public static long timeRemaining;
    /**
     * Repeat counters shown as "Repeat: remaining of total Left"; both are restored from
     * preferences with defaults 0 and 4, and saveState writes back only loopRemaining.
     */
    public static int loopRemaining;
    public static int loopTotal;
    /**
     * Which phase is active: the start methods set one and clear the other, STOP clears both, and
     * the restore path uses them to pick the countdown to restart and the title to show.
     */
    public static boolean isReading;
    public static boolean isResting;
    /**
     * Reset to false when the timer is paused.
     */
    public static boolean tickSoundPlayed;
    /**
     * Single player slot shared by the alert and ticking sounds; each play method releases the old
     * player before creating a new one, so a new sound stops the previous one.
     */
    public static MediaPlayer soundPlayer;
    /**
     * Countdowns held here so that pause, resume, stop and onDestroy can cancel them; PAUSE also
     * sets the cancelled one to null.
     */
    public static CountDownTimer readingTimer;
    public static CountDownTimer restingTimer;
    /**
     * RESUME restarts a countdown only when this is Paused, and the restore path restarts one only
     * when the saved value is Running.
     */
    public static TimerState timerState = TimerState.Stopped;
    /**
     * Prefix of the notification title; the restore path sets it to Reading or Resting, and leaves
     * the previous value when neither phase flag is set.
     */
    public static String notificationTitle = "Reading Timer";

    public static final void playAlertSound(MyService myService) {
        // Volume comes from preferences with a default of 0.8 and is applied equally to the left
        // and right channels.
        float alert_volume = Prefs.getSharedPrefs(myService).getFloat("com.prinolix.readingtimer.alert_volume", 0.8f);
        // The previous player, such as the last alert of a run, is released before it is replaced.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        // Selections 1 to 9 each pick a bundled resource id, and 10 means silence; 4 and any value
        // outside 1 to 10 both use the same resource.
        switch (Prefs.getSharedPrefs(myService).getInt("com.prinolix.readingtimer.alert_sound_selected", 4)) {
            case 1:
                soundPlayer = MediaPlayer.create(myService, 2131820545);
                break;
            case 2:
                soundPlayer = MediaPlayer.create(myService, 2131820546);
                break;
            case 3:
                soundPlayer = MediaPlayer.create(myService, 2131820547);
                break;
            case 4:
                soundPlayer = MediaPlayer.create(myService, 2131820549);
                break;
            case 5:
                soundPlayer = MediaPlayer.create(myService, 2131820551);
                break;
            case 6:
                soundPlayer = MediaPlayer.create(myService, 2131820561);
                break;
            case 7:
                soundPlayer = MediaPlayer.create(myService, 2131820563);
                break;
            case 8:
                soundPlayer = MediaPlayer.create(myService, 2131820564);
                break;
            case 9:
                soundPlayer = MediaPlayer.create(myService, 2131820566);
                break;
            case 10:
                // Selection 10 means no alert sound
                soundPlayer = null;
                break;
            default:
                soundPlayer = MediaPlayer.create(myService, 2131820549);
                break;
        }
        // MediaPlayer.create returns null when the resource cannot be prepared, so these null
        // checks cover that case as well as selection 10.
        MediaPlayer mediaPlayer = soundPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(alert_volume, alert_volume);
        }
        MediaPlayer mediaPlayer2 = soundPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.start();
        }
    }

    /**
     * Follows the same release, create and play sequence as playAlertSound, but with one fixed
     * resource, played only when allowed_ticking is on (default true), and at the alert volume.
     */
    public static final void playTickingSound(MyService myService) {
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        if (Prefs.getSharedPrefs(myService).getBoolean("com.prinolix.readingtimer.allowed_ticking", true)) {
            soundPlayer = MediaPlayer.create(myService, 2131820565);
        } else {
            soundPlayer = null;
        }
        float alert_volume = Prefs.getSharedPrefs(myService).getFloat("com.prinolix.readingtimer.alert_volume", 0.8f);
        MediaPlayer mediaPlayer = soundPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(alert_volume, alert_volume);
        }
        MediaPlayer mediaPlayer2 = soundPlayer;
        if (mediaPlayer2 != null) {
            mediaPlayer2.start();
        }
    }

    /**
     * Splits timeRemaining into whole minutes and leftover seconds and drops the milliseconds:
     * 125,400 ms gives 2 minutes and 5 seconds, "02:05". %02d only sets a minimum width, so
     * 6,000,000 ms prints "100:00".
     */
    public static String formatTime() {
        long minutes = 60;
        long currentMinutes = timeRemaining / (1000 * minutes);
        long currentSeconds = (timeRemaining % (1000 * minutes)) / 1000;
        return String.format("%02d:%02d", currentMinutes, currentSeconds);
    }

    /**
     * Builds the timer notification for the given title and text. When ongoing is true the
     * notification cannot be dismissed and has a Pause button; otherwise it can be dismissed and
     * has Resume and Stop. Tapping the body opens MainActivity with stopService set to true.
     */
    public final Notification buildNotification(String title, String text, boolean ongoing) {
        CharSequence contentTitle = title;
        CharSequence contentText = text;
        Intent intent = new Intent(this, MyService.class);
        intent.setAction("PAUSE_TIMER");
        // All three service PendingIntents use request code 0, but their intents differ in action,
        // so the system keeps them separate and FLAG_UPDATE_CURRENT does not merge them.
        PendingIntent service = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intent2 = new Intent(this, MyService.class);
        intent2.setAction("RESUME_TIMER");
        PendingIntent service2 = PendingIntent.getService(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intent3 = new Intent(this, MyService.class);
        intent3.setAction("STOP_TIMER");
        PendingIntent service3 = PendingIntent.getService(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intent4 = new Intent(this, MainActivity.class);
        intent4.putExtra("stopService", true);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ArrayList<NotificationAction> actions = new ArrayList<>();
        ArrayList persons = new ArrayList<>();
        ArrayList<NotificationAction> invisibleActions = new ArrayList<>();
        // This Notification object only carries values into the builder below; fields that are
        // never assigned, such as vibrate or deleteIntent, keep their zero or null defaults.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        ArrayList people = new ArrayList<>();
        // Title and text longer than 5120 characters are cut to their first 5120; null passes
        // through unchanged.
        if (title != null && title.length() > 5120) {
            contentTitle = title.subSequence(0, 5120);
        }
        if (text != null && text.length() > 5120) {
            contentText = text.subSequence(0, 5120);
        }
        notification.icon = 2131230896;
        // Bit 2 is read back below as the ongoing flag; ANDing with -3 clears just that bit and
        // leaves the others.
        if (ongoing) {
            notification.flags |= 2;
        } else {
            notification.flags &= -3;
        }
        notification.sound = defaultUri;
        notification.audioStreamType = -1;
        notification.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        // Bits 8 and 16 become only-alert-once and auto-cancel when copied into the builder, so
        // updating a notification that is already showing does not alert again.
        notification.flags |= 8;
        notification.flags |= 16;
        // A running timer offers Pause; a stopped or paused one offers Resume and Stop
        if (ongoing) {
            actions.add(new NotificationAction(2131230886, "Pause", service));
        } else {
            actions.add(new NotificationAction(2131230887, "Resume", service2));
            actions.add(new NotificationAction(2131230895, "Stop", service3));
        }
        new ArrayList<>();
        Bundle bundle = new Bundle();
        int sdkInt = Build.VERSION.SDK_INT;
        Notification.Builder builder;
        // From API 26 the builder is tied to the menu_timer channel, whose settings govern sound
        // and importance on those versions.
        if (sdkInt >= 26) {
            builder = Api26Helper.createBuilder(this, "menu_timer");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0)
                .setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults)
                .setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(activity)
                .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0)
                .setNumber(0).setProgress(0, 0, false);
        if (sdkInt < 23) {
            builder.setLargeIcon((Bitmap) null);
        } else {
            Api23Helper.setLargeIcon(builder);
        }
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);
        // Each action is turned into a platform Notification.Action; an icon resource id is
        // wrapped in IconCompat once and stored back on the action, so later builds reuse it.
        for (NotificationAction action : actions) {
            int actionSdk = Build.VERSION.SDK_INT;
            if (action.iconCompat == null) {
                int iconRes = action.icon;
                if (iconRes != 0) {
                    action.iconCompat = IconCompat.createWithResource(this, iconRes);
                }
            }
            IconCompat iconCompat = action.iconCompat;
            PendingIntent actionIntent = action.actionIntent;
            CharSequence actionTitle = action.title;
            Notification.Action.Builder actionBuilder;
            // API 23 and above take an Icon object; older versions accept only a plain resource
            // id, which is 0 when there is no icon.
            if (actionSdk >= 23) {
                Icon icon;
                if (iconCompat != null) {
                    if (actionSdk < 23) {
                        throw new UnsupportedOperationException("This method is only supported on API level 23+");
                    }
                    icon = iconCompat.toIcon(this);
                } else {
                    icon = null;
                }
                actionBuilder = Api23Helper.createActionBuilder(icon, actionTitle, actionIntent);
            } else {
                int iconId = iconCompat != null ? iconCompat.getResId() : 0;
                actionBuilder = new Notification.Action.Builder(iconId, actionTitle, actionIntent);
            }
            Bundle actionExtras = action.extras;
            Bundle extrasCopy;
            // The action's extras are copied so that the keys stamped below leave the action's own
            // bundle unchanged.
            if (actionExtras != null) {
                extrasCopy = new Bundle(actionExtras);
            } else {
                extrasCopy = new Bundle();
            }
            boolean allowGeneratedReplies = action.allowGeneratedReplies;
            extrasCopy.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            // Each flag goes into the extras and also, where the platform version supports it,
            // onto the builder itself.
            if (actionSdk >= 24) {
                Api24Helper.setAllowGeneratedReplies(actionBuilder, allowGeneratedReplies);
            }
            extrasCopy.putInt("android.support.action.semanticAction", 0);
            if (actionSdk >= 28) {
                Api28Helper.setSemanticAction(actionBuilder);
            }
            if (actionSdk >= 29) {
                Api29Helper.setContextual(actionBuilder);
            }
            if (actionSdk >= 31) {
                Api31Helper.setAuthenticationRequired(actionBuilder);
            }
            extrasCopy.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
            actionBuilder.addExtras(extrasCopy);
            builder.addAction(actionBuilder.build());
        }
        // Fixed settings: the timestamp is shown; there is no group, category, accent color or
        // public version; and the sound is the default notification sound with sonification
        // attributes.
        int i6 = Build.VERSION.SDK_INT;
        builder.setShowWhen(true);
        builder.setLocalOnly(false);
        builder.setGroup(null);
        builder.setSortKey(null);
        builder.setGroupSummary(false);
        builder.setCategory(null);
        builder.setColor(0);
        builder.setVisibility(0);
        builder.setPublicVersion(null);
        builder.setSound(notification.sound, notification.audioAttributes);
        if (i6 < 28) {
            int size = persons.size();
            ArrayList personNames = new ArrayList<>(size);
            Iterator it2 = persons.iterator();
            if (it2.hasNext()) {
                it2.next().getClass();
                throw new ClassCastException();
            }
            int namesSize = personNames.size();
            int capacity = people.size() + namesSize;
            ArraySet merged = new ArraySet(capacity);
            merged.addAll(personNames);
            merged.addAll(people);
            people = new ArrayList<>(merged);
        }
        if (!people.isEmpty()) {
            Iterator it3 = people.iterator();
            while (it3.hasNext()) {
                builder.addPerson((String) it3.next());
            }
        }
        Bundle bundle2;
        if (invisibleActions.size() > 0) {
            bundle2 = new Bundle();
            Bundle bundle5 = bundle2.getBundle("android.car.EXTENSIONS");
            if (bundle5 == null) {
                bundle5 = new Bundle();
            }
            Bundle bundle6 = new Bundle(bundle5);
            Bundle bundle7 = new Bundle();
            for (int i7 = 0; i7 < invisibleActions.size(); i7++) {
                String num = Integer.toString(i7);
                NotificationAction invisibleAction = invisibleActions.get(i7);
                Bundle bundle8 = new Bundle();
                if (invisibleAction.iconCompat == null) {
                    int iconRes = invisibleAction.icon;
                    if (iconRes != 0) {
                        invisibleAction.iconCompat = IconCompat.createWithResource(this, iconRes);
                    }
                }
                IconCompat iconCompat = invisibleAction.iconCompat;
                bundle8.putInt("icon", iconCompat != null ? iconCompat.getResId() : 0);
                bundle8.putCharSequence("title", invisibleAction.title);
                bundle8.putParcelable("actionIntent", invisibleAction.actionIntent);
                Bundle actionExtras = invisibleAction.extras;
                Bundle bundle9;
                if (actionExtras != null) {
                    bundle9 = new Bundle(actionExtras);
                } else {
                    bundle9 = new Bundle();
                }
                bundle9.putBoolean("android.support.allowGeneratedReplies", invisibleAction.allowGeneratedReplies);
                bundle8.putBundle("extras", bundle9);
                bundle8.putParcelableArray("remoteInputs", null);
                bundle8.putBoolean("showsUserInterface", invisibleAction.showsUserInterface);
                bundle8.putInt("semanticAction", 0);
                bundle7.putBundle(num, bundle8);
            }
            bundle5.putBundle("invisible_actions", bundle7);
            bundle6.putBundle("invisible_actions", bundle7);
            bundle2.putBundle("android.car.EXTENSIONS", bundle5);
            bundle.putBundle("android.car.EXTENSIONS", bundle6);
        } else {
            bundle2 = null;
        }
        int i10 = Build.VERSION.SDK_INT;
        if (i10 >= 24) {
            builder.setExtras(bundle2);
            Api24Helper.setRemoteInputHistory(builder);
        }
        if (i10 >= 26) {
            Api26Helper.setBadgeIconType(builder);
            Api26Helper.setSettingsText(builder);
            Api26Helper.setShortcutId(builder);
            Api26Helper.setTimeoutAfter(builder);
            Api26Helper.setGroupAlertBehavior(builder);
            // On API 26 and above, sound, defaults, lights and vibration are cleared from the
            // builder, which leaves alert behaviour to the channel.
            if (!TextUtils.isEmpty("menu_timer")) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (i10 >= 28) {
            Iterator it4 = persons.iterator();
            if (it4.hasNext()) {
                it4.next().getClass();
                throw new ClassCastException();
            }
        }
        if (i10 >= 29) {
            Api29Helper.setAllowSystemGeneratedContextualActions(builder, true);
            Api29Helper.setBubbleMetadata(builder);
        }
        int i11 = Build.VERSION.SDK_INT;
        Notification result;
        // Below API 24 the extras bundle is attached just before building; newer versions had
        // extras set earlier through setExtras.
        if (i11 >= 26) {
            result = builder.build();
        } else if (i11 >= 24) {
            result = builder.build();
        } else {
            builder.setExtras(bundle);
            result = builder.build();
        }
        return result;
    }

    /**
     * Marks the reading phase as running from j milliseconds and starts a ServiceTimer with phase
     * argument 0, keeping it in readingTimer. Any earlier timer in that field is overwritten
     * without being cancelled; the RESUME branch cancels both timers before calling here.
     */
    public final void startReading(long j) {
        isReading = true;
        isResting = false;
        timerState = TimerState.Running;
        timeRemaining = j;
        readingTimer = new ServiceTimer(this, j, 0).start();
    }

    /**
     * Resting counterpart of startReading: it uses phase argument 1 and keeps the timer in
     * restingTimer.
     */
    public final void startResting(long j) {
        isResting = true;
        isReading = false;
        timerState = TimerState.Running;
        timeRemaining = j;
        restingTimer = new ServiceTimer(this, j, 1).start();
    }

    /**
     * Saves the phase flags, timer state, remaining time and remaining repeats so that the
     * no-action path of onStartCommand can rebuild them after the static fields are lost. The loop
     * count is written under loop_value_remaining, the key that path reads, and apply writes
     * asynchronously.
     */
    public final void saveState() {
        Prefs.savePrefBoolean(isReading, this);
        Prefs.saveIsResting(isResting, this);
        Prefs.savePrefInt(timerState, this);
        Prefs.savePrefLong(timeRemaining, this);
        int remaining = loopRemaining;
        SharedPreferences.Editor editor = Prefs.getSharedPrefs(this).edit();
        editor.putInt("com.prinolix.readingtimer.loop_value_remaining", remaining);
        editor.apply();
    }

    /**
     * Posts or updates the notification under id 123, the same id passed to startForeground, so it
     * replaces the foreground notification instead of adding a second one.
     */
    public final void showNotification(String title, String text, boolean ongoing) {
        Notification notification = buildNotification(title, text, ongoing);
        // From API 33, posting needs POST_NOTIFICATIONS; without that permission the method
        // returns silently and nothing is shown.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        NotificationSender notificationManagerCompat = new NotificationSender(this);
        Bundle extras = notification.extras;
        // In the usual case the notification goes straight to the system manager with a null tag.
        if (extras == null || !extras.getBoolean("android.support.useSideChannel")) {
            notificationManagerCompat.notificationManager.notify(null, 123, notification);
            return;
        }
        // When the extras ask for the side channel, the notification goes to one shared
        // SideChannelManager, created lazily under NotificationSender.lock so that concurrent
        // callers create only one, and the system copy under id 123 is cancelled.
        NotifyTask task = new NotifyTask(getPackageName(), notification);
        synchronized (NotificationSender.lock) {
            if (NotificationSender.sideChannelManager == null) {
                NotificationSender.sideChannelManager = new SideChannelManager(getApplicationContext());
            }
            NotificationSender.sideChannelManager.handler.obtainMessage(0, task).sendToTarget();
        }
        notificationManagerCompat.notificationManager.cancel(null, 123);
    }

    @Override
    public final void onDestroy() {
        // Cancels both countdowns and releases the player so that no timer callback or sound
        // continues after the service ends, then removes the notification with id 123.
        CountDownTimer countDownTimer = readingTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        CountDownTimer countDownTimer2 = restingTimer;
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
        MediaPlayer mediaPlayer = soundPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        stopSelf();
        getSystemService(NotificationManager.class).cancel(123);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A notification channel is created from API 26, before the first notification is posted.
        if (Build.VERSION.SDK_INT >= 26) {
            ContextHelper.prepareChannel();
            NotificationChannel channel = ContextHelper.createChannel();
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Every start command first puts the service in the foreground with a placeholder
        // notification that is not ongoing; the branches below then cancel or replace it under the
        // same id 123.
        startForeground(123, buildNotification("Stay Productive", "Starting up...", false));
        String action;
        // A null intent, or one without an action, falls through to restoring saved state.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if (action != null) {
            switch (action) {
                case "PAUSE_TIMER":
                    // PAUSE removes the notification, cancels the active phase's countdown if the
                    // timer is running, and stops sounds. It then marks the timer Paused, saves
                    // state, and shows a notification with Resume and Stop built from the current
                    // timeText and repeat counts.
                    getSystemService(NotificationManager.class).cancel(123);
                    if (timerState == TimerState.Running) {
                        if (isReading) {
                            CountDownTimer countDownTimer = readingTimer;
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            readingTimer = null;
                        }
                        if (isResting) {
                            CountDownTimer countDownTimer2 = restingTimer;
                            if (countDownTimer2 != null) {
                                countDownTimer2.cancel();
                            }
                            restingTimer = null;
                        }
                    }
                    MediaPlayer mediaPlayer = soundPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    tickSoundPlayed = false;
                    // STOP_BG_SOUND is broadcast to any receiver playing background sound; RESUME
                    // sends the matching START_BG_SOUND.
                    sendBroadcast(new Intent("STOP_BG_SOUND"));
                    timerState = TimerState.Paused;
                    // saveState runs after timerState becomes Paused, so a later restore sees
                    // Paused and only redisplays the notification instead of restarting a
                    // countdown.
                    saveState();
                    showNotification(notificationTitle + ": " + timeText, " Repeat: " + loopRemaining + " of " + loopTotal + " Left", false);
                    return super.onStartCommand(intent, flags, startId);
                case "RESUME_TIMER":
                    // RESUME cancels both timers whatever the phase and restarts a countdown from
                    // timeRemaining only if the state was Paused; timerState ends as Running in
                    // every case.
                    getSystemService(NotificationManager.class).cancel(123);
                    CountDownTimer countDownTimer3 = readingTimer;
                    if (countDownTimer3 != null) {
                        countDownTimer3.cancel();
                    }
                    CountDownTimer countDownTimer4 = restingTimer;
                    if (countDownTimer4 != null) {
                        countDownTimer4.cancel();
                    }
                    if (timerState == TimerState.Paused) {
                        sendBroadcast(new Intent("START_BG_SOUND"));
                        if (isReading) {
                            isReading = true;
                            startReading(timeRemaining);
                        } else if (isResting) {
                            isResting = true;
                            startResting(timeRemaining);
                        }
                    }
                    timerState = TimerState.Running;
                    return super.onStartCommand(intent, flags, startId);
                case "STOP_TIMER":
                    // STOP cancels the active countdown, clears the phase flags and broadcasts
                    // RESET_TIMER; stopSelf then leads to onDestroy, which releases the player and
                    // removes the notification.
                    if (isReading) {
                        CountDownTimer countDownTimer5 = readingTimer;
                        if (countDownTimer5 != null) {
                            countDownTimer5.cancel();
                        }
                        isReading = false;
                    }
                    if (isResting) {
                        CountDownTimer countDownTimer6 = restingTimer;
                        if (countDownTimer6 != null) {
                            countDownTimer6.cancel();
                        }
                        isResting = false;
                    }
                    sendBroadcast(new Intent("RESET_TIMER"));
                    stopSelf();
                    return super.onStartCommand(intent, flags, startId);
                default:
                    break;
            }
        }
        // No recognised action: restore the saved timer and continue from it
        int stateIndex = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.timer_state", 0);
        // The saved state is an index into TimerState.getEntries(). With nothing saved it defaults
        // to 0, and the other values default to false, 0 ms, 0 remaining repeats and 4 in total.
        timerState = TimerState.getEntries().get(stateIndex);
        isReading = Prefs.getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.is_reading", false);
        isResting = Prefs.getSharedPrefs(this).getBoolean("com.prinolix.readingtimer.is_resting", false);
        timeRemaining = Prefs.getSharedPrefs(this).getLong("com.prinolix.readingtimer.time_remaining", 0L);
        loopRemaining = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value_remaining", 0);
        loopTotal = Prefs.getSharedPrefs(this).getInt("com.prinolix.readingtimer.loop_value", 4);
        // A timer saved as Running restarts its phase from the saved remaining time; if neither
        // phase flag is set, nothing restarts.
        if (timerState == TimerState.Running) {
            if (isReading) {
                isReading = true;
                startReading(timeRemaining);
            } else if (isResting) {
                isResting = true;
                startResting(timeRemaining);
            }
        } else {
            // Otherwise the saved time is formatted and shown in a notification that is not
            // ongoing, with Resume and Stop, titled by the saved phase.
            timeText = formatTime();
            if (isReading) {
                notificationTitle = "Reading";
            } else if (isResting) {
                notificationTitle = "Resting";
            }
            showNotification(notificationTitle + ": " + timeText, " Repeat: " + loopRemaining + " of " + loopTotal + " Left", false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binding is not supported: returning null means clients can only start the service, never
     * bind to it.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}

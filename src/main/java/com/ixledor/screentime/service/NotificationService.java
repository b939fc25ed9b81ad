/*
 * Records notifications posted by other launchable apps into NotificationRepository while the
 * KEEP_TRACK preference is on, and removes entries for ones dismissed quickly.
 * onNotificationPosted reads title and text from the notification extras, filters by package, and
 * stores an entity stamped with the post time; it first deletes a matching entry from the last ten
 * seconds. onNotificationRemoved extracts title and text the same way and deletes the matching
 * entry when the notification lived under twenty seconds and had no delete intent. lastTitle and
 * lastText carry the last stored pair from one post to the next.
 */
package com.ixledor.screentime.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import unnamed.NotificationEntity;
import unnamed.NotificationRepository;
import unnamed.UsageUtils;

public final class NotificationService
extends NotificationListenerService {
    /**
     * These fields start empty, so a first post whose title and text are both empty strings counts
     * as a repeat and is not stored.
     */
    public String lastTitle = "";
    public String lastText = "";

    @Override
    public void onListenerDisconnected() {
        // requestRebind exists only from API 24, so older devices simply stay disconnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(this, NotificationService.class));
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        Bundle extras;
        if (!UsageUtils.INSTANCE.getBooleanPref(this, "KEEP_TRACK", true)) {
            return;
        }
        String packageName = statusBarNotification.getPackageName();
        CharSequence textSequence = null;
        Notification notification = statusBarNotification.getNotification();
        String titleValue = notification != null && (extras = notification.extras) != null ? extras.getString(Notification.EXTRA_TITLE, "") : null;
        // String.valueOf turns a missing title into the text "null", so a notification without
        // extras is stored with title "null" and not with an empty one.
        String title = String.valueOf(titleValue);
        if (notification != null && (extras = notification.extras) != null) {
            // getCharSequence keeps styled text, and String.valueOf below flattens it to plain
            // characters for storing and comparing.
            textSequence = extras.getCharSequence(Notification.EXTRA_TEXT, "");
        }
        String text = String.valueOf(textSequence);
        // Empty package names are ignored.
        if (packageName.length() > 0) {
            PackageManager packageManager = this.getPackageManager();
            // Only packages with a launch intent are recorded, and this app's own notifications
            // are left out.
            if (UsageUtils.INSTANCE.hasLaunchIntent(packageManager, packageName) && !packageName.equals(this.getPackageName())) {
                if (UsageUtils.INSTANCE.getBooleanPref(this, "HIDE_UNINSTALL_APP", true)) {
                    // With HIDE_UNINSTALL_APP on, packages that isPackageInstalled reports as
                    // absent are dropped before anything is written.
                    if (!UsageUtils.INSTANCE.isPackageInstalled(packageManager, packageName)) {
                        return;
                    }
                }
                // Skip repeated posts of the same title and text
                if (!this.lastTitle.equals(title) || !this.lastText.equals(text)) {
                    // The cutoff is ten seconds before now, so with a clock of 1000000 ms the call
                    // gets 990000, applied to rows with the same package, title and text.
                    NotificationRepository.Companion.getInstance(this).deleteSince(packageName, title, text, System.currentTimeMillis() - 10000);
                    NotificationRepository notificationRepository = NotificationRepository.Companion.getInstance(this);
                    // The stored time is the notification's own post time, not the current clock.
                    notificationRepository.insert(new NotificationEntity(packageName, title, text, statusBarNotification.getPostTime()));
                    // The pair is updated only when something was stored, so only the most recent
                    // stored post is compared against.
                    this.lastTitle = title;
                    this.lastText = text;
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        Bundle extras;
        if (!UsageUtils.INSTANCE.getBooleanPref(this, "KEEP_TRACK", true)) {
            return;
        }
        String packageName = statusBarNotification.getPackageName();
        CharSequence textSequence = null;
        Notification notification = statusBarNotification.getNotification();
        String titleValue = notification != null && (extras = notification.extras) != null ? extras.getString(Notification.EXTRA_TITLE, "") : null;
        String title = String.valueOf(titleValue);
        if (notification != null && (extras = notification.extras) != null) {
            textSequence = extras.getCharSequence(Notification.EXTRA_TEXT, "");
        }
        String text = String.valueOf(textSequence);
        if (packageName.length() > 0) {
            // Only drop entries removed within 20 seconds that have no delete intent
            if (UsageUtils.INSTANCE.hasLaunchIntent(this.getPackageManager(), packageName) && notification.deleteIntent == null
                    && System.currentTimeMillis() - statusBarNotification.getPostTime() < 20000) {
                // Matching is by package, title and text, not by time. For example, a notification
                // posted at 100000 ms and removed at 115000 ms is 15000 ms old and is deleted. One
                // removed at 125000 ms is kept.
                NotificationRepository.Companion.getInstance(this).delete(packageName, title, text);
            }
        }
    }
}

/*
 * Receives Firebase messaging events. A refreshed token is saved through PushSettings. Each
 * incoming message is first offered to Zendesk Chat, and a chat message ends handling after a
 * local notification is shown. Any other message, when push is enabled, is decoded as a Countly
 * message and then either recorded as an action or displayed with an optional link.
 */
package com.lanrevan.dabdoob.push;

import android.content.Intent;
import android.net.Uri;

import com.dabdoobapp.android.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanrevan.dabdoob.notifications.NotificationHelper;
import com.lanrevan.dabdoob.strings.AppResources;

import java.util.Map;

import ly.count.android.sdk.messaging.CountlyPush;

import zendesk.chat.Chat;
import zendesk.chat.PushData;

public class PushService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        PushSettings.saveToken(s);

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Any exception thrown here is swallowed, so processing continues to the Countly path
        // below.
        try {
            //handle zendesk notification
            Map messageData = message.getData();
            PushData pushData = Chat.INSTANCE.providers().pushNotificationsProvider().processPushNotification(messageData);
            // Only MESSAGE-type chat pushes are shown here; other chat push types fall through to
            // the Countly handling.
            if (pushData.getType().equals(PushData.Type.MESSAGE)) {
                NotificationHelper notificationHelper = new NotificationHelper(this);
                notificationHelper.show(
                        AppResources.localize("You have a new message from Dabdoob support team"),
                        pushData.getMessage()
                );
                return;
            }
        } catch (Exception e) {}



        try {


            // When push is disabled, Countly notifications are dropped, but the Zendesk chat
            // messages above are still shown.
            if (!PushSettings.isEnabled()) {
                return;
            }

            CountlyPush.Message cMessage = CountlyPush.decodeMessage(message.getData());
            if (cMessage == null) {
                return;
            }

            String link = null;
            for (String key : cMessage.dataKeys()) {
                final String keyValue = cMessage.data(key);
                if ("url".equals(key) || keyValue.startsWith("dabdoob://")) {
                    link = keyValue;
                }
            }



            // Messages with a typ key are only recorded as an action and are never displayed.
            if (cMessage != null && cMessage.has("typ")) {
                cMessage.recordAction(getApplicationContext());
                return;
            }

            //create intent for notification click
            Intent clickIntent = null;
            // Without a link, clickIntent stays null and is passed to displayMessage as null.
            if (link != null) {
                clickIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            }

            CountlyPush.displayMessage(getApplicationContext(), cMessage, R.drawable.ic_stat_name, clickIntent);

        } catch (Exception e) {

        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}

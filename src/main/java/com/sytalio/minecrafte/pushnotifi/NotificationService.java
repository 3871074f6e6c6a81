/*
 * Turns an incoming OneSignal push into a custom notification that opens ItemDetailActivity for
 * the pushed item. onNotificationProcessing ensures the channel exists, copies the item fields
 * from the payload's additional data into a DataMap sent as an intent extra, downloads the
 * thumbnail for the expanded picture, posts the notification, and stores the start of the current
 * day through AdPreferences. The channel id given to NotificationChannel and to the builder must
 * stay identical so the notification lands in the channel created here.
 */
package com.sytalio.minecrafte.pushnotifi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sytalio.minecrafte.ItemDetailActivity;
import com.sytalio.minecrafte.api.AdPreferences;
import com.sytalio.minecrafte.keys.ItemKeys;
import com.darcyminecr.minecrafte.R;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.base.core.data.DataMap;

import org.json.JSONObject;

public class NotificationService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notificationReceivedEvent) {
        String content = "content: " + notificationReceivedEvent.payload.additionalData;

            // Channels exist only from API 26; creating one again with the same id just updates
            // its name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = this.getString(R.string.channel_name);
                String description = this.getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel("com.darcyminecr.minecrafte", name, importance);
                mChannel.setDescription(description);
                NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(mChannel);
            }
            Intent intent = new Intent(this, ItemDetailActivity.class);
            String desc = "";
            String title = "";
            Bitmap bitmap = null;
            try {
                JSONObject data = notificationReceivedEvent.payload.additionalData;
                DataMap params = new DataMap();

                // JSONObject.getString throws when a key is missing, so one absent field jumps to
                // the catch, skipping the remaining fields, the extras and the image download;
                // title and desc keep whatever was read before that.
                desc = data.getString(ItemKeys.description);
                title = data.getString(ItemKeys.name);
                params.putString(ItemKeys.image, data.getString(ItemKeys.image));
                params.putString(ItemKeys.download, data.getString(ItemKeys.download));
                params.putString(ItemKeys.thumbnail, data.getString(ItemKeys.thumbnail));
                params.putString(ItemKeys.file, data.getString(ItemKeys.file));
                params.putString(ItemKeys.postIdAlt, data.getString(ItemKeys.postIdAlt));
                params.putString(ItemKeys.seed, data.getString(ItemKeys.seed));
                params.putString(ItemKeys.name, title);
                params.putString(ItemKeys.description, desc);
                params.putString(ItemKeys.postLike, data.getString(ItemKeys.postLike));
                params.putString(ItemKeys.version, data.getString(ItemKeys.version));
                params.putString(ItemKeys.views, data.getString(ItemKeys.views));
                params.putString(ItemKeys.mcVersion, data.getString(ItemKeys.mcVersion));

                Bundle bundle = new Bundle();
                // ItemDetailActivity receives the item under "data" and the source marker "notifi"
                // under "type".
                bundle.putParcelable("data", params);
                bundle.putString("type", "notifi");
                intent.putExtras(bundle);

                // The thumbnail is fetched synchronously here, before the notification is built;
                // if loading fails, bitmap stays null.
                URL url = new URL(data.getString(ItemKeys.thumbnail));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // CLEAR_TOP with SINGLE_TOP lets an existing ItemDetailActivity receive the intent
            // through onNewIntent instead of stacking another instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each push overwrite the extras of the
            // previous pending intent, so a tap opens the latest item; newer Android releases
            // require a mutability flag.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.darcyminecr.minecrafte")
                    .setSmallIcon(R.drawable.ic_120)
                    .setContentTitle("A GREAT NEW MOD - " + title)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                    .setContentText(desc)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    // Set the intent that will fire when the user taps the notification.
                    .setContentIntent(pIntent)
                    // Automatically dismiss the notification when it is touched.
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Notification id 0 is fixed, so a new push replaces the one still shown instead of
            // adding another.
            notificationManager.notify(0, notificationBuilder.build());
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                // Store the start of the current day
                Date date = sdf.parse(sdf.format(new Date()));
                AdPreferences.setTimeCheck(this, date.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Returning true tells the OneSignal extender that this service handled display, so
            // OneSignal does not show its own copy.
            return true;
        }
}

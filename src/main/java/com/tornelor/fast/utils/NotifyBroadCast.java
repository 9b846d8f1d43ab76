/*
 * Receives scheduled broadcasts and also handles the answers to the notifications it posts. An
 * intent either carries one of six answer flags or describes a notification to show. An answer
 * flag means a tap or a dismissal sent back to this receiver through a PendingIntent. onReceive
 * checks the answer flags first and passes control to the matching click or cancel handler;
 * otherwise it reads the display extras, stores the NotificationManager in mNM and posts a store,
 * quick-play or plain reminder notification. Every post cancels all earlier notifications and
 * reuses one id, and tries a platform builder, then a support-library builder, then a reduced
 * platform builder, so that one failing styling path still leaves a notification.
 */
package com.tornelor.fast.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.buongiorno.wrapper.StartActivity;
import com.tornelor.fast.analytics.AnalyticsClient;
import com.tornelor.fast.activities.LaunchActivity;
import com.tornelor.fast.activities.MoreGamesAct;

import java.net.URLEncoder;

public class NotifyBroadCast extends BroadcastReceiver {
    /**
     * Single id for every notification posted here, so each notify replaces whatever this receiver
     * showed before.
     */
    private int NOTIFICATION = 1000;
    /**
     * Set in onReceive before any show method runs and reset by each click handler; the show
     * methods call cancelAll and notify on it without a null check, so that order must hold.
     */
    private NotificationManager mNM;

    /**
     * Set from the incoming intent in onReceive and read by showNotification to choose the GMG or
     * the get-back variant of the message, extra and request code.
     */
    boolean IsGMG = false;
    /**
     * Copied from the incoming intent and passed on through the PendingIntent, so the click
     * handler can report it to analytics and it feeds the request-code arithmetic in
     * showNotification.
     */
    int dataTime = 0;

    /**
     * Attaches the platform builder to the high-importance channel "FAST_0", creating the channel
     * first; it does nothing below API 26, where channels do not exist and the builder's priority
     * is used instead.
     */
    @TargetApi(26)
    private void createNotificationChannel(Context context, Notification.Builder notification){
        // The runtime check is what keeps NotificationChannel off older devices; @TargetApi only
        // tells lint that the API-26 calls are guarded.
        if (Build.VERSION.SDK_INT < 26)
            return;

        try {
            CharSequence name = "Alarm";
            String description = "Game alarm";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Every notification in this receiver shares this one channel id, so its name,
            // description and importance apply to all of them.
            NotificationChannel mChannel = new NotificationChannel("FAST_0", name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // This runs before every post; registering a channel id that already exists does not
            // create a second channel.
            notificationManager.createNotificationChannel(mChannel);
            notification.setChannelId("FAST_0");
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Same channel setup as the overload above, but for the support-library builder used by the
     * second fallback in each show method.
     */
    @TargetApi(26)
    private void createNotificationChannel(Context context, NotificationCompat.Builder notification){
        if (Build.VERSION.SDK_INT < 26)
            return;

        try {
            CharSequence name = "Alarm";
            String description = "Game alarm";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel("FAST_0", name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
            notification.setChannelId("FAST_0");
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Handles a tap on the plain reminder: it reports the tap with the GMG flag false, relaunches
     * the app's own launcher activity as a fresh task, then clears notifications and closes the
     * shade.
     */
    private void onGetBackClick(Context context, String alertMsg, int dataTime){
        try {
            if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION onGetBackClick analytics");
            // Analytics failures are swallowed so that a tracking error can never stop the app
            // from opening.
            AnalyticsClient.getInstance().trackNotification(context,dataTime,false,alertMsg);
        } catch (Throwable t){
            if (StaticHelper.DEBUG_NOTIFICATION) t.printStackTrace();
        }

        if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION startLauncher");

        //launch App
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Marks the launch as not coming from the GMG path; onGmgClick passes true for the same
        // extra.
        i.putExtra("fromNotification", false );
        // NEW_TASK is required when starting an activity from a receiver context, and together
        // with CLEAR_TASK it replaces any existing task of the app instead of stacking on it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        StartActivity.startActivity(context, i);


        // The notification is cleared after the launch, so the app has already been started even
        // if this cleanup throws.
        try {
            mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancelAll();
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); //close notification shade
        } catch (Throwable t){
            if (StaticHelper.DEBUG_NOTIFICATION) t.printStackTrace();
        }
    }

    /**
     * Handles a tap on the GMG reminder: it reports the tap with the flag true and opens
     * MoreGamesAct instead of the launcher activity, then clears notifications like
     * onGetBackClick.
     */
    private void onGmgClick(Context context, String alertMsg, int dataTime){
        try {
            if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION onGmgClick analytics");
            AnalyticsClient.getInstance().trackNotification(context,dataTime,true,alertMsg);
        } catch (Throwable t){
            if (StaticHelper.DEBUG_NOTIFICATION) t.printStackTrace();
        }

        if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION startGMG");
        Intent push = new Intent(context, MoreGamesAct.class);
        push.putExtra("fromNotification", true);
        // NO_HISTORY keeps MoreGamesAct out of the back stack once the user leaves it; the other
        // flags start it as a fresh task.
        push.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        StartActivity.startActivity(context, push);

        try {
            mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancelAll();
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); //close notification shade
        } catch (Throwable t){
            if (StaticHelper.DEBUG_NOTIFICATION) t.printStackTrace();
        }
    }

    /**
     * Opens LaunchActivity in quick-play mode, with the id from the click intent choosing the
     * target: 0 sets forcedPage to 3, while 1 and 2 pass a bundled store.html page whose g
     * parameter names the game. Any other id sends only quickPlay.
     */
    private void onQuickClick(Context context, int id){
        if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION launch quick! id: " + id);
        Intent i = new Intent(context,LaunchActivity.class);
        i.putExtra("quickPlay",true);
        switch (id) {
            case 0:
                i.putExtra("forcedPage",3);
                break;
            case 1:
                i.putExtra("url","file:///android_asset/additional_game_assets/quickplay/store.html?g=crossy");
                break;
            case 2:
                i.putExtra("url","file:///android_asset/additional_game_assets/quickplay/store.html?g=tunnel");
                break;
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        StartActivity.startActivity(context, i);
        // Unlike the other click handlers, this one closes the shade without calling cancelAll.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); //close notification shade
    }

    private void onQuickCancel(Context context){
        // nothing to do when the quick-play notification is dismissed
    }

    /**
     * Reports only that the store notification was dismissed; it is reached through the delete
     * intent that showStoreRichNotification builds with request code 7.
     */
    private void onStoreCancel(Context context){
        try {
            AnalyticsClient.getInstance().trackCampaign(context, "t|event|ec|store_link|ea|notification|el|close");
        } catch (Throwable i){
            i.printStackTrace();
        }
    }

    /**
     * Acts only when a store URL is configured; otherwise a tap on the store notification does
     * nothing at all, not even cancel it. It tracks the click, resolves an app name for the
     * referrer, opens the store app or a URL, and then clears the notification.
     */
    private void onStoreClick(Context context){
        if(StaticHelper.STORE_URL != null) {

            try {
                AnalyticsClient.getInstance().trackCampaign(context, "t|event|ec|store_link|ea|notification|el|click");
            } catch (Throwable i){
                if (StaticHelper.DEBUG_NOTIFICATION) i.printStackTrace();
            }

            String appName;
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                // A labelRes of 0 means the label was set as literal text, so nonLocalizedLabel is
                // read; otherwise the localized string resource is looked up. Any failure, such as
                // a null label, falls back to the name that AssetHelper returns.
                appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
            } catch (Throwable  t) {
                if(StaticHelper.DEBUG_ANALYTICS) t.printStackTrace();
                appName = AssetHelper.getInstance().getAppName(context);
            }

            try {
                //app-name for the store referrer
                appName = URLEncoder.encode(appName, "UTF-8");
                appName = URLEncoder.encode(appName, "UTF-8");
            } catch (Throwable u) {

            }

            if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION launch store!");
            // The store app path is taken only when a store package is configured and AssetHelper
            // reports the store as available; otherwise the URL branch below is used directly.
            if(StaticHelper.STORE_PKG != null && AssetHelper.getInstance().isStoreAvailable(context)){
                Intent intent = null;
                try {
                    intent = AssetHelper.getInstance().getStoreIntent(context);
                    // A null store intent falls back to the same campaign-specific URL that is
                    // built in the outer else branch.
                    if(intent != null){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        StartActivity.startActivity(context, intent);
                    } else {
                        String myAwesomeURI = StaticHelper.STORE_URL;
                        // Two campaign values append a Play-style referrer with "&", so STORE_URL
                        // must already hold a query string for the result to be valid. For
                        // example, app name "Foo" adds
                        // "&referrer=utm_source%3DFoo%26utm_medium%3Dnotification%26utm_campaign%3Dstore_checker".
                        if (StaticHelper.STORE_CAMPAIGN != null && (StaticHelper.STORE_CAMPAIGN.equals("Vodafone ES") || StaticHelper.STORE_CAMPAIGN.equals("Orange ES"))){
                            //try to send utm_source / referrer
                            myAwesomeURI += "&referrer=utm_source%3D"+appName+"%26utm_medium%3Dnotification%26utm_campaign%3Dstore_checker";
                        } else if (StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Movistar")){
                            // This campaign value starts a new query with "?", so STORE_URL must
                            // have none of its own; any other campaign value leaves the URL
                            // unchanged.
                            myAwesomeURI += "?cs=android&um=banner_app&cm=notification&gt="+appName;
                        }
                        intent = new Intent(Intent.ACTION_VIEW,Uri.parse(myAwesomeURI));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        StartActivity.startActivity(context, intent);
                    }
                } catch (Throwable ignored){

                }
            } else {
                // Same URL construction as the null-intent branch above, used when the store app
                // is not configured or not available.
                String myAwesomeURI = StaticHelper.STORE_URL;
                if (StaticHelper.STORE_CAMPAIGN != null && (StaticHelper.STORE_CAMPAIGN.equals("Vodafone ES") || StaticHelper.STORE_CAMPAIGN.equals("Orange ES"))){
                    //try to send utm_source / referrer
                    myAwesomeURI += "&referrer=utm_source%3D"+appName+"%26utm_medium%3Dnotification%26utm_campaign%3Dstore_checker";
                } else if (StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Movistar")){
                    myAwesomeURI += "?cs=android&um=banner_app&cm=notification&gt="+appName;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(myAwesomeURI));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                StartActivity.startActivity(context, intent);
            }

            try {
                mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNM.cancelAll();
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); //close notification shade
            } catch (Throwable t){
                if (StaticHelper.DEBUG_NOTIFICATION) t.printStackTrace();
            }
        }
    }

    /**
     * Posts the plain reminder, whose tap comes back to this receiver as onGmgClick or
     * onGetBackClick, depending on IsGMG. The message, the icon resolved from the "aza_icon"
     * manifest meta-data and the PendingIntent are prepared once and shared by all three builder
     * attempts.
     */
    private void showNotification(Context context){
        if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION showNotification isGMG? " + IsGMG);

        //prepare intent which is triggered if the
        //notification is selected

        Intent intent = new Intent(context, NotifyBroadCast.class);
        // Exactly one answer flag is set, and onReceive routes on it, so IsGMG decides which click
        // handler runs when the user taps.
        intent.putExtra(IsGMG ? "onGmgClick" : "onGetBackClick", true);
        String text;
        // The GMG text overrides either choice, so FUNPOINTS only matters for the non-GMG
        // reminder.
        if(StaticHelper.FUNPOINTS){
            text = LocalizedStrings.getString(LocalizedStrings.funPointsMessageKey(context),context);
        } else {
            text = LocalizedStrings.getString(LocalizedStrings.defaultMessageKey(context),context);
        }
        if(IsGMG)
            text = LocalizedStrings.getString(LocalizedStrings.gmgMessageKey(context),context);
        intent.putExtra("msg",text);
        intent.putExtra("dataTime",dataTime);

        // Request codes are offset so that GMG and non-GMG reminders with the same dataTime get
        // different PendingIntents. For example, dataTime 3 gives 53 for GMG and 73 otherwise, and
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing one.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, (IsGMG ? dataTime+50 : dataTime+70), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap bitmapIcon = null;
        Icon iconIcon = null;
        int icon = 0;
        boolean isXml = false;
        try {
            // Turns a resource path from the manifest meta-data into a resource id. For example,
            // "res/mipmap/ic_launcher.png" splits into "res", "mipmap" and "ic_launcher.png",
            // which sets isDrawable false and aza_icon to "ic_launcher", and the lookup is done in
            // the mipmap type.
            String aza_icon = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA).metaData.getString("aza_icon");
            String[] resName = aza_icon.split("/");
            boolean isDrawable = true;
            // The folder segment picks the resource type, while a segment ending in .png or .xml
            // gives the name; if no segment has either extension, the whole meta-data string is
            // used as the name.
            for(String s : resName){
                if(s.contains("drawable"))
                    isDrawable = true;
                if(s.contains("mipmap"))
                    isDrawable = false;
                if(s.contains(".png"))
                    aza_icon = s.replace("/","").replace(".png","");
                else if(s.contains(".xml")) {
                    aza_icon = s.replace("/", "").replace(".xml", "");
                    // XML resources such as vector or adaptive icons cannot be decoded by
                    // BitmapFactory, so on API 26+ they are wrapped as an Icon instead.
                    isXml = true;
                }
            }
            icon = context.getResources().getIdentifier(aza_icon, isDrawable ? "drawable" : "mipmap", context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        // Below API 26 an XML icon is still sent to decodeResource, so only bitmap resources
        // reliably produce a large icon there.
        if (Build.VERSION.SDK_INT >= 26) {
            if(isXml){
                iconIcon = Icon.createWithResource(context, icon);
            } else {
                bitmapIcon = BitmapFactory.decodeResource(context.getResources(), icon);
            }
        } else {
            bitmapIcon = BitmapFactory.decodeResource(context.getResources(), icon);
        }

        try {
            if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION NotificationCompat try");
            // First attempt: a platform builder with BigTextStyle, so the full message shows when
            // expanded; the small icon is always the system info drawable.
            final Notification.Builder notificationB = new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setContentText(text)
                    .setStyle(new Notification.BigTextStyle().bigText(text))
                    ;
            // The Icon form is used only when an XML icon was resolved on API 26+; otherwise the
            // decoded bitmap is used, which may be null.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && iconIcon != null){
                notificationB.setLargeIcon(iconIcon);
            } else {
                notificationB.setLargeIcon(bitmapIcon);
            }
            // Below API 24 priority controls heads-up display; on API 26+ the channel importance
            // replaces it.
            if (Build.VERSION.SDK_INT < 24) notificationB.setPriority(Notification.PRIORITY_MAX);
            createNotificationChannel(context,notificationB);
            // Clearing every notification before posting means store and quick-play notifications
            // are removed as well as earlier reminders.
            mNM.cancelAll();
            mNM.notify(NOTIFICATION, notificationB.build());
        } catch (Throwable t){
            if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION NotificationCompat fails.. Notification.Builder with style try");
            t.printStackTrace();
            // Second attempt with the support-library builder, which only ever gets the bitmap
            // form of the large icon.
            try {
                NotificationCompat.Builder notificationC = new NotificationCompat.Builder(context)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setLargeIcon(bitmapIcon)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
                createNotificationChannel(context,notificationC);
                if (Build.VERSION.SDK_INT < 24) notificationC.setPriority(Notification.PRIORITY_MAX);
                mNM.cancelAll();
                mNM.notify(NOTIFICATION, notificationC.build());

            } catch (Throwable tt){
                if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION  Notification.Builder with style fails.. Notification.Builder straight try");
                tt.printStackTrace();
                // Last attempt drops the big-text style; it is not wrapped in a try, so a failure
                // here leaves showNotification by exception.
                final Notification.Builder notificationB = new Notification.Builder(context)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setContentText(text)
                        ;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && iconIcon != null){
                    notificationB.setLargeIcon(iconIcon);
                } else {
                    notificationB.setLargeIcon(bitmapIcon);
                }
                if (Build.VERSION.SDK_INT < 24) notificationB.setPriority(Notification.PRIORITY_MAX);
                createNotificationChannel(context,notificationB);
                mNM.cancelAll();
                mNM.notify(NOTIFICATION, notificationB.build());
            }
        }

    }


    /**
     * Posts the quick-play notification for index quick, with a big picture and one action button;
     * both the tap and the button send onQuickClick with the index back to this receiver, and a
     * dismissal sends onQuickCancel.
     */
    private void showQuickRichNotification(Context context, int quick){

        try {
            if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION showQuickRichNotification");
            // Quick-play strings come in groups of three per index. For example, quick 2 reads
            // entries at base+6 for the title, the text and the action, each from its own base.
            int titleIndex = LocalizedStrings.quickTitleBase + 3*quick;
            int messageIndex = LocalizedStrings.quickTextBase + 3*quick;
            int ctaIndex = LocalizedStrings.quickActionBase + 3*quick;

            String title = LocalizedStrings.getString(titleIndex,context);
            String message = LocalizedStrings.getString(messageIndex,context);
            String cta = LocalizedStrings.getString(ctaIndex,context);

            Intent dismissIntent = new Intent(context,NotifyBroadCast.class);
            dismissIntent.putExtra("onQuickCancel",true);
            // Fixed request code 9 for the dismiss intent; the click intent below uses 10+quick,
            // so each index keeps its own PendingIntent and id extra.
            PendingIntent pDismissIntent = PendingIntent.getBroadcast(context,9,dismissIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent clickIntent = new Intent(context,NotifyBroadCast.class);
            clickIntent.putExtra("onQuickClick",true);
            clickIntent.putExtra("id",quick);
            PendingIntent pClickIntent = PendingIntent.getBroadcast(context,10+quick,clickIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Both images are per-index asset files decoded from raw bytes; a missing or
            // unreadable asset makes the outer catch skip the notification entirely.
            byte[] imgBytes = AssetHelper.getInstance().readAsset(context,"additional_game_assets/big_icon_q"+quick+".bin");
            Bitmap imgB = BitmapFactory.decodeByteArray(imgBytes,0,imgBytes.length);

            byte[] bigBytes = AssetHelper.getInstance().readAsset(context,"additional_game_assets/splash_q_"+quick+".bin");
            Bitmap bigB = BitmapFactory.decodeByteArray(bigBytes,0,bigBytes.length);

            try {
                if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION NotificationCompat try");
                // The action button reuses the content PendingIntent, so pressing the button and
                // tapping the body lead to the same handler.
                final Notification.Action action = new Notification.Action.Builder(
                        0, cta, pClickIntent).build();
                Notification.Builder notificationC = new Notification.Builder(context)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pClickIntent)
                        .setDeleteIntent(pDismissIntent)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setLargeIcon(imgB)
                        .addAction(action)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(bigB)
                        );
                if (Build.VERSION.SDK_INT < 24) notificationC.setPriority(Notification.PRIORITY_MAX);
                createNotificationChannel(context,notificationC);
                mNM.cancelAll();
                mNM.notify(NOTIFICATION, notificationC.build());
            } catch (Throwable t){
                if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION NotificationCompat fails.. Notification.Builder with style try");
                t.printStackTrace();
                try {
                    final NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                            0, cta, pClickIntent).build();
                    NotificationCompat.Builder notificationC = new NotificationCompat.Builder(context)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pClickIntent)
                            .setDeleteIntent(pDismissIntent)
                            .setAutoCancel(true)
                            .setSmallIcon(android.R.drawable.ic_dialog_info)
                            .setLargeIcon(imgB)
                            .setContentTitle(title)
                            .setContentText(message)
                            .addAction(action)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigB)
                            );
                    if (Build.VERSION.SDK_INT < 24) notificationC.setPriority(Notification.PRIORITY_MAX);
                    createNotificationChannel(context,notificationC);
                    mNM.cancelAll();
                    mNM.notify(NOTIFICATION, notificationC.build());

                } catch (Throwable tt){
                    if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION  Notification.Builder with style fails.. Notification.Builder straight try");
                    tt.printStackTrace();
                    final Notification.Builder notificationB = new Notification.Builder(context)
                            .setSmallIcon(android.R.drawable.ic_dialog_info)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pClickIntent)
                            .setDeleteIntent(pDismissIntent)
                            .setAutoCancel(true)
                            .setLargeIcon(imgB)
                            .setContentTitle(title)
                            .setContentText(message);
                    // The final fallback applies the big picture only on API 16+, the level where
                    // BigPictureStyle exists on the platform builder.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        notificationB.setStyle(new Notification.BigPictureStyle().bigPicture(bigB));
                    if (Build.VERSION.SDK_INT < 24) notificationB.setPriority(Notification.PRIORITY_MAX);
                    createNotificationChannel(context,notificationB);
                    mNM.cancelAll();
                    mNM.notify(NOTIFICATION, notificationB.build());
                }
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Posts the store notification; offset picks splash1 for 0 and splash2 for anything else, and
     * together with the campaign it shifts which localized strings are read. Taps and the action
     * button come back as onStoreClick, and dismissal comes back as onStoreCancel.
     */
    private void showStoreRichNotification(Context context,int offset){
        try {
            // For this campaign value, no store notification is shown while the store is
            // available, and the load event below is not tracked.
            if(StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Movistar") && AssetHelper.getInstance().isStoreAvailable(context)){
                return;
            }

            try {
                AnalyticsClient.getInstance().trackCampaign(context, "t|event|ec|store_link|ea|notification|el|load");
            } catch (Throwable i){
                i.printStackTrace();
            }

            int icon = 0;
            try {
                // The small icon comes from a drawable named fast_custom_not; if the lookup finds
                // nothing, icon stays 0.
                icon = context.getResources().getIdentifier("fast_custom_not", "drawable", context.getPackageName());
            } catch (NullPointerException e){
                e.printStackTrace();
            }

            String splashPath = "additional_game_assets/splash1.bin";

            if(offset != 0) splashPath = "additional_game_assets/splash2.bin";


            // Store strings are grouped by campaign: 0 by default, 6 or 21 for the matching
            // campaign values. For example, offset 1 with offset 21 reads storeTitleBase + 22, and
            // likewise for text and action.
            int campaignOffset = 0;
            if(StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Movistar")){
                campaignOffset = 6;
            }

            if (StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Orange ES")){
                campaignOffset = 21;
            }

            int titleIndex = LocalizedStrings.storeTitleBase + offset + campaignOffset;
            int messageIndex = LocalizedStrings.storeTextBase + offset + + campaignOffset;
            int ctaIndex = LocalizedStrings.storeActionBase + offset + + campaignOffset;

            String title = LocalizedStrings.getString(titleIndex,context);
            String message = LocalizedStrings.getString(messageIndex,context);
            String cta = LocalizedStrings.getString(ctaIndex,context);

            Intent dismissIntent = new Intent(context,NotifyBroadCast.class);
            dismissIntent.putExtra("onStoreCancel",true);
            // Fixed request codes 7 and 8 keep the dismiss and click PendingIntents apart; both
            // carry only a flag, so refreshing them with FLAG_UPDATE_CURRENT changes nothing.
            PendingIntent pDismissIntent = PendingIntent.getBroadcast(context,7,dismissIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent clickIntent = new Intent(context,NotifyBroadCast.class);
            clickIntent.putExtra("onStoreClick",true);
            PendingIntent pClickIntent = PendingIntent.getBroadcast(context,8,clickIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            byte[] imgBytes = AssetHelper.getInstance().readAsset(context,"additional_game_assets/big_icon.bin");
            Bitmap imgB = BitmapFactory.decodeByteArray(imgBytes,0,imgBytes.length);

            byte[] bigBytes = AssetHelper.getInstance().readAsset(context,splashPath);
            Bitmap bigB = BitmapFactory.decodeByteArray(bigBytes,0,bigBytes.length);

            try {
                if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION NotificationCompat try");
                final Notification.Action action = new Notification.Action.Builder(
                        0, cta, pClickIntent).build();
                // The first attempt leaves out the small icon in the chain and sets it below,
                // because the Icon overload is used on API 26+.
                final Notification.Builder notificationC = new Notification.Builder(context)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pClickIntent)
                        .setDeleteIntent(pDismissIntent)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setLargeIcon(imgB)
                        .addAction(action)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(bigB)
                        );
                // setColor needs API 21; each of three campaign values gets its own accent, and
                // any other campaign keeps the default color.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Vodafone ES")){
                    notificationC.setColor(0xFFE60000);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Movistar")){
                    notificationC.setColor(0xFF00A9E0);
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Orange ES")){
                    notificationC.setColor(0xFFFF7900);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationC.setSmallIcon(Icon.createWithResource(context, icon));
                } else {
                    notificationC.setSmallIcon(icon);
                }
                if (Build.VERSION.SDK_INT < 24) notificationC.setPriority(Notification.PRIORITY_MAX);
                createNotificationChannel(context,notificationC);
                mNM.cancelAll();
                mNM.notify(NOTIFICATION, notificationC.build());
            } catch (Throwable t){
                if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION NotificationCompat fails.. Notification.Builder with style try");
                t.printStackTrace();
                try {
                    final NotificationCompat.Action action = new NotificationCompat.Action.Builder(
                            0, cta, pClickIntent).build();
                    // The support-library fallback takes the int resource id directly on every API
                    // level and repeats the campaign colors.
                    final NotificationCompat.Builder notificationC = new NotificationCompat.Builder(context)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setSmallIcon(icon)
                            .setContentIntent(pClickIntent)
                            .setDeleteIntent(pDismissIntent)
                            .setAutoCancel(true)
                            .setLargeIcon(imgB)
                            .setContentTitle(title)
                            .setContentText(message)
                            .addAction(action)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigB)
                            );
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Vodafone ES")){
                        notificationC.setColor(0xFFE60000);
                    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Movistar")){
                        notificationC.setColor(0xFF00A9E0);
                    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && StaticHelper.STORE_CAMPAIGN != null && StaticHelper.STORE_CAMPAIGN.equals("Orange ES")){
                        notificationC.setColor(0xFFFF7900);
                    }
                    if (Build.VERSION.SDK_INT < 24) notificationC.setPriority(Notification.PRIORITY_MAX);
                    createNotificationChannel(context,notificationC);
                    mNM.cancelAll();
                    mNM.notify(NOTIFICATION, notificationC.build());

                } catch (Throwable tt){
                    if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION  Notification.Builder with style fails.. Notification.Builder straight try");
                    tt.printStackTrace();
                    // The last fallback keeps the big picture on API 16+ but has no action button,
                    // so a tap on the body is the only way to reach onStoreClick.
                    final Notification.Builder notificationB = new Notification.Builder(context)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setContentIntent(pClickIntent)
                            .setDeleteIntent(pDismissIntent)
                            .setAutoCancel(true)
                            .setLargeIcon(imgB)
                            .setContentTitle(title)
                            .setContentText(message);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        notificationB.setStyle(new Notification.BigPictureStyle().bigPicture(bigB));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationB.setSmallIcon(Icon.createWithResource(context, icon));
                    } else {
                        notificationB.setSmallIcon(icon);
                    }
                    if (Build.VERSION.SDK_INT < 24) notificationB.setPriority(Notification.PRIORITY_MAX);
                    createNotificationChannel(context,notificationB);
                    mNM.cancelAll();
                    mNM.notify(NOTIFICATION, notificationB.build());
                }
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {


        if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION onReceive start ");

        // StaticHelper is set up before any routing, because the handlers and show methods read
        // its flags, campaign and store settings.
        StaticHelper.setup(context);

        // Answer flags are checked before the display extras, so an intent sent back by one of the
        // PendingIntents above is never mistaken for a request to show a notification; each
        // handler returns at once.
        if(intent != null && intent.hasExtra("onStoreCancel") && intent.getBooleanExtra("onStoreCancel",false)){
            onStoreCancel(context);
            return;
        }

        if(intent != null && intent.hasExtra("onQuickCancel") && intent.getBooleanExtra("onQuickCancel",false)){
            onQuickCancel(context);
            return;
        }

        if(intent != null && intent.hasExtra("onStoreClick") && intent.getBooleanExtra("onStoreClick",false)){
            onStoreClick(context);
            return;
        }

        if(intent != null && intent.hasExtra("onQuickClick") && intent.getBooleanExtra("onQuickClick",false)){
            // A missing id defaults to 0, which opens forcedPage 3 in onQuickClick.
            onQuickClick(context,intent.getIntExtra("id",0));
            return;
        }

        if(intent != null && intent.hasExtra("onGmgClick") && intent.getBooleanExtra("onGmgClick",false)){
            if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION onGmgClick");
            onGmgClick(context,intent.getStringExtra("msg"),intent.getIntExtra("dataTime",0));
            return;
        }

        if(intent != null && intent.hasExtra("onGetBackClick") && intent.getBooleanExtra("onGetBackClick",false)){
            onGetBackClick(context,intent.getStringExtra("msg"),intent.getIntExtra("dataTime",0));
            return;
        }

        if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION onReceive not an answer");
        // Display requests reach here; these fields must be set before showNotification reads
        // them.
        IsGMG = intent.getBooleanExtra("IsGMG",false);
        dataTime = intent.getIntExtra("dataTime",0);
        int offset = intent.getIntExtra("storeOffset",0);

        boolean IsStore =  intent.getBooleanExtra("IsStore",false);
        boolean IsQuick =  intent.getBooleanExtra("IsQuick",false);
        // The same "id" extra that onQuickClick reads selects the quick-play assets and strings
        // when IsQuick is set.
        int quickIDX = intent.getIntExtra("id",0);


        if (StaticHelper.DEBUG_NOTIFICATION) System.out.println("FAST NOTIFICATION onReceive IsGMG " + IsGMG + " dataTime " + dataTime);

        // The manager must be stored before any show method is called, because each one posts
        // through mNM.
        mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // IsStore takes precedence over IsQuick; with neither set, the plain reminder is shown.
        if (IsStore){
            showStoreRichNotification(context,offset);
        } else if(IsQuick){
            showQuickRichNotification(context,quickIDX);
        } else {
            showNotification(context);
        }

    }
}

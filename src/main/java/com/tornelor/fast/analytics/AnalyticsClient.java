/*
 * Queues analytics hits as pipe-separated key|value strings in one SharedPreferences entry and
 * sends them one at a time to the Google Analytics collect endpoint. sendHit stores an entry and
 * then calls flushQueue, which takes the oldest entry and hands it to HitSender. The send callback
 * calls flushQueue again, so the chain runs until the queue is empty or the network is gone. The
 * sending flag keeps a second chain from starting while one is running. pendingCount, counted by
 * trackPageView, is sent as a queueSent event once the queue drains.
 */
package com.tornelor.fast.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.buongiorno.wrapper.util.Utils;
import com.tornelor.fast.network.HitRequest;
import com.tornelor.fast.network.HitSender;
import com.tornelor.fast.utils.StaticHelper;
import com.tornelor.fast.utils.AssetHelper;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import static com.tornelor.fast.utils.StaticHelper.DEBUG_ANALYTICS;
import static com.tornelor.fast.utils.StaticHelper.DISABLE_ANALYTICS;
import static com.tornelor.fast.utils.StaticHelper.STORE_CAMPAIGN;

public class AnalyticsClient {
    public static AnalyticsClient instance;
    /**
     * Creates the shared instance lazily on the first call; sending and pendingCount live on this
     * one object.
     */
    public static AnalyticsClient getInstance(){
        if(instance==null) {
            instance = new AnalyticsClient();
            instance.sending=false;
        }
        return instance;
    }

    /**
     * Entry count set by refreshPendingCount; dequeueEntry sends it as queueSent when it finds the
     * queue empty, then resets it to 0, so the event goes out once per count.
     */
    private int pendingCount=0;
    /**
     * True while a send chain runs; flushQueue calls from sendHit return at once while it is set,
     * and only the chain's own calls (isCallback true) go on.
     */
    private boolean sending=false;

    // queued hits are stored in one preference string, separated by "----AZA----"
    private String collapseMarkers(String input){
        if(DISABLE_ANALYTICS)return input;
        try{
            if(input.contains("----AZA--------AZA----")) {
                input = input.replace("----AZA--------AZA----", "----AZA----");
                input = collapseMarkers(input);
            }
        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}
        return input;
    }

    private void saveEntry(Context context,String payload){

        if(DISABLE_ANALYTICS)return;

        try{

            // The AzaTimer pair holds the save time in milliseconds and reaches HitSender as two
            // more params.
            payload=payload+"|AzaTimer|"+System.currentTimeMillis();
            if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS save "+payload);
            SharedPreferences sp = context.getSharedPreferences("Spaghetti_Analytics",
                    Context.MODE_PRIVATE);

            // An empty list splits into one empty string, so vals.length is 1 and the trim below
            // is skipped.
            String list = sp.getString("AnalList",new String());
            String[] vals = list.split("----AZA----");

            if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS list before "+list);

            // keep only the last 100 queued entries
            if(vals.length>=100) {
                String cutList = "";
                // With 120 stored entries, i runs from 21 to 119 and keeps 99; the payload
                // appended below makes 100.
                for(int i=vals.length-99;i<vals.length;i++){
                    cutList = cutList + vals[i];
                    if(i<vals.length-1){
                        cutList = cutList + "----AZA----";
                    }
                }
                list = cutList;
            }

            // The first entry is stored alone so the list does not begin with a marker.
            if(list.isEmpty())
                list=payload;
            else
                list = list + "----AZA----" + payload;

            list = collapseMarkers(list);

            // commit writes synchronously, so the entry is saved before flushQueue reads the list
            // in the same call.
            sp.edit().putString("AnalList",list).commit();
        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}

    }

    /**
     * Removes and returns the oldest entry: A, B, C returns A and stores B, C, and a single entry
     * leaves an empty string. Returns null when the queue is empty or on any failure.
     */
    private String dequeueEntry(Context context){
        if(DISABLE_ANALYTICS)return null;

        try{
            SharedPreferences sp = context.getSharedPreferences("Spaghetti_Analytics",
                    Context.MODE_PRIVATE);

            String list = sp.getString("AnalList",new String());


            if(list==null || list.isEmpty())
            {
                if(pendingCount==0)return null;

                if(DISABLE_ANALYTICS)return null;
                try{

                    if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS queue "+pendingCount);
                    String payload = buildPayloadPrefix(context);

                    payload = payload + "t|event|ec|Game_Behavior|ea|queueSent|el|"+pendingCount;
                    // pendingCount is cleared before the hit is queued, so a later empty read does
                    // not report the same count again.
                    pendingCount=0;
                    // Inside a running chain sending is already true, so the flushQueue inside
                    // sendHit returns without sending.
                    sendHit(context,payload);
                }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}
                return null; // the queueSent hit stays queued: the empty list read above must not be written over it

            }




            String[] vals = list.split("----AZA----");
            if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS list before "+list);
            String val = vals[0];
            list = "";
            if(vals.length!=1) {
                for (int i = 1; i < vals.length; i++) {
                    list = list + vals[i];
                    if (i < vals.length - 1)
                        list = list + "----AZA----";
                }
            }

            // The rest of the list is written back before the entry is sent, and nothing puts the
            // entry back afterwards.
            sp.edit().putString("AnalList",list).commit();




            if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS found "+val);
            if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS list will be "+list);
            return val;
        }catch(Throwable ex){
            if(DEBUG_ANALYTICS)ex.printStackTrace();
            if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS cahsed on send ");
        }

        if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS nothing found ");

        return null;
    }

    /**
     * A null manager, no active network or a thrown exception counts as offline; a network that is
     * still connecting counts as online.
     */
    private boolean isNetworkAvailable(Context context) {


        try{
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(connectivityManager == null)return false;
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}

        return false;
    }

    /**
     * isCallback is true only for calls from a send callback or from this method itself, which
     * must get past the guard set by their own chain.
     */
    private void flushQueue(final Context context,boolean isCallback){
        if(DISABLE_ANALYTICS)return;

        try{
            if(sending && !isCallback){
                return;
            }
            sending=true;

            if(context==null){
                sending=false;
                return;
            }

            // Each early return clears sending so the next sendHit can start a new chain; entries
            // stay stored while offline.
            if(!isNetworkAvailable(context)){
                sending=false;
                return;
            }

            String anal = dequeueEntry(context);

            if(anal==null){
                sending=false;
                return;
            }

            // Leftover marker text is stripped so it cannot reach HitSender inside a param.
            anal = anal.replace("----AZA----", "");

            if(anal.isEmpty()){
                sending=false;
                return;
            }

            final String [] parts = anal.split("\\|");

            // An entry with no pipe is dropped and the next one is taken; isCallback true lets
            // this call get past the guard.
            if(parts==null || parts.length<=1)
            {
                flushQueue(context, true);
                return;
            }

            boolean sessionStart = false;

            // a session start hit is not sent itself; a session end pageview is sent after 5 seconds instead
            try{
                for(int i=0;i<parts.length;i++){
                    if(parts[i].equals("sc") && parts[i+1].equals("start")){
                        sessionStart = true;
                        // new Handler() binds to the calling thread's Looper; sending stays true
                        // during the 5-second delay, and the callback resumes the chain.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        // The end pageview gets a fresh prefix and goes straight
                                        // to HitSender instead of through the queue.
                                        String payload = buildPayloadPrefix(context);
                                        payload = payload + "t|pageview|dp|/|sc|end";

                                        String[] parts = payload.split("\\|");

                                        HitRequest rq = new HitRequest();
                                        rq.params = parts;
                                        rq.callback = (resultCode, response) -> {
                                            if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS "+resultCode);
                                            flushQueue(context,true);
                                        };

                                        HitSender.send(rq,new String[]{"https://www.google-analytics.com/collect"});

                                    }
                                },
                                5000);
                        break;
                    }
                }
            }catch(Throwable ex){sending=false;}


            if(!sessionStart){


                HitRequest rq = new HitRequest();
                rq.params = parts;
                // The callback goes on to the next entry whatever resultCode is.
                rq.callback = (resultCode, response) -> {
                    if(DEBUG_ANALYTICS)System.out.println("FAST ANALYTICS "+resultCode);
                    flushQueue(context,true);
                };
                HitSender.send(rq,new String[]{"https://www.google-analytics.com/collect"});

            }



        }catch(Throwable ex){
            sending=false;
            if(DEBUG_ANALYTICS)ex.printStackTrace();
        }
    }

    /**
     * Counts stored entries: A, B gives 2; an empty list or an exception gives 0.
     */
    private void refreshPendingCount(Context context){
        try{
            SharedPreferences sp = context.getSharedPreferences("Spaghetti_Analytics",
                    Context.MODE_PRIVATE);

            String list = sp.getString("AnalList",new String());

            if(list==null || list.isEmpty())
            {
                pendingCount =0;
                return;
            }

            pendingCount = list.split("----AZA----").length;
            return;
        }catch(Throwable ex){
            pendingCount = 0;
            return;
        }
    }

    /**
     * Builds a URL query of cid, cn, cs, an and av, with the campaign fields and app name
     * URL-encoded; returns null when analytics is disabled or a step throws outside the package
     * lookup.
     */
    public String buildQueryParams(Context context) {

        if(DISABLE_ANALYTICS)return null;

        String query = null;
        try{

            StaticHelper.setup(context);

            String clientId = null;

            SharedPreferences sp = context.getSharedPreferences("Spaghetti_Analytics",
                    Context.MODE_PRIVATE);
            clientId = sp.getString("UUID", null);


            // The random UUID is created once and kept under the UUID key, which
            // buildPayloadPrefix and trackCampaign read as well.
            if (clientId == null) {
                    clientId = UUID.randomUUID().toString();
                    sp.edit().putString("UUID", clientId).commit();
            }

            String campaignName = "default";
            String campaignSource = "default";

            // Later assignments win: FORCE_CN beats ENGINE_CN, which beats the store flags, and
            // among those MOV/MOVZERO beats DOC, MON, MOB and APP.
            if(StaticHelper.APP)
                campaignName = "Harborshop";
            if(StaticHelper.MOB)
                campaignName = "Pinefield";
            if(StaticHelper.MON)
                campaignName = "Larkmedia";
            if(StaticHelper.DOC)
                campaignName = "Eastbell";
            if(StaticHelper.MOV||StaticHelper.MOVZERO)
                campaignName = "Redkite";

            if(StaticHelper.ENGINE_CN!=null)
                campaignName = StaticHelper.ENGINE_CN;

            if(StaticHelper.FORCE_CN!=null)
                campaignName = StaticHelper.FORCE_CN;




            // Source order of precedence here: FORCE_CS, FORCE_CHANNEL, ENGINE_CS, DOC, SFR, MOB,
            // then MON_CHANNEL or the MON default, then APP.
            if(StaticHelper.APP)
                campaignSource = "harborshop";
            if(StaticHelper.MON_CHANNEL!=null)
                campaignSource = StaticHelper.MON_CHANNEL;
            if(StaticHelper.MON_CHANNEL==null && StaticHelper.MON)
                campaignSource = "larkmedia_default";
            if(StaticHelper.MOB)
                campaignSource = "pinefield_default";
            if(StaticHelper.SFR)
                campaignSource = "pinefield_telco";
            if(StaticHelper.DOC && !StaticHelper.REMOVE_GMG)
                campaignSource = "eastbell_playzone";
            if(StaticHelper.DOC && StaticHelper.REMOVE_GMG)
                campaignSource = "eastbell_default";




            if(StaticHelper.ENGINE_CS!=null)
                campaignSource = StaticHelper.ENGINE_CS;

            if(StaticHelper.FORCE_CHANNEL!=null)
                campaignSource = StaticHelper.FORCE_CHANNEL;

            if(StaticHelper.FORCE_CS!=null)
                campaignSource = StaticHelper.FORCE_CS;


            String appName = "";
            String appVersion = "";

            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                Utils.filterPackageInfo(pInfo);
                appVersion = pInfo.versionName;
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                // Uses the label string resource when labelRes is set, otherwise the non-localized
                // label.
                appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
            } catch (PackageManager.NameNotFoundException e) {
                if(DEBUG_ANALYTICS)e.printStackTrace();
                appName = AssetHelper.getInstance().getAppName(context);
            }

            // av carries versionName without URL encoding.
            query = "cid=" + clientId + "&cn=" + URLEncoder.encode(campaignName, "UTF-8") + "&cs=" + URLEncoder.encode(campaignSource, "UTF-8")
                    + "&an=" + URLEncoder.encode(appName, "UTF-8") + "&av=" + appVersion;

        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}

        return query;

    }

    /**
     * Returns the shared head of a hit, which ends in a pipe so callers can append their own t|...
     * pairs; returns null when analytics is disabled or a step fails.
     */
    public String buildPayloadPrefix(Context context) {

        if(DISABLE_ANALYTICS)return null;


        String query = null;
        try {

            StaticHelper.setup(context);


            String clientId = null;

            SharedPreferences sp = context.getSharedPreferences("Spaghetti_Analytics",
                    Context.MODE_PRIVATE);
            clientId = sp.getString("UUID", null);


            if (clientId == null) {
                clientId = UUID.randomUUID().toString();
                sp.edit().putString("UUID", clientId).commit();
            }


            {

                String campaignName = "default";
                String campaignSource = "default";

                if(StaticHelper.APP)
                    campaignName = "Harborshop";
                if(StaticHelper.MOB)
                    campaignName = "Pinefield";
                if(StaticHelper.MON)
                    campaignName = "Larkmedia";
                if(StaticHelper.DOC)
                    campaignName = "Eastbell";
                if(StaticHelper.MOV||StaticHelper.MOVZERO)
                    campaignName = "Redkite";

                if(StaticHelper.ENGINE_CN!=null)
                    campaignName = StaticHelper.ENGINE_CN;

                if(StaticHelper.FORCE_CN!=null)
                    campaignName = StaticHelper.FORCE_CN;




                // Source order of precedence in this method: FORCE_CS, FORCE_CHANNEL, ENGINE_CS,
                // then MON_CHANNEL or the MON default, then MOV/MOVZERO, DOC, SFR, MOB, APP.
                if(StaticHelper.APP)
                    campaignSource = "harborshop";
                if(StaticHelper.MOB)
                    campaignSource = "pinefield_default";
                if(StaticHelper.SFR)
                    campaignSource = "pinefield_telco";
                if(StaticHelper.DOC && !StaticHelper.REMOVE_GMG)
                    campaignSource = "eastbell_playzone";
                if(StaticHelper.DOC && StaticHelper.REMOVE_GMG)
                    campaignSource = "eastbell_default";


                if(StaticHelper.MOV||StaticHelper.MOVZERO)
                    campaignSource = "redkite_corvano";


                if(StaticHelper.MON_CHANNEL!=null)
                    campaignSource = StaticHelper.MON_CHANNEL;
                if(StaticHelper.MON_CHANNEL==null && StaticHelper.MON)
                    campaignSource = "larkmedia_default";


                if(StaticHelper.ENGINE_CS!=null)
                    campaignSource = StaticHelper.ENGINE_CS;

                if(StaticHelper.FORCE_CHANNEL!=null)
                    campaignSource = StaticHelper.FORCE_CHANNEL;

                if(StaticHelper.FORCE_CS!=null)
                    campaignSource = StaticHelper.FORCE_CS;






                String appName = "";
                String appVersion = "";

                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    Utils.filterPackageInfo(pInfo);
                    appVersion = pInfo.versionName;
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    int stringId = applicationInfo.labelRes;
                    appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
                } catch (Throwable e) {
                    if(DEBUG_ANALYTICS)e.printStackTrace();
                    appName = AssetHelper.getInstance().getAppName(context);
                }

                // Debug and release builds use different tracking IDs; av here is
                // StaticHelper.ANAL_VERSION, not the package version.
                if (DEBUG_ANALYTICS)
                    query = "aip|0|v|1|tid|UA-XXXXXXXX-4|cn|" + campaignName + "|cs|" + campaignSource + "|cid|" + clientId + "|an|"+appName+"|aid|"+context.getPackageName()+"|av|"+StaticHelper.ANAL_VERSION+"|";
                else
                    query = "aip|0|v|1|tid|UA-XXXXXXXX-3|cn|" + campaignName + "|cs|" + campaignSource + "|cid|" + clientId + "|an|"+appName+"|aid|"+context.getPackageName()+"|av|"+StaticHelper.ANAL_VERSION+"|";
            }


        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}

        return query;
    }

    /**
     * Builds its own prefix instead of calling buildPayloadPrefix; campaignSource is appended as
     * it stands after the last pipe and is split on pipes with the rest when sent.
     */
    public void trackCampaign(final Context context,String campaignSource){

        if(DISABLE_ANALYTICS)return;

        try{

            StaticHelper.setup(context);

            String clientId = null;

            SharedPreferences sp = context.getSharedPreferences("Spaghetti_Analytics",
                    Context.MODE_PRIVATE);
            clientId = sp.getString("UUID", null);


            if (clientId == null) {
                // With no stored ID, this uses the android_id setting and stores it, so later
                // prefixes reuse it instead of a UUID.
                clientId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                sp.edit().putString("UUID", clientId).commit();
            }


            String appName = "";
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                int stringId = applicationInfo.labelRes;
                appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
            } catch (Throwable e) {
                if(DEBUG_ANALYTICS)e.printStackTrace();
                appName = AssetHelper.getInstance().getAppName(context);
            }

            String hitPrefix = "aip|0|v|1|tid|UA-XXXXXXXX-9|cn|"+STORE_CAMPAIGN+"|cs|android|cc|"+appName+"|cid|"+clientId+"|"+campaignSource;

            sendHit(context, hitPrefix);

            // Two listed store campaign values, and one other, queue a second hit with another
            // tracking ID; for any other value, null included, only the first hit goes out.
            if(STORE_CAMPAIGN!=null && (STORE_CAMPAIGN.equals("Vodafone ES") || STORE_CAMPAIGN.equals("Orange ES")) ){
                hitPrefix = "aip|0|v|1|tid|UA-YYYYYYYYY-3|cn|"+STORE_CAMPAIGN+"|cs|android|cc|"+appName+"|cid|"+clientId+"|"+campaignSource;
            }else if(STORE_CAMPAIGN!=null && STORE_CAMPAIGN.equals("Movistar") ){
                hitPrefix = "aip|0|v|1|tid|UA-XXXXXXXX-10|cn|Corvano|cs|android|cc|"+appName+"|cid|"+clientId+"|"+campaignSource;
            }else {
                return;
            }

            sendHit(context,hitPrefix);

        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}

    }

    public void trackGameStart(Activity activity) {

        if(DISABLE_ANALYTICS)return;

        try{

            String payload = buildPayloadPrefix(activity);
            payload = payload + "t|event|ec|Game_Behavior|ea|gameStart|el|game_start";
            sendHit(activity,payload);

        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}
    }

    public void trackMoreGamesPage(Activity activity,String id) {
        if(DISABLE_ANALYTICS)return;



        try{

            String payload = buildPayloadPrefix(activity);
            payload = payload + "t|event|ec|GetMoreGames|ea|openPage|el|" + id;
            sendHit(activity,payload);


        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}

    }

    public void trackNotification(Context context, int id, boolean gmg, String category) {

        if(DISABLE_ANALYTICS)return;

        try{

            String payload = buildPayloadPrefix(context);
            payload = payload + "t|event|ec|"+((gmg)?"Notification_GMG":"Notification_GetBack")+"|ea|" + id + "|el|" + category;

            sendHit(context, payload);


        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}

    }

    public void trackPageView(Activity activity) {

        if(DISABLE_ANALYTICS)return;

        try{


            // Counting the queue here sets the number that queueSent reports when the queue next
            // drains.
            refreshPendingCount(activity);

            String payload = buildPayloadPrefix(activity);


            WindowManager w = activity.getWindowManager();
            Display d = w.getDefaultDisplay();
            Point p = new Point();
            d.getSize(p);
            int width = p.x;
            int height = p.y;

            String dimension = width + "x"+height;
            String language = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

            // Screen size, a locale such as en-US, the device model and
            // StaticHelper.currentVersion() are sent as custom dimension and metric pairs.
            payload = payload + "t|pageview|dp|/|sc|start|sr|"+dimension+"|ul|"+language+"|cd1|model|cm1|"+ Build.MODEL+"" +
                    "|cd2|version|cm2|"+StaticHelper.currentVersion()+"";

            sendHit(activity, payload);


        }catch(Throwable ex){if(DEBUG_ANALYTICS)ex.printStackTrace();}

    }

    /**
     * Each hit is stored before any send, so hits queued while offline go out on a later flush.
     */
    public void sendHit(Context context, String payload) {


        if(DISABLE_ANALYTICS)return;


        // A null prefix joined with event text gives a payload such as nullt|event|..., which is
        // dropped here instead of queued.
        if(payload != null && payload.startsWith("null")){
            return;
        }

        saveEntry(context,payload);
        // With isCallback false, this returns at once if a chain is running; that chain reaches
        // the new entry as it drains.
        flushQueue(context,false);
        return;


    }
}

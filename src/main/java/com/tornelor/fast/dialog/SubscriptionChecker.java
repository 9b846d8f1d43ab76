/*
 * Decides which carrier plan the app runs under and sets StaticHelper.ENGINE_CN and ENGINE_CS to
 * match. configure first reuses an operator flag saved in SharedPreferences. Otherwise it shows a
 * loading view and chains HTTP calls through HitSender, with each callback starting the next step.
 * An index call may return a Movistar line id; if not, the resonance chain runs: first,
 * identifyUrl, third-party token, fourth, then the subscription check. A settled path stores an
 * operator flag, hides the loading view and fires readyCallback, and failures swap in the error
 * view. The callbacks share the msisdn, operator and androidId fields on the singleton, so
 * androidId must be set before any request goes out.
 */
package com.tornelor.fast.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.tornelor.fast.network.HitSender;
import com.tornelor.fast.network.HttpRequest;
import com.tornelor.fast.callback.StringCallback;
import com.tornelor.fast.callback.StringPairCallback;
import com.tornelor.fast.callback.VoidCallback;
import com.tornelor.fast.utils.AssetHelper;
import com.tornelor.fast.utils.StaticHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionChecker extends DialogConfigurator {

    /**
     * Found in the loading view by id 9999. It is written to only when
     * StaticHelper.DEBUG_VALIDATOR is set, and it is null until configure builds the views.
     */
    TextView statusView;
    /**
     * Only read, in configure's null check; the dialog built there is held in a local variable of
     * the same name.
     */
    ObbDownloadDialog dialogHelper;
    /**
     * Shared instance; configure writes readyCallback through it.
     */
    private static SubscriptionChecker instance;

    /**
     * Fired from configure's saved-flag shortcut, from applyOperatorPlan or from
     * handleMovistarStatus.
     */
    private VoidCallback readyCallback;
    private StringCallback exitCallback;
    private StringCallback backCallback;
    /**
     * Built by configure. showErrorView displays it, and the plan-applying methods hide
     * loadingView.
     */
    private View errorView;
    private View loadingView;
    /**
     * Set from the checkIdentifyUser reply and read by handleSubscriptionResponse. The Movistar
     * path passes its line id as a parameter instead.
     */
    String msisdn;
    /**
     * Matched case-insensitively by applyOperatorPlan and handleSubscriptionResponse.
     */
    private String operator;
    /**
     * Settings.Secure.ANDROID_ID, read in configure and appended as secureId to every backend URL.
     */
    String androidId;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SubscriptionChecker getInstance() {
        if (instance == null) {
            instance = new SubscriptionChecker();
        }
        return instance;
    }

    /**
     * Maps operator, ignoring case, to an engine name and a preference flag. Exact "vodafone" and
     * "yoigo" match; anything else, null included, falls to Orange. For example, "YOIGO" gives
     * playon_spain_yoigo and the Yoigo flag. commit() writes synchronously, so the flag is stored
     * before readyCallback runs, and configure reads it later to skip the network.
     */
    private void applyOperatorPlan(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        if (operator != null && operator.toLowerCase().equals("vodafone")) {
            preferences.edit().putBoolean("Vodafone", true).commit();
            StaticHelper.ENGINE_CN = "playon_spain_vodafone";
            StaticHelper.ENGINE_CS = "playon_spain_vodafone";
        } else {
            if (operator != null && operator.toLowerCase().equals("yoigo")) {
                StaticHelper.ENGINE_CN = "playon_spain_yoigo";
                StaticHelper.ENGINE_CS = "playon_spain_yoigo";
                preferences.edit().putBoolean("Yoigo", true).commit();
            } else {
                StaticHelper.ENGINE_CN = "playon_spain_orange";
                StaticHelper.ENGINE_CS = "playon_spain_orange";
                preferences.edit().putBoolean("Orange", true).commit();
            }
        }
        // Any error while hiding the view is swallowed, so readyCallback still fires.
        try {
            if (loadingView != null) {
                loadingView.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {

        }
        if (readyCallback != null) {
            readyCallback.onDone();
        }
    }

    // Only mode 1 switches the screen to the error view.
    private void showErrorView(final Context context, int mode) {
        // context must be an Activity. The view swap is posted through runOnUiThread so it works
        // from whichever thread delivers the HTTP callback, and any failure is ignored.
        if (mode == 1) {
            try {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ((Activity) context).setContentView(errorView);
                    }

                });
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Builds the backend origin with no trailing slash; every path appended to it begins with
     * "/DRM/".
     */
    private String getBaseUrl() {
        String url = "https://";
        url += "data";
        url += ".service";
        url += ".example";
        return url;
    }

    /**
     * Starts the resonance chain; the empty url argument is overwritten inside
     * requestResonanceFirst.
     */
    private void runDefaultFlow(final Context context) {
        requestResonanceFirst(context, "");
    }

    /**
     * First step of the non-Movistar chain: calls resonance.php?type=first. A 200 reply goes to
     * handleIdentifyUrlResponse, and anything else shows the error view.
     */
    private void requestResonanceFirst(final Context context, String url) {
        try {
            HttpRequest request = new HttpRequest();
            try {
                request.callback = new StringPairCallback() {

                    @Override
                    public void onResponse(String resultCode, String response) {
                        if (StaticHelper.DEBUG_VALIDATOR) {
                            statusView.setText("RESONANCE ANSWER (4)");
                            System.out.println("FAST RESONANCE ANSWER (4) " + response);
                        }
                        // resultCode is compared as a string, so only exactly "200" continues.
                        if (!resultCode.equals("200")) {
                            showErrorView(context, 1);
                            return;
                        }
                        handleIdentifyUrlResponse(context, response);
                    }

                };
                if (StaticHelper.DEBUG_VALIDATOR) {
                    statusView.setText("RESONANCE CALL (6)");
                    System.out.println("FAST RESONANCE CALL (6) ");
                }

                // The url parameter is replaced here, so the value passed in has no effect.
                url = getBaseUrl() + "/DRM/resonance.php?type=first&secureId=" + androidId;
                HitSender.send(request, url);
            } catch (Throwable t) {
                t.printStackTrace();
                showErrorView(context, 1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            showErrorView(context, 1);
        }
    }

    /**
     * Asks movistar.php about the line id from the index call. The reply goes to
     * handleMovistarStatus whatever its result code.
     */
    private void requestMovistarCheck(final Context context, String msisdn) {
        try {
            HttpRequest request = new HttpRequest();
            request.callback = new StringPairCallback() {

                @Override
                public void onResponse(String resultCode, String response) {
                    if (StaticHelper.DEBUG_VALIDATOR) {
                        statusView.setText("RESONANCE ANSWER (12)");
                        System.out.println("FAST RESONANCE ANSWER (12) " + response);
                    }
                    handleMovistarStatus(context, response);
                }

            };
            if (StaticHelper.DEBUG_VALIDATOR) {
                statusView.setText("RESONANCE CALL (4)");
                System.out.println("FAST RESONANCE CALL (4)");
            }

            // This msisdn is the parameter, not the field.
            String url = getBaseUrl() + "/DRM/movistar.php?type=first&msisdn=" + msisdn + "&secureId=" + androidId;
            HitSender.send(request, url);
        } catch (Throwable t) {
            t.printStackTrace();
            showErrorView(context, 1);
        }
    }

    /**
     * Searches the "status" array for an entry whose packid is 18 or 19 and whose status is
     * "active" in any case, stopping at the first match. For example,
     * [{packid:5,status:active},{packid:19,status:Active}] sets isActive on the second entry.
     */
    private void handleMovistarStatus(final Context context, String json) {
        if (StaticHelper.DEBUG_VALIDATOR) {
            statusView.setText("RESONANCE ANSWER (9)");
            System.out.println("FAST RESONANCE ANSWER (9) " + json);
        }
        try {
            JSONArray jsonArr = new JSONObject(json).getJSONArray("status");
            if (jsonArr.length() != 0) {
                boolean isActive = false;
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject subJson = jsonArr.getJSONObject(i);
                    if (subJson.getInt("packid") == 18 || subJson.getInt("packid") == 19) {
                        if (subJson.getString("status").toLowerCase().equals("active")) {
                            isActive = true;
                            break;
                        }
                    }
                }
                // Both outcomes of the pack search, like the empty-array and exception branches
                // below, store the Movistar flag, select playon_spain_movistar and fire
                // readyCallback.
                if (isActive) {
                    context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("Movistar", true).commit();
                    StaticHelper.ENGINE_CN = "playon_spain_movistar";
                    StaticHelper.ENGINE_CS = "playon_spain_movistar";
                    try {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.INVISIBLE);
                        }
                    } catch (Throwable e) {

                    }
                    // Returning early when no callback was given still leaves the plan and the
                    // flag applied.
                    if (readyCallback == null) {
                        return;
                    }
                    readyCallback.onDone();
                } else {
                    context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("Movistar", true).commit();
                    StaticHelper.ENGINE_CN = "playon_spain_movistar";
                    StaticHelper.ENGINE_CS = "playon_spain_movistar";
                    try {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.INVISIBLE);
                        }
                    } catch (Throwable e) {

                    }
                    if (readyCallback == null) {
                        return;
                    }
                    readyCallback.onDone();
                }
            } else {
                context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("Movistar", true).commit();
                StaticHelper.ENGINE_CN = "playon_spain_movistar";
                StaticHelper.ENGINE_CS = "playon_spain_movistar";
                try {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                } catch (Throwable e) {

                }
                if (readyCallback == null) {
                    return;
                }
                readyCallback.onDone();
            }
        } catch (Throwable t) {
            // Reached on a malformed reply or a missing "status" key, for example non-JSON text
            // from the server.
            t.printStackTrace();

            context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("Movistar", true).commit();
            StaticHelper.ENGINE_CN = "playon_spain_movistar";
            StaticHelper.ENGINE_CS = "playon_spain_movistar";
            try {
                if (loadingView != null) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
            } catch (Throwable e) {

            }
            if (readyCallback != null) {
                readyCallback.onDone();
            }
        }
    }

    /**
     * Entry point. Saved flags are checked in the order Movistar, Orange, Vodafone, Yoigo, so if
     * several are set the first one wins. Any hit sets the engine name and fires readyCallback
     * with no network call or UI.
     */
    @Override
    public void configure(final Context context, VoidCallback readyCallback, StringCallback backCallback, StringCallback exitCallback) {
        // Writing through the static field assumes getInstance() has already run; otherwise
        // instance is null here.
        this.instance.readyCallback = readyCallback;
        SharedPreferences preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        if (preferences.getBoolean("Movistar", false)) {
            StaticHelper.ENGINE_CN = "playon_spain_movistar";
            StaticHelper.ENGINE_CS = "playon_spain_movistar";
            if (this.readyCallback != null) {
                this.readyCallback.onDone();
            }
            return;
        }
        if (preferences.getBoolean("Orange", false)) {
            StaticHelper.ENGINE_CN = "playon_spain_orange";
            StaticHelper.ENGINE_CS = "playon_spain_orange";
            if (this.readyCallback != null) {
                this.readyCallback.onDone();
            }
            return;
        }
        if (preferences.getBoolean("Vodafone", false)) {
            StaticHelper.ENGINE_CN = "playon_spain_vodafone";
            StaticHelper.ENGINE_CS = "playon_spain_vodafone";
            if (this.readyCallback != null) {
                this.readyCallback.onDone();
            }
            return;
        }
        if (preferences.getBoolean("Yoigo", false)) {
            StaticHelper.ENGINE_CN = "playon_spain_yoigo";
            StaticHelper.ENGINE_CS = "playon_spain_yoigo";
            if (this.readyCallback != null) {
                this.readyCallback.onDone();
            }
            return;
        }

        // backCallback and exitCallback are stored only inside this block.
        if (dialogHelper == null) {
            this.backCallback = backCallback;
            this.exitCallback = exitCallback;
            // context must be an Activity here and for setContentView below.
            ObbDownloadDialog dialogHelper = new ObbDownloadDialog((Activity) context);
            errorView = dialogHelper.createDetailedView(context, "Info",
                    "No podemos identificarte. Por favor, apaga tu conexión Wi-Fi y conéctate a través de la red de datos móviles para poder disfrutar del servicio.",
                    "Atrás", "Salir",
                    this.backCallback);
            loadingView = dialogHelper.createSimpleView(context, "Verificación en progreso", "Salir",
                    this.exitCallback);
            // The loading view must contain a TextView with id 9999, or statusView is null and the
            // debug text writes fail.
            statusView = (TextView) loadingView.findViewById(9999);
        }

        ((Activity) context).setContentView(loadingView);
        // Must be set before the first request, because every URL carries it as secureId.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        HttpRequest request = new HttpRequest();
        request.callback = new StringPairCallback() {

            @Override
            public void onResponse(String resultCode, String response) {
                try {
                    if (StaticHelper.DEBUG_VALIDATOR) {
                        statusView.setText("RESONANCE ANSWER (1)");
                        System.out.println("FAST RESONANCE ANSWER (1) " + response);
                    }
                    if (!resultCode.equals("200")) {
                        showErrorView(context, 1);
                        return;
                    }
                    // The index reply carries a Movistar line id under "x-up-subno" or, failing
                    // that, "tm_user-id". Either id goes to requestMovistarCheck; otherwise the
                    // resonance chain runs.
                    JSONObject verifyObj = new JSONObject(response);
                    if (verifyObj.has("x-up-subno")) {
                        String msisdn = verifyObj.getString("x-up-subno");
                        requestMovistarCheck(context, msisdn);
                    } else if (verifyObj.has("tm_user-id")) {
                        String msisdn = verifyObj.getString("tm_user-id");
                        requestMovistarCheck(context, msisdn);
                    } else {
                        runDefaultFlow(context);
                    }
                } catch (Throwable t) {
                    // A parse error falls back to the resonance chain, whereas a non-200 code
                    // shows the error view.
                    t.printStackTrace();
                    runDefaultFlow(context);
                }
            }

        };
        if (StaticHelper.DEBUG_VALIDATOR) {
            statusView.setText("RESONANCE CALL (5)");
            System.out.println("FAST RESONANCE CALL (5)");
        }

        // The first network call on the path that has no saved flag.
        String checkHeadUrl = getBaseUrl() + "/DRM/movistar.php?type=index&secureId=" + androidId;
        HitSender.send(request, checkHeadUrl);
    }

    /**
     * Strips tabs, parses the reply into JSON through AssetHelper, and calls the URL found at
     * identifyUrl.url. A 200 reply from that call goes to handleThirdPartyResponse.
     */
    private void handleIdentifyUrlResponse(final Context context, String response) {
        try {
            response = response.replaceAll("\t", "");
            ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes(Charset.forName("UTF-8")));
            JSONObject identifyUrlObj = AssetHelper.getInstance().parse(stream);
            HttpRequest request = new HttpRequest();
            request.callback = new StringPairCallback() {

                @Override
                public void onResponse(String resultCode, String response) {
                    if (StaticHelper.DEBUG_VALIDATOR) {
                        statusView.setText("RESONANCE ANSWER (5)");
                        System.out.println("FAST RESONANCE ANSWER (5) " + response);
                    }
                    if (!resultCode.equals("200")) {
                        showErrorView(context, 1);
                        return;
                    }
                    handleThirdPartyResponse(context, response);
                }

            };
            try {
                // A missing identifyUrl or url key throws here and shows the error view.
                String urlToCall = identifyUrlObj.getJSONObject("identifyUrl").getString("url");
                if (StaticHelper.DEBUG_VALIDATOR) {
                    statusView.setText("RESONANCE CALL (3)");
                    System.out.println("FAST RESONANCE CALL (3)");
                }
                HitSender.send(request, urlToCall);
            } catch (Throwable t) {
                t.printStackTrace();
                showErrorView(context, 1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            showErrorView(context, 1);
        }
    }

    /**
     * Continues only when "status" is exactly "OK", case-sensitive; the reply object is passed on
     * so its token can be read.
     */
    private void handleThirdPartyResponse(final Context context, String response) {
        try {
            if (StaticHelper.DEBUG_VALIDATOR) {
                statusView.setText("RESONANCE ANSWER (10)");
                System.out.println("FAST RESONANCE ANSWER (10) " + response);
            }
            JSONObject thirdPartyObj = new JSONObject(response);
            if (thirdPartyObj.getString("status").equals("OK")) {
                requestThirdPartyCheck(context, thirdPartyObj);
            } else {
                showErrorView(context, 1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            showErrorView(context, 1);
        }
    }

    private void requestThirdPartyCheck(final Context context, JSONObject thirdPartyObj) {
        try {
            HttpRequest request = new HttpRequest();
            request.callback = new StringPairCallback() {

                @Override
                public void onResponse(String resultCode, String response) {
                    if (StaticHelper.DEBUG_VALIDATOR) {
                        statusView.setText("RESONANCE ANSWER (6)");
                        System.out.println("FAST RESONANCE ANSWER (6) " + response);
                    }
                    if (!resultCode.equals("200")) {
                        showErrorView(context, 1);
                        return;
                    }
                    handleIdentifyUserResponse(context, resultCode, response);
                }

            };
            if (StaticHelper.DEBUG_VALIDATOR) {
                statusView.setText("RESONANCE CALL (2)");
                System.out.println("FAST RESONANCE CALL (2)");
            }
            // A reply without "token" throws here and shows the error view.
            String urlToCall = getBaseUrl() + "/DRM/resonance.php?type=third&token=" + thirdPartyObj.getString("token") + "&secureId="
                    + androidId;
            HitSender.send(request, urlToCall);
        } catch (Throwable t) {
            t.printStackTrace();
            showErrorView(context, 1);
        }
    }

    /**
     * Reads msisdn and operator from checkIdentifyUser into the fields that
     * handleSubscriptionResponse and applyOperatorPlan use later, then calls
     * resonance.php?type=fourth.
     */
    private void handleIdentifyUserResponse(final Context context, String resultCode, String response) {
        try {
            response = response.replaceAll("\t", "");
            ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes(Charset.forName("UTF-8")));
            JSONObject identifyUserResponse = AssetHelper.getInstance().parse(stream);
            HttpRequest request = new HttpRequest();
            request.callback = new StringPairCallback() {

                @Override
                public void onResponse(String resultCode, String response) {
                    if (StaticHelper.DEBUG_VALIDATOR) {
                        statusView.setText("RESONANCE ANSWER (7)");
                        System.out.println("FAST RESONANCE ANSWER (7) " + response);
                    }
                    if (!resultCode.equals("200")) {
                        showErrorView(context, 1);
                        return;
                    }
                    handleSubscriptionResponse(context, resultCode, response);
                }

            };
            try {
                // Both fields are set before the request is sent, so they hold values when its
                // callback arrives.
                msisdn = identifyUserResponse.getJSONObject("checkIdentifyUser").getString("msisdn");
                operator = identifyUserResponse.getJSONObject("checkIdentifyUser").getString("operator");
                if (StaticHelper.DEBUG_VALIDATOR) {
                    statusView.setText("RESONANCE CALL (1)");
                    System.out.println("FAST RESONANCE CALL (1)");
                }
                HitSender.send(request,
                        getBaseUrl() + "/DRM/resonance.php?type=fourth&msisdn=" + msisdn + "&secureId=" + androidId);
            } catch (Throwable t) {
                t.printStackTrace();
                showErrorView(context, 1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            showErrorView(context, 1);
        }
    }

    /**
     * Applies the operator plan when checkSubscription.status and its subscription.status are both
     * "OK". It also applies it when msisdn is longer than three characters and operator is
     * vodafone, orange or yoigo in any case. For example, status "KO" with msisdn "12345" and
     * operator "Orange" still applies the Orange plan.
     */
    private void handleSubscriptionResponse(final Context context, String resultCode, String response) {
        try {
            if (StaticHelper.DEBUG_VALIDATOR) {
                statusView.setText("RESONANCE ANSWER (8)");
                System.out.println("FAST RESONANCE ANSWER (8) " + response);
            }
            response = response.replaceAll("\t", "");
            ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes(Charset.forName("UTF-8")));
            JSONObject identifyUserResponse = AssetHelper.getInstance().parse(stream);
            try {
                String status = identifyUserResponse.getJSONObject("checkSubscription").getString("status");
                String subscriptionStatus = identifyUserResponse.getJSONObject("checkSubscription").getJSONObject("subscription")
                        .getString("status");
                if ((status.equals("OK") && subscriptionStatus.equals("OK"))
                        || (msisdn.length() > 3 && (operator.toLowerCase().equals("vodafone")
                        || operator.toLowerCase().equals("orange")
                        || operator.toLowerCase().equals("yoigo")))) {
                    applyOperatorPlan(context);
                } else {
                    showErrorView(context, 1);
                }
            } catch (Throwable t) {
                // Missing checkSubscription keys fall back to the msisdn and operator test alone.
                t.printStackTrace();
                if (msisdn.length() > 3 && (operator.toLowerCase().equals("vodafone")
                        || operator.toLowerCase().equals("orange")
                        || operator.toLowerCase().equals("yoigo"))) {
                    applyOperatorPlan(context);
                } else {
                    showErrorView(context, 1);
                }
            }
        } catch (Throwable t) {
            // Reached when tab removal or parsing fails; uses the same msisdn and operator
            // fallback.
            t.printStackTrace();
            if (msisdn.length() > 3 && (operator.toLowerCase().equals("vodafone")
                    || operator.toLowerCase().equals("orange")
                    || operator.toLowerCase().equals("yoigo"))) {
                applyOperatorPlan(context);
            } else {
                showErrorView(context, 1);
            }
        }
    }

}

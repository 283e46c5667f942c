/*
 * Stand-in for the SMS verification sign-up service. No SMS is sent: the code made for each
 * phone is written to the log under the tag "SMS" in its place, and only that code passes
 * submitVerificationCode. Every answer goes to the delegate on the main thread as action
 * "callback" with the event and its result. There is no register page here, and the country
 * list comes from the platform's locale data.
 */
package com.ralrelio.smssdkplugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;

public class SMSSDKPluginHelper {
    public interface SMSSDKPluginDelegate {
        Object smssdkCallback(HashMap<Object, Object> params);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final HashMap<String, String> sCodes = new HashMap<String, String>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static SMSSDKPluginDelegate sDelegate;

    public static void setDelegate(SMSSDKPluginDelegate delegate) {
        sDelegate = delegate;
    }

    public static void init(Activity activity, String key, String secret) {
        Log.i("SMS", "init " + key);
    }

    public static void init(Activity activity) {
    }

    public static void registerEventHandler(String key, String secret) {
        Log.i("SMS", "registerEventHandler " + key);
    }

    public static void unregisterEventHandler() {
        sDelegate = null;
    }

    public static void showRegister(String product, String modelTheme) {
        answer("showRegister", false, "no register page here");
    }

    public static void getCountriesList() {
        HashMap<String, String> countries = new HashMap<String, String>();
        for (String iso : Locale.getISOCountries()) {
            countries.put(iso, new Locale("", iso).getDisplayCountry());
        }
        answer("getCountriesList", true, countries);
    }

    public static void getVerificationCode(String regionCode, String phone) {
        sendCode("getVerificationCode", regionCode, phone);
    }

    public static void getVoiceVerifyCode(String regionCode, String phone) {
        sendCode("getVoiceVerifyCode", regionCode, phone);
    }

    public static void submitVerificationCode(String regionCode, String phone, String code) {
        String key = regionCode + " " + phone;
        boolean ok = code != null && code.equals(sCodes.get(key));
        if (ok) {
            sCodes.remove(key);
        }
        answer("submitVerificationCode", ok, ok ? phone : "wrong verification code");
    }

    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    private static void sendCode(String event, String regionCode, String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            answer(event, false, "empty phone number");
            return;
        }
        String code = String.format(Locale.ROOT, "%04d", sRandom.nextInt(10000));
        sCodes.put(regionCode + " " + phone, code);
        Log.i("SMS", "code for +" + regionCode + " " + phone + ": " + code);
        answer(event, true, phone);
    }

    private static void answer(String event, boolean success, Object data) {
        final HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("action", "callback");
        params.put("event", event);
        params.put("result", success ? "complete" : "error");
        params.put("data", data);
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sDelegate != null) {
                    sDelegate.smssdkCallback(params);
                }
            }
        });
    }
}

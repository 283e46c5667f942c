/*
 * Stand-in for the Mangguo ad mediation core: the base of its ad-network adapters. The core
 * (MangguoCore.run) hands each adapter its listener and itself; the request timer runs on the main
 * thread, and the interstitial reports go to the core's listener.
 */
package com.ralrelio.mangguo.adp;

import android.os.Handler;
import android.os.Looper;

import com.ralrelio.mangguo.controller.MangguoCore;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.itl.MangguoCoreListener;
import com.ralrelio.mangguo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class MangguoAdapter {
    public static final int TIMEOUT_TIME = 15000;

    protected WeakReference<MangguoConfigInterface> adsMogoConfigInterfaceReference;
    public WeakReference<MangguoCore> adsMogoCoreReference;
    public MangguoCoreListener adsMogoCoreListener;

    private final Ration ration;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            requestTimeOut();
        }
    };

    public MangguoAdapter(MangguoConfigInterface configInterface, Ration ration) {
        this.adsMogoConfigInterfaceReference = new WeakReference<MangguoConfigInterface>(configInterface);
        this.ration = ration;
    }

    public Ration getRation() {
        return ration;
    }

    public abstract void handle();

    public abstract void finish();

    public abstract Ration click();

    public void clearCache() {
    }

    public void requestTimeOut() {
    }

    public void showInterstitialAd() {
    }

    /** Called by MangguoWebView once the clicked link's page has loaded. */
    public void onPageComplete() {
    }

    protected void startTimer(long millis) {
        shoutdownTimer();
        timerHandler.postDelayed(timeout, millis);
    }

    protected void startFullTimer() {
        startTimer(TIMEOUT_TIME);
    }

    protected void shoutdownTimer() {
        timerHandler.removeCallbacks(timeout);
    }

    protected void sendInterstitialRequestResult(boolean success) {
        shoutdownTimer();
        report("request", success);
    }

    protected void sendInterstitialShowSucceed() {
        report("show", true);
    }

    protected void sendInterstitialClickCount() {
        MangguoCore core = adsMogoCoreReference == null ? null : adsMogoCoreReference.get();
        if (core != null) {
            core.countClick(ration);
        }
        report("click", true);
    }

    protected void sendInterstitialCloseed(boolean byUser) {
        report("close", byUser);
    }

    private void report(String event, boolean value) {
        if (adsMogoCoreListener != null) {
            adsMogoCoreListener.onInterstitialEvent(event, value);
        }
    }
}

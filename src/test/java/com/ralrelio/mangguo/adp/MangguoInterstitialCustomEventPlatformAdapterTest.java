/*
 * Tests the custom-event interstitial adapter through Network, a subclass whose request and show
 * hooks report success at once. MangguoCore passes interstitial events to its listener, which
 * records each one as "event value". Running the core, showing, clicking, running CloseTimeoutTask
 * and timing out must report request, show, click, close false and request false in that order.
 * The click must also be counted once by the core.
 */
package com.ralrelio.mangguo.adp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.brinevik.horse.AppTest;
import com.ralrelio.mangguo.controller.MangguoCore;
import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.itl.MangguoConfigInterface;
import com.ralrelio.mangguo.itl.MangguoCoreListener;
import com.ralrelio.mangguo.model.obj.Ration;
import com.ralrelio.mangguo.util.Scheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MangguoInterstitialCustomEventPlatformAdapterTest extends AppTest {
    private final List<String> events = new ArrayList<>();

    /** A network's custom interstitial, as an app plugs one into the core. */
    static class Network extends MangguoInterstitialCustomEventPlatformAdapter {
        Network(MangguoConfigInterface config, Ration ration) {
            super(config, ration);
        }

        public void onFinishClearCache() {
        }

        public void startRequestInterstitialAd() {
            notifyAdsmogoAdRequestAdSuccess();
        }

        public void startShowInterstitialAd() {
            notifyAdsmogoAdShowSuccess();
        }
    }

    @Test
    public void requestShowClickAndCloseAreReported() {
        // Only the activity reference is real; the scheduler and config center are null on this
        // path.
        MangguoConfigInterface config = new MangguoConfigInterface() {
            public WeakReference<Activity> getActivityReference() {
                return new WeakReference<>(activity);
            }

            public Scheduler getScheduler() {
                return null;
            }

            public MangguoConfigCenter getMangguoConfigCenter() {
                return null;
            }
        };
        // The ration's JSON supplies APPID-1 as "first"; APPID-2 is absent and reads back as "".
        Network network = new Network(config, new Ration("custom", "{\"APPID-1\":\"first\"}"));
        MangguoCore core = new MangguoCore(new MangguoCoreListener() {
            public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
            }

            public void requestAdFail(ViewGroup view) {
            }

            public void onInterstitialEvent(String event, boolean value) {
                events.add(event + " " + value);
            }
        });
        // Running the adapter starts the request, which produces the first event.
        core.run(network);
        network.showInterstitialAd();
        network.notifyAdsmogoAdClicked();
        // Running the close timeout task directly reports close with false.
        new CloseTimeoutTask(network).run();
        network.requestTimeOut();
        assertEquals("[request true, show true, click true, close false, request false]", events.toString());
        assertEquals(1, core.getClickCount());
        assertEquals("first", network.getAPPID_1());
        assertEquals("", network.getAPPID_2());
        assertEquals(activity, network.getCurrActivity());
    }
}

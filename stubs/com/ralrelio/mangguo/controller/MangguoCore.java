/*
 * Stand-in for the Mangguo ad mediation core: runs an adapter with the core's listener and counts
 * the clicks reported to it.
 */
package com.ralrelio.mangguo.controller;

import android.util.Log;

import com.ralrelio.mangguo.adp.MangguoAdapter;
import com.ralrelio.mangguo.itl.MangguoCoreListener;
import com.ralrelio.mangguo.model.obj.Ration;

import java.lang.ref.WeakReference;

public class MangguoCore {
    private final MangguoCoreListener listener;
    private int clickCount = 0;

    public MangguoCore(MangguoCoreListener listener) {
        this.listener = listener;
    }

    public void run(MangguoAdapter adapter) {
        adapter.adsMogoCoreReference = new WeakReference<MangguoCore>(this);
        adapter.adsMogoCoreListener = listener;
        adapter.handle();
    }

    public synchronized void countClick(Ration ration) {
        clickCount++;
        Log.i("Mangguo", "click " + ration.name);
    }

    public synchronized int getClickCount() {
        return clickCount;
    }
}

/*
 * Stand-in for the Mangguo ad mediation core: what an adapter reads from its host.
 */
package com.ralrelio.mangguo.itl;

import android.app.Activity;

import com.ralrelio.mangguo.controller.adsmogoconfigsource.MangguoConfigCenter;
import com.ralrelio.mangguo.util.Scheduler;

import java.lang.ref.WeakReference;

public interface MangguoConfigInterface {
    WeakReference<Activity> getActivityReference();

    Scheduler getScheduler();

    MangguoConfigCenter getMangguoConfigCenter();
}

package com.nr.admodule.core.ads;

import com.nr.admodule.core.InterstitialMob;
import com.nr.admodule.core.RewardedMob;
import com.solbeno.goodnovel.max.PreloadMaxInterHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

/** Plays the host for the ad library's tests, which share one process. */
public final class AdTestHost {

    /**
     * Drops the ad library's process state as a new launch would: the cached ads and their
     * revenues, and the units the preload helpers were handed (so firstPreloadAd takes new ones).
     */
    public static void newLaunch() throws Exception {
        for (Class<?> type : new Class<?>[] {RewardedMob.class, InterstitialMob.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof Map) {
                        ((Map<?, ?>) field.get(null)).clear();
                    } else if (field.getType() == type) {
                        field.set(null, null);
                    }
                }
            }
        }
        for (Object helper : new Object[] {PreloadRewardAdHelper.Companion.getInstance(), PreloadMaxInterHelper.Companion.getInstance()}) {
            for (Field field : helper.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                if (field.getName().equals("mAdUnitList")) {
                    field.set(helper, null);
                } else if (field.get(helper) instanceof Collection) {
                    ((Collection<?>) field.get(helper)).clear();
                }
            }
        }
    }
}

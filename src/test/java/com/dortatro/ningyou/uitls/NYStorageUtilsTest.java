/*
 * Tests NYStorageUtils: values must keep their types across a simulated restart, and
 * parseCloudData must pull the save out of an encrypted archive. newStore simulates a restart by
 * dropping the singleton and running init again on the app context, and NYStrategyUtilsTest uses
 * it too. The archive is read both bare and wrapped in a code/data envelope, and only for the user
 * it was written for.
 */
package com.dortatro.ningyou.uitls;

import static com.dortatro.ningyou.uitls.NYStorageUtils.UNITY_SAVE_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NYStorageUtilsTest {

    /** The store as a new start of the app loads it. */
    public static void newStore() {
        // The context is set before init, since the store is opened from it.
        NYAppConfig.context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a new store, which init loads from what
        // was saved before.
        NYStorageUtils.instance = null;
        NYStorageUtils.getInstance().init();
    }

    @Before
    public void setUp() {
        newStore();
    }

    @After
    public void dropStore() {
        // Dropping the instance keeps a store from leaking into the next test.
        NYStorageUtils.instance = null;
    }

    @Test
    public void valuesComeBackInTheirTypesAfterARestart() {
        NYStorageUtils.getInstance().setData("rewardAdPreCounter", 3);
        NYStorageUtils.getInstance().setData("ad_amount_5", true);
        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.AD_REVENUE, 1.25f);
        newStore();
        NYStorageUtils restarted = NYStorageUtils.getInstance();
        assertEquals(3, (int) restarted.getData("rewardAdPreCounter", 0));
        assertTrue((boolean) restarted.getData("ad_amount_5", false));
        // The default is a Double, so the stored float is read through toString and parsed, which
        // works whatever boxed type comes back.
        assertEquals(1.25f, Float.parseFloat(restarted.getData(NYStorageUtils.StorageName.AD_REVENUE, 0.0).toString()), 0);
        // A key that was never set gives back the default passed in, 7.
        assertEquals(7, (int) restarted.getData("googlePayTimes", 7));
    }

    @Test
    public void theSaveIsReadFromTheArchiveOfItsUserInEitherAnswer() throws Exception {
        NYAppConfig.userId = "100001";
        String archive = NYEncrypt.encrypt(new JSONObject().put(UNITY_SAVE_KEY, "{\"level\":3}").toString());
        NYStorageUtils storage = NYStorageUtils.getInstance();
        // the cloud URL answers the archive, the game server wraps it
        assertEquals("{\"level\":3}", storage.parseCloudData(archive, UNITY_SAVE_KEY));
        assertEquals("{\"level\":3}", storage.parseCloudData(new JSONObject().put("code", 200).put("data", archive).toString(), UNITY_SAVE_KEY));
        // An envelope whose data has no save key gives "", and so does null.
        assertEquals("", storage.parseCloudData("{\"code\":200,\"data\":\"{}\"}", UNITY_SAVE_KEY));
        assertEquals("", storage.parseCloudData(null, UNITY_SAVE_KEY));
        // Under another user id the same archive gives "", so an archive is only read for the user
        // it was written for.
        NYAppConfig.userId = "100002";
        assertEquals("", storage.parseCloudData(archive, UNITY_SAVE_KEY));
    }
}

/*
 * Checks account and preference storage under Robolectric, with AppContext pointed at the
 * Robolectric application before each test. One test logs in through AccountManager while an
 * observer on the shared AppEventBus captures the announced event. It then reads the account back
 * through AccountStorage, as a fresh start would. The other tests cover CacheHelper's typed reads
 * and defaults, then clear AppContext to show that storage without a context returns defaults and
 * refuses writes.
 */
package com.pelraria.business.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.account.storage.AccountStorage;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.storage.prefs.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Stored settings: the login is written to storage and read back on the next start; CacheHelper
 * keeps typed values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountStorageTest {

    private Context context;

    @Before
    public void setUp() {
        // CacheHelper and AccountStorage reach storage through AppContext, so every test needs it
        // set. The last test clears it and restores this same value.
        context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
    }

    @Test
    public void loginIsSavedAnnouncedAndReadBackAfterARestart() {
        // A one-element array lets the anonymous observer hand the event back to the test method,
        // because a captured local must be effectively final.
        final AppEvent[] received = new AppEvent[1];
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                received[0] = (AppEvent) arg;
            }
        };
        // AppEventBus is a process-wide singleton, so the observer is removed in finally.
        // Otherwise it would outlive this test and keep receiving later tests' events.
        AppEventBus.getInstance().addObserver(observer);
        try {
            LoginInfo wechat = new LoginInfo();
            wechat.setNickname("小明");
            wechat.setPlatform(2);
            Map<Integer, LoginInfo> logins = new HashMap<>();
            logins.put(2, wechat);
            // The map is keyed by platform number, here 2. The same key is read back through
            // getAccountMap after storage.
            AccountInfo account = new AccountInfo(logins, true, 2);
            account.setAccid("acc-1");
            account.setLoginToken("token-1");

            // The second argument, 7, is what the announced event carries: the assertion below
            // expects received[0].getType() to be 7.
            AccountManager.getInstance(context).loginWithPlatform(account, 7);

            assertEquals(7, received[0].getType());
            // Read straight from AccountStorage rather than from the manager, so the assertions
            // show the fields survived being written out and read back.
            AccountInfo stored = AccountStorage.getAccountInfo(context);
            assertNotNull(stored);
            assertEquals("acc-1", stored.getAccid());
            assertEquals("token-1", stored.getLoginToken());
            assertTrue(stored.isOnLine());
            assertEquals("小明", stored.getAccountMap().get(2).getNickname());
        } finally {
            AppEventBus.getInstance().deleteObserver(observer);
        }
    }

    @Test
    public void cacheHelperKeepsTypesAndFallsBackToDefaults() {
        assertTrue(CacheHelper.putInt("n", 3));
        assertEquals(3, CacheHelper.getInt("n", 0));
        // A value stored as int is read back as long when the default is a long.
        assertEquals(3L, (long) CacheHelper.get("n", 0L));
        // The same int entry read as a string comes back as its text form "3".
        assertEquals("3", CacheHelper.getString("n", ""));
        assertTrue(CacheHelper.put("flag", true));
        assertTrue(CacheHelper.getBoolean("flag", false));
        CacheHelper.remove("flag");
        assertFalse(CacheHelper.getBoolean("flag", false));
        // A key never written returns the given default unchanged.
        assertEquals("none", CacheHelper.get("missing", "none"));
    }

    @Test
    public void withoutContextReadsGiveDefaultsAndWritesFail() {
        // The application is saved first because both setters are nulled below, and finally must
        // put back exactly what was there.
        android.app.Application application = AppContext.getApplication();
        AppContext.setContext(null);
        AppContext.setApplication(null);
        try {
            // With neither a context nor an application, the write reports false and the read
            // below falls back to its default.
            assertFalse(CacheHelper.putString("k", "v"));
            assertEquals("d", CacheHelper.getString("k", "d"));
        } finally {
            AppContext.setContext(context);
            AppContext.setApplication(application);
        }
    }
}

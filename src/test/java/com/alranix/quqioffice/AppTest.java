package com.alranix.quqioffice;

import com.alranix.quqioffice.host.AppDriver;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.StandInServer;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Base of the tests: a fresh server stand-in and a host for each test. Android would start a new
 * process for each run of the app; the tests share one, so after each test the app's singletons
 * and the router are set back to their first state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String[] SINGLETONS = {
            "com.alranix.quqioffice.util.AppPreferences", "com.alranix.quqioffice.session.SessionManager",
            "com.alranix.quqioffice.session.LaunchState", "com.alranix.quqioffice.util.DataCache",
            "com.alranix.quqioffice.util.JsonCache", "app.util2.PreferenceHelper", "app.skin.SkinManager",
            "com.alranix.quqioffice.fileoperation.FileOperationDbRepository",
            "com.alranix.quqioffice.utils.transfer.upload.UploadManagerImpl",
            "com.alranix.quqioffice.utils.transfer.download.DownloadManagerImpl",
            "com.alranix.quqioffice.db.GreenDaoHelper", "app.filepicker.util.SelectCache",
    };

    protected StandInServer server;
    protected AppDriver app;

    @Before
    public void startServer() {
        server = StandInServer.start();
        app = new AppDriver();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        set("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
        set("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    /**
     * A user who signed in on an earlier run: the account and its session on the server, and the
     * session cookie and passport id kept by the app as it keeps them after a sign-in, the
     * consent and the introduction already seen.
     */
    protected ServerState.Account signedIn(String phone) {
        ServerState.Account account = server.state().createAccount(phone, null, null);
        String sessionKey = server.state().newToken();
        synchronized (server.state()) {
            server.state().sessions.put(sessionKey, account.passportId);
        }
        AppPreferences.getInstance().setPrivacyDialogShowFlag(1);
        AppPreferences.getInstance().markIntroductionPageShown();
        SessionManager.getInstance().setUserId(account.passportId);
        SessionManager.getInstance().setAccountName("passport_id=" + account.passportId + ";session_key=" + sessionKey + ";");
        return account;
    }

    private static void set(String type, String name, Object value) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

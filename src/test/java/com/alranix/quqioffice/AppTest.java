package com.alranix.quqioffice;

import android.graphics.Bitmap;

import androidx.core.content.FileProvider;

import com.alranix.quqioffice.host.AppDriver;
import com.alranix.quqioffice.pages.scanQRCode.ScanQRCodeActivity;
import com.alranix.quqioffice.http.socket.WebSocketHelper;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.StandInServer;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.pingplusplus.android.Pingpp;

import net.glxn.qrgen.android.QRCode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/**
 * Base of the tests: a fresh server stand-in and a host for each test. Android would start a new
 * process for each run of the app; the tests share one, so after each test the app is closed and
 * its singletons, the router and the file provider's roots are set back to their first state.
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
            "org.greenrobot.eventbus.EventBus", "com.alranix.quqioffice.http.socket.WebSocketHelper",
            "com.alranix.quqioffice.wxapi.WXApiHolder",
    };

    protected StandInServer server;
    protected AppDriver app;

    @Before
    public void startServer() throws Exception {
        // What an earlier test's late work made again belongs to that test's app (the launch state
        // is the new app's own by now).
        forgetSingletons("com.alranix.quqioffice.session.LaunchState");
        server = StandInServer.start();
        app = new AppDriver();
    }

    @After
    public void stopServer() throws Exception {
        app.close();
        endSocket();
        server.stop();
        forgetSingletons(null);
        set("com.alibaba.android.arouter.launcher.ARouter", "hasInit", false);
        set("com.alibaba.android.arouter.launcher._ARouter", "hasInit", false);
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        // FileProvider keeps the storage roots that it read first; each test has storage of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The payment SDK answers unpaid again, whatever the test made it answer.
        Pingpp.setTestPayResult(null);
    }

    /**
     * The app's socket would end with its process. Here it is closed as the app closes it, and its
     * thread is let finish, so that none of its callbacks reaches the next test's app.
     */
    private static void endSocket() throws Exception {
        Field helper = WebSocketHelper.class.getDeclaredField("webSocketHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((WebSocketHelper) helper.get(null)).disconnect();
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp WebSocket")) {
                thread.join(2000);
            }
        }
    }

    private static void forgetSingletons(String except) throws Exception {
        for (String name : SINGLETONS) {
            if (name.equals(except)) {
                continue;
            }
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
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
        SessionManager.getInstance().setCookie("passport_id=" + account.passportId + ";session_key=" + sessionKey + ";");
        return account;
    }

    /** Makes the account a VIP of the given type for the given days (expired when negative). */
    protected static void vip(ServerState.Account account, int type, long daysLeft) {
        account.vipType = type;
        account.vipExpire = System.currentTimeMillis() / 1000 + daysLeft * 86400;
    }

    /**
     * The phone's gallery holds a picture of the QR code of the text; the app starts, and the
     * user scans the picture (groups tab "+" -> 扫一扫 -> 相册), then lets the app run.
     */
    protected void scanFromGallery(String text, long millis) throws Exception {
        File file = new File(app.app().getExternalFilesDir(null), "qr" + System.nanoTime() + ".png");
        Bitmap bitmap = QRCode.from(text).withSize(300, 300).bitmap();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.phoneHolds(file);
        app.launch(3000);
        app.tap(R.id.iv_right_icon_one, 500);
        app.tap("扫一扫", 2000);
        assertEquals(ScanQRCodeActivity.class, app.current().getClass());
        app.tap("相册", 3000);
        app.tap(R.id.ivPicture, 0);
        app.tap("Completed", 500);
        // the picture is decoded on a thread of its own, which a busy machine may keep a while
        long until = System.currentTimeMillis() + 20000;
        while (app.current() instanceof ScanQRCodeActivity && System.currentTimeMillis() < until) {
            app.idle(100);
        }
        app.idle(millis);
    }

    /** In the open disk list: "+" -> 上传其他文件 -> 下载, picks these files and taps 上传(...). */
    protected void pickAndUpload(String... names) {
        app.tap(R.id.iv_create_entry, 500);
        app.tap("上传其他文件", 2000);
        app.tap("下载", 1000);
        for (String name : names) {
            app.tap(name, 300);
        }
        app.tapStartingWith("上传(", 2000);
    }

    /** A PNG picture of one colour, as the server hands pictures out. */
    protected static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void set(String type, String name, Object value) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

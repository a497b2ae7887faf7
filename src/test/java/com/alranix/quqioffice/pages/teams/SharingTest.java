package com.alranix.quqioffice.pages.teams;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.FileShareQRCodePage;
import com.alranix.quqioffice.pages.fileShareManagement.detailPage.FileShareDetailPage;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;
import com.alranix.quqioffice.util.AppPreferences;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a file by link and QR code, the list of my shares with their details and stopping
 * them, and handing a link to WeChat or QQ.
 */
public class SharingTest extends AppTest {
    private ServerState.Account me;
    private ServerState.Team team;
    private ServerState.Node report;

    private void start() {
        me = signedIn("13800000001");
        AppPreferences.getInstance().markHomePageGuideVersion5();
        team = server.state().createTeam(me, "研发组", TeamsApi.TYPE_NORMAL);
        report = TeamsTests.file(server.state(), team, me, "报告.pdf");
    }

    private void openShareSheet() {
        app.tap("研发组", 3000);
        app.longPress("报告.pdf", 2000);
        app.tap("分享", 2000);
    }

    /** What a visitor sees when they open the link. */
    private static String visit(String link) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSharedFilesQrCodeShowsTheFileWithItsIconAndOpensItForAVisitor() throws Exception {
        start();
        app.launch(3000);
        openShareSheet();
        app.tap("7天", 500);
        app.tap("二维码", 3000);

        assertEquals(FileShareQRCodePage.class, app.current().getClass());
        Drawable icon = ((TextView) app.current().findViewById(R.id.tv_file_name)).getCompoundDrawablesRelative()[0];
        assertTrue(icon.getBounds().toString(), icon.getBounds().width() > 0 && icon.getBounds().height() > 0);
        String link = TeamsTests.scanQrCode(app);
        ServerState.Share share = server.state().shares.get(0);
        assertEquals("http://cloud.example/s/" + share.code, link);
        assertEquals(report.nodeId, share.nodeId);
        assertEquals(7 * 86400L, share.expireTime - share.createTime);
        assertTrue(visit(link), visit(link).contains("200 <html><body>报告.pdf"));
    }

    @Test
    public void aShareIsStoppedFromMySharesAndItsLinkNoLongerOpens() throws Exception {
        start();
        ServerState.Share share = new ServerState.Share();
        share.id = server.state().nextId();
        share.quqiId = team.quqiId;
        share.nodeId = report.nodeId;
        share.ownerId = me.passportId;
        share.code = "k2m4p6q8";
        share.extractCode = "";
        share.expireTime = -1;
        server.state().shares.add(share);
        app.launch(3000);
        app.tap("我的", 2000);
        app.tap("我的分享", 3000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("有效期至：永久"));

        app.tap("报告.pdf", 3000);
        assertEquals(FileShareDetailPage.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("来源群组：研发组"));
        app.tap("取消分享", 1000);
        app.tap("确定", 3000);

        assertFalse(share.valid);
        assertTrue(visit("http://cloud.example/s/k2m4p6q8").startsWith("404"));
        assertFalse(app.visibleTexts().contains("报告.pdf"));
    }

    @Test
    public void wechatAndQqGetTheLinkAsFarAsTheirAppsAreThere() {
        start();
        app.launch(3000);
        openShareSheet();
        app.tap("微信", 3000);
        assertEquals("未安装微信", app.lastToast());
        openShareSheet();
        app.tap("QQ", 3000);
        assertEquals("分享失败", app.lastToast());
        assertEquals(2, server.state().shares.size());
    }
}

package com.alranix.quqioffice.widget;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.skin.SkinListPage;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.pages.webView.OuterWebPageActivity;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.MainApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared dialogs, sheets and widgets, each opened from the page of the app that uses it and
 * driven as a user drives it.
 */
public class WidgetJobsTest extends WidgetPageTest {

    @Test
    public void webPageShareSheetSharesOnTheTappedItemAndNotOnCancel() {
        signedIn("13800000001");
        MainApi.addBanner(server, "1", "新年活动", MainApi.addFile(server, "banner.png", png(40, 15, 0xe05a2b)),
                "https://cloud.example/p/activity.html", 1);
        app.launch(3000);
        tapBanner(2000);
        assertEquals(OuterWebPageActivity.class, app.current().getClass());
        WebView webView = app.current().findViewById(R.id.web_view);

        app.tap(R.id.iv_right_icon, 500);
        assertTrue(app.visibleTexts().contains("分享本页到"));
        app.tap(R.id.tv_cancel, 500);
        assertFalse(app.visibleTexts().contains("分享本页到"));
        assertEquals(null, shadowOf(webView).getLastEvaluatedJavascript());

        app.tap(R.id.iv_right_icon, 500);
        app.tap("微信", 500);
        assertFalse(app.visibleTexts().contains("分享本页到"));
        assertEquals("javascript:shareAction()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void updateDownloadShowsItsProgressInPercent() {
        signedIn("13800000001");
        MainApi.publishVersion(server, 9999, "9.9.9", "修复问题", false, new byte[256 * 1024]);
        app.launch(3000);
        app.tap("我的", 1000);
        app.tap("设置", 1500);
        app.tap("关于我们", 1500);
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
        app.followLink("app://operate/checkUpdate", 2000);
        assertTrue(app.visibleTexts().contains("新版本: 9.9.9"));
        app.tap("确定", 3000);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("进度: 100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void skinPageSwitchesToTheDarkSkinAndKeepsIt() {
        signedIn("13800000001");
        app.launch(3000);
        app.tap("知道了", 500);
        app.open("/app/skinListPage", 1000);
        assertTrue(checked("默认"));
        app.tap("黑色", 1500);
        assertEquals("切换成功", app.lastToast());
        assertEquals(SkinListPage.class, app.current().getClass());
        assertTrue(checked("黑色"));
        assertFalse(checked("默认"));

        app.tap("雨过天青", 500);
        assertEquals("您还不是星耀会员", app.lastToast());
        assertTrue(checked("黑色"));
    }

    @Test
    public void downloadOnMobileDataAsksFirstThenTheTipShowsTheAddedCount() {
        ServerState.Account account = signedIn("13800000001");
        FilesApi.addFile(server.state(), account.personalQuqiId, rootOf(account), "年报.pdf", new byte[2048], account.passportId);
        app.launch(3000);
        app.tap("私人云", 1500);
        app.longPress("年报.pdf", 500);
        app.tap("下载", 500);
        assertTrue(shows("继续传输可能产生流量资费!"));
        app.tap("继续", 300);
        assertTrue(app.visibleTexts().contains("已将1个文件加入传输列表"));
        app.idle(4000);
        assertFalse(app.visibleTexts().contains("已将1个文件加入传输列表"));
    }

    @Test
    public void teamPickerShowsTheSharesOfTheChosenTeam() {
        ServerState.Account account = signedIn("13800000001");
        share(account, server.state().createTeam(account, "设计组", TeamsApi.TYPE_NORMAL), "海报.png");
        share(account, server.state().createTeam(account, "市场部", TeamsApi.TYPE_NORMAL), "报价.xlsx");
        app.launch(3000);
        app.tap("我的", 1000);
        app.tap("我的分享", 1500);
        assertTrue(app.visibleTexts().contains("海报.png"));
        assertTrue(app.visibleTexts().contains("报价.xlsx"));

        app.tap("分享来源：全部群组", 500);
        com.weigan.loopview.LoopView wheel = (com.weigan.loopview.LoopView) app.find(R.id.picker_year);
        drag(wheel, 2);
        assertEquals(2, wheel.getSelectedItem());
        app.tap("确定", 1500);
        assertTrue(app.visibleTexts().contains("分享来源：市场部"));
        assertTrue(app.visibleTexts().contains("报价.xlsx"));
        assertFalse(app.visibleTexts().contains("海报.png"));
    }

    @Test
    public void categoryPopupOpensTheFilesOfTheChosenKind() {
        ServerState.Account account = signedIn("13800000001");
        FilesApi.addFile(server.state(), account.personalQuqiId, rootOf(account), "合影.jpg", png(40, 15, 0xe05a2b), account.passportId);
        FilesApi.addFile(server.state(), account.personalQuqiId, rootOf(account), "年报.pdf", new byte[2048], account.passportId);
        app.launch(3000);
        app.tap("私人云", 1500);
        app.tap("我的云盘", 500);
        assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("图片", "视频", "音频", "文档", "压缩包", "应用", "种子", "其他")));
        app.tap("文档", 2000);
        assertEquals(com.alranix.quqioffice.pages.fileCategory.FileCategoryActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("年报.pdf"));
        assertFalse(app.visibleTexts().contains("合影.jpg"));
    }

    @Test
    public void bulletinButtonOpensItsLink() {
        signedIn("13800000001");
        synchronized (server.state()) {
            server.state().bulletins.add(bulletin(7, 3, "春季活动", "https://cloud.example/p/spring.html", 100));
        }
        app.launch(3000);
        assertTrue(app.visibleTexts().contains("春季活动"));
        app.tap("立即参与", 1500);
        assertFalse(app.visibleTexts().contains("春季活动"));
        assertEquals(OuterWebPageActivity.class, app.current().getClass());
        assertTrue(shadowOf((WebView) app.current().findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith("https://cloud.example/p/spring.html?"));
    }

    @Test
    public void homeAddMenuOpensTheChosenEntry() {
        signedIn("13800000001");
        app.launch(3000);
        app.tap(R.id.iv_right_icon_one, 500);
        assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("创建群组", "加入群组", "扫一扫")));
        app.tap("加入群组", 1500);
        assertFalse(app.visibleTexts().contains("扫一扫"));
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
        assertTrue(app.current().getIntent().getStringExtra("WEB_PAGE_URL").contains("searchTeam"));
    }

    @Test
    public void teamLimitPromptLetsTheUserThinkAgainOrOpensVip() {
        ServerState.Account account = signedIn("13800000001");
        for (int i = 0; i < 10; i++) {
            server.state().createTeam(account, "群组" + i, TeamsApi.TYPE_NORMAL);
        }
        app.launch(3000);
        app.tap(R.id.iv_right_icon_one, 500);
        app.tap("创建群组", 500);
        app.type("请输入群组名称", "读书会");
        app.tap("确定", 1500);
        assertTrue(shows("您拥有的群组数量已达到上限"));
        app.tap("我再想想", 500);
        assertFalse(shows("您拥有的群组数量已达到上限"));
        assertEquals(com.alranix.quqioffice.pages.main.MainActivity.class, app.current().getClass());

        app.tap(R.id.iv_right_icon_one, 500);
        app.tap("创建群组", 500);
        app.type("请输入群组名称", "读书会");
        app.tap("确定", 1500);
        app.tap("立即开通", 1500);
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
        assertTrue(app.current().getIntent().getStringExtra("WEB_PAGE_URL").contains("vipPurchasePage"));
    }

    @Test
    public void teamSheetUpgradesTheGroupAfterTheUpgradeDialogIsConfirmed() {
        ServerState.Account account = signedIn("13800000001");
        vip(account, 4, 30);
        ServerState.Team team = server.state().createTeam(account, "读书会", TeamsApi.TYPE_NORMAL);
        app.launch(3000);
        app.tap(R.id.iv_more, 500);
        assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("重命名", "升级群组", "邀请成员", "置顶群组", "群组设置")));
        app.tap("升级群组", 1500);
        assertTrue(app.visibleTexts().contains("本月还可升级3次"));
        app.tap("确认升级", 1500);
        assertFalse(app.visibleTexts().contains("本月还可升级3次"));
        assertEquals("升级成功", app.lastToast());
        synchronized (server.state()) {
            assertEquals(21, team.type);
        }
    }

    @Test
    public void privateSpaceDeleteDialogKeepsTheFileOnItsCancelWordAndDeletesOnContinue() {
        ServerState.Account account = signedIn("13800000001");
        vip(account, 3, 30);
        ServerState.Node diary = privateSpaceWith(account, "135790", "日记.txt");
        app.launch(3000);
        app.tap("私人云", 2000);
        app.tap("私人空间", 2000);
        app.type(R.id.et_input, "135790");
        app.tap("确定", 3000);
        assertEquals(com.alranix.quqioffice.pages.PrivateSpace.PrivateSpaceActivity.class, app.current().getClass());

        app.longPress("日记.txt", 1000);
        app.tap("删除", 1000);
        assertTrue(app.visibleTexts().contains("私密空间文件删除后自动粉碎，无法找回"));
        app.tap("取消", 1500);
        assertFalse(dialogShows());
        synchronized (server.state()) {
            assertTrue(server.state().nodes.containsKey(diary.nodeId));
        }

        app.longPress("日记.txt", 1000);
        app.tap("删除", 1000);
        app.tap("继续删除", 2000);
        assertFalse(dialogShows());
        synchronized (server.state()) {
            assertFalse(server.state().nodes.containsKey(diary.nodeId));
        }
    }

    @Test
    public void pictureNoticeOpensItsAppLinkWhenTapped() {
        signedIn("13800000001");
        MainApi.addBanner(server, "spring-1", "春季活动", MainApi.addFile(server, "spring.png", png(40, 15, 0xe05a2b)), "quqidisk://app/wallet", 10);
        app.launch(3000);
        View picture = app.find(R.id.iv_pic);
        assertNotNull(picture);
        picture.performClick();
        app.idle(2000);
        assertFalse(dialogShows());
        assertEquals(com.alranix.quqioffice.pages.walletPage.WalletPage.class, app.current().getClass());
    }

    @Test
    public void explainDialogClosesOnItsIconAndLeadsToThePasswordOnItsButton() {
        ServerState.Account account = signedIn("13800000001");
        vip(account, 3, 30);
        app.launch(3000);
        app.open("/app/privateSpaceManagement", 2000);
        android.widget.CompoundButton spaceSwitch = app.current().findViewById(R.id.sb_space_open_switch);
        spaceSwitch.setChecked(true);
        app.idle(500);
        assertTrue(app.visibleTexts().contains("您还未设置开启密码"));
        assertFalse(spaceSwitch.isChecked());
        app.tap(R.id.iv_close, 500);
        assertFalse(dialogShows());
        assertFalse(spaceSwitch.isChecked());

        spaceSwitch.setChecked(true);
        app.idle(500);
        app.tap("立即设置", 1500);
        assertEquals(com.alranix.quqioffice.pages.verifyPassword.VerifyPasswordActivity.class, app.current().getClass());
    }
}

/*
 * Tests that drive the app from its pages through the shared dialogs and check both the screen and
 * the server's state afterwards. Each test signs an account in, seeds the server where needed,
 * launches the app and then taps, types and presses back through the driver. Assertions read
 * visible texts, views found by id, toasts, the current activity and its intent, files on disk, or
 * the server's state under its lock.
 */
package com.alranix.quqioffice.widget;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.webView.InnerWebPageActivity;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules and branches the shared dialogs rest on, each driven from the page that uses them:
 * length limits of the input, sort choices kept on the server, the single-button notice, the
 * upgrade dialog's three states, blocking bulletins, the kept skin and the local-file choice.
 */
public class WidgetRulesTest extends WidgetPageTest {

    @Test
    public void newFolderNameIsCutAtFiftyCharactersAndCancelMakesNothing() {
        // The new-folder dialog opens with its text and hint both set to the default name;
        // cancelling closes it and leaves no folder on the server.
        ServerState.Account account = signedIn("13800000001");
        app.launch(3000);
        app.tap("私人云", 1500);
        app.tap(R.id.iv_create_entry, 500);
        app.tap("新建文件夹", 500);
        EditText input = (EditText) app.find(R.id.et_input);
        assertEquals("新建文件夹", input.getText().toString());
        assertEquals("新建文件夹", input.getHint().toString());
        app.tap("取消", 1000);
        assertFalse(dialogShows());
        assertEquals(0, folders(account).size());

        app.tap(R.id.iv_create_entry, 500);
        app.tap("新建文件夹", 500);
        // A 60-character array of NULs with each NUL replaced gives 60 copies of one character.
        String sixty = new String(new char[60]).replace('\0', '档');
        app.type(R.id.et_input, sixty);
        // The field keeps only 50 of the 60 characters, and the server gets exactly those first 50
        // as the folder's name.
        assertEquals(50, ((EditText) app.find(R.id.et_input)).getText().length());
        app.tap(R.id.tv_button, 2000);
        assertEquals(java.util.Collections.singletonList(sixty.substring(0, 50)), folders(account));
    }

    @Test
    public void nameSortTurnsOverOnASecondPick() {
        ServerState.Account account = signedIn("13800000001");
        app.launch(3000);
        app.tap("私人云", 2000);
        // Each pick is two taps on the same label; because find searches the top window first, the
        // second tap lands on the label in whatever window is then on top.
        app.tap("按名称", 500);
        app.tap("按名称", 1000);
        // Character 5 of the account's onOff string records the choice: '1' after the first pick,
        // '0' after the second.
        assertEquals('1', onOff(account, 5));
        app.tap("按名称", 500);
        app.tap("按名称", 1000);
        assertEquals('0', onOff(account, 5));
    }

    @Test
    public void upgradeDialogSendsOthersToVipAndStopsAtTheLimit() {
        ServerState.Account account = signedIn("13800000001");
        // With one normal team the upgrade dialog shows zero upgrades left; its button opens the
        // in-app web page at the VIP purchase link, and no team ends up with type 21.
        server.state().createTeam(account, "读书会", TeamsApi.TYPE_NORMAL);
        app.launch(3000);
        app.tap(R.id.iv_more, 500);
        app.tap("升级群组", 1500);
        assertTrue(app.visibleTexts().contains("本月还可升级0次"));
        app.tap("开通星耀会员", 1500);
        assertEquals(InnerWebPageActivity.class, app.current().getClass());
        assertTrue(app.current().getIntent().getStringExtra("WEB_PAGE_URL").contains("vipPurchasePage"));
        synchronized (server.state()) {
            for (ServerState.Team team : server.state().teams.values()) {
                assertTrue(team.type != 21);
            }
        }
    }

    @Test
    public void upgradeButtonIsOffWhenNoSuperGroupIsLeft() {
        ServerState.Account account = signedIn("13800000001");
        vip(account, 4, 30);
        for (int i = 0; i < 3; i++) {
            server.state().createTeam(account, "超级群" + i, 21);
        }
        server.state().createTeam(account, "读书会", TeamsApi.TYPE_NORMAL);
        app.launch(3000);
        View more = null;
        // Walks up from the team's name until a parent holds an iv_more, so the tapped button
        // belongs to that team's row and not to another row.
        for (View row = app.find("读书会"); more == null && row != null; row = (View) row.getParent()) {
            more = row.findViewById(R.id.iv_more);
        }
        more.performClick();
        app.idle(500);
        app.tap("升级群组", 1500);
        assertTrue(app.visibleTexts().contains("本月还可升级0次"));
        View button = app.find("确认升级");
        // With three type-21 teams already made under this VIP level, the count is zero and the
        // confirm button is disabled.
        assertFalse(button.isEnabled());
    }

    @Test
    public void blockingBulletinClosesTheAppOnItsButtonOrBack() {
        signedIn("13800000001");
        synchronized (server.state()) {
            java.util.Map<String, Object> bulletin = bulletin(9, 1, "系统维护中", "", 100);
            // A bulletin marked block shows without a close icon; back closes the app, leaving no
            // current activity, and after a relaunch its own button closes it too.
            bulletin.put("block", true);
            server.state().bulletins.add(bulletin);
        }
        app.launch(3000);
        assertTrue(app.visibleTexts().contains("系统维护中"));
        assertNull(app.find(R.id.iv_close));
        app.back(1000);
        assertNull(app.current());

        app.launch(3000);
        assertTrue(app.visibleTexts().contains("系统维护中"));
        app.tap("稍后访问", 1000);
        assertNull(app.current());
    }

    @Test
    public void darkSkinReachesLaterPagesAndAVipSkinWithoutItsPackageIsNotApplied() {
        ServerState.Account account = signedIn("13800000001");
        vip(account, 4, 30);
        app.launch(3000);
        app.tap("知道了", 500);
        app.open("/app/skinListPage", 1000);
        app.tap("黑色", 1500);
        app.back(1000);
        app.tap("我的", 1000);
        app.tap("设置", 1500);
        app.tap("关于我们", 1500);
        // The dark skin reaches later pages: the web view of the about page loads its URL with
        // dark=true.
        assertTrue(shadowOf((WebView) app.current().findViewById(R.id.web_view)).getLastLoadedUrl().contains("dark=true"));

        app.open("/app/skinListPage", 1000);
        app.tap("雨过天青", 2000);
        // Picking the second skin fails with a toast, and the dark skin stays the checked one.
        assertEquals("设置失败, 请重试", app.lastToast());
        assertTrue(checked("黑色"));
        assertFalse(checked("雨过天青"));
    }

    @Test
    public void deletingADownloadRecordWithItsBoxTickedRemovesTheLocalFile() {
        ServerState.Account account = signedIn("13800000001");
        // Two files of 2048 and 1024 bytes go into the personal root; both are selected,
        // downloaded and then listed as complete in the download list.
        FilesApi.addFile(server.state(), account.personalQuqiId, rootOf(account), "年报.pdf", new byte[2048], account.passportId);
        FilesApi.addFile(server.state(), account.personalQuqiId, rootOf(account), "月报.pdf", new byte[1024], account.passportId);
        app.launch(3000);
        app.tap("私人云", 1500);
        app.longPress("年报.pdf", 500);
        app.tap("全选", 500);
        app.tap("下载", 500);
        app.tap("继续", 300);
        assertTrue(app.visibleTexts().contains("已将2个文件加入传输列表"));
        app.idle(3000);
        app.tap(R.id.iv_right_icon_two, 1500);
        app.tap("下载列表", 1000);
        assertTrue(app.visibleTexts().contains("下载完成(2)"));
        java.io.File dir = downloadDir();
        // The download folder named on the screen holds both files, and after one record is
        // deleted only the other file is left on disk.
        assertEquals(2, dir.listFiles().length);

        app.longPress("年报.pdf", 500);
        app.tap("删除", 500);
        app.tap("确定", 1500);
        assertTrue(app.visibleTexts().contains("下载完成(1)"));
        assertEquals(java.util.Collections.singletonList("月报.pdf"), java.util.Arrays.asList(dir.list()));
    }

    @Test
    public void consentClauseLinksOpenTheirPagesAndLeaveTheConsentOpen() {
        // No account is signed in here, so the consent dialog shows at launch.
        app.launch(2000);
        assertTrue(shows("请你阅读并同意《隐私政策》和《服务条款》后开始使用。"));
        // Each clause link opens the outer web page at its own path; back returns to the consent,
        // and back on the consent leaves it open.
        tapClause("《服务条款》", 1500);
        assertEquals(com.alranix.quqioffice.pages.webView.OuterWebPageActivity.class, app.current().getClass());
        assertTrue(app.current().getIntent().getStringExtra("WEB_PAGE_URL").endsWith("/p/tiaokuan.html"));
        app.back(1000);
        assertTrue(shows("请你阅读并同意《隐私政策》和《服务条款》后开始使用。"));
        app.back(500);
        assertTrue(shows("请你阅读并同意《隐私政策》和《服务条款》后开始使用。"));
        tapClause("《隐私政策》", 1500);
        assertTrue(app.current().getIntent().getStringExtra("WEB_PAGE_URL").endsWith("/p/diskPrivacyPolicy.html"));
        // The consent flag stays 0, since following links and pressing back never accept it.
        assertEquals(0, com.alranix.quqioffice.util.AppPreferences.getInstance().getPrivacyDialogShowFlag());
    }

    @Test
    public void selectionBarSelectsAllOrNoneOnItsRightAndEndsOnItsLeft() {
        ServerState.Account account = signedIn("13800000001");
        FilesApi.addFile(server.state(), account.personalQuqiId, rootOf(account), "年报.pdf", new byte[2048], account.passportId);
        FilesApi.addFile(server.state(), account.personalQuqiId, rootOf(account), "月报.pdf", new byte[1024], account.passportId);
        app.launch(3000);
        app.tap("私人云", 1500);
        app.longPress("年报.pdf", 500);
        // A long press starts selection with one file; the right button selects both and turns to
        // "全不选", and the left button ends selection, which removes the centre label.
        assertEquals("取消", ((TextView) app.find(R.id.tv_batch_left)).getText().toString());
        assertEquals("已选择1个文件", ((TextView) app.find(R.id.tv_batch_center)).getText().toString());
        assertEquals("全选", ((TextView) app.find(R.id.tv_batch_right)).getText().toString());
        app.tap(R.id.tv_batch_right, 500);
        assertEquals("已选择2个文件", ((TextView) app.find(R.id.tv_batch_center)).getText().toString());
        assertEquals("全不选", ((TextView) app.find(R.id.tv_batch_right)).getText().toString());
        app.tap(R.id.tv_batch_left, 500);
        assertNull(app.find(R.id.tv_batch_center));
    }
}

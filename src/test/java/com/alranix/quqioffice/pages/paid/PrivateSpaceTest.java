/*
 * Sets up and uses the private space on the personal disk, reading results from the server's
 * personal team attrs and nodes. The first test checks the login password, enters the new space
 * password twice, and turns on the space and the shake entry. The second test opens the space with
 * its password, moves the secret file out to the disk root, and moves an ordinary photo in. The
 * third test renames a file inside the space, leaves, enters again, and expects the new name.
 */
package com.alranix.quqioffice.pages.paid;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.PrivateSpace.PrivateSpaceActivity;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The private space: its password is set after the login password is checked, then it is switched
 * on with the shake entry; from the personal disk the password opens it, and files move out of it
 * to the disk and in from the disk.
 */
public class PrivateSpaceTest extends AppTest {

    @Test
    public void thePasswordIsSetAfterTheLoginPasswordAndTheSpaceSwitchesOn() {
        ServerState.Account account = signedIn("13800000006");
        account.password = "abc123";
        // Without the VIP call the space settings would not be offered, as the expired-VIP rule
        // test shows.
        vip(account, 3, 30);
        app.launch(3000);
        app.open("/app/privateSpaceManagement", 2000);
        ((CompoundButton) app.current().findViewById(R.id.sb_space_open_switch)).setChecked(true);
        app.idle(1000);
        app.tap("立即设置", 2000);
        // The login password must match the "abc123" set on the account just above.
        app.type("请输入登录密码", "abc123");
        app.tap("下一步", 2000);
        ((EditText) app.current().findViewById(R.id.et_input)).setText("135790");
        app.tap("确定", 500);
        ((EditText) app.current().findViewById(R.id.et_input)).setText("135790");
        app.tap("确定", 2000);
        assertEquals("密码设置成功", app.lastToast());
        ServerState.Team personal = server.state().team(account.personalQuqiId);
        // The server must hold the password exactly as it was typed.
        assertEquals("135790", personal.attrs.get("secret_password"));

        ((CompoundButton) app.current().findViewById(R.id.sb_space_open_switch)).setChecked(true);
        app.idle(1000);
        ((CompoundButton) app.current().findViewById(R.id.sb_shake_switch)).setChecked(true);
        app.idle(1000);
        assertEquals(1, personal.attrs.get("secret_open"));
        assertEquals(1, personal.attrs.get("secret_shake"));
    }

    @Test
    public void thePasswordOpensTheSpaceAndFilesMoveOutAndIn() {
        ServerState.Account account = signedIn("13800000007");
        vip(account, 3, 30);
        ServerState.Node root = PaidTests.privateSpace(server.state(), account, "135790", "日记.txt");
        ServerState.Team personal = server.state().team(account.personalQuqiId);
        // The photo is an ordinary file in the disk root, so it can later be moved into the space.
        ServerState.Node photo = PaidTests.node(server.state(), personal, personal.rootNodeId, "照片.jpg", false);
        app.launch(3000);
        app.tap("私人云", 2000);
        app.tap("私人空间", 2000);
        app.type(R.id.et_input, "135790");
        app.tap("确定", 3000);
        assertEquals(PrivateSpaceActivity.class, app.current().getClass());
        View row = app.find("日记.txt");
        // Starting from the text, the loop climbs parents until it reaches the long-clickable row
        // that owns the menu.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        app.idle(1000);
        app.tap("转出", 2000);
        app.tap("确定", 3000);
        assertEquals("转出成功", app.lastToast());
        // The moved file must sit in the disk root and no longer be secret; the check goes by name
        // because the file's node is not kept.
        for (ServerState.Node node : server.state().nodes.values()) {
            if (node.name.equals("日记.txt")) {
                assertEquals(personal.rootNodeId, node.parentId);
                assertFalse(node.secret);
            }
        }

        app.current().findViewById(R.id.iv_create_entry).performClick();
        app.idle(2000);
        row = app.find("照片.jpg");
        // The loop climbs from the name to the row that holds the selection box, which the click
        // must reach.
        while (row.findViewById(R.id.tv_is_checked) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_is_checked).performClick();
        app.idle(500);
        // "(1)" is the count of selected files, so exactly the photo is being moved.
        app.tap("存入私密空间(1)", 2000);
        assertNotNull(app.find("文件转入成功"));
        // The node object is shared with the server state, so these fields show the server's
        // change directly.
        assertTrue(photo.secret);
        assertEquals(root.nodeId, photo.parentId);
    }

    @Test
    public void aFileRenamedInTheSpaceKeepsItsNameWhenTheSpaceOpensAgain() {
        ServerState.Account account = signedIn("13800000008");
        vip(account, 3, 30);
        PaidTests.privateSpace(server.state(), account, "135790", "日记.txt");
        app.launch(3000);
        app.tap("私人云", 2000);
        app.tap("私人空间", 2000);
        app.type(R.id.et_input, "135790");
        app.tap("确定", 3000);
        app.longPress("日记.txt", 1000);
        app.tap("重命名", 1000);
        // Only the base name is replaced; the assertion expects the ".txt" extension to be kept.
        app.type("日记", "周记");
        app.tap("确定", 2000);
        assertTrue(app.visibleTexts().contains("周记.txt"));

        // Leaving and entering with the password again makes the list load fresh from the server,
        // not from the screen already shown.
        app.back(2000);
        app.tap("私人空间", 2000);
        app.type(R.id.et_input, "135790");
        app.tap("确定", 3000);
        assertEquals(PrivateSpaceActivity.class, app.current().getClass());
        // On failure the message lists every visible text.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("周记.txt"));
    }
}

package com.alranix.quqioffice.pages.files;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.FilesApi;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cloud file picker (/app/cloudFilePicker) that the private space opens to take files in from
 * the personal disk; here the file lies in a folder, so the picker goes down into it first.
 */
public class CloudFilePickerTest extends FilesTest {
    private ServerState.Team disk;
    private ServerState.Node space;
    private ServerState.Node docs;
    private ServerState.Node contract;

    /** Signs in with a private space, opens it and checks 合同.pdf in the picker's 文档 folder. */
    private void checkTheContractInThePicker() throws Exception {
        ServerState.Account user = signedIn("13800000001");
        vip(user, 3, 30);
        disk = server.state().team(user.personalQuqiId);
        space = FilesApi.addDir(server.state(), disk.quqiId, 0, "私密空间", user.passportId);
        space.parentId = 0;
        space.secret = true;
        disk.attrs.put("secret_root", space.nodeId);
        disk.attrs.put("secret_password", "135790");
        disk.attrs.put("secret_open", 1);
        docs = FilesApi.addDir(server.state(), disk.quqiId, 0, "文档", user.passportId);
        contract = FilesApi.addFile(server.state(), disk.quqiId, docs.nodeId, "合同.pdf", "pdf".getBytes(), user.passportId);

        app.launch(3000);
        app.tap("私人云", 2000);
        app.tap("私人空间", 2000);
        app.type(R.id.et_input, "135790");
        app.tap("确定", 3000);
        app.tap(R.id.iv_create_entry, 2000);
        assertEquals("com.alranix.quqioffice.pages.cloudFilePicker.CloudFilePickerActivity", app.current().getClass().getName());
        app.tap("文档", 2000);
        android.view.View row = app.find("合同.pdf");
        while (row.findViewById(R.id.tv_is_checked) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(R.id.tv_is_checked).performClick();
        app.idle(500);
    }

    @Test
    public void aFileFromAFolderOfTheDiskIsMovedIntoThePrivateSpace() throws Exception {
        checkTheContractInThePicker();
        app.tap("存入私密空间(1)", 3000);
        assertTrue(contract.secret);
        assertEquals(space.nodeId, contract.parentId);
        assertFalse(docs.secret);
    }

    @Test
    public void aMoveThatTheServerRefusedIsSentAgainOnTheNextTap() throws Exception {
        checkTheContractInThePicker();
        // the space is closed on another phone meanwhile
        disk.attrs.put("secret_open", 0);
        app.tap("存入私密空间(1)", 3000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("文件转入失败"));
        assertFalse(contract.secret);

        disk.attrs.put("secret_open", 1);
        app.tap("知道了", 1000);
        app.tap("存入私密空间(1)", 3000);
        assertTrue(contract.secret);
        assertEquals(space.nodeId, contract.parentId);
    }
}

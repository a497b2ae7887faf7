/*
 * Covers the encrypted space of a super team from both sides, using PaidTests.superTeam to build
 * the team with one secret file. In the first test a member with 8 biscuits pays a price of 5 to
 * enter, the file becomes visible, and the biscuits move to a separate owner. In the second test
 * the account owns the team, opens the space settings, and sets a paid entry of 12, which the
 * server stores as status 4 and price 12.
 */
package com.alranix.quqioffice.pages.paid;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.encryptedSpace.EncryptedSpaceActivity;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The encrypted space of a super team: its admin makes the entry paid in the space's settings; a
 * member pays the price from the biscuits, the team owner gets it, and the member enters and sees
 * its files.
 */
public class EncryptedSpaceTest extends AppTest {

    @Test
    public void aMemberPaysTheEntryAndEntersTheEncryptedSpace() {
        ServerState.Account account = signedIn("13800000008");
        account.biscuits = 8;
        ServerState.Account owner = server.state().createAccount("13800000018", "群主", null);
        // Status 4 is the value the second test expects the settings to write for a paid entry, so
        // this space starts out paid.
        ServerState.Team team = PaidTests.superTeam(server.state(), account, owner, 4);
        team.attrs.put("paradise_price", 5);
        app.launch(3000);
        app.tap("设计部", 3000);
        app.tap("保密空间", 2000);
        // The prompt must show the price taken from the team's "paradise_price".
        assertNotNull(app.find("进入保密空间需支付 5 曲奇饼"));
        app.tap("支付并进入", 3000);
        assertEquals(EncryptedSpaceActivity.class, app.current().getClass());
        assertNotNull(app.find("方案.txt"));
        // 8 − 5 leaves 3 for the member, and the owner, who is created separately, receives the 5.
        assertEquals(3, account.biscuits);
        assertEquals(5, owner.biscuits);
    }

    @Test
    public void theAdminMakesTheEntryPaidInTheSettings() {
        ServerState.Account account = signedIn("13800000012");
        // The account is passed as both member and owner, so superTeam adds no extra member and
        // the account is the admin.
        ServerState.Team team = PaidTests.superTeam(server.state(), account, account, 3);
        app.launch(3000);
        app.tap("设计部", 3000);
        app.tap("保密空间", 3000);
        assertEquals(EncryptedSpaceActivity.class, app.current().getClass());
        // The settings icon must be visible before it is clicked, since only the admin is meant to
        // get it.
        assertEquals(android.view.View.VISIBLE, app.current().findViewById(R.id.iv_encrypted_setting).getVisibility());
        app.current().findViewById(R.id.iv_encrypted_setting).performClick();
        app.idle(2000);
        app.tap("付费访问", 2000);
        // 12 lies inside the 1–999 range the input hint states.
        app.type("请输入1-999的整数", "12");
        app.tap("确定", 2000);
        assertEquals(4, team.attrs.get("paradise_status"));
        assertEquals(12, team.attrs.get("paradise_price"));
    }
}

/*
 * Gives biscuits to a friend and checks that both wallets change on the server. The test writes
 * the friendship as two records, one in each direction, opens the friends list from Me, and gives
 * 4 of the account's 10 biscuits.
 */
package com.alranix.quqioffice.pages.paid;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Biscuits given to a friend from the friends list leave the wallet and reach the friend's.
 */
public class GiveBiscuitTest extends AppTest {

    @Test
    public void biscuitsGivenToAFriendMoveBetweenTheWallets() {
        ServerState.Account account = signedIn("13800000009");
        account.biscuits = 10;
        ServerState.Account friend = server.state().createAccount("13800000019", "老王", null);
        // Each direction of the friendship is its own record, so both are added for the friend to
        // be listed from this account.
        ServerState.Friend one = new ServerState.Friend();
        one.passportId = account.passportId;
        one.friendId = friend.passportId;
        ServerState.Friend other = new ServerState.Friend();
        other.passportId = friend.passportId;
        other.friendId = account.passportId;
        server.state().friends.add(one);
        server.state().friends.add(other);
        app.launch(3000);
        app.tap("我的", 1000);
        app.tap("我的好友", 2000);
        // The click goes to the first view with this id, which here is the only friend's give
        // button.
        app.current().findViewById(R.id.iv_give_biscuit).performClick();
        app.idle(1500);
        app.type("请输入赠送数量", "4");
        app.tap("赠送", 2000);
        assertEquals("赠送成功", app.lastToast());
        // 10 − 4 = 6 stays with the giver, and the friend's wallet receives all 4.
        assertEquals(6, account.biscuits);
        assertEquals(4, friend.biscuits);
    }
}

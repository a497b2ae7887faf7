/*
 * Walks three sign-in paths from the sign-in page to the main page. The first is an SMS code,
 * after a wrong code is refused. The second is registration followed by a password sign-in. The
 * third is WeChat, by delivering WeChat's auth response through the open SDK's message channel.
 * Each path ends on a screen only a signed-in session shows, such as a team pushed over the socket
 * or the user on the 我的 tab.
 */
package com.alranix.quqioffice.pages.login;

import android.os.Bundle;

import com.alranix.quqioffice.pages.login.codeLogin.LoginActivity;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.server.AccountApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.server.TeamsApi;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The ways in: SMS code (a wrong code first), registration then password, and WeChat, each from
 * the sign-in page to the main page, against the server stand-in.
 */
public class SignInTest extends SignInPages {

    @Test
    public void signInBySmsCodeRefusesAWrongCodeThenOpensTheMainPageWithItsSocket() {
        startAtSignIn();
        app.type("请输入手机号", "13800000000");
        app.tap("获取验证码", 500);
        String code = smsTo("13800000000");
        assertNotNull(code);
        app.find(TERMS).performClick();
        // The wrong code is picked to differ from the real one: "111111" if the code is "000000",
        // otherwise "000000".
        app.type("请输入验证码", code.equals("000000") ? "111111" : "000000");
        app.tap("登录", 1000);
        assertEquals("验证码错误或已过期", app.lastToast());
        assertEquals(LoginActivity.class, app.current().getClass());

        app.type("请输入验证码", code);
        app.tap("登录", 3000);
        assertEquals(MainActivity.class, app.current().getClass());
        // Signing in must open exactly one socket, which carries the push below.
        assertEquals(1, server.sockets().connectedCount());
        ServerState.Account account = server.state().accountByPhone("13800000000");
        synchronized (server.state()) {
            // The team is created in state under its monitor, and after the push with proc 10010
            // its name must appear on the screen.
            server.state().createTeam(account, "读书会", TeamsApi.TYPE_NORMAL);
        }
        server.sockets().push(account.passportId, "{\"proc\":10010,\"data\":{}}");
        app.idle(2000);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("读书会"));
    }

    @Test
    public void aRegisteredUserSignsInWithThePassword() {
        startAtSignIn();
        app.open("/app/register", 1000);
        app.type("请输入手机号", "13800000002");
        app.tap("获取验证码", 1000);
        app.type("请输入验证码", smsTo("13800000002"));
        app.type("请输入昵称", "小林");
        app.type("请输入密码", "abc123");
        app.type("请再次输入密码", "abc123");
        app.tap("注册", 3000);
        // Registration returns to the sign-in page, and the new account's name is stored on the
        // server.
        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals("小林", server.state().accountByPhone("13800000002").name);

        app.tap("密码登录", 1000);
        // The phone is not typed again, so the password page must carry the number entered during
        // registration.
        app.type("请输入密码", "abc123");
        app.find(TERMS).performClick();
        app.tap("登录", 3000);
        assertEquals(MainActivity.class, app.current().getClass());
        app.tap("我的", 1500);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("小林"));
    }

    @Test
    public void weChatSignInWithoutTheWeChatAppGoesOnWithWeChatsAnswer() {
        ServerState.Account account = server.state().createAccount("13800000003", null, null);
        // Binds the account to the openid that the code below is issued for.
        account.bindWechat = 1;
        account.attrs.put("wechat_openid", "wx-user-3");
        startAtSignIn();
        app.tap("微信登录", 500);
        // Without WeChat installed the button only shows a toast, so the test delivers WeChat's
        // answer itself.
        assertEquals("未安装微信", app.lastToast());

        // WeChat's answer, sent as the WeChat app sends it through the SDK's channel.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // A code issued by the server state for the bound openid, so exchanging it signs in this
        // account.
        resp.code = AccountApi.wechatCode(server.state(), "wx-user-3");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The response is addressed to the app's own package so the channel delivers it here.
        args.targetPkgName = app.app().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp";
        assertTrue(MMessageActV2.send(app.app(), args));
        app.idle(3000);
        assertEquals(MainActivity.class, app.current().getClass());
        app.tap("我的", 1500);
        // The 我的 tab must show the account's phone.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("13800000003"));
    }
}

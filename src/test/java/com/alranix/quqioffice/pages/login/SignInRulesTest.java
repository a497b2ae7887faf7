/*
 * Checks the refusals and session rules around sign-in against the server state. Client-side phone
 * checks and the server's refusals leave no SMS code and no session behind. Repeated code requests
 * from another client make the next request need a captcha: a web one on the sign-in page and a
 * typed picture code on registration. A password sign-in from another client ends this device's
 * session. Signing out asks for confirmation, then clears the session, the cookie and the socket.
 * otherClientPost plays the second phone.
 */
package com.alranix.quqioffice.pages.login;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.login.codeLogin.LoginActivity;
import com.alranix.quqioffice.pages.login.pwdLogin.PwdLoginActivity;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.server.AccountApi;
import com.alranix.quqioffice.server.ServerState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the sign-in pages rest on: which phones are refused before a code is sent, the
 * server's refusals, its captcha after repeated codes, "signed in on another device" (err 98) and
 * signing out.
 */
public class SignInRulesTest extends SignInPages {

    @Test
    public void anEmptyMalformedOrRegisteredPhoneGetsNoCode() {
        // A registered account, so the registration page must refuse its phone.
        server.state().createAccount("13800000004", null, "abc123");
        startAtSignIn();
        // An empty phone is refused first, then a 9-digit phone, both before any code is
        // requested.
        app.tap("获取验证码", 300);
        assertEquals("请输入手机号", app.lastToast());
        app.type("请输入手机号", "138000000");
        app.tap("获取验证码", 300);
        assertEquals("手机号格式不正确", app.lastToast());
        // Even with a code typed and the terms accepted, signing in gives the same format toast
        // and stays on the page.
        app.type("请输入验证码", "123456");
        app.find(TERMS).performClick();
        app.tap("登录", 300);
        assertEquals("手机号格式不正确", app.lastToast());
        assertEquals(LoginActivity.class, app.current().getClass());

        app.open("/app/register", 1000);
        app.type("请输入手机号", "13800000004");
        app.tap("获取验证码", 1000);
        assertEquals("该手机号已注册", app.lastToast());
        assertNotNull(app.find("获取验证码"));
        // No code may be stored for any phone across the whole test.
        assertTrue(server.state().smsCodes.isEmpty());
    }

    @Test
    public void passwordSignInOfAnUnknownPhoneShowsTheServersAnswer() {
        startAtSignIn();
        app.tap("密码登录", 1000);
        app.type("请输入手机号", "13900000009");
        app.type("请输入密码", "abc123");
        app.find(TERMS).performClick();
        app.tap("登录", 1500);
        assertEquals("该手机号未注册", app.lastToast());
        assertEquals(PwdLoginActivity.class, app.current().getClass());
        // A refused password sign-in must leave no session on the server.
        assertTrue(server.state().sessions.isEmpty());
    }

    @Test
    public void afterTwoCodesTheServerAsksACaptchaOnTheSignInPageAndOnRegistration() throws Exception {
        // Two code requests per phone come from another client, one for each request type. The
        // app's request is then the third for each phone.
        for (int i = 0; i < 2; i++) {
            otherClientPost("/auth/v3/code", "phone", "13800000007", "type", "login_and_register");
            otherClientPost("/auth/v3/code", "phone", "13800000008", "type", "register");
        }
        startAtSignIn();
        app.type("请输入手机号", "13800000007");
        app.tap("获取验证码", 1000);
        // The web captcha: the user reads the picture (the answer is in the server's log) and the
        // page hands the result to the app.
        WebView web = (WebView) app.topWindow().findViewById(R.id.web_view);
        // Fetches the page the captcha WebView last loaded, through the server as proxy. The page
        // must contain a location.href link with ret=0 that ends in randstr=.
        String page = otherClientGet(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("location.href='([^']*ret=0[^']*randstr=)'").matcher(page);
        assertTrue(page, link.find());
        // The stored answer, element 1 of lastCaptcha, is appended as randstr and the link is
        // followed as the page would follow it. The code is then sent, making three codes to this
        // phone.
        app.followLink(link.group(1) + AccountApi.lastCaptcha(server.state())[1], 1000);
        assertEquals("验证码已发送", app.lastToast());
        assertEquals(3, codesTo("13800000007"));

        app.open("/app/register", 1000);
        app.type("请输入手机号", "13800000008");
        app.tap("获取验证码", 1000);
        assertTrue(app.visibleTexts().contains("请输入图片验证码"));
        // The wrong answer is picked to differ from the real one: "BBBB" if the answer is "AAAA",
        // otherwise "AAAA".
        typeCaptcha("AAAA".equals(AccountApi.lastCaptcha(server.state())[1]) ? "BBBB" : "AAAA");
        app.tap("确定", 1000);
        assertEquals("图形验证码错误", app.lastToast());
        typeCaptcha(AccountApi.lastCaptcha(server.state())[1]);
        app.tap("确定", 1000);
        assertEquals("验证码已发送", app.lastToast());
        assertEquals(3, codesTo("13800000008"));
    }

    @Test
    public void aSignInOnAnotherDeviceSendsThisOneToTheSignInPage() throws Exception {
        ServerState.Account account = signedIn("13800000005");
        account.password = "abc123";
        // A password sign-in from another client for the same account. When this app launches, its
        // session must be gone and it must land on sign-in.
        otherClientPost("/auth/person/v2/login/password", "phone", "13800000005", "password", "abc123");
        app.launch(3000);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals("您的登录已失效, 请重新登录", app.lastToast());
        assertFalse(SessionManager.getInstance().isAccountSet());
    }

    @Test
    public void signingOutAsksFirstThenClearsTheSessionAndLeavesOnlyTheSignInPage() {
        signedIn("13800000006");
        app.launch(3000);
        assertEquals(MainActivity.class, app.current().getClass());
        // One socket is open after sign-in, and zero must remain after signing out.
        assertEquals(1, server.sockets().connectedCount());
        app.tap("我的", 1000);
        app.tap("设置", 1000);
        app.tap("退出登录", 500);
        assertTrue(app.visibleTexts().contains("是否要退出当前帐号?"));
        app.tap("取消", 500);
        // Cancelling the question keeps the session.
        assertTrue(SessionManager.getInstance().isAccountSet());
        app.tap("退出登录", 500);
        app.tap("确定", 1500);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertFalse(SessionManager.getInstance().isAccountSet());
        assertEquals("", AppPreferences.getInstance().getCookie());
        assertEquals(0, server.sockets().connectedCount());
        // Back from the sign-in page leaves no activity, so signing out left only that page.
        app.back(500);
        assertNull(app.current());
    }

    /**
     * Puts one character of the answer into each child EditText of ll_input, starting with the
     * last box. The answer must be at least as long as the box count, or charAt throws. The idle
     * lets the page react to the last input.
     */
    private void typeCaptcha(String answer) {
        ViewGroup boxes = (ViewGroup) app.topWindow().findViewById(R.id.ll_input);
        for (int i = boxes.getChildCount() - 1; i >= 0; i--) {
            ((EditText) boxes.getChildAt(i)).setText(String.valueOf(answer.charAt(i)));
        }
        app.idle(100);
    }

    /**
     * Counts the stored codes for one phone while holding the state object's monitor, so the list
     * is read as one consistent snapshot.
     */
    private int codesTo(String phone) {
        int count = 0;
        synchronized (server.state()) {
            for (ServerState.SmsCode sms : server.state().smsCodes) {
                if (sms.phone.equals(phone)) {
                    count++;
                }
            }
        }
        return count;
    }
}

package com.alranix.quqioffice.pages;

import android.app.Activity;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.host.AppDriver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sign-in by SMS code from the start of the app: consent, sign-in page, the code that the server
 * stand-in sends, then the four-tab main page and the user's phone on the Me tab.
 */

public class SignInTest extends AppTest {

    @Test
    public void signInBySmsCodeOpensTheMainPage() throws Exception {
        AppDriver driver = app;
        driver.launch(3000);
        if (driver.find("同意") != null) {
            driver.tap("同意", 2000);
        }
        // The introduction's start button opens the sign-in page.
        driver.open("/app/loginPage", 2000);
        driver.type("请输入手机号", "13800000000");
        driver.tap("获取验证码", 500);
        String code = server.lastSmsCode("13800000000");
        for (int i = 0; i < 50 && code == null; i++) {
            Thread.sleep(100);
            driver.idle(100);
            code = server.lastSmsCode("13800000000");
        }
        assertNotNull(code);
        driver.type("请输入验证码", code);
        driver.find("[check_box] 我已阅读并同意《服务协议》及《隐私政策》").performClick();
        driver.tap("登录", 4000);
        Activity main = driver.current();
        assertEquals("com.alranix.quqioffice.pages.main.MainActivity", main.getClass().getName());
        assertTrue(driver.visibleTexts().contains("私人云"));
        driver.tap("我的", 2000);
        assertTrue(driver.visibleTexts().contains("13800000000"));
    }
}

package com.alranix.quqioffice.pages.login;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.pages.login.codeLogin.LoginActivity;
import com.alranix.quqioffice.util.AppPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/**
 * What the sign-in tests share: a start on the sign-in page (consent and introduction seen before),
 * the SMS code the server sent, and requests of another client (another phone of the user).
 */
abstract class SignInPages extends AppTest {
    static final String TERMS = "[check_box] 我已阅读并同意《服务协议》及《隐私政策》";

    void startAtSignIn() {
        AppPreferences.getInstance().setPrivacyDialogShowFlag(1);
        AppPreferences.getInstance().markIntroductionPageShown();
        app.launch(2000);
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    String smsTo(String phone) {
        for (int i = 0; i < 40 && server.lastSmsCode(phone) == null; i++) {
            app.idle(100);
        }
        return server.lastSmsCode(phone);
    }

    /** A form POST to the server from another client (another phone); answers the body. */
    String otherClientPost(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return call(new Request.Builder().url(server.url("", path)).post(body.build()).build());
    }

    String otherClientGet(String url) throws IOException {
        return call(new Request.Builder().url(url).build());
    }

    private String call(Request request) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", server.port()))).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}

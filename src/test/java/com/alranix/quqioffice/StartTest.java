/*
 * Drives app start through the test host and checks which screen each starting state reaches. A
 * fresh install shows consent and then the introduction, stored consent and introduction flags
 * skip straight to sign-in, a seeded session opens the main page, and refusing consent leaves no
 * current activity.
 */
package com.alranix.quqioffice;

import android.content.Context;
import android.content.Intent;

import com.alranix.quqioffice.pages.introductionPage.IntroductionPageActivity;
import com.alranix.quqioffice.pages.login.codeLogin.LoginActivity;
import com.alranix.quqioffice.util.AppPreferences;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstStartAsksConsentThenShowsTheIntroductionWhoseStartButtonLeadsToSignIn() {
        app.launch(2000);
        assertTrue(app.visibleTexts().contains("同意"));
        app.tap("同意", 2000);
        assertEquals(IntroductionPageActivity.class, app.current().getClass());
        app.swipe(true, 1000);
        app.swipe(true, 1000);
        app.tap("立即体验", 2000);
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void laterStartsGoStraightToSignInAndPassTheExtrasOn() {
        AppPreferences.getInstance().setPrivacyDialogShowFlag(1);
        AppPreferences.getInstance().markIntroductionPageShown();
        Context context = app.app();
        // Starts the activity with an extra directly rather than through launch, so the test can
        // check that the extra reaches the sign-in screen unchanged.
        app.start(new Intent(context, MainActivity.class).putExtra("main_action_type", 3), 2000);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals(3, app.current().getIntent().getIntExtra("main_action_type", -1));
    }

    @Test
    public void aSignedInUserStartsOnTheMainPage() {
        signedIn("13800000001");
        app.launch(3000);
        // The fully qualified name is needed because this package has its own MainActivity, the
        // one started in the previous test.
        assertEquals(com.alranix.quqioffice.pages.main.MainActivity.class, app.current().getClass());
        assertTrue(app.visibleTexts().contains("私人云"));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        app.launch(2000);
        app.tap("不同意", 1000);
        assertNull(app.current());
    }
}

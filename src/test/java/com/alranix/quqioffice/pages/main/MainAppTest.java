package com.alranix.quqioffice.pages.main;

import android.app.Activity;
import android.content.Intent;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.MainActivity;

/**
 * What the tests of the main page share: starting the app again from the launcher, as after the
 * process was closed.
 */
public abstract class MainAppTest extends AppTest {

    /** Closes every page and starts the app from the launcher again. */
    protected Activity restart(long millis) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app.app(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return app.start(launcher, millis);
    }
}

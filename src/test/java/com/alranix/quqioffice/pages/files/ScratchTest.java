package com.alranix.quqioffice.pages.files;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import java.io.File;

public class ScratchTest extends AppTest {
    @Test
    public void explore() throws Exception {
        ServerState.Account a = signedIn("13800000001");
        app.launch(3000);
        System.out.println("[scratch] " + app.current() + " " + app.visibleTexts());
        app.tap("私人云", 3000);
        System.out.println("[scratch] " + app.current() + " " + app.visibleTexts());
        app.screenshot(new File("target/scratch1.png"));
        System.out.println("[scratch] unhandled " + server.unhandled());
    }
}

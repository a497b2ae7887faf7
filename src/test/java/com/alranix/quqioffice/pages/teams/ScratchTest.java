package com.alranix.quqioffice.pages.teams;

import com.alranix.quqioffice.AppTest;
import com.alranix.quqioffice.server.ServerState;

import org.junit.Test;

import java.io.File;

public class ScratchTest extends AppTest {
    private void show(String step) {
        System.out.println("[scratch] " + step + ": " + (app.current() == null ? null : app.current().getClass().getName()));
        System.out.println("[scratch]   texts: " + app.visibleTexts());
        System.out.println("[scratch]   toast: " + app.lastToast());
    }

    @Test
    public void run() throws Exception {
        ServerState.Account me = signedIn("13800000001");
        ServerState.Account other = server.state().createAccount("13800000002", "小王", null);
        ServerState.Team team = server.state().createTeam(me, "研发组", 1);
        app.launch(3000);
        show("launch");
        String[] steps = System.getProperty("steps", "").split("\\|");
        for (String s : steps) {
            if (s.isEmpty()) continue;
            if (s.startsWith("route:")) app.open(s.substring(6), 3000);
            else if (s.equals("back")) app.back(2000);
            else if (s.contains("=")) app.type(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
            else app.tap(s, 3000);
            show(s);
        }
        app.screenshot(new File("target/scratch.png"));
        System.out.println("[scratch] unhandled: " + server.unhandled());
    }
}

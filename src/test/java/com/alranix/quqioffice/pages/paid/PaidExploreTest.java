package com.alranix.quqioffice.pages.paid;

import com.alranix.quqioffice.AppTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidExploreTest extends AppTest {

    @Test
    public void explore() throws Exception {
        signedIn("13800000001");
        app.launch(3000);
        String[] routes = System.getProperty("routes", "/app/walletPage").split(",");
        int n = 0;
        for (String route : routes) {
            try {
                app.open(route, 3000);
                System.out.println("[explore] " + route + " -> " + (app.current() == null ? null : app.current().getClass().getName()));
                System.out.println("[explore]   texts: " + app.visibleTexts());
                System.out.println("[explore]   toast: " + app.lastToast());
                app.screenshot(new File("target/explore" + (n++) + ".png"));
            } catch (Throwable t) {
                System.out.println("[explore] " + route + " failed: " + t);
                t.printStackTrace(System.out);
            }
        }
        System.out.println("[explore] unhandled: " + server.unhandled());
    }
}

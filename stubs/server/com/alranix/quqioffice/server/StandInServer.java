// Server stand-in: the app's backend, written for this project on okhttp's MockWebServer. It
// answers the endpoints of http/RequestController from its own state (ServerState), which starts
// empty at each start, and pushes socket.io events (SocketHub).
//
// How the app reaches it: start() sets the system properties
//   quqi.scheme=http://               read by ApiUrl.SCHEME when the app starts,
//   http.proxyHost=localhost, http.proxyPort=<port>   the JVM proxy,
// so every url the app builds (https://cloud.example/..., http://api.cloud.example/...) goes to
// this server unchanged; fixed https urls of the app's own hosts are sent as http by the app's
// HttpInterceptor. Start it before the application class loads, stop it at the end.
//
// Handlers: AccountApi (sign-in, accounts, start and main-page settings) is the core's; each area
// has its own class in this package extending Api, registering its routes.
// Sign-in codes: getVerify makes a random 6-digit code and writes it to the log (System.out),
// e.g. "[server] SMS to 13800000000 (login_and_register): 123456"; tests read lastSmsCode().
package com.alranix.quqioffice.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer {
    /** The app's base host (ApiUrl.BASE_HOST); its sub-hosts are <scene>.cloud.example. */
    public static final String HOST = "cloud.example";

    private static final Logger WEB_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static StandInServer current;

    private final MockWebServer web = new MockWebServer();
    private final ServerState state = new ServerState();
    private final SocketHub sockets = new SocketHub();
    private final Router router = new Router();
    private final List<String> unhandled = new ArrayList<>();
    private String[] savedProperties;

    private StandInServer() {
        for (Api api : new Api[]{new AccountApi(), new FilesApi(), new TransferApi(), new PreviewApi(), new TeamsApi(),
                new MessagesApi(), new FriendsApi(), new SharesApi(), new PaidApi(), new PrivateSpaceApi(),
                new WidgetsApi(), new MainApi()}) {
            api.attach(this);
            api.register(router);
        }
    }

    /**
     * Starts a new server with empty state on a free port and points the app at it.
     */
    public static synchronized StandInServer start() {
        if (current != null) {
            current.stop();
        }
        WEB_LOG.setLevel(Level.WARNING);
        StandInServer server = new StandInServer();
        server.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.dispatch(request);
            }
        });
        try {
            server.web.start();
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        server.savedProperties = new String[]{
                System.getProperty("quqi.scheme"), System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort")};
        System.setProperty("quqi.scheme", "http://");
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        current = server;
        log("started on port " + server.port());
        return server;
    }

    /** The running server, or null. */
    public static synchronized StandInServer current() {
        return current;
    }

    public synchronized void stop() {
        sockets.closeAll();
        try {
            web.shutdown();
        } catch (IOException ignored) {
        }
        if (savedProperties != null) {
            restore("quqi.scheme", savedProperties[0]);
            restore("http.proxyHost", savedProperties[1]);
            restore("http.proxyPort", savedProperties[2]);
            savedProperties = null;
        }
        if (current == this) {
            current = null;
        }
        log("stopped");
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    public int port() {
        return web.getPort();
    }

    public ServerState state() {
        return state;
    }

    public SocketHub sockets() {
        return sockets;
    }

    public Router router() {
        return router;
    }

    /** The last SMS code sent to any phone, or null. */
    public String lastSmsCode() {
        ServerState.SmsCode sms = state.lastSmsCode();
        return sms == null ? null : sms.code;
    }

    /** The last SMS code sent to this phone, or null. */
    public String lastSmsCode(String phone) {
        ServerState.SmsCode sms = state.lastSmsCode(phone);
        return sms == null ? null : sms.code;
    }

    /** Requests that no handler answered ("METHOD host/path"), oldest first. */
    public List<String> unhandled() {
        synchronized (unhandled) {
            return new ArrayList<>(unhandled);
        }
    }

    /**
     * An url on one of the app's hosts, e.g. url("download", "/file/1") gives
     * http://download.cloud.example/file/1; an empty scene gives the base host.
     */
    public String url(String scene, String path) {
        return "http://" + (scene == null || scene.isEmpty() ? "" : scene + ".") + HOST + path;
    }

    public static void log(String message) {
        System.out.println("[server] " + message);
    }

    private MockResponse dispatch(RecordedRequest raw) {
        ApiRequest request;
        try {
            request = new ApiRequest(raw);
        } catch (RuntimeException e) {
            log("bad request: " + raw.getRequestLine() + " " + e);
            return new MockResponse().setResponseCode(400);
        }
        String sessionKey = request.cookies.get("session_key");
        if (sessionKey != null) {
            synchronized (state) {
                Long passportId = state.sessions.get(sessionKey);
                request.account = passportId == null ? null : state.accounts.get(passportId);
            }
        }
        if (request.path.startsWith("/socket.io")) {
            return sockets.upgrade(request);
        }
        Router.Handler handler = router.find(request);
        if (handler == null) {
            synchronized (unhandled) {
                unhandled.add(request.method + " " + request.host + request.path);
            }
            log("no handler: " + request.method + " " + request.host + request.path);
            return Api.envelope(404, "no handler", null).setResponseCode(404);
        }
        try {
            return handler.handle(request);
        } catch (Exception e) {
            log("handler failed: " + request + ": " + e);
            e.printStackTrace(System.out);
            return Api.envelope(500, "server error", null).setResponseCode(500);
        }
    }
}

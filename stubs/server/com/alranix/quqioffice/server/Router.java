// Server stand-in (see StandInServer): the route table. A route is a method ("*" for any) and a
// path pattern whose {name} parts match one path segment. The host is not part of a route: every
// host the app names reaches the same server. A later registration of the same route replaces the
// earlier one, so an area may take over a route of the core.
package com.alranix.quqioffice.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

public class Router {

    public interface Handler {
        MockResponse handle(ApiRequest request) throws Exception;
    }

    static class Route {
        final String method;
        final String pattern;
        final Pattern regex;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            StringBuilder sb = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(pattern);
            int last = 0;
            while (m.find()) {
                sb.append(Pattern.quote(pattern.substring(last, m.start())));
                sb.append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            sb.append(Pattern.quote(pattern.substring(last)));
            this.regex = Pattern.compile(sb.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public synchronized void add(String method, String pattern, Handler handler) {
        for (int i = 0; i < routes.size(); i++) {
            Route r = routes.get(i);
            if (r.method.equals(method) && r.pattern.equals(pattern)) {
                routes.set(i, new Route(method, pattern, handler));
                return;
            }
        }
        routes.add(new Route(method, pattern, handler));
    }

    public void get(String pattern, Handler handler) {
        add("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        add("POST", pattern, handler);
    }

    public void put(String pattern, Handler handler) {
        add("PUT", pattern, handler);
    }

    public void delete(String pattern, Handler handler) {
        add("DELETE", pattern, handler);
    }

    public void any(String pattern, Handler handler) {
        add("*", pattern, handler);
    }

    /**
     * Exact patterns win over patterns with placeholders; the handler is null when nothing matches.
     */
    synchronized Handler find(ApiRequest request) {
        Route best = null;
        Map<String, String> bestParams = null;
        for (Route r : routes) {
            if (!r.method.equals("*") && !r.method.equals(request.method)) {
                continue;
            }
            Matcher m = r.regex.matcher(request.path);
            if (!m.matches()) {
                continue;
            }
            if (best == null || best.names.size() > r.names.size()
                    || (best.method.equals("*") && !r.method.equals("*") && best.names.size() == r.names.size())) {
                best = r;
                bestParams = new HashMap<>();
                for (int i = 0; i < r.names.size(); i++) {
                    bestParams.put(r.names.get(i), m.group(i + 1));
                }
            }
        }
        if (best == null) {
            return null;
        }
        request.pathParams = bestParams;
        return best.handler;
    }
}

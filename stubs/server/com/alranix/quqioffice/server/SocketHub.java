// Server stand-in (see StandInServer): the app's socket.io connection (Engine.IO 3 frames over a
// WebSocket, as http/socket/WebSocketHelper speaks it). On open it sends the handshake "0{..}"
// and the connect ack "40", answers each ping "2" with "3", and push() sends an event frame
// 42["message","<payload json>"] to the sockets of one account (or to all).
package com.alranix.quqioffice.server;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class SocketHub {
    private static class Client {
        final long passportId;
        final WebSocket socket;

        Client(long passportId, WebSocket socket) {
            this.passportId = passportId;
            this.socket = socket;
        }
    }

    private final List<Client> clients = new ArrayList<>();
    private final List<String> sent = new ArrayList<>();

    MockResponse upgrade(final ApiRequest request) {
        final long passportId = request.account == null ? 0 : request.account.passportId;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (clients) {
                    clients.add(new Client(passportId, webSocket));
                }
                webSocket.send("0{\"sid\":\"" + Long.toHexString(System.nanoTime())
                        + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
                webSocket.send("40");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if ("2".equals(text)) {
                    webSocket.send("3");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                remove(webSocket);
                webSocket.close(code, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                remove(webSocket);
            }
        });
    }

    private void remove(WebSocket webSocket) {
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                if (clients.get(i).socket == webSocket) {
                    clients.remove(i);
                }
            }
        }
    }

    /**
     * Sends a payload such as {"proc":10004,"data":{...}} to the sockets of the account, or to
     * every socket when passportId is 0. Returns how many sockets got it.
     */
    public int push(long passportId, String payloadJson) {
        JsonArray frame = new JsonArray();
        frame.add("message");
        frame.add(payloadJson);
        String text = "42" + frame.toString();
        int count = 0;
        synchronized (clients) {
            sent.add(text);
            for (Client client : clients) {
                if (passportId == 0 || client.passportId == passportId) {
                    if (client.socket.send(text)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public int connectedCount() {
        synchronized (clients) {
            return clients.size();
        }
    }

    /** Every event frame pushed so far, oldest first. */
    public List<String> sentFrames() {
        synchronized (clients) {
            return new ArrayList<>(sent);
        }
    }

    void closeAll() {
        synchronized (clients) {
            for (Client client : clients) {
                client.socket.close(1001, "server stopped");
            }
            clients.clear();
        }
    }
}

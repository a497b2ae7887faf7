/*
 * Keeps one Socket.IO-style WebSocket connection open to the app's host, keeps it alive with a
 * text heartbeat, and turns pushed event packets into EventBus posts. connect opens the socket
 * with the shared listener. The listener's onMessage schedules the next heartbeat when the connect
 * ack or a pong arrives, and hands event packets to processMsg. processMsg unwraps the payload,
 * reads its proc number and posts a CodedResult with a matching code and the parsed data. The
 * socket, timer and retry counter are shared state: onClosed with a code other than 1000 retries
 * through retryConnect up to five times, while disconnect, onFailure and reConnect reset the
 * counter.
 */
package com.alranix.quqioffice.http.socket;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.core.CookieJarImpl;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.socket.res.ChatMsgStateChange;
import com.alranix.quqioffice.http.socket.res.FileConversionResult;
import com.alranix.quqioffice.http.socket.res.FileConvertData;
import com.alranix.quqioffice.http.socket.res.FileOperateRes;
import com.alranix.quqioffice.http.socket.res.FileOperationObj;
import com.alranix.quqioffice.http.socket.res.FriendSocket;
import com.alranix.quqioffice.http.socket.res.GroupMsg;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.http.socket.res.QuiteTeamMsg;
import com.alranix.quqioffice.http.socket.res.SocketRes;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.session.SessionManager;

import app.util2.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * A single instance is reached through getInstance; the private constructor builds the request and
 * the listener once.
 */
public class WebSocketHelper {
    /**
     * Engine.IO/Socket.IO text packet prefixes: "40" and "3" must equal the whole frame, while
     * "42" only has to start it and is the only one that carries an event payload.
     */
    private static final String CODE_NEW_MSG = "42";
    private static final String CODE_RECEIVE_PONG = "3";
    private static final String CODE_CONNECTED = "40";
    private static final String CODE_SEND_PING = "2";

    /**
     * Cap on automatic reconnects; retryTimes counts up to it and is reset by disconnect and
     * reConnect.
     */
    private static final int MAX_RETRY_TIMES = 5;
    /**
     * Used as OkHttp's WebSocket ping interval, as the connect timeout and as the delay before
     * each text heartbeat: 25000 ms, or 25 seconds.
     */
    private static final int PING_INTERVAL = 25000;

    /**
     * WebSocket normal-closure status; onClosed treats it as an intended close and does not retry.
     */
    private static final int ACTIVE_DISCONNECT = 1000;

    private static WebSocketHelper webSocketHelper;

    private int retryTimes = 0;
    private Request request;
    private WebSocketListener webSocketListener;
    private Timer timer;
    private OkHttpClient httpClient;
    /**
     * Kept so that connect can build a fresh client each time. pingInterval adds WebSocket-level
     * pings alongside the text heartbeat, and the cookie jar set here is replaced in connect
     * before every build.
     */
    private OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .pingInterval(PING_INTERVAL, TimeUnit.MILLISECONDS)
            .connectTimeout(PING_INTERVAL, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .cookieJar(new CookieJarImpl());

    /**
     * Static so that the listener and the timer task can check it; null means there is no live or
     * pending connection, which retryConnect relies on.
     */
    private static WebSocket webSocket;

    public static WebSocketHelper getInstance() {
        if (webSocketHelper == null) {
            webSocketHelper = new WebSocketHelper();
        }
        return webSocketHelper;
    }

    private WebSocketHelper() {
        String url = ApiUrl.getHost();
        url = url.replace("https://", "wss://");
        request = new Request.Builder()
                .url(url + "/socket.io/?clientType=quqiapp&businessId=disk&EIO=3&transport=websocket")
                .build();

        webSocketListener = new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reasonString) {
                // 接收关闭
                LogUtils.logError("quqi", "onClosed: code: " + code + " --- reason: " + reasonString);
                // A socket already replaced by connect can still close later; comparing it with
                // the field keeps that late close from clearing the newer socket.
                if (WebSocketHelper.webSocket == webSocket) {
                    WebSocketHelper.webSocket = null;
                }
                // Only a close code other than 1000, and only while an account is set, triggers a
                // reconnect.
                if (code != ACTIVE_DISCONNECT) {
                    if (SessionManager.getInstance().isAccountSet()) {
                        retryConnect();
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reasonString) {
                // 关闭中
                LogUtils.logError("quqi", "onClosing: ---------------code: " + code + " -- reason: " + reasonString);
                if (webSocket != null) {
                    // Replies with a normal closure to complete the closing handshake.
                    webSocket.close(ACTIVE_DISCONNECT, "断开连接...");
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable e, Response response) {
                // 失败
                LogUtils.logError("quqi", "onFailure: ---------------" + e);
                if (e instanceof SocketTimeoutException) {
                    // SocketTimeoutException 读取超时
                    LogUtils.logError("quqi", "onFailure: --------------1");
                } else if (e instanceof UnknownHostException) {
                    // UnknownHostException 网络不畅
                    LogUtils.logError("quqi", "onFailure: --------------2");
                }
                // A failure does not retry: disconnect drops the socket and timer and zeroes
                // retryTimes, so something outside must call connect or reConnect.
                disconnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // 收到消息
                if (text == null) {
                    return;
                }
                // The connect ack and each pong each schedule exactly one heartbeat, so heartbeats
                // form a chain: ping 25 s later, the server answers "3", the next ping is
                // scheduled; if a pong never arrives the chain stops.
                if (CODE_CONNECTED.equals(text) || CODE_RECEIVE_PONG.equals(text)) {
                    schedulePing();
                } else if (text.startsWith(CODE_NEW_MSG)) {
                    processMsg(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are only logged.
                LogUtils.logError("quqi", "onMessage: 1---------------" + bytes.toString());
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // 已连接
                LogUtils.logError("quqi", "onOpen: ---------------");
            }
        };

    }

    /**
     * Runs only when no socket exists. Each call that gets past the check uses one of the five
     * attempts, with no delay between attempts. For example, with retryTimes 4 it logs 4, moves to
     * 5 and connects; the next call finds 5 and does nothing.
     */
    private void retryConnect() {
        if (webSocket != null) {
            return;
        }
        // A cancelled Timer cannot be reused, so it is dropped here and schedulePing creates a new
        // one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (retryTimes < MAX_RETRY_TIMES) {
            LogUtils.logError("quqi", "retryConnect: " + retryTimes);
            retryTimes++;
            connect();
        }
    }

    /**
     * Each call adds one one-shot task to the shared Timer, which is created here on demand. The
     * task reads the static socket when it runs, so a ping that falls due after the socket is
     * cleared is skipped.
     */
    private void schedulePing() {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 发送心跳包
                LogUtils.logError("quqi", "send - ping");
                if (webSocket != null) {
                    webSocket.send(CODE_SEND_PING);
                }
            }
        }, PING_INTERVAL);
    }

    /**
     * Any existing socket is first closed through disconnect, which also cancels the heartbeat
     * timer and zeroes retryTimes. A new client is then built with a fresh CookieJarImpl.
     * newWebSocket returns at once while the handshake runs in the background, and its outcome
     * reaches webSocketListener.
     */
    public void connect() {
        LogUtils.logError("quqi", "-----------------: 1");
        if (webSocket != null) {
            disconnect();
        }
        if (builder != null && request != null) {
            builder.cookieJar(new CookieJarImpl());
            httpClient = builder.build();
            webSocket = httpClient.newWebSocket(request, webSocketListener);
        }
    }

    public void disconnect() {
        // Zeroing here gives the next reconnect cycle the full five attempts.
        retryTimes = 0;
        if (webSocket != null) {
            webSocket.close(ACTIVE_DISCONNECT, "断开连接");
            // The field is cleared before onClosed arrives, so the listener's identity check no
            // longer matches this socket and leaves the field alone.
            webSocket = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Expects a "42" event frame whose remainder is a JSON array of strings, the second string
     * being the JSON event. For example, 42["msg","{\"proc\":10010}"] gives data {"proc":10010}
     * and posts CodedResult(104). Any parse error or runtime exception is caught and printed, so a
     * malformed frame is dropped.
     */
    public void processMsg(String msg) {
        try {
            LogUtils.logError("quqi", "processMsg: msg = " + msg);
            String sub = msg.substring(2);
            // A frame containing this exact error object is dropped before any parsing.
            if (sub.contains("{\"err\":98,\"msg\":\"login error\"}")) {
                return;
            }
            List<String> msgList = MyAppAgent.getInstance().getGson().fromJson(sub, new TypeToken<List<String>>() {
            }.getType());
            // Arrays with fewer than two elements carry no event data.
            if (msgList.size() < 2) {
                return;
            }
            String data = msgList.get(1);
            LogUtils.logError("quqi", "processMsg: data = " + data);
            // Every event's raw JSON is posted with code -999 before proc is examined, including
            // events the switch ignores.
            EventBus.getDefault().post(new CodedResult<>(-999, data));
            // This first parse only needs proc. Each case below parses the same text again with
            // the data type that proc implies, because the generic type can't be chosen until proc
            // is known.
            SocketRes socketRes = MyAppAgent.getInstance().getGson().fromJson(data, new TypeToken<SocketRes>() {
            }.getType());
            if (socketRes == null) {
                return;
            }
            // A proc not listed here produces only the earlier -999 post.
            switch (socketRes.proc) {
                case 10001:
                    // 文件操作
                    socketRes = MyAppAgent.getInstance().getGson().fromJson(data, new TypeToken<SocketRes<FileOperationObj>>() {
                    }.getType());
                    if (socketRes == null) {
                        return;
                    }
                    FileOperationObj fileOperationObj = (FileOperationObj) socketRes.data;
                    // The event detail is a JSON string nested in notification.content and is
                    // parsed a second time; a missing object or empty content ends processing.
                    if (fileOperationObj == null || fileOperationObj.notification == null || TextUtils.isEmpty(fileOperationObj.notification.content)) {
                        return;
                    }
                    // Most subTypes parse content as FileOperateRes and post it under a code fixed
                    // per subType; 7 and 8 differ, and subTypes not listed post nothing.
                    switch (fileOperationObj.notification.subType) {
                        case 1:
                            // 回收
                            EventBus.getDefault().post(new CodedResult<FileOperateRes>(503, MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileOperateRes>() {
                            }.getType())));
                            break;
                        case 2:
                            // 新建文件夹
                            EventBus.getDefault().post(new CodedResult<FileOperateRes>(501, MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileOperateRes>() {
                            }.getType())));
                            break;
                        case 3:
                            // 删除
                            EventBus.getDefault().post(new CodedResult<FileOperateRes>(507, MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileOperateRes>() {
                            }.getType())));
                            break;
                        case 4:
                            // 彻底删除
                            EventBus.getDefault().post(new CodedResult<FileOperateRes>(508, MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileOperateRes>() {
                            }.getType())));
                            break;
                        case 7:
                            // 文件转码通知
                            FileConversionResult fileConversion = MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileConversionResult>() {
                            }.getType());
                            if (fileConversion == null || TextUtils.isEmpty(fileConversion.dataIds)) {
                                return;
                            }
                            // dataIds needs at least three underscore-separated parts. For
                            // "a_b_c", parts a and c are passed and b is unused, and status 0 is
                            // passed as true.
                            String[] split = fileConversion.dataIds.split("_");
                            if (split.length < 3) {
                                return;
                            }
                            EventBus.getDefault().post(new CodedResult<>(500, new FileConvertData(fileConversion.status == 0, split[0], split[2])));
                            break;
                        case 8:
                            // 配额
                            EventBus.getDefault().post(new CodedResult<>(601));
                            break;
                        case 15:
                            // 转移/复制 -- 目标方
                            EventBus.getDefault().post(new CodedResult<FileOperateRes>(506, MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileOperateRes>() {
                            }.getType())));
                            break;
                        case 16:
                            // 重命名，移动
                            EventBus.getDefault().post(new CodedResult<FileOperateRes>(505, MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileOperateRes>() {
                            }.getType())));
                            break;
                        case 17:
                            // 上传
                            EventBus.getDefault().post(new CodedResult<FileOperateRes>(504, MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileOperateRes>() {
                            }.getType())));
                            break;
                        case 18:
                            // 创建文件
                            EventBus.getDefault().post(new CodedResult<FileOperateRes>(502, MyAppAgent.getInstance().getGson().fromJson(fileOperationObj.notification.content, new TypeToken<FileOperateRes>() {
                            }.getType())));
                            break;
                        default:
                            break;
                    }
                    break;
                case 10004:
                    // 接收消息
                    socketRes = MyAppAgent.getInstance().getGson().fromJson(data, new TypeToken<SocketRes<GroupMsg>>() {
                    }.getType());
                    if (socketRes == null) {
                        return;
                    }
                    GroupMsg groupMsg = (GroupMsg) socketRes.data;
                    // Only group_id is forwarded, under code 107.
                    EventBus.getDefault().post(new CodedResult<>(107, groupMsg.group_id));
                    break;
                case 10005:
                    // 会话状态变化
                    if (!data.contains("\"proc\":10001") && !data.contains("\"proc\":10000")) {
                        return;
                    }

                    socketRes = MyAppAgent.getInstance().getGson().fromJson(data, new TypeToken<SocketRes<ChatMsgStateChange>>() {
                    }.getType());
                    if (socketRes == null) {
                        return;
                    }
                    ChatMsgStateChange chatMsgStateChange = (ChatMsgStateChange) socketRes.data;
                    LogUtils.logError("quqi", "processMsg: 10005: " + chatMsgStateChange.proc);
                    if (chatMsgStateChange.data == null || chatMsgStateChange.data.group_id == null) {
                        return;
                    }
                    // Inner proc 10000 posts code 108 with the state data. Inner proc 10001 posts
                    // 109, except for changes made by the signed-in user, whose passport_id equals
                    // getUserId.
                    if (chatMsgStateChange.proc == 10000) {
                        EventBus.getDefault().post(new CodedResult<>(108, chatMsgStateChange.data));
                    } else if (chatMsgStateChange.proc == 10001) {
                        if (SessionManager.getInstance().getUserId() == chatMsgStateChange.data.passport_id) {
                            return;
                        }
                        EventBus.getDefault().post(new CodedResult<>(109, chatMsgStateChange.data));
                    }
                    break;
                case 10010:
                    // Posts code 104 with no data; the 10011 case posts the same code after it
                    // handles a team exit.
                    EventBus.getDefault().post(new CodedResult<>(104));
                    break;
                case 10011:
                    // 离开Team
                    socketRes = MyAppAgent.getInstance().getGson().fromJson(data, new TypeToken<SocketRes<QuiteTeamMsg>>() {
                    }.getType());
                    QuiteTeamMsg quiteTeamMsg = (QuiteTeamMsg) socketRes.data;
                    // When the team left is the current one, the app navigates to the /app/main
                    // route and switches the current team to the personal team, if one is stored.
                    if (quiteTeamMsg != null && quiteTeamMsg.quqiId == SessionManager.getInstance().getCurrentTeamId()) {
                        // 进入首页
                        ARouter.getInstance().build("/app/main").navigation();
                        Team teamInfo = SessionManager.getInstance().getPersonalTeam();
                        if (teamInfo != null) {
                            SessionManager.getInstance().setCurrentTeamId(teamInfo.quqiId);
                        }
                    }
                    EventBus.getDefault().post(new CodedResult<>(104));
                    break;
                case 10018:
                    // 支付结果
                    socketRes = MyAppAgent.getInstance().getGson().fromJson(data, new TypeToken<SocketRes<PaymentResult>>() {
                    }.getType());
                    // Payment data is posted as parsed under code 2000; the 10019 case below
                    // likewise posts friend data under 2004.
                    EventBus.getDefault().post(new CodedResult<>(2000, socketRes.data));
                    break;
                case 10019:
                    // 好友消息
                    socketRes = MyAppAgent.getInstance().getGson().fromJson(data, new TypeToken<SocketRes<FriendSocket>>() {
                    }.getType());
                    EventBus.getDefault().post(new CodedResult<>(2004, socketRes.data));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reConnect() {
        // Public entry: resets the attempt count and then goes through retryConnect. It does
        // nothing while a socket exists; otherwise it cancels the timer and connects.
        retryTimes = 0;
        retryConnect();
    }
}

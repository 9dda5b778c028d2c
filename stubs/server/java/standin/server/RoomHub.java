// The stand-in game server (a plain stand-in, not the real service): the room WebSocket /catchToy
// and the machines' cameras (broadcasters of the video stand-in).
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static standin.server.State.obj;

/**
 * The room protocol (JSON text frames, "action" names the message).
 * In: login {uid, token, name, avatar}, enterRoom {rid}, leaveRoom, leaveLobby, talk {content},
 * gameReq {op: coin, left, right, up, down, unloose, catch, switchCamera}, gameGiveup.
 * Out: retMsg {status, message, fromAction}, listUser, addUser, removeUser, talk {content, fromUser}
 * (to the whole room, the sender too: the app shows its own text only so),
 * gameStart {timeOut, player}, gameOver {result, gid, waitTime, player}, gameReset, and broadcast
 * {type getToy, gid, rid, content, player} to the lobby (every socket that has not left it).
 * <p>
 * The game: coin takes the room's price (retMsg 1000 when too few coins, 1001 while the machine is
 * someone else's, 1002 in repair); the claw starts at (0, 0) of a grid x grid field and each press
 * of left/right/down/up moves it one cell (x-1, x+1, y-1, y+1, kept inside); unloose stops it.
 * The catch succeeds exactly when the claw is over the machine's doll (Machine.dollX, dollY); after
 * a success the next doll lies at ((dollX + 2) % grid, (dollY + 3) % grid). With no catch the
 * game ends as a catch at timeOut + 3 s. After gameOver the player keeps the machine for waitTime
 * (coin plays again); gameGiveup or the end of the wait returns it (gameReset). Rooms on the same
 * machine share its games; gid is the id of the machine's first room. Each ended game is a record.
 */
final class RoomHub {
    private final State state;
    private final List<Conn> conns = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in game timer");
        t.setDaemon(true);
        return t;
    });

    RoomHub(State state) {
        this.state = state;
        // The machines' cameras: broadcasters in the video channel named by the machine id.
        Set<String> cams = new HashSet<>();
        for (State.Room r : state.rooms) {
            for (int uid : r.cameras) {
                if (cams.add(r.machineId + "/" + uid)) {
                    RtcEngine cam = RtcEngine.create(null, State.VIDEO_APP_ID, new IRtcEngineEventHandler() {
                    });
                    cam.enableVideo();
                    cam.setClientRole(Constants.CLIENT_ROLE_BROADCASTER, "");
                    cam.joinChannel(null, r.machineId, "", uid);
                }
            }
        }
    }

    WebSocketListener connection() {
        return new Conn();
    }

    private final class Conn extends WebSocketListener {
        WebSocket ws;
        State.User user;
        State.Room room;
        boolean lobby = true;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (state) {
                ws = webSocket;
                conns.add(this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (state) {
                try {
                    handle(this, JsonParser.parseString(text).getAsJsonObject());
                } catch (RuntimeException e) {
                    ret(this, 4000, "bad message", "");
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            drop();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            drop();
        }

        private void drop() {
            synchronized (state) {
                if (conns.remove(this)) {
                    leave(this);
                }
            }
        }
    }

    private void handle(Conn c, JsonObject m) {
        String action = m.has("action") ? m.get("action").getAsString() : "";
        switch (action) {
            case "login":
                try {
                    String token = m.has("token") && !m.get("token").isJsonNull() ? m.get("token").getAsString() : "";
                    c.user = GameServer.holder(state, token, m.has("uid") ? m.get("uid").getAsString() : "");
                    ret(c, 2000, "成功", action);
                } catch (GameServer.Fail f) {
                    ret(c, Integer.parseInt(f.code), f.getMessage(), action);
                }
                break;
            case "enterRoom":
                enter(c, state.room(m.get("rid").getAsLong()));
                break;
            case "leaveRoom":
                leave(c);
                break;
            case "leaveLobby":
                c.lobby = false;
                break;
            case "talk": {
                // Relayed as sent: leaving out empty texts is the app's part.
                String text = m.has("content") ? m.get("content").getAsString() : "";
                if (c.user == null) {
                    ret(c, 4001010, "请先登录", action);
                } else if (c.room != null) {
                    for (Conn o : conns) {
                        if (o.room == c.room) {
                            send(o, obj("action", "talk", "content", text, "fromUser", c.user.ws()));
                        }
                    }
                }
                break;
            }
            case "gameReq":
                if (c.user == null) {
                    ret(c, 4001010, "请先登录", action);
                } else if (c.room == null) {
                    ret(c, 4000, "请先进入房间", action);
                } else {
                    game(c, m.has("op") ? m.get("op").getAsString() : "");
                }
                break;
            case "gameGiveup": {
                State.Machine mc = c.room == null ? null : state.machines.get(c.room.machineId);
                if (mc != null && mc.player != null && mc.player == c.user) {
                    if (mc.playing) {
                        over(mc, true);
                    }
                    reset(mc);
                }
                break;
            }
            default:
                ret(c, 4000, "unknown action", action);
        }
    }

    private void enter(Conn c, State.Room room) {
        if (room == null) {
            ret(c, 4004, "房间不存在", "enterRoom");
            return;
        }
        if (c.room != room) {
            leave(c);
            boolean present = users(room).contains(c.user);
            c.room = room;
            if (c.user != null && !present) {
                for (Conn o : conns) {
                    if (o != c && o.room == room) {
                        send(o, obj("action", "addUser", "online", users(room).size(), "user", c.user.ws()));
                    }
                }
            }
        }
        List<Object> list = new ArrayList<>();
        for (State.User u : users(room)) {
            list.add(u.ws());
        }
        send(c, obj("action", "listUser", "users", list, "online", list.size()));
        // A machine in use: its player's game (the remaining seconds), or someone else's turn.
        State.Machine m = state.machines.get(room.machineId);
        if (m.player != null && (m.playing || m.player != c.user)) {
            long left = m.playing ? Math.max(1, (m.until - System.currentTimeMillis()) / 1000) : 0;
            send(c, obj("action", "gameStart", "timeOut", left, "player", m.player.ws()));
        }
    }

    private void leave(Conn c) {
        State.Room room = c.room;
        c.room = null;
        if (room != null && c.user != null && !users(room).contains(c.user)) {
            for (Conn o : conns) {
                if (o.room == room) {
                    send(o, obj("action", "removeUser", "online", users(room).size(), "user", c.user.ws()));
                }
            }
        }
    }

    private Set<State.User> users(State.Room room) {
        Set<State.User> set = new LinkedHashSet<>();
        for (Conn o : conns) {
            if (o.room == room && o.user != null) {
                set.add(o.user);
            }
        }
        return set;
    }

    private void game(Conn c, String op) {
        State.Machine m = state.machines.get(c.room.machineId);
        boolean mine = m.playing && m.player == c.user;
        switch (op) {
            case "coin": {
                int price = c.room.currentPrice();
                if (c.room.repair) {
                    ret(c, 1002, "机器维护中", "gameReq");
                } else if (m.player != null && (m.playing || m.player != c.user)) {
                    ret(c, 1001, "机器正在使用中", "gameReq");
                } else if (c.user.balance < price) {
                    ret(c, 1000, "游戏币不足", "gameReq");
                } else {
                    state.addCoins(c.user, -price, "抓娃娃 " + c.room.product.name);
                    m.player = c.user;
                    m.room = c.room;
                    m.playing = true;
                    m.x = m.y = 0;
                    int game = ++m.games;
                    m.until = System.currentTimeMillis() + state.gameSeconds * 1000L;
                    toMachine(m, obj("action", "gameStart", "timeOut", state.gameSeconds, "player", c.user.ws()));
                    later(state.gameSeconds + 3, () -> {
                        if (m.playing && m.games == game) {
                            over(m, false);
                        }
                    });
                }
                break;
            }
            case "left":
            case "right":
                if (mine) {
                    m.x = Math.max(0, Math.min(state.grid - 1, m.x + (op.equals("left") ? -1 : 1)));
                }
                break;
            case "up":
            case "down":
                if (mine) {
                    m.y = Math.max(0, Math.min(state.grid - 1, m.y + (op.equals("down") ? -1 : 1)));
                }
                break;
            case "catch":
                if (mine) {
                    over(m, false);
                }
                break;
            default:
                // unloose: the claw stops (it moves one cell a press); switchCamera: the machine's own.
                break;
        }
    }

    /** Ends the game on machine m: a catch, or a give-up (result -1, always lost). */
    private void over(State.Machine m, boolean giveUp) {
        boolean won = !giveUp && m.x == m.dollX && m.y == m.dollY;
        m.playing = false;
        State.Record rec = state.addRecord(m.player, m.room, won);
        if (won) {
            m.player.times++;
            m.dollX = (m.dollX + 2) % state.grid;
            m.dollY = (m.dollY + 3) % state.grid;
            state.message(m.player, "恭喜您抓中了" + m.room.product.name + "，可在我的娃娃中申请发货", "");
            for (Conn o : conns) {
                if (o.lobby) {
                    send(o, obj("action", "broadcast", "type", "getToy", "gid", String.valueOf(rec.id), "rid", m.room.id,
                            "content", m.player.nickname + " 抓中了 " + m.room.product.name, "player", m.player.ws()));
                }
            }
        }
        toMachine(m, obj("action", "gameOver", "result", giveUp ? -1 : won ? 1 : 0, "gid", String.valueOf(state.owner(m).id),
                "waitTime", state.waitSeconds, "player", m.player.ws()));
        int game = m.games;
        m.until = System.currentTimeMillis() + state.waitSeconds * 1000L;
        later(state.waitSeconds + 2, () -> {
            if (m.player != null && !m.playing && m.games == game) {
                reset(m);
            }
        });
    }

    private void reset(State.Machine m) {
        m.player = null;
        m.room = null;
        toMachine(m, obj("action", "gameReset"));
    }

    private void later(int seconds, Runnable task) {
        timer.schedule(() -> {
            synchronized (state) {
                task.run();
            }
        }, seconds, TimeUnit.SECONDS);
    }

    private void toMachine(State.Machine m, Map<String, Object> msg) {
        for (Conn o : conns) {
            if (o.room != null && state.machines.get(o.room.machineId) == m) {
                send(o, msg);
            }
        }
    }

    private void ret(Conn c, int status, String message, String fromAction) {
        send(c, obj("action", "retMsg", "status", status, "message", message, "fromAction", fromAction));
    }

    private void send(Conn c, Map<String, Object> msg) {
        c.ws.send(GameServer.GSON.toJson(msg));
    }
}

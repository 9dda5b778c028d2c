package com.brasaren.wkzww;

import com.brasaren.wkzww.model.UserInfoModel;
import com.brasaren.wkzww.other.session.UserSession;

import standin.server.GameServer;
import standin.server.State;

/** Signs a new user in: a user with a token on the stand-in server, stored by the app as its login stores it. */
final class Accounts {
    private Accounts() {
    }

    static State.User signIn(String nickname) {
        State state = GameServer.state();
        State.User user;
        String token;
        synchronized (state) {
            user = state.newUser("test:" + nickname, nickname);
            token = state.issueToken(user);
        }
        UserInfoModel info = new UserInfoModel();
        info.userid = String.valueOf(user.id);
        info.nickname = user.nickname;
        info.picture = user.icon;
        info.balance = String.valueOf(user.balance);
        info.times = String.valueOf(user.times);
        UserSession.getInstance().login(info, token);
        UserSession.getInstance().saveUserToPrefs();
        return user;
    }
}

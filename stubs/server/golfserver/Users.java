// Stand-in server: accounts, SMS codes, logins, profiles, friends, requests and the messages they leave.
package golfserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import static golfserver.Store.*;

class Users {
    private final Store db;
    private final Random random = new Random();

    Users(Store db) { this.db = db; }

    void register(Map<String, Function<GolfServer.Req, Object>> api) {
        api.put("send_code.php", this::sendCode);
        api.put("register.php", this::register);
        api.put("login.php", this::login);
        api.put("3rd_party_login.php", this::otherLogin);
        api.put("modify_password.php", this::modifyPassword);
        api.put("set_user_info.php", this::setUserInfo);
        api.put("get_user_info.php", r -> db.user(r.p("user_id")) == null ? "0" : db.userView(r.p("user_id"), r.p("req_user_id")));
        api.put("set_remark_name.php", this::remark);
        api.put("get_friendsD.php", this::friends);
        api.put("delete_friend.php", this::deleteFriend);
        api.put("make_friends.php", this::makeFriends);
        api.put("outside_invite.php", this::outsideInvite);
        api.put("get_account_info.php", this::accountInfo);
        api.put("get_rytoken.php", this::rytoken);
        api.put("send_feedback.php", this::feedback);
        api.put("set_court_search_range.php", this::searchRange);
        api.put("send_request.php", this::sendRequest);
        api.put("handle_request.php", this::handleRequest);
        api.put("get_messages.php", this::messages);
        api.put("get_messages_cnt.php", this::messagesCnt);
        api.put("set_message_read_status.php", this::readStatus);
        api.put("get_friend_messages_list.php", this::friendMessages);
    }

    private boolean codeOk(String phone, String code) {
        Map<String, Object> c = db.codes.get(phone);
        return c != null && !code.isEmpty() && code.equals(s(c, "code")) && System.currentTimeMillis() - (long) c.get("time") < 10 * 60_000;
    }

    /** Registering needs an unregistered phone; an invited (SMS) account still counts as free. */
    private Object sendCode(GolfServer.Req r) {
        String phone = r.p("phone");
        if (!phone.matches("1\\d{10}")) return "0";
        Map<String, Object> u = db.userByPhone(phone);
        if (r.p("type").isEmpty() && u != null && !s(u, "password").isEmpty()) return "registed";
        String code = String.format("%06d", random.nextInt(1_000_000));
        db.codes.put(phone, rec("code", code, "time", System.currentTimeMillis()));
        System.out.println("[SMS] to " + phone + ": 您的验证码是 " + code + "，10分钟内有效。");
        return "1";
    }

    private Object register(GolfServer.Req r) {
        String phone = r.p("phone"), nick = r.p("nickname"), pwd = r.p("password");
        if (phone.isEmpty() || nick.isEmpty() || pwd.isEmpty()) return "0";
        Map<String, Object> u = db.userByPhone(phone);
        if (u != null && !s(u, "password").isEmpty()) return "registed";
        if (!codeOk(phone, r.p("code"))) return "invalid";
        db.codes.remove(phone);
        if (u == null) u = db.newUser(phone, nick, "normal");
        u.put("nickname", nick);
        u.put("password", pwd.toLowerCase());
        u.put("account_type", "normal");
        return s(u, "user_id");
    }

    /** data = {phone, password (md5)} → the user id, "unregistered" or "wrong_password". */
    private Object login(GolfServer.Req r) {
        Map<String, Object> d = r.json("data");
        Map<String, Object> u = db.userByPhone(s(d, "phone"));
        if (u == null || s(u, "password").isEmpty()) return "unregistered";
        return s(u, "password").equalsIgnoreCase(s(d, "password")) ? s(u, "user_id") : "wrong_password";
    }

    private Object otherLogin(GolfServer.Req r) {
        Map<String, Object> d = r.json("login_info"), info = obj(d.get("user_info"));
        String wx = s(info, "wx_id"), phone = s(info, "phone");
        if (wx.isEmpty()) return "0";
        Map<String, Object> bound = db.users.values().stream().filter(u -> wx.equals(s(u, "wx_id"))).findFirst().orElse(null);
        if (bound != null) return s(bound, "user_id");
        if (!codeOk(phone, s(d, "veri_code"))) return "invalid";
        db.codes.remove(phone);
        Map<String, Object> u = db.userByPhone(phone);
        if (u == null) u = db.newUser(phone, s(info, "nickname"), "normal");
        u.put("wx_id", wx);
        if (s(u, "avatar").isEmpty()) u.put("avatar", s(info, "avatar"));
        return s(u, "user_id");
    }

    private Object modifyPassword(GolfServer.Req r) {
        Map<String, Object> d = r.json("data");
        Map<String, Object> u = db.user(s(d, "user_id"));
        if (u == null || s(d, "new_password").isEmpty()) return "0";
        if (!s(u, "password").equalsIgnoreCase(s(d, "ori_password"))) return "wrong_password";
        u.put("password", s(d, "new_password").toLowerCase());
        return "1";
    }

    /** data = UserInfo JSON; the avatar may be Base64 (stored as a file) or a URL. */
    private Object setUserInfo(GolfServer.Req r) {
        Map<String, Object> d = r.json("data");
        Map<String, Object> u = db.user(s(d, "user_id"));
        if (u == null) return "0";
        for (String k : new String[]{"nickname", "name", "sex", "handicap", "location", "golf_age", "member_course", "birthday",
                "job", "signature", "hobby", "car_brand"}) if (d.containsKey(k)) u.put(k, s(d, k));
        if (d.containsKey("avatar")) u.put("avatar", db.image(s(d, "avatar"), r.base));
        return "1";
    }

    private Object remark(GolfServer.Req r) {
        Map<String, Object> d = r.json("data");
        if (db.user(s(d, "friend_id")) == null || db.user(s(d, "user_id")) == null) return "0";
        db.remarks.put(s(d, "user_id") + "|" + s(d, "friend_id"), s(d, "remark_name"));
        return "1";
    }

    /** The user's own entry comes first, then the friends. */
    private Object friends(GolfServer.Req r) {
        String me = r.p("user_id");
        if (db.user(me) == null) return "0";
        List<Object> l = new ArrayList<>();
        l.add(db.friendView(me, me));
        for (String f : db.friendsOf(me)) l.add(db.friendView(f, me));
        return rec("friends_list", l);
    }

    private Object deleteFriend(GolfServer.Req r) {
        String a = r.p("user_id"), b = r.p("friend_id");
        return db.friends.remove(a + "|" + b) & db.friends.remove(b + "|" + a) ? "1" : "0";
    }

    private Object friendRequest(String from, String to) {
        if (db.user(from) == null || db.user(to) == null || from.equals(to)) return "0";
        if (db.isFriend(from, to)) return "already_friend";
        boolean pending = db.messages.values().stream().anyMatch(m -> "make_friends".equals(s(m, "type")) && from.equals(s(m, "from_id"))
                && to.equals(s(m, "to_id")) && "wait".equals(s(m, "status")));
        if (!pending) db.message(to, "system", "make_friends", from);
        return "1";
    }

    /** data = the scanned QR payload {"id": target, "action": "make_friends"} plus the scanner's user_id. */
    private Object makeFriends(GolfServer.Req r) {
        Map<String, Object> d = r.json("data");
        String from = s(d, "user_id").isEmpty() ? s(d, "from_id") : s(d, "user_id");
        String to = s(d, "friend_id").isEmpty() ? s(d, "id") : s(d, "friend_id");
        return friendRequest(from, to);
    }

    /** Someone without an account gets one (account_type "invited") and an SMS; the phone's id is returned. */
    private Object outsideInvite(GolfServer.Req r) {
        Map<String, Object> d = r.json("invitee_info");
        String phone = s(d, "phone"), name = s(d, "name");
        if (!phone.matches("1\\d{10}") || db.user(r.p("user_id")) == null) return "0";
        Map<String, Object> u = db.userByPhone(phone);
        if (u != null) return s(u, "user_id");
        u = db.newUser(phone, name, "invited");
        System.out.println("[SMS] to " + phone + ": " + name + "，您的球友" + db.nick(r.p("user_id")) + "邀请您一起打球，安装高尔夫PK后用本手机号注册即可。");
        return s(u, "user_id");
    }

    /** contacts = [{name, phone}] (or {name: phone}); each is matched against the accounts. */
    private Object accountInfo(GolfServer.Req r) {
        Object c = list(r.p("contacts"));
        List<Map<String, Object>> in = maps(c);
        if (in.isEmpty()) obj(r.p("contacts")).forEach((k, v) -> in.add(rec("name", k, "phone", str(v))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : in) {
            String phone = s(m, "phone").replaceAll("[^0-9]", "");
            Map<String, Object> u = db.userByPhone(phone);
            out.add(rec("user_id", u == null ? "" : s(u, "user_id"), "name", s(m, "name"), "phone", phone,
                    "account_type", u == null ? "none" : s(u, "account_type"), "remark_name", "", "avatar", s(u, "avatar")));
        }
        return out;
    }

    private Object rytoken(GolfServer.Req r) {
        Map<String, Object> u = db.user(r.p("user_id"));
        if (u == null) return rec("code", "404", "userId", r.p("user_id"), "token", "");
        Object t = u.computeIfAbsent("rytoken_" + r.p("key_type"), k -> UUID.randomUUID().toString());
        return rec("code", "200", "userId", r.p("user_id"), "token", t);
    }

    private Object feedback(GolfServer.Req r) {
        if (r.p("feedback").trim().isEmpty()) return "0";
        db.feedback.add(rec("user_id", r.p("user_id"), "feedback", r.p("feedback"), "platform", r.p("platform"), "version", r.p("version"),
                "related_pic", db.image(r.p("related_pic"), r.base), "contact", r.p("contact"), "create_time", now()));
        System.out.println("[feedback] " + r.p("user_id") + ": " + r.p("feedback"));
        return "1";
    }

    private Object searchRange(GolfServer.Req r) {
        Map<String, Object> u = db.user(r.p("user_id"));
        if (u == null) return "0";
        u.put("search_range", r.p("search_range"));
        return "1";
    }

    private Object sendRequest(GolfServer.Req r) {
        String from = r.p("from_id"), type = r.p("request_type");
        if (db.user(from) == null) return "0";
        switch (type) {
            case "make_friends":
                return friendRequest(from, r.p("to_id"));
            case "caddy_score": {
                Map<String, Object> m = db.matches.get(r.p("match_id"));
                if (m == null || "finish".equals(db.status(m)) || "cancel".equals(db.status(m))) return "0";
                db.message(s(m, "creator_id"), "pk", type, from, "extra", r.p("match_id") + "," + r.p("group"));
                return "1";
            }
            case "join_team_apply": {
                Map<String, Object> t = db.teams.get(r.p("team_id"));
                if (t == null) return "0";
                if (members(t).containsKey(from)) return "already_member";
                ((Map<String, String>) t.get("requests")).put(from, "wait");
                for (String m : db.managers(t)) db.message(m, "team", type, from, "extra", r.p("team_id"));
                return "1";
            }
            case "join_team_invite": {
                Map<String, Object> t = db.teams.get(r.p("team_id"));
                if (t == null) return "0";
                if (!db.managers(t).contains(from)) return "illegal";
                for (String id : strs(r.p("invite_list")))
                    if (db.user(id) != null && !members(t).containsKey(id)) db.message(id, "team", type, from, "extra", r.p("team_id"));
                return "1";
            }
            default:
                return "0";
        }
    }

    /** Approves or rejects the request a message carries, and closes its copies sent to other managers. */
    private Object handleRequest(GolfServer.Req r) {
        Map<String, Object> msg = db.messages.get(r.p("request_id"));
        String method = r.p("method");
        if (msg == null || !(method.equals("approve") || method.equals("reject"))) return "0";
        if (!"wait".equals(s(msg, "status"))) return "already_handle";
        if (System.currentTimeMillis() - time(s(msg, "create_time")) > 7L * 24 * 3600_000) return "out_time";
        String from = s(msg, "from_id"), to = s(msg, "to_id"), extra = s(msg, "extra"), type = s(msg, "type");
        boolean ok = method.equals("approve");
        String result = "1";
        switch (type) {
            case "make_friends":
                if (ok && !db.isFriend(from, to)) {
                    db.friends.add(from + "|" + to);
                    db.friends.add(to + "|" + from);
                    db.tellFriends(from, "friend_new_friend", "friend_id", to, "content", GSON.toJson(rec("friend_id", to)));
                    db.tellFriends(to, "friend_new_friend", "friend_id", from, "content", GSON.toJson(rec("friend_id", from)));
                }
                break;
            case "match_invite":
            case "match_specify": {
                Map<String, Object> m = db.matches.get(extra.split(",")[0]);
                Map<String, Object> p = m == null ? null : player(m, to);
                if (p == null) return "0";
                p.put("invite_status", method);
                if (ok) db.tellFriends(to, "friend_pk_join", "content", GSON.toJson(rec("match_id", s(m, "match_id"))));
                break;
            }
            case "team_match_invite": {
                String[] mt = extra.split(",");
                Map<String, Object> m = db.matches.get(mt[0]);
                if (m == null || mt.length < 2) return "0";
                List<String> avail = strs(m.get("available_team"));
                if (ok && !avail.contains(mt[1])) {
                    avail.add(mt[1]);
                    m.put("available_team", avail);
                    if ("waiting".equals(db.status(m))) m.put("match_status", "registing");
                }
                break;
            }
            case "caddy_score": {
                String[] mg = extra.split(",");
                Map<String, Object> m = db.matches.get(mg[0]);
                if (m == null) return "0";
                if (ok) ((Map<String, Object>) m.get("caddies")).put(from, mg.length > 1 ? mg[1] : "1");
                break;
            }
            case "join_team_apply":
            case "join_team_invite": {
                Map<String, Object> t = db.teams.get(extra);
                if (t == null) return "0";
                String joiner = type.equals("join_team_apply") ? from : to;
                if (ok && members(t).containsKey(joiner)) result = "already_member";
                else if (ok) members(t).put(joiner, "normal");
                if (type.equals("join_team_apply")) ((Map<String, String>) t.get("requests")).put(from, method);
                break;
            }
            case "quite_team": {
                Map<String, Object> t = db.teams.get(extra);
                if (t == null) return "0";
                if (!members(t).containsKey(from)) result = "not_member";
                else if (ok) members(t).remove(from);
                break;
            }
            default:
                break;
        }
        boolean toManagers = List.of("join_team_apply", "team_match_invite", "quite_team").contains(type);
        for (Map<String, Object> m : db.messages.values())
            if (m == msg || (type.equals(s(m, "type")) && from.equals(s(m, "from_id")) && extra.equals(s(m, "extra")) && "wait".equals(s(m, "status"))
                    && (toManagers || to.equals(s(m, "to_id"))))) {
                m.put("status", method);
                m.put("is_update", "true");
            }
        msg.put("is_read", "true");
        return result;
    }

    private List<Map<String, Object>> inbox(String user, String view) {
        return db.messages.values().stream().filter(m -> user.equals(s(m, "to_id")) && (view == null || view.equals(s(m, "view"))))
                .sorted(Comparator.comparing((Map<String, Object> m) -> s(m, "create_time")).thenComparing(m -> i(s(m, "message_id").substring(4))).reversed())
                .collect(Collectors.toList());
    }

    private Object messages(GolfServer.Req r) {
        String me = r.p("user_id"), friend = r.p("friend_id"), since = r.p("time_stamp");
        List<Object> l = inbox(me, r.p("view_type")).stream().filter(m -> friend.isEmpty() || friend.equals(s(m, "from_id")))
                .filter(m -> since.isEmpty() || s(m, "create_time").compareTo(since) > 0).map(m -> view(m, me)).collect(Collectors.toList());
        return rec("time_stamp", now(), "messages_list", l);
    }

    /** A message as a flat String map, with the names, logos and match facts it refers to. */
    private Map<String, String> view(Map<String, Object> m, String me) {
        Map<String, String> v = new LinkedHashMap<>();
        m.forEach((k, val) -> { if (!k.equals("to_id") && !k.equals("view")) v.put(k, str(val)); });
        String from = s(m, "from_id"), extra = s(m, "extra");
        Map<String, Object> u = db.user(from);
        v.put("from_nickname", s(u, "nickname"));
        v.put("from_avatar", s(u, "avatar"));
        v.put("from_remark_name", db.remark(me, from));
        Map<String, Object> content = obj(s(m, "content"));
        String[] ref = extra.split(",");
        Map<String, Object> match = db.matches.get(content.containsKey("match_id") ? s(content, "match_id") : ref[0]);
        Map<String, Object> team = db.teams.get(content.containsKey("team_id") ? s(content, "team_id") : ref.length > 1 ? ref[1] : extra);
        if (match != null) {
            Map<String, Object> own = db.teams.get(s(match, "team_id"));
            v.put("match_id", s(match, "match_id"));
            v.put("match_type", s(match, "match_type"));
            v.put("event_name", s(match, "event_name"));
            v.put("court_name", s(match, "court_name"));
            v.put("creator_nickname", db.nick(s(match, "creator_id")));
            v.put("creator_remark_name", db.remark(me, s(match, "creator_id")));
            v.put("from_logo", s(own, "logo"));
            if (team == null) team = own;
        }
        if (team != null) {
            v.put("team_id", s(team, "team_id"));
            v.put("team_name", s(team, "team_name"));
            v.put("logo", s(team, "logo"));
            v.put("location", s(team, "location"));
            v.put("in_team", str(members(team).containsKey(me)));
            v.put("is_follow", str(((java.util.Collection<?>) team.get("followers")).contains(me)));
            v.put("request_status", ((Map<String, String>) team.get("requests")).getOrDefault(me, ""));
            if (!v.containsKey("from_logo") || "join_team_invite".equals(s(m, "type"))) v.put("from_logo", s(team, "logo"));
        }
        if (m.containsKey("friend_id")) {
            Map<String, Object> f = db.user(s(m, "friend_id"));
            v.put("friend_nickname", s(f, "nickname"));
            v.put("friend_remark_name", db.remark(me, s(m, "friend_id")));
            v.put("friend_handicap", s(f, "handicap"));
        }
        return v;
    }

    private Object messagesCnt(GolfServer.Req r) {
        String me = r.p("user_id");
        Function<String, String> unread = view -> str(inbox(me, view).stream().filter(m -> "false".equals(s(m, "is_read"))).count());
        if (!"group".equals(r.p("cnt_type"))) return unread.apply(null);
        return rec("pk_cnt", unread.apply("pk"), "system_cnt", unread.apply("system"), "team_cnt", unread.apply("team"), "friend_cnt", unread.apply("friend"));
    }

    private Object readStatus(GolfServer.Req r) {
        Map<String, Object> m = db.messages.get(r.p("message_id"));
        if (m == null || !r.p("user_id").equals(s(m, "to_id"))) return "0";
        m.put("is_read", r.p("read_status").isEmpty() ? "true" : r.p("read_status"));
        return "1";
    }

    private Object friendMessages(GolfServer.Req r) {
        String me = r.p("user_id");
        Map<String, List<Map<String, Object>>> byFriend = inbox(me, "friend").stream()
                .collect(Collectors.groupingBy(m -> s(m, "from_id"), LinkedHashMap::new, Collectors.toList()));
        List<Object> out = new ArrayList<>();
        byFriend.forEach((f, l) -> {
            Map<String, Object> u = db.user(f);
            out.add(rec("friend_id", f, "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "sex", s(u, "sex"),
                    "remark_name", db.remark(me, f), "lastest_time", s(l.get(0), "create_time"),
                    "unread_messages_cnt", str(l.stream().filter(m -> "false".equals(s(m, "is_read"))).count())));
        });
        return out;
    }
}

// Stand-in server: circle posts, likes and comments; leagues, schedules, sign-ups and schedule comments; banners and version.
package golfserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static golfserver.Store.*;

class Social {
    private final Store db;

    Social(Store db) { this.db = db; }

    void register(Map<String, Function<GolfServer.Req, Object>> api) {
        api.put("get_circle.php", this::circle);
        api.put("send_circle_message.php", this::sendCircle);
        api.put("like.php", r -> withPost(r, c -> db.user(r.p("user_id")) != null && likes(c).add(r.p("user_id")) ? "1" : "0"));
        api.put("cancel_like.php", r -> withPost(r, c -> likes(c).remove(r.p("user_id")) ? "1" : "0"));
        api.put("get_commentary.php", r -> withPost(r, c -> comments(c).isEmpty() ? "0" : GSON.toJson(comments(c).stream().map(x -> {
            String from = s(x, "from_id"), to = s(x, "to_id"), me = r.p("user_id");
            return rec("circle_id", s(c, "circle_id"), "from_id", from, "to_id", to, "comment", s(x, "comment"), "time_stamp", s(x, "time_stamp"),
                    "from_avatar", s(db.user(from), "avatar"), "from_name", db.nick(from), "from_remark_name", db.remark(me, from),
                    "to_avatar", s(db.user(to), "avatar"), "to_name", db.nick(to), "to_remark_name", db.remark(me, to));
        }).collect(Collectors.toList()))));
        api.put("comment.php", r -> {
            Map<String, Object> d = r.json("comment_info");
            Map<String, Object> c = db.circles.get(s(d, "circle_id"));
            if (c == null || db.user(s(d, "from_id")) == null || s(d, "comment").trim().isEmpty()) return "0";
            comments(c).add(rec("from_id", s(d, "from_id"), "to_id", s(d, "to_id").isEmpty() ? s(c, "creator_id") : s(d, "to_id"),
                    "comment", s(d, "comment"), "time_stamp", now()));
            c.put("comment_timestamp", now());
            return "1";
        });
        api.put("create_league.php", this::createLeague);
        api.put("get_leagues.php", r -> GSON.toJson(db.leagues.values().stream().map(this::leagueItem).collect(Collectors.toList())));
        api.put("get_my_league.php", r -> GSON.toJson(db.leagues.values().stream().filter(l -> mine(l, r.p("user_id"))).map(this::leagueItem).collect(Collectors.toList())));
        api.put("get_league_info.php", this::leagueInfo);
        api.put("get_league_schedule_info.php", this::scheduleInfo);
        api.put("comment_schedule.php", this::commentSchedule);
        api.put("get_schedule_comment.php", this::scheduleComments);
        api.put("like_schedule_comment.php", r -> db.comments.containsKey(r.p("cid")) && db.user(r.p("user_id")) != null
                && likes(db.comments.get(r.p("cid"))).add(r.p("user_id")) ? "1" : "0");
        api.put("cancel_like_schedule_comment.php", r -> db.comments.containsKey(r.p("cid")) && likes(db.comments.get(r.p("cid"))).remove(r.p("user_id")) ? "1" : "0");
        api.put("get_banner.php", r -> rec("banner", maps(db.seed.get("banners")).stream()
                .map(b -> rec("img", r.base + "files/" + s(b, "img"), "url", s(b, "url").replace("{base}", r.base))).collect(Collectors.toList())));
        api.put("get_lastest_version.php", r -> db.seed.get("version"));
        api.put("get_download_link.php", r -> r.base + "html/match_share/download.html");
    }

    private static Set<String> likes(Map<String, Object> x) {
        return (Set<String>) x.get("likes");
    }

    private static List<Map<String, Object>> comments(Map<String, Object> c) {
        return (List<Map<String, Object>>) c.get("comments");
    }

    private Object withPost(GolfServer.Req r, Function<Map<String, Object>, Object> f) {
        Map<String, Object> c = db.circles.get(r.p("circle_id"));
        return c == null ? "0" : f.apply(c);
    }

    // ---- circle ----
    /** The user sees their own posts, their friends', superusers' and those of teams they belong to or follow; 15 a page. */
    private Object circle(GolfServer.Req r) {
        String me = r.p("user_id");
        List<String> friends = db.friendsOf(me);
        List<Map<String, Object>> l = db.circles.values().stream().filter(c -> {
            String by = s(c, "creator_id");
            Map<String, Object> t = db.teams.get(by);
            return by.equals(me) || friends.contains(by) || "superuser".equals(s(c, "creator_type"))
                    || t != null && (members(t).containsKey(me) || ((Set<?>) t.get("followers")).contains(me));
        }).collect(Collectors.toList());
        java.util.Collections.reverse(l);
        int page = Math.max(0, i(r.p("page")));
        return GSON.toJson(rec("time_stamp", now(), "my_circle", l.subList(Math.min(l.size(), page * 15), Math.min(l.size(), page * 15 + 15))
                .stream().map(c -> post(c, me)).collect(Collectors.toList())));
    }

    private Map<String, Object> post(Map<String, Object> c, String me) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(c);
        v.remove("likes");
        v.remove("comments");
        String by = s(c, "creator_id");
        Map<String, Object> t = db.teams.get(by);
        v.put("like_cnt", str(likes(c).size()));
        v.put("comment_cnt", str(comments(c).size()));
        v.put("is_like", str(likes(c).contains(me)));
        v.put("creator_name", t != null ? s(t, "team_name") : db.nick(by));
        v.put("creator_avatar", t != null ? s(t, "logo") : s(db.user(by), "avatar"));
        v.put("creator_remark_name", t != null ? "" : db.remark(me, by));
        return v;
    }

    /** circle_info = {creator_id (a user, or a team for creator_type team), creator_type, text, picture[Base64 or URL]}. */
    private Object sendCircle(GolfServer.Req r) {
        Map<String, Object> d = r.json("circle_info");
        String by = s(d, "creator_id"), type = s(d, "creator_type").isEmpty() ? "user" : s(d, "creator_type");
        boolean ok = type.equals("team") ? db.teams.containsKey(by) : db.user(by) != null && (!type.equals("superuser") || "superuser".equals(s(db.user(by), "account_level")));
        List<String> pics = strs(d.get("picture")).stream().map(p -> db.image(p, r.base)).filter(p -> !p.isEmpty()).collect(Collectors.toList());
        if (!ok || s(d, "text").trim().isEmpty() && pics.isEmpty()) return "0";
        db.post(by, type, "text_pic", s(d, "text"), pics, new java.util.LinkedHashMap<>());
        return "1";
    }

    // ---- leagues ----
    /** Before its day a schedule takes sign-ups, on the day it is played, afterwards it is over. */
    private String scheduleStatus(Map<String, Object> sc) {
        long t = time(s(sc, "start_time")), now = System.currentTimeMillis();
        return t < 0 || now < t ? "registing" : now < t + 24 * 3600_000L ? "processing" : "finish";
    }

    private List<Map<String, Object>> schedulesOf(Map<String, Object> l) {
        return strs(l.get("schedules")).stream().map(db.schedules::get).peek(sc -> sc.put("status", scheduleStatus(sc))).collect(Collectors.toList());
    }

    private Set<String> teamsIn(Map<String, Object> l) {
        Set<String> ts = new LinkedHashSet<>();
        for (Map<String, Object> sc : schedulesOf(l)) {
            ts.addAll(strs(sc.get("participants")));
            ((List<String>) sc.get("signups")).stream().filter(db.teams::containsKey).forEach(ts::add);
        }
        return ts;
    }

    private boolean mine(Map<String, Object> l, String me) {
        return me.equals(s(l, "creator_id")) || schedulesOf(l).stream().anyMatch(sc -> ((List<String>) sc.get("signups")).contains(me))
                || teamsIn(l).stream().anyMatch(t -> members(db.teams.get(t)).containsKey(me));
    }

    private Map<String, Object> leagueItem(Map<String, Object> l) {
        List<Map<String, Object>> scs = schedulesOf(l);
        String status = scs.stream().allMatch(sc -> "finish".equals(s(sc, "status"))) && !scs.isEmpty() ? "finish"
                : scs.stream().anyMatch(sc -> !"registing".equals(s(sc, "status"))) ? "processing" : "registing";
        l.put("status", status);
        return rec("league_id", s(l, "league_id"), "temp_id", s(l, "temp_id"), "league_name", s(l, "league_name"), "status", status,
                "create_time", s(l, "create_time"), "topic_pic", s(l, "topic_pic"), "actual_team_num", str(teamsIn(l).size()), "league_type", s(l, "league_type"));
    }

    /** league_info = CreateLeague JSON; only superusers create leagues. Everyone gets a system notice. */
    private Object createLeague(GolfServer.Req r) {
        Map<String, Object> d = r.json("league_info");
        String by = s(d, "creator_id");
        if (!"superuser".equals(s(db.user(by), "account_level")) || s(d, "league_name").isEmpty()) return "0";
        String id = db.id("league");
        List<String> ids = new ArrayList<>();
        boolean teams = false;
        for (Map<String, Object> x : maps(d.get("schedule"))) {
            String sid = db.id("schedule");
            Map<String, Object> sc = rec("schedule_id", sid, "league_id", id, "create_time", now(), "clickable", "true", "signups", new ArrayList<String>(),
                    "participants", strs(x.get("team")), "half_courts", strs(x.get("half_courts")), "procedure_intro", s(x, "match_rules"));
            for (String k : new String[]{"match_rules", "court_name", "regist_limit", "match_area", "local_id", "court_id", "start_time",
                    "total_team_num", "match_city", "total_player_num"}) sc.put(k, col(k, s(x, k)));
            sc.put("status", scheduleStatus(sc));
            teams |= !strs(x.get("team")).isEmpty();
            db.schedules.put(sid, sc);
            ids.add(sid);
        }
        Map<String, Object> l = rec("league_id", id, "creator_id", by, "create_time", now(), "schedules", ids,
                "league_type", s(d, "league_type").isEmpty() ? (teams ? "team" : "indiv") : s(d, "league_type"),
                "poster", db.image(s(d, "poster"), r.base), "topic_pic", db.image(s(d, "topic_pic"), r.base));
        for (String k : new String[]{"league_rules", "league_name", "intro", "regist_requirement", "phone", "temp_id"}) l.put(k, s(d, k));
        db.leagues.put(id, l);
        for (String u : db.users.keySet())
            if (!u.equals(by)) db.message(u, "system", "system_message", by, "title", s(l, "league_name"), "content", id, "content_type", "app_page");
        return id;
    }

    private Object leagueInfo(GolfServer.Req r) {
        Map<String, Object> l = db.leagues.get(r.p("league_id"));
        if (l == null) return "0";
        Map<String, Object> item = leagueItem(l);
        String share = r.base + "html/match_share/matchShare.html?leagueId=" + s(l, "league_id");
        List<Object> scs = schedulesOf(l).stream().map(sc -> {
            Map<String, Object> v = new java.util.LinkedHashMap<>(sc);
            v.remove("signups");
            v.put("clickable", str("registing".equals(s(sc, "status"))));
            return v;
        }).collect(Collectors.toList());
        return rec("poster", s(l, "poster"), "league_rules", s(l, "league_rules"), "league_name", s(l, "league_name"), "intro", s(l, "intro"),
                "status", s(item, "status"), "regist_requirement", s(l, "regist_requirement"), "create_time", s(l, "create_time"), "schedule", scs,
                "phone", s(l, "phone"), "creator_id", s(l, "creator_id"), "temp_id", s(l, "temp_id"), "league_id", s(l, "league_id"),
                "topic_pic", s(l, "topic_pic"), "match_share_url", share, "webpage_url", share,
                "league_banner", s(l, "poster").isEmpty() ? List.of() : List.of(rec("img", s(l, "poster"), "url", share, "text", s(l, "league_name"))));
    }

    private Object scheduleInfo(GolfServer.Req r) {
        Map<String, Object> sc = db.schedules.get(r.p("schedule_id"));
        if (sc == null) return "0";
        Map<String, Object> l = db.leagues.get(s(sc, "league_id"));
        List<Object> who = ((List<String>) sc.get("signups")).stream().map(id -> db.teams.containsKey(id)
                ? rec("id", id, "name", s(db.teams.get(id), "team_name"), "avatar", s(db.teams.get(id), "logo"))
                : rec("id", id, "name", db.nick(id), "avatar", s(db.user(id), "avatar"))).collect(Collectors.toList());
        return rec("match_intro", s(sc, "procedure_intro").isEmpty() ? s(l, "intro") : s(sc, "procedure_intro"), "court_name", s(sc, "court_name"),
                "create_time", s(sc, "create_time"), "signupers_cnt", str(who.size()), "start_time", s(sc, "start_time"), "signupers", who,
                "schedule_banner", s(l, "poster").isEmpty() ? List.of() : List.of(rec("url", r.base + "html/match_share/matchShare.html?leagueId=" + s(l, "league_id"), "img", s(l, "poster"))));
    }

    /** comment_info = ReplyInfo: level 0 comments on schedule target_id, 1 answers comment target_id, 2 answers reply target_id. */
    private Object commentSchedule(GolfServer.Req r) {
        Map<String, Object> d = r.json("comment_info");
        String me = s(d, "user_id").isEmpty() ? r.p("user_id") : s(d, "user_id"), target = s(d, "target_id"), level = s(d, "comment_level");
        if (db.user(me) == null || s(d, "content").trim().isEmpty()) return "0";
        if ("0".equals(level)) {
            if (!db.schedules.containsKey(target)) return "0";
            String cid = db.id("cid");
            db.comments.put(cid, rec("cid", cid, "schedule_id", target, "user_id", me, "content", s(d, "content"), "timestamp", now(),
                    "likes", new LinkedHashSet<String>(), "replys", new ArrayList<Map<String, Object>>()));
            return "1";
        }
        for (Map<String, Object> c : db.comments.values()) {
            List<Map<String, Object>> replies = (List<Map<String, Object>>) c.get("replys");
            String to = "1".equals(level) && target.equals(s(c, "cid")) ? s(c, "user_id")
                    : replies.stream().filter(x -> target.equals(s(x, "rid"))).map(x -> s(x, "from_id")).findFirst().orElse(null);
            if (to == null || "1".equals(level) != target.equals(s(c, "cid"))) continue;
            replies.add(rec("rid", db.id("rid"), "comment_level", level, "from_id", me, "to_id", to, "content", s(d, "content"), "timestamp", now()));
            return "1";
        }
        return "0";
    }

    private Object scheduleComments(GolfServer.Req r) {
        String me = r.p("user_id");
        List<Map<String, Object>> all = db.comments.values().stream().filter(c -> r.p("schedule_id").equals(s(c, "schedule_id")))
                .sorted(Comparator.comparing((Map<String, Object> c) -> s(c, "timestamp")).reversed()).collect(Collectors.toList());
        int page = Math.max(0, i(r.p("page")));
        List<Object> out = all.subList(Math.min(all.size(), page * 20), Math.min(all.size(), page * 20 + 20)).stream().map(c -> {
            String by = s(c, "user_id");
            List<Map<String, Object>> replies = (List<Map<String, Object>>) c.get("replys");
            return rec("cid", s(c, "cid"), "user_id", by, "nickname", db.nick(by), "remark_name", db.remark(me, by), "avatar", s(db.user(by), "avatar"),
                    "content", s(c, "content"), "timestamp", s(c, "timestamp"), "like_num", str(likes(c).size()), "is_like", str(likes(c).contains(me)),
                    "reply_num", str(replies.size()), "replys", replies.stream().map(x -> rec("rid", s(x, "rid"), "comment_level", s(x, "comment_level"),
                            "from_id", s(x, "from_id"), "from_nickname", db.nick(s(x, "from_id")), "from_remark_name", db.remark(me, s(x, "from_id")),
                            "to_id", s(x, "to_id"), "to_nickname", db.nick(s(x, "to_id")), "to_remark_name", db.remark(me, s(x, "to_id")),
                            "content", s(x, "content"), "timestamp", s(x, "timestamp"))).collect(Collectors.toList()));
        }).collect(Collectors.toList());
        return rec("comments", out, "comments_num", str(all.size()));
    }
}

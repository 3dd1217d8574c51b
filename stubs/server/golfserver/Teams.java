// Stand-in server: teams, their members and roles, followers, notices, albums and photos.
package golfserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static golfserver.Store.*;

class Teams {
    private final Store db;

    Teams(Store db) { this.db = db; }

    void register(Map<String, Function<GolfServer.Req, Object>> api) {
        api.put("create_team.php", this::create);
        api.put("get_my_team.php", r -> {
            List<Object> l = db.teams.values().stream().filter(t -> members(t).containsKey(r.p("user_id")) && shown(t, r))
                    .map(t -> db.teamView(t, r.p("user_id"))).collect(Collectors.toList());
            return l.isEmpty() ? "0" : GSON.toJson(l);
        });
        api.put("get_popular_team.php", r -> db.teams.values().stream().filter(t -> shown(t, r))
                .sorted(Comparator.comparingInt((Map<String, Object> t) -> followers(t).size() + members(t).size()).reversed())
                .map(t -> hot(t, r.p("user_id"))).collect(Collectors.toList()));
        api.put("get_followed_team.php", r -> db.teams.values().stream().filter(t -> followers(t).contains(r.p("user_id")))
                .map(t -> hot(t, r.p("user_id"))).collect(Collectors.toList()));
        api.put("follow_team.php", r -> withTeam(r.p("team_id"), t -> db.user(r.p("user_id")) != null && followers(t).add(r.p("user_id")) ? "1" : "0"));
        api.put("cancel_followed_team.php", r -> withTeam(r.p("team_id"), t -> followers(t).remove(r.p("user_id")) ? "1" : "0"));
        api.put("get_team_info.php", r -> withTeam(r.p("team_id"), this::info));
        api.put("update_team_info.php", this::update);
        api.put("get_team_member.php", r -> withTeam(r.p("team_id"), t -> {
            Map<String, Object> out = rec("secretary", new ArrayList<>(), "captain", new ArrayList<>(), "normal", new ArrayList<>());
            members(t).forEach((id, pos) -> {
                Map<String, Object> u = db.user(id);
                ((List<Object>) out.get(pos)).add(rec("member_id", id, "phone", s(u, "phone"), "avatar", s(u, "avatar"),
                        "remark_name", db.remark(r.p("user_id"), id), "nickname", s(u, "nickname"), "sex", s(u, "sex")));
            });
            return out;
        }));
        api.put("manage_team.php", this::manage);
        api.put("quite_team.php", this::quit);
        api.put("create_news.php", this::createNews);
        api.put("get_news_list.php", r -> db.news.values().stream().filter(n -> r.p("team_id").equals(s(n, "team_id")))
                .sorted(Comparator.comparing((Map<String, Object> n) -> s(n, "create_time")).reversed()).map(n -> news(n, r.p("user_id"))).collect(Collectors.toList()));
        api.put("get_news_info.php", r -> db.news.containsKey(r.p("news_id")) ? GSON.toJson(news(db.news.get(r.p("news_id")), "")) : "0");
        api.put("modify_news_info.php", r -> {
            Map<String, Object> d = r.json("modify_info"), n = db.news.get(s(d, "news_id"));
            if (n == null || s(d, "title").isEmpty() || s(d, "content").isEmpty()) return "0";
            n.put("title", s(d, "title"));
            n.put("content", s(d, "content"));
            return "1";
        });
        api.put("create_album.php", this::createAlbum);
        api.put("set_album_name.php", r -> {
            Map<String, Object> a = db.albums.get(r.p("album_id"));
            if (a == null || r.p("album_name").isEmpty() || !manages(s(a, "team_id"), r.p("user_id"))) return "0";
            a.put("album_name", r.p("album_name"));
            return "1";
        });
        api.put("get_album.php", r -> db.albums.values().stream().filter(a -> r.p("team_id").equals(s(a, "team_id"))).map(a -> {
            List<Map<String, Object>> ps = photosOf(s(a, "album_id"));
            return rec("album_id", s(a, "album_id"), "creator_id", s(a, "creator_id"), "create_time", s(a, "create_time"), "img_num", str(ps.size()),
                    "album_name", s(a, "album_name"), "cover", ps.isEmpty() ? "" : s(ps.get(ps.size() - 1), "img_url"));
        }).collect(Collectors.toList()));
        api.put("delete_album.php", r -> {
            Map<String, Object> a = db.albums.get(r.p("album_id"));
            if (a == null || !manages(s(a, "team_id"), r.p("user_id"))) return "0";
            db.albums.remove(r.p("album_id"));
            db.photos.values().removeIf(p -> r.p("album_id").equals(s(p, "album_id")));
            return "1";
        });
        api.put("get_photos.php", r -> {
            Map<String, List<Object>> byDay = new LinkedHashMap<>();
            List<Map<String, Object>> ps = photosOf(r.p("album_id"));
            java.util.Collections.reverse(ps);
            for (Map<String, Object> p : ps)
                byDay.computeIfAbsent(s(p, "create_time").substring(0, 10), k -> new ArrayList<>()).add(rec("img_id", s(p, "img_id"),
                        "like_num", str(((Set<?>) p.get("likes")).size()), "is_like", str(((Set<?>) p.get("likes")).contains(r.p("user_id"))),
                        "img_url", s(p, "img_url"), "create_time", s(p, "create_time"), "creator_id", s(p, "creator_id")));
            return byDay;
        });
        api.put("upload_photos.php", this::upload);
        api.put("delete_photos.php", this::deletePhotos);
    }

    private Set<String> followers(Map<String, Object> t) {
        return (Set<String>) t.get("followers");
    }

    /** show_inactive=true lists every team, anything else only the active ones. */
    private boolean shown(Map<String, Object> t, GolfServer.Req r) {
        return "true".equals(r.p("show_inactive")) || "active".equals(s(t, "status"));
    }

    private Object withTeam(String id, Function<Map<String, Object>, Object> f) {
        Map<String, Object> t = db.teams.get(id);
        return t == null ? "0" : f.apply(t);
    }

    private boolean manages(String team, String user) {
        return db.teams.containsKey(team) && db.managers(db.teams.get(team)).contains(user);
    }

    private Map<String, Object> hot(Map<String, Object> t, String me) {
        return rec("team_id", s(t, "team_id"), "team_name", s(t, "team_name"), "logo", s(t, "logo"), "location", s(t, "location"),
                "status", s(t, "status"), "position", db.position(t, me), "member_num", str(members(t).size()),
                "follower_num", str(followers(t).size()), "is_follow", str(followers(t).contains(me)), "in_team", str(members(t).containsKey(me)),
                "request_status", ((Map<String, String>) t.get("requests")).getOrDefault(me, ""));
    }

    /** create_info = {creator_id, team_name, logo (Base64), location, slogan, introduction, team_create_time, member[]}; members are invited. */
    private Object create(GolfServer.Req r) {
        Map<String, Object> d = r.json("create_info");
        String creator = s(d, "creator_id"), name = s(d, "team_name").trim();
        if (db.user(creator) == null || name.isEmpty() || db.teams.values().stream().anyMatch(t -> name.equals(s(t, "team_name")))) return "0";
        String id = db.id("team");
        Map<String, String> members = new LinkedHashMap<>();
        members.put(creator, "captain");
        Map<String, Object> t = rec("team_id", id, "team_name", name, "logo", db.image(s(d, "logo"), r.base), "location", s(d, "location"),
                "slogan", s(d, "slogan"), "introduction", s(d, "introduction"), "team_create_time", s(d, "team_create_time"),
                "creator_id", creator, "create_time", now(), "status", "active", "members", members,
                "followers", new LinkedHashSet<String>(), "requests", new LinkedHashMap<String, String>());
        db.teams.put(id, t);
        for (String u : strs(d.get("member"))) if (db.user(u) != null && !u.equals(creator)) db.message(u, "team", "join_team_invite", creator, "extra", id);
        db.tellFriends(creator, "friend_create_team", "content", GSON.toJson(rec("team_id", id)));
        return "1";
    }

    private Object info(Map<String, Object> t) {
        String captain = members(t).entrySet().stream().filter(e -> e.getValue().equals("captain")).map(Map.Entry::getKey).findFirst().orElse("");
        long played = db.matches.values().stream().filter(m -> "finish".equals(s(m, "match_status")) && strs(m.get("available_team")).contains(s(t, "team_id"))).count();
        return rec("slogan", s(t, "slogan"), "captain_id", captain, "member_num", str(members(t).size()), "followers_num", str(followers(t).size()),
                "creator_id", s(t, "creator_id"), "introduction", s(t, "introduction"), "team_create_time", s(t, "team_create_time"),
                "location", s(t, "location"), "secretary_num", str(members(t).values().stream().filter("secretary"::equals).count()),
                "team_name", s(t, "team_name"), "captain_nickname", db.nick(captain), "captain_remark_name", "", "logo", s(t, "logo"),
                "points", str(played), "status", s(t, "status"));
    }

    private Object update(GolfServer.Req r) {
        Map<String, Object> d = r.json("update_info");
        if (!manages(s(d, "team_id"), s(d, "member_id"))) return "0";
        Map<String, Object> t = db.teams.get(s(d, "team_id"));
        for (String k : new String[]{"team_name", "location", "slogan", "introduction", "team_create_time"}) if (!s(d, k).isEmpty()) t.put(k, s(d, k));
        if (!s(d, "logo").isEmpty()) t.put("logo", db.image(s(d, "logo"), r.base));
        return "1";
    }

    /** manage_info = {team_id, manager_id, operate appoint|dismiss|expel, member_id, position}. */
    private Object manage(GolfServer.Req r) {
        Map<String, Object> d = r.json("manage_info");
        return withTeam(s(d, "team_id"), t -> {
            Map<String, String> ms = members(t);
            String by = ms.getOrDefault(s(d, "manager_id"), "none"), who = s(d, "member_id"), pos = ms.get(who);
            if (pos == null) return "0";
            switch (s(d, "operate")) {
                case "appoint":
                    if (!by.equals("captain")) return "illegal";
                    if (s(d, "position").equals("captain")) { ms.put(s(d, "manager_id"), "normal"); ms.put(who, "captain"); return "1"; }
                    if (!s(d, "position").equals("secretary") || pos.equals("captain")) return "0";
                    ms.put(who, "secretary");
                    return "1";
                case "dismiss":
                    if (!by.equals("captain")) return "illegal";
                    if (!pos.equals("secretary")) return "0";
                    ms.put(who, "normal");
                    return "1";
                case "expel":
                    if (pos.equals("captain") || by.equals("normal") || by.equals("none") || by.equals("secretary") && !pos.equals("normal")) return "illegal";
                    ms.remove(who);
                    return "1";
                default:
                    return "0";
            }
        });
    }

    /** A member asks to leave; a manager's approval (handle_request) takes them out. */
    private Object quit(GolfServer.Req r) {
        return withTeam(r.p("team_id"), t -> {
            String who = r.p("member_id"), pos = members(t).get(who);
            if (pos == null) return "0";
            if (pos.equals("captain")) return "illegal";
            for (String m : db.managers(t)) db.message(m, "team", "quite_team", who, "extra", r.p("team_id"));
            return "1";
        });
    }

    private Map<String, Object> news(Map<String, Object> n, String me) {
        return rec("news_id", s(n, "news_id"), "team_id", s(n, "team_id"), "title", s(n, "title"), "content", s(n, "content"),
                "creator_id", s(n, "creator_id"), "creator_nickname", db.nick(s(n, "creator_id")), "creator_remark_name", db.remark(me, s(n, "creator_id")),
                "create_time", s(n, "create_time"));
    }

    /** news_info = {title, content, team_id, creator_id (or author)}; only captain and secretaries post. */
    private Object createNews(GolfServer.Req r) {
        Map<String, Object> d = r.json("news_info");
        String by = s(d, "creator_id").isEmpty() ? s(d, "author") : s(d, "creator_id");
        if (!manages(s(d, "team_id"), by) || s(d, "title").isEmpty() || s(d, "content").isEmpty()) return "0";
        String id = db.id("news");
        db.news.put(id, rec("news_id", id, "team_id", s(d, "team_id"), "title", s(d, "title"), "content", s(d, "content"), "creator_id", by, "create_time", now()));
        return id;
    }

    /** album_info = {album_name, creator_id, team_id} → "album_&lt;n&gt;". */
    private Object createAlbum(GolfServer.Req r) {
        Map<String, Object> d = r.json("album_info");
        if (!manages(s(d, "team_id"), s(d, "creator_id")) || s(d, "album_name").isEmpty()) return "0";
        String id = db.id("album");
        db.albums.put(id, rec("album_id", id, "team_id", s(d, "team_id"), "album_name", s(d, "album_name"), "creator_id", s(d, "creator_id"), "create_time", now()));
        return id;
    }

    private List<Map<String, Object>> photosOf(String album) {
        return db.photos.values().stream().filter(p -> album.equals(s(p, "album_id"))).collect(Collectors.toList());
    }

    /** photo_info = {album_id, creator_id, photos[Base64 or URL], team_id}; any team member may upload. */
    private Object upload(GolfServer.Req r) {
        Map<String, Object> d = r.json("photo_info");
        Map<String, Object> a = db.albums.get(s(d, "album_id"));
        if (a == null || !members(db.teams.get(s(a, "team_id"))).containsKey(s(d, "creator_id"))) return "0";
        for (String p : strs(d.get("photos"))) {
            String url = db.image(p, r.base), id = db.id("img");
            if (!url.isEmpty()) db.photos.put(id, rec("img_id", id, "album_id", s(a, "album_id"), "img_url", url, "creator_id", s(d, "creator_id"),
                    "create_time", now(), "likes", new LinkedHashSet<String>()));
        }
        return "1";
    }

    /** delete_info = {user_id, img_id or img_ids[]}; a photo goes if its uploader or a team manager asks. */
    private Object deletePhotos(GolfServer.Req r) {
        Map<String, Object> d = r.json("delete_info");
        List<String> ids = strs(d.get("img_ids"));
        if (!s(d, "img_id").isEmpty()) ids.add(s(d, "img_id"));
        int n = 0;
        for (String id : ids) {
            Map<String, Object> p = db.photos.get(id);
            if (p == null) continue;
            String team = s(db.albums.get(s(p, "album_id")), "team_id");
            if (s(d, "user_id").equals(s(p, "creator_id")) || manages(team, s(d, "user_id"))) { db.photos.remove(id); n++; }
        }
        return n > 0 ? "1" : "0";
    }
}

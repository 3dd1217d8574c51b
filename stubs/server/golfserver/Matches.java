// Stand-in server: courts, matches (creation to finish), sign-ups, groups, tees, hole scores and statistics.
package golfserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static golfserver.Store.*;

class Matches {
    private static final String[] MATCH_KEYS = {"start_time", "regist_deadline", "court_id", "court_name", "cost_per", "play_rules",
            "remark", "event_name", "contact_phone", "match_rules", "team_player_num", "creator_team", "team_id", "awards", "team_name"};
    private static final String[] MATCH_LISTS = {"half_courts", "regist_white_list", "regist_black_list", "match_half_courts", "add_participant"};
    private final Store db;

    Matches(Store db) { this.db = db; }

    void register(Map<String, Function<GolfServer.Req, Object>> api) {
        api.put("get_court.php", this::courtsBy);
        api.put("get_court_nearby.php", this::nearby);
        api.put("get_half_court.php", r -> db.courts.containsKey(r.p("court_id")) ? db.courts.get(r.p("court_id")).get("courses") : "0");
        api.put("collect_court.php", r -> !db.courts.containsKey(r.p("court_id")) || db.user(r.p("user_id")) == null ? "0"
                : collected(r.p("user_id")).add(r.p("court_id")) ? "1" : "collected");
        api.put("cancel_collected_court.php", r -> collected(r.p("user_id")).remove(r.p("court_id")) ? "1" : "0");
        api.put("get_collected_courtD.php", r -> collected(r.p("user_id")).isEmpty() ? "0"
                : collected(r.p("user_id")).stream().map(c -> court(db.courts.get(c), r.p("user_id"), "")).collect(Collectors.toList()));
        api.put("create_pk.php", this::create);
        api.put("modify_pk_info.php", this::modify);
        api.put("cancel_pk.php", this::cancel);
        api.put("close_sign_up.php", r -> withMatch(r, m -> is(m, "registing", "waiting") ? set(m, "match_status", "not_start") : "0"));
        api.put("start_pk.php", this::start);
        api.put("finish_pk.php", this::finish);
        api.put("get_pk.php", this::watchable);
        api.put("get_pk_list.php", this::teamMatches);
        api.put("get_mypk_list.php", this::myMatches);
        api.put("get_pk_infoD.php", r -> withMatch(r, m -> db.matchView(m, r.p("user_id"))));
        api.put("get_my_finish_pk.php", this::finished);
        api.put("sign_up.php", this::signUp);
        api.put("sign_up_cancel.php", this::cancelSignUp);
        api.put("is_sign_up.php", this::isSignUp);
        api.put("get_applicantD.php", r -> withMatch(r, m -> {
            List<Object> l = players(m).stream().filter(p -> "apply".equals(s(p, "source_group"))).map(p -> db.playerView(m, p, r.p("user_id"))).collect(Collectors.toList());
            return l.isEmpty() ? "0" : l;
        }));
        api.put("get_participant.php", this::participants);
        api.put("set_participant.php", this::setParticipants);
        api.put("save_player_group.php", this::saveGroups);
        api.put("set_score_recorder.php", r -> withMatch(obj(r.json("recorders_info")), m -> {
            ((Map<String, Object>) m.get("recorders")).putAll(obj(r.json("recorders_info").get("recorders")));
            return "1";
        }));
        api.put("get_score_recorder.php", r -> withMatch(r, m -> m.get("recorders")));
        api.put("set_player_tees.php", this::setTees);
        api.put("quite_pk.php", this::quit);
        api.put("set_caddy.php", this::setCaddy);
        api.put("initial_score_cardD.php", this::scoreCard);
        api.put("get_score.php", r -> withMatch(r, m -> rec("score_info", groups(m).getOrDefault(r.p("group"), new ArrayList<>()).stream()
                .map(p -> scoreInfo(m, s(p, "player_id"))).collect(Collectors.toList()))));
        api.put("update_score.php", this::updateScore);
        api.put("set_score_method.php", this::scoreMethod);
        api.put("get_match_team.php", this::matchTeams);
        api.put("get_match_member.php", this::matchMembers);
        api.put("create_recog_match.php", this::recogMatch);
        api.put("get_user_statistics.php", this::statistics);
    }

    private Set<String> collected(String user) {
        return db.collected.computeIfAbsent(user, k -> new java.util.LinkedHashSet<>());
    }

    private Object withMatch(GolfServer.Req r, Function<Map<String, Object>, Object> f) {
        Map<String, Object> m = db.matches.get(r.p("match_id"));
        return m == null ? "0" : f.apply(m);
    }

    private Object withMatch(Map<String, Object> d, Function<Map<String, Object>, Object> f) {
        Map<String, Object> m = db.matches.get(s(d, "match_id"));
        return m == null ? "0" : f.apply(m);
    }

    private boolean is(Map<String, Object> m, String... states) {
        return List.of(states).contains(db.status(m));
    }

    private static String set(Map<String, Object> m, String k, Object v) {
        m.put(k, v);
        return "1";
    }

    // ---- courts ----
    private Map<String, Object> court(Map<String, Object> c, String user, String distance) {
        int holes = ((Map<?, ?>) c.get("halves")).size() * 9;
        return rec("court_id", s(c, "court_id"), "name", s(c, "name"), "city", s(c, "city"), "location", s(c, "location"),
                "phone", s(c, "phone"), "style", s(c, "style"), "total_hole", str(holes), "distance", distance,
                "is_collected", collected(user).contains(s(c, "court_id")));
    }

    /** by=province&province=… or by=city&city=… (a municipality's name stands for its city). */
    private Object courtsBy(GolfServer.Req r) {
        String key = r.p("by").equals("city") ? "city" : "province", want = r.p(key);
        return db.courts.values().stream().filter(c -> !want.isEmpty() && (want.startsWith(s(c, key)) || s(c, key).startsWith(want)
                || want.startsWith(s(c, "province")) && key.equals("city") && s(c, "city").equals(s(c, "province"))))
                .map(c -> court(c, "", "")).peek(c -> { c.remove("distance"); c.remove("is_collected"); }).collect(Collectors.toList());
    }

    /** Courts by distance from the given point, within the user's search range (km) when one is set. */
    private Object nearby(GolfServer.Req r) {
        double lat = Double.parseDouble(r.p("latitude").isEmpty() ? "0" : r.p("latitude")), lng = Double.parseDouble(r.p("longitude").isEmpty() ? "0" : r.p("longitude"));
        double range = i(s(db.user(r.p("user_id")), "search_range"));
        List<Object[]> l = new ArrayList<>();
        for (Map<String, Object> c : db.courts.values()) {
            double la1 = Math.toRadians(lat), la2 = Math.toRadians((Double) c.get("lat")), dl = Math.toRadians((Double) c.get("lng") - lng);
            double km = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
            if (range <= 0 || km <= range) l.add(new Object[]{km, c});
        }
        l.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        return l.stream().map(o -> court((Map<String, Object>) o[1], r.p("user_id"), String.format("%.1f", (Double) o[0]))).collect(Collectors.toList());
    }

    // ---- creating and changing matches ----
    private Map<String, Object> addPlayer(Map<String, Object> m, String id, String status, String source, String team) {
        Map<String, Object> p = rec("player_id", id, "invite_status", status, "source_group", source, "team", team, "group", "", "position", "", "tees", "");
        players(m).add(p);
        return p;
    }

    /** Adds an invited player and sends the invitation (match_invite, or match_specify within a team). */
    private void invite(Map<String, Object> m, String id, String team, boolean ask) {
        if (db.user(id) == null || player(m, id) != null) return;
        boolean inTeam = !team.isEmpty();
        addPlayer(m, id, ask ? "wait" : "approve", inTeam ? "specify" : "invite", team);
        if (ask) db.message(id, "pk", inTeam ? "match_specify" : "match_invite", s(m, "creator_id"), "extra", inTeam ? s(m, "match_id") + "," + team : s(m, "match_id"));
    }

    private void inviteTeams(Map<String, Object> m, List<String> teams) {
        for (String t : teams) {
            if (!db.teams.containsKey(t) || t.equals(s(m, "team_id"))) continue;
            for (String manager : db.managers(db.teams.get(t)))
                db.message(manager, "pk", "team_match_invite", s(m, "creator_id"), "extra", s(m, "match_id") + "," + t);
        }
    }

    private Object create(GolfServer.Req r) {
        Map<String, Object> d = r.json("match_info");
        String creator = "";
        for (String k : new String[]{"creator_id", "match_creator_id", "creator", "userId"}) if (creator.isEmpty()) creator = s(d, k);
        String type = s(d, "match_type").isEmpty() ? s(d, "mode") : s(d, "match_type");
        if (!type.startsWith("team_")) type = "indiv_match";
        Map<String, Object> court = db.courts.get(s(d, "court_id"));
        if (db.user(creator) == null || court == null) return "0";
        String id = db.id("match");
        Map<String, Object> m = new LinkedHashMap<>(d);
        for (String k : MATCH_KEYS) m.put(k, col(k, s(d, k)));
        for (String k : MATCH_LISTS) m.put(k, strs(d.get(k)));
        m.remove("participant");
        m.putAll(rec("match_id", id, "creator_id", creator, "match_type", type, "create_time", now(), "court_name", s(court, "name"),
                "match_status", type.equals("team_competition") ? "waiting" : "registing", "net_score_status", "none",
                "regist_limit", s(d, "regist_limit").isEmpty() ? "public" : s(d, "regist_limit"),
                "is_send_qz", s(d, "is_send_qz").isEmpty() ? "true" : s(d, "is_send_qz"), "invited_team", strs(d.get("invited_team")),
                "players", new ArrayList<>(), "recorders", new LinkedHashMap<>(), "caddies", new LinkedHashMap<>(), "finished", new ArrayList<>(),
                "available_team", new ArrayList<>(db.teams.containsKey(s(d, "team_id")) ? List.of(s(d, "team_id")) : List.of())));
        if (s(m, "start_time").isEmpty()) m.put("start_time", now());
        db.matches.put(id, m);
        String team = type.equals("indiv_match") ? "" : s(d, "team_id");
        addPlayer(m, creator, "approve", "creator", team);
        for (Map<String, Object> p : maps(d.get("participant"))) invite(m, s(p, "player_id").isEmpty() ? s(p, "user_id") : s(p, "player_id"), team, true);
        inviteTeams(m, strs(m.get("invited_team")));
        for (String u : strs(m.get("regist_white_list")))
            if (db.user(u) != null) db.message(u, "pk", "signup_invite", creator, "title", "报名邀请", "content", id, "content_type", "app_page");
        if ("true".equals(s(m, "is_send_qz")))
            db.post(creator, "user", "match", "", new ArrayList<>(), rec("match_id", id, "match_type", type,
                    "match_info", (s(m, "event_name").isEmpty() ? s(m, "court_name") : s(m, "event_name")) + " " + s(m, "start_time")));
        db.tellFriends(creator, "friend_create_pk", "content", GSON.toJson(rec("match_id", id)));
        return id;
    }

    /** Applies the non-empty fields of modify_info; while playing only the publicity may change. */
    private Object modify(GolfServer.Req r) {
        Map<String, Object> d = r.json("modify_info");
        return withMatch(d, m -> {
            if (is(m, "finish", "cancel")) return "illegle";
            if (is(m, "processing") && d.keySet().stream().anyMatch(k -> !k.equals("match_id") && !k.equals("is_send_qz") && !s(d, k).isEmpty() && !"[]".equals(s(d, k))))
                return "illegle";
            for (String k : MATCH_KEYS) if (!s(d, k).isEmpty()) m.put(k, col(k, s(d, k)));
            for (String k : new String[]{"regist_limit", "is_send_qz"}) if (!s(d, k).isEmpty()) m.put(k, s(d, k));
            if (!strs(d.get("half_courts")).isEmpty()) m.put("half_courts", strs(d.get("half_courts")));
            if (db.courts.containsKey(s(d, "court_id"))) m.put("court_name", s(db.courts.get(s(d, "court_id")), "name"));
            List<String> invited = strs(m.get("invited_team")), now = strs(d.get("invited_team"));
            now.removeAll(invited);
            invited.addAll(now);
            m.put("invited_team", invited);
            inviteTeams(m, now);
            String team = s(m, "match_type").equals("indiv_match") ? "" : s(m, "team_id");
            for (String u : strs(d.get("add_participant"))) invite(m, u, team, true);
            return "1";
        });
    }

    private Object cancel(GolfServer.Req r) {
        return withMatch(r, m -> {
            if (is(m, "finish", "cancel")) return "0";
            m.put("match_status", "cancel");
            for (Map<String, Object> p : active(m))
                if (!s(p, "player_id").equals(s(m, "creator_id")))
                    db.message(s(p, "player_id"), "system", "system_message", s(m, "creator_id"), "title", "比赛取消", "content_type", "text",
                            "content", s(m, "court_name") + " " + s(m, "start_time") + " 的比赛已被发起人取消。");
            return "1";
        });
    }

    private Object start(GolfServer.Req r) {
        return withMatch(r, m -> {
            if (!is(m, "registing", "waiting", "not_start")) return "0";
            Map<String, List<Map<String, Object>>> g = groups(m);
            if (g.isEmpty() || players(m).stream().noneMatch(p -> !s(p, "group").isEmpty())) {
                List<Map<String, Object>> a = active(m);
                for (int k = 0; k < a.size(); k++) { a.get(k).put("group", str(k / 4 + 1)); a.get(k).put("position", str(k % 4 + 1)); }
            }
            m.put("match_status", "processing");
            return "1";
        });
    }

    /** A player hands in the card; the match ends when its creator does or every grouped player has. */
    private Object finish(GolfServer.Req r) {
        return withMatch(r, m -> {
            Map<String, Object> p = player(m, r.p("player_id"));
            if (!is(m, "processing") || p == null) return "0";
            List<String> done = (List<String>) m.get("finished");
            if (!done.contains(r.p("player_id"))) done.add(r.p("player_id"));
            if (r.p("player_id").equals(s(m, "creator_id")) || active(m).stream().filter(x -> !s(x, "group").isEmpty()).allMatch(x -> done.contains(s(x, "player_id"))))
                endMatch(m);
            return "1";
        });
    }

    private void endMatch(Map<String, Object> m) {
        m.put("match_status", "finish");
        m.put("finish_time", now());
        String id = s(m, "match_id");
        if ("true".equals(s(m, "is_send_qz")))
            db.post(s(m, "creator_id"), "user", "grade_card", "", new ArrayList<>(), rec("match_id", id, "match_type", s(m, "match_type")))
                    .put("url_title", s(m, "court_name") + " 成绩卡");
        for (Map<String, Object> p : active(m)) db.tellFriends(s(p, "player_id"), "friend_submit_grade", "content", GSON.toJson(rec("match_id", id)));
    }

    // ---- lists ----
    private List<Map<String, Object>> matchesWhere(Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> l = db.matches.values().stream().filter(f).collect(Collectors.toList());
        l.sort(Comparator.comparing((Map<String, Object> m) -> s(m, "create_time")).thenComparing(m -> i(s(m, "match_id").substring(6))).reversed());
        return l;
    }

    private boolean plays(Map<String, Object> m, String user) {
        Map<String, Object> p = player(m, user);
        return p != null && !"reject".equals(s(p, "invite_status"));
    }

    private Object listResult(List<Map<String, Object>> l, String viewer) {
        return l.isEmpty() ? "0" : GSON.toJson(rec("time_stamp", now(), "match_list", l.stream().map(m -> db.matchView(m, viewer)).collect(Collectors.toList())));
    }

    /** Public matches, 10 a page; filter=friend_create keeps those made by the user's friends. */
    private Object watchable(GolfServer.Req r) {
        String me = r.p("user_id");
        List<Map<String, Object>> l = matchesWhere(m -> "true".equals(s(m, "is_send_qz")) && !is(m, "cancel")
                && (!"friend_create".equals(r.p("filter")) || db.isFriend(me, s(m, "creator_id"))));
        int page = Math.max(0, i(r.p("page")));
        return rec("page_cnt", (l.size() + 9) / 10, "match", l.subList(Math.min(l.size(), page * 10), Math.min(l.size(), page * 10 + 10))
                .stream().map(m -> db.matchView(m, me)).collect(Collectors.toList()));
    }

    private Object myMatches(GolfServer.Req r) {
        String me = r.p("user_id");
        boolean open = "not_finish".equals(r.p("match_status"));
        String type = r.p("match_type").equals("team_match") ? "team_" : r.p("match_type");
        return listResult(matchesWhere(m -> plays(m, me) && s(m, "match_type").startsWith(type) && (!open || !is(m, "finish", "cancel"))
                && (r.p("time_stamp").isEmpty() || s(m, "create_time").compareTo(r.p("time_stamp")) > 0)), me);
    }

    /** Every public inter-team match, and the team matches of the user's teams or the ones the user plays in. */
    private Object teamMatches(GolfServer.Req r) {
        String me = r.p("user_id");
        return listResult(matchesWhere(m -> s(m, "match_type").startsWith("team_") && (plays(m, me)
                || s(m, "match_type").equals("team_competition") && "true".equals(s(m, "is_send_qz"))
                || strs(m.get("available_team")).stream().anyMatch(t -> members(db.teams.get(t)).containsKey(me)))), me);
    }

    private Object finished(GolfServer.Req r) {
        String me = r.p("user_id");
        return matchesWhere(m -> is(m, "finish") && plays(m, me)).stream().map(m -> rec("match_id", s(m, "match_id"), "court_id", s(m, "court_id"),
                "creator_id", s(m, "creator_id"), "create_time", s(m, "start_time"), "court_name", s(m, "court_name"),
                "creator_nickname", db.nick(s(m, "creator_id")), "total_score", str(total(m, me, "score")))).collect(Collectors.toList());
    }

    // ---- sign-ups ----
    private Object signUp(GolfServer.Req r) {
        String who = r.p("applicant_id");
        Map<String, Object> sch = db.schedules.get(r.p("match_id"));
        if (sch != null) {
            List<String> l = (List<String>) sch.get("signups");
            if (db.user(who) == null && !db.teams.containsKey(who) || !"registing".equals(s(sch, "status")) || l.contains(who)) return "0";
            l.add(who);
            return "1";
        }
        return withMatch(r, m -> {
            if (db.teams.containsKey(who)) {
                List<String> avail = strs(m.get("available_team"));
                if (!s(m, "match_type").equals("team_competition") || !is(m, "waiting", "registing") || avail.contains(who)) return "0";
                avail.add(who);
                m.put("available_team", avail);
                return "1";
            }
            if (db.user(who) == null || !is(m, "registing") || strs(m.get("regist_black_list")).contains(who)
                    || "private".equals(s(m, "regist_limit")) && !strs(m.get("regist_white_list")).contains(who)) return "0";
            Map<String, Object> p = player(m, who);
            if (p != null && "approve".equals(s(p, "invite_status"))) return "0";
            if (p == null) addPlayer(m, who, "approve", "apply", "");
            else p.put("invite_status", "approve");
            db.tellFriends(who, "friend_pk_join", "content", GSON.toJson(rec("match_id", s(m, "match_id"))));
            return "1";
        });
    }

    private Object cancelSignUp(GolfServer.Req r) {
        String who = r.p("applicant_id");
        Map<String, Object> sch = db.schedules.get(r.p("match_id"));
        if (sch != null) return ((List<String>) sch.get("signups")).remove(who) ? "1" : "0";
        return withMatch(r, m -> {
            if (!is(m, "registing", "waiting") || who.equals(s(m, "creator_id")) || who.equals(s(m, "team_id"))) return "0";
            List<String> avail = strs(m.get("available_team"));
            if (avail.remove(who)) {
                m.put("available_team", avail);
                players(m).removeIf(p -> who.equals(s(p, "team")));
                return "1";
            }
            Map<String, Object> p = player(m, who);
            if (p == null) return "0";
            if ("apply".equals(s(p, "source_group"))) players(m).remove(p);
            else p.put("invite_status", "reject");
            return "1";
        });
    }

    private Object isSignUp(GolfServer.Req r) {
        String who = r.p("applicant_id");
        Map<String, Object> sch = db.schedules.get(r.p("match_id"));
        if (sch != null) return ((List<String>) sch.get("signups")).contains(who) ? "1" : "0";
        return withMatch(r, m -> strs(m.get("available_team")).contains(who) || "approve".equals(s(player(m, who), "invite_status")) ? "1" : "0");
    }

    // ---- participants, groups, tees ----
    /** Groups by number; while nobody is grouped, up to four players form group 1. */
    private Map<String, List<Map<String, Object>>> groups(Map<String, Object> m) {
        Map<String, List<Map<String, Object>>> g = new TreeMap<>(Comparator.comparingInt(Store::i));
        List<Map<String, Object>> a = active(m);
        boolean none = a.stream().allMatch(p -> s(p, "group").isEmpty());
        for (Map<String, Object> p : a)
            if (!s(p, "group").isEmpty() || none && a.size() <= 4) g.computeIfAbsent(none ? "1" : s(p, "group"), k -> new ArrayList<>()).add(p);
        g.values().forEach(l -> l.sort(Comparator.comparingInt(p -> i(s(p, "position")))));
        return g;
    }

    private Object participants(GolfServer.Req r) {
        String me = r.p("user_id");
        return withMatch(r, m -> {
            switch (r.p("group_by")) {
                case "group_num": {
                    Map<String, Object> out = new LinkedHashMap<>();
                    List<String> sorted = new ArrayList<>();
                    Map<String, List<Map<String, Object>>> g = groups(m);
                    g.forEach((k, l) -> {
                        out.put(k, l.stream().map(p -> db.playerView(m, p, me)).peek(v -> { v.put("group", k); v.put("group_num", k); v.put("in_group", "true"); }).collect(Collectors.toList()));
                        l.forEach(p -> sorted.add(s(p, "player_id")));
                    });
                    out.put("not_in", active(m).stream().filter(p -> !sorted.contains(s(p, "player_id"))).map(p -> db.playerView(m, p, me)).collect(Collectors.toList()));
                    out.put("sorted_player_id", sorted);
                    return GSON.toJson(out);
                }
                case "default": {
                    List<String> teams = strs(m.get("available_team"));
                    return GSON.toJson(teams.stream().filter(db.teams::containsKey).map(t -> {
                        Map<String, Object> team = db.teams.get(t);
                        return rec("team_id", t, "team_name", s(team, "team_name"), "logo", s(team, "logo"),
                                "captain", members(team).entrySet().stream().filter(e -> e.getValue().equals("captain")).map(Map.Entry::getKey).findFirst().orElse(""),
                                "participant", active(m).stream().filter(p -> t.equals(s(p, "team"))).map(p -> db.playerView(m, p, me)).collect(Collectors.toList()));
                    }).collect(Collectors.toList()));
                }
                default:
                    return GSON.toJson(active(m).stream().filter(p -> !"apply".equals(s(p, "source_group"))).map(p -> db.playerView(m, p, me)).collect(Collectors.toList()));
            }
        });
    }

    /** data_dic = {match_id, team_id, participants}: the team's players become exactly that list (its manager picked them). */
    private Object setParticipants(GolfServer.Req r) {
        Map<String, Object> d = r.json("data_dic");
        return withMatch(d, m -> {
            String team = s(d, "team_id");
            List<String> ids = strs(d.get("participants"));
            if (!strs(m.get("available_team")).contains(team) || is(m, "processing", "finish", "cancel")) return "0";
            players(m).removeIf(p -> team.equals(s(p, "team")) && !ids.contains(s(p, "player_id")) && !s(p, "player_id").equals(s(m, "creator_id")));
            for (String id : ids) if (members(db.teams.get(team)).containsKey(id)) invite(m, id, team, false);
            return "1";
        });
    }

    private Object saveGroups(GolfServer.Req r) {
        Map<String, Object> d = r.json("group_info");
        return withMatch(d, m -> {
            if (is(m, "finish", "cancel")) return "0";
            players(m).forEach(p -> { p.put("group", ""); p.put("position", ""); });
            for (Map<String, Object> x : maps(d.get("players"))) {
                Map<String, Object> p = player(m, s(x, "player_id"));
                if (p == null) continue;
                p.put("group", s(x, "group_num").isEmpty() ? s(x, "group") : s(x, "group_num"));
                p.put("position", s(x, "position"));
            }
            return "1";
        });
    }

    private Object setTees(GolfServer.Req r) {
        Map<String, Object> d = r.json("tees_info");
        return withMatch(d, m -> {
            for (Map<String, Object> x : maps(d.get("players"))) {
                Map<String, Object> p = player(m, s(x, "player_id"));
                if (p != null && List.of(TEES).contains(s(x, "tees"))) p.put("tees", s(x, "tees"));
            }
            return "1";
        });
    }

    /** method=kick takes a team (team_id) or a player (player_id) out before play starts. */
    private Object quit(GolfServer.Req r) {
        return withMatch(r, m -> {
            String team = r.p("team_id"), who = r.p("player_id");
            if (is(m, "processing", "finish", "cancel") || team.equals(s(m, "team_id")) && !team.isEmpty() || who.equals(s(m, "creator_id"))) return "0";
            List<String> avail = strs(m.get("available_team"));
            boolean done = !team.isEmpty() && avail.remove(team);
            m.put("available_team", avail);
            done |= players(m).removeIf(p -> !team.isEmpty() && team.equals(s(p, "team")) || who.equals(s(p, "player_id")));
            return done ? "1" : "0";
        });
    }

    /** data = {match_id, group, caddy_id}: the caddie may score that group. */
    private Object setCaddy(GolfServer.Req r) {
        Map<String, Object> d = r.json("data");
        String caddy = s(d, "caddy_id").isEmpty() ? s(d, "user_id") : s(d, "caddy_id");
        return withMatch(d, m -> db.user(caddy) == null || is(m, "finish", "cancel") ? "0"
                : set((Map<String, Object>) m.get("caddies"), caddy, s(d, "group").isEmpty() ? "1" : s(d, "group")));
    }

    // ---- score card ----
    private Object scoreCard(GolfServer.Req r) {
        String me = r.p("player_id");
        return withMatch(r, m -> {
            Map<String, List<Map<String, Object>>> g = groups(m);
            String group = r.p("group").isEmpty() ? s((Map<String, Object>) m.get("caddies"), me) : r.p("group");
            if (group.isEmpty()) group = g.entrySet().stream().filter(e -> e.getValue().stream().anyMatch(p -> me.equals(s(p, "player_id"))))
                    .map(Map.Entry::getKey).findFirst().orElse(g.isEmpty() ? "1" : g.keySet().iterator().next());
            List<Map<String, Object>> in = g.getOrDefault(group, new ArrayList<>());
            List<Map<String, Object>> halves = db.halves(m);
            Map<String, Object> par = new LinkedHashMap<>(), yardage = new LinkedHashMap<>();
            int total = 0;
            for (int h = 0; h < 2; h++) {
                List<Object> p = halves == null ? new ArrayList<>(java.util.Collections.nCopies(9, 0)) : list(halves.get(h).get("par"));
                par.put("half_" + (h + 1), p.stream().map(Store::i).collect(Collectors.toList()));
                total += p.stream().mapToInt(Store::i).sum();
                Map<String, Object> y = new LinkedHashMap<>();
                for (String t : TEES) y.put(t, halves == null ? java.util.Collections.nCopies(9, "-") : strs(obj(halves.get(h).get("yardage")).get(t)));
                yardage.put("half_" + (h + 1), y);
            }
            String recorder = s((Map<String, Object>) m.get("recorders"), group);
            boolean all = me.equals(s(m, "creator_id")) || me.equals(recorder) || group.equals(s((Map<String, Object>) m.get("caddies"), me));
            List<String> ids = in.stream().map(p -> s(p, "player_id")).collect(Collectors.toList());
            return rec("sync_interval", "10", "score_recorder", recorder, "par", par, "match_info", db.matchView(m, me),
                    "score_player_arr", all ? ids : ids.contains(me) ? List.of(me) : List.of(), "total_par", str(total), "group", group,
                    "yardage", yardage, "player_arr", in.stream().map(p -> db.playerView(m, p, me)).collect(Collectors.toList()));
        });
    }

    int total(Map<String, Object> m, String player, String field) {
        return db.cardOf(s(m, "match_id"), player).values().stream().mapToInt(x -> i(x.get(field))).sum();
    }

    private Map<String, Object> scoreInfo(Map<String, Object> m, String player) {
        return rec("player_id", player, "scores", new ArrayList<>(db.cardOf(s(m, "match_id"), player).values()),
                "totals", rec("total_score", total(m, player, "score"), "total_putter", total(m, player, "putter"), "total_diff", total(m, player, "diff")));
    }

    /** score_info = Score JSON whose hole_num is the 0-based index the score editor uses (0..17); stored as hole 1..18. */
    private Object updateScore(GolfServer.Req r) {
        Map<String, Object> d = r.json("score_info");
        return withMatch(d, m -> {
            String who = s(d, "player_id");
            int hole = i(d.get("hole_num")) + 1, score = i(d.get("score"));
            if (!is(m, "processing") || !plays(m, who) || d.get("hole_num") == null || hole < 1 || hole > 18 || score < 1) return "0";
            storeScore(m, who, hole, score, i(d.get("putter")), i(d.get("penalty")), i(d.get("sandy")), i(d.get("fairway")));
            return "1";
        });
    }

    private void storeScore(Map<String, Object> m, String who, int hole, int score, int putter, int penalty, int sandy, int fairway) {
        Map<String, Object> sc = rec("score", score, "putter", putter, "penalty", penalty, "sandy", sandy, "fairway", fairway,
                "hole_num", hole, "match_id", s(m, "match_id"), "player_id", who);
        Integer par = db.par(m, hole);
        if (par != null) sc.put("diff", score - par);
        db.cardOf(s(m, "match_id"), who).put(hole, sc);
    }

    /** method_info = {match_id, score_param{exclude_holes}, score_method, net_score_status preview|release}. */
    private Object scoreMethod(GolfServer.Req r) {
        Map<String, Object> d = r.json("method_info");
        return withMatch(d, m -> {
            if ("release".equals(s(m, "net_score_status"))) return "has_released";
            if (!is(m, "finish")) return "not_finish";
            List<Integer> ex = strs(obj(d.get("score_param")).get("exclude_holes")).stream().map(Store::i).distinct().collect(Collectors.toList());
            String st = s(d, "net_score_status");
            if (ex.size() != 6 || ex.stream().anyMatch(h -> h < 1 || h > 18) || !(st.equals("preview") || st.equals("release"))) return "0";
            m.put("exclude_holes", ex);
            m.put("score_method", s(d, "score_method").isEmpty() ? "NNP" : s(d, "score_method"));
            m.put("net_score_status", st);
            return "1";
        });
    }

    /**
     * New-Peoria net ranking: the 12 holes not excluded count; handicap = (their strokes x 1.5 - par) x 0.8
     * (0..36); net = gross - handicap. Rows: player, gross, handicap, net, rank.
     */
    static List<Map<String, Object>> ranking(Store db, Map<String, Object> m) {
        List<Integer> ex = ((List<Object>) m.getOrDefault("exclude_holes", new ArrayList<>())).stream().map(Store::i).collect(Collectors.toList());
        int par = 0;
        for (int h = 1; h <= 18; h++) par += db.par(m, h) == null ? 4 : db.par(m, h);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> p : active(m)) {
            Map<Integer, Map<String, Object>> card = db.cardOf(s(m, "match_id"), s(p, "player_id"));
            if (card.isEmpty()) continue;
            int gross = card.values().stream().mapToInt(x -> i(x.get("score"))).sum();
            int counted = card.entrySet().stream().filter(e -> !ex.contains(e.getKey())).mapToInt(e -> i(e.getValue().get("score"))).sum();
            double hc = Math.max(0, Math.min(36, (counted * 1.5 - par) * 0.8));
            rows.add(rec("player_id", s(p, "player_id"), "nickname", db.nick(s(p, "player_id")), "gross", gross, "holes", card.size(),
                    "handicap", Math.round(hc * 10) / 10.0, "net", Math.round((gross - hc) * 10) / 10.0));
        }
        rows.sort(Comparator.comparingDouble((Map<String, Object> x) -> (Double) x.get("net")).thenComparingDouble(x -> (Double) x.get("handicap")));
        for (int k = 0; k < rows.size(); k++) rows.get(k).put("rank", k > 0 && rows.get(k).get("net").equals(rows.get(k - 1).get("net")) ? rows.get(k - 1).get("rank") : k + 1);
        return rows;
    }

    // ---- teams in matches ----
    private Object matchTeams(GolfServer.Req r) {
        String me = r.p("user_id");
        Map<String, Object> m = db.matches.get(r.p("match_id"));
        return db.teams.values().stream().filter(t -> members(t).containsKey(me)).map(t -> {
            Map<String, Object> v = db.teamView(t, me);
            if (m != null) v.put("involve", strs(m.get("available_team")).contains(s(t, "team_id")) ? "in" : "out");
            return v;
        }).collect(Collectors.toList());
    }

    /** [members not playing, members playing for this team, members playing for another team]. */
    private Object matchMembers(GolfServer.Req r) {
        Map<String, Object> t = db.teams.get(r.p("team_id")), m = db.matches.get(r.p("match_id"));
        List<List<Object>> out = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        if (t == null) return out;
        for (String id : members(t).keySet()) {
            Map<String, Object> p = m == null ? null : player(m, id);
            int k = p == null || "reject".equals(s(p, "invite_status")) ? 0 : r.p("team_id").equals(s(p, "team")) ? 1 : 2;
            Map<String, Object> u = db.user(id);
            out.get(k).add(rec("member_id", id, "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "remark_name", db.remark(r.p("user_id"), id),
                    "involve", new String[]{"out", "in", "other"}[k]));
        }
        return out;
    }

    // ---- recognised cards and statistics ----
    /** match_info = {creator_id, start_time, court_id, half_courts, participant[{player_id, tees, score[18]}]}: a finished match. */
    private Object recogMatch(GolfServer.Req r) {
        Map<String, Object> d = r.json("match_info");
        String creator = s(d, "creator_id");
        List<Map<String, Object>> ps = maps(d.get("participant")).stream().filter(p -> db.user(s(p, "player_id")) != null).collect(Collectors.toList());
        if (db.user(creator) == null || ps.isEmpty()) return "0";
        String id = db.id("match");
        Map<String, Object> m = rec("match_id", id, "creator_id", creator, "match_type", "indiv_match", "create_time", now(),
                "match_status", "processing", "net_score_status", "none", "regist_limit", "private", "is_send_qz", "false", "invited_team", new ArrayList<>(),
                "players", new ArrayList<>(), "recorders", new LinkedHashMap<>(), "caddies", new LinkedHashMap<>(), "finished", new ArrayList<>(), "available_team", new ArrayList<>());
        for (String k : MATCH_KEYS) m.put(k, col(k, s(d, k)));
        for (String k : MATCH_LISTS) m.put(k, strs(d.get(k)));
        if (s(m, "start_time").isEmpty()) m.put("start_time", now());
        m.put("court_name", db.courts.containsKey(s(m, "court_id")) ? s(db.courts.get(s(m, "court_id")), "name") : "成绩卡识别");
        m.put("event_name", "成绩卡识别");
        db.matches.put(id, m);
        for (int k = 0; k < ps.size(); k++) {
            Map<String, Object> p = addPlayer(m, s(ps.get(k), "player_id"), "approve", "creator", "");
            p.putAll(rec("group", str(k / 4 + 1), "position", str(k % 4 + 1), "tees", s(ps.get(k), "tees")));
            List<String> sc = strs(ps.get(k).get("score"));
            for (int h = 0; h < Math.min(18, sc.size()); h++) if (i(sc.get(h)) > 0) storeScore(m, s(p, "player_id"), h + 1, i(sc.get(h)), 0, 0, 0, -1);
        }
        endMatch(m);
        return id;
    }

    private Object statistics(GolfServer.Req r) {
        String me = r.p("user_id");
        int matches = 0, birdie = 0, eagle = 0, fairways = 0, hits = 0;
        Integer lowest = null;
        List<Integer> diffs = new ArrayList<>();
        for (Map<String, Object> m : matchesWhere(x -> is(x, "finish") && plays(x, me))) {
            Map<Integer, Map<String, Object>> card = db.cardOf(s(m, "match_id"), me);
            if (card.isEmpty()) continue;
            matches++;
            for (Map<String, Object> sc : card.values()) {
                Integer par = db.par(m, i(sc.get("hole_num")));
                if (par == null) continue;
                int d = i(sc.get("score")) - par;
                if (d == -1) birdie++;
                if (d <= -2) eagle++;
                if (par >= 4 && i(sc.get("fairway")) >= 0) { fairways++; if (i(sc.get("fairway")) == 2) hits++; }
            }
            if (card.size() == 18) {
                lowest = lowest == null ? total(m, me, "score") : Math.min(lowest, total(m, me, "score"));
                if (diffs.size() < 10 && db.par(m, 1) != null) diffs.add(total(m, me, "diff"));
            }
        }
        Map<String, Object> out = rec("match_cnt", str(matches), "birdie", str(birdie), "eagle", str(eagle),
                "handicap", diffs.isEmpty() ? s(db.user(me), "handicap") : String.format("%.1f", diffs.stream().mapToInt(x -> x).average().orElse(0) * 0.96));
        if (lowest != null) out.put("lowest_score", str(lowest));
        if (fairways > 0) out.put("otfr", String.format("%.2f", hits / (double) fairways));
        return GSON.toJson(rec("match", out));
    }
}

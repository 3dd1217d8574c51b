// Stand-in server's in-memory store: tables of records, the seed data, stored files and the shared views.
package golfserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** Records are plain maps whose keys are the JSON keys the app reads. */
class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[] TEES = {"black", "gold", "blue", "white", "red"};

    final Map<String, Map<String, Object>> users = new LinkedHashMap<>(), courts = new LinkedHashMap<>(),
            matches = new LinkedHashMap<>(), teams = new LinkedHashMap<>(), news = new LinkedHashMap<>(),
            albums = new LinkedHashMap<>(), photos = new LinkedHashMap<>(), messages = new LinkedHashMap<>(),
            circles = new LinkedHashMap<>(), leagues = new LinkedHashMap<>(), schedules = new LinkedHashMap<>(),
            comments = new LinkedHashMap<>();
    /** phone -> {code, time}; "a|b" friendships (both directions); "owner|target" -> remark name. */
    final Map<String, Map<String, Object>> codes = new HashMap<>();
    final Set<String> friends = new LinkedHashSet<>();
    final Map<String, String> remarks = new HashMap<>();
    final Map<String, Set<String>> collected = new HashMap<>();
    /** match -> player -> hole -> Score record. */
    final Map<String, Map<String, Map<Integer, Map<String, Object>>>> scores = new HashMap<>();
    final Map<String, Raw> files = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Object> seed;
    private final Map<String, Integer> counters = new HashMap<>();

    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    Store() {
        seed = obj(new InputStreamReader(Store.class.getResourceAsStream("/golfserver/seed.json"), StandardCharsets.UTF_8));
        for (Map<String, Object> c : maps(seed.get("courts"))) courts.put(s(c, "court_id"), c);
        for (Map<String, Object> b : maps(seed.get("banners"))) files.put(s(b, "img"), new Raw("image/png", Pages.png(s(b, "color"))));
    }

    // ---- JSON and record helpers ----
    static Map<String, Object> obj(Object src) {
        try {
            Map<String, Object> m = src instanceof java.io.Reader
                    ? GSON.fromJson((java.io.Reader) src, new TypeToken<LinkedHashMap<String, Object>>() {}.getType())
                    : src instanceof Map ? (Map<String, Object>) src
                    : GSON.fromJson(String.valueOf(src), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
            return m == null ? new LinkedHashMap<>() : m;
        } catch (RuntimeException e) {
            return new LinkedHashMap<>();
        }
    }

    static List<Object> list(Object src) {
        if (src instanceof List) return (List<Object>) src;
        if (src == null || "".equals(src)) return new ArrayList<>();
        try {
            List<Object> l = GSON.fromJson(String.valueOf(src), new TypeToken<List<Object>>() {}.getType());
            return l == null ? new ArrayList<>() : l;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    static List<Map<String, Object>> maps(Object src) {
        return list(src).stream().filter(o -> o instanceof Map).map(o -> (Map<String, Object>) o).collect(Collectors.toList());
    }

    static List<String> strs(Object src) {
        return list(src).stream().map(Store::str).collect(Collectors.toList());
    }

    static String str(Object v) {
        if (v == null) return "";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    static String s(Map<String, ?> m, String k) {
        return m == null ? "" : str(m.get(k));
    }

    static int i(Object v) {
        try {
            return (int) Double.parseDouble(str(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A value as its column keeps it: start times and deadlines as a date-time column does, "yyyy-MM-dd HH:mm:ss". */
    static String col(String k, String v) {
        long t = k.equals("start_time") || k.equals("regist_deadline") ? time(v) : -1;
        return t < 0 ? v : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static long time(String t) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(t.trim()).getTime();
            } catch (Exception ignored) { }
        }
        return -1;
    }

    String id(String prefix) {
        int n = counters.merge(prefix, 1, Integer::sum);
        return prefix.equals("gpk") ? "gpk" + (10000 + n) : prefix + "_" + n;
    }

    /** Turns a Base64 image into a stored file and returns its URL; URLs and "" pass through. */
    String image(String data, String base) {
        if (data == null || data.isEmpty() || data.startsWith("http")) return data == null ? "" : data;
        try {
            byte[] b = Base64.getMimeDecoder().decode(data.replaceFirst("^data:[^,]*,", ""));
            return base + "files/" + putFile("img.jpg", b);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    String putFile(String name, byte[] b) {
        String n = id("f").replace("_", "") + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        String lower = n.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".txt") || lower.endsWith(".json") ? "text/plain; charset=utf-8" : "application/octet-stream";
        files.put(n, new Raw(type, b));
        return n;
    }

    // ---- people ----
    Map<String, Object> user(String id) {
        return users.get(id);
    }

    Map<String, Object> userByPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(s(u, "phone"))).findFirst().orElse(null);
    }

    Map<String, Object> newUser(String phone, String nickname, String type) {
        String id = id("gpk");
        Map<String, Object> u = rec("user_id", id, "phone", phone, "password", "", "nickname", nickname, "name", "", "sex", "male",
                "avatar", "", "handicap", "", "location", "", "golf_age", "", "member_course", "", "birthday", "", "job", "",
                "signature", "", "hobby", "", "car_brand", "", "account_type", type, "wx_id", "", "search_range", "",
                "account_level", strs(seed.get("superusers")).contains(phone) ? "superuser" : "user", "create_time", now());
        users.put(id, u);
        return u;
    }

    boolean isFriend(String a, String b) {
        return friends.contains(a + "|" + b);
    }

    List<String> friendsOf(String a) {
        return friends.stream().filter(f -> f.startsWith(a + "|")).map(f -> f.substring(a.length() + 1)).collect(Collectors.toList());
    }

    String remark(String viewer, String target) {
        return remarks.getOrDefault(viewer + "|" + target, "");
    }

    String nick(String id) {
        return s(user(id), "nickname");
    }

    /** get_user_info's User shape, seen by viewer. */
    Map<String, Object> userView(String id, String viewer) {
        Map<String, Object> u = user(id);
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[]{"account_level", "nickname", "avatar", "name", "sex", "phone", "golf_age", "handicap",
                "member_course", "location", "birthday", "job", "signature", "hobby", "car_brand"}) v.put(k, s(u, k));
        if (s(u, "golf_age").isEmpty()) v.put("golf_age", null);
        v.put("remark_name", remark(viewer, id));
        v.put("team", teams.values().stream().filter(t -> members(t).containsKey(id)).map(t -> s(t, "team_name")).collect(Collectors.toList()));
        v.put("user_id", id);
        return v;
    }

    /** The Friend shape. */
    Map<String, Object> friendView(String id, String viewer) {
        Map<String, Object> u = user(id);
        return rec("friend_id", id, "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "signature", s(u, "signature"),
                "handicap", s(u, "handicap"), "golf_age", s(u, "golf_age"), "location", s(u, "location"), "sex", s(u, "sex"),
                "remark_name", remark(viewer, id));
    }

    // ---- teams ----
    static Map<String, String> members(Map<String, Object> t) {
        return t == null ? new LinkedHashMap<>() : (Map<String, String>) t.get("members");
    }

    String position(Map<String, Object> t, String user) {
        return members(t).getOrDefault(user, "none");
    }

    List<String> managers(Map<String, Object> t) {
        return members(t).entrySet().stream().filter(e -> !e.getValue().equals("normal")).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** The Team shape (follower_num is a number there). */
    Map<String, Object> teamView(Map<String, Object> t, String viewer) {
        return rec("team_id", s(t, "team_id"), "team_name", s(t, "team_name"), "logo", s(t, "logo"), "status", s(t, "status"),
                "position", position(t, viewer), "member_num", str(members(t).size()), "follower_num", ((Collection<?>) t.get("followers")).size());
    }

    // ---- matches ----
    static List<Map<String, Object>> players(Map<String, Object> m) {
        return (List<Map<String, Object>>) m.get("players");
    }

    static List<Map<String, Object>> active(Map<String, Object> m) {
        return players(m).stream().filter(p -> !"reject".equals(s(p, "invite_status"))).collect(Collectors.toList());
    }

    static Map<String, Object> player(Map<String, Object> m, String id) {
        return players(m).stream().filter(p -> id.equals(s(p, "player_id"))).findFirst().orElse(null);
    }

    /** Registration closes by itself at the deadline. */
    String status(Map<String, Object> m) {
        long d = time(s(m, "regist_deadline"));
        if ("registing".equals(s(m, "match_status")) && d > 0 && d < System.currentTimeMillis()) m.put("match_status", "not_start");
        return s(m, "match_status");
    }

    /** One match player in the union of the Player and Participant shapes. */
    Map<String, Object> playerView(Map<String, Object> m, Map<String, Object> p, String viewer) {
        String id = s(p, "player_id");
        Map<String, Object> u = user(id);
        String group = s(p, "group"), rm = remark(viewer, id);
        return rec("player_id", id, "player_nickname", s(u, "nickname"), "player_avatar", s(u, "avatar"), "nickname", s(u, "nickname"),
                "avatar", s(u, "avatar"), "remark_name", rm, "player_remark_name", rm, "sex", s(u, "sex"), "handicap", s(u, "handicap"),
                "group", group, "group_num", group, "position", s(p, "position"), "tees", tees(p), "team", s(p, "team"),
                "team_id", s(p, "team"), "source_group", s(p, "source_group"), "invite_status", s(p, "invite_status"),
                "in_group", str(!group.isEmpty()), "is_recorder", str(!group.isEmpty() && id.equals(s((Map<String, Object>) m.get("recorders"), group))));
    }

    String tees(Map<String, Object> p) {
        String t = s(p, "tees");
        return !t.isEmpty() ? t : "female".equals(s(user(s(p, "player_id")), "sex")) ? "red" : "blue";
    }

    /** The Match shape with every field filled. */
    Map<String, Object> matchView(Map<String, Object> m, String viewer) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        for (String k : new String[]{"players", "recorders", "caddies", "finished", "exclude_holes", "score_method"}) v.remove(k);
        String c = s(m, "creator_id");
        Map<String, Object> u = user(c);
        v.put("match_status", status(m));
        v.put("creator_name", s(u, "nickname"));
        v.put("creator_nickname", s(u, "nickname"));
        v.put("creator_remark_name", remark(viewer, c));
        v.put("creator_sex", s(u, "sex"));
        v.put("creator_avatar", s(u, "avatar"));
        v.put("participant", players(m).stream().filter(p -> !"apply".equals(s(p, "source_group")))
                .map(p -> playerView(m, p, viewer)).collect(Collectors.toList()));
        v.put("applicants", players(m).stream().filter(p -> "apply".equals(s(p, "source_group"))).map(p -> s(p, "player_id")).collect(Collectors.toList()));
        v.put("regist_number", str(active(m).size()));
        v.put("available_team", strs(m.get("available_team")).stream().filter(teams::containsKey)
                .map(t -> teamView(teams.get(t), viewer)).collect(Collectors.toList()));
        String team = s(m, "team_id");
        v.put("team_name", teams.containsKey(team) ? s(teams.get(team), "team_name") : s(m, "team_name"));
        return v;
    }

    /** The match's two halves (a single half is played twice), or null when it has no known court. */
    List<Map<String, Object>> halves(Map<String, Object> m) {
        Map<String, Object> c = courts.get(s(m, "court_id"));
        if (c == null) return null;
        Map<String, Object> all = (Map<String, Object>) c.get("halves");
        List<String> names = strs(m.get("half_courts")).stream().filter(all::containsKey).collect(Collectors.toList());
        if (names.isEmpty()) names = new ArrayList<>(all.keySet());
        if (names.size() == 1) names.add(names.get(0));
        List<Map<String, Object>> out = new ArrayList<>();
        for (String n : names.subList(0, 2)) out.add((Map<String, Object>) all.get(n));
        return out;
    }

    Integer par(Map<String, Object> m, int hole) {
        List<Map<String, Object>> h = halves(m);
        if (h == null || hole < 1 || hole > 18) return null;
        return i(list(h.get((hole - 1) / 9).get("par")).get((hole - 1) % 9));
    }

    Map<Integer, Map<String, Object>> cardOf(String match, String player) {
        return scores.computeIfAbsent(match, k -> new HashMap<>()).computeIfAbsent(player, k -> new java.util.TreeMap<>());
    }

    // ---- messages ----
    /** Stores a message for user `to`; view is pk / system / team / friend. */
    Map<String, Object> message(String to, String view, String type, String from, Object... kv) {
        String id = id("msg");
        Map<String, Object> msg = rec("message_id", id, "to_id", to, "view", view, "type", type, "from_id", from, "status", "wait",
                "is_read", "false", "is_update", "false", "create_time", now(), "extra", "", "content", "", "content_type", "", "title", "");
        msg.putAll(rec(kv));
        messages.put(id, msg);
        return msg;
    }

    void tellFriends(String actor, String type, Object... kv) {
        for (String f : friendsOf(actor)) if (!f.equals(rec(kv).get("friend_id"))) message(f, "friend", type, actor, kv);
    }

    // ---- circle ----
    /** A circle post; creator_type is user, team or superuser. */
    Map<String, Object> post(String creator, String creatorType, String circleType, String text, List<String> pictures, Map<String, Object> extra) {
        String id = id("circle");
        Map<String, Object> c = rec("circle_id", id, "is_update", "false", "creator_id", creator, "creator_type", creatorType,
                "circle_type", circleType, "recomand_type", "", "text", text, "picture", pictures, "thumb", pictures, "url", "",
                "url_type", "", "url_thumb", "", "url_title", "", "url_source", "", "create_time", now(), "status", "normal",
                "create_location", "", "comment_timestamp", "", "like_timestamp", "", "extra", extra, "is_top", "false",
                "likes", new LinkedHashSet<String>(), "comments", new ArrayList<Map<String, Object>>());
        circles.put(id, c);
        return c;
    }
}

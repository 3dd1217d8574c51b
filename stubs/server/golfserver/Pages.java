// Stand-in server: grade-card and share pages, score-card recognition (via tesseract), the data library's protocol and stored files.
package golfserver;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static golfserver.Store.*;

class Pages {
    private static final Map<String, String> STATUS = Map.of("registing", "报名中", "not_start", "未开赛", "waiting", "等待应战报名中",
            "processing", "进行中", "finish", "已完成", "cancel", "已取消");
    private static final Map<String, String> TYPE = Map.of("indiv_match", "个人赛", "team_internal", "队内赛", "team_competition", "队际赛");
    private final Store db;
    private Map<String, Function<GolfServer.Req, Object>> api;

    Pages(Store db) { this.db = db; }

    void register(Map<String, Function<GolfServer.Req, Object>> api) {
        this.api = api;
        api.put("get_grade_card.php", this::gradeCard);
        api.put("league_sign_up.php", this::signUpPage);
    }

    /** A 640x240 banner: the colour with a white disc in the middle (pixels set directly, no AWT graphics). */
    static byte[] png(String color) {
        BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        int c = Integer.parseInt(color.substring(1), 16);
        for (int x = 0; x < 640; x++)
            for (int y = 0; y < 240; y++) img.setRGB(x, y, (x - 320) * (x - 320) + (y - 120) * (y - 120) < 2500 ? 0xFFFFFF : c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Everything outside /golfpk and /backstage; null means not found. */
    Object other(GolfServer.Req r) {
        String p = r.path;
        if (p.startsWith("/files/")) return db.files.get(p.substring(7));
        if (p.equals("/apis/v1/card_recognite/card_rec.php")) return recognise(r);
        if (p.equals("/data/upload")) return upload(r);
        if (p.startsWith("/data/")) return dataReply(p.equals("/data/fail") ? null : obj(decode(r.p("data"))));
        if (p.equals("/html/match_share/matchShare.html")) return r.p("leagueId").isEmpty() ? matchPage(db.matches.get(r.p("matchId")), false) : leaguePage(r.p("leagueId"));
        if (p.equals("/html/match_share/vsteamShare.html")) return matchPage(db.matches.get(r.p("matchId")), true);
        if (p.equals("/html/match_share/download.html")) {
            Map<String, Object> v = obj(db.seed.get("version"));
            return page("下载高尔夫PK", "<h3>高尔夫PK " + h(s(v, "lastest_version")) + "</h3><p>" + h(s(v, "version_content")).replace("\n", "<br>")
                    + "</p><p>我在用这个APP，请安装注册，加我好友，一起来PK吧！</p>");
        }
        return null;
    }

    // ---- pages ----
    static String h(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + h(title)
                + "</title><style>table{border-collapse:collapse}td,th{border:1px solid #999;padding:2px 4px;text-align:center}</style></head><body>"
                + body + "</body></html>";
    }

    private String head(Map<String, Object> m) {
        String name = s(m, "event_name").isEmpty() ? s(m, "court_name") : s(m, "event_name");
        return "<h3>" + h(name) + "</h3><p>" + h(TYPE.getOrDefault(s(m, "match_type"), "")) + " · " + h(s(m, "court_name")) + " · "
                + h(s(m, "start_time")) + " · " + h(STATUS.getOrDefault(db.status(m), "")) + "</p>";
    }

    /** card_type: score_card, net_score_card (view_mode=preview_net_score shows an unreleased ranking) or statistics_card. */
    private Object gradeCard(GolfServer.Req r) {
        Map<String, Object> m = db.matches.get(r.p("match_id"));
        if (m == null) return page("成绩卡", "<p>比赛不存在</p>");
        String type = r.p("card_type");
        StringBuilder b = new StringBuilder(head(m));
        if (type.startsWith("net_score")) {
            String st = s(m, "net_score_status");
            if (!("release".equals(st) || "preview".equals(st) && "preview_net_score".equals(r.p("view_mode")))) return page("净杆成绩", b + "<p>净杆排名尚未生成</p>");
            b.append("<p>").append("release".equals(st) ? "净杆排名" : "净杆排名预览").append("（新新贝利亚，不计洞：")
                    .append(h(String.valueOf(m.get("exclude_holes")))).append("）</p><table><tr><th>名次</th><th>球员</th><th>总杆</th><th>差点</th><th>净杆</th></tr>");
            for (Map<String, Object> row : Matches.ranking(db, m))
                b.append("<tr><td>").append(row.get("rank")).append("</td><td>").append(h(s(row, "nickname"))).append("</td><td>").append(row.get("gross"))
                        .append("</td><td>").append(row.get("handicap")).append("</td><td>").append(row.get("net")).append("</td></tr>");
            return page("净杆成绩", b.append("</table>").toString());
        }
        if (type.startsWith("statistic")) return page("统计卡", b.append(statistics(m)).toString());
        Map<String, List<Map<String, Object>>> groups = new java.util.TreeMap<>(java.util.Comparator.comparingInt(Store::i));
        for (Map<String, Object> p : active(m)) groups.computeIfAbsent(s(p, "group").isEmpty() ? "1" : s(p, "group"), k -> new ArrayList<>()).add(p);
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            b.append("<h4>第").append(h(g.getKey())).append("组</h4><table><tr><th>洞</th>");
            for (int k = 1; k <= 18; k++) b.append("<th>").append(k).append("</th>").append(k == 9 ? "<th>OUT</th>" : k == 18 ? "<th>IN</th><th>总杆</th><th>+/-</th>" : "");
            b.append("</tr><tr><td>Par</td>");
            int out = 0, in = 0;
            for (int k = 1; k <= 18; k++) {
                Integer par = db.par(m, k);
                if (k <= 9) out += par == null ? 0 : par; else in += par == null ? 0 : par;
                b.append("<td>").append(par == null ? "-" : par).append("</td>").append(k == 9 ? "<td>" + out + "</td>" : k == 18 ? "<td>" + in + "</td><td>" + (out + in) + "</td><td></td>" : "");
            }
            b.append("</tr>");
            for (Map<String, Object> p : g.getValue()) {
                Map<Integer, Map<String, Object>> card = db.cardOf(s(m, "match_id"), s(p, "player_id"));
                b.append("<tr><td>").append(h(db.nick(s(p, "player_id")))).append("(").append(h(db.tees(p))).append(")</td>");
                int so = 0, si = 0, diff = 0;
                for (int k = 1; k <= 18; k++) {
                    Map<String, Object> sc = card.get(k);
                    int v = sc == null ? 0 : i(sc.get("score"));
                    if (k <= 9) so += v; else si += v;
                    diff += sc == null ? 0 : i(sc.get("diff"));
                    b.append("<td>").append(sc == null ? "" : v).append("</td>").append(k == 9 ? "<td>" + so + "</td>" : k == 18 ? "<td>" + si + "</td><td>" + (so + si) + "</td><td>" + (diff > 0 ? "+" : "") + diff + "</td>" : "");
                }
                b.append("</tr>");
            }
            b.append("</table>");
        }
        return page("成绩卡", b.toString());
    }

    private String statistics(Map<String, Object> m) {
        StringBuilder b = new StringBuilder("<table><tr><th>球员</th><th>总杆</th><th>推杆</th><th>上球道</th><th>标准杆上果岭</th><th>老鹰及以下</th>"
                + "<th>小鸟</th><th>标准杆</th><th>柏忌</th><th>双柏忌及以上</th><th>罚杆</th><th>沙坑</th></tr>");
        for (Map<String, Object> p : active(m)) {
            int[] c = new int[13];
            for (Map<String, Object> sc : db.cardOf(s(m, "match_id"), s(p, "player_id")).values()) {
                Integer par = db.par(m, i(sc.get("hole_num")));
                int score = i(sc.get("score")), putts = i(sc.get("putter"));
                c[0] += score; c[1] += putts; c[11] += i(sc.get("penalty")); c[12] += i(sc.get("sandy"));
                if (par == null) continue;
                if (par >= 4) { c[2]++; if (i(sc.get("fairway")) == 2) c[3]++; }
                c[4]++;
                if (score - putts <= par - 2) c[5]++;
                c[Math.max(6, Math.min(10, 8 + score - par))]++;
            }
            b.append("<tr><td>").append(h(db.nick(s(p, "player_id")))).append("</td><td>").append(c[0]).append("</td><td>").append(c[1])
                    .append("</td><td>").append(c[3]).append("/").append(c[2]).append("</td><td>").append(c[5]).append("/").append(c[4]);
            for (int k = 6; k <= 12; k++) b.append("</td><td>").append(c[k]);
            b.append("</td></tr>");
        }
        return b.append("</table>").toString();
    }

    private Object matchPage(Map<String, Object> m, boolean teams) {
        if (m == null) return page("高尔夫PK", "<p>比赛不存在</p>");
        StringBuilder b = new StringBuilder(head(m));
        b.append("<p>发起人：").append(h(db.nick(s(m, "creator_id")))).append("</p><p>报名截止：").append(h(s(m, "regist_deadline")))
                .append("</p><p>每人费用：").append(h(s(m, "cost_per"))).append("</p><p>规则：").append(h(s(m, "play_rules") + " " + s(m, "match_rules")))
                .append("</p><p>备注：").append(h(s(m, "remark"))).append("</p>");
        if (teams) {
            for (String t : strs(m.get("available_team"))) {
                b.append("<h4>").append(h(s(db.teams.get(t), "team_name"))).append("</h4><p>");
                b.append(active(m).stream().filter(p -> t.equals(s(p, "team"))).map(p -> h(db.nick(s(p, "player_id")))).collect(Collectors.joining("、"))).append("</p>");
            }
        } else {
            b.append("<p>参赛人员（").append(active(m).size()).append("人）：")
                    .append(active(m).stream().map(p -> h(db.nick(s(p, "player_id")))).collect(Collectors.joining("、"))).append("</p>");
        }
        return page("高尔夫PK", b.toString());
    }

    private Object leaguePage(String id) {
        Map<String, Object> l = db.leagues.get(id);
        if (l == null) return page("联赛", "<p>联赛不存在</p>");
        StringBuilder b = new StringBuilder("<h3>" + h(s(l, "league_name")) + "</h3><p>" + h(s(l, "intro")) + "</p><p>赛制：" + h(s(l, "league_rules"))
                + "</p><p>报名要求：" + h(s(l, "regist_requirement")) + "</p><p>电话：" + h(s(l, "phone")) + "</p><table><tr><th>赛区</th><th>球场</th><th>时间</th><th>报名</th></tr>");
        for (String sid : strs(l.get("schedules"))) {
            Map<String, Object> sc = db.schedules.get(sid);
            b.append("<tr><td>").append(h(s(sc, "match_area"))).append("</td><td>").append(h(s(sc, "court_name"))).append("</td><td>")
                    .append(h(s(sc, "start_time"))).append("</td><td>").append(((List<?>) sc.get("signups")).size()).append("</td></tr>");
        }
        return page(s(l, "league_name"), b.append("</table>").toString());
    }

    /** A schedule's sign-up page (match_id = schedule, applicant_id = user); its link signs up or cancels through sign_up.php / sign_up_cancel.php. */
    private Object signUpPage(GolfServer.Req r) {
        Map<String, Object> sc = db.schedules.get(r.p("match_id"));
        if (sc == null) return page("报名", "<p>赛程不存在</p>");
        String done = "";
        if (r.p("action").equals("sign_up")) done = "1".equals(api.get("sign_up.php").apply(r)) ? "报名成功" : "报名失败";
        if (r.p("action").equals("cancel")) done = "1".equals(api.get("sign_up_cancel.php").apply(r)) ? "取消报名成功" : "取消报名失败";
        boolean in = "1".equals(api.get("is_sign_up.php").apply(r));
        String link = "league_sign_up.php?match_id=" + h(r.p("match_id")) + "&amp;applicant_id=" + h(r.p("applicant_id")) + "&amp;action=";
        return page("报名", "<h3>" + h(s(sc, "court_name")) + "</h3><p>" + h(s(sc, "match_area")) + " " + h(s(sc, "start_time")) + "</p><p>已报名"
                + ((List<?>) sc.get("signups")).size() + "人</p><p>" + done + "</p>"
                + (in ? "<p>您已报名</p><a href=\"" + link + "cancel\">取消报名</a>" : "<a href=\"" + link + "sign_up\">报名参赛</a>"));
    }

    // ---- score-card recognition ----
    /** data = Base64 photo → {"res":"1","data":{row1..row4}}; "-2" when no row of numbers is read, "-1" when the photo can't be read. */
    private Object recognise(GolfServer.Req r) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(r.p("data"))));
        } catch (IllegalArgumentException | IOException e) {
            img = null;
        }
        if (img == null) return rec("res", "-1", "data", new LinkedHashMap<>());
        File f = null;
        try {
            f = File.createTempFile("card", ".png");
            ImageIO.write(img, "png", f);
            ProcessBuilder pb = new ProcessBuilder("tesseract", f.getPath(), "stdout", "--psm", "6", "-c", "tessedit_char_whitelist=0123456789 ")
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            // one thread: tesseract's threads slow it down many times over on a busy machine
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            Process pr = pb.start();
            String text = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!pr.waitFor(90, TimeUnit.SECONDS) || pr.exitValue() != 0) return "tesseract failed";
            Map<String, Object> rows = new LinkedHashMap<>();
            for (String line : text.split("\n")) {
                List<String> nums = new ArrayList<>();
                Matcher mt = Pattern.compile("\\d+").matcher(line);
                while (mt.find()) nums.add(mt.group());
                String joined = String.join(" ", nums);
                if (nums.size() < 3 || joined.equals("1 2 3 4 5 6 7 8 9") || joined.equals("10 11 12 13 14 15 16 17 18") || rows.size() == 4) continue;
                rows.put("row" + (rows.size() + 1), nums);
            }
            return rows.isEmpty() ? rec("res", "-2", "data", rows) : rec("res", "1", "data", rows);
        } catch (IOException e) {
            return "tesseract unavailable: " + e.getMessage();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "interrupted";
        } finally {
            if (f != null) f.delete();
        }
    }

    // ---- the data library's protocol: form field data = Base64(JSON), answers Base64(JSON) with resultCode "0" = success ----
    private static String decode(String b64) {
        try {
            return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static Store.Raw base64(Map<String, Object> reply) {
        return new Store.Raw("text/plain; charset=utf-8", Base64.getEncoder().encode(GSON.toJson(reply).getBytes(StandardCharsets.UTF_8)));
    }

    /** Echoes the request with resultCode "0"; /data/fail (req null) or an unreadable request gets resultCode "1" and a message. */
    private static Object dataReply(Map<String, Object> req) {
        if (req == null) return base64(rec("resultCode", "1", "extMessage", "请求失败"));
        if (req.isEmpty()) return base64(rec("resultCode", "1", "extMessage", "请求数据无法解析"));
        Map<String, Object> out = new LinkedHashMap<>(req);
        out.put("resultCode", "0");
        out.put("extMessage", "");
        return base64(out);
    }

    /** Multipart {data: Base64 JSON, fileData: file}: the file is stored and its URL answered as imageUrl. */
    private Object upload(GolfServer.Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!bm.find()) return base64(rec("resultCode", "1", "extMessage", "不是文件上传"));
        String body = new String(r.body, StandardCharsets.ISO_8859_1), data = "", fileName = "";
        byte[] file = null;
        for (String part : body.split("--" + Pattern.quote(bm.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end), content = part.substring(end + 4).replaceFirst("\r\n$", "");
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fn.find()) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = fn.group(1);
            } else if (headers.contains("name=\"data\"")) {
                data = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        Map<String, Object> info = obj(decode(data.trim()));
        if (file == null) return base64(rec("resultCode", "1", "extMessage", "没有上传文件"));
        String name = db.putFile(s(info, "fileName").isEmpty() ? new File(fileName).getName() : s(info, "fileName"), file);
        return base64(rec("resultCode", "0", "extMessage", "", "imageUrl", r.base + "files/" + name));
    }
}

/*
 * Robolectric tests for three areas: the live hall of matches, the my-grades screen, and turning a
 * photographed paper score card into a score card. The static helpers seed data by posting forms
 * to the HTTP API at Services.url. They create users with sequential phone numbers, approve
 * friendships through the receiver's system messages, and create matches and recognized rounds.
 * Each test then logs in, starts activities and checks the text shown and the intents each screen
 * starts. The tap and pullUp helpers build MotionEvents by hand, and photo draws a JPEG at the
 * camera intent's output path before the result is delivered.
 */
package com.evtetec.golf.grades;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.broadcast.activity.LiveHallActivity;
import com.evtetec.golf.module.macth.createpk.activity.GenerateActivity;
import com.evtetec.golf.module.macth.createpk.activity.PerPreviewActivity;
import com.evtetec.golf.module.macth.score.activity.ScoreActivity;
import com.evtetec.golf.module.main.activity.RecGradeCard;
import com.evtetec.golf.module.main.activity.RecognizeGradeResult;
import com.evtetec.golf.module.personalcenter.activity.MyGradesActivity;
import com.ui.uiframework.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** B1 live hall, PC2 my grades, M16 a photographed paper card made into an e-score card. */
public class GradesTest extends AppTestBase {
    /**
     * Counter behind phone(); it is static, so numbers stay distinct across all tests run in the
     * same JVM, and it is pre-incremented, so the first number ends in 0001.
     */
    private static int phones;

    /** Posts a form to the stub server's API and answers its body. */
    private static String api(String path, String... kv) throws IOException {
        StringBuilder b = new StringBuilder();
        // Each pair adds a leading '&', so ("a","1","b","x y") becomes "&a=1&b=x+y"; an odd number
        // of arguments throws at kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(Services.url + path).openConnection();
        // Enabling output makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) { os.write(b.toString().getBytes(UTF_8)); }
        // getInputStream throws IOException on an error status, so a failing endpoint fails the
        // calling test instead of returning an error body.
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    private static String phone() {
        // The third call gives "13807170003"; past 9999 the suffix grows to five digits.
        return "1380717" + String.format("%04d", ++phones);
    }

    private static String user(String nick) throws IOException {
        String phone = phone();
        // The code must be requested first, because register.php is then given the code that
        // server.smsCode reports for this phone.
        api("send_code.php", "phone", phone, "type", "");
        // Callers use the registration response body as the new user's id.
        return api("register.php", "nickname", nick, "phone", phone, "password", "pw", "code", server.smsCode(phone));
    }

    private static void befriend(String a, String b) throws IOException {
        api("send_request.php", "from_id", a, "request_type", "make_friends", "to_id", b);
        // The first make_friends message in b's system view supplies the id; [^}]* keeps the match
        // inside one JSON object, so a message_id from another message cannot pair with this type.
        Matcher m = Pattern.compile("\"message_id\":\"(msg_\\d+)\"[^}]*\"type\":\"make_friends\"")
                .matcher(api("get_messages.php", "user_id", b, "view_type", "system"));
        // Fails the test if the request never reached b.
        assertTrue(m.find());
        api("handle_request.php", "request_id", m.group(1), "method", "approve");
    }

    private static String match(String creator) throws IOException {
        // The response body is the match id that later screens receive as the matchId extra.
        return api("create_pk.php", "match_info", "{\"creator_id\":\"" + creator + "\",\"court_id\":\"court_1\",\"play_rules\":\"比杆\"}");
    }

    private static View cell(View table, int row, int col) {
        // The table's first child holds one ViewGroup per column, and each of those holds that
        // column's row cells, so lookup goes column first, then row.
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) table).getChildAt(0)).getChildAt(col)).getChildAt(row);
    }

    /** A finger tap on a table cell, as TableLayout's gesture detector reads it. */
    private static void tap(View table, int row, int col) {
        // Runs queued main-thread work and moves the clock forward a second before any position is
        // read, so the table has been laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View cell = cell(table, row, col);
        int[] t = new int[2], c = new int[2];
        table.getLocationInWindow(t);
        cell.getLocationInWindow(c);
        // The position is taken relative to the table, at the cell's centre: a cell at window
        // (300,500) of size 80x40 in a table at (100,400) gives x=240, y=120.
        float x = c[0] - t[0] + cell.getWidth() / 2f, y = c[1] - t[1] + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, short enough to count as a tap and not a long
        // press.
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the tap's handlers and any dialog they post run before the caller looks for
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag from the bottom of a list upwards, far enough to load more. */
    private static void pullUp(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        while (lv.canScrollList(1)) lv.scrollListBy(lv.getHeight() / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty MOVE events, each 20 px higher, carry the finger 400 px up before the UP event.
        for (int d = 20; d <= 400; d += 20) list.dispatchTouchEvent(MotionEvent.obtain(now, now + d, MotionEvent.ACTION_MOVE, x, y - d, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** The printed card the camera "takes": one row of nine numbers per player. */
    private static void photo(Intent camera, int[][] rows) throws IOException {
        // A white canvas of 1000x600 with bold 40-pt digits at x = 80 + 100c and baseline y = 140
        // + 110r. For example, row 1, column 2 lands at (280, 250), and four rows end at 470. An
        // empty rows array leaves the page blank.
        BufferedImage img = new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 1000, 600);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < 9; c++) g.drawString(String.valueOf(rows[r][c]), 80 + c * 100, 140 + r * 110);
        // The image goes to the file that the screen named as the camera output, which is where
        // the screen reads it after the result arrives.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(img, "jpg", new File(out.getPath()));
    }

    /** A finished round entered from a card: two halves of court_1, one score per hole. */
    private static String round(String player, int... scores) throws IOException {
        StringBuilder sc = new StringBuilder();
        // Each score becomes a quoted JSON string joined by commas: scores 3, 4 give "3","4".
        for (int v : scores) sc.append(sc.length() == 0 ? "" : ",").append('"').append(v).append('"');
        return api("create_recog_match.php", "match_info", "{\"creator_id\":\"" + player + "\",\"court_id\":\"court_1\",\"half_courts\":[\"A场\",\"B场\"],"
                + "\"participant\":[{\"player_id\":\"" + player + "\",\"tees\":\"blue\",\"score\":[" + sc + "]}]}");
    }

    /** The first nine scores of a player's row on a score-card page ("nick(tee)"). */
    private static List<String> cardRow(String page, String player) {
        // Pattern.quote makes the parentheses in "nick(tee)" literal, and the lazy group stops at
        // the first </tr>, so only that player's row is read.
        Matcher m = Pattern.compile(Pattern.quote(player) + "</td>(.*?)</tr>").matcher(page);
        // The page is the failure message, so a missing row prints the HTML.
        assertTrue(page, m.find());
        List<String> l = new ArrayList<>();
        // \d* also matches empty cells, so unplayed holes stay as "" entries and keep the later
        // scores in their hole positions.
        Matcher td = Pattern.compile("<td>(\\d*)</td>").matcher(m.group(1));
        while (l.size() < 9 && td.find()) l.add(td.group(1));
        return l;
    }

    private static List<String> row(View table, int row) {
        List<String> l = new ArrayList<>();
        // Reads the cellTxt text of the nine columns at the given row index.
        for (int c = 0; c < 9; c++) l.add(((TextView) cell(table, row, c).findViewById(R.id.cellTxt)).getText().toString());
        return l;
    }

    @Test
    public void liveHallListsFriendsMatchInPlayAndAllMatchesByPage() throws Exception {
        String me = user("观众"), friend = user("球友甲"), other = user("路人乙");
        // The friendship makes the friend's matches appear in my friends tab.
        befriend(friend, me);
        // One match is only started and the other is started and then finished, giving one in-play
        // match and one finished match.
        String playing = match(friend), done = match(friend);
        api("start_pk.php", "match_id", playing);
        api("start_pk.php", "match_id", done);
        api("finish_pk.php", "match_id", done, "player_id", friend);
        // Eleven matches by a stranger fill more than the ten rows of the all tab's first page.
        for (int i = 0; i < 11; i++) match(other);
        logIn(me);

        LiveHallActivity hall = start(LiveHallActivity.class, new Intent());
        PullToRefreshListView friends = hall.findViewById(R.id.DataList);
        await(() -> friends.getRefreshableView().getAdapter() != null);
        String shown = texts(friends);
        assertTrue(shown, shown.contains("球友甲 | <个人赛> | ") && shown.contains("进行中") && shown.contains("已完成") && !shown.contains("路人乙"));
        // The count is two above the number of matches, so this checks that exactly the two friend
        // matches are listed.
        assertEquals(2 + 2, friends.getRefreshableView().getCount());
        pullUp(friends);
        // Both matches fit on one page, so pulling up only produces the end-of-list toast.
        assertEquals("没有更多比赛", ShadowToast.getTextOfLatestToast());

        // Position 1 yields the finished match and position 2 yields the one in play, as the
        // matchId assertions show.
        friends.getRefreshableView().performItemClick(null, 1, 0);
        Intent preview = next(hall);
        assertEquals(PerPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(done, preview.getStringExtra("matchId"));
        assertTrue(texts(start(PerPreviewActivity.class, preview).getWindow().getDecorView()).contains("成绩预览"));
        friends.getRefreshableView().performItemClick(null, 2, 0);
        Intent room = next(hall);
        assertEquals(playing, room.getStringExtra("matchId"));
        // The intent is resolved through the package manager, not read from its component, so the
        // check also holds if the screen opens the score room by action.
        assertEquals(ScoreActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(room, 0).activityInfo.name);
        assertTrue(texts(start(ScoreActivity.class, room).getWindow().getDecorView()).contains("球友甲"));

        hall.findViewById(R.id.WholeText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The all tab's list lives in the second fragment that the click attaches.
        PullToRefreshListView all = hall.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.DataList);
        await(() -> all.getRefreshableView().getAdapter() != null);
        assertTrue(texts(all).contains("路人乙"));
        assertEquals(10 + 2, all.getRefreshableView().getCount());
        // Clears the earlier end-of-list toast so it cannot end the loop below at once.
        ShadowToast.reset();
        while (ShadowToast.getTextOfLatestToast() == null) {
            int n = all.getRefreshableView().getCount();
            pullUp(all);
            // Each pull waits until either more rows arrive or the end toast appears.
            await(() -> ShadowToast.getTextOfLatestToast() != null || all.getRefreshableView().getCount() > n);
        }
        assertEquals("没有更多比赛", ShadowToast.getTextOfLatestToast());
        // All 13 matches exist, so the pages after the first add rows past the first page's 12.
        assertTrue(all.getRefreshableView().getCount() > 12);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void myGradesShowsFinishedRoundsAndTotals() throws Exception {
        String me = user("成绩君");
        // Holes 1 to 9 sum to 35 and holes 10 to 18 to 36, for 71 strokes; the next round sums to
        // 45 + 45 = 90.
        round(me, 3, 4, 3, 5, 4, 4, 3, 5, 4, 4, 5, 3, 4, 4, 3, 4, 5, 4);
        String bad = round(me, 5, 5, 4, 6, 5, 5, 4, 6, 5, 5, 6, 4, 5, 5, 4, 5, 6, 5);
        logIn(me);

        MyGradesActivity grades = start(MyGradesActivity.class, new Intent());
        ListView list = grades.findViewById(R.id.DataList);
        await(() -> list.getAdapter() != null && grades.<TextView>findViewById(R.id.myNameText).length() > 0
                && grades.<TextView>findViewById(R.id.zbssText).length() > 0);
        // Gives the header text views time to finish updating after the data arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String shown = texts(grades.findViewById(R.id.ctitle).getRootView());
        // The 90-stroke round is listed before the 71-stroke one, so the newest round is first;
        // the 71 in the header matches the better round.
        assertTrue(shown, shown.matches(".*成绩君 \\| 8\\.2 \\| 1 \\| 71 \\| 0 \\| 2 \\| 71 \\| - \\| - \\| "
                + "京郊湖畔高尔夫俱乐部 \\| [\\d-]+ \\| 90杆 \\| 京郊湖畔高尔夫俱乐部 \\| [\\d-]+ \\| 71杆 \\|"));

        list.performItemClick(null, 0, 0);
        Intent card = next(grades);
        assertEquals(GenerateActivity.class.getName(), card.getComponent().getClassName());
        // List position 0 is the 90-stroke round created last.
        assertEquals(bad, card.getStringExtra("matchId"));
    }

    @Test
    public void photoOfPaperCardBecomesScoreCard() throws Exception {
        logIn(user("拍卡人"));
        // A controller is kept so the activity can be recreated while the camera is open.
        ActivityController<MyGradesActivity> screen = Robolectric.buildActivity(MyGradesActivity.class, new Intent()).setup();
        MyGradesActivity grades = screen.get();
        grades.findViewById(R.id.right).performClick();
        assertEquals("扫描成绩卡，识别成绩", ShadowToast.getTextOfLatestToast());
        Intent camera = next(grades);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An empty rows array gives a blank photo with no card on it.
        photo(camera, new int[0][]);
        grades = screen.recreate().get(); // the screen is rebuilt while the camera is open
        // The result is delivered to the recreated instance, which must still know where the photo
        // was written.
        shadowOf(grades).receiveResult(camera, Activity.RESULT_OK, null);
        RecognizeGradeResult rec = start(RecognizeGradeResult.class, next(grades));
        await(() -> "未找到成绩卡".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(rec.findViewById(R.id.re_recogize).isShown());
        rec.findViewById(R.id.re_recogize).performClick();
        camera = next(rec);
        // Four players with nine holes each, drawn in this order, one row per player.
        int[][] card = {{4, 5, 3, 6, 4, 5, 3, 5, 4}, {5, 4, 4, 5, 6, 4, 3, 6, 5}, {3, 4, 5, 4, 5, 3, 4, 5, 6}, {6, 5, 4, 5, 4, 4, 5, 6, 4}};
        photo(camera, card);
        shadowOf(rec).receiveResult(camera, Activity.RESULT_OK, null);
        View grid = rec.findViewById(R.id.gradeTable);
        // Waits until the grid's first child holds nine columns, which means recognition has
        // filled it.
        await(() -> ((ViewGroup) ((ViewGroup) grid).getChildAt(0)).getChildCount() == 9);
        for (int r = 0; r < 4; r++) assertEquals(java.util.Arrays.toString(card[r]), row(grid, r).toString());
        // Row 0, column 2 holds a 3; changing it to 7 through the dialog must show as [4, 5, 7,
        // ...].
        tap(grid, 0, 2);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gradeEv)).setText("7");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("[4, 5, 7, 6, 4, 5, 3, 5, 4]", row(grid, 0).toString());
        rec.findViewById(R.id.after_tv).performClick();
        // The activity opened by after_tv is cancelled, and the edit made after that to row 1,
        // column 0 leaves the shown row equal to the photographed one.
        shadowOf(rec).receiveResult(next(rec), Activity.RESULT_CANCELED, null);
        tap(grid, 1, 0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gradeEv)).setText("7");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(java.util.Arrays.toString(card[1]), row(grid, 1).toString());
        rec.findViewById(R.id.before_tv).performClick();

        View players = rec.findViewById(R.id.playerCol), tees = rec.findViewById(R.id.tTaiCol);
        ListView friends = rec.findViewById(R.id.friends_lv);
        await(() -> friends.getAdapter() != null);
        // Player slot 0 takes the first friend-list entry, which the later assertion shows is the
        // logged-in user.
        tap(players, 0, 0);
        friends.performItemClick(null, 0, 0);
        tap(players, 1, 0);
        ((TextView) rec.findViewById(R.id.name_editor)).setText("纸卡球友");
        ((TextView) rec.findViewById(R.id.phone_editor)).setText(phone());
        rec.findViewById(R.id.add_btn).performClick();
        await(() -> texts(players).equals("拍卡人 | 纸卡球友 |"));
        tap(tees, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.redTee).performClick();
        rec.findViewById(R.id.generateBtn).performClick();
        // With only the first player's tee chosen, generating is refused with a toast.
        assertEquals("未设置T台", ShadowToast.getTextOfLatestToast());
        tap(tees, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buleTee).performClick();
        rec.findViewById(R.id.generateBtn).performClick();
        // A one-element array lets the lambda store the intent it finds.
        Intent[] made = new Intent[1];
        await(() -> (made[0] = next(rec)) != null);

        RecGradeCard page = start(RecGradeCard.class, made[0]);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Fetches the HTML the WebView was last told to load, so the score rows can be checked
        // directly.
        String html = new String(new URL(url).openStream().readAllBytes(), UTF_8);
        // The first player carries the red tee and the edited 7; the second carries the blue tee
        // and the photo's second row.
        assertEquals("[4, 5, 7, 6, 4, 5, 3, 5, 4]", cardRow(html, "拍卡人(red)").toString());
        assertEquals(java.util.Arrays.toString(card[1]), cardRow(html, "纸卡球友(blue)").toString());
    }
}

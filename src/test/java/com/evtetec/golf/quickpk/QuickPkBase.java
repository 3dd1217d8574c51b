/*
 * Gives the quick-PK tests two kinds of help: server setup and queries sent as form POSTs to
 * Services.url, and screen gestures built on Robolectric's shadows. call underlies every server
 * helper. user registers an account, befriend and approveAll answer pending requests, playing
 * creates, groups and starts a match, and score posts each hole. enter, room and open carry a test
 * into the score room and wait until the app holds both score-card and group info. Several helpers
 * reset the toast or dialog shadows, or idle the looper, before reading them, so an entry left
 * from an earlier step is not taken as the result.
 */
package com.evtetec.golf.quickpk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.evtetec.golf.AppTestBase;
import com.evtetec.golf.R;
import com.evtetec.golf.app.GPKApplication;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.createpk.activity.ChooseGameActivity;
import com.evtetec.golf.module.macth.score.activity.ScoreActivity;
import com.evtetec.golf.module.macth.score.table.TableLayout;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Server set-up through its HTTP API, and the few screen gestures the quick-PK tests share. */
abstract class QuickPkBase extends AppTestBase {
    /**
     * A single Gson instance, used by the subclasses to build the JSON request fields.
     */
    static final Gson GSON = new Gson();
    /**
     * Used only by phone().
     */
    private static final Random RND = new Random();

    static GPKApplication app() {
        return (GPKApplication) RuntimeEnvironment.getApplication();
    }

    /** C4's way into a playing match: 选择比赛, tap it, follow the chat-room link. */
    static ScoreActivity enter(String user) throws Exception {
        logIn(user);
        app().setScoreCardInfo(null);
        ChooseGameActivity games = start(ChooseGameActivity.class, new Intent());
        ListView list = games.findViewById(R.id.login_register);
        await(() -> list.getAdapter() != null);
        // Row 0 is taken to be the match; callers enter with fresh users whose only match is the
        // one just started with playing().
        tapRow(list, 0);
        return room(nextOf(games));
    }

    static ScoreActivity room(Intent link) throws Exception {
        // Cleared so that the wait below cannot pass on info left by a room opened earlier.
        app().setScoreCardInfo(null);
        ScoreActivity room = open(link);
        await(() -> app().getScoreCardInfo() != null && app().getGroupInfo() != null);
        return room;
    }

    /** Taps a score cell: row 1.. are the players, column 0..17 the holes. */
    static Intent tapCell(Activity room, int row, int hole) {
        TableLayout table = room.findViewById(R.id.scoreTable);
        // Reset so that the wait below counts only a toast caused by this tap.
        ShadowToast.reset();
        // The table's click listener is called directly with the player row and the hole index.
        table.getOnItemClickListener().onClick(table, row, hole);
        Intent[] started = new Intent[1];
        // Returns null when the tap shows only a toast, for example when the user may not edit
        // that player's cell.
        await(() -> (started[0] = next(room)) != null || toast() != null);
        return started[0];
    }

    static View menu(Activity room, int item) {
        // Reset so that the wait sees the menu's own dialog and not one left from an earlier step.
        ShadowDialog.reset();
        room.findViewById(R.id.moreBtn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog().findViewById(item);
    }

    static String call(String path, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Services.url + path).openConnection();
            c.setDoOutput(true);
            StringBuilder b = new StringBuilder();
            // Arguments are read as key and value pairs, and each pair is prefixed with '&'. Only
            // values are URL-encoded, and an odd count throws. For example, ("a", "1", "b", "x y")
            // sends "&a=1&b=x+y".
            for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
            // The raw body is returned as text; callers match on it or use it as an id.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String phone() {
        // "136" followed by eight zero-padded digits: a nextInt result of 4521 yields
        // "13600004521".
        return "136" + String.format("%08d", RND.nextInt(100_000_000));
    }

    /** Registers a new account (SMS code, then register) and returns its id. */
    static String user(String nick) {
        String phone = phone();
        call("send_code.php", "phone", phone, "type", "");
        // The stub server's smsCode supplies the code sent to that phone; register answers with
        // the new user's id as its body.
        return call("register.php", "nickname", nick, "phone", phone, "password", "e14fcd72fc01736928c70c08a0328de5", "code", server.smsCode(phone));
    }

    /** The user approves every request waiting in the given inbox. */
    static void approveAll(String user, String view) {
        // Every message id found in the inbox is approved, whatever the type of the request.
        Matcher m = Pattern.compile("\"message_id\":\"(msg_\\d+)\"").matcher(call("get_messages.php", "user_id", user, "view_type", view));
        while (m.find()) call("handle_request.php", "request_id", m.group(1), "method", "approve");
    }

    static void befriend(String a, String b) {
        call("make_friends.php", "data", GSON.toJson(Map.of("user_id", a, "friend_id", b)));
        approveAll(b, "system");
    }

    /** A started quick match on court_2 (18 holes); groups[g] lists group g+1's players, the first player creates it. */
    static String playing(String[]... groups) {
        // Both lists are built in one pass. Every player is invited and given a 1-based group
        // number and position, so groups {{a, b}, {c}} give a 1/1, b 1/2 and c 2/1.
        List<Object> invited = new ArrayList<>(), grouped = new ArrayList<>();
        for (int g = 0; g < groups.length; g++)
            for (int p = 0; p < groups[g].length; p++) {
                invited.add(Map.of("player_id", groups[g][p]));
                grouped.add(Map.of("player_id", groups[g][p], "group_num", "" + (g + 1), "position", "" + (p + 1)));
            }
        // The creator is groups[0][0] and also appears in the participant list.
        String id = call("create_pk.php", "match_info", GSON.toJson(Map.of("creator_id", groups[0][0], "court_id", "court_2",
                "half_courts", List.of("前九", "后九"), "participant", invited)));
        call("save_player_group.php", "group_info", GSON.toJson(Map.of("match_id", id, "players", grouped)));
        // The match is started with ignore set to "yes".
        call("start_pk.php", "match_id", id, "ignore", "yes");
        return id;
    }

    static void score(String match, String player, int... strokes) {
        // Hole numbers are 0-based, with one update per stroke count; the putter, penalty, sandy
        // and fairway values are the same fixed numbers on every hole.
        for (int h = 0; h < strokes.length; h++)
            call("update_score.php", "score_info", GSON.toJson(Map.of("match_id", match, "player_id", player, "hole_num", h,
                    "score", strokes[h], "putter", 2, "penalty", 0, "sandy", 0, "fairway", 2)));
    }

    /** Resolves an implicit intent (the chat-room link) through the manifest, as the system would, and opens it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent link) throws ClassNotFoundException {
        // The first resolved activity is started with the link as its intent; if nothing resolves,
        // get(0) throws.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        return (T) start((Class<T>) Class.forName(found.get(0).activityInfo.name), link);
    }

    static void tapRow(ListView list, int position) {
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void tapInDialog(int id) {
        // Acts on the most recent dialog; if no dialog was shown, this reads null.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    static String toast() {
        // Runs queued main-looper work first, so that a toast posted from it is seen.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static Intent awaitNext(Activity a) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = next(a)) != null);
        return started[0];
    }

    static Intent nextOf(Activity a) {
        Intent i = next(a);
        // Fails at once instead of waiting, for steps where the next screen must already have been
        // started.
        if (i == null) throw new AssertionError("nothing started from " + a.getClass().getSimpleName());
        return i;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

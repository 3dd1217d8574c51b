/*
 * Robolectric tests of the circle feed: which posts show, publishing text and pictures, league and
 * team posts, likes, comments, and posts linking to matches. circleScreen logs in, builds
 * MyActivity, switches to the circle tab and waits until the list has an adapter. row then finds a
 * post by its text, and the count helper reads a number or name from one of its views. Posts are
 * seeded through sendCircleMsg, and each post text ends with a user id, which keeps it distinct
 * from posts in other tests on the same server.
 */
package com.evtetec.golf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitec.data.utils.Md5;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.module.main.activity.CommentaryActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.evtetec.golf.module.main.activity.ReleaseActivity;
import com.evtetec.golf.module.main.activity.TeamReleaseActivity;
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity;
import com.ui.uiframework.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The circle: browsing, publishing, likes, comments and what posts refer to. */
public class CircleTest extends HomeBase {

    /** Opens the circle tab as this user and waits for the first page. */
    private static MyActivity circle(String user) {
        return circleScreen(user).get();
    }

    private static ActivityController<MyActivity> circleScreen(String user) {
        logIn(user);
        // Called before the activity is built, so the setting is in place when MyActivity starts.
        ClientAppInfo.getInstance().setShake();
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class, new Intent()).setup();
        MyActivity a = c.get();
        // The feed list view can appear only after the tab switch, so the wait below checks that
        // it exists before asking for its adapter.
        a.findViewById(R.id.rl_dynamic).performClick();
        await(() -> a.findViewById(R.id.dynamic_List) != null && list(a).getAdapter() != null);
        return c;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.dynamic_List)).getRefreshableView();
    }

    /** The row of the post with this text, or null. */
    private static View row(Activity a, String text) {
        ListView l = list(a);
        // populateItems creates child views for the adapter's items, so getChildAt can reach rows
        // that were never laid out on screen.
        shadowOf(l).populateItems();
        // Returns the first row whose text contains the given text; null means no loaded row
        // matched.
        for (int i = 0; i < l.getChildCount(); i++) if (texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
        return null;
    }

    private static String count(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void post(String user, String text) {
        // The text goes into the JSON unescaped, so it must not contain quotes or backslashes; a
        // reply other than "1" fails the test.
        assertEquals("1", call(api().sendCircleMsg("{\"creator_id\":\"" + user + "\",\"creator_type\":\"user\",\"text\":\"" + text + "\",\"picture\":[]}")));
    }

    /** M11: the circle shows my friends' posts with their counts, not strangers'. */
    @Test
    public void browseTheCircle() throws Exception {
        String me = newUser(), friend = newUser(), stranger = newUser();
        befriend(me, friend);
        post(friend, "今天一杆进洞" + friend);
        post(stranger, "陌生人的动态" + stranger);
        MyActivity a = circle(me);
        View row = row(a, "今天一杆进洞" + friend);
        // Name, like count and comment count are joined with '|', so a new post must show "0|0".
        assertEquals(nick(friend) + "|0|0", count(row, R.id.personName) + "|" + count(row, R.id.fabulousTxt) + "|" + count(row, R.id.commentTxt));
        assertNull(row(a, "陌生人的动态" + stranger));
    }

    /** M12: 发布 with text and a picture from the gallery; the post shows in the circle with its picture. */
    @Test
    public void publishWithAPicture() throws Exception {
        String me = newUser();
        ActivityController<MyActivity> c = circleScreen(me);
        MyActivity a = c.get();
        ((View) a.findViewById(R.id.dynamic_List).getParent()).findViewById(R.id.right).performClick();
        Intent open = next(a);
        assertEquals("user", open.getStringExtra("type"));
        ReleaseActivity release = start(ReleaseActivity.class, open);
        ((EditText) release.findViewById(R.id.contentTxt)).setText("新球杆试打" + me);
        release.findViewById(R.id.AddImg).performClick();
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The screen's gallery request is answered with the 64x48 PNG as the result's data URI.
        shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        release.findViewById(R.id.right).performClick();
        awaitToast("发布成功");
        assertTrue(release.isFinishing());
        // Pausing and resuming the circle screen makes it load the feed again, so the new post can
        // appear.
        c.pause().resume();
        await(() -> row(a, "新球杆试打" + me) != null);
        View row = row(a, "新球杆试打" + me);
        // The post's picture grid holds exactly the one attached image.
        assertEquals(1, ((GridView) row.findViewById(R.id.gridviewPhoto)).getAdapter().getCount());
    }

    /** M12: a superuser may publish league news; a captain publishes in the team's name; empty posts are refused. */
    @Test
    public void whoPublishesWhere() throws Exception {
        String boss = newUser("13900000000");
        // When newUser's result does not start with "gpk", this phone is taken as already
        // registered, so the id comes from logging in with its known password.
        if (!boss.startsWith("gpk")) boss = call(api().login("{\"phone\":\"13900000000\",\"password\":\"" + Md5.md5Encryption("123456") + "\"}")).string();
        // The superuser level is set on the client, before the circle opens, so the publish dialog
        // offers the league option.
        ClientAppInfo.getInstance().setAccountLevel("superuser");
        MyActivity a = circle(boss);
        ((View) a.findViewById(R.id.dynamic_List).getParent()).findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leaguesLayout).performClick();
        assertEquals("superuser", next(a).getStringExtra("type"));

        // Resets the level, so the captain below is treated as an ordinary user.
        ClientAppInfo.getInstance().setAccountLevel("user");
        String captain = newUser();
        call(api().createTeam("{\"creator_id\":\"" + captain + "\",\"team_name\":\"晨练队" + captain + "\"}"));
        MyActivity c = circle(captain);
        View publish = ((View) c.findViewById(R.id.dynamic_List).getParent()).findViewById(R.id.right);
        await(() -> { publish.performClick(); return next(c) == null; }); // once the team list is in, a captain gets a choice
        Dialog choice = ShadowDialog.getLatestDialog();
        // An ordinary user's publish dialog hides the league option.
        assertEquals(View.GONE, choice.findViewById(R.id.leaguesLayout).getVisibility());
        choice.findViewById(R.id.TeamLayout).performClick();
        TeamReleaseActivity teams = start(TeamReleaseActivity.class, next(c));
        ListView l = teams.findViewById(R.id.DataList);
        // The captain leads exactly the one team created above.
        await(() -> l.getCount() == 1);
        shadowOf(l).populateItems();
        l.performItemClick(l.getChildAt(0), 0, 0);
        ReleaseActivity release = start(ReleaseActivity.class, next(teams));
        release.findViewById(R.id.right).performClick();
        awaitToast("内容不能为空");
        ((EditText) release.findViewById(R.id.contentTxt)).setText("周六集合" + captain);
        release.findViewById(R.id.right).performClick();
        awaitToast("发布成功");
        // A team post shows the team's name where the poster's name would be.
        assertEquals("晨练队" + captain, count(row(circle(captain), "周六集合" + captain), R.id.personName));
    }

    /** M13: a friend likes and unlikes a post; the poster sees the count. */
    @Test
    public void likeAndUnlike() throws Exception {
        String me = newUser(), friend = newUser();
        befriend(me, friend);
        post(me, "练习场打了两百球" + me);
        View row = row(circle(friend), "练习场打了两百球" + me);
        row.findViewById(R.id.likeLayout).performClick();
        // The friend's own row updates its count after the like.
        await(() -> "1".equals(count(row, R.id.fabulousTxt)));
        assertEquals("1", count(row(circle(me), "练习场打了两百球" + me), R.id.fabulousTxt));
        // circle(me) logged in as the poster, so the friend logs in again before unliking through
        // the same row.
        logIn(friend);
        row.findViewById(R.id.likeLayout).performClick();
        await(() -> "0".equals(count(row, R.id.fabulousTxt)));
        assertEquals("0", count(row(circle(me), "练习场打了两百球" + me), R.id.fabulousTxt));
    }

    /** M14: a friend comments on a post (an empty comment is refused); the comment and its count show to both. */
    @Test
    public void commentAndReadComments() throws Exception {
        String me = newUser(), friend = newUser();
        befriend(me, friend);
        post(me, "新球场开业" + me);
        MyActivity a = circle(friend);
        row(a, "新球场开业" + me).findViewById(R.id.commentLayout).performClick();
        CommentaryActivity screen = start(CommentaryActivity.class, next(a));
        // Sending with an empty box must be refused before anything is posted.
        screen.findViewById(R.id.commentBtn).performClick();
        awaitToast("评论不能为空");
        ((EditText) screen.findViewById(R.id.pingLunTxt)).setText("改天一起去");
        screen.findViewById(R.id.commentBtn).performClick();
        awaitToast("评论成功");
        // The screen's count rises to 1 after the comment is posted.
        assertEquals("1", ((TextView) screen.findViewById(R.id.commentTxt)).getText().toString());
        ListView comments = screen.findViewById(R.id.commentaryList);
        await(() -> comments.getAdapter() != null);
        shadowOf(comments).populateItems();
        assertTrue(texts(comments).contains("改天一起去"));
        // The poster's feed shows the new comment count too.
        assertEquals("1", count(row(circle(me), "新球场开业" + me), R.id.commentTxt));
    }

    /** M15: a post about a match opens the match's page. */
    @Test
    public void openWhatAPostRefersTo() throws Exception {
        String me = newUser(), friend = newUser();
        befriend(me, friend);
        // The response is the match id; creating the match is enough to put a post about it,
        // naming the course, in the friend's circle.
        String match = call(api().createPk("{\"creator_id\":\"" + me + "\",\"court_id\":\"court_2\",\"match_type\":\"indiv_match\"}"));
        MyActivity a = circle(friend);
        View row = row(a, "西山乡村高尔夫球会");
        assertEquals("个人赛", count(row, R.id.teamTxt));
        assertTrue(row.findViewById(R.id.teamImg).isShown());
        row.findViewById(R.id.teamLayout).performClick();
        Intent[] page = new Intent[1];
        // skips implicit intents started before the tap (they have no component)
        await(() -> (page[0] = next(a)) != null && page[0].getComponent() != null);
        // Class name and matchId are compared as one string, so a failure shows both values.
        assertEquals(PkDetailsActivity.class.getName() + match, page[0].getComponent().getClassName() + page[0].getStringExtra("matchId"));
    }
}

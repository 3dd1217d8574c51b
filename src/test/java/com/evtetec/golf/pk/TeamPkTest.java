/*
 * Drives the team PK flows: creating inter-team and in-team matches, entering and withdrawing
 * teams, grouping and kicking, modifying matches, and the checks on incomplete forms. Each test
 * builds its users, teams and matches through the PkTestBase API helpers with unique team names,
 * logs in one user and works through the screens from the hub or a form. A screen started by a tap
 * is taken with open; a screen the user returns to is resumed with returnTo, or with back when the
 * return comes through a CLEAR_TOP Intent to that screen. Where the forms post data, the match is
 * read back through getPkInfo and its stored fields compared with what was entered.
 */
package com.evtetec.golf.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.module.pk.leaguematch.activity.LeagueMatchActivity;
import com.evtetec.golf.module.pk.personalpk.activity.PersonalPkActivity;
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity;
import com.evtetec.golf.module.pk.teampk.activity.CancelRegActivity;
import com.evtetec.golf.module.pk.teampk.activity.DjSelectPersonActivity;
import com.evtetec.golf.module.pk.teampk.activity.DnSelectPersonActivity;
import com.evtetec.golf.module.pk.teampk.activity.EstDjTeamActivity;
import com.evtetec.golf.module.pk.teampk.activity.EstDnTeamActivity;
import com.evtetec.golf.module.pk.teampk.activity.GameDetailsActivity;
import com.evtetec.golf.module.pk.teampk.activity.InvitedTeamActivity;
import com.evtetec.golf.module.pk.teampk.activity.ModifyDnTeamActivity;
import com.evtetec.golf.module.pk.teampk.activity.MyTeamActivity;
import com.evtetec.golf.module.pk.teampk.activity.RaceGroupingActivity;
import com.evtetec.golf.module.pk.teampk.activity.RegistrationActivity;
import com.evtetec.golf.module.pk.teampk.activity.SelectPersonnActivity;
import com.evtetec.golf.module.pk.teampk.activity.SelectPkActivity;
import com.evtetec.golf.module.pk.teampk.activity.TeamPkActivity;
import com.evtetec.golf.module.pk.teampk.fragment.AllTeamMatchesFragmnet;
import com.evtetec.golf.module.pk.teampk.fragment.InHotTeamFragment;
import com.evtetec.golf.module.pk.teampk.fragment.InMyTeamFragment;
import com.evtetec.golf.module.team.activity.ModifyTeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** Team PK: TP1–TP10 and TM13. */
public class TeamPkTest extends PkTestBase {

    /** An open inter-team match of the captain's team. */
    private static String teamMatch(String captain, String team, String name) {
        // Every match from this helper has two players per team, a value TM13 later checks is
        // still stored; court and times are the newMatch defaults.
        return newMatch(captain, "team_competition", "team_id", team, "event_name", name, "team_player_num", "2");
    }

    /** The hub's 全部比赛 list, as the user sees it. */
    private static ListView hubList(TeamPkActivity hub) {
        // fragmentView waits until the 全部比赛 fragment has a view, so the list is there before rows
        // are sought.
        return fragmentView(hub, AllTeamMatchesFragmnet.class).findViewById(R.id.DataList);
    }

    /**
     * Starts a fresh hub as the logged-in user, taps the named match and returns the controller,
     * so callers can come back to the details page after screens opened from it close.
     */
    private static ActivityController<GameDetailsActivity> gameFromHub(String name) {
        tap(hubList(start(TeamPkActivity.class, null)), name);
        return open(GameDetailsActivity.class);
    }

    /** TP1: 选择PK offers the league, the personal PK and the team PK. */
    @Test
    public void selectPkOpensEachKind() {
        logIn(newUser("选择者"));
        SelectPkActivity select = start(SelectPkActivity.class, null);
        select.findViewById(R.id.LeagueMatchView).performClick();
        // The league and personal entries are checked only by the class their Intent names; the
        // team entry goes through open, which builds the hub as well.
        assertEquals(LeagueMatchActivity.class.getName(), next(select).getComponent().getClassName());
        select.findViewById(R.id.PersonView).performClick();
        assertEquals(PersonalPkActivity.class.getName(), next(select).getComponent().getClassName());
        select.findViewById(R.id.TeamView).performClick();
        open(TeamPkActivity.class);
    }

    /** TP2: the hub lists the team matches under 全部 and 我的, opens each kind and starts both creations. */
    @Test
    public void hubListsAndOpensTeamMatches() {
        // The unique name matters here: newTeam finds the id by name among the captain's teams.
        String a = newUser("枢纽队长"), team = newTeam(unique("枢纽队"), a);
        String dj = teamMatch(a, team, "枢纽队际赛");
        String dn = newMatch(a, "team_internal", "team_id", team, "event_name", "枢纽队内赛");
        logIn(a);
        TeamPkActivity hub = start(TeamPkActivity.class, null);
        String all = texts(rowView(hubList(hub), "枢纽队际赛"));
        // An inter-team row shows the [队际赛] tag, the waiting-for-opponent status and the captain's
        // nickname.
        assertTrue(all, all.contains("[队际赛]") && all.contains("等待应战报名中") && all.contains("枢纽队长"));
        tap(hubList(hub), "枢纽队际赛");
        // The two kinds open different pages: an inter-team match opens GameDetailsActivity with
        // its matchId, while an in-team match opens PkDetailsActivity.
        assertEquals(dj, open(GameDetailsActivity.class).get().getIntent().getStringExtra("matchId"));
        tap(hubList(hub), "枢纽队内赛");
        assertEquals(dn, open(PkDetailsActivity.class).get().getMatchId());

        // The 我的 tab's list is looked up in the hub itself, not in a fragment as 全部 is.
        hub.findViewById(R.id.myTxt).performClick();
        ListView mine = hub.findViewById(R.id.myMatchList);
        assertTrue(texts(rowView(mine, "枢纽队内赛")).contains("[队内赛]"));
        tap(mine, "枢纽队际赛");
        open(GameDetailsActivity.class);
        // djBtn starts the inter-team form and dnBtn the in-team form.
        hub.findViewById(R.id.djBtn).performClick();
        open(EstDjTeamActivity.class);
        hub.findViewById(R.id.dnBtn).performClick();
        open(EstDnTeamActivity.class);
    }

    /** TP3: a captain creates an inter-team match: own team with players, an invited team, court, size. */
    @Test
    public void captainCreatesInterTeamMatch() {
        // Team A has a captain and one member who accepts the invitation; team B, with only its
        // captain, is the one to invite.
        String a = newUser("甲队长"), a1 = newUser("甲队员");
        String ta = unique("甲队"), tb = unique("乙队");
        newTeam(ta, a, a1);
        String b = newUser("乙队长"), tbId = newTeam(tb, b);
        logIn(a);
        TeamPkActivity hub = start(TeamPkActivity.class, null);
        hub.findViewById(R.id.djBtn).performClick();
        ActivityController<EstDjTeamActivity> c = open(EstDjTeamActivity.class);

        // Choosing the initiating side goes from the team list to its player picker; both players
        // are tapped, and the right button confirms.
        c.get().findViewById(R.id.FaQfLayout).performClick();
        tap(open(MyTeamActivity.class).get().findViewById(R.id.listView), ta);
        DjSelectPersonActivity players = open(DjSelectPersonActivity.class).get();
        tap(players.findViewById(R.id.DataList), "甲队长");
        tap(players.findViewById(R.id.DataList), "甲队员");
        title(players, R.id.right);
        // back asserts the return comes as an Intent to this form, then resumes the kept form.
        EstDjTeamActivity est = back(c);
        assertEquals(ta, text(est, R.id.FaQfTxt));

        est.findViewById(R.id.ShouYfLayout).performClick();
        InvitedTeamActivity invite = open(InvitedTeamActivity.class).get();
        // The team to invite is picked from the hot-team tab; closing the invite screen simply
        // uncovers the form, so returnTo is used rather than back.
        invite.findViewById(R.id.HotTeamLayout).performClick();
        tap(fragmentView(invite, InHotTeamFragment.class).findViewById(R.id.DataList), tb);
        title(invite, R.id.right);
        est = returnTo(c);
        assertEquals("已选择1个球队", text(est, R.id.ShouYfTxt));

        type(est, R.id.BiSaiNameTxt, "甲乙对抗赛");
        // Two players per team, later shown on the details page as 2人.
        type(est, R.id.CanYuTxt, "2");
        // Not public plus the 比洞赛 rule; the stored match later shows these as false and 比洞赛.
        privateMatchPlay(est, R.id.publicLayout);
        est.findViewById(R.id.StartTimeLayout).performClick();
        pickNextYear();
        // The shown start time is kept so it can be compared after the form is rebuilt and on the
        // created match.
        String start = text(est, R.id.StartTimeTxt);
        // The court picker's flag for this form is "cDJ"; the returned screen is not used because
        // a rebuilt form replaces it below.
        pickCourt(c, R.id.QiuChangLayout, "cDJ");
        est = Robolectric.buildActivity(EstDjTeamActivity.class, null).setup().get(); // CLEAR_TOP makes the form anew
        // The rebuilt form must still show the start time picked before the court.
        assertEquals(start, text(est, R.id.StartTimeTxt));
        est.findViewById(R.id.CreationBtn).performClick();
        awaitDialogButton(R.id.taskitemConfirm);
        awaitToast("创建成功");
        GameDetailsActivity game = open(GameDetailsActivity.class).get();
        // Arriving from creation, the details page is opened with the flag CreatePk.
        assertEquals("CreatePk", game.getIntent().getStringExtra("flag"));
        awaitText(game, R.id.BiSaiNameTxt, "甲乙对抗赛");
        assertEquals(start, text(game, R.id.KaiQiuTimeTxt));
        assertEquals(ta, text(game, R.id.FaQiTxt));
        assertEquals(COURT, text(game, R.id.QiuChangTxt));
        assertEquals("2人", text(game, R.id.CanSaiTxt));
        // Two per team and two picked players gives both 2人 and 共2人.
        assertEquals("共2人", text(game, R.id.RenShuTxt));
        Match m = body(api().getPkInfo(a, game.getIntent().getStringExtra("matchId")));
        assertEquals(List.of(tbId), m.getInvited_team());
        // The stored start time has ":00" seconds added to the minutes shown on the form.
        assertEquals(start + ":00|false|比洞赛", m.getStart_time() + "|" + m.is_send_qz() + "|" + m.getPlay_rules());
    }

    /** TP5: the creator opens the match from the hub, reads it, closes sign-up and then cancels it. */
    @Test
    public void creatorClosesAndCancelsInterTeamMatch() {
        String a = newUser("丙队长"), ta = unique("丙队");
        teamMatch(a, newTeam(ta, a), "丙队挑战赛");
        logIn(a);
        GameDetailsActivity game = gameFromHub("丙队挑战赛").get();
        awaitText(game, R.id.involveMatchTV, "关闭报名");
        assertEquals(ta, text(game, R.id.FaQiTxt));
        // Until a team enters, the opponent field shows the waiting text, and the creator is
        // offered 取消比赛.
        assertEquals("球队报名应战中...", text(game, R.id.YingZhanNameTxt));
        assertEquals("取消比赛", text(game, R.id.cancelMatchTV));
        game.findViewById(R.id.involveMatchTV).performClick();
        // Closing sign-up turns the button into 进入比赛; cancelling then makes it unclickable, and
        // the server stores cancel.
        awaitText(game, R.id.involveMatchTV, "进入比赛");
        game.findViewById(R.id.cancelMatchTV).performClick();
        awaitToast("取消成功");
        await(() -> !game.findViewById(R.id.involveMatchTV).isClickable());
        assertEquals("cancel", body(api().getPkInfo(a, game.getIntent().getStringExtra("matchId"))).getMatch_status());
    }

    /** TP6: another captain finds the match under 全部, enters the team, then picks its players. */
    @Test
    public void captainEntersTeamAndPicksPlayers() {
        // ta is the team id returned by newTeam, while tb stays the name, because the screens show
        // names.
        String a = newUser("丁队长"), ta = newTeam(unique("丁队"), a);
        String b = newUser("戊队长"), b1 = newUser("戊队员"), tb = unique("戊队");
        newTeam(tb, b, b1);
        teamMatch(a, ta, "丁戊赛");
        logIn(b);
        ActivityController<GameDetailsActivity> c = gameFromHub("丁戊赛");
        // A captain of another team is offered 报名 and enters through the list of their own teams.
        awaitText(c.get(), R.id.involveMatchTV, "报名");
        c.get().findViewById(R.id.involveMatchTV).performClick();
        RegistrationActivity reg = open(RegistrationActivity.class).get();
        rowView(reg.findViewById(R.id.DataList), tb).findViewById(R.id.selectedBtn).performClick();
        awaitToast("报名成功");
        assertTrue(reg.isFinishing());

        GameDetailsActivity game = returnTo(c);
        // Back on the details page, the entered team shows as the opponent.
        awaitText(game, R.id.YingZhanNameTxt, tb);
        game.findViewById(R.id.involveMatchTV).performClick();
        reg = open(RegistrationActivity.class).get();
        // Selecting a team that has already entered now opens the player picker.
        rowView(reg.findViewById(R.id.DataList), tb).findViewById(R.id.selectedBtn).performClick();
        SelectPersonnActivity pick = open(SelectPersonnActivity.class).get();
        // Tapping each player's check moves them out of the not-yet-entered list, which ends
        // empty.
        ListView out = pick.findViewById(R.id.WeiBaoMingList);
        rowView(out, "戊队员").findViewById(R.id.choiceImg).performClick();
        rowView(out, "戊队长").findViewById(R.id.choiceImg).performClick();
        assertEquals("", rows(out));
        title(pick, R.id.right);
        await(pick::isFinishing);
        game = returnTo(c);
        // After the two picks are confirmed, the details page's total rises to 共3人.
        awaitText(game, R.id.RenShuTxt, "共3人");
    }

    /** TP7: a captain whose team entered withdraws it with 取消报名. */
    @Test
    public void captainWithdrawsTeam() {
        String a = newUser("己队长"), b = newUser("庚队长"), tb = unique("庚队");
        String tbId = newTeam(tb, b);
        String id = teamMatch(a, newTeam(unique("己队"), a), "己庚赛");
        // A team enters by signing up with the team id in place of a user id; "1" is the accepted
        // response.
        assertEquals("1", call(api().signUp(id, tbId)));
        logIn(b);
        ActivityController<GameDetailsActivity> c = gameFromHub("己庚赛");
        awaitText(c.get(), R.id.YingZhanNameTxt, tb);
        // For an entered captain, the cancel button reads 取消报名 and opens the withdraw screen.
        awaitText(c.get(), R.id.cancelMatchTV, "取消报名");
        c.get().findViewById(R.id.cancelMatchTV).performClick();
        CancelRegActivity cancel = open(CancelRegActivity.class).get();
        rowView(cancel.findViewById(R.id.DataList), tb).findViewById(R.id.selectedBtn).performClick();
        await(cancel::isFinishing);
        // After withdrawing, the opponent field goes back to the waiting text.
        GameDetailsActivity game = returnTo(c);
        awaitText(game, R.id.YingZhanNameTxt, "球队报名应战中...");
    }

    /** TP8: 比赛分组 shows both teams with their players; the creator kicks one team out. */
    @Test
    public void groupingShowsBothTeamsAndCreatorKicksOne() {
        String a = newUser("辛队长"), ta = unique("辛队"), taId = newTeam(ta, a);
        String b = newUser("壬队长"), b1 = newUser("壬队员"), tb = unique("壬队"), tbId = newTeam(tb, b, b1);
        String id = teamMatch(a, taId, "辛壬赛");
        call(api().signUp(id, tbId));
        // Both players of the entering team are set as its participants through the API, with
        // source_group set to specify.
        call(api().setParticipant(GSON.toJson(Map.of("match_id", id, "team_id", tbId, "source_group", "specify", "participants", List.of(b, b1)))));
        logIn(a);
        GameDetailsActivity game = gameFromHub("辛壬赛").get();
        awaitText(game, R.id.involveMatchTV, "关闭报名");
        game.findViewById(R.id.groupInfoLL).performClick();
        RaceGroupingActivity grouping = open(RaceGroupingActivity.class).get();
        ListView teams = grouping.findViewById(R.id.DataList);
        // Each team row holds its own player list, raceList, read here with rows.
        assertTrue(rows(rowView(teams, ta).findViewById(R.id.raceList)).contains("辛队长"));
        String b2 = rows(rowView(teams, tb).findViewById(R.id.raceList));
        assertTrue(b2, b2.contains("壬队长") && b2.contains("壬队员"));
        rowView(teams, tb).findViewById(R.id.kickTeamIV).performClick();
        awaitDialogButton(R.id.taskitemConfirm);
        awaitToast("踢出成功");
        // Once kicked, the team's row leaves the list, and the server keeps one available team.
        assertFalse(rows(teams).contains(tb));
        assertEquals(1, body(api().getPkInfo(a, id)).getAvailable_team().size());
    }

    /** TP4: a captain creates an in-team match with chosen members, a court and a later deadline. */
    @Test
    public void captainCreatesInTeamMatch() {
        String a = newUser("癸队长"), a1 = newUser("癸队员"), ta = unique("癸队");
        newTeam(ta, a, a1);
        logIn(a);
        TeamPkActivity hub = start(TeamPkActivity.class, null);
        hub.findViewById(R.id.dnBtn).performClick();
        ActivityController<EstDnTeamActivity> c = open(EstDnTeamActivity.class);
        // The members row goes through the team list to the member picker; only the member is
        // tapped.
        c.get().findViewById(R.id.QiuChengYuanLayout).performClick();
        tap(open(MyTeamActivity.class).get().findViewById(R.id.listView), ta);
        DnSelectPersonActivity members = open(DnSelectPersonActivity.class).get();
        tap(members.findViewById(R.id.DataList), "癸队员");
        title(members, R.id.right);
        EstDnTeamActivity est = back(c);
        assertEquals(ta, text(est, R.id.QiuChengYuanTxt));
        type(est, R.id.BiSaiNameTxt, "癸队月例赛");
        privateMatchPlay(est, R.id.publicLayout);
        // The end date is picked before the start date.
        est.findViewById(R.id.EndTimeLayout).performClick();
        pickNextYear();
        est.findViewById(R.id.StartTimeLayout).performClick();
        pickNextYear();
        String start = text(est, R.id.StartTimeTxt);
        pickCourt(c, R.id.QiuChangLayout, "cDn");
        est = Robolectric.buildActivity(EstDnTeamActivity.class, null).setup().get(); // CLEAR_TOP makes the form anew
        // The rebuilt form keeps both the court and the start time.
        assertEquals(COURT + "|" + start, text(est, R.id.QiuChangTxt) + "|" + text(est, R.id.StartTimeTxt));
        est.findViewById(R.id.CreationBtn).performClick();
        awaitDialogButton(R.id.taskitemConfirm);
        awaitToast("创建成功");
        PkDetailsActivity d = open(PkDetailsActivity.class).get();
        awaitText(d, R.id.involveMatchTV, "关闭报名");
        // The count reads 2人 though only the member was tapped in the picker.
        awaitText(d, R.id.playerNumTV, "2人");
        Match m = body(api().getPkInfo(a, d.getMatchId()));
        assertEquals("team_internal", m.getMatch_type());
        assertEquals("癸队月例赛", m.getEvent_name());
        // This form's start time is a date only, so the stored value gets " 00:00:00" added where
        // the inter-team form added ":00".
        assertEquals(start + " 00:00:00|false|比洞赛", m.getStart_time() + "|" + m.is_send_qz() + "|" + m.getPlay_rules());
    }

    /** TP9: the creator modifies an in-team match from the hub: new name and one more member. */
    @Test
    public void creatorModifiesInTeamMatch() {
        String a = newUser("子队长"), a1 = newUser("子队员"), ta = unique("子队"), taId = newTeam(ta, a, a1);
        String id = newMatch(a, "team_internal", "team_id", taId, "event_name", "子队例赛");
        logIn(a);
        TeamPkActivity hub = start(TeamPkActivity.class, null);
        // The row's modify layout opens the in-team edit screen for this match.
        rowView(hubList(hub), "子队例赛").findViewById(R.id.modifyLayout).performClick();
        ActivityController<ModifyDnTeamActivity> c = open(ModifyDnTeamActivity.class);
        // The court from the match shows once the screen has loaded it, and edits are made only
        // after that.
        awaitText(c.get(), R.id.QiuChangTxt, COURT);
        type(c.get(), R.id.BiSaiNameTxt, "子队改期赛");
        c.get().findViewById(R.id.QiuChengYuanLayout).performClick();
        // Editing skips the team list: the member picker opens directly for the match's team.
        DnSelectPersonActivity members = open(DnSelectPersonActivity.class).get();
        tap(members.findViewById(R.id.DataList), "子队员");
        title(members, R.id.right);
        ModifyDnTeamActivity modify = back(c);
        // The members row counts only the one member tapped.
        assertEquals("已选择1人", text(modify, R.id.QiuChengYuanTxt));
        type(modify, R.id.FeiYongTxt, "300");
        privateMatchPlay(modify, R.id.PublicLayout);
        modify.findViewById(R.id.StartTimeLayout).performClick();
        pickNextYear();
        String start = text(modify, R.id.StartTimeTxt);
        modify.findViewById(R.id.ModifyBtn).performClick();
        awaitToast("修改成功");
        Match m = body(api().getPkInfo(a, id));
        assertEquals("子队改期赛", m.getEvent_name());
        // Adding the member raises the stored sign-up count to 2.
        assertEquals("2", m.getRegist_number());
        // Cost 300 and the start time with ":00" added, along with the same not-public and 比洞赛
        // choices as on creation.
        assertEquals("300|" + start + ":00|false|比洞赛", m.getCost_per() + "|" + m.getStart_time() + "|" + m.is_send_qz() + "|" + m.getPlay_rules());
    }

    /** TM13 (with TP10's pick from my own teams): the creator renames an inter-team match and invites another of own teams. */
    @Test
    public void creatorModifiesInterTeamMatch() {
        // Both teams share one captain: the match belongs to the first, and the second is the one
        // to invite.
        String a = newUser("丑队长"), own = unique("丑队"), ta = newTeam(own, a), other = unique("丑二队"), otherId = newTeam(other, a);
        String id = teamMatch(a, ta, "丑队邀请赛");
        logIn(a);
        TeamPkActivity hub = start(TeamPkActivity.class, null);
        rowView(hubList(hub), "丑队邀请赛").findViewById(R.id.modifyLayout).performClick();
        ActivityController<ModifyTeamActivity> c = open(ModifyTeamActivity.class);
        // Before any pick the invited row reads 增加0队, and one tap makes it 增加1队.
        awaitText(c.get(), R.id.ShouYfTxt, "增加0队");
        type(c.get(), R.id.BiSaiNameTxt, "丑队公开赛");
        c.get().findViewById(R.id.ShouYfLayout).performClick();
        InvitedTeamActivity invite = open(InvitedTeamActivity.class).get();
        ListView mine = fragmentView(invite, InMyTeamFragment.class).findViewById(R.id.DataList);
        tap(mine, other);
        // The match's own team is left out of the 我的 list, while the tapped team shows its check
        // mark.
        assertFalse(rows(mine).contains(own));
        assertEquals(View.VISIBLE, rowView(mine, other).findViewById(R.id.imgCheck).getVisibility());
        title(invite, R.id.right);
        ModifyTeamActivity modify = returnTo(c);
        assertEquals("增加1队", text(modify, R.id.ShouYfTxt));
        type(modify, R.id.FeiYongTxt, "300");
        privateMatchPlay(modify, R.id.PublicLayout);
        modify.findViewById(R.id.EndTimeLayout).performClick();
        pickNextYear();
        String deadline = text(modify, R.id.EndTimeTxt);
        modify.findViewById(R.id.ModifyBtn).performClick();
        awaitToast("修改成功");
        Match m = body(api().getPkInfo(a, id));
        assertEquals("丑队公开赛", m.getEvent_name());
        assertEquals(List.of(otherId), m.getInvited_team());
        // The deadline is stored with ":00" added to the minutes shown.
        assertEquals(deadline + ":00", m.getRegist_deadline());
        // The team size stays at the two set by teamMatch after the edit.
        assertEquals("300|2|false|比洞赛", m.getCost_per() + "|" + m.getTeam_player_num() + "|" + m.is_send_qz() + "|" + m.getPlay_rules());
    }

    /** The team forms name what is missing: players, invited side, name and court. */
    @Test
    public void teamFormsSayWhatIsMissing() {
        String a = newUser("寅队长"), ta = unique("寅队");
        newTeam(ta, a);
        logIn(a);
        // On the inter-team form the invited side can only be chosen after the initiator, and the
        // toast says so; the left button then leaves the form.
        EstDjTeamActivity dj = start(EstDjTeamActivity.class, null);
        dj.findViewById(R.id.ShouYfLayout).performClick();
        awaitToast("请选择发起方");
        title(dj, R.id.left);

        // Built as a controller so back can return to this form after the member picker.
        ActivityController<EstDnTeamActivity> c = Robolectric.buildActivity(EstDnTeamActivity.class, null).setup();
        // The in-team form names what is missing one field at a time: members, then name, then
        // court, each filled before the next submit.
        c.get().findViewById(R.id.CreationBtn).performClick();
        awaitToast("请选择球队成员");
        c.get().findViewById(R.id.QiuChengYuanLayout).performClick();
        tap(open(MyTeamActivity.class).get().findViewById(R.id.listView), ta);
        DnSelectPersonActivity members = open(DnSelectPersonActivity.class).get();
        tap(members.findViewById(R.id.DataList), "寅队长");
        title(members, R.id.right);
        EstDnTeamActivity dn = back(c);
        dn.findViewById(R.id.CreationBtn).performClick();
        awaitToast("请输入比赛名称");
        type(dn, R.id.BiSaiNameTxt, "寅队赛");
        dn.findViewById(R.id.CreationBtn).performClick();
        awaitToast("请选择球场");
    }
}

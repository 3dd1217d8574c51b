/*
 * Application subclass that exposes itself through a static field and keeps draft data shared by
 * several screens. This covers the match being created or edited, the grouping triple, the score
 * card info and the friend ids picked for a new team. Everything lives in memory only and is lost
 * when the process ends. Getters hand out the stored objects themselves, so a change made through
 * one screen is seen by all the others.
 */
package com.evtetec.golf.app;

import com.dalvitec.data.common.app.DataApplication;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.dataservice.Participant;
import com.evtetec.golf.dataservice.ScoreCardInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * 应用入口：保存各页面共享的草稿数据
 */
public class GPKApplication extends DataApplication {

    public static GPKApplication application;

    //正在创建或修改的比赛
    private Match creatingMatch;
    //分组信息：(各组人员, 未分组人员, 记分员)
    private Triple<List<List<Participant>>, List<Participant>, List<Participant>> groupInfo;
    private ScoreCardInfo scoreCardInfo;
    //创建球队时选中的好友id
    private List<String> chooseTeamMember = new ArrayList<>();

    public static GPKApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that code running inside the base class's onCreate
        // already finds the instance.
        application = this;
        super.onCreate();
    }

    public Match getCreatingMatch() {
        return creatingMatch;
    }

    public void setCreatingMatch(Match creatingMatch) {
        this.creatingMatch = creatingMatch;
    }

    public Triple<List<List<Participant>>, List<Participant>, List<Participant>> getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(Triple<List<List<Participant>>, List<Participant>, List<Participant>> groupInfo) {
        this.groupInfo = groupInfo;
    }

    public ScoreCardInfo getScoreCardInfo() {
        return scoreCardInfo;
    }

    public void setScoreCardInfo(ScoreCardInfo scoreCardInfo) {
        this.scoreCardInfo = scoreCardInfo;
    }

    /**
     * Never null. There is no setter, so callers change the selection by editing this list in
     * place.
     */
    public List<String> getChooseTeamMember() {
        return chooseTeamMember;
    }

    /**
     * 上次发送短信验证码的时间（毫秒），用于60秒倒计时
     */
    public static final class Companion {
        private static long time;

        public static long getTime() {
            return time;
        }

        public static void setTime(long time) {
            Companion.time = time;
        }
    }
}

/*
 * Declares the HTTP client surface for a golf app's backend, covering matches, scores, courts,
 * teams, photo albums, news, leagues, social posts and accounts, through one Retrofit interface.
 * Each method only builds a Call; no request is sent until the caller executes or enqueues it. GET
 * methods put their arguments in the query string, while FormUrlEncoded POST methods send them as
 * form fields. Many POSTs carry a whole payload in one string field such as match_info or
 * score_info. String and model return types depend on converters registered on the Retrofit
 * instance, whereas ResponseBody returns hand back the raw body.
 */
package com.evtetec.golf.dataservice

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Kotlin fills in default argument values at the call site before the proxy sees them, so
 * getRytoken sends key_type=dev unless a value is given, and Retrofit leaves out any query or
 * field whose value is null, as with getPk's user_id and filter. Several pairs build identical
 * requests to the same endpoint, for example takePart and signUp, isSignUp and getSignUp,
 * readStatus and setMessageReadStatus, and getLeague and getPersonLeague. getMatchTeam is
 * overloaded, and a call with one argument from Kotlin resolves to the single-parameter version.
 */
interface GolfPKService{



    //更新比分
    @FormUrlEncoded
    @POST("update_score.php")
    fun updateScore(
            @Field("score_info")
            scoreinfo:String
    ):Call<String>

    //获取PK球场
    @GET("get_court.php")
    fun getCourtPro(
            @Query("province")
            provinceStr:String,
            @Query("by")
            by:String

    ):Call<List<Province>>

    //按城市获取球场
    @GET("get_court.php")
    fun getCourtCity(
            @Query("by")
            by:String,
            @Query("city")
            city:String


    ):Call<List<Province>>


    //周边球场
    @GET("get_court_nearby.php")
    fun getCourtNearBy(
            @Query("user_id")
            userId:String,
            @Query("longitude")
            longgitude:String,
            @Query("latitude")
            latitude:String
    ):Call<List<Court>>

    //搜索范围
    @FormUrlEncoded
    @POST("set_court_search_range.php")
    fun setSearch(
            @Field("user_id")
            userId:String,
            @Field("search_range")
            searchRange:String
    ) : Call<String>


    //发布约球
    @FormUrlEncoded
    @POST("create_pk.php")
    fun createPk(
            @Field("match_info")
            matchInfo:String

    ):Call<String>

    //更改约球
    @FormUrlEncoded
    @POST("modify_pk_info.php")
    fun modifyPkInfo(
            @Field("modify_info")
            modifyInfo:String
    ):Call<String>

    //取消约球
    @FormUrlEncoded
    @POST("cancel_pk.php")
    fun cancelPk(
            @Field("match_id")
            matchId:String
    ):Call<String>


    //按主题获取约球列表
    @GET("get_pk.php")
    fun getPk(
            @Query("status_type")
            statusType:String,
            @Query("page")
            pageNum:String,
            @Query("user_id")
            userId:String?=null,
            @Query("filter")
            filter: String?=null

    ):Call<MatchOnPage>

    //获取PK列表
    @GET("get_pk_list.php")
    fun getPkList(
            @Query("user_id")
            userId:String,
            @Query("match_type")
            matchType:String
    ):Call<String>


    //比分记录人
    @GET("get_score_recorder.php")
    fun getScoreRecorder(
            @Query("match_id")
            matchId:String
    ):Call<String>

    //比分记录人
    @FormUrlEncoded
    @POST("set_score_recorder.php")
    fun setScoreRecorder(
            @Field("recorders_info")
            recordersInfo:String
    ):Call<String>

    //比赛详情
    @GET("get_pk_infoD.php")
    fun getPkInfo(
            @Query("user_id")
            userId:String,
            @Query("match_id")
            matchId:String

    ):Call<Match>

    //我的约球
    @GET("get_mypk_list.php")
    fun getMyPk(
            @Query("user_id")
            userId:String,
            @Query("match_type")
            matchType:String,
            @Query("match_status")
            status:String?=null,
            @Query("time_stamp")
            timeStamp:String?=null
    ):Call<String>






    //开始PK
    @FormUrlEncoded
    @POST("start_pk.php")
    fun startPk(
            @Field("match_id")
            matchId:String,
            @Field("ignore")
            ignore: String
    ):Call<String>

    //比分记录人设置选手
    @FormUrlEncoded
    @POST("set_player_tees.php")
    fun setPlayerTees(
            @Field("tees_info")
            teesInfo:String
    ):Call<String>

    //获取选手比分信息  多人赛
    @GET("initial_score_cardD.php")
    fun initialScoreCard(
            @Query("match_id")
            matchId:String,
            @Query("player_id")
            playerId:String,
            @Query("group")
            group:String?=null
    ):Call<ScoreCard>

    //获取比分
    @GET("get_score.php")
    fun getScore(
            @Query("match_id")
            matchId:String,
            @Query("group")
            group:String
    ):Call<ScoreInfoWrapper>

    //获取已结束PK
    @GET("get_my_finish_pk.php")
    fun getMyFinishPk(
            @Query("user_id")
            userId:String
    ):Call<List<FinishPk>>


    //参与
    @FormUrlEncoded
    @POST("sign_up.php")
    fun takePart(
            @Field("match_id")
            matchId:String,
            @Field("applicant_id")
            applicantId:String
    ):Call<String>

    //报名
    @FormUrlEncoded
    @POST("sign_up.php")
    fun signUp(
            @Field("match_id")
            matchId:String,
            @Field("applicant_id")
            applicantId:String
    ):Call<String>

    //我的好友
    @GET("get_friendsD.php")
    fun getFriend(
            @Query("user_id")
            userId:String
    ) : Call<String>
    //保存分组
    @FormUrlEncoded
    @POST("save_player_group.php")
    fun savePlayerGroup(
            @Field("group_info")
            groupInfo:String
    ):Call<String>

    //获取比赛状态
    @GET("is_sign_up.php")
    fun isSignUp(
            @Query("match_id")
            matchId:String,
            @Query("applicant_id")
            applicantId:String
    ):Call<String>

    //获取报名状态
    @GET("is_sign_up.php")
    fun getSignUp(
            @Query("match_id")
            matchId:String,
            @Query("applicant_id")
            applicantId:String
    ):Call<String>


    //退出比赛
    @FormUrlEncoded
    @POST("sign_up_cancel.php")
    fun cancelSignUp(
            @Field("match_id")
            matchId:String,
            @Field("applicant_id")
            applicantId:String
    ):Call<String>

    //获取参与者
    //比赛人员分组
    @GET("get_participant.php")
    fun getParticipant(
            @Query("user_id")
            userId:String,
            @Query("match_id")
            matchId:String,
            @Query("group_by")
            groupBy: String
    ):Call<String>

    //编辑成员
    @FormUrlEncoded
    @POST("set_participant.php")
    fun setParticipant(
            @Field("data_dic")
            dataDic:String
    ):Call<String>

    //结束PK
    //多人赛
    @FormUrlEncoded
    @POST("finish_pk.php")
    fun finishPk(
            @Field("match_id")
            matchId:String,
            @Field("player_id")
            playerId:String
    ):Call<String>

    //退出PK
    @FormUrlEncoded
    @POST("quite_pk.php")
    fun quitePk(
            @Field("match_id")
            matchId:String,
            @Field("method")
            method:String,
            @Field("team_id")
            teamId:String?=null,
            @Field("player_id")
            playerId:String?=null
    ):Call<String>

    //比分计数方式
    @FormUrlEncoded
    @POST("set_score_method.php")
    fun setScoreMethod(
            @Field("method_info")
            methodInfo:String
    ):Call<String>

    //获取圈子
    @GET("get_circle.php")
    fun getCircle(
            @Query("user_id")
            userId:String,
            @Query("page")
            page:Int
    ):Call<String>
    //发送圈子消息
    @FormUrlEncoded
    @POST("send_circle_message.php")
    fun sendCircleMsg(
            @Field("circle_info")
            circleInfo: String
    ):Call<String>
    //获取评论
    @GET("get_commentary.php")
    fun getConmmentary(
            @Query("user_id")
            userId:String,
            @Query("circle_id")
            circleId: String
    ):Call<String>


    //赞
    @FormUrlEncoded
    @POST("like.php")
    fun giveThumbsUp(
            @Field("user_id")
            userId:String,
            @Field("circle_id")
            circleId: String
    ):Call<String>


    //评论
    @FormUrlEncoded
    @POST("comment.php")
    fun comment(
            @Field("comment_info")
            commentInfo: String

    ):Call<String>


    //关闭报名
    @FormUrlEncoded
    @POST("close_sign_up.php")
    fun closeSignUp(
            @Field("match_id")
            matchId: String
    ):Call<String>


    //获取申请者
    @GET("get_applicantD.php")
    fun getApplicant(
            @Query("user_id")
            userId:String,
            @Query("match_id")
            matchId: String
    ):Call<String>

    //处理申请
    @FormUrlEncoded
    @POST("handle_request.php")
    fun handleRequest(
            @Field("request_id")
            requestId:String,
            @Field("method")
            method: String
    ):Call<String>

    //删除好友
    @FormUrlEncoded
    @POST("delete_friend.php")
    fun deleteFriend(
            @Field("user_id")
            userId:String,
            @Field("friend_id")
            friendId: String
    ):Call<String>

    //获取联系人账号信息
    @FormUrlEncoded
    @POST("get_account_info.php")
    fun accountInfo(
            @Field("contacts")
            contacts:String
    ):Call<List<Mail>>

    //站外邀请
    @FormUrlEncoded
    @POST("outside_invite.php")
    fun outSideInvite(
            @Field("user_id")
            userId:String,
            @Field("method")
            method:String,
            @Field("invitee_info")
            inviteeInfo:String
    ):Call<String>

    //个人资料
    @GET("get_user_info.php")
    fun getUserInfo(
            @Query("user_id")
            userId:String,
            @Query("req_user_id")
            requserId:String
    ):Call<User>
    //个人统计
    @GET("get_user_statistics.php")
    fun getStatistics(
            @Query("user_id")
            userId:String,
            @Query("req_user_id")
            requestId:String
    ):Call<String>
    //修改备注名
    @FormUrlEncoded
    @POST("set_remark_name.php")
    fun remarkName(
            @Field("data")
            data:String
    ):Call<String>

    //取消收藏球场
    @FormUrlEncoded
    @POST("cancel_collected_court.php")
    fun cancelCollectCourt(
            @Field("user_id")
            userId:String,
            @Field("court_id")
            courtId: String
    ):Call<String>

    //取消点赞
    @FormUrlEncoded
    @POST("cancel_like.php")
    fun cancelLike(
            @Field("user_id")
            userId:String,
            @Field("circle_id")
            circleId: String
    ):Call<String>

    //删除晒图
    @FormUrlEncoded
    @POST("delete_photos.php")
    fun deletePhoto(
            @Field("delete_info")
            deleteInfo: String
    ):Call<String>

    //收藏球场
    @FormUrlEncoded
    @POST("collect_court.php")
    fun collectCourt(
            @Field("user_id")
            userId:String,
            @Field("court_id")
            courtId: String
    ):Call<String>


    //评论比赛
    @FormUrlEncoded
    @POST("comment_schedule.php")
    fun commentSchedule(
            @Field("user_id")
            userId:String,
            @Field("comment_info")
            commentInfo: String
    ):Call<String>
    //获取比赛评论
    @GET("get_schedule_comment.php")
    fun getScheduleComment(
            @Query("schedule_id")
            scheduleId:String,
            @Query("user_id")
            userId: String,
            @Query("page")
            page:String
    ):Call<CommentTxt>

    //收藏球场列表
    @GET("get_collected_courtD.php")
    fun getCollected(
            @Query("user_id")
            userId:String
    ):Call<String>

    //关注球队列表
    @GET("get_followed_team.php")
    fun getFollowTeam(
            @Query("user_id")
            userId:String
    ):Call<List<HotTeam>>

    //获取融云Token
    @GET("get_rytoken.php")
    fun getRytoken(
            @Query("user_id")
            userId: String,
            @Query("key_type")
            keyType:String = "dev"

    ):Call<Rytoken>

    //关注球队

    @FormUrlEncoded
    @POST("follow_team.php")
    fun followCourt(
            @Field("user_id")
            userId:String,
            @Field("team_id")
            teamId: String
    ):Call<String>

    //取消关注
    @FormUrlEncoded
    @POST("cancel_followed_team.php")
    fun cancelFollowCourt(
            @Field("user_id")
            userId:String,
            @Field("team_id")
            teamId: String
    ):Call<String>

    //创建相册
    @FormUrlEncoded
    @POST(" create_album.php")
    fun createAlbum(
            @Field("album_info")
            albumInfo: String
    ):Call<String>

    //获取相册列表
    @GET("get_album.php")
    fun getPhotoList(
            @Query("team_id")
            teamId: String
    ):Call<MutableList<PhotoList>>

    //相册命名
    @FormUrlEncoded
    @POST("set_album_name.php")
    fun albumName(
            @Field("user_id")
            userID:String,
            @Field("album_id")
            albumId: String,
            @Field("album_name")
            albumName: String
    ):Call<String>

    //删除相册
    @FormUrlEncoded
    @POST("delete_album.php")
    fun deletePhotos(
            @Field("user_id")
            userId: String,
            @Field("album_id")
            albumId: String
    ): Call<String>

    //上传照片
    @FormUrlEncoded
    @POST("upload_photos.php")
    fun uploadPhotos(
            @Field("photo_info")
            photoInfo: String
    ):Call<String>

    //向用户发起请求
    @FormUrlEncoded
    @POST("send_request.php")
    fun sendRequest(
            @Field("from_id")
            fromId:String,
            @Field("request_type")
            requestType:String,
            @Field("match_id")
            matchId: String?=null,
            @Field("group")
            group: String?=null,
            @Field("to_id")
            toId: String?=null,
            @Field("team_id")
            teamId: String?=null,
            @Field("invite_list")
            inviteList: String?=null
    ):Call<String>

    //获取好友消息列表
    @GET("get_friend_messages_list.php")
    fun getFriendMsg(
            @Query("user_id")
            userId:String
    ):Call<MutableList<FriendMsg>>
    //创建球队
    @FormUrlEncoded
    @POST("create_team.php")
    fun createTeam(
            @Field("create_info")
            createInfo: String
    ):Call<String>


    //获取相片
    @GET("get_photos.php")
    fun getPhoto(
            @Query("user_id")
            teamId:String,
            @Query("album_id")
            album:String
    ):Call<HashMap<String,MutableList<PhotosData>>>
    //发布新闻
    @FormUrlEncoded
    @POST("create_news.php")
    fun createNews(
            @Field("news_info")
            newsInfo: String
    ):Call<String>
    //查询新闻列表
    @GET("get_news_list.php")
    fun getNewsList(
            @Query("user_id")
            userId:String,
            @Query("team_id")
            teamId: String
    ):Call<MutableList<News>>

    //新闻详情
    @GET("get_news_info.php")
    fun getNewsInfo(
            @Query("news_id")
            newsId:String
    ):Call<String>

    //修改新闻
    @FormUrlEncoded
    @POST("modify_news_info.php")
    fun modifyNewsInfo(
            @Field("modify_info")
            modifyInfo:String
    ):Call<String>

    //设置消息已读状态
    @FormUrlEncoded
    @POST("set_message_read_status.php")
    fun readStatus(
            @Field("user_id")
            userid:String,
            @Field("message_id")
            messageId: String,
            @Field("read_status")
            readStatus: String
    ):Call<String>

    //设置消息已读状态
    @FormUrlEncoded
    @POST("set_message_read_status.php")
    fun setMessageReadStatus(
            @Field("user_id")
            userId:String,
            @Field("message_id")
            messageId: String,
            @Field("read_status")
            readStatus: String
    ):Call<String>

    //获取消息列表
    @GET("get_messages.php")
    fun getMessages(
            @Query("user_id")
            userId:String,
            @Query("view_type")
            viewType:String,
            @Query("time_stamp")
            timestamp:String?=null,
            @Query("friend_id")
            friendId:String?=null
    ):Call<MessageResult>

    //创建友约
    @FormUrlEncoded
    @POST("create_recog_match.php")
    fun createRecogMatch(
            @Field("match_info")
            matchinfo: String
    ):Call<String>

    //创建联赛
    @FormUrlEncoded
    @POST("create_league.php")
    fun createLeague(
            @Field("league_info")
            leagueInfo: String
    ):Call<String>
    //搜索联赛
    @GET("get_leagues.php")
    fun getLeagues():Call<String>
    //我的联赛
    @GET("get_my_league.php")
    fun getMyLeagues(
            @Query("user_id")
            userId: String
    ):Call<String>

    //登录
    @FormUrlEncoded
    @POST("login.php")
    fun login(
            @Field("data")
            data:String
    ):Call<ResponseBody>

    //指定总控
    @FormUrlEncoded
    @POST("set_caddy.php")
    fun makeCaddy(
            @Field("data")
            data:String
    ):Call<String>

    //添加好友
    @FormUrlEncoded
    @POST("make_friends.php")
    fun makeFriends(
            @Field("data")
            data:String

    ):Call<String>

    //获取我的队伍
    @GET("get_my_team.php")
    fun getMyTeam(
            @Query("user_id")
            userId:String,
            @Query("show_inactive")
            show_inactive:String
    ):Call<String>
    /**
     * 修改个人资料
     */
    @FormUrlEncoded
    @POST("set_user_info.php")
    fun setUserInfo(
            @Field("data")
            data:String

    ):Call<ResponseBody>

    /**
     * 获取半场信息
     */
    @GET("get_half_court.php")
    fun getHalfCourt(
        @Query("court_id")
        courtId:String,
        @Query("data_type")
        dataType: String
    ):Call<String>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("register.php")
    fun register(
            @Field("nickname")
            nickName:String,
            @Field("phone")
            phone:String,
            @Field("password")
            password:String,
            @Field("code")
            code:String

    ):Call<ResponseBody>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("modify_password.php")
    fun modifyPassword(
            @Field("data")
            data:String

    ):Call<ResponseBody>

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("send_code.php")
    fun sendCode(
            @Field("phone")
            phone:String,
            @Field("type")
            type: String

    ):Call<ResponseBody>

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("like_schedule_comment.php")
    fun likeComment(
            @Field("cid")
            cid:String,
            @Field("user_id")
            userId: String
    ):Call<String>
    /**
     * 取消赞
     */
    @FormUrlEncoded
    @POST("cancel_like_schedule_comment.php")
    fun cancelComment(
            @Field("cid")
            cid:String,
            @Field("user_id")
            userId: String
    ):Call<String>

    /**
     * 取消参与比赛
     */
    @FormUrlEncoded
    @POST("sign_up_cancel.php")
    fun signUpCancel(
            @Field("match_id")
            matchId: String,
            @Field("applicant_id")
            applicantId: String
    ):Call<String>

    /**
     * 球队详情
     */
    @GET("get_team_info.php")
    fun getTeamInfo(
            @Query("user_id")
            userId: String,
            @Query("team_id")
            teamId:String
    ):Call<TeamInfo>

    /**
     * 更新球队信息
     */
    @FormUrlEncoded
    @POST("update_team_info.php")
    fun updateTeamInfo(
            @Field("update_info")
            updateInfo: String
    ):Call<String>

    /**
     * 获取队伍成员列表
     */
    @GET("get_team_member.php")
    fun getTeamMember(
            @Query("user_id")
            userId: String,
            @Query("team_id")
            teamId:String
    ):Call<TeamMember>

    /**
     * 发送反馈
     */
    @FormUrlEncoded
    @POST("send_feedback.php")
    fun sendFeedBack(
            @Field("user_id")
            userId:String,
            @Field("feedback")
            feedback:String,
            @Field("platform")
            platform:String,
            @Field("version")
            version:String,
            @Field("related_pic")
            relatedPic:String,
            @Field("contact")
            contact:String

    ):Call<String>

    /**
     * 发送反馈
     */
    @FormUrlEncoded
    @POST("send_feedback.php")
    fun sendFeed(
            @Field("user_id")
            userId:String,
            @Field("feedback")
            feedback:String

    ):Call<ResponseBody>

    /**
     * 封面获取
     */
    @GET("get_banner.php")
    fun getBanner(

    ):Call<BannerResult>

    /**
     * 参与球队管理
     */
    @FormUrlEncoded
    @POST("manage_team.php")
    fun manageTeam(
            @Field("manage_info")
            manageInfo: String
    ):Call<String>

    /**
     * 退出球队
     */
    @FormUrlEncoded
    @POST("quite_team.php")
    fun quiteTeam(
            @Field("team_id")
            teamId: String,
            @Field("member_id")
            memberId: String
    ):Call<String>

    /**
     * 第三方登陆
     */
    @FormUrlEncoded
    @POST("3rd_party_login.php")
    fun otherLogin(
            @Field("login_info")
            loginInfo: String
    ):Call<String>

    /**
     * 流行的球队列表
     */
    @GET("get_popular_team.php")
    fun getPopularTeam(
            @Query("user_id")
            userId:String,
            @Query("show_inactive")
            showInactive: String
    ):Call<List<HotTeam>>
    /**
     * 球队赛事
     */
    @GET("get_match_team.php")
    fun getMatchTeam(@Query("user_id") user_id:String): Call<List<Team>>

    /**
     * 球队赛事成员
     */
    @GET("get_match_member.php")
    fun getMatchMember(
            @Query("user_id")
            userId: String,
            @Query("team_id")
            teamId:String,
            @Query("match_id")
            matchId:String

    ):Call<List<List<SignUpMember>>>


    /**
     * 球队赛事
     */
    @GET("get_match_team.php")
    fun getMatchTeam(@Query("user_id") user_id:String,@Query("match_id")matchId:String? = null): Call<List<Team>>

    /**
     * 系统消息未读数量
     */
    @GET("get_messages_cnt.php")
    fun getMessagesCnt(
            @Query("user_id")
            userId: String,
            @Query("cnt_type")
            cnt_type: String
    ):Call<String>

    /**
     * 获取下载链接
     */
    @GET("get_download_link.php")
    fun getDownloadLink(
            @Query("os")
            os:String
    ):Call<String>
    /**
     * 获取版本号
     */
    @GET("get_lastest_version.php")
    fun getLastestVersion(
            @Query("user_id")
            userId:String,
            @Query("platform")
            platform:String,
            @Query("version")
            version:String

    ):Call<Version>
    /**
     * 联赛信息
     */
    @GET("get_league_info.php")
    fun getLeague(
            @Query("league_id")
            leagueId: String
    ):Call<PersonLeagueMsg>

    /**
     * 联赛赛程信息
     */
    @GET("get_league_schedule_info.php")
    fun getScheduleInfo(
            @Query("schedule_id")
            scheduleId: String
    ):Call<LeagueSchedule>
    /**
     * 联赛信息
     */
    @GET("get_league_info.php")
    fun getPersonLeague(
            @Query("league_id")
            leagueId: String
    ):Call<PersonLeagueMsg>

}

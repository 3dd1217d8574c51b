/*
 * Renders a feed of circle messages into list rows and wires each row's taps to comment, like and
 * match screens. newView inflates the row once and caches a ViewHolder in its tag; bindView resets
 * the recycled fields, fills the author, counts and like state, then shows a different mix of
 * badge, link bar, text and photo grid depending on circle_type and recomand_type or match_type.
 * Taps on the like area go through like or notLike, which call the server and update both the row
 * and the message. Taps on the link bar either open a web page or go through getPkInfo.
 * ViewHolder.boundMsg lets those async replies tell whether the row still shows the same message.
 */
package com.evtetec.golf.module.main.adapter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.CircleMsg
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.glide.GlideApp
import com.evtetec.golf.module.macth.createpk.activity.GenerateActivity
import com.evtetec.golf.module.main.activity.CommentaryActivity
import com.evtetec.golf.module.main.activity.WebViewUrlActivity
import com.evtetec.golf.module.pk.leaguematch.activity.LeaguesDetailActivity
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity
import com.evtetec.golf.module.pk.teampk.activity.GameDetailsActivity
import com.evtetec.golf.utils.startChatRoomAcitivty
import com.ui.uiframework.adapter.BaseAdapter

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DynamicAdapter(private val mContext: Context, list: List<CircleMsg>) :
    BaseAdapter<CircleMsg>(mContext, list) {
    private val layoutInflate = LayoutInflater.from(mContext)
    /**
     * Set only when a text_pic row with pictures is bound; holds the thumbnails handed to the
     * photo grid.
     */
    private lateinit var tList: List<String>
    /**
     * Overwritten on every bind, so it holds the last bound row's value, not any particular row's.
     */
    private var circleId: String? = null
    private var url: String? = null
    private lateinit var matchId: String
    private var type: String? = null
    /**
     * Built lazily by initDialog and reused for every later cancel notice.
     */
    private var dialogRemove: AlertDialog? = null
    /**
     * Replaced with a new grid adapter each time a text_pic row with pictures is bound.
     */
    private var photoGridView: DynamicPhotoAdapter? = null
    private var photoGrid: GridView? = null
    private var adapter: PhotoGridAdapter? = null

    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        var itemView = view
        // A null view means nothing can be recycled, so the row is inflated and its ViewHolder is
        // stored in the tag for later binds.
        if (itemView == null) {
            itemView = layoutInflate.inflate(R.layout.dynamic_adapter, parent, false)
            itemView.tag = ViewHolder(itemView)
        } else {
            // The result of the cast is discarded; it only throws if a recycled view carries a tag
            // that is not a ViewHolder.
            itemView.tag as ViewHolder
        }
        return itemView!!
    }

    @SuppressLint("ResourceAsColor")
    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.tag as ViewHolder
        // Records which message this row shows so that like and notLike replies arriving later can
        // tell whether the row has since been reused.
        viewHolder.boundMsg = list[position]
        // The activity link case hides teamName, turns teamTxt black and sets a teamImg drawable,
        // so these are put back first to keep a recycled row from carrying them over.
        viewHolder.teamName.visibility = View.VISIBLE
        viewHolder.teamTxt.setTextColor(viewHolder.teamTxtColors)
        viewHolder.teamTxt.text = ""
        viewHolder.teamImg.setImageDrawable(null)
        this.circleId = list[position].circle_id
        // Read again in the activity branch below to choose between a plain-text row and a link
        // row.
        this.url = list[position].url
        // Loads the avatar cropped to a circle, with the placeholder shown until it arrives.
        GlideApp.with(context).load(list[position].creator_avatar).circleCrop()
            .placeholder(R.drawable.grzx_touxiang)
            .into(viewHolder.personImg)
        // The remark name wins when it is non-empty; null or empty falls back to the creator's
        // name.
        if (!TextUtils.isEmpty(list[position].creator_remark_name)) {
            viewHolder.personName.text = list[position].creator_remark_name
        } else {
            viewHolder.personName.text = list[position].creator_name
        }
        viewHolder.personTime.text = list[position].create_time
        viewHolder.commentTxt.text = list[position].comment_cnt
        viewHolder.fabulousTxt.text = list[position].like_cnt

        //如果问false则未点赞，否则已点赞
        if ("false" == list[position].is_like) {
            viewHolder.fabulousImg.setBackgroundResource(R.drawable.quanzi_xin)
        } else {
            // Any is_like other than the exact string "false", null included, lands here and shows
            // the liked heart.
            viewHolder.fabulousImg.setBackgroundResource(R.drawable.quanzi_xin_n)
        }
        //给圈子留言
        if (list[position].text != "" && list[position].text != null) {
            // The image area is hidden here, but the text_pic branch below shows it again when the
            // message has pictures.
            viewHolder.versionLayout.visibility = View.VISIBLE
            viewHolder.teamImgLayout.visibility = View.GONE
            viewHolder.versionTxt.text = list[position].text
        } else {
            viewHolder.versionLayout.visibility = View.GONE
        }
        // Recommended posts get a red badge, and recomand_type picks which extra key fills the
        // link bar: for example "court" reads extra["court_name"]. A missing key turns into the
        // text "null" through toString.
        if ("recommend" == list[position].circle_type) {
            viewHolder.tuiJianTxt.visibility = View.VISIBLE
            viewHolder.tuiJianTxt.text = "荐"
            viewHolder.tuiJianTxt.setBackgroundResource(R.drawable.red)
            if ("team" == list[position].recomand_type) {
                val teamName = list[position].extra["team_name"].toString()
                viewHolder.teamLayout.visibility = View.VISIBLE
                viewHolder.teamName.text = teamName
                viewHolder.teamImg.setBackgroundResource(R.drawable.qiudui)
            } else if ("match" == list[position].recomand_type) {
                val matchInfy = list[position].extra["info_text"].toString()
                viewHolder.teamLayout.visibility = View.VISIBLE
                viewHolder.teamName.text = matchInfy
                viewHolder.teamImg.setBackgroundResource(R.drawable.qiudui)
            } else if ("court" == list[position].recomand_type) {
                val court_name = list[position].extra["court_name"].toString()
                viewHolder.teamLayout.visibility = View.VISIBLE
                viewHolder.teamName.text = court_name
                viewHolder.teamImg.setBackgroundResource(R.drawable.qiudui)
            }
        } else if ("match" == list[position].circle_type) {
            // Each known match_type hides the badge and image area and sets its own label and
            // icon, for example "league" gives the league label and the liansai icon; other values
            // set none of these views.
            val matchType = list[position].extra["match_type"].toString()
            when (matchType) {
                "indiv_match" -> {
                    val matchInfy = list[position].extra["match_info"].toString()
                    viewHolder.teamLayout.visibility = View.VISIBLE
                    viewHolder.tuiJianTxt.visibility = View.GONE
                    viewHolder.teamImgLayout.visibility = View.GONE
                    viewHolder.teamName.text = matchInfy
                    viewHolder.teamTxt.text = "个人赛"
                    viewHolder.teamImg.setBackgroundResource(R.drawable.qiudui_gerenpk)
                }
                "league" -> {
                    val matchInfy = list[position].extra["match_info"].toString()
                    viewHolder.teamLayout.visibility = View.VISIBLE
                    viewHolder.teamName.text = matchInfy
                    viewHolder.teamImgLayout.visibility = View.GONE
                    viewHolder.teamTxt.text = "联赛"
                    viewHolder.tuiJianTxt.visibility = View.GONE
                    viewHolder.teamImg.setBackgroundResource(R.drawable.liansai)
                }
                "team_internal" -> {
                    val matchInfy = list[position].extra["match_info"].toString()
                    viewHolder.teamLayout.visibility = View.VISIBLE
                    viewHolder.teamImgLayout.visibility = View.GONE
                    viewHolder.teamName.text = matchInfy
                    viewHolder.tuiJianTxt.visibility = View.GONE
                    viewHolder.teamTxt.text = "队内赛"
                    viewHolder.teamImg.setBackgroundResource(R.drawable.duineisai)
                }
                "team_competition" -> {
                    val matchInfy = list[position].extra["match_info"].toString()
                    viewHolder.teamLayout.visibility = View.VISIBLE
                    viewHolder.teamImgLayout.visibility = View.GONE
                    viewHolder.tuiJianTxt.visibility = View.GONE
                    viewHolder.teamName.text = matchInfy
                    viewHolder.teamTxt.text = "队际赛"
                    viewHolder.teamImg.setBackgroundResource(R.drawable.duijisai)
                }
            }
        } else if ("grade_card" == list[position].circle_type) {
            // url_title fills the bar only when text is exactly the empty string; a null text does
            // not take that path.
            viewHolder.teamTxt.text = "成绩卡"
            viewHolder.teamImgLayout.visibility = View.GONE
            viewHolder.tuiJianTxt.visibility = View.GONE
            viewHolder.teamLayout.visibility = View.VISIBLE
            if ("" == list[position].text) {
                viewHolder.teamName.text = list[position].url_title
            }
        } else if ("text_pic" == list[position].circle_type) {
            viewHolder.tuiJianTxt.visibility = View.GONE
            viewHolder.teamLayout.visibility = View.GONE
            viewHolder.teamImgLayout.visibility = View.GONE
            viewHolder.versionTxt.text = list[position].text
            // Whether the grid is shown depends on picture, but the grid itself is filled from
            // thumb, copied into a new list for a fresh DynamicPhotoAdapter.
            if (list[position].picture != null && list[position].picture!!.size != 0) {
                viewHolder.teamImgLayout.visibility = View.VISIBLE
                tList = list[position].thumb!!.toMutableList()
                photoGridView = DynamicPhotoAdapter(context, tList)
                viewHolder.gridviewPhoto.adapter = photoGridView
            } else {
                viewHolder.teamImgLayout.visibility = View.GONE
            }

        } else if ("url" == list[position].circle_type) {
            // Link posts clear the label and put the page title in teamName.
            viewHolder.teamImgLayout.visibility = View.GONE
            viewHolder.tuiJianTxt.visibility = View.GONE
            viewHolder.teamLayout.visibility = View.VISIBLE
            viewHolder.teamTxt.text = ""
            viewHolder.teamName.text = list[position].url_title
        } else if ("activity" == list[position].circle_type) {
            viewHolder.teamImgLayout.visibility = View.GONE
            // Activity posts get a green badge; with no url the row is plain text, otherwise it
            // becomes a link row whose title goes in teamTxt in black and whose teamName is
            // hidden.
            viewHolder.tuiJianTxt.visibility = View.VISIBLE
            viewHolder.tuiJianTxt.text = "活"
            viewHolder.tuiJianTxt.setBackgroundResource(R.drawable.green)
            if (url == null) {
                viewHolder.teamLayout.visibility = View.GONE
                viewHolder.teamImgLayout.visibility = View.GONE
                viewHolder.versionTxt.text = list[position].text
            } else {
                viewHolder.teamLayout.visibility = View.VISIBLE
                viewHolder.teamImgLayout.visibility = View.GONE
                viewHolder.teamImg.setImageDrawable(mContext.resources.getDrawable(R.drawable.lianjie))
                viewHolder.teamName.visibility = View.GONE
                viewHolder.teamTxt.text = list[position].url_title
                viewHolder.teamTxt.textColor = mContext.resources.getColor(R.color.black)
                viewHolder.versionTxt.text = list[position].text
            }
        }
        viewHolder.commentLayout.setOnClickListener {
            val intent = Intent(context, CommentaryActivity::class.java)
            // The whole message goes to the comment screen as JSON under the "circle" key.
            intent.putExtra("circle", Gson().toJson(list[position]))
            context.startActivity(intent)
        }
        //点赞
        viewHolder.likeLayout.setOnClickListener {
            // The choice is read from the message at tap time, and like and notLike flip is_like
            // on success, so repeated taps alternate between the two requests.
            if ("false" == list[position].is_like) {
                like(list[position].circle_id, viewHolder, list[position])
            } else {
                notLike(list[position].circle_id, viewHolder, list[position])
            }
        }
        viewHolder.teamLayout.setOnClickListener {
            // Link posts, court recommendations and activity posts open their url in a web view.
            // Everything else, such as a match post or a team recommendation, is routed through
            // getPkInfo using extra["match_id"].
            if ("url" == list[position].circle_type) {
                context.startActivity<WebViewUrlActivity>("url" to list[position].url)
            } else {
                if ("court" == list[position].recomand_type) {
                    val intent = Intent(context, WebViewUrlActivity::class.java)
                    intent.putExtra("url", list[position].url)
                    context.startActivity(intent)
                } else if ("activity" == list[position].circle_type) {
                    val intent = Intent(context, WebViewUrlActivity::class.java)
                    intent.putExtra("url", list[position].url)
                    context.startActivity(intent)
                } else {
                    Log.d("-----------------------", list[position].toString())
                    getPkInfo(list[position])
                }
            }
        }
    }

    /**
     * Chooses a screen for a match post. Leagues open their detail screen at once, with no network
     * call. Other match types first fetch the match and then route on match_status.
     */
    private fun getPkInfo(msg: CircleMsg) {
        val matchId = msg.extra["match_id"].toString()
        val matchType = msg.extra["match_type"].toString()
        if (matchType == "league") {
            val intent = Intent(context, LeaguesDetailActivity::class.java)
            intent.putExtra("leaguesId", matchId)
            intent.putExtra("type", "dynamicFragment")
            context.startActivity(intent)
            return
        }
        val service = Services.golfpk
        val userId = ClientAppInfo.getInstance().userId
        val call = service.getPkInfo(userId, matchId)
        call.enqueue(object : Callback<Match> {
            // A failed request is dropped and nothing opens.
            override fun onFailure(call: Call<Match>, t: Throwable) {
            }

            override fun onResponse(call: Call<Match>, response: Response<Match>) {
                // A null body, as with an error response, ends the callback without navigating.
                val matchBean = response.body() ?: return
                // Matches that are registering, not started or waiting open a detail screen.
                // Individual and team-internal matches share PkDetailsActivity, team competitions
                // use GameDetailsActivity, and any other type opens nothing.
                if (matchBean.match_status == "registing" || matchBean.match_status == "not_start" || matchBean.match_status == "waiting") {
                    if (matchBean.match_type == "indiv_match") {
                        val intent = Intent(context, PkDetailsActivity::class.java)
                        intent.putExtra("matchId", matchId)
                        context.startActivity(intent)
                    } else if (matchBean.match_type == "team_internal") {
                        val intent = Intent(context, PkDetailsActivity::class.java)
                        intent.putExtra("matchId", matchId)
                        context.startActivity(intent)
                    } else if (matchBean.match_type == "team_competition") {
                        val intent = Intent(context, GameDetailsActivity::class.java)
                        intent.putExtra("matchId", matchId)
                        context.startActivity(intent)
                    }
                } else if (matchBean.match_status == "processing") {
                    // A match in progress opens its chat room, using matchId both as the room id
                    // and as an extra.
                    context.startChatRoomAcitivty(matchId, mapOf("matchId" to matchId))
                } else if (matchBean.match_status == "finish") {
                    val intent = Intent(context, GenerateActivity::class.java)
                    intent.putExtra("matchId", matchId)
                    context.startActivity(intent)
                } else if (matchBean.match_status == "cancel") {
                    // A cancelled match shows the notice dialog; any status not listed here does
                    // nothing.
                    initDialog()
                }
            }

        })

    }

    /**
     * Builds the dialog on first use and only re-shows it afterwards. setContentView runs after
     * the first show because AlertDialog sets up its own content while it is first shown, which
     * would otherwise replace the custom layout.
     */
    fun initDialog() {
        if (dialogRemove == null) {
            dialogRemove = AlertDialog.Builder(context).create()
            dialogRemove!!.show()
            dialogRemove!!.window.setContentView(R.layout.dialog_remove)
        } else {
            dialogRemove!!.show()
        }
    }


    /**
     * Looks each child view up once per inflated row. The casts throw if the layout gives any of
     * these ids a different view type.
     */
    inner class ViewHolder(view: View) {
        var personImg = view.findViewById<View>(R.id.personImg) as ImageView
        var gridviewPhoto = view.findViewById<View>(R.id.gridviewPhoto) as GridView
        var teamImg = view.findViewById<View>(R.id.teamImg) as ImageView
        var fabulousImg = view.findViewById<View>(R.id.fabulousImg) as ImageView
        var commentImg = view.findViewById<View>(R.id.commentImg) as ImageView
        var personName = view.findViewById<View>(R.id.personName) as TextView
        var personTime = view.findViewById<View>(R.id.personTime) as TextView
        var teamTxt = view.findViewById<View>(R.id.teamTxt) as TextView
        var teamName = view.findViewById<View>(R.id.teamName) as TextView
        var fabulousTxt = view.findViewById<View>(R.id.fabulousTxt) as TextView
        var commentTxt = view.findViewById<View>(R.id.commentTxt) as TextView
        var tuiJianTxt = view.findViewById<View>(R.id.tuiJianTxt) as TextView
        var versionTxt = view.findViewById<View>(R.id.versionTxt) as TextView
        var teamLayout = view.findViewById<View>(R.id.teamLayout) as LinearLayout
        var teamImgLayout = view.findViewById<View>(R.id.teamImgLayout) as LinearLayout
        var commentLayout = view.findViewById<View>(R.id.commentLayout) as LinearLayout
        var versionLayout = view.findViewById<View>(R.id.versionLayout) as LinearLayout
        var likeLayout = view.findViewById<View>(R.id.likeLayout) as LinearLayout
        /**
         * Captured from the freshly inflated layout, so bindView can undo the black color the
         * activity link case applies.
         */
        val teamTxtColors = teamTxt.textColors
        /**
         * The message most recently bound to this row, compared by identity in the like callbacks.
         */
        var boundMsg: CircleMsg? = null


    }

    /**
     * Sends a like for the message and treats a body of exactly "1" as success; anything else
     * leaves the row and the model unchanged.
     */
    private fun like(circleId: String?, viewHolder: ViewHolder, msg: CircleMsg) {
        val userId = ClientAppInfo.getInstance().userId
        // A null circleId throws here, before any request is sent.
        val call = Services.golfpk.giveThumbsUp(userId, circleId!!)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if ("1" == response.body()) {
                    // If the row was reused for another message while the request was in flight,
                    // only the model is updated and the row is left alone.
                    if (viewHolder.boundMsg === msg) {
                        viewHolder.fabulousImg.setBackgroundResource(R.drawable.quanzi_xin_n)
                        // The new count is worked out from the displayed text, for example "12"
                        // becomes "13", so that text has to parse as an Int.
                        viewHolder.fabulousTxt.text =
                            "" + (viewHolder.fabulousTxt.text.toString().toInt() + 1)
                    }
                    // Marking the message as liked makes the next tap on this row call notLike.
                    msg.is_like = "true"

                }
            }

            // On failure the heart and the count stay as they were.
            override fun onFailure(call: Call<String>, t: Throwable) {

            }
        })

    }

    /**
     * Mirrors like: withdraws the like and, on a "1" reply, resets the heart and lowers the shown
     * count, for example "13" to "12", when the row still shows this message.
     */
    private fun notLike(circleId: String?, viewHolder: ViewHolder, msg: CircleMsg) {
        val userId = ClientAppInfo.getInstance().userId
        val call = Services.golfpk.cancelLike(userId, circleId!!)
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if ("1" == response.body()) {
                    if (viewHolder.boundMsg === msg) {
                        viewHolder.fabulousImg.setBackgroundResource(R.drawable.quanzi_xin)
                        viewHolder.fabulousTxt.text =
                            "" + (viewHolder.fabulousTxt.text.toString().toInt() - 1)
                    }
                    // Marking the message as not liked makes the next tap call like again.
                    msg.is_like = "false"
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {

            }
        })

    }
}

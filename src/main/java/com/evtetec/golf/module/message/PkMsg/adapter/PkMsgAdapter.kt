package com.evtetec.golf.module.message.PkMsg.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class PkMsgAdapter(context: Context, list: List<HashMap<String, String>>) :
    BaseAdapter<HashMap<String, String>>(context, list) {
    companion object ItemType {
        // 区分两个布局的常量
        val BUTTON_VIEW = 0

        var NO_BUTTON_VIEW = 1
            private set
    }

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * This must be assigned before it is read, or reading it throws.
     */
    lateinit var onApproveRequest: (position: Int) -> Unit

    lateinit var onRejectRequest: (position: Int) -> Unit

    /**
     * A new holder is built on every call and replaces any tag on a reused view, so the holder
     * always matches the view being returned.
     */
    override fun newView(view: View?, position: Int, parent: ViewGroup): View {
        val nonNullView: View
        val itemViewType = getItemViewType(position)

        if (itemViewType == NO_BUTTON_VIEW) {
            // 无按钮布局的视图及其 ViewHolder 处理
            nonNullView = view ?: layoutInflater.inflate(R.layout.pk_msg_item, parent, false)
            val viewHolder = ViewHolder(nonNullView)
            nonNullView.tag = viewHolder

        } else if (itemViewType == BUTTON_VIEW) {
            // 带按钮布局的视图及其 ViewHolder 处理
            nonNullView = view ?: layoutInflater.inflate(R.layout.apply_msg_item, parent, false)
            val viewHolder = ButtonViewHolder(nonNullView)
            nonNullView.tag = viewHolder

        } else {
            nonNullView = view!!

        }

        return nonNullView
    }

    /**
     * Types not listed below bind nothing, so the row keeps whatever it last showed.
     */
    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val viewHolder = view.tag

        val item = list[position]
        val type = item["type"]
        when (type) {
            // 记分申请
            "caddy_score" -> {
                val vh = viewHolder as ButtonViewHolder
                GlideApp.with(context)
                    .load(list[position]["from_avatar"])
                    .centerCrop()
                    .placeholder(R.drawable.shouye_gerenzhongxing)
                    .into(vh.iv_avatar)

                vh.msgTypeTxt.text = "记分申请"
                vh.createTimeTV.text = item["create_time"]
                // 根据申请状态更新按钮
                when (item["status"]) {
                    "approve" -> buttonAgreed(vh)
                    "reject" -> buttonRefused(vh)
                    "wait" -> buttonUnhandle(vh)
                    else -> buttonUnhandle(vh)
                }
            }

            // 比赛邀请
            "match_invite" -> {
                val vh = viewHolder as ViewHolder
                // true false
                val readStatus = list[position]["is_read"]
                // The badge is hidden only for "true", so a missing flag shows it.
                if ("true" == item["is_read"]) {
                    vh.bzImg.visibility = View.GONE
                } else {
                    vh.bzImg.visibility = View.VISIBLE
                }

                GlideApp.with(context)
                    .load(list[position]["from_avatar"])
                    .centerCrop()
                    .placeholder(R.drawable.shouye_gerenzhongxing)
                    .into(vh.iv_avatar)

                vh.msgTypeTxt.text = "比赛邀请"
                vh.createTimeTV.text = item["create_time"]
            }

            // 队际邀请
            "team_match_invite" -> {
                val vh = viewHolder as ViewHolder
                // The badge is shown only for "false", so a missing flag hides it.
                if ("false" == list[position]["is_read"]) {
                    vh.bzImg.visibility = View.VISIBLE
                } else {
                    vh.bzImg.visibility = View.GONE
                }
                GlideApp.with(context)
                    .load(list[position]["from_logo"])
                    .centerCrop()
                    .placeholder(R.drawable.shouye_gerenzhongxing)
                    .into(vh.iv_avatar)

                vh.msgTypeTxt.text = "队际邀请"
                vh.createTimeTV.text = item["create_time"]
            }

            // 比赛指定
            "match_specify" -> {
                val vh = viewHolder as ViewHolder
                val isReadStatus = list[position]["is_read"]
                vh.bzImg.visibility = when (item["is_read"]) {
                    "true" -> View.GONE; else -> View.VISIBLE
                }

                GlideApp.with(context)
                    .load(list[position]["logo"])
                    .centerCrop()
                    .placeholder(R.drawable.shouye_gerenzhongxing)
                    .into(vh.iv_avatar)

                // Any value other than "team_competition", including a missing one, is labelled as
                // an in-team invite.
                when (list[position]["match_type"]) {
                    "team_competition" -> vh.msgTypeTxt.text = "PK邀请"
                    else -> {
                        vh.msgTypeTxt.text = "队内邀请"
                    }
                }
                vh.createTimeTV.text = item["create_time"]
            }

            // 报名邀请
            "signup_invite" -> {
                val vh = viewHolder as ViewHolder
                // true false
                if ("false" == list[position]["is_read"]) {
                    vh.bzImg.visibility = View.VISIBLE
                } else {
                    vh.bzImg.visibility = View.GONE
                }

                GlideApp.with(context)
                    .load(list[position]["logo"])
                    .centerCrop()
                    .placeholder(R.drawable.shouye_gerenzhongxing)
                    .into(vh.iv_avatar)

                vh.msgTypeTxt.text = "报名邀请"
                vh.createTimeTV.text = item["create_time"]
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Only "caddy_score" gets the button layout; every other type, including a missing one,
        // gets the plain layout. The casts in bindView rely on this mapping, so change both
        // together.
        return when (list[position]["type"]) {
            "caddy_score" -> {
                BUTTON_VIEW
            }

            else -> {
                NO_BUTTON_VIEW
            }
        }
    }

    /**
     * The two type values are 0 and 1, so a count of 2 covers both.
     */
    override fun getViewTypeCount(): Int {
        // 总共有两种布局
        return 2
    }

    private fun buttonUnhandle(vh: ButtonViewHolder) {

    }

    private fun buttonRefused(vh: ButtonViewHolder) {

    }

    private fun buttonAgreed(vh: ButtonViewHolder) {

    }

    /**
     * Both layouts must contain all five ids. A missing id makes the cast of null throw when the
     * holder is built.
     */
    class ButtonViewHolder(view: View) {
        val iv_avatar: ImageView = view.findViewById<View>(R.id.iv_avatar) as ImageView
        val bzImg: ImageView = view.findViewById<View>(R.id.bzImg) as ImageView
        val msgTypeTxt: TextView = view.findViewById<View>(R.id.msgTypeTxt) as TextView
        val createTimeTV: TextView = view.findViewById<View>(R.id.createTimeTV) as TextView
        val JumpLayout: LinearLayout = view.findViewById<View>(R.id.JumpLayout) as LinearLayout
    }

    class ViewHolder(view: View) {
        val iv_avatar: ImageView = view.findViewById<View>(R.id.iv_avatar) as ImageView
        val bzImg: ImageView = view.findViewById<View>(R.id.bzImg) as ImageView
        val msgTypeTxt: TextView = view.findViewById<View>(R.id.msgTypeTxt) as TextView
        val createTimeTV: TextView = view.findViewById<View>(R.id.createTimeTV) as TextView
        val JumpLayout: LinearLayout = view.findViewById<View>(R.id.JumpLayout) as LinearLayout
    }
}

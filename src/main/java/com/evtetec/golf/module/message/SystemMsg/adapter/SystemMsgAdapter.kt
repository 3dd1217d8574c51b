/*
 * Binds each message map to one of two row layouts according to its "type" value. "make_friends"
 * rows use the friend-request layout and open AddFriendsActivity; every other type uses the
 * system-message layout. BaseAdapter gets a view and its holder from newView, then has bindView
 * fill it. getItemViewType and getViewTypeCount keep recycled views with rows of the same layout,
 * so the holder cast in bindView matches. Unread rows send a read-status request to the server,
 * but the map itself is not changed here.
 */
package com.evtetec.golf.module.message.SystemMsg.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.message.SystemMsg.activity.AddFriendsActivity
import com.evtetec.golf.module.message.SystemMsg.activity.MsgContextActivity
import com.evtetec.golf.module.pk.leaguematch.activity.MyLeaguesDeatailActivity
import com.ui.uiframework.adapter.BaseAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 系统通知的结构有两个，一个显示新朋友，一个显示系统消息,所以点击进入会有不同的详情页，取决于type的类型
 *
 * 这是系统通知适配器
 */
class SystemMsgAdapter(context: Context, list: List<Map<String, String>>) :
    BaseAdapter<Map<String, String>>(context, list) {
    /**
     * Inflater built from the context passed to the constructor, used for both row layouts.
     */
    private val layoutInflater=LayoutInflater.from(context)
    /**
     * These are the view-type ids returned by getItemViewType and must stay within 0 to
     * getViewTypeCount() - 1.
     */
    companion object ItemType{
        val JUMP_VIEW=0
        val NO_JUMP_VIEW=1
    }
    /**
     * Reuses convertView when one is given, otherwise inflates the layout for the row's type. The
     * holder is rebuilt and stored in the tag on every call.
     */
    override fun newView(convertView: View?, position: Int, parent: ViewGroup): View {
        val itemViewType=getItemViewType(position)
        when(itemViewType){
            JUMP_VIEW->{
                val inflate=convertView ?: layoutInflater.inflate(R.layout.system_applymsg_item,parent,false)
                inflate.tag=FriendViewHolder(inflate)
                return inflate
            }
            NO_JUMP_VIEW->{
                val inflate=convertView ?: layoutInflater.inflate(R.layout.system_msg_item,parent,false)
                inflate.tag=ViewHolder(inflate)
                return inflate
            }
        }
        // Reached only for a type other than the two constants, which getItemViewType never
        // returns.
        return convertView!!
    }

    /**
     * The tag's holder class follows from the row's type: FriendViewHolder for "make_friends",
     * ViewHolder for everything else.
     */
    override fun bindView(convertView: View, position: Int, parent: ViewGroup) {
        val holder=convertView.tag
        val msg=list[position]
        // The read state is captured at bind time, and the click handlers below use this captured
        // value.
        val read=msg["is_read"]
        when(msg["type"]){
            "system_message"->{
                holder as ViewHolder
                // The request is sent as soon as an unread row is bound, so scrolling it into view
                // marks it read. It is sent again on each bind while "is_read" stays "false".
                if(read == "false"){
                    //进行已读状态请求
                    readStatusRequest(list[position]["message_id"])
                }
                holder.bzImg.visibility=if (msg["is_read"] == "true")  View.GONE else View.VISIBLE
                holder.iv_avatar.setBackgroundResource(R.drawable.xiaoxi)
                holder.timeTxt.text=msg["create_time"]
                // For "app_page" the title is shown as the body under a fixed label, and content
                // holds the league id passed on click. For "text" the content is the body and the
                // title is the label. Any other content type shows blanks.
                if(msg["content_type"] == "app_page"){
                    holder.msgContentTxt.text=msg["title"]
                    holder.msgTypeTxt.text="联赛消息"
                }else if(msg["content_type"] == "text"){
                    holder.msgContentTxt.text=msg["content"]
                    holder.msgTypeTxt.text=msg["title"]
                }else{
                    holder.msgContentTxt.text=""
                    holder.msgTypeTxt.text=""
                }
                // Setting the listener on every bind replaces the one left by a recycled row.
                holder.systemMsgLayout.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (read == "false"){
                            readStatusRequest(list[position]["message_id"])
                        }
                        // Other content types do nothing on click beyond the read request.
                        if(msg["content_type"] == "app_page"){
                            //跳转到联赛详情页
                            val intent= Intent(context,MyLeaguesDeatailActivity::class.java)
                            intent.putExtra("leaguesId",msg["content"])
                            context.startActivity(intent)
                        }else if(msg["content_type"] == "text"){
                            val intent= Intent(context,MsgContextActivity::class.java)
                            intent.putExtra("Context",msg["content"])
                            intent.putExtra("Title",msg["title"])
                            intent.putExtra("Time",msg["create_time"])
                            context.startActivity(intent)
                        }

                    }

                })


            }
            "make_friends"->{
                holder as FriendViewHolder
                holder.bzImg.visibility=if (msg["is_read"] == "true")  View.GONE else View.VISIBLE
                holder.iv_avatar.setBackgroundResource(R.drawable.xiaoxi_haoyou)
                holder.createTimeTV.text=msg["create_time"]
                // A non-empty remark name wins over the nickname; TextUtils.isEmpty treats a
                // missing key (null) as empty.
                if (TextUtils.isEmpty(msg["from_remark_name"])){
                    holder.msgNameTxt.text=msg["from_nickname"]
                }else{
                    holder.msgNameTxt.text=msg["from_remark_name"]
                }
                holder.jumpLayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (read == "false"){
                            readStatusRequest(list[position]["message_id"])
                        }

                        // Passes the sender's id, the message id as the request id, and the row's
                        // status to the friend-request screen.
                        val intent= Intent(context,AddFriendsActivity::class.java)
                        intent.putExtra("userId",msg["from_id"])
                        intent.putExtra("requestId",msg["message_id"])
                        intent.putExtra("status",msg["status"])
                        intent.putExtra("99","100")
                        context.startActivity(intent)
                    }

                })
            }
            else->{
                // Unknown or missing types map to NO_JUMP_VIEW, so the holder here is a
                // ViewHolder. Clearing the texts and the listener stops a recycled row from
                // showing old data or opening a stale page.
                holder as ViewHolder
                holder.bzImg.visibility=View.GONE
                holder.timeTxt.text=""
                holder.msgContentTxt.text=""
                holder.msgTypeTxt.text=""
                holder.systemMsgLayout.setOnClickListener(null)
            }

        }

    }

    /**
     * Sends the read mark with the fixed value "true" and ignores both the response and any
     * failure.
     */
    private fun readStatusRequest(msgId:String?){
        val call = Services.golfpk.readStatus(ClientAppInfo.getInstance().userId, msgId!!, "true")
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
            }
        })
    }

    /**
     * Only "make_friends" gets JUMP_VIEW; a null or any other type gets NO_JUMP_VIEW.
     */
    override fun getItemViewType(position: Int): Int {
        val type=list[position]["type"]
        return when(type){
            "make_friends"->{ JUMP_VIEW }
            else->{ NO_JUMP_VIEW }
        }
    }
    /**
     * Must equal the number of distinct values getItemViewType can return, here 2.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }
    /**
     * Looks up the system-message row's views once per newView call, so bindView can use them
     * directly.
     */
    class ViewHolder(convertView: View){
        val iv_avatar=convertView.findViewById(R.id.iv_avatar) as ImageView
        val bzImg = convertView.findViewById(R.id.bzImg) as ImageView
        val msgTypeTxt=convertView.findViewById(R.id.msgTypeTxt) as TextView
        val timeTxt=convertView.findViewById(R.id.TimeTxt) as TextView
        val msgContentTxt=convertView.findViewById(R.id.msgContentTxt) as TextView
        val systemMsgLayout=convertView.findViewById(R.id.systemMsgLayout) as LinearLayout
    }
    /**
     * The friend-request row's views, looked up once per newView call.
     */
    class FriendViewHolder(convertView: View){
        val iv_avatar=convertView.findViewById(R.id.iv_avatar) as ImageView
        val bzImg = convertView.findViewById(R.id.bzImg) as ImageView
        val msgTypeTxt=convertView.findViewById(R.id.msgTypeTxt) as TextView
        val msgNameTxt=convertView.findViewById(R.id.msgNameTxt) as TextView
        val createTimeTV=convertView.findViewById(R.id.createTimeTV) as TextView
        val jumpLayout=convertView.findViewById(R.id.JumpLayout) as LinearLayout
    }

}

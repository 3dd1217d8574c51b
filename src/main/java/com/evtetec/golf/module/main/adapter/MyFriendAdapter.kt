/*
 * Displays Friend records in myfriend_adapter rows showing a name, a location and an avatar image.
 * The list is stored both in BaseAdapter and in this class's own model field, which bindView
 * indexes by position. newView inflates a row only for a missing recycled view and caches a
 * ViewHolder in its tag, and bindView reuses that holder. The avatar is loaded through GlideApp
 * with a placeholder.
 */
package com.evtetec.golf.module.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evtetec.golf.R
import com.evtetec.golf.dataservice.Friend
import com.evtetec.golf.glide.GlideApp
import com.ui.uiframework.adapter.BaseAdapter

class MyFriendAdapter(mContext: Context, model: List<Friend>) : BaseAdapter<Friend>(mContext,model) {
    /**
     * The same list passed to BaseAdapter; bindView reads items from it by position.
     */
    private val model:List<Friend>

    init{
        this.model = model
    }

    override fun newView(v: View?, position: Int, parent: ViewGroup): View {
        var view = v
        if ( null == view ) {
            // Inflated against the parent so its layout parameters apply, but not attached,
            // because the list adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.myfriend_adapter, parent, false)
            view!!.tag =ViewHolder( view )
        }
        return view
    }

    override fun bindView(view: View, position: Int, parent: ViewGroup) {
        val holder = view.tag  as ViewHolder
        // An empty or null remark_name falls back to nickname.
        if(this.model[position].remark_name.isNullOrEmpty()){
            holder.nameText.text = this.model[position].nickname
        }else{
            holder.nameText.text = this.model[position].remark_name
        }

        holder.loctionText.text = model[position].location
        // Glide shows grzx_touxiang until the avatar loads. Calling into on a reused row's
        // ImageView replaces the request made for that row's earlier item.
        GlideApp.with(context).load(model[position].avatar)
                .placeholder(R.drawable.grzx_touxiang)
                .into(holder.headImg)
    }

    /**
     * Looks up the row's views once at inflation. friendLayout and imgCheck are found here, but
     * bindView does not set them.
     */
    class ViewHolder(view: View ) {
        val nameText: TextView = view.findViewById(R.id.nameText) as TextView                                  //昵称
        val loctionText: TextView = view.findViewById(R.id.loctionText)  as TextView                     //地址
        val headImg: ImageView = view.findViewById(R.id.headImg) as ImageView                               //头像
        val friendLayout:LinearLayout = view.findViewById(R.id.friendLayout) as LinearLayout
        val imgCheck:ImageView = view.findViewById(R.id.img_check) as ImageView
    }
}

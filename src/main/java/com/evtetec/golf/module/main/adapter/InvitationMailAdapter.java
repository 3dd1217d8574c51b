/*
 * Lists Mail contacts with name, phone and a registered marker. newView inflates mail_list_adapter
 * and caches its three TextViews in a ViewHolder tag; bindView fills them from the entry at the
 * given position.
 */
package com.evtetec.golf.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Mail;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class InvitationMailAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflate;
    private List<Mail> list;

    public InvitationMailAdapter(Context context, List<Mail> list){
        super(context, list);
        this.list = list;

        layoutInflate = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null){
            convertView = layoutInflate.inflate(R.layout.mail_list_adapter,parent,false);
            convertView.setTag(new ViewHolder(convertView));
        }else {
            ViewHolder tag = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
         holder.tv_name.setText(list.get(position).getName());
         holder.tv_phone.setText(list.get(position).getPhone());
        // Only account type "normal" shows 已注册 ("registered"); null or any other value takes the
        // else branch.
        if ("normal".equals(list.get(position).getAccount_type())){
            holder.zhuCeText.setText("已注册");
        }else {
            // Clearing the text matters because views are reused: without it a row could keep the
            // marker from the entry it showed before.
            holder.zhuCeText.setText("");
        }
    }

    class  ViewHolder{
        TextView tv_name,tv_phone,zhuCeText;
       public ViewHolder(View view){
           // Lookups run once per inflated view, so later binds skip findViewById.
           zhuCeText=view.findViewById(R.id.zhuCeText);
           tv_phone=view.findViewById(R.id.tv_phone);
           tv_name=view.findViewById(R.id.tv_name);
       }
    }
}

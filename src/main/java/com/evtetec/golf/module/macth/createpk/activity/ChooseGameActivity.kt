/*
 * Lists the current user's unfinished individual matches and routes a tapped match according to
 * its status. onCreate builds the views and then calls myPkRequest. That method asks
 * golfpk.getMyPk for "indiv_match" entries that are "not_finish" and parses the raw string reply
 * with Gson into MyPkListResult. The second component of the result feeds ChooseGameAdapter and
 * the item-click handler. The empty-state image is shown on a network failure or on a null or "0"
 * reply.
 */
package com.evtetec.golf.module.macth.createpk.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.MyPkListResult
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.macth.createpk.adapter.ChooseGameAdapter
import com.evtetec.golf.module.main.activity.GpkActivity
import com.evtetec.golf.utils.startChatRoomAcitivty
import com.dalvitec.data.utils.Toast
import com.ui.uiframework.listener.OnTitleClickListener
import com.ui.uiframework.ui.CustomTitle
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own title listener. It is registered in initView and handled by
 * TitleClickListener at the end.
 */
class ChooseGameActivity : GpkActivity(), OnTitleClickListener {

    var listView: ListView? = null
    var nullView: ImageView? = null
    private var title: CustomTitle? = null
    private var adapter: ChooseGameAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_game)
        initView()
        // Must come after initView, because the callbacks dereference listView and nullView with
        // !!.
        myPkRequest()
    }

    private fun initView() {
        listView = findViewById<View>(R.id.login_register) as ListView
        nullView = findViewById<View>(2131296995) as ImageView
        title = findViewById<View>(R.id.title) as CustomTitle

        title!!.addLeftImg(R.drawable.btn_back_normal, R.id.left)
        title!!.addMiddleStr("选择比赛");
        title!!.setTitleListener(this)
    }

    private fun myPkRequest() {
        val appInfo = ClientAppInfo.getInstance()
        val call = Services.golfpk.getMyPk(appInfo.userId!!, "indiv_match", "not_finish", null)

        call.enqueue(object : Callback<String> {
            // On failure the list stays empty, and only the empty-state image is shown.
            override fun onFailure(call: Call<String>, t: Throwable) {
                nullView!!.visibility= View.VISIBLE
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                val pkList= response.body()
                // A reply of "0" is treated the same as no data.
                if(pkList!=null && pkList!="0") {
                    val gson= Gson()
                    val result = gson.fromJson<MyPkListResult>(pkList, object : TypeToken<MyPkListResult>(){}.type)
                    // component2 is the second constructor property of MyPkListResult, the list of
                    // matches shown.
                    val myPkList= result.component2()
                    adapter = ChooseGameAdapter(this@ChooseGameActivity,myPkList!!)
                    listView!!.adapter = adapter
                    listView!!.onItemClickListener = object : AdapterView.OnItemClickListener{
                        override fun onItemClick(p0: AdapterView<*>?, p1: View?, positon: Int, p3: Long) {
                            // positon indexes the same list that backs the adapter, so it points
                            // to the tapped match. Statuses other than the three checked here do
                            // nothing when tapped.
                            if(myPkList[positon].match_status.equals("registing")||myPkList[positon].match_status.equals("not_start")){
                                    // Only the match creator can open grouping for a match that
                                    // has not started. Everyone else just gets a toast.
                                    if (ClientAppInfo.getInstance().userId == myPkList!![positon].creator_id) {
                                        val intent= Intent(this@ChooseGameActivity,GroupingActivity::class.java)
                                        // GroupingActivity receives the id under the key
                                        // "match_id".
                                        intent.putExtra("match_id",myPkList!![positon].match_id)
                                        startActivity(intent)
                                    } else {
                                        Toast.show("比赛未开始")
                                    }

                            }else if(myPkList[positon].match_status.equals("processing")){

                                // A match in "processing" goes straight to its chat room with
                                // referPage "QuickScore".
                                this@ChooseGameActivity.startChatRoomAcitivty(
                                        myPkList!![positon].match_id,
                                        mapOf(
                                                "matchId" to myPkList!![positon].match_id
                                                , "referPage" to "QuickScore"
                                        )

                                )


                            }


                        }

                    }
                }else{
                    nullView!!.visibility= View.VISIBLE
                }
            }
        })


    }

    override fun TitleClickListener(parent: ViewGroup?, view: View?) {
        // Only the left back image is handled. Taps on other title views are ignored.
        if (view?.id == R.id.left) {
            finish()
        }
    }
}

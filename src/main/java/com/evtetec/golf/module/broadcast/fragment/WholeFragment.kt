/*
 * Shows a paged list of watchable matches fetched with Services.golfpk.getPk, with pull-down to
 * reload and pull-up to load the next page. initialRender loads page 0 when the view is created,
 * builds the adapter and sets pageNum to 1. renderDataByPage loads any page: it replaces the list
 * on page 0, appends otherwise, and advances pageNum on success. Both share matchList, which backs
 * the adapter, and pageTotalCnt, which the server response sets and which stops paging. Tapping a
 * row opens a preview for a finished match or a chat room for a processing one.
 */
package com.evtetec.golf.module.broadcast.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.evtetec.golf.R
import com.evtetec.golf.config.ClientAppInfo
import com.evtetec.golf.dataservice.Match
import com.evtetec.golf.dataservice.MatchOnPage
import com.evtetec.golf.dataservice.Services
import com.evtetec.golf.module.broadcast.adapter.LiveHallAdapter
import com.evtetec.golf.module.macth.createpk.activity.PerPreviewActivity
import com.evtetec.golf.utils.startChatRoomAcitivty
import com.ui.uiframework.listview.PullToRefreshBase
import kotlinx.android.synthetic.main.fragment_friends.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.support.v4.startActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import android.widget.ListView

class WholeFragment : Fragment(), PullToRefreshBase.OnRefreshListener<ListView>, AnkoLogger {

    /**
     * Cached so that later onCreateView calls return the same inflated view instead of inflating
     * again.
     */
    private var rootView: View? = null
    /**
     * Index of the next page to request; each success handler leaves it just past the last loaded
     * page.
     */
    private var pageNum = 0
    /**
     * The adapter holds this same list, so it is cleared and filled in place and then
     * notifyDataSetChanged is called, never reassigned.
     */
    private var matchList: MutableList<Match> = arrayListOf()
    private lateinit var mAdapter: LiveHallAdapter
    /**
     * Starts at 1 so that a request for page 0 passes the bound check before any response has set
     * the real count.
     */
    private var pageTotalCnt: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friends, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        DataList.setFooterShown(true)
        DataList.setOnRefreshListener(this)
        // mAdapter is first assigned inside this call's response, or in renderDataByPage's response
        // if that arrives first.
        initialRender()
        DataList.setOnItemClickListener { _, _, i, _ ->
            // list positions are offset by one header row
            val item = i - 1
            when (matchList[item].match_status) {
                "finish" -> startActivity<PerPreviewActivity>("matchId" to matchList[item].match_id)
                "processing" -> startChatRoomAcitivty(context!!,
                        matchList[item].match_id, mapOf("matchId" to matchList[item].match_id, "referPage" to "LiveHall"))
                else -> {}
            }
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // After initialRender, pageNum is 1, so the first pull-up asks for page 1.
        renderDataByPage(pageNum)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // Resetting to 0 makes the response clear matchList instead of appending to it.
        pageNum = 0
        renderDataByPage(pageNum)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes leave pageNum as it is, so paging continues from the last loaded page.
    }

    private fun renderDataByPage(pageIndex: Int) {
        // Example: page_cnt 3 with pages 0, 1 and 2 loaded leaves pageNum at 3, so no request is
        // made and the footer is hidden.
        if (pageIndex >= pageTotalCnt) {
            Toast.makeText(activity,"没有更多比赛",Toast.LENGTH_SHORT).show()
            DataList.setFooterShown(false)
            return
        }
        val userId = ClientAppInfo.getInstance().userId
        Services.golfpk.getPk("watchable", pageIndex.toString(), userId)
                .enqueue(object : Callback<MatchOnPage> {
                    override fun onFailure(call: Call<MatchOnPage>?, throwable: Throwable) {
                        info(throwable)
                        activity?.let { Toast.makeText(it, "加载失败", Toast.LENGTH_SHORT).show() }
                        // pageNum is left unchanged on failure, so the next pull asks for the same
                        // page again.
                        DataList?.onRefreshComplete()
                    }

                    override fun onResponse(call: Call<MatchOnPage>?, response: Response<MatchOnPage>) {
                        val matchOnPage = response.body()
                        info(matchOnPage)
                        // Skips responses that arrive after the fragment is detached or its view
                        // is destroyed, since DataList and context would be gone.
                        if (matchOnPage != null && isAdded && view != null) {
                            pageTotalCnt = matchOnPage.page_cnt
                            if (pageIndex == 0)
                                matchList.clear()
                            matchList.addAll(matchOnPage.match)
                            // The adapter normally comes from initialRender; it is built here only
                            // if this response arrives first.
                            if (!this@WholeFragment::mAdapter.isInitialized) {
                                mAdapter = LiveHallAdapter(context!!, matchList)
                                DataList.setAdapter(mAdapter)
                            }
                            mAdapter.notifyDataSetChanged()
                            DataList.onRefreshComplete()
                            // Incremented rather than set from pageIndex, so pageNum moves forward
                            // by one for each successful response.
                            pageNum++
                        }
                    }

                })
    }

    private fun initialRender() {
        val userId = ClientAppInfo.getInstance().userId
        Services.golfpk.getPk("watchable", 0.toString(), userId)
                .enqueue(object : Callback<MatchOnPage> {
                    override fun onFailure(call: Call<MatchOnPage>?, throwable: Throwable) {
                        info(throwable)
                        activity?.let { Toast.makeText(it, "加载失败", Toast.LENGTH_SHORT).show() }
                        DataList?.onRefreshComplete()
                    }

                    override fun onResponse(call: Call<MatchOnPage>?, response: Response<MatchOnPage>) {
                        val matchOnPage = response.body()
                        info(matchOnPage)
                        if (matchOnPage != null) {
                            pageTotalCnt = matchOnPage.page_cnt
                            matchList.clear()
                            matchList.addAll(matchOnPage.match)
                            // With no context, matchList is still filled, but no adapter is set
                            // and pageNum is not moved to 1.
                            val ctx = context ?: return
                            mAdapter = LiveHallAdapter(ctx, matchList)
                            DataList.setAdapter(mAdapter)
                            DataList.onRefreshComplete()
                            // Page 0 is now shown, so the next pull-up requests page 1.
                            pageNum = 1
                        }
                    }
                })

    }

}

/*
 * Shows a paged, pull-to-refresh list of watchable matches, requested with the "friend_create"
 * filter for the current user. onViewCreated wires the list and calls initialRender, which fetches
 * page 0, builds the adapter and sets pageNum to 1. A pull up requests page pageNum, and a pull
 * down resets it to 0 first. renderDataByPage replaces the list on page 0 or appends otherwise,
 * records page_cnt in pageTotalCnt and advances pageNum. matchList, pageNum, pageTotalCnt and
 * mAdapter are shared by both loaders and the click handler, which opens a screen chosen by the
 * tapped match's status.
 */
package com.evtetec.golf.module.broadcast.fragment

import com.evtetec.golf.utils.requireView
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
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
import com.ui.uiframework.listview.PullToRefreshListView

import java.util.ArrayList

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FriendsFragment : Fragment(), PullToRefreshBase.OnRefreshListener<ListView>, AnkoLogger {

    private var rootView: View? = null

    /**
     * Holds the loaded matches in display order; the click handler indexes into it by row.
     */
    private var matchList: MutableList<Match> = ArrayList()

    /**
     * Index of the next page to request.
     */
    private var pageNum = 0
    private var pageTotalCnt = 1

    private lateinit var mAdapter: LiveHallAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated tree is cached, so a recreated view returns the same tree and onViewCreated
        // runs on it again, re-registering listeners and calling initialRender once more.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friends, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<PullToRefreshListView>(R.id.DataList).setFooterShown(true)
        requireView().findViewById<PullToRefreshListView>(R.id.DataList).setOnRefreshListener(this)

        initialRender()

        requireView().findViewById<PullToRefreshListView>(R.id.DataList).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, positon: Int, id: Long) {
                // The tapped position is shifted down by one before indexing, so position 1 maps
                // to matchList[0]; position 0 would give index -1 and throw.
                val i = positon - 1
                // Only "processing" and "finish" matches open a screen; any other status ignores
                // the tap.
                when (matchList[i].match_status) {
                    //处于进行中状态的比赛只能进聊天室
                    "processing" -> context!!.startChatRoomAcitivty(matchList[i].match_id, mapOf("matchId" to matchList[i].match_id))
                    "finish" -> startActivity<PerPreviewActivity>("matchId" to matchList[i].match_id)
                    else -> return
                }
            }
        })
    }

    //上拉加载
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // After initialRender this is 1, so the first pull up asks for the second page.
        renderDataByPage(pageNum)
    }

    //下拉刷新
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // Setting the index to 0 makes the response clear the list before adding rows, instead of
        // appending to them.
        pageNum = 0
        renderDataByPage(pageNum)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes leave pageNum as it is, so paging continues from the last loaded page.
    }

    private fun renderDataByPage(pageIndex: Int) {
        // pageTotalCnt starts at 1, so page 0 is allowed before any response; with page_cnt 3,
        // pages 0 to 2 load, and at pageNum 3 the toast appears and the footer is hidden.
        if (pageIndex >= this.pageTotalCnt) {
            Toast.makeText(this.activity, "没有更多比赛", Toast.LENGTH_SHORT).show()
            requireView().findViewById<PullToRefreshListView>(R.id.DataList).setFooterShown(false)
            return
        }

        val callGetPk = Services.golfpk.getPk("watchable", pageIndex.toString(), ClientAppInfo.getInstance().userId,"friend_create")
        callGetPk.enqueue(object : Callback<MatchOnPage> {
            override fun onResponse(call: Call<MatchOnPage>?, response: Response<MatchOnPage>) {

                val matchOnPage = response.body()
                info(matchOnPage)
                // A null body, a detached fragment or a missing view leaves every field untouched,
                // so pageNum is not advanced and the next pull asks for the same page again.
                if (matchOnPage != null && isAdded && view != null) {
                    this@FriendsFragment.pageTotalCnt = matchOnPage.page_cnt

                    // Page 0 replaces the contents, and later pages are appended.
                    if (pageIndex == 0) {
                        matchList.clear()
                    }
                    matchList.addAll(matchOnPage.match)
                    // mAdapter is set once a first page arrives, here or in initialRender.
                    if (!this@FriendsFragment::mAdapter.isInitialized) {
                        mAdapter = LiveHallAdapter(context!!, matchList)
                        requireView().findViewById<PullToRefreshListView>(R.id.DataList).setAdapter(mAdapter)
                    }
                    mAdapter.notifyDataSetChanged()
                    requireView().findViewById<PullToRefreshListView>(R.id.DataList).onRefreshComplete()
                    // The index advances only after a page has been stored, so skipped or failed
                    // responses never skip a page.
                    pageNum++
                }
            }

            // A failure leaves pageNum and the list as they were and only ends the refresh
            // indicator.
            override fun onFailure(call: Call<MatchOnPage>?, t: Throwable) {
                info(t)
                if (isAdded && view != null) {
                    Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show()
                    requireView().findViewById<PullToRefreshListView>(R.id.DataList).onRefreshComplete()
                }
            }
        })
    }

    //初始化需要获取数据的依赖,开始获取并显示第一页
    private fun initialRender(){
        // Always asks for page "0" with the same filters as renderDataByPage.
        val callGetPk = Services.golfpk.getPk("watchable", "0", ClientAppInfo.getInstance().userId,"friend_create")
        callGetPk.enqueue(object : Callback<MatchOnPage> {
            override fun onResponse(call: Call<MatchOnPage>?, response: Response<MatchOnPage>) {

                val matchOnPage = response.body()
                info(matchOnPage)
                if (matchOnPage != null && isAdded && view != null) {
                    this@FriendsFragment.pageTotalCnt = matchOnPage.page_cnt
                    matchList.clear()
                    matchList.addAll(matchOnPage.match)
                    // A new adapter is built and set each time, replacing any adapter that
                    // renderDataByPage may already have created.
                    mAdapter = LiveHallAdapter(context!!, matchList)
                    requireView().findViewById<PullToRefreshListView>(R.id.DataList).setAdapter(mAdapter)
                    requireView().findViewById<PullToRefreshListView>(R.id.DataList).onRefreshComplete()
                    // pageNum is set to 1 rather than incremented, so the next pull up asks for
                    // the second page whatever pageNum held before.
                    pageNum = 1
                }
            }

            override fun onFailure(call: Call<MatchOnPage>?, t: Throwable) {
                info(t)
                if (isAdded && view != null) {
                    Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show()
                    requireView().findViewById<PullToRefreshListView>(R.id.DataList).onRefreshComplete()
                }
            }
        })
    }

}

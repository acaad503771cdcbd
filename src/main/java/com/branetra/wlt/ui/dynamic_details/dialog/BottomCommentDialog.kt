/*
 * A bottom popup that lists the comments on one shared post page by page and lets the user reply
 * to, like, copy, delete or report them. onCreate sets up the layout, registers the load-state
 * wrapper and fetches page 1. getData is the single path for the first load, retry, load-more and
 * refresh, and it advances page after each successful request. Writing a comment is handed to the
 * host through OnPublishCommentCallback, and the created comment comes back through
 * addPublishComment. addPublishComment uses curPosition, recorded when the reply was requested, to
 * decide where the comment goes.
 */
package com.branetra.wlt.ui.dynamic_details.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.base.response.ResponseParser
import com.app.base.util.KeyboardUtil
import com.app.base.util.DisplayUtil
import com.app.base.util.ext.bold
import com.app.base.util.ext.toast
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_details.adapter.DynamicCommentAdapter
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicComment
import com.branetra.wlt.ui.user_home.page.HomePageActivity
import com.branetra.wlt.widget.bottom_options_dialog.BottomOptionsDialog
import com.branetra.wlt.widget.bottom_options_dialog.ReportOptionsDialog
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.dialog_bottom_comment.view.*
import rxhttp.RxHttp
import rxhttp.toParser

class BottomCommentDialog( context: Context,
                           val shareId:String,
                           val callBack:OnPublishCommentCallback?) : BottomPopupView(context),
    LifecycleOwner{

    /**
     * Returned by getLifecycle, which makes rxLifeScope usable on this popup for every request
     * below.
     */
    private val mLifecycleRegistry = LifecycleRegistry(this)
    /**
     * Next page to request. It starts at 1, grows only after a successful load and is reset to 1
     * by the refresh listener.
     */
    private var page=1
    private val commentAdapter by lazy { DynamicCommentAdapter(context, 0) }
    /**
     * Adapter position of the comment being replied to, or -1 for a new top-level comment.
     * addPublishComment reads it and then resets it.
     */
    private var curPosition=-1
    /**
     * Assigned in onCreate before the first getData call, so getData must not run earlier.
     */
    private lateinit var loadService: LoadService<Any>

    override fun getImplLayoutId()= R.layout.dialog_bottom_comment

    override fun onCreate() {
        super.onCreate()
        tv_label.bold()
        srl?.run {
            setEnableRefresh(false)
            setEnablePureScrollMode(false)
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableAutoLoadMore(true)
            setEnableLoadMore(true)
        }
        rv_comment.layoutManager=LinearLayoutManager(context)
        rv_comment.adapter=commentAdapter
        btn_close.clickWithAnim {
            dismiss()
        }
        // Retry from the loading and timeout views asks for page again. That page is still 1 after
        // a failed first load, because page only advances on success.
        loadService = LoadSir.getDefault().register(loadingTarget) {
            getData()
        }
        getData()
        srl.setOnLoadMoreListener {
            getData()
        }

        srl.setOnRefreshListener {
            page=1
            getData()
        }

        btn_launch_comment.clickWithAnim {
            // Clearing the position makes addPublishComment add the new comment to the main list
            // instead of into a reply list.
            curPosition=-1
            callBack?.onPublishComment(shareId,null,null)
        }


        commentAdapter.callBack = object : DynamicCommentAdapter.ClickCallBack{
            override fun onItemClick(
                reply: ShareDynamicComment,
                parent: ShareDynamicComment?
            ) {
                // Remembers the row this reply belongs to, so the returned comment can be inserted
                // into that row's replyList.
                curPosition=commentAdapter.getPosition(reply)
                callBack?.onPublishComment(shareId,reply,parent)
            }

            override fun onItemLongClick(data: ShareDynamicComment) {
                // Index 0 is always copy. Index 1 means delete for the user's own comments and
                // report for everyone else's.
                BottomOptionsDialog(context, arrayListOf("复制",if(data.isOwn)"删除" else "举报"), {
                    when(it){
                        0->{
                            KeyboardUtil.clip(
                                context,
                                data.comDesc
                            )
                            context.toast("内容已复制到粘贴板")
                        }
                        1->{
                            if(data.isOwn){
                                deleteShareComment(data.shareId,data.comId)
                                // The row is removed locally right away, without waiting for the
                                // delete request's result.
                                commentAdapter.removeData(data)
                            }else{
                                ReportOptionsDialog(context, {
                                    reportComment(data,it)
                                }).showInX()
                            }
                        }
                    }
                }).showInX()

            }

            override fun onUserClick(data: ShareDynamicComment) {
                val intent = Intent(context, HomePageActivity::class.java)
                // A non-Activity context has no task, so starting an Activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra("userId", data.userId)
                context.startActivity(intent)
            }

            override fun onZanClick(data: ShareDynamicComment) {
                // Passes the comment's current like state, and commentZan turns it into the
                // request flag.
                commentZan(data.comId, data.isZan)
            }
        }
    }

    override fun getLifecycle(): Lifecycle =mLifecycleRegistry

    fun getData(){
        val params= hashMapOf<String, Any>()
        params["shareId"] = shareId
        params["currentPage"] = page
        params["pageSize"] = 10
        // Only the first page shows the full-area loading and timeout states. Later pages report
        // only through the refresh layout's footer.
        if (page == 1) {
            loadService.showCallback(LoadingCallback::class.java)
        }
        rxLifeScope.launch({
            val result = RxHttp.postForm("app/share/public/listShareComment").addAll(params)
                .toParser(object : ResponseParser<List<ShareDynamicComment>>() {})
                .await()
            loadService.showSuccess()
            srl.finishLoadMore()
            srl.finishRefresh()
            // For example, after a refresh page is 1, so the old rows are cleared before the new
            // ones are added, and page then becomes 2.
            if (page == 1) {
                commentAdapter.clear()
            }
            // Only an empty page stops further load-more. A short but non-empty page does not.
            if (result.isEmpty()) {
                srl?.finishLoadMoreWithNoMoreData()//是否没有更多数据了
            }
            commentAdapter.addAll(result)
            page++
        }, {
            srl.finishLoadMore()
            srl.finishRefresh()
            // On failure page is left unchanged, so the next load-more or retry requests the same
            // page.
            if (page == 1) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }


    fun addPublishComment(data: ShareDynamicComment){
        // For example, replying to the row at position 3 inserts data at the head of item 3's
        // replyList and redraws only that row.
        if(curPosition!=-1){
            commentAdapter.getItem(curPosition).replyList.add(0,data)
            commentAdapter.notifyItemChanged(curPosition)
        }else{
            commentAdapter.add(data)
            commentAdapter.notifyDataSetChanged()
        }
        // Reset so that a later publish cannot reuse an old target.
        curPosition=-1
    }


    fun commentZan(comId: String,zan:Boolean){
        val map: MutableMap<String, Any> = HashMap()
        map["comId"] = comId
        // Sends "0" when zan is true and "2" when it is false.
        map["flag"] = if(zan) "0" else "2"
        rxLifeScope.launch {
            RxHttp.postForm("app/share/addShareCommentGive").addAll(map)
                .toParser(object : ResponseParser<String>() {}).await()
        }
    }

    fun deleteShareComment(shareId: String,comId:String){
        val map = java.util.HashMap<String, Any>()
        map["comId"] = comId
        map["shareId"] = shareId
        rxLifeScope.launch {
            RxHttp.postForm("app/share/deleteShareComment").addAll(map)
                .toParser(object : ResponseParser<String>() {}).await()
        }
    }

    fun reportComment(comment: ShareDynamicComment, repDesc: String) {
        val map = LinkedHashMap<String, Any>()
        map["comId"] = comment.comId
        map["repUserId"] = comment.userId
        map["repDesc"] = repDesc
        map["repType"] = "4"
        rxLifeScope.launch {
            RxHttp.postForm("app/share/addShareReport").addAll(map)
                .toParser(object : ResponseParser<String>() {}).await()
            // Shown only when await returns without throwing.
            App.insance.toast("举报成功，感谢您的贡献~")
        }
    }



    /**
     * Wraps this view in an XPopup and shows it, and showing it runs onCreate.
     */
    fun showInX(){
        XPopup.Builder(context)
            .asCustom(this)
            .show()
    }

    /**
     * Implemented by the host. apply is the comment being replied to and parent is passed with it;
     * both are null for a top-level comment.
     */
    interface OnPublishCommentCallback {
        fun onPublishComment(shareId:String, apply: ShareDynamicComment?, parent: ShareDynamicComment?)
    }

    /**
     * Height is two thirds of the screen height, for example 1280 px on a 1920 px screen.
     */
    override fun getPopupHeight() = (DisplayUtil.getMobileHeight(context) / 1.5).toInt()
}

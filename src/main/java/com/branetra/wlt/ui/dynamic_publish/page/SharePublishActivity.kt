/*
 * Lets the user compose a share post from photos or one video, a title, text with user mentions, a
 * location, circle, topic, vote and product, then either publish it or keep it as a per-user
 * draft. initView fills the form from the first source present: a dynamic being edited, a topic
 * passed by intent extra or deep link, or the stored draft. Part of the state sits in view tags
 * (post id, video, cover, product id) and the rest in the share fields. buildPublishInfo gathers
 * both into a SharePublishBean, which publishing, back handling and onPause use to decide whether
 * to save or clear the draft.
 */
package com.branetra.wlt.ui.dynamic_publish.page

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.app.base.base.BaseVmActivity
import com.app.base.util.KeyboardUtil
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.bold
import com.app.base.util.ext.gone
import com.app.base.util.ext.height
import com.app.base.util.ext.loadRound
import com.app.base.util.ext.toPx
import com.app.base.util.ext.toast
import com.app.base.util.ext.value
import com.app.base.util.ext.visible
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.RunningStateManager
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.helper.ItemDecorationHelper
import com.branetra.wlt.tools.FileUtils
import com.branetra.wlt.tools.GlideEngine
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareCircleBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareLocationBean
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareVoteBean
import com.branetra.wlt.ui.dynamic_publish.data.vm.SharePublishViewModel
import com.branetra.wlt.ui.main.page.MainActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.branetra.wlt.widget.AlertDialog
import com.branetra.wlt.widget.HeightProvider
import com.branetra.wlt.widget.adapter.PhotoGridAdapter
import com.branetra.wlt.widget.mention_edit.MentionEditText
import com.branetra.wlt.widget.mention_edit.MentionEditTextHandler
import com.branetra.wlt.widget.mention_edit.MentionUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import java.io.File
import org.json.JSONObject
import studio.kio.mentionlibrary.MentionHandlerBuilder

/**
 * Request codes tie each picker screen launched here to its branch in onActivityResult: 10 for
 * mentioned users, 11 for location, 12 for circle and 13 for topic.
 */
class SharePublishActivity : BaseVmActivity<SharePublishViewModel>() {

    /**
     * Built on first use and bound to the photo grid with a limit of 9; openPhotoChoose caps the
     * picker at its remaining count.
     */
    internal val photoAdapter: PhotoGridAdapter by lazy {
        PhotoGridAdapter(findViewById(R.id.rv_share_photo), 9, true)
    }
    /**
     * Assigned in initView before any draft or dynamic is restored, because both restore paths
     * call into it.
     */
    private lateinit var mentionHandler: MentionEditTextHandler<PlatformUserBean>
    /**
     * Non-null only when an existing post is opened for editing; it then takes priority over any
     * topic extra and the stored draft.
     */
    internal var dynamic: ShareDynamicBean? = null
    private var shareLocation: ShareLocationBean? = null
    private var shareCircle: ShareCircleBean? = null
    private var shareTheme: ShareThemeBean? = null
    internal var shareVote: ShareVoteBean? = null
    /**
     * Set when the user discards the edit in the back dialog, so the following onPause does not
     * write the draft again.
     */
    var back = false
    /**
     * Set just before finishing after a publish, so onPause skips saving a draft for content that
     * is already being sent.
     */
    var isPublish = false

    override fun getLayout(): Int = R.layout.activity_share_publish

    override fun initTheme() {

    }

    /**
     * Suffix of the draft key and the source passed to RunningStateManager. With user id "42" and
     * no "from_src" extra, the key is "42_PUBLISH", so each source keeps its own draft.
     */
    private var from = "_PUBLISH"
    override fun initView() {
        from = intent.getStringExtra("from_src") ?: from
        StatusBarHelper.setStatusBar(this, Color.parseColor("#666666"))
        // The extras are optional. A missing one leaves the field null, and the restore order
        // below depends on which of them is set.
        dynamic = intent.getSerializableExtra("dynamic") as ShareDynamicBean?
        shareTheme = intent.getSerializableExtra("theme") as ShareThemeBean?
        disposeSchemeTo()
        // Typing a mention opens the remind picker with request code 10, and inserted mentions are
        // colored with the location color.
        mentionHandler = MentionUtil.withType(PlatformUserBean::class)
                .onMention {
                    startActivityForResult(Intent(this, ShareLateRemindActivity::class.java), 10)
                }
                .decorate {
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.location))
                }
                .attach(findViewById(R.id.et_share_content))
        // Keeps the keyboard closed on entry so the keyboard extension bar stays collapsed until a
        // field gains focus.
        KeyboardUtil.closeKeyboard(activity)
        findViewById<TextView>(R.id.tv_bar_title).bold()
        findViewById<TextView>(R.id.tv_share_location).bold()
        findViewById<TextView>(R.id.tv_share_circle).bold()
        findViewById<TextView>(R.id.tv_share_theme).bold()
        findViewById<TextView>(R.id.tv_share_product).bold()
        // Three-column grid with 5dp spacing, converted to pixels.
        findViewById<RecyclerView>(R.id.rv_share_photo).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.rv_share_photo).addItemDecoration(ItemDecorationHelper.GridDecoration(5.toPx()))
        findViewById<RecyclerView>(R.id.rv_share_photo).adapter = photoAdapter
        // Edit path: fills every widget from the existing post. The post id goes into the title's
        // tag so buildPublishInfo can send it back as shareId.
        dynamic?.let {
            photoAdapter.addAll(it.shareImgs)
            // A video replaces the photo grid. The frame's tag holds the video and the cover
            // view's tag holds the cover image, both read back by buildPublishInfo.
            if(!it.shareVideo.isNullOrEmpty()){
                findViewById<FrameLayout>(R.id.fl_video).tag = it.shareVideo
                findViewById<RecyclerView>(R.id.rv_share_photo).gone()
                findViewById<FrameLayout>(R.id.fl_video).visible()
                findViewById<ImageView>(R.id.iv_video_photo).loadRound(it.homeImg)
                findViewById<ImageView>(R.id.iv_video_photo).tag = it.homeImg
            }
            findViewById<EditText>(R.id.et_share_title).setText(it.shareTitle)
            findViewById<EditText>(R.id.et_share_title).tag = it.shareId
            findViewById<MentionEditText>(R.id.et_share_content).setText(it.shareDesc)
            // Mentions are restored from the JSON description, unlike the draft path, which
            // restores the item list.
            mentionHandler.setMetiontoJson(it.remindUserDesc)
            // Only the address is known here, so it fills both the name and the address of the
            // location.
            shareLocation = ShareLocationBean(it.addr, it.addr, it.longitude, it.latitude)
            findViewById<TextView>(R.id.tv_share_location).text = shareLocation?.name
            // Only the circle id and name are carried over; the other constructor fields are
            // empty.
            shareCircle = ShareCircleBean("", it.typeId, "", it.typeName)
            findViewById<TextView>(R.id.tv_share_circle).text = shareCircle?.typeName
            // The hint shows only while the circle label is empty, for example when the post had
            // no typeName.
            if (findViewById<TextView>(R.id.tv_share_circle).value().isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_share_circle_hint).visible()
            } else {
                findViewById<TextView>(R.id.tv_share_circle_hint).gone()
            }
            it.shareTopic?.let {topic->
                shareTheme = ShareThemeBean("", "", topic.topicId, "", topic.topicName, 0)
                findViewById<TextView>(R.id.tv_share_theme).text = shareTheme?.topicName
                if (findViewById<TextView>(R.id.tv_share_theme).value().isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_share_theme_hint).visible()
                } else {
                    findViewById<TextView>(R.id.tv_share_theme_hint).gone()
                }
            }
            if(!it.voteList.isNullOrEmpty()){
                // Only the first vote in the list is shown and edited.
                shareVote  = it.voteList!![0]
                findViewById<RelativeLayout>(R.id.rl_vote).visible()
                findViewById<TextView>(R.id.tv_vote_title).text = shareVote?.voteTitle
                // The option line joins the vote's item text and type text with a slash.
                findViewById<TextView>(R.id.tv_vote_option).text = "${shareVote?.itemStr()}/${shareVote?.typeStr()}"
            }
            if(!it.goodId.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.btn_share_product).visible()
                findViewById<TextView>(R.id.tv_share_product).text = it.goodsName
                // The product id is kept in the label's tag, where buildPublishInfo reads it as
                // goodsId.
                findViewById<TextView>(R.id.tv_share_product).tag = it.goodId
            }
            // Returns so that neither the topic handling nor the stored draft overwrites the post
            // being edited.
            return
        }
        // A topic from the "theme" extra or a deep link starts a fresh post on that topic and
        // skips the draft.
        shareTheme?.let {
            findViewById<TextView>(R.id.tv_share_theme).text = shareTheme?.topicName
            if (findViewById<TextView>(R.id.tv_share_theme).value().isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_share_theme_hint).visible()
            } else {
                findViewById<TextView>(R.id.tv_share_theme_hint).gone()
            }
            return
        }
        // Reads the draft stored under user id plus source. This needs a signed-in user, because
        // userInfo() is force-unwrapped; a null result leaves the form empty.
        val bean = SharePublishBean.read("${AccountManager.instance().userInfo()!!.userId}$from")
        bean?.let {
            photoAdapter.addAll(it.shareImgs?.toMutableList())
            // Unlike the edit path, any non-null video value counts here, because drafts store
            // whatever the frame's tag held.
            if(it.shareVideo != null){
                findViewById<FrameLayout>(R.id.fl_video).tag = it.shareVideo
                findViewById<RecyclerView>(R.id.rv_share_photo).gone()
                findViewById<FrameLayout>(R.id.fl_video).visible()
                findViewById<ImageView>(R.id.iv_video_photo).loadRound(it.homeImg)
                findViewById<ImageView>(R.id.iv_video_photo).tag = it.homeImg
            }
            findViewById<EditText>(R.id.et_share_title).setText(it.shareTitle)
            findViewById<EditText>(R.id.et_share_title).tag = it.shareId
            findViewById<MentionEditText>(R.id.et_share_content).setText(it.shareDesc)
            mentionHandler.setMentionItems(it.remindUser)
            shareLocation = it.location
            findViewById<TextView>(R.id.tv_share_location).text = shareLocation?.name
            shareCircle = it.circle
            findViewById<TextView>(R.id.tv_share_circle).text = shareCircle?.typeName
            if (findViewById<TextView>(R.id.tv_share_circle).value().isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_share_circle_hint).visible()
            } else {
                findViewById<TextView>(R.id.tv_share_circle_hint).gone()
            }
            shareTheme = it.theme
            findViewById<TextView>(R.id.tv_share_theme).text = shareTheme?.topicName
            if (findViewById<TextView>(R.id.tv_share_theme).value().isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_share_theme_hint).visible()
            } else {
                findViewById<TextView>(R.id.tv_share_theme_hint).gone()
            }
            shareVote = it.vote
            if(shareVote!=null){
                findViewById<RelativeLayout>(R.id.rl_vote).visible()
                findViewById<TextView>(R.id.tv_vote_title).text = shareVote?.voteTitle
                findViewById<TextView>(R.id.tv_vote_option).text = "${shareVote?.itemStr()}/${shareVote?.typeStr()}"
            }else{
                // Hides the vote block explicitly when the draft has no vote.
                findViewById<RelativeLayout>(R.id.rl_vote).gone()
            }
            // The product row appears only when the draft has both an id and a name.
            if(!it.goodsId.isNullOrEmpty() && !it.goodsName.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.btn_share_product).visible()
                findViewById<TextView>(R.id.tv_share_product).text = it.goodsName
                findViewById<TextView>(R.id.tv_share_product).tag = it.goodsId
            }
        }
    }

    /**
     * Handles deep links: only an ACTION_VIEW intent with data is used. The topic id and name come
     * from the "topicid" and "topicname" query parameters.
     */
    private fun disposeSchemeTo() {
        if (Intent.ACTION_VIEW != intent.action) {
            return
        }
        val data = intent.data ?: return
        // A signed-out user is sent to MainActivity and this screen closes.
        if (!AccountManager.instance().isSigned()) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }

        this.shareTheme = ShareThemeBean()
        this.shareTheme?.apply {
            this.topicId = data.getQueryParameter("topicid")
            this.topicName = data.getQueryParameter("topicname")
            findViewById<TextView>(R.id.tv_share_theme).text = this.topicName
            if (findViewById<TextView>(R.id.tv_share_theme).value().isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_share_theme_hint).visible()
            } else {
                findViewById<TextView>(R.id.tv_share_theme_hint).gone()
            }
        }

    }

    /**
     * The user data requested here arrives through getUserData, which observe hands to
     * BanShareObserver.
     */
    override fun initData() {
        viewModel.getUser()
    }

    override fun initListener() {
        // The 50dp keyboard extension bar opens while either text field has focus. The @ button
        // shows only for the content field, since mentions belong in the body.
        findViewById<MentionEditText>(R.id.et_share_content)
                .setOnFocusChangeListener { v, hasFocus ->
                    findViewById<LinearLayout>(R.id.linear_keyboard_ext).height(if (hasFocus) 50.toPx() else 0)
                    findViewById<ImageView>(R.id.btn_keyboard_at).visible()
                }
        findViewById<EditText>(R.id.et_share_title)
                .setOnFocusChangeListener { v, hasFocus ->
                    findViewById<LinearLayout>(R.id.linear_keyboard_ext).height(if (hasFocus) 50.toPx() else 0)
                    findViewById<ImageView>(R.id.btn_keyboard_at).gone()
                }
        // Follows the reported keyboard height: a positive height with either field focused opens
        // the bar, and any other case collapses it to 0.
        HeightProvider(activity).init(this)
                .setHeightListener { height ->
                    if (height > 0 &&
                            (findViewById<MentionEditText>(R.id.et_share_content).hasFocus() || findViewById<EditText>(R.id.et_share_title).hasFocus())) {
                        findViewById<LinearLayout>(R.id.linear_keyboard_ext).height(50.toPx())
                    } else {
                        findViewById<LinearLayout>(R.id.linear_keyboard_ext).height(0)
                    }
                    if (findViewById<MentionEditText>(R.id.et_share_content).hasFocus())
                        findViewById<ImageView>(R.id.btn_keyboard_at).visible()
                    else
                        findViewById<ImageView>(R.id.btn_keyboard_at).gone()
                }
        photoAdapter.listener = PhotoOperateListener(this)
        findViewById<LinearLayout>(R.id.btn_share_location).clickWithAnim {
            startActivityForResult(Intent(this, ShareLocationActivity::class.java), 11)
        }
        findViewById<LinearLayout>(R.id.btn_share_circle).clickWithAnim {
            startActivityForResult(Intent(this, ShareCircleActivity::class.java), 12)
        }
        findViewById<LinearLayout>(R.id.btn_share_theme).clickWithAnim {
            startActivityForResult(Intent(this, ShareThemeActivity::class.java), 13)
        }
        findViewById<ImageView>(R.id.btn_keyboard_at).clickWithAnim {
            startActivityForResult(Intent(this, ShareLateRemindActivity::class.java), 10)
        }
        // Vote icon and vote block clicks are handled by helper objects built with this activity;
        // removing a vote clears shareVote and hides its block.
        findViewById<ImageView>(R.id.btn_keyboard_vote).clickWithAnim(VoteIconClick(this))
        findViewById<ImageView>(R.id.btn_vote_remove).clickWithAnim {
            shareVote = null
            findViewById<RelativeLayout>(R.id.rl_vote).gone()
        }
        findViewById<RelativeLayout>(R.id.rl_vote).clickWithAnim(VoteLayoutClick(this))
        findViewById<SuperButton>(R.id.btn_keyboard_publish).clickWithAnim {
            // Only dismisses the keyboard; publishing is done by btn_share_publish.
            KeyboardUtil.closeKeyboard(this)
        }
        // Requires at least one photo or a video, a title and a circle, in that order. The first
        // failed check shows a toast and nothing is sent.
        findViewById<SuperButton>(R.id.btn_share_publish).clickWithAnim {
            val shareInfo = buildPublishInfo()
            // a deleted video leaves an empty tag behind, which counts as no video
            if ((shareInfo.shareImgs.isNullOrEmpty() && shareInfo.shareVideo?.toString().isNullOrEmpty())) {
                App.insance.toast("请至少选择一张图片或视频分享")
                return@clickWithAnim
            }
            if (shareInfo.shareTitle.isNullOrEmpty()) {
                App.insance.toast("写上标题更容易被推荐哦")
                return@clickWithAnim
            }
            if (shareInfo.circle == null) {
                App.insance.toast("请添加分享圈子")
                return@clickWithAnim
            }
            savePublish(shareInfo)

        }
        findViewById<SuperButton>(R.id.btn_save).clickWithAnim {
            // An empty form is not saved, and the screen stays open.
            if (isEmptyPublish(buildPublishInfo()))
                return@clickWithAnim
            toast("分享内容已储存至草稿箱")
            // Rebuilds the bean because the one passed to isEmptyPublish was not kept. finish()
            // then triggers onPause, which saves the same content again under the same key.
            saveDraft(buildPublishInfo())
            finish()
        }
        findViewById<ImageView>(R.id.btn_back).clickWithAnim {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.btn_video_delete).clickWithAnim {
            deleteVideo()
        }
    }

    /**
     * Clears the frame's tag to an empty string instead of null, resets the cover to the add icon
     * and shows the photo grid again.
     */
    private fun deleteVideo() {
        findViewById<FrameLayout>(R.id.fl_video).tag = ""
        findViewById<FrameLayout>(R.id.fl_video).gone()
        findViewById<ImageView>(R.id.iv_video_photo).loadRound(R.mipmap.ic_image_add)
        findViewById<RecyclerView>(R.id.rv_share_photo).visible()
    }

    /**
     * An empty form closes at once. Otherwise a dialog lets the user discard the draft (clears the
     * stored draft and sets back) or keep it (saves before closing).
     */
    override fun onBackPressed() {
        if (isEmptyPublish(buildPublishInfo())) {
            super.onBackPressed()
            return
        }
        AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("是否保留此次编辑？")
                .setCancelButton("不保留") { _ ->
                    back = true
                    SharePublishBean.save(null, "${AccountManager.instance().userInfo()!!.userId}$from")
                    super.onBackPressed()
                }.setSubmitButton("保留") { _ ->
                    saveDraft(buildPublishInfo())
                    super.onBackPressed()
                }
                .build().show()
    }

    /**
     * Ignores canceled results. Each request code updates its own field and label; a missing extra
     * sets the field to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                10 -> {
                    // Each picked user is inserted at the current cursor position of the content
                    // field, in list order. A null or empty list changes nothing.
                    val list = data?.getSerializableExtra("remind") as MutableList<PlatformUserBean>?
                    if (list.isNullOrEmpty())
                        return
                    list.forEach {
                        mentionHandler.insert(it, findViewById<MentionEditText>(R.id.et_share_content).selectionStart)
                    }
                }
                11 -> {
                    shareLocation = data?.getSerializableExtra("location") as ShareLocationBean?
                    findViewById<TextView>(R.id.tv_share_location).text = shareLocation?.name
                }
                12 -> {
                    shareCircle = data?.getSerializableExtra("circle") as ShareCircleBean?
                    findViewById<TextView>(R.id.tv_share_circle).text = shareCircle?.typeName
                    // The hint is hidden even if the returned circle is null.
                    findViewById<TextView>(R.id.tv_share_circle_hint).gone()
                }
                13 -> {
                    shareTheme = data?.getSerializableExtra("theme") as ShareThemeBean?
                    findViewById<TextView>(R.id.tv_share_theme).text = shareTheme?.topicName
                    findViewById<TextView>(R.id.tv_share_theme_hint).gone()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * On every pause, an empty form clears the stored draft. A non-empty one is saved unless the
     * user discarded it or it was just published.
     */
    override fun onPause() {
        val builder = buildPublishInfo()
        if (isEmptyPublish(builder))
            SharePublishBean.save(null, "${AccountManager.instance().userInfo()!!.userId}$from")
        if (!isEmptyPublish(builder) && !back && !isPublish) {
            saveDraft(builder)
        }
        super.onPause()
    }

    override fun viewModelClass(): Class<SharePublishViewModel> = SharePublishViewModel::class.java

    override fun observe() {
        super.observe()
        // The product picker posts a JSON string with "id" and "name". org.json's getString throws
        // if either key is missing. The id goes into the label's tag for buildPublishInfo.
        LiveEventBus.get<String>("EVENT_PRODUCT_CALLBACK", String::class.java)
            .observe(this, Observer {
                val json = JSONObject(it)
                val id = json.getString("id")
                val name = json.getString("name")
                findViewById<TextView>(R.id.tv_share_product).text = name
                findViewById<TextView>(R.id.tv_share_product).tag = id
            })
        viewModel.getSwitchConfig().observe(this, ShareProductObserver<Any>(this))
        viewModel.getUserData().observe(this, BanShareObserver<Any>(this))
    }

    /**
     * Branches by content. A video (non-empty value) is checked first, then photos that are files,
     * and anything else is sent with saveShare directly. Each branch saves the draft before
     * handing the bean to the view model.
     */
    private fun savePublish(publish: SharePublishBean) {
        when {
            publish.shareVideo?.toString().isNullOrEmpty().not() -> {
                val videoPath = publish.shareVideo
                // A File is a local video that must be uploaded with its cover. Any other value,
                // such as an existing post's video, is sent as is.
                if (videoPath is File) {
                    // A missing local file removes the video from the form, and publishing stops
                    // with the screen still open.
                    if (!videoPath.exists()) {
                        publish.shareVideo = null
                        deleteVideo()
                        toast("视频文件已不存在，请检查！")
                        return
                    }
                    // For a local video, homeImg is expected to hold the cover File set through
                    // the cover view's tag.
                    val coverPath = publish.homeImg as File
                    saveDraft(publish)
                    viewModel.uploadVideo(activity, videoPath, coverPath, publish)
                } else {
                    saveDraft(publish)
                    viewModel.saveShare(publish)
                }
            }
            publish.imageHasFile() -> {

                val shareImgs = publish.shareImgs!!.toMutableList()
                //添加一个过滤条件
                if (shareImgs.removeAll(MissingFileFilter)) {
                    photoAdapter.clear()
                    photoAdapter.addAll(shareImgs)
                    toast("部分图片文件已不存在，请检查！")
                    return
                }
                saveDraft(publish)
                viewModel.uploadPhoto(this, shareImgs, publish)
            }
            else -> {
                saveDraft(publish)
                viewModel.saveShare(publish)
            }
        }
        // Records the publishing source and sets isPublish before finish(), so the onPause that
        // follows does not save another draft.
        RunningStateManager.setPublishingFrom(from)
        isPublish = true
        // Runs only when a branch handed the bean to the view model; the early returns above keep
        // the screen open.
        setResult(Activity.RESULT_OK)
        finish()

        // Still runs after finish(), which only schedules the close, so the waiting screen gets
        // the bean that is being published.
        LiveEventBus.get<SharePublishBean>("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_WAIT").post(publish)

    }

    private fun saveDraft(publish: SharePublishBean) {
        SharePublishBean.save(publish, "${AccountManager.instance().userInfo()!!.userId}$from")
    }

    /**
     * Builds a fresh bean from the current widgets and fields on each call. The cover is the first
     * photo when any exist, for example allData[0] of three photos, and otherwise the cover view's
     * tag.
     */
    private fun buildPublishInfo(): SharePublishBean {
        return SharePublishBean().apply {
            // A new post has no tag on the title, so shareId becomes an empty string.
            shareId = findViewById<EditText>(R.id.et_share_title).tag?.toString() ?: ""
            shareTitle = findViewById<EditText>(R.id.et_share_title).value()
            shareDesc = findViewById<MentionEditText>(R.id.et_share_content).value().trim()
            location = shareLocation
            circle = shareCircle
            theme = shareTheme
            vote = shareVote
            shareImgs = photoAdapter.allData
            homeImg = if (photoAdapter.allData.size > 0)
                photoAdapter.allData[0]
            else
                findViewById<ImageView>(R.id.iv_video_photo).tag
            shareVideo = findViewById<FrameLayout>(R.id.fl_video).tag
            remindUser = mentionHandler.mentionItems
            remindUserDesc = mentionHandler.jsonMetionContent
            if(findViewById<TextView>(R.id.tv_share_product).tag!=null)
               goodsId = findViewById<TextView>(R.id.tv_share_product).tag.toString()
            // The product name is taken only when a product id was found in the tag.
            if(! goodsId.isNullOrEmpty())
                goodsName = findViewById<TextView>(R.id.tv_share_product).text.toString()
            from = this@SharePublishActivity.from
        }
    }

    /**
     * The nested checks mean "empty" only when photos, video, title, description and vote are all
     * missing. A form with only a circle or location chosen still counts as empty.
     */
    private fun isEmptyPublish(publish: SharePublishBean): Boolean {
        if ((publish.shareImgs.isNullOrEmpty()) && publish.shareVideo == null)
            if (publish.shareTitle.isNullOrEmpty())
                if (publish.shareDesc.isNullOrEmpty())
                    if (publish.vote == null)
                        return true //无内容无需处理
        return false
    }

    /**
     * Multi-select from images with camera and compression at quality 90, capped at the grid's
     * remaining slots.
     */
    fun openPhotoChoose() {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE)
                .imageEngine(GlideEngine.create())
                .maxSelectNum(photoAdapter.surplus)
                .isPreviewImage(true)
                .isCamera(true)
                .rotateEnabled(false)
                .isCompress(true)
                .compressQuality(90)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>) {
                        val items = ArrayList<File>()
                        // Media whose path resolves to an empty string are skipped. The rest are
                        // added as Files, and the photo grid is shown instead of the video frame.
                        result.forEach {
                            val fileStr = FileUtils.getMediaPath(it)
                            if (fileStr.isNotEmpty())
                                items.add(File(fileStr))
                        }
                        photoAdapter.addAll(items)
                        findViewById<RecyclerView>(R.id.rv_share_photo).visible()
                        findViewById<FrameLayout>(R.id.fl_video).gone()
                    }

                    override fun onCancel() {
                    }

                })
    }

    /**
     * Single video pick. Authed users may choose clips of up to 91 seconds and others up to 31;
     * the result is handled by VideoResultCallback.
     */
    fun openVideoChoose() {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.create())
                .videoMaxSecond(if (AccountManager.instance().userInfo()!!.isAuthed) 91 else 31)
                .isCamera(true)
                .forResult(VideoResultCallback(this))
    }
}

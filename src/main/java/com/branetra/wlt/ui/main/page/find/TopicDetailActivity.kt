/*
 * Shows one topic, chosen by the "id" intent extra, with a collapsing header, two tabs of
 * FindTopicFragment lists in a ViewPager, and share and join actions. initView reads the id and
 * builds the tabs. initData asks FindViewModel for the topic. The shareTopic observer then fills
 * the header and replaces the loading placeholder. The share and join buttons do nothing until
 * shareTopic holds a value. The loading and timeout placeholders appear only while the base class
 * reports no data yet.
 */
package com.branetra.wlt.ui.main.page.find

import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.app.base.base.BaseVmActivity
import com.app.base.util.StatusBarHelper
import com.app.base.util.ext.bold
import com.app.base.util.ext.gone
import com.app.base.util.ext.load
import com.app.base.util.ext.loadAvatar
import com.app.base.util.ext.tintColor
import com.app.base.util.ext.unBold
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.tools.AppBarStateChangeListener
import com.branetra.wlt.tools.ImageLoad
import com.branetra.wlt.tools.map
import com.branetra.wlt.tools.onEvent
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean
import com.branetra.wlt.ui.dynamic_publish.page.SharePublishActivity
import com.branetra.wlt.ui.main.adapter.FindFragmentAdapter
import com.branetra.wlt.ui.main.data.vm.FindViewModel
import com.branetra.wlt.ui.share_out.dialog.ShareOutDialog
import com.branetra.wlt.ui.web.page.WebActivity
import com.branetra.wlt.widget.loadsir.LoadingCallback
import com.branetra.wlt.widget.loadsir.TimeoutCallback
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_find_detail.*

class TopicDetailActivity : BaseVmActivity<FindViewModel>() {
    override fun viewModelClass(): Class<FindViewModel> =
        FindViewModel::class.java

    override fun getLayout(): Int = R.layout.activity_find_detail

    // Starts empty. initView replaces it with the intent extra, and an empty value closes the
    // screen before any request is made.
    var id = ""

    // The retry lambda runs when the placeholder's reload action fires. It calls initData again to
    // repeat the topic request.
    override fun createLoadService(): LoadService<Any> {
        return LoadSir.getDefault()
            .register(loadingTarget) {
                initData()
            }
    }

    override fun initTheme() {

    }

    lateinit var fragmentAdapter: FindFragmentAdapter

    override fun initView() {
        StatusBarHelper.setStatusBar(activity, StatusBarHelper.translucent)
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        // The elvis keeps the empty default when the extra is missing, so the isEmpty check below
        // covers both a missing extra and an empty one.
        id = intent.getStringExtra("id") ?: id
        if (id.isEmpty()) {
            finish()
            return
        }
        context?.onEvent("浏览话题", map("id", id))
        val tabTitle = arrayListOf("最热", "最新")
        // Both tabs get the same topic id and no search box. They differ only in the third
        // argument, and their order must match tabTitle and the indexes used in onPageSelected.
        val fragments = arrayListOf<Fragment>(
            FindTopicFragment.newInstance("", id, "6", hasSearch = false),
            FindTopicFragment.newInstance("", id, "2", hasSearch = false)
        )
        fragmentAdapter = FindFragmentAdapter(supportFragmentManager, tabTitle, fragments)
        viewPager.adapter = fragmentAdapter
        tabLayout.setViewPager(viewPager)

        // onPageSelected fires only on later page changes, so the title of the starting page is
        // bolded here by hand.
        tabLayout.getTitleView(viewPager.currentItem).bold()

        tvName.bold()
    }

    override fun initData() {
        viewModel.getShareTopic(id)

        // When the header is collapsed, the title bar turns white with dark icons and dark status
        // bar icons. In every other state it is transparent with white icons, for contrast over
        // the header image.
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State) {
                if (state == State.COLLAPSED) {
                    linear_title.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    imgBack.tintColor(ContextCompat.getColor(context, R.color.colorTitle))
                    imgShare.tintColor(ContextCompat.getColor(context, R.color.colorTitle))
                    StatusBarHelper.setDarkStatusIcon(activity, true)
                } else {
                    // A fully transparent ARGB value, so the header image shows through.
                    linear_title.setBackgroundColor(0x00000000)
                    imgBack.tintColor(ContextCompat.getColor(context, R.color.white))
                    imgShare.tintColor(ContextCompat.getColor(context, R.color.white))
                    StatusBarHelper.setDarkStatusIcon(activity, false)
                }
            }

        })
    }

    override fun initListener() {
        imgBack.setOnClickListener {
            finish()
        }
        imgShare.setOnClickListener {
            // The early return stops a share before the topic has loaded. That keeps the non-null
            // assertions on the following lines from throwing.
            viewModel.shareTopic.value ?: return@setOnClickListener
            ShareOutDialog(activity)
                .setOnlyShare(true)
                .setLinkMethod(
                    viewModel.shareTopic.value!!.topicImg,
                    viewModel.shareTopic.value!!.topicName,
                    viewModel.shareTopic.value!!.topicDesc,
                    viewModel.shareTopic.value!!.retweetUrl
                )
                .showInX()
        }
        viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only positions 0 and 1 are handled, which matches the two fragments. Each branch
            // bolds the selected title and unbolds the other one.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tabLayout.getTitleView(0).bold()
                        tabLayout.getTitleView(1).unBold()
                    }
                    1 -> {
                        tabLayout.getTitleView(1).bold()
                        tabLayout.getTitleView(0).unBold()
                    }
                }
            }

        })

        // Like the share button, nothing happens until the topic has loaded; the non-null
        // assertions below rely on this return.
        btn_join_topic.clickWithAnim {
            //话题引用操作
            viewModel.shareTopic.value ?: return@clickWithAnim
            val themeBean = ShareThemeBean(
                topicId = viewModel.shareTopic.value!!.topicId,
                topicName = viewModel.shareTopic.value!!.topicName
            )
            // SharePublishActivity gets the topic as a ShareThemeBean under "theme", plus a
            // "from_src" marker of "_TOPIC". It is started with request code 0.
            val bundle = bundleOf("theme" to themeBean)
            bundle.putString("from_src", "_TOPIC")
            val intent = Intent(this@TopicDetailActivity, SharePublishActivity::class.java)
            intent.putExtras(bundle)
            this@TopicDetailActivity.startActivityForResult(intent, 0)
        }
    }
    // hasData comes from the base class. Once content has been shown, a later reload keeps that
    // content on screen instead of switching back to the full-page loading callback.
    override fun showLoading() {
        super.showLoading()
        if (!hasData) {
            loadService?.showCallback(LoadingCallback::class.java)
        }
    }

    // An API error shows the timeout placeholder only when nothing has loaded yet. Its retry
    // action leads back through createLoadService to initData.
    override fun ApiException(code: Int, error: String?) {
        super.ApiException(code, error)
        if (!hasData) {
            loadService?.showCallback(TimeoutCallback::class.java)
        }
    }

    override fun observe() {
        super.observe()
        // Each new topic value hides the placeholder and fills the header. It also loads the
        // current user's avatar next to the join button, using a null headImg when no user info is
        // available.
        viewModel.shareTopic.observe(this, Observer {
            loadService?.showSuccess()
            tvName.text = it.topicName
            tvDesc.text = it.topicDesc
            tvCount.text = "${it.shareCount}人参与"
           imgFace.load(it.topicImg)

            tv_join_topic.bold()
            iv_user_avatar.loadAvatar(AccountManager.instance().userInfo()?.headImg)
            // The ad is shown only when both the ad image and the URL from buildAdUrl are
            // non-empty. For example, an adImg with an empty built URL hides the view.
            if (!it.adImg.isNullOrEmpty() && !it.buildAdUrl().isNullOrEmpty()) {
                iv_ad.visible()
                ImageLoad.load(iv_ad, it.adImg)
                iv_ad.clickWithAnim { _ ->
                    context?.onEvent("浏览话题广告", mutableMapOf())
                    WebActivity.start(activity, it.buildAdUrl())
                }
            } else {
                iv_ad.gone()
            }
        })
        // When a publish-wait event of type SharePublishBean is posted, this screen closes. The
        // observer is tied to this activity's lifecycle.
        LiveEventBus.get("EVENT_MAIN_TO_HOME_SHOW_PUBLISH_WAIT", SharePublishBean::class.java)
            .observe(this, androidx.lifecycle.Observer<SharePublishBean> {
                finish()
            })
    }
}

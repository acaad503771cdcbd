/*
 * Builds and refreshes a list header that combines a search entry, a banner carousel, a paged
 * topic grid with dot indicators, a horizontal row of recommended items and a publish progress
 * strip. onCreateView inflates the layout once, wires the adapters and keeps the root in view.
 * update then reads the mutable constructor fields plus hasContent and shows, hides or fills each
 * section. Callers change those fields and call update (onBindView does the same), and nothing is
 * drawn until onCreateView has run. Carousel playback is driven from outside through the start,
 * stop and destroy calls.
 */
package com.branetra.wlt.ui.main.page.find

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.app.base.util.AppManager
import com.app.base.util.ext.bold
import com.app.base.util.ext.gone
import com.app.base.util.ext.load
import com.app.base.util.ext.runMain
import com.app.base.util.ext.toPx
import com.app.base.util.ext.visible
import com.app.base.widget.ShadowLayout
import com.branetra.wlt.R
import com.branetra.wlt.ui.dynamic_publish.data.model.SharePublishBean
import com.branetra.wlt.ui.main.adapter.FindBannerAdapter
import com.branetra.wlt.ui.main.adapter.FindEditorRecItemAdapter
import com.branetra.wlt.ui.main.adapter.FindGroupAdapter
import com.branetra.wlt.ui.main.data.model.FindBannereBean
import com.branetra.wlt.ui.main.data.model.FindBean
import com.branetra.wlt.ui.search.page.SearchActivity
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean
import com.google.android.material.progressindicator.ProgressIndicator
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every constructor parameter is a var, so callers can replace the data after construction; the
 * change only reaches the screen on the next update.
 */
class FindHeader(
    var banner: List<FindBannereBean>? = null,
    var topic: List<FindBean>? = null,
    var text: String? = null,
    var recommend: List<ShareDynamicBean>? = null,
    var searchTips: String? = "搜索感兴趣的用户和内容",
    var showSearch: Boolean = true,
) : RecyclerArrayAdapter.ItemView {
    /**
     * Stays null until onCreateView, and while null both update and showPublishProgress do
     * nothing.
     */
    var view: View? = null
    /**
     * Assigned in onCreateView before view is set, so once update gets past its view check this is
     * always initialised.
     */
    lateinit var groupAdapter: FindGroupAdapter
    var editorRecAdapter: FindEditorRecItemAdapter? = null

    var bannerVP: Banner<FindBannereBean, FindBannerAdapter>? = null
    /**
     * Defaults to false, which keeps the label and the topic pager hidden even when topics are
     * present.
     */
    var hasContent: Boolean = false

    override fun onCreateView(parent: ViewGroup?): View? {
        // Inflates with the current activity's inflater and a null parent, so layout params
        // declared on the XML root are not applied to the returned view.
        val activity = AppManager.getAppManager().currentActivity()
        val layoutInflater: LayoutInflater = activity.layoutInflater
        val headerView = layoutInflater.inflate(R.layout.header_item_find, null)
        val tvTitle = headerView.findViewById<TextView>(R.id.tv_find_label)
        tvTitle.bold()
        val tvHot = headerView.findViewById<TextView>(R.id.tvHot)
        tvHot.bold()
        headerView.findViewById<TextView>(R.id.tv_editor_rec_label).bold()

        // Uses a safe call, so if the layout has no banner_top view, bannerVP stays null and the
        // start, stop and destroy calls become no-ops.
        bannerVP = headerView.findViewById<Banner<FindBannereBean, FindBannerAdapter>>(R.id.banner_top)?.apply {
            setAdapter(FindBannerAdapter())
            setIndicator(CircleIndicator(context))
        }
        groupAdapter = FindGroupAdapter(AppManager.getAppManager().currentActivity())
        headerView.findViewById<ViewPager2>(R.id.vp_hot).apply {
            adapter = groupAdapter
        }
        headerView.findViewById<RecyclerView>(R.id.rv_editor_rec).apply {
            layoutManager = LinearLayoutManager(headerView.context, RecyclerView.HORIZONTAL, false)
            editorRecAdapter = FindEditorRecItemAdapter(headerView.context)
            adapter = editorRecAdapter
        }
        view = headerView
        return headerView
    }

    /**
     * Does nothing when the banner list is null or empty, so a hidden carousel is left untouched.
     */
    fun stopBanner() {
        if (!banner.isNullOrEmpty()) {
            bannerVP?.stop()
        }
    }

    fun startBanner() {
        if (!banner.isNullOrEmpty()) {
            bannerVP?.start()
        }
    }

    fun onDestroy() {
        bannerVP?.destroy()
    }

    fun update() {
        view ?: return
        view?.apply {
            findViewById<TextView>(R.id.tv_search).isVisible = showSearch
            findViewById<TextView>(R.id.tv_search).text = searchTips
            // A new listener is set on every update, replacing the previous one.
            findViewById<ShadowLayout>(R.id.btn_search).setOnClickListener {
                context?.startActivity(
                    Intent(context, SearchActivity::class.java).apply {
                        if ((this as Any) !is Activity) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                )
            }
            // When all three lists are empty, the whole content block is hidden and the method
            // returns early, leaving the carousel, topic pager and recommend row in whatever state
            // they were in.
            if (banner.isNullOrEmpty() && topic.isNullOrEmpty() && recommend.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_find_header_content).gone()
                return
            }
            findViewById<LinearLayout>(R.id.ll_find_header_content).visible()
            if (hasContent) {
                findViewById<TextView>(R.id.tv_find_label).visible()
            } else {
                findViewById<TextView>(R.id.tv_find_label).gone()
            }

            Log.w("testlistdata", "load list data-" + banner)
            if (banner.isNullOrEmpty()) {
                findViewById<Banner<FindBannereBean, FindBannerAdapter>>(R.id.banner_top).gone()
                findViewById<Banner<FindBannereBean, FindBannerAdapter>>(R.id.banner_top).stop()
            } else {
                // The !! is needed because banner is a mutable property, which Kotlin cannot
                // smart-cast; the branch is only reached when it is non-empty.
                bannerVP?.adapter?.setDatas(banner!!);
                findViewById<Banner<FindBannereBean, FindBannerAdapter>>(R.id.banner_top).visible()
                findViewById<Banner<FindBannereBean, FindBannerAdapter>>(R.id.banner_top).start()
            }
            // Cleared before repaging so that repeated updates rebuild the pages instead of
            // appending to them.
            groupAdapter.clear()
            if (!topic.isNullOrEmpty() && hasContent) {
                // Topics are paged four at a time; the last page takes the remainder
                val size = topic!!.size / 4
                // For example, 10 topics give size 2 with remainder 2, so remind is 3 pages
                // covering indices 0–4, 4–8 and 8–10; 8 topics give exactly 2 full pages.
                val remind = if ((topic!!.size % 4) > 0) size + 1 else size
                for (i in 0 until remind) {
                    if (i != remind - 1) {
                        groupAdapter.add(topic!!.subList(i * 4, i * 4 + 4))
                    } else {
                        groupAdapter.add(topic!!.subList(i * 4, topic!!.size))
                    }
                }
                // After a 300 ms delay, switches to the main thread and draws one 6 px dot per
                // page, with the first dot highlighted to match the pager's starting page.
                GlobalScope.launch {
                    delay(300)
                    runMain {
                        findViewById<LinearLayout>(R.id.ll_hot_dot).visible()
                        findViewById<LinearLayout>(R.id.ll_hot_dot).removeAllViews()
                        for (j in 0 until groupAdapter.count) {
                            val dot = ImageView(context)
                            val lp = LinearLayout.LayoutParams(6.toPx(), 6.toPx())
                            lp.rightMargin = 5.toPx()
                            dot.layoutParams = lp
                            if (j == 0) {
                                dot.setImageResource(R.drawable.bg_dot_accent)
                            } else {
                                dot.setImageResource(R.drawable.bg_dot_gray)
                            }
                            findViewById<LinearLayout>(R.id.ll_hot_dot).addView(dot)
                        }
                    }
                }
                // On each page change, every dot is rebuilt from scratch, with only the dot at the
                // selected position highlighted.
                findViewById<ViewPager2>(R.id.vp_hot).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        findViewById<LinearLayout>(R.id.ll_hot_dot).removeAllViews()
                        for (index in 0 until groupAdapter.count) {
                            val dot = ImageView(context)
                            val mlp = LinearLayout.LayoutParams(6.toPx(), 6.toPx())
                            mlp.rightMargin = 5.toPx()
                            dot.layoutParams = mlp
                            if (index == position) {
                                dot.setImageResource(R.drawable.bg_dot_accent)
                            } else {
                                dot.setImageResource(R.drawable.bg_dot_gray)
                            }
                            findViewById<LinearLayout>(R.id.ll_hot_dot).addView(dot)
                        }
                    }
                })
                // The heading text is shown only together with the topic pager, never on its own.
                findViewById<TextView>(R.id.tvHot).text = text
                findViewById<TextView>(R.id.tvHot).visible()
                findViewById<ViewPager2>(R.id.vp_hot).visible()
            } else {
                findViewById<TextView>(R.id.tvHot).gone()
                findViewById<TextView>(R.id.tvHot).text = null
                findViewById<ViewPager2>(R.id.vp_hot).gone()
                // Clears the pages again and removes the dots so that no stale indicators stay
                // when topics are absent or hasContent is false.
                groupAdapter.clear()
                findViewById<LinearLayout>(R.id.ll_hot_dot).gone()
                findViewById<LinearLayout>(R.id.ll_hot_dot).removeAllViews()
            }
            if (recommend.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.ll_editor_rec).gone()
            } else {
                findViewById<LinearLayout>(R.id.ll_editor_rec).visible()
                // Replaces the row's contents, so items from an earlier update do not carry over.
                editorRecAdapter?.clear()
                editorRecAdapter?.addAll(recommend)
            }
        }
    }

    /**
     * Ignores the passed view and redraws through the stored one via update.
     */
    override fun onBindView(headerView: View?) {
        update()
    }

    /**
     * A null argument hides the progress strip; otherwise the strip shows the thumbnail and the
     * progress as a whole percentage.
     */
    fun showPublishProgress(data: SharePublishBean?) {
        view?.apply {
            findViewById<View>(R.id.view_publish_progress).isVisible = data != null
            findViewById<ImageView>(R.id.tv_thumb_logo).load(data?.homeImg)
            data?.let {
                // For example, progress 3 of total 4 gives 0.75 × 100 = 75; because the division
                // is in float, a total of 0 yields NaN or infinity, which toInt turns into 0 or
                // Int.MAX_VALUE.
                findViewById<ProgressIndicator>(R.id.progress_indicator).progress =
                    ((it.progress * 1f / it.total) * 100).toInt()
            }
        }
    }
}

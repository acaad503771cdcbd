/*
 * Shows a swipeable introduction: initView inflates one page view per guide image into listItem
 * and hands that list to a ViewPagerAdapter, while initListener toggles the next button as pages
 * are selected; tapping that button starts MainActivity and closes this screen.
 */
package com.branetra.wlt.ui.guide.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.app.base.base.BaseActivity
import com.app.base.util.ext.gone
import com.app.base.util.ext.load
import com.app.base.util.ext.visible
import com.branetra.wlt.R
import com.branetra.wlt.ui.guide.adapter.ViewPagerAdapter
import com.branetra.wlt.ui.main.page.MainActivity
import com.ruanjiang.motorsport.util.ext.clickWithAnim
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {
    override fun getLayout(): Int = R.layout.activity_guide

    override fun initView() {
        val guideImages = intArrayOf(R.mipmap.ic_guide_1, R.mipmap.ic_guide_2, R.mipmap.ic_guide_3)
        // The bound 3 matches the three entries of guideImages, so adding or removing an image
        // needs both changed or the loop runs past or short of the array.
        for (i in 0 until 3) {
            val item = View.inflate(this, R.layout.item_guide_page, null)
            val ivWelcome = item.findViewById<View>(R.id.iv_welcome) as ImageView
            ivWelcome.load(guideImages[i])
            listItem.add(item)
        }
        val guideAdapter = ViewPagerAdapter(listItem)
        viewPager.adapter = guideAdapter

    }

    override fun initListener() {
        btn_next.clickWithAnim{
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing removes the guide from the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // the "next" button is only shown on the last page
                if (position == listItem.size -1){
                    btn_next.visible()
                }else{
                    btn_next.gone()
                }
            }

        })
    }

    // Filled once by initView; onPageSelected compares against its size, so with three pages the
    // button appears at position 2.
    val listItem: MutableList<View> = ArrayList()

    override fun initData() {
    }

    override fun initTheme() {

    }


}

/*
 * Hosts the topic list for one share type. It reads an id and a name from the launching intent,
 * shows the name in the title bar, and adds a FindTopicFragment built from the id to the layout
 * container. If the id is null or empty, the screen closes at once.
 */
package com.branetra.wlt.ui.search.page

import androidx.fragment.app.Fragment
import com.app.base.base.BaseActivity
import com.branetra.wlt.R
import com.branetra.wlt.ui.main.page.find.FindTopicFragment
import com.loper7.layout.TitleBar

class ShareTypeListActivity : BaseActivity() {

    private val id by lazy { intent.getStringExtra("id") }
    private val name: String? by lazy { intent.getStringExtra("name") }

    override fun getLayout(): Int {
        return R.layout.activity_share_type_list
    }

    override fun initTheme() {
    }

    override fun initView() {
        if (id.isNullOrEmpty()){
            finish()
            return
        }
        findViewById<TitleBar>(R.id.titleBar).setTitleText(name)
        // The id!! assertion holds here because the empty check above has already returned. The
        // other two fragment arguments are passed as empty strings.
        replaceFragment(R.id.layout, FindTopicFragment.newInstance(id!!,"",""))
    }

    override fun initData() {

    }

    override fun initListener() {
    }
    /**
     * Adds the fragment rather than replacing it, so each call stacks another fragment in the
     * container.
     */
    private fun replaceFragment(layout: Int, fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(layout, fragment)
        transaction.commit()
    }

}

/*
 * Launches the app twice in one test. The first launch shows the consent prompt, and agreeing
 * leads to the guide and then to the main screen. The second launch shows no prompt and goes to
 * the splash ad, whose skip button leads to the main screen.
 */
package com.branetra.wlt.ui.launch

import android.view.View
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.guide.ui.GuideActivity
import com.branetra.wlt.ui.launch.page.LaunchActivity
import com.branetra.wlt.ui.launch.page.LaunchAdActivity
import com.branetra.wlt.ui.main.page.MainActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest : ServerTest() {
    @Test
    fun firstLaunchAsksConsentAndShowsGuideLaterLaunchesShowTheSplashAd() {
        val first = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val agree = first.findViewById<View>(R.id.btn_positive)
        assertTrue(agree.isShown)
        agree.performClick()
        val guide = follow(first, GuideActivity::class.java)
        guide.findViewById<View>(R.id.btn_next).performClick()
        follow(guide, MainActivity::class.java)

        val later = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The agreement given on the first launch is kept, so this launch has no consent button at
        // all.
        assertNull(later.findViewById<View>(R.id.btn_positive))
        val ad = follow(later, LaunchAdActivity::class.java)
        ad.findViewById<View>(R.id.tv_jump).performClick()
        follow(ad, MainActivity::class.java)
    }
}

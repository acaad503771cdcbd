/*
 * Follows a signed-in user from the details of share 101 to its place screen and checks the place
 * name, the address and the dynamic listed there, all served by the test server that ServerTest
 * provides. It then uses the map picker twice. With no map package installed, 百度地图 shows a toast
 * and opens the market page. Once com.autonavi.minimap is installed, 高德地图 launches a URI carrying
 * the place name and coordinates. Last, it shares through 微信 and checks that the server gains one
 * retweet row with retMode 0.
 */
package com.branetra.wlt.ui.dynimic_location

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.ui.dynamic_details.page.DynamicDetailsActivity
import com.branetra.wlt.ui.dynimic_location.page.DynamicLocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DynamicLocationTest : ServerTest() {
    @Test
    fun placePageListsItsDynamicsOpensAMapAndSharesThePlace() {
        signIn()
        val details = Robolectric.buildActivity(DynamicDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity::class.java).putExtra("shareId", "101")).setup().get()
        // The details load asynchronously, so the place link is clicked only once it is shown.
        assertTrue(waitFor { details.findViewById<TextView>(R.id.tv_dynamic_location).isShown })
        details.findViewById<View>(R.id.tv_dynamic_location).performClick()
        val place = follow(details, DynamicLocationActivity::class.java)
        val root = place.findViewById<View>(android.R.id.content)
        assertEquals("洪崖洞", place.findViewById<TextView>(R.id.tv_location_name).text.toString())
        assertTrue(waitFor { place.findViewById<TextView>(R.id.tv_location_address).text.toString() == "重庆市渝中区嘉陵江滨江路" })
        assertTrue(waitFor { find(root, "洪崖洞的夜") != null })

        place.findViewById<View>(R.id.btn_to_map).performClick()
        click(root, "百度地图")
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast())
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(place).nextStartedActivity.dataString)
        // Registering the package with the shadow package manager means the 高德地图 choice below
        // finds its app installed rather than falling back to the market.
        shadowOf(place.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        place.findViewById<View>(R.id.btn_to_map).performClick()
        click(root, "高德地图")
        val amap = shadowOf(place).nextStartedActivity.data!!
        assertEquals("androidamap" to "洪崖洞", amap.scheme to amap.getQueryParameter("poiname"))
        assertEquals("29.5625" to "106.5796", amap.getQueryParameter("lat") to amap.getQueryParameter("lon"))

        System.setProperty("stub.jshare.result", "complete")
        // The count is read before the click, so the check below needs exactly one new row
        // whatever the table held before.
        val before = server.table("retweets").size
        place.findViewById<View>(R.id.imgShare).performClick()
        click(root, "微信")
        assertTrue(waitFor { server.table("retweets").size == before + 1 })
        assertEquals(0, server.table("retweets").last()["retMode"].asInt)
    }
}

/*
 * Picks a city in CityManagerActivity, opened from the main screen's current-city button, and
 * checks three results. The pick becomes the app's current city, the server's history for the
 * signed-in token gets one entry, and a newly opened city screen shows that history.
 */
package com.branetra.wlt.ui.city_manager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.branetra.wlt.App
import com.branetra.wlt.R
import com.branetra.wlt.ServerTest
import com.branetra.wlt.helper.AccountManager
import com.branetra.wlt.ui.city_manager.page.CityManagerActivity
import com.branetra.wlt.ui.main.page.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CityTest : ServerTest() {
    @Test
    fun aPickedCityBecomesCurrentAndJoinsTheHistory() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The button may not exist until the main screen has loaded, so the test waits for the
        // view.
        assertTrue(waitFor { main.findViewById<View>(R.id.btn_cur_city) != null })
        main.findViewById<View>(R.id.btn_cur_city).performClick()
        val cities = follow(main, CityManagerActivity::class.java)
        val all = cities.findViewById<RecyclerView>(R.id.rv_all_city)
        // The all-cities list is expected to show four rows.
        assertTrue(waitFor { all.childCount == 4 })
        // With no history yet, the history list is hidden.
        assertTrue(!cities.findViewById<View>(R.id.rv_history_city).isShown)
        // The second row is the city whose id is 51.
        all.getChildAt(1).performClick()
        assertTrue(cities.isFinishing)
        assertEquals("51", App.insance.getCurrCity()!!.id.toString())
        val token = AccountManager.instance().token()
        // Reads the history through the API with the same token, since the pick may reach the
        // server after the screen has closed.
        assertTrue(waitFor { call("app/city/cityList", "token" to token)["data"].asJsonObject["userCityHistoryList"].asJsonArray.size() == 1 })

        // Only a newly built screen loads the new history, so a second instance is created.
        val again = Robolectric.buildActivity(CityManagerActivity::class.java).setup().get()
        assertTrue(waitFor { again.findViewById<View>(R.id.rv_history_city).isShown })
        assertTrue(texts(again.findViewById(R.id.rv_history_city)).contains("成都"))
        assertTrue(texts(again.window.decorView).contains("成都"))
    }
}

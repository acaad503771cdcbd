package com.branetra.wlt

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.app.base.util.AppManager
import com.branetra.wlt.ui.launch.page.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): the host's part of starting the app. Launches the launcher Activity as Android's
 * launcher intent does, lets its start-up run, prints the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : ServerTest() {
    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.branetra.wlt", LaunchActivity::class.java.name)
        Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup()
        // The condition is never met, so this always spends the full 2500 ms, letting start-up's
        // later steps run before the screen is read.
        waitFor(2500) { false }
        // Reads whatever screen is current now, not the launched LaunchActivity, because start-up
        // may have moved on to another screen.
        val screen: Activity = AppManager.getAppManager().currentActivity()
        val root = screen.window.decorView
        println("Screen: ${screen.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        // At xhdpi (2 px per dp) the 360x640 dp screen is 720x1280 px. createBitmap throws if the
        // decor view has not been laid out and its width or height is 0.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // The path is relative to the working directory, so target/ must already exist or opening
        // the stream throws. PNG is lossless, so the quality of 100 has no effect.
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}

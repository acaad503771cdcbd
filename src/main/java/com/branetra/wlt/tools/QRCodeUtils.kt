/*
 * Encodes text into a square QR bitmap with ZXing. It applies the optional charset,
 * error-correction and margin hints, copies the bit matrix into an ARGB pixel array and then draws
 * the launcher icon in the centre. addLogo and drawableToBitmap are only used on that path. They
 * need a current activity from AppManager to load the icon. Invalid input, such as empty content
 * or a negative size, gives null instead of a bitmap.
 */
package com.branetra.wlt.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.app.base.util.AppManager
import com.branetra.wlt.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

/**
 * 二维码工具类
 */
object QRCodeUtils {

    /**
     * 生成二维码Bitmap
     * @param content   内容
     * @param width     宽度
     * @param height    高度
     * @param character_set 编码方式
     * @param error_correction_level    容错率 L：7% M：15% Q：25% H：35%
     * @param margin    空白边距
     * @param color_black    黑色色块
     * @param color_white    白色色块
     * @return BitMap
     */
    fun createQRCodeBitmap(
        content: String?,
        width: Int = 600,
        height: Int = 600,
        character_set: String? = "UTF-8",
        error_correction_level: String? = "H",
        margin: String? = "0",
        color_black: Int = Color.BLACK,
        color_white: Int = Color.WHITE
    ): Bitmap? {

        // Null or empty content returns null before any encoding is tried.
        if (TextUtils.isEmpty(content)) {
            return null
        }
        // Only negative sizes are rejected here. A width or height of 0 passes this check.
        if (width < 0 || height < 0) {
            return null
        }

        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象  */
            val hst = Hashtable<EncodeHintType, String?>()

            // Each hint is only added when its string is non-empty. Passing null or "" leaves that
            // setting to ZXing's own behaviour.
            if (!TextUtils.isEmpty(character_set)) {
                hst[EncodeHintType.CHARACTER_SET] = character_set
            }

            /** 容错率 L：7% M：15% Q：25% H：35% */
            if (!TextUtils.isEmpty(error_correction_level)) {
                hst[EncodeHintType.ERROR_CORRECTION] = error_correction_level
            }

            /** 空白边距  */
            if (!TextUtils.isEmpty(margin)) {
                // The default margin "0" asks for no blank border around the code.
                hst[EncodeHintType.MARGIN] = margin
            }

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象  */
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst)

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值  */
            val pixels = IntArray(width * height)
            // The array is row-major. With width 600, the module at x=3, y=2 goes to index 2*600+3
            // = 1203.
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = color_black    // 设置成黑色色块
                    } else {
                        pixels[y * width + x] = color_white    // 设置成白色色块
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象  */
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            // The finished code is passed through addLogo, so callers always get the version with
            // the logo.
            return addLogo(bitmap)

        } catch (e: WriterException) {
            // Only WriterException is caught here. Any other exception from encode or bitmap
            // creation reaches the caller.
            e.printStackTrace()
        }

        return null
    }

    /**
     *为创建的二维码图片添加logo
     * @param srcBitmap 生成的二维码图片
     * @return 带logo的二维码图片
     */
    private fun addLogo(srcBitmap: Bitmap): Bitmap {
        // This needs a current activity to resolve the icon. The !! throws if the drawable cannot
        // be loaded.
        val logo = ContextCompat.getDrawable(AppManager.appManager.currentActivity(),R.mipmap.ic_launcher)!!
        val logoBitmap = drawableToBitmap(logo)

        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        val logoWidth = logoBitmap.width
        val logoHeight = logoBitmap.height

        // A logo with no size would make the scale below divide by zero, so the plain code is
        // returned instead.
        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap
        }

        // This sizes the logo to one sixth of the code's width. For a 600-pixel code and a
        // 144-pixel logo, the scale is 600/6/144 ≈ 0.694, which gives a logo about 100 pixels
        // wide.
        val scaleFactor = srcWidth * 1.0f / 6 / logoWidth
        var bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(srcBitmap, 0f, 0f, null)
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2f, srcHeight / 2f)
            // The logo is placed centred at its own size, (600-144)/2 = 228, and the earlier scale
            // about the centre then shrinks it in place.
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null)

            canvas.save()
            canvas.restore()
        } catch (e: Exception) {
            bitmap = null
            e.stackTrace
        }

        return bitmap
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {

        // Drawables that are not opaque get ARGB_8888 so their transparency is kept. Opaque ones
        // use RGB_565, which needs half the memory per pixel.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap
    }

}

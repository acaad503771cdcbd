/*
 * videoToGif walks the clip at fixed steps, grabs and scales each frame, and creates the encoder
 * on the first frame it gets. GifEncoder writes the header once; for each frame it writes a delay,
 * a palette from quantize and the data from lzw. finish writes the trailer and closes the file.
 */
package com.branetra.wlt.tools.gif

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream

/**
 * 从视频取帧写成循环播放的 GIF（GIF89a）。
 * 每一帧按 sample 间隔取样统计颜色（每通道 5 位），用最常见的 256 种颜色作为该帧的调色板，LZW 压缩写出。
 * 每一帧（取不到也算）之后回调 progress(index, total)；最后一帧回调前文件已写完。
 */
internal fun videoToGif(
    retriever: MediaMetadataRetriever,
    outPath: String,
    startMs: Long,
    endMs: Long,
    stepMs: Long,
    scaleX: Int = 1,
    scaleY: Int = 1,
    rotate: Int = 0,
    sample: Int = 1,
    progress: ((Int, Int) -> Unit)? = null
) {
    // The end is exclusive: 0 to 1000 every 250 ms gives 0, 250, 500 and 750; a step below 1 is
    // raised to 1.
    val times = (startMs until endMs step stepMs.coerceAtLeast(1)).toList()
    var encoder: GifEncoder? = null
    times.forEachIndexed { index, time ->
        val frame = try {
            // getFrameAtTime takes microseconds; OPTION_CLOSEST asks for the frame at that exact
            // time rather than a nearby sync frame.
            retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
        } catch (e: Exception) {
            null
        }
        frame?.let {
            val matrix = Matrix().apply {
                // Scale factors below 1 are treated as 1, so frames are never enlarged; e.g.
                // scaleX 2 halves the width.
                postScale(1f / scaleX.coerceAtLeast(1), 1f / scaleY.coerceAtLeast(1))
                postRotate(rotate.toFloat())
            }
            val bitmap = Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
            // The encoder is created lazily, so the GIF's screen size comes from the first decoded
            // frame, and no file is written if no frame decodes.
            if (encoder == null) encoder = GifEncoder(File(outPath).outputStream(), stepMs.toInt(), sample)
            encoder!!.addFrame(bitmap)
        }
        if (index == times.size - 1) {
            encoder?.finish()
            retriever.release()
        }
        progress?.invoke(index, times.size)
    }
}

private class GifEncoder(stream: OutputStream, delayMs: Int, private val sample: Int) {
    private val out = BufferedOutputStream(stream)
    /**
     * GIF delays are counted in hundredths of a second, so 250 ms becomes 25.
     */
    private val delay = delayMs / 10
    private var started = false

    fun addFrame(bitmap: Bitmap) {
        val w = bitmap.width
        val h = bitmap.height
        val argb = IntArray(w * h)
        bitmap.getPixels(argb, 0, w, 0, 0, w, h)
        if (!started) {
            out.write("GIF89a".toByteArray())
            short(w); short(h)
            out.write(byteArrayOf(0, 0, 0))
            // NETSCAPE2.0：无限循环
            out.write(byteArrayOf(0x21, 0xFF.toByte(), 11) + "NETSCAPE2.0".toByteArray() + byteArrayOf(3, 1, 0, 0, 0))
            started = true
        }
        val (palette, indexes) = quantize(argb)
        out.write(byteArrayOf(0x21, 0xF9.toByte(), 4, 0)); short(delay); out.write(byteArrayOf(0, 0))
        // The descriptor covers the whole frame at the origin; a local colour table of 256 entries
        // (768 bytes) follows.
        out.write(0x2C); short(0); short(0); short(w); short(h); out.write(0x87)
        palette.forEach { out.write(it shr 16 and 0xFF); out.write(it shr 8 and 0xFF); out.write(it and 0xFF) }
        out.write(8)
        lzw(indexes)
    }

    fun finish() {
        out.write(0x3B)
        out.close()
    }

    private fun short(v: Int) {
        out.write(v and 0xFF); out.write(v shr 8 and 0xFF)
    }

    /**
     * e.g. opaque pure red keeps 31 as its red value and gives key 31 shl 10 = 31744; alpha is
     * dropped.
     */
    private fun key(c: Int) = (c shr 19 and 0x1F shl 10) or (c shr 11 and 0x1F shl 5) or (c shr 3 and 0x1F)

    /** 返回 256 色调色板和每个像素的调色板下标 */
    private fun quantize(argb: IntArray): Pair<IntArray, ByteArray> {
        val count = IntArray(32768)
        // Only every sample-th pixel is counted, but the loop below maps every pixel.
        for (i in argb.indices step sample.coerceAtLeast(1)) count[key(argb[i])]++
        val top = count.indices.filter { count[it] > 0 }.sortedByDescending { count[it] }.take(256)
        val palette = IntArray(256)
        // Each 5-bit channel is scaled back by 8 and raised by 4 to the middle of its range, e.g.
        // 31 becomes 252; unused slots stay black.
        top.forEachIndexed { i, k -> palette[i] = (k shr 10 shl 19) or (k shr 5 and 0x1F shl 11) or (k and 0x1F shl 3) or 0x040404 }
        val nearest = IntArray(32768) { -1 }
        val indexes = ByteArray(argb.size)
        for (i in argb.indices) {
            val k = key(argb[i])
            // The result is cached per key, so the squared-distance search runs once for each
            // distinct colour instead of once for each pixel.
            if (nearest[k] < 0) {
                val r = k shr 10; val g = k shr 5 and 0x1F; val b = k and 0x1F
                nearest[k] = top.indices.minByOrNull { j ->
                    val t = top[j]
                    val dr = (t shr 10) - r; val dg = (t shr 5 and 0x1F) - g; val db = (t and 0x1F) - b
                    dr * dr + dg * dg + db * db
                } ?: 0
            }
            // Indexes above 127 are stored as negative bytes, and lzw masks them back with 0xFF.
            indexes[i] = nearest[k].toByte()
        }
        return palette to indexes
    }

    /** GIF 的变长 LZW（最小码长 8），按 255 字节分块写出 */
    private fun lzw(pixels: ByteArray) {
        val block = ByteArray(255)
        var blockSize = 0
        var bits = 0
        var acc = 0
        // Codes 256 and 257 are clear and end-of-information, so new entries start at 258 with
        // 9-bit codes.
        var codeSize = 9
        var next = 258
        val table = HashMap<Int, Int>()
        fun emit(code: Int) {
            // Codes are packed least-significant bit first; each full byte goes into a sub-block,
            // and the sub-block is written with its length byte once it reaches 255 bytes.
            acc = acc or (code shl bits)
            bits += codeSize
            while (bits >= 8) {
                block[blockSize++] = acc.toByte()
                acc = acc ushr 8
                bits -= 8
                if (blockSize == 255) { out.write(255); out.write(block); blockSize = 0 }
            }
            // The code widens once next passes the largest value the current size can hold, e.g.
            // next 512 at 9 bits; it stops at 12 bits.
            if (next > (1 shl codeSize) - 1 && codeSize < 12) codeSize++
        }
        emit(256)
        var prefix = pixels[0].toInt() and 0xFF
        for (i in 1 until pixels.size) {
            val c = pixels[i].toInt() and 0xFF
            val k = prefix shl 8 or c
            val code = table[k]
            if (code != null) {
                prefix = code
                continue
            }
            emit(prefix)
            if (next < 4096) {
                table[k] = next++
            } else {
                // When the table is full, a clear code is sent and the dictionary and code size
                // start over.
                next = 258
                emit(256)
                table.clear()
                codeSize = 9
            }
            prefix = c
        }
        emit(prefix)
        emit(257)
        // Flushes the last partial byte, then the remaining sub-block, then the zero-length block
        // that ends the image data.
        if (bits > 0) { block[blockSize++] = acc.toByte(); if (blockSize == 255) { out.write(255); out.write(block); blockSize = 0 } }
        if (blockSize > 0) { out.write(blockSize); out.write(block, 0, blockSize) }
        out.write(0)
    }
}

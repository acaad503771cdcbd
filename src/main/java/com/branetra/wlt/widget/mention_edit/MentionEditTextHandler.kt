/*
 * Wraps a mention library handler bound to one TextView and converts its mentions to and from a
 * JSON array of text segments. Both the serialiser and setMentionItems find each mention's "@name"
 * text by scanning forward from the end of the previous match, so mentions have to appear in list
 * order. put inserts through the library and then binds the user to the AtClickableSpan that
 * starts at the insert position.
 */
package com.branetra.wlt.widget.mention_edit

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import studio.kio.mentionlibrary.MentionHandler
import kotlin.reflect.KClass

/**
 * 一个文本框上的@提及（@文字为 "@昵称"，样式来自 decorator，AtClickableSpan 会绑定被@的用户）：
 * - insert 在光标处插入@，光标前是刚输入的 @ 时替换掉它；
 * - jsonMetionContent 把内容存成 JSON 片段数组 [{"text":"文字"},{"text":"@昵称","data":{被@对象}}]，
 *   setMetiontoJson 再还原显示，不是这种格式的内容按纯文本显示；
 * - setMentionItems 把已有内容里的 "@昵称" 按顺序重新标成@。
 */
class MentionEditTextHandler<T : Any>(
    private val type: KClass<T>,
    private val view: TextView,
    private val handler: MentionHandler<T>
) {
    private val gson = Gson()

    /** 当前内容里的被@对象，按出现顺序 */
    val mentionItems: List<T>
        get() = handler.mentions

    val jsonMetionContent: String
        get() {
            val text = view.text?.toString().orEmpty()
            val array = JsonArray()
            var index = 0
            handler.mentions.forEach { item ->
                val name = nameOf(item)
                // A mention whose name is not found after index is skipped and produces no
                // segment; e.g. the text "hi @Ann ok" with mention Ann gives "hi ", then "@Ann"
                // with data, then " ok".
                val start = text.indexOf(name, index)
                if (start < 0) return@forEach
                if (start > index) array.add(segment(text.substring(index, start), null))
                array.add(segment(name, item))
                index = start + name.length
            }
            if (index < text.length) array.add(segment(text.substring(index), null))
            return array.toString()
        }

    fun insert(item: T, position: Int) {
        val text = view.editableText ?: return
        var start = position.coerceIn(0, text.length)
        // A bare '@' just before the position is removed, so the result is "@name" and not
        // "@@name".
        if (start > 0 && text[start - 1] == '@') {
            text.delete(start - 1, start)
            start--
        }
        put(item, start, nameOf(item))
        view.editableText.insert(start + nameOf(item).length, " ")
    }

    fun setMetiontoJson(json: String?) {
        // Any parse failure, including plain text, JSON that is not an array, or an element that
        // is not an object, falls back to showing the raw string.
        val segments = try {
            JsonParser.parseString(json.orEmpty()).asJsonArray.map { it.asJsonObject }
        } catch (e: Exception) {
            null
        }
        if (segments == null) {
            view.text = json.orEmpty()
            return
        }
        view.text = ""
        segments.forEach { segment ->
            val text = segment.get("text")?.asString.orEmpty()
            val data = segment.get("data")
            // Segments that have data are parsed into the handler's type and re-inserted as
            // mentions at the current end; all other segments are appended as plain text.
            if (data == null) view.append(text) else put(gson.fromJson(data, type.java), view.length(), text)
        }
        val spanned = view.text as? Spanned ?: return
        // A plain TextView only delivers span clicks when it uses LinkMovementMethod, so that
        // method is set whenever a clickable span exists; an EditText keeps its own movement
        // method.
        if (view !is EditText && spanned.getSpans(0, spanned.length, ClickableSpan::class.java).isNotEmpty()) {
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    fun setMentionItems(items: List<T>?) {
        val text = view.editableText ?: return
        var from = 0
        items?.forEach { item ->
            val name = nameOf(item)
            val start = text.indexOf(name, from)
            if (start < 0) return@forEach
            // Deleting the plain name and re-inserting it through put lets the library wrap that
            // range as a mention.
            text.delete(start, start + name.length)
            put(item, start, name)
            from = start + name.length
        }
    }

    /**
     * Items that are not users fall back to toString for their name.
     */
    private fun nameOf(item: T) = "@" + ((item as? PlatformUserBean)?.nickname ?: item.toString())

    private fun put(item: T, position: Int, name: String) {
        handler.insert(item, name, position)
        if (item is PlatformUserBean) {
            val spanned = view.text as? Spanned ?: return
            spanned.getSpans(position, position + name.length, AtClickableSpan::class.java)
                .filter { spanned.getSpanStart(it) == position }.forEach { it.bindUser(item) }
        }
    }

    private fun segment(text: String, item: Any?) = JsonObject().apply {
        addProperty("text", text)
        item?.let { add("data", gson.toJsonTree(it)) }
    }
}

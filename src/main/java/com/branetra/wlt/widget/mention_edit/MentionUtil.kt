/*
 * Wraps the mention library's builder so that attach returns a MentionEditTextHandler, which keeps
 * the item class for JSON decoding; onMention and decorate are passed through and return the same
 * Builder for chaining.
 */
package com.branetra.wlt.widget.mention_edit

import android.widget.TextView
import studio.kio.mentionlibrary.MentionHandlerBuilder
import kotlin.reflect.KClass

/**
 * @提及处理器的入口：MentionUtil.withType(被@对象的类).onMention(输入@时).decorate(@文字的样式).attach(文本框)
 */
object MentionUtil {

    fun <T : Any> withType(type: KClass<T>) = Builder(type)

    class Builder<T : Any>(private val type: KClass<T>) {
        private val builder = MentionHandlerBuilder<T>()

        fun onMention(listener: MentionHandlerBuilder.OnMentionInsertedListener<T>) = apply { builder.onMention(listener) }

        fun decorate(decorator: MentionHandlerBuilder.MentionDecorator) = apply { builder.decorate(decorator) }

        fun attach(view: TextView) = MentionEditTextHandler(type, view, builder.attach(view))
    }
}

/*
 * Types the paged single-category topic search reply as a nullable ShareThemeBean list.
 */
package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareThemeBean

class TypeSearchTopicParser : ResponseParser<MutableList<ShareThemeBean>?>()

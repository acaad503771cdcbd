/*
 * Types the hot-search content reply as a nullable SearchHotBean list.
 */
package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.search.data.model.SearchHotBean

class SearchHotParser : ResponseParser<MutableList<SearchHotBean>?>()

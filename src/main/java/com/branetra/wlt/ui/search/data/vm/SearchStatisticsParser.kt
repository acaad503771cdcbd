/*
 * Types the search statistics reply as one nullable SearchStatisticsBean.
 */
package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.search.data.model.SearchStatisticsBean

class SearchStatisticsParser : ResponseParser<SearchStatisticsBean?>()

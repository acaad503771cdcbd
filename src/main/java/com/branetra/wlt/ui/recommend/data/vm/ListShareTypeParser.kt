/*
 * Parser that turns the share-type response into a list of RecommendTypeBean.
 */
package com.branetra.wlt.ui.recommend.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.recommend.data.model.RecommendTypeBean

class ListShareTypeParser : ResponseParser<List<RecommendTypeBean>>()

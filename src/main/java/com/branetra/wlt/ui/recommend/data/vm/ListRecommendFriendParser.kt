/*
 * Parser that turns the recommended-friends response into a list of RecommendFriendBean.
 */
package com.branetra.wlt.ui.recommend.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.recommend.data.model.RecommendFriendBean

class ListRecommendFriendParser : ResponseParser<List<RecommendFriendBean>>()

/*
 * Types the combined search's user reply as a nullable FollowOrFansBean list.
 */
package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean

class SearchUserParser : ResponseParser<MutableList<FollowOrFansBean>?>()

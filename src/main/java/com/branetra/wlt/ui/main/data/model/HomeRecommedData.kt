/*
 * Pairs two nullable lists, friend entries and shared dynamic entries, for one home recommendation
 * result.
 */
package com.branetra.wlt.ui.main.data.model

import com.branetra.wlt.ui.follow_or_fans.data.model.FollowOrFansBean
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

class HomeRecommedData(  var friendList: List<FollowOrFansBean>?,   var recommendShareList: List<ShareDynamicBean>?) {



}

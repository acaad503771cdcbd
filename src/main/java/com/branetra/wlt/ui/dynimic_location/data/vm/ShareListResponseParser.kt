/*
 * Types ResponseParser to a list of ShareDynamicBean, which the share list request in
 * DynamicLocationViewModel uses.
 */
package com.branetra.wlt.ui.dynimic_location.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.user_home.data.model.ShareDynamicBean

class ShareListResponseParser:ResponseParser<List<ShareDynamicBean>>(){
}

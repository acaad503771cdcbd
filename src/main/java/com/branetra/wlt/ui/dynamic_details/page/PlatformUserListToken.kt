/*
 * Captures the generic List<PlatformUserBean> type so Gson can parse JSON lists.
 */
package com.branetra.wlt.ui.dynamic_details.page

import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.google.common.reflect.TypeToken

class PlatformUserListToken : TypeToken<List<PlatformUserBean>>()

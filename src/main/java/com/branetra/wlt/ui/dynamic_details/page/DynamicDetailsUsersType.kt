/*
 * Guava TypeToken that captures the generic type List<PlatformUserBean> at runtime.
 */
package com.branetra.wlt.ui.dynamic_details.page

import com.branetra.wlt.ui.dynamic_publish.data.model.PlatformUserBean
import com.google.common.reflect.TypeToken

class DynamicDetailsUsersType : TypeToken<List<PlatformUserBean>>() {
}

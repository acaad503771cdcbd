/*
 * Concrete ResponseParser subclass whose result type is fixed to a list of ShareCircleBean.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.dynamic_publish.data.model.ShareCircleBean

class ShareTypeListParser : ResponseParser<List<ShareCircleBean>>()

/*
 * Types the share category list reply as a nullable FindTypeBean list.
 */
package com.branetra.wlt.ui.search.data.vm

import com.app.base.response.ResponseParser
import com.branetra.wlt.ui.main.data.model.FindTypeBean

class TypeParser : ResponseParser<MutableList<FindTypeBean>?>()

/*
 * Concrete RxHttp SimpleParser subclass typed to String, adding no behavior of its own.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

import rxhttp.wrapper.parse.SimpleParser

class SearchLocationParser : SimpleParser<String>()

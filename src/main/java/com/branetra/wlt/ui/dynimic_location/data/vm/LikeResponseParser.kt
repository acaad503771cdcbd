/*
 * Parses the like endpoint's response as a String through the shared ResponseParser.
 */
package com.branetra.wlt.ui.dynimic_location.data.vm

import com.app.base.response.ResponseParser

class LikeResponseParser: ResponseParser<String>(){}

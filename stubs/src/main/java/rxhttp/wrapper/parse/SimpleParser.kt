// Stand-in for RxHttp 2.x (not served): rxhttp.wrapper.parse.SimpleParser, the whole body as T
// (the text itself for String).
package rxhttp.wrapper.parse

import okhttp3.Response

open class SimpleParser<T> protected constructor() : AbstractParser<T>() {

    @Suppress("UNCHECKED_CAST")
    override fun onParse(response: Response): T =
        if (mType == String::class.java) response.body!!.string() as T else convert(response, mType)
}

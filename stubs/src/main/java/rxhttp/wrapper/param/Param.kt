// Stand-in for RxHttp 2.x (not served): rxhttp.wrapper.param.Param, the method, URL, parameters and
// headers of one request. Null values are left out.
package rxhttp.wrapper.param

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

// P is the library's self type; the app only writes Param<*>.
class Param<P> internal constructor(private val url: String, val method: String) {
    private val params = ArrayList<Pair<String, Any?>>()
    private val headers = Headers.Builder()

    fun add(key: String, value: Any?) {
        params.add(key to value)
    }

    fun addAll(map: Map<String, *>) {
        map.forEach { (key, value) -> add(key, value) }
    }

    fun addHeader(key: String, value: String) {
        headers.add(key, value)
    }

    internal fun buildRequest(): Request {
        val values = params.filter { it.second != null }
        val builder = Request.Builder().headers(headers.build())
        return if (method == "GET") {
            val httpUrl = url.toHttpUrl().newBuilder()
            values.forEach { httpUrl.addQueryParameter(it.first, it.second.toString()) }
            builder.url(httpUrl.build()).build()
        } else {
            val body = FormBody.Builder()
            values.forEach { body.add(it.first, it.second.toString()) }
            // Every method other than GET is sent as a form POST here; RxHttp sends the param's
            // own method.
            builder.url(url).post(body.build()).build()
        }
    }
}

// Stand-in for RxHttp 2.x (not served): the RxHttp class that rxhttp-compiler would generate. It builds a
// form POST or a GET, resolves relative paths against the app's base URL and sends through one shared
// OkHttpClient.
package rxhttp

import com.app.base.api.Url
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Response
import rxhttp.wrapper.param.Param

class RxHttp private constructor(private val param: Param<*>) {

    fun add(key: String, value: Any?) = apply { param.add(key, value) }

    fun addAll(map: Map<String, *>) = apply { param.addAll(map) }

    fun addHeader(key: String, value: String) = apply { param.addHeader(key, value) }

    /** Runs the assembly hook, sends the request and parses a successful response; blocking. */
    internal fun <T> execute(parse: (Response) -> T): T {
        onParamAssembly?.invoke(param)
        client.newCall(param.buildRequest()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} ${response.request.url}")
            return parse(response)
        }
    }

    companion object {
        private const val MAP_API = "http://api.map.baidu.com/"
        private val client = OkHttpClient()
        @Volatile
        private var onParamAssembly: ((Param<*>) -> Unit)? = null

        @JvmStatic
        fun postForm(url: String, vararg formatArgs: Any?) = RxHttp(Param<Any>(resolve(url, formatArgs), "POST"))

        @JvmStatic
        fun get(url: String, vararg formatArgs: Any?) = RxHttp(Param<Any>(resolve(url, formatArgs), "GET"))

        /** The hook sees every request's Param just before it is sent. */
        @JvmStatic
        fun setOnParamAssembly(onParamAssembly: (Param<*>) -> Unit) {
            this.onParamAssembly = onParamAssembly
        }

        // Relative paths go under Url.baseUrl; the map API prefix goes to wlt.mapApiUrl when that is set.
        private fun resolve(url: String, formatArgs: Array<out Any?>): String {
            val path = if (formatArgs.isEmpty()) url else String.format(url, *formatArgs)
            val mapApi = System.getProperty("wlt.mapApiUrl")
            return when {
                mapApi != null && path.startsWith(MAP_API) -> mapApi.trimEnd('/') + "/" + path.removePrefix(MAP_API)
                path.startsWith("http://") || path.startsWith("https://") -> path
                else -> Url.baseUrl.trimEnd('/') + "/" + path.trimStart('/')
            }
        }
    }
}

// Stand-in for RxHttp 2.x (not served): rxhttp.wrapper.utils.GsonUtil, one shared Gson.
package rxhttp.wrapper.utils

import com.google.gson.Gson
import java.lang.reflect.Type

object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)

    @JvmStatic
    fun <T> getObject(json: String?, type: Type): T = fromJson(json, type)
}

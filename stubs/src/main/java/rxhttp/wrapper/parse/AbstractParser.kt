// Stand-in for RxHttp 2.x (not served): rxhttp.wrapper.parse.AbstractParser. The no-arg constructor takes
// T from the subclass's generic superclass, e.g. `object : ResponseParser<List<Bean>>() {}`.
package rxhttp.wrapper.parse

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.utils.GsonUtil

abstract class AbstractParser<T> : Parser<T> {
    protected val mType: Type

    protected constructor() {
        mType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    constructor(type: Type) {
        mType = type
    }

    /** Reads the body and converts it with Gson to [type]. */
    fun <R> convert(response: Response, type: Type): R = GsonUtil.fromJson(response.body!!.string(), type)
}

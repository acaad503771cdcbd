// Stand-in for RxHttp 2.x (not served): rxhttp.wrapper.entity.ParameterizedTypeImpl, written
// ParameterizedTypeImpl[Raw::class.java, arg] by the app.
package rxhttp.wrapper.entity

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl private constructor(private val raw: Type, private val args: Array<Type>) :
    ParameterizedType {

    override fun getRawType() = raw

    override fun getActualTypeArguments() = args.clone()

    override fun getOwnerType(): Type? = null

    companion object {
        @JvmStatic
        operator fun get(rawType: Type, vararg actualTypeArguments: Type) =
            ParameterizedTypeImpl(rawType, arrayOf(*actualTypeArguments))
    }
}

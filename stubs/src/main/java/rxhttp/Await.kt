// Stand-in for RxHttp 2.x (not served): its coroutine API (IAwait, toParser, onErrorReturn) and
// the toResponse<T>() that rxhttp-compiler would generate for the app's ResponseParser
// (as for @Parser(name = "Response")).
package rxhttp

import com.app.base.response.ResponseParser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.wrapper.parse.Parser

interface IAwait<T> {
    /** Sends the request on Dispatchers.IO and returns the parsed value, or throws. */
    suspend fun await(): T
}

fun <T> RxHttp.toParser(parser: Parser<T>): IAwait<T> = object : IAwait<T> {
    // Cancelling the coroutine leaves this blocking call running, while RxHttp cancels the OkHttp
    // call.
    override suspend fun await(): T = withContext(Dispatchers.IO) { execute(parser::onParse) }
}

/** The data of the app's {code, msg, data} envelope, through ResponseParser. */
inline fun <reified T> RxHttp.toResponse(): IAwait<T> = toParser(object : ResponseParser<T>() {})

/** The callers read the envelope's data here too, so this parses like toResponse. */
inline fun <reified T> RxHttp.toParser(): IAwait<T> = toResponse()

fun <T> IAwait<T>.onErrorReturn(map: suspend (Throwable) -> T): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = try {
        this@onErrorReturn.await()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        map(e)
    }
}

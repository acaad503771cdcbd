// Stand-in for RxHttp 2.x (not served): rxhttp.wrapper.parse.Parser, turns a response into a value.
package rxhttp.wrapper.parse

import okhttp3.Response

interface Parser<T> {
    fun onParse(response: Response): T
}

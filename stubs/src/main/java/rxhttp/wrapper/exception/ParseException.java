// Stand-in for RxHttp 2.x (not served): rxhttp.wrapper.exception.ParseException, a response whose
// envelope reports an error code.
package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

public class ParseException extends IOException {
    private final String errorCode;

    /**
     * The response is ignored in this stub; RxHttp's ParseException also keeps the request method,
     * URL and response headers from it.
     */
    public ParseException(String code, String message, Response response) {
        super(message);
        errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

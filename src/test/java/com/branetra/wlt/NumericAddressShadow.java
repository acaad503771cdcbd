// Stand-in correction for Robolectric's shadow of Android's libcore.net.InetAddressUtils, which looks names up,
// so that "localhost" counts as an address literal; Android parses literals only. The served OSS client asks it
// whether its endpoint is an IP (then it sends the object path-style and a null Host header, which OkHttp refuses).
package com.branetra.wlt;

import com.google.common.net.InetAddresses;
import java.net.InetAddress;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericAddressShadow {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Parses IP literals without any name lookup; any other string gives null.
        return InetAddresses.isInetAddress(address) ? InetAddresses.forString(address) : null;
    }
}

/*
 * Hands out the NetListenerCallback singleton as a (Boolean, Int) -> Unit function.
 */
package com.branetra.wlt.ui.dynamic_publish.data.vm

internal object NetListenerProvider : () -> (Boolean, Int) -> Unit {

    override fun invoke(): (Boolean, Int) -> Unit = NetListenerCallback

}

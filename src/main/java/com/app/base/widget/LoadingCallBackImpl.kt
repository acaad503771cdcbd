/*
 * Declares an abstract LoadSir Callback subclass that adds no members.
 */
package com.app.base.widget

import com.kingja.loadsir.callback.Callback

abstract class LoadingCallBackImpl : Callback()

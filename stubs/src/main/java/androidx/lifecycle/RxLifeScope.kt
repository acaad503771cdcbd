// Stand-in for rxlife-coroutine (not served): the rxLifeScope extensions. They live in androidx.lifecycle
// to use ViewModel's package-private tag map, which closes the scope when the ViewModel is cleared.
package androidx.lifecycle

import com.rxlife.coroutine.RxLifeScope

private const val SCOPE_KEY = "com.rxlife.coroutine.RxLifeScope"

val ViewModel.rxLifeScope: RxLifeScope
    get() = getTag<RxLifeScope>(SCOPE_KEY) ?: setTagIfAbsent(SCOPE_KEY, RxLifeScope())

/** A new scope on each use, cancelled when the owner's lifecycle is destroyed. */
val LifecycleOwner.rxLifeScope: RxLifeScope
    get() = RxLifeScope(lifecycle)

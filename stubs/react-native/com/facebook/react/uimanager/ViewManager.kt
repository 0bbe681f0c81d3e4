// Stand-in for React Native (it cannot run on a JVM): only the members this module calls.
package com.facebook.react.uimanager

import android.view.View

/** A native view type; this module registers none. */
abstract class ViewManager<T : View, C : ReactShadowNode<*>>

/** The layout node of a native view. */
interface ReactShadowNode<T : ReactShadowNode<T>>

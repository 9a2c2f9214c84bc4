/*
 * Builder helpers for MaterialYouDialog: one creates a dialog for this Context and runs the block
 * on it, another also shows it, and customView puts a given or inflated view into the dialog's
 * container.
 */
package io.github.brasarix.material3.dialog.ext

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import io.github.brasarix.material3.dialog.MaterialYouDialog

inline fun Context.materialYouDialog(block: MaterialYouDialog.() -> Unit): MaterialYouDialog {
    return MaterialYouDialog(this).apply(block)
}

inline fun Context.showMaterialYouDialog(block: MaterialYouDialog.() -> Unit) {
    materialYouDialog(block).show()
}

fun MaterialYouDialog.customView(@LayoutRes layout: Int) {
    // Inflated against contentLayout without attaching, so layout params suit that parent while
    // addCustomView does the adding.
    val view = layoutInflater.inflate(layout, containerLayout.contentLayout, false)
    containerLayout.addCustomView(view)
}

fun MaterialYouDialog.customView(view: View) {
    containerLayout.addCustomView(view)
}

package io.github.brasarix.material3.dialog

import android.content.Context
import android.util.TypedValue

/**
 * The dialog theme of the context's theme: its materialAlertDialogTheme, or 0 (the platform's
 * dialog theme) when the theme has none.
 */
internal fun inferTheme(context: Context): Int = TypedValue().let {
    if (context.theme.resolveAttribute(R.attr.materialAlertDialogTheme, it, true)) it.resourceId else 0
}

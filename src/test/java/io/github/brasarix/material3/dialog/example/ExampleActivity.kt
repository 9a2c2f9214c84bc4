/*
 * Shows one full dialog from an Activity's onCreate. It has an icon, title, message, cancel and OK
 * buttons, and a single-choice list with the first entry preselected that reports only on
 * positive. The dialog is kept in a public field so a test can reach it.
 */
package io.github.brasarix.material3.dialog.example

import android.app.Activity
import android.os.Bundle
import io.github.brasarix.material3.dialog.MaterialYouDialog
import io.github.brasarix.material3.dialog.ext.list
import io.github.brasarix.material3.dialog.ext.materialYouDialog

/**
 * The example: a caller's Activity that shows a dialog built with the library's calls.
 */
class ExampleActivity : Activity() {

    /**
     * lateinit: assigned in onCreate, so reading it before then throws.
     */
    lateinit var dialog: MaterialYouDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog = materialYouDialog {
            icon(android.R.drawable.ic_dialog_info)
            title(android.R.string.dialog_alert_title)
            message(android.R.string.httpErrorBadUrl)
            list(listOf("Retry", "Open in browser", "Copy link"), selectedIndex = 0, waitPositive = true) { _, _, item ->
                println("Chosen: $item")
            }
            negativeButton(android.R.string.cancel)
            positiveButton(android.R.string.ok)
        }
        dialog.show()
    }
}

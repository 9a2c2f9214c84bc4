/*
 * Starts the example Activity under Robolectric and drains the main looper so the dialog shown in
 * onCreate is up. It asserts only that the dialog is showing. It then prints the title, message,
 * list rows and button labels for a reader to look at.
 */
package io.github.brasarix.material3.dialog.example

import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import io.github.brasarix.material3.dialog.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric starts the example Activity; this prints what its dialog shows.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleActivityTest {

    @Test
    fun showsTheDialog() {
        val dialog = Robolectric.buildActivity(ExampleActivity::class.java).setup().get().dialog
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        // Returns null for hidden views, so absent parts print as null.
        fun text(id: Int) = dialog.findViewById<TextView>(id).takeIf { it.isVisible }?.text
        val list = dialog.findViewById<ViewGroup>(R.id.content_layout).children
            .filterIsInstance<RecyclerView>().first()
        println("Dialog: ${text(R.id.title_text_view)}")
        println("  ${text(R.id.supporting_textView)}")
        list.children.forEach {
            val row = it.findViewById<TextView>(R.id.title_text_view)
            // Selected rows print with (x); with selectedIndex 0, "Retry" should be the marked
            // row.
            println("  ${if (row.isSelected) "(x)" else "( )"} ${row.text}")
        }
        println("  [${text(R.id.negative_button)}] [${text(R.id.positive_button)}]")
    }
}

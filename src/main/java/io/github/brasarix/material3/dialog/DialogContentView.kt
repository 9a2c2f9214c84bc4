/*
 * Stacks children vertically and gives each child after the first, added with single-argument
 * addView, a top margin of dialog_content_spacing.
 */
package io.github.brasarix.material3.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class DialogContentView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {


    private val contentSpacing =
            context.resources.getDimensionPixelOffset(R.dimen.dialog_content_spacing)

    override fun addView(child: View) {
        super.addView(child)

        // Checked after adding, so the first child, at index 0, gets no margin.
        if (indexOfChild(child) > 0) {
            val layoutParams = child.layoutParams as LayoutParams
            layoutParams.setMargins(0, contentSpacing, 0, 0)
        }
    }
}

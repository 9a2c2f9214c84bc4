/*
 * Lays out a dialog as a vertical stack of a header, a content area and a footer, each found by
 * id. onMeasure sizes the header and footer from the parent's specs. It then forces the content to
 * whatever maxWidth and maxHeight leave, so the whole view comes out at the configured maximum.
 * onLayout places the three children top to bottom. Added views go either into the content
 * directly or into a scroll frame inflated once inside it.
 */
package io.github.brasarix.material3.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import kotlin.math.max

class DialogContainerLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ViewGroup(context, attributeSet, defStyleAttr) {

    /**
     * Resolved on first access and cached, so the view with this id must already be a child by
     * then.
     */
    val header by lazy {
        findViewById<LinearLayout>(R.id.header_layout)
    }

    val contentLayout by lazy {
        findViewById<DialogContentView>(R.id.content_layout)
    }

    val footer by lazy {
        findViewById<LinearLayout>(R.id.footer_layout)
    }

    val positiveButton by lazy {
        footer.findViewById<Button>(R.id.positive_button)
    }

    val negativeButton by lazy {
        footer.findViewById<Button>(R.id.negative_button)
    }

    /**
     * Top margin put on every scrollable view after the first.
     */
    private val contentSpacing =
            context.resources.getDimensionPixelOffset(R.dimen.dialog_content_spacing)
    /**
     * Sizes onMeasure forces on the content; set both before the first measure pass.
     */
    var maxHeight = 0
    var maxWidth = 0

    /**
     * Stays null until the first addScrollableView call inflates the frame.
     */
    var scrollFrame: LinearLayout? = null

    /*

    (height, width of header) + (height, width of contentLayout) + (height, width of footer)

     */

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each child's bounds include its own bottom margin, and the next child starts below that
        // plus its top margin.
        var top = paddingTop + header.marginTop
        header.layout(
            paddingStart,
            top,
            r - paddingEnd,
            top + header.measuredHeight + header.marginBottom
        )

        top += header.measuredHeight + header.marginBottom + contentLayout.marginTop
        contentLayout.layout(
            paddingStart,
            top,
            r - paddingEnd,
            top + contentLayout.measuredHeight + contentLayout.marginBottom
        )
        top += contentLayout.measuredHeight + contentLayout.marginBottom
        // Starts right below the content, so it takes whatever height is left down to b.
        footer.layout(
            paddingStart,
            top,
            r - paddingEnd,
            b // footer extends to the bottom edge
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //measure header, footer
        measureChild(header, widthMeasureSpec, heightMeasureSpec)
        measureChild(footer, widthMeasureSpec, heightMeasureSpec)

        // Header and footer are measured first because their heights are taken out of maxHeight.
        // For example, maxHeight 600, header 64, footer 52 and padding 24 + 24 leave exactly 436
        // for the content. The specs are the content's own: measureChild would take the padding
        // off again.
        contentLayout.measure(
            MeasureSpec.makeMeasureSpec(
                maxWidth - (paddingStart + paddingEnd),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                maxHeight - (footer.measuredHeight + header.measuredHeight + paddingTop + paddingBottom),
                MeasureSpec.EXACTLY
            )
        )
        // The content was measured EXACTLY, so in the example above 436 + 64 + 52 + 48 gives back
        // 600.
        val actualWidth =
            (contentLayout.measuredWidth + paddingStart + paddingEnd)
        val actualHeight =
            (contentLayout.measuredHeight + header.measuredHeight + footer.measuredHeight + paddingTop + paddingBottom)
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(
                max(actualWidth, minimumWidth),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.EXACTLY)
        )
    }

    /**
     * Inflates the scroll wrapper into the content only once; every later call appends to the same
     * frame.
     */
    fun addScrollableView(view: View) {
        if (scrollFrame == null) {
            val scrollView = LayoutInflater.from(context).inflate(
                R.layout.behavior_custom_scrollable_content,
                contentLayout,
                false
            )
            contentLayout.addView(scrollView)
            scrollFrame = scrollView.findViewById(R.id.scroll_frame_layout)
        }

        scrollFrame!!.addView(view)
        // The first view (index 0) keeps its margins, and each later one is pushed down by
        // contentSpacing.
        if (scrollFrame!!.indexOfChild(view) > 0) {
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            layoutParams.setMargins(0, contentSpacing, 0, 0)
        }
    }

    /**
     * Goes through the DialogContentView override, so it gets the same spacing as other content
     * children.
     */
    fun addCustomView(view: View) {
        contentLayout.addView(view)
    }
}

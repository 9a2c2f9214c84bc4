package io.github.brasarix.material3.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.RestrictTo
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

/**
 * Disclaimer : this is not part of material you specifications, it just a way of making Dialog easy to
 * build for a specific structure.
 *
 * This class help to build complex alert dialog made of a header, a scrollable content and a footer.
 */
class MaterialYouDialog(context: Context) : Dialog(context, inferTheme(context)) {

    private val root = layoutInflater
        .inflate(R.layout.material_you_dialog_container, null, false) as DialogContainerLayout

    /**
     * Pixel offsets are truncated to whole pixels.
     */
    private val minWidth = context.resources.getDimensionPixelOffset(R.dimen.min_dialog_width)

    private val maxWidth = context.resources.getDimensionPixelOffset(R.dimen.max_dialog_width)

    private val dialogVerticalMargin = context.resources
        .getDimensionPixelOffset(R.dimen.dialog_vertical_margin)

    private val preShowCallBackList: MutableList<MaterialYouDialog.() -> Unit> = mutableListOf()

    /**
     * The list of callbacks to dispatch when a positive action is clicked.
     */
    val positiveActionList = mutableListOf<() -> Unit>()

    init {
        // The header is the dialog's own: the window shows no title bar of its own.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Set in init so the header, content and footer views exist before any builder call.
        setContentView(root)
    }

    /**
     * Convenience method for setting the title of the dialog.
     *
     * Resulting changes:
     * * The header is visible
     * * The title TextView is visible
     *
     * @param title String resource id
     */
    fun title(@StringRes title: Int) = with(root) {

        header.findViewById<TextView>(R.id.title_text_view).apply {
            setText(title)
            isVisible = true
        }

        header.isVisible = true
    }

    /**
     * Convenience method for setting an icon for the dialog.
     *
     * Resulting changes:
     * * The header is visible
     * * The icon's view is visible
     * * The header content is centered
     *
     * @param iconDrawable Drawable resource id
     */
    fun icon(@DrawableRes iconDrawable: Int) = with(root) {

        header.findViewById<ImageView>(R.id.icon_image_view).apply {
            setImageDrawable(ContextCompat.getDrawable(this@MaterialYouDialog.context, iconDrawable))
            isVisible = true
        }

        header.isVisible = true

        // Only the icon centers the header; a title alone keeps the layout's own gravity.
        header.gravity = Gravity.CENTER
    }

    /**
     * Convenience method for setting a supporting message to this dialog.
     * This will inflate behavior_supporting_text resource layout to this dialog's content
     * if it is not there yet.
     *
     * @param message String resource id.
     */
    fun message(@StringRes message: Int) {
        (root.contentLayout.findViewById<TextView>(R.id.supporting_textView) ?: layoutInflater
            .inflate(R.layout.behavior_supporting_text, root, false)
            .also {
                // Inflated only when no supporting text view exists yet. Later calls reuse it and
                // only replace the text.
                root.addScrollableView(it)
            }
                as TextView)
            .setText(message)
    }

    /**
     * Convenience method for the positive button in the footer. This method will show the footer
     * and set up the content of the button. On click, every positive action is dispatched,
     * then [onClick] is invoked and the dialog is dismissed.
     *
     * @param positiveText String resource id.
     * @param onClick Callback to be invoked when clicking.
     */
    fun positiveButton(@StringRes positiveText: Int,
                       onClick: MaterialYouDialog.() -> Unit = {}) = with(root) {
        positiveButton.apply {
            setText(positiveText)
            // The listener is replaced on every call, so only the last onClick is kept.
            // positiveActionList is read at click time, so actions added after this call still
            // run.
            this.setOnClickListener {
                // Order is fixed: every positive action, then onClick, then dismiss.
                positiveActionList.forEach {
                    it.invoke()
                }
                onClick.invoke(this@MaterialYouDialog)
                this@MaterialYouDialog.dismiss()
            }
            isVisible = true
        }
        footer.isVisible = true
    }

    /**
     * Convenience method for the negative button in the footer. This method will show the footer
     * and set up the content of the button. On click, [onClick] is invoked and the dialog is dismissed.
     *
     * @param negativeText String resource id.
     * @param onClick Callback to be invoked when clicking.
     */
    fun negativeButton(@StringRes negativeText: Int,
                       onClick: MaterialYouDialog.() -> Unit = {}
    ) = with(root) {
        negativeButton.apply {
            setText(negativeText)
            // The listener is replaced on every call, so only the last onClick is kept.
            this.setOnClickListener {
                onClick.invoke(this@MaterialYouDialog)
                this@MaterialYouDialog.dismiss()
            }
            isVisible = true
        }
        footer.isVisible = true
    }

    /**
     * Show :
     * 1. Build the dialog
     * 2. Execute every callbacks attach to Pre-show - see [doOnPreShow]
     * 3. show
     */
    override fun show() {
        // Sizing is applied before the pre-show callbacks so they can read or override it. Both
        // steps run again on every show.
        buildDialog()
        preShow()
        super.show()
    }

    /**
     * Executes all callbacks for theses actions.
     */
    private fun preShow() {
        // Callbacks run in the order they were added. The list is never cleared, so each show runs
        // all of them again.
        preShowCallBackList.forEach {
            it.invoke(this)
        }
    }

    /**
     * This function will handle static size allocation for the dialog.
     * It means that you can get consistent size of the dialog as long as you don't modified
     * the layout params.
     */
    private fun buildDialog() = with(window!!) {
        // Only the display height is used. Maximum height leaves the vertical margin on both
        // sides: a 2000 px display with a 48 px margin gives 1904 px. Width is bounded by the
        // dimension resources instead.
        windowManager.getWidthAndHeight().let { (_, height) ->

            val maxHeight = height - (dialogVerticalMargin * 2)

            root.let {
                it.maxHeight = maxHeight
                it.minimumWidth = minWidth
                it.maxWidth = maxWidth
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Suppress("DEPRECATION")
    fun WindowManager.getWidthAndHeight(): Pair<Int, Int> {

        val point = Point()

        // getSize fills the point in place.
        defaultDisplay.getSize(point)

        return point.x to point.y
    }

    internal val containerLayout: DialogContainerLayout
        get() = root

    /**
     * In a Kotlin configuration, this allow building your dialog with apply scope function.
     * ```kotlin
     *
     * MaterialYouDialog(context).build {
     *   // Dialog configuration
     * }.show()
     * ```
     * In java it's keeping the same approach.
     * ```java
     *
     * MaterialYouDialog dialog = new MaterialYouDialog(context);
     *
     * dialog.build(d -> {
     *
     *   // Dialog configurations
     *
     *   return Unit.INSTANCE;
     * });
     * ```
     * We use `Unit.INSTANCE` to simulate the same behaviour as a scope function.
     *
     * @param buildBlock The builder's configuration
     * @return [MaterialYouDialog]
     */
    inline fun build(buildBlock: MaterialYouDialog.() -> Unit): MaterialYouDialog = apply {
        // Runs the block on this instance and returns it without showing.
        buildBlock.invoke(this)
    }

    /**
     * Attach a callback to pre-show of the dialog.
     * That indicate that the [function] will be invoked just
     * before the dialog displays.
     *
     * @param function scope with [MaterialYouDialog] reference.
     */
    fun doOnPreShow(function: MaterialYouDialog.() -> Unit) {
        // Duplicates are kept, so the same function added twice runs twice.
        preShowCallBackList.add(function)
    }
}

/**
 * The dialog theme of the context's theme: its materialAlertDialogTheme, or 0 (the platform's
 * dialog theme) when the theme has none.
 */
internal fun inferTheme(context: Context): Int = TypedValue().let {
    if (context.theme.resolveAttribute(R.attr.materialAlertDialogTheme, it, true)) it.resourceId else 0
}

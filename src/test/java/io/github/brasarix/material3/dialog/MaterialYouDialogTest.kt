/*
 * Runs the dialog library under Robolectric against a real Activity. Each test builds a dialog
 * through the helpers below and, when it matters, shows it and drains the main looper. It then
 * drives the dialog through its own views: footer buttons, rows of the content RecyclerView, or
 * the input field. Finally it checks what the callbacks received and whether the dialog is still
 * showing. Clicks that dismiss are checked against isShowing, so those tests show the dialog
 * first, while tests that only check view state build without showing.
 */
package io.github.brasarix.material3.dialog

import android.app.Activity
import android.os.Looper.getMainLooper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.marginTop
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.github.brasarix.material3.dialog.adapter.TextListAdapter
import io.github.brasarix.material3.dialog.adapter.setOnItemClickListener
import io.github.brasarix.material3.dialog.ext.checkboxList
import io.github.brasarix.material3.dialog.ext.customView
import io.github.brasarix.material3.dialog.ext.input
import io.github.brasarix.material3.dialog.ext.list
import io.github.brasarix.material3.dialog.ext.showMaterialYouDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * One test a job of the library, then the rules those jobs rest on, run as a caller runs them.
 */
@RunWith(RobolectricTestRunner::class)
class MaterialYouDialogTest {

    /**
     * setup drives the Activity through its lifecycle, so dialogs built on it have a live window
     * context.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Three items let tests tell first, middle and last apart: index 1 is "b" and index 2 is "c".
     */
    private val items = listOf<CharSequence>("a", "b", "c")

    /**
     * Runs every task queued on the main looper, which Robolectric holds until told; needed after
     * show or a click before reading the results.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * Builds without showing, so view state can be read but isShowing stays false.
     */
    private fun dialog(block: MaterialYouDialog.() -> Unit) = MaterialYouDialog(activity).build(block)

    /**
     * Shows, then drains the looper so layout and pre-show callbacks have run before the test
     * clicks anything.
     */
    private fun MaterialYouDialog.shown() = apply { show(); idle() }

    /**
     * Goes through the button's own listener, so the dialog handles the click the same way a real
     * tap would.
     */
    private fun MaterialYouDialog.clickPositive() = containerLayout.positiveButton.performClick()

    /**
     * Assumes the content layout holds exactly one RecyclerView; single throws if there are none
     * or several.
     */
    private fun MaterialYouDialog.rows() =
        containerLayout.contentLayout.children.filterIsInstance<RecyclerView>().single().children.toList()

    @Test
    fun showSizesTheDialogAndRunsEveryPreShowCallbackInOrderOnEachShow() {
        // Records callback order across two shows.
        val calls = mutableListOf<String>()
        // The Activity extension builds and shows in one call; the dialog is then fetched back
        // through ShadowDialog.
        activity.showMaterialYouDialog {
            doOnPreShow { calls += "first" }
            doOnPreShow { calls += "second" }
        }
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialYouDialog
        assertTrue(dialog.isShowing)
        assertEquals(listOf("first", "second"), calls)
        // Resolves alertDialogStyle through the dialog's own theme, checking that the dialog
        // context carries that style.
        val alertStyle = TypedValue().also { dialog.context.theme.resolveAttribute(R.attr.alertDialogStyle, it, true) }
        assertEquals(R.style.MaterialAlertDialog_MaterialComponents, alertStyle.resourceId)

        val resources = activity.resources
        val root = dialog.containerLayout
        // Height should fill the display minus the vertical margin at top and bottom, e.g. an
        // 800px display with a 24px margin gives 752.
        assertEquals(resources.displayMetrics.heightPixels - 2 * resources.getDimensionPixelOffset(R.dimen.dialog_vertical_margin), root.measuredHeight)
        // Width only has to fall between the min and max bounds, not match a fixed value.
        assertTrue(root.measuredWidth >= resources.getDimensionPixelOffset(R.dimen.min_dialog_width))
        assertTrue(root.measuredWidth <= resources.getDimensionPixelOffset(R.dimen.max_dialog_width))

        // After dismiss and a second show, both callbacks are expected to run again in the same
        // order, so they are kept rather than used up.
        dialog.dismiss()
        dialog.show()
        assertEquals(listOf("first", "second", "first", "second"), calls)
    }

    @Test
    fun titleShowsTheHeaderAndOnlyAnIconCentersIt() {
        // Title alone: the header shows but is not centered.
        val header = dialog { title(android.R.string.dialog_alert_title) }.containerLayout.header
        assertTrue(header.isVisible)
        assertEquals("Attention", header.findViewById<TextView>(R.id.title_text_view).text)
        assertNotEquals(Gravity.CENTER, header.gravity)

        // An icon with no title is expected to center the header.
        val withIcon = dialog { icon(android.R.drawable.ic_dialog_info) }.containerLayout.header
        assertTrue(withIcon.isVisible)
        assertTrue(withIcon.findViewById<View>(R.id.icon_image_view).isVisible)
        assertEquals(Gravity.CENTER, withIcon.gravity)
    }

    @Test
    fun aSecondMessageReplacesTheTextInTheSameView() {
        val dialog = dialog {
            message(android.R.string.httpErrorBadUrl)
            message(android.R.string.untitled)
        }
        // The scroll frame has to exist once a message is set; the !! fails the test otherwise.
        val frame = dialog.containerLayout.scrollFrame!!
        // One child means the second message reused the first text view instead of adding another.
        assertEquals(1, frame.childCount)
        assertEquals(activity.getString(android.R.string.untitled), (frame.getChildAt(0) as TextView).text)
    }

    @Test
    fun positiveRunsEveryActionThenTheLastOnClickThenDismisses() {
        val calls = mutableListOf<String>()
        val dialog = dialog {
            // Appended straight to the action list, so the order of actions versus onClick can be
            // checked.
            positiveActionList += { calls += "action" }
            // Expected to be replaced by the next call and never run.
            positiveButton(android.R.string.ok) { calls += "replaced" }
            // Captures isShowing inside the callback to show onClick runs before the dismiss.
            positiveButton(android.R.string.ok) { calls += "onClick while showing: $isShowing" }
        }.shown()
        assertTrue(dialog.containerLayout.footer.isVisible)
        dialog.clickPositive()
        // Actions run first, then only the last onClick, while the dialog is still open.
        assertEquals(listOf("action", "onClick while showing: true"), calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun negativeRunsOnClickThenDismisses() {
        var clickedWhileShowing = false
        // Records isShowing at click time to confirm the handler ran before the dismiss.
        val dialog = dialog { negativeButton(android.R.string.cancel) { clickedWhileShowing = isShowing } }.shown()
        dialog.containerLayout.negativeButton.performClick()
        assertTrue(clickedWhileShowing)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun customViewsAfterTheFirstGetTheContentSpacing() {
        val view = View(activity)
        val content = dialog {
            // The first view is inflated from a layout resource and the second is passed
            // ready-made, so both overloads are covered.
            customView(android.R.layout.simple_list_item_1)
            customView(view)
        }.containerLayout.contentLayout
        assertEquals(2, content.childCount)
        // The first custom view gets no top margin; only later ones get the content spacing.
        assertEquals(0, content.getChildAt(0).marginTop)
        assertEquals(activity.resources.getDimensionPixelOffset(R.dimen.dialog_content_spacing), view.marginTop)
    }

    @Test
    fun inputGivesTheTextCappedAtMaxLengthOnPositive() {
        var given: CharSequence? = null
        val dialog = dialog {
            // The test expects maxLength 5 to cut the 11-character "hello world" down to "hello".
            input(maxLength = 5) { _, text -> given = text }
            positiveButton(android.R.string.ok)
        }.shown()
        dialog.findViewById<EditText>(R.id.input_edit_text).setText("hello world")
        dialog.clickPositive()
        assertEquals("hello", given)
    }

    @Test
    fun positiveButtonFollowsAllowEmpty() {
        // By default the input refuses empty text, so the positive button starts disabled and
        // follows the field's contents as they change.
        val refusing = dialog { input() }
        val editText = refusing.findViewById<EditText>(R.id.input_edit_text)
        assertFalse(refusing.containerLayout.positiveButton.isEnabled)
        editText.setText("a")
        assertTrue(refusing.containerLayout.positiveButton.isEnabled)
        editText.setText("")
        assertFalse(refusing.containerLayout.positiveButton.isEnabled)

        // A non-empty default text enables the button from the start.
        assertTrue(dialog { input(defaultText = android.R.string.untitled) }.containerLayout.positiveButton.isEnabled)

        var given: CharSequence? = null
        val allowing = dialog {
            // allowEmpty keeps the button enabled on an empty field and passes an empty string to
            // the callback.
            input(allowEmpty = true) { _, text -> given = text }
            positiveButton(android.R.string.ok)
        }
        assertTrue(allowing.containerLayout.positiveButton.isEnabled)
        allowing.clickPositive()
        assertEquals("", given)
    }

    @Test
    fun listClickReportsTheItemAndDismisses() {
        var reported: Pair<Int, CharSequence>? = null
        // Without waitPositive, a row click reports its index and item at once and dismisses.
        val dialog = dialog { list(items) { _, index, item -> reported = index to item } }.shown()
        dialog.rows()[1].performClick()
        assertEquals(1 to "b", reported)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun listWithWaitPositiveShowsTheSelectionAndReportsItOnPositive() {
        var reported: Pair<Int, CharSequence>? = null
        val dialog = dialog {
            // selectedIndex 2 marks "c" as selected, and waitPositive holds the report until
            // positive is clicked.
            list(items, selectedIndex = 2, waitPositive = true) { _, index, item -> reported = index to item }
            positiveButton(android.R.string.ok)
        }.shown()
        // Reads the selection from each row's title view.
        fun selected() = dialog.rows().map { it.findViewById<View>(R.id.title_text_view).isSelected }
        assertEquals(listOf(false, false, true), selected())
        dialog.rows()[0].performClick()
        // Lets any work posted by the click run before the rows are read again.
        idle()
        // The click only moves the selection: nothing is reported and the dialog stays open.
        assertNull(reported)
        assertTrue(dialog.isShowing)
        assertEquals(listOf(true, false, false), selected())
        dialog.clickPositive()
        assertEquals(0 to "a", reported)

        reported = null
        // No selectedIndex: positive dismisses but reports nothing, since no row is selected.
        val unselected = dialog {
            list(items, waitPositive = true) { _, index, item -> reported = index to item }
            positiveButton(android.R.string.ok)
        }.shown()
        unselected.clickPositive()
        assertNull(reported)
        assertFalse(unselected.isShowing)
    }

    @Test
    fun checkboxListTogglesRowsAndReportsTheCheckedOnPositive() {
        // Kept so the test can check that toggling rows leaves the caller's list unchanged.
        val given = listOf(2)
        var reported: Pair<List<Int>, List<CharSequence>>? = null
        val dialog = dialog {
            // toList copies the indexes so the pair compares as plain lists.
            checkboxList(items, given) { _, indexes, checked -> reported = indexes.toList() to checked }
            positiveButton(android.R.string.ok)
        }.shown()
        fun checked() = dialog.rows().map { it.findViewById<CheckBox>(R.id.check_box).isChecked }
        assertEquals(listOf(false, false, true), checked())
        // Row 0 gets checked, row 1 gets checked then unchecked, which leaves rows 0 and 2
        // checked.
        dialog.rows()[0].performClick()
        dialog.rows()[1].performClick()
        dialog.rows()[1].performClick()
        assertEquals(listOf(true, false, true), checked())
        dialog.clickPositive()
        // The report follows the order of checking: the preset 2 comes first, then 0, with the
        // items in matching order.
        assertEquals(listOf(2, 0) to listOf("c", "a"), reported)
        assertEquals(listOf(2), given)
    }

    @Test
    fun adaptersUpdateACallersRecyclerView() {
        // The adapter is used outside any dialog, on a RecyclerView the test builds itself.
        val adapter = TextListAdapter()
        val recycler = RecyclerView(activity)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = adapter
        // Set as content so the RecyclerView is laid out and creates its rows.
        activity.setContentView(recycler)
        adapter.setItemList(items)
        // Each list change is followed by idle so a layout pass runs before the rows are read.
        idle()
        adapter.addItem("d")
        idle()
        fun texts() = recycler.children.map { it.findViewById<TextView>(R.id.title_text_view).text }.toList()
        assertEquals(listOf("a", "b", "c", "d"), texts())
        var clicked: Pair<CharSequence, Int>? = null
        // This listener gets the item first and then the position, the reverse of the list
        // dialog's index-then-item order.
        adapter.setOnItemClickListener { item, position -> clicked = item to position }
        // The appended "d" sits at position 3.
        recycler.getChildAt(3).performClick()
        assertEquals("d" to 3, clicked)
        // Swapping in a shorter list is expected to drop the extra rows.
        adapter.setItemList(listOf("x", "y"))
        idle()
        assertEquals(listOf("x", "y"), texts())
    }
}

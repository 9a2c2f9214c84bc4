/*
 * Adds two list modes to a MaterialYouDialog: a single-choice text list and a multi-choice
 * checkbox list. Each inflates the list layout as a RecyclerView with a vertical linear layout,
 * gives it an adapter holding the items and hands it to customView. Selections reach the caller
 * either from a row click or from a closure added to positiveActionList, which reads the adapter's
 * selection at that moment.
 */
package io.github.brasarix.material3.dialog.ext

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.github.brasarix.material3.dialog.MaterialYouDialog
import io.github.brasarix.material3.dialog.R
import io.github.brasarix.material3.dialog.adapter.CheckBoxListAdapter
import io.github.brasarix.material3.dialog.adapter.TextListAdapter
import io.github.brasarix.material3.dialog.adapter.setOnItemClickListener

fun MaterialYouDialog.list(
    items: List<CharSequence>,
    selectedIndex: Int? = null,
    mustChoose: Boolean = true,
    waitPositive: Boolean = false,
    selectedListener: (dialog: MaterialYouDialog, selectedIndex: Int, item: CharSequence) -> Unit
) {
    val itemAdapter = TextListAdapter()
    // Preselects a row only when an index is given; otherwise the adapter keeps its own default.
    selectedIndex?.let { itemAdapter.currentSelectedPosition = it }
    // Inflated with attachToRoot false, so the content layout only supplies layout params and
    // customView does the attaching.
    val itemRecyclerView = layoutInflater.inflate(
        R.layout.behavior_list,
        containerLayout.contentLayout, false
    ) as RecyclerView
    itemRecyclerView.adapter = itemAdapter
    itemRecyclerView.layoutManager = LinearLayoutManager(context)
    itemAdapter.setItemList(items)
    customView(itemRecyclerView)

    if (waitPositive) {
        // Report the current selection once the positive action runs; with no row selected
        // (NO_POSITION) there is nothing to report
        positiveActionList.add {
            if (itemAdapter.currentSelectedPosition != RecyclerView.NO_POSITION) selectedListener.invoke(
                this,
                itemAdapter.currentSelectedPosition,
                items[itemAdapter.currentSelectedPosition]
            )
        }
    } else {
        // Report the clicked item right away and close the dialog
        itemAdapter.setOnItemClickListener { item, index ->
            selectedListener.invoke(this, index, item)
            // Dismisses only after the listener returns, so the listener still sees an open
            // dialog.
            this.dismiss()
        }
    }

}

fun MaterialYouDialog.checkboxList(
    items: List<CharSequence>,
    selectedIndexList: List<Int> = arrayListOf(),
    selectedListener: (dialog: MaterialYouDialog, selectedIndexList: List<Int>, items: List<CharSequence>) -> Unit
) {
    val itemAdapter = CheckBoxListAdapter()
    // The adapter keeps its own copy of the checked indexes, which row toggles change while the
    // dialog is open.
    itemAdapter.selectedIndexList.addAll(selectedIndexList)
    val itemRecyclerView = layoutInflater.inflate(
        R.layout.behavior_list,
        containerLayout.contentLayout, false
    ) as RecyclerView
    itemRecyclerView.adapter = itemAdapter
    itemRecyclerView.layoutManager = LinearLayoutManager(context)
    itemAdapter.setItemList(items)
    customView(itemRecyclerView)
    positiveActionList.add {
        // Indexes map back to items in list order, e.g. items [A, B, C] with [0, 2] checked gives
        // [A, C].
        val selectedIndexes = itemAdapter.selectedIndexList
        selectedListener.invoke(this, selectedIndexes, selectedIndexes.map { items[it] })
    }

}

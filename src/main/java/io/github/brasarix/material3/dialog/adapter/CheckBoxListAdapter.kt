/*
 * Shows text items as checkboxes that can be ticked in any combination. Ticked row positions live
 * in a shared list that each holder reads on bind and edits on click. After each click, the item
 * and its position go to the click listener, if one is set.
 */
package io.github.brasarix.material3.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import io.github.brasarix.material3.dialog.R

class CheckBoxListAdapter : DialogBaseAdapter<CharSequence>() {

    /**
     * Holds positions, not items, so it is not adjusted when rows are added or the list is
     * replaced. A position appears at most once because a click removes a present one instead of
     * adding it again.
     */
    val selectedIndexList = mutableListOf<Int>()

    override fun getViewHolder(
        parent: ViewGroup,
        layoutInflater: LayoutInflater,
        viewType: Int,
    ): ViewHolder {
        val view = layoutInflater.inflate(R.layout.adapter_check_box_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    inner class ViewHolder(view: View) : DialogBaseAdapter.ViewHolder<CharSequence>(view) {
        override fun bind(item: CharSequence) {
            super.bind(item)
            val checkBox = itemView.findViewById<CheckBox>(R.id.check_box)
            checkBox.text = item
            checkBox.isChecked = selectedIndexList.contains(adapterPosition)
            itemView.setOnClickListener {
                // Toggle: a second click on the same row unticks it and drops its position.
                if (selectedIndexList.contains(adapterPosition)) {
                    checkBox.isChecked = false
                    selectedIndexList.remove(adapterPosition)
                } else {
                    checkBox.isChecked = true
                    selectedIndexList.add(adapterPosition)
                }
                onItemClickListener?.invoke(item, adapterPosition)
            }
        }
    }
}

/*
 * Shows text items where at most one row is marked selected. The chosen position is kept in
 * currentSelectedPosition, and each holder compares it with its own position on bind to set the
 * text view's selected state. A click moves the selection and asks the RecyclerView to rebind the
 * old and new rows. It then passes the item and position to the click listener, if one is set.
 */
package io.github.brasarix.material3.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.github.brasarix.material3.dialog.R

class TextListAdapter : DialogBaseAdapter<CharSequence>() {

    /**
     * [RecyclerView.NO_POSITION] means no row is selected. At most one row is selected at a time.
     */
    var currentSelectedPosition = RecyclerView.NO_POSITION

    override fun getViewHolder(
        parent: ViewGroup,
        layoutInflater: LayoutInflater,
        viewType: Int,
    ): ViewHolder {
        val view = layoutInflater.inflate(
            R.layout.adapter_text_list_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    inner class ViewHolder(val cardView: View) : DialogBaseAdapter.ViewHolder<CharSequence>(cardView) {
        override fun bind(item: CharSequence) {
            super.bind(item)
            val textView = cardView.findViewById<TextView>(R.id.title_text_view)
            textView.isSelected = adapterPosition == currentSelectedPosition
            textView.text = item

            itemView.setOnClickListener {
                // The old position is kept so its row can be rebound and lose its selected look.
                val lastPosition = currentSelectedPosition
                currentSelectedPosition = adapterPosition
                notifyItemChanged(lastPosition)
                notifyItemChanged(currentSelectedPosition)
                // Set at once so the clicked row shows as selected before its rebind runs.
                textView.isSelected = true
                onItemClickListener?.invoke(item, adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

}

/*
 * Base RecyclerView adapter for dialog lists. Items live in itemList, and subclasses build rows
 * through getViewHolder with an inflater taken from the parent's context. On bind, the item at the
 * row's position goes to the holder's bind. Subclasses supply the layout and wire the click
 * listeners themselves. addItem and setItemList change the list and notify the RecyclerView.
 */
package io.github.brasarix.material3.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class DialogBaseAdapter<I> :
    RecyclerView.Adapter<DialogBaseAdapter.ViewHolder<out I>>() {

    val itemList = mutableListOf<I>()

    open class ViewHolder<I>(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        // Does nothing here; subclass holders override it and call super first.
        open fun bind(item: I) {
        }

    }

    var onItemClickListener: ((item: I, position: Int) -> Unit)? = null

    var onItemLongClickListener: ((item: I, position: Int) -> Boolean)? = null

    abstract fun getViewHolder(
        parent: ViewGroup,
        layoutInflater: LayoutInflater,
        viewType: Int,
    ): ViewHolder<I>

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ViewHolder<I> {
        val layoutInflater = LayoutInflater.from(parent.context)
        return getViewHolder(parent, layoutInflater, viewType)
    }

    override fun onBindViewHolder(
        holder: ViewHolder<out I>,
        position: Int,
    ) {
        // The holder cast on the next line is unchecked; it holds because every holder comes from
        // this adapter's getViewHolder, which returns ViewHolder<I>.
        val item = itemList[position]
        (holder as ViewHolder<I>).bind(item)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun addItem(item: I) {
        itemList.add(item)
        // After the add, size - 1 is the new item's index: for example, 3 items become 4 and row 3
        // is reported as inserted.
        notifyItemInserted(itemList.size - 1)
    }

    fun setItemList(items: List<I>) {
        this.itemList.clear()
        this.itemList.addAll(items)
        // The whole list is reported: a shorter list than the old one must drop the extra rows.
        notifyDataSetChanged()
    }

}

/**
 * Sets [DialogBaseAdapter.onItemClickListener] with a trailing lambda.
 */
fun <I> DialogBaseAdapter<I>.setOnItemClickListener(listener: (item: I, position: Int) -> Unit) {
    onItemClickListener = listener
}

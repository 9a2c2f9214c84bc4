package io.github.brasarix.material3.dialog.adapter

/**
 * Sets [DialogBaseAdapter.onItemClickListener] with a trailing lambda.
 */
fun <I> DialogBaseAdapter<I>.setOnItemClickListener(listener: (item: I, position: Int) -> Unit) {
    onItemClickListener = listener
}

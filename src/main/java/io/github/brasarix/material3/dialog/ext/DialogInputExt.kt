/*
 * Adds a text input field to a MaterialYouDialog. It inflates the input layout, applies the input
 * type, optional default text, length limit and hint, and adds it as a custom view. The text is
 * read when the positive action runs, and the callback gets the dialog and that text. Unless empty
 * input is allowed, a watcher keeps the positive button enabled only while the field has text.
 */
package io.github.brasarix.material3.dialog.ext

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputEditText
import io.github.brasarix.material3.dialog.MaterialYouDialog
import io.github.brasarix.material3.dialog.R

fun MaterialYouDialog.input(
    @StringRes hintText: Int? = null,
    @StringRes defaultText: Int? = null,
    maxLength: Int? = null,
    allowEmpty: Boolean = false,
    inputType: Int = InputType.TYPE_CLASS_TEXT,
    callback: (MaterialYouDialog, CharSequence) -> Unit = { _, _ -> },
) {
    val view = layoutInflater.inflate(
        R.layout.material_you_dialog_input,
        containerLayout.contentLayout,
        false
    )
    val editText = view.findViewById<TextInputEditText>(R.id.input_edit_text)
    editText.inputType = inputType
    // defaultText is a string resource id, so the setText overload taking an Int resolves it.
    defaultText?.let { editText.setText(defaultText) }
    maxLength?.let {
        // Replaces any filters the layout gave the field with this one limit.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }
    hintText?.let { editText.hint = context.getString(hintText) }
    // The text is read when the action runs, not now, so the callback gets what the user typed.
    positiveActionList += {
        callback(this, editText.text.toString())
    }
    if (!allowEmpty) {
        // Positive button stays disabled while the input is empty, starting from the current text
        containerLayout.positiveButton.isEnabled = !editText.text.isNullOrEmpty()
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            // Enabled only when the text is non-empty.
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                containerLayout.positiveButton.isEnabled = !text.isNullOrEmpty()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }
    customView(view)
}

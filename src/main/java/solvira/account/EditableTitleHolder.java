/*
 * Holds a row's title text field and shows a save icon at the end of the field while the user
 * edits it with focus. The focus listener stores the focus state in hasFocus, and the text watcher
 * reads it on every change to decide whether the icon is shown. hideKeyboard removes the icon and
 * closes the soft keyboard for this field.
 */
package solvira.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import solvira.adapter.BeanViewHolder;
import solvira.projectteam.firebase.R;

public class EditableTitleHolder extends BeanViewHolder {
  public TextInputEditText titleEdit;
  public TextInputLayout titleLayout;
  public boolean hasFocus = false;

  public EditableTitleHolder(View view) {
    super(view);
    titleEdit =  view.findViewById(R.id.tietTitle);
    titleLayout = view.findViewById(R.id.tilHint);
    // Long press is disabled on the field, so it gets no long-click handling.
    titleEdit.setLongClickable(false);
    titleEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) { }

      @Override
      public void afterTextChanged(Editable editable) {
        // Only a focused edit shows the save icon; any text change made while the field is
        // unfocused clears it.
        if (hasFocus) {
          titleEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_save_24dp, 0);
        } else {
          titleEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
      }
    });
    titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        // The lambda parameter has the same name as the field, so the outer instance is named
        // explicitly.
        EditableTitleHolder.this.hasFocus = hasFocus;
      }
    });
  }

  public void hideKeyboard(Context context) {
    if (titleEdit == null) {
      return;
    }

    // The icon is cleared even if no edit followed.
    titleEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
  }
}

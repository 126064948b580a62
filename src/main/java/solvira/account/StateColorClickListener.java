/*
 * Opens a color picker for a state row, prefilled with the state's translated name and its four
 * stored colors. It keeps the adapter, state and row position, which ColorPickCallback and
 * SaveResultCallback reach back through to save the colors and refresh the row.
 */
package solvira.account;

import android.view.View;

import solvira.util.ColorPickerDialog;

class StateColorClickListener implements View.OnClickListener {
    int position = 0;
    final StateColorAdapter adapter;
    final ProjectState state;

    StateColorClickListener(StateColorAdapter adapter, final ProjectState state, int position) {
        this.adapter = adapter;
        this.state = state;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        new ColorPickerDialog(adapter.context,
                TranslationStore.translate(state.getString("stateName")),
                state.getLong("colorForeground"), state.getLong("colorStart"),
                state.getLong("colorMiddle"), state.getLong("colorEnd"),
                new ColorPickCallback(this)).show();
    }
}

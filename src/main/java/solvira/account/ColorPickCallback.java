/*
 * Takes the colors confirmed in the picker dialog, writes them into the clicked state's bean and
 * saves that bean through the adapter's state cache, passing the dialog on so the save result can
 * close it.
 */
package solvira.account;

import android.app.Dialog;

import solvira.util.ColorPickerDialog;

class ColorPickCallback implements ColorPickerDialog.ColorPickListener {
    final StateColorClickListener clickListener;
    ColorPickCallback(StateColorClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onConfirm(Dialog view, int foreground, int colorStart, int colorMiddle, int colorEnd) {
        // Each int color is widened to long. The adapter masks it with 0xffffffffL and casts it
        // back to int, so -1 comes back as -1.
        clickListener.state.setValue("colorForeground", (long) foreground);
        clickListener.state.setValue("colorStart", (long) colorStart);
        clickListener.state.setValue("colorMiddle", (long) colorMiddle);
        clickListener.state.setValue("colorEnd", (long) colorEnd);
        ProjectStateCache stateSource = clickListener.adapter.stateSource;
        stateSource.saveState(clickListener.position, clickListener.state, new SaveResultCallback(this, view));
    }
}

/*
 * Wires views to simple behaviour. A spinner gets an array adapter, and an EditText gets a touch
 * listener that treats lifting the finger over its right compound drawable, plus a 12 dp margin,
 * as a click.
 */
package solvira.b.k;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

public class WidgetUtils {

    /**
     * Each item shows through its toString in the platform's simple spinner layouts.
     */
    public static <T> Spinner setupSpinner(Activity activity, Spinner spinner, T[] data)
    {
        ArrayAdapter<T> adapt = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, data);
        adapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapt);
        return spinner;
    }

    public interface DrawableTouchListener {
        /**
         * The index of the compound drawables.
         */
        void onDrawableClick(EditText view, MotionEvent event, int index);
    }

    public static void setDrawableClickListener(EditText view, DrawableTouchListener listener) {
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right drawable in getCompoundDrawables' order of left, top,
                    // right, bottom.
                    int rightDrawableIndex = 2;
                    if (view.getCompoundDrawables()[rightDrawableIndex] != null) {
                        // Example: with a width of 300 px and a 48 px drawable, 12 dp is 24 px at
                        // density 2, so any release at x of 228 or more hits.
                        if (event.getX() >= (view.getWidth() - view.getCompoundDrawables()[rightDrawableIndex].getBounds().width() -
                                    MapComparator.dpToPx(view.getContext(), 12)
                                )) {
                            if (listener != null) {
                                listener.onDrawableClick(view, event, rightDrawableIndex);
                            }
                            // The release is consumed even with a null listener, so the EditText
                            // does not handle that ACTION_UP itself. Other events return false and
                            // fall through.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }
}

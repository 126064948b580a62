/*
 * Shows a dialog for choosing four colors for a sample text (text, background and two gradient
 * ends) and hands them to a listener on confirm. Each of the four target buttons keeps its current
 * color as an Integer tag. selectColorTarget picks which button the ColorPickerView edits, and the
 * view's change listener copies each reported color into that button's tag and refreshes the
 * sample. The OK button reads the four tags back, so the tags are the dialog's record of the
 * chosen colors. initViews must create the views before any selection runs.
 */
package solvira.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solvira.app.ui.TextStyler;
import solvira.b.l.ColorPickerView;
import solvira.projectteam.firebase.R;

public class ColorPickerDialog extends Dialog {
    private ColorPickerView colorView;
    private Button foregroundButton;
    private Button backgroundButton;
    private Button gradientStartButton;
    private Button gradientEndButton;
    private EditText colorInput;
    private LinearLayout foregroundFrame;
    private LinearLayout backgroundFrame;
    private LinearLayout gradientStartFrame;
    private LinearLayout gradientEndFrame;
    private Button selectedButton;
    private LinearLayout selectedFrame;
    private ColorPickListener listener;
    /**
     * Index of the target being edited, 0 to 3 as in selectColorTarget; it starts at 0, so the
     * text color is selected first.
     */
    private int selectedIndex;
    private TextView sampleText;

    /**
     * Receives the four colors as ARGB ints read from the button tags, together with the dialog;
     * the OK handler does not dismiss the dialog itself.
     */
    public interface ColorPickListener {
        void onConfirm(Dialog dialog, int foreground, int background, int gradientStart, int gradientEnd);
    }

    /**
     * initViews runs first because it creates the sample text, the color view and the buttons used
     * below. Each Long is narrowed to its low 32 bits by the mask and the cast, so 0xFFFF0000L
     * becomes the int for opaque red; a null Long throws on unboxing.
     */
    public ColorPickerDialog(Context context, String sample, Long foreground, Long background, Long gradientStart, Long gradientEnd, ColorPickListener onConfirmListener) {
        super(context);
        this.selectedIndex = 0;
        initViews(context);
        this.listener = onConfirmListener;
        this.sampleText.setText(sample);
        this.colorView.setColor((int) (foreground & -1));
        setButtonColor(this.foregroundButton, (int) (foreground & -1));
        setButtonColor(this.backgroundButton, (int) (background & -1));
        setButtonColor(this.gradientStartButton, (int) (gradientStart & -1));
        setButtonColor(this.gradientEndButton, (int) (gradientEnd & -1));
        // Highlights the text-color frame and loads its tag into the view.
        selectColorTarget(this.selectedIndex);
    }

    // 0: text color, 1: background color, 2 and 3: the two gradient colors
    private void selectColorTarget(int index) {
        // All four frames are cleared so that only the newly chosen one is marked afterwards.
        this.foregroundFrame.setBackgroundColor(0);
        this.backgroundFrame.setBackgroundColor(0);
        this.gradientStartFrame.setBackgroundColor(0);
        this.gradientEndFrame.setBackgroundColor(0);
        this.selectedIndex = index;
        if (index != 0) {
            if (index == 1) {
                this.selectedButton = this.backgroundButton;
                this.selectedFrame = this.backgroundFrame;
                // Choosing the background copies the first gradient color into the second. With
                // both ends equal, updateSample paints the plain background color instead of a
                // gradient.
                setButtonColor(this.gradientEndButton, (Integer) this.gradientStartButton.getTag());
            } else if (index != 2) {
                // Any other index keeps the previously selected button and frame, though
                // selectedIndex still records the new value.
                if (index == 3) {
                    this.selectedButton = this.gradientEndButton;
                    this.selectedFrame = this.gradientEndFrame;
                }
            } else {
                this.selectedButton = this.gradientStartButton;
                this.selectedFrame = this.gradientStartFrame;
            }
        } else {
            this.selectedButton = this.foregroundButton;
            this.selectedFrame = this.foregroundFrame;
        }
        // The chosen target gets a magenta frame, and the view is set to that button's tag and
        // redrawn.
        this.selectedFrame.setBackgroundColor(Color.MAGENTA);
        this.colorView.setColor(((Integer) this.selectedButton.getTag()).intValue());
        this.colorView.invalidate();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.p_color_setting, null);
        LinearLayout colorLayout = (LinearLayout) view.findViewById(R.id.llColor);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView, so
        // the dialog shows no title bar.
        requestWindowFeature(1);
        // -2 is WRAP_CONTENT for both width and height.
        setContentView(view, new LinearLayout.LayoutParams(-2, -2));
        this.colorInput = (EditText) view.findViewById(R.id.etColor);
        ((Button) view.findViewById(R.id.btnSet)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // The field holds the color as a signed decimal int, the same form the change
                    // listener writes into it. The range check keeps only -16777216 (0xFF000000,
                    // opaque black) to -1 (0xFFFFFFFF, opaque white), which are all fully opaque
                    // colors. Other values and text that is not a number are ignored.
                    int color = Integer.parseInt(ColorPickerDialog.this.colorInput.getText().toString());
                    if (color <= -1 && color >= -16777216) {
                        ColorPickerDialog.this.colorView.setColor(color);
                        ColorPickerDialog.this.colorView.invalidate();
                    }
                } catch (Exception unused) {
                }
            }
        });
        this.colorView = new ColorPickerView(context);
        // -1 is MATCH_PARENT, so the picker fills the color area.
        colorLayout.addView(this.colorView, new RelativeLayout.LayoutParams(-1, -1));
        this.foregroundButton = (Button) view.findViewById(R.id.btnFColor);
        this.foregroundFrame = (LinearLayout) view.findViewById(R.id.llFColor);
        this.foregroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorPickerDialog.this.selectColorTarget(0);
            }
        });
        this.backgroundButton = (Button) view.findViewById(R.id.btnBColor);
        this.backgroundFrame = (LinearLayout) view.findViewById(R.id.llBColor);
        this.backgroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorPickerDialog.this.selectColorTarget(1);
            }
        });
        this.gradientStartButton = (Button) view.findViewById(R.id.btnBC1);
        this.gradientStartFrame = (LinearLayout) view.findViewById(R.id.llBC1);
        this.gradientStartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorPickerDialog.this.selectColorTarget(2);
            }
        });
        this.gradientEndButton = (Button) view.findViewById(R.id.btnBC2);
        this.gradientEndFrame = (LinearLayout) view.findViewById(R.id.llBC2);
        this.gradientEndButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorPickerDialog.this.selectColorTarget(3);
            }
        });
        this.sampleText = (TextView) view.findViewById(R.id.tvSample);
        this.colorView.setOnChangeListener(new ColorPickerView.OnColorChangedListener() {
            public void onColorChanged(int color) {
                // Each color the view reports is echoed to the text field, stored on the currently
                // selected target's button and applied to the sample.
                ColorPickerDialog.this.colorInput.setText(String.valueOf(color));
                ColorPickerDialog dialog = ColorPickerDialog.this;
                dialog.setButtonColor(dialog.selectedButton, color);
                ColorPickerDialog.this.updateSample();
            }
        });
        setupPresetButton((Button) view.findViewById(R.id.btn1), Integer.valueOf(Color.BLACK));
        setupPresetButton((Button) view.findViewById(R.id.btn2), Integer.valueOf(Color.RED));
        setupPresetButton((Button) view.findViewById(R.id.btn3), Integer.valueOf(Color.GREEN));
        setupPresetButton((Button) view.findViewById(R.id.btn4), Integer.valueOf(Color.BLUE));
        setupPresetButton((Button) view.findViewById(R.id.btn5), Integer.valueOf(Color.YELLOW));
        setupPresetButton((Button) view.findViewById(R.id.btn6), Integer.valueOf(Color.MAGENTA));
        setupPresetButton((Button) view.findViewById(R.id.btn7), Integer.valueOf(Color.CYAN));
        setupPresetButton((Button) view.findViewById(R.id.btn8), Integer.valueOf(Color.WHITE));
        ((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorPickerDialog.this.dismiss();
            }
        });
        ((Button) view.findViewById(R.id.btnOK)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a listener, OK does nothing, and in either case the dialog stays open.
                if (ColorPickerDialog.this.listener != null) {
                    ColorPickListener onConfirmListener = ColorPickerDialog.this.listener;
                    ColorPickerDialog dialog = ColorPickerDialog.this;
                    onConfirmListener.onConfirm(dialog, (Integer) dialog.foregroundButton.getTag(),
                            (Integer) ColorPickerDialog.this.backgroundButton.getTag(),
                            (Integer) ColorPickerDialog.this.gradientStartButton.getTag(),
                            (Integer) ColorPickerDialog.this.gradientEndButton.getTag());
                }
            }
        });
    }

    /**
     * The preset's color is kept in both its background and its tag. A click only moves the view
     * to that color; any change to a target comes from what the view then reports.
     */
    private void setupPresetButton(Button button, Integer color) {
        button.setBackgroundColor(color.intValue());
        button.setTag(color);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ColorPickerDialog.this.colorView.setColor(((Integer) ((Button) view).getTag()).intValue());
                ColorPickerDialog.this.colorView.invalidate();
            }
        });
    }

    // A color of 0 is shown as black.
    private void setButtonColor(Button button, Integer color) {
        // The substituted value is also stored as the tag, so a 0 passed in is later confirmed as
        // 0xFF000000 rather than as transparent.
        Integer shown = Integer.valueOf(color.intValue() == 0 ? Color.BLACK : color.intValue());
        button.setBackgroundColor(shown.intValue());
        button.setTag(shown);
    }

    /**
     * Rebuilt from the four tags on each change. Equal gradient ends give a plain background
     * color; otherwise TextStyler's gradient replaces it and the background tag is not used.
     */
    private void updateSample() {
        this.sampleText.setTextColor(((Integer) this.foregroundButton.getTag()).intValue());
        int background = ((Integer) this.backgroundButton.getTag()).intValue();
        int gradientStart = ((Integer) this.gradientStartButton.getTag()).intValue();
        int gradientEnd = ((Integer) this.gradientEndButton.getTag()).intValue();
        if (gradientStart == gradientEnd) {
            this.sampleText.setBackgroundColor(background);
        } else {
            TextStyler.applyGradientBackground(this.sampleText, gradientStart, gradientEnd);
        }
    }
}

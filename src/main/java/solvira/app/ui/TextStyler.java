/*
 * Provides view styling helpers: a vertical two-color gradient background, and rendering of HTML
 * markup into spanned text through RTEditor's RTHtml conversion. setMarkupText keeps the raw
 * markup in the view's tag so it can be read back later, and renderMarkup does the conversion
 * using the shared defaultEditorConfig.
 */
package solvira.app.ui;

import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.TextView;

public class TextStyler {
    /**
     * Passed to every markup conversion; it is null until something assigns it.
     */
    public static com.onegravity.rteditor.api.RTApi defaultEditorConfig = null;

    public static void applyGradientBackground(final View view, final int color1, final int color2) {
        ShapeDrawable.ShaderFactory shaderfactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Ignores the width and height it is given and uses the view's current height.
                // MIRROR tiling reflects the gradient beyond that height.
                return new LinearGradient(0, 0, 0, view.getHeight(), color1, color2, Shader.TileMode.MIRROR);
            }
        };
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        drawable.setShaderFactory(shaderfactory);
        float roundVal = 2f;
        // All eight corner radii, an x and y pair for each corner, are set to 2.
        drawable.setCornerRadii(new float[]{roundVal, roundVal, roundVal, roundVal,
                roundVal, roundVal, roundVal, roundVal});
        // Copies the view's padding into the drawable so that setting the background does not
        // change the content padding.
        drawable.setPadding(new Rect(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom()
        ));
        LayerDrawable layer = new LayerDrawable(new Drawable[]{drawable});
        view.setBackground(layer);
    }

    public static void setMarkupText(TextView textView, String markupText) {
        setMarkupText(textView, markupText, false);
    }

    public static void setMarkupText(TextView textView, String markupText, boolean virtual) {
        // Null markup empties the text; the tag is reset to an empty string only in virtual mode.
        if (markupText == null) {
            if (virtual)
                textView.setTag("");
            textView.setText("");
            return;
        }
        // The raw markup is kept in the tag, and only the rendered form is shown.
        textView.setTag(markupText);
        renderMarkup(textView, markupText);
    }
	
	public static void renderMarkup(TextView textView, String markupText) {
        com.onegravity.rteditor.api.format.RTHtml text =
                new com.onegravity.rteditor.api.format.RTHtml(com.onegravity.rteditor.api.format.RTFormat.HTML, markupText);
        CharSequence formatted = text.convertTo(com.onegravity.rteditor.api.format.RTFormat.SPANNED, defaultEditorConfig).getText();
        textView.setText(formatted, TextView.BufferType.SPANNABLE);
    }
}

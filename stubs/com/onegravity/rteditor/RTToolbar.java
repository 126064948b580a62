/*
 * Lays out bold, italic and underline buttons, each drawn in its own effect; a click goes to the
 * manager from setManager and does nothing while none is set.
 */
package com.onegravity.rteditor;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the rich-text editor's RTToolbar: a row of Bold, Italic and Underline
 * buttons that style the selected text of the editor its manager (RTManager) points it at.
 */
public class RTToolbar extends LinearLayout
{
    private RTManager manager;

    public RTToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addEffectButton("B", "Bold", Typeface.BOLD);
        addEffectButton("I", "Italic", Typeface.ITALIC);
        addEffectButton("U", "Underline", RTEditText.UNDERLINE);
    }

    void setManager(RTManager manager)
    {
        this.manager = manager;
    }

    private void addEffectButton(String label, String description, final int effect)
    {
        Button button = new Button(getContext());
        button.setText(label);
        button.setContentDescription(description);
        button.setAllCaps(false);
        if (effect == RTEditText.UNDERLINE)
        {
            button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else
        {
            button.setTypeface(null, effect);
        }
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (manager != null)
                {
                    manager.onEffectSelected(effect);
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}

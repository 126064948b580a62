package com.onegravity.rteditor;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.onegravity.rteditor.api.format.RTFormat;
import com.onegravity.rteditor.api.format.RTHtml;

/**
 * Stand-in for the rich-text editor's RTEditText: a framework EditText whose text, in rich-text mode,
 * carries bold, italic and underline spans and is read and written as HTML through android.text.Html.
 */
public class RTEditText extends EditText
{
    /** Effect for toggleEffect: underline (bold and italic use the Typeface styles). */
    static final int UNDERLINE = -1;

    private boolean richText;
    private RTManager manager;

    public RTEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * On a change of mode the current text is kept (rich to plain drops its styles) when converting,
     * else cleared.
     */
    public void setRichTextEditing(boolean useRT, boolean convertCurrentText)
    {
        if (useRT != richText)
        {
            if (!convertCurrentText)
            {
                setText("");
            }
            else if (!useRT)
            {
                setText(getText().toString());
            }
        }
        richText = useRT;
    }

    /** content is HTML in rich-text mode. */
    public void setRichTextEditing(boolean useRT, String content)
    {
        richText = useRT;
        setText(useRT ? new RTHtml(RTFormat.HTML, content).convertTo(RTFormat.SPANNED, null).getText() : content);
    }

    public String getText(RTFormat format)
    {
        Editable text = getText();
        CharSequence spanned = richText ? new SpannedString(text) : text.toString();
        return new RTHtml(RTFormat.SPANNED, spanned).convertTo(format, null).getText().toString();
    }

    void setManager(RTManager manager)
    {
        this.manager = manager;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && manager != null)
        {
            manager.onEditorFocused(this);
        }
    }

    /**
     * Puts the effect (Typeface.BOLD, Typeface.ITALIC or UNDERLINE) on the selected text, or takes it
     * off where the whole selection has it already. Without a selection, or in plain mode, nothing
     * changes.
     */
    void toggleEffect(int effect)
    {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (!richText || start < 0 || start == end)
        {
            return;
        }
        Editable text = getText();
        Object[] spans = text.getSpans(start, end, Object.class);
        if (covers(text, spans, effect, start, end))
        {
            for (Object span : spans)
            {
                if (hasEffect(span, effect))
                {
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    text.removeSpan(span);
                    if (spanStart < start)
                    {
                        text.setSpan(newSpan(effect), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (spanEnd > end)
                    {
                        text.setSpan(newSpan(effect), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        else
        {
            text.setSpan(newSpan(effect), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static boolean covers(Spanned text, Object[] spans, int effect, int start, int end)
    {
        for (int pos = start; pos < end; pos++)
        {
            boolean covered = false;
            for (Object span : spans)
            {
                if (hasEffect(span, effect) && text.getSpanStart(span) <= pos && pos < text.getSpanEnd(span))
                {
                    covered = true;
                    break;
                }
            }
            if (!covered)
            {
                return false;
            }
        }
        return true;
    }

    private static boolean hasEffect(Object span, int effect)
    {
        if (effect == UNDERLINE)
        {
            return span instanceof UnderlineSpan;
        }
        return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == effect;
    }

    private static Object newSpan(int effect)
    {
        return effect == UNDERLINE ? new UnderlineSpan() : new StyleSpan(effect);
    }
}

package com.onegravity.rteditor.api.format;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import com.onegravity.rteditor.api.RTApi;

/**
 * Stand-in for the rich-text editor's RTText/RTHtml: a text in one format
 * (RTFormat) that converts to the other. HTML is parsed and written by android.text.Html.
 */
public class RTHtml
{
    private final RTFormat format;
    private final CharSequence text;

    public RTHtml(RTFormat format, CharSequence text)
    {
        this.format = format;
        this.text = text;
    }

    /**
     * Media (images) are not part of this stand-in, so the media factory is not needed and may be
     * null.
     */
    @SuppressWarnings("deprecation")
    public RTHtml convertTo(RTFormat destFormat, RTApi mediaFactory)
    {
        if (destFormat == format)
        {
            return this;
        }
        if (destFormat == RTFormat.SPANNED)
        {
            return new RTHtml(destFormat, trimTrailingNewlines(Html.fromHtml(text.toString())));
        }
        Spanned spanned = text instanceof Spanned ? (Spanned) text : new SpannedString(text);
        return new RTHtml(destFormat, trimTrailingNewlines(Html.toHtml(spanned)));
    }

    public CharSequence getText()
    {
        return text;
    }

    // Html.fromHtml and Html.toHtml end each paragraph with line breaks; the last ones would show
    // as empty lines, and would keep stored (trimmed) HTML from comparing equal to the editor's.
    private static CharSequence trimTrailingNewlines(CharSequence text)
    {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n')
        {
            end--;
        }
        return text.subSequence(0, end);
    }
}

package com.onegravity.rteditor.p.f;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import com.onegravity.rteditor.p.a_2;

/**
 * Stand-in for the rich-text editor's RTText/RTHtml (obfuscated as p.f.c_2): a text in one format
 * (p.f.b_2) that converts to the other. HTML is parsed and written by android.text.Html.
 */
public class c_2
{
    private final b_2 format;
    private final CharSequence text;

    /** RTHtml(RTFormat, CharSequence) */
    public c_2(b_2 format, CharSequence text)
    {
        this.format = format;
        this.text = text;
    }

    /**
     * convertTo(RTFormat destFormat, RTMediaFactory mediaFactory). Media (images) are not part of
     * this stand-in, so the media factory is not needed and may be null.
     */
    @SuppressWarnings("deprecation")
    public c_2 a(b_2 destFormat, a_2 mediaFactory)
    {
        if (destFormat == format)
        {
            return this;
        }
        if (destFormat == b_2.a)
        {
            return new c_2(destFormat, trimTrailingNewlines(Html.fromHtml(text.toString())));
        }
        Spanned spanned = text instanceof Spanned ? (Spanned) text : new SpannedString(text);
        return new c_2(destFormat, trimTrailingNewlines(Html.toHtml(spanned)));
    }

    /** getText() */
    public CharSequence b()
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

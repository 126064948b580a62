package com.onegravity.rteditor.api.format;

/**
 * Stand-in for the rich-text editor's RTFormat: the formats a text can be
 * held in. Only the two formats that the app names are here.
 */
public final class RTFormat
{
    /** An android.text.Spanned with style spans. */
    public static final RTFormat SPANNED = new RTFormat();

    /** Markup as written and read by android.text.Html. */
    public static final RTFormat HTML = new RTFormat();

    private RTFormat()
    {
    }
}

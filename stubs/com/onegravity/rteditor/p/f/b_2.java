package com.onegravity.rteditor.p.f;

/**
 * Stand-in for the rich-text editor's RTFormat (obfuscated as p.f.b_2): the formats a text can be
 * held in. Only the two formats that the app names are here.
 */
public final class b_2
{
    /** RTFormat.SPANNED: an android.text.Spanned with style spans. */
    public static final b_2 a = new b_2();

    /** RTFormat.HTML: markup as written and read by android.text.Html. */
    public static final b_2 c = new b_2();

    private b_2()
    {
    }
}

package com.onegravity.rteditor;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.onegravity.rteditor.p.a_2;

/**
 * Stand-in for the rich-text editor's RTManager (obfuscated as m): connects the toolbars to the
 * editors. A toolbar button acts on the editor that last had the focus (at first the first one
 * registered).
 */
public class m
{
    private final a_2 rtApi;
    private final List<o> toolbars = new ArrayList<>();
    private final List<RTEditText> editors = new ArrayList<>();
    private RTEditText activeEditor;

    /**
     * RTManager(RTApi, Bundle savedInstanceState). The manager keeps no state of its own across a
     * restart (the activity keeps the text), so the bundle is not read.
     */
    public m(a_2 rtApi, Bundle savedInstanceState)
    {
        this.rtApi = rtApi;
    }

    /** registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar); the toolbar stays in its container. */
    public void a(ViewGroup toolbarContainer, o toolbar)
    {
        toolbars.add(toolbar);
        toolbar.setManager(this);
    }

    /** registerEditor(RTEditText editor, boolean useRichTextEditing) */
    public void c(RTEditText editor, boolean useRichText)
    {
        editors.add(editor);
        editor.setManager(this);
        editor.a(useRichText, true);
        if (activeEditor == null || editor.hasFocus())
        {
            activeEditor = editor;
        }
    }

    /** onDestroy(boolean isSaved): lets go of the toolbars and editors (there are no media to keep or delete). */
    public void a(boolean isSaved)
    {
        for (o toolbar : toolbars)
        {
            toolbar.setManager(null);
        }
        for (RTEditText editor : editors)
        {
            editor.setManager(null);
        }
        toolbars.clear();
        editors.clear();
        activeEditor = null;
    }

    void onEditorFocused(RTEditText editor)
    {
        activeEditor = editor;
    }

    void onEffectSelected(int effect)
    {
        if (activeEditor != null)
        {
            activeEditor.toggleEffect(effect);
        }
    }
}

package com.onegravity.rteditor;

import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.onegravity.rteditor.api.RTApi;

/**
 * Stand-in for the rich-text editor's RTManager: connects the toolbars to the
 * editors. A toolbar button acts on the editor that last had the focus (at first the first one
 * registered).
 */
public class RTManager
{
    private final RTApi rtApi;
    private final List<RTToolbar> toolbars = new ArrayList<>();
    private final List<RTEditText> editors = new ArrayList<>();
    private RTEditText activeEditor;

    /**
     * The manager keeps no state of its own across a restart (the activity keeps the text), so the
     * bundle is not read.
     */
    public RTManager(RTApi rtApi, Bundle savedInstanceState)
    {
        this.rtApi = rtApi;
    }

    /** The toolbar stays in its container. */
    public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar)
    {
        toolbars.add(toolbar);
        toolbar.setManager(this);
    }

    public void registerEditor(RTEditText editor, boolean useRichText)
    {
        editors.add(editor);
        editor.setManager(this);
        editor.setRichTextEditing(useRichText, true);
        if (activeEditor == null || editor.hasFocus())
        {
            activeEditor = editor;
        }
    }

    /** Lets go of the toolbars and editors (there are no media to keep or delete). */
    public void onDestroy(boolean isSaved)
    {
        for (RTToolbar toolbar : toolbars)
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

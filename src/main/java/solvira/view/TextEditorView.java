/*
 * Opens the rich text editor for a result with request code 2110, passing the title string through
 * the inherited saveText.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.editor.RichTextEditorActivity;

public class TextEditorView extends RichTextEditorActivity
{
    public static void launch(Activity activity, String title)
    {
        Intent intent = new Intent(activity, TextEditorView.class);
        Bundle bundle = new Bundle();
        saveText(bundle, title);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2110);
    }
}

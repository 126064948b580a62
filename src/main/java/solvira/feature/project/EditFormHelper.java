package solvira.feature.project;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import solvira.account.ProjectStateCache;
import solvira.b.k.DialogHelper;
import solvira.b.k.WidgetUtils;
import solvira.firebase.KeyValueAdapter;
import solvira.view.TextEditorView;

/**
 * Fields the project, member and task item edit screens share: the state spinner, the note and
 * a field picked from a list.
 */
public class EditFormHelper
{
    /**
     * The project/task states (state colour group "1"), in spinner order.
     */
    private static final long[] STATES={500L,501L,502L,503L,550L,599L};

    /**
     * Names are built in STATES order, so spinner position i stands for STATES[i]; selectedState
     * relies on this.
     */
    public static void setupStateSpinner(Activity activity,Spinner spinner)
    {
        String[] stateNames=new String[STATES.length];
        for(int i=0;i<STATES.length;i++)
            stateNames[i]=ProjectStateCache.getStateName(STATES[i]);
        WidgetUtils.setupSpinner(activity,spinner,stateNames);
    }

    /**
     * A state not in STATES leaves the spinner where it was.
     */
    public static void selectState(Spinner spinner,long state)
    {
        for(int i=0;i<STATES.length;i++)
            if(STATES[i]==state)
                spinner.setSelection(i);
    }

    public static long selectedState(Spinner spinner)
    {
        // Expects a spinner set up by setupStateSpinner with an item selected.
        return STATES[spinner.getSelectedItemPosition()];
    }

    /**
     * The note's markup is kept in the view's tag, which the editor opens and saving reads; the
     * screen takes the edited markup back from request 2110.
     */
    public static void setupNoteView(final Activity activity,TextView noteView)
    {
        // Starts as "" so opening the editor or trimming on save never meets a null tag.
        noteView.setTag("");
        noteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TextEditorView.launch(activity,(String)view.getTag());
            }
        });
    }

    /**
     * A tap offers the picker's values; the chosen one is shown and its key kept in the field's tag.
     */
    public static void setupPicker(final Activity activity,final EditText field,final KeyValueAdapter<String,String> picker)
    {
        field.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DialogHelper.showListChoiceDialog(activity,picker,new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The key goes in the tag and the value in the text; validation reads only
                        // the text.
                        field.setTag(picker.getKey(which));
                        field.setText(picker.getValueAt(which));
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}

package solvira.feature.project;

import android.content.Intent;
import android.os.Bundle;

import solvira.adapter.Bean;
import solvira.b.k.DialogHelper;
import solvira.data.model.LogNode;
import solvira.data.model.ProjectGroupService;
import solvira.firebase.FirebaseActivity;
import solvira.firebase.FirebaseEntity;
import solvira.firebase.FirebaseUtil;
import solvira.projectteam.firebase.R;

/**
 * A screen on one project. The launchers' saveState puts it into the extras as the bundle's bean
 * and restoreProject reads it back (from the saved state after a restart); a screen that carries
 * more beans restores it itself.
 */
public class ProjectActivity extends FirebaseActivity
{
    protected LogNode project=null;

    /**
     * A null project leaves the bundle untouched, and restoreProject then finds none.
     */
    protected static void saveState(Bundle bundle,Bean project)
    {
        if(project!=null)
            project.saveState(bundle);
    }

    /**
     * The project from the saved state, else from the extras; null when there is none.
     */
    protected void restoreProject(Bundle savedInstanceState)
    {
        try
        {
            // The saved state wins over the extras, so after a restart the project comes from the
            // saved copy. Any exception leaves project as it was, null unless set before.
            project=FirebaseEntity.fromBundle(savedInstanceState!=null?savedInstanceState:getIntent().getExtras(),LogNode.class);
        }
        catch (Exception e){}
    }

    /**
     * Writes the project, with the original's values logged as its earlier version; on success
     * the screen closes with RESULT_OK.
     */
    protected void saveProject(LogNode originalProject)
    {
        showProgress();
        ProjectGroupService.saveProject(getDatabaseRef(),project,originalProject,new FirebaseUtil.ResultCallback()
        {
            @Override
            public void onResult(int resultCode, String errorMessage)
            {
                hideProgress();
                // Only result code 1 counts as success; any other code keeps the screen open and
                // shows the generic process error.
                if(1==resultCode)
                {
                    // The caller gets only RESULT_OK; the Intent carries no data.
                    setResult(RESULT_OK,new Intent());
                    finish();
                }
                else
                    DialogHelper.showMessage(activity,activity.getString(R.string.process_error));
            }
        });
    }
}

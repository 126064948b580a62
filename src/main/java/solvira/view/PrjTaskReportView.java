/*
 * Starts the task report screen for one LogNode; the inherited saveState stores it in a bundle,
 * and the bundle is then attached as intent extras.
 */
package solvira.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import solvira.data.model.LogNode;
import solvira.feature.project.taskitem.report.TaskReportActivity;

public class PrjTaskReportView extends TaskReportActivity
{
    public static void launch(Activity activity, LogNode mother)
    {
        Intent intent = new Intent(activity, PrjTaskReportView.class);
        Bundle bundle = new Bundle();
        saveState(bundle, mother);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}

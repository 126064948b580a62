/*
 * Builds a timeline chart of every task item in a project. The project comes from
 * ProjectActivity.restoreProject, and all of its groups are read once from the database. Each item
 * with both dates becomes one row of a JavaScript data table. The rows are placed between the
 * chart's head and body from ChartWebView and loaded into the WebView.
 */
package solvira.feature.project.taskitem.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;

import solvira.account.ProjectStateCache;
import solvira.chart.ChartWebView;
import solvira.d.c.taskitem.TaskItemRepository;
import solvira.data.model.taskitem.TaskItem;
import solvira.feature.project.ProjectActivity;
import solvira.projectteam.firebase.R;

/**
 * The project's tasks as a timeline chart: one bar per dated task item, from its start to its end
 * date, labelled with its state.
 */
public class TaskReportActivity extends ProjectActivity
{
    private WebView webView;

    /**
     * A row for each item of each group that has both dates.
     */
    private String buildRows(DataSnapshot projectItems)
    {
        // Each row ends with a comma, which a JavaScript array literal accepts after its last
        // element, so no separator logic is needed.
        StringBuilder rows=new StringBuilder();
        for(DataSnapshot group:projectItems.getChildren())
        {
            for(DataSnapshot snapshot:group.getChildren())
            {
                TaskItem item=new TaskItem(snapshot);
                String sDate=item.getString("sDate"),eDate=item.getString("eDate");
                // An item missing either date cannot be placed on the timeline and is left out.
                if(TextUtils.isEmpty(sDate)||TextUtils.isEmpty(eDate))
                    continue;
                // Title and state name go through JSONObject.quote, so quotes inside them become
                // valid JS string literals. For example, a title of Design and a state name of
                // Open give ["Design","Open",new Date('…'),new Date('…')], with the stored date
                // text placed inside the quotes unchanged.
                rows.append(String.format("[%1$s,%2$s,new Date('%3$s'),new Date('%4$s')],",
                        JSONObject.quote(item.getString("title")),
                        JSONObject.quote(ProjectStateCache.getStateName(item.getLong("state"))),
                        sDate,eDate));
            }
        }
        return rows.toString();
    }

    private void loadChart()
    {
        // Read once, not observed, so the chart shows the data as it was when the screen opened.
        // The snapshot is walked as groups, then items.
        TaskItemRepository.itemRef(getDatabaseRef(),project.getKey(),null).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // The instance initializer sets the chart package and type before initWebView and
                // buildHead use them.
                ChartWebView chart=new ChartWebView()
                {
                    {
                        packages="timeline";
                        chartType="Timeline";
                    }
                };
                chart.initWebView(webView,activity);
                // The text so far ends with the opening of addRows([, followed by the rows.
                // buildHtml adds the rest of the page with the HTML-encoded project title.
                String html=chart.buildHead()
                        +"var dataTable=new google.visualization.DataTable();"
                        +"dataTable.addColumn({type:'string',id:'Task'});"
                        +"dataTable.addColumn({type:'string',id:'State'});"
                        +"dataTable.addColumn({type:'date',id:'Start'});"
                        +"dataTable.addColumn({type:'date',id:'End'});"
                        +"dataTable.addRows(["
                        +buildRows(dataSnapshot)
                        +chart.buildHtml("",TextUtils.htmlEncode(project.getString("title")));
                chart.loadHtml(html);
            }

            @Override
            public void onCancelled(DatabaseError databaseError)
            {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.f_prjtask_report);
        showBackArrow();

        // Reads the project from the saved state, else from the extras; setTitle and loadChart
        // both need it.
        restoreProject(savedInstanceState);
        setTitle(project.getString("title"));
        webView=findViewById(R.id.wvChart);
        loadChart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        saveState(outState,project);
        super.onSaveInstanceState(outState);
    }
}

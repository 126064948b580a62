/*
 * Builds an HTML page that loads the Google Charts loader from the web and draws one chart into a
 * div, then shows that page in a WebView with a progress dialog. The page is assembled in three
 * pieces: buildHead opens the document, the script and the drawChart function; the caller supplies
 * the text in between, which must define dataTable and leave open an array that buildHtml's
 * leading "]);" closes; buildHtml then creates and draws the chart and adds the body. initWebView
 * must run before loadHtml, which uses the context, dialog and WebView that initWebView stores.
 */
package solvira.chart;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import solvira.projectteam.firebase.R;

public class ChartWebView {

    /**
     * Becomes the single quoted entry of the packages list passed to google.load.
     */
    protected String packages = "";
    /**
     * Used verbatim as the google.visualization class name in buildHtml, so it must name a class
     * that the loaded package defines.
     */
    protected String chartType = "";
    /**
     * CSS width and height of the chart div; setHeightPixels replaces height with a pixel value.
     */
    protected String width = "100%";
    protected String height = "100%";
    protected StringBuilder buffer = new StringBuilder();
    private Context context;
    private int heightPixels = 600;
    private ProgressDialog progressDialog;
    private WebView webView;

    /**
     * Walks every network that getAllNetworkInfo reports and stops at the first one in CONNECTED
     * state; a null or empty array yields false.
     */
    private Boolean isNetworkConnected() {
        Boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null && info.length > 0) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    connected = true;
                    break;
                }
            }
        }
        return connected;
    }

    /**
     * The returned text ends inside the open script tag and the open body of drawChart, so it is
     * valid HTML only once the caller's data script and buildHtml's output follow it.
     */
    public String buildHead() {
        String head = "<!doctype html><html><head>";
        head += "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>";
        head += "<script type='text/javascript' src='https://www.google.com/jsapi'></script>";
        head += "<script type='text/javascript'>google.load('visualization','1.1',";
        head += "{packages:['" + this.packages + "']});";
        // Makes drawChart run only after the visualization package has finished loading.
        head += "google.setOnLoadCallback(drawChart);";
        head += "function drawChart(){";
        head += "";
        return head;
    }

    /**
     * Uses a fresh local builder, so the buffer field is left untouched. A non-empty options
     * string must declare a script variable named options, because draw is then passed that name.
     */
    public String buildHtml(String options, String comment) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("]);");
        buffer.append("var chart = new google.visualization." + chartType + "(document.getElementById('googlechart'));");
        buffer.append(options);
        // An empty options string draws with dataTable alone.
        buffer.append(options.length() == 0 ?
                "chart.draw(dataTable); }" : "chart.draw(dataTable, options); }");
        buffer.append("</script>");
        buffer.append("</head><body>");
        buffer.append(TextUtils.isEmpty(comment) ? "" : "<div>" + comment + "</div>");
        // The div id must match the 'googlechart' id looked up when the chart is created above.
        buffer.append("<div id='googlechart' style='width:" + width + "; height:" + height + ";'></div></body></html>");
        return buffer.toString();
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
        // For example, 400 gives the CSS value "400px".
        this.height = String.format("%1$dpx", this.heightPixels);
    }

    /**
     * Stores the context and WebView for loadHtml and creates the dialog that loadHtml shows;
     * JavaScript is enabled because the page draws the chart with script.
     */
    public void initWebView(WebView webView, Context context) {
        this.context = context;
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.context.getString(R.string.loading));
        this.progressDialog.setIndeterminate(false);
        this.webView = webView;
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setVerticalScrollBarEnabled(true);
        this.webView.setHorizontalScrollBarEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The dialog is dismissed both at full progress and when the page finishes.
                if (progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigated URL is loaded in this same WebView rather than handed to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
    }

    public void loadHtml(String html) {
        if (isNetworkConnected()) {
            // The dialog is shown only in this branch, so the offline page appears without it.
            progressDialog.show();
            this.webView.loadDataWithBaseURL("http://", html, "text/html", "utf-8", null);
        } else {
            // Offline, the no_internet string resource is loaded as the page content in place of
            // the chart.
            this.webView.loadDataWithBaseURL("http://", context.getString(R.string.no_internet), "text/html", "utf-8", null);
        }
    }
}

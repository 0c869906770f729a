// A small replacement written for this app, for the RichEditor WebView (cn.qzb.richeditor).
package cn.qzb.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Shows the html it is given; the app only displays rich text here. */
public class RichEditor extends WebView {
    private String html = "";

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public String getHtml() {
        return html;
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}

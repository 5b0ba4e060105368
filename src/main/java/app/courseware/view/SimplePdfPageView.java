/*
 * A PdfPageView subtype with no behaviour of its own; it only forwards the constructor arguments.
 */
package app.courseware.view;

import android.content.Context;

import app.net.cmd.CwFileCommand;

public class SimplePdfPageView extends PdfPageView {
    public SimplePdfPageView(Context context, CwFileCommand cmd) {
        super(context, cmd);
    }
}

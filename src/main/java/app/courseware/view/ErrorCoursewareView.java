/*
 * Fallback courseware page that only inflates error_layout into the base page container at
 * position 0, passing type code 2 to BasePageView as the audio and video pages do.
 */
package app.courseware.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.net.cmd.CwFileCommand;

import com.welvavia.crm.R;

public class ErrorCoursewareView extends BasePageView {
    public ErrorCoursewareView(Context context, CwFileCommand coursewarePage) {
        super(context, coursewarePage, 2);
        setupUI(context);
    }

    private void setupUI(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.error_layout, null);
        addToContainer(contentView, 0);
    }
}

/*
 * Applies the courseware view's stored viewWidth and viewHeight. It resizes the answer boards
 * first, then sets the page container's layout size and requests a layout. The old size is read
 * before any change, so the log shows the container's size before and after this pass.
 */
package app.courseware.view;

import android.view.ViewGroup;

import app.mirodex.callback.AppLog;

import com.welvavia.crm.room.coursewares.CoursewaresView;

import java.util.Locale;

public final class CoursewaresResizeTask implements Runnable
{
	public final CoursewaresView coursewaresView;

	@Override
	public final void run() {
		CoursewaresView coursewaresView = this.coursewaresView;
		final int oldWidth = coursewaresView.pageContainer.getWidth();
		final int oldHeight = coursewaresView.pageContainer.getHeight();
		coursewaresView.resizeAnswerBoards(coursewaresView.viewWidth, coursewaresView.viewHeight);
		final ViewGroup.LayoutParams layoutParams = coursewaresView.pageContainer.getLayoutParams();
		layoutParams.width = coursewaresView.viewWidth;
		layoutParams.height = coursewaresView.viewHeight;
		coursewaresView.pageContainer.requestLayout();
		AppLog.info(CoursewaresView.TAG, String.format(Locale.getDefault(), "onSizeChanged: %d, %d -> %d, %d", oldWidth, oldHeight, layoutParams.width, layoutParams.height));
	}

	public CoursewaresResizeTask(final CoursewaresView coursewaresView) {
		this.coursewaresView = coursewaresView;
	}
}

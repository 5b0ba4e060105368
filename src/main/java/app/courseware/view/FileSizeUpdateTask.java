/*
 * Shows a given file size on a web courseware page's download overlay, passing the page's own
 * context to showFileSize.
 */
package app.courseware.view;

public final class FileSizeUpdateTask implements Runnable
{
	public final CwH5View page;
	public final long fileSize;

	@Override
	public final void run() {
		this.page.showFileSize(this.page.getContext(), this.fileSize);
	}

	public FileSizeUpdateTask(final CwH5View page, final long fileSize) {
		this.page = page;
		this.fileSize = fileSize;
	}
}

/*
 * Posted by UploadFileTask to report an uploaded file's name to the view of that task's repo, and
 * skipped when the view has detached.
 */
package app.account.presenter;

public final class NameNotifier implements Runnable {
    public final UploadFileTask owner;
    public final String name;
    public NameNotifier(UploadFileTask uploadFileTask, String str) {
        this.owner = uploadFileTask;
        this.name = str;
    }

    @Override
    public final void run() {
        UploadFileTask uploadFileTask = this.owner;
        String str = this.name;
        if (uploadFileTask.repo.getView() != null) {
            uploadFileTask.repo.getView().onFileUploaded(str);
        }
    }
}

/*
 * Loads network-disk listings and file details off the main thread and hands them to a
 * PasswordView. Each public method queues a loader on TaskRunner. The loader calls PolluxApi,
 * parses the JSON reply and posts a notifier runnable to the presenter's handler, and that
 * notifier checks the view again before calling it. A reply whose code is not 0 goes to
 * ServerConfig.postServerError. After such a reply the view gets a null listing, or for a file
 * lookup, onDiskFile(null) through ErrorNotifier2.
 */
package app.account.presenter;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.mirodex.callback.AppLog;
import app.core.ServerConfig;
import app.net.cmd.DirListing;
import app.net.cmd.FileItem;
import app.metrics.PolluxApi;
import app.presenter.view.PasswordPresenter;
import app.presenter.view.PasswordView;
import app.cache.JsonUtils;
import app.cache.TaskRunner;
import common.text.StringUtils;

public class DiskPresenter extends PasswordPresenter {

    public DiskPresenter(PasswordView view) {
        super(view);
    }

    /**
     * The value reaches the loader as its accountId field and is sent as the request argument.
     */
    public void loadDiskList(long pageNum) {
        TaskRunner.execute(new DiskListLoader(this, pageNum));
    }

    public void loadFileInfo(String docUrl) {
        TaskRunner.execute(new DiskFileLoader(this, docUrl));
    }

    static class DiskListLoader implements Runnable {
        final DiskPresenter owner;
        private final long accountId;

        DiskListLoader(DiskPresenter owner, long accountId) {
            this.owner = owner;
            this.accountId = accountId;
        }

        @Override
        public void run() {
            // Stays null unless the reply has code 0 and parses, so any failure reaches the view
            // as null.
            DirListing result = null;
            try {
                String ret = PolluxApi.getNetdiskAccounts(accountId);
                AppLog.debug(owner.tag, "getAccountDiskList ret: " + ret);
                JSONObject object = new JSONObject(ret);
                int code = object.getInt("code");
                if (code == 0) {
                    JSONObject dirsObj = object.getJSONObject("result");
                    result = JsonUtils.GsonHolder.GSON.fromJson(dirsObj.toString(), DirListing.class);
                    if (result != null) {
                        // newest first
                        Comparator<FileItem> comparator = new Comparator<FileItem>() {
                            @Override
                            public int compare(FileItem a, FileItem b) {
                                // The larger lastModifyTime sorts first, so times 5, 9, 7 come out
                                // as 9, 7, 5. Equal times keep their order, because
                                // Collections.sort is stable.
                                return a.lastModifyTime > b.lastModifyTime ? -1
                                      : a.lastModifyTime < b.lastModifyTime ? 1
                                      : 0;
                            }
                        };
                        // Folders and files are sorted as two separate lists, so folders are never
                        // mixed in among files.
                        Collections.sort(result.dirs, comparator);
                        Collections.sort(result.files, comparator);
                    }
                } else {
                    ServerConfig.Holder.INSTANCE.postServerError(ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error(owner.tag, "getAccountDiskList, found error: " + e.getMessage());
            } finally {
                // Posting from finally means a normal reply, an error code and an exception each
                // end with one notification, as long as a view is attached at this point.
                if (owner.getView() != null) {
                    owner.handler.post(new DiskListNotifier(this, result));
                }
            }
        }
    }

    static class DiskFileLoader implements Runnable {
        final DiskPresenter owner;

        private final String path;
        DiskFileLoader(DiskPresenter owner, String path) {
            this.owner = owner;
            this.path = path;
        }

        @Override
        public void run() {
            // There is no finally here, so each branch posts its own notifier: the file on
            // success, ErrorNotifier2 on a bad code or an exception.
            try {
                String ret = PolluxApi.getNetdisksByPath(path);
                AppLog.debug(owner.tag, "getFileInfo ret: " + ret);
                JSONObject result = new JSONObject(ret);
                int code = result.getInt("code");
                if (code == 0) {
                    JSONObject retObject = result.getJSONObject("result");
                    FileItem fileItem = JsonUtils.GsonHolder.GSON.fromJson(retObject.toString(),
                            FileItem.class);
                    List<String> urlList = fileItem.docUrls;
                    // Removal goes through the iterator so the list can shrink while it is walked.
                    // For example, ["a.pdf", "b.html"] becomes ["a.pdf"], since any URL containing
                    // ".html" is dropped.
                    if (urlList != null && !urlList.isEmpty()) {
                        Iterator<String> it = urlList.iterator();
                        while (it.hasNext()) {
                            String url = it.next();
                            if (url.contains(".html")) {
                                it.remove();
                            }
                        }
                    }
                    // Posted without a view check, because DiskFileNotifier checks the view itself
                    // when it runs.
                    owner.handler.post(new DiskFileNotifier(this, fileItem));
                } else {
                    ServerConfig.Holder.INSTANCE.postServerError(ret);
                    owner.handler.post(new ErrorNotifier2(owner));
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringUtils.logError(e, StringUtils.buildMessage("request logout found error: "), owner.tag);
                owner.handler.post(new ErrorNotifier2(owner));
            }
        }
    }
}

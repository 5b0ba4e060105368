/*
 * Right-side panel that browses the user's cloud disk and inserts a chosen file into the
 * classroom. DiskPresenter fetches listings and file details and reports back through the
 * PasswordView methods here. onDirListing refills the items list the adapter shows. onDiskFile
 * either places an image on the current board page or encodes a courseware description and
 * forwards it. Navigation keeps a stack of folder ids plus currentFolderId. A receiver registered
 * in onActivityCreated and removed in onDestroyView reloads the current folder on a disk-change
 * broadcast. onViewCreated creates the presenter and stack that onActivityCreated's first load
 * needs.
 */
package app.room.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import app.account.presenter.DiskPresenter;
import app.adapter.RoomDiskAdapter;
import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.cache.DebouncedClickListener;
import app.classroom.BoardBitmapTarget;
import app.classroom.RoomController;
import app.classroom.RoomController.SharePresenterHolder;
import app.classroom.ScaleTransform;
import app.courseware.view.BasePageView;
import app.listener.ItemActionListener;
import app.net.cmd.AtomicTagInfo;
import app.net.cmd.CwFileCommand;
import app.net.cmd.DirListing;
import app.net.cmd.DrawCommand;
import app.net.cmd.FileItem;
import app.net.cmd.MaxIdMessage;
import app.net.cmd.MessageCodec;
import app.presenter.view.PasswordView;
import app.presenter.view.PasswordViewHelper;
import app.room.control.RoomMirodexController;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.room.coursewares.CoursewaresView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 云空间弹框
 */
public class CloudDiskDialog extends RtlDialog implements BaseRecyclerAdapter.OnItemClickListener,
        OnRefreshListener, PasswordView {
    public TextView titleView;
    public View backButton;
    public RecyclerView diskList;
    public RoomDiskAdapter diskAdapter;
    public RefreshLayout refreshLayout;
    public DiskPresenter diskPresenter;
    /**
     * Ids of opened folders, with the most recent on top. onItemClick removes an id before pushing
     * it, so each id is held at most once.
     */
    public Stack<Long> folderStack;
    /**
     * Id of the folder on screen, with 0 meaning the root. It is set from each listing and reset
     * in onDestroyView.
     */
    public long currentFolderId = 0;

    /**
     * This is the list instance the adapter was built with, so clearing and refilling it and then
     * calling notifyDataSetChanged is how the view updates.
     */
    public List<FileItem> items;

    /**
     * Must be a RoomController.SharePresenterHolder, since onDiskFile casts it to reach the room
     * controller. When it is null, onDiskFile only dismisses.
     */
    public ItemActionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cloud_disk, container);
    }

    @Override
    public void onDestroyView() {
        // The receiver is registered on the activity, so it is removed from there, mirroring
        // onActivityCreated.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
        if (diskPresenter != null) {
            diskPresenter.release();
            diskPresenter = null;
        }
        if (!folderStack.isEmpty()) {
            folderStack.clear();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        currentFolderId = 0;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        diskPresenter = new DiskPresenter(this);
        folderStack = new Stack<>();
        items = new ArrayList<>();

        titleView = view.findViewById(R.id.tv_disk_title);
        diskList = view.findViewById(R.id.rv_disk_list);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.layout_refresh);
        diskAdapter = new RoomDiskAdapter(items);
        diskAdapter.listener = this;
        diskList.setAdapter(diskAdapter);
        refreshLayout.setOnRefreshListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(new CloudDiskCloseClickListener(this));
        backButton = view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Ignored while the pull-to-refresh is running.
                if (!refreshLayout.isRefreshing()) {
                    // The current folder may be on top of the stack; it is removed first so the
                    // top is its parent, or 0 (root) when nothing is left.
                    folderStack.remove(currentFolderId);
                    long folderId = 0;
                    if (!folderStack.isEmpty()) {
                        folderId = folderStack.peek();
                    }
                    // The stack keeps its remaining ids; currentFolderId changes only when
                    // onDirListing receives the listing. For example, with stack [12, 34] and
                    // folder 34 on screen, 34 is removed and 12 is loaded; pressing back again
                    // empties the stack and loads 0.
                    diskPresenter.loadDiskList(folderId);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        FileItem item = items.get(position);
        if (item == null) {
            return;
        }

        if (item.getFileType() == 1) {// 目录
            if (!refreshLayout.isRefreshing()) {
                long folderId = item.id;
                // Removing and then pushing moves an id that is already stacked to the top instead
                // of adding it twice, so [5, 9] opening 5 becomes [9, 5].
                folderStack.remove(folderId);
                folderStack.push(folderId);
                this.diskPresenter.loadDiskList(folderId);
            }
        } else if (item.getFileType() == 2) {
            // Type 2 files are fetched at once, and onDiskFile then places them on the board.
            if (diskPresenter != null) {
                diskPresenter.loadFileInfo(String.valueOf(item.id));
            }
        } else if (item.getFileType() == 5
                || item.getFileType() == 8
                || item.getFileType() == 6) {
            if (diskPresenter != null) {
                // transStatus 1 or 3 counts as ready. Statuses 2, 4, 5 and 6 get their own toast
                // below, and any other value shows an empty one.
                boolean canInsert = item.transStatus == 3 || item.transStatus == 1;
                if (canInsert) {
                    //判断课件是否已在课件列表中
                    CoursewaresView coursewaresView = RoomMirodexController.instance.getCoursewaresView();
                    String md5 = item.md5;
                    CwFileCommand cw = null;
                    // Compares the item's md5 with each open courseware's cw_cache_key, and the
                    // first match wins.
                    for (CwFileCommand cmd : coursewaresView.getCwMetaList()) {
                        if (TextUtils.equals(md5, cmd.cw_cache_key)) {
                            cw = cmd;
                            break;
                        }
                    }
                    if (cw != null) {
                        BasePageView basePageView = coursewaresView.getCurPageView();
                        // The courseware is brought to front only when it is not the current
                        // page's. Either way the dialog closes without fetching again.
                        if (!TextUtils.equals(cw.cw_cache_key, basePageView.getPageMeta().cw_cache_key)) {
                            RoomMirodexController.instance.bringCoursewareToFront(cw);
                        }
                        dismiss();
                        return;
                    }
                    // At most 10 coursewares can be open; an 11th is refused with a toast and the
                    // dialog stays open.
                    if (coursewaresView.getCwMetaList().size() >= 10) {
                        CommonUtils.showShortToast(CommonUtils.getStringById(R.string.error_cw_has_loaded_max_limit));
                        return;
                    }
                    // onDiskFile builds the courseware from the fetched details.
                    this.diskPresenter.loadFileInfo(String.valueOf(item.id));
                } else {
                    String tip = "";
                    if (item.transStatus == 2) {
                        tip = getString(R.string.file_transcode_in);
                    } else if (item.transStatus == 4) {
                        tip = getString(R.string.file_transcode_failed);
                    } else if (item.transStatus == 5) {
                        tip = getString(R.string.file_transcode_timeout);
                    } else if (item.transStatus == 6) {
                        tip = getString(R.string.file_transcode_unknown);
                    }
                    CommonUtils.showShortToast(tip);
                }
            }
        } else {
            // Any file type other than 1, 2, 5, 6 and 8 is rejected.
            CommonUtils.showShortToast(CommonUtils.getStringById(R.string.not_support_add_this_type_file));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the folder on screen; onDirListing ends the refresh animation.
        diskPresenter.loadDiskList(currentFolderId);
    }

    @Override
    public void onFilesDeleted(int code) {
        PasswordViewHelper.handlePasswordStatus(this, code);
    }

    @Override
    public void onDirListing(DirListing info) {
        // A null listing keeps the old list, but the refresh spinner is still stopped below.
        if (info != null) {
            items.clear();
            if (info.dirs != null && !info.dirs.isEmpty()) {
                items.addAll(info.dirs);
            }
            if (info.files != null && !info.files.isEmpty()) {
                items.addAll(info.files);
            }
            diskAdapter.notifyDataSetChanged();

            // currentFolderId follows the listing's id rather than the id requested, and the back
            // button is hidden at the root (0).
            currentFolderId = info.id;
            backButton.setVisibility(currentFolderId == 0 ? View.GONE : View.VISIBLE);
            String folderName = "";
            String prefix = info.prefix;
            if (prefix != null) {
                // The title is the text after the last slash of prefix, so 'docs/math' gives
                // 'math'. A prefix with no slash, or one ending in a slash, falls back to the
                // default disk title.
                int index = prefix.lastIndexOf("/");
                if (index != -1) {
                    folderName = prefix.substring(index + 1);
                }
            }
            titleView.setText(TextUtils.isEmpty(folderName) ? CommonUtils.getStringById(R.string.my_cloud_disk) : folderName);
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void onDiskFile(FileItem item) {
        // With no item or listener nothing is inserted, but the dialog still closes at the end.
        if (item != null && listener != null) {
            SharePresenterHolder holder = (SharePresenterHolder) listener;
            if (item.getFileType() == 2) {
                RoomController controller = holder.roomController;
                Activity act = controller.activity;
                if (act != null && !act.isFinishing()) {
                    RoomMirodexController manager = controller.roomManager;
                    if (manager != null) {
                        CoursewaresView coursewaresView = manager.getCoursewaresView();
                        if (coursewaresView != null) {
                            AtomicTagInfo tagInfo = controller.roomManager.getCourseRecord();
                            // A free object id is taken by pre-incrementing lastPos, for example
                            // 41 becomes 42, and the record is saved before the id is used. When
                            // isInRange fails, applyDrawObjIdRange runs and a toast asks the user
                            // to retry.
                            if (tagInfo != null && tagInfo.isInRange()) {
                                String path = item.originalUrl;
                                long objId = ++tagInfo.lastPos;
                                controller.roomManager.courseDb.update(tagInfo);

                                DrawCommand.BoardDetail detailInfo = new DrawCommand.BoardDetail();
                                detailInfo.creator_id = manager.localUid;
                                detailInfo.page = manager.getViewCount();
                                detailInfo.object_type = 2;
                                detailInfo.path = path;
                                detailInfo.object_id = objId;

                                BasePageView basePageView = coursewaresView.getCurPageView();
                                if (basePageView != null) {
                                    if (controller.loadingDialog == null) {
                                        controller.loadingDialog = new LoadingDialog();
                                    }
                                    controller.loadingDialog.showLoading(controller.activity.getSupportFragmentManager());

                                    ScaleTransform transform = new ScaleTransform(controller, detailInfo);
                                    BoardBitmapTarget target = new BoardBitmapTarget(controller, detailInfo, basePageView);
                                    // The cache is keyed by object id, and removing before putting
                                    // replaces any earlier target stored under that id. Keeping
                                    // the target here holds a strong reference, since Picasso
                                    // keeps targets only weakly.
                                    controller.userCache.remove(detailInfo.object_id);
                                    controller.userCache.put(detailInfo.object_id, target);
                                    // load the image bitmap into the page target; RGB_565 uses
                                    // half the memory of ARGB_8888, at the cost of transparency
                                    Picasso.get().load(detailInfo.path).config(Bitmap.Config.RGB_565)
                                            .transform(transform).into(controller.userCache.get(detailInfo.object_id));
                                }
                            } else {
                                controller.roomManager.applyDrawObjIdRange();
                                CommonUtils.showShortToast(CommonUtils.getStringById(R.string.remind_net_error_please_try_again));
                            }
                        }
                    }
                }
            } else {
                // This is the same readiness test as in onItemClick. Any other status builds
                // nothing and just closes the dialog.
                boolean canInsert = item.transStatus == 3 || item.transStatus == 1;
                if (canInsert) {
                    RoomMirodexController manager = holder.roomController.roomManager;
                    CwFileCommand cmd = new CwFileCommand();
                    cmd.uid = manager.localUid;
                    // cw_id comes from pre-incrementing the shared static counter, so each new
                    // courseware takes the next number.
                    cmd.cw_id = ++RoomMirodexController.maxRetryCount;
                    cmd.cw_name = item.getFileName();
                    cmd.cw_zorder = manager.getCoursewaresView().getNextZOrder();
                    cmd.cw_flags = 0;
                    // Joins prefix and file name with no separator added, so 'docs/' and 'a.pdf'
                    // give 'docs/a.pdf'.
                    cmd.cw_netpath = item.prefix + item.getFileName();
                    cmd.cw_cache_key = item.md5;
                    cmd.cw_ori_url = item.originalUrl;
                    cmd.cw_ori_urls = item.originalUrls;
                    if (item.transUrls != null && !item.transUrls.isEmpty()) {
                        // Only the first converted URL is kept. The first doc URL also becomes the
                        // package URL.
                        cmd.cw_conv_url = item.transUrls.get(0);
                    }
                    if (item.docUrls != null && !item.docUrls.isEmpty()) {
                        cmd.cw_doc_urls = item.docUrls;
                        cmd.cw_package_url = cmd.cw_doc_urls.get(0);
                    }

                    // Maps the file type to a courseware type: 5 to 4, 8 to 2 and 6 to 3.
                    if (item.getFileType() == 5) {
                        cmd.cw_type = 4;
                    } else if (item.getFileType() == 8) {
                        cmd.cw_type = 2;
                    } else if (item.getFileType() == 6) {
                        cmd.cw_type = 3;
                    }
                    try {
                        JsonObject metaJson = new JsonObject();
                        MessageCodec.encode(cmd, metaJson);
                        AppLog.debug(manager.logTag, "mirodexCreateNetDiskFileCw， meta json: " + metaJson.toString());
                        byte[] metaByte = metaJson.toString().getBytes();

                        // The per-courseware key is the constant ORed with cw_id, so cw_id 7 gives
                        // 0x01000007. The same key and bytes go to setKv and then to
                        // forwardBinaryMessage.
                        long longKey = 0x01000000 | cmd.cw_id;
                        RoomMirodexController.instance.setKv(longKey, metaByte);
                        AppLog.debug(manager.logTag, "mirodexCreateNetDiskFileCw， cw_id is " + cmd.cw_id);
                        RoomMirodexController.instance.forwardBinaryMessage(1, longKey, metaByte);

                        // A second message, under one fixed key that every insert reuses, carries
                        // cw_id as max_id.
                        MaxIdMessage gdoc = new MaxIdMessage();
                        gdoc.max_id = cmd.cw_id;
                        JsonObject gMetaJson = new JsonObject();
                        MessageCodec.encode(gdoc, gMetaJson);
                        AppLog.debug(manager.logTag, "mirodexCreateNetDiskFileCw， globalMsg json: " + gMetaJson.toString());
                        byte[] gMetaByte = gMetaJson.toString().getBytes();
                        long gKey = 0x02000000;
                        RoomMirodexController.instance.setKv(gKey, gMetaByte);
                        AppLog.debug(manager.logTag, "mirodexCreateNetDiskFileCw");
                        RoomMirodexController.instance.forwardBinaryMessage(1, gKey, gMetaByte);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Every path through onDiskFile ends here, so each fetched item closes the panel.
        dismiss();
    }

    @Override
    public void onDiskSize(long total, long used) {
        PasswordViewHelper.handleDiskSize(this, total, used);
    }

    @Override
    public void onFileUploaded(String info) {
        PasswordViewHelper.handleFileUploaded(this, info);
    }

    @Override
    public void onFolderCreated(int index) {
        PasswordViewHelper.handleFilesDeleted(this, index);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        Point size = CommonUtils.getRealScreenSize();

        // Width is the dp_360 and dp_15 dimensions added together. Height is the shorter screen
        // side, for example 1080 on a 1920x1080 screen.
        int widthPixels = CommonUtils.getDimensionPixelSize2(R.dimen.dp_360) + CommonUtils.getDimensionPixelSize2(R.dimen.dp_15);
        int heightPixels = Math.min(size.x, size.y);
        layoutParams.width = widthPixels;
        layoutParams.height = heightPixels;
    }

    /**
     * 接受磁盘列表刷新通知
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped while the pull-to-refresh runs, since that refresh already reloads the same
            // folder.
            if (!refreshLayout.isRefreshing()) {
                diskPresenter.loadDiskList(currentFolderId);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the panel's activity is created, before the first listing is requested.
        RoomMirodexController manager = RoomMirodexController.instance;
        if (manager != null) {
            manager.applyDrawObjIdRange();
        }
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("DiskListChanged");
            // Registered with a broadcast permission, so only senders holding it reach this
            // receiver; onDestroyView unregisters it.
            getActivity().registerReceiver(refreshReceiver, filter, "com.welvavia.crm.PCRM_BROADCAST", null);
        }
        // The first load is of the root, since currentFolderId starts at 0 and is reset to 0 in
        // onDestroyView.
        diskPresenter.loadDiskList(currentFolderId);
    }
}

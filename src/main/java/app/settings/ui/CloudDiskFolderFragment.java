/*
 * Shows one cloud disk folder, whose id and title arrive as fragment arguments, with
 * pull-to-refresh, multi-select and delete. Listings are requested through the inherited
 * filePresenter and come back in onDirListing, which stops the refresh spinner, sets the add and
 * empty views and rebuilds the selection bar. A receiver for the DiskListChanged broadcast reloads
 * the folder, so changes made elsewhere show up here. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
package app.settings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavia.crm.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.cache.DebouncedClickListener;
import app.net.cmd.DirListing;
import app.net.cmd.FileItem;
import app.room.dialog.UploadMenuDialog;
import app.util.CommonUtils;

import java.util.Locale;

public class CloudDiskFolderFragment extends AbstractFileListFragment implements OnRefreshListener {
	/**
	 * Only broadcasts from senders holding the permission given at registration reach this
	 * receiver.
	 */
	public final BroadcastReceiver diskChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reloadFiles();
		}
	};
	
	/**
	 * Select-all and cancel set the check flag on every item, recount the selection, then redraw
	 * the whole list, since any row may have changed.
	 */
	public final DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		public void onSingleClick(View view) {
			if (view.getId() == R.id.btn_back) {
				activity.finish();
			} else if (view.getId() == R.id.btn_select_cancel) {
				setAllChecked(false);
				updateSelectionUi();
				fileListAdapter.notifyDataSetChanged();
			} else if (view.getId() == R.id.btn_select_all) {
				setAllChecked(true);
				updateSelectionUi();
				fileListAdapter.notifyDataSetChanged();
			} else if (view.getId() == R.id.btn_add_file) {
				// The upload menu is built once and keeps this fragment as its listener.
				if (pickerDialog == null) {
					pickerDialog = new UploadMenuDialog();
					pickerDialog.listener = CloudDiskFolderFragment.this;
				}
				pickerDialog.showDialog(getParentFragmentManager());
			} else if (view.getId() == R.id.btn_disk_delete) {
				showDeleteConfirm();
			}
		}
	};
	
	public View checkedInfoLayout;
	public View cancelButton, selectAllButton, addFileButton, deleteButton;
	public View emptyView, diskOpLayout;
	public View diskInfoLayout;
	public TextView selectCountText, titleText;
	public RecyclerView fileList;
	public SmartRefreshLayout refreshLayout;
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cloud_disk_folder, container, false);
		CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.layout_top));
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(diskChangeReceiver);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		checkedInfoLayout = view.findViewById(R.id.layout_file_checked_info);
		cancelButton = view.findViewById(R.id.btn_select_cancel);
		selectAllButton = view.findViewById(R.id.btn_select_all);
		selectCountText = view.findViewById(R.id.tv_select_count);
		diskInfoLayout = view.findViewById(R.id.layout_disk_info);
		titleText = view.findViewById(R.id.tv_title);
		addFileButton = view.findViewById(R.id.btn_add_file);
		refreshLayout = view.findViewById(R.id.refresh_layout);
		fileList = view.findViewById(R.id.list_files);
		emptyView = view.findViewById(R.id.v_data_empty);
		diskOpLayout = view.findViewById(R.id.disk_op_layout);
		deleteButton = diskOpLayout.findViewById(R.id.btn_disk_delete);
		cancelButton.setOnClickListener(clickListener);
		selectAllButton.setOnClickListener(clickListener);
		addFileButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		view.findViewById(R.id.btn_back).setOnClickListener(clickListener);
		// pull-to-refresh callbacks go to this fragment
		refreshLayout.setOnRefreshListener(this);
		fileList.setAdapter(fileListAdapter);
	}
	
	@Override
	public void updateSelectionUi() {
		// Rebuilt from scratch on each call so that selectedIds matches the items' check flags.
		// With 3 of 5 files checked, the delete bar and checked-info bar show a count of 3 and the
		// disk info bar hides; with none checked, the reverse.
		selectedIds.clear();
		for (FileItem item : files) {
			if (item.isChecked) {
				selectedIds.add(item.id);
			}
		}
		int selectedCount = selectedIds.size();
		boolean hasSelected = selectedCount > 0;
		diskOpLayout.setVisibility(hasSelected ? View.VISIBLE : View.GONE);
		checkedInfoLayout.setVisibility(hasSelected ? View.VISIBLE : View.GONE);
		diskInfoLayout.setVisibility(hasSelected ? View.GONE : View.VISIBLE);
		
		selectCountText.setText(String.format(Locale.getDefault(),
				CommonUtils.getStringById(R.string.file_checked_count), selectedCount));
	}
	
	@Override
	public void reloadFiles() {
		// -1 is the default when no parentId argument was given; in that case no request is made.
		if (folderId != -1) {
			filePresenter.loadDiskList(folderId);
		}
	}
	
	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		reloadFiles();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Runs after onViewCreated, so titleText is already bound when the title is set here.
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("DiskListChanged");
		activity.registerReceiver(diskChangeReceiver, filter, "com.welvavia.crm.PCRM_BROADCAST", null);
		Bundle bundle = getArguments();
		folderId = bundle.getLong("parentId", -1);
		String folderName = bundle.getString("title");
		titleText.setText(folderName);
		reloadFiles();
	}
	
	@Override
	public void onDirListing(DirListing responsePassword) {
		super.onDirListing(responsePassword);
		refreshLayout.finishRefresh();
		// A null listing hides the add button; the empty view follows the files list as it stands
		// after the super call.
		boolean diskAuthed = responsePassword != null;
		addFileButton.setVisibility(diskAuthed ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
		updateSelectionUi();
	}
}

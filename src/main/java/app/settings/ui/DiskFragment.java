/*
 * Shows the cloud disk root (folder 0) inside MainActivity, with pull-to-refresh, a retry view for
 * network loss, multi-select delete and a used-of-total size line. Each reload asks filePresenter
 * for the listing and runs a DiskSizeTask on TaskRunner, and the results return through
 * onDirListing and onDiskSize. The delete bar is looked up in the host activity's layout, not the
 * fragment's, so the host must be a MainActivity that contains disk_op_layout. Reloads are
 * triggered on resume, by the retry button and by pull-to-refresh.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavia.crm.R;
import com.welvavia.crm.ui.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.account.presenter.DiskPresenter;
import app.account.presenter.DiskSizeTask;
import app.cache.DebouncedClickListener;
import app.cache.FileUtils;
import app.cache.TaskRunner;
import app.net.cmd.DirListing;
import app.net.cmd.FileItem;
import app.room.dialog.UploadMenuDialog;
import app.util.CommonUtils;

import java.util.Locale;

public class DiskFragment extends AbstractFileListFragment implements OnRefreshListener {
	/**
	 * btn_miss_refresh is the retry button inside the network-miss view.
	 */
	public final DebouncedClickListener itemClickListener = new DebouncedClickListener() {
		@Override
		public void onSingleClick(View view) {
			if (view.getId() == R.id.btn_miss_refresh) {
				reloadFiles();
			} else if (view.getId() == R.id.btn_select_cancel) {
				setAllChecked(false);
				updateSelectionUi();
				fileListAdapter.notifyDataSetChanged();
			} else if (view.getId() == R.id.btn_select_all) {
				setAllChecked(true);
				updateSelectionUi();
				fileListAdapter.notifyDataSetChanged();
			} else if (view.getId() == R.id.btn_add_file) {
				if (pickerDialog == null) {
					pickerDialog = new UploadMenuDialog();
					pickerDialog.listener = DiskFragment.this;
				}
				pickerDialog.showDialog(getParentFragmentManager());
			} else if (view.getId() == R.id.btn_disk_delete) {
				showDeleteConfirm();
			}
		}
	};
	public View checkedInfoLayout;
	public TextView selectCountText;
	public View cancelButton, selectAllButton, addFileButton, deleteButton;
	public View networkMissView, emptyView, diskOpLayout;
	public TextView diskSizeText;
	public View diskInfoLayout;
	public RecyclerView fileList;
	public SmartRefreshLayout refreshLayout;
	/**
	 * Set by a cast in onViewCreated, which throws ClassCastException on any other host.
	 */
	public MainActivity mainActivity;
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cloud_disk, container, false);
		CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.layout_top));
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reloadFiles();
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainActivity = (MainActivity) activity;
		checkedInfoLayout = view.findViewById(R.id.layout_file_checked_info);
		cancelButton = view.findViewById(R.id.btn_select_cancel);
		selectAllButton = view.findViewById(R.id.btn_select_all);
		selectCountText = view.findViewById(R.id.tv_select_count);
		networkMissView = view.findViewById(R.id.v_net_miss);
		View retryButton = view.findViewById(R.id.btn_miss_refresh);
		diskInfoLayout = view.findViewById(R.id.layout_disk_info);
		diskSizeText = view.findViewById(R.id.tv_disk_size);
		addFileButton = view.findViewById(R.id.btn_add_file);
		refreshLayout = view.findViewById(R.id.refresh_layout);
		fileList = view.findViewById(R.id.list_files);
		emptyView = view.findViewById(R.id.v_data_empty);
		// Found in the activity, so the delete bar belongs to the host screen and is not inflated
		// with this fragment.
		diskOpLayout = mainActivity.findViewById(R.id.disk_op_layout);
		deleteButton = diskOpLayout.findViewById(R.id.btn_disk_delete);
		cancelButton.setOnClickListener(itemClickListener);
		selectAllButton.setOnClickListener(itemClickListener);
		addFileButton.setOnClickListener(itemClickListener);
		deleteButton.setOnClickListener(itemClickListener);
		retryButton.setOnClickListener(itemClickListener);
		// pull-to-refresh callbacks go to this fragment
		refreshLayout.setOnRefreshListener(this);
		fileList.setAdapter(fileListAdapter);
	}
	
	@Override
	public void updateSelectionUi() {
		selectedIds.clear();
		// Recomputed from the adapter's rows each time; for example, 2 checked rows show the
		// delete bar with a count of 2 and hide the disk info bar.
		for (FileItem item : fileListAdapter.data) {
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
		// Until resumedOnce is set, reloads are skipped, including the one in onResume. Each
		// reload also fetches disk size, which arrives in onDiskSize.
		if (!resumedOnce) return;
		// Without a presenter, neither the listing nor the size request is sent.
		if (filePresenter != null) {
			filePresenter.loadDiskList(folderId);
			DiskPresenter presenter = this.filePresenter;
			TaskRunner.execute(new DiskSizeTask(presenter));
		}
	}
	
	public final void setMissVisible(boolean missing) {
		// Pull-to-refresh is disabled while the miss view shows, so a manual retry goes through
		// the retry button.
		refreshLayout.setEnableRefresh(!missing);
		if (missing) {
			fileList.setVisibility(View.GONE);
			networkMissView.setVisibility(View.VISIBLE);
		} else {
			networkMissView.setVisibility(View.GONE);
			fileList.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		reloadFiles();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fixes this screen to the root folder, which every later loadDiskList call uses.
		folderId = 0;
	}
	
	@Override
	public void onDirListing(DirListing listing) {
		super.onDirListing(listing);
		// Only an active refresh is finished, because listings also arrive from resume and retry
		// reloads.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.finishRefresh();
		}
		boolean listed = listing != null;
		// A null listing leaves the miss view as it was; only a non-null listing clears it.
		if (listed) {
			setMissVisible(false);
		}
		addFileButton.setVisibility(listed ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(fileListAdapter.data.isEmpty() ? View.VISIBLE : View.GONE);
		updateSelectionUi();
	}
	
	@Override
	public void onDiskSize(long totalSpace, long usedSpace) {
		String text = "";
		// Either value at -1 hides the line and sets empty text. Otherwise both sizes go through
		// formatFileSize and fill the n_used_m_total format, used first and total second.
		if (totalSpace != -1 && usedSpace != -1) {
			diskSizeText.setVisibility(View.VISIBLE);
			text = CommonUtils.getStringById(R.string.n_used_m_total);
			text = String.format(Locale.getDefault(), text,
					FileUtils.formatFileSize(usedSpace),
					FileUtils.formatFileSize(totalSpace));
		} else {
			diskSizeText.setVisibility(View.GONE);
		}
		diskSizeText.setText(text);
	}
}

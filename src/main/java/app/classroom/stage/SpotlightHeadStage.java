/*
 * Spotlight layout without a seat strip: seat backgrounds are hidden and heads show only as big
 * tiles. When a user update comes from the host on a client that can control, or from the first
 * applicant, an on-stage user without a tile gets one in the first free row of the left column.
 * The full tile list is then passed to sendStageMessage, with the user's mic turned on.
 */
package app.classroom.stage;

import android.view.View;

import app.net.cmd.TilesMessage;
import app.room.control.RoomController;
import app.room.user.UserInfo;
import app.room.user.UserView;

import com.welvavia.crm.rtcroom.views.ClassHeadStageView;

import whiteboard.pen.codec.CoordinateConverter;

import java.util.ArrayList;

public class SpotlightHeadStage extends BaseHeadStage {

	public SpotlightHeadStage(ClassHeadStageView stage) {
		super(stage);
	}

	@Override
	public int getLayoutType() {
		return 3;
	}

	@Override
	public void updateUser(UserInfo userInfo) {
		super.updateUser(userInfo);
		if (hasSize()) {
			onUserUpdated(userInfo.uid);
		}

		boolean fullPriority = mirodexConfig.canControl() && userInfo.stageStateOpUid == hostUid;
		if (!fullPriority) {
			fullPriority = mirodexConfig.isFirstApplicant(userInfo.stageStateOpUid);
		}

		if (fullPriority && isOnStage(userInfo.uid) && !isInBigMap(userInfo.uid)) {
			int uid = userInfo.uid;
			TilesMessage.Tile tile = bigHeadMap.get(uid);
			if (tile == null) {
				// occupied rows of the left column, one tile height each
				int[] list = new int[6];
				for (TilesMessage.Tile value : bigHeadMap.values()) {
					if (value.uid == localUid) continue;
					// A tile at y 3600 marks row 2; the local user's tile and out-of-range rows
					// are not counted.
					int index = value.y / 1800;
					if (index < 0 || index >= list.length) continue;
					list[index] = value.uid;
				}
				// If all six rows are taken, index stays 0 and the new tile shares the first row.
				int index = 0;
				for (int i = 0, j = list.length; i < j; i++) {
					if (list[i] == 0) {
						index = i;
						break;
					}
				}
				ArrayList<TilesMessage.Tile> tiles = new ArrayList<>();
				for (Integer key : bigHeadMap.keySet()) {
					TilesMessage.Tile value = bigHeadMap.get(key);
					if (uid != key) {
						tiles.add(value);
					}
				}
				UserInfo info = mirodexConfig.userStates.get(uid);
				tile = new TilesMessage.Tile();
				tile.uid = uid;
				tile.x = 0;
				tile.y = index * 1800;
				tile.width = 3200;
				tile.height = 1800;
				tile.state = info.state_bits;
				tiles.add(tile);

				RoomController controller = mirodexConfig.view;
				if (controller != null) {
					controller.setMicOn(uid, true);
				}
				sendStageMessage(uid, true, tiles);
			}
		}
	}

	@Override
	public void refresh() {
		if (hasSize()) {
			hideAllSeats();
			headerHeight = 0;
			maxHeight = getHeight();
			// Heads take the size of one spotlight tile, 3200 by 1800 standard units; there is no
			// header, so a pinch can use the full height.
			headWidth = CoordinateConverter.stdToLocalWidth(getWidth(), 3200);
			headHeight = getHeight() * 1800 / 10800;
			relayoutAll();
			stage.invalidate();
		}
	}

	@Override
	public void bindHead(int uid) {
		super.bindHead(uid);
		if (localUid == uid) {
			UserView holder = getHolder(localUid);
			if (holder != null) {
				// The local head is shown only while it is screen sharing.
				boolean mirror = holder.userInfo != null && holder.userInfo.isScreenSharing();
				holder.view.setVisibility(mirror ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	public void hideAllSeats() {
		for (UserView holder : headMap.values()) {
			holder.bgView.setVisibility(View.GONE);
		}
	}

	@Override
	public void addHead(int uid, UserInfo userInfo) {
		super.addHead(uid, userInfo);
		UserView holder = getHolder(uid);
		if (holder != null && holder.bgView != null) {
			holder.bgView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSpeakChanged(int uid, boolean start) {
		// Unlike the grid layout, nothing is laid out again here, since there are no seats.
		UserView holder = headMap.get(uid);
		if (uid == localUid) {
			if (holder != null) {
				holder.userInfo = null;
				bindHead(uid);
			}
		} else if (holder != null) {
			UserInfo userInfo = holder.userInfo;
			if (userInfo != null) {
				removeUserInfo(userInfo, start);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Adds the local head if needed, binds it, then hides every seat background, including a
		// new one.
		if (!isOnStage(localUid)) {
			addHead(localUid, null);
		}
		bindHead(localUid);
		hideAllSeats();
	}
}

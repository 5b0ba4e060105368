/*
 * Lays out on-stage heads as one centred row of seats in a header strip across the top, and lets
 * heads be dragged below it into big tiles through the gestures of BaseHeadStage. refresh derives
 * strip and seat sizes from the view size, then places seats with layoutSeats and big tiles with
 * relayoutAll. Seats follow stageUids order; a head with a big tile keeps its tile layout while
 * its background stays in the row. The local user's seat is added or rebound as speaking, pause
 * and teacher visibility change.
 */
package app.classroom.stage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import app.meeting.head.UserHeadView;
import app.room.control.RoomMirodexController;
import app.room.user.UserInfo;
import app.room.user.UserView;
import app.mirodex.callback.AppLog;
import app.util.CommonUtils;

import com.welvavia.crm.R;
import com.welvavia.crm.rtcroom.views.ClassHeadStageView;

import whiteboard.pen.codec.CoordinateConverter;
import whiteboard.pen.codec.PinchScaleDetector;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 宫格布局舞台
 */
public class GridHeadStage extends BaseHeadStage implements PinchScaleDetector.OnScaleListener {

	// 七人模式参数
	public int seatGap;
	/**
	 * Vertical offset that centres a seat inside the header strip.
	 */
	public int topMargin;
	/**
	 * Last value from onVisibilityChanged; it drives the broadcasting label and whether a paused
	 * local seat is added.
	 */
	public boolean teacherVisible;
	public RectF highlightRect;

	public GridHeadStage(ClassHeadStageView stage) {
		super(stage);
	}

	@Override
	public int getLayoutType() {
		return 0;
	}

	/**
	 * Moves a seated head back to its slot and reports it as not big.
	 */
	public void resetHeadPosition(Integer uid) {
		int position = stageUids.indexOf(uid);
		if (position != -1) {
			UserHeadView head = getHead(uid);
			if (head != null) {
				placeView(head, position);
				dispatchRemove(uid, false);
			}
		}
	}

	public void refreshLocalHead() {
		UserView holder = getHolder(localUid);
		if (holder != null) {
			holder.view.updateHeadState(false);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visibility) {
		teacherVisible = visibility;
		// Acts only while the local user is not present; hiding goes through onSpeakChanged with
		// start true.
		if (isNotPresent(localUid)) {
			if (visibility) {
				if (getHolder(localUid) == null) {
					refreshLocalSeat();
				}
			} else {
				onSpeakChanged(localUid, true);
			}
		}
	}

	@Override
	public void updateUser(UserInfo userInfo) {
		super.updateUser(userInfo);
		if (hasSize()) {
			layoutSeats();
			onUserUpdated(userInfo.uid);
		}
	}

	@Override
	public void onSpeakChanged(int uid, boolean start) {
		UserView holder = headMap.get(uid);
		if (holder != null) {
			// The local head is rebound with cleared info, unless paused and speech starts; then,
			// like any other user, its info or head is removed and seats are placed again.
			if (uid == localUid && (!mirodexConfig.paused || !start)) {
				holder.userInfo = null;
				bindHead(uid);
			} else {
				UserInfo userInfo = holder.userInfo;
				if (userInfo != null) {
					removeUserInfo(userInfo, start);
					layoutSeats();
				} else {
					removeHead(uid, start);
					layoutSeats();
				}
			}
		}
	}

	@Override
	public void onUserChanged(UserInfo userInfo) {
		if (getHolder(localUid) == null) {
			refreshLocalSeat();
		}
	}

	@Override
	public void refresh() {
		if (hasSize()) {
			showAllSeats();
			// Sizes must be set before layoutSeats and relayoutAll. A 1280 by 720 view gives strip
			// 108, maxHeight 612, head 99 by 176, gap (1280 - 7 * 176) / 8 = 6, top margin 4.
			headerHeight = (int) (getHeight() * 0.15f);
			maxHeight = getHeight() - headerHeight;
			headHeight = (int) (headerHeight * 0.92f);
			headWidth = headHeight * 16 / 9;
			seatGap = (getWidth() - headWidth * 7) / 8;
			topMargin = (headerHeight - headHeight) / 2;
			AppLog.debug(tag, String.format(Locale.getDefault(), "headerHeight=%s, videoWidth=%s, videoHeight=%s, videoHGap=%s, videoVGap=%s", headerHeight, headWidth, headHeight, seatGap, topMargin));
			layoutSeats();
			relayoutAll();
			stage.invalidate();
		}
	}

	@Override
	public void onRefresh() {
		refreshLocalSeat();
		showAllSeats();
	}

	@Override
	public void bindHead(int uid) {
		super.bindHead(uid);
		if (localUid == uid) {
			UserView holder = headMap.get(uid);
			if (holder != null) {
				// A local user who is not present shows the absent state, labelled with the
				// teacher's name while the teacher is visible.
				if (isNotPresent(uid)) {
					holder.view.updateHeadState(true);
					if (teacherVisible) {
						String teacherName = mirodexConfig.groupInfo.teacherName;
						holder.view.setBroadcasting(teacherName);
					}
				} else if (holder.userInfo == null) {
					holder.view.updateHeadState(false);
				}
			}
		}
	}

	@Override
	public void drawSelection(Canvas canvas) {
		// When an unscaled head is still in the header strip, its seat background is also outlined
		// before the dark selection is drawn.
		if (!hasSavedRect() && isTopHidden()) {
			UserView holder = getHolder(selectedUid);
			if (holder != null && holder.view != null) {
				View bgView = holder.bgView;
				int left = bgView.getLeft();
				int top = bgView.getTop();
				int right = bgView.getRight();
				int bottom = bgView.getBottom();
				highlightRect.set(left, top, right, bottom);
				paint.reset();
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(CommonUtils.getColor(R.color.seat_activated));
				paint.setStrokeWidth(CommonUtils.dpToPixelsSystem(2));
				canvas.drawRect(highlightRect, paint);
			}
		}
		super.drawSelection(canvas);
	}

	@Override
	public void drawFrame(Canvas canvas) {
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(CommonUtils.getColor(R.color.head_stage_seat_bg));
		canvas.drawRect(0, 0, getWidth(), headerHeight, paint);
	}

	@Override public void fitRect(boolean animation) {
		// Only for heads without a big tile: scales the rect from its top-left so its height
		// becomes the default standard head height, then shifts it left or up to undo any right or
		// bottom overflow.
		if (bigHeadMap.get(selectedUid) == null) {
			float scale = CoordinateConverter.stdToLocalWidth(getWidth(), 4406) / currentRect.height();
			matrix.reset();
			matrix.setScale(scale, scale, currentRect.left, currentRect.top);
			matrix.mapRect(currentRect);

			if (currentRect.right > getWidth()) { // right overflow
				float dx = getWidth() - currentRect.right;
				currentRect.offset(dx, 0);
			}
			float top = currentRect.top;
			float bottom = top + currentRect.height();
			if (bottom > getHeight()) { // bottom overflow
				float dy = getHeight() - currentRect.height() - currentRect.top;
				currentRect.offset(0, dy);
			}
		}
	}

	@Override
	public void initHelpers() {
		super.initHelpers();
		highlightRect = new RectF();
	}

	public final void refreshLocalSeat() {
		// While paused, the local seat is added only if the host is in userStates or the teacher
		// is visible; the head is bound in every case.
		if (!isOnStage(localUid)) {
			boolean addSet = true;
			RoomMirodexController controller = mirodexConfig;
			if (controller.paused) {
				if (!controller.userStates.containsKey(controller.hostUid) && !teacherVisible) {
					addSet = false;
				}
			}
			if (addSet) {
				addHead(localUid, null);
			}
			if (hasSize()) {
				layoutSeats();
			}
			bindHead(localUid);
		}
	}

	public final void placeView(View view, int position) {
		if (view == null) return;
		int itemsCount = stageUids.size();
		// Centres the whole row: with 3 seats, width 1280, head 176 and gap 6, slot 0 starts at
		// (1280 - 528 - 12) / 2 = 370 and slot 1 at 552.
		int left = (getWidth() - headWidth * itemsCount - seatGap * (itemsCount - 1)) / 2 + (headWidth + seatGap) * position;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		lp.width = headWidth;
		lp.height = headHeight;
		lp.leftMargin = left;
		lp.topMargin = topMargin;
		view.setLayoutParams(lp);
	}

	public final void showAllSeats() {
		for (UserView holder : headMap.values()) {
			holder.bgView.setVisibility(View.VISIBLE);
			holder.view.setVisibility(View.VISIBLE);
		}
	}

	public final void layoutSeats() {
		ArrayList<Integer> uids = stageUids;
		for (int i = 0; i < uids.size(); i++) {
			Integer uid = uids.get(i);
			UserView holder = getHolder(uid);
			if (holder != null) {
				placeView(holder.bgView, i);
				// Seat backgrounds always take their slot; heads with a big tile keep their tile
				// layout.
				if (!isInBigMap(uid)) {
					placeView(holder.view, i);
				}
			}
		}
	}
}

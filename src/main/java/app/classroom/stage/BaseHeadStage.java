/*
 * Lets the local user or teacher drag and pinch-resize user heads on the stage, then turns the
 * result into tile messages. A touch down picks the topmost visible UserHeadView under the first
 * pointer and copies its bounds into currentRect. One-pointer moves slide that rect inside the
 * view, and two-pointer moves go to the pinch detector, whose onScaleBegin and onScale callbacks
 * scale from savedRect. On up or cancel the rect is capped and kept below the header strip,
 * converted to standard coordinates and passed to sendStageMessage with the other big-head tiles.
 * matrix, currentRect and savedRect exist only after initHelpers runs on the first touch down.
 */
package app.classroom.stage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.meeting.head.UserHeadView;
import app.net.cmd.TilesMessage;
import app.room.control.RoomMirodexController;
import app.room.user.UserInfo;
import app.room.user.UserView;
import app.util.CommonUtils;

import com.welvavia.crm.rtcroom.views.ClassHeadStageView;

import whiteboard.pen.codec.CoordinateConverter;
import whiteboard.pen.codec.PinchScaleDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseHeadStage extends StageLayout implements PinchScaleDetector.OnScaleListener {

	public int headerHeight; // 小头像的区域高度
	/**
	 * Tallest height a released, pinched rect may keep; taller ones are scaled down to it.
	 */
	public int maxHeight;
	/**
	 * 0 means no head is selected; onTouch returns whether one is.
	 */
	public int selectedUid;
	public int activePointerId = -1;
	/**
	 * Last pointer position; each accepted move resets it, so the next move applies only the new
	 * delta.
	 */
	public int downX;
	public int downY;
	public boolean initialized;
	public PinchScaleDetector scaleHelper;
	public Matrix matrix;
	public RectF currentRect;
	/**
	 * Snapshot of currentRect taken at pinch start; while non-empty, hasSavedRect reports that the
	 * gesture scaled the head.
	 */
	public RectF savedRect;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@SuppressWarnings("unused")
	public BaseHeadStage(ClassHeadStageView stage) {
		super(stage);
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		RoomMirodexController controller = mirodexConfig;
		// Other users, and any touch while isRtcConnected is true, get false and select nothing.
		if (!controller.isSelf() && !controller.isSelfTeacher()) return false;
		if (controller.isRtcConnected()) return false;
		int x = (int) event.getX(0);
		int y = (int) event.getY(0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!initialized) initHelpers();
			resetState();
			// Walks children from last to first, so the head drawn on top wins when heads overlap.
			for (int i = stage.getChildCount() - 1; i >= 0; i--) {
				View child = stage.getChildAt(i);
				if (child instanceof UserHeadView) {
					if (child.getVisibility() != View.VISIBLE) continue;
					int left = child.getLeft();
					int top = child.getTop();
					int right = child.getRight();
					int bottom = child.getBottom();
					if (x >= left && x <= right && y >= top && y <= bottom) {
						downX = x;
						downY = y;
						currentRect.set(left, top, right, bottom);
						UserHeadView head = (UserHeadView) child;
						selectedUid = head.getUid();
						activePointerId = event.getPointerId(0);
						stage.invalidate();
						// Leaves only the child loop, keeping the first hit; the switch is left by
						// the next break.
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			UserHeadView head = getHead(selectedUid);
			// Jitter of 4 px or less is ignored and downX/downY stay put, so small steps add up:
			// moves of 3 then 2 px give one 5 px move.
			boolean moved = Math.abs(x - downX) > 4 || Math.abs(y - downY) > 4;
			if (head != null && moved) {
				int count = event.getPointerCount();
				if (count == 1) {
					if (activePointerId == event.getPointerId(0)) {
						float dx = x - downX;
						float dy = y - downY;
						downX = x;
						downY = y;
						float left = currentRect.left + dx;
						// Clamps the step to the view: width 1000, left 880, rect width 100, dx 40
						// gives 1020, so dx becomes 20 and the right edge lands at 1000.
						if (left < 0) {
							dx = 0 - currentRect.left;
						} else if (currentRect.left + dx + currentRect.width() > getWidth()) {
							dx = getWidth() - currentRect.width() - currentRect.left;
						}
						float top = currentRect.top + dy;
						// The top bound is 0, not headerHeight, so a head can be dragged through
						// the header strip; release decides where it ends.
						if (top < 0) {
							dy = 0 - currentRect.top;
						} else if (currentRect.top + dy + currentRect.height() > getHeight()) {
							dy = getHeight() - currentRect.height() - currentRect.top;
						}
						currentRect.offset(dx, dy);
						stage.invalidate();
					}
				} else if (count == 2 && scaleHelper != null) {
					// Heads whose view still sits in the header row cannot be pinched.
					if (head.getTop() >= headerHeight) {
						scaleHelper.handleMotionEvent(event);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Stays true unless an unscaled head is released with its top in the header strip;
			// then the head's tile is left out of the list sent below.
			boolean moveAccess = true;
			if (selectedUid != 0) {
				if (hasSavedRect()) {
					// With maxHeight 600 and a 750-high rect, scale is 0.8 about the top-left
					// corner, giving height 600 and width scaled alike.
					if (currentRect.height() >= maxHeight) {
						float scale = maxHeight / currentRect.height();
						matrix.reset();
						matrix.setScale(scale, scale, currentRect.left, currentRect.top);
						matrix.mapRect(currentRect);
					}
					// The corrections run in this order, so the right and bottom shifts win over
					// the left and header ones when the rect cannot fit.
					if (currentRect.left < 0) currentRect.offset(-currentRect.left, 0);
					if (currentRect.top < headerHeight) currentRect.offset(0, headerHeight - currentRect.top);
					if (currentRect.right > getWidth()) currentRect.offset(getWidth() - currentRect.right, 0);
					if (currentRect.bottom > getHeight()) currentRect.offset(0, getHeight() - currentRect.bottom);
				} else if (currentRect.top >= headerHeight) {
					fitRect(true);
				} else {
					moveAccess = false;
				}
				if (selectedUid != 0 && controller != null) {
					UserInfo info = controller.getUserState(selectedUid);
					if (info != null) {
						UserView holder = getHolder(selectedUid);
						// Skips only the case where the head's view is in the header row and the
						// released rect also still reaches into it.
						if ((holder == null || ((holder.view.getTop() < headerHeight && !isTopHidden()) || holder.view.getTop() >= headerHeight))) {
							List<TilesMessage.Tile> tiles = new ArrayList<>();
							int state = -1;
							// Keeps every other big-head tile and records the selected user's old
							// tile state, or -1 if it had no tile.
							if (!bigHeadMap.isEmpty()) {
								for (Map.Entry<Integer, TilesMessage.Tile> entry : bigHeadMap.entrySet()) {
									TilesMessage.Tile tile = entry.getValue();
									if (selectedUid == entry.getKey()) {
										state = tile.state;
									} else {
										tiles.add(tile);
									}
								}
							}
							if (moveAccess) {
								TilesMessage.Tile tile = new TilesMessage.Tile();
								tile.uid = selectedUid;
								tile.x = CoordinateConverter.localToStdX(getWidth(), (int) currentRect.left);
								tile.y = CoordinateConverter.localToStdY(getHeight(), (int) currentRect.top);
								tile.width = CoordinateConverter.localToStdX(getWidth(), (int) currentRect.width());
								tile.height = CoordinateConverter.localToStdY(getHeight(), (int) currentRect.height());
								// An existing tile keeps its state; a new one takes the user's
								// state_bits.
								tile.state = state == -1 ? info.state_bits : state;
								tiles.add(tile);
							}
							// For on-stage users, a newly enlarged head turns audio on, and a
							// removed tile restores audio from flag 1 of its old state.
							if (info.isOnStage()) {
								if (moveAccess && state == -1) {
									mirodexConfig.updateViewUserAudio(selectedUid, true);
								} else if (!moveAccess && state != -1) {
									mirodexConfig.updateViewUserAudio(selectedUid, CommonUtils.hasFlag(state, 1));
								}
							}
							sendStageMessage(selectedUid, moveAccess, tiles);
						}
					}
				}
			}
			// Clears the selection after every release, so the return value below is then false.
			resetState();
			stage.invalidate();
			break;
		}
		return selectedUid != 0;
	}

	/**
	 * Needs initHelpers to have run; also clears the pinch detector's fields so the next gesture
	 * starts from scratch.
	 */
	public void resetState() {
		matrix.reset();
		currentRect.setEmpty();
		savedRect.setEmpty();
		activePointerId = -1;
		selectedUid = 0;
		if (scaleHelper != null) {
			scaleHelper.originSpace = 0.0F;
			scaleHelper.isScaling = false;
		}
	}

	@Override
	public void removeViews() {
		// initialized stays true, so later touches do not recreate the detector and two-pointer
		// moves are skipped because scaleHelper is null.
		if (initialized) {
			resetState();
			if (scaleHelper != null) {
				scaleHelper.onScaleListener = null;
				scaleHelper = null;
			}
		}
	}

	@Override public void onUserUpdated(Integer uid) {
		TilesMessage.Tile tile = bigHeadMap.get(uid);
		if (tile != null) {
			applyTileLayout(uid, tile);
		}
	}

	@Override
	public boolean isTall(int pos) {
		LinearLayout head = getHead(pos);
		if (head != null) {
			ViewGroup.LayoutParams lp = head.getLayoutParams();
			return isBigSize(lp.height);
		}
		return false;
	}

	@Override
	public boolean isScrollable() {
		return selectedUid != 0 && !currentRect.isEmpty();
	}

	/**
	 * Each callback scales savedRect about its centre, so scaleFactor is measured from pinch
	 * start, not added up. A result under headWidth or headHeight is rescaled to headHeight:
	 * height 60 with headHeight 90 gives scale 1.5.
	 */
	@Override
	public void onScale(float scaleFactor) {
		if (hasSavedRect()) {
			matrix.reset();
			matrix.setScale(scaleFactor, scaleFactor, savedRect.centerX(), savedRect.centerY());
			matrix.mapRect(currentRect, savedRect);
			if (currentRect.width() < headWidth || currentRect.height() < headHeight) {
				float scale = headHeight / currentRect.height();
				matrix.reset();
				matrix.setScale(scale, scale, currentRect.centerX(), currentRect.centerY());
				matrix.mapRect(currentRect);
			}
			stage.invalidate();
		}
	}

	@Override
	public void onScaleBegin() {
		if (selectedUid != 0 && !currentRect.isEmpty()) {
			savedRect.setEmpty();
			savedRect.set(currentRect);
		}
	}

	@Override
	public void drawBackground(Canvas canvas) {
		if (isScrollable()) {
			drawSelection(canvas);
		}
	}

	/**
	 * A translucent dark fill, then a 2 dp black outline over the same rect.
	 */
	public void drawSelection(Canvas canvas) {
		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xCC1E1E1E);
		paint.setStrokeWidth(0);
		canvas.drawRect(currentRect, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF000000);
		paint.setStrokeWidth(CommonUtils.dpToPixelsSystem(2));
		canvas.drawRect(currentRect, paint);
	}

	public void initHelpers() {
		initialized = true;
		matrix = new Matrix();
		currentRect = new RectF();
		savedRect = new RectF();
		scaleHelper = new PinchScaleDetector(this);
	}

	public boolean isTopHidden() {
		return isScrollable() && currentRect.top < headerHeight;
	}

	public boolean hasSavedRect() {
		return !savedRect.isEmpty();
	}

	/**
	 * Hook run when an unscaled head is released below the header; it does nothing here.
	 */
	public void fitRect(boolean animation) {
	}

	public void relayoutAll() {
		if (!bigHeadMap.isEmpty()) {
			for (Integer uid : bigHeadMap.keySet()) {
				TilesMessage.Tile tile = bigHeadMap.get(uid);
				if (tile != null) {
					applyTileLayout(uid, tile);
				}
			}
		}
	}

	/**
	 * Does nothing before the view has a size. Height uses standard units where 10800 spans the
	 * view: a tile with height 0 in a 1080 px view gets 4406 * 1080 / 10800 = 440 px after integer
	 * division.
	 */
	public final void applyTileLayout(Integer uid, TilesMessage.Tile tile) {
		if (!hasSize()) return;
		UserView user = headMap.get(uid);
		if (user != null) {
			int x = CoordinateConverter.stdToLocalX(getWidth(), tile.x);
			int y = CoordinateConverter.stdToLocalY(getHeight(), tile.y);
			int width = CoordinateConverter.stdToLocalWidth(getWidth(), tile.width);
			// a tile without a height falls back to the default standard head height
			int height = (tile.height == 0 ? 4406 : tile.height) * getHeight() / 10800;
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) user.view.getLayoutParams();
			lp.leftMargin = x;
			lp.topMargin = y;
			lp.width = width;
			lp.height = height;
			user.view.setLayoutParams(lp);
			if (user.userInfo != null) {
				// Reports whether the new height counts as big, for users that have user info.
				dispatchRemove(uid, isBigSize(lp.height));
			}
		}
	}
}

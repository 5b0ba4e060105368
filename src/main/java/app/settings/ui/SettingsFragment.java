/*
 * Runs the main settings tab: a header showing avatar, name, level, VIP validity, class duration
 * and class size, plus menu rows that open other pages. onResume reapplies eye protection and
 * rebinds the header from the session in ServerConfig. bindUserInfo starts a room-type load
 * through RoomMemberLoader, which calls back onRoomTypes and then onMemberCounts. The
 * highest-ranked room type picks the count that replaces the class-size text and is written back
 * into the session.
 */
package app.settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvavia.crm.R;
import com.welvavia.crm.base.FgtActivity;
import com.welvavia.crm.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import app.account.presenter.LoadTypesTask;
import app.account.presenter.ProfilePresenterImpl;
import app.account.presenter.RoomMemberLoader;
import app.account.presenter.VipSiteTokenTask;
import app.cache.DebouncedClickListener;
import app.cache.FormatUtils;
import app.cache.TaskRunner;
import app.core.PrefsStore;
import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import app.net.cmd.UserProfile;
import app.presenter.view.PhotoView;
import app.presenter.view.PhotoViewHelper;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

public class SettingsFragment extends BaseFragment implements PhotoView {

    /**
     * Set in onCreateView by casting the base activity; the menu actions and onResume all go
     * through it.
     */
    public MainActivity mainActivity;
    /**
     * Key into the member-count map, chosen in onRoomTypes. It stays null until a known type
     * arrives and keeps its last value if a later list holds none of the four.
     */
    public String vipLevelTag;
    /**
     * Created lazily in bindUserInfo and nulled in onDestroy, so a destroyed fragment holds no
     * released loader.
     */
    public RoomMemberLoader settingsTask;

    public AppCompatImageView avatarImage;
    public AppCompatTextView userNameText;

    public ImageView levelIcon;
    public TextView vipValidText;
    public TextView vipUpgradeText;

    public TextView courseDurationText;
    public TextView coursePeopleText;

    /**
     * Routes every menu row and the upgrade text by view id. Plain rows open a page by code
     * through FgtActivity. The upgrade text reports a metric with the user id, then starts
     * VipSiteTokenTask.
     */
    public final DebouncedClickListener menuClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_my_info) {
                FgtActivity.startFreeFragment(mainActivity, 24);

            } else if (v.getId() == R.id.btn_account) {
                FgtActivity.startFreeFragment(mainActivity, 21);

            } else if (v.getId() == R.id.btn_sys_settings) {
                FgtActivity.startFreeFragment(mainActivity, 22);

            } else if (v.getId() == R.id.btn_about_us) {
                FgtActivity.startFreeFragment(mainActivity, 5);

            } else if (v.getId() == R.id.v_vip_upgrade) {
                HashMap<String, Object> params = new HashMap<>();
                // Reads the session directly, so a session must exist when the upgrade text is
                // tapped.
                params.put("uid", ServerConfig.Holder.INSTANCE.session.id);
                MetricsReporter.uploadMetrics(5, 502, params);

                // The activity's presenter is created lazily on first use
                if (mainActivity.presenter == null) {
                    mainActivity.presenter = new ProfilePresenterImpl(mainActivity);
                }
                ProfilePresenterImpl presenter = (ProfilePresenterImpl) mainActivity.presenter;
                // The token request runs through TaskRunner with the activity's presenter, shared
                // with any other user of that field.
                TaskRunner.execute(new VipSiteTokenTask(presenter));
            } else if (v.getId() == R.id.btn_feedback) {
                FgtActivity.startFreeFragment(mainActivity, 34);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before any listener or onResume uses mainActivity; a host that is not a
        // MainActivity throws ClassCastException here.
        mainActivity = (MainActivity) this.activity;
        View root = inflater.inflate(R.layout.fragment_setting, container, false);

        CommonUtils.addStatusBarPadding(getActivity(), root.findViewById(R.id.v_head));

        avatarImage = root.findViewById(R.id.iv_avatar);
        userNameText = root.findViewById(R.id.tv_user_name);

        levelIcon = root.findViewById(R.id.iv_user_level);
        vipValidText = root.findViewById(R.id.tv_vip_valid_time);
        vipUpgradeText = root.findViewById(R.id.v_vip_upgrade);

        courseDurationText = root.findViewById(R.id.tv_course_duration);
        coursePeopleText = root.findViewById(R.id.tv_course_people);

        // All five rows and the upgrade text share one listener, which tells them apart by id.
        root.findViewById(R.id.btn_my_info).setOnClickListener(menuClickListener);
        root.findViewById(R.id.btn_account).setOnClickListener(menuClickListener);
        root.findViewById(R.id.btn_sys_settings).setOnClickListener(menuClickListener);
        root.findViewById(R.id.btn_about_us).setOnClickListener(menuClickListener);
        root.findViewById(R.id.btn_feedback).setOnClickListener(menuClickListener);
        vipUpgradeText.setOnClickListener(menuClickListener);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a change made on another page takes effect when this tab
        // returns; the preference defaults to off.
        if (PrefsStore.PrefsStoreHolder.INSTANCE.prefs.getBoolean("eye_protect", false)) {
            mainActivity.applyEyeProtect();
        } else {
            mainActivity.removeEyeProtect();
        }

        UserProfile sessionInfo = ServerConfig.Holder.INSTANCE.session;
        if (sessionInfo != null) {
            // The name falls back to the phone number when the nickname is null or empty.
            if (TextUtils.isEmpty(sessionInfo.nickName)) {
                userNameText.setText(sessionInfo.phone);
            } else {
                userNameText.setText(sessionInfo.nickName);
            }
            bindUserInfo(sessionInfo);
        }

        // The avatar loads only while the activity is alive, because Glide.with rejects a
        // destroyed activity.
        if (! TextUtils.isEmpty(ServerConfig.Holder.INSTANCE.session.avatar)) {
            if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                // Placeholder and error use the same background drawable; center crop runs before
                // dp_21 rounded corners, and DATA caches the downloaded bytes on disk.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_avatar_bg)
                        .error(R.drawable.ic_avatar_bg)
                        .transform(new CenterCrop(), new RoundedCorners(CommonUtils.getDimensionPixelSize2(R.dimen.dp_21)))
                        .diskCacheStrategy(DiskCacheStrategy.DATA);

                Objects.requireNonNull(mainActivity,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                Glide.with(mainActivity)
                        .load(ServerConfig.Holder.INSTANCE.session.avatar)
                        .apply(options)
                        .into(avatarImage);
            }
        }
    }

    /**
     * Rebinds the header from a profile and starts a fresh room-type load each time, so every
     * resume triggers another load.
     */
    public final void bindUserInfo(UserProfile userInfo) {
        // Level two picks the VIP icon and renew text; any other level gets the free icon and
        // upgrade text.
        levelIcon.setImageResource(userInfo.isLevelTwo() ? R.drawable.ic_ulevel_vip : R.drawable.ic_ulevel_free);
        vipUpgradeText.setText(CommonUtils.getStringById(userInfo.isLevelTwo() ? R.string.vip_renew : R.string.vip_upgrade));

        // classDuration is in minutes. 90 gives 1 hour 30 minutes via n_hour_n_minute, 120 gives 2
        // hours via n_hour, and 45 gives 45 minutes via n_minute because hours is 0.
        int hours = userInfo.classDuration / 60;
        int minutes = userInfo.classDuration % 60;
        if (hours == 0) {
            courseDurationText.setText(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.n_minute), minutes));
        } else {
            if (minutes == 0) {
                courseDurationText.setText(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.n_hour), hours));
            } else {
                courseDurationText.setText(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.n_hour_n_minute), hours, minutes));
            }
        }

        // Shows the stored class size first; onMemberCounts may replace it once counts arrive.
        coursePeopleText.setText(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.n_people), userInfo.classMemberCount));

        if (userInfo.isLevelTwo()) {
            vipValidText.setVisibility(View.VISIBLE);

            // vipValidTime is in seconds; the long literal makes the multiplication happen in
            // long, so large values do not overflow int.
            String date = FormatUtils.formatDate(userInfo.vipValidTime * 1000L);
            vipValidText.setText(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.vip_valid_time), date));
        } else {
            vipValidText.setVisibility(View.GONE);
        }

        // One loader is reused across resumes; onDestroy is the only place it is released.
        if (settingsTask == null) {
            settingsTask = new RoomMemberLoader(this);
        }
        TaskRunner.execute(new LoadTypesTask(settingsTask));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling after release keeps a later bindUserInfo from reusing a released loader.
        if (settingsTask != null) {
            settingsTask.release();
            settingsTask = null;
        }
    }

    @Override
    public void onRoomClosed(boolean b) {
        // Room-closed and privacy callbacks are handed to PhotoViewHelper with this fragment.
        PhotoViewHelper.handleRoomClosed(this, b);
    }

    @Override
    public void onPrivacyChanged() {
        PhotoViewHelper.handlePrivacyChanged(this);
    }

    @Override
    public void onRoomTypes(ArrayList<String> stringList) {
        // An empty list leaves vipLevelTag unchanged and requests no counts. Types are checked in
        // the order LARGE, MIDDLE, SMALL, TRIAL, so [SMALL, LARGE] yields LARGE.
        if (! stringList.isEmpty()) {
            if (stringList.contains("LARGE")) {
                vipLevelTag = "LARGE";
            } else if (stringList.contains("MIDDLE")) {
                vipLevelTag = "MIDDLE";
            } else if (stringList.contains("SMALL")) {
                vipLevelTag = "SMALL";
            } else if (stringList.contains("TRIAL")) {
                vipLevelTag = "TRIAL";
            }
            // Counts are requested whenever a tag is set, including one kept from an earlier call.
            if (vipLevelTag != null) {
                settingsTask.loadRoomMemberCount();
            }
        }
    }

    @Override
    public void onMemberCounts(HashMap<String, Integer> userCounts) {
        // A count that is absent for vipLevelTag gives null and leaves the text unchanged.
        Integer userCount = userCounts.get(vipLevelTag);
        if (userCount != null) {
            coursePeopleText.setText(String.format(Locale.getDefault(), CommonUtils.getStringById(R.string.n_people), userCount));

            // Writing the count back into the session lets the next bindUserInfo show it before
            // counts reload.
            ServerConfig.Holder.INSTANCE.session.classMemberCount = userCount;
        }
    }
}

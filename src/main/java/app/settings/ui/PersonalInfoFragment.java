/*
 * Shows the session user's avatar and nickname, with rows that lead to screens for changing them.
 * onCreateView binds the views and gives both rows one debounced listener. onResume fills the
 * views from the shared ServerConfig session each time the fragment resumes, so changes made
 * elsewhere show up when the user comes back.
 */
package app.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvavia.crm.ui.activity.EditNameActivity;

import app.core.ServerConfig;
import app.cache.DebouncedClickListener;
import app.ui.base.BaseFragment;
import app.util.CommonUtils;

public class PersonalInfoFragment extends BaseFragment {

    /**
     * Bound in onCreateView and filled in onResume.
     */
    public AppCompatImageView avatarView;
    public AppCompatTextView nicknameView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        CommonUtils.addStatusBarPadding(getActivity(), view.findViewById(R.id.v_title_bar));

        TextView titleText = view.findViewById(R.id.common_title);
        avatarView = view.findViewById(R.id.iv_avatar);
        nicknameView = view.findViewById(R.id.tv_username);
        titleText.setText(R.string.personal_info);
        View backView = view.findViewById(R.id.common_back);
        backView.setOnClickListener(new CloseClickListener2(this));

        view.findViewById(R.id.btn_avatar).setOnClickListener(itemClickListener);
        view.findViewById(R.id.btn_username).setOnClickListener(itemClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ServerConfig serverConfig = ServerConfig.Holder.INSTANCE;

        // The nickname is set only when a session exists; otherwise it keeps its earlier text.
        if (serverConfig.session != null) {
            nicknameView.setText(serverConfig.session.nickName);
        }

        // Avatars are center-cropped with corners rounded by dp_6, and show ic_avatar_bg while
        // loading or on error. DATA keeps the original downloaded data in Glide's disk cache.
        RequestOptions glideOptions = new RequestOptions()
                .placeholder(R.drawable.ic_avatar_bg)
                .error(R.drawable.ic_avatar_bg)
                .transform(new CenterCrop(), new RoundedCorners(CommonUtils.getDimensionPixelSize2(R.dimen.dp_6)))
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        // Glide is skipped when the activity is missing, finishing or destroyed, so no load starts
        // for an activity that is going away.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Glide.with(this).load(serverConfig.session.avatar).apply(glideOptions).into(avatarView);
        }
    }

    /**
     * One instance serves both rows and tells them apart by view id. The avatar row opens free
     * fragment screen 23 and the name row starts EditNameActivity.
     */
    public final DebouncedClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.btn_avatar) {
                FgtActivity.startFreeFragment(activity, 23);
            } else if (view.getId() == R.id.btn_username) {
                Intent intent = new Intent(activity, EditNameActivity.class);
                startActivity(intent);
            }
        }
    };
}

/*
 * Shows a panel for reporting audio and video problems: a two-row horizontal grid lists the room's
 * users except the local one, a text box takes a description, and a start button sends a command
 * to the chosen users. The tag adapter, click listener and text watcher are built with this view
 * and read or write its public fields, chiefly checkedStates, whose keys are the uids to send to.
 * updateStartButton works out the button's enabled state from those fields. onClick routes back,
 * close and start through the fragment held by the AudioReportCallback listener.
 */
package com.welvavia.crm.room.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.base.BaseRecyclerAdapter;
import app.net.cmd.HeartbeatCommand;
import app.net.cmd.MessageCodec;
import app.room.user.UserInfo;
import app.room.control.RoomMirodexController;
import app.room.settings.tag.TagAdapter;
import app.room.settings.tag.TagClickListener;
import app.room.settings.tag.TagTextWatcher;
import app.cache.TextChangeWatcher;
import app.room.dialog.ClassSettingFragment.AudioReportCallback;
import app.util.CommonUtils;
import common.text.StringUtils;

import com.google.gson.JsonObject;
import com.welvavia.crm.R;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AudioReportView extends FrameLayout implements View.OnClickListener {
    public View startButton;
    public TextView textNum;
    public EditText descInput;
    public RecyclerView list;

    public List<UserInfo> items = new ArrayList<>();
    public BaseRecyclerAdapter<UserInfo> adapter;
    /**
     * Keyed by uid. Only the keys are read in this file, both for enabling the start button and as
     * the list of recipients, so a uid counts as selected whenever it is present, whatever its
     * Boolean value.
     */
    public HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    public AudioReportListener listener;

    public AudioReportView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_audio_report, this);
        startButton = findViewById(R.id.btn_start_report);
        textNum = findViewById(R.id.tv_text_num);
        descInput = findViewById(R.id.et_fdk_desc);
        list = findViewById(R.id.rv_list);
        // Two spans with horizontal orientation give two rows that scroll sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL);
        list.setLayoutManager(layoutManager);

        startButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

        // 初始化数据
        RoomMirodexController controller = RoomMirodexController.instance;
        // Copies the controller's current user states, then drops the local user's own entry so it
        // is not listed.
        items.addAll(controller.userStates.values());
        items.remove(controller.getSelfUserState());
        adapter = new TagAdapter(this, items, R.layout.item_audio_report_list);
        list.setAdapter(adapter);
        adapter.listener = new TagClickListener(this);

        descInput.addTextChangedListener(new TextChangeWatcher(new TagTextWatcher(this)));
    }

    public void setEventListener(AudioReportListener listener) {
        this.listener = listener;
    }

    public static void updateStartButton(AudioReportView self) {
        String desc = StringUtils.getTextString(self.descInput);
        // Enabled only when the description has at least six characters and at least one uid is
        // selected; for example, five characters with two users selected leaves it disabled.
        self.startButton.setEnabled(desc.length() >= 6 && !self.checkedStates.isEmpty());
    }

    /***********************
     * 实现父类及接口方法
     **********************/
    @Override
     public void onClick(View v) {
        // Without a listener no button does anything, since every branch reaches the fragment
        // through the listener cast to AudioReportCallback.
        if (listener == null) {
            return;
        }

         if (v.getId() == R.id.btn_back) {  // 返回上一级页面
             ((AudioReportCallback) listener).fragment.audioReportView.setVisibility(GONE);
             ((AudioReportCallback) listener).fragment.classSettingView.setVisibility(VISIBLE);
         } else if (v.getId() == R.id.btn_close) { // 关闭弹框
             ((AudioReportCallback) listener).fragment.dismiss();
         } else if (v.getId() == R.id.btn_start_report) { // 发送音视频问题给选中的用户
             // The toast is shown before the controller check, so it appears even when nothing is
             // sent.
             CommonUtils.showShortToast(CommonUtils.getStringById(R.string.report_started));

             RoomMirodexController controller = RoomMirodexController.instance;
             if (controller == null) {
                 return;
             }
             Set<Integer> keys = checkedStates.keySet();
             ArrayList<Integer> keyList = new ArrayList<>(keys);

             HeartbeatCommand cmd = new HeartbeatCommand();
             JsonObject obj = new JsonObject();
             try {
                 // MessageCodec fills obj from the command. Its string form is turned into bytes
                 // with the platform default charset, and the same bytes go to every selected uid
                 // and then to the controller's view when one exists.
                 MessageCodec.encode(cmd, obj);
                 byte[] bytes = obj.toString().getBytes();
                 for (int uid : keyList) {
                     PanoMirodexSdk.instance.sendCtrlMessage(uid, 1, bytes);
                 }
                 if (controller.view != null) {
                     controller.view.sendData(bytes);
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }

             ((AudioReportCallback) listener).fragment.dismiss();
         }
    }

    /*********************
     * 内部类
     *********************/

    /**
     * 事件监听
     */
    public interface AudioReportListener {
    }
}

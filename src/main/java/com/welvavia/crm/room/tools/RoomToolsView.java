/*
 * Implements the classroom's right-hand toolbar as a FrameLayout that inflates one layout in its
 * constructor and acts as click, check and level listener for nearly every control in it. It keeps
 * local state for the whiteboard tool (penType 0 to 8), the chosen style, raised hands, and two
 * capped chat lists that share one ChatListAdapter by swapping its data reference. Room rules are
 * read from RoomMirodexController.instance, and style choices are written back to it. setActivity
 * must run before any keyboard, chat-panel or detach path, because activity, activityHandler and
 * keyboardHelper are assigned only there. The constructor registers roomListener;
 * onDetachedFromWindow removes it and the observer entry, and release cancels timers, handler
 * messages and the word filter.
 */
package com.welvavia.crm.room.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChatListAdapter;
import app.adapter.EmotionAdapter;
import app.net.cmd.CwFileCommand;
import app.net.cmd.MessageCodec;
import app.net.cmd.NickNameMessage;
import app.net.cmd.UserProfile;
import app.net.cmd.ChatMessage;
import app.room.control.RoomMirodexController;
import app.room.control.RoomController;
import app.chat.popup.ChatTypePopup;
import app.login.input.SensitiveWordFilter;
import app.cache.KeyboardHeightWatcher;
import app.cache.NumericFileNameComparator;
import app.room.dialog.CloudDiskDialog;
import app.room.dialog.CoursewareManagerDialog;
import app.room.tools.helper.ChatTouchListener;
import app.room.tools.helper.ExpressionToggleListener;
import app.room.tools.helper.RoomCallbackHolder;
import app.room.tools.helper.SendMessageCallback;
import app.room.tools.helper.ShowPopupRunnable;
import app.room.tools.helper.ListRefreshRunnable;
import app.room.tools.helper.PingTask;
import app.core.ServerConfig;
import app.util.CommonUtils;

import com.google.gson.JsonObject;
import com.welvavia.crm.R;
import com.welvavia.crm.views.GroupCountDownView;
import com.welvavia.crm.views.roomtools.LevelSelector;
import com.welvavia.crm.views.roomtools.WriteStyleButton;
import com.welvavia.crm.views.toast.NoticeToastView;
import com.welvavia.crm.views.toast.ToastTextView;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 课堂房间右侧工具栏视图（聊天 + 工具列表）
 */
public class RoomToolsView extends FrameLayout
        implements KeyboardHeightWatcher.KeyboardListener, View.OnClickListener, RoomMirodexController.UserObserver,
        LevelSelector.OnLevelChangedListener {

    /**
     * Starting value of penType; the pen button in onClick sets the same value 0.
     */
    public static final int DEFAULT_TYPE = 0;

    public ImageView penButton;
    public ImageView textButton;

    public ImageView shapeLineButton;
    public ImageView shapeArrowButton;
    public ImageView shapeCircleButton;
    public ImageView shapeRectButton;

    public ImageView dragButton;
    public ImageView selectButton;
    public ImageView eraseButton;

    public ImageView cameraButton;
    public TextView chatMsgNum;
    public boolean chatAllDisabled = false; // 全局聊天权限
    public boolean chatPersonalEnabled = true; // 个人聊天权限

    public RecyclerView chatRecycler;
    public EmotionAdapter emojiAdapter;

    public ToastTextView toastText;
    public NoticeToastView noticeToast;

    /**
     * Raise-hand timer and its task; each new raise cancels both before creating new ones, so only
     * one task is pending at a time, and release cancels them as well.
     */
    public Timer timer = null;
    public TimerTask timerTask = null;

    /**
     * Raised-hand count driven by onBigHeadChanged and cleared by onObserverReset; updateHandCount
     * shows the badge only when it is above zero.
     */
    public int unreadHandCount = 0;

    public View handsLayout;

    public TextView handsNum;

    public View handsList;

    public AppCompatEditText chatEditText;

    public LinearLayout chatEditLayout;

    public AppCompatActivity activity;

    public ImageView emojiButton;
    public ImageView chatDelete;
    public TextView chatShow;

    public View chatShowLayout;
    public GridView emojiGrid;

    public Button chatSend;

    public View inputToolsBox;
    public View inputToolBox;
    public ViewGroup featuresLayout;
    public CheckBox inputToolsCheck;
    public ImageView toolInput;

    /**
     * Tool codes set in onClick: 0 pen, 1 text, 2 line, 3 arrow, 4 circle, 5 rect, 6 drag, 7
     * erase, 8 select; the same codes pick the highlighted icon and which style button appears.
     */
    public int penType = DEFAULT_TYPE;
    public PenStateListener penStateListener;
    public View toolsRightLayout;

    public View chatListLayout;

    public CheckBox handCheck;

    public CheckBox memberCheck;

    public CheckBox chatCheck;

    public RadioGroup colorGroup;
    public RadioGroup fontSizeGroup;
    public TextView textStyleView;
    public View dragDeleteButton;
    public LevelSelector penWidthSelector;
    public WriteStyleButton penStyleButton;

    public View inputStyleBox;
    public View inputStyleLayout;

    /**
     * Shows either publicMessages or privateMessages; code throughout compares chatAdapter.data to
     * a list by reference (==) to learn which list is on screen and whether to notify it.
     */
    public ChatListAdapter chatAdapter;
    public String[] emotionNames;
    public boolean isClassMode;
    public List<ChatMessage> publicMessages = new ArrayList<>();
    public List<ChatMessage> privateMessages = new ArrayList<>();
    /**
     * Text last read from the edit box when sending; the delete button and the emoji handler reset
     * it to an empty string.
     */
    public String inputText = "";
    public int unReadNum = 0;
    /**
     * Cap for each chat list: once a list holds 100 items, the item at index 0 is removed before
     * the new one is added, so neither list grows past 100.
     */
    public int maxMessages = 100;
    public SensitiveWordFilter messageSender;
    /**
     * Time of the last accepted send in System.currentTimeMillis milliseconds; it starts at 0, so
     * the first send passes the 5000 ms gap check.
     */
    public long lastSendTime;
    public RoomMirodexController roomManager;
    public View classSettingButton;

    public ChatTypePopup chatTypeMenu;
    public View chatTypeButton;
    public TextView chatTypeName;
    public ImageView chatTypeArrow;
    public Context context;
    public ToolEventListener toolEventListener;
    public View cloudDiskButton;
    public View cwSelectorButton;
    public KeyboardHeightWatcher keyboardHelper;

    // ====== 监听器 ======
    public final RoomMirodexController.Listener roomListener = new RoomMirodexController.Listener() {
        @Override
        public void onPenChanged() {
            refreshChatVisibility();
        }

        @Override
        public void onMeetingModeChanged() {
            refreshMemberButton();
        }
    };

    /**
     * Serves both radio groups, whose ids do not overlap: font-size ids write roomManager.maxUsers
     * and show the size on textStyleView, and colour ids write roomManager.stageMode and tint both
     * style buttons. For example, rb_green sets stageMode 4 and colour 0xff00c000. Every change
     * then closes the style box.
     */
    public final RadioGroup.OnCheckedChangeListener colorChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // With no room controller nothing changes, and the style box is also left open.
            if (roomManager == null) return;
            switch (checkedId) {
                case R.id.cb_font_size_1:
                    roomManager.maxUsers = 40;
                    textStyleView.setText("40");
                    break;
                case R.id.cb_font_size_2:
                    roomManager.maxUsers = 50;
                    textStyleView.setText("50");
                    break;
                case R.id.cb_font_size_3:
                    roomManager.maxUsers = 60;
                    textStyleView.setText("60");
                    break;
                case R.id.cb_font_size_4:
                    roomManager.maxUsers = 70;
                    textStyleView.setText("70");
                    break;
                case R.id.rb_red:
                    roomManager.stageMode = 1;
                    textStyleView.setTextColor(0xffff5a5a);
                    penStyleButton.color = 0xffff5a5a;
                    // postInvalidate makes the button redraw with the colour value just written.
                    penStyleButton.postInvalidate();
                    break;
                case R.id.rb_black:
                    roomManager.stageMode = 3;
                    textStyleView.setTextColor(0xff1d1e20);
                    penStyleButton.color = 0xff1d1e20;
                    penStyleButton.postInvalidate();
                    break;
                case R.id.rb_green:
                    roomManager.stageMode = 4;
                    textStyleView.setTextColor(0xff00c000);
                    penStyleButton.color = 0xff00c000;
                    penStyleButton.postInvalidate();
                    break;
                case R.id.rb_violet:
                    roomManager.stageMode = 5;
                    textStyleView.setTextColor(0xffb100cf);
                    penStyleButton.color = 0xffb100cf;
                    penStyleButton.postInvalidate();
                    break;
                default:
                    break;
            }
            setInputStylesVisible(false);
        }
    };

    /**
     * Shared by the chat, input-tools and raise-hand check boxes; the switch on the view id picks
     * the branch.
     */
    public final CompoundButton.OnCheckedChangeListener toolCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.tools_chat:
                    if (isChecked) {
                        chatListLayout.setVisibility(VISIBLE);
                        chatShow.setVisibility(VISIBLE);
                        // Opening the chat list clears the unread count and hides the badge;
                        // closing it also clears the count, but the badge visibility is left as it
                        // is.
                        unReadNum = 0;
                        chatMsgNum.setVisibility(GONE);
                    } else {
                        chatListLayout.setVisibility(GONE);
                        chatShow.setVisibility(GONE);
                        unReadNum = 0;
                    }
                    break;
                case R.id.cb_input_tools_state:
                    // setInputToolsVisible calls inputToolsCheck.setChecked with the state it
                    // already has, and CompoundButton fires no listener when the state is
                    // unchanged, so this does not re-enter.
                    setInputToolsVisible(isChecked);
                    if (isChecked) {
                        // All nine tool icons are set to their normal images first, and then only
                        // the icon for the current penType is marked as selected. For example,
                        // penType 7 gives the rubber its selected image.
                        penButton.setBackgroundResource(R.drawable.icon_pen_nor);
                        textButton.setBackgroundResource(R.drawable.icon_text_nor);
                        shapeLineButton.setBackgroundResource(R.drawable.icon_shape_line_nor);
                        shapeArrowButton.setBackgroundResource(R.drawable.icon_shape_arrow_nor);
                        shapeCircleButton.setBackgroundResource(R.drawable.icon_shape_circle_nor);
                        shapeRectButton.setBackgroundResource(R.drawable.icon_shape_rect_nor);
                        dragButton.setBackgroundResource(R.drawable.icon_move_nor);
                        selectButton.setBackgroundResource(R.drawable.icon_select_nor);
                        eraseButton.setBackgroundResource(R.drawable.icon_rubber_nor);
                        switch (penType) {
                            case 0:
                                penButton.setBackgroundResource(R.drawable.icon_pen_selected);
                                break;
                            case 1:
                                textButton.setBackgroundResource(R.drawable.icon_text_selected);
                                break;
                            case 2:
                                shapeLineButton.setBackgroundResource(R.drawable.icon_shape_line_selected);
                                break;
                            case 3:
                                shapeArrowButton.setBackgroundResource(R.drawable.icon_shape_arrow_selected);
                                break;
                            case 4:
                                shapeCircleButton.setBackgroundResource(R.drawable.icon_shape_circle_selected);
                                break;
                            case 5:
                                shapeRectButton.setBackgroundResource(R.drawable.icon_shape_rect_selected);
                                break;
                            case 6:
                                dragButton.setBackgroundResource(R.drawable.icon_move_selected);
                                break;
                            case 7:
                                eraseButton.setBackgroundResource(R.drawable.icon_rubber_selected);
                                break;
                            case 8:
                                selectButton.setBackgroundResource(R.drawable.icon_select_selected);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case R.id.tools_hand:
                    // Only checking does anything; the box is disabled at once so the user cannot
                    // raise again, and ActivityHandler's message 1 later unchecks it and enables
                    // it again.
                    if (isChecked) {
                        handCheck.setEnabled(false);
                        NickNameMessage handMessage = new NickNameMessage();
                        UserProfile user = ServerConfig.Holder.INSTANCE.session;
                        // With no session user, nothing is sent or scheduled, and the box stays
                        // checked and disabled.
                        if (user != null) {
                            // user.id must parse as a decimal int, because this parse runs outside
                            // the try block.
                            handMessage.uid = Integer.parseInt(user.id);
                            handMessage.nick_name = user.nickName;
                            JsonObject json = new JsonObject();
                            // Encoding or send failures are printed and do not stop the local
                            // hand-up notice or the timer below.
                            try {
                                MessageCodec.encode(handMessage, json);
                                PanoMirodexSdk.instance.sendCtrlMessage(0, 3, json.toString().getBytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RoomController roomView = RoomMirodexController.instance.view;
                            if (roomView != null) {
                                roomView.onHandUp();
                            }
                            // Any earlier timer and task are cancelled before replacements are
                            // made, so repeated raises never leave two tasks pending.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            if (timerTask != null) {
                                timerTask.cancel();
                                timerTask = null;
                            }
                            timer = new Timer();
                            timerTask = new PingTask(RoomToolsView.this);
                            // PingTask runs once, 6000 ms after the raise, on the Timer's own
                            // thread rather than the UI thread.
                            timer.schedule(timerTask, 6000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created in setActivity and cleared in release after all its pending messages are removed.
     */
    public ActivityHandler activityHandler;

    /**
     * Builds and wires the whole toolbar: it inflates the layout, looks up views, attaches
     * listeners, fills the emoji grid, and applies room rules when a controller instance exists.
     */
    public RoomToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.roomManager = RoomMirodexController.instance;

        // Inflated with a null root, so the root's layout params are not applied; addView below
        // supplies MATCH_PARENT in both directions instead.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tools_layout, null);
        chatTypeButton = view.findViewById(R.id.btn_chat_type);
        chatTypeName = view.findViewById(R.id.tv_chat_type_name);
        chatTypeArrow = view.findViewById(R.id.iv_menu_state);
        featuresLayout = view.findViewById(R.id.v_features);

        chatEditLayout = view.findViewById(R.id.chat_edit_layout);
        toolsRightLayout = view.findViewById(R.id.tools_right_layout);
        chatListLayout = view.findViewById(R.id.chat_list_layout);
        chatRecycler = view.findViewById(R.id.rv_chat_list);
        emojiGrid = view.findViewById(R.id.chat_gridview);
        toolInput = view.findViewById(R.id.tool_input);
        inputToolBox = view.findViewById(R.id.layout_input_tool);
        inputToolsCheck = view.findViewById(R.id.cb_input_tools_state);
        cameraButton = view.findViewById(R.id.tools_camera);
        eraseButton = view.findViewById(R.id.tools_erase);
        dragButton = view.findViewById(R.id.tools_drag);
        selectButton = view.findViewById(R.id.tools_select);
        handCheck = view.findViewById(R.id.tools_hand);
        memberCheck = view.findViewById(R.id.tools_member);
        chatCheck = view.findViewById(R.id.tools_chat);
        chatMsgNum = view.findViewById(R.id.chat_msg_num);
        chatDelete = view.findViewById(R.id.chat_del);
        chatShowLayout = view.findViewById(R.id.v_chat_show);
        chatShow = view.findViewById(R.id.chat_show);
        chatSend = view.findViewById(R.id.chat_send);
        penButton = view.findViewById(R.id.tools_left_pen);
        textButton = view.findViewById(R.id.tools_text);
        shapeLineButton = view.findViewById(R.id.tools_shape_line);
        shapeArrowButton = view.findViewById(R.id.tools_shape_arrow);
        shapeCircleButton = view.findViewById(R.id.tools_shape_circle);
        shapeRectButton = view.findViewById(R.id.tools_shape_rect);
        inputToolsBox = view.findViewById(R.id.input_tools_box);
        toastText = view.findViewById(R.id.toast_user_io_msg);
        noticeToast = view.findViewById(R.id.toast_notice);
        groupCountDownView = view.findViewById(R.id.v_gcd_ending);

        handsLayout = view.findViewById(R.id.layout_hands);
        handsList = view.findViewById(R.id.v_hands_list);
        handsNum = view.findViewById(R.id.tv_hands_num);
        chatEditText = view.findViewById(R.id.chat_edittext);
        emojiButton = view.findViewById(R.id.chat_emojy);
        penStyleButton = view.findViewById(R.id.btn_pen_style);
        // Starting style is red 0xffff5a5a at thickness level 1, the same values
        // onClassStateChanged restores when class ends.
        penStyleButton.updateColorAndThickness(0xffff5a5a, 1);
        textStyleView = view.findViewById(R.id.btn_text_style);
        dragDeleteButton = view.findViewById(R.id.btn_drag_del);
        penWidthSelector = view.findViewById(R.id.v_pen_width);
        inputStyleBox = view.findViewById(R.id.input_style_box);
        inputStyleLayout = view.findViewById(R.id.layout_input_style);
        colorGroup = view.findViewById(R.id.rg_input_color);
        fontSizeGroup = view.findViewById(R.id.rg_font_size);
        cloudDiskButton = view.findViewById(R.id.tools_cloud_disk);
        cwSelectorButton = view.findViewById(R.id.btn_cw_selector);

        // One listener serves both groups, because its switch covers font-size ids and colour ids
        // together.
        colorGroup.setOnCheckedChangeListener(colorChangeListener);
        fontSizeGroup.setOnCheckedChangeListener(colorChangeListener);
        handCheck.setOnCheckedChangeListener(toolCheckListener);
        chatCheck.setOnCheckedChangeListener(toolCheckListener);
        inputToolsCheck.setOnCheckedChangeListener(toolCheckListener);
        penButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        shapeLineButton.setOnClickListener(this);
        shapeArrowButton.setOnClickListener(this);
        shapeCircleButton.setOnClickListener(this);
        shapeRectButton.setOnClickListener(this);
        dragButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        chatDelete.setOnClickListener(this);
        chatShow.setOnClickListener(this);
        chatSend.setOnClickListener(this);
        memberCheck.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        handsList.setOnClickListener(this);
        dragDeleteButton.setOnClickListener(this);
        textStyleView.setOnClickListener(this);
        penStyleButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        cloudDiskButton.setOnClickListener(this);
        cwSelectorButton.setOnClickListener(this);
        chatTypeButton.setOnClickListener(this);

        penWidthSelector.setOnLevelChangedListener(this);
        // The adapter starts on the public list, so the private list appears only after
        // setChatViewData(true).
        chatAdapter = new ChatListAdapter(publicMessages);
        chatRecycler.setAdapter(chatAdapter);

        chatRecycler.setOnTouchListener(new ChatTouchListener(this));

        addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen with its
        // full-screen edit box in landscape.
        chatEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        chatEditText.setSelection(chatEditText.getText().length());
        chatEditText.setOnClickListener(new ExpressionToggleListener(this));

        // Names come from the "Emotion" assets folder. Arrays.asList is backed by the array, so
        // sorting the list also reorders emotionNames in place. On an IOException the array stays
        // null, setupEmojiGrid returns at once, and the grid is left empty.
        try {
            AssetManager assets = context.getAssets();
            emotionNames = assets.list("Emotion");
            Collections.sort(Arrays.asList(emotionNames), new NumericFileNameComparator());
        } catch (IOException e) {
            e.printStackTrace();
        }
        setupEmojiGrid(6);

        // Without a controller instance, class-mode rules, listener registration and the first
        // refresh of chat and member buttons are all skipped.
        if (roomManager != null) {
            // TextUtils.equals accepts null, so a missing mode simply counts as not class mode.
            isClassMode = TextUtils.equals(roomManager.config.mode, "CLASS");
            if (isClassMode) {
                // In class mode the member button depends on canEnterRoom, and the class-setting
                // button is looked up, shown and wired only here, so classSettingButton stays null
                // in other modes.
                memberCheck.setVisibility(roomManager.canEnterRoom() ? VISIBLE : GONE);
                classSettingButton = view.findViewById(R.id.tools_class_setting);
                classSettingButton.setVisibility(VISIBLE);
                classSettingButton.setOnClickListener(this);
            } else {
                memberCheck.setVisibility(GONE);
            }

            roomManager.listeners.add(roomListener);
            updateCwSelector();
            refreshChatVisibility();
            refreshMemberButton();
        }
    }

    // ====== 消息管理 ======

    /**
     * 添加公共消息
     */
    public void addChatMessage(ChatMessage message) {
        // The oldest message is dropped first, and the adapter is told about the removal only when
        // it is showing this list; otherwise its positions would not match.
        if (publicMessages.size() >= maxMessages) {
            publicMessages.remove(0);
            if (this.chatAdapter.data == publicMessages) this.chatAdapter.notifyItemRemoved(0);
        }
        publicMessages.add(message);
        if (this.chatAdapter.data == publicMessages) {
            // The new item is at the last index, so the list is notified of the insert there and
            // scrolls to it.
            this.chatAdapter.notifyItemInserted(this.chatAdapter.data.size() - 1);
            this.chatRecycler.smoothScrollToPosition(this.chatAdapter.data.size() - 1);
        }
        // Local notices are neither shown as a popup nor counted. A message whose chatPri is 3
        // appears in the notice toast, and any pending hide is removed before a new 10 s hide is
        // posted, so each such message restarts the 10 s. Any other message adds one unread.
        if (!message.isSelfNotify) {
            boolean isPrivateMsg = message.chatPri == 3;
            if (isPrivateMsg) {
                String name = message.getDisplayName();
                String msg = message.msg;
                noticeToast.handler.removeCallbacks(noticeToast.hideRunnable);
                noticeToast.handler.postDelayed(noticeToast.hideRunnable, 10000L);
                noticeToast.nameView.setText(name);
                noticeToast.messageView.setText(msg);
                noticeToast.setVisibility(VISIBLE);
            } else {
                unReadNum++;
            }
        }
        // The badge is shown only while both the chat list and the edit panel are hidden. For
        // example, three messages arriving with chat closed show "3".
        if (unReadNum > 0 && chatMsgNum != null && chatListLayout.getVisibility() == GONE && chatEditLayout.getVisibility() == GONE) {
            chatMsgNum.setText(String.valueOf(unReadNum));
            chatMsgNum.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds to the private list with the same 100-item cap and adapter checks as addChatMessage,
     * but it shows no popup and counts no unread.
     */
    public void addSecondaryMessage(ChatMessage message) {
        if (privateMessages.size() >= maxMessages) {
            privateMessages.remove(0);
            if (this.chatAdapter.data == privateMessages) this.chatAdapter.notifyItemRemoved(0);
        }
        privateMessages.add(message);
        if (this.chatAdapter.data == privateMessages) {
            this.chatAdapter.notifyItemInserted(this.chatAdapter.data.size() - 1);
            this.chatRecycler.smoothScrollToPosition(this.chatAdapter.data.size() - 1);
        }
    }

    // ====== 生命周期 ======

    public void release() {
        // Cancels the raise-hand timer and task, drops every pending handler message (null matches
        // all tokens), and releases the word filter. Each field is nulled, so a later send builds
        // a new filter.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (activityHandler != null) {
            activityHandler.removeCallbacksAndMessages(null);
            activityHandler = null;
        }
        if (messageSender != null) {
            messageSender.release();
            messageSender = null;
        }
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    // ====== 外部交互 ======

    public void hideOnOutsideTouch(float rawX, float rawY) {
        if (inputToolsBox.getVisibility() == VISIBLE) {
            if (!CommonUtils.isPointInViewInWindow(inputToolsBox, rawX, rawY)
                    && !CommonUtils.isPointInViewInWindow(inputToolBox, rawX, rawY)) {
                setInputToolsVisible(false);
            }
        }

        if (inputStyleBox.getVisibility() == VISIBLE) {
            if (!CommonUtils.isPointInViewInWindow(inputStyleBox, rawX, rawY)
                    && !CommonUtils.isPointInViewInWindow(inputStyleLayout, rawX, rawY)) {
                setInputStylesVisible(false);
            }
        }
    }

    /**
     * 根据角色和课件数量显示课件选择按钮
     */
    public final void updateCwSelector() {
        // The button shows only when RTC is not connected, the role is not primary, the user is
        // self or the stage is active, and there are at least two coursewares. For example, a
        // single courseware hides it. Hiding it also dismisses any open courseware dialog. Returns
        // without change when the courseware view is absent.
        RoomMirodexController mirodexManager = RoomMirodexController.instance;
        if (mirodexManager.getCoursewaresView() == null) return;
        boolean show = !mirodexManager.isRtcConnected() && !mirodexManager.isPrimaryRole();
        List<CwFileCommand> list = mirodexManager.getCoursewaresView().getCwMetaList();
        show = show && (mirodexManager.isSelf() || mirodexManager.stageActive) && list != null && list.size() > 1;
        cwSelectorButton.setVisibility(show ? VISIBLE : GONE);
        RoomController view = mirodexManager.view;
        if (view != null) {
            // The room view must be an app.classroom.RoomController, because it is cast directly
            // to read and clear its dialog field.
            app.classroom.RoomController screen = (app.classroom.RoomController) view;
            if (!show) {
                CoursewareManagerDialog dialog = screen.controlPanel;
                if (dialog != null) {
                    dialog.dismiss();
                    screen.controlPanel = null;
                }
            }
        }
    }

    /**
     * Does nothing until setActivity has run. It also sets the window to keep the soft input
     * hidden, and it restores the chat bar unless the emoji grid is open, since the grid takes
     * that space.
     */
    public final void hideKeyboard(EditText editText) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (emojiGrid.getVisibility() != VISIBLE) {
            chatShowLayout.setVisibility(VISIBLE);
        }
    }

    public final void resetInputState() {
        // keyboardHelper exists only after setActivity, so this reset needs that call first. The
        // steps collapse the edit panel, restore the toolbar, close the grid and reset its icon,
        // and then hide the keyboard.
        keyboardHelper.unregister();
        chatEditLayout.setVisibility(GONE);
        toolsRightLayout.setVisibility(VISIBLE);
        emojiButton.setImageResource(R.drawable.btn_expression);
        emojiGrid.setVisibility(GONE);
        chatShowLayout.setVisibility(VISIBLE);
        hideKeyboard(chatEditText);
    }

    /**
     * Six columns give a grid height of 230 dp, and any other count gives 210 dp. Each call builds
     * a new adapter from emotionNames.
     */
    public final void setupEmojiGrid(int columns) {
        if (emotionNames == null) return;
        ViewGroup.LayoutParams params = emojiGrid.getLayoutParams();
        params.height = CommonUtils.dpToPixelsSystemAlt(columns == 6 ? 230.0F : 210.0F);
        emojiGrid.setLayoutParams(params);
        emojiGrid.setNumColumns(columns);
        emojiAdapter = new EmotionAdapter(context, emotionNames);
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(createEmojiClickListener());
    }

    private AdapterView.OnItemClickListener createEmojiClickListener() {
        // Turns the asset name before its first dot into a token, so "12.png" becomes "[:12:]" (6
        // chars). The box is limited to 60 chars: with 56 typed, 4 remain, which is fewer than 6,
        // so the click is ignored. The token is covered by an ImageSpan, so the box shows the
        // picture while getText still returns the token text.
        return (parent, view, position, id) -> {
            if (inputText == null) inputText = "";
            String emotionKey = emotionNames[position];
            String emotionText = "[:" + emotionKey.split("\\.")[0] + ":]";
            int remainLength = 60 - chatEditText.getText().toString().length();
            if (remainLength < emotionText.length()) return;
            Spannable span = Spannable.Factory.getInstance().newSpannable(emotionText);
            span.setSpan(new ImageSpan(emojiGetter.getDrawable(emotionNames[position])),
                    0, emotionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            chatEditText.append(span);
            chatEditText.setSelection(chatEditText.getText().length());
        };
    }

    /**
     * Keeps the check box in step with the box. Opening the tools first closes the style box, so
     * at most one of the two is open. Neither direction calls back into the other in a loop:
     * closing styles never opens tools, and opening styles only closes tools.
     */
    private void setInputToolsVisible(boolean visible) {
        inputToolsCheck.setChecked(visible);
        if (visible) {
            if (inputToolsBox.getVisibility() != VISIBLE) {
                setInputStylesVisible(false);
                inputToolsBox.setVisibility(VISIBLE);
            }
        } else {
            if (inputToolsBox.getVisibility() == VISIBLE) {
                inputToolsBox.setVisibility(GONE);
            }
        }
    }

    /**
     * The style box shows the font-size group for text (penType 1) and the width selector for
     * every other tool. Closing the box hides both of them.
     */
    private void setInputStylesVisible(boolean visible) {
        if (visible) {
            if (inputStyleBox.getVisibility() != VISIBLE) {
                setInputToolsVisible(false);
                inputStyleBox.setVisibility(VISIBLE);
                if (penType == 1) { //文字
                    fontSizeGroup.setVisibility(VISIBLE);
                    penWidthSelector.setVisibility(GONE);
                } else {
                    fontSizeGroup.setVisibility(GONE);
                    penWidthSelector.setVisibility(VISIBLE);
                }
            }
        } else {
            if (inputStyleBox.getVisibility() == VISIBLE) {
                inputStyleBox.setVisibility(GONE);
                fontSizeGroup.setVisibility(GONE);
                penWidthSelector.setVisibility(GONE);
            }
        }
    }

    /**
     * Pen width levels 0 to 3 of the width selector. The width sent with pen data is level + 1,
     * so the default level 1 gives the default width 2.
     */
    @Override
    public void onLevelChanged(int level) {
        if (roomManager != null) {
            roomManager.stageType = level + 1;
        }
        // The button receives the raw level, not the level + 1 width sent to the room.
        penStyleButton.updateThickness(level);
    }

    /**
     * 更新未读举手数量
     */
    public final void updateHandCount() {
        // The count is shown only when it is positive; zero or a negative value hides the badge
        // and clears its text.
        if (unreadHandCount > 0) {
            handsNum.setVisibility(VISIBLE);
            handsNum.setText(String.valueOf(unreadHandCount));
        } else {
            handsNum.setVisibility(GONE);
            handsNum.setText("");
        }
    }

    /**
     * Inner, non-static handler: it reaches the view's handCheck through the outer instance and
     * holds the activity only weakly. It acts only on what == 1, and only while the activity is
     * alive and not finishing.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public ActivityHandler(Activity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && msg.what == 1) {
                handCheck.setChecked(false);
                handCheck.setEnabled(true);
            }
        }
    }

    /**
     * Returns when there is no controller. The member button gets the locked background when
     * isAudioOn returns true, and the normal background otherwise.
     */
    public final void refreshMemberButton() {
        RoomMirodexController mirodexManager = RoomMirodexController.instance;
        if (mirodexManager == null) return;
        boolean drawEnable = mirodexManager.isAudioOn();
        memberCheck.setBackgroundResource(
                drawEnable ? R.drawable.btn_member_locked : R.drawable.btn_member_nor);
    }


    public final Map<Integer, Runnable> runnableMap = new HashMap<>();

    // ====== Settings ======

    /**
     * 上课状态变化时重置并切换绘图工具
     */
    public void onClassStateChanged(boolean active) {
        // Ending class restores the defaults: pen tool, font size 2, width level 1 and red.
        // RadioGroup.check fires colorChangeListener when the checked id changes, so maxUsers and
        // stageMode are reset through it as well. Tools and style buttons are then hidden.
        if (!active) {
            penType = 0;
            fontSizeGroup.check(R.id.cb_font_size_2);
            penWidthSelector.setLevel(1);
            colorGroup.check(R.id.rb_red);
            penStyleButton.updateColorAndThickness(0xffff5a5a, 1);
            toolInput.setBackgroundResource(R.drawable.icon_pen_pre);
            setInputToolsVisible(false);
            updateStyleButtons(false);
        } else {
            updateStyleButtons(true);
        }
        // The cloud-disk button needs both an active class and an active stage; leaving class also
        // dismisses the cloud-disk dialog through the cast room view.
        cloudDiskButton.setVisibility(isStyleEnabled() && active ? VISIBLE : GONE);
        updateCwSelector();
        inputToolBox.setVisibility(active ? VISIBLE : GONE);
        // roomManager is read here without a null check, so this method needs the controller
        // instance that the constructor found.
        RoomController view = roomManager.view;
        if (view != null) {
            app.classroom.RoomController screen = (app.classroom.RoomController) view;
            if (!active) {
                CloudDiskDialog dialog = screen.cloudDiskDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    screen.cloudDiskDialog = null;
                }
            }
        }
    }

    /**
     * The parameter means "disable all chat". A repeated value does nothing. Disabling shows the
     * all-disabled text and closes input. Re-enabling shows the send prompt when personal chat is
     * allowed, or the forbidden-words text and closed input otherwise. Each real change posts a
     * local message with the matching notice.
     */
    public void setChatDisabled(boolean enable) {
        if (chatAllDisabled == enable) return;
        chatAllDisabled = enable;
        String display;
        if (enable) {
            display = context.getString(R.string.str_chat_all_disabled);
            chatShow.setText(context.getString(R.string.str_chat_all_disabled));
            resetInputAndKeyboard();
        } else if (chatPersonalEnabled) {
            display = context.getString(R.string.str_chat_all_enabled);
            chatShow.setText(context.getString(R.string.str_send_msg));
        } else {
            display = context.getString(R.string.str_forbidden_words);
            chatShow.setText(context.getString(R.string.str_forbidden_words));
            resetInputAndKeyboard();
        }
        addChatMessage(new ChatMessage(display, true));
    }

    /**
     * 个人权限
     */
    public void setChatPermission(boolean enable) {
        // The flag is stored before the early returns, so while all chat is disabled a later
        // setChatDisabled(false) still chooses its text from the newest personal permission.
        if (chatPersonalEnabled == enable) return;
        chatPersonalEnabled = enable;
        if (chatShow == null) return;
        if (chatAllDisabled) return;
        String display;
        if (enable) {
            display = context.getString(R.string.str_chat_you_enabled);
            chatShow.setText(context.getString(R.string.str_send_msg));
        } else {
            display = context.getString(R.string.str_forbidden_words);
            chatShow.setText(context.getString(R.string.str_forbidden_words));
            resetInputAndKeyboard();
        }
        addChatMessage(new ChatMessage(display, true));
    }

    public final void resetInputAndKeyboard() {
        hideKeyboard(chatEditText);
        resetInputState();
    }

    /**
     * When the type switch is hidden, the adapter is forced back to the public list, so the
     * private list never stays on screen with no switch to leave it.
     */
    public void refreshChatVisibility() {
        RoomMirodexController mirodexManager = RoomMirodexController.instance;
        if (mirodexManager == null) return;
        // The public/private switch shows only while the waiting room (1048576) is on and the user
        // has control. Otherwise the chat falls back to the public list.
        boolean show = mirodexManager.isDrawEnabled() &&
                mirodexManager.hasControlRight();
        chatTypeButton.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            // The title follows whichever list the adapter already shows; the list itself is not
            // switched.
            setCurChatTypeTitle(chatAdapter.data == privateMessages);
        } else {
            setChatViewData(false);
        }
    }

    /**
     * Swaps the adapter's list reference only when it differs, then rebinds everything and jumps
     * to the last item without animation.
     */
    public void setChatViewData(boolean showPrivate) {
        List<ChatMessage> current = chatAdapter.data;
        if (showPrivate) {
            if (current != privateMessages) {
                chatAdapter.data = privateMessages;
                chatAdapter.notifyDataSetChanged();
                chatRecycler.scrollToPosition(chatAdapter.data.size() - 1);
            }
        } else {
            if (current != publicMessages) {
                chatAdapter.data = publicMessages;
                chatAdapter.notifyDataSetChanged();
                chatRecycler.scrollToPosition(chatAdapter.data.size() - 1);
            }
        }
    }

    /**
     * Both titles end with ": " and use the default locale only for formatting.
     */
    public void setCurChatTypeTitle(boolean isPrivate) {
        if (isPrivate) {
            chatTypeName.setText(String.format(Locale.getDefault(), "%s: ",
                    CommonUtils.getStringById(R.string.waiting_room)));
        } else {
            chatTypeName.setText(String.format(Locale.getDefault(), "%s: ",
                    CommonUtils.getStringById(R.string.classin)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_chat_type) {
            // The popup is built once and reused, with a RoomCallbackHolder as its listener.
            if (chatTypeMenu == null) {
                chatTypeMenu = new ChatTypePopup(getContext());
                chatTypeMenu.listener = new RoomCallbackHolder(this);
            }
            chatTypeArrow.setImageResource(R.drawable.ic_white_arrow_drop_up);
            CommonUtils.hideSoftInputFromView(chatEditText);
            // The keyboard is asked to hide first, and the popup is shown through a post on the
            // edit box, so the show runs after the hide request has been handled.
            chatEditText.post(new ShowPopupRunnable(this));
        } else if (v.getId() == R.id.btn_cw_selector) {
            if (toolEventListener != null) {
                // toolEventListener must be an app.classroom.RoomController and activity must be
                // set; the dialog is created once and then reopened.
                app.classroom.RoomController screen = (app.classroom.RoomController) toolEventListener;
                if (screen.controlPanel == null) {
                    screen.controlPanel = new CoursewareManagerDialog();
                }
                screen.controlPanel.open(activity.getSupportFragmentManager(), screen.roomManager.isSelf());
            }
        } else if (v.getId() == R.id.tools_class_setting) {
            if (toolEventListener != null) toolEventListener.openClassSetting();
        } else if (v.getId() == R.id.v_hands_list) {
            if (toolEventListener != null) toolEventListener.showHandsList();
        } else if (v.getId() == R.id.btn_drag_del) {
            if (toolEventListener != null) toolEventListener.deleteDraggedItem();
        } else if (v.getId() == R.id.btn_text_style || v.getId() == R.id.btn_pen_style) {
            // Either style button toggles the same style box.
            if (inputStyleBox.getVisibility() == VISIBLE) {
                setInputStylesVisible(false);
            } else {
                setInputStylesVisible(true);
            }
        } else {
            switch (v.getId()) {
                case R.id.chat_del:
                    inputText = "";
                    chatEditText.setText("");
                    chatEditText.requestFocus();
                    break;
                case R.id.tools_camera:
                    // The camera is unmuted when there is no room view or the view is not sharing.
                    // When the view is null, the inner lookup is also null, so nothing happens.
                    // The tool box closes in every case.
                    if (RoomMirodexController.instance != null) {
                        RoomController roomView = RoomMirodexController.instance.view;
                        if (roomView == null || !roomView.isSharing()) {
                            RoomController cameraView = RoomMirodexController.instance.view;
                            if (cameraView != null) {
                                cameraView.setMuted(false);
                            }
                        }
                    }
                    setInputToolsVisible(false);
                    break;
                case R.id.tools_cloud_disk:
                    if (toolEventListener != null) toolEventListener.openCloudDisk();
                    setInputToolsVisible(false);
                    break;
                case R.id.tools_left_pen:
                    // Each tool case sets the toolbar icon and penType only; hiding the tool box
                    // and updating the style buttons happen in the second switch below.
                    toolInput.setBackgroundResource(R.drawable.icon_pen_pre);
                    penType = 0;
                    break;
                case R.id.tools_text:
                    toolInput.setBackgroundResource(R.drawable.icon_text_pre);
                    penType = 1;
                    break;
                case R.id.tools_shape_line:
                    toolInput.setBackgroundResource(R.drawable.icon_shape_line_pre);
                    penType = 2;
                    break;
                case R.id.tools_shape_arrow:
                    toolInput.setBackgroundResource(R.drawable.icon_shape_arrow_pre);
                    penType = 3;
                    break;
                case R.id.tools_shape_circle:
                    toolInput.setBackgroundResource(R.drawable.icon_shape_circle_pre);
                    penType = 4;
                    break;
                case R.id.tools_shape_rect:
                    toolInput.setBackgroundResource(R.drawable.icon_shape_rect_pre);
                    penType = 5;
                    break;
                case R.id.tools_drag:
                    toolInput.setBackgroundResource(R.drawable.icon_move_pre);
                    penType = 6;
                    break;
                case R.id.tools_erase:
                    toolInput.setBackgroundResource(R.drawable.icon_rubber_pre);
                    penType = 7;
                    break;
                case R.id.tools_select:
                    toolInput.setBackgroundResource(R.drawable.icon_select_pre);
                    penType = 8;
                    break;
                case R.id.tools_member:
                    if (toolEventListener != null) toolEventListener.openMemberList();
                    break;
                case R.id.chat_show:
                    // Users who are neither self nor teacher may open the input only while sharing
                    // and with isAudioOn false. For example, sharing with audio on still gets the
                    // permission toast.
                    RoomMirodexController mirodexManager = RoomMirodexController.instance;
                    if (mirodexManager != null && !mirodexManager.isSelf() &&
                            !mirodexManager.isSelfTeacher()) {
                        if (!mirodexManager.isSelfSharing() || mirodexManager.isAudioOn()) {
                            CommonUtils.showToast(context, context.getResources().getString(R.string.str_chat_permission), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // The keyboard watcher is attached as a global layout listener only while its
                    // activity is alive; the panels are then swapped and the keyboard requested.
                    keyboardHelper.listener = this;
                    Activity hostActivity = keyboardHelper.activity;
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        keyboardHelper.activity.getWindow().getDecorView().getViewTreeObserver()
                                .addOnGlobalLayoutListener(keyboardHelper);
                    }
                    chatEditLayout.setVisibility(VISIBLE);
                    toolsRightLayout.setVisibility(GONE);
                    chatShowLayout.setVisibility(GONE);
                    showKeyboard(chatEditText);
                    break;
                case R.id.chat_emojy:
                    // The button flips between the emoji grid and the keyboard, and its icon
                    // always shows the other choice.
                    if (emojiGrid.getVisibility() == GONE) {
                        emojiButton.setImageResource(R.drawable.btn_keyboard);
                        emojiGrid.setVisibility(VISIBLE);
                        hideKeyboard(chatEditText);
                    } else {
                        emojiButton.setImageResource(R.drawable.btn_expression);
                        emojiGrid.setVisibility(GONE);
                        showKeyboard(chatEditText);
                    }
                    break;
                case R.id.chat_send:
                    // For users other than self and teacher, sending checks isSelfSharing again,
                    // because sharing may have ended after the panel was opened.
                    RoomMirodexController sendManager = RoomMirodexController.instance;
                    // Unlike the open check, this check ignores isAudioOn and looks only at
                    // isSelfSharing. A refusal also collapses the input panel.
                    if (!sendManager.isSelf() && !sendManager.isSelfTeacher() && !sendManager.isSelfSharing()) {
                        CommonUtils.showToast(context, context.getResources().getString(R.string.str_chat_permission), Toast.LENGTH_SHORT);
                        resetInputState();
                        return;
                    }
                    inputText = chatEditText.getText().toString();
                    // Sends need at least 5000 ms between them. For example, a last send at 10000
                    // and now 13000 gives a gap of 3000, so the send is refused: a long toast
                    // (duration 1) appears, the panel closes, and lastSendTime stays unchanged, so
                    // sending reopens at 15000.
                    if (inputText != null && !inputText.equals("")) {
                        long now = System.currentTimeMillis();
                        boolean allowSend = now - lastSendTime >= 5000;
                        if (allowSend) lastSendTime = now;
                        if (!allowSend) {
                            CommonUtils.showToast(context,
                                    context.getString(R.string.send_msg_frequently), 1);
                            hideChatPanel();
                            return;
                        }
                        String msg = inputText;
                        // A copy with every whitespace character removed is passed along with the
                        // original text; the filter is created on first use and reused until
                        // release.
                        String strippedMsg = msg.replaceAll("\\s", "");
                        if (messageSender == null) {
                            messageSender = new SensitiveWordFilter();
                        }
                        messageSender.loadKeywords(new SendMessageCallback(this, strippedMsg, msg));
                        return;
                    }
                    // Empty text does nothing and leaves the panel open.
                    return;
                default:
                    break;
            }

            switch (v.getId()) {
                case R.id.tools_drag:
                case R.id.tools_erase:
                case R.id.tools_left_pen:
                case R.id.tools_select:
                case R.id.tools_shape_arrow:
                case R.id.tools_shape_circle:
                case R.id.tools_shape_line:
                case R.id.tools_shape_rect:
                case R.id.tools_text:
                    setInputToolsVisible(false);
                    updateStyleButtons(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The listener always hears the state and penType first. Then drag (6) shows only the delete
     * button, erase (7) and select (8) show none, text (1) shows the text-style view, and the
     * other tools show the pen-style button; the last two also need an active stage. A false state
     * or a missing controller hides all three.
     */
    public final void updateStyleButtons(boolean state) {
        if (penStateListener != null) {
            penStateListener.onPenStateChanged(state, penType);
        }
        if (state && roomManager != null) {
            if (penType == 6) {
                dragDeleteButton.setVisibility(VISIBLE);
                textStyleView.setVisibility(GONE);
                penStyleButton.setVisibility(GONE);
            } else if (penType == 7 || penType == 8) {
                textStyleView.setVisibility(GONE);
                dragDeleteButton.setVisibility(GONE);
                penStyleButton.setVisibility(GONE);
            } else if (penType == 1) {
                textStyleView.setVisibility(isStyleEnabled() ? VISIBLE : GONE);
                dragDeleteButton.setVisibility(GONE);
                penStyleButton.setVisibility(GONE);
            } else {
                penStyleButton.setVisibility(isStyleEnabled() ? VISIBLE : GONE);
                dragDeleteButton.setVisibility(GONE);
                textStyleView.setVisibility(GONE);
            }
        } else {
            dragDeleteButton.setVisibility(GONE);
            textStyleView.setVisibility(GONE);
            penStyleButton.setVisibility(GONE);
        }
    }

    /**
     * Style editing is allowed only while the controller exists and its stage is active.
     */
    public final boolean isStyleEnabled() {
        return roomManager != null && roomManager.stageActive;
    }


    /**
     * Returns true only when it actually closed the edit panel, so a caller can tell whether the
     * call handled anything.
     */
    public boolean hideChatPanel() {
        if (chatEditLayout.getVisibility() == VISIBLE) {
            chatEditLayout.setVisibility(GONE);
            toolsRightLayout.setVisibility(VISIBLE);
            hideKeyboard(chatEditText);
            chatShowLayout.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onObserverReset() {
        unreadHandCount = 0;
        updateHandCount();
    }

    @Override
    public void onDetachedFromWindow() {
        // Uses keyboardHelper, which is set by setActivity, and removes this view from both
        // controller collections so the controller holds no reference to it after detach.
        super.onDetachedFromWindow();
        keyboardHelper.unregister();
        if (RoomMirodexController.instance != null) {
            RoomMirodexController.instance.observers.remove(this);
            RoomMirodexController.instance.listeners.remove(roomListener);
        }
    }

    public boolean isTouchInsideTools(float x, float y) {
        // An open tool or style box counts as inside for any point. Otherwise, a point inside the
        // chat list, the tool box, the chat bar or any child of featuresLayout counts as inside.
        if (inputToolsBox.getVisibility() == VISIBLE ||
                inputStyleBox.getVisibility() == VISIBLE ||
                CommonUtils.isPointInViewInWindow(chatRecycler, x, y) ||
                CommonUtils.isPointInViewInWindow(inputToolsBox, x, y) ||
                CommonUtils.isPointInViewInWindow(chatShowLayout, x, y)) {
            return true;
        }
        for (int i = 0; i < featuresLayout.getChildCount(); i++) {
            if (CommonUtils.isPointInViewInWindow(featuresLayout.getChildAt(i), x, y)) return true;
        }
        return false;
    }


    @Override
    public void onSizeChanged(int w, int h, int previousWidth, int previousHeight) {
        super.onSizeChanged(w, h, previousWidth, previousHeight);
        // The new and previous sizes go to a runnable posted to the view's queue, so it runs after
        // the current layout pass.
        post(new ListRefreshRunnable(this, w, previousWidth, h));
    }

    public boolean hideChatPanelOnTouch(float rawX, float rawY) {
        // Returns true whenever the edit panel is open, including for touches inside it; only
        // outside touches change anything.
        if (chatEditLayout.getVisibility() == VISIBLE) {
            boolean isTouchInside = CommonUtils.isPointInViewInWindow(chatEditLayout, rawX, rawY);
            if (!isTouchInside) {
                // 可见区域底部在输入面板之上时认为软键盘仍在显示
                boolean keyboardHidden = false;
                if (activity != null && chatEditLayout.getVisibility() != GONE) {
                    Rect visibleFrame = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                    // Example: a visible frame bottom of 600 px above a panel top of 700 px makes
                    // the flag true, and the keyboard is hidden before the reset.
                    keyboardHidden = visibleFrame.bottom < chatEditLayout.getTop();
                }
                if (keyboardHidden) {
                    hideKeyboard(chatEditText);
                }
                // Any outside touch collapses the panel, whatever the flag says.
                resetInputState();
            }
            return true;
        }
        return false;
    }

    /**
     * Loads an image from the Emotion assets folder and bounds it to a 20 dp square using the
     * stored density; for example, density 2.0 gives 40 by 40 px. An IOException returns null.
     */
    public Html.ImageGetter emojiGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                InputStream input = context.getAssets().open("Emotion/" + source);
                drawable = Drawable.createFromStream(input, source);
                float density = ServerConfig.Holder.INSTANCE.density;
                drawable.setBounds(0, 0,
                        (int) (density * 20.0F),
                        (int) (density * 20.0F));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return drawable;
        }
    };

    /**
     * Hiding the raise-hand box shows the hands-list area and adds this view as an observer once;
     * the contains check keeps it from being added twice. Showing the box undoes neither step.
     */
    public void setHandViewVisible(boolean show) {
        if (handCheck != null) {
            handCheck.setVisibility(show ? VISIBLE : GONE);
            if (!show) {
                handsLayout.setVisibility(VISIBLE);
                RoomMirodexController mirodexManager = RoomMirodexController.instance;
                if (!mirodexManager.observers.contains(this)) {
                    mirodexManager.observers.add(this);
                }
            }
        }
    }

    /**
     * Each call replaces the handler and creates a new keyboard watcher for the given activity;
     * keyboard, chat-panel and detach code depend on this having run.
     */
    public void setActivity(AppCompatActivity _activity) {
        activity = _activity;
        this.activityHandler = new ActivityHandler(activity);
        keyboardHelper = new KeyboardHeightWatcher(activity);
    }

    /**
     * Called from updateStyleButtons with its state and the current penType.
     */
    public interface PenStateListener {
        void onPenStateChanged(boolean show, int type);
    }

    public void setPenStateChange(PenStateListener result) {
        penStateListener = result;
    }

    /**
     * Receives the actions this view cannot handle itself; the courseware button also casts it to
     * app.classroom.RoomController.
     */
    public interface ToolEventListener {
        void openCloudDisk();

        void showHandsList();

        void openMemberList();

        void openClassSetting();

        void deleteDraggedItem();
    }

    public void setToolEventListener(ToolEventListener listener) {
        toolEventListener = listener;
    }

    public void setCameraVisible(boolean visible) {
        cameraButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Looked up from the inflated layout in the constructor; this class does not otherwise use it.
     */
    public GroupCountDownView groupCountDownView;

    /**
     * Does nothing until setActivity has run. The chat bar is hidden and the box focused before
     * the soft input is requested, and the edit panel is shown last.
     */
    public final void showKeyboard(EditText editText) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            chatShowLayout.setVisibility(GONE);
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
            chatEditLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onBigHeadChanged(Integer uid, boolean result) {
        // A true result counts one more hand and a false one counts one fewer. For example, two
        // true calls and one false call leave 1, and the badge shows "1".
        if (result) {
            unreadHandCount++;
        } else {
            unreadHandCount--;
        }
        updateHandCount();
    }
}

/*
 * Continues a chat send once a yes/no result arrives. False shows a failure toast. True screens
 * the content with the sensitive-word filter, then either warns or builds a ChatCommand, encodes
 * it to JSON, sends it through the SDK and adds it to the local list. After either branch under a
 * present filter, the input is cleared and the chat panel hidden.
 */
package app.room.tools.helper;

import android.app.Activity;
import android.widget.Toast;

import app.core.ServerConfig;
import app.login.input.SensitiveWordFilter;
import app.net.cmd.ChatCommand;
import app.net.cmd.ChatMessage;
import app.net.cmd.MessageCodec;
import app.room.message.callback.ResultCallback;
import app.mirodex.callback.MirodexListener;
import app.util.CommonUtils;

import com.google.gson.JsonObject;
import com.welvavia.crm.R;
import com.welvavia.crm.room.tools.RoomToolsView;
import com.welvavia.mirodex.PanoMirodexSdk;

import java.util.Objects;

public class SendMessageCallback implements ResultCallback {
    public final RoomToolsView roomTools;
    public final String content;
    public final String rawText;

    public SendMessageCallback(RoomToolsView roomTools, String content, String rawText) {
        this.roomTools = roomTools;
        this.content = content;
        this.rawText = rawText;
    }

    @Override
    public void accept(Object result) {
        RoomToolsView roomTools = this.roomTools;
        String content = this.content;
        String rawText = this.rawText;
        // The result must be a Boolean; a null result throws NullPointerException on unboxing.
        if (((Boolean) result).booleanValue()) {
            SensitiveWordFilter filter = roomTools.messageSender;
            // With no filter set, nothing is sent and the input is neither cleared nor hidden.
            if (filter != null) {
                // The filter checks content, while the text actually sent is rawText trimmed, so
                // the two strings are handled separately.
                if (filter.containsSensitiveWord(content)) {
                    Activity activity = roomTools.activity;
                    CommonUtils.showToast(activity, activity.getString(R.string.remind_chat_msg_illegal), Toast.LENGTH_LONG);
                } else {
                    RoomToolsView roomTools2 = this.roomTools;
                    Objects.requireNonNull(roomTools2);
                    String text = rawText.trim();
                    // Without a session id nothing is sent, yet the input below is still cleared.
                    if (ServerConfig.Holder.INSTANCE.session.id != null) {
                        JsonObject json = new JsonObject();
                        try {
                            // A reference comparison: the chat counts as wait-room chat only when
                            // the adapter is currently backed by the privateMessages list itself.
                            boolean isWaitRoom = roomTools2.chatAdapter.data == roomTools2.privateMessages;
                            MirodexListener.UserInfo user = roomTools2.roomManager.getSelfUserState();
                            int identity = user.identity;
                            ChatCommand command = new ChatCommand();
                            command.uid = user.uid;
                            command.msg = text;
                            command.identity = identity;
                            if (isWaitRoom) {
                                // The sender name goes into the command only for wait-room
                                // messages; other messages carry uid and identity alone.
                                command.name = user.name;
                            }
                            MessageCodec.encode(command, json);
                            // Only a user with control right in wait-room mode sends a wait-room
                            // notice; every other case, including wait-room without control right,
                            // goes out as a chat message.
                            if (roomTools2.roomManager.hasControlRight() && isWaitRoom) {
                                // getBytes() encodes with the platform default charset, which is
                                // UTF-8 on Android.
                                PanoMirodexSdk.instance.sendWaitRoomNotice(0, 0, json.toString().getBytes());
                            } else {
                                PanoMirodexSdk.instance.sendChatMessage(0, 0, json.toString().getBytes());
                            }
                            String name = command.name;
                            // Ordinary chat has no name in the command, so the local copy falls
                            // back to the session nickname.
                            if (name == null) {
                                name = ServerConfig.Holder.INSTANCE.session.nickName;
                            }
                            ChatMessage message = new ChatMessage(command.uid, text, name, true, identity);
                            if (isWaitRoom) {
                                roomTools2.addSecondaryMessage(message);
                            } else {
                                roomTools2.addChatMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                roomTools.chatEditText.setText("");
                roomTools.inputText = "";
                roomTools.hideChatPanel();
            }
        } else {
            // Shown when the result is false, with the short toast duration.
            Activity activity2 = roomTools.activity;
            CommonUtils.showToast(activity2, activity2.getString(R.string.down_sensi_failed), Toast.LENGTH_SHORT);
        }
    }
}

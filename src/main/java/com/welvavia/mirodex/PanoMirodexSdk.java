/*
 * Bridges a native library, loaded when the class initializes, and the app's MirodexListener.
 * Public methods pass room, messaging, key-value, lock, quiz and group requests to native methods.
 * The jnicb_ callback methods send notifications the other way. Most callbacks log their arguments
 * and post a task to a main-looper Handler through runOnUiThread. Pen data instead goes into a
 * concurrent queue, which a self-rescheduling Runnable drains in time-limited batches. The shared
 * alive flag gates the operation wrappers, task posting and the drain loop; destroy clears it, so
 * later calls return -1 or do nothing. start must run on the main thread before enterRoom or
 * destroy: it stores the Context both use and registers the receiver that destroy unregisters.
 */
package com.welvavia.mirodex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import common.text.StringUtils;
import app.mirodex.callback.AppLog;
import app.mirodex.callback.AtomicIdTask;
import app.mirodex.callback.ClosingCallbackTask;
import app.mirodex.callback.CodeCallbackTask;
import app.mirodex.callback.CountCallbackTask;
import app.mirodex.callback.CtrlMessageTask;
import app.mirodex.callback.DiceNotifyTask;
import app.mirodex.callback.FrameCallbackTask;
import app.mirodex.callback.FrameDataCallbackTask;
import app.mirodex.callback.IndexCallbackTask;
import app.mirodex.callback.IntArrayCallbackTask;
import app.mirodex.callback.IntCallbackBTask;
import app.mirodex.callback.IntCallbackTask;
import app.mirodex.callback.IntTextCallbackTask;
import app.mirodex.callback.ItemCallbackTask;
import app.mirodex.callback.LoopcastTask;
import app.mirodex.callback.NameCallbackTask;
import app.mirodex.callback.NoticeTask;
import app.mirodex.callback.PayloadCallbackTask;
import app.mirodex.callback.PayloadIntCallbackTask;
import app.mirodex.callback.QuizCardAnsTask;
import app.mirodex.callback.RebalanceNotifyTask;
import app.mirodex.callback.ResUnlockResultTask;
import app.mirodex.callback.MirodexExtras;
import app.mirodex.callback.MirodexKickoutTask;
import app.mirodex.callback.MirodexListener;
import app.mirodex.callback.StopCallbackTask;
import app.mirodex.callback.StringCallbackTask;
import app.mirodex.callback.TextCallbackAltTask;
import app.mirodex.callback.TextCallbackBTask;
import app.mirodex.callback.TextCallbackTask;
import app.mirodex.callback.TimerNotifyTask;
import app.mirodex.callback.TokenCallbackTask;
import app.mirodex.callback.TripleCallbackTask;
import app.mirodex.callback.TripleIntCallbackTask;
import app.mirodex.callback.UserInfoCallbackTask;
import app.mirodex.callback.UserStateTask;
import app.mirodex.callback.UserTipsUpdateTask;
import app.util.CommonUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PanoMirodexSdk {
    static {
        // Runs once at class initialization, so the library is loaded before any instance can
        // reach a native method below.
        System.loadLibrary("Slk");
    }

    /**
     * Starts true and is only ever set false, by destroy. Every wrapper, runOnUiThread and the pen
     * drain loop read it first, so a cleared flag turns wrappers into -1 returns and posted work
     * into no-ops.
     */
    public volatile AtomicBoolean alive = new AtomicBoolean(true);
    /**
     * May be null or replaced at any time. Each reader copies it into a local before the null
     * check, so a concurrent change cannot null it between the check and the call.
     */
    public MirodexListener listener;

    /**
     * Only checked for non-null, in enterRoom, which throws NullPointerException when it is
     * missing.
     */
    public MirodexExtras config;
    /**
     * Null until start stores it. enterRoom and destroy dereference it, so both need start to have
     * run first.
     */
    public Context context;
    /**
     * Bound to the main looper in the constructor, so everything posted through it runs on the
     * main thread whichever thread posts.
     */
    public Handler handler;
    /**
     * Shut down with shutdownNow in destroy.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Allocated in the constructor as 20 bytes in little-endian order, so multi-byte values put
     * into it are stored low byte first.
     */
    public ByteBuffer buffer;
    /**
     * Reset to null by destroy. It is volatile, so other threads see that reset without extra
     * locking.
     */
    public static volatile PanoMirodexSdk instance;

    /**
     * Registered in start for connectivity and headset-plug actions and unregistered in destroy.
     * Because start passes a null scheduler, onReceive runs on the main thread.
     */
    public BroadcastReceiver connReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Headset-plug broadcasts also reach this receiver but fail this test, so they are
            // ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Reads -1 when the broadcast carries no network type, which skips both the name
                // lookup and the Wi-Fi branch.
                int networkType = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
                Bundle extras = intent.getExtras();
                JSONObject data = new JSONObject();
                int wifiSignal = -1;
                try {
                    if (extras != null) {
                        data.put("IntentExtra", intent.getExtras().toString());
                    }
                    if (networkType != -1) {
                        String netTypeName = null;
                        try {
                            // getNetworkTypeName is reached by reflection and invoked with a null
                            // receiver, which only works for a static method. Any failure is
                            // swallowed and leaves netTypeName null, so NetType is simply left out
                            // of the JSON.
                            Method getNetworkTypeName = ConnectivityManager.class.getDeclaredMethod("getNetworkTypeName", int.class);
                            netTypeName = (String)getNetworkTypeName.invoke(null, networkType);
                        } catch (Exception e) {}

                        if (netTypeName != null) {
                            data.put("NetType", netTypeName);
                        }
                    }

                    // calculateSignalLevel with 10 levels maps the RSSI to a level from 0 to 9.
                    // wifiSignal keeps its -1 sentinel when the type is not Wi-Fi or no connection
                    // info is available.
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wm.getConnectionInfo();
                        if (info != null) {
                            wifiSignal = WifiManager.calculateSignalLevel(info.getRssi(), 10);
                            data.put("WifiSignal", wifiSignal);
                         }
                    }
                } catch (JSONException e) {}

                // Only a computed level is logged, so non-Wi-Fi changes produce no log line here.
                if (wifiSignal != -1) {
                    StringUtils.logInt("wifi signal changed: ", wifiSignal, "MirodexLogJava");
                }
            }
        }
    };

    // for pen data
    public volatile boolean penDrainEnabled = false;
    /**
     * One pen event waiting for the drain loop. The constructor used decides whether it is
     * delivered as courseware data or as a courseware message.
     */
    public static class PenData {
        /**
         * Selects the listener method in penDrainTask. When false, seq is left at 0 and never
         * read.
         */
        public boolean hasSeq;
        public int seq;
        public int penType;
        public byte[] data;

        public PenData(int type, byte[] body) {
            this.hasSeq = false;
            this.penType = type;
            this.data = body;
        }

        /**
         * Used for sync pen events that carry a sequence number. The other constructor serves pen
         * events without one.
         */
        public PenData(int seq, int type, byte[] body) {
            this.hasSeq = true;
            this.seq = seq;
            this.penType = type;
            this.data = body;
        }
    }
    /**
     * Filled by jnicb_onMirodexPen and jnicb_onMirodexPenSync on whatever thread calls them and
     * drained on the main thread by penDrainTask. A lock-free concurrent queue lets both sides
     * work without synchronizing.
     */
    public Queue<PenData> penQueue = new ConcurrentLinkedQueue<>();
    /**
     * Started by start and reposts itself through the main handler, so the whole loop runs on the
     * main thread. It stops only when alive is false.
     */
    public Runnable penDrainTask = new Runnable() {
        @Override
        public void run() {
            // Returning before the postDelayed at the end is what ends the loop once destroy has
            // cleared alive.
            if (!alive.get()) {
                return;
            }
            long start = System.currentTimeMillis();
            // Each run gets a budget of about 5 ms of delivery, so a burst of pen events cannot
            // hold the main thread for long in one pass.
            long timeout = 5;
            PenData pen = null;
            // While draining is disabled nothing is polled, pen stays null and the queue keeps
            // growing until draining is enabled again.
            if (penDrainEnabled) {
                while ((pen = penQueue.poll()) != null) {
                    // With no listener, each polled item is discarded and the time check below is
                    // skipped, so that pass empties the queue.
                    MirodexListener l = listener;
                    if (l != null) {
                        if (pen.hasSeq) {
                            l.onCoursewareData(pen.seq, pen.penType, pen.data);
                        } else {
                            l.onCoursewareMessage(pen.penType, pen.data);
                        }
                        // Example: with start at 1000 ms, a delivery finishing at 1006 ms gives
                        // 1005 < 1006, so the loop breaks and the item just delivered stays in
                        // pen.
                        if ((start + timeout) < System.currentTimeMillis()) {
                            break;
                        }
                    }
                }
            }

            long interval = 50;
            // pen is non-null only when the loop stopped on the time budget, meaning items may
            // remain. The task then returns in 5 ms; an empty queue or disabled draining waits 50
            // ms.
            if (pen != null) {
                interval = 5;
            }
            handler.postDelayed(this, interval);
        }
    };

    // for callbacks
    private void jnicb_onMirodexCtrlMessage(int uid, int priv, int arg, byte[] payload, int seq) {
        // payload must be non-null, since its length is read for the log before anything is
        // posted.
        AppLog.debug("Slk-jnicb", StringUtils.buildArgs("jnicb_onMirodexCtrlMessage: args = ", uid, ", ", priv, ", ").append(arg).append(", len: ").append(payload.length).toString());
        runOnUiThread(new CtrlMessageTask(this, uid, priv, arg, payload, seq));
    }

    /**
     * Only logs; nothing is posted, so this notification never reaches the listener.
     */
    private void jnicb_onMirodexKVSyncNotify(int arg1, long arg2, byte[] arg3) {
        AppLog.debug("Slk-jnicb", String.format("jnicb_onMirodexKVSyncNotify called, status: %s, key: %s, len: %s", arg1, arg2, arg3.length));
    }

    private void jnicb_onMirodexKVSyncNotify2(int arg1, long arg2, int arg3, int arg4, byte[] arg5) {
        AppLog.debug("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onMirodexKVSyncNotify called, status: %s, key: %s, ownerId: %s, ver: %s, len: %s", arg1, arg2, arg3, arg4, arg5.length));
        // All five values, including the payload array, go to FrameDataCallbackTask, which runs
        // later on the main thread.
        runOnUiThread(new FrameDataCallbackTask(this, arg1, arg2, arg3, arg4, arg5));
    }

    /**
     * Only logs, like the first key-value sync callback; the 5-argument variant below is the one
     * that posts a task.
     */
    private void jnicb_onMirodexKvOpNotify(int arg1, long arg2, byte[] arg3) {
        AppLog.debug("Slk-jnicb", "jnicb_onMirodexKvOpNotify called");
    }

    private void jnicb_onMirodexKvOpNotify2(int arg1, long arg2, int arg3, int arg4, byte[] arg5) {
        AppLog.debug("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onMirodexKvOpNotify2 op: %s, key: %s, ownerId: %s, ver: %s",
                arg1, arg2, arg3, arg4));
        // The payload is passed on to the task but not logged.
        runOnUiThread(new FrameCallbackTask(this, arg1, arg2, arg3, arg4, arg5));
    }

    private void jnicb_onMirodexClassoverNotify(int arg) {
        AppLog.info("Slk-jnicb", "jnicb_onMirodexClassoverNotify called, cause: " + arg);
        // The cause code is handed unchanged to IndexCallbackTask.
        runOnUiThread(new IndexCallbackTask(this, arg));
    }

    private void jnicb_onMirodexNotice(String arg) {
        AppLog.info("Slk-jnicb", "jnicb_onMirodexNotice called");
        runOnUiThread(new NoticeTask(this, arg));
    }

    /**
     * The arguments are final so the anonymous Runnable below can capture them.
     */
    private void jnicb_onMirodexConnectNotify(final int arg1, final int arg2, final int arg3, String userInfoJson) {
        // The user-info JSON is parsed here on the calling thread, and the parsed object is shared
        // with the posted task.
        final MirodexListener.UserInfo uInfo = new MirodexListener.UserInfo(userInfoJson);
        StringBuilder strb = new StringBuilder();
        // Only identities 0, 3, 6, 9 and 12 get a name. Any other value goes to the default
        // branch, which formats the raw number through StringUtils.withInt.
        switch (uInfo.identity) {
            case 0:
                strb.append("identityUnknown");
                break;
            case 3:
                strb.append("observer");
                break;
            case 6:
                strb.append("student");
                break;
            case 9:
                strb.append("teacher");
                break;
            case 12:
                strb.append("assist");
                break;
            default:
                strb.append(StringUtils.withInt("unknow identity: ", uInfo.identity));
                break;
        }

        strb.append(", ").append(CommonUtils.describePermissions(uInfo.state_bits));
        strb.append(", ").append(CommonUtils.getRoomModeName(arg2));
        // The third argument is logged in hex, for example 255 becomes 0xff.
        strb.append(", ").append(String.format("0x%x", arg3));
        String desc = strb.toString();
        // jni_get_code_name runs on the calling thread just to turn the result code into readable
        // log text.
        AppLog.info("Slk-jnicb", StringUtils.startBuilder("jnicb_onMirodexConnectNotify: result = ").append(jni_get_code_name(arg1)).append(", desc: ").append(desc).toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copies listener once, so a concurrent change cannot null it between the check
                // and onConnected.
                MirodexListener l = listener;
                if (l == null) {
                    return;
                }
                l.onConnected(arg1, arg2, arg3, uInfo);
            }
        });
    }

    private void jnicb_onMirodexErrorNotify(int code, String desc) {
        // The code is logged both as a number and by its native name. Only the number is passed on
        // to IntCallbackBTask.
        AppLog.error("Slk-jnicb", StringUtils.buildCode("jnicb_onMirodexErrorNotify: code = ", code, ", err: ").append(jni_get_code_name(code)).append(", desc: ").append(desc).toString());
        runOnUiThread(new IntCallbackBTask(this, code));
    }

    private void jnicb_onMirodexDisconnectNotify() {
        AppLog.info("Slk-jnicb", "jnicb_onMirodexDisconnectNotify");
        // The listener lookup is deferred to the main thread, so the listener current when the
        // task runs receives onDisconnect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MirodexListener l = listener;
                if (l == null) {
                    return;
                }
                l.onDisconnect();
            }
        });
    }

    private void jnicb_onMirodexChatMessage(int uid, int priv, int arg, byte[] msg) {
        // msg must be non-null, since its length is read for the log.
        AppLog.debug("Slk-jnicb", StringUtils.buildArgs("jnicb_onMirodexChatMessage: args = ", uid, ", ", priv, ", ").append(arg).append(", len: ").append(msg.length).toString());
        runOnUiThread(new PayloadIntCallbackTask(this, uid, priv, arg, msg));
    }

    private void jnicb_onMirodexFailover(final int status) {
        AppLog.info("Slk-jnicb", "jnicb_onMirodexFailover, status: " + status);
        // status is final so the Runnable can capture it and give it to onFailover on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MirodexListener l = listener;
                if (l == null) {
                    return;
                }
                l.onFailover(status);
            }
        });
    }

    private void jnicb_onMirodexAtomicIdNotify(int op, int seq, int id) {
        AppLog.info("Slk-jnicb", "jnicb_onMirodexAtomicIdNotify");
        // op, seq and id are passed on unchanged to AtomicIdTask.
        runOnUiThread(new AtomicIdTask(this, op, seq, id));
    }

    private void jnicb_onSlarKickoutNotify() {
        AppLog.info("Slk-jnicb", "jnicb_onSlarKickoutNotify: I am kicked by server");
        // The task gets only this instance, since the notification carries no arguments.
        runOnUiThread(new MirodexKickoutTask(this));
    }

    /**
     * Pen events skip the handler. They are queued and delivered in batches by penDrainTask, and
     * only while penDrainEnabled is set.
     */
    private void jnicb_onMirodexPen(int penType, byte[] body) {
        PenData pen = new PenData(penType, body);
        penQueue.offer(pen);
    }

    private void jnicb_onMirodexAddUser(final String s) {
        AppLog.info("Slk-jnicb", "jnicb_onMirodexAddUser: " + s);
        // The JSON is parsed on the calling thread before posting, like the connect notification.
        final MirodexListener.UserInfo ui = new MirodexListener.UserInfo(s);
        runOnUiThread(new UserInfoCallbackTask(this, ui));
    }

    private void jnicb_onMirodexDelUser(String s) {
        AppLog.info("Slk-jnicb", "jnicb_onMirodexDelUser: " + s);
        // Handled like the add-user callback but posted to ItemCallbackTask.
        final MirodexListener.UserInfo ui = new MirodexListener.UserInfo(s);
        runOnUiThread(new ItemCallbackTask(this, ui));
    }

    private void jnicb_onMirodexUserTipNotify(int uid, int tip) {
        // uid and tip are logged and passed on unchanged to UserTipsUpdateTask.
        AppLog.info("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onMirodexUserTipNotify, uid: %d, tip: %d", uid, tip));
        runOnUiThread(new UserTipsUpdateTask(this, uid, tip));
    }

    private void jnicb_onMirodexRoomStateNotify(int stateBits, int version, int info) {
        // The second argument is logged through CommonUtils.getRoomModeName and the third in hex.
        // All three raw values go to the task.
        AppLog.info("MirodexLogJava", String.format("jnicb_onMirodexRoomStateNotify: room id: %d, mode: %s, state: 0x%x", stateBits, CommonUtils.getRoomModeName(version), info));
        runOnUiThread(new TripleIntCallbackTask(this, stateBits, version, info));
    }

    private void jnicb_onMirodexUserStateNotify(int opUid, int uid, int userState) {
        // The state bits are logged through CommonUtils.describePermissions, while the task gets
        // the raw integer.
        AppLog.info("Slk-jnicb", String.format("jnicb_onMirodexUserStateNotify: opUid: %d, uid: %d, state: %s", opUid, uid, CommonUtils.describePermissions(userState)));
        runOnUiThread(new UserStateTask(this, opUid, uid, userState));
    }

    private void jnicb_onResLockResult(final int resLockId, final int version, final int errCode) {
        AppLog.debug("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onResLockResult(%d,%d,%d)", resLockId, version, errCode));
        // All three values go to TripleCallbackTask in the same order they arrive.
        runOnUiThread(new TripleCallbackTask(this, resLockId, version, errCode));
    }

    private void jnicb_onResUnlockResult(final int resLockId, final int errCode) {
        AppLog.debug("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onResUnlockResult(%d,%d)", resLockId, errCode));
        // resLockId and errCode are passed on unchanged to ResUnlockResultTask.
        runOnUiThread(new ResUnlockResultTask(this, resLockId, errCode));
    }

    private void jnicb_onLoopcastNotify(boolean enabled) {
        AppLog.debug("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onLoopcastNotify(%b)", enabled));
        // The flag goes unchanged to LoopcastTask.
        runOnUiThread(new LoopcastTask(this, enabled));
    }

    private void jnicb_onDiceNotify(int currUid, int point) {
        AppLog.debug("Slk-jnicb", String.format(Locale.getDefault(), "onDiceNotify(%s,%s)", currUid, point));
        // The room shows the point rolled; who rolled appears in the log only.
        runOnUiThread(new DiceNotifyTask(this,point));
    }

    private void jnicb_onTimerNotify(int arg1, int arg2, int arg3) {
        AppLog.debug("Slk-jnicb", String.format(Locale.getDefault(), "onTimerNotify(%s,%s,%s)", arg1, arg2, arg3));
        // Only the first two values reach TimerNotifyTask; the third is logged and then dropped.
        runOnUiThread(new TimerNotifyTask(this, arg1, arg2));
    }

    private void jnicb_onSyncDone() {
        AppLog.info("Slk-jnicb", "jnicb_onSyncDone");
        // The task gets only this instance, since the notification carries no arguments.
        runOnUiThread(new StopCallbackTask(this));
    }

    /**
     * Uses the sequence-carrying PenData constructor, so penDrainTask delivers it through
     * onCoursewareData.
     */
    private void jnicb_onMirodexPenSync(int seq, int type, byte[] body) {
        PenData pen = new PenData(seq, type, body);
        penQueue.offer(pen);
    }

    private void jnicb_onMirodexWaitRoomNotice(int notice, int timesamp, int uid, byte[] data) {
        // data must be non-null, since its length is logged. All four values go to the task
        // unchanged.
        AppLog.debug("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onMirodexWaitRoomNotice, senderId=%s, receiverId=%s, pri=%s, data=%s", notice, timesamp, uid, data.length));
        runOnUiThread(new PayloadCallbackTask(this, notice, timesamp, uid, data));
    }

    private void jnicb_onMirodexRebalanceNotify() {
        AppLog.debug("Slk-jnicb", "jnicb_onMirodexRebalanceNotify()");
        // The task gets only this instance, since the notification carries no arguments.
        runOnUiThread(new RebalanceNotifyTask(this));
    }

    private void jnicb_onGroupDiscussStartNotify(String s) {
        StringUtils.logString("jnicb_onGroupDiscussStartNotify(), json=", s, "Slk-jnicb");
        // Clearing the flag before posting stops pen delivery from the next drain run on. Items
        // already queued stay in penQueue instead of being dropped.
        penDrainEnabled = false;
        runOnUiThread(new StringCallbackTask(this, s));
    }

    private void jnicb_onGroupBaseInfoNotify(String s) {
        AppLog.debug("Slk-jnicb", "jnicb_onGroupBaseInfoNotify(), json=" + s);
        // The JSON string is passed on unparsed to TokenCallbackTask.
        runOnUiThread(new TokenCallbackTask(this, s));
    }

    private void jnicb_onGroupUpdateNotify(String name) {
        AppLog.debug("Slk-jnicb", "jnicb_onGroupUpdateNotify(), json=" + name);
        // The JSON string is passed on unparsed to NameCallbackTask.
        runOnUiThread(new NameCallbackTask(this, name));
    }

    private void jnicb_onStageCountNotify(int stageCount) {
        AppLog.debug("Slk-jnicb", "jnicb_onStageCountNotify(), stageCount=" + stageCount);
        // stageCount goes unchanged to CodeCallbackTask.
        runOnUiThread(new CodeCallbackTask(this, stageCount));
    }

    private void jnicb_onLeaveHomeUserNotify(String sn) {
        AppLog.debug("Slk-jnicb", "jnicb_onLeaveHomeUserNotify(), json=" + sn);
        // The JSON string is passed on unparsed to TextCallbackBTask.
        runOnUiThread(new TextCallbackBTask(this, sn));
    }

    private void jnicb_onGroupAslSwitchNotify(int enabled) {
        AppLog.debug("Slk-jnicb", "jnicb_onGroupAslSwitchNotify(), onOff=" + enabled);
        // The switch arrives as an int, not a boolean, and is passed to IntCallbackTask as it is.
        runOnUiThread(new IntCallbackTask(this, enabled));
    }

    private void jnicb_onQuizCardNotify(int arg1, String arg2) {
        AppLog.info("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onQuizCardNotify(%s, %s)", arg1, arg2));
        // Both values go to IntTextCallbackTask unchanged.
        runOnUiThread(new IntTextCallbackTask(this, arg1, arg2));
    }

    private void jnicb_onQuizCardAnsNotify(int arg1, String arg2) {
        AppLog.info("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onQuizFinishNotify(%s, %s)", arg1, arg2));
        // Both values go to QuizCardAnsTask unchanged.
        runOnUiThread(new QuizCardAnsTask(this, arg1, arg2));
    }

    private void jnicb_onQuizFinishNotify() {
        AppLog.info("Slk-jnicb", "jnicb_onQuizFinishNotify");
        // The task gets only this instance, since the notification carries no arguments.
        runOnUiThread(new ClosingCallbackTask(this));
    }

    private void jnicb_onPreemtAnsNotify(String arg) {
        AppLog.info("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onPreemtAnsNotify(%s)", arg));
        // The string goes to TextCallbackAltTask unchanged.
        runOnUiThread(new TextCallbackAltTask(this, arg));
    }

    private void jnicb_onLikeNotify(int num, int[] ids, int[] counts) {
        AppLog.info("Slk-jnicb", String.format(Locale.getDefault(), "jnicb_onLikeNotify, count: %d", num ));
        // Only the count is logged. Both arrays are handed to the task as they are.
        runOnUiThread(new IntArrayCallbackTask(this, num, ids, counts));
    }

    private void jnicb_onMirodexStateInfo(final String roomInfo) {
        // This callback posts without logging, unlike its neighbours.
        runOnUiThread(new TextCallbackTask(this, roomInfo));
    }

    private void jnicb_onDestroyTool(final int type) {
        AppLog.info("Slk-jnicb", "jnicb_onDestroyTool, type=" + type);
        // type goes unchanged to CountCallbackTask.
        runOnUiThread(new CountCallbackTask(this, type));
    }

    /**
     * Sends log text from the library into AppLog under the Slk-jni tag, choosing the level from
     * logLevel.
     */
    @DontProguard
    private void on_jni_log(int logLevel, byte[] msg) {
        String msgStr = null;
        try {
            // Bytes are decoded with the platform default charset. A null array throws here, and
            // the placeholder text is logged instead.
            msgStr = new String(msg);
        } catch (Exception ex) {
            msgStr = "[illegal words] exception!";
        }

        // level 0 is not logged
        switch (logLevel) {
            case 0:
                break;
            case 1:
                AppLog.info("Slk-jni", msgStr);
                break;
            case 2:
                AppLog.warn("Slk-jni", msgStr);
                break;
            // Every level above 2, and any negative level, is logged as an error.
            default:
                AppLog.error("Slk-jni", msgStr);
                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public PanoMirodexSdk(MirodexExtras config) {
        // The constructor starts no native work and posts nothing. That happens in start.
        this.config = config;
        // Binding to the main looper rather than the caller's makes runOnUiThread and the drain
        // loop main-thread only, whichever thread builds the SDK.
        this.handler = new Handler(Looper.getMainLooper());
        this.buffer = ByteBuffer.allocate(20);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Returns the native start result unchanged. A negative value is logged as a failure but does
     * not stop the receiver from being registered.
     */
    public final int start(Context context) {
        // Must run on the main thread; any other caller gets a RuntimeException before any state
        // changes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("should called in main looper");
        }

        this.context = context;
        // The drain loop is posted before the native start, so it keeps running even when native
        // start fails.
        handler.post(penDrainTask);
        int ret = jni_sdk_start();
        if (ret < 0) {
            AppLog.error("MirodexLogJava", "native start failed");
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HEADSET_PLUG");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The null permission and null scheduler mean any sender may deliver, and delivery happens
        // on the main thread.
        context.registerReceiver(connReceiver, filter, null, null);

        return ret;
    }

    /**
     * Tears down in a fixed order and can be called more than once. Only the first call on a live
     * instance does any work.
     */
    public void destroy() {
        // Holding the class lock makes two concurrent calls run one after the other, so only one
        // of them gets past the alive check.
        synchronized (PanoMirodexSdk.class) {
            // Checked before the main-thread rule, so a repeat call from any thread just returns.
            if (!alive.get()) {
                return;
            }

            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("should called in main looper");
            }

            // Needs start to have run on this instance. Otherwise context is null, and
            // unregistering a receiver that was never registered throws.
            context.unregisterReceiver(connReceiver);
            executor.shutdownNow();
            jni_leave_room();
            jni_sdk_stop();
            // alive is cleared only after the native leave and stop, so callbacks arriving during
            // teardown are still posted. After this line, new posts are dropped and the drain loop
            // ends on its next run.
            alive.set(false);
            instance = null;
        }
    }

    /**
     * Returns -1 when courseId is missing or the instance is dead, and otherwise returns the
     * native result for the JSON string.
     */
    public int enterRoom(JSONObject params) {
        String orderId = params.optString("courseId", null);
        // optString with a null fallback returns null when the key is absent, so a missing
        // courseId fails before any other check.
        if (orderId == null) {
            AppLog.error("MirodexLogJava", "enter_room: no order_id field found, param: " + params);
            return -1;
        }
        // A null config throws NullPointerException here, before the alive check.
        Objects.requireNonNull(config);
        int roomId = params.optInt("roomId");
        int uid = params.optInt("uid");
        AppLog.debug("MirodexLogJava", "enter_room: param: "+params);
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "enter_room: instance is dead!!!");
            return -1;
        }

        try {
            // Uses the Context stored by start. Any failure creating the folder is printed but
            // does not stop entering the room.
            File logDir = new File(context.getFilesDir(), "trans_log");
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            // Writes into the caller's params object, so after the call the caller sees the added
            // penLogDir key.
            params.put("penLogDir", logDir.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppLog.debug("MirodexLogJava", "enter_room sdk_version :20190109-173557");
        // The whole params object, including penLogDir, is sent to the native side as one JSON
        // string.
        return jni_enter_room(params.toString());
    }

    public int enterGroup(int uid, int code) {
        // Both arguments are logged and passed on unchanged.
        AppLog.debug("MirodexLogJava", String.format(Locale.getDefault(), "enterGroup, groupId=%s, enterType=%s", uid, code));
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "enterGroup: instance is dead!!!");
            return -1;
        }
        // The native return value comes back unchanged; -1 here only means the instance is dead.
        return jni_enter_group(uid, code);
    }

    public int delKv(long arg1) {
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "del_kv: instance is dead!!!");
            return -1;
        }
        // The result is logged whatever its value and then returned.
        int result = jni_del_kv(arg1);
        AppLog.info("MirodexLogJava", "del_kv result is " + result);
        return result;
    }

    public int setKv2(long arg1, int arg2, int arg3, byte[] arg4, int arg5) {
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "set_kv2: instance is dead!!!");
            return -1;
        }
        // All five arguments are passed through unchanged; the result is logged and returned.
        int result = jni_set_kv2(arg1, arg2, arg3, arg4, arg5);
        AppLog.info("MirodexLogJava", "set_kv2 result is " + result);
        return result;
    }

    public int sendCtrlMessage(int dstUid, int param, byte[] arg3) {
        // arg3 must be non-null. It is logged as text, decoded with the default charset, before
        // the alive check.
        AppLog.debug("MirodexLogJava", StringUtils.buildArgs("send ctrl message: uid: ", dstUid, ", priv: ", param, ", len: ").append(arg3.length).append(" body:").append(new String(arg3)).toString());
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "send ctrl message: instance is dead!!!");
            return -1;
        }
        return jni_send_ctrl_message(dstUid, param, arg3);
    }

    public int sendChatMessage(int dstUid, int param, byte[] arg3) {
        // arg3 must be non-null, since its length is logged before the alive check.
        StringUtils.logBuilderLength(StringUtils.buildArgs("send chat message: uid: ", dstUid, ", priv: ", param, ", len: "), arg3.length, "MirodexLogJava");
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "send chat message: instance is dead!!!");
            return -1;
        }
        return jni_send_chat_message(dstUid, param, arg3);
    }

    public int sendPenData(int typeId, byte[] body, int seq) {
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "send_pen_data: instance is dead!!!");
            return -1;
        }
        // Unlike the other send wrappers, this one logs nothing before forwarding.
        return jni_send_pen(typeId, body, seq);
    }

    public int setCtrl(int arg1, int arg2, int arg3) {
        AppLog.debug("MirodexLogJava", String.format("set ctrl op: %d, uid: %d, data: %d", arg1, arg2, arg3));
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "send_message: instance is dead!!!");
            return -1;
        }
        // The three integers are logged in decimal and then forwarded unchanged.
        return jni_set_ctrl(arg1, arg2, arg3);
    }

    public int setMeetCtrl(int arg1, int arg2, int arg3) {
        AppLog.debug("MirodexLogJava", String.format("set meet ctrl op: %d, uid: %d, data: %d", arg1, arg2, arg3));
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "send_message: instance is dead!!!");
            return -1;
        }
        // Same pattern as setCtrl, but calls the meet variant of the native control call.
        return jni_set_meet_ctrl(arg1, arg2, arg3);
    }

    public int reqAtomicId(int tag, int op) {
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "req_atomic_id: instance is dead!!!");
            return -1;
        }
        // tag and op are forwarded unchanged.
        return jni_req_atomic_id(tag, op);
    }

    public int setUserTip(int tip) {
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "set_user_tip: instance is dead!!!");
            return -1;
        }
        // tip is forwarded unchanged.
        return jni_set_user_tip(tip);
    }

    public int sendWaitRoomNotice(int senderId, int receiverId, byte[] data) {
        // data must be non-null, since its length is logged before the alive check.
        StringUtils.logBuilderLength(StringUtils.buildArgs("send wait room notice: uid: ", senderId, ", priv: ", receiverId, ", len: "), data.length, "MirodexLogJava");
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "send wait room notice: instance is dead!!!");
            return -1;
        }
        // The native result is logged and then returned unchanged.
        int result = jni_send_wait_room_notice(senderId, receiverId, data);
        StringUtils.logInt("jni_send_wait_room_notice ret: ", result, "MirodexLogJava");
        return result;
    }

    public int setStageCount(int stageCount) {
        StringUtils.logInt("setStageCount, setStageCount=", stageCount, "MirodexLogJava");
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "releaseResLock: instance is dead!!!");
            return -1;
        }
        // stageCount is logged and forwarded unchanged.
        return jni_set_stage_count(stageCount);
    }

    public int applyResLock2(int resId) {
        StringUtils.logInt("applyResLock(), resLockId=", resId, "MirodexLogJava");
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "applyResLock: instance is dead!!!");
            return -1;
        }
        // The native return value is returned to the caller unchanged.
        return jni_res_lock(resId);
    }

    public int releaseResLock2(int resId) {
        StringUtils.logInt("releaseResLock(), resLockId=", resId, "MirodexLogJava");
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "releaseResLock: instance is dead!!!");
            return -1;
        }
        // The native return value is returned to the caller unchanged.
        return jni_res_unlock(resId);
    }

    public int quizCardAnswer(int quizId, byte[] quizAnswer) {
        AppLog.debug("MirodexLogJava", String.format(Locale.getDefault(), "quiz_card_answer, quizIdx=%d", quizId));
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "quiz_card_answer: instance is dead!!!");
            return -1;
        }
        // Only the quiz id is logged; the answer bytes are forwarded without being logged.
        return jni_quiz_card_answer(quizId, quizAnswer);
    }

    public int preemtAnswer() {
        AppLog.debug("MirodexLogJava", "preemt_answer()");
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "preemt_answer: instance is dead!!!");
            return -1;
        }
        // Takes no arguments; only the alive check runs before the native call.
        return jni_preemt_answer();
    }

    public int reportGroupAsl(int[] data) {
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "reportGroupAsl: instance is dead!!!");
            return -1;
        }

        // The array is forwarded without being logged.
        return jni_report_group_asl(data);
    }

    public int setLoopCast2(boolean enabled) {
        StringUtils.logBool("setLoopCast(), enable=", enabled, "MirodexLogJava");
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "setLoopCast: instance is dead!!!");
            return -1;
        }

        // The flag is logged and forwarded unchanged.
        return jni_set_loop_cast(enabled);
    }

    public int setLayoutMode2(int layoutMode) {
        StringUtils.logInt("setLayoutMode(), mode=", layoutMode, "MirodexLogJava");
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "setLayoutMode: instance is dead!!!");
            return -1;
        }

        // The layout mode is logged and forwarded unchanged.
        return jni_set_layout_mode(layoutMode);
    }

    /**
     * Entry point for main-thread work from every callback. Once the instance is dead, the task is
     * dropped with a warning.
     */
    public final void runOnUiThread(Runnable task) {
        if (!alive.get()) {
            AppLog.warn("MirodexLogJava", "runOnUiThread: instance is dead!!!");
            return;
        }

        // Always queues, even when called on the main thread, so the task runs later and never
        // inline. Tasks posted before destroy still run.
        handler.post(task);
    }

    /**
     * These native methods return an int status that the public wrappers pass back unchanged. The
     * wrappers add -1 of their own for a dead instance.
     */
    private native int jni_sdk_start();
    private native int jni_sdk_stop();
    private native String jni_get_code_name(int code);
    private native int jni_enter_room(String configStr);
    private native int jni_enter_group(int uid, int code);
    private native int jni_leave_room();
    private native int jni_req_atomic_id(int arg1, int arg2);
    private native int jni_set_kv(long arg1, byte[] arg3, int arg4);
    private native int jni_set_kv2(long arg1, int groupId, int key, byte[] arg5, int arg6);
    private native int jni_del_kv(long arg1);
    private native int jni_set_ctrl(int arg1, int arg2, int arg3);
    private native int jni_set_meet_ctrl(int arg1, int uid, int arg3);
    private native int jni_send_ctrl_message(int arg1, int arg2, byte[] arg3);
    private native int jni_send_chat_message(int arg1, int arg2, byte[] arg3);
    private native int jni_send_pen(int arg1, byte[] arg2, int arg3);
    private native int jni_set_user_tip(int tip);
    private native int jni_send_wait_room_notice(int from, int to, byte[] msg);
    private native int jni_set_stage_count(int stageCount);
    private native int jni_res_lock(int resLockId);
    private native int jni_res_unlock(int resLockId);
    private native int jni_quiz_card_answer(int quizIdx, byte[] answer);
    private native int jni_preemt_answer();
    private native int jni_set_loop_cast(boolean enabled);
    private native int jni_set_layout_mode(int layoutMode);
    private native int jni_report_group_asl(int[] data);
}

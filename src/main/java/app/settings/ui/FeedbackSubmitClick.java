/*
 * Debounced submit handler for the feedback form. It sends the description and chosen type through
 * FeedbackPresenter, sends a copy to the RTC engine feedback service with the user's phone and
 * device id, runs ResetStatsTask in the background and reports a metrics event. The log switch is
 * read for each step, so all of them carry the same upload-log choice.
 */
package app.settings.ui;

import android.text.TextUtils;
import android.view.View;

import com.welvavia.crm.R;
import com.welvavia.crm.app.App;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcEngine;
import com.welvavia.rtc.api.RtcEngineConfig;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;

import app.account.presenter.FeedbackPresenter;
import app.cache.DebouncedClickListener;
import app.cache.DeviceIdUtils;
import app.cache.TaskRunner;
import app.core.ServerConfig;
import app.metrics.MetricsReporter;
import common.text.StringUtils;
import app.mirodex.callback.AppLog;

public class FeedbackSubmitClick extends DebouncedClickListener {
    public final FeedbackFragment owner;

    public FeedbackSubmitClick(FeedbackFragment feedbackFragment) {
        this.owner = feedbackFragment;
    }

    @Override
    public void onSingleClick(View view) {
        String description = this.owner.descInput.getText().toString().trim();
        // A blank or spaces-only description sends nothing.
        if (TextUtils.isEmpty(description)) {
            return;
        }

        // Type 1 is used when none of the listed radio buttons is checked; other, experience and
        // feature map to 4, 2 and 3.
        int fbkType = 1;
        int type = this.owner.typeGroup.getCheckedRadioButtonId();
        if (type == R.id.rb_other) {
            fbkType = 4;
        } else if (type == R.id.rb_experience) {
            fbkType = 2;
        } else if (type == R.id.rb_feature) {
            fbkType = 3;
        }
        StringUtils.logDebug("fbkType: ", fbkType, "LOG_TAG_DEBUG");
        // The presenter is created on the first submit and kept in the fragment for later ones.
        if (this.owner.presenter == null) {
            this.owner.presenter = new FeedbackPresenter(owner);
        }
        String typeString = String.valueOf(fbkType);
        boolean sendLog = this.owner.logSwitch.isChecked();
        ((FeedbackPresenter) this.owner.presenter).sendFeedback(typeString, sendLog, description);
        String format = String.format(Locale.getDefault(), "question type: %s, description: %s", fbkType, description);
        // When the UTF-8 form exceeds 1000 bytes, the first 1000 bytes are decoded and the text is
        // cut to that many characters. Example: the 31-byte ASCII prefix plus 400 three-byte
        // characters is 1231 bytes; 1000 bytes decode to 31 + 323 characters, so 354 are kept.
        byte[] tmp = format.getBytes(StandardCharsets.UTF_8);
        // 描述最多保留1000字节
        String sub_debug = (tmp.length <= 1000) ? format : format.substring(0, new String(tmp, 0, 1000, StandardCharsets.UTF_8).length());
        String contact = ServerConfig.Holder.INSTANCE.session.phone;
        boolean uploadLog = this.owner.logSwitch.isChecked();
        RtcEngine.FeedbackInfo param = new RtcEngine.FeedbackInfo();
        param.type = Constants.FeedbackType.General;
        param.productName = "com.welvavia.crm";
        param.description = sub_debug;
        param.contact = contact;
        param.extraInfo = DeviceIdUtils.getDeviceId(App.instance);
        param.uploadLogs = uploadLog;
        RtcEngineConfig engineParam = new RtcEngineConfig();
        engineParam.appId = "YOUR_PANO_APP_ID";
        engineParam.server = ServerConfig.Holder.INSTANCE.hostName();
        engineParam.context = App.instance;
        RtcEngine panortcEngine = null;
        // If creation throws, the exception is printed and the engine stays null, which only logs
        // an error; the presenter feedback has already been sent.
        try {
            panortcEngine = RtcEngine.create(engineParam);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (panortcEngine != null) {
            Constants.QResult code = panortcEngine.sendFeedback(param);
            AppLog.debug("LOG_TAG_DEBUG", "sendPanortcFeedback, panortc feedback result: " + code);
        } else {
            AppLog.error("LOG_TAG_DEBUG", "sendPanortcFeedback, panortc engine is null !!!");
        }
        TaskRunner.execute(new ResetStatsTask(this.owner));
        // The metrics event sends the log choice as 1 or 0, with inClass fixed at 0.
        int uploadLog2 = this.owner.logSwitch.isChecked() ? 1 : 0;
        String eventName = MetricsReporter.TAG;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", ServerConfig.Holder.INSTANCE.session.id);
        params.put("type", fbkType);
        params.put("rtclog", uploadLog2);
        params.put("inClass", 0);
        MetricsReporter.uploadMetrics(5, 511, params);
    }
}

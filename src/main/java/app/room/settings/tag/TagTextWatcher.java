/*
 * Receives the current report text and shows its length as a counter, then re-evaluates the start
 * button.
 */
package app.room.settings.tag;

import app.room.message.callback.ResultCallback;

import com.welvavia.crm.room.settings.AudioReportView;

import java.util.Locale;

public class TagTextWatcher implements ResultCallback {

    public final AudioReportView reportView;

    public TagTextWatcher(AudioReportView reportView) {
        this.reportView = reportView;
    }

    @Override
    public void accept(Object value) {
        String text = ((String) value);
        // A 25-character text shows "25/400"; the 400 is only part of the label, and the text is
        // not cut here.
        reportView.textNum.setText(String.format(Locale.getDefault(), "%s/400", text.length()));
        AudioReportView.updateStartButton(reportView);
    }
}

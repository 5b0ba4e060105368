/*
 * Changes the nickname in the shared session profile and stores the whole profile as JSON in the
 * t_user table. runInBackground hands the work to EditNameTask on TaskRunner, while updateNickname
 * itself does blocking database work.
 */
package app.account.presenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cache.JsonUtils;
import app.cache.TaskRunner;
import app.core.ServerConfig;
import app.db.CrmDbHelper;
import app.net.cmd.UserProfile;
import app.presenter.view.ProfilePresenter;
import app.presenter.view.ProfileView;

/**
 * Updates the user's nickname.
 */
public class NicknameUpdater extends ProfilePresenter {

    public NicknameUpdater(ProfileView view) {
        super(view);
    }

    public void runInBackground(String nickname) {
        TaskRunner.execute(new EditNameTask(this, nickname));
    }

    public final void updateNickname(String nickname) {
        ServerConfig config = ServerConfig.Holder.INSTANCE;
        UserProfile profile = config.session;
        profile.nickName = nickname;
        int uid = ServerConfig.envToId(config.env);
        // An id of zero or less skips the database write, but the in-memory nickname has already
        // changed and the view is still notified.
        if (uid > 0) {
            SQLiteOpenHelper helper = new CrmDbHelper();
            String json = JsonUtils.toJson(profile);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", Integer.valueOf(uid));
            values.put("value", json);
            // update only rewrites an existing row with this _id; no row is inserted when none
            // exists.
            db.update("t_user", values, "_id=?", new String[]{"" + uid});
            db.close();
        }
        handler.post(new ViewErrorNotifier(this));
    }
}

/*
 * Checks two database helpers under Robolectric. The first confirms that a saved session is stored
 * under key 1 and is overwritten by a later save. The second confirms that an atomic id range can
 * be inserted, updated, queried by its two ids and deleted.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.ServerConfig;
import app.net.cmd.AtomicTagInfo;
import app.net.cmd.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void savedSessionIsReadBackAndReplaced() {
        UserProfile profile = new UserProfile();
        profile.nickName = "Ann";
        ServerConfig.Holder.INSTANCE.saveSession(profile);
        // Key 1 is expected to hold the profile as text containing the quoted nickname.
        assertTrue(new UserDao().queryValue(1).contains("\"Ann\""));

        profile.nickName = "Bob";
        ServerConfig.Holder.INSTANCE.saveSession(profile);
        assertTrue(new UserDao().queryValue(1).contains("\"Bob\""));
        // A second save replaces the row under key 1 instead of adding one under key 2.
        assertNull(new UserDao().queryValue(2));
    }

    @Test
    public void atomicIdRangeIsStoredUpdatedAndDeleted() {
        AtomicIdDao dao = new AtomicIdDao();
        AtomicTagInfo info = new AtomicTagInfo();
        info.cwId = "7";
        info.uid = "42";
        info.startPos = 100;
        info.limitPos = 200;
        info.lastPos = 100;
        assertTrue(dao.insert(info) > 0);

        info.lastPos = 150;
        // update must change exactly one row, matched by the cwId and uid pair that query2 and
        // delete2 also take.
        assertEquals(1, dao.update(info));
        AtomicTagInfo back = dao.query2("7", "42");
        assertEquals(150, back.lastPos);
        assertEquals(200, back.limitPos);
        assertEquals(1, dao.queryAll().size());

        assertEquals(1, dao.delete2("7", "42"));
        assertNull(dao.query2("7", "42"));
    }
}

package stubs.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stands in for the backend's API used inside a room: `pollux/meet/close`, which ends a meeting
 * for everyone (the ids closed are kept in {@link #closed}). It needs a signed-in user.
 */
public class Rooms {
    public final List<String> closed = new CopyOnWriteArrayList<>();

    public Rooms(Backend backend) {
        backend.route("POST", "meet/close", r -> {
            backend.accounts.user(r);
            closed.add(r.query.get("id"));
            return new JSONObject();
        });
    }
}

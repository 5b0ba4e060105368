package stubs.backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the backend's cloud disk (`netdisks/...`): each account's folders and files in
 * memory, folder 0 being the root with prefix "/". A file's bytes are served at its originalUrl,
 * and `netdisks/{id}` answers each item. Deleting a folder deletes what it holds.
 */
public class Disk {

    /** One folder or file, with the fields of the file item the app parses. */
    public static class Item {
        public long id;
        public long parentId;
        public String ownerId;
        public String name;
        /** The path of the folder that holds it, ending in "/". */
        public String prefix;
        public boolean folder;
        public long size;
        public long lastModifyTime;
        public String originalUrl = "";
        /** The document's transcode state: 0 none, 1 and 3 done, others pending or failed. */
        public int transStatus;
    }

    public final Backend backend;
    public final List<Item> items = new ArrayList<>();
    /** Each account's space, in bytes. */
    public volatile long total = 1L << 30;
    long next = 1;

    public Disk(Backend backend) {
        this.backend = backend;
        backend.route("GET", "netdisks/account", r -> list(backend.accounts.user(r),
                Long.parseLong(r.query.get("parentId"))));
        backend.route("GET", "netdisks/account/size/view", r -> {
            Accounts.Account user = backend.accounts.user(r);
            long used = 0;
            synchronized (this) {
                for (Item item : items) {
                    used += item.ownerId.equals(user.id) ? item.size : 0;
                }
            }
            return new JSONObject().put("total", total).put("used", used);
        });
        backend.route("POST", "netdisks/account/folder", r -> {
            JSONObject body = r.json();
            add(backend.accounts.user(r), body.getLong("parentId"), body.getString("name"), true, null);
            return new JSONObject();
        });
        backend.route("DELETE", "netdisks/batch/account", r -> {
            Accounts.Account user = backend.accounts.user(r);
            JSONArray ids = r.json().getJSONArray("ids");
            for (int i = 0; i < ids.length(); i++) {
                delete(user, ids.getLong(i));
            }
            return new JSONObject();
        });
    }

    /** Adds a folder (bytes null) or a file to the account's folder parentId (0 for the root). */
    public synchronized Item add(Accounts.Account owner, long parentId, String name, boolean folder, byte[] bytes) {
        Item parent = parentId == 0 ? null : byId(owner, parentId);
        for (Item item : items) {
            if (item.ownerId.equals(owner.id) && item.parentId == parentId && item.name.equals(name)) {
                throw new Backend.Fail(20403);
            }
        }
        Item item = new Item();
        item.id = next++;
        item.parentId = parentId;
        item.ownerId = owner.id;
        item.name = name;
        item.prefix = parent == null ? "/" : parent.prefix + parent.name + "/";
        item.folder = folder;
        item.lastModifyTime = System.currentTimeMillis() / 1000 + item.id;
        if (bytes != null) {
            String path = "/disk/" + owner.id + "/" + item.id + "/" + name;
            backend.files.put(path, bytes);
            item.size = bytes.length;
            item.originalUrl = backend.url() + path;
        }
        items.add(item);
        backend.route("GET", "netdisks/" + item.id, r -> {
            backend.accounts.user(r);
            synchronized (this) {
                if (!items.contains(item)) {
                    throw new Backend.Fail(20403);
                }
            }
            return json(item);
        });
        return item;
    }

    public synchronized Item find(Accounts.Account owner, String name) {
        for (Item item : items) {
            if (item.ownerId.equals(owner.id) && item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    Item byId(Accounts.Account owner, long id) {
        for (Item item : items) {
            if (item.id == id && item.ownerId.equals(owner.id)) {
                return item;
            }
        }
        throw new Backend.Fail(20403);
    }

    synchronized Object list(Accounts.Account owner, long parentId) throws Exception {
        Item folder = parentId == 0 ? null : byId(owner, parentId);
        JSONArray dirs = new JSONArray();
        JSONArray files = new JSONArray();
        for (Item item : items) {
            if (item.ownerId.equals(owner.id) && item.parentId == parentId) {
                (item.folder ? dirs : files).put(json(item));
            }
        }
        return new JSONObject().put("id", parentId)
                .put("prefix", folder == null ? "/" : folder.prefix + folder.name + "/")
                .put("dirs", dirs).put("files", files);
    }

    synchronized void delete(Accounts.Account owner, long id) {
        Item item = byId(owner, id);
        for (Item child : new ArrayList<>(items)) {
            if (child.parentId == id && child.ownerId.equals(owner.id)) {
                delete(owner, child.id);
            }
        }
        items.remove(item);
        backend.files.remove(item.originalUrl.replace(backend.url(), ""));
    }

    static JSONObject json(Item item) throws Exception {
        return new JSONObject().put("id", item.id).put("name", item.name).put("prefix", item.prefix)
                .put("size", item.size).put("lastModifyTime", item.lastModifyTime).put("transStatus", item.transStatus)
                .put("originalUrl", item.originalUrl).put("originalUrls", new JSONArray())
                .put("transUrls", new JSONArray()).put("docUrls", new JSONArray()).put("md5", "");
    }
}

package stubs.backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the backend's course API (`meet/...`, `room/type`, `room/member/count/dict`,
 * `account/renewal` and the purchase page, `feedback/submit`): courses scheduled, listed, joined
 * and deleted in memory. Each room type has {@link #roomsPerType} rooms; a schedule whose time is
 * taken in every room of its type answers 40001 with the room that frees up first and the offset
 * (in seconds) at which it does. A course's members are its host and co-hosts, and only they see it
 * in their upcoming list.
 */
public class Courses {

    /** One course, with the fields of the course JSON the app parses. */
    public static class Course {
        public String id;
        public String scheduleId;
        public String name;
        public String mode = "CLASS";
        public String type = "SCHEDULE";
        /** Set once the course has started; before that it follows the clock. */
        public String state;
        public String password = "";
        public String roomType = "SMALL";
        /** The room the course takes; several courses take a room one after another. */
        public String roomNum;
        /** The number a user joins by. */
        public String scheduleNum;
        /** Epoch seconds. */
        public long startTime;
        public long endTime;
        public Accounts.Account host;
        public final Set<String> members = new HashSet<>();
        /** The schedule request as sent, for tests to read. */
        public JSONObject request;
    }

    public final Backend backend;
    public final List<Course> courses = new ArrayList<>();
    /** The rooms of each type, by room number. */
    public volatile int roomsPerType = 1;
    /** The room types an account may schedule and their people limits. */
    public final Map<String, Integer> memberCounts = new ConcurrentHashMap<>();
    /** Feedback as submitted (also crash logs): each a map of its multipart fields, the log file under "log". */
    public final List<Map<String, byte[]>> feedbacks = new ArrayList<>();
    /** Purchase orders by exchangeId; none is ever paid here. */
    public final Map<String, Boolean> paid = new ConcurrentHashMap<>();
    int next = 1;

    public Courses(Backend backend) {
        this.backend = backend;
        memberCounts.put("SMALL", 6);
        memberCounts.put("MIDDLE", 25);
        memberCounts.put("LARGE", 100);
        backend.route("GET", "meet/upcoming", r -> upcoming(backend.accounts.user(r),
                Integer.parseInt(r.query.get("current")), Integer.parseInt(r.query.get("size"))));
        backend.route("POST", "meet/join", r -> {
            Accounts.Account user = backend.accounts.user(r);
            JSONObject body = r.json();
            Course course = byNum(body.getString("num"));
            if (!course.password.isEmpty() && !course.password.equals(body.optString("password"))) {
                throw new Backend.Fail(30005);
            }
            return joined(course, user);
        });
        backend.route("POST", "meet/instant", r -> {
            Accounts.Account user = backend.accounts.user(r);
            JSONObject body = r.json();
            long now = System.currentTimeMillis() / 1000;
            Course course = add(user, body.getString("name"), body.optString("mode", "CLASS"), now,
                    now + body.optLong("duration", 1800));
            course.type = "INSTANT";
            course.state = "START";
            return joined(course, user);
        });
        backend.route("POST", "meet/schedule", r -> schedule(backend.accounts.user(r), r.json()));
        backend.route("DELETE", "meet/single", r -> {
            delete(backend.accounts.user(r), r.query.get("meetId"));
            return new JSONObject();
        });
        backend.route("DELETE", "meet/batch", r -> {
            Accounts.Account user = backend.accounts.user(r);
            JSONArray ids = r.json().getJSONArray("meetIds");
            for (int i = 0; i < ids.length(); i++) {
                delete(user, ids.getString(i));
            }
            return new JSONObject();
        });
        backend.route("GET", "room/type", r -> {
            backend.accounts.user(r);
            JSONArray types = new JSONArray();
            for (String type : new String[] {"SMALL", "MIDDLE", "LARGE"}) {
                if (memberCounts.containsKey(type)) {
                    types.put(new JSONObject().put("type", type));
                }
            }
            return types;
        });
        backend.route("GET", "room/member/count/dict", r -> {
            backend.accounts.user(r);
            return new JSONObject(memberCounts);
        });
        backend.route("POST", "account/renewal", r -> {
            backend.accounts.user(r);
            String exchangeId = UUID.randomUUID().toString().replace("-", "");
            paid.put(exchangeId, false);
            return new JSONObject().put("exchangeId", exchangeId);
        });
        backend.route("POST", "feedback/submit", r -> {
            backend.accounts.user(r);
            Map<String, byte[]> fields = new ConcurrentHashMap<>();
            for (String name : new String[] {"type", "subType", "content", "notifyRtc", "meetNumber", "log"}) {
                byte[] part = r.part(name);
                if (part != null) {
                    fields.put(name, part);
                }
            }
            synchronized (feedbacks) {
                feedbacks.add(fields);
            }
            return new JSONObject();
        });
        // The purchase page: the order stays unpaid, whatever is done on it.
        backend.files.put("/purchase", "<html><body>Unpaid</body></html>".getBytes());
    }

    /** Adds a course hosted by the account, as a schedule does; times in epoch seconds. */
    public synchronized Course add(Accounts.Account host, String name, String mode, long start, long end) {
        Course course = new Course();
        course.id = String.valueOf(5000 + next);
        course.scheduleId = String.valueOf(7000 + next);
        course.scheduleNum = String.valueOf(100000000 + next);
        next++;
        course.name = name;
        course.mode = mode;
        course.startTime = start;
        course.endTime = end;
        course.host = host;
        course.members.add(host.id);
        courses.add(course);
        return course;
    }

    public synchronized Course find(String name) {
        for (Course course : courses) {
            if (course.name.equals(name)) {
                return course;
            }
        }
        return null;
    }

    synchronized Course byNum(String num) {
        for (Course course : courses) {
            if (course.scheduleNum.equals(num)) {
                return course;
            }
        }
        throw new Backend.Fail(30007);
    }

    synchronized Object upcoming(Accounts.Account user, int current, int size) throws Exception {
        List<Course> mine = new ArrayList<>();
        for (Course course : courses) {
            if (course.members.contains(user.id)) {
                mine.add(course);
            }
        }
        mine.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        JSONArray records = new JSONArray();
        for (int i = (current - 1) * size; i < Math.min(mine.size(), current * size); i++) {
            records.put(json(mine.get(i)));
        }
        return new JSONObject().put("total", mine.size()).put("current", current).put("size", size)
                .put("records", records);
    }

    synchronized void delete(Accounts.Account user, String id) {
        for (Course course : courses) {
            if (course.id.equals(id)) {
                if (course.host != user) {
                    throw new Backend.Fail(10409);
                }
                courses.remove(course);
                return;
            }
        }
        throw new Backend.Fail(30007);
    }

    /**
     * A weekly recurrence adds one course per session (by count, or up to the end time); the first
     * session must find its room free.
     */
    synchronized Object schedule(Accounts.Account user, JSONObject body) throws Exception {
        ZoneId zone = ZoneId.of(body.getString("timeZone"));
        ZonedDateTime start = ZonedDateTime.of(LocalDate.parse(body.getString("startDate")),
                LocalTime.parse(body.getString("startTime")), zone);
        long duration = body.getLong("duration");
        String roomType = body.optString("roomType", null);
        String roomNum = body.optString("roomNum", null);
        if (roomType == null && roomNum == null) {
            throw new Backend.Fail(50001);
        }
        if (roomNum == null) {
            roomNum = freeRoom(roomType, start.toEpochSecond(), duration);
        } else {
            roomType = typeOf(roomNum);
            if (busyUntil(roomNum, start.toEpochSecond(), duration) > 0) {
                throw new Backend.Fail(40002);
            }
        }
        List<Accounts.Account> cohosts = new ArrayList<>();
        JSONArray members = body.optJSONArray("memberInfo");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            if ("CO_HOST".equals(member.getString("memberRole"))) {
                Accounts.Account cohost = member.has("phone")
                        ? backend.accounts.find(member.getString("phone"), member.optString("area"))
                        : backend.accounts.find(member.getString("email"));
                if (cohost == null) {
                    throw new Backend.Fail(21411);
                }
                cohosts.add(cohost);
            }
        }
        List<ZonedDateTime> sessions = new ArrayList<>();
        JSONObject recurrence = body.optJSONObject("recurrenceInfo");
        if (recurrence == null) {
            sessions.add(start);
        } else {
            Set<DayOfWeek> days = new HashSet<>();
            for (String day : recurrence.getJSONObject("recurrenceMeta").getString("day").split(",")) {
                days.add(DayOfWeek.of(Integer.parseInt(day.trim())));
            }
            boolean byCount = "COUNT".equals(recurrence.getString("endType"));
            long endValue = recurrence.getLong("endValue");
            for (ZonedDateTime day = start; byCount ? sessions.size() < endValue
                    : day.toEpochSecond() <= endValue; day = day.plusDays(1)) {
                if (days.contains(day.getDayOfWeek())) {
                    sessions.add(day);
                }
                if (sessions.isEmpty() && day.isAfter(start.plusDays(7))) {
                    throw new Backend.Fail(50002);
                }
            }
        }
        String scheduleId = null;
        for (ZonedDateTime session : sessions) {
            Course course = add(user, body.getString("name"), body.optString("mode", "CLASS"),
                    session.toEpochSecond(), session.toEpochSecond() + duration);
            course.password = body.optString("password", "");
            course.roomType = roomType;
            course.roomNum = roomNum;
            course.request = body;
            scheduleId = scheduleId == null ? course.scheduleId : scheduleId;
            course.scheduleId = scheduleId;
            for (Accounts.Account cohost : cohosts) {
                course.members.add(cohost.id);
            }
        }
        return new JSONObject();
    }

    /** A room of the type free for this time; 40001 with the room that frees up first otherwise. */
    String freeRoom(String type, long start, long duration) throws Exception {
        if (!memberCounts.containsKey(type)) {
            throw new Backend.Fail(40005);
        }
        String soonest = null;
        long soonestEnd = Long.MAX_VALUE;
        for (int i = 1; i <= roomsPerType; i++) {
            String room = "R" + type + i;
            long busy = busyUntil(room, start, duration);
            if (busy == 0) {
                return room;
            }
            if (busy < soonestEnd) {
                soonestEnd = busy;
                soonest = room;
            }
        }
        Backend.Fail fail = new Backend.Fail(40001);
        fail.extra.put("adjust", soonestEnd - start).put("room", new JSONObject().put("num", soonest)
                .put("type", type));
        throw fail;
    }

    /** The end of the last course that overlaps this time in the room, or 0 if it is free. */
    long busyUntil(String room, long start, long duration) {
        long until = 0;
        for (Course course : courses) {
            if (room.equals(course.roomNum) && course.startTime < start + duration && start < course.endTime) {
                until = Math.max(until, course.endTime);
            }
        }
        return until;
    }

    static String typeOf(String room) {
        for (String type : new String[] {"SMALL", "MIDDLE", "LARGE"}) {
            if (room.startsWith("R" + type)) {
                return type;
            }
        }
        throw new Backend.Fail(40005);
    }

    /** INIT until 15 minutes before the start, then UPCOMING, then START. */
    static String state(Course course) {
        long now = System.currentTimeMillis() / 1000;
        return course.state != null ? course.state
                : now >= course.startTime ? "START" : now >= course.startTime - 900 ? "UPCOMING" : "INIT";
    }

    JSONObject json(Course course) throws Exception {
        return new JSONObject().put("id", course.id).put("scheduleId", course.scheduleId)
                .put("name", course.name).put("mirodexId", Integer.parseInt(course.id)).put("state", state(course))
                .put("password", course.password).put("type", course.type).put("mode", course.mode)
                .put("startTime", course.startTime).put("endTime", course.endTime)
                .put("scheduleNum", course.scheduleNum).put("roomType", course.roomType)
                .put("code", "K" + course.scheduleNum).put("privacy", course.host.privacy)
                .put("payload", new JSONObject().put("host", new JSONObject()
                        .put("id", Integer.parseInt(course.host.id)).put("nickName", course.host.nickName)
                        .put("avatar", course.host.avatar)));
    }

    /**
     * The course with the join info a room needs; the messaging server is the local stand-in. Its
     * token says what the user is in the room, as "identity-random": in a class its teacher (9,
     * the course's creator) or a student (6); in a meeting 0.
     */
    public JSONObject joined(Course course, Accounts.Account user) throws Exception {
        int identity = !"CLASS".equals(course.mode) ? 0 : course.host == user ? 9 : 6;
        JSONObject json = json(course);
        json.getJSONObject("payload").put("joinInfo", new JSONObject()
                .put("token", UUID.randomUUID().toString().replace("-", "")).put("meetId", course.id)
                .put("channelId", course.scheduleNum).put("stageCount", 6)
                .put("mirodexInfo", new JSONObject().put("mirodexIp", "127.0.0.1").put("mirodexPort", 7000)
                        .put("mirodexInnerIp", "127.0.0.1").put("mirodexInnerPort", 7000)
                        .put("rnIp", "127.0.0.1").put("rnPort", 7001).put("rnType", 0)
                        .put("mirodexToken", identity + "-" + UUID.randomUUID().toString().replace("-", ""))));
        return json;
    }
}

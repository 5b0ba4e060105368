/*
 * Registers one handler per endpoint on the Backend in the constructor; each reads the request's
 * query, form, JSON body or headers, works on the shared account list (guarded by synchronizing on
 * it) and the code map, and returns JSON or throws Backend.Fail with an error code. Every sign-in
 * path ends in issue, which replaces both tokens, so an earlier token stops passing user() at
 * once. A code is used up when it matches, so using the same code a second time gives 21404.
 */
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stands in for the backend's sign-in and account API (`pollux/login`, `code/sms`, `token/refresh`,
 * `account/...`, `sso/...`, `public/ip/check`, `logout`): accounts by phone (with area) or e-mail,
 * passwords as the SHA-256 hex the app sends, SMS and e-mail codes it makes up and a test reads
 * back through {@link #lastCode}, and tokens it issues and checks on X-TOKEN/X-ID. A bad token
 * answers 10401.
 */
public class Accounts {

    /** One account, with the fields of the user JSON the app parses. */
    public static class Account {
        public String id;
        public String phone = "";
        public int area = 86;
        public String email = "";
        /** SHA-256 hex of the password. */
        public String password;
        public String nickName;
        public String avatar = "";
        public String ssoIdentity = "";
        public int privacy;
        public String token;
        public String refreshToken;
    }

    public final Backend backend;
    public final List<Account> accounts = new ArrayList<>();
    /** The last code sent, by phone number or e-mail. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final SecureRandom random = new SecureRandom();
    /** What the IP check answers. */
    public volatile boolean mainland = true;
    public volatile int ipArea = 86;

    public Accounts(Backend backend) {
        this.backend = backend;
        backend.route("GET", "code/sms", r -> sendCode(r.query.get("phone"), r.query.get("bizId")));
        backend.route("GET", "code/email", r -> sendCode(r.query.get("email"), r.query.get("bizId")));
        backend.route("POST", "account/register", r -> register(r.json(), "phone", "smsCode"));
        backend.route("POST", "account/email/register", r -> register(r.json(), "email", "emailCode"));
        backend.route("PUT", "account/reset/password", r -> resetPassword(r.json(), "phone", "smsCode"));
        backend.route("PUT", "account/email/reset/password", r -> resetPassword(r.json(), "email", "emailCode"));
        backend.route("POST", "login", r -> login(r.form().get("username"), r.form().get("area"), r.form().get("password")));
        backend.route("POST", "email/login", r -> login(r.form().get("email"), null, r.form().get("password")));
        backend.route("POST", "phone/login", r -> {
            JSONObject body = r.json();
            Account account = find(body.getString("phone"), body.optString("area"));
            useCode(body.getString("phone"), body.getString("smsCode"));
            return issue(account);
        });
        backend.route("POST", "token/refresh", r -> {
            Account account = byId(r.header("X-ID"));
            if (account.refreshToken == null || !account.refreshToken.equals(r.header("X-TOKEN"))) {
                throw new Backend.Fail(10401);
            }
            return issue(account);
        });
        backend.route("GET", "account/info", r -> new JSONObject().put("cfg",
                new JSONObject().put("privacy", user(r).privacy)));
        backend.route("PUT", "configs/org/client", r -> {
            user(r).privacy = r.json().getInt("value");
            return new JSONObject();
        });
        backend.route("PUT", "account/name", r -> {
            user(r).nickName = r.json().getString("nickname");
            return new JSONObject();
        });
        backend.route("POST", "account/avatar", r -> {
            Account account = user(r);
            String path = "/avatars/" + account.id + "-" + UUID.randomUUID() + ".jpg";
            backend.files.put(path, r.part("file"));
            account.avatar = backend.url() + path;
            return new JSONObject().put("url", account.avatar);
        });
        backend.route("DELETE", "logout", r -> {
            Account account = user(r);
            account.token = null;
            account.refreshToken = null;
            return new JSONObject();
        });
        backend.route("DELETE", "account/cancel", r -> {
            Account account = user(r);
            synchronized (accounts) {
                accounts.remove(account);
            }
            return new JSONObject();
        });
        backend.route("GET", "sso/info", r -> {
            ssoAccount(r.query.get("email"));
            return new JSONObject();
        });
        // The enterprise's sign-in page is not stood in for: the callback answers at once.
        backend.route("GET", "sso/callback", r -> {
            Account account = ssoAccount(r.query.get("email"));
            issue(account);
            return new JSONObject().put("id", account.id).put("refreshToken", account.refreshToken);
        });
        backend.route("GET", "public/ip/check", r -> new JSONObject().put("mainland", mainland).put("area", ipArea));
    }

    /** Adds an account; phone or email may be null. */
    public Account add(String phone, int area, String email, String password, String nickName) {
        Account account = new Account();
        account.id = String.valueOf(10000 + random.nextInt(90000));
        account.phone = phone == null ? "" : phone;
        account.area = area;
        account.email = email == null ? "" : email;
        account.password = sha256(password);
        account.nickName = nickName;
        synchronized (accounts) {
            accounts.add(account);
        }
        return account;
    }

    /** The code last sent to this phone number or e-mail, or null. */
    public String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** Makes the account's current token invalid, as when it times out; the refresh token stays. */
    public void expireToken(Account account) {
        account.token = null;
    }

    public Account find(String phoneOrEmail) {
        synchronized (accounts) {
            for (Account account : accounts) {
                if (account.phone.equals(phoneOrEmail) || account.email.equalsIgnoreCase(phoneOrEmail)) {
                    return account;
                }
            }
        }
        return null;
    }

    /** The account of this phone (in this area, when one is given) or e-mail; 21411 if none. */
    Account find(String phoneOrEmail, String area) {
        Account account = find(phoneOrEmail);
        if (account == null || account.phone.equals(phoneOrEmail) && area != null && !area.isEmpty()
                && !area.equals("0") && !area.equals(String.valueOf(account.area))) {
            throw new Backend.Fail(21411);
        }
        return account;
    }

    Account byId(String id) {
        synchronized (accounts) {
            for (Account account : accounts) {
                if (account.id.equals(id)) {
                    return account;
                }
            }
        }
        throw new Backend.Fail(10401);
    }

    /** The account whose token the request carries; 10401 otherwise. */
    public Account user(Backend.Request request) {
        Account account = byId(request.header("X-ID"));
        if (account.token == null || !account.token.equals(request.header("X-TOKEN"))) {
            throw new Backend.Fail(10401);
        }
        return account;
    }

    Account ssoAccount(String email) {
        Account account = email == null ? null : find(email);
        if (account == null || account.ssoIdentity.isEmpty()) {
            throw new Backend.Fail(10404);
        }
        return account;
    }

    /** bizId 1 is register (the account must be new), 2 SMS login and 5 reset (it must exist). */
    Object sendCode(String to, String bizId) {
        boolean exists = find(to) != null;
        if ("1".equals(bizId) == exists) {
            throw new Backend.Fail(10408);
        }
        codes.put(to, String.format("%06d", random.nextInt(1000000)));
        return new JSONObject();
    }

    void useCode(String to, String code) {
        String sent = codes.get(to);
        if (sent == null) {
            throw new Backend.Fail(21404);
        }
        if (!sent.equals(code)) {
            throw new Backend.Fail(21406);
        }
        codes.remove(to);
    }

    Object register(JSONObject body, String idField, String codeField) throws Exception {
        String to = body.getString(idField);
        if (find(to) != null) {
            throw new Backend.Fail(21409);
        }
        useCode(to, body.getString(codeField));
        Account account = "email".equals(idField)
                ? add(null, 86, to, "", body.optString("name", to))
                : add(to, body.optInt("area", 86), null, "", body.optString("name", to));
        account.password = body.getString("password");
        return new JSONObject();
    }

    Object resetPassword(JSONObject body, String idField, String codeField) throws Exception {
        String to = body.getString(idField);
        Account account = find(to, body.optString("area"));
        useCode(to, body.getString(codeField));
        account.password = body.getString("password");
        return new JSONObject();
    }

    Object login(String username, String area, String password) throws Exception {
        Account account = find(username, area);
        if (!account.password.equals(password)) {
            throw new Backend.Fail(21400);
        }
        return issue(account);
    }

    /** New token and refresh token, as a sign-in gives; returns the user JSON. */
    public JSONObject issue(Account account) throws Exception {
        account.token = UUID.randomUUID().toString().replace("-", "");
        account.refreshToken = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("id", account.id).put("token", account.token)
                .put("refreshToken", account.refreshToken).put("nickName", account.nickName)
                .put("phone", account.phone).put("area", account.area).put("email", account.email)
                .put("avatar", account.avatar).put("ssoIdentity", account.ssoIdentity)
                .put("pusher", "127.0.0.1:" + backend.server.getAddress().getPort())
                .put("level", 0).put("classMemberCount", 50).put("classDuration", 60)
                .put("cfg", new JSONObject().put("meetModel", 1).put("meetModelModify", 0)
                        .put("privacy", account.privacy));
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

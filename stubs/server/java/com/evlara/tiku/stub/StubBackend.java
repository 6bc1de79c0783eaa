// Stand-in for the app's backend (API host, asset/file hosts, upload endpoint, Aliyun OSS + STS): state and routes.
package com.evlara.tiku.stub;

import com.evlara.tiku.stub.StubServer.StubRequest;
import com.evlara.tiku.stub.StubServer.StubResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The state and the routes of the backend stand-in (see {@link StubServer}). Everything lives in
 * memory, seeded from the JSON files of the data folder; every answer is wrapped as the app's
 * {@code BaseResp} ({@code code == 200} on success).
 *
 * <p>Who is calling: the {@code token} header (or {@code Authorization: Bearer <token>}) when sent;
 * else the uid that the request names; else the account that logged in last on this server (the
 * session of the one device that talks to it).
 */
public class StubBackend {

    static final String FILES_HOST = "https://files.quizapp.example";
    static final String ZIP_HOST = "https://static.example";
    static final String NOTE_PAGE = "https://www.quizapp.example/api/v1/web/note?id=";
    static final int PAGE_SIZE = 10;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final File dataDir;
    private final AtomicLong counter = new AtomicLong(1);

    // seed and state
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();      // uuid -> account (with password, token)
    final List<JsonObject> subjects = new ArrayList<>();
    final Map<String, JsonObject> papers = new LinkedHashMap<>();
    final Map<String, JsonObject> cards = new LinkedHashMap<>();
    final List<JsonObject> reportCategories = new ArrayList<>();
    final Map<String, JsonObject> plans = new LinkedHashMap<>();
    JsonObject home;
    JsonObject version;
    JsonArray trickQuestions;
    JsonArray games;
    final Map<String, JsonObject> scenes = new LinkedHashMap<>();
    final Map<String, JsonObject> notes = new LinkedHashMap<>();
    final Map<String, Set<String>> notePraises = new HashMap<>();        // note id -> uids
    final Map<String, JsonObject> comments = new LinkedHashMap<>();      // note comments
    final Map<String, JsonObject> sceneComments = new LinkedHashMap<>();
    final Map<String, JsonObject> sceneReplies = new LinkedHashMap<>();
    final List<JsonObject> collections = new ArrayList<>();              // {uid,type,examId,id,update_at}
    final Map<String, JsonObject> examMemories = new LinkedHashMap<>();  // uuid -> ReqExamMemory
    final Map<String, JsonObject> logs = new LinkedHashMap<>();          // uuid -> AppLog
    final Map<String, JsonObject> cardReviews = new LinkedHashMap<>();   // uid|card|section -> CardReview
    final Map<String, TreeSet<Integer>> checkIns = new HashMap<>();      // uid -> yyyyMMdd
    final Map<String, Map<String, String>> userMeta = new HashMap<>();
    final Map<String, Map<String, String>> selectedPapers = new HashMap<>(); // uid -> category -> paper
    final Set<String> focus = new LinkedHashSet<>();                     // from|to
    final Map<String, JsonObject> orders = new LinkedHashMap<>();        // order_id -> order
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> documentTypes = new ArrayList<>();
    final Map<String, JsonObject> documents = new LinkedHashMap<>();
    final Map<String, JsonObject> articles = new LinkedHashMap<>();
    final List<JsonObject> gold = new ArrayList<>();                     // points ledger
    final List<String> sentMails = new ArrayList<>();                    // password-reset mails "sent"
    final Map<String, byte[]> objects = new HashMap<>();                 // uploaded files by path
    final Map<String, String> objectTypes = new HashMap<>();
    private String sessionUid;

    public StubBackend(File dataDir) {
        this.dataDir = dataDir;
        seed();
    }

    // ------------------------------------------------------------------ seed

    /** stubs/server/data: the system property tiku.stub.data, else found from the working dir or the class path. */
    public static File findDataDir() {
        String prop = System.getProperty("tiku.stub.data");
        if (prop != null && !prop.isEmpty()) return new File(prop);
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try {
            starts.add(new File(StubBackend.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
        }
        for (File start : starts) {
            for (File dir = start; dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, "stubs/server/data");
                if (new File(candidate, "users.json").isFile()) return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dtiku.stub.data=<dir>");
    }

    private JsonElement load(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + name + " unreadable in " + dataDir, e);
        }
    }

    private void seed() {
        for (JsonElement e : load("users.json").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("token", newToken());
            a.addProperty("token_total", 0L);
            a.addProperty("token_used", 0L);
            accounts.put(str(a, "uuid"), a);
        }
        for (JsonElement e : load("subjects.json").getAsJsonArray()) subjects.add(e.getAsJsonObject());
        for (JsonElement e : load("papers.json").getAsJsonArray()) papers.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (JsonElement e : load("cards.json").getAsJsonArray()) cards.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (JsonElement e : load("report_categories.json").getAsJsonArray()) reportCategories.add(e.getAsJsonObject());
        for (JsonElement e : load("plans.json").getAsJsonArray()) plans.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (JsonElement e : load("scenes.json").getAsJsonArray()) scenes.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (JsonElement e : load("notes.json").getAsJsonArray()) notes.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (JsonElement e : load("document_types.json").getAsJsonArray()) documentTypes.add(e.getAsJsonObject());
        for (JsonElement e : load("articles.json").getAsJsonArray()) articles.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (JsonElement e : load("gold.json").getAsJsonArray()) gold.add(e.getAsJsonObject());
        for (JsonElement e : load("scene_comments.json").getAsJsonArray()) sceneComments.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (JsonElement e : load("scene_replies.json").getAsJsonArray()) sceneReplies.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        for (JsonElement e : load("documents.json").getAsJsonArray()) documents.put(str(e.getAsJsonObject(), "uuid"), e.getAsJsonObject());
        home = load("home.json").getAsJsonObject();
        version = load("version.json").getAsJsonObject();
        trickQuestions = load("trick_questions.json").getAsJsonArray();
        games = load("games.json").getAsJsonArray();
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String newId(String prefix) {
        return prefix + "-" + System.currentTimeMillis() + "-" + counter.getAndIncrement();
    }

    // ------------------------------------------------------------------ billing (tests only)

    /** Marks an order paid and credits its plan's tokens to the buyer. Called by tests only. */
    public synchronized boolean markPaid(String orderId) {
        JsonObject order = findOrder(orderId);
        if (order == null || order.get("state").getAsInt() != 1) return false;
        order.addProperty("state", 2);
        JsonObject account = accounts.get(str(order, "uid"));
        JsonObject plan = plans.get(str(order, "plan_id"));
        if (account != null && plan != null) {
            account.addProperty("token_total", account.get("token_total").getAsLong() + plan.get("tokens").getAsLong());
        }
        return true;
    }

    /** The orders created so far, newest last (tests read the ids from here). */
    public synchronized List<JsonObject> orders() {
        return new ArrayList<>(orders.values());
    }

    private JsonObject findOrder(String id) {
        if (id == null) return null;
        JsonObject order = orders.get(id);
        if (order != null) return order;
        for (JsonObject o : orders.values()) if (id.equals(str(o, "uuid"))) return o;
        return null;
    }

    // ------------------------------------------------------------------ dispatch

    private static final Pattern CATEGORY = Pattern.compile("/api/v1/category/([^/]+)");
    private static final Pattern SUBJECT = Pattern.compile("/api/v1/subject/([^/]+)");
    private static final Pattern CHECK_IN_ALL = Pattern.compile("/api/v1/user/checkInAll/([^/]+)");
    private static final Pattern CHECK_IN_DAY = Pattern.compile("/api/v1/user/checkIn/([^/]+)/([^/]+)");
    private static final Pattern KNOWLEDGE = Pattern.compile("/api/v1/topicKnowledge/([^/]+)");
    private static final Pattern HISTORY_LIST = Pattern.compile("/api/v1/knowledgeHistory/list/([^/]+)");
    private static final Pattern HISTORY = Pattern.compile("/api/v1/knowledgeHistory/([^/]+)");
    private static final Pattern NOTE_DEL = Pattern.compile("/api/v1/note/del/([^/]+)");
    private static final Pattern LOG_OF = Pattern.compile("/api/v1/log/([^/]+)");
    private static final Pattern PAPER_LIST = Pattern.compile("/app/paperList/([^/]+)/index\\.json");
    private static final Pattern PAPER_ZIP = Pattern.compile("/paper/([^/]+)\\.zip");
    private static final Pattern RPW = Pattern.compile("/res/package/([^/]+)\\.rpw");
    private static final Pattern STS = Pattern.compile("/v1/sts/([^/]*)");

    public synchronized StubResponse handle(StubRequest r) {
        String method = r.method;
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        Matcher match;
        switch (method + " " + path) {
            // static JSON of the asset hosts
            case "GET /app/subject/index.json": return ok(subjectList());
            case "GET /app/home/index.json": return ok(home);
            case "GET /app/version/index.json": return ok(version);
            case "GET /app/knowledge/index.json": return ok(cardMetaResp(null, true));
            case "GET /web/relax/trickQuestion/index.json": return ok(trickQuestions);
            case "GET /web/game/index.json": return ok(games);
            // user
            case "POST /api/v1/user/login": return login(r);
            case "POST /api/v1/user/register": return register(r);
            case "POST /api/v1/user/forgetPassword": return forgetPassword(r);
            case "POST /api/v1/user/loginThirdParty": return loginThirdParty(r);
            // WeChat's OAuth host (the app's WXEntryActivity trades the code of the WeChat app)
            case "GET /sns/oauth2/access_token": return wechatToken(r);
            case "GET /sns/userinfo": return wechatUser(r);
            case "POST /api/v1/user/logout": return deleteAccount(r);
            case "GET /api/v1/user/info": return userInfo(r);
            case "POST /api/v1/user/modify": return modifyUser(r);
            case "GET /api/v1/user/checkPhone": return checkPhone(r);
            case "POST /api/v1/user/bindPhone": return bindPhone(r);
            case "POST /api/v1/user/validatePhone": return validatePhone(r);
            case "GET /api/v1/user/focusList": return focusList(r);
            case "POST /api/v1/user/focus": return setFocus(r, true);
            case "DELETE /api/v1/user/focus": return setFocus(r, false);
            case "GET /api/v1/user/focused": return ok(focus.contains(r.param("from_uid") + "|" + r.param("to_uid")));
            case "POST /api/v1/user/checkIn": return checkIn(r);
            case "GET /api/v1/user/meta": return findMeta(r);
            case "GET /api/v1/user/allMeta": return allMeta(r);
            case "POST /api/v1/user/meta": return saveMeta(r);
            // categories and papers
            case "POST /api/v1/category": return updateCategory(r);
            case "GET /api/v1/paper/list": return paperList(r.param("categoryId", ""), r);
            case "GET /api/v1/paper/query2": return queryPaper(r);
            case "DELETE /api/v1/paper/delete": return deletePaper(r);
            case "GET /api/v1/paper/query": return searchPaper(r);
            case "POST /api/v1/paper/collection": return collect(r);
            case "DELETE /api/v1/paper/collection": return uncollect(r);
            case "GET /api/v1/paper/collectionList": return collectionList(r);
            case "GET /api/v1/paper/collections": return collectionIds(r);
            case "GET /api/v1/paper/sync_memory": return syncMemory(r);
            case "POST /api/v1/log/exam_memory": return uploadMemory(r);
            case "POST /api/v1/homepage/selectPaper": return selectPaper(r);
            case "GET /api/v1/homepage/dailyReview": return dailyReview(r);
            case "POST /api/v1/question/analysis": return analysis(r);
            // notes
            case "GET /api/v1/note/list": return noteList(r);
            case "GET /api/v1/note/search": return searchNote(r);
            case "GET /api/v1/note": return fetchNote(r);
            case "POST /api/v1/note": return createNote(r);
            case "POST /api/v1/note/praise": return praiseNote(r);
            case "GET /api/v1/note/comment": return commentList(r);
            case "POST /api/v1/note/comment": return createComment(r);
            case "DELETE /api/v1/note/comment": return deleteComment(r);
            case "POST /api/v1/config/obtainNoteShareUrl": return noteShareUrl(r);
            case "GET /api/v1/web/note": return notePage(r);
            // scenes
            case "GET /api/v1/scene/list": return sceneList();
            case "GET /api/v1/scene/special": return special(r);
            case "GET /api/v1/sceneComment/list": return sceneCommentList(r);
            case "GET /api/v1/sceneReply/list": return sceneReplyList(r);
            case "POST /api/v1/sceneComment/publish": return publishSceneComment(r);
            case "POST /api/v1/sceneReply/publish": return publishSceneReply(r);
            case "DELETE /api/v1/sceneComment": return deleteSceneComment(r);
            case "DELETE /api/v1/sceneReply": return deleteSceneReply(r);
            // cards
            case "GET /api/v1/topicKnowledge/listWithMe": return cardListWithMe(r);
            case "GET /api/v1/topicKnowledge/detail": return cardDetail(r);
            case "POST /api/v1/knowledgeHistory/append": return appendCardReview(r);
            // logs, orders, reports, upload
            case "POST /api/v1/log": return uploadLogs(r);
            case "POST /api/v1/order/create": return createOrder(r);
            case "GET /api/v1/order/state": return orderState(r);
            case "GET /api/v1/report": return reportCategories(r);
            case "POST /api/v1/report/create": return createReport(r);
            case "POST /wtz-upload/file": return upload(r);
            // documents, points, articles, paper history
            case "GET /api/v1/document/type": return ok(documentTypes);
            case "GET /api/v1/document/list": return documentList(r);
            case "POST /api/v1/document": return createDocument(r);
            case "DELETE /api/v1/document": return deleteDocument(r);
            case "GET /api/v1/gold/count": return goldCount(r);
            case "GET /api/v1/gold/history": return goldHistory(r);
            case "GET /api/v1/article/list": return articleList(r);
            case "GET /api/v1/article/detail": return articleDetail(r);
            case "GET /api/v1/paper/histories": return paperHistories(r);
            default:
                break;
        }
        if (method.equals("GET") && (match = CATEGORY.matcher(path)).matches()) return categories(match.group(1), r);
        if (method.equals("GET") && (match = SUBJECT.matcher(path)).matches()) return subject(match.group(1));
        if (method.equals("GET") && (match = CHECK_IN_ALL.matcher(path)).matches()) return checkInAll(match.group(1));
        if (method.equals("GET") && (match = CHECK_IN_DAY.matcher(path)).matches()) return hasCheckIn(match.group(1), match.group(2));
        if (method.equals("DELETE") && (match = KNOWLEDGE.matcher(path)).matches()) return deleteCard(match.group(1), r);
        if (method.equals("GET") && (match = HISTORY_LIST.matcher(path)).matches()) return cardReviews(match.group(1), r);
        if (method.equals("DELETE") && (match = HISTORY.matcher(path)).matches()) return deleteCardReviews(match.group(1), r);
        if (method.equals("DELETE") && (match = NOTE_DEL.matcher(path)).matches()) return deleteNote(match.group(1), r);
        if (method.equals("GET") && (match = LOG_OF.matcher(path)).matches()) return logsOf(match.group(1), r);
        if (method.equals("GET") && (match = PAPER_LIST.matcher(path)).matches()) return paperList(match.group(1), r);
        if (method.equals("GET") && (match = PAPER_ZIP.matcher(path)).matches()) return paperZip(match.group(1));
        if (method.equals("GET") && (match = RPW.matcher(path)).matches()) return webPackage(match.group(1));
        if (method.equals("GET") && (match = STS.matcher(path)).matches()) return sts(match.group(1));
        if (method.equals("PUT")) return putObject(r);
        if (method.equals("GET") || method.equals("HEAD")) return staticFile(r.path);
        return StubResponse.fail(404, 404, "接口不存在: " + method + " " + r.path);
    }

    // ------------------------------------------------------------------ answers

    private StubResponse ok(Object data) {
        return ok(data, "success");
    }

    private StubResponse ok(Object data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", message);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return StubResponse.json(gson.toJson(o));
    }

    private static StubResponse fail(int code, String message) {
        return StubResponse.fail(200, code, message);
    }

    private static StubResponse needLogin() {
        return fail(401, "请先登录");
    }

    // ------------------------------------------------------------------ who is calling

    private JsonObject byToken(StubRequest r) {
        String token = r.headers.get("token");
        if (token == null) {
            String auth = r.headers.get("authorization");
            if (auth != null) token = auth.startsWith("Bearer ") ? auth.substring(7) : auth;
        }
        if (token == null || token.isEmpty()) return null;
        for (JsonObject a : accounts.values()) if (token.equals(str(a, "token"))) return a;
        return null;
    }

    private boolean sentToken(StubRequest r) {
        return r.headers.containsKey("token") || r.headers.containsKey("authorization");
    }

    /** The caller by its token, else the session (not by any uid in the request). */
    private JsonObject caller(StubRequest r) {
        if (sentToken(r)) return byToken(r);
        return sessionUid == null ? null : accounts.get(sessionUid);
    }

    /** The caller by its token, else by the uid the request names, else the session. */
    private JsonObject me(StubRequest r, String uid) {
        if (sentToken(r)) return byToken(r);
        if (uid != null && !uid.isEmpty()) return accounts.get(uid);
        return sessionUid == null ? null : accounts.get(sessionUid);
    }

    private JsonObject me(StubRequest r) {
        String uid = r.param("uid");
        if (uid == null && r.json != null && r.json.isJsonObject()) {
            JsonObject body = r.json.getAsJsonObject();
            for (String key : new String[]{"uid", "from_uid", "user_id"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    uid = body.get(key).getAsString();
                    break;
                }
            }
        }
        return me(r, uid);
    }

    private String uidOf(JsonObject account) {
        return account == null ? null : str(account, "uuid");
    }

    // ------------------------------------------------------------------ users

    /** The User JSON of the app; the token only for the account itself. */
    JsonObject userJson(JsonObject a, boolean withToken) {
        String uid = str(a, "uuid");
        JsonObject u = new JsonObject();
        u.addProperty("uuid", uid);
        u.addProperty("name", str(a, "name"));
        u.addProperty("sex", a.has("sex") ? a.get("sex").getAsInt() : 0);
        u.addProperty("avatar", str(a, "avatar"));
        u.addProperty("nickName", str(a, "nickName"));
        u.addProperty("profile", str(a, "profile"));
        JsonArray ids = a.has("category_ids") ? a.getAsJsonArray("category_ids") : new JsonArray();
        u.addProperty("category_id", ids.size() > 0 ? ids.get(0).getAsString() : "");
        u.add("category_ids", ids.deepCopy());
        long numNote = notes.values().stream().filter(n -> uid.equals(str(n, "uid"))).count();
        long numFocus = focus.stream().filter(f -> f.startsWith(uid + "|")).count();
        long numDoc = objects.keySet().stream().filter(k -> k.contains("/" + uid + "/")).count();
        u.addProperty("num_note", numNote);
        u.addProperty("num_focus", numFocus);
        u.addProperty("num_doc", numDoc);
        u.addProperty("token", withToken ? str(a, "token") : "");
        u.addProperty("phone", withToken ? str(a, "phone") : "");
        u.addProperty("token_total", a.get("token_total").getAsLong());
        u.addProperty("token_used", a.get("token_used").getAsLong());
        return u;
    }

    private JsonObject accountByName(String name) {
        for (JsonObject a : accounts.values()) if (str(a, "name").equalsIgnoreCase(name)) return a;
        return null;
    }

    private StubResponse login(StubRequest r) {
        String account = r.param("account", "").trim();
        String password = r.param("password", "");
        JsonObject a = accountByName(account);
        if (a == null || !str(a, "password").equals(password)) {
            return fail(400, "账户密码错误");
        }
        sessionUid = str(a, "uuid");
        return ok(userJson(a, true), "登陆成功");
    }

    private StubResponse register(StubRequest r) {
        String account = r.param("account", "").trim();
        String password = r.param("password", "");
        if (account.isEmpty() || password.isEmpty()) return fail(400, "账户或密码不得为空");
        if (accountByName(account) != null) return fail(400, "该账户已注册");
        JsonObject a = new JsonObject();
        String uid = "usr-" + UUID.randomUUID().toString().substring(0, 8);
        a.addProperty("uuid", uid);
        a.addProperty("name", account);
        a.addProperty("password", password);
        a.addProperty("nickName", account.contains("@") ? account.substring(0, account.indexOf('@')) : account);
        a.addProperty("profile", "");
        a.addProperty("sex", 0);
        a.addProperty("avatar", "");
        a.addProperty("phone", "");
        a.add("category_ids", new JsonArray());
        a.addProperty("token", newToken());
        a.addProperty("token_total", 0L);
        a.addProperty("token_used", 0L);
        accounts.put(uid, a);
        return ok(uid, "注册成功，请登录");
    }

    private StubResponse forgetPassword(StubRequest r) {
        String email = r.param("email", "").trim();
        if (accountByName(email) == null) return fail(400, "该邮箱未注册");
        sentMails.add(email);
        return ok(JsonNull.INSTANCE, "邮件发送成功，请在邮箱中查收重置密码");
    }

    private StubResponse loginThirdParty(StubRequest r) {
        String openid = r.param("openid", "");
        String platform = r.param("platform", "");
        if (openid.isEmpty()) return fail(400, "授权失败");
        String name = platform + ":" + openid;
        JsonObject a = accountByName(name);
        if (a == null) {
            a = new JsonObject();
            String uid = "usr-" + UUID.randomUUID().toString().substring(0, 8);
            a.addProperty("uuid", uid);
            a.addProperty("name", name);
            a.addProperty("password", UUID.randomUUID().toString());
            a.addProperty("nickName", r.param("nickname", ""));
            a.addProperty("profile", "");
            a.addProperty("sex", 0);
            a.addProperty("avatar", r.param("avatar", ""));
            a.addProperty("phone", "");
            a.add("category_ids", new JsonArray());
            a.addProperty("token", newToken());
            a.addProperty("token_total", 0L);
            a.addProperty("token_used", 0L);
            accounts.put(uid, a);
        }
        sessionUid = str(a, "uuid");
        return ok(userJson(a, true), "登陆成功");
    }

    /** WeChat's answers are bare JSON: a code gives a token of the same WeChat user; errcode on failure. */
    private StubResponse wechatToken(StubRequest r) {
        // Only the code is read; appid, secret and grant_type are ignored and any non-empty code
        // is accepted, as often as it is sent. WeChat's own OAuth host checks the appid and secret
        // and turns down a code it did not issue or that has already been used once.
        String code = r.param("code", "");
        if (code.isEmpty()) return StubResponse.json("{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", "wxat-" + code);
        // expires_in goes out as the string "7200"; WeChat sends it as a JSON number.
        o.addProperty("expires_in", "7200");
        o.addProperty("refresh_token", "wxrt-" + code);
        // openid and unionid come straight from the code, so two logins with different codes count
        // as two different WeChat users here. WeChat keeps one openid per user and app across
        // logins.
        o.addProperty("openid", "wxo-" + code);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", "wxu-" + code);
        return StubResponse.json(gson.toJson(o));
    }

    private StubResponse wechatUser(StubRequest r) {
        String token = r.param("access_token", "");
        // Only the "wxat-" prefix of the token is checked, and any openid parameter is ignored.
        // WeChat checks that the access_token is valid and belongs to the openid it is sent with.
        if (!token.startsWith("wxat-")) return StubResponse.json("{\"errcode\":40014,\"errmsg\":\"invalid access_token\"}");
        String code = token.substring(5);
        // The answer carries only openid, nickname, an empty headimgurl and unionid. WeChat's
        // userinfo answer also carries fields such as province, city, country and privilege.
        JsonObject o = new JsonObject();
        o.addProperty("openid", "wxo-" + code);
        o.addProperty("nickname", "微信用户" + code);
        o.addProperty("headimgurl", "");
        o.addProperty("unionid", "wxu-" + code);
        return StubResponse.json(gson.toJson(o));
    }

    /** POST /api/v1/user/logout: the app's account deletion. */
    private StubResponse deleteAccount(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        String uid = str(a, "uuid");
        accounts.remove(uid);
        notes.values().removeIf(n -> uid.equals(str(n, "uid")));
        collections.removeIf(c -> uid.equals(str(c, "uid")));
        examMemories.values().removeIf(e -> uid.equals(str(e, "uid")));
        logs.values().removeIf(l -> uid.equals(str(l, "uid")));
        cardReviews.values().removeIf(c -> uid.equals(str(c, "uid")));
        checkIns.remove(uid);
        userMeta.remove(uid);
        focus.removeIf(f -> f.startsWith(uid + "|") || f.endsWith("|" + uid));
        if (uid.equals(sessionUid)) sessionUid = null;
        return ok("", "账户已注销");
    }

    private StubResponse userInfo(StubRequest r) {
        JsonObject a = accounts.get(r.param("uid", ""));
        if (a == null) return fail(404, "用户不存在");
        JsonObject c = caller(r);
        return ok(userJson(a, c != null && uidOf(c).equals(str(a, "uuid"))));
    }

    private StubResponse modifyUser(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r, str(body, "uuid"));
        if (a == null) return needLogin();
        for (String key : new String[]{"nickName", "profile", "avatar"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) a.addProperty(key, body.get(key).getAsString());
        }
        if (body.has("sex") && !body.get("sex").isJsonNull()) a.addProperty("sex", body.get("sex").getAsInt());
        return ok(userJson(a, true), "修改成功");
    }

    private StubResponse checkPhone(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        if (str(a, "phone").isEmpty()) return fail(400, "未绑定手机号");
        return ok(str(a, "phone"));
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private StubResponse bindPhone(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        String phone = r.param("phone", "");
        if (!validPhone(phone)) return fail(400, "手机号格式不正确");
        for (JsonObject other : accounts.values()) {
            if (other != a && phone.equals(str(other, "phone"))) return fail(400, "该手机号已被绑定");
        }
        a.addProperty("phone", phone);
        return ok(phone, "绑定成功");
    }

    private StubResponse validatePhone(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        String phone = r.param("phone", "");
        if (!validPhone(phone)) return fail(400, "手机号格式不正确");
        for (JsonObject other : accounts.values()) {
            if (other != a && phone.equals(str(other, "phone"))) return fail(400, "该手机号已被绑定");
        }
        return ok(phone, "校验通过");
    }

    private StubResponse focusList(StubRequest r) {
        String uid = r.param("uid", "");
        int type = r.intParam("focus_type", 1);
        List<JsonObject> users = new ArrayList<>();
        for (String f : focus) {
            String[] pair = f.split("\\|", 2);
            String other = type == 1 ? (pair[0].equals(uid) ? pair[1] : null) : (pair[1].equals(uid) ? pair[0] : null);
            if (other != null && accounts.containsKey(other)) users.add(userJson(accounts.get(other), false));
        }
        return ok(page(users, r.intParam("page", 1), 20));
    }

    private StubResponse setFocus(StubRequest r, boolean add) {
        String from = r.param("from_uid", "");
        String to = r.param("to_uid", "");
        if (!accounts.containsKey(from)) return needLogin();
        if (!accounts.containsKey(to) || from.equals(to)) return fail(400, "用户不存在");
        if (add) focus.add(from + "|" + to);
        else focus.remove(from + "|" + to);
        return ok(true);
    }

    private StubResponse checkIn(StubRequest r) {
        JsonObject a = me(r);
        if (a == null) return needLogin();
        int date = r.intParam("date", 0);
        if (date <= 0) return fail(400, "日期错误");
        boolean added = checkIns.computeIfAbsent(str(a, "uuid"), k -> new TreeSet<>()).add(date);
        JsonObject model = new JsonObject();
        model.addProperty("date", date);
        return ok(model, added ? "签到成功" : "今日已签到");
    }

    private StubResponse checkInAll(String uid) {
        JsonArray days = new JsonArray();
        for (Integer d : checkIns.getOrDefault(uid, new TreeSet<>())) {
            JsonObject model = new JsonObject();
            model.addProperty("date", d);
            days.add(model);
        }
        return ok(days);
    }

    private StubResponse hasCheckIn(String uid, String date) {
        try {
            return ok(checkIns.getOrDefault(uid, new TreeSet<>()).contains(Integer.parseInt(date)));
        } catch (NumberFormatException e) {
            return fail(400, "日期错误");
        }
    }

    private StubResponse findMeta(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        String value = userMeta.getOrDefault(str(a, "uuid"), Collections.emptyMap()).get(r.param("key", ""));
        return value == null ? fail(404, "无数据") : ok(value);
    }

    private StubResponse allMeta(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : userMeta.getOrDefault(str(a, "uuid"), Collections.emptyMap()).entrySet()) {
            JsonObject meta = new JsonObject();
            meta.addProperty("key", e.getKey());
            meta.addProperty("value", e.getValue());
            list.add(meta);
        }
        return ok(list);
    }

    private StubResponse saveMeta(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        String key = r.param("key", "");
        if (key.isEmpty()) return fail(400, "参数错误");
        userMeta.computeIfAbsent(str(a, "uuid"), k -> new LinkedHashMap<>()).put(key, r.param("value", ""));
        return ok("", "保存成功");
    }

    // ------------------------------------------------------------------ subjects and categories

    private JsonObject subjectWithCounts(JsonObject s) {
        JsonObject out = s.deepCopy();
        String id = str(s, "uuid");
        int paperNum = 0, questionNum = 0;
        for (JsonObject p : papers.values()) {
            String cat = str(p, "category_id");
            boolean in = cat.equals(id);
            for (JsonObject child : subjects) {
                if (str(child, "group_id").equals(id) && str(child, "uuid").equals(cat)) in = true;
            }
            if (in) {
                paperNum++;
                questionNum += questionCount(p);
            }
        }
        out.addProperty("paper_num", paperNum);
        out.addProperty("question_num", questionNum);
        return out;
    }

    private JsonArray subjectList() {
        JsonArray list = new JsonArray();
        for (JsonObject s : subjects) list.add(subjectWithCounts(s));
        return list;
    }

    private StubResponse categories(String id, StubRequest r) {
        JsonArray list = new JsonArray();
        if (r.intParam("only_select", 0) == 1) {
            JsonObject a = caller(r);
            if (a == null) return ok(list);
            Set<String> chosen = new HashSet<>();
            for (JsonElement e : a.getAsJsonArray("category_ids")) chosen.add(e.getAsString());
            for (JsonObject s : subjects) if (chosen.contains(str(s, "uuid"))) list.add(subjectWithCounts(s));
            return ok(list);
        }
        for (JsonObject s : subjects) {
            if (id.equals("-2") || str(s, "group_id").equals(id)) list.add(subjectWithCounts(s));
        }
        return ok(list);
    }

    private StubResponse subject(String id) {
        for (JsonObject s : subjects) if (str(s, "uuid").equals(id)) return ok(subjectWithCounts(s));
        return fail(404, "科目不存在");
    }

    private StubResponse updateCategory(StubRequest r) {
        JsonObject a = me(r);
        if (a == null) return needLogin();
        JsonArray ids = new JsonArray();
        for (String id : r.param("ids", "").split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        a.add("category_ids", ids);
        return ok("", "保存成功");
    }

    // ------------------------------------------------------------------ papers

    static int questionCount(JsonObject paper) {
        int n = 0;
        for (JsonElement g : paper.getAsJsonArray("detail")) n += g.getAsJsonObject().getAsJsonArray("section").size();
        return n;
    }

    /** The Paper of a list row. */
    private JsonObject paperRow(JsonObject p) {
        JsonObject row = new JsonObject();
        row.addProperty("uuid", str(p, "uuid"));
        row.addProperty("category_id", str(p, "category_id"));
        row.addProperty("name", str(p, "name"));
        row.addProperty("question_count", questionCount(p));
        row.addProperty("thumbnail", str(p, "thumbnail"));
        row.addProperty("progress", 0);
        row.addProperty("version", p.get("version").getAsInt());
        row.addProperty("downloadCount", p.has("downloadCount") ? p.get("downloadCount").getAsInt() : 0);
        row.addProperty("duration", p.has("duration") ? p.get("duration").getAsInt() : 0);
        return row;
    }

    private boolean isCustom(JsonObject p) {
        return "custom".equals(str(p, "category_id"));
    }

    private StubResponse paperList(String categoryId, StubRequest r) {
        JsonArray list = new JsonArray();
        String owner = null;
        if ("custom".equals(categoryId)) {
            JsonObject a = caller(r);
            if (a == null) return needLogin();
            owner = str(a, "uuid");
        }
        for (JsonObject p : papers.values()) {
            if (!str(p, "category_id").equals(categoryId)) continue;
            if (owner != null && !owner.equals(str(p, "author_id"))) continue;
            list.add(paperRow(p));
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("total_page", 1);
        resp.add("list", list);
        return ok(resp);
    }

    /** GET /api/v1/paper/query2: the Exam; the body comes from the zip, inline only for own imported papers. */
    private StubResponse queryPaper(StubRequest r) {
        JsonObject p = papers.get(r.param("uuid", ""));
        if (p == null) return fail(404, "试卷不存在");
        JsonObject exam = new JsonObject();
        String id = str(p, "uuid");
        exam.addProperty("uuid", id);
        exam.addProperty("name", str(p, "name"));
        exam.addProperty("question_count", questionCount(p));
        exam.addProperty("zip_source", ZIP_HOST + "/paper/" + id + ".zip");
        exam.addProperty("category_id", str(p, "category_id"));
        exam.addProperty("version", p.get("version").getAsInt());
        boolean withDetail = isCustom(p) && r.intParam("disableDetail", 0) == 1;
        exam.add("detail", withDetail ? p.getAsJsonArray("detail").deepCopy() : new JsonArray());
        return ok(exam);
    }

    private StubResponse paperZip(String id) {
        JsonObject p = papers.get(id);
        if (p == null) return StubResponse.fail(404, 404, "试卷不存在");
        byte[] zip = StubFiles.paperZip(id, gson.toJson(p.getAsJsonArray("detail")));
        return StubResponse.bytes(200, "application/zip", zip);
    }

    private StubResponse deletePaper(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        JsonObject p = papers.get(r.param("uuid", ""));
        if (p == null) return fail(404, "试卷不存在");
        if (!isCustom(p) || !str(a, "uuid").equals(str(p, "author_id"))) return fail(403, "只能删除自己导入的试卷");
        papers.remove(str(p, "uuid"));
        collections.removeIf(c -> str(p, "uuid").equals(str(c, "examId")));
        return ok("", "删除成功");
    }

    private StubResponse searchPaper(StubRequest r) {
        String key = r.param("paperName", "").trim().toLowerCase(Locale.ROOT);
        String category = r.param("category", "-1");
        String uuid = r.param("uuid", "");
        String qid = r.param("qid", "");
        JsonObject a = me(r);
        String uid = a == null ? "" : str(a, "uuid");
        JsonArray list = new JsonArray();
        for (JsonObject p : papers.values()) {
            if (isCustom(p) && !uid.equals(str(p, "author_id"))) continue;
            if (!key.isEmpty() && !str(p, "name").toLowerCase(Locale.ROOT).contains(key)) continue;
            if (!category.isEmpty() && !category.equals("-1") && !category.equals(str(p, "category_id"))) continue;
            if (!uuid.isEmpty() && !uuid.equals(str(p, "uuid"))) continue;
            if (!qid.isEmpty() && findSection(p, qid) == null) continue;
            list.add(paperRow(p));
        }
        return ok(list);
    }

    static JsonObject findSection(JsonObject paper, String qid) {
        for (JsonElement g : paper.getAsJsonArray("detail")) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("section")) {
                if (qid.equals(str(s.getAsJsonObject(), "uuid"))) return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject[] findQuestion(String qid) {
        for (JsonObject p : papers.values()) {
            JsonObject s = findSection(p, qid);
            if (s != null) return new JsonObject[]{p, s};
        }
        return null;
    }

    // ------------------------------------------------------------------ collections and wrong set

    private StubResponse collect(StubRequest r) {
        JsonObject a = me(r);
        if (a == null) return StubResponse.fail(401, 401, "请先登录");
        String examId = r.param("examId", "");
        String qid = r.param("id", "");
        int type = r.intParam("type", 1);
        JsonObject p = papers.get(examId);
        if (p == null || findSection(p, qid) == null) return StubResponse.fail(404, 404, "题目不存在");
        addCollection(str(a, "uuid"), type, examId, qid);
        return ok(true, "收藏成功");
    }

    private void addCollection(String uid, int type, String examId, String qid) {
        for (JsonObject c : collections) {
            if (uid.equals(str(c, "uid")) && c.get("type").getAsInt() == type && examId.equals(str(c, "examId")) && qid.equals(str(c, "id"))) {
                c.addProperty("update_at", System.currentTimeMillis());
                return;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid);
        c.addProperty("type", type);
        c.addProperty("examId", examId);
        c.addProperty("id", qid);
        c.addProperty("update_at", System.currentTimeMillis());
        collections.add(c);
    }

    private StubResponse uncollect(StubRequest r) {
        JsonObject a = me(r);
        if (a == null) return needLogin();
        String uid = str(a, "uuid");
        String examId = r.param("examId", "");
        String qid = r.param("id", "");
        String type = r.param("type");
        boolean removed = collections.removeIf(c -> uid.equals(str(c, "uid")) && examId.equals(str(c, "examId"))
                && qid.equals(str(c, "id")) && (type == null || type.equals(String.valueOf(c.get("type").getAsInt()))));
        return removed ? ok(true, "移除成功") : fail(404, "未收藏该题目");
    }

    private StubResponse collectionList(StubRequest r) {
        JsonObject a = me(r);
        if (a == null) return needLogin();
        String uid = str(a, "uuid");
        int type = r.intParam("type", 1);
        Map<String, JsonObject> byPaper = new LinkedHashMap<>();
        for (JsonObject c : collections) {
            if (!uid.equals(str(c, "uid")) || c.get("type").getAsInt() != type) continue;
            String examId = str(c, "examId");
            JsonObject p = papers.get(examId);
            if (p == null) continue;
            JsonObject row = byPaper.computeIfAbsent(examId, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("title", str(p, "name"));
                o.addProperty("id", examId);
                o.add("ids", new JsonArray());
                o.addProperty("update_at", 0L);
                return o;
            });
            row.getAsJsonArray("ids").add(str(c, "id"));
            row.addProperty("update_at", Math.max(row.get("update_at").getAsLong(), c.get("update_at").getAsLong()));
        }
        List<JsonObject> rows = new ArrayList<>(byPaper.values());
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("update_at").getAsLong()).reversed());
        return ok(page(rows, r.intParam("page", 1), PAGE_SIZE));
    }

    private StubResponse collectionIds(StubRequest r) {
        JsonObject a = me(r);
        JsonArray ids = new JsonArray();
        if (a == null) return ok(ids);
        String examId = r.param("examId", "");
        int type = r.intParam("type", 1);
        for (JsonObject c : collections) {
            if (str(a, "uuid").equals(str(c, "uid")) && c.get("type").getAsInt() == type && examId.equals(str(c, "examId"))) {
                ids.add(str(c, "id"));
            }
        }
        return ok(ids);
    }

    // ------------------------------------------------------------------ exam memory

    private StubResponse uploadMemory(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r, str(body, "uid"));
        if (a == null) return needLogin();
        String paperId = str(body, "paper_id");
        if (!papers.containsKey(paperId)) return fail(404, "试卷不存在");
        JsonArray increment = body.has("increment") && body.get("increment").isJsonArray() ? body.getAsJsonArray("increment")
                : body.has("exam_list") && body.get("exam_list").isJsonArray() ? body.getAsJsonArray("exam_list") : new JsonArray();
        JsonObject memory = new JsonObject();
        String uuid = str(body, "uuid").isEmpty() ? UUID.randomUUID().toString() : str(body, "uuid");
        memory.addProperty("uuid", uuid);
        memory.addProperty("uid", str(a, "uuid"));
        memory.addProperty("paper_id", paperId);
        memory.addProperty("update_at", body.has("update_at") ? body.get("update_at").getAsLong() : System.currentTimeMillis());
        memory.add("increment", increment.deepCopy());
        memory.addProperty("version", body.has("version") ? body.get("version").getAsInt() : 0);
        examMemories.put(uuid, memory);
        // a question answered wrong goes into the wrong set (type 2)
        for (JsonElement e : increment) {
            JsonObject q = e.getAsJsonObject();
            if (q.has("state") && q.get("state").getAsInt() == 2) addCollection(str(a, "uuid"), 2, paperId, str(q, "uuid"));
        }
        return ok("", "同步成功");
    }

    private StubResponse syncMemory(StubRequest r) {
        JsonObject a = me(r);
        if (a == null) return needLogin();
        String paperId = r.param("paperId", "");
        long since = r.longParam("lastSyncTime", 0L);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : examMemories.values()) {
            if (str(a, "uuid").equals(str(m, "uid")) && paperId.equals(str(m, "paper_id")) && m.get("update_at").getAsLong() > since) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong(m -> m.get("update_at").getAsLong()));
        return ok(list);
    }

    private StubResponse selectPaper(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r);
        if (a == null) return needLogin();
        String paperId = str(body, "paper_id");
        if (!papers.containsKey(paperId)) return fail(404, "试卷不存在");
        selectedPapers.computeIfAbsent(str(a, "uuid"), k -> new LinkedHashMap<>()).put(str(body, "category_id"), paperId);
        return ok("", "选择成功");
    }

    /** Questions of the wrong set, grouped by paper as ReviewQuestion{data, paperId}. */
    private StubResponse dailyReview(StubRequest r) {
        JsonObject a = me(r);
        if (a == null) return needLogin();
        Map<String, JsonArray> byPaper = new LinkedHashMap<>();
        int count = 0;
        for (JsonObject c : collections) {
            if (count >= 10) break;
            if (!str(a, "uuid").equals(str(c, "uid")) || c.get("type").getAsInt() != 2) continue;
            JsonObject p = papers.get(str(c, "examId"));
            if (p == null) continue;
            for (JsonElement ge : p.getAsJsonArray("detail")) {
                JsonObject g = ge.getAsJsonObject();
                for (JsonElement s : g.getAsJsonArray("section")) {
                    if (!str(c, "id").equals(str(s.getAsJsonObject(), "uuid"))) continue;
                    JsonObject group = g.deepCopy();
                    JsonArray one = new JsonArray();
                    one.add(s.deepCopy());
                    group.add("section", one);
                    byPaper.computeIfAbsent(str(p, "uuid"), k -> new JsonArray()).add(group);
                    count++;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byPaper.entrySet()) {
            JsonObject review = new JsonObject();
            review.add("data", e.getValue());
            review.addProperty("paperId", e.getKey());
            list.add(review);
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ AI analysis

    /**
     * POST /api/v1/question/analysis: streams "data: {cost,reason,content}" lines, one line of the
     * answer each, then one with reason "finish" and the cost (in characters), which is taken from
     * the caller's tokens; cost -1 when the tokens left don't cover it.
     */
    private StubResponse analysis(StubRequest r) {
        String qid = r.param("questionId", "");
        JsonObject[] found = findQuestion(qid);
        List<String> events = new ArrayList<>();
        if (found == null) {
            events.add(event(0, "finish", "未找到该题目"));
        } else {
            String text = analysisText(found[1]);
            long cost = text.codePointCount(0, text.length());
            JsonObject a = caller(r);
            long left = a == null ? 0 : a.get("token_total").getAsLong() - a.get("token_used").getAsLong();
            if (a == null || left < cost) {
                events.add(event(-1, "finish", ""));
            } else {
                a.addProperty("token_used", a.get("token_used").getAsLong() + cost);
                for (String line : text.split("\n", -1)) events.add(event(0, "", line + "\n"));
                events.add(event(cost, "finish", ""));
            }
        }
        StubResponse resp = new StubResponse();
        resp.contentType = "text/event-stream; charset=utf-8";
        resp.stream = out -> {
            for (String e : events) {
                out.write(("data: " + e + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        };
        return resp;
    }

    private String event(long cost, String reason, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("cost", cost);
        o.addProperty("reason", reason);
        o.addProperty("content", content);
        return gson.toJson(o);
    }

    /** The answer in markdown, built from the question's stored solution and analysis. */
    static String analysisText(JsonObject section) {
        JsonArray options = section.getAsJsonArray("option");
        StringBuilder letters = new StringBuilder();
        StringBuilder chosen = new StringBuilder();
        for (JsonElement e : section.getAsJsonArray("solution")) {
            int i = e.getAsInt();
            letters.append((char) ('A' + i));
            if (i < options.size()) {
                chosen.append("- ").append((char) ('A' + i)).append(". ")
                        .append(stripHtml(str(options.get(i).getAsJsonObject(), "data"))).append("\n");
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("**题目**：").append(stripHtml(str(section, "title"))).append("\n\n");
        sb.append("**正确答案**：").append(letters).append("\n\n");
        sb.append(chosen).append("\n");
        sb.append("**解析**：").append(stripHtml(str(section, "extra")));
        return sb.toString();
    }

    static String stripHtml(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&").trim();
    }

    // ------------------------------------------------------------------ notes

    private JsonObject noteJson(JsonObject n, String viewer) {
        JsonObject out = new JsonObject();
        String id = str(n, "uuid");
        out.addProperty("uuid", id);
        out.addProperty("uid", str(n, "uid"));
        out.addProperty("content", str(n, "content"));
        out.addProperty("qid", str(n, "qid"));
        out.addProperty("pid", str(n, "pid"));
        out.addProperty("created_at", n.has("created_at") ? n.get("created_at").getAsLong() : 0L);
        JsonObject author = accounts.get(str(n, "uid"));
        out.addProperty("user_name", author == null ? "" : str(author, "nickName"));
        out.addProperty("user_avatar", author == null ? "" : str(author, "avatar"));
        out.addProperty("comment_num", comments.values().stream().filter(c -> id.equals(str(c, "note_id"))).count());
        out.add("images", n.has("images") && n.get("images").isJsonArray() ? n.getAsJsonArray("images").deepCopy() : new JsonArray());
        out.addProperty("access", n.has("access") ? n.get("access").getAsInt() : 1);
        JsonObject paper = papers.get(str(n, "pid"));
        JsonObject section = paper == null ? null : findSection(paper, str(n, "qid"));
        out.addProperty("question_detail", section == null ? "" : stripHtml(str(section, "title")));
        out.addProperty("paper_name", paper == null ? "" : str(paper, "name"));
        String content = str(n, "content");
        out.addProperty("summary", content.length() > 40 ? content.substring(0, 40) : content);
        out.addProperty("praised", viewer != null && notePraises.getOrDefault(id, Collections.emptySet()).contains(viewer));
        return out;
    }

    private List<JsonObject> sortedNotes(boolean hot) {
        List<JsonObject> list = new ArrayList<>(notes.values());
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject n) -> n.has("created_at") ? n.get("created_at").getAsLong() : 0L).reversed();
        if (hot) {
            list.sort(Comparator.comparingInt((JsonObject n) -> notePraises.getOrDefault(str(n, "uuid"), Collections.emptySet()).size()
                    + (int) comments.values().stream().filter(c -> str(n, "uuid").equals(str(c, "note_id"))).count()).reversed().thenComparing(newest));
        } else {
            list.sort(newest);
        }
        return list;
    }

    /** GET /api/v1/note/list: special = the notes of uid (only public ones unless uid is the caller); else the public feed. */
    private StubResponse noteList(StubRequest r) {
        String uid = r.param("uid", "");
        boolean special = Boolean.parseBoolean(r.param("special", "false"));
        boolean hot = Boolean.parseBoolean(r.param("hot", "false"));
        int access = r.intParam("access", 1);
        JsonObject viewer = caller(r);
        String viewerId = viewer == null ? uid : str(viewer, "uuid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : sortedNotes(hot)) {
            boolean isPublic = !n.has("access") || n.get("access").getAsInt() == 1;
            if (special && !uid.equals(str(n, "uid"))) continue;
            if (!isPublic && (access == 1 || !str(n, "uid").equals(viewerId))) continue;
            out.add(noteJson(n, viewerId));
        }
        return ok(page(out, r.intParam("page", 1), PAGE_SIZE));
    }

    private StubResponse searchNote(StubRequest r) {
        String key = r.param("key", "").trim().toLowerCase(Locale.ROOT);
        JsonObject viewer = caller(r);
        String viewerId = viewer == null ? "" : str(viewer, "uuid");
        List<JsonObject> out = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JsonObject n : sortedNotes(false)) {
                boolean isPublic = !n.has("access") || n.get("access").getAsInt() == 1;
                if (!isPublic && !viewerId.equals(str(n, "uid"))) continue;
                JsonObject json = noteJson(n, viewerId);
                String hay = (str(json, "content") + "\n" + str(json, "paper_name") + "\n" + str(json, "question_detail")).toLowerCase(Locale.ROOT);
                if (hay.contains(key)) out.add(json);
            }
        }
        return ok(page(out, r.intParam("page", 1), PAGE_SIZE));
    }

    /** GET /api/v1/note/: by id, or the note of uid on question qid. */
    private StubResponse fetchNote(StubRequest r) {
        String id = r.param("id", "");
        String uid = r.param("uid", "");
        String qid = r.param("qid", "");
        JsonObject found = null;
        if (!id.isEmpty()) {
            found = notes.get(id);
        } else {
            for (JsonObject n : notes.values()) {
                if (uid.equals(str(n, "uid")) && qid.equals(str(n, "qid"))) found = n;
            }
        }
        JsonObject viewer = caller(r);
        String viewerId = viewer == null ? uid : str(viewer, "uuid");
        if (found == null) return fail(404, "笔记不存在");
        boolean isPublic = !found.has("access") || found.get("access").getAsInt() == 1;
        if (!isPublic && !str(found, "uid").equals(viewerId) && !str(found, "uid").equals(uid)) return fail(404, "笔记不存在");
        return ok(noteJson(found, viewerId));
    }

    /** POST /api/v1/note/: one note per user and question; saving again updates it. */
    private StubResponse createNote(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r, str(body, "uid"));
        if (a == null) return needLogin();
        String uid = str(a, "uuid");
        String qid = str(body, "qid");
        if (qid.isEmpty()) return fail(400, "题目不存在");
        JsonObject note = null;
        if (!str(body, "uuid").isEmpty() && notes.containsKey(str(body, "uuid"))) note = notes.get(str(body, "uuid"));
        if (note == null) {
            for (JsonObject n : notes.values()) if (uid.equals(str(n, "uid")) && qid.equals(str(n, "qid"))) note = n;
        }
        if (note != null && !uid.equals(str(note, "uid"))) return fail(403, "无权修改该笔记");
        if (note == null) {
            note = new JsonObject();
            note.addProperty("uuid", newId("note"));
            note.addProperty("uid", uid);
            note.addProperty("qid", qid);
            note.addProperty("created_at", System.currentTimeMillis());
            notes.put(str(note, "uuid"), note);
        }
        String pid = str(body, "pid");
        if (pid.isEmpty()) {
            JsonObject[] q = findQuestion(qid);
            if (q != null) pid = str(q[0], "uuid");
        }
        note.addProperty("pid", pid);
        note.addProperty("content", str(body, "content"));
        note.addProperty("access", body.has("access") && !body.get("access").isJsonNull() ? body.get("access").getAsInt() : 1);
        note.add("images", body.has("images") && body.get("images").isJsonArray() ? body.getAsJsonArray("images").deepCopy() : new JsonArray());
        return ok(noteJson(note, uid), "保存成功");
    }

    private StubResponse deleteNote(String id, StubRequest r) {
        JsonObject n = notes.get(id);
        if (n == null) return fail(404, "笔记不存在");
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        if (!str(a, "uuid").equals(str(n, "uid"))) return fail(403, "只能删除自己的笔记");
        notes.remove(id);
        comments.values().removeIf(c -> id.equals(str(c, "note_id")));
        notePraises.remove(id);
        return ok("", "删除成功");
    }

    private StubResponse praiseNote(StubRequest r) {
        JsonObject a = me(r);
        if (a == null) return needLogin();
        String id = r.param("id", "");
        if (!notes.containsKey(id)) return fail(404, "笔记不存在");
        Set<String> set = notePraises.computeIfAbsent(id, k -> new HashSet<>());
        if (r.intParam("opt", 1) == 1) set.add(str(a, "uuid"));
        else set.remove(str(a, "uuid"));
        return ok(true);
    }

    private JsonObject commentJson(JsonObject c) {
        JsonObject out = c.deepCopy();
        JsonObject author = accounts.get(str(c, "uid"));
        out.addProperty("user_name", author == null ? "" : str(author, "nickName"));
        out.addProperty("user_avatar", author == null ? "" : str(author, "avatar"));
        JsonArray child = new JsonArray();
        for (JsonObject reply : comments.values()) {
            if (str(c, "uuid").equals(str(reply, "parent_id"))) child.add(commentJson(reply));
        }
        out.add("child", child);
        return out;
    }

    private StubResponse commentList(StubRequest r) {
        String noteId = r.param("note_id", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            if (noteId.equals(str(c, "note_id")) && str(c, "parent_id").isEmpty()) out.add(commentJson(c));
        }
        return ok(page(out, r.intParam("page", 1), 20));
    }

    private StubResponse createComment(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r, str(body, "uid"));
        if (a == null) return needLogin();
        String noteId = str(body, "note_id");
        if (!notes.containsKey(noteId)) return fail(404, "笔记不存在");
        if (str(body, "content").trim().isEmpty()) return fail(400, "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("uuid", newId("cmt"));
        c.addProperty("uid", str(a, "uuid"));
        c.addProperty("content", str(body, "content"));
        c.addProperty("note_id", noteId);
        c.addProperty("parent_id", str(body, "parent_id"));
        c.addProperty("created_at", System.currentTimeMillis());
        comments.put(str(c, "uuid"), c);
        return ok(commentJson(c), "评论成功");
    }

    private StubResponse deleteComment(StubRequest r) {
        String id = r.param("uuid", "");
        JsonObject c = comments.get(id);
        if (c == null) return fail(404, "评论不存在");
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        if (!str(a, "uuid").equals(str(c, "uid"))) return fail(403, "只能删除自己的评论");
        comments.remove(id);
        comments.values().removeIf(reply -> id.equals(str(reply, "parent_id")));
        return ok(true, "删除成功");
    }

    private StubResponse noteShareUrl(StubRequest r) {
        String id = r.param("id", "");
        if (!notes.containsKey(id)) return fail(404, "笔记不存在");
        return ok(NOTE_PAGE + id);
    }

    /** The note's web page (H5Activity TYPE_NOTE and shared links). */
    private StubResponse notePage(StubRequest r) {
        JsonObject n = notes.get(r.param("id", ""));
        String html;
        if (n == null || (n.has("access") && n.get("access").getAsInt() != 1)) {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>笔记不存在或未公开</p></body></html>";
        } else {
            JsonObject json = noteJson(n, null);
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(str(json, "paper_name")) + "</title></head><body>"
                    + "<h3>" + escape(str(json, "user_name")) + " 的笔记</h3>"
                    + "<p>" + escape(str(json, "content")) + "</p>"
                    + "<p>来源：《" + escape(str(json, "paper_name")) + "》 " + escape(str(json, "question_detail")) + "</p>"
                    + "</body></html>";
        }
        return StubResponse.bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------ scenes

    private JsonObject sceneJson(JsonObject s) {
        JsonObject out = s.deepCopy();
        JsonObject owner = accounts.get(str(s, "owner_id"));
        out.addProperty("owner", owner == null ? "" : str(owner, "nickName"));
        out.addProperty("owner_name", owner == null ? "" : str(owner, "nickName"));
        out.addProperty("owner_avatar", owner == null ? "" : str(owner, "avatar"));
        String id = str(s, "uuid");
        Set<String> members = new HashSet<>();
        long count = 0;
        for (JsonObject c : sceneComments.values()) {
            if (id.equals(str(c, "scene_id"))) {
                count++;
                members.add(str(c, "uid"));
            }
        }
        out.addProperty("member_count", members.size());
        out.addProperty("comment_count", count);
        return out;
    }

    private StubResponse sceneList() {
        JsonArray list = new JsonArray();
        for (JsonObject s : scenes.values()) list.add(sceneJson(s));
        return ok(list);
    }

    private StubResponse special(StubRequest r) {
        JsonObject s = scenes.get(r.param("uuid", ""));
        return s == null ? fail(404, "场景不存在") : ok(sceneJson(s));
    }

    private JsonObject sceneCommentJson(JsonObject c) {
        JsonObject out = c.deepCopy();
        JsonObject author = accounts.get(str(c, "uid"));
        out.addProperty("avatar", author == null ? "" : str(author, "avatar"));
        out.addProperty("nick_name", author == null ? "" : str(author, "nickName"));
        out.addProperty("comment_num", sceneReplies.values().stream().filter(reply -> str(c, "uuid").equals(str(reply, "comment_id"))).count());
        return out;
    }

    private StubResponse sceneCommentList(StubRequest r) {
        String sceneId = r.param("uuid", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sceneComments.values()) if (sceneId.equals(str(c, "scene_id"))) out.add(sceneCommentJson(c));
        Collections.reverse(out);
        return ok(page(out, r.intParam("page", 1), 20));
    }

    private JsonObject replyJson(JsonObject reply) {
        JsonObject out = reply.deepCopy();
        JsonObject from = accounts.get(str(reply, "from_uid"));
        JsonObject to = accounts.get(str(reply, "to_uid"));
        out.addProperty("from_name", from == null ? "" : str(from, "nickName"));
        out.addProperty("from_avatar", from == null ? "" : str(from, "avatar"));
        out.addProperty("to_name", to == null ? "" : str(to, "nickName"));
        out.addProperty("to_avatar", to == null ? "" : str(to, "avatar"));
        return out;
    }

    private StubResponse sceneReplyList(StubRequest r) {
        String commentId = r.param("uuid", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reply : sceneReplies.values()) if (commentId.equals(str(reply, "comment_id"))) out.add(replyJson(reply));
        return ok(page(out, r.intParam("page", 1), 20));
    }

    private StubResponse publishSceneComment(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r, str(body, "uid"));
        if (a == null) return needLogin();
        if (!scenes.containsKey(str(body, "scene_id"))) return fail(404, "场景不存在");
        JsonObject c = new JsonObject();
        c.addProperty("uuid", newId("sc"));
        c.addProperty("scene_id", str(body, "scene_id"));
        c.addProperty("content", str(body, "content"));
        c.addProperty("uid", str(a, "uuid"));
        c.addProperty("mode", body.has("mode") ? body.get("mode").getAsInt() : 0);
        c.add("payload", body.has("payload") && body.get("payload").isJsonArray() ? body.getAsJsonArray("payload").deepCopy() : new JsonArray());
        c.addProperty("createAt", System.currentTimeMillis());
        sceneComments.put(str(c, "uuid"), c);
        return ok(sceneCommentJson(c), "发布成功");
    }

    private StubResponse publishSceneReply(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r, str(body, "from_uid"));
        if (a == null) return needLogin();
        JsonObject comment = sceneComments.get(str(body, "comment_id"));
        if (comment == null) return fail(404, "评论不存在");
        JsonObject reply = new JsonObject();
        reply.addProperty("uuid", newId("sr"));
        reply.addProperty("comment_id", str(body, "comment_id"));
        reply.addProperty("from_uid", str(a, "uuid"));
        reply.addProperty("to_uid", str(body, "to_uid").isEmpty() ? str(comment, "uid") : str(body, "to_uid"));
        reply.addProperty("content", str(body, "content"));
        reply.addProperty("createAt", System.currentTimeMillis());
        sceneReplies.put(str(reply, "uuid"), reply);
        return ok(replyJson(reply), "回复成功");
    }

    private StubResponse deleteSceneComment(StubRequest r) {
        String id = r.param("uuid", "");
        JsonObject c = sceneComments.get(id);
        if (c == null || !str(c, "scene_id").equals(r.param("sceneId", str(c, "scene_id")))) return fail(404, "评论不存在");
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        if (!str(a, "uuid").equals(str(c, "uid"))) return fail(403, "只能删除自己的评论");
        sceneComments.remove(id);
        sceneReplies.values().removeIf(reply -> id.equals(str(reply, "comment_id")));
        return ok("", "删除成功");
    }

    private StubResponse deleteSceneReply(StubRequest r) {
        String id = r.param("uuid", "");
        JsonObject reply = sceneReplies.get(id);
        if (reply == null) return fail(404, "回复不存在");
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        if (!str(a, "uuid").equals(str(reply, "from_uid"))) return fail(403, "只能删除自己的回复");
        sceneReplies.remove(id);
        return ok("", "删除成功");
    }

    // ------------------------------------------------------------------ cards

    private JsonObject cardJson(JsonObject c, boolean withContent) {
        JsonObject out = new JsonObject();
        out.addProperty("uuid", str(c, "uuid"));
        out.addProperty("title", str(c, "title"));
        out.addProperty("count", c.getAsJsonArray("content").size());
        out.addProperty("author_id", str(c, "author_id"));
        out.addProperty("version", c.get("version").getAsInt());
        out.addProperty("created_at", c.get("created_at").getAsLong());
        out.add("content", withContent ? c.getAsJsonArray("content").deepCopy() : new JsonArray());
        return out;
    }

    private boolean isPublicCard(JsonObject c) {
        return c.has("public") && c.get("public").getAsBoolean();
    }

    private JsonObject cardMetaResp(String ownerUid, boolean withPublic) {
        JsonArray custom = new JsonArray();
        JsonArray pub = new JsonArray();
        for (JsonObject c : cards.values()) {
            if (isPublicCard(c)) {
                if (withPublic) pub.add(cardJson(c, false));
            } else if (ownerUid != null && ownerUid.equals(str(c, "author_id"))) {
                custom.add(cardJson(c, false));
            }
        }
        JsonObject resp = new JsonObject();
        resp.add("custom_res", custom);
        resp.add("public_res", pub);
        return resp;
    }

    private StubResponse cardListWithMe(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        boolean onlyMe = Boolean.parseBoolean(r.param("onlyMe", "false"));
        return ok(cardMetaResp(str(a, "uuid"), !onlyMe));
    }

    private StubResponse cardDetail(StubRequest r) {
        JsonObject c = cards.get(r.param("uuid", ""));
        if (c == null) return fail(404, "卡片不存在");
        if (!isPublicCard(c)) {
            JsonObject a = caller(r);
            if (a == null || !str(a, "uuid").equals(str(c, "author_id"))) return fail(404, "卡片不存在");
        }
        return ok(cardJson(c, true));
    }

    private StubResponse deleteCard(String id, StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        JsonObject c = cards.get(id);
        if (c == null) return fail(404, "卡片不存在");
        if (!str(a, "uuid").equals(str(c, "author_id"))) return fail(403, "只能删除自己导入的卡片");
        cards.remove(id);
        cardReviews.values().removeIf(review -> id.equals(str(review, "cardId")));
        return ok("", "删除成功");
    }

    private StubResponse appendCardReview(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r, str(body, "uid"));
        if (a == null) return needLogin();
        String cardId = str(body, "cardId");
        String sectionId = str(body, "sectionId");
        if (!cards.containsKey(cardId) || sectionId.isEmpty()) return fail(404, "卡片不存在");
        String key = str(a, "uuid") + "|" + cardId + "|" + sectionId;
        JsonObject old = cardReviews.get(key);
        long lastModify = body.has("lastModify") ? body.get("lastModify").getAsLong() : 0L;
        if (old == null || old.get("lastModify").getAsLong() <= lastModify) {
            JsonObject review = body.deepCopy();
            review.addProperty("uid", str(a, "uuid"));
            review.addProperty("lastModify", lastModify);
            review.addProperty("synced", 1);
            cardReviews.put(key, review);
        }
        return ok("", "同步成功");
    }

    private StubResponse cardReviews(String cardId, StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        JsonArray list = new JsonArray();
        for (JsonObject review : cardReviews.values()) {
            if (str(a, "uuid").equals(str(review, "uid")) && cardId.equals(str(review, "cardId"))) list.add(review.deepCopy());
        }
        return ok(list);
    }

    private StubResponse deleteCardReviews(String cardId, StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        cardReviews.values().removeIf(review -> str(a, "uuid").equals(str(review, "uid")) && cardId.equals(str(review, "cardId")));
        return ok("", "删除成功");
    }

    // ------------------------------------------------------------------ logs

    private StubResponse uploadLogs(StubRequest r) {
        if (r.json == null || !r.json.isJsonArray()) return fail(400, "参数错误");
        JsonObject a = caller(r);
        int stored = 0;
        for (JsonElement e : r.json.getAsJsonArray()) {
            JsonObject log = e.getAsJsonObject().deepCopy();
            String uid = str(log, "uid");
            if (uid.isEmpty() && a != null) uid = str(a, "uuid");
            if (!accounts.containsKey(uid) || str(log, "uuid").isEmpty()) continue;
            log.addProperty("uid", uid);
            log.addProperty("synced", 1);
            logs.put(str(log, "uuid"), log);
            stored++;
        }
        if (stored == 0 && r.json.getAsJsonArray().size() > 0) return needLogin();
        return ok(true, "上传成功");
    }

    private StubResponse logsOf(String uid, StubRequest r) {
        long start = r.longParam("start", Long.MIN_VALUE);
        long end = r.longParam("end", Long.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject log : logs.values()) {
            long t = log.has("timestamp") ? log.get("timestamp").getAsLong() : 0L;
            if (uid.equals(str(log, "uid")) && t >= start && t <= end) list.add(log.deepCopy());
        }
        list.sort(Comparator.comparingLong(l -> l.has("timestamp") ? l.get("timestamp").getAsLong() : 0L));
        return ok(list);
    }

    // ------------------------------------------------------------------ orders

    private JsonObject orderJson(JsonObject o) {
        JsonObject out = new JsonObject();
        out.addProperty("uuid", str(o, "uuid"));
        out.addProperty("state", o.get("state").getAsInt());
        out.addProperty("order_id", str(o, "order_id"));
        return out;
    }

    /** POST /api/v1/order/create: an unpaid order (state 1) for the caller. Nothing here marks it paid. */
    private StubResponse createOrder(StubRequest r) {
        JsonObject a = caller(r);
        if (a == null) return needLogin();
        JsonObject plan = plans.get(r.param("plainId", ""));
        if (plan == null) return fail(400, "套餐不存在");
        JsonObject o = new JsonObject();
        String orderId = "ord-" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + "-" + counter.getAndIncrement();
        o.addProperty("uuid", UUID.randomUUID().toString());
        o.addProperty("order_id", orderId);
        o.addProperty("uid", str(a, "uuid"));
        o.addProperty("plan_id", str(plan, "uuid"));
        o.addProperty("amount", plan.get("amount").getAsDouble());
        o.addProperty("state", 1);
        o.addProperty("created_at", System.currentTimeMillis());
        orders.put(orderId, o);
        return ok(orderJson(o), "订单已创建");
    }

    private StubResponse orderState(StubRequest r) {
        JsonObject o = findOrder(r.param("orderId", ""));
        if (o == null) return fail(404, "订单不存在");
        return ok(orderJson(o));
    }

    // ------------------------------------------------------------------ reports

    private StubResponse reportCategories(StubRequest r) {
        int id = r.intParam("id", -2);
        JsonArray list = new JsonArray();
        for (JsonObject c : reportCategories) if (c.get("parent_id").getAsInt() == id) list.add(c.deepCopy());
        return ok(list);
    }

    private StubResponse createReport(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        int category = body.has("report_category") ? body.get("report_category").getAsInt()
                : body.has("category") ? body.get("category").getAsInt() : 0;
        boolean known = false;
        for (JsonObject c : reportCategories) if (c.get("uuid").getAsInt() == category) known = true;
        if (!known) return fail(400, "请选择反馈类型");
        JsonObject report = new JsonObject();
        report.addProperty("content", body.has("content") ? str(body, "content") : str(body, "info"));
        report.addProperty("report_category", category);
        report.addProperty("uid", body.has("uid") ? str(body, "uid") : str(body, "from_uid"));
        report.addProperty("meta", str(body, "meta"));
        report.addProperty("created_at", System.currentTimeMillis());
        reports.add(report);
        return ok("", "反馈成功，感谢您的反馈");
    }

    // ------------------------------------------------------------------ documents, points, articles

    /** GET /api/v1/document/list: type = document type (file_type, 0: all), category = subject (1..3, 0: all) or -1 = only uid's own; public ones and uid's own. */
    private StubResponse documentList(StubRequest r) {
        int type = r.intParam("type", 0);
        int category = r.intParam("category", 0);
        String key = r.param("key", "").trim().toLowerCase(Locale.ROOT);
        String uid = r.param("uid", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : documents.values()) {
            boolean own = uid.equals(str(d, "uid"));
            if (category == -1 && !own) continue;
            if (!own && d.get("access").getAsInt() != 1) continue;
            if (category > 0 && d.get("subject").getAsInt() != category) continue;
            if (type > 0 && !String.valueOf(type).equals(str(d, "file_type"))) continue;
            if (!key.isEmpty() && !str(d, "name").toLowerCase(Locale.ROOT).contains(key)) continue;
            out.add(d.deepCopy());
        }
        Collections.reverse(out);
        return ok(page(out, r.intParam("page", 1), PAGE_SIZE));
    }

    private StubResponse createDocument(StubRequest r) {
        if (r.json == null || !r.json.isJsonObject()) return fail(400, "参数错误");
        JsonObject body = r.json.getAsJsonObject();
        JsonObject a = me(r, str(body, "uid"));
        if (a == null) return needLogin();
        if (str(body, "name").isEmpty() || str(body, "file_url").isEmpty()) return fail(400, "文件不存在");
        JsonObject d = new JsonObject();
        d.addProperty("uuid", newId("doc"));
        d.addProperty("uid", str(a, "uuid"));
        d.addProperty("name", str(body, "name"));
        d.addProperty("file_url", str(body, "file_url"));
        d.addProperty("file_type", str(body, "file_type"));
        d.addProperty("file_size", body.has("file_size") ? body.get("file_size").getAsLong() : 0L);
        d.addProperty("subject", body.has("subject") ? body.get("subject").getAsInt() : 0);
        d.addProperty("create_at", System.currentTimeMillis());
        d.addProperty("access", body.has("access") ? body.get("access").getAsInt() : 1);
        d.addProperty("amount", body.has("amount") ? body.get("amount").getAsInt() : 0);
        documents.put(str(d, "uuid"), d);
        return ok(str(d, "uuid"), "上传成功");
    }

    private StubResponse deleteDocument(StubRequest r) {
        JsonObject d = documents.get(r.param("uuid", ""));
        if (d == null) return fail(404, "文档不存在");
        JsonObject a = me(r);
        if (a == null) return needLogin();
        if (!str(a, "uuid").equals(str(d, "uid"))) return fail(403, "只能删除自己的文档");
        documents.remove(str(d, "uuid"));
        return ok("", "删除成功");
    }

    private StubResponse goldCount(StubRequest r) {
        String uid = r.param("uid", "");
        if (!accounts.containsKey(uid)) return fail(404, "用户不存在");
        int total = 0;
        for (JsonObject g : gold) if (uid.equals(str(g, "uid"))) total += g.get("amount").getAsInt();
        return ok(total);
    }

    /** The points ledger of uid, newest first, each row with the balance after it. */
    private StubResponse goldHistory(StubRequest r) {
        String uid = r.param("uid", "");
        if (!accounts.containsKey(uid)) return fail(404, "用户不存在");
        List<JsonObject> rows = new ArrayList<>();
        int left = 0;
        for (JsonObject g : gold) {
            if (!uid.equals(str(g, "uid"))) continue;
            left += g.get("amount").getAsInt();
            JsonObject row = g.deepCopy();
            row.addProperty("left", left);
            rows.add(row);
        }
        Collections.reverse(rows);
        return ok(page(rows, r.intParam("page", 1), 20));
    }

    private StubResponse articleList(StubRequest r) {
        String category = r.param("category", "");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject art : articles.values()) {
            if (!category.isEmpty() && !category.equals(str(art, "category"))) continue;
            JsonObject row = art.deepCopy();
            row.addProperty("content", "");
            out.add(row);
        }
        return ok(page(out, r.intParam("page", 1), PAGE_SIZE));
    }

    private StubResponse articleDetail(StubRequest r) {
        JsonObject art = articles.get(r.param("uuid", ""));
        return art == null ? fail(404, "文章不存在") : ok(art);
    }

    /** GET /api/v1/paper/histories: the papers uid has practised (from the uploaded exam memory), latest first. */
    private StubResponse paperHistories(StubRequest r) {
        String uid = r.param("uid", "");
        String category = r.param("categoryId", "");
        Map<String, Long> last = new HashMap<>();
        for (JsonObject m : examMemories.values()) {
            if (uid.equals(str(m, "uid"))) last.merge(str(m, "paper_id"), m.get("update_at").getAsLong(), Math::max);
        }
        List<String> ids = new ArrayList<>(last.keySet());
        ids.sort(Comparator.comparingLong((String id) -> last.get(id)).reversed());
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject p = papers.get(id);
            if (p == null || (!category.isEmpty() && !category.equals(str(p, "category_id")))) continue;
            list.add(paperRow(p));
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ files

    /** POST /wtz-upload/file (multipart type, uid, file_name, file): stores the file and answers its URL. */
    private StubResponse upload(StubRequest r) {
        StubFiles.Part file = r.parts.get("file");
        if (file == null || file.data == null) return fail(400, "文件不存在");
        String uid = r.param("uid", "");
        JsonObject a = me(r, uid);
        if (a == null) return needLogin();
        String type = r.param("type", "file");
        String name = r.param("file_name", file.fileName == null ? newId("file") : file.fileName);
        String path = "/upload/" + str(a, "uuid") + "/" + type + "/" + name;
        objects.put(path, file.data);
        objectTypes.put(path, file.contentType == null ? "application/octet-stream" : file.contentType);
        return ok(FILES_HOST + path, "上传成功");
    }

    /** The OSS token server: STS credentials for a known token. */
    private StubResponse sts(String token) {
        JsonObject out = new JsonObject();
        JsonObject a = null;
        for (JsonObject account : accounts.values()) if (!token.isEmpty() && token.equals(str(account, "token"))) a = account;
        if (a == null) {
            out.addProperty("StatusCode", 403);
            out.addProperty("ErrorCode", "InvalidToken");
            out.addProperty("ErrorMessage", "token invalid");
        } else {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            out.addProperty("StatusCode", 200);
            out.addProperty("AccessKeyId", "STS.stub" + str(a, "uuid"));
            out.addProperty("AccessKeySecret", StubFiles.md5("secret:" + str(a, "token")));
            out.addProperty("SecurityToken", StubFiles.md5("sts:" + str(a, "token")));
            out.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        }
        return StubResponse.json(gson.toJson(out));
    }

    /** An OSS PutObject: keeps the object under its path (path-style /atk/key also under /key). */
    private StubResponse putObject(StubRequest r) {
        // Any PUT on any path is stored here, with no Authorization header or signature checked
        // and no bucket looked up. Aliyun OSS refuses a PutObject whose signature does not verify
        // against the credentials, unless the bucket allows anonymous writes.
        String path = r.path;
        objects.put(path, r.body);
        String type = r.headers.getOrDefault("content-type", "application/octet-stream");
        objectTypes.put(path, type);
        if (path.startsWith("/atk/")) {
            objects.put(path.substring(4), r.body);
            objectTypes.put(path.substring(4), type);
        }
        StubResponse resp = StubResponse.bytes(200, "application/xml", new byte[0]);
        String etag = StubFiles.hex(StubFiles.digest("MD5", r.body)).toUpperCase(Locale.ROOT);
        resp.headers.put("ETag", "\"" + etag + "\"");
        resp.headers.put("x-oss-request-id", newId("req"));
        resp.headers.put("x-oss-hash-crc64ecma", StubFiles.crc64(r.body));
        return resp;
    }

    private StubResponse webPackage(String name) {
        File dir = new File(dataDir, "rpw/" + name);
        if (!new File(dir, "index.html").isFile()) return StubResponse.fail(404, 404, "资源包不存在");
        return StubResponse.bytes(200, "application/zip", StubFiles.folderZip(dir));
    }

    /** Uploaded objects, then the files of data/www. */
    private StubResponse staticFile(String path) {
        byte[] stored = objects.get(path);
        if (stored != null) return StubResponse.bytes(200, objectTypes.getOrDefault(path, "application/octet-stream"), stored);
        File root = new File(dataDir, "www");
        File f = new File(root, path);
        try {
            if (f.isDirectory()) f = new File(f, "index.html");
            if (f.isFile() && f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return StubResponse.bytes(200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
            }
        } catch (IOException ignored) {
        }
        return StubResponse.fail(404, 404, "资源不存在: " + path);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".js")) return "application/javascript";
        if (n.endsWith(".css")) return "text/css";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ helpers

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }
}

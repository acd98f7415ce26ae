// Stands in for the app's REST server: the in-memory data and every endpoint the app calls.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import stubserver.StubServer.Req;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {

    static class User { int id, receive = 1, seenAnn; String mobile, password = "", nickname = "", gender = "", city = "", avatar = "", token = ""; boolean inited; }
    static class Post { int id, user, kind, section, caseType, top, recommended, classic; String title, content, pics; long time; }
    static class Comment { int id, post, user, action, to, ref; String content; long time; boolean unread; }
    /** A like (user → post), a favourite (user → post 0 / medicine 2) or a follow (user → user). */
    static class Edge { int from, to, kind; long time; boolean unread; }
    static class Msg { int id, from, to, type; String content, image; long time; boolean unread; }
    static class Type { int id, parent; String name; }
    static class Med { int id, type; String name; List<String[]> fields = new ArrayList<>(); }

    private static final String DAY = "yyyy-MM-dd HH:mm:ss";
    private final JsonNode seed;
    private final Random rnd = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Edge> loves = new ArrayList<>(), favs = new ArrayList<>(), follows = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Type> caseTypes = new ArrayList<>(), medTypes = new ArrayList<>();
    private final Map<Integer, Med> meds = new LinkedHashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final Map<String, Integer> keys = new HashMap<>(), sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();

    Api(JsonNode seed) {
        this.seed = seed;
        for (JsonNode n : seed.get("users")) {
            User u = new User();
            u.id = n.get("userid").asInt();
            u.mobile = n.get("mobile").asText();
            u.password = n.get("password").asText();
            u.nickname = n.get("nickname").asText();
            u.gender = n.path("gender").asText();
            u.city = n.path("city").asText();
            u.avatar = n.path("avatar").asText();
            u.inited = true;
            users.put(u.id, u);
        }
        for (JsonNode n : seed.get("case_types")) caseTypes.add(type(n, "type_name"));
        for (JsonNode n : seed.get("medicine_types")) medTypes.add(type(n, "name"));
        for (JsonNode n : seed.get("medicines")) {
            Med m = new Med();
            m.id = n.get("medicine_id").asInt();
            m.name = n.get("medicine_name").asText();
            m.type = n.get("type_id").asInt();
            for (JsonNode f : n.get("fields")) m.fields.add(new String[]{f.get(0).asText(), f.get(1).asText()});
            meds.put(m.id, m);
        }
        for (JsonNode n : seed.get("posts")) {
            Post p = new Post();
            p.id = posts.size() + 1;
            p.user = n.get("userid").asInt();
            p.kind = n.path("kind").asInt();
            p.section = n.path("section_id").asInt();
            p.caseType = n.path("case_type_id").asInt();
            p.top = n.path("top").asInt();
            p.recommended = n.path("recommended").asInt();
            p.classic = n.path("classic").asInt();
            p.title = n.get("title").asText();
            p.content = n.get("content").asText();
            p.pics = n.path("pics").asText();
            try {
                p.time = new SimpleDateFormat(DAY).parse(n.get("time").asText()).getTime();
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
            posts.add(p);
        }
        for (JsonNode n : seed.get("comments")) comment(post(n.get("post_id").asInt()), users.get(n.get("userid").asInt()), 0, null, n.get("content").asText()).unread = false;
        for (JsonNode n : seed.get("follows")) edge(follows, n.get(0).asInt(), n.get(1).asInt(), 0).unread = false;
        for (JsonNode n : seed.get("loves")) edge(loves, n.get(0).asInt(), n.get(1).asInt(), 0).unread = false;

        routes.put("/api/user/sms", this::sms);
        routes.put("/api/user/login", this::login);
        routes.put("/api/user/logout", r -> {
            sessions.remove(r.sid);
            return ok();
        });
        routes.put("/api/user/init-userinfo", this::initUserinfo);
        routes.put("/api/user/update-userinfo", this::updateUserinfo);
        routes.put("/api/user/update-password", this::updatePassword);
        routes.put("/api/user/userinfo", r -> {
            User u = users.get(r.i("userid"));
            return u == null ? err("用户不存在") : ok("userinfo", ui(r, u, me(r)));
        });
        routes.put("/syservice3/common/getserver", r -> ok("type", r.i("type"), "server", r.base));
        routes.put("/api/bbs/sections", r -> paged(r, "sections", list(seed.get("sections")), n -> m("section_id", n.get("section_id").asInt(),
                "section_name", n.get("section_name").asText(), "section_icon_url", abs(r, n.get("icon").asText()),
                "section_admin_id", n.get("admin_id").asInt(), "section_index", n.get("section_id").asInt(), "section_remark", n.get("remark").asText())));
        routes.put("/api/bbs/posts", this::bbsPosts);
        routes.put("/api/bbs/add-post", r -> addPost(r, 1));
        routes.put("/api/case/add-case", r -> addPost(r, 0));
        routes.put("/api/case/posts", this::casePosts);
        routes.put("/api/case/types", r -> ok("types", typeTree(r.i("type_id"), r.i("is_get_all") == 1)));
        routes.put("/api/post-details", this::postDetails);
        routes.put("/api/add-comment", r -> addComment(r, false));
        routes.put("/api/reply-comment", r -> addComment(r, true));
        routes.put("/api/comments", r -> paged(r, "comments", newest(filter(comments, c -> c.post == r.i("post_id"))), c -> {
            User s = users.get(c.user), t = users.get(c.to);
            return m("comment_id", c.id, "action_type", c.action, "content", c.content, "send_time", plain(c.time),
                    "send_user_id", s.id, "send_user_name", s.nickname, "send_header_icon_url", abs(r, s.avatar),
                    "to_user_id", t.id, "to_user_name", t.nickname, "to_header_icon_url", abs(r, t.avatar), "post_id", c.post);
        }));
        routes.put("/api/add-fav", r -> mark(r, favs, r.i("content_type") == 2 ? 2 : 0, r.i("fav_id"), true));
        routes.put("/api/cancel-fav", r -> mark(r, favs, r.i("content_type") == 2 ? 2 : 0, r.i("fav_id"), false));
        routes.put("/api/add-love", r -> mark(r, loves, 0, r.i("post_id"), true));
        routes.put("/api/cancel-love", r -> mark(r, loves, 0, r.i("post_id"), false));
        routes.put("/api/add-focus", r -> mark(r, follows, 0, r.i("userid"), true));
        routes.put("/api/cancel-focus", r -> mark(r, follows, 0, r.i("userid"), false));
        routes.put("/api/upload-photo", this::upload);
        routes.put("/api/home-search", this::homeSearch);
        routes.put("/api/report", r -> {
            User u = me(r);
            if (u == null) return login();
            if (!users.containsKey(r.i("userid"))) return err("用户不存在");
            if (r.s("content").isEmpty()) return err("请选择举报原因");
            reports.add(m("from", u.id, "userid", r.i("userid"), "content", r.s("content"), "time", plain(now())));
            System.out.println("[stand-in server] report: " + reports.get(reports.size() - 1));
            return ok();
        });
        routes.put("/api/feedback", r -> {
            if (r.s("content").isEmpty()) return err("请填写反馈内容");
            feedbacks.add(m("content", r.s("content"), "contact", r.s("contact"), "time", plain(now())));
            System.out.println("[stand-in server] feedback: " + feedbacks.get(feedbacks.size() - 1));
            return ok();
        });
        routes.put("/api/advs", r -> ok("advs", each(filter(list(seed.get("ads")), n -> n.get("position_id").asInt() == r.i("position_id")),
                n -> m("pic_url", abs(r, n.get("pic").asText()), "position_id", n.get("position_id").asInt(), "url", abs(r, n.get("url").asText()), "title", n.get("title").asText()))));
        routes.put("/api/im/chat-records", this::chatRecords);
        routes.put("/api/im/details", this::chatRecords);
        routes.put("/api/im/send", this::send);
        routes.put("/api/medicine/types", r -> ok("types", each(filter(medTypes, t -> t.parent == r.i("type_id")),
                t -> m("type_id", t.id, "name", t.name, "has_sub_type", filter(medTypes, c -> c.parent == t.id).isEmpty() ? 0 : 1))));
        routes.put("/api/medicine/search", this::medicineSearch);
        routes.put("/api/medicine/details", r -> {
            Med d = meds.get(r.i("medicine_id"));
            if (d == null) return err("药品不存在");
            return ok("medicine", m("medicine_id", d.id, "medicine_name", d.name, "type_id", d.type, "is_faved", faved(me(r), 2, d.id) ? 1 : 0,
                    "share_url", r.base + "share/medicine/" + d.id), "field_item_lists", each(d.fields, f -> m("field_name", f[0], "field_value", f[1])));
        });
        routes.put("/api/msg/newly-msgs", r -> {
            User u = me(r);
            if (u == null) return login();
            int[] n = newly(u);
            return ok("newly_msg_nums", n[0] + n[1] + n[2] + n[3], "newly_fans_nums", n[4]);
        });
        routes.put("/api/msg/announcements", r -> {
            User u = me(r);
            if (u == null) return login();
            u.seenAnn = seed.get("announcements").size();
            return counters(u, paged(r, "announcements", list(seed.get("announcements")), n -> m("content", n.get("content").asText(), "send_time", n.get("send_time").asText())));
        });
        routes.put("/api/msg/comments", this::msgComments);
        routes.put("/api/msg/loves", this::msgLoves);
        routes.put("/api/msg/chats", this::msgChats);
        routes.put("/api/my/focus", r -> myUsers(r, true));
        routes.put("/api/my/fans", r -> myUsers(r, false));
        routes.put("/api/my/posts", r -> {
            User v = me(r);
            String k = r.s("search_key");
            return paged(r, "posts", posts(p -> p.user == r.i("userid") && p.kind == r.i("content_type") && (p.title.contains(k) || p.content.contains(k))), p -> item(r, p, v, false));
        });
        routes.put("/api/my/favs", this::myFavs);
        routes.put("/api/push/setting", r -> {
            User u = me(r);
            if (u == null) return login();
            u.receive = r.i("is_receive") == 1 ? 1 : 0;
            return ok("is_receive", u.receive);
        });
        routes.put("/api/push/get-setting", r -> {
            User u = me(r);
            return ok("is_receive", u == null ? 0 : u.receive);
        });
    }

    /** The answer for a path: {json map} or {content type, bytes}; null when there is none. */
    Object[] serve(String path, Req r) throws IOException {
        Function<Req, Map<String, Object>> f = routes.get(path);
        if (f != null) return new Object[]{f.apply(r)};
        String[] s = path.split("/");
        String last = s[s.length - 1];
        if (s.length == 3 && s[1].equals("uploads") && uploads.containsKey(last)) {
            String t = URLConnection.guessContentTypeFromName(last);
            return new Object[]{t == null ? "application/octet-stream" : t, uploads.get(last)};
        }
        if (s.length == 3 && s[1].equals("static") && last.endsWith(".png")) return new Object[]{"image/png", png(last)};
        if (s.length == 3 && s[1].equals("pages") && seed.get("pages").has(last)) return page("兽医帮", seed.get("pages").get(last).asText());
        return null;
    }

    // ---- user

    private Map<String, Object> sms(Req r) {
        String mobile = r.s("mobile");
        int a = r.i("action_type", -1);
        if (!mobile.matches("1\\d{10}")) return err("请输入正确的手机号");
        if (a < 0 || a > 2) return err("验证码类型错误");
        if (a == 1 && byMobile(mobile) != null) return err("该手机号已被使用");
        if (a == 2 && byMobile(mobile) == null) return err("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(mobile + ":" + a, code);
        System.out.println("[stand-in server] SMS code for " + mobile + " (action_type " + a + "): " + code);
        return ok("sms_code", code);
    }

    private boolean checkCode(String mobile, int action, String code) {
        return !code.isEmpty() && codes.remove(mobile + ":" + action, code);
    }

    private Map<String, Object> login(Req r) {
        String mobile = r.s("mobile");
        User u = byMobile(mobile);
        if (r.i("action_type") == 0) {
            if (!checkCode(mobile, 0, r.s("sms_code"))) return err("验证码错误");
            if (u == null) {
                u = new User();
                u.id = users.size() + 1;
                u.mobile = mobile;
                users.put(u.id, u);
            }
        } else if (u == null || u.password.isEmpty() || !u.password.equals(r.s("password"))) {
            return err("手机号或密码错误");
        }
        u.token = r.s("token");
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, u.id);
        r.setCookie(sid);
        if (!u.inited) return ok("is_new_user", 1);
        Map<String, Object> info = ui(r, u, u);
        info.put("open_key", newKey(u));
        return ok("is_new_user", 0, "userinfo", info);
    }

    private Map<String, Object> initUserinfo(Req r) {
        User u = me(r);
        if (u == null) return login();
        if (r.s("nickname").isEmpty()) return err("请填写昵称");
        if (r.s("password").isEmpty()) return err("请设置密码");
        u.nickname = r.s("nickname");
        u.gender = r.s("gender");
        u.city = r.s("city");
        u.avatar = r.s("header_icon_url");
        u.password = r.s("password");
        u.inited = true;
        Map<String, Object> info = ui(r, u, u);
        info.put("open_key", newKey(u));
        return ok("userinfo", info);
    }

    private Map<String, Object> updateUserinfo(Req r) {
        User u = me(r);
        if (u == null) return login();
        if (r.has("mobile")) {
            User o = byMobile(r.s("mobile"));
            if (o != null && o != u) return err("该手机号已被使用");
            if (!checkCode(r.s("mobile"), 1, r.s("sms_code"))) return err("验证码错误");
            u.mobile = r.s("mobile");
        }
        if (r.has("nickname")) {
            if (r.s("nickname").isEmpty()) return err("昵称不能为空");
            u.nickname = r.s("nickname");
        }
        if (r.has("gender")) u.gender = r.s("gender");
        if (r.has("city")) u.city = r.s("city");
        if (r.has("header_icon_url")) u.avatar = r.s("header_icon_url");
        return ok("open_key", r.s("open_key"));
    }

    private Map<String, Object> updatePassword(Req r) {
        User u = me(r);
        if (u == null) return login();
        if (r.s("new_password").isEmpty()) return err("新密码不能为空");
        if (!checkCode(u.mobile, 2, r.s("sms_code"))) return err("验证码错误");
        u.password = r.s("new_password");
        return ok("open_key", r.s("open_key"));
    }

    /** The user of the request: by open_key when the call sends one, else by the session cookie. */
    private User me(Req r) {
        Integer id = r.has("open_key") ? keys.get(r.s("open_key")) : sessions.get(r.sid);
        return id == null ? null : users.get(id);
    }

    private String newKey(User u) {
        String k = UUID.randomUUID().toString().replace("-", "");
        keys.put(k, u.id);
        return k;
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private Map<String, Object> ui(Req r, User u, User viewer) {
        int cases = count(posts, p -> p.user == u.id && p.kind == 0), classic = count(posts, p -> p.user == u.id && p.kind == 0 && p.classic == 1);
        Map<String, Object> x = brief(r, u);
        x.putAll(m("city", u.city, "fans_nums", count(follows, e -> e.to == u.id), "focus_nums", count(follows, e -> e.from == u.id),
                "classic_score", classic * 20, "academic_score", cases * 5 + classic * 20, "post_score", cases * 5,
                "is_focused", has(follows, viewer, 0, u.id) ? 1 : 0));
        if (u == viewer) x.put("mobile", u.mobile);
        return x;
    }

    private Map<String, Object> brief(Req r, User u) {
        return m("userid", u.id, "nickname", u.nickname, "header_icon_url", abs(r, u.avatar), "gender", u.gender);
    }

    private Map<String, Object> myUsers(Req r, boolean focus) {
        User v = me(r);
        if (v == null) return login();
        int id = r.i("userid") == 0 ? v.id : r.i("userid");
        List<Edge> l = newest(filter(follows, e -> (focus ? e.from : e.to) == id));
        if (!focus && id == v.id) follows.forEach(e -> e.unread &= e.to != id);
        return paged(r, focus ? "focus" : "fans", l, e -> ui(r, users.get(focus ? e.to : e.from), v));
    }

    // ---- posts, comments, likes, favourites, follows

    private Post post(int id) {
        return id >= 1 && id <= posts.size() ? posts.get(id - 1) : null;
    }

    /** Posts that pass f, newest first. */
    private List<Post> posts(Predicate<Post> f) {
        List<Post> l = filter(posts, f);
        l.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
        return l;
    }

    /** A post list row; send_time as seconds (for DateUtil) or as a plain date. */
    private Map<String, Object> item(Req r, Post p, User v, boolean seconds) {
        Map<String, Object> x = brief(r, users.get(p.user));
        x.putAll(m("post_id", p.id, "title", p.title, "content", p.content, "send_time", seconds ? String.valueOf(p.time / 1000) : plain(p.time),
                "love_nums", count(loves, e -> e.to == p.id), "reply_nums", count(comments, c -> c.post == p.id), "content_type", p.kind,
                "pics", abs(r, p.pics), "is_top", p.top, "is_love", has(loves, v, 0, p.id) ? 1 : 0, "is_fav", has(favs, v, 0, p.id) ? 1 : 0));
        return x;
    }

    private Map<String, Object> addPost(Req r, int kind) {
        User u = me(r);
        if (u == null) return login();
        if (r.s("title").isEmpty() || r.s("content").isEmpty()) return err("标题和内容不能为空");
        Post p = new Post();
        p.id = posts.size() + 1;
        p.user = u.id;
        p.kind = kind;
        p.section = kind == 1 ? r.i("section_id", 1) : 0;
        p.caseType = r.i("case_type_id");
        p.title = r.s("title");
        p.content = r.s("content");
        p.pics = r.s("pics");
        p.time = now();
        posts.add(p);
        return ok("post_id", p.id);
    }

    private Map<String, Object> casePosts(Req r) {
        User v = me(r);
        int classic = r.i("content_type"), type = r.i("case_type_id");
        boolean followed = r.i("filter_type") == 0;
        return paged(r, "posts", posts(p -> p.kind == 0 && (classic == 0 || p.classic == 1) && (type == 0 || under(caseTypes, p.caseType, type))
                && (!followed || has(follows, v, 0, p.user))), p -> item(r, p, v, true));
    }

    private Map<String, Object> bbsPosts(Req r) {
        User v = me(r);
        int recommended = r.i("content_type"), section = r.i("section_id");
        List<Post> l = posts(p -> p.kind == 1 && (section == 0 || p.section == section) && (recommended == 0 || p.recommended == 1));
        l.sort(Comparator.comparingInt(p -> -p.top));
        return paged(r, "posts", l, p -> item(r, p, v, true));
    }

    private List<Object> typeTree(int parent, boolean all) {
        return each(filter(caseTypes, t -> t.parent == parent), t -> m("type_id", t.id, "type_name", t.name, "sub_types", all ? typeTree(t.id, true) : new ArrayList<>()));
    }

    private Map<String, Object> postDetails(Req r) {
        Post p = post(r.i("post_id"));
        if (p == null) return err("帖子不存在");
        User v = me(r);
        Map<String, Object> x = item(r, p, v, true);
        x.put("share_url", r.base + "share/" + p.id);
        x.put("is_focus", has(follows, v, 0, p.user) ? 1 : 0);
        x.put("lovers", each(newest(filter(loves, e -> e.to == p.id)), e -> brief(r, users.get(e.from))));
        return ok("post", x);
    }

    private Map<String, Object> addComment(Req r, boolean reply) {
        User u = me(r);
        if (u == null) return login();
        Comment to = reply ? comments.stream().filter(c -> c.id == r.i("comment_id")).findFirst().orElse(null) : null;
        Post p = post(reply ? (to == null ? 0 : to.post) : r.i("post_id"));
        if (p == null) return err(reply ? "评论不存在" : "帖子不存在");
        if (r.s("content").trim().isEmpty()) return err("评论内容不能为空");
        return ok("comment_id", comment(p, u, reply ? 1 : 0, to, r.s("content")).id);
    }

    private Comment comment(Post p, User u, int action, Comment to, String content) {
        Comment c = new Comment();
        c.id = comments.size() + 1;
        c.post = p.id;
        c.user = u.id;
        c.action = action;
        c.to = to == null ? p.user : to.user;
        c.ref = to == null ? 0 : to.id;
        c.content = content;
        c.time = now();
        c.unread = c.to != u.id;
        comments.add(c);
        return c;
    }

    /** add (on) or cancel a like, favourite or follow of the request's user. */
    private Map<String, Object> mark(Req r, List<Edge> l, int kind, int id, boolean on) {
        User u = me(r);
        if (u == null) return login();
        if (l == follows ? !users.containsKey(id) || id == u.id : kind == 2 ? !meds.containsKey(id) : post(id) == null)
            return err(l == follows && id == u.id ? "不能关注自己" : "内容不存在");
        if (!on) l.removeIf(e -> e.from == u.id && e.kind == kind && e.to == id);
        else if (!has(l, u, kind, id)) edge(l, u.id, id, kind).unread = l != favs && (l == follows || post(id).user != u.id);
        return ok();
    }

    private Edge edge(List<Edge> l, int from, int to, int kind) {
        Edge e = new Edge();
        e.from = from;
        e.to = to;
        e.kind = kind;
        e.time = now();
        l.add(e);
        return e;
    }

    private static boolean has(List<Edge> l, User u, int kind, int id) {
        return u != null && count(l, e -> e.from == u.id && e.kind == kind && e.to == id) > 0;
    }

    private boolean faved(User u, int kind, int id) {
        return has(favs, u, kind, id);
    }

    private Map<String, Object> myFavs(Req r) {
        User u = me(r);
        if (u == null) return login();
        return paged(r, "favs", newest(filter(favs, e -> e.from == u.id)), e -> {
            Post p = e.kind == 2 ? null : post(e.to);
            Med d = e.kind == 2 ? meds.get(e.to) : null;
            User a = p == null ? null : users.get(p.user);
            return m("post_id", p == null ? 0 : p.id, "nickname", a == null ? "" : a.nickname, "header_icon_url", a == null ? "" : abs(r, a.avatar),
                    "gender", a == null ? "" : a.gender, "title", p == null ? d.name : p.title, "content", p == null ? d.fields.get(0)[1] : p.content,
                    "send_time", plain(p == null ? e.time : p.time), "love_nums", p == null ? 0 : count(loves, l -> l.to == p.id),
                    "content_type", p == null ? 2 : p.kind, "pics", p == null ? "" : abs(r, p.pics), "reply_nums", p == null ? 0 : count(comments, c -> c.post == p.id),
                    "medicine_id", d == null ? 0 : d.id, "medicine_name", d == null ? "" : d.name, "medicine_type_id", d == null ? 0 : d.type,
                    "send_user_id", a == null ? 0 : a.id);
        });
    }

    private Map<String, Object> homeSearch(Req r) {
        String k = r.s("search_key").trim();
        int a = r.i("action_type");
        if (k.isEmpty()) return err("请输入搜索内容");
        User v = me(r);
        // 0/1 are 查询我的病例/社区: only the logged-in user's own
        Predicate<Post> mine = p -> a == 4 || v != null && p.user == v.id;
        return ok("medicines", a == 4 ? each(filter(meds.values(), d -> d.name.contains(k)), this::medItem) : new ArrayList<>(),
                "cases", a == 0 || a == 4 ? each(posts(p -> p.kind == 0 && mine.test(p) && (p.title.contains(k) || p.content.contains(k))), p -> item(r, p, v, false)) : new ArrayList<>(),
                "posts", a == 1 || a == 4 ? each(posts(p -> p.kind == 1 && mine.test(p) && (p.title.contains(k) || p.content.contains(k))), p -> item(r, p, v, false)) : new ArrayList<>(),
                "userinfos", a == 4 ? each(filter(users.values(), u -> u.inited && u.nickname.contains(k)), u -> ui(r, u, v)) : new ArrayList<>());
    }

    private Map<String, Object> upload(Req r) {
        if (r.file == null || r.file.length == 0) return err("没有收到文件");
        String n = r.fileName == null ? "" : r.fileName;
        String name = now() + "_" + (uploads.size() + 1) + (n.matches(".*\\.[A-Za-z0-9]{1,5}") ? n.substring(n.lastIndexOf('.')).toLowerCase() : ".jpg");
        uploads.put(name, r.file);
        return ok("photo_url", r.base + "uploads/" + name);
    }

    // ---- chat, messages

    private Map<String, Object> chatRecords(Req r) {
        User v = me(r), o = users.get(r.i("chat_userid"));
        if (v == null) return login();
        if (o == null) return err("用户不存在");
        List<Msg> l = filter(msgs, x -> (x.from == v.id && x.to == o.id || x.from == o.id && x.to == v.id) && x.id > r.i("msg_id"));
        l.forEach(x -> x.unread &= x.to != v.id);
        return ok("chat_userid", o.id, "chat_nickname", o.nickname, "chat_header_icon_url", abs(r, o.avatar), "chat_gender", o.gender,
                "paginator", m("current_page", 1, "total_count", l.size(), "total_pages", 1, "limit", l.size()),
                "records", each(l, x -> m("msg_id", x.id, "send_type", x.from == v.id ? 1 : 0, "content_type", x.type, "content", x.content,
                        "image_url", abs(r, x.image), "thumbnail_url", abs(r, x.image), "send_time",
                        m("date", new SimpleDateFormat(DAY + ".SSS").format(new Date(x.time)) + "000", "timezone_type", 3, "timezone", TimeZone.getDefault().getID()))));
    }

    private Map<String, Object> send(Req r) {
        User v = me(r), o = users.get(r.i("chat_userid"));
        if (v == null) return login();
        if (o == null || o == v) return err("无法给该用户发私信");
        int type = r.i("content_type");
        if (type == 2 ? r.s("image_url").isEmpty() : type != 1 || r.s("content").trim().isEmpty()) return err("消息内容不能为空");
        Msg x = new Msg();
        x.id = msgs.size() + 1;
        x.from = v.id;
        x.to = o.id;
        x.type = type;
        x.content = type == 1 ? r.s("content") : "";
        x.image = type == 2 ? r.s("image_url") : "";
        x.time = now();
        x.unread = true;
        msgs.add(x);
        return ok("msg_id", x.id);
    }

    /** Unread counts of u: comments, likes, letters, announcements, new fans. */
    private int[] newly(User u) {
        return new int[]{count(comments, c -> c.unread && c.to == u.id), count(loves, e -> e.unread && post(e.to).user == u.id),
                count(msgs, x -> x.unread && x.to == u.id), Math.max(0, seed.get("announcements").size() - u.seenAnn), count(follows, e -> e.unread && e.to == u.id)};
    }

    private Map<String, Object> counters(User u, Map<String, Object> x) {
        int[] n = newly(u);
        x.putAll(m("newly_comment_nums", n[0], "newly_love_nums", n[1], "newly_chat_nums", n[2], "newly_announcement_nums", n[3]));
        return x;
    }

    private Map<String, Object> msgComments(Req r) {
        User u = me(r);
        if (u == null) return login();
        List<Comment> l = newest(filter(comments, c -> c.to == u.id && c.user != u.id));
        l.forEach(c -> c.unread = false);
        return counters(u, paged(r, "comments", l, c -> {
            Map<String, Object> x = brief(r, users.get(c.user));
            x.putAll(m("post_id", c.post, "content", c.content, "to_content", c.ref != 0 ? comments.get(c.ref - 1).content : post(c.post).title,
                    "send_time", String.valueOf(c.time / 1000), "content_type", post(c.post).kind));
            return x;
        }));
    }

    private Map<String, Object> msgLoves(Req r) {
        User u = me(r);
        if (u == null) return login();
        List<Edge> liked = newest(filter(loves, e -> post(e.to).user == u.id));
        liked.forEach(e -> e.unread = false);
        List<Post> l = new ArrayList<>();
        for (Edge e : liked) if (!l.contains(post(e.to))) l.add(post(e.to));
        return counters(u, paged(r, "posts", l, p -> {
            List<Edge> by = filter(liked, e -> e.to == p.id);
            Map<String, Object> x = item(r, p, u, false);
            x.putAll(brief(r, users.get(by.get(0).from)));
            x.put("send_time", plain(by.get(0).time));
            x.put("lovers", each(by, e -> brief(r, users.get(e.from))));
            return x;
        }));
    }

    private Map<String, Object> msgChats(Req r) {
        User u = me(r);
        if (u == null) return login();
        Map<Integer, Msg> last = new LinkedHashMap<>();
        for (Msg x : newest(msgs)) {
            if (x.from == u.id || x.to == u.id) last.putIfAbsent(x.from == u.id ? x.to : x.from, x);
            x.unread &= x.to != u.id;
        }
        return counters(u, paged(r, "chats", new ArrayList<>(last.entrySet()), en -> {
            User o = users.get(en.getKey());
            Msg x = en.getValue();
            return m("chat_userid", o.id, "chat_nickname", o.nickname, "chat_header_icon_url", abs(r, o.avatar), "chat_gender", o.gender,
                    "content", x.type == 2 ? "[图片]" : x.content, "send_time", plain(x.time), "send_type", x.from == u.id ? 1 : 0,
                    "content_type", x.type, "image_url", abs(r, x.image), "thumbnail_url", abs(r, x.image));
        }));
    }

    // ---- medicines

    private Map<String, Object> medItem(Med d) {
        return m("medicine_id", d.id, "type_id", d.type, "medicine_name", d.name, "medicine_type_id", d.type);
    }

    /** By type (and its subtypes) and/or name; a leaf type's own name, sent as the keyword, matches all of it. */
    private Map<String, Object> medicineSearch(Req r) {
        int t = r.i("type_id");
        String k = r.s("medicine_name").trim();
        boolean byName = !k.isEmpty() && (t == 0 || filter(medTypes, x -> x.id == t && x.name.equals(k)).isEmpty());
        return paged(r, "medicines", filter(meds.values(), d -> (t == 0 || under(medTypes, d.type, t)) && (!byName || d.name.contains(k))), this::medItem);
    }

    // ---- helpers

    private static Type type(JsonNode n, String nameKey) {
        Type t = new Type();
        t.id = n.get("type_id").asInt();
        t.parent = n.get("parent").asInt();
        t.name = n.get(nameKey).asText();
        return t;
    }

    /** Whether type t is anc or lies below it. */
    private static boolean under(List<Type> types, int t, int anc) {
        for (int i = 0; t != 0 && i < 50; i++) {
            if (t == anc) return true;
            final int c = t;
            t = types.stream().filter(x -> x.id == c).mapToInt(x -> x.parent).findFirst().orElse(0);
        }
        return false;
    }

    private long clock;

    /** Milliseconds, strictly increasing so that order of creation is kept. */
    private long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private static String plain(long t) {
        return new SimpleDateFormat(DAY).format(new Date(t));
    }

    /** Paths of this server (seed data) become absolute URLs for the request's host; comma lists too. */
    private static String abs(Req r, String s) {
        if (s == null || s.isEmpty()) return "";
        return Arrays.stream(s.split(",", -1)).map(x -> x.isEmpty() || x.contains("://") ? x : r.base + x).collect(Collectors.joining(","));
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> x = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) x.put((String) kv[i], kv[i + 1]);
        return x;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> x = m("code", 0, "message", "");
        x.putAll(m(kv));
        return x;
    }

    private static Map<String, Object> err(String message) {
        return m("code", 1, "message", message);
    }

    private static Map<String, Object> login() {
        return err("请先登录");
    }

    private static <T> List<T> list(Iterable<T> it) {
        List<T> l = new ArrayList<>();
        it.forEach(l::add);
        return l;
    }

    private static <T> List<T> filter(Collection<T> l, Predicate<T> f) {
        return l.stream().filter(f).collect(Collectors.toList());
    }

    private static <T> List<T> newest(List<T> l) {
        List<T> x = new ArrayList<>(l);
        Collections.reverse(x);
        return x;
    }

    private static <T> int count(Collection<T> l, Predicate<T> f) {
        return (int) l.stream().filter(f).count();
    }

    private static <T> List<Object> each(Collection<T> l, Function<T, Object> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    /** page/perpage (1-based, 20 by default) of l under key, with its paginator; past the end an empty list. */
    private static <T> Map<String, Object> paged(Req r, String key, List<T> l, Function<T, Object> f) {
        int pp = r.i("perpage", 20) > 0 ? r.i("perpage", 20) : 20, pg = Math.max(1, r.i("page", 1));
        int from = (int) Math.min(l.size(), (long) (pg - 1) * pp);
        return ok("paginator", m("current_page", pg, "total_count", l.size(), "total_pages", (l.size() + pp - 1) / pp, "limit", pp),
                key, each(l.subList(from, Math.min(l.size(), from + pp)), f));
    }

    private static byte[] png(String name) throws IOException {
        int w = name.startsWith("ad") ? 720 : 96, h = name.startsWith("ad") ? 300 : 96;
        int[] px = new int[w * h];
        Arrays.fill(px, 0x406040 | name.hashCode() & 0x9f9f9f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Object[] page(String title, String text) {
        String t = title.replace("&", "&amp;").replace("<", "&lt;"), b = text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
        return new Object[]{"text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
                + "</title></head><body><h2>" + t + "</h2><p>" + b + "</p></body></html>").getBytes(StandardCharsets.UTF_8)};
    }
}

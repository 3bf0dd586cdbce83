package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's own back end: content (r/), users, gold and colour-ring lists (crt/), w/, stats. */
final class Api {
    static final int PAGE = 10;
    static final String MEDIA = "http://media.ring.example";

    private final StubServer s;
    private final List<JsonObject> rings = new ArrayList<>();
    private final List<JsonObject> topics = new ArrayList<>();
    private final List<JsonObject> crbt = new ArrayList<>();
    private final List<JsonObject> shop = new ArrayList<>();
    private final Map<String, Integer> crbtCount = new HashMap<>();
    private final Map<String, Integer> stock = new HashMap<>();
    private final Random random = new Random();
    private int feedbackId;
    private int exchangeId;

    Api(StubServer s) {
        this.s = s;
        for (JsonElement e : s.catalogue.getAsJsonArray("ringtones")) rings.add(e.getAsJsonObject());
        for (JsonElement e : s.catalogue.getAsJsonArray("topics")) topics.add(e.getAsJsonObject());
        for (JsonElement e : s.catalogue.getAsJsonArray("colourRings")) {
            crbt.add(e.getAsJsonObject());
            crbtCount.put(str(e, "musicId"), e.getAsJsonObject().get("count").getAsInt());
        }
        for (JsonElement e : s.site.getAsJsonArray("commodities")) {
            shop.add(e.getAsJsonObject());
            stock.put(str(e, "cimId"), e.getAsJsonObject().get("stock").getAsInt());
        }
    }

    void seedUsers() {
        for (JsonElement e : s.site.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User(str(o, "phone"));
            u.nickname = str(o, "nickname").isEmpty() ? u.phone : str(o, "nickname");
            u.gold = o.get("gold").getAsInt();
            u.crbtOpen = o.has("crbtOpen") && o.get("crbtOpen").getAsBoolean();
            if (o.has("box")) for (JsonElement m : o.getAsJsonArray("box")) u.box.add(m.getAsString());
            u.defaultTone = o.has("defaultTone") ? str(o, "defaultTone") : null;
            if (o.has("favourites")) for (JsonElement f : o.getAsJsonArray("favourites")) u.favourites.add(f.getAsInt());
            s.users.put(u.phone, u);
        }
    }

    /** The user for a phone number, learned on first sight; null if it is not a phone number. */
    User user(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return null;
        return s.users.computeIfAbsent(phone, p -> {
            User u = new User(p);
            u.nickname = p;
            u.gold = s.site.get("newUserGold").getAsInt();
            return u;
        });
    }

    boolean handle(Req r) {
        String p = r.path;
        Matcher m;
        if ((m = match("/r/enter2/\\d+\\.do", p)) != null) {
            JsonObject b = new JsonObject();
            b.addProperty("url", str(s.site, "baseUrl"));
            b.addProperty("app", str(s.site, "app"));
            r.json(ok(b));
        } else if (p.endsWith("/r/home.do")) {
            r.json(ok(home()));
        } else if ((m = match("/r/hotTopic/(\\d+)\\.do", p)) != null) {
            r.json(ok(page(songs(sorted(rings, "count", true)), num(m, 1))));
        } else if ((m = match("/r/newest/(\\d+)\\.do", p)) != null) {
            r.json(ok(page(songs(sorted(rings, "date", true)), num(m, 1))));
        } else if ((m = match("/r/special/(\\d+)\\.do", p)) != null) {
            List<JsonElement> l = new ArrayList<>();
            for (JsonObject t : topics) l.add(topicItem(t));
            r.json(ok(page(l, num(m, 1))));
        } else if ((m = match("/r/specialList/(\\d+)\\.do", p)) != null) {
            JsonObject t = byInt(topics, "id", num(m, 1));
            if (t == null) r.json(fail(1, "专题不存在"));
            else {
                JsonObject b = new JsonObject();
                b.addProperty("title", str(t, "title"));
                b.addProperty("bigimageUrl", str(t, "bigimageUrl"));
                b.add("ringtones", array(songs(withMember(rings, "topics", num(m, 1)))));
                r.json(ok(b));
            }
        } else if ((m = match("/r/(album|ringtone)/(\\d+)\\.do", p)) != null) {
            JsonObject a = s.catalogue.getAsJsonObject("albums").getAsJsonObject(m.group(1));
            JsonObject b = new JsonObject();
            b.addProperty("title", str(a, "title"));
            b.addProperty("bigimageUrl", str(a, "bigimageUrl"));
            b.add("objects", page(songs(byIds(a.getAsJsonArray("ringtones"))), num(m, 2)));
            r.json(ok(b));
        } else if ((m = match("/r/ringType/(\\d+)\\.do", p)) != null) {
            JsonArray scene = s.catalogue.getAsJsonArray("categoryGroups").get(0).getAsJsonObject().getAsJsonArray("objects");
            int t = num(m, 1);
            if (t < 1 || t > scene.size()) r.json(fail(1, "没有这种铃声类型"));
            else r.json(ok(array(songs(sorted(withMember(rings, "cats", scene.get(t - 1).getAsJsonObject().get("id").getAsInt()), "count", true)))));
        } else if (p.endsWith("/r/cat.do")) {
            r.json(ok(s.catalogue.getAsJsonArray("categoryGroups")));
        } else if ((m = match("/r/catList/(\\d+)/\\+?(\\d+)\\.do", p)) != null) {
            int id = num(m, 1);
            if (!categoryExists(id)) r.json(fail(1, "分类不存在"));
            else r.json(ok(page(songs(sorted(withMember(rings, "cats", id), "count", true)), num(m, 2))));
        } else if (p.endsWith("/r/search.do")) {
            search(r);
        } else if (p.endsWith("/r/shark.do")) {
            List<JsonObject> l = new ArrayList<>(rings);
            Collections.shuffle(l, random);
            r.json(ok(array(songs(l.subList(0, Math.min(PAGE, l.size()))))));
        } else if (p.endsWith("/r/addCollect.do") || p.endsWith("/r/delCollect.do")) {
            collect(r, p.endsWith("/r/addCollect.do"));
        } else if ((m = match("/r/ringCollect/([^/]*)\\.do", p)) != null) {
            User u = user(m.group(1));
            if (u == null) r.json(fail(1, "手机号不正确"));
            else {
                List<JsonObject> l = new ArrayList<>();
                for (int id : u.favourites) {
                    JsonObject x = byInt(rings, "id", id);
                    if (x != null) l.add(x);
                }
                r.json(ok(array(songs(l))));
            }
        } else if (p.endsWith("/r/feedback.do")) {
            if (r.p("content").isEmpty()) r.json(fail(1, "反馈内容不能为空"));
            else {
                s.record("feedback", r.params);
                JsonObject b = new JsonObject();
                b.addProperty("id", ++feedbackId);
                r.json(ok(b));
            }
        } else if (p.endsWith("/r/abouta.do")) {
            r.send(200, HTML, page(s.site.getAsJsonObject("about")));
        } else if (p.endsWith("/r/reliefa.do")) {
            r.send(200, HTML, page(s.site.getAsJsonObject("statement")));
        } else if (p.endsWith("/crt/getMessage.do")) {
            r.json(ok(s.site.getAsJsonArray("hints")));
        } else if (p.endsWith("/crt/getImgResource.do")) {
            r.json(ok(s.site.getAsJsonObject("imgResource")));
        } else if ((m = match("/crt/getUser/([^/]*)\\.do", p)) != null) {
            // a phone number that has no record yet (it registers through crt/update.do) has no body
            User u = s.users.get(m.group(1));
            JsonObject o = !m.group(1).matches("1\\d{10}") ? fail(1, "手机号不正确") : ok(u == null ? null : userInfo(u));
            o.addProperty("MsgCode", o.get("msgCode").getAsInt());
            r.json(o);
        } else if (p.endsWith("/crt/update.do")) {
            update(r);
        } else if (p.endsWith("/crt/getUserGold.do")) {
            gold(r);
        } else if ((m = match("/crt/getCommodityList/(\\d+)\\.do", p)) != null) {
            List<JsonElement> l = new ArrayList<>();
            for (JsonObject c : shop) {
                JsonObject o = new JsonObject();
                o.addProperty("cimId", str(c, "cimId"));
                o.addProperty("icoUrl", str(c, "icoUrl"));
                o.addProperty("name", str(c, "name"));
                o.addProperty("gold", String.valueOf(c.get("gold").getAsInt()));
                l.add(o);
            }
            r.json(ok(page(l, num(m, 1))));
        } else if ((m = match("/crt/commoditydetails/([^/]+)\\.do", p)) != null) {
            details(r, m.group(1));
        } else if (p.endsWith("/crt/exchange.do")) {
            exchange(r);
        } else if (p.endsWith("/crt/userShare.do")) {
            share(r);
        } else if ((m = match("/crt/(shareRt|share)/([^/]+)\\.do", p)) != null) {
            sharePage(r, m.group(2));
        } else if (p.endsWith("/crt/query.do")) {
            searchCrbt(r);
        } else if ((m = match("/crt/list/(\\d+)/(\\d+)\\.do", p)) != null) {
            int t = num(m, 1);
            if (t < 1 || t > 4) r.json(fail(1, "没有这个彩铃榜单"));
            else if (t == 4) r.json(ok(page(tones(sorted(crbt, "date", true)), num(m, 2))));
            else r.json(ok(page(tones(sortedByCount(withValue(crbt, "kind", t))), num(m, 2))));
        } else if (p.endsWith("/crt/crbtbox/list.do")) {
            JsonObject box = s.catalogue.getAsJsonObject("crbtBox");
            JsonObject b = new JsonObject();
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement id : box.getAsJsonArray("musicIds")) l.add(tone(id.getAsString()));
            b.add("list", array(tones(l)));
            b.addProperty("originalPrice", box.get("originalPrice").getAsInt());
            b.addProperty("crbtValidity", str(box, "crbtValidity"));
            b.addProperty("batch", str(box, "batch"));
            b.addProperty("count", str(box, "count"));
            JsonObject o = ok(b);
            o.addProperty("message", "彩铃特惠包月");
            r.json(o);
        } else if (p.endsWith("/crt/orderCrbtBox.do") || p.endsWith("/crt/giveOrderCrt.do")) {
            s.record(p.endsWith("/crt/orderCrbtBox.do") ? "orderCrbtBox" : "giveOrderCrt", r.params);
            r.json(ok(null));
        } else if ((m = match("/crt/crbtboxQuery/([^/]*)\\.do", p)) != null) {
            User u = byToken(m.group(1));
            if (u == null) r.json(fail(1, "登录已失效，请重新登录"));
            else {
                List<JsonObject> l = new ArrayList<>();
                for (String id : u.box) if (tone(id) != null) l.add(tone(id));
                r.json(ok(array(tones(l))));
            }
        } else if ((m = match("/crt/msisdnQuery/([^/]*)\\.do", p)) != null) {
            User u = byToken(m.group(1));
            JsonObject t = u == null || u.defaultTone == null ? null : tone(u.defaultTone);
            if (t == null) r.json(fail(1, "没有默认彩铃"));
            else {
                JsonObject b = new JsonObject();
                for (String k : new String[] {"musicId", "singerName", "crbtListenDir", "singerPicDir", "songName"})
                    b.addProperty(k, str(t, k));
                r.json(ok(b));
            }
        } else if ((m = match("/crt/addMusicNum/.*?([^/]+)\\.do", p)) != null) {
            String id = m.group(1);
            Map<String, String> rec = new HashMap<>(r.params);
            rec.put("musicId", id);
            s.record("addMusicNum", rec);
            if (!crbtCount.containsKey(id)) r.json(fail(1, "彩铃不存在"));
            else {
                crbtCount.merge(id, 1, Integer::sum);
                JsonObject b = new JsonObject();
                b.addProperty("count", crbtCount.get(id));
                r.json(ok(b));
            }
        } else if (match("/w/getGuide/\\d+/\\d+\\.do", p) != null) {
            r.json(ok(s.site.getAsJsonObject("guide")));
        } else if ((m = match("/w/getVersionDialog/\\d+/\\d+/(.*)\\.do", p)) != null) {
            JsonObject v = s.site.getAsJsonObject("version");
            if (compareVersions(str(v, "appVersion"), m.group(1).trim()) > 0) r.json(ok(v));
            else r.json(fail(1, "已经是最新版本"));
        } else if (match("/w/getPlugIn/\\d+/\\d+\\.do", p) != null) {
            JsonArray a = new JsonArray();
            a.add(s.site.getAsJsonObject("plugin"));
            r.json(ok(a));
        } else if (match("/normal/n/getWords/\\d+/\\d+\\.do", p) != null) {
            JsonArray a = new JsonArray();
            for (JsonElement w : s.site.getAsJsonArray("words")) {
                JsonObject o = new JsonObject();
                o.addProperty("content", w.getAsString());
                a.add(o);
            }
            r.json(ok(a));
        } else if (p.endsWith("/log_deviceAndroid.action")) {
            s.record("device", r.params);
            r.json(ok(null));
        } else if (p.isEmpty() || p.equals("/") || p.equals("/index.html")) {
            // the site links the share texts carry
            StringBuilder b = new StringBuilder("<p>新歌热曲时时有，海量铃声免费试听下载。</p><ul>");
            for (JsonObject x : sorted(rings, "count", true).subList(0, 5))
                b.append("<li><a href=\"/crt/shareRt/").append(x.get("id").getAsInt()).append(".do\">")
                        .append(esc(str(x, "name") + " - " + str(x, "singer"))).append("</a></li>");
            r.send(200, HTML, html("铃声馆", b + "</ul>"));
        } else if ((m = match("/ad/(\\d+)\\.html", p)) != null) {
            JsonObject ad = byInt(list(s.site.getAsJsonArray("ads")), "id", num(m, 1));
            if (ad == null) r.send(404, HTML, html("没有找到", "<p>广告不存在</p>"));
            else r.send(200, HTML, html(str(ad, "title"), "<p>" + esc(str(ad, "text")) + "</p>"));
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- content

    private JsonObject home() {
        JsonObject home = s.catalogue.getAsJsonObject("home");
        JsonObject albums = s.catalogue.getAsJsonObject("albums");
        JsonObject b = new JsonObject();
        JsonArray showcase = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("showcase")) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), f.getValue());
            JsonObject ring = byInt(rings, "id", o.get("ringtoneid").getAsInt());
            o.addProperty("auditionUrl", ring == null ? "" : str(ring, "auditionUrl"));
            o.addProperty("downloadUrl", ring == null ? "" : str(ring, "downloadUrl"));
            showcase.add(o);
        }
        b.add("showcase", showcase);
        JsonObject sp = home.getAsJsonObject("specials");
        JsonObject specials = new JsonObject();
        specials.addProperty("iconUrl", str(sp, "iconUrl"));
        specials.addProperty("title", str(sp, "title"));
        JsonArray objs = new JsonArray();
        for (JsonElement id : sp.getAsJsonArray("topics")) {
            JsonObject t = byInt(topics, "id", id.getAsInt());
            if (t != null) objs.add(topicItem(t));
        }
        specials.add("objects", objs);
        b.add("specials", specials);
        b.add("ringtones", section(albums.getAsJsonObject("ringtone"), home.get("ringtoneCount").getAsInt()));
        b.add("albums", section(albums.getAsJsonObject("album"), home.get("albumCount").getAsInt()));
        return b;
    }

    private JsonObject section(JsonObject a, int n) {
        JsonObject o = new JsonObject();
        o.addProperty("iconUrl", str(a, "iconUrl"));
        o.addProperty("title", str(a, "title"));
        List<JsonElement> l = songs(byIds(a.getAsJsonArray("ringtones")));
        o.add("objects", array(l.subList(0, Math.min(n, l.size()))));
        return o;
    }

    private JsonObject topicItem(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("id").getAsInt());
        o.addProperty("name", str(t, "name"));
        o.addProperty("smallimageUrl", str(t, "smallimageUrl"));
        o.addProperty("about", str(t, "about"));
        return o;
    }

    private void search(Req r) {
        String key = r.p("key");
        if (key.isEmpty()) {
            r.json(fail(1, "请输入搜索关键字"));
            return;
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : sorted(rings, "count", true))
            if (contains(str(x, "name"), key) || contains(str(x, "singer"), key)) hits.add(x);
        if (hits.isEmpty()) r.json(fail(1, "没有找到相关铃声"));
        else r.json(ok(page(songs(hits), intParam(r, "p"))));
    }

    private void searchCrbt(Req r) {
        String key = r.p("key");
        if (key.isEmpty()) {
            r.json(fail(1, "请输入搜索关键字"));
            return;
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject x : sortedByCount(crbt))
            if (contains(str(x, "songName"), key) || contains(str(x, "singerName"), key)) hits.add(x);
        if (hits.isEmpty()) r.json(fail(1, "没有找到相关彩铃"));
        else r.json(ok(page(tones(hits), intParam(r, "p"))));
    }

    private void collect(Req r, boolean add) {
        JsonObject param;
        try {
            param = StubServer.GSON.fromJson(r.p("param"), JsonObject.class);
        } catch (RuntimeException e) {
            param = null;
        }
        User u = param == null || !param.has("phone") ? null : user(str(param, "phone"));
        if (u == null || !param.has("list") || !param.get("list").isJsonArray()) {
            r.json(fail(1, "参数错误"));
            return;
        }
        int changed = 0;
        for (JsonElement e : param.getAsJsonArray("list")) {
            int id = e.getAsJsonObject().get("ring_id").getAsInt();
            if (add && byInt(rings, "id", id) != null && u.favourites.add(id)) changed++;
            if (!add && u.favourites.remove(id)) changed++;
        }
        JsonObject b = new JsonObject();
        b.addProperty("changed", changed);
        b.addProperty("total", u.favourites.size());
        r.json(ok(b));
    }

    private void sharePage(Req r, String id) {
        JsonObject ring = id.matches("\\d{1,9}") ? byInt(rings, "id", Integer.parseInt(id)) : null;
        JsonObject tone = ring == null ? tone(id) : null;
        if (ring == null && tone == null) {
            r.send(404, HTML, html("没有找到", "<p>铃声不存在</p>"));
            return;
        }
        String name = ring != null ? str(ring, "name") : str(tone, "songName");
        String singer = ring != null ? str(ring, "singer") : str(tone, "singerName");
        String img = ring != null ? str(ring, "imageUrl") : str(tone, "singerPicDir");
        String audio = ring != null ? str(ring, "auditionUrl") : str(tone, "crbtListenDir");
        r.send(200, HTML, html(name + " - " + singer,
                "<img src=\"" + esc(img) + "\" width=\"120\"><h2>" + esc(name) + "</h2><p>" + esc(singer)
                        + "</p><audio controls src=\"" + esc(audio) + "\"></audio><p>为你的手机换一首铃声吧</p>"));
    }

    // ---------------------------------------------------------------- users, gold, shop

    private JsonObject userInfo(User u) {
        JsonObject b = new JsonObject();
        b.addProperty("phone", u.phone);
        b.addProperty("nickname", u.nickname);
        b.addProperty("hpImage", MEDIA + "/avatar/" + u.phone + ".png" + (u.avatarVersion > 0 ? "?v=" + u.avatarVersion : ""));
        b.addProperty("integral", u.gold);
        b.addProperty("userGold", u.gold);
        b.addProperty("getGold", false);
        b.addProperty("beforeUserGold", u.gold);
        b.addProperty("tomorrowGold", signReward(signedToday(u) ? u.streak + 1 : streakIfSigned(u) + 1));
        return b;
    }

    private void update(Req r) {
        User u = user(r.p("call"));
        if (u == null) {
            r.json(fail(1, "手机号不正确"));
            return;
        }
        String nick = r.p("nickname");
        if (!nick.isEmpty()) u.nickname = nick;
        String img = r.p("hpImage");
        if (!img.isEmpty()) {
            try {
                u.avatar = Base64.getMimeDecoder().decode(img.replace(' ', '+'));
                u.avatarVersion++;
            } catch (IllegalArgumentException e) {
                r.json(fail(2, "头像数据不正确"));
                return;
            }
        }
        r.json(ok(userInfo(u)));
    }

    private boolean signedToday(User u) {
        return today().toString().equals(u.lastSignDay);
    }

    /** Streak the user would have on signing today. */
    private int streakIfSigned(User u) {
        return today().minusDays(1).toString().equals(u.lastSignDay) ? u.streak + 1 : 1;
    }

    private int signReward(int streak) {
        JsonArray g = s.site.getAsJsonArray("signGold");
        return g.get(Math.min(streak, g.size()) - 1).getAsInt();
    }

    /** Daily sign-in: the first call of the day grants the gold; the app sends two calls at once. */
    private void gold(Req r) {
        User u = user(r.p("phone"));
        if (u == null) {
            r.json(fail(1, "请先登录"));
            return;
        }
        long now = System.currentTimeMillis();
        boolean granted;
        if (!signedToday(u)) {
            u.streak = streakIfSigned(u);
            u.lastSignDay = today().toString();
            u.lastGrantBefore = u.gold;
            u.gold += signReward(u.streak);
            u.lastGrantAt = now;
            granted = true;
        } else {
            // both requests of one screen opening report the grant
            granted = now - u.lastGrantAt < 3_000;
        }
        JsonObject b = new JsonObject();
        b.addProperty("getGold", granted);
        b.addProperty("userGold", u.gold);
        b.addProperty("beforeUserGold", granted ? u.lastGrantBefore : u.gold);
        b.addProperty("tomorrowGold", signReward(u.streak + 1));
        r.json(ok(b));
    }

    private void details(Req r, String id) {
        JsonObject c = byString(shop, "cimId", id);
        if (c == null) {
            r.json(fail(1, "商品不存在"));
            return;
        }
        JsonObject b = new JsonObject();
        b.addProperty("name", str(c, "name"));
        b.add("imgUrl", c.get("imgUrl"));
        JsonArray top = new JsonArray();
        top.add(row("需要金币", String.valueOf(c.get("gold").getAsInt())));
        top.add(row("市场参考价", str(c, "refPrice")));
        top.add(row("剩余数量", stock.get(id) + "件"));
        b.add("top", top);
        b.add("middle", c.get("middle"));
        b.add("bottom", c.get("bottom"));
        r.json(ok(b));
    }

    private static JsonObject row(String title, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("data", data);
        return o;
    }

    /** POST crt/exchange.do phone, cid, gold: the price in the data set is what is charged. */
    private void exchange(Req r) {
        User u = user(r.p("phone"));
        JsonObject c = byString(shop, "cimId", r.p("cid"));
        s.record("exchange", r.params);
        if (u == null) r.json(fail(3, "请先登录"));
        else if (c == null) r.json(fail(2, "商品不存在"));
        else if (stock.get(r.p("cid")) <= 0) r.json(fail(4, "商品已兑完"));
        else if (u.gold < c.get("gold").getAsInt()) r.json(fail(1, "金币不足，无法兑换"));
        else {
            int price = c.get("gold").getAsInt();
            u.gold -= price;
            stock.merge(r.p("cid"), -1, Integer::sum);
            JsonObject b = new JsonObject();
            b.addProperty("orderId", "EX" + (10000 + ++exchangeId));
            b.addProperty("cid", r.p("cid"));
            b.addProperty("gold", price);
            b.addProperty("userGold", u.gold);
            r.json(ok(b));
        }
    }

    /** frequency=0 asks whether today's share reward is still open; frequency=1 claims it. */
    private void share(Req r) {
        User u = user(r.p("phone"));
        boolean open = u != null && !today().toString().equals(u.lastShareDay);
        if (!open) {
            r.json(fail(1, u == null ? "请先登录" : "今天的分享奖励已领取"));
            return;
        }
        JsonObject cfg = s.site.getAsJsonObject("share");
        int reward = s.site.get("shareGold").getAsInt();
        JsonObject b = new JsonObject();
        if ("1".equals(r.p("frequency"))) {
            u.lastShareDay = today().toString();
            u.gold += reward;
            b.addProperty("shareGold", reward);
            b.addProperty("userGold", u.gold);
        } else {
            b.addProperty("icoUrl", str(cfg, "icoUrl"));
            b.addProperty("content", String.format(str(cfg, "content"), reward));
            b.addProperty("title", str(cfg, "title"));
        }
        r.json(ok(b));
    }

    private User byToken(String token) {
        String phone = s.tokens.get(token);
        return phone == null ? null : user(phone);
    }

    // ---------------------------------------------------------------- item shapes

    private List<JsonElement> songs(List<JsonObject> l) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject x : l) {
            JsonObject o = new JsonObject();
            o.addProperty("id", x.get("id").getAsInt());
            o.addProperty("name", str(x, "name"));
            o.addProperty("singer", str(x, "singer"));
            o.addProperty("duration", str(x, "duration"));
            o.addProperty("size", size(str(x, "duration")));
            o.addProperty("count", count(x.get("count").getAsInt()));
            o.addProperty("imageUrl", str(x, "imageUrl"));
            o.addProperty("auditionUrl", str(x, "auditionUrl"));
            o.addProperty("downloadUrl", str(x, "downloadUrl"));
            out.add(o);
        }
        return out;
    }

    /** Colour-ring tones in the shape of template.model.BaseData; csd = duration|size|count. */
    private List<JsonElement> tones(List<JsonObject> l) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject x : l) {
            String dur = str(x, "duration"), size = size(dur), cnt = count(crbtCount.get(str(x, "musicId")));
            JsonObject o = new JsonObject();
            o.addProperty("id", x.get("id").getAsInt());
            o.addProperty("musicId", str(x, "musicId"));
            o.addProperty("name", str(x, "songName"));
            o.addProperty("songName", str(x, "songName"));
            o.addProperty("singerName", str(x, "singerName"));
            o.addProperty("singer", str(x, "singerName"));
            o.addProperty("csd", dur + "|" + size + "|" + cnt);
            o.addProperty("duration", dur);
            o.addProperty("size", size);
            o.addProperty("count", cnt);
            o.addProperty("originalPrice", x.get("originalPrice").getAsFloat());
            o.addProperty("crbtValidity", str(x, "crbtValidity"));
            o.addProperty("crbtListenDir", str(x, "crbtListenDir"));
            o.addProperty("auditionUrl", str(x, "crbtListenDir"));
            o.addProperty("downloadUrl", str(x, "downloadUrl"));
            o.addProperty("downloadM4r", str(x, "downloadM4r"));
            o.addProperty("singerPicDir", str(x, "singerPicDir"));
            o.addProperty("imageUrl", str(x, "singerPicDir"));
            out.add(o);
        }
        return out;
    }

    JsonObject tone(String musicId) {
        return byString(crbt, "musicId", musicId);
    }

    JsonObject ring(int id) {
        return byInt(rings, "id", id);
    }

    static int seconds(String duration) {
        try {
            String[] p = duration.split(":");
            return Math.max(1, Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim()));
        } catch (RuntimeException e) {
            return 6;
        }
    }

    private static String size(String duration) {
        return String.format(Locale.ROOT, "%.2fM", Media.wavSize(seconds(duration)) / 1048576.0);
    }

    private static String count(int n) {
        return n >= 10000 ? String.format(Locale.ROOT, "%.1f万次", n / 10000.0) : n + "次";
    }

    // ---------------------------------------------------------------- helpers

    static final String HTML = "text/html; charset=UTF-8";

    private static byte[] page(JsonObject doc) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : doc.getAsJsonArray("text")) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        return html(str(doc, "title"), b.toString());
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JsonObject ok(JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("msgCode", 0);
        if (body != null) o.add("body", body);
        return o;
    }

    /** A failure: no body, so Gson-read beans see body == null; short enough for the app's "< 100 chars" test. */
    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("msgCode", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonArray page(List<JsonElement> l, int p) {
        JsonArray a = new JsonArray();
        for (int i = p * PAGE; i >= 0 && i < l.size() && i < (p + 1) * PAGE; i++) a.add(l.get(i));
        return a;
    }

    private static JsonArray array(List<JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(".*" + regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static int num(Matcher m, int g) {
        try {
            return Integer.parseInt(m.group(g));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE / 2;
        }
    }

    private static int intParam(Req r, String k) {
        try {
            return Math.max(0, Integer.parseInt(r.p(k)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean contains(String text, String key) {
        return text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    static String str(JsonElement e, String k) {
        JsonElement v = e.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<JsonObject> sorted(List<JsonObject> l, String key, boolean desc) {
        List<JsonObject> out = new ArrayList<>(l);
        Comparator<JsonObject> c = Comparator.comparing(o -> o.get(key).getAsString());
        if ("count".equals(key)) c = Comparator.comparingInt(o -> o.get(key).getAsInt());
        out.sort(desc ? c.reversed() : c);
        return out;
    }

    private List<JsonObject> sortedByCount(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>(l);
        out.sort(Comparator.comparingInt((JsonObject o) -> crbtCount.get(str(o, "musicId"))).reversed());
        return out;
    }

    private static List<JsonObject> withMember(List<JsonObject> l, String key, int id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l)
            for (JsonElement e : o.getAsJsonArray(key))
                if (e.getAsInt() == id) {
                    out.add(o);
                    break;
                }
        return out;
    }

    private static List<JsonObject> withValue(List<JsonObject> l, String key, int v) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (o.get(key).getAsInt() == v) out.add(o);
        return out;
    }

    private List<JsonObject> byIds(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject o = byInt(rings, "id", e.getAsInt());
            if (o != null) out.add(o);
        }
        return out;
    }

    private boolean categoryExists(int id) {
        for (JsonElement g : s.catalogue.getAsJsonArray("categoryGroups"))
            if (byInt(list(g.getAsJsonObject().getAsJsonArray("objects")), "id", id) != null) return true;
        return false;
    }

    private static JsonObject byInt(List<JsonObject> l, String key, int v) {
        for (JsonObject o : l) if (o.get(key).getAsInt() == v) return o;
        return null;
    }

    private static JsonObject byString(List<JsonObject> l, String key, String v) {
        for (JsonObject o : l) if (str(o, key).equals(v)) return o;
        return null;
    }

    /** Compares dotted versions numerically part by part ("4.10" > "4.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? lead(x[i]) : 0, q = i < y.length ? lead(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private static long lead(String part) {
        Matcher m = Pattern.compile("^\\s*(\\d{1,15})").matcher(part);
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }
}

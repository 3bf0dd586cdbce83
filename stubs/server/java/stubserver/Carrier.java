package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain stand-ins for two services that are not rebuilt:
 * the carrier's colour-ring service (/wapServer/1.0/crbt/..., XML as util/RingXmlParser reads it)
 * and the monthly-package server (/SdkServer/..., /sdk/...).
 * Billing calls (order, present, open, the package order, pay) always answer unpaid; a test that
 * wants a paid answer registers its own, more specific context on {@link StubServer#http()}.
 */
final class Carrier {
    static final String OK = "000000";
    static final String UNPAID = "301001";

    /** China Mobile number prefixes (3 or 4 digits). */
    private static final Pattern CHINA_MOBILE = Pattern.compile(
            "^(134[0-8]|13[5-9]|147|15[0-27-9]|178|18[2-478]|195|197|198)\\d+$");

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();

    Carrier(StubServer s) {
        this.s = s;
    }

    static boolean chinaMobile(String phone) {
        return phone != null && phone.matches("1\\d{10}") && CHINA_MOBILE.matcher(phone).matches();
    }

    boolean handle(Req r) {
        String p = r.path;
        int i = p.indexOf("/wapServer/");
        if (i >= 0) {
            String op = p.substring(p.indexOf("/crbt/", i) < 0 ? p.length() : p.indexOf("/crbt/", i) + 6);
            crbt(r, op.replaceAll("/+$", ""));
            return true;
        }
        if (p.contains("/SdkServer/") || p.matches(".*/sdk/.*")) {
            pack(r, p);
            return true;
        }
        return false;
    }

    private void crbt(Req r, String op) {
        switch (op) {
            case "getValidateCode": {
                String phone = tag(r.body, "MSISDN");
                if (!phone.matches("1\\d{10}")) xml(r, "100001", "手机号码格式不正确", "");
                else if (!chinaMobile(phone)) xml(r, "100002", "非中国移动号码，无法使用彩铃业务", "");
                else {
                    String code = String.format("%06d", random.nextInt(1_000_000));
                    s.codes.put(phone, code);
                    s.issued.put(phone, code);
                    System.out.println("stub SMS code for " + phone + ": " + code);
                    xml(r, OK, "验证码已发送，请注意查收短信", "<mobile>" + phone + "</mobile>");
                }
                break;
            }
            case "smsLoginAuth": {
                String phone = tag(r.body, "MSISDN"), code = tag(r.body, "smsCode");
                String issued = s.codes.get(phone);
                if (issued == null || !issued.equals(code)) xml(r, "100003", "验证码错误或已失效", "");
                else {
                    s.codes.remove(phone);
                    byte[] b = new byte[16];
                    random.nextBytes(b);
                    StringBuilder token = new StringBuilder();
                    for (byte x : b) token.append(String.format("%02x", x));
                    s.tokens.put(token.toString(), phone);
                    s.api.user(phone);
                    xml(r, OK, "登录成功", "<token>" + token + "</token><mobile>" + phone + "</mobile>");
                }
                break;
            }
            case "order":
                xml(r, UNPAID, "未完成支付，彩铃订购未成功，未扣取任何费用", "");
                break;
            case "present":
                xml(r, UNPAID, "未完成支付，彩铃赠送未成功，未扣取任何费用", "");
                break;
            case "open":
                xml(r, UNPAID, "未完成支付，彩铃功能开通未成功，未扣取任何费用", "");
                break;
            case "open/check": {
                User u = session(r);
                if (u == null) xml(r, "100004", "登录已失效，请重新登录", "");
                else if (u.crbtOpen) xml(r, OK, "您已开通彩铃功能", "<mobile>" + u.phone + "</mobile>");
                else xml(r, "100100", "您尚未开通彩铃功能", "<mobile>" + u.phone + "</mobile>");
                break;
            }
            case "box/query": {
                User u = session(r);
                if (u == null) {
                    xml(r, "100004", "登录已失效，请重新登录", "");
                    break;
                }
                StringBuilder b = new StringBuilder();
                for (String id : u.box) {
                    JsonObject t = s.api.tone(id);
                    if (t == null) continue;
                    String v = Api.str(t, "crbtValidity");
                    b.append("<ToneInfo>")
                            .append(el("toneID", id))
                            .append(el("toneName", Api.str(t, "songName")))
                            .append(el("toneNameLetter", Api.str(t, "songLetter")))
                            .append(el("singerName", Api.str(t, "singerName")))
                            .append(el("singerNameLetter", Api.str(t, "singerLetter")))
                            .append(el("price", String.valueOf(Math.round(t.get("originalPrice").getAsFloat() * 100))))
                            .append(el("toneValidDay", v.length() == 8 ? v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6) : v))
                            .append(el("info", id.equals(u.defaultTone) ? "默认彩铃" : "个人铃音库"))
                            .append(el("tonePreListenAddress", Api.str(t, "crbtListenDir")))
                            .append(el("toneType", "1"))
                            .append("</ToneInfo>");
                }
                xml(r, OK, "查询成功", b + "<mobile>" + u.phone + "</mobile>");
                break;
            }
            case "box/default": {
                User u = session(r);
                String id = tag(r.body, "crbtId");
                if (u == null) xml(r, "100004", "登录已失效，请重新登录", "");
                else if (!u.box.contains(id)) xml(r, "300003", "该铃音不在您的个人铃音库中", "");
                else {
                    u.defaultTone = id;
                    xml(r, OK, "默认彩铃设置成功", "");
                }
                break;
            }
            default:
                xml(r, "999999", "不支持的接口", "");
        }
    }

    /** The monthly package server: never subscribed, every order or payment unpaid. */
    private void pack(Req r, String p) {
        JsonObject o = new JsonObject();
        o.addProperty("error", "");
        o.addProperty("params", "");
        o.addProperty("payid", "");
        o.addProperty("port", "");
        if (p.endsWith("/SdkServer/query")) {
            o.addProperty("status", "300002");
            o.addProperty("msg", "您尚未订购彩铃特惠包月");
        } else {
            o.addProperty("error", "1");
            o.addProperty("status", UNPAID);
            o.addProperty("msg", "未完成支付，彩铃特惠包月订购未成功，未扣取任何费用");
        }
        r.json(o);
    }

    private User session(Req r) {
        Matcher m = Pattern.compile("Token=\"([^\"]*)\"").matcher(r.header("Authorization"));
        String phone = m.find() ? s.tokens.get(m.group(1)) : null;
        return phone == null ? null : s.api.user(phone);
    }

    private static void xml(Req r, String code, String msg, String rest) {
        String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + el("resCode", code) + el("resMsg", msg)
                + rest + "</response>";
        r.send(200, "text/xml; charset=UTF-8", x.getBytes(StandardCharsets.UTF_8));
    }

    private static String el(String tag, String text) {
        return "<" + tag + ">" + Api.esc(text) + "</" + tag + ">";
    }

    private static String tag(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">\\s*([^<]*?)\\s*</" + tag + ">", Pattern.CASE_INSENSITIVE).matcher(xml);
        return m.find() ? m.group(1) : "";
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

import static stubserver.Store.str;
import static stubserver.StubServer.envelope;

/**
 * Stand-in server (test code): the REST endpoints below /v3/api/ (Retrofit's UserApiService),
 * one handler method per endpoint group, each answer computed from the Store and the request.
 * Codes: N0000 success, N9999 no data, E codes with the app's Chinese texts (ResponseCodeParse);
 * an unknown doctor token answers E0012.
 */
final class Api {
    private final Random random = new Random();

    private static Res ok(Object result) {
        return envelope("N0000", "成功", result);
    }

    private static Res ok(Object result, String message) {
        return envelope("N0000", message, result);
    }

    private static Res noData(Object result) {
        return envelope("N9999", "暂无数据", result);
    }

    private static Res fail(String code, String message) {
        return envelope(code, message, "");
    }

    static String dateOf(JsonObject s) {
        return str(s, "studyTime").substring(0, 10).replace("-", "");
    }

    private static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    Res handle(Store st, Req r) {
        String p = r.path;
        r.token = r.p("token");
        r.user = st.accounts.get(st.tokens.get(r.token));
        if (p.startsWith("pat/")) {
            return patient(st, r);
        }
        if (p.equals("user/sms") || p.equals("user/register") || p.equals("user/login") || p.equals("user/changePwd")) {
            return account(st, r);
        }
        if (p.equals("user/version/list")) {
            return ok(jsonOf("appVersion", st.appVersion));
        }
        if (p.equals("hospital/config")) {
            JsonObject h = st.hospital(r.p("hospitalCode"));
            return h == null ? noData("") : ok(jsonOf("checkField", str(h, "checkField")));
        }
        if (r.user == null) {
            return fail("E0012", "您的账户需要重新登录");
        }
        if (p.equals("area/list") || p.equals("hospital") || p.equals("user/role/list")) {
            return dictionary(st, r);
        }
        if (p.startsWith("user/") || p.equals("upload") || p.equals("token/release")) {
            return account(st, r);
        }
        if (p.startsWith("rpt/") || p.startsWith("tpl/")) {
            return pacs(st, r);
        }
        if (p.startsWith("studies") || p.startsWith("share") || p.startsWith("instance/") || p.startsWith("series/")
                || p.startsWith("empi")) {
            return studies(st, r);
        }
        return new Res(404, "application/json;charset=UTF-8", "{\"code\":\"E0000\",\"message\":\"no such path\",\"result\":\"\"}".getBytes());
    }

    private static JsonObject jsonOf(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    // ---------------------------------------------------------------- accounts

    private Res account(Store st, Req r) {
        String mobile = r.p("mobile");
        Account a = st.accounts.get(mobile);
        switch (r.path) {
            case "user/sms": {
                String type = r.p("type");
                if (!mobile.matches("1\\d{10}")) {
                    return fail("E0002", "手机号错误");
                }
                if (type.equals("1") && a != null) {
                    return fail("E0003", "该手机号已存在");
                }
                if (!type.equals("1") && a == null) {
                    return fail("E0002", "手机号错误");
                }
                // No text message is sent: the six-digit code only goes to StubServer.log and to
                // st.sms under mobile|type, where register (type 1), code login (2) and changePwd
                // (3) check it and then remove it.
                String code = String.format("%06d", random.nextInt(1000000));
                st.sms.put(mobile + "|" + type, code);
                StubServer.log("sms code " + code + " for " + mobile + " type " + type);
                return ok("", "验证码已发送");
            }
            case "user/register": {
                if (a != null) {
                    return fail("E0003", "该手机号已存在");
                }
                if (!r.p("verifyCode").equals(st.sms.get(mobile + "|1"))) {
                    return fail("E0011", "验证码不正确，请重新输入");
                }
                st.sms.remove(mobile + "|1");
                a = new Account();
                a.userId = "u" + (2000 + st.accounts.size());
                a.mobile = mobile;
                a.password = r.p("password");
                st.accounts.put(mobile, a);
                return ok("", "注册成功");
            }
            case "user/login": {
                if (a == null) {
                    return fail("E0002", "手机号错误");
                }
                if (a.disabled) {
                    return fail("E0018", "账户已被禁用，请联系管理员");
                }
                if (r.has("pwd")) {
                    if (!a.password.equals(r.p("pwd"))) {
                        return fail("E0001", "密码错误");
                    }
                } else if (!r.p("verifyCode").equals(st.sms.get(mobile + "|2"))) {
                    return fail("E0011", "验证码不正确，请重新输入");
                } else {
                    st.sms.remove(mobile + "|2");
                }
                String token = st.next("tk");
                st.tokens.put(token, mobile);
                return ok(st.userJson(a, token), "登录成功");
            }
            case "user/changePwd": {
                if (a == null) {
                    return fail("E0002", "手机号错误");
                }
                if (!r.p("verifyCode").equals(st.sms.get(mobile + "|3"))) {
                    return fail("E0011", "验证码不正确，请重新输入");
                }
                st.sms.remove(mobile + "|3");
                a.password = r.p("pwd");
                return ok("", "密码重置成功");
            }
            default:
                break;
        }
        Account u = r.user;
        switch (r.path) {
            case "user/change":
                if (!u.password.equals(r.p("oldpwd"))) {
                    return fail("E0019", "原密码错误");
                }
                u.password = r.p("pwd");
                return ok("", "密码修改成功");
            case "user/info":
                return ok(st.userJson(u, r.token));
            case "user/picture": {
                String key = r.p("key");
                boolean known = !key.isEmpty() && (st.files.containsKey("/v3/file/" + key) || st.uploads.containsKey(key));
                return known ? ok("/v3/file/" + key) : noData("");
            }
            case "user/update":
                u.skill = r.p("skill");
                u.introduce = r.p("introduce");
                if (!r.p("imageKey").isEmpty()) {
                    u.photoKey = r.p("imageKey");
                }
                return ok("true");
            case "user/auth": {
                JsonObject h = st.hospital(r.p("ownHospitalCode"));
                JsonObject dept = Store.byId(st.departments, r.p("ownSectionId"));
                JsonObject role = Store.byId(st.roles, r.p("positionalTitleId"));
                if (h == null || dept == null || role == null) {
                    return fail("E0000", "认证信息不完整");
                }
                for (String doc : new String[]{r.p("idCardFrontKey"), r.p("idCardBackKey")}) {
                    if (!st.uploads.containsKey(doc) && !st.files.containsKey("/v3/file/" + doc)) {
                        return ok("false");                 // the ID card pictures must be on the server
                    }
                }
                u.name = r.p("name");
                u.idNo = r.p("idCardNo");
                u.nationalityId = r.p("nationalityId");
                u.ownHospitalCode = str(h, "code");
                u.ownHospitalName = str(h, "name");
                u.ownSectionId = str(dept, "id");
                u.ownSection = str(dept, "name");
                u.positionalTitleId = str(role, "id");
                u.positionalTitleName = str(role, "name");
                u.photoKey = r.p("photoKey");
                u.idCardFrontKey = r.p("idCardFrontKey");
                u.idCardBackKey = r.p("idCardBackKey");
                u.certificateKey = r.p("certificateKey");
                u.postiontitleKey = r.p("postiontitleKey");
                u.hpList.clear();
                for (String code : r.p("releHospitalCode").split(",")) {
                    JsonObject rh = st.hospital(code.trim());
                    if (rh != null) {
                        u.hpList.add(new Account.Hp(str(rh, "code"), str(rh, "name")));
                    }
                }
                u.auditingStatus = "3";
                u.auditingStatusName = "认证中";
                return ok("true");
            }
            case "upload": {
                byte[] file = r.files.get("file");
                if (file == null || file.length == 0) {
                    return fail("E0000", "上传失败");
                }
                String key = st.next("up" + r.p("type") + "-");
                st.uploads.put(key, file);
                st.uploadTypes.put(key, r.p("type"));
                return ok(key);
            }
            case "token/release":
                st.tokens.remove(r.token);
                return ok("true");
            default:
                return fail("E0000", "no such path");
        }
    }

    // ---------------------------------------------------------------- areas, hospitals, departments, titles

    private Res dictionary(Store st, Req r) {
        JsonArray out = new JsonArray();
        if (r.path.equals("area/list")) {
            for (JsonElement e : st.areas) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "type").equals(r.p("type")) && str(a, "parentId").equals(r.p("parentId"))) {
                    out.add(pick(a, "id", "name"));
                }
            }
        } else if (r.path.equals("user/role/list")) {
            for (JsonElement e : st.roles) {
                if (str(e.getAsJsonObject(), "type").equals(r.p("type"))) {
                    out.add(pick(e.getAsJsonObject(), "id", "name"));
                }
            }
        } else if (!r.p("hospitalCode").isEmpty()) {
            JsonObject h = st.hospital(r.p("hospitalCode"));
            if (h != null) {
                for (JsonElement id : h.getAsJsonArray("departments")) {
                    out.add(pick(Store.byId(st.departments, id.getAsString()), "id", "name", "type"));
                }
            }
        } else {
            for (JsonElement e : st.hospitals) {
                if (str(e.getAsJsonObject(), "areaId").equals(r.p("areaId"))) {
                    out.add(pick(e.getAsJsonObject(), "id", "name", "code"));
                }
            }
        }
        return out.size() == 0 ? noData(out) : ok(out);
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(from, k));
        }
        return o;
    }

    // ---------------------------------------------------------------- studies (doctor token)

    private List<String> hospitalsOf(Account u) {
        List<String> codes = new ArrayList<>();
        codes.add(u.ownHospitalCode);
        for (Account.Hp hp : u.hpList) {
            codes.add(hp.hospitalCode);
        }
        return codes;
    }

    /** Studies matching the list filters of studies? and rpt/studies, newest first (status 4, audited, takes the modified ones too). */
    private List<JsonObject> filter(Store st, Req r, boolean worklist) {
        List<String> modalities = new ArrayList<>();
        for (String m : r.p("modality").split(",")) {
            if (!m.trim().isEmpty() && !m.trim().equals("全选")) {
                modalities.add(m.trim().toUpperCase());
            }
        }
        String hospital = r.p("hospitalCode");
        List<String> hospitals = hospital.isEmpty() ? hospitalsOf(r.user) : Arrays.asList(hospital);
        String begin = r.p("beginDate"), end = r.p("endDate");
        int status = num(r.p("status"), -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.studies) {
            String time = str(s, "studyTime").replaceAll("\\D", "");
            if (!hospitals.contains(str(s, "hospitalCode"))
                    || (worklist && st.pacsStatus(s) < 0)
                    || (worklist && status >= 0 && st.pacsStatus(s) != status && !(status == 4 && st.pacsStatus(s) == 5))
                    || (!begin.isEmpty() && time.compareTo(begin) < 0)
                    || (!end.isEmpty() && time.compareTo(end) > 0)
                    || (!modalities.isEmpty() && !modalities.contains(str(s, "modality").toUpperCase()))
                    || (!r.p("clinicSource").isEmpty() && !str(s, "clinicSource").equals(r.p("clinicSource")))) {
                continue;
            }
            boolean textOk = true;
            for (String k : new String[]{"patName", "patNo", "studyNo", "clinicId"}) {
                textOk &= str(s, k).toLowerCase().contains(r.p(k).trim().toLowerCase());
            }
            if (textOk) {
                out.add(s);
            }
        }
        out.sort((a, b) -> str(b, "studyTime").compareTo(str(a, "studyTime")));
        return out;
    }

    /** One page (page counts from 1; 0 is read as 1) of studies, each carrying the total in count. */
    private Res page(Store st, Req r, List<JsonObject> all, boolean worklist) {
        int page = Math.max(num(r.p("page"), 1), 1);
        long size = num(r.p("size"), 20);
        if (size <= 0) {
            size = Integer.MAX_VALUE;
        }
        JsonArray out = new JsonArray();
        for (long i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            JsonObject o = st.studyJson(all.get((int) i), r.user, worklist);
            o.addProperty("count", all.size());
            out.add(o);
        }
        return out.size() == 0 ? noData(out) : ok(out);
    }

    private JsonObject studyByPnt(Store st, String pnt, String hospital, String date) {
        for (JsonObject s : st.studies) {
            if (str(s, "pntStudyUuid").equals(pnt) && (hospital.isEmpty() || str(s, "hospitalCode").equals(hospital))
                    && (date.isEmpty() || dateOf(s).equals(date))) {
                return s;
            }
        }
        return null;
    }

    private static String tail(String path, String prefix) {
        return path.startsWith(prefix) ? path.substring(prefix.length()) : null;
    }

    private Res studies(Store st, Req r) {
        Account u = r.user;
        String p = r.path, id;
        if (p.equals("studies")) {
            return page(st, r, filter(st, r, false), false);
        }
        if (p.equals("studies/favor")) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject s : st.studies) {
                if (u.follows.contains(str(s, "studyUuid"))
                        && (r.p("hospitalCode").isEmpty() || str(s, "hospitalCode").equals(r.p("hospitalCode")))) {
                    all.add(s);
                }
            }
            all.sort((a, b) -> str(b, "studyTime").compareTo(str(a, "studyTime")));
            return page(st, r, all, false);
        }
        if ((id = tail(p, "studies/favor/")) != null) {
            if (!st.studyByUuid.containsKey(id)) {
                return noData("false");
            }
            u.follows.remove(id);
            if (!r.method.equals("DELETE")) {
                u.follows.add(id);
            }
            return ok("true", r.method.equals("DELETE") ? "取消关注成功" : "关注成功");
        }
        if ((id = tail(p, "studies/")) != null) {
            JsonObject s = st.studyByUuid.get(id);
            return s == null ? noData("") : ok(st.studyJson(s, u, false));
        }
        if (p.equals("share")) {
            JsonObject s = studyByPnt(st, r.p("pntStudyUuid"), r.p("hospitalCode"), "");
            if (s == null) {
                return noData("");
            }
            String path = "/QR/index.html?key=" + str(s, "pntStudyUuid") + "@"
                    + (r.p("studyDate").isEmpty() ? dateOf(s) : r.p("studyDate")) + "@" + str(s, "hospitalCode");
            st.shares.add(path);
            return ok(path);
        }
        if (p.equals("share/exchange")) {
            if (!hospitalsOf(u).contains(r.p("hospitalCode"))) {
                return fail("E0010", "没有操作权限");
            }
            JsonObject s = studyByPnt(st, r.p("pntStudyUuid"), r.p("hospitalCode"), r.p("studyDate"));
            return s == null ? noData("") : ok(st.studyJson(s, u, false));
        }
        if ((id = tail(p, "instance/")) != null) {
            return instance(st, r, id, null);
        }
        if ((id = tail(p, "series/image/")) != null) {
            JsonObject[] ss = st.seriesByUuid.get(id);
            return ss == null ? noData("[]") : ok(st.imageList(ss[0], ss[1]));
        }
        if ((id = tail(p, "series/report/")) != null) {
            JsonObject report = st.reportEntity(id);
            return report == null ? noData("") : ok(report);
        }
        if (p.equals("empi") || p.equals("empi/byQueryKey")) {
            String key = p.equals("empi") ? "idCard" : r.p("queryKey");
            String value = p.equals("empi") ? r.p("idCard") : r.p("queryValue");
            JsonArray out = new JsonArray();
            List<JsonObject> sorted = new ArrayList<>(st.studies);
            sorted.sort((a, b) -> str(b, "studyTime").compareTo(str(a, "studyTime")));
            for (JsonObject s : sorted) {
                JsonObject view = st.studyJson(s, u, false);
                boolean sameHospital = key.equals("idCard") || r.p("hospitalCode").isEmpty()
                        || str(s, "hospitalCode").equals(r.p("hospitalCode"));
                if (!value.isEmpty() && view.has(key) && str(view, key).equals(value) && sameHospital) {
                    out.add(st.historyJson(s, u));
                }
            }
            return out.size() == 0 ? noData(out) : ok(out);
        }
        return fail("E0000", "no such path");
    }

    /** instance/{uuid}: requestType 5 icon (uuid = iconKey), 6 film pdf (uuid = film instanceUuid), else "2,3,4" of an image. */
    private Res instance(Store st, Req r, String uuid, JsonObject allowed) {
        String type = r.p("requestType");
        JsonObject study;
        JsonObject o = new JsonObject();
        if (type.equals("5")) {
            JsonObject[] ss = st.seriesByUuid.get(uuid.replaceFirst("^ic-", ""));
            study = ss == null ? null : ss[0];
            o.addProperty("icon", "/file/icon/" + uuid + ".png");
        } else if (type.equals("6")) {
            study = st.files.containsKey("/v3/file/film/" + uuid + ".pdf")
                    ? st.studyByUuid.get(uuid.replaceAll("^fi-(.*)-\\d+$", "$1")) : null;
            o.addProperty("pdf", "/file/film/" + uuid + ".pdf");
        } else {
            JsonObject[] ss = st.imageByUuid.get(uuid);
            study = ss == null ? null : ss[0];
            if (ss != null) {
                o = st.imagePaths(uuid, type.isEmpty() ? "2,3,4" : type, Media.kind(str(ss[1], "kind"), str(ss[0], "modality")).jpeg);
            }
        }
        if (study == null) {
            return noData("");
        }
        if (allowed != null && allowed != study) {
            return fail("E0010", "没有操作权限");
        }
        return ok(o);
    }

    // ---------------------------------------------------------------- patient (QR) access: pat/*

    private Res patient(Store st, Req r) {
        String p = r.path, id;
        if (p.equals("pat/qrinfo") || p.equals("pat/login")) {
            JsonObject s;
            if (!r.p("stm").isEmpty()) {
                s = st.studyByUuid.get(st.stmCodes.get(r.p("stm")));
            } else {
                s = studyByPnt(st, r.p("pntStudyUuid"), r.p("hospitalCode"), r.p("studyDate"));
            }
            if (s == null || r.p("pntStudyUuid").isEmpty() && r.p("stm").isEmpty()) {
                return noData("");
            }
            if (s.has("verifyCode") && r.p("stm").isEmpty()) {
                if (p.equals("pat/qrinfo")) {
                    return fail("E0012", "请输入验证码");
                }
                if (!str(s, "verifyCode").equalsIgnoreCase(r.p("verifyCode"))) {
                    return fail("E0011", "验证码不正确，请重新输入");
                }
            }
            String token = st.next("pt");
            st.pntTokens.put(token, str(s, "studyUuid"));
            JsonObject o = st.studyJson(s, null, false);
            o.addProperty("token", token);
            return ok(o);
        }
        if (p.equals("pat/getStudyId")) {
            String field = r.p("queryKey").equals("accessionNumber") ? "studyNo"
                    : r.p("queryKey").equals("studyUid") ? "studyUuid" : "applyId";
            for (JsonObject s : st.studies) {
                if (str(s, field).equals(r.p("queryValue")) && str(s, "hospitalCode").equals(r.p("hospitalCode"))
                        && (r.p("studyDate").isEmpty() || dateOf(s).equals(r.p("studyDate")))) {
                    return ok(jsonOf("generEncodeStudyId", str(s, "pntStudyUuid")));
                }
            }
            return noData("");
        }
        String studyUuid = r.p("stm").isEmpty() ? st.pntTokens.get(r.token) : st.stmCodes.get(r.p("stm"));
        JsonObject allowed = studyUuid == null ? null : st.studyByUuid.get(studyUuid);
        if (allowed == null) {
            return fail("E0012", "您的账户需要重新登录");
        }
        if ((id = tail(p, "pat/instance/")) != null) {
            return instance(st, r, id, allowed);
        }
        if ((id = tail(p, "pat/image/")) != null) {
            JsonObject[] ss = st.seriesByUuid.get(id);
            if (ss == null) {
                return noData("[]");
            }
            return ss[0] != allowed ? fail("E0010", "没有操作权限") : ok(st.imageList(ss[0], ss[1]));
        }
        if ((id = tail(p, "pat/report/")) != null) {
            JsonObject report = st.reportEntity(id);
            if (report == null) {
                return noData("");
            }
            return id.equals("rs-" + studyUuid) || hasReport(allowed, id) ? ok(report) : fail("E0010", "没有操作权限");
        }
        return fail("E0000", "no such path");
    }

    private static boolean hasReport(JsonObject s, String seriesUuid) {
        for (JsonElement e : s.getAsJsonArray("hospitalReports")) {
            if (str(e.getAsJsonObject(), "seriesUuid").equals(seriesUuid)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- cloud PACS: worklist, report locks, templates

    private JsonObject pacsStudy(Store st, Req r) {
        JsonObject s = st.studyByUuid.get(r.p("studyUuid"));
        if (s == null) {
            for (JsonObject x : st.studies) {
                if (str(x, "studyId").equals(r.p("studyId")) || ("rs-" + str(x, "studyUuid")).equals(r.p("seriesUuid"))) {
                    return x;
                }
            }
        }
        return s;
    }

    private Res pacs(Store st, Req r) {
        Account u = r.user;
        String p = r.path, id;
        if (p.equals("rpt/studies")) {
            return page(st, r, filter(st, r, true), true);
        }
        if ((id = tail(p, "rpt/studies/")) != null) {
            JsonObject s = st.studyByUuid.get(id);
            return s == null || st.pacsStatus(s) < 0 ? noData("") : ok(st.studyJson(s, u, true));
        }
        if (p.equals("rpt/report/requisition")) {
            JsonObject s = pacsStudy(st, r);
            return s == null ? noData("") : ok(st.reportBean(s));
        }
        if (p.startsWith("rpt/") && p.endsWith("/report")) {
            String seriesUuid = p.substring(4, p.length() - 7);
            JsonObject s = st.studyByUuid.get(seriesUuid.replaceFirst("^rs-", ""));
            JsonArray out = new JsonArray();
            if (s != null && st.pacsStatus(s) >= 1) {
                out.add(st.reportBean(s));
            }
            if (s != null && st.pacsStatus(s) >= 4) {      // audited (maybe modified since): that report, then the one written before the audit
                out.get(0).getAsJsonObject().addProperty("status", 4);
                JsonObject written = st.reportBean(s);
                written.addProperty("status", 2);
                for (String k : new String[]{"finding", "conclusion"}) {
                    written.addProperty(k, s.has("written") ? str(s.getAsJsonObject("written"), k) : str(s, k));
                }
                for (String k : new String[]{"adtDoctor", "adtDoctorName", "adtDoctorSign", "adtESignature", "adtTime"}) {
                    written.addProperty(k, "");
                }
                out.add(written);
            }
            return out.size() == 0 ? noData(out) : ok(out);
        }
        if (p.equals("rpt/report/start") || p.equals("rpt/report/audit") || p.equals("rpt/report/edit")) {
            JsonObject s = pacsStudy(st, r);
            int status = s == null ? -1 : st.pacsStatus(s);
            String lockKey = p.endsWith("start") ? "rptDoctor" : p.endsWith("audit") ? "adtDoctor" : "editor";
            int free = p.endsWith("start") ? 0 : p.endsWith("audit") ? 2 : -1;
            if (status < 0 || (p.endsWith("edit") ? status < 4 : status != free && status != free + 1)) {
                return fail("E0010", "没有操作权限");
            }
            String holder = str(s, lockKey);
            boolean locked = p.endsWith("edit") ? !holder.isEmpty() : status == free + 1;
            if (locked && !holder.equals(u.userId)) {
                return fail("E0008", "非医生本人不能进行操作");
            }
            s.addProperty(lockKey, u.userId);
            if (!p.endsWith("edit")) {
                s.addProperty("pacsStatus", free + 1);
            }
            return ok(st.reportBean(s));
        }
        if ((id = tail(p, "rpt/report/deleteReport/")) != null) {
            JsonObject s = pacsStudy(st, r);
            int status = num(id, -1);
            String lockKey = status == 1 ? "rptDoctor" : "adtDoctor";
            if (s == null || (status != 1 && status != 3) || st.pacsStatus(s) != status || !str(s, lockKey).equals(u.userId)) {
                return ok("false");
            }
            s.addProperty("pacsStatus", status - 1);
            s.remove(lockKey);
            return ok("true", "解锁成功");
        }
        if (p.equals("rpt/report/save")) {
            JsonObject s = pacsStudy(st, r);
            int status = s == null ? -1 : st.pacsStatus(s);
            String sign = r.p("eSignature").isEmpty() ? u.esignature : r.p("eSignature");
            if (status == 1 && str(s, "rptDoctor").equals(u.userId)) {
                s.addProperty("pacsStatus", 2);
                s.addProperty("rptTime", StubServer.now());
                s.addProperty("rptESignature", sign);
            } else if (status == 3 && str(s, "adtDoctor").equals(u.userId)) {
                JsonObject written = new JsonObject();
                written.addProperty("finding", str(s, "finding"));
                written.addProperty("conclusion", str(s, "conclusion"));
                s.add("written", written);
                s.addProperty("pacsStatus", 4);
                s.addProperty("adtTime", StubServer.now());
                s.addProperty("adtESignature", sign);
            } else if (status >= 4 && str(s, "editor").equals(u.userId)) {
                s.addProperty("pacsStatus", 5);
                s.remove("editor");
            } else {
                return fail("E0008", "非医生本人不能进行操作");
            }
            s.addProperty("finding", r.p("finding"));
            s.addProperty("conclusion", r.p("conclusion"));
            JsonObject rpt = s.has("rpt") ? s.getAsJsonObject("rpt") : new JsonObject();
            for (String k : new String[]{"patName", "patGender", "patAge", "studyNo", "studyBodyPart", "clinicId", "attributes", "remark"}) {
                if (r.has(k)) {
                    rpt.addProperty(k, r.p(k));
                }
            }
            s.add("rpt", rpt);
            return ok("true", "保存成功");
        }
        if ((id = tail(p, "tpl/")) != null) {
            String[] parts = (id + "/ ").split("/");
            String type = parts[0], pid = parts.length > 1 ? parts[1].trim() : "";
            String owner = type.equals("custom") ? u.userId : type.equals("hospitalTemplate") ? u.ownHospitalCode : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : st.templates) {
                JsonObject t = e.getAsJsonObject();
                int tpid = t.get("pid").getAsInt();
                boolean wanted = pid.isEmpty() ? (type.equals("public") || tpid != 0) : String.valueOf(tpid).equals(pid);
                if (str(t, "type").equals(type) && str(t, "owner").equals(owner) && wanted) {
                    JsonObject o = pick(t, "name", "description", "finding", "conclusion");
                    o.addProperty("id", t.get("id").getAsInt());
                    o.addProperty("pid", tpid);
                    out.add(o);
                }
            }
            return out.size() == 0 ? noData(out) : ok(out);
        }
        return fail("E0000", "no such path");
    }
}

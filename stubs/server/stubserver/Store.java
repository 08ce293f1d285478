package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server (test code): the in-memory state of the stand-in for the app's REST server,
 * seeded from the JSON files in stubs/server/stubserver/data (read from the file system, relative
 * to the working directory, since Maven copies no resources of a test compile root), and the JSON
 * views the app parses (UserInfoBean, SeriesEntity, ReportEntity, PacsReportBean, ...).
 */
final class Store {
    static final String[] CLINIC = {"其他", "门诊", "住院", "新生儿", "体检", "急诊"};

    final Gson gson = new Gson();
    final Map<String, Account> accounts = new LinkedHashMap<>();      // mobile -> account
    final Map<String, String> tokens = new HashMap<>();                // doctor token -> mobile
    final Map<String, String> pntTokens = new HashMap<>();             // patient token -> studyUuid
    final Map<String, String> stmCodes = new HashMap<>();              // stm -> studyUuid
    final Map<String, String> sms = new HashMap<>();                   // mobile|type -> code
    final Map<String, byte[]> uploads = new LinkedHashMap<>();         // key -> bytes
    final Map<String, String> uploadTypes = new HashMap<>();           // key -> upload "type"
    final List<String> shares = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();                 // served path -> bytes
    final java.util.Set<String> lost = new java.util.HashSet<>();      // served paths that answer 404
    final List<JsonObject> studies = new ArrayList<>();
    final Map<String, JsonObject> studyByUuid = new HashMap<>();
    final Map<String, JsonObject[]> seriesByUuid = new HashMap<>();    // seriesUuid -> {study, series}
    final Map<String, JsonObject[]> imageByUuid = new HashMap<>();     // imageUuid -> {study, series}
    JsonArray areas, hospitals, departments, roles, templates;
    String appVersion;
    int counter;

    private static JsonElement read(File dir, String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** Reads the data files; media (made from the data and today's date only) are copied from `media` when given. */
    void seed(File dir, Map<String, byte[]> media) throws IOException {
        boolean make = media == null;
        if (!make) {
            files.putAll(media);
        }
        areas = read(dir, "areas.json").getAsJsonArray();
        hospitals = read(dir, "hospitals.json").getAsJsonArray();
        departments = read(dir, "departments.json").getAsJsonArray();
        roles = read(dir, "roles.json").getAsJsonArray();
        templates = read(dir, "templates.json").getAsJsonArray();
        appVersion = read(dir, "version.json").getAsJsonObject().get("appVersion").getAsString();
        List<Account> list = gson.fromJson(read(dir, "accounts.json"), new TypeToken<List<Account>>() {
        }.getType());
        for (Account a : list) {
            accounts.put(a.mobile, a);
            for (String key : new String[]{a.photoKey, a.esignature, a.idCardFrontKey, a.idCardBackKey, a.certificateKey, a.postiontitleKey}) {
                if (make && key != null && !key.isEmpty()) {
                    files.put("/v3/file/" + key, Media.picture(key));
                }
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (JsonElement e : read(dir, "studies.json").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -s.get("daysAgo").getAsInt());
            s.addProperty("studyTime", day.format(c.getTime()) + " " + s.get("time").getAsString());
            if (pacsStatus(s) >= 2) {
                s.addProperty("rptTime", plusHours(str(s, "studyTime"), 2));
            }
            if (pacsStatus(s) >= 4) {
                s.addProperty("adtTime", plusHours(str(s, "studyTime"), 4));
            }
            studies.add(s);
            String uuid = str(s, "studyUuid");
            studyByUuid.put(uuid, s);
            if (s.has("stm")) {
                for (JsonElement stm : s.getAsJsonArray("stm")) {
                    stmCodes.put(stm.getAsString(), uuid);
                }
            }
            String hospitalName = str(hospital(str(s, "hospitalCode")), "name");
            for (JsonElement se : s.getAsJsonArray("series")) {
                JsonObject series = se.getAsJsonObject();
                String seriesUuid = str(series, "seriesUuid");
                seriesByUuid.put(seriesUuid, new JsonObject[]{s, series});
                String kind = str(series, "kind");
                Media.Kind k = Media.kind(kind, str(s, "modality"));
                for (int i = 0; i < series.get("count").getAsInt(); i++) {
                    String imageUuid = seriesUuid + "-" + (i + 1);
                    imageByUuid.put(imageUuid, new JsonObject[]{s, series});
                    String base = "/v3/series/image/" + imageUuid;
                    if (make) {
                        files.put(base + ".json", Media.json(s, hospitalName, series, i).getBytes(StandardCharsets.UTF_8));
                        files.put(base + ".7z", Media.sevenZ(rawKey(imageUuid) + ".raw", Media.raw(kind, i)));
                    }
                    if (make && k.jpeg) {
                        files.put(base + ".jpg", Media.encode(Media.windowed(kind, str(s, "modality"), i), "jpg"));
                    }
                }
                if (make) {
                    files.put("/v3/file/icon/ic-" + seriesUuid + ".png", Media.encode(Media.windowed(kind, str(s, "modality"), 0), "png"));
                }
            }
            int films = s.get("films").getAsInt();
            for (int i = 1; make && i <= films; i++) {
                files.put("/v3/file/film/fi-" + uuid + "-" + i + ".pdf",
                        Media.filmPdf(str(s, "studyNo") + " " + str(s, "modality"), i, films));
            }
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String rawKey(String imageUuid) {
        return "rk-" + imageUuid;
    }

    String next(String prefix) {
        return prefix + Long.toHexString(System.nanoTime() & 0xffffff) + (++counter);
    }

    JsonObject hospital(String code) {
        for (JsonElement e : hospitals) {
            if (str(e.getAsJsonObject(), "code").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Account accountById(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    String nameOf(String userId) {
        Account a = accountById(userId);
        return a == null ? "" : a.name;
    }

    String esignOf(String userId) {
        Account a = accountById(userId);
        return a == null ? "" : a.esignature;
    }

    int pacsStatus(JsonObject s) {
        return s.has("pacsStatus") ? s.get("pacsStatus").getAsInt() : -1;
    }

    /** UserInfoBean as user/login and user/info answer it. */
    JsonObject userJson(Account a, String token) {
        JsonObject o = gson.toJsonTree(a).getAsJsonObject();
        o.remove("password");
        o.remove("disabled");
        o.remove("follows");
        o.addProperty("token", token == null ? "" : token);
        return o;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            to.addProperty(k, str(from, k));
        }
    }

    /** A study as the app's SeriesEntity (with its series lists); favor for the given viewer. */
    JsonObject studyJson(JsonObject s, Account viewer, boolean pacsView) {
        JsonObject o = new JsonObject();
        o.addProperty("token", "");
        copy(s, o, "studyId", "pntStudyUuid", "studyUuid", "patName", "patGender", "patAge", "patNo", "clinicId",
                "studyTime", "studyNo", "hospitalCode", "modality", "idCard", "clinicSource");
        String source = str(s, "clinicSource");
        o.addProperty("clinicSourceName", source.matches("[0-5]") ? CLINIC[Integer.parseInt(source)] : "");
        o.addProperty("hospitalName", str(hospital(str(s, "hospitalCode")), "name"));
        String uuid = str(s, "studyUuid");
        o.addProperty("favor", viewer != null && viewer.follows.contains(uuid) ? 1 : 0);
        int status = pacsStatus(s);
        JsonArray hospitalReports = s.getAsJsonArray("hospitalReports");
        o.addProperty("ftReport", status >= 2 ? 1 : 0);
        o.addProperty("ftFilm", s.get("films").getAsInt() > 0 ? 1 : 0);
        o.addProperty("pacsReport", hospitalReports.size() > 0 ? 1 : 0);
        o.addProperty("rpFlag", hospitalReports.size() > 0 ? 1 : 0);
        o.addProperty("status", Math.max(status, 0));
        o.addProperty("rptDoctor", str(s, "rptDoctor"));
        o.addProperty("adtDoctor", str(s, "adtDoctor"));
        JsonArray images = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("series")) {
            JsonObject series = e.getAsJsonObject();
            JsonObject i = new JsonObject();
            copy(series, i, "seriesUuid", "seriesId");
            i.addProperty("imageCount", String.valueOf(series.get("count").getAsInt()));
            i.addProperty("iconKey", "ic-" + str(series, "seriesUuid"));
            i.addProperty("seriesDesc", str(series, "desc"));
            i.addProperty("seriesTime", str(s, "studyTime"));
            JsonArray ai = new JsonArray();
            if (series.has("ai")) {
                for (JsonElement a : series.getAsJsonArray("ai")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(a.getAsJsonObject(), "id"));
                    item.addProperty("conclusion", a.getAsJsonObject().get("conclusion").toString());
                    item.addProperty("type", a.getAsJsonObject().get("type").getAsInt());
                    ai.add(item);
                }
            }
            i.add("aiList", ai);
            images.add(i);
        }
        o.add("imageSeries", images);
        JsonArray hospitalSeries = new JsonArray();
        for (JsonElement e : hospitalReports) {
            hospitalSeries.add(reportSeries(s, e.getAsJsonObject()));
        }
        JsonArray reports = new JsonArray();
        if (status >= (pacsView ? 0 : 2)) {
            reports.add(reportSeries(s, null));
        }
        reports.addAll(hospitalSeries);
        o.add("reportSeries", reports);
        o.add("hospitalReportSeries", hospitalSeries);
        JsonArray films = new JsonArray();
        for (int i = 1; i <= s.get("films").getAsInt(); i++) {
            JsonObject f = new JsonObject();
            f.addProperty("seriesUuid", "fs-" + uuid);
            f.addProperty("rawKey", "fk-" + uuid + "-" + i);
            f.addProperty("instanceUuid", "fi-" + uuid + "-" + i);
            films.add(f);
        }
        o.add("filmSeries", films);
        return o;
    }

    /** A ReportSeriesBean: a hospital report (QuadeRex) or, for r == null, the cloud PACS report (FtReport). */
    private JsonObject reportSeries(JsonObject s, JsonObject r) {
        String uuid = str(s, "studyUuid");
        JsonObject o = new JsonObject();
        o.addProperty("seriesId", r == null ? "FT1" : str(r, "seriesId"));
        o.addProperty("seriesUuid", r == null ? "rs-" + uuid : str(r, "seriesUuid"));
        o.addProperty("studyUuid", uuid);
        o.addProperty("studyId", str(s, "studyId"));
        o.addProperty("seriesDesc", r == null ? "云PACS报告" : "院内报告");
        o.addProperty("seriesTime", str(s, "studyTime"));
        o.addProperty("imageCount", "0");
        o.addProperty("iconKey", "");
        o.addProperty("checkPart", r == null ? str(s, "bodyPart") + str(s, "modality") : str(r, "checkPart"));
        o.addProperty("reportSource", r == null ? "FtReport" : "QuadeRex");
        o.addProperty("reviewTime", r == null ? (str(s, "adtTime").isEmpty() ? str(s, "rptTime") : str(s, "adtTime"))
                : plusHours(str(s, "studyTime"), r.get("reviewHoursAfter").getAsInt()));
        o.addProperty("rawKey", "");
        o.addProperty("instanceUuid", r == null ? "ri-" + uuid : "");
        o.addProperty("imageType", "");
        o.addProperty("imageTime", str(s, "studyTime"));
        o.addProperty("producer", "");
        o.addProperty("modality", str(s, "modality"));
        o.addProperty("seriesNo", o.get("seriesId").getAsString());
        return o;
    }

    static String plusHours(String time, int hours) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(time));
            c.add(Calendar.HOUR_OF_DAY, hours);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    /** ReportResponse.ReportEntity of a report series (hospital report or written cloud report), or null. */
    JsonObject reportEntity(String seriesUuid) {
        for (JsonObject s : studies) {
            JsonObject r = null;
            if (seriesUuid.equals("rs-" + str(s, "studyUuid"))) {
                if (pacsStatus(s) < 2) {
                    return null;
                }
                r = new JsonObject();
                r.addProperty("checkPart", str(s, "bodyPart") + str(s, "modality"));
                r.addProperty("finding", str(s, "finding"));
                r.addProperty("conclusion", str(s, "conclusion"));
                r.addProperty("reportDoctorName", nameOf(str(s, "rptDoctor")));
                r.addProperty("reviewDoctorName", nameOf(str(s, "adtDoctor")));
                r.addProperty("reviewTime", str(s, "adtTime").isEmpty() ? str(s, "rptTime") : str(s, "adtTime"));
            } else {
                for (JsonElement e : s.getAsJsonArray("hospitalReports")) {
                    if (str(e.getAsJsonObject(), "seriesUuid").equals(seriesUuid)) {
                        JsonObject h = e.getAsJsonObject();
                        r = new JsonObject();
                        copy(h, r, "checkPart", "finding", "conclusion", "reportDoctorName", "reviewDoctorName");
                        r.addProperty("reviewTime", plusHours(str(s, "studyTime"), h.get("reviewHoursAfter").getAsInt()));
                    }
                }
            }
            if (r != null) {
                copy(s, r, "patName", "patAge", "studyNo", "modality", "clinicId");
                String source = str(s, "clinicSource");
                r.addProperty("clinicSourceName", source.matches("[0-5]") ? CLINIC[Integer.parseInt(source)] : "");
                r.addProperty("chkTime", str(s, "studyTime"));
                return r;
            }
        }
        return null;
    }

    /** The cloud PACS report of a study as PacsReportBean (also ApplicationFormBean, which has the same keys). */
    JsonObject reportBean(JsonObject s) {
        JsonObject o = new JsonObject();
        JsonObject form = s.getAsJsonObject("form");
        for (Map.Entry<String, JsonElement> e : form.entrySet()) {
            o.addProperty(e.getKey(), e.getValue().getAsString());
        }
        copy(s, o, "patName", "patGender", "patAge", "patNo", "clinicId", "clinicSource", "hospitalCode", "modality",
                "studyId", "studyNo", "studyTime", "finding", "conclusion", "rptDoctor", "adtDoctor", "rptTime", "adtTime",
                "rptESignature", "adtESignature", "attributes");
        o.addProperty("patIdCard", str(s, "idCard"));
        o.addProperty("applyDate", str(s, "studyTime").substring(0, 10));
        o.addProperty("createTime", str(s, "studyTime"));
        o.addProperty("rptDoctorName", nameOf(str(s, "rptDoctor")));
        o.addProperty("adtDoctorName", nameOf(str(s, "adtDoctor")));
        o.addProperty("rptDoctorSign", nameOf(str(s, "rptDoctor")));
        o.addProperty("adtDoctorSign", nameOf(str(s, "adtDoctor")));
        if (!s.has("rptESignature")) {
            o.addProperty("rptESignature", pacsStatus(s) >= 2 ? esignOf(str(s, "rptDoctor")) : "");
        }
        if (!s.has("adtESignature")) {
            o.addProperty("adtESignature", pacsStatus(s) >= 4 ? esignOf(str(s, "adtDoctor")) : "");
        }
        o.addProperty("esignature", "");
        o.addProperty("seriesUuid", "rs-" + str(s, "studyUuid"));
        o.addProperty("instanceUuid", "ri-" + str(s, "studyUuid"));
        o.addProperty("status", Math.max(pacsStatus(s), 0));
        if (s.has("rpt")) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("rpt").entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    /** A StudyHistoryBean (empi answers). */
    JsonObject historyJson(JsonObject s, Account viewer) {
        JsonObject full = studyJson(s, viewer, false);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"clinicId", "favor", "ftFilm", "ftReport", "hospitalCode", "hospitalName", "modality",
                "pacsReport", "patAge", "patGender", "patName", "patNo", "pntStudyUuid", "studyId", "studyNo", "studyTime", "studyUuid"}) {
            o.add(k, full.get(k));
        }
        return o;
    }

    /** The image list of a series (ImageListResponse.ImageListEntity), paths under IMAGE_API_URL. */
    JsonArray imageList(JsonObject s, JsonObject series) {
        JsonArray list = new JsonArray();
        Media.Kind k = Media.kind(str(series, "kind"), str(s, "modality"));
        for (int i = 1; i <= series.get("count").getAsInt(); i++) {
            String imageUuid = str(series, "seriesUuid") + "-" + i;
            JsonObject o = new JsonObject();
            o.addProperty("imageType", k.imageType);
            o.addProperty("imageTime", str(s, "studyTime"));
            o.addProperty("rawKey", rawKey(imageUuid));
            o.addProperty("imageUuid", imageUuid);
            o.add("imageResult", imagePaths(imageUuid, "2,3,4", k.jpeg));
            o.getAsJsonObject("imageResult").addProperty("dicom", "");
            list.add(o);
        }
        return list;
    }

    /** json / raw / jpeg paths of an image for the requested types (2 jpeg, 3 json, 4 raw). */
    JsonObject imagePaths(String imageUuid, String types, boolean jpeg) {
        JsonObject o = new JsonObject();
        String base = "/series/image/" + imageUuid;
        for (String t : types.split(",")) {
            if (t.trim().equals("2") && jpeg) {
                o.addProperty("jpeg", base + ".jpg");
            } else if (t.trim().equals("3")) {
                o.addProperty("json", base + ".json");
            } else if (t.trim().equals("4")) {
                o.addProperty("raw", base + ".7z");
            }
        }
        return o;
    }
}

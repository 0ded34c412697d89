/*
 * Part of the stand-in web service (see StubServer): the clause tables, inspection items and
 * photos, and the daily summaries, notice numbers and notice documents. Seeded tables:
 * NormLanMainPart, NormLanPosition, NormLanContent. Kept from uploads: NormLanInspection (one row
 * per item, keyed by CheckGUID), NormLanPhoto, DailyInspect (one summary row per CheckFormNumber,
 * EntCode and InspectType, with a stable ID and the notice number TZSNo) and CurNumber (serials).
 * Unit names and project names are read from ProjectUnits and Projects (see ProjectMethods).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;

final class BillMethods {
    private BillMethods() {
    }

    /** The first ten fields of an uploaded item record. */
    static final String[] ITEM_HEAD = {"CheckFormNumber", "NormLanID", "IfIncludeParam", "ParamXOne", "ParamXTwo", "ParamXThree",
            "ParamTOne", "ParamTTwo", "InspectionImgCount", "EntCode"};
    static final String[] SUMMARY = {"ID", "RecordNumber", "CheckFormNumber", "InspectType", "EntCode", "EnterpriseName",
            "checkNum", "maxTreatmentType", "TZSNo"};
    static final String[] LABELS = {"抽查记录", "隐患整改", "停工整改"};
    static final String[] PREFIXES = {"CCTZ", "YHTZ", "TGTZ"};
    /** The departments whose 1-based index the summary page sends as DeptNumber (0 for none of them). */
    static final List<String> DEPTS = Arrays.asList("监督一科", "监督二科", "监督三科", "监督四科", "监督五科", "监督六科");

    static void register(StubServer s) {
        Store st = s.store;

        // E. Clause tables.
        s.on("DownLoadNormLanMainPart", p -> Xml.list("NormLanMainPart", st.table("NormLanMainPart"), "ID", "NormMainName",
                "VersionNumber", "EnterpriseType"));
        s.on("DownLoadNormLanPosition", p -> Xml.list("NormLanPosition", st.table("NormLanPosition"), "ID", "MainPartID",
                "NormPositionName", "VersionNumber"));
        s.on("DownLoadNormLanContent", p -> Xml.list("NormLanContent", st.table("NormLanContent"), "ID", "Codeing",
                "NormPositionID", "IfIncludeParam", "ParameterType", "TreatmentType", "Content", "PunishClause", "Initials",
                "VersionNumber"));

        // F. Items and photos.
        s.on("ifEntInspect", p -> {
            String form = p.get("CheckFormNumber").isEmpty() ? p.get("InspectDateTime") + "_" + p.get("RecordNumber")
                    : p.get("CheckFormNumber");
            List<Map<String, String>> items = st.where("NormLanInspection", "CheckFormNumber", form, "EntCode", p.get("EntCode"));
            if (items.isEmpty()) {
                return Xml.str("0");
            }
            for (Map<String, String> i : items) {
                if (!i.get("TZSNo").isEmpty()) {
                    return Xml.str("1");
                }
            }
            return Xml.str("2");
        });
        s.on("NormLanInspectionAdd", p -> {
            Map<String, String> item = parseItem(p.get("data"));
            if (item == null) {
                return Xml.str("上传失败");
            }
            item.put("BelongedTo", p.get("BelongedTo"));
            item.put("RecordNumber", p.get("RecordNumber"));
            Map<String, String> clause = st.first("NormLanContent", "ID", item.get("NormLanID"));
            item.put("TreatmentType", clause == null ? "1" : clause.get("TreatmentType"));
            // A re-sent item keeps its notice number.
            Map<String, String> saved = st.firstOrInsert("NormLanInspection", "CheckGUID", item.get("CheckGUID"));
            item.put("TZSNo", saved.getOrDefault("TZSNo", ""));
            saved.putAll(item);
            // A new summary row takes the rest of its fields from its first item.
            Map<String, String> g = group(st, item.get("CheckFormNumber"), item.get("EntCode"), item.get("InspectType"));
            for (String f : new String[] {"BelongedTo", "RecordNumber", "InspectUserID", "InspectDept"}) {
                g.putIfAbsent(f, item.get(f));
            }
            g.putIfAbsent("InspectDateTime", item.get("CheckFormNumber").split("_")[0]);
            if (g.getOrDefault("EnterpriseName", "").isEmpty()) {
                g.put("EnterpriseName", item.get("EnterpriseName").isEmpty() ? entName(st, item.get("EntCode"))
                        : item.get("EnterpriseName"));
            }
            return Xml.str("上传成功");
        });
        // A record: CheckFormNumber,NormLanID,ImgName,ImgUploadTime,ImgURL (may hold commas),ImgUploadUserName,CheckGUID.
        s.on("UpLoadNormLanPhoto", p -> eachRecord(p.get("data"), 7, f -> {
            Map<String, String> photo = st.firstOrInsert("NormLanPhoto", "CheckGUID", f[f.length - 1], "ImgName", f[2]);
            p.copyTo(photo, "BelongedTo", "RecordNumber");
            photo.putAll(Store.with(null, "CheckFormNumber", f[0], "NormLanID", f[1], "ImgUploadTime", f[3],
                    "ImgURL", String.join(",", Arrays.copyOfRange(f, 4, f.length - 2)), "ImgUploadUserName", f[f.length - 2]));
        }));
        s.on("NorTzsNoISNULL", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> i : Store.given(st.where("NormLanInspection", "CheckFormNumber", p.get("CheckFormNumber"),
                    "EntCode", p.get("entCode"), "TZSNo", ""), "BelongedTo", p.get("BelongedTo"))) {
                out.add(Store.with(i, "EntName", i.get("EnterpriseName")));
            }
            return Xml.list("V_NorTreatment", out, "TreatmentType", "CheckFormNumber", "NewContent", "InspectType", "CheckGUID",
                    "Remark", "EntName", "InspectionImgCount", "NormLanID");
        });
        s.on("getNormInspectByCheckFormNumber", p -> Xml.list("Nor4CollectDisplay", Store.given(st.where("NormLanInspection",
                "CheckFormNumber", p.get("CheckFormNumber"), "EntCode", p.get("entCode")), "BelongedTo", p.get("BelongedTo")),
                "BelongedTo", "CheckFormNumber", "RecordNumber", "NormLanID", "InspectionImgCount", "EntCode", "NewContent",
                "InspectType", "TreatmentType", "CheckGUID", "InspectUserID", "InspectDept", "Remark"));
        s.on("GetImgURLByCheckFormNumber", p -> {
            List<String> names = new ArrayList<>();
            for (Map<String, String> ph : st.where("NormLanPhoto", "CheckFormNumber", p.get("CheckFormNumber"), "CheckGUID",
                    p.get("CheckGUID"))) {
                names.add(ph.get("ImgName"));
            }
            return Xml.strings(names);
        });
        s.on("UpdateNormLanInspection", p -> {
            Map<String, String> i = st.first("NormLanInspection", "CheckGUID", p.get("CheckGUID"));
            if (i == null) {
                return Xml.str("无此检查项");
            }
            String[] names = {"ParamXOne", "ParamXTwo", "ParamXThree", "ParamTOne", "ParamTTwo"};
            String[] marks = {"x-1", "x-2", "x-3", "T-1", "T-2"};
            Map<String, String> clause = st.first("NormLanContent", "ID", i.get("NormLanID"));
            String content = clause == null ? null : clause.get("Content");
            for (int k = 0; k < names.length; k++) {
                i.put(names[k], p.get(names[k]));
                if (content != null) {
                    String m = "\\[" + marks[k] + "\\]";
                    content = content.replaceAll(m + "(.+?)" + m, Matcher.quoteReplacement(p.get(names[k])));
                }
            }
            if (content != null) {
                i.put("NewContent", content);
            }
            i.put("Remark", p.get("Remark"));
            return Xml.str("上传成功！");
        });
        s.on("DownLoadNormLanInspection", p -> Xml.list("NormLanInspection",
                st.where("NormLanInspection", "CheckFormNumber", p.get("CheckFormNumber")), "RecordNumber", "NormLanID",
                "CheckFormNumber", "IfIncludeParam", "ParamXOne", "ParamXTwo", "ParamXThree", "ParamTOne", "ParamTTwo",
                "InspectionImgCount", "EntCode", "NewContent", "InspectType", "InspectUserID", "InspectDept", "CheckGUID"));
        s.on("DownloadNormLanPhoto", p -> Xml.list("NormLanPhoto",
                st.where("NormLanPhoto", "CheckFormNumber", p.get("CheckFormNumber")), "RecordNumber", "NormLanID", "ImgName",
                "ImgUploadTime", "ImgURL", "ImgUploadUserName", "CheckFormNumber", "CheckGUID"));
        // No caller: the saved items (CheckGUIDs) of a form, for one unit when entCode is given.
        s.on("ifSave4NorLanInspection", p -> {
            List<String> guids = new ArrayList<>();
            for (Map<String, String> i : Store.given(st.where("NormLanInspection", "CheckFormNumber", p.get("CheckFormNumber")),
                    "EntCode", p.get("entCode"))) {
                guids.add(i.get("CheckGUID"));
            }
            return Xml.anyTypes(guids);
        });
        // SimpleBillingDetailAdapter's delete: one item not yet on a notice, with its photos; 1 when deleted.
        s.on("RemoveSingleNorLan", p -> {
            Map<String, String> i = st.first("NormLanInspection", "CheckGUID", p.get("CheckGUID"), "TZSNo", "");
            if (i == null) {
                return Xml.integer(0);
            }
            st.table("NormLanInspection").remove(i);
            st.table("NormLanPhoto").removeAll(st.where("NormLanPhoto", "CheckGUID", p.get("CheckGUID")));
            return Xml.integer(1);
        });

        // G. Summaries, notice numbers and documents.
        s.on("collectMain", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> g : Store.given(st.where("DailyInspect", "CheckFormNumber", p.get("CheckFormNumber")),
                    "BelongedTo", p.get("belongedTo"), "InspectUserID", p.get("userID"))) {
                Map<String, String> r = summary(st, g);
                if (!r.get("checkNum").equals("0")) {
                    out.add(r);
                }
            }
            return Xml.list("V_summaryPrint", out, SUMMARY);
        });
        s.on("manuCollectNumber", p -> {
            Map<String, String> g = st.first("DailyInspect", "ID", p.get("dialyInspectID"));
            if (g == null) {
                return Xml.str("");
            }
            if (g.get("TZSNo").isEmpty()) {
                int type = Arrays.asList(LABELS).indexOf(p.get("TreatmentType"));
                if (type < 0) {
                    type = worst(items(st, g)) - 1;
                }
                String year = String.valueOf(LocalDate.now().getYear());
                // The same serial GetCurNumber keeps (type, department number as the summary page
                // sends it, year), so the two ways of numbering never give one number twice.
                String no = PREFIXES[type] + year + next(st, PREFIXES[type] + "|" + deptNumber(st, g.get("RecordNumber")) + "|" + year);
                number(st, g, no, LABELS[type]);
                p.copyTo(g, "InspectPart", "ProposalOverTime", "InspectOpinion", "CheckTheNotes");
            }
            return Xml.str(g.get("TZSNo"));
        });
        s.on("genWordDocByTzsno", p -> {
            Map<String, String> g = p.get("tzsNo").isEmpty() ? null : st.first("DailyInspect", "TZSNo", p.get("tzsNo"));
            if (g == null) {
                return Xml.bool(false);
            }
            p.files.put("genword/" + p.get("BelongedTo") + "-" + p.get("tzsNo") + ".doc",
                    notice(st, g).getBytes(StandardCharsets.UTF_8));
            return Xml.bool(true);
        });
        s.on("historyOfDialyInspect", p -> {
            String date = p.get("date").matches("\\d{4}-\\d{2}-\\d{2}") ? p.get("date") + "_" : "";
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> g : Store.given(st.table("DailyInspect"), "RecordNumber", p.get("RecordNumber"),
                    "InspectType", p.get("InspectType"), "EntCode", p.get("entCode"))) {
                if (!g.get("TZSNo").isEmpty() && g.get("CheckFormNumber").startsWith(date)) {
                    out.add(summary(st, g));
                }
            }
            String[] fields = Arrays.copyOf(SUMMARY, SUMMARY.length + 2);
            fields[SUMMARY.length] = "InspectDateTime";
            fields[SUMMARY.length + 1] = "DailyInspectType";
            return Xml.list("V_summaryPrint", out, fields);
        });
        // The free-text InspectPart may hold commas: the six fields after it are counted from the end.
        s.on("DailyInspectAdd", p -> eachRecord(p.get("data"), 9, f -> {
            int e = f.length - 6;
            Map<String, String> g = group(st, f[0], f[e + 1], f[e]);
            g.putIfAbsent("EnterpriseName", entName(st, f[e + 1]));
            p.copyTo(g, "BelongedTo", "RecordNumber");
            g.put("InspectDateTime", f[1]);
            g.put("InspectPart", StubServer.clean(String.join(",", Arrays.copyOfRange(f, 2, e))));
            g.put("InspectUserID", f[e + 2]);
            g.put("InspectDept", f[e + 3]);
            g.put("TZSNo", StubServer.clean(f[e + 4]));
            g.put("DailyInspectMans", StubServer.clean(f[e + 5]));
        }));
        s.on("downloadDailyInspect", p -> Xml.list("DailyInspect",
                st.where("DailyInspect", "CheckFormNumber", p.get("CheckFormNumber")), "RecordNumber", "CheckFormNumber", "EntCode",
                "InspectUserID", "InspectDept", "InspectDateTime", "InspectPart", "TZSNo", "InspectType"));
        s.on("UpdateDailyInspect", p -> {
            for (Map<String, String> g : st.where("DailyInspect", "CheckFormNumber", p.get("CheckFormNumber"), "EntCode",
                    p.get("EntCode"))) {
                for (String f : new String[] {"ProposalOverTime", "InspectPart", "InspectOpinion"}) {
                    if (!p.get(f).isEmpty()) {
                        g.put(f, p.get(f));
                    }
                }
            }
            return "1";
        });
        s.on("UpDateDaily", p -> {
            for (Map<String, String> g : st.where("DailyInspect", "CheckFormNumber", p.get("CheckFormNumber"), "EntCode",
                    p.get("EntCode"))) {
                number(st, g, p.get("TZSNo"), p.get("DailyInspectType"));
            }
            return "1";
        });
        s.on("GetCurNumber", p -> Xml.str(next(st, p.get("NumberType") + "|" + p.get("DeptNumber") + "|"
                + LocalDate.now().getYear())));
        // Reply unused: sets a unit's deadline from its worst item, +7 days for 隐患 and +15 for 停工.
        s.on("UpdateTime", p -> {
            String end = "";
            for (Map<String, String> g : st.where("DailyInspect", "CheckFormNumber", p.get("CheckFormNumber"), "EntCode",
                    p.get("EntCode"))) {
                int max = worst(items(st, g));
                if (max > 1) {
                    end = LocalDate.parse(g.get("CheckFormNumber").split("_")[0]).plusDays(max == 2 ? 7 : 15).toString();
                    g.put("ProposalOverTime", end);
                }
            }
            return Xml.str(end);
        });
        // No caller: a notice as the four parts Print_fragment's case 290 reads (number line, form,
        // people, "type;items").
        s.on("getDetailByTzsno", p -> {
            Map<String, String> g = st.first("DailyInspect", "TZSNo", p.get("tzsNo"));
            if (g == null) {
                return Xml.anyTypes(List.of());
            }
            StringBuilder contents = new StringBuilder();
            for (Map<String, String> i : items(st, g)) {
                contents.append(i.get("NewContent"));
            }
            return Xml.anyTypes(Arrays.asList(
                    g.get("RecordNumber") + ";" + g.get("TZSNo") + ";" + g.getOrDefault("InspectOpinion", "") + ";"
                            + g.getOrDefault("InspectPart", "") + ";" + g.getOrDefault("ProposalOverTime", ""),
                    g.get("CheckFormNumber"),
                    g.get("EntCode") + "," + g.get("InspectType") + "," + "," + g.get("EnterpriseName"),
                    g.getOrDefault("DailyInspectType", "") + ";" + contents));
        });
    }

    /** One item from a NormLanInspectionAdd record (17 fields from Billing, 16 without EnterpriseName). */
    static Map<String, String> parseItem(String data) {
        String[] f = (data.endsWith(";") ? data.substring(0, data.length() - 1) : data).split(",", -1);
        if (f.length < 16) {
            return null;
        }
        // The 13-digit CheckGUID anchors the fields after the free text NewContent.
        int g = 14;
        while (g < f.length - 1 && !f[g].matches("\\d{13}")) {
            g++;
        }
        if (!f[g].matches("\\d{13}")) {
            g = f.length >= 17 ? 15 : 14;
        }
        boolean named = g - 13 >= 2;
        Map<String, String> item = new LinkedHashMap<>();
        for (int k = 0; k < 10; k++) {
            item.put(ITEM_HEAD[k], StubServer.clean(f[k]));
        }
        item.put("EnterpriseName", named ? StubServer.clean(f[10]) : "");
        item.put("NewContent", String.join(",", Arrays.copyOfRange(f, named ? 11 : 10, g - 3)));
        item.put("InspectType", f[g - 3]);
        item.put("InspectUserID", StubServer.clean(f[g - 2]));
        item.put("InspectDept", StubServer.clean(f[g - 1]));
        item.put("CheckGUID", f[g]);
        item.put("Remark", StubServer.clean(String.join(",", Arrays.copyOfRange(f, g + 1, f.length))));
        return item;
    }

    /**
     * The summary row of a form's items for one unit and inspected party; a new one is made with the next ID and no
     * notice number.
     */
    static Map<String, String> group(Store st, String form, String entCode, String inspectType) {
        Map<String, String> g = st.firstOrInsert("DailyInspect", "CheckFormNumber", form, "EntCode", entCode, "InspectType",
                inspectType);
        g.putIfAbsent("ID", String.valueOf(st.table("DailyInspect").size()));
        g.putIfAbsent("TZSNo", "");
        return g;
    }

    /** Saves each ';'-separated record of an upload that has at least minFields ','-separated fields; fails when none has. */
    static String eachRecord(String data, int minFields, Consumer<String[]> save) {
        int n = 0;
        for (String rec : data.split(";")) {
            String[] f = rec.split(",", -1);
            if (f.length >= minFields) {
                save.accept(f);
                n++;
            }
        }
        return Xml.str(n > 0 ? "上传成功" : "上传失败");
    }

    static List<Map<String, String>> items(Store st, Map<String, String> g) {
        return st.where("NormLanInspection", "CheckFormNumber", g.get("CheckFormNumber"), "EntCode", g.get("EntCode"),
                "InspectType", g.get("InspectType"));
    }

    /** Puts the notice number and type on a summary row and the number on its items. */
    static void number(Store st, Map<String, String> g, String tzsNo, String dailyInspectType) {
        g.put("TZSNo", tzsNo);
        g.put("DailyInspectType", dailyInspectType);
        for (Map<String, String> i : items(st, g)) {
            i.put("TZSNo", tzsNo);
        }
    }

    /** The worst treatment type of the items, 1 (抽查) when there are none. */
    static int worst(List<Map<String, String>> items) {
        int max = 1;
        for (Map<String, String> i : items) {
            max = Math.max(max, Integer.parseInt(i.get("TreatmentType")));
        }
        return max;
    }

    /** The 0-based treatment type of a notice number from its prefix, -1 for none. */
    static int noticeType(String tzsNo) {
        return Arrays.asList(PREFIXES).indexOf(tzsNo.length() >= 4 ? tzsNo.substring(0, 4) : "");
    }

    /** A summary row: the group plus its item count and treatment type, the higher of its items' worst and its notice's. */
    static Map<String, String> summary(Store st, Map<String, String> g) {
        List<Map<String, String>> items = items(st, g);
        int type = Math.max(worst(items), noticeType(g.get("TZSNo")) + 1);
        return Store.with(g, "checkNum", String.valueOf(items.size()), "maxTreatmentType", String.valueOf(type));
    }

    static int deptNumber(Store st, String recordNumber) {
        Map<String, String> prj = st.first("Projects", "RecordNumber", recordNumber);
        return DEPTS.indexOf(prj == null ? "" : prj.get("BelongsDepartments")) + 1;
    }

    static String entName(Store st, String entCode) {
        Map<String, String> e = st.first("ProjectUnits", "OrganizationCode", entCode);
        return e == null ? "" : e.get("EnterpriseName");
    }

    /** The next serial under a key, as four digits. */
    static String next(Store st, String key) {
        Map<String, String> r = st.first("CurNumber", "Key", key);
        if (r == null) {
            r = st.insert("CurNumber", Store.with(null, "Key", key, "Number", "0"));
        }
        int n = Integer.parseInt(r.get("Number")) + 1;
        r.put("Number", String.valueOf(n));
        return String.format("%04d", n);
    }

    /** The notice of a summary row as a simple HTML document (saved by the app as .doc). */
    static String notice(Store st, Map<String, String> g) {
        String no = g.get("TZSNo");
        int type = Math.max(0, noticeType(no));
        String title = type == 0 ? "抽查记录" : LABELS[type] + "通知书";
        Map<String, String> prj = st.first("Projects", "RecordNumber", g.get("RecordNumber"));
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>\r\n<h2 align=\"center\">").append(title).append("</h2>\r\n");
        b.append("<p>编号：").append(Xml.esc(no)).append("</p>\r\n");
        b.append("<p>工程名称：").append(Xml.esc(prj == null ? "" : prj.get("ProjectName"))).append("（备案号 ")
                .append(Xml.esc(g.get("RecordNumber"))).append("）</p>\r\n");
        b.append("<p>受检单位：").append(Xml.esc(g.get("InspectType"))).append(" ").append(Xml.esc(g.get("EnterpriseName")))
                .append("（").append(Xml.esc(g.get("EntCode"))).append("）</p>\r\n");
        b.append("<p>检查日期：").append(Xml.esc(g.get("InspectDateTime"))).append("　检查部位：")
                .append(Xml.esc(g.getOrDefault("InspectPart", ""))).append("</p>\r\n");
        b.append("<table border=\"1\" cellspacing=\"0\"><tr><th>序号</th><th>检查内容</th><th>处理</th><th>备注</th></tr>\r\n");
        String[] treat = {"抽查", "隐患", "停工"};
        List<Map<String, String>> items = items(st, g);
        for (int k = 0; k < items.size(); k++) {
            Map<String, String> i = items.get(k);
            b.append("<tr><td>").append(k + 1).append("</td><td>").append(Xml.esc(i.get("NewContent"))).append("</td><td>")
                    .append(treat[Integer.parseInt(i.get("TreatmentType")) - 1]).append("</td><td>")
                    .append(Xml.esc(i.get("Remark"))).append("</td></tr>\r\n");
        }
        b.append("</table>\r\n");
        if (type > 0) {
            b.append("<p>整改期限：").append(Xml.esc(g.getOrDefault("ProposalOverTime", ""))).append("</p>\r\n");
        }
        b.append("<p>处理意见：").append(Xml.esc(g.getOrDefault("InspectOpinion", ""))).append("</p>\r\n");
        b.append("<p>备注：").append(Xml.esc(g.getOrDefault("CheckTheNotes", ""))).append("</p>\r\n");
        b.append("<p>检查人员证号：").append(Xml.esc(g.get("InspectUserID"))).append("　监督部门：")
                .append(Xml.esc(g.get("InspectDept"))).append("</p>\r\n</body></html>\r\n");
        return b.toString();
    }
}

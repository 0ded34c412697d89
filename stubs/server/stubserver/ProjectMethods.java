/*
 * Part of the stand-in web service (see StubServer): projects, their units and persons,
 * remarks and major hazards, from the tables Projects, ProjectUnits (one row per unit of a
 * project, with its contact person), ProjectRemarks and MajorHazards.
 */
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ProjectMethods {
    private ProjectMethods() {
    }

    static final String[] PROJECT = {"RecordNumber", "ProjectName", "ProjectAddress", "ProjectCategory", "ProjectArea",
        "LongitudeCoordinate", "LatitudeCoordinate", "ProjectAcreage", "ProjectPrice", "ProjectHierarchy",
        "BelongsDepartments", "BelongedTo"};
    static final String[] PERSON = {"ID", "RecordNumber", "EnterpriseType", "EnterpriseName", "EntCode", "PersonType",
        "PersonName", "PersonCardID", "PersonPhone"};

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    /** The project with this number, or null when there is none or belongedTo is given and isn't its station. */
    static Map<String, String> project(Store st, String recordNumber, String belongedTo) {
        Map<String, String> pr = st.first("Projects", "RecordNumber", recordNumber);
        return pr == null || !belongedTo.isEmpty() && !belongedTo.equals(pr.get("BelongedTo")) ? null : pr;
    }

    /** The projects of a station, and of one of its departments when that is given. */
    static List<Map<String, String>> projects(Store st, String belongedTo, String department) {
        return Store.given(st.where("Projects", "BelongedTo", belongedTo), "BelongsDepartments", department);
    }

    static Map<String, String> unit(Store st, String recordNumber, String type) {
        return st.first("ProjectUnits", "RecordNumber", recordNumber, "EnterpriseType", type);
    }

    /** The unit whose manager is scored, the 施工单位, of a project of the station; null when there is none. */
    static Map<String, String> managerUnit(Store st, String recordNumber, String belongedTo) {
        return project(st, recordNumber, belongedTo) == null ? null : unit(st, recordNumber, "施工单位");
    }

    static List<Map<String, String>> one(Map<String, String> row) {
        return row == null ? List.of() : List.of(row);
    }

    static void register(StubServer s) {
        Store st = s.store;

        // C. Projects
        s.on("projectUpdate", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> pr : projects(st, p.get("belongedTo"), p.get("BelongsDepartments"))) {
                String rd = pr.get("RecordNumber");
                out.add(Store.with(null, "Rd", rd, "tRd", rd, "lot", pr.get("LongitudeCoordinate"),
                    "lat", pr.get("LatitudeCoordinate"), "dangerFlag",
                    st.first("MajorHazards", "RecordNumber", rd) == null ? "0" : "1"));
            }
            return Xml.list("simpleProject", out, "Rd", "tRd", "lot", "lat", "dangerFlag");
        });
        s.on("getProjectLastUpdateTime", p -> {
            Map<String, String> u = UserMethods.user(st, p);
            String last = "";
            for (Map<String, String> pr : u == null ? st.table("Projects")
                    : projects(st, u.get("BelongedTo"), u.get("Department"))) {
                last = pr.get("LastEditTime").compareTo(last) > 0 ? pr.get("LastEditTime") : last;
            }
            return Xml.str(last);
        });
        s.on("singlePrjDtl", p -> Xml.list("ProjectOverview",
            one(project(st, p.get("RecordNumber"), p.get("belongedTo"))), "RecordNumber", "ProjectName",
            "ProjectAddress", "ProjectCategory", "ProjectArea", "LongitudeCoordinate", "LatitudeCoordinate",
            "ProjectAcreage", "ProjectPrice", "ProjectHierarchy", "LastEditTime"));
        // Searches the whole station; the three unit labels match the names of the project's units of that type.
        s.on("project4Search", p -> {
            String field = p.get("field");
            String condition = p.get("condition");
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> pr : st.where("Projects", "BelongedTo", p.get("belongedTo"))) {
                Map<String, String> u = unit(st, pr.get("RecordNumber"), field);
                if (field.endsWith("单位") ? u != null && u.get("EnterpriseName").contains(condition)
                        : pr.getOrDefault(field, "").contains(condition)) {
                    out.add(pr);
                }
            }
            return Xml.list("V_Project4Search", out, "RecordNumber", "ProjectName", "ProjectAddress",
                "BelongsDepartments", "BelongedTo");
        });
        // Sent with BelongedTo by the project dialog, which wants 上传成功; without it by the location
        // screen, which wants 上传成功！.
        s.on("UpdataProjectOverview", p -> {
            Map<String, String> pr = project(st, p.get("RecordNumber"), p.get("BelongedTo"));
            if (UserMethods.user(st, p) == null) {
                return Xml.str("用户名或密码错误！");
            }
            if (pr == null) {
                return Xml.str("该备案号不属于你所在安监站");
            }
            pr.put("LongitudeCoordinate", p.get("LongitudeCoordinate"));
            pr.put("LatitudeCoordinate", p.get("LatitudeCoordinate"));
            pr.put("LastEditTime", now());
            return Xml.str(p.has("BelongedTo") ? "上传成功" : "上传成功！");
        });
        // 1 when the project is in the user's station and department, else 0.
        s.on("pjtBltPsn", p -> {
            Map<String, String> u = st.first("Users", "MovePhone", p.get("mbPhone"));
            Map<String, String> pr = st.first("Projects", "RecordNumber", p.get("RecordNumber"));
            return Xml.str(u != null && pr != null && u.get("BelongedTo").equals(pr.get("BelongedTo"))
                && u.get("Department").equals(pr.get("BelongsDepartments")) ? "1" : "0");
        });
        s.on("DownLoadProjectOverview", p -> {
            Map<String, String> u = UserMethods.user(st, p);
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> pr : u == null ? List.<Map<String, String>>of()
                    : projects(st, u.get("BelongedTo"), u.get("Department"))) {
                Map<String, String> c = Store.with(unit(st, pr.get("RecordNumber"), "施工单位"));
                out.add(Store.with(pr, "ProManagerName", c.get("PersonName"), "ProManagerCardID", c.get("PersonCardID"),
                    "ProGenUnit", c.get("EnterpriseName")));
            }
            return Xml.list("ProjectOverview", out, "ProjectCategory", "ProjectHierarchy", "BelongsDepartments",
                "RecordNumber", "LatitudeCoordinate", "LongitudeCoordinate", "ProjectAcreage", "ProjectAddress",
                "ProjectArea", "ProjectName", "ProjectPrice", "ProManagerName", "ProManagerCardID", "ProGenUnit");
        });
        // The three searches by one key fill a single record: the first project that matches.
        s.on("LoadSearch", p -> Xml.list("ProjectOverview", one(st.first("Projects", "RecordNumber",
            p.get("RecordNumber"))), PROJECT));
        s.on("DataSearch", p -> Xml.list("ProjectOverview", firstLike(st, "ProjectAddress", p.get("ProjectAddress")),
            PROJECT));
        s.on("Search", p -> Xml.list("ProjectOverview", firstLike(st, "ProjectName", p.get("ProjectName")), PROJECT));
        s.on("DownLoadUnit", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> u : Store.given(st.where("ProjectUnits", "EnterpriseName", p.get("EntName")),
                    "EnterpriseType", p.get("EntType"))) {
                out.add(st.first("Projects", "RecordNumber", u.get("RecordNumber")));
            }
            return Xml.list("VParBldUtEntProjProOve", out, PROJECT);
        });

        // D. Units and persons
        s.on("getProjectEntRlt", p -> {
            Map<String, String> pr = project(st, p.get("RecordNumber"), "");
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> u : Store.given(st.where("ProjectUnits", "RecordNumber", p.get("RecordNumber")),
                    "EnterpriseType", p.get("EnterpriseType"))) {
                out.add(Store.with(u, "ProjectName", pr.get("ProjectName")));
            }
            return Xml.list("ProjectEntSnapshot", out, "RecordNumber", "ProjectName", "EnterpriseName",
                "EnterpriseType", "OrganizationCode");
        });
        // The project dialog takes the three units in this order.
        s.on("getPersonInfo", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            if (project(st, p.get("RecordNumber"), p.get("belongedTo")) != null) {
                for (String type : new String[] {"监理单位", "建设单位", "施工单位"}) {
                    Map<String, String> u = unit(st, p.get("RecordNumber"), type);
                    if (u != null) {
                        out.add(Store.with(u, "EntCode", u.get("OrganizationCode")));
                    }
                }
            }
            return Xml.list("ProjectPersonSnapshot", out, PERSON);
        });
        // The manager to score is the person of the project's 施工单位.
        s.on("Info4Score", p -> Xml.list("ProjectPersonSnapshot",
            one(managerUnit(st, p.get("RecordNumber"), p.get("belongedTo"))),
            "RecordNumber", "EnterpriseName", "PersonName", "PersonPhone", "PersonCardID"));
        s.on("AddtoPersonSnapshotID", p -> {
            Map<String, String> u = managerUnit(st, p.get("RecordNumber"), p.get("BelongedTo"));
            if (u == null || p.get("PersonCardID").isEmpty()) {
                return Xml.bool(false);
            }
            p.copyTo(u, "PersonName", "PersonCardID");
            return Xml.bool(true);
        });
        // Not found is one record with an empty EnterpriseName.
        s.on("GetEntpriseAndPerson", p -> Xml.list("ProjectPersonSnapshot",
            List.of(Store.with(st.first("ProjectUnits", "OrganizationCode", p.get("EntCode")))),
            "EnterpriseType", "EnterpriseName", "PersonName", "PersonPhone"));
        // dataString: RecordNumber,ProjectName,AreaName,BelongedTo,BelongsDepartments,longitude,latitude;
        // then one section a unit: type,OrganizationCode,EnterpriseName,PersonType,PersonName,PersonPhone;
        s.on("AddtoSnapshot", p -> {
            String[] parts = p.get("dataString").split(";");
            String[] h = fields(parts[0]);
            if (parts.length < 4 || h.length < 7 || st.first("Projects", "RecordNumber", h[0]) != null) {
                return Xml.str("false");
            }
            st.insert("Projects", Store.with(null, "RecordNumber", h[0], "ProjectName", h[1], "ProjectAddress", "",
                "ProjectCategory", "", "ProjectArea", h[2], "LongitudeCoordinate", h[5], "LatitudeCoordinate", h[6],
                "ProjectAcreage", "", "ProjectPrice", "", "ProjectHierarchy", "", "BelongedTo", h[3],
                "BelongsDepartments", h[4], "LastEditTime", now()));
            for (int i = 1; i < 4; i++) {
                String[] f = fields(parts[i] + ",,,,,");
                st.insert("ProjectUnits", Store.with(null, "ID", String.valueOf(st.table("ProjectUnits").size() + 1),
                    "RecordNumber", h[0], "EnterpriseType", f[0], "EnterpriseName", f[2], "OrganizationCode", f[1],
                    "PersonType", f[3], "PersonName", f[4], "PersonCardID", "", "PersonPhone", f[5]));
            }
            return Xml.str("true");
        });
        s.on("DownloadEnterpriseProject", p -> {
            Map<String, String> u = UserMethods.user(st, p);
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> pr : u == null ? List.<Map<String, String>>of()
                    : projects(st, u.get("BelongedTo"), p.get("BelongsDepartments"))) {
                out.addAll(st.where("ProjectUnits", "RecordNumber", pr.get("RecordNumber")));
            }
            return Xml.list("ProjectEntSnapshot", out, "ID", "RecordNumber", "EnterpriseName", "EnterpriseType",
                "OrganizationCode");
        });

        // H. Remarks: the latest remark of a project is its remark.
        s.on("GetProjectRemark", p -> {
            List<Map<String, String>> rows = st.where("ProjectRemarks", "RecordNumber", p.get("RecordNumber"));
            return Xml.str(rows.isEmpty() ? "" : rows.get(rows.size() - 1).get("RemarkContents"));
        });
        s.on("UpdateProjectRemark", p -> {
            Map<String, String> u = UserMethods.user(st, p);
            if (u == null || project(st, p.get("RecordNumber"), "") == null) {
                return Xml.str(u == null ? "用户名或密码错误！" : "无此备案号");
            }
            st.insert("ProjectRemarks", Store.with(null, "RecordNumber", p.get("RecordNumber"), "RemarkTime", now(),
                "RemarkContents", p.get("Remark"), "RemarkUser", u.get("UserName")));
            return Xml.str("上传成功！");
        });
        s.on("UpLoadProjectRemark", p -> {
            if (project(st, p.get("RecordNumber"), "") == null) {
                return Xml.str("无此备案号");
            }
            st.insert("ProjectRemarks", Store.with(null, "RecordNumber", p.get("RecordNumber"), "RemarkTime",
                p.get("RemarkTime"), "RemarkContents", p.get("RemarkContents"), "RemarkUser", p.get("RemarkUser")));
            return Xml.str("上传成功！");
        });

        // K. Major hazards
        s.on("GetMajorHazardCount", p -> Xml.list("MajorHazardCount",
            st.where("MajorHazards", "RecordNumber", p.get("RecordNumber")), "DangerSourceContent",
            "DangerSourceUpdateStatus", "DangerSourceUpdateDate", "Remark"));
        s.on("getMajorHazardUpdateRecNum", p -> {
            Set<String> rds = new LinkedHashSet<>();
            for (Map<String, String> h : st.table("MajorHazards")) {
                rds.add(h.get("RecordNumber"));
            }
            return Xml.strings(new ArrayList<>(rds));
        });
    }

    /** The comma-separated fields of one section; a field the app wrote as null is empty. */
    private static String[] fields(String section) {
        String[] f = section.split(",", -1);
        for (int i = 0; i < f.length; i++) {
            f[i] = StubServer.clean(f[i]);
        }
        return f;
    }

    private static List<Map<String, String>> firstLike(Store st, String field, String text) {
        for (Map<String, String> pr : st.table("Projects")) {
            if (pr.get(field).contains(text)) {
                return List.of(pr);
            }
        }
        return List.of();
    }
}

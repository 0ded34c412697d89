/*
 * Part of the stand-in web service (see StubServer): login and user, system and the
 * weekly tasks, from the tables Users, SysInfo and Tasks.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserMethods {
    private UserMethods() {
    }

    /** The user whose MovePhone and UserPWD were posted, or null. */
    static Map<String, String> user(Store st, StubServer.Params p) {
        return st.first("Users", "MovePhone", p.get("MovePhone"), "UserPWD", p.get("UserPWD"));
    }

    static String setting(Store st, String name) {
        return st.first("SysInfo", "Name", name).get("Value");
    }

    static void register(StubServer s) {
        Store st = s.store;
        // A task's day is given in the seed as days after this week's Monday.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (Map<String, String> t : st.table("Tasks")) {
            t.put("ExecuteTime", monday.plusDays(Long.parseLong(t.get("DayOffset"))) + "T00:00:00");
        }
        // The page GetIntroductionURL points at.
        s.files.put("introduction.html", setting(st, "Introduction").getBytes(StandardCharsets.UTF_8));

        s.on("UserLogCheck", p -> Xml.str(check(st, p.get("MovePhone"), p.get("UserPWD"))));
        s.on("UserLogin", p -> Xml.list("UserInfo",
                st.where("Users", "MovePhone", p.get("MovePhone"), "UserPWD", p.get("UserPWD")), "UserName",
                "UserCardID", "Department", "GroupName", "LawCertificate", "UserPhone", "MovePhone", "BelongedTo",
                "UserFlag"));
        // The two calls by law-enforcement card number have no callers; they take UserCardID and UserPWD.
        s.on("UserDeleCheck", p -> {
            Map<String, String> u = st.first("Users", "UserCardID", p.get("UserCardID"));
            return Xml.str(check(st, u == null ? "" : u.get("MovePhone"), p.get("UserPWD")));
        });
        s.on("UserDelegate", p -> Xml.list("UserInfo",
                st.where("Users", "UserCardID", p.get("UserCardID"), "UserPWD", p.get("UserPWD")), "UserName",
                "UserCardID", "Department", "GroupName", "LawCertificate", "UserPhone", "MovePhone", "BelongedTo"));

        s.on("ReaderBanbenhao", p -> Xml.str(setting(st, "Version")));
        s.on("GetIntroductionURL", p -> Xml.str(s.host() + "introduction.html"));

        s.on("SearchTb_RenWuFenPei", p -> {
            List<Map<String, String>> out = new ArrayList<>();
            String dept = p.get("ObjectDepartments");
            String group = p.get("ObjectGroup");
            for (Map<String, String> t : st.table("Tasks")) {
                if ((dept.isEmpty() || dept.equals(t.get("ObjectDepartments")))
                        && (group.isEmpty() || group.equals(t.get("ObjectGroup")))) {
                    out.add(t);
                }
            }
            return Xml.list("tb_RenWuFenPei", out, "ExecuteTime", "DistributionType", "ExecutionObject", "TaskState",
                    "MainSeizedPeople");
        });
        s.on("Updata", p -> {
            Map<String, String> t = st.first("Tasks", "ExecutionObject", p.get("ExecutionObject"),
                    "ExecuteTime", p.get("ExecuteTime").replace(' ', 'T'));
            if (user(st, p) == null || t == null) {
                return Xml.integer(0);
            }
            t.put("TaskState", p.get("TaskState"));
            return Xml.integer(1);
        });
    }

    private static String check(Store st, String phone, String pwd) {
        Map<String, String> u = st.first("Users", "MovePhone", phone);
        if (u == null) {
            return "用户不存在！";
        }
        return u.get("UserPWD").equals(pwd) ? "登录成功！" : "密码错误！";
    }
}

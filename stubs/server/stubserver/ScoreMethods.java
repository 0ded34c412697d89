/*
 * Part of the stand-in web service (see StubServer): project-manager scoring, year scores
 * and areas. Seeded tables: ProManageScoreItems, AreaForm. Kept from uploads: ProManageScoring
 * (one header per scoring session ScoringNo) and ProManageScoringList (the deducted items; ItemFlag
 * holds the scoring date, yyyy-M-d). The project, unit and person lookups are in
 * ProjectMethods.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ScoreMethods {
    private ScoreMethods() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("GetProManageScoreItems", p -> Xml.list("ProManageScoreItems", st.table("ProManageScoreItems"), "ItemNo",
                "ItemType", "ItemContent", "ItemScore", "ItemFlag", "Remark", "VersionNumber"));
        s.on("isProManageScored", p -> {
            if (p.get("ScoringNo").isEmpty()) {
                return Xml.str("上传失败");
            }
            p.copyTo(st.firstOrInsert("ProManageScoring", "ScoringNo", p.get("ScoringNo")), "ScoringNo", "ScoringPersonID",
                    "BelongedTo", "RecordNumber", "ProManagerName", "ProManagerCardID", "ScoringTime", "ScoreintNote");
            return Xml.str("上传成功");
        });
        // ItemID is the device's row id of the score item; the device stores the items in the order
        // served, appending on each update, so row id n is served item (n - 1) mod count.
        s.on("isProManageScoringListed", p -> {
            if (p.get("ScoringNo").isEmpty() || !p.get("ItemScore").matches("-?\\d+")
                    || !p.get("ItemFlag").matches("\\d{4}-.*")) {
                return Xml.str("上传失败");
            }
            Map<String, String> r = st.firstOrInsert("ProManageScoringList", "ScoringNo", p.get("ScoringNo"), "ItemID",
                    p.get("ItemID"));
            p.copyTo(r, "ScoringNo", "RecordNumber", "ProManagerCardID", "ItemID", "ItemScore", "ItemFlag", "Remark");
            List<Map<String, String>> items = st.table("ProManageScoreItems");
            Map<String, String> item = p.get("ItemID").matches("[1-9]\\d*")
                    ? items.get((Integer.parseInt(p.get("ItemID")) - 1) % items.size()) : Map.of();
            r.put("ItemNo", item.getOrDefault("ItemNo", ""));
            r.put("ItemContent", item.getOrDefault("ItemContent", ""));
            return Xml.str("上传成功");
        });
        // One row per scoring date of the manager in the year, with the sum of its scores.
        s.on("GetTimeAndTotalScore", p -> {
            Map<String, Map<String, String>> days = new LinkedHashMap<>();
            for (Map<String, String> r : scored(st, "ProManagerCardID", p.get("ProManagerCardID"), p.get("year"))) {
                Map<String, String> d = days.computeIfAbsent(r.get("RecordNumber") + "|" + r.get("ItemFlag"),
                        k -> Store.with(null, "RecordNumber", r.get("RecordNumber"), "ItemTime", r.get("ItemFlag"),
                                "totalscore", "0"));
                d.put("totalscore", String.valueOf(Integer.parseInt(d.get("totalscore")) + Integer.parseInt(r.get("ItemScore"))));
            }
            return Xml.list("ProManageScoreExtra", new ArrayList<>(days.values()), "RecordNumber", "ItemTime", "totalscore");
        });
        s.on("GetItemContentAndScore", p -> Xml.list("ProManageScoreItems",
                st.where("ProManageScoringList", "RecordNumber", p.get("RecordNumber"), "ItemFlag", p.get("date")), "ItemNo",
                "ItemContent", "ItemScore", "ItemFlag", "Remark"));

        // J. The points deducted from the manager this year, as a non-negative number.
        s.on("getYearScore", p -> {
            int sum = 0;
            for (Map<String, String> r : scored(st, "ProManagerCardID", p.get("ProManagerCardID"),
                    String.valueOf(LocalDate.now().getYear()))) {
                sum += Integer.parseInt(r.get("ItemScore"));
            }
            return Xml.integer(-sum);
        });
        s.on("GetVyearScoreList", p -> Xml.list("VyearScoreList",
                scored(st, "RecordNumber", p.get("RecordNumber"), p.get("ScoringTime")), "ItemContent", "ItemScore", "ItemFlag"));

        // L. The areas of the user's station.
        s.on("SearchAreaForm", p -> {
            Map<String, String> u = UserMethods.user(st, p);
            return Xml.list("AreaForm", u == null ? List.of() : st.where("AreaForm", "BelongedTo", u.get("BelongedTo")),
                    "ProvinceName", "CityName", "AreaName", "SupervisionDept", "DepartmentNumber", "SignUpSerial", "FormalSerial",
                    "flag", "Remark", "BelongedTo");
        });
    }

    /** The scored items with field = value whose scoring date falls in the year. */
    static List<Map<String, String>> scored(Store st, String field, String value, String year) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : st.where("ProManageScoringList", field, value)) {
            if (r.get("ItemFlag").startsWith(year + "-")) {
                out.add(r);
            }
        }
        return out;
    }
}

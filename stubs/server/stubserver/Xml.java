/*
 * Part of the stand-in web service (see StubServer): the reply shapes an ASMX service sends
 * (string, int, boolean, ArrayOfString, ArrayOfAnyType, lists of flat records), with text escaped.
 */
package stubserver;

import java.util.List;
import java.util.Map;

public final class Xml {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
    private static final String NS = " xmlns=\"http://tempuri.org/\"";

    private Xml() {
    }

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A string result; an empty one is the empty element. */
    public static String str(String v) {
        return v == null || v.isEmpty() ? HEAD + "<string" + NS + " />" : HEAD + "<string" + NS + ">" + esc(v) + "</string>";
    }

    public static String integer(long n) {
        return HEAD + "<int" + NS + ">" + n + "</int>";
    }

    public static String bool(boolean b) {
        return HEAD + "<boolean" + NS + ">" + b + "</boolean>";
    }

    /** An ArrayOfString. */
    public static String strings(List<String> items) {
        return array("String", "string", items);
    }

    /** An ArrayOfAnyType. */
    public static String anyTypes(List<String> items) {
        return array("AnyType", "anyType", items);
    }

    private static String array(String type, String item, List<String> items) {
        StringBuilder b = new StringBuilder(HEAD + "<ArrayOf" + type + NS + ">");
        for (String s : items) {
            b.append("<").append(item).append(">").append(esc(s)).append("</").append(item).append(">");
        }
        return b.append("</ArrayOf").append(type).append(">").toString();
    }

    /** A list of flat records named rec, each with the given fields taken from its row (missing ones empty). */
    public static String list(String rec, List<Map<String, String>> rows, String... fields) {
        StringBuilder b = new StringBuilder(HEAD + "<ArrayOf" + rec + NS + ">\r\n");
        for (Map<String, String> row : rows) {
            b.append("<").append(rec).append(">");
            for (String f : fields) {
                b.append("<").append(f).append(">").append(esc(row.get(f))).append("</").append(f).append(">");
            }
            b.append("</").append(rec).append(">\r\n");
        }
        return b.append("</ArrayOf").append(rec).append(">").toString();
    }
}

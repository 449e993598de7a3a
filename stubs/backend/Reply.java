/* Part of the stand-in for the app's .NET backend (see Backend): what a service method answers, written out as
   SOAP 1.1 (string result or .NET DataSet), as a bare form/REST body, as a .NET <string> document, as a file, or as
   an HTML page that a WebView loads. */
package backend;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class Reply {
    static final String NS = "http://tempuri.org/";

    private final String text;
    private final boolean xmlString;
    private final List<Map<String, String>> rows;
    private final String[] columns;
    private final byte[] bytes;
    private boolean html;

    private Reply(String text, boolean xmlString, List<Map<String, String>> rows, String[] columns, byte[] bytes) {
        this.text = text;
        this.xmlString = xmlString;
        this.rows = rows;
        this.columns = columns;
        this.bytes = bytes;
    }

    public static Reply text(String text) {
        return new Reply(text == null ? "" : text, false, null, null, null);
    }

    public static Reply xmlString(String text) {
        return new Reply(text == null ? "" : text, true, null, null, null);
    }

    public static Reply dataSet(List<Map<String, String>> rows, String... columns) {
        return new Reply(null, false, rows, columns, null);
    }

    public static Reply json(Object value) {
        return text(new Gson().toJson(value));
    }

    public static Reply file(byte[] bytes) {
        return new Reply(null, false, null, null, bytes);
    }

    /** An HTML page: the title as a heading, then one paragraph for each line. */
    public static Reply page(String title, String... lines) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>");
        for (String line : lines) {
            page.append("<p>").append(escape(line == null ? "" : line)).append("</p>");
        }
        Reply reply = text(page.append("</body></html>").toString());
        reply.html = true;
        return reply;
    }

    /** The SOAP 1.1 envelope answering method m. */
    byte[] soap(String m) {
        String result = columns != null ? dataSetXml() : bytes != null ? "" : escape(text);
        return utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + m + "Response xmlns=\"" + NS + "\">" + (result.isEmpty() ? "<" + m + "Result />" : "<" + m + "Result>" + result + "</" + m + "Result>")
                + "</" + m + "Response></soap:Body></soap:Envelope>");
    }

    /** The body of a form (GET/POST) or REST call. */
    byte[] body() {
        if (bytes != null) {
            return bytes;
        }
        if (columns != null) {
            return utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><DataSet xmlns=\"" + NS + "\">" + dataSetXml() + "</DataSet>");
        }
        if (xmlString) {
            return utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"" + NS + "\">" + escape(text) + "</string>");
        }
        return utf8(text);
    }

    String contentType() {
        return html ? "text/html; charset=utf-8" : bytes != null ? "application/octet-stream" : columns != null || xmlString ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8";
    }

    private String dataSetXml() {
        StringBuilder xml = new StringBuilder("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\"><xs:element name=\"NewDataSet\" msdata:IsDataSet=\"true\">"
                + "<xs:complexType><xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\"><xs:element name=\"Table\"><xs:complexType><xs:sequence>");
        for (String column : columns) {
            // A real .NET DataSet schema gives each column its own DataType, such as xs:int or
            // xs:dateTime. This stub declares every column as xs:string.
            xml.append("<xs:element name=\"").append(column).append("\" type=\"xs:string\" minOccurs=\"0\" />");
        }
        xml.append("</xs:sequence></xs:complexType></xs:element></xs:choice></xs:complexType></xs:element></xs:schema>"
                + "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
        if (rows != null) {
            xml.append("<NewDataSet xmlns=\"\">");
            for (int i = 0; i < rows.size(); i++) {
                xml.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i).append("\">");
                for (String column : columns) {
                    String value = rows.get(i).get(column);
                    // This stub writes a missing value and an empty string alike as an empty
                    // element. A .NET DataSet leaves a DBNull column out of the row, and writes
                    // only an empty string as an empty element.
                    xml.append(value == null || value.isEmpty() ? "<" + column + " />" : "<" + column + ">" + escape(value) + "</" + column + ">");
                }
                xml.append("</Table>");
            }
            xml.append("</NewDataSet>");
        }
        return xml.append("</diffgr:diffgram>").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}

/* Stand-in for kSOAP2's SoapFault (ksoap2-android is not served here): a SOAP Fault answer, raised as an IOException. */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int type = parser.next();
            if (type == XmlPullParser.START_TAG && depth == 1) {
                String name = parser.getName();
                if (name.equals("faultcode")) {
                    faultcode = parser.nextText();
                } else if (name.equals("faultstring")) {
                    faultstring = parser.nextText();
                } else if (name.equals("faultactor")) {
                    faultactor = parser.nextText();
                } else {
                    depth++;
                }
            } else if (type == XmlPullParser.START_TAG) {
                depth++;
            } else if (type == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '" + faultactor + "'";
    }
}

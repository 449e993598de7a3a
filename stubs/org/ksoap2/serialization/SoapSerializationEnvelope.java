/* Stand-in for kSOAP2's SoapSerializationEnvelope (ksoap2-android is not served here): writes the request
   SoapObject as the SOAP body and reads the answer into SoapObject/SoapPrimitive trees the way kSOAP2 does
   (element with children -> SoapObject, text -> SoapPrimitive, empty element -> empty SoapObject "anyType{}"). */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        if (dotNet) {
            writer.setPrefix("", request.getNamespace());
        }
        writeObject(writer, request.getNamespace(), request);
    }

    private void writeObject(XmlSerializer writer, String namespace, SoapObject object) throws IOException {
        writer.startTag(namespace, object.getName());
        String childNamespace = dotNet ? object.getNamespace() : "";
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                writeObject(writer, childNamespace, (SoapObject) value);
                continue;
            }
            writer.startTag(childNamespace, object.names.get(i));
            if (value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                writer.text(value.toString());
            }
            writer.endTag(childNamespace, object.names.get(i));
        }
        writer.endTag(namespace, object.getName());
    }

    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (ENV.equals(parser.getNamespace()) && parser.getName().equals("Fault")) {
            SoapFault fault = new SoapFault();
            fault.parse(parser);
            bodyIn = fault;
        } else {
            bodyIn = read(parser, parser.getNamespace(), parser.getName());
        }
    }

    private Object read(XmlPullParser parser, String namespace, String name) throws IOException, XmlPullParserException {
        String text = null;
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.next();
        }
        if (parser.getEventType() == XmlPullParser.END_TAG) {
            return text != null ? new SoapPrimitive(namespace, name, text) : new SoapObject(namespace, name);
        }
        if (text != null && text.trim().length() != 0) {
            throw new RuntimeException("Malformed input: Mixed content");
        }
        SoapObject object = new SoapObject(namespace, name);
        while (parser.getEventType() != XmlPullParser.END_TAG) {
            object.addProperty(parser.getName(), read(parser, XSD, "anyType"));
            parser.nextTag();
        }
        return object;
    }
}

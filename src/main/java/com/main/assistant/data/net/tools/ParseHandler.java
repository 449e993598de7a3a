/*
 * Collects SAX events from an XML reply made of Table1 rows. Each Table1 element starts a new
 * ParseTest in data, cname and value text fill the newest row, and the text of any string or int
 * element goes to the XmlResult listener when that element closes. startElement records the
 * current element name and clears the shared text buffer, characters appends to it, and endElement
 * clears the name so text between elements is ignored.
 */
package com.main.assistant.data.net.tools;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseHandler extends DefaultHandler {
    private String TAG = "ParseHandler";
    private String tagName;
    /**
     * Shared by all elements and emptied at every start tag, so it only holds text of the most
     * recently opened element.
     */
    private StringBuilder text=new StringBuilder();
    private List<ParseTest>data=new ArrayList<>();
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if(tagName!=null){
            if(tagName.equals("cname")){
                // characters can fire several times for one element, so the whole buffer so far is
                // written into the row each time. A cname before any Table1 makes size()-1 equal
                // -1, and get throws IndexOutOfBoundsException.
                ParseTest parseTest=data.get(data.size()-1);
                parseTest.getClass().getDeclaredFields();
                text.append(ch,start,length);
                String value=text.toString();
                parseTest.setCname(value);
            }else if(tagName.equals("value")){
                ParseTest parseTest=data.get(data.size()-1);
                text.append(ch,start,length);
                String value=text.toString();
                parseTest.setValue(value);
            }else if(tagName.equals("string")||tagName.equals("int")){
                text.append(ch,start,length);
            }

        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Only a non-empty string or int element is reported. An empty one, or a handler with no
        // listener set, passes nothing on.
        if(tagName!=null&&(tagName.equals("string")||tagName.equals("int"))
                &&text.length()>0&&xmlResult!=null){
            xmlResult.obtainTn(text.toString());
        }
        tagName=null;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equals("Table1")){
            ParseTest head=new ParseTest();
            data.add(head);
        }
        tagName=localName;
        text.setLength(0);
    }

    public XmlResult xmlResult;
    public interface XmlResult{
        void obtainTn(String tn);
    }

    public XmlResult setXmlResult(XmlResult xmlResult) {
        this.xmlResult = xmlResult;
        return this.xmlResult;
    }
}

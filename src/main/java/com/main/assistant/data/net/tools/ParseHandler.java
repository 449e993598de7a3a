package com.main.assistant.data.net.tools;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseHandler extends DefaultHandler {
    private String TAG = "ParseHandler";
    private String tagName;
    private List<ParseTest>data=new ArrayList<>();
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if(tagName!=null){
            if(tagName.equals("cname")){
                ParseTest parseTest=data.get(data.size()-1);
                parseTest.getClass().getDeclaredFields();
                String value=new String(ch,start,length);
                parseTest.setCname(value);
            }else if(tagName.equals("value")){
                ParseTest parseTest=data.get(data.size()-1);
                String value=new String(ch,start,length);
                parseTest.setValue(value);
            }else if(tagName.equals("string")){
                String value=new String(ch,start,length);
                if(xmlResult!=null){
                    xmlResult.obtainTn(value);
                }
            }else if(tagName.equals("int")){
                String value=new String(ch,start,length);
                if(xmlResult!=null){
                    xmlResult.obtainTn(value);
                }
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

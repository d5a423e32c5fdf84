package com.cl.bdj.util;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A handler used to parse the font index file. A sample font index file is
 * listed below. <br>
 * <pre>
 * 	Declaration
 * 	<?xml version="1.0" encoding="UTF-8"?>
 * 	<!DOCTYPE fontdirectory SYSTEN "file://dvb.fontindex.dtd">
 * 	<fontdirectory>
 * 		<fontindex version="0.2" />
 * 		<fonts>
 * 			<font>
 * 				<name>00047</name>
 * 				<filename>00047.00007</filename>
 * 				<fontformat>opentype</fontformat>
 * 				<style>bold italic</style> 
 * 			</font>
 * 			...
 * 		</fonts>
 * 	</fontdirectory>
 * </pre>
 * <br>
 * Used by DiscFontManager. All methods are not intended to
 * used elsewhere.
 * 
 * @see com.cl.bdj.util.DiscFontManager
 * */
class FontIndexHandler implements ContentHandler {

    /**
     * indicate invalid content type, should not be used 
     */
    public final static int CONTENT_INVALID=0;
    
    /**
     * font name element
     */
    public final static int CONTENT_NAME=1;
    
    /**
     * file name element
     */
    public final static int CONTENT_FILENAME=2;
    
    /**
     * font format element
     */
    public final static int CONTENT_FONTFORMAT=3;
    
    /**
     * font style element
     */
    public final static int CONTENT_STYLE=4;
    
    /**
     * font size element
     */
    public final static int CONTENT_SIZE=5;

    /**
     * list of FontIndexEntry, used for other usages  
     */
    public List m_fontIndexData = new LinkedList();

    /**
     * current processed font index item is valid when this field is pointed to something
     */
    private FontIndexEntry m_currentEntry = null;

    /**
     * current content types we are processing, defined above
     */
    private int m_currentContentType = CONTENT_INVALID;


     /**
     * set this as true to enable all output statements trace dump output statements
     */
    private final static boolean DEBUG_FLAG = false;

    /**
     * print debug message to console
     * @param msg
     */
    private void trace(String msg) {
        // DEBUG_FLAG is a compile-time constant false. The callers still build their strings, but
        // nothing is printed.
        if (DEBUG_FLAG) {
            BDJTrace.info("DiscFontFileUtil: " + msg);
        }
    }

    /**
     * implement for ContentHandler
     * @param ch
     * @param start
     * @param length
     * @throws org.xml.sax.SAXException
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each call adds to the current field, as the parser may deliver one element's text in
        // several calls (at a buffer end or an entity).
        String result = new String(ch, start, length);

        boolean bHandled = true;
        // Text outside name, filename, fontformat, style or size arrives with CONTENT_INVALID and
        // is dropped, for example whitespace between tags. Size text is accepted but not stored.
        switch (m_currentContentType) {
        case CONTENT_NAME:
            // m_currentEntry is only set by a font start tag. A field element outside a font
            // element would throw NullPointerException here.
            m_currentEntry.name = (null == m_currentEntry.name) ? result
                    : m_currentEntry.name + result;
            break;
        case CONTENT_FILENAME:
            m_currentEntry.filename = (null == m_currentEntry.filename) ? result
                    : m_currentEntry.filename + result;
            break;
        case CONTENT_FONTFORMAT:
            m_currentEntry.fontformat = (null == m_currentEntry.fontformat) ? result
                    : m_currentEntry.fontformat + result;
            break;
        case CONTENT_STYLE:
            m_currentEntry.style = (null == m_currentEntry.style) ? result
                    : m_currentEntry.style + result;
            break;
        case CONTENT_SIZE:
            break;
        default:
            bHandled = false;
            break;
        }

        if (bHandled) trace(result);
    }

    /**
     * implement for ContentHandler
     * @throws org.xml.sax.SAXException
     */
    public void endDocument() throws SAXException {
        trace("");
    }

    /**
     * implement for ContentHandler
     * 
     * @param uri
     * @param localName
     * @param qName
     * @throws org.xml.sax.SAXException
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        trace("" + uri + " " + localName + " " + qName);

        if (localName.equals("fontdirectory") || localName.equals("fontindex")
                || localName.equals("fonts")) {
            /* nothing to do */
        } else if (localName.equals("font")) {
            // a font entry is parsed
            m_fontIndexData.add(m_currentEntry);
            // The entry joins the list only when its font element closes. It stays null until the
            // next font start tag.
            m_currentEntry = null;
        } else if (localName.equals("name")) {
            // Resetting the type when a field element closes keeps the whitespace that follows out
            // of that field.
            m_currentContentType = CONTENT_INVALID; 
        } else if (localName.equals("filename")) {
            m_currentContentType = CONTENT_INVALID; 
        } else if (localName.equals("fontformat")) {
            m_currentContentType = CONTENT_INVALID; 
        } else if (localName.equals("style")) {
            m_currentContentType = CONTENT_INVALID; 
        } else if (localName.equals("size")) {
            m_currentContentType = CONTENT_INVALID; 
        } else {
            BDJAssert.doAssert(false, "unknown start element");
        }
    }

    /**
     * implement for ContentHandler
     * 
     * @param prefix
     * @throws org.xml.sax.SAXException
     */
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    /**
     * implement for ContentHandler
     * 
     * @param ch
     * @param start
     * @param length
     * @throws org.xml.sax.SAXException
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        // Ignorable whitespace is only traced and never stored.
        trace("" + new String(ch) + " " + start + " " + length);
    }

    /**
     * implement for ContentHandler
     * @param target
     * @param data
     * @throws org.xml.sax.SAXException
     */
    public void processingInstruction(String target, String data)
            throws SAXException {
        trace("" + target + " " + data);
    }

    /**
     * implement for ContentHandler
     * @param locator
     */
    public void setDocumentLocator(Locator locator) {
        trace("" + locator);
    }

    /**
     * implement for ContentHandler
     * @param name
     * @throws org.xml.sax.SAXException
     */
    public void skippedEntity(String name) throws SAXException {
        trace("" + name);
    }

    /**
     * implement for ContentHandler
     * @throws org.xml.sax.SAXException
     */
    public void startDocument() throws SAXException {
        trace("");
    }

    /**
     * implement for ContentHandler
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     * @throws org.xml.sax.SAXException
     */
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        trace("" + uri + " " + localName + " " + qName + " " + attributes);

        if (localName.equals("fontdirectory") || localName.equals("fontindex")
                || localName.equals("fonts")) {
            /* nothing to do */
        } else if (localName.equals("font")) {
            // Each font start tag begins a fresh entry, because the previous one was added at its
            // end tag.
            m_currentEntry = new FontIndexEntry();
        } else if (localName.equals("name")) {
            m_currentContentType = CONTENT_NAME;
        } else if (localName.equals("filename")) {
            m_currentContentType = CONTENT_FILENAME;
        } else if (localName.equals("fontformat")) {
            m_currentContentType = CONTENT_FONTFORMAT;
        } else if (localName.equals("style")) {
            m_currentContentType = CONTENT_STYLE;
        } else if (localName.equals("size")) {
            m_currentContentType = CONTENT_SIZE;
        } else {
            // Every element name not listed here is passed to BDJAssert.doAssert with false.
            BDJAssert.doAssert(false, "unknown start element");
        }
    }

    /**
     * implement for ContentHandler
     * @param prefix
     * @param uri
     * @throws org.xml.sax.SAXException
     */
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        trace("" + prefix + " " + uri);
    }

}

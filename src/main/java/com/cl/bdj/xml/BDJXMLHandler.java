/*
 * SAX handler for two kinds of XML document: a manifest (BUMF) of assets and credentials, and a
 * permission request file (PRF) of credentials and binding unit area access. The root element,
 * whose name ends in ":manifest" or ":permissionrequestfile", sets the type, the namespace prefix
 * and the org, app and disc IDs. Until a namespace attribute is found, every start tag goes to
 * parseMetaInfo. After that, startElement creates asset and credential objects and fills them from
 * attributes, and endElement files finished objects into lists and, for PRF, copies element text.
 * Callers read the results through the getters once parseXMLFile returns.
 */
package com.cl.bdj.xml;

import com.cl.bdj.util.BDJTrace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class BDJXMLHandler extends DefaultHandler {

    /**
     * Values of m_Type; the root element's name decides which one is used.
     */
    private static final int BUMF = 0;
    private static final int PRF = 1;

    /**
     * Persistent file credentials, each marked with usage 0 by endElement.
     */
    private ArrayList m_APDACredentialInfoList = new ArrayList();
    /**
     * Nothing in this class changes it, so getAPDAPermission always returns true.
     */
    private boolean m_APDAPermission = true;
    private String m_AppID = null;
    private ArrayList m_AssetInfoList = new ArrayList();
    /**
     * Binding unit area credentials, each marked with usage 1 by endElement.
     */
    private ArrayList m_BUDACredentialInfoList = new ArrayList();
    /**
     * Set to true only by a bd-bindingunitarea start tag and never set back to false.
     */
    private boolean m_BUDAPermission = false;
    private ArrayList m_BUMFCredentialInfoList = new ArrayList();
    private AssetInfo m_CurrentAsset = null;
    private CredentialInfo m_CurrentCredential = null;
    private String m_CurrentText = null;
    private String m_DiscID = null;
    /**
     * Stays null until the root element is recognised; while it is null, startElement does nothing
     * but look for the root.
     */
    private String m_NameSpace = null;
    private String m_NameSpacePrefix = null;
    private String m_OrgID = null;
    private ArrayList m_ProgressiveInfoList = new ArrayList();
    /**
     * The root element's qualified name, lower-cased.
     */
    private String m_Root;
    private int m_Type = 0;

    public BDJXMLHandler() {
        this(0);
    }

    public BDJXMLHandler(int flag) {
        // This starting type is replaced as soon as parseMetaInfo recognises the root element.
        m_Type = flag;
    }

    /**
     * The text since the last start tag, joined from every chunk the parser splits it into.
     * endElement reads it for filename, signature and certchainfileid.
     */
    public void characters(char[] ach, int start, int length)
        throws SAXException {
        m_CurrentText = (null == m_CurrentText ? "" : m_CurrentText) + new String(ach, start, length);
    }

    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) {
        switch (m_Type) {
        case BUMF:
            // One AssetInfo holds both plain and progressive assets; the end tag's name decides
            // which list receives it.
            if (null != m_CurrentAsset) {
                if (qName.equalsIgnoreCase("Asset")) {
                    m_AssetInfoList.add(m_CurrentAsset);
                } else if (qName.equalsIgnoreCase("ProgressiveAsset")) {
                    m_ProgressiveInfoList.add(m_CurrentAsset);
                }
            }
            if (null != m_CurrentCredential) {
                if (qName.equalsIgnoreCase("Credential")) {
                    m_BUMFCredentialInfoList.add(m_CurrentCredential);
                }
            }
            break;
        case PRF:
            if (null != m_CurrentCredential) {
                // The enclosing credential's end tag sets its usage and files it. Names ending in
                // "credential" were already matched when it started.
                if (qName.equalsIgnoreCase("bd-bindingunitareacredential")) {
                    m_CurrentCredential.m_usage = 1;
                    m_BUDACredentialInfoList.add(m_CurrentCredential);
                } else if (qName.equalsIgnoreCase("persistentfilecredential")) {
                    m_CurrentCredential.m_usage = 0;
                    m_APDACredentialInfoList.add(m_CurrentCredential);
                } else if (qName.equalsIgnoreCase("filename")) {
                    // Each filename end tag appends its text, so m_FileList follows document
                    // order. verifySignature pairs it by index with the read and write lists built
                    // in startElement.
                    m_CurrentCredential.m_FileList.add(m_CurrentText);
                } else if (qName.equalsIgnoreCase("signature")) {
                    m_CurrentCredential.m_signature = m_CurrentText;
                } else if (qName.equalsIgnoreCase("certchainfileid")) {
                    m_CurrentCredential.m_certchainfileid = m_CurrentText;
                }
            }
            break;
        }
    }

    public ArrayList getAPDACredentialList() {
        return m_APDACredentialInfoList;
    }

    public boolean getAPDAPermission() {
        return m_APDAPermission;
    }

    public String getAppID() {
        return m_AppID;
    }

    public ArrayList getAssetInfoList() {
        return m_AssetInfoList;
    }

    public ArrayList getBUDACredentialList() {
        return m_BUDACredentialInfoList;
    }

    public boolean getBUDAPermission() {
        return m_BUDAPermission;
    }

    public ArrayList getBUMFCredentialList() {
        return m_BUMFCredentialInfoList;
    }

    public String getDiscID() {
        return m_DiscID;
    }

    public String getNameSpace() {
        return m_NameSpace;
    }

    public String getOrgID() {
        return m_OrgID;
    }

    public ArrayList getProgressiveInfoList() {
        return m_ProgressiveInfoList;
    }

    public String getRoot() {
        return m_Root;
    }

    public void parseXMLFile(byte [] inputXML, boolean validating) {
        SAXParserFactory saxParserFactory = null;
        try {
            // Null or empty input is logged and nothing is parsed, so every getter keeps its
            // initial value.
            if ((null == inputXML) || (0 == inputXML.length)) {
                BDJTrace.error("Input data is null");
                return;
            }
            saxParserFactory = SAXParserFactory.newInstance();
            saxParserFactory.setValidating(validating);
            // Do not resolve external entities; ignored where the parser lacks these features
            try {
                saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            SAXParser saxParser = saxParserFactory.newSAXParser();
            // Parse errors are printed, not thrown, and the lists keep whatever was gathered
            // before the failure. State is never reset, so a second parse on the same handler adds
            // to the same lists.
            saxParser.parse(new ByteArrayInputStream(inputXML), this);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) {
        // Cleared at every start tag, because characters only appends. Otherwise text from an
        // earlier element would leak into this one.
        m_CurrentText = null;
        // Until the namespace is known, a start tag is only checked as a possible root element.
        if (null == m_NameSpace) {
            parseMetaInfo(qName, attributes);
        } else {
            // Any lower-cased name ending in "credential" or "asset" starts a fresh object, e.g.
            // persistentfilecredential or ProgressiveAsset. Other tags, such as filename, fill the
            // object that is still current.
            if (qName.toLowerCase().endsWith("credential")) {
                m_CurrentCredential = new CredentialInfo();
            } else if (qName.toLowerCase().endsWith("asset")) {
                m_CurrentAsset = new AssetInfo();
            }
            String value = null;
            switch (m_Type) {
            case BUMF:
                if (null != m_CurrentAsset) {
                    if (qName.equalsIgnoreCase("Asset")
                        || qName.equalsIgnoreCase("ProgressiveAsset")) {
                        for (int i = 0; i < attributes.getLength(); i++) {
                            String attrib = attributes.getQName(i);
                            if (attrib.equalsIgnoreCase("VPFilename")) {
                                m_CurrentAsset.m_VPFilename = attributes.getValue(i);
                            } else if (attrib.equalsIgnoreCase("credentialID")) {
                                // The first two characters ("0x") are skipped and the rest is read
                                // as hex, like the credential ID and the grantor identifier.
                                m_CurrentAsset.m_CredentialID = Integer.parseInt(attributes.getValue(i).substring(2), 16);
                            } else if (attrib.equalsIgnoreCase("digestAlgorithm")) {
                                m_CurrentAsset.m_DigestAlgorithm = attributes.getValue(i);
                            } else if (attrib.equalsIgnoreCase("digestValue")) {
                                m_CurrentAsset.m_DigestValue = attributes.getValue(i);
                            }
                        }
                    } else if (qName.equalsIgnoreCase("BUDAFile")) {
                        // Takes the first attribute's value whatever that attribute is named.
                        m_CurrentAsset.m_BUDAFile = attributes.getValue(0);
                    }
                }
                if ((null != m_CurrentCredential) && qName.equalsIgnoreCase("Credential")) {
                    for (int i = 0; i < attributes.getLength(); i++) {
                        String attrib = attributes.getQName(i);
                        if (attrib.equalsIgnoreCase("ID")) {
                            m_CurrentCredential.m_credentialID = Integer.parseInt(attributes.getValue(i).substring(2), 16);
                        } else if (attrib.equalsIgnoreCase("grantorHash")) {
                            m_CurrentCredential.m_grantorHash = attributes.getValue(i);
                        }
                    }
                }
                break;
            case PRF:
                if (qName.equalsIgnoreCase("bd-bindingunitarea")) {
                    // SAX returns null for a missing index, so <bd-bindingunitarea/> without
                    // attributes also grants permission, as does an empty value or "true" in any
                    // case.
                    value = attributes.getValue(0);
                    if ((null == value)
                        || value.equals("")
                        || value.equalsIgnoreCase("true")) {
                        m_BUDAPermission = true;
                    }
                }
                if (null != m_CurrentCredential) {
                    if (qName.equalsIgnoreCase("grantoridentifier")) {
                        // Parsed as a long and then narrowed, so an eight-digit value such as
                        // 0xFFFFFFFF gives -1. Integer.parseInt would throw on it instead.
                        m_CurrentCredential.m_grantorid
                            = (int)Long.parseLong(attributes.getValue(0).substring(2), 16);
                    } else if (qName.equalsIgnoreCase("expirationdate")) {
                        m_CurrentCredential.m_expirationdate = attributes.getValue(0);
                    } else if (qName.equalsIgnoreCase("filename")) {
                        // A read or write attribute adds one entry to its list only when it is
                        // present on this filename element.
                        for (int i = 0; i < attributes.getLength(); i++) {
                            if (attributes.getQName(i).equalsIgnoreCase("read")) {
                                m_CurrentCredential.m_ReadPermList.add(
                                    attributes.getValue(i));
                            } else if (attributes.getQName(i).equalsIgnoreCase("write")) {
                                m_CurrentCredential.m_WritePermList.add(
                                    attributes.getValue(i));
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    private void parseMetaInfo(String qName, Attributes attributes) {
        // The prefix is the part before the matched suffix, e.g. "bdj" for "bdj:manifest". The
        // check is case-insensitive.
        if (qName.toLowerCase().endsWith(":permissionrequestfile")) {
            m_Type = PRF;
            m_NameSpacePrefix = qName.substring(0, qName.toLowerCase().lastIndexOf(":permissionrequestfile"));
        } else {
            if (qName.toLowerCase().endsWith(":manifest")) {
                m_Type = BUMF;
                m_NameSpacePrefix = qName.substring(0, qName.toLowerCase().lastIndexOf(":manifest"));
            } else {
                // An unrecognised element leaves the namespace null, so the next start tag is
                // tested as a root again.
                return;
            }
        }
        m_Root = qName.toLowerCase();
        for (int i=0; i < attributes.getLength(); i++) {
            // Any attribute named "xmlns:" plus the prefix, ignoring case, supplies the namespace.
            // Without one, later elements keep being treated as possible roots.
            if (attributes.getQName(i).toLowerCase().startsWith(
                ("xmlns:" + m_NameSpacePrefix).toLowerCase())) {
                m_NameSpace = attributes.getValue(i);
            } else if (attributes.getQName(i).equalsIgnoreCase("orgid")) {
                m_OrgID = attributes.getValue(i);
            } else if (attributes.getQName(i).equalsIgnoreCase("appid")) {
                m_AppID = attributes.getValue(i);
            } else if (attributes.getQName(i).equalsIgnoreCase("discID")) {
                m_DiscID = attributes.getValue(i);
            }
        }
    }
}

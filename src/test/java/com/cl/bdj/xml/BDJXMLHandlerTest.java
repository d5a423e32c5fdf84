/*
 * Checks that BDJXMLHandler reads a permission request file and a binding unit manifest into its
 * lists and fields. Each assert joins several fields into one string, so one failure shows all of
 * their values.
 */
package com.cl.bdj.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** A permission request file and a binding unit manifest read into their fields. */
class BDJXMLHandlerTest {

    /**
     * Adds the XML declaration in front and parses the bytes; CredentialInfoTest uses this as
     * well.
     */
    static BDJXMLHandler parse(String xml) {
        BDJXMLHandler handler = new BDJXMLHandler();
        handler.parseXMLFile(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(), false);
        return handler;
    }

    @Test
    void permissionRequestFileGivesItsCredentials() {
        // The persistent file credential goes to the APDA list and the binding unit area
        // credential to the BUDA list.
        BDJXMLHandler prf = parse("<n:PermissionRequestFile xmlns:n=\"urn:BDA:bdmv;PRF\" orgid=\"0x00000001\" appid=\"0x0002\">\n"
                + "<bd-bindingunitarea value=\"true\"/>\n<persistentfilecredential>\n"
                + "<grantoridentifier id=\"0x0000001A\"/>\n<expirationdate date=\"2030-12-31\"/>\n"
                + "<filename read=\"true\" write=\"false\">1/2/scores.txt</filename>\n"
                + "<signature>\nQUJD\nREVG\n</signature>\n<certchainfileid>Q0VSVA==</certchainfileid>\n"
                + "</persistentfilecredential>\n<bd-bindingunitareacredential>\n<filename read=\"true\" write=\"true\">a&amp;b</filename>\n"
                + "</bd-bindingunitareacredential>\n</n:PermissionRequestFile>");
        // The namespace is the URI bound to the root's prefix; orgid and appid stay as the hex
        // text given.
        assertEquals("urn:BDA:bdmv;PRF 0x00000001 0x0002", prf.getNameSpace() + " " + prf.getOrgID() + " " + prf.getAppID());
        assertTrue(prf.getBUDAPermission());
        CredentialInfo file = (CredentialInfo) prf.getAPDACredentialList().get(0);
        // Usage is 0 for a persistent file credential, and 1 for a binding unit area one. The
        // grantor id 0x0000001A is parsed to 26. File names and read and write flags are kept as
        // parallel lists.
        assertEquals("0 26 2030-12-31 [1/2/scores.txt] [true] [false] Q0VSVA==", file.m_usage + " " + file.m_grantorid + " "
                + file.m_expirationdate + " " + file.m_FileList + " " + file.m_ReadPermList + " " + file.m_WritePermList
                + " " + file.m_certchainfileid);
        // The signature text keeps its line breaks as written.
        assertEquals("\nQUJD\nREVG\n", file.m_signature);
        CredentialInfo area = (CredentialInfo) prf.getBUDACredentialList().get(0);
        // The file name's &amp; is decoded to "&".
        assertEquals("1 [a&b]", area.m_usage + " " + area.m_FileList);
    }

    @Test
    void manifestGivesItsAssetsAndCredentials() {
        BDJXMLHandler bumf = parse("<m:Manifest xmlns:m=\"urn:BDA:bdmv;manifest\" orgid=\"0x00000001\" appid=\"0x0002\" discID=\"D15C\">\n"
                + "<Asset VPFilename=\"/BDMV/JAR/00002.jar\" credentialID=\"0x1A\" digestAlgorithm=\"SHA-1\" digestValue=\"ZGln\">\n"
                + "<BUDAFile name=\"1/2/00002.jar\"/>\n</Asset>\n"
                + "<ProgressiveAsset VPFilename=\"/BDMV/STREAM/00002.m2ts\" credentialID=\"0x10\"/>\n"
                + "<Credential ID=\"0x1A\" grantorHash=\"aGFzaA==\"/>\n</m:Manifest>");
        assertEquals("urn:BDA:bdmv;manifest D15C", bumf.getNameSpace() + " " + bumf.getDiscID());
        AssetInfo asset = (AssetInfo) bumf.getAssetInfoList().get(0);
        // credentialID "0x1A" becomes 26, and the nested BUDAFile name is stored on the asset.
        assertEquals("/BDMV/JAR/00002.jar 26 SHA-1 ZGln 1/2/00002.jar", asset.m_VPFilename + " " + asset.m_CredentialID + " "
                + asset.m_DigestAlgorithm + " " + asset.m_DigestValue + " " + asset.m_BUDAFile);
        // The progressive asset's credentialID 0x10 is parsed to 16.
        assertEquals(16, ((AssetInfo) bumf.getProgressiveInfoList().get(0)).m_CredentialID);
        CredentialInfo credential = (CredentialInfo) bumf.getBUMFCredentialList().get(0);
        assertEquals("26 aGFzaA==", credential.m_credentialID + " " + credential.m_grantorHash);
    }
}

package com.cl.bdj.xml;

/**
 * One Asset / ProgressiveAsset (or BUDAFile) entry of a binding unit manifest, filled by
 * BDJXMLHandler.
 */
public class AssetInfo {
    public String m_VPFilename = null;
    public int m_CredentialID = -1;
    public String m_DigestAlgorithm = null;
    public String m_DigestValue = null;
    public String m_BUDAFile = null;
}

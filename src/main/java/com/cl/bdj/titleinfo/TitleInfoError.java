package com.cl.bdj.titleinfo;

/**
 * Unexpected data from the disc layer (an invalid title type, a missing playlist name, a failed
 * native call with its HRESULT).
 */
public class TitleInfoError extends Error {
    private final int m_result;

    public TitleInfoError() {
        m_result = 0;
    }

    public TitleInfoError(String message) {
        super(message);
        m_result = 0;
    }

    public TitleInfoError(int hresult) {
        super("HRESULT 0x" + Integer.toHexString(hresult));
        m_result = hresult;
    }

    /**
     * The HRESULT of the failed native call, 0 when none was given.
     */
    public int getResult() {
        return m_result;
    }
}

/*
 * Writes GPR 100 and PSR 14 through RegisterAccessHelper and reads both back. The saved values are
 * restored in finally so that later tests find the registers unchanged.
 */
package com.cl.bdj.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cl.bdj.TestRuntime;
import org.junit.jupiter.api.Test;

/** GPR and PSR reads and writes go to the player and come back. */
class RegisterAccessTest {

    @Test
    void registersKeepWhatIsWritten() throws Exception {
        TestRuntime.start();
        int gpr = RegisterAccessHelper.getGPR(100);
        int psr = RegisterAccessHelper.getPSR(14);
        try {
            RegisterAccessHelper.setGPR(100, 0x12345678);
            RegisterAccessHelper.setPSR(14, 0x0201);
            // This read runs inside the xlet and must still see the value written from the test
            // thread, so both contexts reach the same register.
            assertEquals(0x12345678, TestRuntime.inXlet(() -> RegisterAccessHelper.getGPR(100)));
            assertEquals(0x0201, RegisterAccessHelper.getPSR(14));
        } finally {
            RegisterAccessHelper.setGPR(100, gpr);
            RegisterAccessHelper.setPSR(14, psr);
        }
    }
}

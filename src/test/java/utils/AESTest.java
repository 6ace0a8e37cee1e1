package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AESTest {
    @Test
    public void roundTripPadsToWholeBlocks() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        byte[] msg = "{\"en\":\"LOGIN\"}".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = AES.encrypt(iv, key, msg);
        assertEquals(16, cipher.length);
        assertArrayEquals(msg, AES.decrypt(iv, key, cipher));
    }
}

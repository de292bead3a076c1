package com.cytevia.sas.util.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cytevia.sas.util.Util;
import com.cytevia.sas.util.io.TripleDesInputStream;
import com.cytevia.sas.util.io.TripleDesOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * TripleDes on whole blocks and strings, its streams, and the DESede cryptography of
 * CryptographyFactory, round trips of data of several lengths.
 */
public class CryptographyTest {

  @Test
  public void dataOfAnyLengthRoundTrips() throws Exception {
    Cryptography desede = CryptographyFactory.create(CryptographyMode.DESede);
    for (int length : new int[] { 0, 1, 7, 8, 9, 16, 100 }) {
      String text = "<DATABASE>0123456789abcdefghijklmnopqrstuvwxyz".repeat(3).substring(0, Math.min(length, 100));
      byte[] bytes = text.getBytes();

      // CryptographyFactory: any bytes, even ending with what looks like padding
      byte[] binary = Arrays.copyOf(bytes, length);
      if (length > 0) {
        binary[length - 1] = 0x01;
      }
      byte[] encrypted = desede.encrypt(binary);
      assertEquals("whole blocks, padding included", (length / 8 + 1) * 8, encrypted.length);
      assertArrayEquals("DESede, " + length + " bytes", binary, desede.decrypt(encrypted));

      // The streams, with a key of their own
      ByteArrayOutputStream sink = new ByteArrayOutputStream();
      TripleDesOutputStream out = new TripleDesOutputStream(sink, "stream key");
      out.write(bytes);
      out.flush();
      assertEquals((length + 7) / 8 * 8, sink.size());
      byte[] read = Util.read(new TripleDesInputStream(new ByteArrayInputStream(sink.toByteArray()), "stream key"));
      assertArrayEquals("streams, " + length + " bytes", bytes, read);

      // TripleDes strings, padded with 0x01 to whole blocks
      if (length > 0) {
        TripleDes tripleDes = new TripleDes("a key longer than twenty-four characters");
        assertEquals(text, tripleDes.DesDecrypt(tripleDes.DesEncrypt(text)));
      }
    }

    // The streams keep 0x01 bytes that end a block before the last, and close writes the padded last block
    byte[] ones = { 1, 1, 1, 1, 1, 1, 1, 1, 'a', 'b', 'c', 'd', 'e', 'f', 'g', 1, 'h' };
    ByteArrayOutputStream sink = new ByteArrayOutputStream();
    TripleDesOutputStream out = new TripleDesOutputStream(sink, "stream key");
    out.write(ones);
    out.close();
    assertArrayEquals(ones, Util.read(new TripleDesInputStream(new ByteArrayInputStream(sink.toByteArray()), "stream key")));

    // TripleDes itself works on whole blocks; another key does not read them
    byte[] blocks = "sixteen bytes!!!".getBytes();
    byte[] encrypted = new TripleDes("key one").encrypt(blocks);
    assertArrayEquals(blocks, new TripleDes("key one").decrypt(encrypted));
    assertFalse(Arrays.equals(blocks, new TripleDes("key two").decrypt(encrypted)));
  }
}

/*
 * Checks ReduncyCheck's CRC-16 and CRC-32 against known or independently computed results, and its
 * MD5 against the platform MessageDigest, also under concurrent use. Each length overload is
 * checked by comparing it with the checksum of that prefix alone.
 */
package com.cytevia.sas.util.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * CRC-16 (table driven, reflected 0xA001 polynomial), CRC-32 (bitwise, 0x04C11DB7 without
 * augmentation) and MD5.
 */
public class ReduncyCheckTest {

  private static final byte[] DATA = "123456789".getBytes();

  @Test
  public void crc16MatchesTheArcCheckValue() {
    // CRC-16/ARC of "123456789" is 0xBB3D.
    assertEquals((short) 0xBB3D, ReduncyCheck.getCrc16(DATA));
    assertEquals(ReduncyCheck.getCrc16("1234".getBytes()), ReduncyCheck.getCrc16(DATA, 4));
  }

  @Test
  public void crc32ShiftsEveryBitThroughThePolynomial() {
    assertEquals(reference(DATA), ReduncyCheck.getCrc32(DATA));
    // There is no initial value or final XOR, so eight zero bits shifted into a zero register
    // never reach bit 32 and the result stays 0.
    assertEquals(0, ReduncyCheck.getCrc32(new byte[] { 0 }));
    assertEquals(ReduncyCheck.getCrc32("12".getBytes()), ReduncyCheck.getCrc32(DATA, 2));
  }

  @Test
  public void md5IsTheDigestOfTheData() throws Exception {
    assertArrayEquals(MessageDigest.getInstance("MD5").digest(DATA), new ReduncyCheck().getMd5Hash(DATA));
  }

  /** Threads that hash at the same time each get the digest of their own data. */
  @Test
  public void md5OfConcurrentThreads() throws Exception {
    ExecutorService threads = Executors.newFixedThreadPool(4);
    List<Future<Boolean>> results = new ArrayList<>();
    for (int t = 0; t < 4; t++) {
      byte[] data = new byte[100000];
      Arrays.fill(data, (byte) t);
      byte[] expected = MessageDigest.getInstance("MD5").digest(data);
      results.add(threads.submit(() -> {
        for (int i = 0; i < 100; i++) {
          // Every buffer is filled with its own thread's byte value t, so a digest mixed up
          // between threads fails this comparison.
          if (!Arrays.equals(expected, new ReduncyCheck().getMd5Hash(data))) {
            return false;
          }
        }
        return true;
      }));
    }
    for (Future<Boolean> result : results) {
      assertTrue(result.get());
    }
    threads.shutdown();
  }

  /** Straightforward polynomial division of the message, bit by bit. */
  private static int reference(byte[] pm_data) {
    long register = 0;
    for (byte b : pm_data) {
      for (int bit = 7; bit >= 0; bit--) {
        register = (register << 1) | ((b >> bit) & 1);
        // A set bit 32 means the register holds 33 bits; XOR with the polynomial, including its
        // x^32 term, subtracts it modulo 2 and clears that bit.
        if ((register & 0x100000000L) != 0) {
          register ^= 0x104C11DB7L;
        }
      }
    }
    // No 32 zero bits are appended, so this is the remainder of the message itself, not of the
    // message times x^32.
    return (int) register;
  }
}

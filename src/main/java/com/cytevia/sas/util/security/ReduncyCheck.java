/*
 * Computes checksums over byte arrays: a table-driven 16-bit CRC, a bit-by-bit 32-bit CRC and an
 * MD5 digest. The CRC methods are static and read only their arguments and the shared lookup
 * table, and each one-argument overload delegates with the whole array length. The MD5 path uses
 * one static MessageDigest created at class load, shared by all instances, and falls back to an
 * empty result when no MD5 implementation is available. Static fields initialise in source order
 * while the class loads, so the table is filled before any method can run.
 */
package com.cytevia.sas.util.security;

import java.security.MessageDigest;

public class ReduncyCheck
{
	/**
	 * Created once during class initialisation, and null if MD5 could not be obtained; getMd5Hash
	 * checks for null before every use.
	 */
	static MessageDigest m_md5 = newMd5();

	/**
	 * Any exception from the lookup is swallowed and turned into null, so loading the class never
	 * fails because of a missing digest.
	 */
	private static MessageDigest newMd5()
	{
		try
		{
			return MessageDigest.getInstance("MD5");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Processes one byte per step: it right-shifts the register by 8 and XORs in the table entry
	 * chosen by the low byte of register XOR data. It starts from 0 and applies no final XOR. A
	 * len of 0 or less returns 0, and a len beyond b.length throws ArrayIndexOutOfBoundsException.
	 * Example with b = {0x01} and len 1: the index is (0 ^ 1) & 0xFF = 1, so work = m_crcTable[1]
	 * = 0xc0c1, which is returned as the short -16191.
	 */
	public static short getCrc16(byte[] b, int len)
	{
        int idx = 0;
        int work = 0;

        while (len > 0)
        {

		  // The & 0xFF mask is needed because b[idx] is a signed byte: 0x80 sign-extends to
		  // 0xFFFFFF80, and without the mask the index would be negative.
		  work = ( work >> 8) ^
		        m_crcTable[( work ^ b[idx] ) & 0xFF];

          len--;
          idx++;
        }

        // The cast keeps only the low 16 bits, so any result of 0x8000 or above comes back
        // negative.
        return (short)work;
	}

	public static short getCrc16(byte[] b)
	{
		// Covers the whole array; a null array throws NullPointerException on b.length.
		return getCrc16(b, b.length);
	}

	/**
	 * Shifts the message into a 32-bit register one bit at a time, taking the most significant bit
	 * of each byte first, and XORs the polynomial whenever a 1 falls out of the top. No zero bits
	 * are appended after the data, and there is no initial or final inversion, so the result is
	 * the plain remainder of the message bits. For b = {0x01}, seven zero bits and then a one
	 * shift in, nothing overflows, and the result is 1.
	 */
	public static int getCrc32(byte[] b, int len)
	{
		int crcbin = 0x0;  //to hold accumulating Crc
		int crcPoly = 0x04C11DB7; //common, as used in 802, AAL5, Zmodem
		int i = 0;
	    int j = 0;
	    int crcOverflow = 0x0;

	    crcbin = 0x00000000;
	    for (j = 0; j < len; j++)
	    {
	      // i walks the masks 0x80, 0x40 ... 0x01 and reaches 0 after eight shifts, which ends the
	      // current byte.
	      for (i = 0x80; i != 0x0; i = (i >> 1))
	      {
	        // Captured before the shift, because the shift discards bit 31. The test below uses !=
	        // 0 because this value is Integer.MIN_VALUE, a negative number, when the bit is set.
	        crcOverflow = crcbin & 0x80000000;
	        // i & b[j] is at most 0x80 and never negative, even for a sign-extended byte, so the >
	        // 0 test picks out exactly the masked bit.
	        crcbin = (crcbin << 1) | (((i & b[j]) > 0) ? 1 : 0);
	        if (crcOverflow != 0x0)
	          crcbin ^= crcPoly;
	      }
	    }

	    return crcbin;
	}

	public static int getCrc32(byte[] b)
	{
		return getCrc32(b, b.length);
	}

	  /**
	   * digest(b) hashes the whole array and then resets the digest, so each call starts fresh; a
	   * normal result is 16 bytes long.
	   */
	  public byte[] getMd5Hash(byte[] b)
	  {
		  if (m_md5 != null)
		  {
			  synchronized (m_md5) // Shared by every instance, and a digest is not thread-safe
			  {
				  return m_md5.digest(b);
			  }
		  }
		  else
		  {
			  // A zero-length result marks the case where MD5 was unavailable, since a real digest
			  // is never empty.
			  return new byte[0];
		  }
	  }

	  /**
	   * Indexed by values 0..255. Index 0 is never assigned and keeps its default of 0, so a step
	   * whose index is 0 only shifts the register.
	   */
	  static int[] m_crcTable = new int[256];
	  static
	  {
		  m_crcTable[1] = 0xc0c1;
		  m_crcTable[2] = 0xc181;
		  m_crcTable[3] = 0x140;
		  m_crcTable[4] = 0xc301;
		  m_crcTable[5] = 0x3c0;
		  m_crcTable[6] = 0x280;
		  m_crcTable[7] = 0xc241;
		  m_crcTable[8] = 0xc601;
		  m_crcTable[9] = 0x6c0;
		  m_crcTable[10] = 0x780;
		  m_crcTable[11] = 0xc741;
		  m_crcTable[12] = 0x500;
		  m_crcTable[13] = 0xc5c1;
		  m_crcTable[14] = 0xc481;
		  m_crcTable[15] = 0x440;
		  m_crcTable[16] = 0xcc01;
		  m_crcTable[17] = 0xcc0;
		  m_crcTable[18] = 0xd80;
		  m_crcTable[19] = 0xcd41;
		  m_crcTable[20] = 0xf00;
		  m_crcTable[21] = 0xcfc1;
		  m_crcTable[22] = 0xce81;
		  m_crcTable[23] = 0xe40;
		  m_crcTable[24] = 0xa00;
		  m_crcTable[25] = 0xcac1;
		  m_crcTable[26] = 0xcb81;
		  m_crcTable[27] = 0xb40;
		  m_crcTable[28] = 0xc901;
		  m_crcTable[29] = 0x9c0;
		  m_crcTable[30] = 0x880;
		  m_crcTable[31] = 0xc841;
		  m_crcTable[32] = 0xd801;
		  m_crcTable[33] = 0x18c0;
		  m_crcTable[34] = 0x1980;
		  m_crcTable[35] = 0xd941;
		  m_crcTable[36] = 0x1b00;
		  m_crcTable[37] = 0xdbc1;
		  m_crcTable[38] = 0xda81;
		  m_crcTable[39] = 0x1a40;
		  m_crcTable[40] = 0x1e00;
		  m_crcTable[41] = 0xdec1;
		  m_crcTable[42] = 0xdf81;
		  m_crcTable[43] = 0x1f40;
		  m_crcTable[44] = 0xdd01;
		  m_crcTable[45] = 0x1dc0;
		  m_crcTable[46] = 0x1c80;
		  m_crcTable[47] = 0xdc41;
		  m_crcTable[48] = 0x1400;
		  m_crcTable[49] = 0xd4c1;
		  m_crcTable[50] = 0xd581;
		  m_crcTable[51] = 0x1540;
		  m_crcTable[52] = 0xd701;
		  m_crcTable[53] = 0x17c0;
		  m_crcTable[54] = 0x1680;
		  m_crcTable[55] = 0xd641;
		  m_crcTable[56] = 0xd201;
		  m_crcTable[57] = 0x12c0;
		  m_crcTable[58] = 0x1380;
		  m_crcTable[59] = 0xd341;
		  m_crcTable[60] = 0x1100;
		  m_crcTable[61] = 0xd1c1;
		  m_crcTable[62] = 0xd081;
		  m_crcTable[63] = 0x1040;
		  m_crcTable[64] = 0xf001;
		  m_crcTable[65] = 0x30c0;
		  m_crcTable[66] = 0x3180;
		  m_crcTable[67] = 0xf141;
		  m_crcTable[68] = 0x3300;
		  m_crcTable[69] = 0xf3c1;
		  m_crcTable[70] = 0xf281;
		  m_crcTable[71] = 0x3240;
		  m_crcTable[72] = 0x3600;
		  m_crcTable[73] = 0xf6c1;
		  m_crcTable[74] = 0xf781;
		  m_crcTable[75] = 0x3740;
		  m_crcTable[76] = 0xf501;
		  m_crcTable[77] = 0x35c0;
		  m_crcTable[78] = 0x3480;
		  m_crcTable[79] = 0xf441;
		  m_crcTable[80] = 0x3c00;
		  m_crcTable[81] = 0xfcc1;
		  m_crcTable[82] = 0xfd81;
		  m_crcTable[83] = 0x3d40;
		  m_crcTable[84] = 0xff01;
		  m_crcTable[85] = 0x3fc0;
		  m_crcTable[86] = 0x3e80;
		  m_crcTable[87] = 0xfe41;
		  m_crcTable[88] = 0xfa01;
		  m_crcTable[89] = 0x3ac0;
		  m_crcTable[90] = 0x3b80;
		  m_crcTable[91] = 0xfb41;
		  m_crcTable[92] = 0x3900;
		  m_crcTable[93] = 0xf9c1;
		  m_crcTable[94] = 0xf881;
		  m_crcTable[95] = 0x3840;
		  m_crcTable[96] = 0x2800;
		  m_crcTable[97] = 0xe8c1;
		  m_crcTable[98] = 0xe981;
		  m_crcTable[99] = 0x2940;
		  m_crcTable[100] = 0xeb01;
		  m_crcTable[101] = 0x2bc0;
		  m_crcTable[102] = 0x2a80;
		  m_crcTable[103] = 0xea41;
		  m_crcTable[104] = 0xee01;
		  m_crcTable[105] = 0x2ec0;
		  m_crcTable[106] = 0x2f80;
		  m_crcTable[107] = 0xef41;
		  m_crcTable[108] = 0x2d00;
		  m_crcTable[109] = 0xedc1;
		  m_crcTable[110] = 0xec81;
		  m_crcTable[111] = 0x2c40;
		  m_crcTable[112] = 0xe401;
		  m_crcTable[113] = 0x24c0;
		  m_crcTable[114] = 0x2580;
		  m_crcTable[115] = 0xe541;
		  m_crcTable[116] = 0x2700;
		  m_crcTable[117] = 0xe7c1;
		  m_crcTable[118] = 0xe681;
		  m_crcTable[119] = 0x2640;
		  m_crcTable[120] = 0x2200;
		  m_crcTable[121] = 0xe2c1;
		  m_crcTable[122] = 0xe381;
		  m_crcTable[123] = 0x2340;
		  m_crcTable[124] = 0xe101;
		  m_crcTable[125] = 0x21c0;
		  m_crcTable[126] = 0x2080;
		  m_crcTable[127] = 0xe041;
		  m_crcTable[128] = 0xa001;
		  m_crcTable[129] = 0x60c0;
		  m_crcTable[130] = 0x6180;
		  m_crcTable[131] = 0xa141;
		  m_crcTable[132] = 0x6300;
		  m_crcTable[133] = 0xa3c1;
		  m_crcTable[134] = 0xa281;
		  m_crcTable[135] = 0x6240;
		  m_crcTable[136] = 0x6600;
		  m_crcTable[137] = 0xa6c1;
		  m_crcTable[138] = 0xa781;
		  m_crcTable[139] = 0x6740;
		  m_crcTable[140] = 0xa501;
		  m_crcTable[141] = 0x65c0;
		  m_crcTable[142] = 0x6480;
		  m_crcTable[143] = 0xa441;
		  m_crcTable[144] = 0x6c00;
		  m_crcTable[145] = 0xacc1;
		  m_crcTable[146] = 0xad81;
		  m_crcTable[147] = 0x6d40;
		  m_crcTable[148] = 0xaf01;
		  m_crcTable[149] = 0x6fc0;
		  m_crcTable[150] = 0x6e80;
		  m_crcTable[151] = 0xae41;
		  m_crcTable[152] = 0xaa01;
		  m_crcTable[153] = 0x6ac0;
		  m_crcTable[154] = 0x6b80;
		  m_crcTable[155] = 0xab41;
		  m_crcTable[156] = 0x6900;
		  m_crcTable[157] = 0xa9c1;
		  m_crcTable[158] = 0xa881;
		  m_crcTable[159] = 0x6840;
		  m_crcTable[160] = 0x7800;
		  m_crcTable[161] = 0xb8c1;
		  m_crcTable[162] = 0xb981;
		  m_crcTable[163] = 0x7940;
		  m_crcTable[164] = 0xbb01;
		  m_crcTable[165] = 0x7bc0;
		  m_crcTable[166] = 0x7a80;
		  m_crcTable[167] = 0xba41;
		  m_crcTable[168] = 0xbe01;
		  m_crcTable[169] = 0x7ec0;
		  m_crcTable[170] = 0x7f80;
		  m_crcTable[171] = 0xbf41;
		  m_crcTable[172] = 0x7d00;
		  m_crcTable[173] = 0xbdc1;
		  m_crcTable[174] = 0xbc81;
		  m_crcTable[175] = 0x7c40;
		  m_crcTable[176] = 0xb401;
		  m_crcTable[177] = 0x74c0;
		  m_crcTable[178] = 0x7580;
		  m_crcTable[179] = 0xb541;
		  m_crcTable[180] = 0x7700;
		  m_crcTable[181] = 0xb7c1;
		  m_crcTable[182] = 0xb681;
		  m_crcTable[183] = 0x7640;
		  m_crcTable[184] = 0x7200;
		  m_crcTable[185] = 0xb2c1;
		  m_crcTable[186] = 0xb381;
		  m_crcTable[187] = 0x7340;
		  m_crcTable[188] = 0xb101;
		  m_crcTable[189] = 0x71c0;
		  m_crcTable[190] = 0x7080;
		  m_crcTable[191] = 0xb041;
		  m_crcTable[192] = 0x5000;
		  m_crcTable[193] = 0x90c1;
		  m_crcTable[194] = 0x9181;
		  m_crcTable[195] = 0x5140;
		  m_crcTable[196] = 0x9301;
		  m_crcTable[197] = 0x53c0;
		  m_crcTable[198] = 0x5280;
		  m_crcTable[199] = 0x9241;
		  m_crcTable[200] = 0x9601;
		  m_crcTable[201] = 0x56c0;
		  m_crcTable[202] = 0x5780;
		  m_crcTable[203] = 0x9741;
		  m_crcTable[204] = 0x5500;
		  m_crcTable[205] = 0x95c1;
		  m_crcTable[206] = 0x9481;
		  m_crcTable[207] = 0x5440;
		  m_crcTable[208] = 0x9c01;
		  m_crcTable[209] = 0x5cc0;
		  m_crcTable[210] = 0x5d80;
		  m_crcTable[211] = 0x9d41;
		  m_crcTable[212] = 0x5f00;
		  m_crcTable[213] = 0x9fc1;
		  m_crcTable[214] = 0x9e81;
		  m_crcTable[215] = 0x5e40;
		  m_crcTable[216] = 0x5a00;
		  m_crcTable[217] = 0x9ac1;
		  m_crcTable[218] = 0x9b81;
		  m_crcTable[219] = 0x5b40;
		  m_crcTable[220] = 0x9901;
		  m_crcTable[221] = 0x59c0;
		  m_crcTable[222] = 0x5880;
		  m_crcTable[223] = 0x9841;
		  m_crcTable[224] = 0x8801;
		  m_crcTable[225] = 0x48c0;
		  m_crcTable[226] = 0x4980;
		  m_crcTable[227] = 0x8941;
		  m_crcTable[228] = 0x4b00;
		  m_crcTable[229] = 0x8bc1;
		  m_crcTable[230] = 0x8a81;
		  m_crcTable[231] = 0x4a40;
		  m_crcTable[232] = 0x4e00;
		  m_crcTable[233] = 0x8ec1;
		  m_crcTable[234] = 0x8f81;
		  m_crcTable[235] = 0x4f40;
		  m_crcTable[236] = 0x8d01;
		  m_crcTable[237] = 0x4dc0;
		  m_crcTable[238] = 0x4c80;
		  m_crcTable[239] = 0x8c41;
		  m_crcTable[240] = 0x4400;
		  m_crcTable[241] = 0x84c1;
		  m_crcTable[242] = 0x8581;
		  m_crcTable[243] = 0x4540;
		  m_crcTable[244] = 0x8701;
		  m_crcTable[245] = 0x47c0;
		  m_crcTable[246] = 0x4680;
		  m_crcTable[247] = 0x8641;
		  m_crcTable[248] = 0x8201;
		  m_crcTable[249] = 0x42c0;
		  m_crcTable[250] = 0x4380;
		  m_crcTable[251] = 0x8341;
		  m_crcTable[252] = 0x4100;
		  m_crcTable[253] = 0x81c1;
		  m_crcTable[254] = 0x8081;
		  m_crcTable[255] = 0x4040;

	  }
}

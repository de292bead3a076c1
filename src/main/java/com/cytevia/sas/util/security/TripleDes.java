/*
 * Encrypts and decrypts with triple DES in CBC mode without padding, using a key derived from a
 * string and built lazily on the first cipher call. The byte-array encrypt and decrypt take whole
 * multiples of 8 bytes. DesEncrypt pads a string with 0x01 characters and encrypts it 8 characters
 * at a time, and DesDecrypt reverses this block by block and strips the padding. Failures are
 * printed and come back as null or empty results instead of being thrown.
 */
package com.cytevia.sas.util.security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDes
{
	public TripleDes()
	{
	}
	
	/**
	 * Built from m_szStringKey on the first encrypt or decrypt. If key creation fails it stays
	 * null and is rebuilt on the next call.
	 */
	SecretKey m_key = null;

	  String m_szStringKey = "CHANGE_ME_24_CHAR_KEY___"; // Clef de 24 caracteres

	  /**
	   * Forces the key to exactly 24 characters: longer strings are cut and shorter ones are
	   * filled with 'X', so "secret" becomes "secret" followed by 18 X characters. A null argument
	   * throws NullPointerException.
	   */
	  public TripleDes(String szStringKey)
	  {
		if(szStringKey.length() > 24)
		{
			szStringKey = szStringKey.substring(0, 24); // Clef de 24 caracteres
		}
		
		while(szStringKey.length() < 24)
		{
			szStringKey += "X";
		}
		
			  m_szStringKey = szStringKey;
      }

      private byte[] encrypt(String szBuffer)
      {
          byte[] encrypt = null;
          try
          {
              if (m_key == null)
            	  m_key = getSecretKey(m_szStringKey.getBytes());

              // With NoPadding the input must be a multiple of 8 bytes; otherwise doFinal throws,
              // the exception is caught, and null is returned. Each call starts from a fresh IV of
              // eight zero bytes, so blocks encrypted in separate calls can be decrypted in
              // separate calls, which is how DesDecrypt works.
              Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");

              IvParameterSpec spec = new IvParameterSpec(new byte[8]);

              cipher.init(Cipher.ENCRYPT_MODE , m_key, spec);
              encrypt = cipher.doFinal(szBuffer.getBytes());
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
          
          return encrypt;
      }

	  public byte[] encrypt(byte[] data)
      {
          byte[] encrypt = null;
          try
          {
              if (m_key == null)
            	  m_key = getSecretKey(m_szStringKey.getBytes());

              Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");

              IvParameterSpec spec = new IvParameterSpec(new byte[8]);

              cipher.init(Cipher.ENCRYPT_MODE , m_key, spec);
              encrypt = cipher.doFinal(data);
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }

          return encrypt;
      }

      /**
       * Returns null on any failure, including input whose length is not a multiple of 8 bytes.
       */
      public byte[] decrypt(byte[] bBuffer)
	  {
		  byte[] decrypt = null;
		  try
		  {
              if (m_key == null)
            	  m_key = getSecretKey(m_szStringKey.getBytes());

              Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");

              IvParameterSpec spec = new IvParameterSpec(new byte[8]);

			  cipher.init(Cipher.DECRYPT_MODE , m_key, spec);
              cipher.init(Cipher.DECRYPT_MODE , m_key, spec);
			  decrypt = cipher.doFinal(bBuffer);
		  }
		  catch (Exception e)
		  {
			  e.printStackTrace();
		  }
          
		  return decrypt;
	  }

      /**
       * Decrypts each 8-byte block on its own, matching the way DesEncrypt encrypts. Empty input
       * makes charAt(-1) throw; the exception is caught and "" is returned. A plaintext made only
       * of 0x01 and 0xFF characters is stripped to "" and ends the same way.
       */
      public String DesDecrypt(byte[]data)
      {

        String szResult = "";
		  try
		  {
			  // Block by block, as DesEncrypt encrypts
			  byte[] plain = new byte[data.length];
			  for (int iPos = 0; iPos < data.length; iPos += 8)
				  System.arraycopy(this.decrypt(java.util.Arrays.copyOfRange(data, iPos, iPos + 8)), 0, plain, iPos, 8);
			  szResult = new String(plain);

			// Strip the trailing padding characters: 0x01 as DesEncrypt pads, or 0xFF
			  while ((szResult.charAt(szResult.length()-1) == (char)0x01) || (szResult.charAt(szResult.length()-1) == (char)0xFF))
			  {
				szResult = szResult.substring(0, szResult.length()-1);
		  	  }

		  }
		  catch (Exception e)
		  {
			  e.printStackTrace();
		  }

		  return szResult;
      }

      /**
       * Pads by characters to a multiple of 8 with 0x01, so "hello" gains three characters and
       * becomes one block; an empty string gives an empty array.
       */
      public byte[] DesEncrypt(String szBuffer)
      {
		  int iPos            = 0;
		  byte[] bEncrypt    = null;
		  byte[] retEncrypt   = null;

		  // Pad the String to the 8-byte boundary
		  while (szBuffer.length() % 8 != 0)
			  szBuffer += (char)0x01;

		  retEncrypt = new byte[szBuffer.length()];
		  while (iPos<szBuffer.length())
		  {
		    bEncrypt = encrypt(szBuffer.substring(iPos, 8+iPos));
		    System.arraycopy(bEncrypt, 0, retEncrypt, iPos, 8);
			iPos += 8;
		  }

	      return retEncrypt;
    }

		/**
		 * Any exception, such as one from a key shorter than 24 bytes, is swallowed and null is
		 * returned. The later cipher.init then fails, and the calling method returns null.
		 */
		SecretKey getSecretKey(byte[] szKey)
		{
			SecretKey k = null;

			try
			{

				byte[] baKey  = szKey;
				DESedeKeySpec dks = new DESedeKeySpec(baKey);
				SecretKeyFactory d3Factory  = SecretKeyFactory.getInstance("DESede");
				k = d3Factory.generateSecret(dks);
			} catch (Exception e)
			{;}

			return k;
		}
}

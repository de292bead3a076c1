/*
 * Collects written bytes into 8-byte blocks, encrypts each full block with TripleDes under the
 * given key and writes it to the wrapped stream.
 */
package com.cytevia.sas.util.io;

import com.cytevia.sas.util.security.TripleDes;

import java.io.IOException;
import java.io.OutputStream;

public class TripleDesOutputStream extends OutputStream
{
   OutputStream 	m_nextStream = null;
   byte[] 				m_buffer = new byte[8];
   int 					m_iFilled = 0;
   String 				m_szKey = "";
   TripleDes 			m_3des = null;

   public  TripleDesOutputStream(OutputStream os, String szKey)
   { 
      m_nextStream = os;
      m_szKey = szKey;
      m_3des = new TripleDes(m_szKey);
      
   }
   
   public void write(int value) throws IOException
   {
      m_buffer[m_iFilled++] = (byte)value;
      
      if (m_iFilled == 8)
      {
         m_nextStream.write(m_3des.encrypt(m_buffer));
         m_iFilled = 0;
      }
      
   }
   
   public void flush() throws IOException
   {
      // A partial block is filled with 0x01 bytes through write, which encrypts and sends it on
      // the eighth byte, so flushing mid-stream inserts padding into the data.
      if( (m_iFilled < 8) && (m_iFilled > 0) )
      {
        while (m_iFilled != 0)
          write(0x01); // Padding with 0x01 values
      }
     
      m_nextStream.flush();
   }

   public void close() throws IOException
   {
      flush(); // Pads and writes the last block
      m_nextStream.close();
   }
}

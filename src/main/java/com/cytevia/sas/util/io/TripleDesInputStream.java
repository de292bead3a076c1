package com.cytevia.sas.util.io;

import com.cytevia.sas.util.security.TripleDes;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class TripleDesInputStream extends InputStream
{
   PushbackInputStream m_prevStream = null;
   byte[] m_buffer = new byte[8];
   int m_iReady = 0;
   int m_iRead = 0;
   String m_szKey = "";
   TripleDes m_3des = null;

   public  TripleDesInputStream(InputStream os, String szKey)
   {
      m_prevStream = (os == null) ? null : new PushbackInputStream(os);
      m_szKey = szKey;
      m_3des = new TripleDes(m_szKey);
   }
      
   public int read() throws IOException
   {
   int i = 0;
      
      if (m_prevStream == null)
         throw new IOException("No stream to read from !");

      if (m_iReady <= 0) 
      {
         while ((i = m_prevStream.read()) >=0)
         {
            m_buffer[m_iReady++] = (byte)i;
   
            if (m_iReady == 8)
               break;
         }
      
         if(m_iReady < 8) // If end of stream, not even one block can be filled
            return -1;

         m_buffer = m_3des.decrypt(m_buffer);
         
         //Remove padded data, which only the last block holds
         if ((i = m_prevStream.read()) >= 0)
            m_prevStream.unread(i);
         else
            while((m_iReady > 0) && ((m_buffer[m_iReady-1] == 0x01) || (m_buffer[m_iReady-1] == (byte)0xFF)))
            m_iReady--;

         if (m_iReady == 0) // A last block of padding only
            return -1;

         m_iRead = 0;

      }
   
      m_iReady--;
   
      // Unsigned value so that a 0xFF byte is not taken for end of stream
      return (int)(m_buffer[m_iRead++] & 0xFF);
      
   }

   public void close() throws IOException
   {
      if (m_prevStream != null)
         m_prevStream.close();
   }
   
}

/*
 * Holds one object's key and length and encrypts data with them through EncryptingStream.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream;

public class ObjectEncryptor
{
  private final byte[] key;
  private final int keyLength;
  
  ObjectEncryptor(byte[] key, int keyLength)
  {
    this.key = key;
    this.keyLength = keyLength;
  }
  
  /**
   * Writes all of data through an encrypting stream into an in-memory buffer and returns the
   * buffer's bytes. The buffer is disposed even if encryption throws.
   */
  byte[] encryptBytes(byte[] data)
  {
    ByteStream buffer = new ByteStream();
    try
    {
      EncryptingStream encryptingStream = createEncryptingStream(buffer);
      encryptingStream.write(data, 0, data.length);
      return buffer.toArray();
    }
    finally
    {
      buffer.dispose();
    }
  }
  
  EncryptingStream createEncryptingStream(Stream stream)
  {
    return new EncryptingStream(stream, this.key, 0, this.keyLength);
  }
}

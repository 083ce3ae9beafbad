/*
 * Derives and writes the password-based encryption dictionary for a document and hands out a key
 * for each object. The constructor fixes the key length and revision from the mode and adjusts the
 * permission bits. It then computes the owner key, the encryption key and the user key in that
 * order, because the encryption key hashes the owner key and the user key is encrypted with the
 * encryption key. createObjectKey later mixes the encryption key with an object number and a
 * generation number to give each object its own ObjectEncryptor.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.crypto.Md5Hash;
import com.belvovio.metadata.internal.c.a.i.internal.crypto.Rc4Cipher;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.util.ByteArrays;
import java.security.SecureRandom;

public class StandardSecurityHandler
  extends PdfObject
{
  /**
   * This scratch buffer is reused by every createObjectKey call and overwritten each time.
   */
  private final byte[] objectKeyBuffer = new byte[5];
  private final Rc4Cipher rc4 = new Rc4Cipher();
  private int keyLength;
  private int revision;
  private int permissions;
  private byte[] ownerKey;
  private byte[] encryptionKey;
  private byte[] userKey;
  private static final byte[] passwordPadding = { 40, -65, 78, 94, 78, 117, -118, 65, 100, 0, 78, 86, -1, -6, 1, 8, 46, 46, 0, -74, -48, 104, 62, -128, 47, 12, -87, -2, 100, 83, 105, 122 };
  private static final byte[] aesSalt = { 115, 65, 108, 84 };
  
  public StandardSecurityHandler(PdfDocumentContext context, byte[] documentId)
  {
    super(context);
    
    EncryptionOptions options = context.getOptions().getEncryptionOptions();
    setMode(options.getMode());
    
    this.permissions = options.getPermissions();
    // Revision 2 sets every bit from 6 upward. Revision 3 sets bits 6, 7 and 12 upward and leaves
    // bits 8 to 11 as the options give them. The next line then clears bits 0 and 1. For example,
    // permissions of 4 with revision 2 give 4 | -64 = -60.
    this.permissions |= (this.revision != 3) && (this.revision != 4) ? -64 : -3904;
    this.permissions &= 0xFFFFFFFC;
    
    byte[] userPassword = ByteArrays.isNotEmpty(options.getUserPassword()) ? Encoding.getUtf8().getBytes(options.getUserPassword()) : ByteArrays.EMPTY;
    
    // without an owner password a random one is used in its place
    byte[] ownerPassword = ByteArrays.isNotEmpty(options.getOwnerPassword()) ? Encoding.getUtf8().getBytes(options.getOwnerPassword()) : randomPassword();
    
    computeOwnerKey(userPassword, ownerPassword);
    computeEncryptionKey(documentId, userPassword);
    computeUserKey(documentId);
  }
  
  @Override
  public void write(PdfDictionary writer)
  {
    writer.beginObject(this);
    writer.beginDictionary();
    
    writer.write("/Filter /Standard");
    writer.writeEntry("/O", StringHelper.format("<{0}>", new Object[] { ByteArrays.toHex(this.ownerKey) }));
    writer.writeEntry("/U", StringHelper.format("<{0}>", new Object[] { ByteArrays.toHex(this.userKey) }));
    writer.writeEntry("/P", this.permissions);
    writer.writeEntry("/R", this.revision);
    // Revision 2 writes /V 1 with no /Length, and revision 3 writes /V 2 with a /Length of 128.
    switch (this.revision)
    {
    case 2: 
      writer.writeEntry("/V", 1);
      break;
    case 3: 
      writer.writeEntry("/V", 2);
      writer.writeEntry("/Length", 128);
      break;
    default: 
      throw new ArgumentException3("Unexpected encryption method.");
    }
    writer.endDictionary();
    
    writer.endObject();
  }
  
  public ObjectEncryptor createObjectKey(int objectNumber, int generation)
  {
    // Only the low three bytes of the object number and the low two bytes of the generation go
    // into the hash, least significant first.
    this.objectKeyBuffer[0] = ((byte)objectNumber);
    this.objectKeyBuffer[1] = ((byte)(objectNumber >> 8));
    this.objectKeyBuffer[2] = ((byte)(objectNumber >> 16));
    this.objectKeyBuffer[3] = ((byte)generation);
    this.objectKeyBuffer[4] = ((byte)(generation >> 8));
    
    Md5Hash md5 = new Md5Hash();
    md5.update(this.encryptionKey, this.encryptionKey.length);
    md5.update(this.objectKeyBuffer, this.objectKeyBuffer.length);
    if (this.revision == 4) {
      md5.update(aesSalt, this.objectKeyBuffer.length);
    }
    md5.complete();
    byte[] hash = md5.getHash();
    // A 5-byte key gives a length of 10, and a 16-byte key gives 21, which is capped at the 16
    // bytes of the hash.
    int length = this.encryptionKey.length + 5;
    if (length > 16) {
      length = 16;
    }
    return new ObjectEncryptor(hash, length);
  }
  
  private void setMode(int mode)
  {
    switch (mode)
    {
    // Mode 0 gives a 5-byte key with revision 2 and mode 1 gives a 16-byte key with revision 3.
    // Any other mode throws.
    case 0: 
      this.keyLength = 40;
      this.revision = 2;
      break;
    case 1: 
      this.keyLength = 128;
      this.revision = 3;
      break;
    default: 
      throw new ArgumentException("Invalid encryption mode.");
    }
  }
  
  private void computeOwnerKey(byte[] userPassword, byte[] ownerPassword)
  {
    this.ownerKey = new byte[32];
    
    byte[] paddedOwner = padPassword(ownerPassword);
    if ((ownerPassword == null) || (ownerPassword.length == 0)) {
      paddedOwner = padPassword(userPassword);
    }
    byte[] hash = new Md5Hash().computeHash(paddedOwner);
    byte[] paddedUser = padPassword(userPassword);
    // Revision 2 encrypts the padded user password once, using the first 5 bytes of the hash as
    // the key.
    if ((this.revision != 3) && (this.revision != 4))
    {
      this.rc4.setKey(hash, 0, 5);
      this.rc4.encrypt(paddedUser, this.ownerKey);
    }
    else
    {
      // Revision 3 rehashes the first 16 bytes of the hash 50 times. It then encrypts the padded
      // user password 20 times, each pass with every key byte XORed with the pass number.
      byte[] roundKey = new byte[this.keyLength / 8];
      Md5Hash md5 = new Md5Hash();
      try
      {
        for (int i = 0; i < 50; i++)
        {
          System.arraycopy(md5.computeHash(hash, 0, roundKey.length), 0, hash, 0, roundKey.length);
        }
      }
      finally
      {
        md5.dispose();
      }
      System.arraycopy(paddedUser, 0, this.ownerKey, 0, 32);
      for (int i = 0; i < 20; i++)
      {
        for (int j = 0; j < roundKey.length; j++) {
          roundKey[j] = ((byte)((hash[j] & 0xFF ^ i)));
        }
        this.rc4.setKey(roundKey);
        this.rc4.encrypt(this.ownerKey);
      }
    }
  }
  
  private void computeEncryptionKey(byte[] documentId, byte[] userPassword)
  {
    this.encryptionKey = new byte[this.keyLength / 8];
    Md5Hash md5 = new Md5Hash();
    
    byte[] paddedUser = padPassword(userPassword);
    md5.update(paddedUser, paddedUser.length);
    md5.update(this.ownerKey, this.ownerKey.length);
    // Permissions enter the hash as four bytes, least significant first, so -60 becomes C4 FF FF
    // FF.
    md5.update(new byte[] { (byte)this.permissions, (byte)(this.permissions >> 8), (byte)(this.permissions >> 16), (byte)(this.permissions >> 24) }, 4);
    if (documentId != null) {
      md5.update(documentId, documentId.length);
    }
    md5.complete();
    byte[] hash = md5.getHash();
    
    byte[] key = new byte[this.encryptionKey.length];
    System.arraycopy(hash, 0, key, 0, this.encryptionKey.length);
    // For revision 3 the truncated hash is rehashed 50 times, keeping the first key-length bytes
    // each time.
    if ((this.revision == 3) || (this.revision == 4))
    {
      Md5Hash rehash = new Md5Hash();
      try
      {
        for (int i = 0; i < 50; i++)
        {
          System.arraycopy(rehash.computeHash(key), 0, key, 0, this.encryptionKey.length);
        }
      }
      finally
      {
        rehash.dispose();
      }
    }
    System.arraycopy(key, 0, this.encryptionKey, 0, this.encryptionKey.length);
  }
  
  private void computeUserKey(byte[] documentId)
  {
    this.userKey = new byte[32];
    if ((this.revision != 3) && (this.revision != 4))
    {
      // Revision 2 encrypts the 32-byte padding table with the encryption key.
      this.rc4.setKey(this.encryptionKey);
      this.rc4.encrypt(passwordPadding, this.userKey);
    }
    else
    {
      // Revision 3 hashes the padding table with the document id, keeps the 16-byte digest and
      // zero-fills the last 16 bytes. It then encrypts the first 16 bytes 20 times with the
      // encryption key XORed with the pass number.
      Md5Hash md5 = new Md5Hash();
      md5.update(passwordPadding, passwordPadding.length);
      md5.update(documentId, documentId.length);
      md5.complete();
      byte[] hash = md5.getHash();
      
      System.arraycopy(hash, 0, this.userKey, 0, 16);
      for (int i = 16; i < 32; i++) {
        this.userKey[i] = 0;
      }
      for (int i = 0; i < 20; i++)
      {
        for (int j = 0; j < this.encryptionKey.length; j++) {
          hash[j] = ((byte)((this.encryptionKey[j] & 0xFF ^ i)));
        }
        this.rc4.setKey(hash, 0, this.encryptionKey.length);
        this.rc4.encrypt(this.userKey, 0, 16);
      }
    }
  }
  
  private static byte[] randomPassword()
  {
    // The random owner password is not stored, so it cannot be supplied later to reproduce the
    // owner key.
    byte[] password = new byte[32];
    new SecureRandom().nextBytes(password);
    return password;
  }
  
  private static byte[] padPassword(byte[] password)
  {
    // Passwords longer than 32 bytes are cut, and shorter ones are followed by the start of the
    // padding table, so a 5-byte password is followed by the table's first 27 bytes. A null or
    // empty password gives the table itself.
    byte[] padded = new byte[32];
    if ((password != null) && (password.length != 0))
    {
      System.arraycopy(password, 0, padded, 0, MathHelper.min(password.length, 32));
      if (password.length < 32) {
        System.arraycopy(passwordPadding, 0, padded, password.length, 32 - password.length);
      }
    }
    else
    {
      System.arraycopy(passwordPadding, 0, padded, 0, 32);
    }
    return padded;
  }
}

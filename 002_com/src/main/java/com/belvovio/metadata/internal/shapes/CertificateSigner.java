/*
 * Parses an X.509 certificate from its encoded bytes and uses its public key to verify signatures,
 * export the key as XML, and report issuer, serial number and key type. sign and verify build a
 * JCA algorithm name from a hash code and the key type. For DSA and EC keys they convert between
 * the engine's encoded signature and a raw fixed-width form. The static helpers compute a plain
 * digest of a byte array or a whole stream, and return null if hashing throws.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.shared.shapes.runtime.core.NumberConverter;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.security.streams.Diagnostics;
import com.belvovio.metadata.internal.office.shared.shapes.security.streams.HashAlgorithm;
import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

class CertificateSigner {
   private X509Certificate certificate;
   private PrivateKey privateKey = null;

   CertificateSigner(byte[] data) throws Exception {
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      this.certificate = (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(data));
   }

   /**
    * Signs with the privateKey field, and returns null after logging when any step throws. For DSA
    * the raw part length is the bit length of q divided by 8, e.g. 20 for a 160-bit q. For EC it
    * is the curve field size rounded up to whole bytes, e.g. 32 for 256 bits and 66 for 521 bits.
    */
   byte[] sign(byte[] data, int hashType) {
      try {
         SignatureEngine engine = new SignatureEngine(this.getSignatureAlgorithm(hashType));
         engine.initSign(this.privateKey);
         engine.update(data);
         byte[] signature = engine.sign();
         if (this.privateKey instanceof DSAPrivateKey) {
            signature = SignatureEncoding.toRaw(signature, ((DSAPrivateKey)this.privateKey).getParams().getQ().bitLength() / 8);
         } else if (this.privateKey instanceof ECPrivateKey) {
            int fieldSize = ((ECPrivateKey)this.privateKey).getParams().getCurve().getField().getFieldSize();
            int partLength = (int)Math.ceil((double)fieldSize / 8.0D);
            signature = SignatureEncoding.toRaw(signature, partLength);
         }

         return signature;
      } catch (Exception e) {
         Diagnostics.logException(e);
         return null;
      }
   }

   /**
    * Unlike sign, this lets exceptions reach the caller. DSA and EC signatures are expected in the
    * raw form that sign produces and go through SignatureEncoding.toDer before the check, while
    * RSA signatures are used as given.
    */
   boolean verify(byte[] data, byte[] signature, int hashType) throws Exception {
      PublicKey publicKey = this.certificate.getPublicKey();
      SignatureEngine engine = new SignatureEngine(this.getSignatureAlgorithm(hashType));
      engine.initVerify(publicKey);
      engine.update(data);
      boolean valid;
      if (publicKey instanceof DSAPublicKey || publicKey instanceof ECPublicKey) {
         valid = engine.verify(SignatureEncoding.toDer(signature));
      } else {
         valid = engine.verify(signature);
      }

      return valid;
   }

   /**
    * Returns null for EC keys, and casts any key that is neither DSA nor EC to RSAPublicKey.
    */
   String getPublicKeyXml() {
      PublicKey publicKey;
      String xml;
      if ((publicKey = this.certificate.getPublicKey()) instanceof DSAPublicKey) {
         xml = toXml((DSAPublicKey)publicKey);
      } else if (publicKey instanceof ECPublicKey) {
         xml = null;
      } else {
         xml = toXml((RSAPublicKey)publicKey);
      }

      return xml;
   }

   byte[] getCertificateBytes() throws Exception {
      return this.certificate.getEncoded();
   }

   String getIssuerName() {
      return this.certificate.getIssuerDN().toString();
   }

   String getSerialNumber() {
      return this.certificate.getSerialNumber().toString();
   }

   /**
    * Key type codes are 1 for DSA, 3 for EC and 2 for anything else; getKeyAlgorithmName maps
    * these codes to algorithm names.
    */
   int getKeyType() {
      PublicKey publicKey;
      if ((publicKey = this.certificate.getPublicKey()) instanceof DSAPublicKey) {
         return 1;
      } else {
         return publicKey instanceof ECPublicKey ? 3 : 2;
      }
   }

   /**
    * Computes a digest of data with the algorithm chosen by hashType, and returns null if that
    * throws.
    */
   static byte[] decryptBlock(byte[] data, int hashType) {
      byte[] result = null;

      try {
         HashAlgorithm algorithm = new HashAlgorithm(getHashName(hashType));
         result = algorithm.computeHash(data);
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Sizes one buffer to the stream's length cast to int, fills it with a single read call, then
    * hashes it the same way as decryptBlock.
    */
   static byte[] decryptStream(SeekableStream stream, int hashType) {
      byte[] result = null;

      try {
         byte[] data = new byte[(int)stream.getLength()];
         stream.read(data, 0, (int)stream.getLength());
         HashAlgorithm algorithm = new HashAlgorithm(getHashName(hashType));
         result = algorithm.computeHash(data);
      } catch (Exception e) {
         ;
      }

      return result;
   }

   /**
    * Hash codes are 1 for SHA1, 2 for SHA256 and 3 for MD5; any other value falls back to SHA1.
    */
   private static String getHashName(int hashType) {
      String name;
      switch(hashType) {
      case 1:
         name = "SHA1";
         break;
      case 2:
         name = "SHA256";
         break;
      case 3:
         name = "MD5";
         break;
      default:
         name = "SHA1";
      }

      return name;
   }

   private static String getKeyAlgorithmName(int keyType) {
      switch(keyType) {
      case 1:
         return "DSA";
      case 2:
         return "RSA";
      case 3:
         return "ECDSA";
      default:
         return "RSA";
      }
   }

   /**
    * Joins the two names into a JCA signature algorithm, e.g. hashType 2 with an RSA key gives
    * SHA256withRSA, and an unknown hashType with an EC key gives SHA1withECDSA.
    */
   private String getSignatureAlgorithm(int hashType) {
      return getHashName(hashType) + "with" + getKeyAlgorithmName(this.getKeyType());
   }

   /**
    * Writes modulus and exponent as Base64 of their big-endian bytes. BigInteger.toByteArray can
    * prepend a zero sign byte (257 bytes for a 2048-bit modulus), so each value passes through
    * trimLeadingZeros first. Whitespace is stripped from the result, and null is returned if
    * anything throws.
    */
   private static String toXml(RSAPublicKey key) {
      try {
         StringBuffer buffer = new StringBuffer(1024);
         buffer.append("<RSAKeyValue>");
         buffer.append("<Modulus>");
         buffer.append(NumberConverter.toBase64(SignatureEncoding.trimLeadingZeros(key.getModulus().toByteArray())));
         buffer.append("</Modulus>");
         buffer.append("<Exponent>");
         buffer.append(NumberConverter.toBase64(SignatureEncoding.trimLeadingZeros(key.getPublicExponent().toByteArray())));
         buffer.append("</Exponent>");
         buffer.append("</RSAKeyValue>");
         return buffer.toString().replaceAll("[ \t\n\r]", "");
      } catch (Exception e) {
         System.err.println(e);
         return null;
      }
   }

   /**
    * Uses the same layout for DSA: the domain parameters P, Q and G, then the public value Y.
    */
   private static String toXml(DSAPublicKey key) {
      try {
         StringBuffer buffer = new StringBuffer(1024);
         DSAParams params = key.getParams();
         buffer.append("<DSAKeyValue>");
         buffer.append("<P>");
         buffer.append(NumberConverter.toBase64(SignatureEncoding.trimLeadingZeros(params.getP().toByteArray())));
         buffer.append("</P>");
         buffer.append("<Q>");
         buffer.append(NumberConverter.toBase64(SignatureEncoding.trimLeadingZeros(params.getQ().toByteArray())));
         buffer.append("</Q>");
         buffer.append("<G>");
         buffer.append(NumberConverter.toBase64(SignatureEncoding.trimLeadingZeros(params.getG().toByteArray())));
         buffer.append("</G>");
         buffer.append("<Y>");
         buffer.append(NumberConverter.toBase64(SignatureEncoding.trimLeadingZeros(key.getY().toByteArray())));
         buffer.append("</Y>");
         buffer.append("</DSAKeyValue>");
         return buffer.toString().replaceAll("[ \t\n\r]", "");
      } catch (Exception e) {
         Diagnostics.logException(e);
         return null;
      }
   }
}

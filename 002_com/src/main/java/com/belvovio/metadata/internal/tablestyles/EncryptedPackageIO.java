/*
 * Packs a password-protected package into a compound file and unpacks it again. Writing uses
 * StandardEncryption with the argument 128 and stores its descriptor and ciphertext as two named
 * streams, plus property streams when they are supplied. Reading opens the compound file and
 * extracts the same two streams. decryptPackage then inspects the descriptor's first bytes to
 * choose between the XML-described path and the standard path. readEncryptionInfo supplies the XML
 * tree and the hash name that the XML path needs.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.CompoundFileException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.tablestyles.internal.compound.CompoundFile;
import com.belvovio.metadata.internal.tablestyles.internal.compound.StorageDirectory;
import com.belvovio.metadata.internal.tablestyles.internal.io.BufferStream;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentModel;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlElementNode;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlNodeItem;

class EncryptedPackageIO {
    /**
     * The descriptor is built before the package is encrypted. The finally block disposes the
     * encryption object even when encrypt throws. Nothing reaches outputStream until the whole
     * storage has been assembled.
     */
    static void writeEncrypted(SeekableStream packageData, String password, SeekableStream outputStream, OfficeProperties officeProperties) {
        StorageDirectory storage = new StorageDirectory();
        StandardEncryption encryption = new StandardEncryption(password, 128);
        try {
            storage.addStream("EncryptionInfo", encryption.buildEncryptionInfo());
            storage.addStream("EncryptedPackage", encryption.encrypt(packageData));
        } finally {
            if (encryption != null)
                encryption.dispose();
        }
        // The two property streams are written only when officeProperties is non-null. Their names
        // begin with the character of code 5, written as an octal escape.
        if (officeProperties != null) {
            BufferStream summaryInformation = new BufferStream(officeProperties.getSummaryInformation().toByteArray());
            storage.addStream("\005SummaryInformation", summaryInformation);
            BufferStream docSummaryInfo = new BufferStream(officeProperties.getDocumentSummaryInformation().toByteArray());
            storage.addStream("\005DocumentSummaryInformation", docSummaryInfo);
        }
        (new CompoundFile(storage)).save(outputStream);
    }

    /**
     * An input that cannot be read as a compound file becomes CorruptedFileException. A readable
     * compound file that lacks either EncryptedPackage or EncryptionInfo becomes
     * UnknownFormatException.
     */
    static BufferStream readEncrypted(SeekableStream sourceStream, String password) {
        BufferStream encryptionInfoStream;
        BufferStream encryptedPackageStream;
        try {
            CompoundFile storage = new CompoundFile(sourceStream);
            if (!storage.getStreams().containsKey("EncryptedPackage") || !storage.getStreams().containsKey("EncryptionInfo"))
                throw new UnknownFormatException("Unknown file format.");
            encryptionInfoStream = storage.getStreams().getStream("EncryptionInfo");
            encryptedPackageStream = storage.getStreams().getStream("EncryptedPackage");
        } catch (CompoundFileException e) {
            throw new CorruptedFileException("This file is not correctly encrypted or malformed");
        }
        return decryptPackage(encryptedPackageStream, encryptionInfoStream, password);
    }

    private static BufferStream decryptPackage(BufferStream encryptedPackageStream, BufferStream encryptionInfoStream, String password) {
        // The whole descriptor is read into memory, and its length is cast to int.
        byte[] encryptionInfoData = new byte[(int) encryptionInfoStream.getLength()];
        encryptionInfoStream.read(encryptionInfoData, 0, encryptionInfoData.length);
        // Version 4.4 means the XML based encryption descriptor
        if ((encryptionInfoData[0] & 255) == 4 &&
                (encryptionInfoData[2] & 255) == 4) {
            // This one-element array is an out-parameter, so readEncryptionInfo can return both
            // the XML root and the hash name.
            String[] hashAlgorithmRef = new String[1];
            XmlNodeItem readNode = readEncryptionInfo(encryptionInfoData, hashAlgorithmRef);
            String hashAlgorithmName = hashAlgorithmRef[0];
            // Only the exact name SHA512 selects AgileSha512Decryptor. Any other value goes to
            // AgileDecryptor, including null when no hashAlgorithm attribute was found. Both
            // decryptors receive the password encoded with the Unicode code page, and a failed
            // check ends in InvalidPasswordException.
            if ("SHA512".equals(hashAlgorithmName)) {
                AgileSha512Decryptor decryptor = new AgileSha512Decryptor(hashAlgorithmName, readNode, CodePageEncoding.getUnicode().encodeString(password));
                if (decryptor.verifyPassword())
                    return decryptor.decrypt(encryptedPackageStream);
                throw new InvalidPasswordException("Invalid password.");
            } else {
                AgileDecryptor decryptor = new AgileDecryptor(readNode, CodePageEncoding.getUnicode().encodeString(password));
                if (decryptor.verifyPassword())
                    return decryptor.decrypt(encryptedPackageStream);
            }
            throw new InvalidPasswordException("Invalid password.");
        }
        // A descriptor starting 3,0,2,0 fails the byte 0 check and lands here on the standard
        // path. A null or empty password is replaced by a fixed default, so files saved without a
        // user password still open.
        if (StringHelper.isNullOrEmpty(password))
            password = "VelvetSweatshop";
        StandardEncryption decryptor = new StandardEncryption(encryptionInfoData, password);
        try {
            if (!decryptor.verifyPassword())
                throw new InvalidPasswordException("Invalid password.");
            return decryptor.decrypt(encryptedPackageStream);
        } finally {
            if (decryptor != null)
                decryptor.dispose();
        }
    }

    /**
     * Returns the document element and writes the hash name into hashAlgorithmRef[0]. It prefers
     * the hashAlgorithm attribute of keyEncryptors/keyEncryptor/p:encryptedKey and falls back to
     * the one on keyData. The name stays null when neither element exists.
     */
    private static XmlNodeItem readEncryptionInfo(byte[] encryptionInfo, String[] hashAlgorithmRef) {
        hashAlgorithmRef[0] = null;
        XmlDocumentModel doc = new XmlDocumentModel();
        doc.setResolver(null);
        BufferStream ms = new BufferStream(encryptionInfo);
        try {
            // The XML descriptor follows the 8-byte header
            ms.setPosition(8L);
            doc.load(ms);
        } finally {
            if (ms != null)
                ms.dispose();
        }
        String hashAttParamName = "hashAlgorithm";
        XmlNodeItem eki = doc.getDocumentElement().getChild("keyEncryptors");
        XmlNodeItem ek;
        if (eki != null) {
            ek = eki.getChild("keyEncryptor");
            if (ek != null)
                hashAlgorithmRef[0] = ek.getChild("p:encryptedKey").getAttributes().getByName(hashAttParamName).getValue();
        }
        if (hashAlgorithmRef[0] == null) {
            XmlElementNode ki = doc.getDocumentElement().getChild("keyData");
            if (ki != null)
                hashAlgorithmRef[0] = ki.getAttributes().getByName(hashAttParamName).getValue();
        }
        return doc.getDocumentElement();
    }
}

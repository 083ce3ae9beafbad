package com.belvovio.metadata.internal.c.a.s.internal.powerpoint;

import com.belvovio.metadata.internal.tablestyles.DocumentCorruptedException;
import com.belvovio.metadata.internal.tablestyles.InvalidPasswordException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundEntry;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFile;
import com.belvovio.metadata.internal.c.a.s.internal.ole.CompoundFileStream;
import com.belvovio.metadata.internal.c.a.s.internal.css.BinaryUtils;
import com.belvovio.metadata.internal.c.a.s.internal.css.CryptoFactory;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.ms.System.Predicate;

public final class PowerPointEncryptor {

    public static CompoundFile encrypt(final CompoundFile fileSystem, EncryptionHeader header, PersistDirectory persistDirectory, String password) {
        EncryptionInfo info = header.getEncryptionInfo();
        final CryptoCipher cipher = info.createCipher(password);

        try {
            encryptSummary(fileSystem, cipher, info);
            encryptRecords(fileSystem, cipher, header, persistDirectory);
            encryptPictures(fileSystem, cipher);
        } finally {
            if (cipher != null) {
                cipher.dispose();
            }
        }

        return fileSystem;
    }

    private static void encryptSummary(CompoundFile fileSystem, CryptoCipher cipher, EncryptionInfo info) {
        if (!info.header.getVersion().isStandard()) {
            final CompoundFileStream summaryStream = (CompoundFileStream) fileSystem.getRoot().getEntry("\u0005SummaryInformation");
            final CompoundFileStream documentSummaryStream = (CompoundFileStream) fileSystem.getRoot().getEntry("\u0005DocumentSummaryInformation");
            final EncryptedSummaryStream stream = new EncryptedSummaryStream();
            stream.entries = new EncryptedStreamEntry[2];
            stream.count = 2L;
            EncryptedStreamEntry entry = new EncryptedStreamEntry();
            entry.offset = 8L;
            entry.size = ((long) summaryStream.getData().length) & 4294967295L;
            entry.index = 0;
            entry.nameLength = (byte) "\u0005SummaryInformation".length();
            entry.type = 1;
            entry.name = "\u0005SummaryInformation";
            stream.entries[0] = entry;
            byte[] summaryData = cipher.getBlockCipher(0L).encrypt(summaryStream.getData());
            entry = new EncryptedStreamEntry();
            entry.offset = (8 + ((long) summaryStream.getData().length) & 4294967295L) & 4294967295L;
            entry.size = ((long) documentSummaryStream.getData().length) & 4294967295L;
            entry.index = 1;
            entry.nameLength = (byte) "\u0005DocumentSummaryInformation".length();
            entry.type = 1;
            entry.name = "\u0005DocumentSummaryInformation";
            stream.entries[1] = entry;
            byte[] documentData = cipher.getBlockCipher(1L).encrypt(documentSummaryStream.getData());
            stream.data = new byte[summaryData.length + documentData.length];
            System.arraycopy(summaryData, 0, stream.data, 0, summaryData.length);
            System.arraycopy(documentData, 0, stream.data, summaryData.length, documentData.length);
            stream.totalLength = (((long) stream.data.length) & 4294967295L) + 8 & 4294967295L;
            stream.headerLength = ((4 + (((long) stream.entries[0].getSerializedLength()) & 4294967295L) & 4294967295L) + (((long) stream.entries[1].getSerializedLength()) & 4294967295L)) & 4294967295L;
            final CompoundFileStream encryptedStream = new CompoundFileStream("EncryptedSummary");
            encryptedStream.setData(stream.toBytes(cipher));
            fileSystem.getRoot().add(encryptedStream);
            fileSystem.getRoot().remove(summaryStream);
            fileSystem.getRoot().remove(documentSummaryStream);
            // Replaces the original document summary with a placeholder stream
            final CompoundFileStream fakeDocumentSummaryStream = new CompoundFileStream("\u0005DocumentSummaryInformation");
            fakeDocumentSummaryStream.setData(CryptoFactory.generate(CryptoFactory.RANDOM.nextBytes()));
            fileSystem.getRoot().add(fakeDocumentSummaryStream);
        }

    }

    private static void encryptRecords(CompoundFile fileSystem, CryptoCipher cipher, EncryptionHeader header, PersistDirectory persistDirectory) {
        SeekableStream stream = new MemoryStream2(((CompoundFileStream) fileSystem.getRoot().getEntry("PowerPoint Document")).getData());

        for (int i = 0; i < persistDirectory.getEntries().size(); ++i) {
            long startOffset = ((PersistDirectoryEntry) persistDirectory.getEntries().get_Item(i)).getOffset();
            if ((header.getPersistIdSeed() & 4294967295L) != (((PersistDirectoryEntry) persistDirectory.getEntries().get_Item(i)).getPersistId() & 4294967295L)) {
                stream.seek((startOffset & 4294967295L), 0);
                int size = BinaryUtils.readInt32(BinaryUtils.readBytes(stream, 8), 4);
                if (size < 0 || (startOffset & 4294967295L) + 8L + size > stream.getLength()) {
                    throw new DocumentCorruptedException("The record size in the document file system is invalid.");
                }
                byte[] buffer = new byte[size + 8];
                stream.seek((startOffset & 4294967295L), 0);
                stream.read(buffer, 0, size + 8);
                byte[] data = cipher.getBlockCipher(((PersistDirectoryEntry) persistDirectory.getEntries().get_Item(i)).getPersistId()).encrypt(buffer);
                stream.seek((startOffset & 4294967295L), 0);
                stream.write(data, 0, size + 8);
            }
        }

    }

    private static void encryptPictures(CompoundFile fileSystem, CryptoCipher cipher) {
        CompoundFileStream streamPictures = (CompoundFileStream) fileSystem.getRoot().getEntry("Pictures");
        if (streamPictures != null) {
            SeekableStream stream = new MemoryStream2(streamPictures.getData());
            int i = 0;

            while (stream.getLength() >= i + 8) {
                stream.setPosition(i);
                byte[] header = BinaryUtils.readBytes(stream, 8);
                byte[] data = cipher.getBlockCipher(0L).encrypt(header);
                short version = BinaryUtils.readInt16(header, 0);
                short instance = BinaryUtils.readInt16(header, 2);
                int length = BinaryUtils.readInt32(header, 4);
                if (((instance & 0xffff) != 61447 && ((instance & 0xffff) < 61464 || (instance & 0xffff) > 61719)) || length < 0 || stream.getLength() < i + (long) length + 8) {
                    return;
                }

                int index;
                byte[] prefixForAggrements;
                byte[] leftBytesPart1;
                if ((instance & 0xffff) == 61447) {
                    throw new NotSupportedException();
                }

                switch (instance & 0xffff) {
                    case 61466:
                    case 61467:
                    case 61468: {
                        stream.setPosition(i + 8L);
                        byte[] bytesPart1 = BinaryUtils.readBytes(stream, 16);
                        byte[] bytesPart1Enc = cipher.getBlockCipher(0L).encrypt(bytesPart1);
                        index = 16;
                        prefixForAggrements = new byte[16];
                        if ((version & 0xffff) == 15696 || (version & 0xffff) == 981 || (version & 0xffff) == 8560 || (version & 0xffff) == 535 || (version & 0xffff) == 21552 || (version & 0xffff) == 1347) {
                            stream.setPosition(i + 8L + 16L);
                            byte[] bytespPrefixForAggrements = BinaryUtils.readBytes(stream, 16);
                            prefixForAggrements = cipher.getBlockCipher(0L).encrypt(bytespPrefixForAggrements);
                            index = 32;
                        }

                        stream.setPosition(i + 8L + index);
                        byte[] lrdv = BinaryUtils.readBytes(stream, 34);
                        byte[] lrdvEnc = cipher.getBlockCipher(0L).encrypt(lrdv);
                        byte[] leftBytesPart2 = new byte[length - index - 34];
                        stream.seek(i + 8L + index + 34L, 0);
                        stream.read(leftBytesPart2, 0, length - index - 34);
                        byte[] leftBytesPart2Enc = cipher.getBlockCipher(0L).encrypt(leftBytesPart2);
                        stream.seek(i, 0);
                        stream.write(data, 0, 8);
                        stream.seek(i + 8L, 0);
                        stream.write(bytesPart1Enc, 0, 16);
                        if (index == 32) {
                            stream.seek(i + 8L + 16L, 0);
                            stream.write(prefixForAggrements, 0, 16);
                        }

                        stream.seek(i + 8L + index, 0);
                        stream.write(lrdvEnc, 0, 34);
                        stream.seek(i + 8L + index + 34L, 0);
                        stream.write(leftBytesPart2Enc, 0, length - index - 34);
                        break;
                    }
                    case 61469:
                    case 61470:
                    case 61471:
                    case 61481:
                    case 61482: {
                        stream.setPosition(i + 8L);
                        leftBytesPart1 = BinaryUtils.readBytes(stream, 16);
                        byte[] leftBytesPart1Enc = cipher.getBlockCipher(0L).encrypt(leftBytesPart1);
                        index = 16;
                        prefixForAggrements = new byte[16];
                        if ((version & 0xffff) == 28176 || (version & 0xffff) == 1761 || (version & 0xffff) == 18096 || (version & 0xffff) == 1131 || (version & 0xffff) == 28208 || (version & 0xffff) == 1763 || (version & 0xffff) == 31376 || (version & 0xffff) == 1961 || (version & 0xffff) == 28240 || (version & 0xffff) == 1765) {
                            stream.setPosition(i + 8L + 16L);
                            byte[] leftBytesPart1Prefix = BinaryUtils.readBytes(stream, 16);
                            prefixForAggrements = cipher.getBlockCipher(0L).encrypt(leftBytesPart1Prefix);
                            index = 32;
                        }

                        stream.setPosition(i + 8L + index);
                        byte[] akd = BinaryUtils.readBytes(stream, 1);
                        byte[] akdEnc = cipher.getBlockCipher(0L).encrypt(akd);
                        byte[] leftBytesPart2 = new byte[length - index - 1];
                        stream.seek(i + 8L + index + 1L, 0);
                        stream.read(leftBytesPart2, 0, length - index - 1);
                        byte[] leftBytesPart2Enc = cipher.getBlockCipher(0L).encrypt(leftBytesPart2);
                        stream.seek(i, 0);
                        stream.write(data, 0, 8);
                        stream.seek(i + 8L, 0);
                        stream.write(leftBytesPart1Enc, 0, 16);
                        if (index == 32) {
                            stream.seek(i + 8L + 16L, 0);
                            stream.write(prefixForAggrements, 0, 16);
                        }

                        stream.seek(i + 8L + index, 0);
                        stream.write(akdEnc, 0, 1);
                        stream.seek(i + 8L + index + 1L, 0);
                        stream.write(leftBytesPart2Enc, 0, length - index - 1);
                        break;
                    }
                    default:
                        throw new NotSupportedException();
                }

                i += 8 + length;
            }
        }

    }

    public static void decrypt(CompoundFile fileSystem, UserEditAtom userEditAtom, PersistDirectory persistDirectory, String password, boolean needPasswordVerification, boolean[] isSummaryEncrypted) {
        byte[] data = ((CompoundFileStream) fileSystem.getRoot().getEntry("PowerPoint Document")).getData();
        decryptWithBytes(fileSystem, data, userEditAtom, persistDirectory, password, needPasswordVerification, isSummaryEncrypted);
    }

    public static void decryptWithBytes(CompoundFile fileSystem, byte[] stream, UserEditAtom userEditAtom, PersistDirectory persistDirectory, String password, boolean needPasswordVerification, boolean[] isSummaryEncrypted) {
        MemoryStream2 msEncrypted = new MemoryStream2(stream);
        // Without a password the default one is tried
        String passwordInternal = (password != null) ? password : "/01John Sample/01";
        msEncrypted.seek(findPersistOffset(userEditAtom.getPersistIdRef(), persistDirectory), 0);
        EncryptionHeader header = EncryptionHeader.read(msEncrypted);
        EncryptionInfo info = header.getEncryptionInfo();
        boolean[] verifiedData = new boolean[]{false};
        CryptoCipher cipher = openWithPassword(info, header, passwordInternal, needPasswordVerification, isSummaryEncrypted, verifiedData);
        boolean verified = verifiedData[0];

        try {
            if (!verified) {
                verifiedData[0] = verified;
                String secondaryPassword = (password != null) ? "/01John Sample/01" : passwordInternal;
                CryptoCipher secondaryCipher = openWithPassword(info, header, secondaryPassword, needPasswordVerification, isSummaryEncrypted, verifiedData);
                boolean secondaryVerified = verifiedData[0];

                try {
                    if (!secondaryVerified) {
                        throw new InvalidPasswordException("Invalid password.");
                    }
                    decryptDocument(fileSystem, info, secondaryCipher, userEditAtom, persistDirectory, msEncrypted);
                } finally {
                    if (secondaryCipher != null) {
                        secondaryCipher.dispose();
                    }
                }
            } else {
                decryptDocument(fileSystem, info, cipher, userEditAtom, persistDirectory, msEncrypted);
            }
        } finally {
            if (cipher != null) {
                cipher.dispose();
            }
        }

    }

    public static boolean verifyPassword(CompoundFile fileSystem, String password) {
        if (fileSystem == null) {
            throw new ArgumentNullException("fileSystem");
        } else {
            EncryptionInfo[] infoData = new EncryptionInfo[]{null};
            CryptoCipher cipher = openDocumentStream(fileSystem, password, infoData);
            EncryptionInfo info = infoData[0];

            try {
                return info.verify(cipher);
            } finally {
                if (cipher != null) {
                    cipher.dispose();
                }
            }
        }
    }

    public static boolean isEncrypted(CompoundFile fileSystem) {
        if (fileSystem == null) {
            throw new ArgumentNullException("fileSystem");
        } else {
            final CompoundEntry documentEntry = fileSystem.getRoot().getEntry("PowerPoint Document");
            if (documentEntry == null) {
                throw new DocumentCorruptedException("The PowerPoint Document file entry is not found.");
            }
            MemoryStream2 msDocument = new MemoryStream2(((CompoundFileStream) documentEntry).getData());
            CurrentUserAtom2 currentUserAtom = CurrentUserAtom2.read(fileSystem);
            if (currentUserAtom == null) {
                throw new DocumentCorruptedException("The CurrentUserAtom record in the document file system is not found.");
            }
            UserEditAtom userEditAtom = (UserEditAtom) PowerPointDocument.readRecord(msDocument, currentUserAtom.getOffsetToCurrentEdit() & 4294967295L, null);
            if (userEditAtom == null) {
                throw new DocumentCorruptedException("The UserEditAtom record in the document file system is not found.");
            }
            PersistDirectory persistDirectory = (PersistDirectory) PowerPointDocument.readRecord(msDocument, userEditAtom.getPersistDirectoryRef(), null);
            if (persistDirectory == null) {
                throw new DocumentCorruptedException("The PersistDirectoryAtom record in the document file system is not found.");
            }
            return (userEditAtom.getPersistIdRef() & 4294967295L) != 0L && persistDirectory.findEntry(userEditAtom.getPersistIdRef()) != null;
        }
    }

    private static CryptoCipher openDocumentStream(CompoundFile fileSystem, String password, EncryptionInfo[] infoData) {
        MemoryStream2 msDocument = new MemoryStream2(((CompoundFileStream) fileSystem.getRoot().getEntry("PowerPoint Document")).getData());
        try {
            CurrentUserAtom2 currentUserAtom = CurrentUserAtom2.read(fileSystem);
            UserEditAtom userEditAtom = (UserEditAtom) PowerPointDocument.readRecord(msDocument, currentUserAtom.getOffsetToCurrentEdit() & 4294967295L, null);
            PersistDirectory persistDirectory = (PersistDirectory) PowerPointDocument.readRecord(msDocument, userEditAtom.getPersistDirectoryRef(), null);
            msDocument.seek(findPersistOffset(userEditAtom.getPersistIdRef(), persistDirectory), 0);
            infoData[0] = EncryptionHeader.read(msDocument).getEncryptionInfo();
            return infoData[0].createCipher(password);
        } finally {
            if (msDocument != null) {
                msDocument.dispose();
            }

        }
    }

    private static void decryptDocument(CompoundFile fileSystem, EncryptionInfo info, CryptoCipher cs, UserEditAtom userEditAtom, PersistDirectory persistDirectory, SeekableStream msEncrypted) {
        decryptSummary(fileSystem, info, cs);
        decryptRecords(userEditAtom, persistDirectory, msEncrypted, cs);
        decryptPictures(fileSystem, cs);
    }

    private static CryptoCipher openWithPassword(EncryptionInfo info, EncryptionHeader header, String password, boolean needVerification, boolean[] isSummaryEncrypted, boolean[] verified) {
        CryptoCipher cs = info.createCipher(password);
        isSummaryEncrypted[0] = !header.getEncryptionInfo().header.getVersion().isStandard();
        verified[0] = true;
        if (needVerification && !info.verify(cs)) {
            verified[0] = false;
        }

        return cs;
    }

    private static void decryptSummary(CompoundFile fileSystem, EncryptionInfo info, CryptoCipher cs) {
        if (!info.header.getVersion().isStandard()) {
            final CompoundEntry summaryStreamEntry = fileSystem.getRoot().getEntry("EncryptedSummary");
            EncryptedSummaryStream summaryStream = EncryptedSummaryStream.read(new MemoryStream2(((CompoundFileStream) summaryStreamEntry).getData()), cs);
            byte[] solaryInfo = summaryStream.readBlock(cs, (summaryStream.count & 4294967295L) - 2 & 4294967295L);
            byte[] documentInfo = summaryStream.readBlock(cs, (summaryStream.count & 4294967295L) - 1 & 4294967295L);
            fileSystem.getRoot().remove(summaryStreamEntry);
            CompoundFileStream summaryInfoStream = new CompoundFileStream("\u0005SummaryInformation");
            summaryInfoStream.setData(solaryInfo);
            fileSystem.getRoot().add(summaryInfoStream);
            fileSystem.getRoot().removeEntry("\u0005DocumentSummaryInformation");
            CompoundFileStream documentInfoStream = new CompoundFileStream("\u0005DocumentSummaryInformation");
            documentInfoStream.setData(documentInfo);
            fileSystem.getRoot().add(documentInfoStream);
        }

    }

    private static void decryptRecords(UserEditAtom userEditAtom, PersistDirectory persistDirectory, SeekableStream msEncrypted, CryptoCipher cs) {
        int persistOffset = findPersistOffset(userEditAtom.getPersistIdRef(), persistDirectory);

        for (int i = 0; i < persistDirectory.getEntries().size(); ++i) {
            long startOffset = ((PersistDirectoryEntry) persistDirectory.getEntries().get_Item(i)).getOffset();
            // The record holding the encryption header stays as it is
            if ((startOffset & 4294967295L) != persistOffset) {
                msEncrypted.seek((startOffset & 4294967295L), 0);
                byte[] header = BinaryUtils.readBytes(msEncrypted, 8);
                int size = BinaryUtils.readInt32(cs.getBlockCipher(((PersistDirectoryEntry) persistDirectory.getEntries().get_Item(i)).getPersistId()).decrypt(header), 4);
                if (size < 0 || (startOffset & 4294967295L) + 8L + size > msEncrypted.getLength()) {
                    throw new DocumentCorruptedException("The record size in the document file system is invalid.");
                }
                byte[] buffer = new byte[size + 8];
                msEncrypted.seek((startOffset & 4294967295L), 0);
                msEncrypted.read(buffer, 0, size + 8);
                byte[] data = cs.getBlockCipher(((PersistDirectoryEntry) persistDirectory.getEntries().get_Item(i)).getPersistId()).decrypt(buffer);
                msEncrypted.seek((startOffset & 4294967295L), 0);
                msEncrypted.write(data, 0, size + 8);
            }
        }

        persistDirectory.setLastEditId(userEditAtom.getPersistIdRef());
    }

    private static void decryptPictures(CompoundFile fileSystem, CryptoCipher cs) {
        CompoundFileStream streamPictures = (CompoundFileStream) fileSystem.getRoot().getEntry("Pictures");
        if (streamPictures != null) {
            SeekableStream pictures = new MemoryStream2(streamPictures.getData());
            int i = 0;

            while (pictures.getLength() >= i + 8) {
                pictures.setPosition(i);
                byte[] header = BinaryUtils.readBytes(pictures, 8);
                byte[] data = cs.getBlockCipher(0L).decrypt(header);
                short version = BinaryUtils.readInt16(data, 0);
                short instance = BinaryUtils.readInt16(data, 2);
                int length = BinaryUtils.readInt32(data, 4);
                if (((instance & 0xffff) != 61447 && ((instance & 0xffff) < 61464 || (instance & 0xffff) > 61719)) || length < 0 || pictures.getLength() < i + (long) length + 8) {
                    return;
                }

                byte[] leftBytesPart2;
                byte[] bytesPart1;
                byte[] bytesPart1Enc;
                if ((instance & 0xffff) == 61447) {
                    throw new NotSupportedException();
                }

                int index;
                byte[] bytesrPrefixForAggrements;
                switch (instance & 0xffff) {
                    default:
                        throw new NotSupportedException();
                    case 61466:
                    case 61467:
                    case 61468:
                        pictures.setPosition(i + 8L);
                        bytesPart1 = BinaryUtils.readBytes(pictures, 16);
                        bytesPart1Enc = cs.getBlockCipher(0L).decrypt(bytesPart1);
                        index = 16;
                        byte[] bytesPrefixForAggrements = new byte[16];
                        if ((version & 0xffff) == 15696 || (version & 0xffff) == 981 || (version & 0xffff) == 8560 || (version & 0xffff) == 535 || (version & 0xffff) == 21552 || (version & 0xffff) == 1347) {
                            pictures.setPosition(i + 8L + 16L);
                            byte[] prefixForAggrementsEnc = BinaryUtils.readBytes(pictures, 16);
                            bytesPrefixForAggrements = cs.getBlockCipher(0L).decrypt(prefixForAggrementsEnc);
                            index = 32;
                        }

                        pictures.setPosition(i + 8L + index);
                        byte[] lpdv = BinaryUtils.readBytes(pictures, 34);
                        byte[] loyv = cs.getBlockCipher(0L).decrypt(lpdv);
                        leftBytesPart2 = new byte[length - index - 34];
                        pictures.seek(i + 8L + index + 34L, 0);
                        pictures.read(leftBytesPart2, 0, length - index - 34);
                        byte[] leftBytesPart2Enc = cs.getBlockCipher(0L).decrypt(leftBytesPart2);
                        pictures.seek(i, 0);
                        pictures.write(data, 0, 8);
                        pictures.seek(i + 8L, 0);
                        pictures.write(bytesPart1Enc, 0, 16);
                        if (index == 32) {
                            pictures.seek(i + 8L + 16L, 0);
                            pictures.write(bytesPrefixForAggrements, 0, 16);
                        }

                        pictures.seek(i + 8L + index, 0);
                        pictures.write(loyv, 0, 34);
                        pictures.seek(i + 8L + index + 34L, 0);
                        pictures.write(leftBytesPart2Enc, 0, length - index - 34);
                        break;
                    case 61469:
                    case 61470:
                    case 61471:
                    case 61481:
                    case 61482:
                        pictures.setPosition(i + 8L);
                        bytesPart1 = BinaryUtils.readBytes(pictures, 16);
                        bytesPart1Enc = cs.getBlockCipher(0L).decrypt(bytesPart1);
                        index = 16;
                        bytesrPrefixForAggrements = new byte[16];
                        if ((version & 0xffff) == 28176 || (version & 0xffff) == 1761 || (version & 0xffff) == 18096 || (version & 0xffff) == 1131 || (version & 0xffff) == 28208 || (version & 0xffff) == 1763 || (version & 0xffff) == 31376 || (version & 0xffff) == 1961 || (version & 0xffff) == 28240 || (version & 0xffff) == 1765) {
                            pictures.setPosition(i + 8L + 16L);
                            byte[] prefixForAggrementsEnc = BinaryUtils.readBytes(pictures, 16);
                            bytesrPrefixForAggrements = cs.getBlockCipher(0L).decrypt(prefixForAggrementsEnc);
                            index = 32;
                        }

                        pictures.setPosition(i + 8L + index);
                        byte[] akd = BinaryUtils.readBytes(pictures, 1);
                        byte[] akdEnc = cs.getBlockCipher(0L).decrypt(akd);
                        leftBytesPart2 = new byte[length - index - 1];
                        pictures.seek(i + 8L + index + 1L, 0);
                        pictures.read(leftBytesPart2, 0, length - index - 1);
                        byte[] leftBytesPart2Enc2 = cs.getBlockCipher(0L).decrypt(leftBytesPart2);
                        pictures.seek(i, 0);
                        pictures.write(data, 0, 8);
                        pictures.seek(i + 8L, 0);
                        pictures.write(bytesPart1Enc, 0, 16);
                        if (index == 32) {
                            pictures.seek(i + 8L + 16L, 0);
                            pictures.write(bytesrPrefixForAggrements, 0, 16);
                        }

                        pictures.seek(i + 8L + index, 0);
                        pictures.write(akdEnc, 0, 1);
                        pictures.seek(i + 8L + index + 1L, 0);
                        pictures.write(leftBytesPart2Enc2, 0, length - index - 1);
                }

                i += 8 + length;
            }
        }

    }

    private static int findPersistOffset(long persistIdRef, PersistDirectory persistDirectory) {
        return persistDirectory.findEntry(persistIdRef) != null ? (int) persistDirectory.findEntry(persistIdRef).getOffset() : -1;
    }

    private static DocumentEncryptionData getDocumentContainer(final CompoundFile fileSystem) {
        final CompoundEntry documentEntry = fileSystem.getRoot().getEntry("PowerPoint Document");
        if (documentEntry == null) {
            throw new DocumentCorruptedException("The PowerPoint Document file entry is not found.");
        } else {
            final MemoryStream2 msDocument = new MemoryStream2(((CompoundFileStream) documentEntry).getData());
            final CurrentUserAtom2 currentUserAtom = CurrentUserAtom2.read(fileSystem);
            if (currentUserAtom == null) {
                throw new DocumentCorruptedException("The CurrentUserAtom record in the document file system is not found.");
            } else {
                final UserEditAtom[] userEditAtom = new UserEditAtom[]{(UserEditAtom) PowerPointDocument.readRecord(msDocument, currentUserAtom.getOffsetToCurrentEdit() & 4294967295L, null)};
                if (userEditAtom[0] == null) {
                    throw new DocumentCorruptedException("The UserEditAtom record in the document file system is not found.");
                } else {
                    PersistDirectory persistDirectory = (PersistDirectory) PowerPointDocument.readRecord(msDocument, userEditAtom[0].getPersistDirectoryRef(), null);
                    if (persistDirectory == null) {
                        throw new DocumentCorruptedException("The PersistDirectoryAtom record in the document file system is not found.");
                    } else {
                        if ((userEditAtom[0].getPersistIdRef() & 4294967295L) != 0L && persistDirectory.findEntry(userEditAtom[0].getPersistIdRef()) != null) {
                            boolean[] isSummaryEncrypted = new boolean[]{false};
                            decrypt(fileSystem, userEditAtom[0], persistDirectory, null, false, isSummaryEncrypted);
                            boolean summaryEncrypted = isSummaryEncrypted[0];
                        }

                        int persistEntryIndex = persistDirectory.getEntries().findIndex(new Predicate() {
                            public boolean matches(PersistDirectoryEntry entry) {
                                return entry.getPersistId() == userEditAtom[0].getLastPersistId();
                            }

                            @Override
                            public boolean invoke(Object o) {
                                return matches((PersistDirectoryEntry) o);
                            }
                        });
                        if (persistEntryIndex == -1 || ((PersistDirectoryEntry) persistDirectory.getEntries().get_Item(persistEntryIndex)).getOffset() == 4294967295L) {
                            throw new DocumentCorruptedException("The DocumentContainer record in the document file system is not found.");
                        } else {
                            DocumentContainer container = (DocumentContainer) PowerPointDocument.readRecord(msDocument, ((PersistDirectoryEntry) persistDirectory.getEntries().get_Item(persistEntryIndex)).getOffset() & 4294967295L, null);
                            if (container == null) {
                                throw new DocumentCorruptedException("The DocumentContainer record in the document file system is not found.");
                            } else {
                                return container.getDocumentAtom() != null && container.getDocumentAtom().getEnvironment() != null && container.getDocumentAtom().getEnvironment().getVbaInfo() != null ? container.getDocumentAtom().getEnvironment().getVbaInfo().getProject() : null;
                            }
                        }
                    }
                }
            }
        }
    }
}

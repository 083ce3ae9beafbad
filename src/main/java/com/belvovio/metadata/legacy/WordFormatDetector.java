package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import org.apache.poi.hslf.record.CurrentUserAtom;
import org.apache.poi.hssf.record.FilePassRecord;
import org.apache.poi.hwpf.model.FibBase;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationshipTypes;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.LittleEndian;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Checks that a stream holds a word-processing document and finds its load format.
 */
final class WordFormatDetector implements ContentDetector {
    private static final String[] mainStreams = {"WordDocument", "Workbook", "Book", "PowerPoint Document", "EncryptedPackage"};
    private int loadFormat;
    private boolean encrypted;

    public boolean detect(p stream) {
        String kind = detectKind(stream);
        encrypted = "EncryptedPackage".equals(kind);
        if ("WordDocument".equals(kind)) {
            loadFormat = 10;
            encrypted = isStreamEncrypted(stream, kind);
        } else if (kind == null || !kind.contains("wordprocessingml") && !kind.contains("ms-word")) {
            return encrypted;
        } else if (kind.contains("template.macroEnabled")) {
            loadFormat = 23;
        } else if (kind.contains("macroEnabled")) {
            loadFormat = 21;
        } else if (kind.contains("template")) {
            loadFormat = 22;
        } else {
            loadFormat = 20;
        }
        return true;
    }

    int getLoadFormat() {
        return loadFormat;
    }

    boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Whether a binary Office file, whose main stream is the kind, is encrypted: the FIB of a Word
     * document sets fEncrypted, the record after a workbook's BOF is FILEPASS, or the current user
     * atom of a presentation says so. The stream is left at its start.
     */
    static boolean isStreamEncrypted(p stream, String kind) {
        stream.seek(0, 0);
        try (POIFSFileSystem fileSystem = new POIFSFileSystem(new ByteArrayInputStream(p.inputStreamOf(stream).readAllBytes()))) {
            if ("PowerPoint Document".equals(kind)) {
                return new CurrentUserAtom(fileSystem.getRoot()).isEncrypted();
            }
            byte[] head = fileSystem.getRoot().createDocumentInputStream(kind).readNBytes(64);
            return "WordDocument".equals(kind) ? new FibBase(head, 0).isFEncrypted()
                    : LittleEndian.getUShort(head, 4 + LittleEndian.getUShort(head, 2)) == FilePassRecord.sid;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            stream.seek(0, 0);
        }
    }

    /**
     * The OOXML package inside an encrypted one, decrypted with the load options' password, for a
     * detector to find its format; the stream itself where no password is given. A wrong password
     * throws {@link DocumentProtectedException}.
     */
    static p decryptPackage(p stream, LoadOptions loadOptions) {
        if (loadOptions == null || loadOptions.getPassword() == null) {
            return stream;
        }
        stream.seek(0, 0);
        try {
            return new MemoryStream(WordDocumentHolder.decrypt(p.inputStreamOf(stream).readAllBytes(), loadOptions.getPassword()));
        } catch (IOException e) {
            throw new InvalidFormatException(e.getMessage());
        } finally {
            stream.seek(0, 0);
        }
    }

    /**
     * The kind of an Office document: the name of the main stream of an OLE2 file ("WordDocument",
     * "Workbook", "Book", "PowerPoint Document", or "EncryptedPackage" for an encrypted OOXML
     * package), or the content type of an OOXML package's main part; null for anything else. The
     * stream is left at its start.
     */
    static String detectKind(p stream) {
        stream.seek(0, 0);
        try {
            InputStream input = FileMagic.prepareToCheckMagic(new ByteArrayInputStream(p.inputStreamOf(stream).readAllBytes()));
            FileMagic magic = FileMagic.valueOf(input);
            if (magic == FileMagic.OLE2) {
                try (POIFSFileSystem fileSystem = new POIFSFileSystem(input)) {
                    for (String name : mainStreams) {
                        if (fileSystem.getRoot().hasEntry(name)) {
                            return name;
                        }
                    }
                }
            } else if (magic == FileMagic.OOXML) {
                OPCPackage pkg = OPCPackage.open(input);
                try {
                    List<PackagePart> parts = pkg.getPartsByRelationshipType(PackageRelationshipTypes.CORE_DOCUMENT);
                    return parts.isEmpty() ? null : parts.get(0).getContentType();
                } finally {
                    pkg.revert();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            stream.seek(0, 0);
        }
    }
}

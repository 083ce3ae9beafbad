package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationshipTypes;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Checks that a stream holds a word-processing document and finds its load format.
 */
final class bD implements de {
    private static final String[] mainStreams = {"WordDocument", "Workbook", "Book", "PowerPoint Document", "EncryptedPackage"};
    private int loadFormat;
    private boolean encrypted;

    public boolean P(p stream) {
        String kind = a(stream);
        encrypted = "EncryptedPackage".equals(kind);
        if ("WordDocument".equals(kind)) {
            loadFormat = 10;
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
     * The kind of an Office document: the name of the main stream of an OLE2 file ("WordDocument",
     * "Workbook", "Book", "PowerPoint Document", or "EncryptedPackage" for an encrypted OOXML
     * package), or the content type of an OOXML package's main part; null for anything else. The
     * stream is left at its start.
     */
    static String a(p stream) {
        stream.seek(0, 0);
        try {
            InputStream input = FileMagic.prepareToCheckMagic(new ByteArrayInputStream(p.H(stream).readAllBytes()));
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

package com.belvovio.metadata.internal.c.a.s;

import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the presentation engine's presentation factory, which stands
 * nowhere in the tree: tells, through Apache POI, what a stream holds before it is loaded.
 */
public final class PresentationFactory {
    private static final PresentationFactory instance = new PresentationFactory();

    private PresentationFactory() {
    }

    public static PresentationFactory getInstance() {
        return instance;
    }

    /**
     * The load format (1 for an OLE2 presentation, 3 for an OOXML package; POI tells the OOXML
     * kinds apart itself) and whether the package is encrypted (an OLE2 file that holds an
     * EncryptedPackage).
     */
    public PresentationInfo getPresentationInfo(InputStream stream) {
        try {
            byte[] data = stream.readAllBytes();
            if (FileMagic.valueOf(data) != FileMagic.OLE2) {
                return new PresentationInfo(3, false);
            }
            try (POIFSFileSystem fileSystem = new POIFSFileSystem(new ByteArrayInputStream(data))) {
                boolean encrypted = fileSystem.getRoot().hasEntry("EncryptedPackage");
                return new PresentationInfo(encrypted ? 3 : 1, encrypted);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}

package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Detects the container of a Visio drawing: an OLE2 file with a VisioDocument stream (.vsd, .vss,
 * .vst) or an OPC package with a visio/document.xml part (.vsdx, .vssx, .vstx).
 */
final class VisioContainerDetector implements ContentDetector {
    private int fileType = FileType.Unknown;

    public boolean detect(p stream) {
        fileType = FileType.Unknown;
        long position = stream.getPosition();
        try {
            stream.seek(0, 0);
            InputStream input = FileMagic.prepareToCheckMagic(org.apache.commons.io.input.CloseShieldInputStream.wrap(StreamAdapter.toInputStream(stream)));
            FileMagic magic = FileMagic.valueOf(input);
            if (magic == FileMagic.OLE2) {
                try (POIFSFileSystem fileSystem = new POIFSFileSystem(input)) {
                    if (fileSystem.getRoot().hasEntry("VisioDocument")) {
                        fileType = FileType.Vsd;
                    }
                }
            } else if (magic == FileMagic.OOXML) {
                ZipInputStream zip = new ZipInputStream(input);
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if ("visio/document.xml".equals(entry.getName())) {
                        fileType = FileType.Vsdx;
                        break;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            fileType = FileType.Unknown;
        } finally {
            stream.setPosition(position);
        }
        return fileType != FileType.Unknown;
    }

    /** The file type of the detected container. */
    int getFileType() {
        return fileType;
    }
}

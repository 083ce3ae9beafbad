package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.d.Diagram;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

/**
 * Holds the diagram of a Visio drawing, loaded from the source stream on first use.
 */
final class VisioDocument implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private final p stream;
    private final int fileType;
    private Diagram diagram;

    VisioDocument(p stream, int fileType) {
        this.stream = stream;
        this.fileType = fileType;
    }

    Object getInstance() {
        if (diagram == null) {
            stream.seek(0, 0);
            diagram = new Diagram(org.apache.commons.io.input.CloseShieldInputStream.wrap(StreamAdapter.toInputStream(stream)), fileType == FileType.Vsdx);
        }
        return diagram;
    }

    int getFileType() {
        return fileType;
    }

    /** Writes the diagram with its properties. */
    void save(p output) {
        ((Diagram) getInstance()).save(output.toOutputStream());
    }

    public void dispose() {
        if (diagram != null) {
            diagram.dispose();
        }
    }
}

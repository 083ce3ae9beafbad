/*
 * Holds the content of a 3D stream, read fully into a byte array, together with the name from its
 * Subtype entry.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.model.PdfStreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StringSet;

public class Pdf3DStream {

    private PdfStreamCopier streamObject;

    private String subtype;

    private static final StringSet EXTENSIONS = new StringSet(".PRC", ".U3D");

    public Pdf3DStream() {
    }

    Pdf3DStream(PdfStreamCopier streamObject) {
        this.streamObject = streamObject;
        // Reads the whole stream at construction, so the bytes are held in memory from then on.
        this.data = readAll(streamObject.getStreamSource().getStream());
        this.subtype = streamObject.get("Subtype").asName().getText();
    }

    byte[] data;

    /**
     * Copies in 16 KB chunks until read returns zero or less, then returns the collected bytes.
     * The buffer stream is disposed even when reading throws.
     */
    private static byte[] readAll(Stream stream) {
        byte[] buf = new byte[16 * 1024];
        ResourceStream ms = new ResourceStream();
        try {
            int read;
            while ((read = stream.read(buf, 0, buf.length)) > 0) {
                ms.write(buf, 0, read);
            }
            return ms.toArray();
        } finally {
            if (ms != null) {
                ms.dispose();
            }

        }

    }

}

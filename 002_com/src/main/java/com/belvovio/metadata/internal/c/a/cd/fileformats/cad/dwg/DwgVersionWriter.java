package com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.eV.a;
import com.belvovio.metadata.internal.c.a.cd.internal.gs.bx;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.InputStream;

/**
 * Writes the drawing version, as the name of its CadAcadVersion constant, to the start of the
 * stream.
 */
public class DwgVersionWriter implements ICadWriter {

    private Stream stream;
    private int version;

    /**
     * Initialize a new instance of {@link DwgVersionWriter} class.
     *
     * @param stream The output stream to write into.
     * @param version The drawing version to write.
     */
    public DwgVersionWriter(InputStream stream, int version) {
        this(Stream.fromJava(stream), version);
    }

    /**
     * Initialize a new instance of {@link DwgVersionWriter} class.
     *
     * @param stream The output stream to write into.
     * @param version The drawing version to write.
     */
    DwgVersionWriter(Stream stream, int version) {
        this.stream = stream;
        this.version = version;
    }

    /**
     * Write item to stream.
     */
    @Override
    public final void write() {
        String str = EnumExtensions.toString(CadAcadVersion.class, this.version);

        // When this check fails the method throws before seeking or writing, so the stream is left
        // untouched.
        if (!bx.b(str)) {
            throw new a().a(2);
        }

        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.gs.a.a(str, null);
        // Seeking to offset 0 first makes the version text overwrite the start of the stream,
        // whatever the current position.
        stream.seek(0L, 0);
        stream.write(data, 0, data.length);
    }
}

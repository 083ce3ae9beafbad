/*
 * Turns WOFF or WOFF2 input into a plain font written to the output stream. readTables checks the
 * stream, reads the signature and hands off to the matching decoder. It also returns the parsed
 * header through a one-element array, and convert then uses that header's flavor when it calls
 * writeFont.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.shared.api.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.shared.api.core.internal.ops.Operators;
import com.belvovio.metadata.internal.shared.api.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shared.api.core.system.io.Stream2;

class WoffReader extends FontConverter {
    protected FontStreamProvider fontSource;

    public WoffReader(FontStreamProvider fontSource, Stream2 out) {
        this.fontSource = fontSource;
        this.outputStream = out;
    }

    @Override
    public void convert() {
        // A one-element array serves as an out parameter, and readTables stores the parsed header
        // in slot 0.
        WoffHeader[] woffHeader = {null};
        // Java evaluates arguments left to right, so readTables runs and fills woffHeader[0]
        // before getFlavor is read.
        writeFont(this.readTables(woffHeader), new FontConverter.TableOverhead() {
            @Override
            public long getOverhead(FontConverter.TableData table) {
                // Every table gets the same fixed overhead of 8.
                return 8L;
            }
        }, woffHeader[0].getFlavor(), this.outputStream);
    }

    private long streamLength;

    public long getStreamLength() {
        return this.streamLength;
    }

    protected Dictionary<String, FontConverter.TableData> readTables(WoffHeader[] woffHeader) {
        Stream2 str1 = fontSource.getStream();
        // The stream must support both reading and seeking, since decoding seeks to table offsets.
        if (!str1.canRead() || !str1.canSeek()) {
            throw new WoffFormatException("Can't read stream with WOFF data");
        }

        if (str1.getLength() == 0) {
            throw new WoffFormatException("Empty WOFF");
        }

        // streamLength is only set after both checks pass, and stays 0 if either check throws.
        this.streamLength = str1.getLength();
        try {
            // Rewinds the stream so the signature is read from the start regardless of earlier
            // use.
            str1.seek(0L, 0);

            FontDataReader reader = new FontDataReader(this.fontSource);
            try {
                long signature = reader.readUInt32();
                switch ((int) signature) {
                    // This branch builds a Woff2Header, fills the rest of it with
                    // Woff2HeaderReader and then decodes tables with Woff2Decoder.
                    case 2001684018:
                        Woff2Header header = new Woff2Header();
                        woffHeader[0] = header;
                        woffHeader[0].setSignature(signature);
                        Woff2HeaderReader.read(reader, Operators.as(woffHeader[0], Woff2Header.class));
                        // The exception message identifies this flavor value as a font collection,
                        // and it is rejected before any tables are decoded.
                        if (woffHeader[0].getFlavor() == 1953784678L) {
                            throw new WoffFormatException("Woff file is a font collection. Woff font collections are not supported yet");
                        }

                        return (new Woff2Decoder(reader, Operators.as(woffHeader[0], Woff2Header.class))).readTables();
                    case 2001684038:
                        WoffDecoder header2 = new WoffDecoder(reader, signature);
                        Dictionary<String, FontConverter.TableData> tables = header2.readTables();
                        // For this format the header comes from the decoder, so woffHeader[0] is
                        // only set once readTables has succeeded.
                        woffHeader[0] = header2.getHeader();
                        return tables;
                    default:
                        // Any other signature value is reported in the exception text.
                        throw new WoffFormatException(StringConcat.format("Incorrect signature for woff file: {0}", new Object[]{signature}));
                }
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } catch (IllegalStateException ex) {
            // An IllegalStateException from reading is rethrown as WoffFormatException without the
            // original cause.
            throw new WoffFormatException("Error reading WOFF data");
        }
    }
}

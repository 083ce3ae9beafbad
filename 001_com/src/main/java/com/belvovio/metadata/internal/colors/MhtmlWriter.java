/*
 * Serializes a list of MIME parts as one multipart/related archive. The constructor fixes the
 * boundary, the base URL and the HTML content-type header from the encoder and the current date.
 * write takes the parts gathered by a ResourceCollector and emits the header, the root part, the
 * remaining parts and finally the HTML part, each through writePart. It then closes with the
 * terminating boundary. write and writePart share the parts list, the output writer and the two
 * special parts through fields.
 */
package com.belvovio.metadata.internal.colors;

import java.util.ArrayList;

import com.belvovio.metadata.internal.core.api.common.system.base.Converter;
import com.belvovio.metadata.internal.core.api.common.system.base.io.MemoryStream;
import com.belvovio.metadata.internal.core.api.common.system.base.io.PathUtil;
import com.belvovio.metadata.internal.core.api.common.system.base.io.Stream;
import com.belvovio.metadata.internal.core.api.common.system.base.io.StreamWriter;

class MhtmlWriter {

    public MhtmlWriter(TextEncoder textEncoder)
    {
        encoding = textEncoder;
        // A null encoder falls back to the default, so encoding is never null afterwards and the
        // getCharsetName call below always has an encoder.
        if (encoding == null)
            encoding = TextEncoder.getDefault();

        String date = com.belvovio.metadata.internal.core.api.common.support.util.DateFormatter.format(CellFormat.now(), "yyyymmdd");
        boundary = "----=_NextPart_acme01." + date;
        // Each part begins with this line; the closing line in write adds a trailing "--" to it.
        boundaryLine = "--" + boundary;
        baseUrl = "file:///C:/acme01/" + date + "/";
        htmlContentType = "Content-Type: text/html; charset=\"" + encoding.getCharsetName() + "\"";
    }

    void write(Stream stream, ResourceCollector collector) throws Exception
    {
        // This is the collector's own list, not a copy, so removing the last two entries below
        // also shrinks collector.resources.
        parts = collector.resources;
        int count = parts.size();
        // The last entry is taken as the root part and the one before it as the HTML part, and
        // fewer than two parts fails here with an index error. With five parts, index 4 is the
        // root, index 3 is the HTML part, and indexes 0 to 2 are written between them.
        rootPart = ((MimePart)parts.get(count - 1));
        htmlPart = ((MimePart)parts.get(count - 2));
        // The higher index is removed first so that count - 2 still points at the HTML part;
        // reversing the two removals would drop the wrong entry.
        parts.remove(count - 1);
        parts.remove(count - 2);

        output = new StreamWriter(stream);
        writeHeader();

        writePart(rootPart, encoding);

        for (int index = 0; index < parts.size(); ++index)
            writePart((MimePart)parts.get(index), encoding);

        writePart(htmlPart, encoding);


        output.writeLine(boundaryLine + "--");
        output.flush();
    }

        private void writeHeader() throws Exception
    {
        output.writeLine("MIME-Version: 1.0");
        output.writeLine("X-Document-Type: Workbook");
        output.writeLine("Content-Type: multipart/related; boundary=\"" + boundary + "\"");
        output.writeBlankLine();
        output.writeLine("This document is a Single File Web Page, also known as a Web Archive file.  If you are seeing this message, your browser or editor doesn't support Web Archive files.  Please download a browser that supports Web Archive, such as Windows Internet Explorer.");
        output.writeBlankLine();
        output.flush();

    }

    private void writePart(MimePart part, TextEncoder partEncoding) throws Exception
    {
        output.writeLine(boundaryLine);
        output.writeLine("Content-Location: " + baseUrl + part.path);
        // Rewinds the part stream so its whole content is written even if it was left positioned
        // at its end after being filled.
        part.stream.seek(0L, 0);
        if (part.isImage)
        {
            output.writeLine("Content-Transfer-Encoding: base64");
            // The subtype is the file extension without its dot, so a path ending in .png yields
            // image/png.
            output.writeLine("Content-Type: image/" + PathUtil.getExtension(part.path).substring(1));
            output.writeBlankLine();
            // Image parts must hold a MemoryStream, and only the first getLength bytes of its
            // buffer are encoded, since the buffer may be larger than the data.
            MemoryStream memoryStream = (MemoryStream)part.stream;
            String encoded = Converter.toBase64String(memoryStream.getBuffer(), 0, (int)memoryStream.getLength());
            output.writeLine(encoded);
        }
        else
        {
            output.writeLine("Content-Transfer-Encoding: quoted-printable");
            output.writeLine(htmlContentType);
            output.writeBlankLine();
            ContentWriter.writeQuotedPrintable(part.stream, output, partEncoding);
        }

        // Two blank lines separate this part from the next boundary line.
        output.writeBlankLine();
        output.writeBlankLine();
    }

    String baseUrl;
    private String boundary;
    private String htmlContentType;
    private String boundaryLine;
    private TextEncoder encoding;

    private MimePart rootPart;
    private MimePart htmlPart;
    private ArrayList parts;

    private StreamWriter output;
}

/*
 * Parses triangle facets from text read one unit at a time from a byte source, each unit decoded
 * and joined into a string. readFacet drives the work: readFacetText collects text up to the next
 * "endfacet", extractNormalParts and parseNormal turn the three numbers after "normal" into a
 * normal, and extractVertexLines and parseVertex turn the three "vertex" groups into coordinates.
 * The reader position is the only state carried between calls, so initialize must run first and
 * each readFacet call continues where the last one stopped. countHeaderHits scores a text chunk so
 * a caller can judge how well it fits this reader.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.asciistl;

import com.belvovio.metadata.internal.embedded.formats.cad.fileformats.stl.stlobjects.ColorDataUnit;
import com.belvovio.metadata.internal.embedded.formats.cad.fileformats.stl.stlobjects.NormalDataUnit;
import com.belvovio.metadata.internal.embedded.formats.cad.fileformats.stl.stlobjects.TriangularFacet;
import com.belvovio.metadata.internal.embedded.formats.cad.fileformats.stl.stlobjects.VertexDataUnit;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.embedded.formats.cad.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.embedded.formats.cad.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.embedded.formats.cad.internal.reader.StlFacetReader;
import com.belvovio.metadata.internal.embedded.formats.cad.internal.source.ByteSource;
import com.belvovio.metadata.internal.embedded.formats.cad.internal.source.TextDecoder;

public class AsciiStlFacetReader implements StlFacetReader {
    @Override
    public final int getFormatVersion() {
        // Returns 2 for this text reader; the binary reader in this program returns 1.
        return 2;
    }

    /**
     * Leading whitespace is allowed before "solid", but isSolidHeader also requires the match to
     * begin at index 0.
     */
    private static final String SOLID_PATTERN = "\\s*solid";
    private static final String FACET_KEYWORD = "facet";
    private static final String FACET_START = "facet";
    private static final String END_FACET = "endfacet";
    private static final String NORMAL_KEYWORD = "normal";
    private static final String OUTER_LOOP_PATTERN = "outer\\s*loop";
    /**
     * The match consumes the first "vertex" keyword, so splitting the rest of the loop body on
     * "vertex" yields three coordinate groups rather than an empty leading piece plus three.
     */
    private static final String OUTER_LOOP_VERTEX_PATTERN = "outer\\s*loop\\s*vertex";
    private static final String END_LOOP = "endloop";

    /**
     * A new array is built on every call and used as the delimiter list in extractVertexLines.
     */
    public final String[] getVertexKeywords() {
        return new String[]{"vertex"};
    }

    private TextDecoder decoder;

    private TextDecoder getDecoder() {
        return decoder;
    }

    private void setDecoder(TextDecoder value) {
        decoder = value;
    }

    private ByteSource reader;

    private ByteSource getReader() {
        return reader;
    }

    private void setReader(ByteSource value) {
        reader = value;
    }

    /**
     * Offset of the next unit to read; it survives between readFacet calls, so each call resumes
     * right after the previous "endfacet".
     */
    private int readPosition;

    private int getReadPosition() {
        return readPosition;
    }

    private void setReadPosition(int value) {
        readPosition = value;
    }

    @Override
    public final int countHeaderHits(String chunk) {
        int hits = 0;
        if (isSolidHeader(chunk)) {
            hits += 1;
        }
        if (isFacetLine(chunk)) {
            hits += 1;
        }
        return hits;
    }

    @Override
    public final void initialize(ByteSource reader, TextDecoder decoder) {
        // Resetting to 0 restarts reading at the beginning of the source, so any leading "solid"
        // line is read in and later cut away by readFacetText.
        setReadPosition(0);
        setReader(reader);
        setDecoder(decoder);
    }

    @Override
    public final boolean readFacet(TriangularFacet[] facet) {
        if (getReader() == null) {
            facet[0] = null;
            return false;
        }
        if (getDecoder() == null) {
            facet[0] = null;
            return false;
        }

        String facetText = "";
        String[] facetText_Out = {facetText};
        boolean readFacetTextResult = readFacetText(facetText_Out);
        facetText = facetText_Out[0];
        if (!readFacetTextResult) {
            facet[0] = null;
            return false;
        }

        String[] normalParts = null;
        String[][] normalParts_Out = {normalParts};
        boolean extractNormalPartsResult = extractNormalParts(facetText, normalParts_Out);
        normalParts = normalParts_Out[0];
        if (!extractNormalPartsResult) {
            facet[0] = null;
            return false;
        }

        NormalDataUnit normalData = null;
        NormalDataUnit[] normalData_Out = {normalData};
        boolean parseNormalResult = parseNormal(normalParts, normalData_Out);
        normalData = normalData_Out[0];
        if (!parseNormalResult) {
            facet[0] = null;
            return false;
        }

        String[] vertexLines = null;
        String[][] vertexLines_Out = {vertexLines};
        boolean extractVertexLinesResult = extractVertexLines(facetText, vertexLines_Out);
        vertexLines = vertexLines_Out[0];
        if (!extractVertexLinesResult) {
            facet[0] = null;
            return false;
        }

        VertexDataUnit[] vertexData = new VertexDataUnit[3];
        // All three vertex groups must parse; one bad coordinate rejects the whole facet.
        for (int i = 0; i < 3; i++) {
            VertexDataUnit vertexData_current;
            VertexDataUnit[] vertexData_current_Out = {vertexData[i]};
            boolean parseVertexResult = parseVertex(vertexLines[i], vertexData_current_Out);
            vertexData_current = vertexData_current_Out[0];
            vertexData[i] = vertexData_current;
            if (!parseVertexResult) {
                facet[0] = null;
                return false;
            }
        }

        facet[0] = new TriangularFacet();
        facet[0].setNormal(normalData);
        facet[0].setVertex1(vertexData[0]);
        facet[0].setVertex2(vertexData[1]);
        facet[0].setVertex3(vertexData[2]);

        // The colour is always marked invalid, because this reader never reads any colour values.
        ColorDataUnit colorData;
        colorData = new ColorDataUnit();
        colorData.setValid(false);
        facet[0].setColorData(colorData);
        return true;
    }

    private boolean parseVertex(String vertexLine, VertexDataUnit[] data) {
        // Collapsing runs of whitespace before splitting on a single space lets tabs or repeated
        // spaces separate the numbers; for example, " 1.5\t2  3 " becomes "1.5 2 3" and then
        // ["1.5","2","3"].
        String[] splits = StringHelper.split(PatternMatcher.replace(StringHelper.trim(vertexLine), "\\s+", " "), NumericConverter.toCharArray(" "));
        // Exactly three numbers are required; two or four tokens reject the vertex.
        if (splits.length != 3) {
            data[0] = null;
            return false;
        }

        float x = 0;
        float[] x_Out = {x};
        boolean xResult = FloatFormatter.tryParse(splits[0], 167, Encodings.getFormatProvider(), x_Out);
        x = x_Out[0];
        if (!xResult) {
            data[0] = null;
            return false;
        }

        float y = 0;
        float[] y_Out = {y};
        boolean yResult = FloatFormatter.tryParse(splits[1], 167, Encodings.getFormatProvider(), y_Out);
        y = y_Out[0];
        if (!yResult) {
            data[0] = null;
            return false;
        }

        float z = 0;
        float[] z_Out = {z};
        boolean zResult = FloatFormatter.tryParse(splits[2], 167, Encodings.getFormatProvider(), z_Out);
        z = z_Out[0];
        if (!zResult) {
            data[0] = null;
            return false;
        }

        // A new vertex is created only after x, y and z have all parsed, so a partial vertex is
        // never returned.
        data[0] = new VertexDataUnit();
        data[0].setX(x);
        data[0].setY(y);
        data[0].setZ(z);
        return true;
    }

    private boolean extractVertexLines(String facetLine, String[][] vertexLines) {
        // For example, in "facet normal 0 0 1 outer loop vertex 0 0 0 vertex 1 0 0 vertex 0 1 0
        // endloop endfacet", the match covers "outer loop vertex", and the text between its end
        // and "endloop" is trimmed to "0 0 0 vertex 1 0 0 vertex 0 1 0", which splits into three
        // groups.
        RegexMatch vertexLoop = PatternMatcher.match(facetLine, OUTER_LOOP_VERTEX_PATTERN, 66);
        if (!vertexLoop.isSuccess()) {
            vertexLines[0] = null;
            return false;
        }

        int vertexLoopFirst = vertexLoop.getIndex();
        if (vertexLoopFirst == -1) {
            vertexLines[0] = null;
            return false;
        }

        int vertexLoopStart = vertexLoopFirst + vertexLoop.getLength();
        int vertexLoopEnd = StringHelper.indexOf(facetLine, END_LOOP, (short) 5);
        if (vertexLoopEnd == -1) {
            vertexLines[0] = null;
            return false;
        }

        // An "endloop" found at or before the end of the vertex match leaves no vertex text, so
        // the facet is rejected.
        if (vertexLoopEnd <= vertexLoopStart) {
            vertexLines[0] = null;
            return false;
        }

        vertexLines[0] = StringHelper.splitByStrings(StringHelper.trim(StringHelper.substring(facetLine, vertexLoopStart, vertexLoopEnd - vertexLoopStart)), getVertexKeywords(), 1);
        // Only three vertex groups are accepted; any other count fails.
        if (vertexLines[0].length != 3) {
            vertexLines[0] = null;
            return false;
        }
        return true;
    }

    private boolean parseNormal(String[] normalParts, NormalDataUnit[] data) {
        // The caller's split must produce exactly three tokens; each one is then parsed with the
        // same format provider that parseVertex uses.
        if (normalParts.length != 3) {
            data[0] = null;
            return false;
        }

        float x = 0;
        float[] x_Out = {x};
        boolean xResult = FloatFormatter.tryParse(normalParts[0], 167, Encodings.getFormatProvider(), x_Out);
        x = x_Out[0];
        if (!xResult) {
            data[0] = null;
            return false;
        }

        float y = 0;
        float[] y_Out = {y};
        boolean yResult = FloatFormatter.tryParse(normalParts[1], 167, Encodings.getFormatProvider(), y_Out);
        y = y_Out[0];
        if (!yResult) {
            data[0] = null;
            return false;
        }

        float z = 0;
        float[] z_Out = {z};
        boolean zResult = FloatFormatter.tryParse(normalParts[2], 167, Encodings.getFormatProvider(), z_Out);
        z = z_Out[0];
        if (!zResult) {
            data[0] = null;
            return false;
        }

        data[0] = new NormalDataUnit();
        data[0].setX(x);
        data[0].setY(y);
        data[0].setZ(z);
        return true;
    }

    private boolean extractNormalParts(String facetLine, String[][] parts) {
        // The normal numbers are the text between the end of "normal" and the start of the "outer
        // loop" match; for example, "facet normal 0 0 1 outer loop ..." yields "0 0 1" and then
        // ["0","0","1"].
        int normalPos = StringHelper.indexOf(facetLine, NORMAL_KEYWORD, (short) 5);
        if (normalPos == -1) {
            parts[0] = null;
            return false;
        }

        int normalStart = normalPos + NORMAL_KEYWORD.length();

        RegexMatch outerLoop = PatternMatcher.match(facetLine, OUTER_LOOP_PATTERN, 66);
        if (!outerLoop.isSuccess()) {
            parts[0] = null;
            return false;
        }

        int outerLoopPos = outerLoop.getIndex();
        if (outerLoopPos == -1) {
            parts[0] = null;
            return false;
        }

        // This check guarantees a non-empty range that follows "normal"; an "outer loop" placed
        // before the normal rejects the facet.
        if (outerLoopPos <= normalStart) {
            parts[0] = null;
            return false;
        }

        parts[0] = StringHelper.split(PatternMatcher.replace(StringHelper.trim(StringHelper.substring(facetLine, normalStart, outerLoopPos - normalStart)), "\\s+", " "), NumericConverter.toCharArray(" "));
        if (parts[0].length != 3) {
            parts[0] = null;
            return false;
        }
        return true;
    }

    // Reads one unit at a time until the collected text ends a facet, then trims it to start at the facet keyword.
    private boolean readFacetText(String[] facetText) {
        TextBuilder builder = new TextBuilder();
        String line = null;
        byte[] lineBytes = null;
        long l = 0;
        long[] l_Out = {l};
        // The source must be able to report its length before any text is read; if it cannot, no
        // facet text is produced.
        if (!getReader().tryGetLength(l_Out)) {
            l = l_Out[0];
            facetText[0] = StringHelper.EMPTY;
            return false;
        }
        l = l_Out[0];
        // The loop reads one unit per pass and stops once the text ends with "endfacet", at the
        // end of input (a short read), or on a decode failure; the position advances only after a
        // successful append.
        while (!StringHelper.endsWith(builder.toString(), END_FACET)) {
            byte[][] lineBytes_Out = {lineBytes};
            int lineBytes_Len = getReader().read(getReadPosition(), 1, lineBytes_Out);
            lineBytes = lineBytes_Out[0];
            if (lineBytes_Len != 1) {
                break;
            }
            String[] line_Out = {line};
            if (!getDecoder().tryDecode(lineBytes, line_Out)) {
                line = line_Out[0];
                break;
            }
            line = line_Out[0];
            builder.append(line);
            setReadPosition(getReadPosition() + 1);
        }

        facetText[0] = builder.toString();
        // If the loop stopped for any reason other than reaching "endfacet", the text collected so
        // far is discarded and the method reports failure.
        if (!StringHelper.endsWith(facetText[0], END_FACET)) {
            facetText[0] = StringHelper.EMPTY;
            return false;
        }

        // The first "facet" in the collected text marks where the facet starts, so anything before
        // it, such as a "solid name" line on the first call, is dropped.
        int facetLinePos = StringHelper.indexOf(facetText[0], FACET_START, (short) 5);
        if (facetLinePos == -1) {
            facetText[0] = StringHelper.EMPTY;
            return false;
        }

        // For example, "solid part\n facet normal 0 0 1 ... endfacet" becomes "facet normal 0 0 1
        // ... endfacet".
        facetText[0] = StringHelper.substring(facetText[0], facetLinePos, facetText[0].length() - facetLinePos);
        return true;
    }

    private boolean isSolidHeader(String chunk) {
        RegexMatch headerLine = PatternMatcher.match(chunk, SOLID_PATTERN, 66);

        // A match that succeeds somewhere other than index 0 does not count as a header.
        return headerLine.isSuccess() && headerLine.getIndex() == 0;
    }

    private boolean isFacetLine(String chunk) {
        // Any occurrence counts, including the "facet" inside "endfacet".
        return StringHelper.contains(chunk, FACET_KEYWORD, (short) 5);
    }
}

/*
 * Parses triangles from ASCII STL text that is read one byte at a time from a ByteSource. init
 * stores the source and decoder and rewinds the read offset. Each readFacet call reads on from the
 * saved offset until the text ends with endfacet. It then takes the normal from between normal and
 * outer loop, and the three vertices from between outer loop vertex and endloop, parsing every
 * number with the invariant culture. The offset is kept between calls, so successive calls walk
 * the facets in order; any failed step returns false with a null facet.
 */
package com.belvovio.metadata.internal.shaded.cad.cd.internal.asciistl;

import com.belvovio.metadata.internal.shaded.cad.cd.fileformats.stp.stplibrary.core.models.ColorDataUnit;
import com.belvovio.metadata.internal.shaded.cad.cd.fileformats.stp.stplibrary.core.models.NormalDataUnit;
import com.belvovio.metadata.internal.shaded.cad.cd.fileformats.stp.stplibrary.core.models.TriangularFacet;
import com.belvovio.metadata.internal.shaded.cad.cd.fileformats.stp.stplibrary.core.models.VertexDataUnit;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.shaded.cad.cd.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.shaded.cad.cd.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.globalization.Encodings;
import com.belvovio.metadata.internal.shaded.cad.cd.internal.stl.FacetReader;
import com.belvovio.metadata.internal.shaded.cad.cd.internal.source.ByteSource;
import com.belvovio.metadata.internal.shaded.cad.cd.internal.source.TextDecoder;

class AsciiFacetReader implements FacetReader {
    private static final String SOLID_PATTERN = "\\s*solid";
    private static final String FACET_START = "facet";
    private static final String FACET_KEYWORD = "facet";
    private static final String END_FACET = "endfacet";
    private static final String NORMAL_KEYWORD = "normal";
    private static final String OUTER_LOOP = "outer\\s*loop";
    private static final String OUTER_LOOP_VERTEX = "outer\\s*loop\\s*vertex";
    private static final String END_LOOP = "endloop";
    /**
     * Set only by init; readFacet returns false while the source or the decoder is null.
     */
    private TextDecoder textDecoder;
    private ByteSource byteStream;
    /**
     * Position of the next byte to read. It grows by one per decoded byte and is reset to zero
     * only by init.
     */
    private int streamOffset;

    @Override
    public final int getFormatVersion() {
        return 2;
    }

    /**
     * Separators for splitByStrings in extractVertices. The first vertex keyword is already
     * consumed by the outer loop vertex match, so splitting on the two remaining ones leaves three
     * coordinate strings.
     */
    public final String[] getVertexTokens() {
        return new String[]{"vertex"};
    }


    private TextDecoder getTextDecoder() {
        return textDecoder;
    }

    private void setTextDecoder(TextDecoder value) {
        textDecoder = value;
    }


    private ByteSource getByteStream() {
        return byteStream;
    }

    private void setByteStream(ByteSource value) {
        byteStream = value;
    }

    private int getStreamOffset() {
        return streamOffset;
    }

    private void setStreamOffset(int value) {
        streamOffset = value;
    }


    /**
     * Scores a line from 0 to 2: one point if solid begins the line, optionally after whitespace,
     * and one if the line starts with facet. For example, "solid part" scores 1 and "facet normal
     * 0 0 1" scores 1.
     */
    @Override
    public final int countHeaderMatches(String line) {
        int count = 0;

        if (isSolidHeader(line)) {
            ++count;
        }

        if (startsWithFacet(line)) {
            ++count;
        }
        return count;
    }

    @Override
    public final void init(ByteSource byteStream, TextDecoder textDecoder) {

        setStreamOffset(0);

        setByteStream(byteStream);

        setTextDecoder(textDecoder);
    }

    @Override
    public final boolean readFacet(TriangularFacet[] facet) {
        // Uses single-element arrays as out-parameters; facet[0] is set to null on every failure
        // path, so a caller never gets a partial triangle.
        if (getByteStream() == (ByteSource) null) {
            facet[0] = null;
            return false;
        }

        if (getTextDecoder() == (TextDecoder) null) {
            facet[0] = null;
            return false;
        }
        String[] text = {null};

        // readFacetText advances the stream offset even when a later parse step fails, so the next
        // call starts after this facet's endfacet.
        if (!readFacetText(text)) {
            facet[0] = null;
            return false;
        }

        final String facetText = text[0];

        String[][] normalTokens = {null};

        if (!extractNormal(facetText, normalTokens)) {
            facet[0] = null;
            return false;
        }

        NormalDataUnit[] normal = {null};

        if (!parseNormal(normalTokens[0], normal)) {
            facet[0] = null;
            return false;
        }

        String[][] verticesTokens = {null};

        if (!extractVertices(facetText, verticesTokens)) {
            facet[0] = null;
            return false;
        }

        // Parses the vertex strings in order; "0 0 0", "1 0 0" and "0 1 0" become vertices
        // (0,0,0), (1,0,0) and (0,1,0).
        VertexDataUnit[] vertices = new VertexDataUnit[3];

        for (int i = 0; i < 3; ++i) {

            VertexDataUnit[] vertex = {vertices[i]};

            if (!parseVertex(verticesTokens[0][i], vertex)) {
                facet[0] = null;
                return false;
            }

            vertices[i] = vertex[0];
        }


        facet[0] = new TriangularFacet();
        facet[0].setNormal(normal[0]);
        facet[0].setVertex1(vertices[0]);
        facet[0].setVertex2(vertices[1]);
        facet[0].setVertex3(vertices[2]);


        // No colour is parsed from the text, so the facet gets a ColorDataUnit flagged invalid
        // rather than null.
        ColorDataUnit colorData = new ColorDataUnit();
        colorData.setValid(false);
        facet[0].setColorData(colorData);

        return true;
    }

    private boolean parseVertex(String vertexString, VertexDataUnit[] vertex) {

        // Trims, then collapses whitespace runs, including newlines and tabs, to single spaces so
        // that the split yields exactly the numbers; for example " 1.5\t 2  3\n" becomes "1.5 2
        // 3".
        vertexString = PatternMatcher.replace(StringHelper.trim(vertexString), "\\s+", " ");
        String[] tokens = StringHelper.split(vertexString, NumericConverter.toCharArray(" "));

        if (tokens.length != 3) {
            vertex[0] = null;
            return false;
        }
        float[] coordinate = new float[3];

        float[] coord1 = {0};

        // A token that fails to parse rejects the whole vertex. The invariant culture keeps
        // parsing independent of the machine's locale.
        if (!FloatFormatter.tryParse(tokens[0], 167, Encodings.getInvariantCulture(), coord1)) {
            vertex[0] = null;
            return false;
        }
        coordinate[0] = coord1[0];


        float[] coord2 = {0};

        if (!FloatFormatter.tryParse(tokens[1], 167, Encodings.getInvariantCulture(), coord2)) {
            vertex[0] = null;
            return false;
        }

        coordinate[1] = coord2[0];


        float[] coord3 = {0};

        if (!FloatFormatter.tryParse(tokens[2], 167, Encodings.getInvariantCulture(), coord3)) {
            vertex[0] = null;
            return false;
        }

        coordinate[2] = coord3[0];

        vertex[0] = new VertexDataUnit();
        vertex[0].setX(coordinate[0]);
        vertex[0].setY(coordinate[1]);
        vertex[0].setZ(coordinate[2]);
        return true;
    }

    private boolean extractVertices(String text, String[][] verticesString) {
        // Matches "outer loop vertex" with any whitespace between the words, so the vertex text
        // starts right after the match.
        RegexMatch match = PatternMatcher.match(text, OUTER_LOOP_VERTEX, 66);

        if (!match.isSuccess()) {
            verticesString[0] = null;
            return false;
        }

        int outerLoopVertexIndex = match.getIndex();

        if (outerLoopVertexIndex == -1) {
            verticesString[0] = null;
            return false;
        }

        int vertexStartIndex = outerLoopVertexIndex + match.getLength();

        // Only the first endloop counts, and it must come after the match, or the slice length
        // would be zero or negative.
        int endLoopIndex = StringHelper.indexOf(text, END_LOOP, (short) 5);

        if (endLoopIndex == -1) {
            verticesString[0] = null;
            return false;
        }

        if (endLoopIndex <= vertexStartIndex) {
            verticesString[0] = null;
            return false;
        }

        // For "facet normal 0 0 1 outer loop vertex 0 0 0 vertex 1 0 0 vertex 0 1 0 endloop
        // endfacet", the slice is "0 0 0 vertex 1 0 0 vertex 0 1 0", which splits into three
        // strings.
        String verticesText = StringHelper.substring(text, vertexStartIndex, endLoopIndex - vertexStartIndex);

        verticesText = StringHelper.trim(verticesText);

        verticesString[0] = StringHelper.splitByStrings(verticesText, getVertexTokens(), 1);

        // Any other number of pieces, such as from a missing or extra vertex, rejects the facet.
        if (verticesString[0].length != 3) {
            verticesString[0] = null;
            return false;
        }

        return true;
    }

    /**
     * Builds the normal from the three tokens given by extractNormal. Any token that cannot be
     * parsed gives false with a null result.
     */
    private boolean parseNormal(String[] normal, NormalDataUnit[] normalStruct) {
        if (normal.length != 3) {
            normalStruct[0] = null;
            return false;
        }
        float[] coordinate = new float[3];

        float[] coordinate1 = {0};

        if (!FloatFormatter.tryParse(normal[0], 167, Encodings.getInvariantCulture(), coordinate1)) {
            normalStruct[0] = null;
            return false;
        }
        coordinate[0] = coordinate1[0];

        float[] coordinate2 = {0};

        if (!FloatFormatter.tryParse(normal[1], 167, Encodings.getInvariantCulture(), coordinate2)) {
            normalStruct[0] = null;
            return false;
        }
        coordinate[1] = coordinate2[0];

        float[] coordinate3 = {0};

        if (!FloatFormatter.tryParse(normal[2], 167, Encodings.getInvariantCulture(), coordinate3)) {
            normalStruct[0] = null;
            return false;
        }
        coordinate[2] = coordinate3[0];

        normalStruct[0] = new NormalDataUnit();
        normalStruct[0].setX(coordinate[0]);
        normalStruct[0].setY(coordinate[1]);
        normalStruct[0].setZ(coordinate[2]);
        return true;
    }

    private boolean extractNormal(String facetText, String[][] normalString) {

        // The normal components begin right after the first normal keyword.
        int normalIndex = StringHelper.indexOf(facetText, NORMAL_KEYWORD, (short) 5);

        if (normalIndex == -1) {
            normalString[0] = null;
            return false;
        }

        normalIndex += NORMAL_KEYWORD.length();

        RegexMatch match = PatternMatcher.match(facetText, OUTER_LOOP, 66);

        if (!match.isSuccess()) {
            normalString[0] = null;
            return false;
        }

        int loopIndex = match.getIndex();

        if (loopIndex == -1) {
            normalString[0] = null;
            return false;
        }

        // outer loop must come after the normal keyword, otherwise the substring length would be
        // zero or negative.
        if (loopIndex <= normalIndex) {
            normalString[0] = null;
            return false;
        }

        // For "facet normal 0 0 1 outer loop ...", the slice " 0 0 1 " is trimmed, collapsed to "0
        // 0 1" and split into three tokens.
        String normalText = StringHelper.substring(facetText, normalIndex, loopIndex - normalIndex);

        normalText = StringHelper.trim(normalText);

        normalText = PatternMatcher.replace(normalText, "\\s+", " ");

        normalString[0] = StringHelper.split(normalText, NumericConverter.toCharArray(" "));

        if (normalString[0].length != 3) {
            normalString[0] = null;
            return false;
        }

        return true;
    }

    /**
     * Decodes each byte on its own and appends it, starting from the saved offset, until the text
     * ends with endfacet.
     */
    private boolean readFacetText(String[] text) {

        TextBuilder textBuilder = new TextBuilder();

        long[] tempLong = {0};

        // Fails when the source cannot report a length.
        if (!getByteStream().tryGetLength(tempLong)) {
            text[0] = StringHelper.EMPTY;
            return false;
        }

        // Stops early when a read returns anything other than one byte, such as at the end of the
        // stream, or when a byte cannot be decoded; the endfacet check below then rejects the
        // partial text.
        while (!StringHelper.endsWith(textBuilder.toString(), END_FACET)) {
            byte[][] buffer = {null};

            int ret = getByteStream().read(getStreamOffset(), 1, buffer);

            if (ret != 1) {
                break;
            }
            String[] nextChar = {null};

            if (!getTextDecoder().tryDecode(buffer[0], nextChar)) {
                break;
            }

            textBuilder.append(nextChar[0]);

            // The offset moves only after a byte is appended, so a failed decode leaves the offset
            // on that byte.
            setStreamOffset(getStreamOffset() + 1);
        }

        text[0] = textBuilder.toString();

        if (!StringHelper.endsWith(text[0], END_FACET)) {
            text[0] = StringHelper.EMPTY;
            return false;
        }

        // drop anything read before the facet keyword
        int facetIndex = StringHelper.indexOf(text[0], FACET_KEYWORD, (short) 5);

        if (facetIndex == -1) {
            text[0] = StringHelper.EMPTY;
            return false;
        }

        // For example, "solid part\nfacet normal ... endfacet" becomes "facet normal ...
        // endfacet".
        text[0] = StringHelper.substring(text[0], facetIndex, text[0].length() - facetIndex);

        return true;
    }

    private boolean isSolidHeader(String line) {
        RegexMatch match = PatternMatcher.match(line, SOLID_PATTERN, 66);
        // The match must start at position 0, so solid later in a line does not count.
        return match.isSuccess() && match.getIndex() == 0;
    }

    private boolean startsWithFacet(String line) {
        return StringHelper.startsWith(line, FACET_START, (short) 5);
    }
}

/*
 * Parses the text form of an FBX document into a tree of FbxNode objects without decoding any
 * property value. readDocument first calls readVersion to find the project-file header, then calls
 * readNode repeatedly; readNode takes each node name from readToken and records only the stream
 * offset where each property value starts. The same FbxTextReader goes to every FbxPropertyList,
 * which later reads values from those offsets on demand. readToken and readVersion share the
 * TextBuilder buffer, and each clears it around its own use.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxio;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxDocumentReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxNode;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxutil.PolygonVertex;
import com.belvovio.metadata.internal.c.a.cd.internal.regex.MatchResult;
import com.belvovio.metadata.internal.c.a.cd.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class FbxAsciiReader implements FbxDocumentReader {
    private final FbxTextReader reader;
    private final TextBuilder buffer = new TextBuilder(512);

    public FbxAsciiReader(Stream stream) {
        this.reader = new FbxTextReader(stream);
    }

    private boolean readChar(char[] c) {
        if (this.reader.tryReadChar(c)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true with the text before the next ':' as the name, or false on '}' or at end of
     * stream. Text from ';' to a line break is skipped as a comment, and characters that isSpace
     * accepts are dropped rather than kept, so "Model Name:" yields "ModelName".
     */
    private boolean readToken(String[] tok) {
        tok[0] = null;
        boolean comment = false;
        buffer.setLength(0);

        final char[] c = new char[]{0};
        while (this.readChar(c)) {
            char ch = c[0];
            if (PolygonVertex.isLineBreak(ch)) {
                comment = false;
            } else if (!comment && !PolygonVertex.isSpace(ch)) {
                if (ch == ';') {
                    comment = true;
                } else if (ch == '}') {
                    // end of scope
                    return false;
                } else if (ch == ':') {
                    // return token
                    tok[0] = buffer.toString();
                    return true;
                } else {
                    buffer.append(ch);
                }
            }
        }

        return false;
    }

    /**
     * Returns true when a node was read and the caller should try another, and false once
     * readToken meets '}' or the stream ends. The flags mean: quotation, inside a quoted value;
     * value, the current property's start is already recorded; comma, another value is expected
     * after a line break.
     */
    private boolean readNode(int typecode, FbxNode[] node) {
        node[0] = null;

        String[] name = new String[]{null};
        if (!this.readToken(name)) {
            return false;
        }

        FbxPropertyList props = new FbxPropertyList(typecode, this.reader);
        node[0] = new FbxNode(name[0], props);

        boolean comma = false;
        boolean quotation = false;
        boolean value = false;

        final char[] c = new char[]{0};
        while (this.readChar(c)) {
            char ch = c[0];
            if (quotation) {
                if (ch == '"') {
                    quotation = false;
                    value = false;
                }
            } else if (ch == ',') {
                comma = true;
                value = false;
            } else if (PolygonVertex.isSpace(ch) || (PolygonVertex.isLineBreak(ch) && comma)) {
                value = false;
            } else if (PolygonVertex.isLineBreak(ch) && !comma) {
                // expect comma - skip white space and look at the next char
                while (this.readChar(c) && CharHelper.isWhiteSpace(c[0])) {
                }
                if (c[0] == ',') {
                    comma = true;
                    value = false;
                } else {
                    // No comma follows, so the node ends here; stepping back one character leaves
                    // that character for the next readToken call.
                    this.reader.seekTo(this.reader.getPosition() - 1L);
                    return true;
                }
            } else if (ch == '{') {
                FbxNode[] child = new FbxNode[]{null};
                // Children are read until a nested readNode meets the closing '}', and this node
                // then ends without scanning past its block.
                while (this.readNode(typecode, child)) {
                    node[0].children.addItem(child[0]);
                }

                return true;
            } else {
                // The recorded offset is getPosition() minus one because ch is already consumed,
                // so it points at the value's first character, which may be an opening quote.
                if (!value) {
                    // switch off flags - new property encountered
                    quotation = ch == '"';
                    value = true;
                    comma = false;

                    // store position
                    props.add(new FbxValue(this.reader.getPosition() - 1));
                }
            }
        }

        return false;
    }

    @Override
    public final boolean readVersion(int[] version) {
        version[0] = -1;

        final char[] c = new char[]{0};
        while (this.readChar(c)) {
            if (c[0] == ';') {
                // read till new line
                while (this.readChar(c) && !PolygonVertex.isLineBreak(c[0])) {
                    buffer.append(c[0]);
                }

                MatchResult m = PatternMatcher.match(buffer.toString(), "FBX (\\d)\\.(\\d)\\.(\\d) project file");
                buffer.setLength(0);

                if (m.isSuccess()) {
                    // Each single-digit group is weighted, so "FBX 7.4.0 project file" gives
                    // 7*1000 + 4*100 + 0*10 = 7400; comment lines that do not match are skipped
                    // and scanning goes on.
                    version[0] = IntFormatter.parse(m.getGroups().get(1).getValue()) * 1000 +
                            IntFormatter.parse(m.getGroups().get(2).getValue()) * 100 +
                            IntFormatter.parse(m.getGroups().get(3).getValue()) * 10;
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final void readDocument(Dictionary<String, FbxNode>[] nodes, int[] version) {
        if (!this.readVersion(version)) {
            throw new FbxImageException("Unable to read version");
        }

        nodes[0] = new Dictionary<String, FbxNode>();

        FbxNode[] node = new FbxNode[]{null};
        // The parsed version becomes the typecode of every node's property list.
        while (this.readNode(version[0], node)) {
            nodes[0].addItem(node[0].name, node[0]);
        }
    }
}

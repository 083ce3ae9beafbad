package com.belvovio.metadata.internal.c.a.cd.internal.fbxio;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxNode;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxValueList;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.system.io.StreamWriter;

import java.util.Iterator;

/**
 * Writes a tree of FbxNode objects as ASCII FBX text, one key per line, with tab indentation and
 * braces around child blocks. It tracks the current column and line count as it writes, plus an
 * indent level that writeKey raises and closeBlock lowers, so each writeKey must be paired with
 * one closeBlock. writeDocument writes the header, then each top-level node recursively through
 * writeNode, and ends with a newline.
 */
public class FbxTextWriter
{
    public final long getLineCount() {
        return lineCount;
    }
    private void setLineCount(long value) {
        lineCount = value;
    }
    private long lineCount;
    public final long getColumn() {
        return column;
    }
    private void setColumn(long value) {
        column = value;
    }
    /**
     * Counts characters since the last line break; writeProperties reads it to decide where to
     * wrap.
     */
    private long column;
    private StreamWriter getWriter() {
        return writer;
    }
    private void setWriter(StreamWriter value) {
        writer = value;
    }
    private StreamWriter writer;
    public final int getVersion() {
        return version;
    }
    private void setVersion(int value) {
        version = value;
    }
    private int version;
    public final int getIndent() {
        return indent;
    }
    private void setIndent(int value) {
        indent = value;
    }
    /**
     * Nesting depth, which is the number of tabs written before the next key.
     */
    private int indent;

    public FbxTextWriter(Stream stream, int version) {
        setWriter(new StreamWriter(stream, CodePageEncoding.getAsciiInstance()));
        setVersion(version);
    }

    /**
     * Maps version numbers to dotted header text, for example 7400 to 7.4.0. Any other number
     * throws FbxImageException before the first header line is written.
     */
    private static String versionString(int version) {
        switch (version) {
            case 6000:
                return "6.0.0";
            case 6100:
                return "6.1.0";
            case 7000:
                return "7.0.0";
            case 7100:
                return "7.1.0";
            case 7200:
                return "7.2.0";
            case 7300:
                return "7.3.0";
            case 7400:
                return "7.4.0";
            case 7500:
                return "7.5.0";
            default:
                throw new FbxImageException("Uknown version");
        }
    }

    private void writeHeader() {
        writeLine(StringHelper.concat(new String[]{"; FBX ", versionString(getVersion()), " project file"}));
        writeLine("; https://products.vendor.example/cad/");
        writeLine("; -------------------------------------------------");
    }

    public final void writeChar(char ch) {
        getWriter().write(ch);
        setColumn(getColumn() + 1);
    }

    public final void writeText(java.lang.String text) {
        getWriter().write(text);
        setColumn(getColumn() + text.length());
    }

    /**
     * Flushes after every line break, so text reaches the stream line by line.
     */
    public final void writeEOL() {
        getWriter().writeLine();
        getWriter().flush();
        setColumn(0);
        setLineCount(getLineCount() + 1);
    }

    public final void writeLine(java.lang.String text) {
        getWriter().writeLine(text);
        getWriter().flush();
        setColumn(0);
        setLineCount(getLineCount() + 1);
    }

    public final void writeIndent(int indent) {
        for (int i = 0; i < indent; i++) {
            writeChar('\t');
        }
    }

    /**
     * Starts a new line, writes the current depth in tabs, then the name and ': ', and raises the
     * depth for the children. For example, at depth 1, writeKey("Model") emits a newline, one tab
     * and 'Model: ', leaving the depth at 2.
     */
    public final void writeKey(java.lang.String name) {
        writeEOL();
        int indentNow = getIndent();
        setIndent(indentNow + 1);
        writeIndent(indentNow);
        writeText(name);
        writeChar(':');
        writeChar(' ');
    }

    /**
     * Always lowers the depth to undo writeKey. The closing brace goes on its own line at the
     * restored depth only when a block was opened.
     */
    public final void closeBlock(boolean written) {
        setIndent(getIndent() - 1);
        if (written) {
            writeEOL();
            writeIndent(getIndent());
            writeText("}");
        }
    }

    public final void openBlock() {
        writeChar(' ');
        writeChar('{');
    }

    private void writeProperties(final FbxValueList list) {
        final int LINE_MAX_UOS = 512;
        for (int i = 0; i < list.count(); i++) {
            if (i != 0) // write spacer
            {
                writeChar(',');
            }

            // The check runs after the comma, so a wrapped line ends with the comma. Once the
            // column reaches 512 * 4 = 2048, a line break is written before the next value.
            if (getColumn() >= (LINE_MAX_UOS * 4)) { // call writeEOL if is beyond linemax.
                writeEOL();
            }

            list.writerAt(i).writeValue(this, i != 0);
        }
    }

    private void writeNode(final FbxNode node) {
        // A node with neither children nor properties still gets an empty brace block, while a
        // node with only properties gets none.
        boolean empty = node.children.size() == 0 && node.properties.count() == 0;
        boolean nested = node.children.size() > 0;

        writeKey(node.name);
        writeProperties(node.properties);
        if (nested || empty) {
            openBlock();
            Iterator iterator = node.children.iterator();
            try {
                while (iterator.hasNext()) {
                    writeNode((FbxNode) iterator.next());
                }
            } finally {
                // The iterator is disposed even when a nested write throws.
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        closeBlock(nested || empty);
    }

    public final void writeDocument(IGenericEnumerable<FbxNode> enumerable) {
        writeHeader();
        Iterator iterator = enumerable.iterator();
        try {
            while (iterator.hasNext()) {
                FbxNode node = (FbxNode) iterator.next();
                // Top-level nodes named EncryptionType, FileId and CreationTime are left out. Only
                // the top level is filtered, since writeNode makes no such check.
                if (!"EncryptionType".equals(node.name) && !"FileId".equals(node.name) && !"CreationTime".equals(node.name)) {
                    writeNode(node);
                }
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writeEOL();
    }
}

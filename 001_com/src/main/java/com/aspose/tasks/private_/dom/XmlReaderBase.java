/*
 * Forms the base of a forward-only XML pull reader: subclasses supply navigation (read, attribute
 * moves) and node properties, and this class builds shared behaviour on top of them. Qualified
 * names are composed from prefix and local name, indexed attribute access is built from first/next
 * moves, and text content is gathered by reading forward over consecutive nodes whose types fall
 * in a fixed bit mask. Static factories route stream or text sources through ReaderSettings,
 * substituting default settings for null, and getBufferSize picks a read buffer size from the
 * stream length.
 */
package com.aspose.tasks.private_.dom;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.io.ColorProfile;
import com.aspose.tasks.private_.io.TextSource;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.schema.SchemaInfo;

public abstract class XmlReaderBase implements Copyable {
    /**
     * Bit set indexed by node type, tested by isNodeTypeInMask to decide which nodes
     * readContentText concatenates.
     */
    private static long validNodeTypeMask = 24600L;
    private static long typeMaskB = 123324L;
    private static long typeMaskC = 157084L;

    public ReaderSettings getSettings() {
        return null;
    }

    public abstract int getNodeType();

    public String getQualifiedName() {
        // An empty prefix returns the local name unchanged; otherwise "prefix:local" is added to
        // the name table, which returns the string stored for that name.
        if (this.getPrefix().length() == 0) {
            return this.getLocalName();
        } else {
            return this.getNameTable().add(StringFormatter.concatAll(new String[]{this.getPrefix(), ":", this.getLocalName()}));
        }
    }

    public abstract String getLocalName();

    public abstract String getNamespaceUri();

    public abstract String getPrefix();

    public abstract String getValue();

    public abstract int getDepth();

    public abstract String getBaseUri();

    public abstract boolean isEmptyElement();

    public boolean isDefault() {
        return false;
    }

    public SchemaInfo asInfoset() {
        return ColorRounding.asType(this, SchemaInfo.class);
    }

    public abstract int getAttributeCount();

    /**
     * Reaches attribute i by returning to the element, taking the first attribute and stepping
     * forward i times. The cost is linear in i, and the result of each step is not checked. An
     * index outside 0 to getAttributeCount()-1 throws ArgumentException2.
     */
    public void moveToAttribute(int i) {
        if (i >= 0 && i < this.getAttributeCount()) {
            this.moveToElement();
            this.moveToFirstAttribute();

            for (int i1 = 0; i1 < i; ++i1) {
                this.moveToNextAttribute();
            }
        } else {
            throw new ArgumentException2("i");
        }
    }

    public abstract boolean moveToFirstAttribute();

    public abstract boolean moveToNextAttribute();

    public abstract boolean moveToElement();

    public abstract boolean readAttributeValue();

    public abstract boolean read();

    public abstract boolean isEof();

    public void close() {
    }

    public abstract int getReadState();

    public abstract NameTable getNameTable();

    public abstract String lookupNamespace(String prefix);

    public boolean canResolveEntity() {
        return false;
    }

    public abstract void failUnsupported();

    /**
     * Outside read state 1 the result is empty. On a start element, the reader first moves into
     * its content: an empty element, or one whose next node is its end tag (type 15), gives an
     * empty string. It then appends the value of each node whose type is in the mask and stops at
     * the first other node, or when read fails. The reader is left on that stopping node.
     */
    public String readContentText() {
        if (this.getReadState() != 1) {
            return StringFormatter.empty;
        } else {
            this.moveToElement();
            if (this.getNodeType() == 1) {
                if (this.isEmptyElement()) {
                    return StringFormatter.empty;
                }

                // A start element that is not empty must be followed by at least one node, so a
                // failed read here is reported as an error.
                if (!this.read()) {
                    throw new ArgumentNullException2(Resources.getString("Operation is not valid due to the current state of the object."));
                }

                if (this.getNodeType() == 15) {
                    return StringFormatter.empty;
                }
            }

            String result = StringFormatter.empty;

            while (isNodeTypeInMask(this.getNodeType())) {
                result = StringFormatter.concat(result, this.getValue());
                if (!this.read()) {
                    break;
                }
            }

            return result;
        }
    }

    @Override
    public final void dispose() {
        // Passing true makes closeIfNeeded call close unless the reader is already in read state
        // 4.
        closeIfNeeded(true);
    }

    protected void closeIfNeeded(boolean z) {
        if (z && this.getReadState() != 4) {
            this.close();
        }
    }

    public SchemaCacheWriter getSchemaBuilder() {
        return null;
    }

    public static boolean isNodeTypeInMask(int nodeType) {
        // The node type selects one bit of the mask; for example, node type 3 tests the bit worth
        // 8. Java masks an int shift count to its low five bits, so the type is taken modulo 32.
        return 0L != (validNodeTypeMask & 0xffffffffL & 1 << nodeType & 0xffffffffL);
    }

    public NodeInfo getInfoSet() {
        return null;
    }

    public static XmlReaderBase createReader(ColorProfile profile, ReaderSettings settings, String baseUri) {
        if (settings == null) {
            // A null settings argument is replaced by a default ReaderSettings in both factory
            // overloads.
            settings = new ReaderSettings();
        }

        return settings.createReader(profile, null, baseUri, null);
    }

    public static XmlReaderBase createReader(TextSource source) {
        return createReader(source, (ReaderSettings) null, StringFormatter.empty);
    }

    public static XmlReaderBase createReader(TextSource source, ReaderSettings settings, String baseUri) {
        if (settings == null) {
            settings = new ReaderSettings();
        }

        return settings.createReader(source, baseUri, null);
    }

    /**
     * A non-seekable profile gets 4096. A seekable one gets its own length when that is shorter
     * than 4096 (a 1000-byte stream gives 1000, an empty one gives 0), and 8192 when it is longer
     * than 65536. Any other length keeps 4096.
     */
    public static int getBufferSize(ColorProfile profile) {
        int bufferSize = 4096;
        if (profile.canSeek()) {
            long length = profile.getLength();
            if (length < (long) bufferSize) {
                bufferSize = (int) length;
            } else if (length > 65536L) {
                bufferSize = 8192;
            }
        }

        return bufferSize;
    }
}

/*
 * Parses a binary FBX stream into a tree of FbxNode objects. readNodes checks the magic and
 * version through readHeader, then calls readNode until it meets a record whose end offset is
 * zero. Each node reads its header fields, 32 or 64 bits wide depending on version, then its name
 * and property headers, then child nodes recursively while the stream is still before the node's
 * end offset. Property payloads are not decoded here: readPropertyHeader records each start
 * position and skips the payload, leaving decoding to later seeks through FbxValueReader on the
 * same FbxBinaryStream.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

import com.belvovio.metadata.internal.thirdparty.imaging.threed.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.thirdparty.imaging.threed.internal.fbxmodel.FbxDocumentReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.FbxNode;
import com.belvovio.metadata.internal.thirdparty.imaging.threed.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.thirdparty.imaging.threed.system.io.Stream;

public class FbxReader implements FbxDocumentReader {
    /**
     * Compared against the first bytes of the file; built once for all readers.
     */
    private static final byte[] binaryMagic = CodePageEncoding.getAsciiInstance().getBytes("");
    private final FbxBinaryStream reader;

    public FbxReader(Stream stream) {
        this.reader = new FbxBinaryStream(stream);
    }

    /**
     * True only when both arrays hold at least length bytes and those bytes match; a too-short
     * array gives false instead of an index error.
     */
    private static boolean matchesPrefix(byte[] data, byte[] prefix, int length) {
        if (data.length >= length && prefix.length >= length) {
            for (int i = 0; i < length; ++i) {
                if ((data[i] & 0xFF) != (prefix[i] & 0xFF)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    // Records where the property starts and skips over its payload.
    private FbxValueReader readPropertyHeader() {
        // The position is captured before the type code, so a later seek lands on the code byte
        // itself.
        FbxValueReader header = new FbxValueReader(reader.getStream().getPosition());
        char type = reader.readChar();
        // Holds the number of payload bytes after the type code and any length fields; it is
        // skipped with a relative seek at the end.
        long alignment;
        switch (type) {
            case 'F':
            case 'I':
                alignment = 4;
                break;
            case 'D':
            case 'L':
                alignment = 8;
                break;
            case 'Y':
                alignment = 2;
                break;
            case 'S':
            case 'R':
                // Strings and raw data carry an int32 byte count followed by that many bytes.
                alignment = (long) reader.readInt32();
                break;
            case 'f':
            case 'i':
            case 'd':
            case 'l':
            case 'b':
            case 'c':
                // Arrays carry three int32 fields: element count, encoding, and stored byte
                // length.
                int arrayLength = reader.readInt32();
                int encoding = reader.readInt32();
                int rawLength = reader.readInt32();
                int size;
                // With encoding 0 the payload is count times element size, for example 10 doubles
                // take 80 bytes; with encoding 1 the stored length is used.
                if (encoding == 0) {
                    size = 0;
                    switch (type) {
                        case 'f':
                        case 'i':
                            size = 4;
                            break;
                        case 'd':
                        case 'l':
                            size = 8;
                            break;
                        case 'b':
                        case 'c':
                            size = 1;
                    }

                    alignment = (long) (size * arrayLength);
                } else {
                    if (encoding != 1) {
                        throw new FbxImageException("Uknown encoding of array");
                    }

                    alignment = (long) rawLength;
                }
                break;
            case 'C':
                alignment = 1;
                break;
            default:
                throw new FbxImageException(StringHelper.format("", new Object[]{type}));
        }

        // Origin 1 skips relative to the current position, leaving the stream at the next
        // property's type code.
        reader.getStream().seek(alignment, 1);
        return header;
    }

    private boolean readNode(int version, FbxNode[] fbxNode) {
        // The node is returned through a one-element array and stays null unless a node is read.
        fbxNode[0] = null;
        // From version 7500 on the node header fields are 64 bits wide.
        long endOffset = (long) (version >= 7500 ? reader.readInt64() : reader.readInt32());
        long propertyCount = (long) (version >= 7500 ? reader.readInt64() : reader.readInt32());
        long propertyListLength = (long) (version >= 7500 ? reader.readInt64() : reader.readInt32());
        // The name length is one unsigned byte, so names hold at most 255 characters.
        int nameLength = reader.readByte() & 255;
        String name = reader.readString(nameLength);
        // A zero end offset marks the end of a node list; its fields are still consumed, so the
        // stream is already past the terminator.
        if (endOffset == 0L) {
            return false;
        } else {
            FbxNodeProperties properties = new FbxNodeProperties(reader, (int) propertyCount, version);

            for (int i = 0; i < (int) propertyCount; ++i) {
                FbxValueReader valueReader = readPropertyHeader();
                // Each property keeps its own copy of the recorded header.
                properties.copyProperty(i, valueReader.copy());
            }

            fbxNode[0] = new FbxNode(name, properties);
            // Bytes left before the end offset; a positive count means nested nodes follow, read
            // until the child list's own terminator.
            long tail = endOffset - reader.getStream().getPosition();
            if (tail > 0L) {
                FbxNode childnode = null;

                FbxNode[] childHolder = new FbxNode[]{childnode};
                while (readNode(version, childHolder)) {
                    childnode = childHolder[0];
                    fbxNode[0].children.addItem(childnode);
                }
            }

            return true;
        }
    }

    @Override
    public final boolean readHeader(int[] arg) {
        // Stays -1 when the magic does not match.
        arg[0] = -1;
        // A partial fill is allowed, so a file shorter than the magic returns false instead of
        // throwing; the version is the int32 right after the magic.
        reader.fillBuffer(binaryMagic.length, true);
        if (matchesPrefix(reader.getBuffer(), binaryMagic, binaryMagic.length)) {
            arg[0] = reader.readInt32();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void readNodes(Dictionary<String, FbxNode>[] nodes, int[] version) {
        // A failed header check is an error here, whereas readHeader only reports it.
        if (!this.readHeader(version)) {
            throw new FbxImageException("Unable to read version");
        } else {
            nodes[0] = new Dictionary<>();
            FbxNode fbxNode = null;

            FbxNode[] child = new FbxNode[]{fbxNode};
            while (this.readNode(version[0], child)) {
                fbxNode = child[0];
                // Only top-level nodes are keyed by name; children hang off their parent nodes.
                nodes[0].addItem(fbxNode.name, fbxNode);
            }

        }
    }
}

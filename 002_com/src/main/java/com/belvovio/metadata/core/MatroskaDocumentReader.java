/*
 * Reads a Matroska document into an element tree. isValidHeader checks the leading id and
 * positions the stream; readRootElement then stores the elements before the segment in
 * topLevelElements, and readChildren nests all later elements under the segment by their reported
 * level, using an explicit stack. The EbmlReader gets a data loader that forwards data reads to
 * the SubtitleVisitor, which readChildren also tells when master elements start and end.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.o;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class MatroskaDocumentReader {
    /**
     * Compared byte for byte with the first four bytes of the stream.
     */
    private static final byte[] ebmlHeaderId = {0x1A, 0x45, (byte) 0xDF, (byte) 0xA3};

    private final p stream;
    private final EbmlReader reader;
    private final l<EbmlElement> topLevelElements = new l<EbmlElement>();
    /**
     * One instance serves both the reader's data loader and readChildren, so both act on the same
     * visitor state.
     */
    private final SubtitleVisitor subtitleVisitor = new SubtitleVisitor();

    public MatroskaDocumentReader(p stream) {
        this.stream = stream;
        reader = new EbmlReader(stream, new EbmlReader.DataLoader() {
            @Override
            public String getDelegateId() {
                // The id joins the visitor's identity hash to a fixed signature string, so loaders
                // bound to different visitors report different ids.
                return System.identityHashCode(subtitleVisitor) + "BelvoVio.Metadata.Formats.Video.Matroska.Readers.MatroskaSubtitleVisitor.DataLoader(BelvoVio.Metadata.Formats.Video.Matroska.Ebml.EbmlReader,long,BelvoVio.Metadata.Formats.Video.Matroska.Ebml.IEbmlDataElement)";
            }

            @Override
            public boolean invoke(EbmlReader reader, long dataSize, EbmlDataElement dataElement) {
                return subtitleVisitor.loadData(reader, dataSize, dataElement);
            }
        });
    }

    public final l<EbmlElement> getTopLevelElements() {
        return topLevelElements;
    }

    /**
     * Always seeks to offset 0 first, so it moves the stream; MatroskaDetector restores the
     * position afterwards, while readDocument goes on reading from where this leaves it.
     */
    public final boolean isValidHeader() {
        stream.seek(0, 0);
        byte[] buffer = new byte[ebmlHeaderId.length];
        stream.read(buffer, 0, buffer.length);
        if (!ByteArrays.areEqual(buffer, ebmlHeaderId)) {
            return false;
        }

        // Skip the byte that follows the header id
        stream.seek(1, 1);

        int peekOfLength = stream.readByte();
        if (peekOfLength == c.U(Byte.valueOf((byte) -65), 6)) {
            stream.seek(c.U((byte) 6, 6) - 1, 1);
        } else {
            // Scan forward until a 0x42 or 0x18 byte is found
            while (true) {
                if (peekOfLength == 0x42 || peekOfLength == 0x18) {
                    break;
                }
                if (peekOfLength == -1) {
                    return false;
                }
                peekOfLength = stream.readByte();
            }
            // Step back so that the next read starts at the found byte
            stream.seek(-1, 1);
        }

        return true;
    }

    /**
     * Returns null when the header check fails; otherwise returns the segment element with every
     * later element nested below it.
     */
    public final EbmlMasterElement readDocument() {
        if (!isValidHeader()) {
            return null;
        }

        var rootElement = readRootElement();
        readChildren(rootElement);
        return rootElement;
    }

    /**
     * The stack holds the open master elements with the segment at the bottom, so a stack index
     * stands for a nesting level. Non-master elements are attached to the top element without
     * changing the stack.
     */
    private void readChildren(EbmlMasterElement rootElement) {
        var blockStack = new o<EbmlMasterElement>();
        blockStack.push(rootElement);

        do {
            var element = reader.readElement();
            // A continue inside a do-while jumps to the condition, so after a null read the loop
            // still ends once the position reaches the stream length.
            if (element == null) {
                continue;
            }

            var parentElement = blockStack.peek();

            // Data type 6 marks a master (container) element
            if (element.getDataType() == 6) {
                var masterElement = (EbmlMasterElement) element;

                int currentRelevantLevel = blockStack.size() - 1;
                int targetLevel = reader.getCurrentElementType().getLevel();

                // Any deeper level, even several levels deeper, makes the element a direct child
                // of the top and the new top.
                if (targetLevel > currentRelevantLevel) {
                    blockStack.push(masterElement);
                    parentElement.getChildren().addItem(masterElement);
                } else {
                    // The visitor hears about the new element before the closed elements are
                    // reported as ended.
                    subtitleVisitor.onElementStart(masterElement, targetLevel);
                    // Pops distance + 1 elements, down to the parent level. Example: stack
                    // [segment, A, B] and a master at level 1 give distance 2 - 1 = 1, so B and A
                    // are popped and the new element is added to the segment and pushed.
                    int distance = currentRelevantLevel - targetLevel;
                    do {
                        var tmp = blockStack.pop();
                        subtitleVisitor.onElementEnd(tmp);
                        distance--;
                    }
                    while (distance >= 0);

                    blockStack.peek().getChildren().addItem(masterElement);

                    blockStack.push(masterElement);
                }
            } else {
                parentElement.getChildren().addItem(element);
            }
        }
        while (stream.getPosition() < stream.getLength());
    }

    /**
     * Reads in the EBML header context and keeps level-0 elements until the current type's id
     * equals SEGMENT; a null element or a non-zero level before that throws "Corrupted data". The
     * context then switches to SEGMENT for the reads in readChildren.
     */
    private EbmlMasterElement readRootElement() {
        reader.setContext(EbmlElementType.EBML_HEADER);

        EbmlElement element = reader.readElement();
        while (reader.getCurrentElementType().getId() != EbmlElementType.SEGMENT.getId()) {
            if (element == null || reader.getCurrentElementType().getLevel() != 0) {
                throw new BelvoVioMetadataException("Corrupted data");
            }

            topLevelElements.addItem(element);
            element = reader.readElement();
        }

        reader.setContext(EbmlElementType.SEGMENT);

        // The segment element is returned as the root and is not added to topLevelElements.
        return (EbmlMasterElement) element;
    }
}

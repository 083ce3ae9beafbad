package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.util.Stack;

/**
 * Reads a Matroska (or WebM) file: the EBML header and the elements of its segment that the
 * schema lists, as a tree, from which it builds the document.
 */
final class MatroskaReader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private static final byte[] EBML_HEADER_ID = {0x1A, 0x45, (byte) 0xDF, (byte) 0xA3};

    private final p stream;
    private final EbmlReader reader;
    private final GenericList<EbmlElement> topLevelElements = new GenericList<EbmlElement>();
    private java.util.Set<Long> subtitleTracks;

    MatroskaReader(p stream) {
        this.stream = stream;
        this.reader = new EbmlReader(stream, new EbmlReader.DataLoader() {
            @Override
            public boolean invoke(EbmlReader reader, long size, EbmlDataElement element) {
                return loadData(reader, element);
            }
        });
        this.reader.setSchema(EbmlSchema.MATROSKA);
    }

    /**
     * Tells whether the stream starts with the EBML header ID; the position is kept.
     */
    static boolean isMatroska(p stream) {
        long position = stream.getPosition();
        try {
            stream.seek(0, 0);
            byte[] buffer = new byte[EBML_HEADER_ID.length];
            return stream.read(buffer, 0, buffer.length) == buffer.length
                    && java.util.Arrays.equals(buffer, EBML_HEADER_ID);
        } finally {
            stream.setPosition(position);
        }
    }

    /**
     * Reads the document. A master element ends where its size says, or, when the size runs past
     * the end of the stream (an unknown size), at the end of the stream.
     */
    final MatroskaDocument read() {
        if (!isMatroska(stream)) {
            throw new InvalidFormatException("The EBML header is missing");
        }
        stream.seek(0, 0);
        topLevelElements.clear();
        subtitleTracks = null;
        Stack<EbmlElement> parents = new Stack<EbmlElement>();
        Stack<Long> ends = new Stack<Long>();
        while (stream.getPosition() < stream.getLength()) {
            while (!parents.isEmpty() && stream.getPosition() >= ends.peek()) {
                parents.pop();
                ends.pop();
            }
            EbmlElement element = reader.readElement();
            if (element == null) {
                continue;
            }
            if (parents.isEmpty()) {
                topLevelElements.addItem(element);
            } else {
                parents.peek().getChildren().addItem(element);
            }
            if (element.getDataType() == 6) {
                long end = stream.getPosition() + element.getSize();
                parents.push(element);
                ends.push(end > stream.getLength() || end < 0 ? Long.MAX_VALUE : end);
            }
        }
        return new MatroskaDocument(topLevelElements);
    }

    /**
     * Reads binary data. Of the blocks in clusters, only those of subtitle tracks are read; the
     * others (audio and video frames) are skipped.
     */
    private boolean loadData(EbmlReader reader, EbmlDataElement element) {
        if (element.getId() == EbmlSchema.BLOCK || element.getId() == EbmlSchema.SIMPLE_BLOCK) {
            long start = stream.getPosition();
            long trackNumber = reader.readSize();
            if (!getSubtitleTracks().contains(trackNumber)) {
                return false;
            }
            stream.seek(start, 0);
        }
        return reader.readData(element);
    }

    /**
     * Gets the numbers of the subtitle tracks read so far; the tracks come before the clusters.
     */
    private java.util.Set<Long> getSubtitleTracks() {
        if (subtitleTracks == null) {
            subtitleTracks = new java.util.HashSet<Long>();
            for (MatroskaTrackMetadata track : new MatroskaDocument(topLevelElements).getTracks()) {
                if (track instanceof MatroskaSubtitleTrackMetadata) {
                    subtitleTracks.add(track.getTrackNumber());
                }
            }
        }
        return subtitleTracks;
    }

    /**
     * The stream belongs to the format, which closes it.
     */
    public final void dispose() {
    }
}

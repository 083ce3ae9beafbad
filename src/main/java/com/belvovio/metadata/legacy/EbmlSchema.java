package com.belvovio.metadata.legacy;

import java.util.HashMap;
import java.util.Map;

/**
 * The EBML elements that the Matroska reader reads, by ID. Elements that are not listed (seek
 * heads, cues, attachments ...) are skipped by their size.
 */
final class EbmlSchema {
    static final long EBML = 0x1A45DFA3L;
    static final long SEGMENT = 0x18538067L;
    static final long INFO = 0x1549A966L;
    static final long TRACK_ENTRY = 0xAEL;
    static final long TRACK_TYPE = 0x83L;
    static final long VIDEO = 0xE0L;
    static final long AUDIO = 0xE1L;
    static final long TAG = 0x7373L;
    static final long TARGETS = 0x63C0L;
    static final long SIMPLE_TAG = 0x67C8L;
    static final long CLUSTER = 0x1F43B675L;
    static final long TIMESTAMP = 0xE7L;
    static final long BLOCK_GROUP = 0xA0L;
    static final long BLOCK = 0xA1L;
    static final long BLOCK_DURATION = 0x9BL;
    static final long SIMPLE_BLOCK = 0xA3L;

    static final EbmlSchema MATROSKA = new EbmlSchema(
            new EbmlElementDefinition(EBML, "EBML", 0, 6),
            new EbmlElementDefinition(0x4286L, "EBMLVERSION", 1, 1),
            new EbmlElementDefinition(0x42F7L, "EBMLREADVERSION", 1, 1),
            new EbmlElementDefinition(0x42F2L, "EBMLMAXIDLENGTH", 1, 1),
            new EbmlElementDefinition(0x42F3L, "EBMLMAXSIZELENGTH", 1, 1),
            new EbmlElementDefinition(0x4282L, "DOCTYPE", 1, 3),
            new EbmlElementDefinition(0x4287L, "DOCTYPEVERSION", 1, 1),
            new EbmlElementDefinition(0x4285L, "DOCTYPEREADVERSION", 1, 1),
            new EbmlElementDefinition(SEGMENT, "Segment", 0, 6),
            new EbmlElementDefinition(INFO, "Info", 1, 6),
            new EbmlElementDefinition(0x73A4L, "SegmentUID", 2, 7),
            new EbmlElementDefinition(0x7384L, "SegmentFilename", 2, 4),
            new EbmlElementDefinition(0x2AD7B1L, "TimestampScale", 2, 1),
            new EbmlElementDefinition(0x4489L, "Duration", 2, 2),
            new EbmlElementDefinition(0x4461L, "DateUTC", 2, 5),
            new EbmlElementDefinition(0x7BA9L, "Title", 2, 4),
            new EbmlElementDefinition(0x4D80L, "MuxingApp", 2, 4),
            new EbmlElementDefinition(0x5741L, "WritingApp", 2, 4),
            new EbmlElementDefinition(0x1654AE6BL, "Tracks", 1, 6),
            new EbmlElementDefinition(TRACK_ENTRY, "TrackEntry", 2, 6),
            new EbmlElementDefinition(0xD7L, "TrackNumber", 3, 1),
            new EbmlElementDefinition(0x73C5L, "TrackUID", 3, 1),
            new EbmlElementDefinition(TRACK_TYPE, "TrackType", 3, 1),
            new EbmlElementDefinition(0xB9L, "FlagEnabled", 3, 1),
            new EbmlElementDefinition(0x23E383L, "DefaultDuration", 3, 1),
            new EbmlElementDefinition(0x536EL, "Name", 3, 4),
            new EbmlElementDefinition(0x22B59CL, "Language", 3, 3),
            new EbmlElementDefinition(0x22B59DL, "LanguageIETF", 3, 3),
            new EbmlElementDefinition(0x86L, "CodecID", 3, 3),
            new EbmlElementDefinition(0x258688L, "CodecName", 3, 4),
            new EbmlElementDefinition(VIDEO, "Video", 3, 6),
            new EbmlElementDefinition(0x9AL, "FlagInterlaced", 4, 1),
            new EbmlElementDefinition(0x9DL, "FieldOrder", 4, 1),
            new EbmlElementDefinition(0x53B8L, "StereoMode", 4, 1),
            new EbmlElementDefinition(0x53C0L, "AlphaMode", 4, 1),
            new EbmlElementDefinition(0xB0L, "PixelWidth", 4, 1),
            new EbmlElementDefinition(0xBAL, "PixelHeight", 4, 1),
            new EbmlElementDefinition(0x54AAL, "PixelCropBottom", 4, 1),
            new EbmlElementDefinition(0x54BBL, "PixelCropTop", 4, 1),
            new EbmlElementDefinition(0x54CCL, "PixelCropLeft", 4, 1),
            new EbmlElementDefinition(0x54DDL, "PixelCropRight", 4, 1),
            new EbmlElementDefinition(0x54B0L, "DisplayWidth", 4, 1),
            new EbmlElementDefinition(0x54BAL, "DisplayHeight", 4, 1),
            new EbmlElementDefinition(0x54B2L, "DisplayUnit", 4, 1),
            new EbmlElementDefinition(AUDIO, "Audio", 3, 6),
            new EbmlElementDefinition(0xB5L, "SamplingFrequency", 4, 2),
            new EbmlElementDefinition(0x78B5L, "OutputSamplingFrequency", 4, 2),
            new EbmlElementDefinition(0x9FL, "Channels", 4, 1),
            new EbmlElementDefinition(0x6264L, "BitDepth", 4, 1),
            new EbmlElementDefinition(0x1254C367L, "Tags", 1, 6),
            new EbmlElementDefinition(TAG, "Tag", 2, 6),
            new EbmlElementDefinition(TARGETS, "Targets", 3, 6),
            new EbmlElementDefinition(0x68CAL, "TargetTypeValue", 4, 1),
            new EbmlElementDefinition(0x63CAL, "TargetType", 4, 3),
            new EbmlElementDefinition(0x63C5L, "TagTrackUID", 4, 1),
            new EbmlElementDefinition(SIMPLE_TAG, "SimpleTag", 3, 6),
            new EbmlElementDefinition(0x45A3L, "TagName", 4, 4),
            new EbmlElementDefinition(0x447AL, "TagLanguage", 4, 3),
            new EbmlElementDefinition(0x4487L, "TagString", 4, 4),
            new EbmlElementDefinition(CLUSTER, "Cluster", 1, 6),
            new EbmlElementDefinition(TIMESTAMP, "Timestamp", 2, 1),
            new EbmlElementDefinition(BLOCK_GROUP, "BlockGroup", 2, 6),
            new EbmlElementDefinition(BLOCK, "Block", 3, 7),
            new EbmlElementDefinition(BLOCK_DURATION, "BlockDuration", 3, 1),
            new EbmlElementDefinition(SIMPLE_BLOCK, "SimpleBlock", 2, 7));

    private final Map<Long, EbmlElementDefinition> definitions = new HashMap<Long, EbmlElementDefinition>();

    private EbmlSchema(EbmlElementDefinition... definitions) {
        for (EbmlElementDefinition definition : definitions) {
            this.definitions.put(definition.getId(), definition);
        }
    }

    final EbmlElementDefinition get(long id) {
        return definitions.get(id);
    }
}

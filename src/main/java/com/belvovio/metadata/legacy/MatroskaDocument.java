package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

/**
 * A Matroska document: its EBML header, and the segment information, tracks and tags of its
 * segments.
 */
final class MatroskaDocument {
    private final MatroskaEbmlHeaderMetadata ebmlHeader = new MatroskaEbmlHeaderMetadata();
    private final GenericList<MatroskaSegmentInfoMetadata> segments = new GenericList<MatroskaSegmentInfoMetadata>();
    private final GenericList<MatroskaTrackMetadata> tracks = new GenericList<MatroskaTrackMetadata>();
    private final GenericList<MatroskaTagMetadata> tags = new GenericList<MatroskaTagMetadata>();

    MatroskaDocument(GenericList<EbmlElement> topLevelElements) {
        for (EbmlElement element : topLevelElements) {
            if (element.getId() == EbmlSchema.EBML) {
                populate(ebmlHeader, element);
            } else if (element.getId() == EbmlSchema.SEGMENT) {
                readSegment(element);
            }
        }
    }

    final MatroskaEbmlHeaderMetadata getEbmlHeader() {
        return ebmlHeader;
    }

    final GenericList<MatroskaSegmentInfoMetadata> getSegments() {
        return segments;
    }

    final GenericList<MatroskaTrackMetadata> getTracks() {
        return tracks;
    }

    final GenericList<MatroskaTagMetadata> getTagMetadata() {
        return tags;
    }

    /**
     * Video, or 3D video when a video track has a stereo mode other than mono; else audio when
     * there is an audio track; else undefined.
     */
    final int getContentType() {
        int contentType = MatroskaContentType.Undefined;
        for (MatroskaTrackMetadata track : tracks) {
            if (track instanceof MatroskaVideoTrackMetadata) {
                Long stereoMode = ((MatroskaVideoTrackMetadata) track).getStereoMode();
                if (stereoMode != null && stereoMode != MatroskaVideoStereoMode.Mono) {
                    return MatroskaContentType.Video3D;
                }
                contentType = MatroskaContentType.Video;
            } else if (track instanceof MatroskaAudioTrackMetadata && contentType == MatroskaContentType.Undefined) {
                contentType = MatroskaContentType.Audio;
            }
        }
        return contentType;
    }

    private void readSegment(EbmlElement segment) {
        int firstTrack = tracks.size();
        long timecodeScale = 1000000L;
        for (EbmlElement element : segment.getChildren()) {
            if (element.getId() == EbmlSchema.INFO) {
                MatroskaSegmentInfoMetadata info = new MatroskaSegmentInfoMetadata();
                populate(info, element);
                segments.addItem(info);
                timecodeScale = info.getTimecodeScale();
            }
            for (EbmlElement child : element.getChildren()) {
                if (child.getId() == EbmlSchema.TRACK_ENTRY) {
                    tracks.addItem(readTrack(child));
                } else if (child.getId() == EbmlSchema.TAG) {
                    tags.addItem(readTag(child));
                }
            }
        }
        for (int i = firstTrack; i < tracks.size(); i++) {
            if (tracks.get_Item(i) instanceof MatroskaSubtitleTrackMetadata) {
                MatroskaSubtitleTrackMetadata track = (MatroskaSubtitleTrackMetadata) tracks.get_Item(i);
                track.setSubtitles(readSubtitles(segment, track.getTrackNumber(), timecodeScale));
            }
        }
    }

    /**
     * Reads the text blocks of a subtitle track from the clusters. A block starts with its track
     * number (a variable-size integer), its timestamp relative to the cluster's (16 bits) and its
     * flags; the text follows. Laced blocks are left out.
     */
    private static MatroskaSubtitle[] readSubtitles(EbmlElement segment, long trackNumber, long timecodeScale) {
        GenericList<MatroskaSubtitle> subtitles = new GenericList<MatroskaSubtitle>();
        for (EbmlElement cluster : segment.getChildren()) {
            if (cluster.getId() != EbmlSchema.CLUSTER) {
                continue;
            }
            EbmlElement timestamp = cluster.findChild(EbmlSchema.TIMESTAMP);
            long clusterTimecode = timestamp instanceof EbmlDataElement ? ((EbmlDataElement) timestamp).getNumericValue() : 0;
            for (EbmlElement child : cluster.getChildren()) {
                EbmlElement block = child.getId() == EbmlSchema.BLOCK_GROUP ? child.findChild(EbmlSchema.BLOCK) : child;
                if (!(block instanceof EbmlDataElement) || (block.getId() != EbmlSchema.BLOCK && block.getId() != EbmlSchema.SIMPLE_BLOCK)) {
                    continue;
                }
                byte[] data = ((EbmlDataElement) block).getData();
                // The length of the track number is the position of the first set bit.
                int length = data.length == 0 ? 0 : Integer.numberOfLeadingZeros(data[0] & 0xFF) - 23;
                if (length < 1 || data.length < length + 3 || (data[length + 2] & 0x06) != 0) {
                    continue;
                }
                long blockTrack = data[0] & (0xFF >> length);
                for (int i = 1; i < length; i++) {
                    blockTrack = (blockTrack << 8) | (data[i] & 0xFF);
                }
                if (blockTrack != trackNumber) {
                    continue;
                }
                long timecode = clusterTimecode + (short) (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF));
                EbmlElement duration = child.getId() == EbmlSchema.BLOCK_GROUP ? child.findChild(EbmlSchema.BLOCK_DURATION) : null;
                long durationValue = duration instanceof EbmlDataElement ? ((EbmlDataElement) duration).getNumericValue() : 0;
                String text = new String(data, length + 3, data.length - length - 3, java.nio.charset.StandardCharsets.UTF_8);
                subtitles.addItem(new MatroskaSubtitle(MatroskaTimestamps.toTimeSpan(timecode, timecodeScale), MatroskaTimestamps.toTimeSpan(durationValue, timecodeScale), text));
            }
        }
        return subtitles.toArray(new MatroskaSubtitle[0]);
    }

    private static MatroskaTrackMetadata readTrack(EbmlElement entry) {
        EbmlElement type = entry.findChild(EbmlSchema.TRACK_TYPE);
        long trackType = type instanceof EbmlDataElement ? ((EbmlDataElement) type).getNumericValue() : 0;
        MatroskaTrackMetadata track;
        if (trackType == MatroskaTrackType.Video) {
            track = new MatroskaVideoTrackMetadata();
            populate(track, entry.findChild(EbmlSchema.VIDEO));
        } else if (trackType == MatroskaTrackType.Audio) {
            track = new MatroskaAudioTrackMetadata();
            populate(track, entry.findChild(EbmlSchema.AUDIO));
        } else if (trackType == MatroskaTrackType.Subtitle) {
            track = new MatroskaSubtitleTrackMetadata();
        } else {
            track = new MatroskaTrackMetadata();
        }
        populate(track, entry);
        return track;
    }

    /**
     * The target properties come from the Targets element; the names and values of all simple
     * tags go into one simple tag metadata.
     */
    private static MatroskaTagMetadata readTag(EbmlElement element) {
        MatroskaTagMetadata tag = new MatroskaTagMetadata();
        populate(tag, element.findChild(EbmlSchema.TARGETS));
        MatroskaSimpleTagMetadata simpleTags = new MatroskaSimpleTagMetadata();
        for (EbmlElement child : element.getChildren()) {
            if (child.getId() == EbmlSchema.SIMPLE_TAG) {
                EbmlDataElement name = (EbmlDataElement) child.findChild(0x45A3L);
                EbmlDataElement value = (EbmlDataElement) child.findChild(0x4487L);
                if (name != null && value != null) {
                    simpleTags.setProperty(name.getStringValue(), new PropertyValue(value.getStringValue()));
                }
            }
        }
        tag.setSimpleTags(simpleTags);
        return tag;
    }

    /**
     * Sets a property, named as its element, for each data element of the parent.
     */
    private static void populate(MetadataContainer metadata, EbmlElement parent) {
        if (parent == null) {
            return;
        }
        for (EbmlElement element : parent.getChildren()) {
            if (element instanceof EbmlDataElement) {
                PropertyValue value = ((EbmlDataElement) element).toPropertyValue();
                if (value != null) {
                    metadata.setProperty(element.getName(), value);
                }
            }
        }
    }
}

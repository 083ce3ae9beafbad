/*
 * Turns the parsed element tree into a MatroskaPackage. Header elements become properties of the
 * EBML header, each SEGMENT_INFO child of the root becomes a segment, elements found by id become
 * typed tracks, and TAGS children become tags. Segments are collected before tracks because
 * subtitle extraction needs the timecode scale of the single segment.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.ao;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class MatroskaPackageBuilder {
    public static MatroskaPackage createPackage(l<EbmlElement> topLevelElements, EbmlMasterElement rootElement, boolean useSubtitles) {
        var ebmlHeader = new MatroskaEbmlHeader();
        EbmlElementHelper.populateProperties(ebmlHeader, topLevelElements);

        l<MatroskaSegment> segments = collectSegments(rootElement);

        var matroskaPackage = new MatroskaPackage(useSubtitles);
        matroskaPackage.setEbmlHeader(ebmlHeader);
        matroskaPackage.setSegments(segments.toArray(new MatroskaSegment[0]));
        // Besides building the tracks, readTracks fills subtitle tracks with their subtitles,
        // using the segments collected above.
        matroskaPackage.setTracks(readTracks(rootElement, segments).toArray(new MatroskaTrack[0]));
        matroskaPackage.setTags(collectTags(rootElement).toArray(new MatroskaTag[0]));

        return matroskaPackage;
    }

    /**
     * Only the root's direct children are checked, so a SEGMENT_INFO element nested deeper is not
     * found; each match's children become properties of a new segment.
     */
    private static l<MatroskaSegment> collectSegments(EbmlMasterElement rootElement) {
        var segments = new l<MatroskaSegment>();
        Iterator iterator = rootElement.getChildren().hEV();
        try {
            while (iterator.hasNext()) {
                var element = (EbmlElement) iterator.next();
                if (element.getId() == EbmlElementType.SEGMENT_INFO.getId()) {
                    var segment = new MatroskaSegment();
                    EbmlElementHelper.populateProperties(segment, ((EbmlMasterElement) element).getChildren());
                    segments.addItem(segment);
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
        return segments;
    }

    /**
     * Walks the root's direct children with the TAGS id, then the master children of each. Each
     * such child yields one tag: its flattened children feed the simple tag, and its 0x63C0 child,
     * held as targets, supplies the tag's own properties when it is present as a master.
     */
    private static l<MatroskaTag> collectTags(EbmlMasterElement rootElement) {
        l<MatroskaTag> tags = new l<MatroskaTag>();
        Iterator iterator = rootElement.getChildren().hEV();
        try {
            while (iterator.hasNext()) {
                var element = (EbmlElement) iterator.next();
                if (element.getId() != EbmlElementType.TAGS.getId()) {
                    continue;
                }

                Iterator tagIterator = ((EbmlMasterElement) element).getChildren().hEV();
                try {
                    while (tagIterator.hasNext()) {
                        var masterTag = c.k((EbmlElement) tagIterator.next(), EbmlMasterElement.class);
                        if (masterTag == null) {
                            continue;
                        }

                        var simpleTag = new MatroskaSimpleTag();
                        // Flattening lifts the children of nested masters one level, so TagName
                        // and TagString elements one level down are also seen by fillSimpleTag.
                        l<EbmlElement> elements = EbmlElementHelper.flattenElements(masterTag.getChildren());
                        fillSimpleTag(simpleTag, elements);

                        var tag = new MatroskaTag();
                        tag.setSimpleTag(simpleTag);
                        var targets = c.k(masterTag.findChild(0x63C0), EbmlMasterElement.class);
                        if (targets != null) {
                            EbmlElementHelper.populateProperties(tag, targets.getChildren());
                        }

                        tags.addItem(tag);
                    }
                } finally {
                    if (c.n(tagIterator, R.class)) {
                        ((R) tagIterator).dispose();
                    }
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return tags;
    }

    /**
     * Splits the elements by name into TagName and TagString lists and uses each element's string
     * value as the property name or value. Example: names [Title, Artist] with values [A, B] add
     * Title=A and Artist=B, while two names with one value add nothing at all.
     */
    private static void fillSimpleTag(MatroskaSimpleTag simpleTag, l<EbmlElement> elements) {
        var names = elements.e(new ao() {
            public boolean matches(EbmlElement element) {
                return "TagName".equals(element.getName());
            }

            @Override
            public boolean invoke(Object o) {
                return matches((EbmlElement) o);
            }
        });
        var values = elements.e(new ao() {
            public boolean matches(EbmlElement element) {
                return "TagString".equals(element.getName());
            }

            @Override
            public boolean invoke(Object o) {
                return matches((EbmlElement) o);
            }
        });

        // Names and values are paired by position, so both lists must have the same length
        if (names.size() != values.size()) {
            return;
        }

        for (int i = 0; i < names.size(); i++) {
            simpleTag.addProperty(((EbmlElement) names.get_Item(i)).getStringValue(),
                    new PropertyValue(((EbmlElement) values.get_Item(i)).getStringValue()));
        }
    }

    /**
     * Looks up to depth 3 below the root for elements with id 0xAE. The 0x83 child of each gives
     * the track type, and entries without it are skipped. Subtitle tracks are also gathered into a
     * separate list for extraction.
     */
    private static l<MatroskaTrack> readTracks(EbmlMasterElement rootElement, l<MatroskaSegment> segments) {
        var trackElements = EbmlElementHelper.findDescendants(rootElement, 0xAE, 3);
        var tracks = new l<MatroskaTrack>();
        var subtitles = new l<MatroskaSubtitleTrack>();

        Iterator iterator = trackElements.hEV();
        try {
            while (iterator.hasNext()) {
                var trackElement = (EbmlMasterElement) iterator.next();
                var trackTypeElement = c.k(trackElement.findChild(0x83), EbmlUIntElement.class);
                if (trackTypeElement == null) {
                    continue;
                }

                MatroskaTrack track = null;
                // Types other than Audio, Video and Subtitle become a plain MatroskaTrack.
                switch (MatroskaTrackType.getByRawValue((int) trackTypeElement.getNumericValue().longValue())) {
                    case Audio:
                        var audioElement = trackElement.findChild(0xE1);
                        track = new MatroskaAudioTrack();
                        if (audioElement != null) {
                            EbmlElementHelper.populateProperties(track, ((EbmlMasterElement) audioElement).getChildren());
                        }
                        break;

                    case Video:
                        var videoElement = trackElement.findChild(0xE0);
                        track = new MatroskaVideoTrack();
                        if (videoElement != null) {
                            EbmlElementHelper.populateProperties(track, ((EbmlMasterElement) videoElement).getChildren());
                        }
                        break;

                    case Subtitle:
                        track = new MatroskaSubtitleTrack();
                        subtitles.addItem((MatroskaSubtitleTrack) track);
                        break;

                    default:
                        track = new MatroskaTrack();
                        break;
                }

                // Runs after the 0xE1 or 0xE0 child has been applied, so each track's own children
                // are added second.
                EbmlElementHelper.populateProperties(track, trackElement.getChildren());
                tracks.addItem(track);
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // Extraction runs only when a subtitle track exists, and that is also the only time the
        // single-segment rule is enforced.
        if (subtitles.size() > 0) {
            // Elements with id 0x1F43B675, searched to depth 2, are handed to SubtitleExtractor as
            // its block groups.
            var blockGroups = EbmlElementHelper.findDescendants(rootElement, 0x1F43B675, 2);
            long timecodeScale = getSegmentTimecodeScale(segments);
            new SubtitleExtractor(subtitles, blockGroups, timecodeScale).process();
        }

        return tracks;
    }

    /**
     * Throws when there are zero or several segments; with exactly one, its timecode scale is
     * used.
     */
    private static long getSegmentTimecodeScale(l<MatroskaSegment> segments) {
        if (segments.size() != 1) {
            throw new BelvoVioMetadataException("Multi segment information is not supported");
        }

        return segments.get_Item(0).getTimecodeScale();
    }
}

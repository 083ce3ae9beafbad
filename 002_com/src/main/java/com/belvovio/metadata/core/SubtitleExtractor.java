/*
 * Fills subtitle tracks with subtitles read from block data. process runs init, which makes an
 * empty list for each track it accepts; collectBlocks, which turns each block of an accepted track
 * into a MatroskaSubtitle; and assignSubtitles, which copies each list onto its track.
 * subtitlesByTrack is the state they share, and init rebuilds it, so the other two steps must not
 * run before it.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.c.f;
import java.util.Iterator;

class SubtitleExtractor {
    private final l<MatroskaSubtitleTrack> subtitleTracks;
    private final l<EbmlMasterElement> blockGroups;
    private final long timecodeScale;

    /**
     * Keyed by track number; a key exists only for tracks init accepted, and both addSubtitle and
     * assignSubtitles test for the key before use.
     */
    private b<Long, l<MatroskaSubtitle>> subtitlesByTrack;

    /**
     * Only case 0 in init registers a track, and the case comments there follow these strings in
     * this order, so the order must be kept in step with that switch.
     */
    private static final f subtitleCodecIds = new f(
            "S_TEXT/UTF8",
            "S_TEXT/SSA",
            "S_TEXT/ASS",
            "S_TEXT/USF",
            "S_TEXT/WEBVTT",
            "S_IMAGE/BMP",
            "S_VOBSUB",
            "S_KATE");

    public SubtitleExtractor(l<MatroskaSubtitleTrack> subtitleTracks, l<EbmlMasterElement> blockGroups, long timecodeScale) {
        this.subtitleTracks = subtitleTracks;
        this.blockGroups = blockGroups;
        this.timecodeScale = timecodeScale;
    }

    public final void process() {
        init();
        collectBlocks();
        assignSubtitles();
    }

    private void init() {
        subtitlesByTrack = new b<Long, l<MatroskaSubtitle>>();
        Iterator iterator = subtitleTracks.hEV();
        try {
            while (iterator.hasNext()) {
                var subtitleTrack = (MatroskaSubtitleTrack) iterator.next();
                switch (subtitleCodecIds.Wi(subtitleTrack.getCodecID())) {
                    case 0: // "S_TEXT/UTF8"
                        subtitlesByTrack.addItem(subtitleTrack.getTrackNumber(), new l<MatroskaSubtitle>());
                        break;

                    case 1: // "S_TEXT/SSA"
                    case 2: // "S_TEXT/ASS"
                    case 3: // "S_TEXT/USF"
                    case 4: // "S_TEXT/WEBVTT"
                    case 5: // "S_IMAGE/BMP"
                    case 6: // "S_VOBSUB"
                    case 7: // "S_KATE"
                    default:
                        // ignore other formats
                        break;
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    /**
     * For each block group, referenceTimecode comes from the 0xE7 child when present and is 0
     * otherwise. A 0xA0 child is opened for its 0xA1 block and 0x9B duration, while a 0xA3 child
     * is taken as the block itself.
     */
    private void collectBlocks() {
        Iterator iterator = blockGroups.hEV();
        try {
            while (iterator.hasNext()) {
                var blockGroup = (EbmlMasterElement) iterator.next();
                long referenceTimecode;
                var relativeTimecodeElement = c.k(blockGroup.findChild(0xE7), EbmlUIntElement.class);
                if (relativeTimecodeElement != null) {
                    referenceTimecode = relativeTimecodeElement.getNumericValue().longValue();
                } else {
                    referenceTimecode = 0;
                }

                // Set once per group and never reset per child, so a later block in the same group
                // reuses the last duration read, including a 0xA3 block that follows a 0xA0 child.
                long duration = 0;
                Iterator elementIterator = blockGroup.getChildren().hEV();
                try {
                    while (elementIterator.hasNext()) {
                        var element = (EbmlElement) elementIterator.next();
                        EbmlBlockElement block = null;
                        if (element.getId() == 0xA0) {
                            var blockGroupChildElement = c.k(element, EbmlMasterElement.class);
                            if (blockGroupChildElement != null) {
                                block = c.k(blockGroupChildElement.findChild(0xA1), EbmlBlockElement.class);

                                var durationElement = c.k(blockGroupChildElement.findChild(0x9B), EbmlUIntElement.class);
                                if (durationElement != null) {
                                    duration = durationElement.getNumericValue();
                                }
                            }
                        } else if (element.getId() == 0xA3) {
                            block = c.k(element, EbmlBlockElement.class);
                        }

                        if (block != null) {
                            addSubtitle(block, duration, referenceTimecode);
                        }
                    }
                } finally {
                    if (c.n(elementIterator, R.class)) {
                        ((R) elementIterator).dispose();
                    }
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    /**
     * Skips content that is not a MatroskaBlock and blocks of tracks with no entry. The start is
     * referenceTimecode plus the block's 16-bit timecode, which can be negative: 1000 and -200
     * give 800, which TimeConverter then scales by timecodeScale.
     */
    private void addSubtitle(EbmlBlockElement blockElement, long duration, long referenceTimecode) {
        var block = c.k(blockElement.getContent(), MatroskaBlock.class);
        if (block == null) {
            return;
        }

        long trackNumber = block.getTrackNumber();
        if (!subtitlesByTrack.containsKey(trackNumber)) {
            return;
        }

        var timeSpan = TimeConverter.toTimeSpan(referenceTimecode + block.getTimecode(), timecodeScale).hLn();
        var durationSpan = TimeConverter.toTimeSpan(duration, timecodeScale).hLn();

        String text = r.cIK().getString(block.getData());

        var subtitles = subtitlesByTrack.get_Item(trackNumber);
        // Subtitles are appended in block-group order and are not sorted by time.
        subtitles.addItem(new MatroskaSubtitle(timeSpan.hLn(), durationSpan.hLn(), text));
    }

    /**
     * Tracks are matched by track number, so two tracks with the same number receive the same
     * subtitles.
     */
    private void assignSubtitles() {
        Iterator iterator = subtitleTracks.hEV();
        try {
            while (iterator.hasNext()) {
                var subtitleTrack = (MatroskaSubtitleTrack) iterator.next();
                // Only tracks with a supported codec have an entry
                if (!subtitlesByTrack.containsKey(subtitleTrack.getTrackNumber())) {
                    continue;
                }
                var subtitles = subtitlesByTrack.get_Item(subtitleTrack.getTrackNumber()).toArray(new MatroskaSubtitle[0]);
                subtitleTrack.setSubtitles(subtitles);
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }
}

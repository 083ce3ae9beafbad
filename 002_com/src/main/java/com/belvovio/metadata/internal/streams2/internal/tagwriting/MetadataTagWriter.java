/*
 * Turns a list of tag numbers into calls on a TiffBuilder, with one write method per known tag.
 * The constructor fixes the builder, the tag source and whether tags already present in the
 * options are skipped. writeTags then walks the source's tags in the order getTags returns them
 * and calls the matching builder method for each, so the source decides both which tags are
 * written and in what sequence. Numbers with no case are passed over without error.
 */
package com.belvovio.metadata.internal.streams2.internal.tagwriting;

import com.belvovio.metadata.internal.streams2.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.builders.TiffBuilder;
import com.belvovio.metadata.internal.streams2.internal.tagsets.EmptyTagSet;
import com.belvovio.metadata.internal.streams2.internal.tagsets.TagSource;

public class MetadataTagWriter {
    /**
     * Target of every write call; it is required, so it is never null after construction.
     */
    private final TiffBuilder builder;
    /**
     * Source of tag numbers; a null source is replaced by an EmptyTagSet, so writeTags can call
     * getTags without a null check.
     */
    private final TagSource tagSet;
    /**
     * When true, a tag that the options report as present is not written again by this writer.
     */
    private final boolean skipExisting;

    /**
     * Initializes a new instance of the MetadataTagWriter class.
     *
     * @param builder      the builder instance
     * @param tagSource    metadata tag source
     * @param skipExisting flag to skip existed tags
     */
    public MetadataTagWriter(TiffBuilder builder, TagSource tagSource, boolean skipExisting) {
        // Only the builder is mandatory; a missing tag source is tolerated.
        if (builder == null) {
            throw new ArgumentNullException("builder");
        }

        this.skipExisting = skipExisting;
        this.builder = builder;
        this.tagSet = tagSource != null ? tagSource : new EmptyTagSet();
    }

    /**
     * Write metadata to tiff builder.
     *
     * @param imageOptions the image options
     */
    public void writeTags(ImageOptions imageOptions) {
        // The options are checked before the loop, so a null argument throws ArgumentNullException
        // even when the tag source is empty.
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }
        // Each entry is handled on its own, so a number listed twice is written twice unless it is
        // skipped. For a non-tiled FixedTagSet the loop visits 14 numbers (256, 257, 258, 259,
        // 262, 273, 277, 278, 279, 282, 283, 296, 320, 338), calling writeImageWidth first and
        // writeExtraSamples last.
        for (int tag : tagSet.getTags()) {
            // Presence is checked only when skipExisting is set. For example, with skipExisting
            // true and the options reporting 259 as present, writeCompression is not called and
            // the loop moves on to 262. With skipExisting false, isTagPresent is never called.
            if (skipExisting && imageOptions.isTagPresent(tag)) {
                continue;
            }
            // Each case maps one tag number to the builder method for that tag and then breaks, so
            // a matched tag leads to exactly one builder call.
            switch (tag) {
                // The cases are listed in ascending tag order, but the result does not depend on
                // that; the write order comes only from the tag source.
                case 254:
                    builder.writeNewSubfileType();
                    break;
                case 255:
                    builder.writeSubfileType();
                    break;
                case 256:
                    builder.writeImageWidth();
                    break;
                case 257:
                    builder.writeImageLength();
                    break;
                case 258:
                    builder.writeBitsPerSample();
                    break;
                case 259:
                    builder.writeCompression();
                    break;
                case 262:
                    builder.writePhotometricInterpretation();
                    break;
                case 263:
                    builder.writeThreshholding();
                    break;
                case 264:
                    builder.writeCellWidth();
                    break;
                case 265:
                    builder.writeCellLength();
                    break;
                case 266:
                    builder.writeFillOrder();
                    break;
                case 269:
                    builder.writeDocumentName();
                    break;
                case 270:
                    builder.writeImageDescription();
                    break;
                case 271:
                    builder.writeMake();
                    break;
                case 272:
                    builder.writeModel();
                    break;
                // Strip tags 273, 278 and 279 and tile tags 322 to 325 are separate cases. Which
                // layout gets written depends only on which numbers the source lists, as
                // FixedTagSet lists one group or the other from its tiled flag.
                case 273:
                    builder.writeStripOffsets();
                    break;
                case 274:
                    builder.writeOrientation();
                    break;
                case 277:
                    builder.writeSamplesPerPixel();
                    break;
                case 278:
                    builder.writeRowsPerStrip();
                    break;
                case 279:
                    builder.writeStripByteCounts();
                    break;
                case 280:
                    builder.writeMinSampleValue();
                    break;
                case 281:
                    builder.writeMaxSampleValue();
                    break;
                case 282:
                    builder.writeXResolution();
                    break;
                case 283:
                    builder.writeYResolution();
                    break;
                case 284:
                    builder.writePlanarConfiguration();
                    break;
                case 285:
                    builder.writePageName();
                    break;
                case 286:
                    builder.writeXPosition();
                    break;
                case 287:
                    builder.writeYPosition();
                    break;
                case 288:
                    builder.writeFreeOffsets();
                    break;
                case 289:
                    builder.writeFreeByteCounts();
                    break;
                case 290:
                    builder.writeGrayResponseUnit();
                    break;
                case 291:
                    builder.writeGrayResponseCurve();
                    break;
                case 292:
                    builder.writeT4Options();
                    break;
                case 293:
                    builder.writeT6Options();
                    break;
                case 296:
                    builder.writeResolutionUnit();
                    break;
                case 297:
                    builder.writePageNumber();
                    break;
                case 300:
                    builder.writeColorResponseUnit();
                    break;
                case 301:
                    builder.writeTransferFunction();
                    break;
                case 305:
                    builder.writeSoftware();
                    break;
                case 306:
                    builder.writeDateTime();
                    break;
                case 315:
                    builder.writeArtist();
                    break;
                case 316:
                    builder.writeHostComputer();
                    break;
                case 317:
                    builder.writePredictor();
                    break;
                case 318:
                    builder.writeWhitePoint();
                    break;
                case 319:
                    builder.writePrimaryChromaticities();
                    break;
                case 320:
                    builder.writeColorMap();
                    break;
                case 321:
                    builder.writeHalftoneHints();
                    break;
                // Tile tags are reached only if the source lists them; this writer does not
                // compare them with the tiling of the options.
                case 322:
                    builder.writeTileWidth();
                    break;
                case 323:
                    builder.writeTileLength();
                    break;
                case 324:
                    builder.writeTileOffsets();
                    break;
                case 325:
                    builder.writeTileByteCounts();
                    break;
                case 326:
                    builder.writeBadFaxLines();
                    break;
                case 327:
                    builder.writeCleanFaxData();
                    break;
                case 328:
                    builder.writeConsecutiveBadFaxLines();
                    break;
                case 330:
                    builder.writeSubIFDs();
                    break;
                case 332:
                    builder.writeInkSet();
                    break;
                case 333:
                    builder.writeInkNames();
                    break;
                case 334:
                    builder.writeNumberOfInks();
                    break;
                case 336:
                    builder.writeDotRange();
                    break;
                case 337:
                    builder.writeTargetPrinter();
                    break;
                case 338:
                    builder.writeExtraSamples();
                    break;
                case 339:
                    builder.writeSampleFormat();
                    break;
                case 340:
                    builder.writeSMinSampleValue();
                    break;
                case 341:
                    builder.writeSMaxSampleValue();
                    break;
                case 342:
                    builder.writeTransferRange();
                    break;
                case 343:
                    builder.writeClipPath();
                    break;
                case 344:
                    builder.writeXClipPathUnits();
                    break;
                case 345:
                    builder.writeYClipPathUnits();
                    break;
                case 346:
                    builder.writeIndexed();
                    break;
                case 347:
                    builder.writeJPEGTables();
                    break;
                case 351:
                    builder.writeCmykEquivalent();
                    break;
                // Numbers 512 to 521 and 529 to 532 form the JPEG and YCbCr groups; 516 and 522 to
                // 528 have no case and are ignored.
                case 512:
                    builder.writeJpegProc();
                    break;
                case 513:
                    builder.writeJpegInterchangeFormat();
                    break;
                case 514:
                    builder.writeJpegInterchangeFormatLength();
                    break;
                case 515:
                    builder.writeJpegRestartInterval();
                    break;
                case 517:
                    builder.writeJpegLosslessPredictors();
                    break;
                case 518:
                    builder.writeJpegPointTransforms();
                    break;
                case 519:
                    builder.writeJpegQTables();
                    break;
                case 520:
                    builder.writeJpegDCTables();
                    break;
                case 521:
                    builder.writeJpegACTables();
                    break;
                case 529:
                    builder.writeYCbCrCoefficients();
                    break;
                case 530:
                    builder.writeYCbCrSubSampling();
                    break;
                case 531:
                    builder.writeYCbCrPositioning();
                    break;
                case 532:
                    builder.writeReferenceBlackWhite();
                    break;
                // Above 532, only the seven values listed from here on are handled; any other
                // large number falls through the switch with no call.
                case 700:
                    builder.writeXmp();
                    break;
                case 32781:
                    builder.writeImageId();
                    break;
                case 32953:
                    builder.writeTag32953();
                    break;
                case 33432:
                    builder.writeCopyright();
                    break;
                case 34377:
                    builder.writePhotoshop();
                    break;
                case 34665:
                    builder.writeExifIfd();
                    break;
                // This is the last case. The switch has no default, so a tag number without a
                // case, such as 0 or 65535, results in no builder call and no exception, and the
                // loop continues.
                case 34675:
                    builder.writeIccProfile();
                    break;

            }
        }
    }
}

/*
 * Walks the tag numbers supplied by a TagSource and, for each one, calls the matching write method
 * on an ImageWriter2 builder. The source decides which tags are emitted and in what order, while
 * the builder does the writing. The three constructors chain into the last one, which rejects a
 * null builder and substitutes a FallbackTagSource when no source is given. writeTags can skip any
 * tag the ImageOptions already reports through containsTag, depending on a flag fixed at
 * construction. Tag numbers that have no case are passed over without error.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.tiffwriters.ImageWriter2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagsources.FallbackTagSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagsources.TagSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class TiffTagWriter {
    /**
     * Receives one write call per dispatched tag. It is never null after construction because the
     * main constructor throws on a null builder.
     */
    private final ImageWriter2 tagBuilder;
    /**
     * Supplies the tag list and its order. It holds a FallbackTagSource when the caller passed
     * null.
     */
    private final TagSource tagSource;
    /**
     * When true, tags the ImageOptions already contains are skipped. When false, every listed tag
     * is dispatched regardless of the options.
     */
    private final boolean skipExisting;

    /**
     * Uses the fallback tag source and turns skipping on, so tags already present in the options
     * are left out.
     */
    public TiffTagWriter(final ImageWriter2 builder) {
        this(builder, true);
    }

    /**
     * Passes a null source, which the main constructor replaces with a FallbackTagSource. useFirst
     * becomes the skip flag.
     */
    public TiffTagWriter(final ImageWriter2 builder, final boolean useFirst) {
        this(builder, null, useFirst);
    }

    /**
     * Every other constructor ends here. The builder is checked before any field is set, so a
     * failed call never produces a partly built object.
     */
    public TiffTagWriter(final ImageWriter2 builder, final TagSource codec, final boolean useFirst) {
        if (builder == null) {
            throw new ArgumentNullException("builder");
        }

        this.skipExisting = useFirst;
        this.tagBuilder = builder;
        // Replacing a null codec here lets writeTags call getTags without a null check.
        this.tagSource = codec != null ? codec : new FallbackTagSource();
    }

    /**
     * Requires non-null options even when skipping is off, because the check runs before the loop.
     */
    public void writeTags(final ImageOptions imageOptions) {
        if (imageOptions == null) {
            throw new ArgumentNullException("imageOptions");
        }

        // The array is fetched once per call. An empty array writes nothing, and a repeated tag
        // number is dispatched once per occurrence, so duplicates lead to repeated builder calls.
        final int[] tags = this.tagSource.getTags();
        for (final int tag : tags) {
            // Short-circuit: with skipExisting false, containsTag is never called. Example: with
            // skipExisting true and options containing 256, writeImageWidth is not called, while
            // 257 still reaches writeImageLength if the options lack it.
            if (!this.skipExisting || !imageOptions.containsTag(tag)) {
                // Each case maps one tag number to one builder method and then breaks, so no write
                // ever falls through into the next.
                switch (tag) {
                    // Tags 254 to 259 are contiguous. 260 and 261 have no case and reach default.
                    case 254:
                        this.tagBuilder.writeNewSubfileType();
                        break;
                    case 255:
                        this.tagBuilder.writeSubfileType();
                        break;
                    case 256:
                        this.tagBuilder.writeImageWidth();
                        break;
                    case 257:
                        this.tagBuilder.writeImageLength();
                        break;
                    case 258:
                        this.tagBuilder.writeBitsPerSample();
                        break;
                    case 259:
                        this.tagBuilder.writeCompression();
                        break;
                    // 267 and 268 between 266 and 269 have no case, and neither do 275 and 276
                    // between 274 and 277.
                    case 262:
                        this.tagBuilder.writePhotometricInterpretation();
                        break;
                    case 263:
                        this.tagBuilder.writeThresholding();
                        break;
                    case 264:
                        this.tagBuilder.writeCellWidth();
                        break;
                    case 265:
                        this.tagBuilder.writeCellLength();
                        break;
                    case 266:
                        this.tagBuilder.writeFillOrder();
                        break;
                    case 269:
                        this.tagBuilder.writeDocumentName();
                        break;
                    case 270:
                        this.tagBuilder.writeImageDescription();
                        break;
                    case 271:
                        this.tagBuilder.writeMake();
                        break;
                    case 272:
                        this.tagBuilder.writeModel();
                        break;
                    // Strip offsets at 273 and strip byte counts at 279 are separate cases.
                    // Whether both are written, and in which order, depends entirely on the tag
                    // source's list.
                    case 273:
                        this.tagBuilder.writeStripOffsets();
                        break;
                    case 274:
                        this.tagBuilder.writeOrientation();
                        break;
                    case 277:
                        this.tagBuilder.writeSamplesPerPixel();
                        break;
                    case 278:
                        this.tagBuilder.writeRowsPerStrip();
                        break;
                    case 279:
                        this.tagBuilder.writeStripByteCounts();
                        break;
                    case 280:
                        this.tagBuilder.writeMinSampleValue();
                        break;
                    case 281:
                        this.tagBuilder.writeMaxSampleValue();
                        break;
                    case 282:
                        this.tagBuilder.writeXResolution();
                        break;
                    case 283:
                        this.tagBuilder.writeYResolution();
                        break;
                    case 284:
                        this.tagBuilder.writePlanarConfiguration();
                        break;
                    case 285:
                        this.tagBuilder.writePageName();
                        break;
                    case 286:
                        this.tagBuilder.writeXPosition();
                        break;
                    case 287:
                        this.tagBuilder.writeYPosition();
                        break;
                    case 288:
                        this.tagBuilder.writeFreeOffsets();
                        break;
                    case 289:
                        this.tagBuilder.writeFreeByteCounts();
                        break;
                    case 290:
                        this.tagBuilder.writeGrayResponseUnit();
                        break;
                    case 291:
                        this.tagBuilder.writeGrayResponseCurve();
                        break;
                    case 292:
                        this.tagBuilder.writeT4Options();
                        break;
                    case 293:
                        this.tagBuilder.writeT6Options();
                        break;
                    // 294 and 295 between 293 and 296 fall to default, as do 298 and 299 before
                    // 300, and 302 to 304 before 305.
                    case 296:
                        this.tagBuilder.writeResolutionUnit();
                        break;
                    case 297:
                        this.tagBuilder.writePageNumber();
                        break;
                    case 300:
                        this.tagBuilder.writeColorResponseUnit();
                        break;
                    case 301:
                        this.tagBuilder.writeTransferFunction();
                        break;
                    case 305:
                        this.tagBuilder.writeSoftware();
                        break;
                    case 306:
                        this.tagBuilder.writeDateTime();
                        break;
                    // Nothing from 307 to 314 is handled. The cases resume at 315 and run without
                    // a gap up to 328.
                    case 315:
                        this.tagBuilder.writeArtist();
                        break;
                    case 316:
                        this.tagBuilder.writeHostComputer();
                        break;
                    case 317:
                        this.tagBuilder.writePredictor();
                        break;
                    case 318:
                        this.tagBuilder.writeWhitePoint();
                        break;
                    case 319:
                        this.tagBuilder.writePrimaryChromaticities();
                        break;
                    case 320:
                        this.tagBuilder.writeColorMap();
                        break;
                    case 321:
                        this.tagBuilder.writeHalftoneHints();
                        break;
                    case 322:
                        this.tagBuilder.writeTileWidth();
                        break;
                    case 323:
                        this.tagBuilder.writeTileLength();
                        break;
                    case 324:
                        this.tagBuilder.writeTileOffsets();
                        break;
                    case 325:
                        this.tagBuilder.writeTileByteCounts();
                        break;
                    case 326:
                        this.tagBuilder.writeBadFaxLines();
                        break;
                    case 327:
                        this.tagBuilder.writeCleanFaxData();
                        break;
                    case 328:
                        this.tagBuilder.writeConsecutiveBadFaxLines();
                        break;
                    // 329, 331 and 335 have no case, so the run from 330 to 347 has three holes
                    // that reach default.
                    case 330:
                        this.tagBuilder.writeSubIfds();
                        break;
                    case 332:
                        this.tagBuilder.writeInkSet();
                        break;
                    case 333:
                        this.tagBuilder.writeInkNames();
                        break;
                    case 334:
                        this.tagBuilder.writeNumberOfInks();
                        break;
                    case 336:
                        this.tagBuilder.writeDotRange();
                        break;
                    case 337:
                        this.tagBuilder.writeTargetPrinter();
                        break;
                    case 338:
                        this.tagBuilder.writeExtraSamples();
                        break;
                    case 339:
                        this.tagBuilder.writeSampleFormat();
                        break;
                    case 340:
                        this.tagBuilder.writeSMinSampleValue();
                        break;
                    case 341:
                        this.tagBuilder.writeSMaxSampleValue();
                        break;
                    case 342:
                        this.tagBuilder.writeTransferRange();
                        break;
                    case 343:
                        this.tagBuilder.writeClipPath();
                        break;
                    case 344:
                        this.tagBuilder.writeXClipPathUnits();
                        break;
                    case 345:
                        this.tagBuilder.writeYClipPathUnits();
                        break;
                    case 346:
                        this.tagBuilder.writeIndexed();
                        break;
                    case 347:
                        this.tagBuilder.writeJpegTables();
                        break;
                    // The cases jump from 347 to 351 and then to 512. Any number in between is
                    // ignored.
                    case 351:
                        this.tagBuilder.writeOpiProxy();
                        break;
                    case 512:
                        this.tagBuilder.writeJpegProc();
                        break;
                    case 513:
                        this.tagBuilder.writeJpegInterchangeFormat();
                        break;
                    case 514:
                        this.tagBuilder.writeJpegInterchangeFormatLength();
                        break;
                    case 515:
                        this.tagBuilder.writeJpegRestartInterval();
                        break;
                    // The default label sits in the middle of the switch, but Java matches case
                    // labels regardless of their position, so 517 to 521 below still dispatch. The
                    // break means default does nothing and never falls into 517. 516 is one of the
                    // values that lands here.
                    default:
                        break;
                    case 517:
                        this.tagBuilder.writeJpegLosslessPredictors();
                        break;
                    case 518:
                        this.tagBuilder.writeJpegPointTransforms();
                        break;
                    case 519:
                        this.tagBuilder.writeJpegQTables();
                        break;
                    case 520:
                        this.tagBuilder.writeJpegDcTables();
                        break;
                    case 521:
                        this.tagBuilder.writeJpegAcTables();
                        break;
                    // 522 to 528 have no case. Handling resumes at 529 and covers 529 to 532.
                    case 529:
                        this.tagBuilder.writeYCbCrCoefficients();
                        break;
                    case 530:
                        this.tagBuilder.writeYCbCrSubSampling();
                        break;
                    case 531:
                        this.tagBuilder.writeYCbCrPositioning();
                        break;
                    case 532:
                        this.tagBuilder.writeReferenceBlackWhite();
                        break;
                    // Above 532, only seven isolated numbers are handled: 700, 32781, 32953,
                    // 33432, 34377, 34665 and 34675.
                    case 700:
                        this.tagBuilder.writeXmp();
                        break;
                    case 32781:
                        this.tagBuilder.writeImageId();
                        break;
                    case 32953:
                        this.tagBuilder.writeReferencePoints();
                        break;
                    case 33432:
                        this.tagBuilder.writeCopyright();
                        break;
                    case 34377:
                        this.tagBuilder.writePhotoshop();
                        break;
                    case 34665:
                        this.tagBuilder.writeExifIfd();
                        break;
                    // This is the highest handled tag. Any larger number from the source is
                    // skipped without error.
                    case 34675:
                        this.tagBuilder.writeIccProfile();
                        break;
                }
            }
        }
    }
}

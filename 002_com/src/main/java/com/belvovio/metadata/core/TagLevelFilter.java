package com.belvovio.metadata.core;

class TagLevelFilter implements TagFilter {
    /**
     * Filled once in the static block and only read afterwards; each listed tag appears once, with
     * a level of 1 or 2.
     */
    private static final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<TiffTagID, Integer> tagLevelMap;

    static {
        // The level 1 group runs from NewSubfileType through ReferenceBlackWhite.
        tagLevelMap = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<TiffTagID, Integer>();
        tagLevelMap.addItem(TiffTagID.NewSubfileType, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.SubfileType, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.ImageWidth, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.ImageLength, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.BitsPerSample, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.Compression, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.PhotometricInterpretation, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.Threshholding, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.CellWidth, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.CellLength, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.FillOrder, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.StripOffsets, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.Orientation, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.SamplesPerPixel, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.RowsPerStrip, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.StripByteCounts, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.MinSampleValue, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.MaxSampleValue, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.XResolution, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.YResolution, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.PlanarConfiguration, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.XPosition, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.YPosition, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.FreeOffsets, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.FreeByteCounts, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.GrayResponseUnit, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.GrayResponseCurve, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.T4Options, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.T6Options, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.ResolutionUnit, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.TransferFunction, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.Predictor, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.WhitePoint, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.PrimaryChromaticities, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.ColorMap, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.HalftoneHints, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.TileWidth, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.TileLength, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.TileOffsets, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.TileByteCounts, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.InkSet, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.InkNames, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.NumberOfInks, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.DotRange, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.ExtraSamples, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.SampleFormat, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.SMinSampleValue, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.SMaxSampleValue, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.TransferRange, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegProc, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegInterchangeFormat, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegInterchangeFormatLength, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegRestartInterval, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegLosslessPredictors, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegPointTransforms, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegQTables, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegDCTables, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.JpegACTables, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.YCbCrCoefficients, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.YCbCrSubSampling, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.YCbCrPositioning, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.ReferenceBlackWhite, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.DocumentName, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.ImageDescription, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.Make, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.Model, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.PageName, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.PageNumber, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.Software, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.DateTime, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.Artist, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.HostComputer, Integer.valueOf(2));
        tagLevelMap.addItem(TiffTagID.Copyright, Integer.valueOf(2));
        // These pointer and embedded-block tags come after the text tags but still get level 1, so
        // they fail the extended check.
        tagLevelMap.addItem(TiffTagID.GpsIfd, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.Xmp, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.ExifIfd, Integer.valueOf(1));
        tagLevelMap.addItem(TiffTagID.Iptc, Integer.valueOf(1));
    }

    @Override
    public final boolean isExtended(int rawTagId) {
        // True for level 2 tags and for tags absent from the map. Example: Make has level 2, and 2
        // >= 2 passes; ImageWidth and ExifIfd have level 1, and 1 < 2 fails.
        return isTagAtLevel(TiffTagID.getByRawValue(rawTagId), 2);
    }

    public final boolean isBasic(int rawTagId) {
        // Every mapped level is 1 or 2 and unmapped tags pass, so this returns true for every tag
        // the lookup returns.
        return isTagAtLevel(TiffTagID.getByRawValue(rawTagId), 1);
    }

    // Tags missing from the map pass at every level.
    private boolean isTagAtLevel(TiffTagID tagId, int requiredLevel) {
        if (tagLevelMap.containsKey(tagId)) {
            // A mapped tag passes when its level is at least the required one, so level 2 also
            // satisfies a level 1 requirement.
            return tagLevelMap.get_Item(tagId).intValue() >= requiredLevel;
        }
        return true;
    }
}

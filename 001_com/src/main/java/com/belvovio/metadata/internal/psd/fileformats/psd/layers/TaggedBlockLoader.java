/*
 * Loads additional layer information blocks from a stream by choosing a reader from a static,
 * ordered registry. findReader skips any zero padding, then offers the block's start position to
 * each registered reader from the last to the first, rewinding before every try. If no reader
 * accepts the block, it falls back to a reader for unknown blocks. readBlock then lets the chosen
 * reader parse from the position findReader left behind. The registry is shared static state, so
 * updateRegistry and removeTypeBlock change which text layer reader takes part in every later
 * lookup.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers;

import com.belvovio.metadata.internal.imaging.formats.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.formats.psd.imageloadoptions.PsdLoadOptions;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.AlphaReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ArtboardReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.BlackWhiteReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.BlendClippingReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.BlendInteriorReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.BrightnessContrastReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ChannelBlendingReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ChannelMixerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ColorBalanceReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ColorLookupReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ComposerInfoReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ContentGeneratorReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.CurvesReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.EffectsReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ExposureReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.FillOpacityReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.FilterEffectsReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.GradientMapReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.HueSaturationReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.InvertReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.KnockoutReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.LayerIdReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.LayerVersionReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.LevelsReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.LinkedLayerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.MergedTransparencyReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.MetadataSettingReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ObjectEffectsReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.PathNameReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.PhotoFilterReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.PixelSourceReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.PlacedLayerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.PosterizeReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ProtectionReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ReferencePointReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.SectionDividerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.SelectiveColorReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.SheetColorReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.SmartObjectReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.TextEngineDataReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.TextLayerReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.ThresholdReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.UnicodeNameReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.UnknownBlockReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.UserMaskReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.VectorMaskReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.VectorOriginationReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.VectorStrokeReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.blockreaders.VibranceReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.datareaders.AnnotationsReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.datareaders.FilterMaskReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.datareaders.PatternDataReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.fillreaders.GradientFillReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.fillreaders.PatternFillReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.fillreaders.SolidColorReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.types.TypeHelper;
import com.belvovio.metadata.internal.imaging.formats.psd.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

import java.io.InputStream;

/**
 * A class for loading of TaggedBlocks.
 */
public final class TaggedBlockLoader {
    /**
     * The registered tagged block readers.
     */
    private static final List<Holder> registry = new List<Holder>();

    // Reader used for blocks that no registered reader accepts
    private static final UnknownBlockReader unknownBlock = new UnknownBlockReader();

    /**
     * Initializes static members of the {@link TaggedBlockLoader} class.
     */
    static {
        // Readers are tried in reverse of this order. When two readers would both accept the same
        // block, the one registered further down wins, so moving an entry can change which reader
        // handles a key that several readers accept.
        registry.addItem(new SectionDividerReader());
        registry.addItem(new LayerIdReader());
        registry.addItem(new UnicodeNameReader());
        registry.addItem(new BlendClippingReader());
        registry.addItem(new BlendInteriorReader());
        registry.addItem(new KnockoutReader());
        registry.addItem(new ProtectionReader());
        registry.addItem(new SheetColorReader());
        registry.addItem(new ReferencePointReader());
        registry.addItem(new FillOpacityReader());
        registry.addItem(new ChannelBlendingReader());
        registry.addItem(new SolidColorReader());
        registry.addItem(new GradientFillReader());
        registry.addItem(new PatternFillReader());
        registry.addItem(new LevelsReader());
        registry.addItem(new CurvesReader());
        registry.addItem(new BrightnessContrastReader());
        registry.addItem(new HueSaturationReader());
        registry.addItem(new ColorBalanceReader());
        registry.addItem(new BlackWhiteReader());
        registry.addItem(new PhotoFilterReader());
        registry.addItem(new ChannelMixerReader());
        registry.addItem(new InvertReader());
        registry.addItem(new PosterizeReader());
        registry.addItem(new ThresholdReader());
        registry.addItem(new GradientMapReader());
        registry.addItem(new SelectiveColorReader());
        registry.addItem(new ExposureReader());
        registry.addItem(new VibranceReader());
        registry.addItem(new ColorLookupReader());
        registry.addItem(new SheetColorReader());
        registry.addItem(new EffectsReader());
        registry.addItem(new ObjectEffectsReader());
        registry.addItem(new VectorMaskReader());
        registry.addItem(new VectorStrokeReader());
        registry.addItem(new VectorOriginationReader());
        // updateRegistry and removeTypeBlock find this entry by its type and remove the first
        // match, so it has to stay an instance of TextLayerReader for those methods to find it.
        registry.addItem(new TextLayerReader());
        registry.addItem(new PlacedLayerReader());
        registry.addItem(new SmartObjectReader());
        registry.addItem(new LinkedLayerReader());
        registry.addItem(new PatternDataReader());
        registry.addItem(new AnnotationsReader());
        registry.addItem(new FilterMaskReader());
        registry.addItem(new MetadataSettingReader());
        registry.addItem(new UserMaskReader());
        registry.addItem(new ContentGeneratorReader());
        registry.addItem(new ArtboardReader());
        registry.addItem(new FilterEffectsReader());
        registry.addItem(new TextEngineDataReader());
        registry.addItem(new MergedTransparencyReader());
        registry.addItem(new AlphaReader());
        registry.addItem(new LayerVersionReader());
        registry.addItem(new PixelSourceReader());
        registry.addItem(new ComposerInfoReader());
        registry.addItem(new PathNameReader());
    }

    /**
     * Finds Reader for tagged block by trying the registered readers, the last registered first.
     *
     * @param stream       The stream.
     * @param blockVersion The block version.
     * @return Reader of the block. May return Reader for unknown blocks, if no reader was found.
     */
    public static Holder findReader(Stream2 stream, int blockVersion) {
        // Stays null when the stream holds only zero bytes or when no candidate accepts the block;
        // both cases are resolved below by the unknown-block reader.
        Holder sourceHolder = null;
        ByteStream streamProvider = new ByteStream(stream);

        try {
            // Padding zeros before a block are skipped so that canRead sees the first signature
            // byte. A result of -1 means the stream ended before any non-zero byte, and then no
            // reader is asked at all.
            long zeroPos = skipZeroBytes(streamProvider);
            if (zeroPos >= 0) {
                for (int i = registry.size() - 1; i >= 0; i--) {
                    Holder candidate = registry.get_Item(i);
                    // A canRead call may advance the stream while it inspects the header, so the
                    // position is rewound before every candidate; otherwise each later reader
                    // would inspect whatever bytes the previous probe left behind.
                    streamProvider.seek(zeroPos, 0); // Start at the same location

                    // The first accepting reader, counting from the end of the registry, is taken;
                    // readers earlier in the list are never asked once a match is found.
                    if (candidate.canRead(streamProvider, blockVersion)) {
                        sourceHolder = candidate;
                        break;
                    }
                }

                // Leaves the stream at the first non-zero byte, so that the read in readBlock
                // starts at the block signature rather than inside the padding or partway through
                // a probe.
                streamProvider.seek(zeroPos, 0); // Reset the stream
            }
        } finally {
            if (streamProvider != null) {
                streamProvider.dispose();
            }
        }

        // Example: a stream of four zero bytes gives zeroPos -1, so no candidate is tried and the
        // unknown-block reader is returned. Because that reader is a static non-null field,
        // findReader never returns null.
        if (sourceHolder == null) {
            sourceHolder = unknownBlock;
        }

        return sourceHolder;
    }

    /**
     * Reads the TaggedBlock from stream.
     *
     * @param sourceStream The source stream.
     * @param blockVersion The block version.
     * @return The tagged block
     */
    public static TaggedBlock readFrom(InputStream sourceStream, int blockVersion) {
        // The input stream is wrapped as a Stream2 so that callers with a plain InputStream go
        // through the same reader lookup and read as readBlock.
        Stream2 stream = Stream2.fromInputStream(sourceStream);

        return readBlock(stream, blockVersion);
    }

    /**
     * Reads the TaggedBlock from stream.
     *
     * @param stream       The stream.
     * @param blockVersion The block version.
     * @return The tagged block.
     */
    public static TaggedBlock readBlock(Stream2 stream, int blockVersion) {
        TaggedBlock taggedBlock = null;
        // findReader leaves the stream at the block start. If the stream held only zeros, it is
        // left at the end, and the unknown-block reader reads from there.
        Holder sourceHolder = findReader(stream, blockVersion);

        if (sourceHolder != null) {
            ByteStream streamProvider = new ByteStream(stream);

            try {
                // The chosen reader consumes the block from the current position, and the kind of
                // TaggedBlock returned depends on which holder findReader picked.
                taggedBlock = sourceHolder.read(streamProvider, blockVersion);
            } finally {
                if (streamProvider != null) {
                    streamProvider.dispose();
                }
            }
        }

        return taggedBlock;
    }

    /**
     * Removes the text layer reader unless the default load options enable it.
     */
    public static void removeTypeBlock() {
		// Only the text reader flag of a fresh default PsdLoadOptions is consulted here, so any
		// options a caller loaded with have no effect; updateRegistry is the method that applies
		// caller options.
		PsdLoadOptions loadOptions = new PsdLoadOptions();
        for (int i = 0; i < registry.size(); i++) {
            // The loop stops at the first text reader it removes, so if the registry held two text
            // readers, one of them would stay registered.
            if (TypeHelper.is(registry.get_Item(i), TextLayerReader.class) && !loadOptions.isTextReaderEnabled()) {
                registry.removeAt(i);
                break;
            }
        }
    }

    /**
     * Replaces the text layer reader according to the given load options.
     *
     * @param loadOptions The load options.
     */
    public static void updateRegistry(PsdLoadOptions loadOptions) {
        // Removing the current text reader before the conditional add keeps repeated calls from
        // stacking text readers, provided the registry held at most one beforehand.
        for (int i = 0; i < registry.size(); i++) {
            if (TypeHelper.is(registry.get_Item(i), TextLayerReader.class)) {
                registry.removeAt(i);
                break;
            }
        }

        // When the option is off, nothing is added back, and text blocks fall through to the other
        // readers or to the unknown-block reader.
        if (loadOptions.isTextReaderEnabled()) {
            TextLayerReader textReader = new TextLayerReader();
            // The new reader carries the inline-stream setting from the given options. Since it is
            // added after the static entries and the registry is tried from the end, it is asked
            // before all of them.
            textReader.setUseInlineStream(loadOptions.getUseInlineStream());
            registry.addItem(textReader);
        }
    }

    /**
     * Skips zero bytes and returns the position of the first non-zero byte, or -1 at the end of the stream.
     */
    private static long skipZeroBytes(ByteStream streamProvider) {
        // The stream is scanned one byte at a time through this single-byte buffer, so the
        // position is exact when the first non-zero byte is found.
        byte[] readBuffer = new byte[1];
        long zeroPos = -1;
        while (streamProvider.read(readBuffer) == 1) {
            // Masking with 0xFF compares the unsigned byte value; any non-zero byte ends the scan.
            if ((readBuffer[0] & 0xFF) != 0) {
                // Stepping back one byte un-reads the first signature byte, so the returned
                // position points at it. Example: bytes 00 00 38 at positions 0 to 2 are read up
                // to position 3, then moved back to 2, and 2 is returned.
                streamProvider.setPosition(streamProvider.getPosition() - 1);
                return streamProvider.getPosition();
            }
        }

        // Reached only when read stops returning one byte before any non-zero byte is seen. The
        // stream is then left after the zeros it consumed, and -1 tells findReader to skip all
        // candidates.
        return zeroPos;
    }
}

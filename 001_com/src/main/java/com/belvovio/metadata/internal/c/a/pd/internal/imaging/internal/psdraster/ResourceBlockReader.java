/*
 * Parses one resource block from a stream and returns it as an ImageResourceBlock subclass chosen
 * by resource id. The header is read in fixed steps (signature, id and name length, padded name,
 * data length, then data), mirroring the layout ImageResourceBlock.writeTo produces. The data
 * bytes go to the loader registered for the id in a static table, or to a generic loader when none
 * is registered. The header's name, id and signature are then set on the result, and any failing
 * stream read is rethrown as an ImageLoadException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.AlphaChannelIdsLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.AlphaChannelNamesLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.BackgroundColorLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.BorderInfoLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.CaptionDigestLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.ColorSpaceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.CopyrightFlagLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.DisplayInfoLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.GenericResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.GlobalAltitudeLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.GlobalAngleLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.GridAndGuidesLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.IccProfileLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.IdAndFlagsLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.LayerCompsLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.LayerGroupEnabledIdsLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.LayerGroupsInfoLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.LayerSelectionIdsLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.LayerStateLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.PixelAspectRatioLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.PrintFlagsLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.PrintScaleLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResolutionInfoLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.SlicesLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ThumbnailLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.TransferFunctionLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.UnicodeStringLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.UrlListLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.VersionInfoLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.XmpMetadataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textencoding.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public final class ResourceBlockReader {
    private static final int ALIGNMENT = 7;
    /**
     * Keyed by each loader's getKey(), which read looks up with the block's resource id. It is
     * filled once in the static initializer and afterwards only queried.
     */
    private static final Dictionary2<ResourceBlockLoader> FACTORIES = new Dictionary2<ResourceBlockLoader>();
    /**
     * Handles every resource id without a registered loader, so an unknown id still produces a
     * block instead of an error.
     */
    private static final GenericResourceLoader DEFAULT_FACTORY = new GenericResourceLoader();

    private ResourceBlockReader() {
    }

    static {
        ResolutionInfoLoader resolutionInfoLoader = new ResolutionInfoLoader();
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader();
        TransferFunctionLoader transferFunctionLoader = new TransferFunctionLoader();
        VersionInfoLoader versionInfoLoader = new VersionInfoLoader();
        GridAndGuidesLoader gridAndGuidesLoader = new GridAndGuidesLoader();
        SlicesLoader slicesLoader = new SlicesLoader();
        BackgroundColorLoader backgroundColorLoader = new BackgroundColorLoader();
        PrintFlagsLoader printFlagsLoader = new PrintFlagsLoader();
        GlobalAngleLoader globalAngleLoader = new GlobalAngleLoader();
        GlobalAltitudeLoader globalAltitudeLoader = new GlobalAltitudeLoader();
        PixelAspectRatioLoader pixelAspectRatioLoader = new PixelAspectRatioLoader();
        BorderInfoLoader borderInfoLoader = new BorderInfoLoader();
        CaptionDigestLoader captionDigestLoader = new CaptionDigestLoader();
        LayerStateLoader layerStateLoader = new LayerStateLoader();
        LayerGroupsInfoLoader layerGroupsInfoLoader = new LayerGroupsInfoLoader();
        LayerGroupEnabledIdsLoader layerGroupEnabledIdsLoader = new LayerGroupEnabledIdsLoader();
        LayerSelectionIdsLoader layerSelectionIdsLoader = new LayerSelectionIdsLoader();
        XmpMetadataLoader xmpMetadataLoader = new XmpMetadataLoader();
        LayerCompsLoader layerCompsLoader = new LayerCompsLoader();
        IccProfileLoader iccProfileLoader = new IccProfileLoader();
        CopyrightFlagLoader copyrightFlagLoader = new CopyrightFlagLoader();
        AlphaChannelIdsLoader alphaChannelIdsLoader = new AlphaChannelIdsLoader();
        PrintScaleLoader printScaleLoader = new PrintScaleLoader();
        AlphaChannelNamesLoader alphaChannelNamesLoader = new AlphaChannelNamesLoader();
        UrlListLoader urlListLoader = new UrlListLoader();
        UnicodeStringLoader unicodeStringLoader = new UnicodeStringLoader();
        ColorSpaceLoader colorSpaceLoader = new ColorSpaceLoader();
        IdAndFlagsLoader idAndFlagsLoader = new IdAndFlagsLoader();
        DisplayInfoLoader displayInfoLoader = new DisplayInfoLoader();
        // Each loader registers under the key it reports itself. An id missing from this table is
        // still read, but by DEFAULT_FACTORY as a generic block.
        FACTORIES.set(resolutionInfoLoader.getKey(), resolutionInfoLoader);
        FACTORIES.set(thumbnailLoader.getKey(), thumbnailLoader);
        FACTORIES.set(transferFunctionLoader.getKey(), transferFunctionLoader);
        FACTORIES.set(versionInfoLoader.getKey(), versionInfoLoader);
        FACTORIES.set(gridAndGuidesLoader.getKey(), gridAndGuidesLoader);
        FACTORIES.set(slicesLoader.getKey(), slicesLoader);
        FACTORIES.set(backgroundColorLoader.getKey(), backgroundColorLoader);
        FACTORIES.set(printFlagsLoader.getKey(), printFlagsLoader);
        FACTORIES.set(globalAngleLoader.getKey(), globalAngleLoader);
        FACTORIES.set(globalAltitudeLoader.getKey(), globalAltitudeLoader);
        FACTORIES.set(pixelAspectRatioLoader.getKey(), pixelAspectRatioLoader);
        FACTORIES.set(borderInfoLoader.getKey(), borderInfoLoader);
        FACTORIES.set(captionDigestLoader.getKey(), captionDigestLoader);
        FACTORIES.set(layerStateLoader.getKey(), layerStateLoader);
        FACTORIES.set(layerGroupsInfoLoader.getKey(), layerGroupsInfoLoader);
        FACTORIES.set(layerGroupEnabledIdsLoader.getKey(), layerGroupEnabledIdsLoader);
        FACTORIES.set(layerSelectionIdsLoader.getKey(), layerSelectionIdsLoader);
        FACTORIES.set(xmpMetadataLoader.getKey(), xmpMetadataLoader);
        FACTORIES.set(layerCompsLoader.getKey(), layerCompsLoader);
        FACTORIES.set(iccProfileLoader.getKey(), iccProfileLoader);
        FACTORIES.set(copyrightFlagLoader.getKey(), copyrightFlagLoader);
        FACTORIES.set(alphaChannelIdsLoader.getKey(), alphaChannelIdsLoader);
        FACTORIES.set(printScaleLoader.getKey(), printScaleLoader);
        FACTORIES.set(alphaChannelNamesLoader.getKey(), alphaChannelNamesLoader);
        FACTORIES.set(urlListLoader.getKey(), urlListLoader);
        FACTORIES.set(unicodeStringLoader.getKey(), unicodeStringLoader);
        FACTORIES.set(colorSpaceLoader.getKey(), colorSpaceLoader);
        FACTORIES.set(idAndFlagsLoader.getKey(), idAndFlagsLoader);
        FACTORIES.set(displayInfoLoader.getKey(), displayInfoLoader);
    }

    public static ImageResourceBlock read(DataStream stream) {
        byte[] buffer;
        if (stream == null) {
            // A null stream is rejected up front; otherwise readFully would catch the failure and
            // report it as a load error.
            throw new ArgumentNullException("stream");
        }
        // Holds the first seven header bytes in one read: a 4-byte big-endian signature, a 2-byte
        // big-endian id at offset 4, and the 1-byte name length at offset 6.
        byte[] temp = new byte[7];
        int signature;
        readFully(stream, temp);
        signature = BigEndianConverter.readInt32(temp, 0);
        // Both signature constants are accepted. The value read is set on the block afterwards, so
        // writeTo repeats it.
        if (signature != ImageResourceBlock.SIGNATURE_PRIMARY && signature != ImageResourceBlock.SIGNATURE_SECONDARY) {
            throw new ImageLoadException("The resource block signature is invalid. Expected: 0x3842494D", null);
        }
        short resourceId = BigEndianConverter.readInt16(temp, 4);
        // The length byte is signed in Java, so it is masked with 255 wherever it serves as a
        // count. For example, a stored -56 means 200 bytes.
        byte nameSize = temp[6];
        byte paddedNameSize = nameSize;
        // Length byte plus name bytes are padded to an even size
        if (((nameSize & 255) + 1) % 2 != 0) {
            // Only even lengths get a pad byte: 0 reads 1 byte, 3 reads 3, and 4 reads 5. The
            // largest even length, 254, pads to 255, so the masked count never wraps past 255.
            paddedNameSize++;
        }
        buffer = new byte[(paddedNameSize & 255)];
        readFully(stream, buffer);
        // Only the first nameSize bytes are decoded, so the pad byte never enters the name.
        String name = Encoding.getEncoding("utf-8").getString(buffer, 0, (nameSize & 255));
        byte[] temp2 = new byte[4];
        readFully(stream, temp2);
        int dataLength = BigEndianConverter.readInt32(temp2, 0);
        // A zero length is allowed and yields an empty data buffer. Only negative values are
        // rejected.
        if (dataLength < 0) {
            throw new ImageLoadException("Incorrect resource block data size. Expected positive integer.", null);
        }
        buffer = new byte[dataLength];
        readFully(stream, buffer);
        if (dataLength % 2 != 0) {
            // Moves past the single pad byte that writeTo adds after odd-length data, so the
            // stream ends after this block's full padded size.
            stream.seek(1, 1);
        }
        // Loaders see only the data bytes, not the header, which is why the name, id and signature
        // are set on the block after it is built.
        ResourceBlockLoader factory = FACTORIES.getValue(resourceId);
        ImageResourceBlock block;
        if (factory != null) {
            block = factory.read(buffer);
        } else {
            block = DEFAULT_FACTORY.read(buffer);
        }
        block.setName(name);
        block.setResourceId((short) resourceId);
        block.setSignature(signature);
        return block;
    }

    private static void readFully(DataStream stream, byte[] buffer) {
        // Any exception from the read is wrapped, with the original kept as the cause, so stream
        // failures surface as ImageLoadException.
        try {
            stream.read(buffer);
            return;
        } catch (Exception ex) {
            throw new ImageLoadException("Cannot load resource block header data.", null, ex);
        }
    }
}

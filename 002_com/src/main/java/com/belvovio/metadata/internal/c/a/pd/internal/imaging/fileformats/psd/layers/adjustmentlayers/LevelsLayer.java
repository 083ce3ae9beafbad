/*
 * Applies a Levels adjustment to ARGB pixels, using the channel settings of the LevlResource found
 * among the layer resources. The constructor first finds that resource and then derives
 * maxChannelIndex from the color mode. The getters and applyAdjustment rely on both being in
 * place. applyAdjustment passes each color component through its own channel curve and then, in
 * RGB and CMYK modes, through the master curve stored at resource index 0, while alpha is copied
 * over unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LevelChannel;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.LevlResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p156.AdjustmentResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p230.ColorModeSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.TypeHelper;

public class LevelsLayer extends AdjustmentLayer {
    /**
     * Holds the last LevlResource seen in the constructor's resource array; it is never null after
     * construction, because the constructor throws otherwise.
     */
    private LevlResource levlResource;
    /**
     * Highest index getChannel accepts: -1 for modes 0, 2 and 7, 0 for modes 1 and 8, 2 for RGB, 3
     * for CMYK, 2 for mode 9. Any other mode leaves it at 0.
     */
    private int maxChannelIndex;

    /**
     * Only forwards to the package-private constructor, so it throws the same exceptions when no
     * LevlResource is present.
     */
    public static LevelsLayer create(ColorModeSource colorModeSource, LayerResource[] layerResources) {
        return new LevelsLayer(colorModeSource, layerResources);
    }

    /**
     * Resource channel 0 holds the master curve; in modes other than CMYK and RGB this returns
     * null instead of throwing.
     */
    public final LevelChannel getMasterChannel() {
        if (swapResolution()) {
            return levlResource.getChannel(0);
        }
        return null;
    }

    /**
     * Gets a channel; index 0 is the first channel after the master channel.
     *
     * @param index channel index
     * @return The LevelChannel with the specified index.
     */
    public final LevelChannel getChannel(int index) {
        // Throws for any index above maxChannelIndex; in Bitmap, Indexed or Multichannel mode the
        // bound is -1, so index 0 and above all throw.
        checkChannelIndex(index);
        // The index is shifted by one because resource slot 0 is the master, so RGB index 2 reads
        // resource channel 3.
        return levlResource.getChannel(index + 1);
    }

    @Override
    public AdjustmentResult<int[], Rectangle> applyAdjustment(Rectangle rectangle, int[] pixels, Point r0, Point r1) {
        // Sized to the mode's channel count, for example 3 in RGB; the channel settings are
        // fetched once here, not once per pixel.
        byte[] argb32 = new byte[maxChannelIndex + 1];
        final LevelChannel[] channels = new LevelChannel[maxChannelIndex + 1];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = getChannel(i);
        }

        final LevelChannel master = getMasterChannel();
        boolean shouldSwapColors = swapResolution();

        for (int i = 0; i < pixels.length; i++) {
            // splitPixel returns its result through a one-element holder array, so argb32 is read
            // back after the call in case it was replaced.
            byte[][] refArgb32 = new byte[][] { argb32 };
            splitPixel(pixels[i], refArgb32);
            argb32 = refArgb32[0];
            // The per-channel curve runs first and the master curve second, so the master works on
            // values that are already adjusted.
            for (int ch = 0; ch <= maxChannelIndex; ch++) {
                argb32[ch] = mapPixelChannel(argb32[ch], channels[ch]);
            }
            if (shouldSwapColors) {
                for (int ch = 0; ch <= maxChannelIndex; ch++) {
                    argb32[ch] = mapPixelChannel(argb32[ch], master);
                }
            }
            // Alpha is taken from the original pixel, not from the mapped components, so the
            // adjustment never changes transparency.
            int alpha = (pixels[i] >> 24) & 0xff;
            pixels[i] = composePixel(argb32, (byte) alpha);
        }
        // The caller's pixels array is changed in place and returned inside the result.
        return new AdjustmentResult<int[], Rectangle>(pixels, rectangle.Clone());
    }

    /**
     * Normalizes the value against the input range, applies 1 / midtone as a power, scales into
     * the output range and clamps to [output shadow, output highlight]. With input 0..255, midtone
     * 1 and output 0..255, value 128 gives 128 / 255 * 255 = 128 before the byte cast.
     */
    private byte mapPixelChannel(byte value, LevelChannel channel) {
        // The exponent uses float division, so a midtone of 2 raises the normalized value to the
        // power 0.5.
        double factor = BitUtils.pow(
                BitUtils.min(255.0, BitUtils.max(0.0, ((double) ((int) value & 0xff) - channel.getInputShadowLevel()) / (channel.getInputHighlightLevel() - channel.getInputShadowLevel()))),
                1.0F / channel.getInputMidtoneLevel()) * (channel.getOutputHighlightLevel() - channel.getOutputShadowLevel()) + channel.getOutputShadowLevel();
        return TypeHelper.castToByte(
                BitUtils.min(channel.getOutputHighlightLevel(),
                BitUtils.max(channel.getOutputShadowLevel(), factor)));
    }

    // true for the CMYK (4) and RGB (3) color modes, which have a master channel
    private boolean swapResolution() {
        return getColorModeSource().getColorMode() == 4 ||
                getColorModeSource().getColorMode() == 3;
    }

    private void checkChannelIndex(int index) {
        // An index within the bound returns without a mode check; only an index above it selects a
        // message by mode, and a mode not listed below falls through without throwing.
        if (index <= maxChannelIndex) {
            return;
        }

        switch (getColorModeSource().getColorMode()) {
            case 0:
            case 2:
            case 7:
                throw new PsdImageArgumentException("Levels Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes"
                );
            case 1:
                throw new ArgumentOutOfRangeException("For Grayscale Color mode available only 1 channel: Gray"
                );
            case 8:
                throw new ArgumentOutOfRangeException("For Duotone Color mode available only 1 channel: Monotone"
                );
            case 3:
                throw new ArgumentOutOfRangeException("For RGB Color mode available only 4 channels: RGB, R, G and B"
                );
            case 4:
                throw new ArgumentOutOfRangeException("For CMYK Color mode available only 5 channels: CMYK, C, M, Y and K"
                );
            case 9:
                throw new ArgumentOutOfRangeException("For LAB Color mode available only 3 channels: Lightness, A and B"
                );
        }
    }

    // sets the highest channel index available for the color mode
    private void updateFxrpPosition() {
        // This runs only from the constructor, so the bound reflects the color mode read at
        // construction time.
        switch (getColorModeSource().getColorMode()) {
            case 0:
            case 2:
            case 7:
                maxChannelIndex = -1;
                break;
            case 1:
            case 8:
                maxChannelIndex = 0;
                break;
            case 3:
                maxChannelIndex = 2;
                break;
            case 4:
                maxChannelIndex = 3;
                break;
            case 9:
                maxChannelIndex = 2;
                break;
        }
    }

    private void loadLevlResource(LayerResource[] layerResources) {
        for (LayerResource layerResource : layerResources) {
            // When there are several LevlResource entries, the last one wins, because the loop
            // does not stop at the first match.
            if (TypeHelper.isInstanceOf(layerResource, LevlResource.class)) {
                levlResource = (LevlResource) layerResource;
            }
        }

        if (levlResource == null) {
            // Calls dispose on the partly built layer before throwing, so no layer without a
            // resource is returned.
            dispose();
            throw new PsdImageArgumentException("Can not create Levels Adjustment Layer without LevlResource");
        }
    }

    LevelsLayer(ColorModeSource colorModeSource, LayerResource[] layerResources) {
        super(colorModeSource, null, layerResources);
        // Order matters here: the resource is loaded before the channel bound is computed, and
        // both are read by the getters.
        this.setResources(layerResources);
        loadLevlResource(layerResources);
        updateFxrpPosition();
    }
}

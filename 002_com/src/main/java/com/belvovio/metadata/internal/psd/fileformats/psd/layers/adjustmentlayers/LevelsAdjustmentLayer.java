/*
 * Applies a Levels adjustment in place to a buffer of ARGB pixels, using the level records of a
 * required DocumentPart resource. The constructor first finds that resource, then derives
 * channelCount from the header colour mode, which sets how many channels are adjusted. For each
 * pixel the channel values are unpacked and mapped through their own channel record. In RGB and
 * CMYK modes they then also go through the master record, and are finally repacked with the
 * original alpha.
 */
package com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.Band;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.DocumentPart;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.collections.RunStyleEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.header.PsdHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.MathUtil;

/**
 * Represents an adjustment layer that contains levels settings.
 */
public class LevelsAdjustmentLayer extends BaseAdjustmentLayer
{

    private DocumentPart levelsResource;
    /**
     * This is the index of the last per-channel record: -1 for modes 0, 2 and 7, 0 for 1 and 8, 2
     * for 9, 2 for 3 and 3 for 4. Other modes leave it 0.
     */
    private int channelCount;

    LevelsAdjustmentLayer( PsdHeader header, LayerResource[] resources )
    {
        super(header, null, resources);
        loadResources(resources);
        initResource( resources );
        initChannelCount();
    }

    public static LevelsAdjustmentLayer create( PsdHeader header, LayerResource[] resources )
    {
        return new LevelsAdjustmentLayer( header, resources );
    }

    /**
     * Gets tonal range settings for all channels if color mode is RGB or CMYK. Otherwise returns null.
     *
     * @return The master levels.
     */
    public final Band getMasterLevels()
    {
        if (isMultiChannelMode())
        {
            // Record 0 holds the master settings; channel records start at 1.
            return levelsResource.getLevelRecord( 0 );
        }

        return null;
    }

    /**
     * Gets tonal range settings for specified channel. The available channels depend on the image color mode.
     *
     * @param channel The channel.
     * @return Result value.
     */
    public final Band getChannelLevels( int channel )
    {
        // checkChannel throws for a channel above channelCount; for RGB, channel 0 reads record 1
        // and channel 2 reads record 3.
        checkChannel(channel);

        return levelsResource.getLevelRecord( channel + 1 );
    }

    @Override
    public RunStyleEntry<int[], Rectangle2> applyAdjustment(Rectangle2 layerRect, int[] rgba, ChangeSource bgSource, ChangeSource fgSource)
    {
        // Holds channelCount + 1 entries, one per adjusted channel: three for RGB, four for CMYK
        // and one for grayscale.
        byte[] layerColor = new byte[channelCount+1];
        Band[] channelLevels = new Band[channelCount+1];

        for ( int tempI = 0; tempI < channelLevels.length; tempI++)
          channelLevels[tempI] = getChannelLevels(tempI);

        Band masterLvl = getMasterLevels();
        boolean multiChannel = isMultiChannelMode();

        for ( int i = 0; i < rgba.length; i++ )
        {
          // writePixel fills the buffer through a one-element array of arrays, and the reference
          // is read back in case it was replaced.
          byte[][] tempArr = {layerColor};
          this.writePixel(rgba[i], tempArr);
          layerColor = tempArr[0];

          // Per-channel levels run before the master levels, so the master record sees the already
          // adjusted values.
          for( int j = 0; j <= channelCount; j++)
            layerColor[j] = applyLevels(layerColor[j], channelLevels[j]);

          if (multiChannel)
          {
            for ( int j = 0; j <= channelCount; j++)
              layerColor[j] = applyLevels(layerColor[j], masterLvl);
          }

          // Bits 24-31 of the input pixel are passed back as alpha.
          rgba[i] = readPixel(layerColor, (byte)((rgba[i] >> 24) & 0xFF));
        }

        return new RunStyleEntry<>(rgba, layerRect);
    }

    private byte applyLevels(byte value, Band level)
    {
      // The input is normalized as (v-floor)/(ceiling-floor), and the clamped result is raised
      // to 1/gamma. With floor 0, ceiling 255, v 128 and gamma 1 this gives 128 on an output
      // range of 0..255.
      double levelValue = MathUtil.pow(MathUtil.min(255.0, MathUtil.max(0.0, (((double) (value & 0xFF) - level.getInputFloor()) / (level.getInputCeiling() - level.getInputFloor())))), 1f/level.getGamma());
      // The gamma-adjusted value is scaled onto the output range and clamped to it; output floor
      // 20, ceiling 220 and a value of 0.5 give 0.5*200 + 20 = 120.
      levelValue = levelValue * (level.getOutputCeiling() - level.getOutputFloor()) + level.getOutputFloor();
      return TypeUtils.toUnsignedByte(MathUtil.min(level.getOutputCeiling(),MathUtil.max(level.getOutputFloor(), levelValue)));
    }

    private boolean isMultiChannelMode()
    {
        // Modes 3 and 4 are RGB and CMYK, as the messages in checkChannel show; only they apply
        // the master record.
        return (getHeader().getColorMode() == 4) || (getHeader().getColorMode() == 3);
    }

    private void checkChannel(int channel)
    {
        // Any channel up to channelCount passes, negative values included; otherwise the colour
        // mode picks the error.
        if (channel <= channelCount)
        {
            return;
        }

        // Modes 0, 2 and 7 fail with a format error and the other listed modes with an argument
        // error; an unlisted mode falls through and the call returns without throwing.
        switch ( getHeader().getColorMode() )
        {
            case 0:
            case 2:
            case 7:
                throw new PsdFormatException( "Levels Adjustment layer is not supported in the Bitmap, Indexed and Multichannel Color Modes" );
            case 1:
                throw new ArgumentException( "For Grayscale Color mode available only 1 channel: Gray" );
            case 8:
                throw new ArgumentException( "For Duotone Color mode available only 1 channel: Monotone" );
            case 4:
                throw new ArgumentException( "For CMYK Color mode available only 5 channels: CMYK, C, M, Y and K" );
            case 3:
                throw new ArgumentException( "For RGB Color mode available only 4 channels: RGB, R, G and B" );
            case 9:
                throw new ArgumentException( "For LAB Color mode available only 3 channels: Lightness, A and B" );
        }
    }

    private void initChannelCount()
    {
        // The value chosen here sizes the arrays in applyAdjustment and sets the limit in
        // checkChannel; for RGB, 2 means channels 0 to 2.
        switch ( getHeader().getColorMode() )
        {
            case 0:
            case 2:
            case 7:
                this.channelCount = -1;
                break;
            case 1:
            case 8:
                this.channelCount = 0;
                break;
            case 3:
                this.channelCount = 2;
                break;
            case 4:
                this.channelCount = 3;
                break;
            case 9:
                this.channelCount = 2;
                break;
        }
    }

    private void initResource( LayerResource[] resources )
    {
        // The last DocumentPart resource found is kept; with none, dispose runs before the
        // exception.
        for( LayerResource resource: resources)
        {
            if (TypeUtils.isOfType(resource, DocumentPart.class))
            {
                levelsResource = (DocumentPart) resource;
            }
        }

        if (levelsResource == null)
        {
            dispose();
            throw new PsdFormatException("Can not create Levels Adjustment Layer without LevlResource");
        }
    }
}

/*
 * Reads a color-configuration command's argument bytes into the shared PlotState: color space,
 * encoding mode, bits per index, and per-channel red, green and blue ranges. apply casts the
 * in/out properties to PlotState, takes the command's numeric value as an argument count, clamps
 * it to 18 and acts only when the result is 6 or 18. It walks the argument items in order, keeps
 * the low byte of each, and only after the whole walk succeeds writes the scalar settings and a
 * RangeTriple of ByteRanges into the raster settings. createInstance returns a new command built
 * from a given opcode value and additional flag.
 */
package com.belvovio.metadata.internal.plt.plotops;

import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.common.drawing.cad.fileformats.plt.pltparsers.pltparser.pltplotitems.PltPlotObject;
import com.belvovio.metadata.internal.common.drawing.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.drawing.cad.internal.plotitems.PlotItem;
import com.belvovio.metadata.internal.common.drawing.cad.internal.plotitems.PlotValueItem;
import com.belvovio.metadata.internal.ported.imaging.core.internal.options.ByteRange;
import com.belvovio.metadata.internal.ported.imaging.core.internal.options.RangeTriple;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.parsing.state.PlotPattern;
import com.belvovio.metadata.internal.parsing.state.PlotState;

import java.util.Iterator;

public class ImageConfigCommand extends PlotPattern
{
    /**
     * Package-private constructor that hands the value and additional flag to PlotPattern;
     * createInstance is its caller here.
     */
    ImageConfigCommand(double newOpcode, boolean isAdditional)
    {
        super(newOpcode, isAdditional);
    }

    /**
     * Relies on PlotPattern's no-argument constructor and passes no initial value, unlike
     * LineCommand, which passes 0.0.
     */
    public ImageConfigCommand()
    {
    }

    @Override
    public String getName()
    {
        return "ImageConfig";
    }

    @Override
    public int getArgCount()
    {
        // getArgCount, getDataLength and getOpcode return fixed values for the PlotPattern
        // machinery; apply reads none of them.
        return 3;
    }

    @Override
    public int getDataLength()
    {
        return 5;
    }

    @Override
    public int getOpcode()
    {
        return 23;
    }

    @Override
    public void apply(PltPlotProperties[] inOutState, PltPlotObject[] outObject)
    {
        // inOutState is a one-element holder; a null entry throws ArgumentNullException instead of
        // being skipped.
        if (inOutState[0] == null)
        {
            throw new ArgumentNullException("properties");
        }
        // Cleared before any early return, so every path leaves outObject[0] null; the command
        // only changes state and never produces a plot object.
        outObject[0] = null;
        PlotState plotState = TypeConverter.cast(inOutState[0], PlotState.class);
        // When the properties are not usable as a PlotState the cast yields null and the command
        // does nothing.
        if (plotState == null)
        {
            return;
        }

        // A NaN value means no argument count was given, so no state is touched.
        if (DoubleUtils.isNaN(getValue()))
        {
            return;
        }

        // The numeric value becomes the argument count; for example 6.0 gives 6 and 18.0 gives 18.
        int arg = TypeConverter.toInt32(getValue());

        // Counts above 18 are clamped, so 20 is handled as the long form, while counts such as 5
        // or 10 fall through to the return below.
        if (arg > 18)
        {
            arg = 18;
        }

        // Only the short form (6 arguments) and the long form (18 arguments) are handled
        if (arg != 6 && arg != 18)
        {
            return;
        }

        // Every field starts at 0, so if fewer argument items exist than the count asks for, the
        // missing ones stay 0 and are still written to the state.
        int colorSpace = 0;
        int encodingMode = 0;
        int bitsPerIndex = 0;
        int redBits = 0;
        int greenBits = 0;
        int blueBits = 0;
        int redMaxHigh = 0;
        int redMaxLow = 0;
        int greenMaxHigh = 0;
        int greenMaxLow = 0;
        int blueMaxHigh = 0;
        int blueMaxLow = 0;
        int redMinHigh = 0;
        int redMinLow = 0;
        int greenMinHigh = 0;
        int greenMinLow = 0;
        int blueMinHigh = 0;
        int blueMinLow = 0;
        // Zero-based index of the argument item being visited; each index maps to exactly one
        // field below.
        int j  = 0;

        Iterator iterator = getArguments().iterator();
        try
        {
            // The loop ends either when the items run out or right after the item at index arg has
            // been visited.
            while (iterator.hasNext())
            {
                // Unchecked cast; an element that is not a PlotItem throws ClassCastException
                // here.
                PlotItem arg_i = (PlotItem) iterator.next();

                if (j  == 0)
                {
                    // Every index expects a PlotValueItem; any other item type is reported and
                    // apply returns before a single setter runs, so the PlotState keeps its
                    // previous values.
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    // Masking with 0xFF keeps only the low 8 bits, so each field lies in 0 to 255;
                    // for example 300 becomes 44 and -1 becomes 255.
                    colorSpace = valueItem.getValue() & 0xFF;
                }

                if (j  == 1)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    encodingMode = valueItem.getValue() & 0xFF;
                }

                if (j  == 2)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    bitsPerIndex = valueItem.getValue() & 0xFF;
                }

                if (j  == 3)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    // Indexes 3 to 5 hold the red, green and blue values that the short form turns
                    // into bit counts.
                    redBits = valueItem.getValue() & 0xFF;
                }

                if (j  == 4)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    greenBits = valueItem.getValue() & 0xFF;
                }

                if (j  == 5)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    blueBits = valueItem.getValue() & 0xFF;
                }

                if (j  == 6)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    // Indexes 6 to 11 hold the maximum bounds as high-byte, low-byte pairs in red,
                    // green, blue order.
                    redMaxHigh = valueItem.getValue() & 0xFF;
                }

                if (j  == 7)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    redMaxLow = valueItem.getValue() & 0xFF;
                }

                if (j  == 8)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    greenMaxHigh = valueItem.getValue() & 0xFF;
                }

                if (j  == 9)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    greenMaxLow = valueItem.getValue() & 0xFF;
                }

                if (j  == 10)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    blueMaxHigh = valueItem.getValue() & 0xFF;
                }

                if (j  == 11)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    blueMaxLow = valueItem.getValue() & 0xFF;
                }

                if (j  == 12)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    // Indexes 12 to 17 hold the minimum bounds in the same pair order as the
                    // maximums.
                    redMinHigh = valueItem.getValue() & 0xFF;
                }

                if (j  == 13)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    redMinLow = valueItem.getValue() & 0xFF;
                }

                if (j  == 14)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    greenMinHigh = valueItem.getValue() & 0xFF;
                }

                if (j  == 15)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    greenMinLow = valueItem.getValue() & 0xFF;
                }

                if (j  == 16)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    blueMinHigh = valueItem.getValue() & 0xFF;
                }

                if (j  == 17)
                {
                    PlotValueItem valueItem = TypeConverter.cast(arg_i, PlotValueItem.class);
                    if (valueItem == null)
                    {
                        reportError(StringHelper.format("Wrong arguments type: arg={0}, argumentType={1}.", new Object[]{arg, arg_i}));
                        return;
                    }
                    blueMinLow = valueItem.getValue() & 0xFF;
                }

                // The test follows the field assignment, so the item at index arg is consumed
                // before the loop stops.
                if (j  == arg)
                {
                    break;
                }

                j ++;
            }
        }
        finally
        {
            // Runs on every exit from the loop, including the reportError returns, so a disposable
            // iterator is released on both success and failure.
            if (TypeConverter.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Reached only when every visited item was a PlotValueItem; these three settings are
        // written in both forms.
        plotState.setColorSpace(colorSpace);
        plotState.setEncodingMode(encodingMode);
        plotState.setBitsPerIndex(bitsPerIndex);

        // Only 6 reaches this branch; any other count that got this far was clamped to 18.
        if (arg == 6)
        {
            // Ranges span all values representable with the given number of bits
            ByteRange RByteRange =
                    new ByteRange(
                            0,
                            TypeConverter.toInt32(MathUtils.pow(2.0, redBits)) - 1);

            // Each channel's upper bound is 2^bits − 1; for example greenBits 8 gives 256 − 1 =
            // 255, so the range is 0 to 255, and 0 bits gives 0 to 0.
            ByteRange GByteRange =
                    new ByteRange(
                            0,
                            TypeConverter.toInt32(MathUtils.pow(2.0, greenBits)) - 1);

            ByteRange BByteRange =
                    new ByteRange(
                            0,
                            TypeConverter.toInt32(MathUtils.pow(2.0, blueBits)) - 1);

            // Both branches install the three channel ranges together through the raster settings
            // as a single RangeTriple.
            plotState.getRasterSettings().setColorRange(
                    new RangeTriple(RByteRange,
                            GByteRange,
                            BByteRange));
        }
        else
        {
            // Ranges are given explicitly as 16-bit values (high byte, low byte)
            ByteRange RByteRange =
                    new ByteRange(
                            (256 * redMinHigh) + redMinLow,
                            (256 * redMaxHigh) + redMaxLow);

            // Each bound is rebuilt as high × 256 + low; for example greenMaxHigh 3 and
            // greenMaxLow 232 give 768 + 232 = 1000.
            ByteRange GByteRange =
                    new ByteRange(
                            (256 * greenMinHigh) + greenMinLow,
                            (256 * greenMaxHigh) + greenMaxLow);

            ByteRange BByteRange =
                    new ByteRange(
                            (256 * blueMinHigh) + blueMinLow,
                            (256 * blueMaxHigh) + blueMaxLow);

            plotState.getRasterSettings().setColorRange(
                    new RangeTriple(RByteRange,
                            GByteRange,
                            BByteRange));
        }
    }

    @Override
    protected PlotPattern createInstance(double newOpcode, boolean isAdditional)
    {
        // Returns a new instance carrying the given opcode value and additional flag rather than
        // copying this command's arguments.
        return new ImageConfigCommand(newOpcode, isAdditional);
    }
}

/*
 * Chains ICC profile transforms so that a pixel passes through each one in turn, e.g. an input
 * profile into the connection space, then a second profile out to a device space. Each addProfile
 * alternates direction through expectInput and checks that the new input space fits the previous
 * transform's target. It also sizes the scratch arrays: sourceBuffer from the first profile and
 * destBuffer from the latest. transform copies a pixel into buffer, runs every transform with
 * ColorMath.connect before each step and connectOutput after the last, then copies the result out;
 * all calls on one chain reuse these same arrays.
 */
package com.belvovio.metadata.internal.icc;

import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.typing.NumberUtil;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.ItemCollection;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.imaging.core.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.vendor.imaging.core.system.io.ByteStream;

/**
 * Chain of color transforms.
 */
public class ColorTransformChain {

    /**
     * True when the next added profile is read from device to connection space; it flips after
     * each successful add.
     */
    private boolean expectInput;
    /**
     * Holds 1061109567 until the first addProfile resolves it; every later profile then uses that
     * same value.
     */
    private int renderingIntent;
    private ItemCollection transforms;
    /**
     * buffer is the working pixel and may be longer than either end; sourceBuffer and destBuffer
     * fix the accepted input and output lengths.
     */
    private float[] buffer;
    private float[] sourceBuffer;
    private float[] destBuffer;

    /**
     * Creates an empty transform chain.
     */
    public ColorTransformChain() {
        // Starts by expecting an input profile, with the intent unset so that the first profile's
        // header decides it.
        this(true, 1061109567);
    }

    /**
     * Creates an empty transform chain with a specific rendering intent.
     */
    public ColorTransformChain(boolean expectInput, int renderingIntent) {
        this.expectInput = expectInput;
        this.renderingIntent = renderingIntent;
        transforms = new ItemCollection();
        buffer = new float[3];
        sourceBuffer = new float[3];
        destBuffer = new float[3];
    }

    /**
     * Creates a color transform chain from two ICC profile streams.
     */
    public ColorTransformChain(ByteStream stream1, ByteStream stream2) {
        // Order matters: stream1 is built in the input direction and stream2 in the output
        // direction.
        this(true, 1061109567);
        addProfileStream(stream1);
        addProfileStream(stream2);
    }

    /**
     * Adds the profile to the transform chain from an ICC profile stream.
     */
    public void addProfileStream(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        IccProfile profile = new IccProfile();
        profile.load(stream);
        addProfile(profile);
        profile.close();
    }

    /**
     * Adds the profile to the transform chain.
     */
    public void addProfile(IccProfile profile) {
        if (profile == null) {
            throw new ArgumentNullException("profile");
        }

        // 'scnr', 'mntr' and 'prtr' profile classes
        int type = profile.getHeader().profileClass;
        // Any other profile class throws before the chain's state changes.
        if (type != 1935896178 && type != 1835955314
                && type != 1886549106) {
            throw new NotSupportedException2(StringHelper.format(
                    "Type of profile {0} is not supported", new Object[]{ColorUtils.signatureToString(type)}));
        }

        int inSpace, outSpace;
        // An input-direction profile maps colorSpace to pcs; an output-direction profile maps the
        // reverse.
        if (this.expectInput) {
            inSpace = profile.getHeader().colorSpace;
            outSpace = profile.getHeader().pcs;
        } else {
            inSpace = profile.getHeader().pcs;
            outSpace = profile.getHeader().colorSpace;
        }

        // 1061109567 marks an unset rendering intent
        if (this.renderingIntent == 1061109567) {
            if (this.expectInput) {
                this.renderingIntent = profile.getHeader().renderingIntent;
            }
            if (this.renderingIntent == 1061109567) {
                this.renderingIntent = 0;
            }
        }

        // Checked before any buffer or list change, so a mismatch leaves the transforms and
        // buffers as they were, though the intent may already be resolved.
        if (this.transforms.size() > 0
                && !ColorUtils.areCompatible(
                ((ColorTransform) this.transforms.get_Item(
                        this.transforms.size() - 1)).targetSpace(), inSpace)) {
            throw new ColorSpaceMismatchException();
        }
        // The input length is fixed by the first profile only, e.g. a 4-channel input space gives
        // a 4-element sourceBuffer; the output length follows the newest profile.
        if (this.transforms.size() == 0
                && this.sourceBuffer.length != NumberUtil.toInt(Byte.valueOf(ColorUtils.channelCount(inSpace)), 6)) {
            this.sourceBuffer = new float[ColorUtils.channelCount(inSpace)];
        }
        if (this.destBuffer.length != NumberUtil.toInt(Byte.valueOf(ColorUtils.channelCount(outSpace)), 6)) {
            this.destBuffer = new float[ColorUtils.channelCount(outSpace)];
        }

        // buffer only grows, to the larger end length, because transform moves both input and
        // output values through it.
        if (this.buffer.length < MathHelper.max(this.sourceBuffer.length, this.destBuffer.length)) {
            this.buffer = new float[MathHelper.max(this.sourceBuffer.length,
                    this.destBuffer.length)];
        }

        // If create or prepare throws, the transform is not added and expectInput does not flip.
        ColorTransform transform
                = ColorTransform.create(profile, this.expectInput, this.renderingIntent);
        transform.prepare();
        this.transforms.addItem(transform);

        // Alternating lets a two-profile chain go device to connection space to device.
        this.expectInput = !this.expectInput;
    }

    /**
     * Transforms the input single precision floating point pixel data to
     * output pixel data.
     */
    public void transform(float[] srcPixel, float[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dstPixel == null) {
            throw new ArgumentNullException("dstPixel");
        }

        // An empty chain copies srcPixel.length values with no length checks, so dstPixel must be
        // at least that long.
        if (this.transforms.size() == 0) {
            for (int i = 0; i < srcPixel.length; ++i) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }

        // Lengths must equal the first profile's input channel count and the last profile's output
        // channel count.
        if (srcPixel.length != this.sourceBuffer.length) {
            throw new InvalidPixelLengthException();
        }
        if (dstPixel.length != this.destBuffer.length) {
            throw new InvalidPixelLengthException();
        }

        for (int i = 0; i < srcPixel.length; ++i) {
            this.buffer[i] = srcPixel[i];
        }

        // connect receives the previous transform (null on the first step) and the next one;
        // connectOutput receives the last transform.
        ColorTransform prevTransform = null;
        for (ColorTransform ambCurTransform : (Iterable<ColorTransform>) this.transforms) {
            ColorMath.connect(this.buffer, prevTransform, ambCurTransform);
            ambCurTransform.transform(this.buffer);
            prevTransform = ambCurTransform;
        }
        ColorMath.connectOutput(this.buffer, prevTransform);

        // Only the first dstPixel.length entries of the working buffer are returned.
        for (int i = 0; i < dstPixel.length; ++i) {
            dstPixel[i] = this.buffer[i];
        }
    }

    /**
     * Transforms the input double precision floating point pixel data to
     * output pixel data.
     */
    public void transform(double[] srcPixel, double[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dstPixel == null) {
            throw new ArgumentNullException("dstPixel");
        }

        if (this.transforms.size() == 0) {
            for (int i = 0; i < srcPixel.length; ++i) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }

        if (srcPixel.length != this.sourceBuffer.length) {
            throw new InvalidPixelLengthException();
        }
        if (dstPixel.length != this.destBuffer.length) {
            throw new InvalidPixelLengthException();
        }

        // Values are narrowed to float before the chain runs, so any extra double precision is
        // lost.
        for (int i = 0; i < srcPixel.length; ++i) {
            this.sourceBuffer[i] = (float) srcPixel[i];
        }

        // sourceBuffer and destBuffer pass the float overload's length checks because they define
        // those lengths.
        transform(this.sourceBuffer, this.destBuffer);

        for (int i = 0; i < dstPixel.length; ++i) {
            dstPixel[i] = this.destBuffer[i];
        }
    }

    /**
     * Gets the count of output channels.
     */
    public int getOutputChannels() {
        // Gives the last added profile's output channel count, or 3 for an empty chain.
        return this.destBuffer.length;
    }
}

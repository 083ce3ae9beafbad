/*
 * Builds and runs a chain of ICC profile transforms that converts one pixel at a time. addProfile
 * appends steps and switches direction each time. In the input phase a profile maps its color
 * space to its connection space, and in the output phase it maps the other way. Each new profile
 * must accept the space the chain currently produces, and the source, destination and scratch
 * buffers are resized to the channel counts of the first input space and the latest output space.
 * transform then passes a pixel through the steps in order, and a LabConverter adapts Lab and XYZ
 * encodings between steps and at the end.
 */
package com.belvovio.metadata.internal.streams2.internal.color;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.profiles.IccProfile;
import com.belvovio.metadata.internal.streams2.internal.transforms.ColorTransform;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.ArrayList;

// 1061109567 (0x3F3F3F3F, '????') marks a value that has not been set.
public class ColorTransformChain {
    private final LabConverter labConverter = new LabConverter();
    /**
     * True while the next profile is read from its color space toward its connection space; it
     * flips after every added step.
     */
    private boolean inputPhase;
    private long inputColorSpace;
    private long outputColorSpace;
    /**
     * Requested output space; while it is unset, outputColorSpace follows the output space of the
     * last added step.
     */
    private final long finalColorSpace;
    /**
     * Space produced by the steps added so far; the next profile's input space is checked against
     * it.
     */
    private long currentColorSpace;
    private final ArrayList<ColorTransform> transforms;
    private final boolean useBlackPointCompensation;
    private final boolean useBlackPointCompensationOutput;
    /**
     * Intent of the last added step, reused by output-phase profiles that bring no intent of their
     * own.
     */
    private int renderingIntent;
    private float[] srcBuffer;
    private float[] dstBuffer;
    /**
     * Working pixel that every step transforms in place, sized to the larger of the source and
     * destination channel counts.
     */
    private float[] tempBuffer;

    public ColorTransformChain() {
        // With both spaces unset, the first added profile fixes the input space and the last one
        // fixes the output space.
        this(true, 1061109567, 1061109567);
    }

    public ColorTransformChain(boolean inputPhase, long inputColorSpace, long finalColorSpace) {
        this(inputPhase, 1061109567, false, false, inputColorSpace, finalColorSpace);
    }

    public ColorTransformChain(boolean inputPhase, boolean useBlackPointCompensation, boolean useBlackPointCompensationOutput) {
        this(inputPhase, 1061109567, useBlackPointCompensation, useBlackPointCompensationOutput, 1061109567, 1061109567);

    }

    /**
     * All other constructors end here; the three-channel buffers are replaced as soon as a profile
     * reports other channel counts.
     */
    private ColorTransformChain(boolean inputPhase, int renderingIntent, boolean useBlackPointCompensation, boolean useBlackPointCompensationOutput, long inputColorSpace, long finalColorSpace) {
        this.inputPhase = inputPhase;
        transforms = new ArrayList<ColorTransform>();
        tempBuffer = new float[3];
        srcBuffer = new float[3];
        dstBuffer = new float[3];
        this.renderingIntent = renderingIntent;
        this.useBlackPointCompensation = useBlackPointCompensation;
        this.useBlackPointCompensationOutput = useBlackPointCompensationOutput;
        this.inputColorSpace = inputColorSpace;
        this.finalColorSpace = finalColorSpace;
        this.outputColorSpace = finalColorSpace;
        this.currentColorSpace = inputColorSpace;
    }

    /**
     * The first stream is added in the input phase and the second, after the flip, in the output
     * phase.
     */
    public ColorTransformChain(Stream2 stream, Stream2 stream1) {
        this(true, 1061109567, false, false, 1061109567, 1061109567);
        addProfile(stream);
        addProfile(stream1);
    }

    /**
     * Loads a profile from the stream and appends it with an unset intent and the chain's black
     * point settings.
     */
    public void addProfile(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        IccProfile profile = new IccProfile();
        profile.load(stream);
        addProfile(profile);
    }

    /**
     * Narrows the source to float, runs the float transform on the internal buffers and widens the
     * result into desPixel. With no steps the values are copied unchanged, and srcPixel.length
     * sets how many are copied.
     */
    public void transform(double[] srcPixel, double[] desPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (desPixel == null) {
            throw new ArgumentNullException("dstPixel");
        }
        if (transforms.isEmpty()) {
            System.arraycopy(srcPixel, 0, desPixel, 0, srcPixel.length);
        } else {
            if (srcPixel.length != srcBuffer.length) {
                throw new ChannelCountException();
            }
            if (desPixel.length != dstBuffer.length) {
                throw new ChannelCountException();
            }
            for (int i = 0; i < srcPixel.length; i++) {
                srcBuffer[i] = (float) srcPixel[i];
            }
            transform(srcBuffer, dstBuffer);
            for (int i = 0; i < desPixel.length; i++) desPixel[i] = dstBuffer[i];
        }
    }

    void addProfile(IccProfile profile) {
        addProfile(profile, 1061109567, this.useBlackPointCompensation, this.useBlackPointCompensationOutput);
    }

    /**
     * Only four profile classes are accepted; any other class is rejected with its signature in
     * the message.
     */
    public void addProfile(IccProfile profile, int renderingIntent, boolean useBlackPointCompensation, boolean useBlackPointCompensationOutput) {
        if (profile == null) {
            throw new ArgumentNullException("profile");
        }
        long profileClass = profile.getHeader().getProfileClass();
        if (profileClass != 1935896178 && profileClass != 1835955314 &&
                profileClass != 1886549106 && profileClass != 1936744803) {

            throw new NotSupportedException2(
                    StringHelper.format("Type of profile {0} is not supported",
                            new Object[]{ProfileUtils.signatureToString(profileClass)}));
        }

        long inSpace;
        long outSpace;
        if (inputPhase) {
            inSpace = profile.getHeader().getColorSpace();
            outSpace = profile.getHeader().getConnectionSpace();
        } else {
            inSpace = profile.getHeader().getConnectionSpace();
            outSpace = profile.getHeader().getColorSpace();
            // A profile of this class switches the phase back to input and forces intent 0. The
            // flip at the end of this method then leaves the chain in the output phase.
            if (profile.getHeader().getProfileClass() == 1633842036) {
                inputPhase = true;
                renderingIntent = 0;
            }
        }

        // An unset intent is taken from an input-phase profile's header, or from the previous step
        // in the output phase, with 0 as the last fallback; e.g. header intent 2 on the first
        // profile gives 2 to both steps of a two-profile chain.
        if (renderingIntent == 1061109567) {
            renderingIntent = inputPhase ? profile.getHeader().getRenderingIntent() : this.renderingIntent;
            if (renderingIntent == 1061109567) renderingIntent = 0;
        }

        // The first step sets or checks the chain's input space, and later steps must accept what
        // the previous step produced.
        if (transforms.isEmpty()) {
            if (inputColorSpace == 1061109567) {
                currentColorSpace = inSpace;
                inputColorSpace = inSpace;
            } else if (!ProfileUtils.areCompatible(inputColorSpace, inSpace)) {
                throw new ColorSpaceMismatchException();
            }
        } else if (!ProfileUtils.areCompatible(currentColorSpace, inSpace)) {
            throw new ColorSpaceMismatchException();
        }

        // Only the first step sets the source size, while every step resets the destination size;
        // after a three-channel input profile and a four-channel output profile, src holds 3, dst
        // 4 and temp 4.
        if (transforms.isEmpty() && srcBuffer.length != (ProfileUtils.getChannelCount(inSpace) & 0xFF)) {
            srcBuffer = new float[ProfileUtils.getChannelCount(inSpace)];
        }
        if (dstBuffer.length != (ProfileUtils.getChannelCount(outSpace) & 0xFF)) {
            dstBuffer = new float[ProfileUtils.getChannelCount(outSpace)];
        }

        // The scratch buffer only grows.
        if (tempBuffer.length < MathHelper.max(srcBuffer.length, dstBuffer.length))
            tempBuffer = new float[MathHelper.max(srcBuffer.length, dstBuffer.length)];

        ColorTransform step =
                ColorTransform
                        .create(profile, inputPhase, renderingIntent, useBlackPointCompensation, useBlackPointCompensationOutput);
        // Steps are prepared before they are stored, so transform only ever runs prepared steps.
        step.prepare();
        transforms.add(step);
        inputPhase = !inputPhase;
        this.renderingIntent = renderingIntent;
        currentColorSpace = outSpace;
        if (finalColorSpace == 1061109567) outputColorSpace = currentColorSpace;
    }

    /**
     * Copies the source into tempBuffer, lets labConverter adapt the encoding before each step,
     * and then runs that step in place. A final conversion targets outputColorSpace, and only the
     * first desPixel.length values are copied out.
     */
    public void transform(float[] srcPixel, float[] desPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (desPixel == null) {
            throw new ArgumentNullException("dstPixel");
        }
        if (transforms.isEmpty()) {
            System.arraycopy(srcPixel, 0, desPixel, 0, srcPixel.length);
        } else {
            if (srcPixel.length != srcBuffer.length) {
                throw new ChannelCountException();
            }
            if (desPixel.length != dstBuffer.length) {
                throw new ChannelCountException();
            }
            System.arraycopy(srcPixel, 0, tempBuffer, 0, srcPixel.length);
            // Seeds the converter so that the chain's input counts as Lab data only when that
            // space is Lab and the first step works on Lab.
            labConverter.setPreviousSpace(inputColorSpace, transforms.get(0).isLab());
            for (ColorTransform step : transforms) {
                labConverter.convertStep(tempBuffer, step);
                step.transform(tempBuffer);
            }
            labConverter.convertWithSpace(tempBuffer, outputColorSpace);
            System.arraycopy(tempBuffer, 0, desPixel, 0, desPixel.length);
        }
    }
}

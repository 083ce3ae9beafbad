/*
 * Chains ICC profiles into a list of transform stages and runs pixels through them. Each
 * addProfile call checks the device class, takes source and destination spaces from the current
 * direction and resolves the rendering intent. It then checks that the new stage accepts the
 * previous stage's output, resizes the shared buffers and flips the direction, so profiles
 * alternate between device-to-PCS and PCS-to-device. transform copies a pixel into scratch, passes
 * it through every stage with TransformHelper adapting between neighbours, and copies it out; the
 * double overload goes through the float one.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.lang.ByteRounder;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

/*
 * Color Transform class
 * Transforms color between color profiles.
 */
public class ColorTransform {
    /**
     * This is the direction for the next profile added: true maps its color space to its PCS and
     * false does the reverse.
     */
    private boolean forward;
    /**
     * This stays the sentinel unless given, is replaced once in addProfile, and is then shared by
     * all later stages.
     */
    private int renderingIntent;
    private ObjectList stages;
    /**
     * This working buffer is reused by every transform call, and addProfile keeps it at least as
     * long as inputs and outputs.
     */
    private float[] scratch;
    /**
     * Its length is set by the first profile's source space, and transform requires srcPixel to
     * match it.
     */
    private float[] inputs;
    /**
     * Its length is set by the latest profile's destination space, and transform requires dstPixel
     * to match it.
     */
    private float[] outputs;

    /**
     * ColorTransform constructor.
     */
    public ColorTransform() {
        this(true, 0x3F3F3F3F); // Invalid rendering intent is used to fall back
        // to renderingIntent in a source ICC profile.
    }

    /**
     * ColorTransform constructor.
     *
     * @param forward color transform is going to follow.
     */
    public ColorTransform(boolean forward, int renderingIntent) {
        this.forward = forward;
        this.renderingIntent = renderingIntent;
        this.stages = new ObjectList();
        this.scratch = new float[3];
        this.inputs = new float[3];
        this.outputs = new float[3];
    }

    /**
     * ColorTransform constructor.
     *
     * @param source color profile stream.
     * @param destination profile stream.
     */
    public ColorTransform(Stream2 source, Stream2 destination) {
        this(true, 0x3F3F3F3F); // Invalid rendering intent is used to fall back
        // to renderingIntent in a source ICC profile.

        loadProfile(source);
        loadProfile(destination);
    }

    public void loadProfile(Stream2 stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        IccProfile prof = new IccProfile();
        prof.load(stream);

        addProfile(prof);

        prof.close();
    }

    public void addProfile(IccProfile profile) {
        if (profile == null)
            throw new ArgumentNullException2("profile");
        // Unsupported classes are rejected before any field of this transform changes.
        switch (profile.getHeader().deviceClass) {
            case 0x73636E72: // 'scnr'
            case 0x6D6E7472: // 'mntr'
            case 0x70727472: // 'prtr'
                break;
            default:
                throw new ReservedValueException(
                        MessageFormatter.format("Type of profile {0} is not supported",
                                new Object[]{ColorMath.signatureToString(profile.getHeader().deviceClass)}));
        }

        int sourceSpace, destinationSpace;

        if (forward) {
            sourceSpace = profile.getHeader().colorSpace;
            destinationSpace = profile.getHeader().pcs;
        } else {
            sourceSpace = profile.getHeader().pcs;
            destinationSpace = profile.getHeader().colorSpace;
        }

        // Fall back to renderingIntent in a source profile.
        if (renderingIntent == 0x3F3F3F3F) {
            // Only a profile added forward can supply the intent; once the sentinel is replaced,
            // later profiles reuse it.
            if (forward) {
                renderingIntent = profile.getHeader().renderingIntent;
            }
            // If the value is still the sentinel, because the profile was added in reverse or its
            // header holds the sentinel too, intent 0 is used.
            if (renderingIntent == 0x3F3F3F3F) {
                renderingIntent = 0;
            }
        }

        // If the new stage cannot take the last stage's output space, ImageDataException is thrown
        // and no stage is added.
        if (stages.size() > 0
                && !ColorMath.isCompatible(((TransformStage) stages.get(stages.size() - 1)).getOutputSpace(), sourceSpace)) {
            throw new ImageDataException();
        }

        if (stages.size() == 0
                && this.inputs.length != ByteRounder.castToInt(ColorMath.getChannelCount(sourceSpace), 6)) {
            this.inputs = new float[ColorMath.getChannelCount(sourceSpace)];
        }
        if (this.outputs.length != ByteRounder.castToInt(ColorMath.getChannelCount(destinationSpace), 6)) {
            this.outputs = new float[ColorMath.getChannelCount(destinationSpace)];
        }
        // The buffer only grows, so it is always wide enough for either end of the chain.
        if (this.scratch.length < MathHelper.max(this.inputs.length, this.outputs.length)) {
            this.scratch = new float[MathHelper.max(this.inputs.length, this.outputs.length)];
        }

        TransformStage newNode = TransformStage.create(profile, forward, renderingIntent);
        newNode.prepare();
        stages.add(newNode);

        // The flip makes a source profile followed by a destination profile go device to PCS, then
        // PCS to device, which the two-stream constructor relies on.
        this.forward = !this.forward;
    }

    public void transform(float[] srcPixel, float[] dstPixel) {
        if (srcPixel == null)
            throw new ArgumentNullException2("srcPixel");
        if (dstPixel == null)
            throw new ArgumentNullException2("dstPixel");
        // With no stages the pixel is copied with no length checks, so dstPixel must be at least
        // as long as srcPixel.
        if (stages.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++)
                dstPixel[i] = srcPixel[i];
            return;
        }
        if (srcPixel.length != this.inputs.length) {
            throw new PixelLengthException();
        }
        if (dstPixel.length != this.outputs.length) {
            throw new PixelLengthException();
        }

        for (int i = 0; i < srcPixel.length; i++) {
            this.scratch[i] = srcPixel[i];
        }

        // prev is null for the first stage; after the loop it holds the last stage for
        // adaptOutput.
        TransformStage prev = null;
        for (TransformStage stage : (Iterable<TransformStage>) stages) {
            TransformHelper.adaptInput(this.scratch, prev, stage);

            stage.apply(this.scratch);

            prev = stage;
        }

        TransformHelper.adaptOutput(this.scratch, prev);

        for (int i = 0; i < dstPixel.length; i++)
            dstPixel[i] = this.scratch[i];
    }

    public void transform(double[] srcPixel, double[] dstPixel) {
        if (srcPixel == null)
            throw new ArgumentNullException2("srcPixel");
        if (dstPixel == null)
            throw new ArgumentNullException2("dstPixel");
        if (stages.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++)
                dstPixel[i] = srcPixel[i];
            return;
        }
        if (srcPixel.length != this.inputs.length) {
            throw new PixelLengthException();
        }
        if (dstPixel.length != this.outputs.length) {
            throw new PixelLengthException();
        }

        // Narrowing into inputs lets the float overload run on buffers whose lengths match by
        // construction.
        for (int i = 0; i < srcPixel.length; i++) {
            this.inputs[i] = (float) srcPixel[i];
        }

        transform(this.inputs, this.outputs);

        for (int i = 0; i < dstPixel.length; i++) {
            dstPixel[i] = this.outputs[i];
        }
    }

    /**
     * This is 3 until a profile is added, and afterwards the last profile's destination channel
     * count.
     */
    public int getOutputChannels() {
        return this.outputs.length;
    }
}

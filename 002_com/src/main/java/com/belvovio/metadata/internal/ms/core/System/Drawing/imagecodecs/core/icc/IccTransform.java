/*
 * Chains ICC profiles into a pixel transform and runs values through it. addProfile accepts only
 * certain device classes and picks the profile's input and output spaces from the current
 * direction. It checks that the profile connects to the last stage's output, sizes the shared
 * buffers and appends a TransformStage. It then flips the direction, so profiles alternate between
 * data-to-PCS and PCS-to-data. transformFloat passes a value through each stage, letting
 * ColorConverter reconcile it with the previous stage first.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.lib.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.lib.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.lib.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.imaging.lib.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.lib.ms.System.Collections.ObjectList;
import com.belvovio.metadata.internal.imaging.lib.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.imaging.lib.ms.lang.ValueConverter;

public class IccTransform {
    /**
     * Direction for the next profile added; each addProfile flips it.
     */
    private boolean isInputFirst;

    /**
     * When this is '????', the first addProfile replaces it. After that every stage gets the same
     * intent.
     */
    private int renderingIntent;

    private ObjectList stages;

    /**
     * Initializes a new instance of the IccTransform class with the profile's
     * data color space as input and an undefined rendering intent.
     */
    public IccTransform() {
        this(true, 1061109567);
    }

    /**
     * Initializes a new instance of the IccTransform class, with specified
     * transform order and rendering intent.
     *
     * @param inputFirst true if the first profile maps its data color space to
     *                   its PCS, false otherwise.
     * @param intent     rendering intent, 1061109567 ('????') if undefined
     */
    public IccTransform(boolean inputFirst, int intent) {
        this.isInputFirst = inputFirst;
        renderingIntent = intent;
        stages = new ObjectList();
        workBuffer = new float[3];
        inputBuffer = new float[3];
        outputBuffer = new float[3];
    }

    /**
     * Holds the value as it passes through the stages. It only grows, so it fits the widest of the
     * input and every stage output seen so far.
     */
    private float[] workBuffer;

    /**
     * Sized to the first profile's input channels; it also serves as the staging array for
     * transformDouble.
     */
    private float[] inputBuffer;

    private float[] outputBuffer;

    /**
     * Adds transformation profile loaded from stream.
     *
     * @param inputStream Input stream with profile in ICC format
     */
    public void loadProfile(Stream2 inputStream) {
        if (inputStream == null) {
            throw new ArgumentNullException("stream");
        }

        IccProfile profile = new IccProfile();
        profile.load(inputStream);
        addProfile(profile);
        profile.detach();
    }

    /**
     * Adds transformation profile.
     *
     * @param profile transformation profile
     */
    public void addProfile(IccProfile profile) {
        if (profile == null) {
            throw new ArgumentNullException("profile");
        }

        TransformStage stage;
        int deviceColorSpace;
        int transformIntent;

        // Only the three listed classes are accepted; any other class fails before the transform's
        // state changes.
        switch (profile.getHeader().deviceClass) {
            case 1935896178: // 'scnr'
            case 1835955314: // 'mntr'
            case 1886549106: // 'prtr'
                break;
            default:
                throw new EncodingDataMissingException(StringHelper.format("Type of profile {0} is not supported",
                        IccUtils.deviceClassName(profile.getHeader().deviceClass)));
        }

        // In the input-first direction the profile maps its data color space to its PCS. Otherwise
        // the two are swapped, and transformIntent holds the space the stage outputs.
        if (isInputFirst) {
            deviceColorSpace = profile.getHeader().ColorSpace;
            transformIntent = profile.getHeader().pcs;
        } else {
            deviceColorSpace = profile.getHeader().pcs;
            transformIntent = profile.getHeader().ColorSpace;
        }

        // 1061109567 ('????') marks an undefined rendering intent
        if (renderingIntent == 1061109567) {
            // Only an input-first profile can supply its header intent; failing that, the intent
            // falls back to 0.
            if (isInputFirst) {
                renderingIntent = profile.getHeader().renderingIntent;
            }
            if (renderingIntent == 1061109567) {
                renderingIntent = 0;
            }
        }

        // Each new stage must take what the previous one outputs, as judged by
        // IccUtils.sameColorSpace. Otherwise ColorSpaceMismatchException is thrown before the
        // stage is added.
        if (stages.size() > 0
                && !IccUtils.sameColorSpace(((TransformStage) stages.get_Item(stages.size() - 1)).outputSpace(),
                deviceColorSpace)) {
            throw new ColorSpaceMismatchException();
        }

        if (stages.size() == 0
                && inputBuffer.length != ValueConverter.toInt32(IccUtils.channelCount(deviceColorSpace), 6)) {
            inputBuffer = new float[IccUtils.channelCount(deviceColorSpace)];
        }

        if (outputBuffer.length != ValueConverter.toInt32(IccUtils.channelCount(transformIntent), 6)) {
            outputBuffer = new float[IccUtils.channelCount(transformIntent)];
        }

        if (workBuffer.length < MathHelper.max(inputBuffer.length, outputBuffer.length)) {
            workBuffer = new float[MathHelper.max(inputBuffer.length, outputBuffer.length)];
        }

        // The stage is built with the direction and intent in force for this profile, then
        // initialized before it joins the list.
        stage = TransformStage.create(profile, isInputFirst, renderingIntent);
        stage.initialize();
        stages.addItem(stage);
        // Example: with the default constructor, the first profile runs from data space to PCS and
        // the second from PCS to data space.
        isInputFirst = !isInputFirst;
    }

    /**
     * Performs transformation of array of floats.
     *
     * @param source      Source pixel data
     * @param destination Destination pixel data
     */
    public void transformFloat(float[] source, float[] destination) {
        if (source == null) {
            throw new ArgumentNullException("srcPixel");
        }

        if (destination == null) {
            throw new ArgumentNullException("dstPixel");
        }

        // With no stages the source is copied as is, so destination must be at least as long as
        // source.
        if (stages.size() == 0) {
            for (int i = 0; i < source.length; i++) {
                destination[i] = source[i];
            }

            return;
        }

        // Lengths must exactly match the first stage's input channels and the last stage's output
        // channels.
        if (source.length != inputBuffer.length) {
            throw new PixelLengthException();
        }

        if (destination.length != outputBuffer.length) {
            throw new PixelLengthException();
        }

        for (int i = 0; i < source.length; i++) {
            workBuffer[i] = source[i];
        }

        TransformStage previous = null;
        // Before each stage, convert reconciles the value with the previous stage's output;
        // previous is null for the first stage.
        for (TransformStage stage : (Iterable<TransformStage>) stages) {
            ColorConverter.convert(workBuffer, previous, stage);
            stage.apply(workBuffer);
            previous = stage;
        }

        ColorConverter.finish(workBuffer, previous);

        for (int i = 0; i < destination.length; i++) {
            destination[i] = workBuffer[i];
        }
    }

    /**
     * Performs transformation of array of doubles.
     *
     * @param source      Source pixel data
     * @param destination Destination pixel data
     */
    public void transformDouble(double[] source, double[] destination) {
        if (source == null) {
            throw new ArgumentNullException("srcPixel");
        }

        if (destination == null) {
            throw new ArgumentNullException("dstPixel");
        }

        if (stages.size() == 0) {
            for (int i = 0; i < source.length; i++) {
                destination[i] = source[i];
            }

            return;
        }

        if (source.length != inputBuffer.length) {
            throw new PixelLengthException();
        }

        if (destination.length != outputBuffer.length) {
            throw new PixelLengthException();
        }

        for (int i = 0; i < source.length; i++) {
            inputBuffer[i] = (float) source[i];
        }

        // Runs on the instance's own buffers, so the length checks in transformFloat pass;
        // concurrent calls on one instance would overwrite each other's values.
        transformFloat(inputBuffer, outputBuffer);

        for (int i = 0; i < destination.length; i++) {
            destination[i] = outputBuffer[i];
        }
    }
}

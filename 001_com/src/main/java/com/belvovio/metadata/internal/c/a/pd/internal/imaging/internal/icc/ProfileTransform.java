/*
 * Builds a chain of color transforms from ICC profiles and runs pixels through it. Each added
 * profile becomes one stage read in the current direction, after which the direction flips. So the
 * first profile maps its device space to the connection space, and the next maps the connection
 * space back to a device space. Buffer sizes follow the first stage's input space and the last
 * stage's output space. A transform copies the pixel into a scratch array, passes it through every
 * stage with a conversion between neighbours and a final connection-space scaling, then copies the
 * result out.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;

public class ProfileTransform {
    private boolean forward;
    private int renderingIntent;
    private ItemList stages;
    private float[] scratch;
    private float[] inputBuffer;
    private float[] outputBuffer;

    // 1061109567 (0x3F3F3F3F) marks a rendering intent that has not been chosen yet
    public ProfileTransform() {
        this(true, 1061109567);
    }

    public ProfileTransform(boolean forward) {
        this(forward, 1061109567);
    }

    public ProfileTransform(boolean forward, int renderingIntent) {
        this.forward = forward;
        this.renderingIntent = renderingIntent;
        this.stages = new ItemList();
        this.scratch = new float[3];
        this.inputBuffer = new float[3];
        this.outputBuffer = new float[3];
    }

    public ProfileTransform(DataStream firstStream, DataStream secondStream) {
        // Two profiles give a one-way chain: the first is read forward and the second backward,
        // because addProfile flips the direction.
        this(true, 1061109567);
        addProfile(firstStream);
        addProfile(secondStream);
    }

    public ProfileTransform(String firstPath, String secondPath) {
        this(true, 1061109567);
        addProfile(firstPath);
        addProfile(secondPath);
    }

    public void addProfile(String path) {
        // The stream is disposed in finally even when loading fails; the reader is released only
        // when addProfile returns normally.
        FileStream2 fileStream = FileUtils.openReadShared(path);
        try {
            IccProfileReader iccProfileReader = new IccProfileReader();
            iccProfileReader.load(fileStream);
            addProfile(iccProfileReader);
            iccProfileReader.release();
        } finally {
            if (fileStream != null) {
                fileStream.dispose();
            }
        }
    }

    public void addProfile(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("stream");
        }
        IccProfileReader iccProfileReader = new IccProfileReader();
        iccProfileReader.load(dataStream);
        addProfile(iccProfileReader);
        iccProfileReader.release();
    }

    public void addProfile(IccProfileReader iccProfileReader) {
        if (iccProfileReader == null) {
            throw new ArgumentNullException("profile");
        }
        int deviceClass = iccProfileReader.getHeader().deviceClass;
        // Only three profile class signatures are accepted; any other class throws
        // NotSupportedException naming that class.
        if (deviceClass != 1935896178 && deviceClass != 1835955314 && deviceClass != 1886549106) {
            throw new NotSupportedException(StringHelper.format("Type of profile {0} is not supported", new Object[]{IccSignatures.getProfileClassName(deviceClass)}));
        }
        int inputSpace;
        int outputSpace;
        // Forward, a stage maps the profile's color space to its connection space; backward, the
        // two are swapped.
        if (this.forward) {
            inputSpace = iccProfileReader.getHeader().colorSpace;
            outputSpace = iccProfileReader.getHeader().connectionSpace;
        } else {
            inputSpace = iccProfileReader.getHeader().connectionSpace;
            outputSpace = iccProfileReader.getHeader().colorSpace;
        }
        // An unset intent is taken from the header of the first profile only when that profile is
        // read forward, and falls back to 0 if it is still unset. Once chosen, it stays for all
        // later stages; for example, a first header intent of 1 makes every stage use 1.
        if (this.renderingIntent == 1061109567) {
            if (this.forward) {
                this.renderingIntent = iccProfileReader.getHeader().renderingIntent;
            }
            if (this.renderingIntent == 1061109567) {
                this.renderingIntent = 0;
            }
        }
        // Stages must join: the previous stage's output space has to match this input space
        // according to isSameColorSpace. Otherwise ColorProfileException is thrown before the
        // buffers or the stage list change.
        if (this.stages.size() > 0 && !IccSignatures.isSameColorSpace(((ColorTransform) this.stages.get(this.stages.size() - 1)).getOutputSpace(), inputSpace)) {
            throw new ColorProfileException();
        }
        // The input buffer is sized only for the first stage, while the output buffer is resized
        // for every stage so it always matches the latest output space.
        if (this.stages.size() == 0 && this.inputBuffer.length != ValueConverter.toInt(Byte.valueOf(IccSignatures.getChannelCount(inputSpace)), 6)) {
            this.inputBuffer = new float[IccSignatures.getChannelCount(inputSpace)];
        }
        if (this.outputBuffer.length != ValueConverter.toInt(Byte.valueOf(IccSignatures.getChannelCount(outputSpace)), 6)) {
            this.outputBuffer = new float[IccSignatures.getChannelCount(outputSpace)];
        }
        // scratch only grows, to the larger of the two buffers, because the stages work on it in
        // place.
        if (this.scratch.length < MathUtils.max(this.inputBuffer.length, this.outputBuffer.length)) {
            this.scratch = new float[MathUtils.max(this.inputBuffer.length, this.outputBuffer.length)];
        }
        // The stage is built with the current direction and intent, and is prepared before it is
        // appended.
        ColorTransform colorTransform = ColorTransform.create(iccProfileReader, this.forward, this.renderingIntent);
        colorTransform.prepare();
        this.stages.add(colorTransform);
        // Flipping here makes the next profile read in the opposite direction.
        this.forward = !this.forward;
    }

    /**
     * With no stages the source is copied unchanged, so dstPixel must be at least as long as
     * srcPixel. Otherwise both lengths must match the buffers exactly, or InvalidLengthException
     * is thrown.
     */
    public void transform(float[] srcPixel, float[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dstPixel == null) {
            throw new ArgumentNullException("dstPixel");
        }
        if (this.stages.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }
        if (srcPixel.length != this.inputBuffer.length) {
            throw new InvalidLengthException();
        }
        if (dstPixel.length != this.outputBuffer.length) {
            throw new InvalidLengthException();
        }
        for (int i2 = 0; i2 < srcPixel.length; i2++) {
            this.scratch[i2] = srcPixel[i2];
        }
        ColorTransform previous = null;
        for (ColorTransform stage : (Iterable<ColorTransform>) this.stages) {
            // previous is null for the first stage, so convertBetween gets no earlier stage there.
            ColorMath.convertBetween(this.scratch, previous, stage);
            stage.apply(this.scratch);
            previous = stage;
        }
        // The final connection-space scaling is based on the last stage.
        ColorMath.applyPcsScaling(this.scratch, previous);
        for (int i3 = 0; i3 < dstPixel.length; i3++) {
            dstPixel[i3] = this.scratch[i3];
        }
    }

    /**
     * Narrows the values to float through inputBuffer, runs the float overload into outputBuffer
     * and widens the results back, so both buffers are overwritten on every call.
     */
    public void transform(double[] srcPixel, double[] dstPixel) {
        if (srcPixel == null) {
            throw new ArgumentNullException("srcPixel");
        }
        if (dstPixel == null) {
            throw new ArgumentNullException("dstPixel");
        }
        if (this.stages.size() == 0) {
            for (int i = 0; i < srcPixel.length; i++) {
                dstPixel[i] = srcPixel[i];
            }
            return;
        }
        if (srcPixel.length != this.inputBuffer.length) {
            throw new InvalidLengthException();
        }
        if (dstPixel.length != this.outputBuffer.length) {
            throw new InvalidLengthException();
        }
        for (int i2 = 0; i2 < srcPixel.length; i2++) {
            this.inputBuffer[i2] = (float) srcPixel[i2];
        }
        transform(this.inputBuffer, this.outputBuffer);
        for (int i3 = 0; i3 < dstPixel.length; i3++) {
            dstPixel[i3] = this.outputBuffer[i3];
        }
    }

    public void clear() {
        // Each added profile flipped the direction, so an odd count is undone here: starting
        // forward, three profiles leave it false, and clear sets it back to true. The intent and
        // buffers keep their values.
        if (this.stages.size() % 2 != 0) {
            this.forward = !this.forward;
        }
        this.stages.clear();
    }

    public boolean isForward() {
        return this.forward;
    }

    public void setForward(boolean forward) {
        // The direction is fixed once stages exist.
        if (this.stages.size() != 0) {
            throw new InvalidStateException("Set this value before adding profiles.");
        }
        this.forward = forward;
    }

    public int getRenderingIntent() {
        return this.renderingIntent;
    }

    public void setRenderingIntent(int renderingIntent) {
        if (this.stages.size() != 0) {
            throw new InvalidStateException("Set this value before adding profiles.");
        }
        this.renderingIntent = renderingIntent;
    }

    /**
     * Before any profile is added this is 3, the constructor's default buffer size.
     */
    public int getOutputChannelCount() {
        return this.outputBuffer.length;
    }
}

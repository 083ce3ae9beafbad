/*
 * Builds a chain of profile transforms and runs pixels through it. Each appended profile
 * alternates direction, starting from the forward flag, and must accept the output space of the
 * step before it. Buffer sizes come from the channel counts of the first input and last output
 * spaces. transform copies a pixel into a shared work buffer and applies each step in order, with
 * LabConverter adjusting Lab/XYZ encodings between steps and at the end. Profiles must be added
 * before pixels are transformed; an empty chain copies input straight to output.
 */
package com.belvovio.metadata.internal.color.transform;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.core.api.base.internal.system.ExceptionDataFlag;
import com.belvovio.metadata.internal.core.api.base.internal.system.NotSupportedException;
import com.belvovio.metadata.internal.core.api.base.internal.icc.currentColor;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.base.internal.collections.GenericList;
import com.belvovio.metadata.internal.core.api.base.internal.exceptions.ColorSpaceMismatchException;
import com.belvovio.metadata.internal.core.api.base.internal.exceptions.ModuleContext;
import com.belvovio.metadata.internal.core.api.base.internal.transform.ProfileTransform;

import java.util.Iterator;

public class ColorTransform {
    /**
     * Flipped after each appended transform, so successive profiles alternate between reading
     * their device space and reading their connection space.
     */
    private boolean forward;
    private int renderingIntent;
    private boolean blackPointCompensation;
    private boolean proofing;
    private final GenericList<ProfileTransform> transforms = new GenericList<ProfileTransform>();
    private float[] workBuffer;
    private float[] sourceBuffer;
    private float[] targetBuffer;
    private float[] scratch = new float[3];
    private LabConverter colorState = new LabConverter();
    private long sourceSpace;
    private long destSpace;
    /**
     * Destination space given at construction; while still unset, destSpace follows the output
     * space of the last appended transform.
     */
    private long requestedSpace;
    /**
     * Output space of the last appended transform, which the next profile's input space is checked
     * against.
     */
    private long currentSpace;

    public ColorTransform()
    {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
    }

    public ColorTransform(boolean forward, long sourceSpace, long destSpace)
    {
        this(forward, 1061109567, false, false, sourceSpace, destSpace);
    }

    public ColorTransform(boolean forward, boolean blackPointCompensate, boolean proofing)
    {
        this(forward, 1061109567, blackPointCompensate, proofing, 1061109567L, 1061109567L);
    }

    // 1061109567 (0x3F3F3F3F) marks an intent or color space that is not set yet.
    private ColorTransform(boolean forward, int intent, boolean blackPointCompensate, boolean proofing, long sourceSpace, long destSpace)
    {
        this.forward = forward;
        this.workBuffer = new float[3];
        this.sourceBuffer = new float[3];
        this.targetBuffer = new float[3];
        this.renderingIntent = intent;
        this.blackPointCompensation = blackPointCompensate;
        this.proofing = proofing;
        this.sourceSpace = sourceSpace;
        this.requestedSpace = destSpace;
        this.destSpace = destSpace;
        this.currentSpace = sourceSpace;

    }

    /**
     * After the first profile is loaded forward, forward flips, so the second profile is read in
     * reverse.
     */
    public ColorTransform(ByteArrayStream sourceProfile, ByteArrayStream destProfile)
    {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
        loadProfile(sourceProfile);
        loadProfile(destProfile);
    }

    public final void loadProfile(ByteArrayStream stream)
    {
        if (stream == null)
            throw new ExceptionDataFlag("stream");
        currentColor profile = new currentColor();
        profile.load(stream);
        appendProfile(profile);
    }

    /**
     * Works through float copies and transform. With an empty chain, no length checks are made,
     * and destPixel must be at least as long as srcPixel.
     */
    public void transformDoubles(double[] srcPixel, double[] destPixel)
    {
        if (srcPixel == null)
            throw new ExceptionDataFlag("srcPixel");
        if (destPixel == null)
            throw new ExceptionDataFlag("dstPixel");
        if (transforms.size() == 0)
        {
            for (int i = 0; i < srcPixel.length; i++)
                destPixel[i] = srcPixel[i];
            return;
        }

        // Lengths must equal the channel counts of the chain's first input space and last output
        // space.
        if (srcPixel.length != sourceBuffer.length)
            throw new ModuleContext();
        if (destPixel.length != targetBuffer.length)
            throw new ModuleContext();

        for (int i = 0; i < srcPixel.length; i++)
            sourceBuffer[i] = (float)srcPixel[i];
        transform(sourceBuffer, targetBuffer);
        for (int i = 0; i < destPixel.length; i++)
            destPixel[i] = targetBuffer[i];
    }

    final void appendProfile(currentColor profile)
    {
        // Leaves the intent unset so addTransform chooses it.
        addTransform(profile, 1061109567, blackPointCompensation, proofing);
    }

    public final void addTransform(currentColor profile, int intent, boolean blackPointCompensated, boolean bitProofing)
    {
        if (profile == null)
            throw new ExceptionDataFlag("profile");
        long profileClass = profile.getHeader().deviceClass;
        // Only input, display and output device profiles are accepted.
        if (profileClass != 1935896178L &&
                profileClass != 1835955314L &&
                profileClass != 1886549106L)
            throw new NotSupportedException(StringUtils.format("Type of profile {0} is not supported", new Object[]{AngleRange.toSignature(profileClass)}));

        long loadSpace;
        long saveSpace;
        // Forward reads from the device space to the connection space; reverse swaps the two.
        if (forward)
        {
            loadSpace = profile.getHeader().colorSpace;
            saveSpace = profile.getHeader().connectionSpace;
        }
        else
        {
            loadSpace = profile.getHeader().connectionSpace;
            saveSpace = profile.getHeader().colorSpace;
            // For this one device class, the step is forced forward with intent 0. Since forward
            // flips afterwards, the next profile is again read in reverse.
            if (profile.getHeader().deviceClass == 1633842036L)
            {
                forward = true;
                intent = 0;
            }
        }

        // When unset, a forward step takes the profile header's intent and a reverse step reuses
        // the previous step's intent, falling back to 0. For example, a forward header intent of 1
        // is stored and then reused by the next reverse step.
        if (intent == 1061109567)
        {
            intent = forward ? profile.getHeader().renderingIntent : renderingIntent;
            if (intent == 1061109567)
                intent = 0;
        }
        // The first profile fills in an unset source space or must match the given one; later
        // profiles must match currentSpace.
        if (transforms.size() == 0)
        {
            if (sourceSpace == 1061109567L)
            {
                currentSpace = loadSpace;
                sourceSpace = loadSpace;
            }
            else if (!AngleRange.isCompatible(sourceSpace, loadSpace))
            {
                throw new ColorSpaceMismatchException();
            }
        }
        else if (!AngleRange.isCompatible(currentSpace, loadSpace))
        {
            throw new ColorSpaceMismatchException();
        }

        // sourceBuffer is sized only by the first profile, while targetBuffer is resized for every
        // profile, so it ends with the last output's channel count.
        if (transforms.size() == 0 && sourceBuffer.length != (AngleRange.getChannelCount(loadSpace) & 0xFF))
            sourceBuffer = new float[AngleRange.getChannelCount(loadSpace)];
        if (targetBuffer.length != (AngleRange.getChannelCount(saveSpace) & 0xFF))
            targetBuffer = new float[AngleRange.getChannelCount(saveSpace)];
        // workBuffer only grows, so it stays as large as every channel count seen along the chain.
        if (workBuffer.length < MathUtil.max(sourceBuffer.length, targetBuffer.length))
            workBuffer = new float[MathUtil.max(sourceBuffer.length, targetBuffer.length)];
        ProfileTransform transform = ProfileTransform.create(
                profile,
                forward, intent,
                blackPointCompensated,
                bitProofing);
        transform.initialize();
        transforms.add(transform);
        // Prepares for the next appended profile: flips direction, remembers the intent, and
        // advances the expected input space.
        forward = !forward;
        renderingIntent = intent;
        currentSpace = saveSpace;
        if (requestedSpace == 1061109567L)
            destSpace = currentSpace;
    }

    public void transform(float[] srcPixel, float[] dstPixel)
    {
        if (srcPixel == null)
            throw new ExceptionDataFlag("srcPixel");
        if (dstPixel == null)
            throw new ExceptionDataFlag("dstPixel");
        if (transforms.size() == 0)
        {
            for (int i = 0; i < srcPixel.length; i++)
                dstPixel[i] = srcPixel[i];
            return;
        }

        if (srcPixel.length != sourceBuffer.length)
            throw new ModuleContext();
        if (dstPixel.length != targetBuffer.length)
            throw new ModuleContext();

        // Transforms run in place on workBuffer, which may be longer than the pixel.
        for (int i = 0; i < srcPixel.length; i++)
            workBuffer[i] = srcPixel[i];
        // Conversion state is reset on each call from the source space and the first transform's
        // V4 flag.
        colorState.setSourceSpace(sourceSpace, transforms.get(0).isV4());
        Iterator<ProfileTransform> iterator = transforms.iterator();
        try {
            while (iterator.hasNext()) {
                ProfileTransform transform = iterator.next();
                // Re-encodes the value into the Lab/XYZ form this step expects before applying it.
                colorState.convertForTransform(workBuffer, transform);
                transform.apply(workBuffer);
            }
        }
        finally {
            // Runs in finally, so the iterator is closed even if a step throws.
            if (ObjectConverter.isIteratorOf(iterator, CloseableIterator.class))
                ((CloseableIterator)iterator).close();
        }

        // Converts the result to the requested destination space; only dstPixel.length values are
        // copied out.
        colorState.finishConversion(workBuffer, destSpace);
        for (int i = 0; i < dstPixel.length; i++)
            dstPixel[i] = workBuffer[i];
    }
}

/*
 * Builds an ordered chain of profile transforms from ICC profiles and pushes pixels through it.
 * Each added profile is checked for class and for a space compatible with the previous output. It
 * then sizes the shared buffers and becomes an initialized ProfileTransform, and the direction
 * flips so that consecutive profiles alternate. For each pixel, convertFloatPixel copies the input
 * into workBuffer and resets whitePointAdapter from sourceSpace. It then adapts and transforms
 * once per step, adapts to destSpace and copies the result out. The buffers and adapter are
 * instance state shared by every call on the object.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorerrors.ColorSpaceMismatchException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorerrors.DimensionMismatchException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.icc.IccProfile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colortransforms.ProfileTransform;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.Stream2;

import java.util.ArrayList;

public class ColorTransform
{
    /**
     * Direction used for the next profile added; it flips after each addition.
     */
    private boolean forward;
    /**
     * Intent of the last added profile, reused for a reverse-direction profile when none is given.
     */
    private int renderingIntent;
    private final boolean blackPointCompensation;
    private final boolean keepBlack;
    private final ArrayList<ProfileTransform> transforms;
    /**
     * Scratch pixel sized to the larger of the input and output channel counts; each step
     * transforms it in place.
     */
    private float[] workBuffer;
    private float[] inputBuffer;
    private float[] outputBuffer;
    private final ColorSpaceConverter whitePointAdapter = new ColorSpaceConverter();
    /**
     * Space of the first profile's input; 0x3f3f3f3f until the first addition fills it or a
     * constructor presets it.
     */
    private long sourceSpace;
    /**
     * Space the final adaptation aims at; it follows each profile's output unless targetSpace was
     * fixed.
     */
    private long destSpace;
    private final long targetSpace;
    /**
     * Output space of the last added profile; the next profile's input must be compatible with it.
     */
    private long currentSpace;

    public ColorTransform()
    {
        this(true, 0x3f3f3f3f, false, false, 0x3f3f3f3f, 0x3f3f3f3f);
    }

    public ColorTransform(boolean forward, long sourceSpace, long targetSpace)
    {
        this(forward, 0x3f3f3f3f, false, false, sourceSpace, targetSpace);
    }

    public ColorTransform(boolean forward, boolean blackPointCompensation, boolean keepBlack)
    {
        this(forward, 0x3f3f3f3f, blackPointCompensation, keepBlack, 0x3f3f3f3f, 0x3f3f3f3f);
    }

    /**
     * Every other constructor funnels here; 0x3f3f3f3f for intent and spaces means unset, and the
     * buffers start at three channels until profiles resize them.
     */
    private ColorTransform(boolean forward, int renderingIntent, boolean blackPointCompensation, boolean keepBlack, long sourceSpace, long targetSpace)
    {
        this.forward = forward;
        this.transforms = new ArrayList<ProfileTransform>();
        this.workBuffer = new float[3];
        this.inputBuffer = new float[3];
        this.outputBuffer = new float[3];
        this.renderingIntent = renderingIntent;
        this.blackPointCompensation = blackPointCompensation;
        this.keepBlack = keepBlack;
        this.sourceSpace = sourceSpace;
        this.targetSpace = targetSpace;
        this.destSpace = targetSpace;
        this.currentSpace = sourceSpace;
    }

    /**
     * The source profile is added in the forward direction, and after the flip the destination
     * profile is added reversed.
     */
    public ColorTransform(Stream2 sourceProfileStream, Stream2 destinationProfileStream)
    {
        this(true, 0x3f3f3f3f, false, false, 0x3f3f3f3f, 0x3f3f3f3f);

        loadProfile(sourceProfileStream);
        loadProfile(destinationProfileStream);
    }

    public void loadProfile(Stream2 stream)
    {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        IccProfile profile = new IccProfile();
        profile.load(stream);
        this.addProfile(profile);
    }

    /**
     * Double-array wrapper that narrows through inputBuffer, runs convertFloatPixel and widens
     * back; with no profiles it copies srcPixel straight across without checking lengths.
     */
    public void convertPixel(double[] srcPixel, double[] dstPixel)
    {
        if (srcPixel == null)
        {
            throw new ArgumentNullException("srcPixel");
        }

        if (dstPixel == null)
        {
            throw new ArgumentNullException("dstPixel");
        }

        if (this.transforms.isEmpty())
        {
            System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);

            return;
        }

        if (srcPixel.length != this.inputBuffer.length)
        {
            throw new DimensionMismatchException();
        }

        if (dstPixel.length != this.outputBuffer.length)
        {
            throw new DimensionMismatchException();
        }

        for (int i = 0; i < srcPixel.length; i++)
        {
            inputBuffer[i] = (float) srcPixel[i];
        }

        this.convertFloatPixel(this.inputBuffer, this.outputBuffer);

        for (int i = 0; i < dstPixel.length; i++)
        {
            dstPixel[i] = outputBuffer[i];
        }
    }

    void addProfile(IccProfile profile)
    {
        this.addProfileWithIntent(profile, 0x3f3f3f3f, this.blackPointCompensation, this.keepBlack);
    }

    public void addProfileWithIntent(IccProfile profile, int renderingIntent, boolean blackPointCompensation, boolean keepBlack)
    {
        if (profile == null)
        {
            throw new ArgumentNullException("profile");
        }

        long classType = profile.getHeader().getProfileClass();

        // Only three class signatures pass; any other raises NotSupportedException naming the
        // signature.
        if (((classType != 0x73636e72) && (classType != 0x6d6e7472) && (classType != 0x70727472)))
        {
            throw new NotSupportedException(StringFormatter.format("Type of profile {0} is not supported", new Object[] {IccUtil.toSignatureString(classType)}));
        }

        long inputColorSpace;
        long outputColorSpace;

        if (this.forward)
        {
            inputColorSpace = profile.getHeader().getColorSpace();
            outputColorSpace = profile.getHeader().getPcs();
        }
        else
        {
            inputColorSpace = profile.getHeader().getPcs();
            outputColorSpace = profile.getHeader().getColorSpace();

            if (profile.getHeader().getProfileClass() == 0x61627374)
            {
                this.forward = true;
                renderingIntent = 0;
            }
        }

        // 0x3f3f3f3f marks a value that has not been set
        if (renderingIntent == 0x3f3f3f3f)
        {
            // An unset intent comes from the profile header when forward, or from the previous
            // profile when reversed; if still unset it becomes 0.
            if (this.forward)
            {
                renderingIntent = profile.getHeader().getRenderingIntent();
            }
            else
            {
                renderingIntent = this.renderingIntent;
            }

            if (renderingIntent == 0x3f3f3f3f)
            {
                renderingIntent = 0;
            }
        }

        // The first profile adopts its input space as the source if none was preset, or must be
        // compatible with the preset; later profiles must be compatible with the previous output.
        if (this.transforms.isEmpty())
        {
            if (this.sourceSpace == 0x3f3f3f3f)
            {
                currentSpace = inputColorSpace;
                sourceSpace = inputColorSpace;
            }
            else if (!IccUtil.isCompatible(this.sourceSpace, inputColorSpace))
            {
                throw new ColorSpaceMismatchException();
            }
        }
        else if (!IccUtil.isCompatible(this.currentSpace, inputColorSpace))
        {
            throw new ColorSpaceMismatchException();
        }

        // inputBuffer is sized only by the first profile, while outputBuffer follows every
        // addition; a three-channel source and a four-channel final output leave input 3, output 4
        // and work 4.
        if (this.transforms.isEmpty() && (this.inputBuffer.length != (IccUtil.getChannelCount(inputColorSpace) & 0xFF)))
        {
            this.inputBuffer = new float[IccUtil.getChannelCount(inputColorSpace)];
        }

        if (this.outputBuffer.length != (IccUtil.getChannelCount(outputColorSpace) & 0xFF))
        {
            this.outputBuffer = new float[IccUtil.getChannelCount(outputColorSpace)];
        }

        if (this.workBuffer.length < MathUtil.max(this.inputBuffer.length, this.outputBuffer.length))
        {
            this.workBuffer = new float[MathUtil.max(this.inputBuffer.length, this.outputBuffer.length)];
        }

        ProfileTransform transform = ProfileTransform.create(profile, this.forward, renderingIntent, blackPointCompensation, keepBlack);
        transform.initialize();

        this.transforms.add(transform);

        // Flipping makes a profile that ends in the PCS be followed by one that starts from it.
        this.forward = !this.forward;
        this.renderingIntent = renderingIntent;
        this.currentSpace = outputColorSpace;

        // With no fixed target, destSpace tracks the latest output, so the final adaptation aims
        // at the chain's end space.
        if (this.targetSpace == 0x3f3f3f3f)
        {
            this.destSpace = this.currentSpace;
        }
    }

    public void convertFloatPixel(float[] srcPixel, float[] dstPixel)
    {
        if (srcPixel == null)
        {
            throw new ArgumentNullException("srcPixel");
        }

        if (dstPixel == null)
        {
            throw new ArgumentNullException("dstPixel");
        }

        if (this.transforms.isEmpty())
        {
            System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);

            return;
        }

        if (srcPixel.length != this.inputBuffer.length)
        {
            throw new DimensionMismatchException();
        }

        if (dstPixel.length != this.outputBuffer.length)
        {
            throw new DimensionMismatchException();
        }

        System.arraycopy(srcPixel, 0, this.workBuffer, 0, srcPixel.length);
        // Reset for every pixel, so the adapter state left by the previous pixel cannot carry
        // over.
        this.whitePointAdapter.setSourceWhitePoint(this.sourceSpace, this.transforms.get(0).hasLabPcs());

        for (ProfileTransform profileTransform : this.transforms)
        {
            // Adaptation must precede each transform so the pixel is in the encoding that
            // transform expects.
            this.whitePointAdapter.adaptPixel(this.workBuffer, profileTransform);
            profileTransform.transform(this.workBuffer);
        }

        this.whitePointAdapter.adaptPixelForSpace(this.workBuffer, this.destSpace);

        // Copies only dstPixel.length entries, because workBuffer can be longer than the output.
        System.arraycopy(this.workBuffer, 0, dstPixel, 0, dstPixel.length);
    }
}

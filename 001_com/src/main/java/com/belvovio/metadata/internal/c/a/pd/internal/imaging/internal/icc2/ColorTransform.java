package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.files.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.ColorSpaceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace.UnsupportedColorSpaceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.profiles.IccProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.ProfileTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BaseStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.FileStream2;

import java.util.ArrayList;

/**
 * Prepares transformation pipeline for user-defined color data.
 */
public class ColorTransform
{
	/**
	 * The profile transforms are applied in the order they were added.
	 */
	private final ArrayList<ProfileTransform> transforms;

	/**
	 * The work buffer must hold at least as many values as the larger of the source and target
	 * buffers, because it carries every intermediate result.
	 */
	private float[] workBuffer;

	private float[] sourceBuffer;

	private float[] targetBuffer;

    private final LabConverter pipeline = new LabConverter();

	/**
	 * 1061109567 marks an unset space or intent. The first added profile replaces an unset source
	 * space.
	 */
	private long sourceSpace;

	private long targetSpace;

	private final long defaultSpace;

    private long currentSpace;

	private int renderingIntent;

	private final boolean useBlackPoint;

    private final boolean preserveBlack;

	/**
	 * This flag flips after each added profile, so the profiles alternate between the forward
	 * direction (device to connection space) and the reverse one.
	 */
	private boolean expectSource;

    /**
     * Indicates if first profile assumes input data for transformation.
     */
    public boolean getExpectSource() {
        return expectSource;
    }

	/**
	 * Initializes a new instance of the {@link ColorTransform} class.
	 */
	public ColorTransform()
    {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);
    }

	/**
	 * Initializes a new instance of the {@link ColorTransform} class.
	 * @param expectSource Defines if the first profile transforms from its device color space.
	 */
	public ColorTransform(boolean expectSource)
	{
        this(expectSource, 1061109567, false, false, 1061109567L, 1061109567L);
	}

	/**
	 * Initializes a new instance of the {@link ColorTransform} class.
	 * @param expectSource Defines if the first profile transforms from its device color space.
	 * @param sourceSpace The source color space of ICC color transformation.
	 * @param defaultSpace The target color space; if unset, the output space of the last profile is used.
	 */
	public ColorTransform(boolean expectSource, long sourceSpace, long defaultSpace)
	{
        this(expectSource, 1061109567, false, false, sourceSpace, defaultSpace);
	}

	/**
	 * Initializes a new instance of the {@link ColorTransform} class.
	 * @param expectSource Defines if the first profile transforms from its device color space.
	 * @param renderingIntent The default rendering intent.
	 */
	public ColorTransform(boolean expectSource, int renderingIntent)
	{
        this(expectSource, renderingIntent, false, false, 1061109567L, 1061109567L);
	}

	/**
	 * Initializes a new instance of the {@link ColorTransform} class.
	 * @param expectSource Defines if the first profile transforms from its device color space.
	 * @param useBlackPoint Defines if ICC blackPoint adoption for transformations is allowed.
	 * @param preserveBlack Defines if black preservation for transformations is activated.
	 */
	public ColorTransform(boolean expectSource, boolean useBlackPoint, boolean preserveBlack)
	{
        this(expectSource, 1061109567, useBlackPoint, preserveBlack, 1061109567L, 1061109567L);
	}

	/**
	 * Initializes a new instance of the {@link ColorTransform} class.
	 * @param expectSource Defines if the first profile transforms from its device color space.
	 * @param useBlackPoint Defines if ICC blackPoint adoption for transformations is allowed.
	 * @param preserveBlack Defines if black preservation for transformations is activated.
	 * @param sourceSpace The source color space of ICC color transformation.
	 * @param defaultSpace The target color space; if unset, the output space of the last profile is used.
	 */
    public ColorTransform(boolean expectSource, boolean useBlackPoint, boolean preserveBlack, long sourceSpace, long defaultSpace)
    {
        this(expectSource, 1061109567, useBlackPoint, preserveBlack, sourceSpace, defaultSpace);
    }

    /**
     * The target space starts as defaultSpace, and the running space starts as sourceSpace;
     * addProfileWithOptions then moves them forward.
     */
    private ColorTransform(boolean expectSource, int renderingIntent, boolean useBlackPoint, boolean preserveBlack, long sourceSpace, long defaultSpace) {
        this.expectSource = expectSource;

        this.transforms = new ArrayList<ProfileTransform>();
        this.workBuffer = new float[3];
        this.sourceBuffer = new float[3];
        this.targetBuffer = new float[3];

        this.renderingIntent = renderingIntent;
        this.useBlackPoint = useBlackPoint;
        this.preserveBlack = preserveBlack;

        this.sourceSpace = sourceSpace;
        this.defaultSpace = defaultSpace;

        this.targetSpace = this.defaultSpace;
        this.currentSpace = this.sourceSpace;
    }

    /**
     * Initializes a new instance of the {@link ColorTransform} class.
     *
     * @param sourceProfile The source profile.
     * @param targetProfile The target profile.
     */
    public ColorTransform(BaseStream sourceProfile, BaseStream targetProfile) {
        // With expectSource true, the first profile is applied forward and the second in reverse.
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);

        this.addProfileStream(sourceProfile);
        this.addProfileStream(targetProfile);
    }

    /**
     * Initializes a new instance of the {@link ColorTransform} class.
     *
     * @param sourceFile The source file full path.
     * @param targetFile The target file full path.
     */
    public ColorTransform(String sourceFile, String targetFile) {
        this(true, 1061109567, false, false, 1061109567L, 1061109567L);

        this.addProfileFile(sourceFile);
        this.addProfileFile(targetFile);
    }

	/**
	 * Adds the profile file to transformation chain.
	 * @param path The path to profile file.
	 */
	public void addProfileFile(String path)
	{
		// The stream is disposed even if loading or adding the profile throws.
		FileStream2 stream = FileUtils.openReadShared(path);
		try
		{
			IccProfile profile = new IccProfile();
			profile.load(stream);
			this.addProfile(profile);
		}
		finally
		{
			stream.dispose();
		}
	}

	/**
	 * Adds the profile file to transformation chain.
	 * @param stream The data stream containing profile data.
	 */
	public void addProfileStream(BaseStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		IccProfile profile = new IccProfile();
		profile.load(stream);
		addProfile(profile);
	}

	/**
	 * Transforms the double specified array.
	 * @param srcPixel The input array.
	 * @param dstPixel The output array.
	 */
	public void transformDouble(double[] srcPixel, double[] dstPixel)
	{
		if (srcPixel == null)
			throw new ArgumentNullException("srcPixel");
		if (dstPixel == null)
			throw new ArgumentNullException("dstPixel");

		// With no profiles, input is copied to output without any length check; if srcPixel is
		// longer than dstPixel, arraycopy throws.
		if (this.transforms.isEmpty())
		{
			System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);
			return;
		}
		// Lengths must match the first profile's input channel count and the last profile's output
		// channel count.
		if (srcPixel.length != this.sourceBuffer.length)
			throw new ColorSpaceException();
		if (dstPixel.length != this.targetBuffer.length)
			throw new ColorSpaceException();

		// copy input to the single precision source buffer
		for (int i = 0; i < srcPixel.length; i++)
		{
			// Input is narrowed to float, so precision beyond float is lost.
			this.sourceBuffer[i] = (float)srcPixel[i];
		}

		// This shares the instance buffers, so concurrent calls on one instance overwrite each
		// other's data.
		this.transformFloat(this.sourceBuffer, this.targetBuffer);

		// copy output from the single precision target buffer
		for (int i = 0; i < dstPixel.length; i++)
		{
			dstPixel[i] = this.targetBuffer[i];
		}
	}

	/**
	 * Creates {@link ColorTransform} instance with specified profile chain options. Use {@link #addProfile(IccProfile)} for concrete profiles additions.
	 * @param expectSource Defines if the first profile transforms from its device color space.
	 * @param renderingIntent The default rendering intent.
	 * @param useBlackPoint The defines if ICC blackPoint adoption for transformations is allowed.
	 * @param preserveBlack The defines if black preservation for transformations is activated.
	 * @param sourceSpace The source color space of ICC color transformation.
	 * @param defaultSpace The target color space; if unset, the output space of the last profile is used.
	 */
	static ColorTransform create(
	    boolean expectSource,
        int renderingIntent,
        boolean useBlackPoint,
        boolean preserveBlack,
        long sourceSpace,
        long defaultSpace)
    {
        return new ColorTransform(expectSource, renderingIntent, useBlackPoint, preserveBlack, sourceSpace, defaultSpace);
    }


    /**
     * Adds the profile with default additional options.
     */
    void addProfile(IccProfile profile) {
        this.addProfileWithOptions(profile, 1061109567, this.useBlackPoint, this.preserveBlack);
    }

	/**
	 * Adds the profile with given additional options.
	 * @param profile The added profile instance.
	 * @param renderingIntent The rendering intent; if unset, the profile's or the previous intent is used.
	 * @param useBlackPoint The defines if ICC blackPoint adoption for transformations is allowed.
	 * @param preserveBlack The defines if black preservation for transformations is activated.
	 */
	public void addProfileWithOptions(IccProfile profile, int renderingIntent, boolean useBlackPoint, boolean preserveBlack)
    {
        if (profile == null)
        {
            throw new ArgumentNullException("profile");
        }

        long profileType = profile.getHeader().getDeviceClass();
        // input, display and output device classes
        if (profileType != 1935896178L
            && profileType != 1835955314L
            && profileType != 1886549106L)
        {
            throw new NotSupportedException(StringHelper.format("Type of profile {0} is not supported", new Object[] { IccUtils.profileClassName(profileType) }));
        }

        long srcSpace;
        long dstSpace;

        // The direction sets which header space is the input and which is the output.
        if (this.expectSource)
        {
            srcSpace = profile.getHeader().getColorSpace();
            dstSpace = profile.getHeader().getConnectionSpace();
        }
        else
        {
            srcSpace = profile.getHeader().getConnectionSpace();
            dstSpace = profile.getHeader().getColorSpace();

            // An abstract profile in reverse position is applied forward with intent 0; the flip
            // after adding sets the flag back to false.
            if (profile.getHeader().getDeviceClass() == 1633842036L)
            {
                // abstract profiles are applied in forward direction with intent 0
                this.expectSource = true;
                renderingIntent = 0;
            }
        }

        // The intent is resolved in this order: the explicit value, then the profile header
        // (forward) or the previous intent (reverse), then 0.
        if (renderingIntent == 1061109567)
        {
            renderingIntent = this.expectSource ? profile.getHeader().getRenderingIntent() : this.renderingIntent;
            if (renderingIntent == 1061109567)
            {
                renderingIntent = 0;
            }
        }

        // The first profile fixes an unset source space, or must match a preset one. Each later
        // profile must accept the previous profile's output space.
        if (this.transforms.isEmpty())
        {
            if (this.sourceSpace == 1061109567L)
            {
                this.sourceSpace = srcSpace;
                this.currentSpace = srcSpace;
            }
            else
            {
                if (!IccUtils.sameColorSpace(this.sourceSpace, srcSpace))
                {
                    throw new UnsupportedColorSpaceException();
                }
            }
        }
        else
        {
            if (!IccUtils.sameColorSpace(this.currentSpace, srcSpace))
            {
                throw new UnsupportedColorSpaceException();
            }
        }

        // The source buffer is sized only by the first profile; the channel count is compared as
        // an unsigned byte.
        if (this.transforms.isEmpty() && this.sourceBuffer.length != (IccUtils.channelCount(srcSpace) & 0xff))
        {
            this.sourceBuffer = new float[IccUtils.channelCount(srcSpace)];
        }

        // The target buffer always tracks the output channel count of the most recently added
        // profile.
        if (this.targetBuffer.length != (IccUtils.channelCount(dstSpace) & 0xff))
        {
            this.targetBuffer = new float[IccUtils.channelCount(dstSpace)];
        }

        // The work buffer only grows, so it can hold more values than the current source or
        // target.
        if (this.workBuffer.length < MathUtils.max(this.sourceBuffer.length, this.targetBuffer.length))
        {
            this.workBuffer = new float[MathUtils.max(this.sourceBuffer.length, this.targetBuffer.length)];
        }

        ProfileTransform tran =
            ProfileTransform.create(profile, this.expectSource, renderingIntent, useBlackPoint, preserveBlack);
        // Preparing happens before the add. If it throws, the list and the direction flag stay
        // unchanged, although the source space and buffers may already have been updated.
        tran.prepare();
        this.transforms.add(tran);
        this.expectSource = !this.expectSource;
        this.renderingIntent = renderingIntent;
        this.currentSpace = dstSpace;

        // Without a default space, the target follows the output of the last added profile.
        if (this.defaultSpace == 1061109567L)
        {
            this.targetSpace = this.currentSpace;
        }
    }

	/**
	 * Transforms the single specified array.
	 * @param srcPixel The input array.
	 * @param dstPixel The output array.
	 */
	public void transformFloat(float[] srcPixel, float[] dstPixel)
	{
		if (srcPixel == null)
			throw new ArgumentNullException("srcPixel");
		if (dstPixel == null)
			throw new ArgumentNullException("dstPixel");

		if (this.transforms.isEmpty())
		{
			System.arraycopy(srcPixel, 0, dstPixel, 0, srcPixel.length);
			return;
		}
		if (srcPixel.length != this.sourceBuffer.length)
			throw new ColorSpaceException();
		if (dstPixel.length != this.targetBuffer.length)
			throw new ColorSpaceException();

		// Only srcPixel.length entries are set here; any further work buffer entries keep their
		// earlier values.
		System.arraycopy(srcPixel, 0, this.workBuffer, 0, srcPixel.length);

		// The pipeline is reset on every call from the source space and the first transform's
		// decode flag.
		this.pipeline.setColorSpace(this.sourceSpace, this.transforms.get(0).usesAlternateDecode());

		for (ProfileTransform transform: this.transforms)
		{
            // The work buffer is converted into the form each transform expects before that
            // transform is applied.
            this.pipeline.convert(this.workBuffer, transform);
			transform.apply(this.workBuffer);
		}

        // The last conversion brings the result into the target space.
        this.pipeline.convert(this.workBuffer, this.targetSpace);

		// Only dstPixel.length values are copied out.
		System.arraycopy(this.workBuffer, 0, dstPixel, 0, dstPixel.length);
	}
}

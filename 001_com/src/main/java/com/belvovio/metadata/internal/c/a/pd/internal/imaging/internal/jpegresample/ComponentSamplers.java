/*
 * Builds one ShortFilter per component listed in a scan, choosing it by comparing the component's
 * getDcTable and getAcTable bytes with the frame's getFlags and getOffsetY values. Filters are
 * stored by position in scanComponents, so getSampler expects that position rather than a frame
 * component number.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.commands;

public class ComponentSamplers
{
    private final ShortFilter[] samplers;

    public final ShortFilter getSampler(int componentIndex)
    {
        return this.samplers[componentIndex];
    }

    public ComponentSamplers(int[] scanComponents, FrameHeader frame)
    {
        // These two frame values are the reference that each component's bytes are matched
        // against.
        int hSamp = frame.getFlags();
        int vSamp = frame.getOffsetY();

        this.samplers = new ShortFilter[scanComponents.length];

        for (int i = 0; i < scanComponents.length; i++)
        {
            // Each scanComponents entry indexes into the frame's component array.
            FrameComponent component = frame.getComponents()[scanComponents[i]];

            // Example with hSamp 2 and vSamp 2: bytes (2,2) give the identity filter, (1,2) the
            // horizontal rounded filter and (1,1) the downsample filter, while (2,1) throws.
            if ((component.getDcTable() & 0xff) == hSamp && (component.getAcTable() & 0xff) == vSamp)
            {
                this.samplers[i] = new IdentityFilter();
            }
            else if ((component.getDcTable() & 0xff) * 2 == hSamp && (component.getAcTable() & 0xff) == vSamp)
            {
                this.samplers[i] = new HorizontalRoundedFilter();
            }
            else if ((component.getDcTable() & 0xff) * 2 == hSamp && (component.getAcTable() & 0xff) * 2 == vSamp)
            {
                this.samplers[i] = new DownsampleFilter();
            }
            else
            {
                throw new commands("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }
}

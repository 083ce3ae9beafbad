/*
 * Wraps a multi-frame icon image and keeps one frame active, so the width, height and size getters
 * report that frame. Constructors load frames from a stream, a file, a class resource or another
 * icon, and the sized ones then choose the frame closest to a requested height and width.
 * deepClone copies the frame set so a clone can change its active frame on its own.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.thirdparty.imaging.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.runtime.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.thirdparty.imaging.runtime.internal.attributes.PropertyAttribute;
import com.belvovio.metadata.internal.imaging.codec.CompressionType;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.thirdparty.imaging.runtime.internal.streams.StreamUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.runtime.system.io.FileStream;
import com.belvovio.metadata.internal.thirdparty.imaging.runtime.system.io.MemoryStream;
import com.belvovio.metadata.internal.thirdparty.imaging.runtime.system.io.Stream;

@ApiMarker
public final class Icon implements IDeepCloneable, Disposable
{
    private Icon()
    {
    }

    Icon(BitmapImage2 frames)
    {
        this.frames = frames;
    }

    public Icon(Icon original, int height, int width)
    {
        // Shares the original's frame set rather than copying it, so the frame chosen below also
        // becomes the original's active frame.
        frames = original.frames;
        selectClosestFrame(height, width);
    }

    public Icon(Icon original, IntSize size)
    {
        this(original, size.getHeight(), size.getWidth());
    }

    public Icon(Stream stream)
    {
        // With 0 by 0 requested, no positive frame matches exactly, so the search below ends on
        // the frame with the smallest average side.
        this(stream, 0, 0);
    }

    public Icon(Stream stream, int height, int width)
    {
        frames = new BitmapImage2(stream, false, ImageFormat2.getIcon());
        selectClosestFrame(height, width);
    }

    public Icon(String fileName, int height, int width)
    {
        // The name is checked in a static helper because the argument to this(...) is evaluated
        // before any statement of this constructor could run.
        this(new FileStream(checkFileName(fileName), false, false), height, width);
    }

    public Icon(String fileName)
    {
        this(fileName, 0, 0);
    }

    public Icon(TypeInfo2 type, String resource)
    {
        if (type == null)
            throw new ArgumentNullException("type");

        MemoryStream stream = StreamUtils.toMemoryStream(type.getRuntimeClass().getResourceAsStream(resource));
        // When the conversion yields no stream, the resource is reported as not found; unlike the
        // other loading paths, no frame selection follows.
        if (stream == null)
            throw new FileNotFoundException("Resource name was not found: `" + resource + "'");

        frames = new BitmapImage2(stream, false, ImageFormat2.getIcon());
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public Object deepClone()
    {
        Icon clone = new Icon();
        // Frames are deep cloned so the clone's active frame is independent of this icon's.
        clone.frames = (BitmapImage2) frames.deepClone();
        return clone;
    }

    public void loadStream(Stream stream)
    {
        frames.loadStream(stream, ImageFormat2.getIcon());
    }

    public BitmapImage2 getFrames()
    {
        return frames;
    }

    private void selectClosestFrame(int height, int width)
    {
        int frameCount = frames.getFrameCount(CompressionType.getFrameDimension());

        // Becomes true only on an exact width and height match, and the loop then breaks, leaving
        // that frame active.
        boolean resNotFound = false;
        for (int i = 0; i < frameCount; i++)
        {
            frames.setActiveFrame(CompressionType.getFrameDimension(), i);
            if (!resNotFound && (frames.getWidth() == width && frames.getHeight() == height))
            {
                resNotFound = true;
                break;
            }
        }

        if (!resNotFound)
        {
            // Two candidates are tracked: the frame whose shorter side is largest while no bigger
            // than the requested height or width, and the frame whose average side is nearest the
            // requested average, ties going to the larger shorter side.
            int mediumSizeReq = (height + width) / 2;
            int mediumClosestBySize = Integer.MAX_VALUE;
            int closestBySizeIndex = 0;
            int closestBySize = 0;
            int minimumClosestSizeIndex = 0;
            int minimumClosestSize = 0;

            for (int i = 0; i < frameCount; i++)
            {
                frames.setActiveFrame(CompressionType.getFrameDimension(), i);
                int mediumThisSize = (frames.getWidth() + frames.getHeight()) / 2;
                int minimumThisSize = Math.min(frames.getHeight(), frames.getWidth());
                if ((minimumThisSize > minimumClosestSize) && ((height >= minimumThisSize) || (width >= minimumThisSize)))
                {
                    minimumClosestSizeIndex = i;
                    minimumClosestSize = minimumThisSize;
                }

                if ((Math.abs(mediumSizeReq - mediumThisSize) < Math.abs(mediumSizeReq - mediumClosestBySize)) ||
                        ((closestBySize < minimumThisSize) && (Math.abs(mediumSizeReq - mediumThisSize) == Math.abs(mediumSizeReq - mediumClosestBySize))))
                {
                    closestBySize = minimumThisSize;
                    closestBySizeIndex = i;
                    mediumClosestBySize = mediumThisSize;
                }
            }

            // The nearest-average frame wins only if its shorter side exceeds the best fitting
            // one. Example: asking 20 by 20 among 16x16 and 32x32, average 20 is nearer 16 (4
            // against 12), so both candidates are frame 0 with shorter side 16, and 16x16 is
            // chosen.
            int finalIndex = closestBySize > minimumClosestSize ? closestBySizeIndex : minimumClosestSizeIndex;
            frames.setActiveFrame(CompressionType.getFrameDimension(), finalIndex);
        }
    }

    @Override
    public String toString()
    {
        return "(Icon)";
    }

    @PropertyAttribute(value = false)
    public int getWidth()
    {
        // Reads the active frame, so the value depends on the frame chosen at construction.
        return frames.getWidth();
    }

    public IntSize getSize()
    {
        return frames.getSize();
    }

    @PropertyAttribute(value = false)
    public int getHeight()
    {
        return frames.getHeight();
    }

    private BitmapImage2 frames;

    private static String checkFileName(String fileName)
    {
        if (fileName == null)
        {
            throw new ArgumentException("Value of 'fileName' cannot be null");
        }
        return fileName;
    }
}

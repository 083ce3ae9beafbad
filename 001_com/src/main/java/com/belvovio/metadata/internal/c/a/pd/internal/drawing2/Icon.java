/*
 * Wraps a multi-frame icon bitmap and keeps one frame selected, so getWidth, getHeight and getSize
 * report that frame. Constructors either decode an icon-format stream, file or class resource into
 * a BitmapImage2 or reuse another Icon's bitmap, and the paths that take a size then call
 * chooseFrame. The selected frame is state inside the bitmap, so anything that selects another
 * frame on it changes what the getters return.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.annotations.PropertyAttribute;
import com.belvovio.metadata.internal.imaging2.FrameDimension;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamUtil;

@Experimental
public final class Icon implements Disposable, DeepCloneable {
    private BitmapImage2 image;

    /**
     * Selects a frame along the resolution dimension by exact width and height, otherwise by the
     * fallback below, and leaves that frame selected in the bitmap. With the 0 by 0 default of the
     * stream and file constructors, only a zero-sized frame matches exactly, so the fallback picks
     * the frame with the smallest average side.
     */
    private void chooseFrame(int height, int width) {
        int frameCount = this.image.getFrameCount(FrameDimension.getResolution());
        boolean found = false;
        for (int frame = 0; frame < frameCount; frame++) {
            this.image.selectFrame(FrameDimension.getResolution(), frame);
            if (!found && this.image.getWidth() == width && this.image.getHeight() == height) {
                found = true;
                break;
            }
        }
        if (!found) {
            // No exact match: take the frame closest in average size, unless a larger fitting frame exists
            int target = (height + width) / 2;
            int closestAverage = Integer.MAX_VALUE;
            int closestMin = 0;
            int largestMin = 0;
            int largestIndex = 0;
            int closestIndex = 0;
            for (int frame = 0; frame < frameCount; frame++) {
                this.image.selectFrame(FrameDimension.getResolution(), frame);
                int average = (this.image.getWidth() + this.image.getHeight()) / 2;
                int min = Math.min(this.image.getHeight(), this.image.getWidth());
                // A frame fits when its smaller side is at most the requested height or width;
                // with a 0 by 0 request no frame fits and largestMin stays 0.
                if (min > largestMin && (height >= min || width >= min)) {
                    largestIndex = frame;
                    largestMin = min;
                }
                // Keeps the frame whose average side is nearest target, preferring the larger
                // smaller side on a tie; a 20 by 20 request over 16, 32 and 48 square frames has
                // target 20, so 16 wins at distance 4.
                if (Math.abs(target - average) < Math.abs(target - closestAverage) || (closestMin < min && Math.abs(target - average) == Math.abs(target - closestAverage))) {
                    closestMin = min;
                    closestAverage = average;
                    closestIndex = frame;
                }
            }
            // A fitting frame replaces the closest one unless the closest has a strictly larger
            // smaller side. For 20 by 20 over 16, 32 and 48, both minima are 16, so frame 0 stays;
            // for 30 by 30 over 16 and 32, closestMin 32 exceeds largestMin 16, so the 32 frame is
            // kept.
            if (closestMin <= largestMin) {
                closestIndex = largestIndex;
            }
            this.image.selectFrame(FrameDimension.getResolution(), closestIndex);
        }
    }

    /**
     * Runs inside the this(...) argument list, so a null name is rejected before any file stream
     * is opened.
     */
    private static String checkFileName(String fileName) {
        if (fileName == null) {
            throw new ArgumentException2("Value of 'fileName' cannot be null");
        }
        return fileName;
    }

    private Icon() {
    }

    Icon(BitmapImage2 bitmapImage) {
        this.image = bitmapImage;
    }

    /**
     * Holds the same bitmap object as the source, so the frame chosen here is also the frame the
     * source Icon now reports.
     */
    public Icon(Icon icon, int height, int width) {
        this.image = icon.image;
        chooseFrame(height, width);
    }

    public Icon(Icon icon, Size2 size) {
        this(icon, size.getWidth(), size.getHeight());
    }

    public Icon(Stream stream) {
        this(stream, 0, 0);
    }

    public Icon(Stream stream, int height, int width) {
        this.image = new BitmapImage2(stream, false, ImageFormat2.getIcon());
        chooseFrame(height, width);
    }

    public Icon(String fileName, int height, int width) {
        this(new FileStream2(checkFileName(fileName), false, false), height, width);
    }

    public Icon(String fileName) {
        this(fileName, 0, 0);
    }

    public Icon(ReflectedType type, String resource) {
        if (type == null) {
            throw new ArgumentNullException3("type");
        }
        MemoryStream2 memoryStream = StreamUtil.toMemoryStream(type.getJavaClass().getResourceAsStream(resource));
        // A null result from the conversion is reported as a missing resource; this path never
        // calls chooseFrame.
        if (memoryStream == null) {
            throw new FileNotFoundException2("Resource name was not found: `" + resource + "'");
        }
        this.image = new BitmapImage2(memoryStream, false, ImageFormat2.getIcon());
    }

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // The private constructor skips frame selection, and the copy gets its own cloned bitmap
        // instead of sharing one.
        Icon icon = new Icon();
        icon.image = (BitmapImage2) this.image.deepClone();
        return icon;
    }

    public void load(Stream stream) {
        this.image.load(stream, ImageFormat2.getIcon());
    }

    public BitmapImage2 getData() {
        return this.image;
    }

    @Override
    public String toString() {
        return "(Icon)";
    }

    @PropertyAttribute(enabled = false)
    public int getWidth() {
        return this.image.getWidth();
    }

    public Size2 getSize() {
        return this.image.getSize();
    }

    @PropertyAttribute(enabled = false)
    public int getHeight() {
        return this.image.getHeight();
    }
}

/*
 * Keeps one-bit bitmap frames keyed by page index and tracks one active brush used for rendering.
 * loadFrame parses a frame header, pads and optionally rescales the pixel data, and stores a
 * BitmapBrush under the current pageIndex. setFrameType rebuilds the active brush through
 * createFrame, which picks a solid, hatch, stored-bitmap or reused brush from the type and
 * pageIndex. The bitsReversed flag is pushed into the brushes built for types other than 0 and 1.
 * Per-frame reversed flags set by setPageFlag decide which entries removeEmptyFrames later drops.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster4;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayExt;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.FrameKind;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.BitmapBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.HatchBrushFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.HatchPatterns;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.TextureBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.TypeConversions;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.BitRowConverter;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericCollection;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Iterator;

public class FrameCache implements BlobFunction
{
    /**
     * Used both as the starting dpi and as the target resolution when loadFrame rescales
     * extended-header frames.
     */
    public static final int DEFAULT_DPI = 300;
    /**
     * A header-length byte equal to this value means four more bytes follow, holding horizontal
     * and vertical DPI.
     */
    public static final int EXTENDED_HEADER_MARKER = 20;

    private int dpi;
    private int pageIndex;
    /**
     * Exposed through isEnabled/setEnabled and copied into every brush createFrame returns for
     * types other than 0 and 1.
     */
    private boolean bitsReversed = false;
    /**
     * Bitmap frames keyed by page index; loadFrame adds or replaces the entry for pageIndex.
     */
    private IGenericDictionary<Integer, TextureBrush> frames = new Dictionary<Integer, TextureBrush>();
    private TextureBrush currentFrame;
    private int frameType;

    FrameCache()
    {
        initialize();
    }

    private void initialize()
    {
        this.dpi = DEFAULT_DPI;
        this.currentFrame = new SolidBrush();
        this.frameType = 0;
    }

    @Override
    public void setOpacity(int value)
    {
        if (this.currentFrame != null)
            this.currentFrame.setOpacity(value);
    }

    @Override
    public boolean isEnabled()
    {
        return bitsReversed;
    }

    @Override
    public void setEnabled(boolean value)
    {
        bitsReversed = value;
    }

    @Override
    public void setPageFlag(boolean value)
    {
        // Only a frame already stored for pageIndex is flagged; removeEmptyFrames later removes
        // every frame whose flag is set.
        if (frames.containsKey(pageIndex))
            this.frames.get_Item(pageIndex).setReversed(value);
    }

    @Override
    public int getPageIndex()
    {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int value)
    {
        this.pageIndex = value;
    }

    @Override
    public TextureBrush getCurrentFrame()
    {
        return currentFrame;
    }

    @Override
    public void setCurrentFrame(TextureBrush value)
    {
        this.currentFrame = value;
    }

    @Override
    public int getDpi()
    {
        return dpi;
    }

    @Override
    public void setDpi(int value)
    {
        this.dpi = value;
    }

    @Override
    public int getFrameType()
    {
        return this.frameType;
    }

    @Override
    public void setFrameType(int value)
    {
        this.frameType = value;
        // frameType must be assigned first, because createFrame's case 5 reads this.frameType to
        // decide whether to reuse the current brush.
        this.currentFrame = createFrame(this.frameType);
    }

    @Override
    public void loadFrame(byte[] frameData)
    {
        if (frameData == null)
            return;

        BinaryReader br = new BinaryReader(new MemoryStream(frameData));

        int dataOffset = 0;

        // Header
        int headerLength = br.readByte() & 0xFF & 0xFF;
        br.readByte();
        br.readByte();
        br.readByte();
        int height = br.readUInt16() & 0xFFFF;
        int width = br.readUInt16() & 0xFFFF;
        dataOffset += 8;

        // Without an extended header both DPI values stay at this.dpi, and no rescaling happens
        // later.
        int horizontalDpi = this.dpi;
        int verticalDpi = this.dpi;

        // Extended Header
		if (headerLength == EXTENDED_HEADER_MARKER)
		{
			horizontalDpi = br.readUInt16() & 0xFFFF;
            verticalDpi = br.readUInt16() & 0xFFFF;
            dataOffset += 4;
        }

        // Data
        byte[] data = br.readBytes(frameData.length - dataOffset);

        // Width is rounded up to a multiple of 8 pixels, e.g. width 13 gives 1, then 2, then a
        // stride of 16.
        int stride = (width / 8);
        if ((stride * 8) < width) stride++;
        stride *= 8;

	    // Bytes needed at one bit per pixel: stride 16 and height 10 give 16*10/8 = 20 bytes;
	    // shorter data is zero-padded to this size.
	    long requiredLength = (long)stride * (long)height / 8L;
	    if (data.length < requiredLength)
	    {
	        byte[] buff = new byte[(int)requiredLength];
            ArrayExt.copy(data , 0 , buff , 0 , data.length);
            data = buff;
        }

        if (headerLength == EXTENDED_HEADER_MARKER)
        {
	        // Rescaled only when both DPI values are positive and at least one differs from 300; a
	        // 600 dpi frame gets factor 300/600 = 0.5.
	        if (horizontalDpi > 0 && verticalDpi > 0 && (horizontalDpi != DEFAULT_DPI || verticalDpi != DEFAULT_DPI))
				data = BitRowConverter.scaleAndUnpackBytes(data , stride , height , (float)DEFAULT_DPI / (float)horizontalDpi , (float)DEFAULT_DPI / (float)verticalDpi);
        }

        TextureBrush frame = new BitmapBrush(pageIndex , stride , height , data);

        if (this.frames.containsKey(pageIndex))
            this.frames.set_Item(pageIndex , frame);
	    else
	        this.frames.addItem(pageIndex , frame);

        // The active brush is not rebuilt here; a later setFrameType(4) or createFrame(4) fetches
        // this stored frame.
        frameType = 4;
    }

    @Override
    public void setOffset(float x , float y)
    {
        // After clear or a removal leaves no active brush, the offset is ignored.
        if (currentFrame != null)
            currentFrame.setOffset(new FloatPoint(x , y));
    }

    @Override
    public void clear()
    {
        frames.clear();
        currentFrame = null;
    }

    @Override
    public void removeEmptyFrames()
    {
        IGenericCollection<Integer> keys = frames.getKeys();
	    // Keys are collected first and removed in a second pass, so the dictionary is not changed
	    // while its keys are iterated.
	    IGenericList<Integer> removedKeys = new List<Integer>(frames.size());

        Iterator keyIterator = keys.iterator();
        try
        {
            while (keyIterator.hasNext())
            {
                int key = TypeConversions.castTo(keyIterator.next(), int.class).intValue();
                if (frames.get_Item(key).isReversed())
                    removedKeys.addItem(key);
            }
        }
        finally
        {
            // Iterators are disposed when they implement Disposable, even if iteration throws.
            if (TypeConversions.isInstance(keyIterator, Disposable.class))
                ((Disposable) keyIterator).dispose();
        }

        Iterator removedIterator = removedKeys.iterator();
        try
        {
            while (removedIterator.hasNext())
            {
                int key = TypeConversions.castTo(removedIterator.next(), int.class).intValue();
                frames.removeItemByKey(key);
            }
        }
        finally
        {
            if (TypeConversions.isInstance(removedIterator, Disposable.class))
                ((Disposable) removedIterator).dispose();
        }

        // The active brush is dropped too when it carries the reversed flag, even if it is not in
        // the dictionary.
        if (currentFrame != null && currentFrame.isReversed())
            currentFrame = null;
    }

    @Override
    public void removeCurrentFrame()
    {
        frames.removeItemByKey(pageIndex);

        // The active brush is dropped only when its depth matches the removed page index; another
        // brush stays active.
        if (currentFrame != null && currentFrame.getDepth() == pageIndex)
            currentFrame = null;
    }

    @Override
    public IGenericDictionary<Integer, TextureBrush> getFrames()
    {
        // The live dictionary is returned, so changes made by callers affect this cache.
        return frames;
    }

    @Override
    public TextureBrush getFrame(int pageIndex)
    {
        // Returns null for a missing page.
        if (frames.containsKey(pageIndex))
            return frames.get_Item(pageIndex);
	    else
	        return null;
    }

    @Override
    public TextureBrush createFrame(int _frameType)
    {
        TextureBrush _currentFrame = null;

        // Types 0 and 1 return new solid brushes and never receive the bitsReversed flag; the
        // switch below therefore never sees them.
        if (EnumExtensions.equals(FrameKind.class , _frameType , FrameKind.class , 0L))
        {
            _currentFrame = new SolidBrush();
        }
	    else if (EnumExtensions.equals(FrameKind.class , _frameType , FrameKind.class , 1L))
	    {
	        _currentFrame = new SolidBrush(true);
        }
	    else
	    {
	        switch (_frameType)
	        {
	            case 4:
					_currentFrame = frames.get_Item(pageIndex);
					break;
				case 2:
					_currentFrame = HatchPatterns.createHatch(pageIndex);
					break;
				case 3:
					_currentFrame = HatchBrushFactory.createHatchBrush(pageIndex);
					break;
				case 5:
					// Reuses the active brush when frameType is already 5; otherwise builds one
					// for the stored frameType, and in both cases makes it active.
					_currentFrame = this.frameType == 5 ? currentFrame : createFrame(this.frameType);
					currentFrame = _currentFrame;
					break;
			}

	        // Any other type, or a null result, falls back to a plain solid brush.
	        if (_currentFrame == null)
				_currentFrame = new SolidBrush();
	        else
	            _currentFrame.setBitsReversed(bitsReversed);
        }

        return _currentFrame;
    }

    @Override
    public BrushImage renderFrame(BrushImage image)
    {
        // Needs an active brush; the image is passed to it and the brush's own image is returned.
        currentFrame.setImage(image);
        return currentFrame.getImage();
    }
}

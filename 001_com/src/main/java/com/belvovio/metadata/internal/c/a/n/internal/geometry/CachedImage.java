/*
 * Keeps an image's pixels in a cached RasterBitmap and rebuilds that bitmap when the image is
 * cached, cropped, rotated or flipped. storePixels, crop and renderTransformed each build a bitmap
 * and hand it to replaceCache, which installs it and then calls onCacheResized and onPixelsChanged
 * so subclasses can react. Rotations and flips first stream the current pixels through
 * loadPartialPixels into a PixelBuffer subclass, whose process method writes each pixel to its
 * moved position. PixelRegionWriter then copies that buffer region by region into a new bitmap.
 * The static cacheMode and maxPixelCount are shared by every instance: the first picks how a
 * PixelBuffer stores pixels, the second caps the area of each region copied back.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.shaded.vendor.ported.internal.arrays2.ArrayCopy;
import com.belvovio.metadata.internal.arrays2.BitConverter;
import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.shaded.vendor.ported.internal.raster.ColorConverter;
import com.belvovio.metadata.internal.shaded.vendor.ported.internal.raster.ImageLayer;
import com.belvovio.metadata.internal.shaded.vendor.ported.internal.raster.PixelTransform;
import com.belvovio.metadata.internal.shaded.vendor.ported.internal.raster.RasterSource;
import com.belvovio.metadata.internal.shaded.vendor.ported.internal.raster.RegionRenderer;
import com.belvovio.metadata.internal.shaded.vendor.ported.internal.errors.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.vendor.ported.internal.bitmaps.RasterBitmap;
import com.belvovio.metadata.internal.shaded.vendor.ported.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.shaded.vendor.ported.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.vendor.ported.system.exceptions.OutOfMemoryException;

public abstract class CachedImage extends ImageSession {
	
	/**
	 * Shared by every instance and read only when a PixelBuffer is constructed, so a change
	 * affects later rotations and flips, not one already under way. The default 0 equals
	 * CacheMode.REGULAR_MODE.
	 */
	private static int cacheMode;
	/**
	 * Upper bound on width times height of each region PixelRegionWriter copies; 0 (the default)
	 * or a negative value turns the check off.
	 */
	private static int maxPixelCount;
	
	protected CachedImage() {
	}

    protected CachedImage(ColorConverter colorConverter) {
    	super(colorConverter);
    }
    
    public static int getCacheMode() {
		return cacheMode;
	}

	public static void setCacheMode(int value) {
		cacheMode = value;
	}

	public static int getMaxPixelCount() {
		return maxPixelCount;
	}

	public static void setMaxPixelCount(int value) {
		maxPixelCount = value;
	}

    @Override
    public final boolean isCached() {
    	// The cache counts as present only when the cache data is a RasterBitmap; any other
    	// RasterSource, or none, reports false.
    	return (Arithmetic.isInstance(getCacheData(), RasterBitmap.class));    	
    }
    
    @Override
    public final void cacheData() {
        // Null pixels mean nothing is written: if no bitmap exists yet, storePixels loads the
        // whole image into a new one, and if one exists the call changes nothing.
        storePixels(ByteSink.empty().copy(), (int[]) null);
    }

    @Override
    public final void resize(int left, int top, int color) {
        EmfRecord.resize(this, left, top, color);
    }

    @Override
    public final void rotateFlip(int flip) {
        // Values 14 and 0 leave the image as it is; every other value either picks a buffer below
        // or throws.
        if (flip != 14 && flip != 0) {
            PixelBuffer buffer = null;
            try {
            	// Cases that pass the height as the first argument produce a buffer whose width
            	// and height are swapped relative to the image, so the rebuilt bitmap takes those
            	// swapped dimensions.
            	switch (flip) {
				case 1:
				case 15:
					buffer = new Rotate270(getHeight(), getWidth());
					break;
				case 2:
				case 12:
					buffer = new FlipHorizontal(getWidth(), getHeight());
					break;
				case 3:
				case 13:
					buffer = new Rotate90(getHeight(), getWidth());
					break;
				case 4:
				case 10:
					buffer = new RotateFlipY(getWidth(), getHeight());
					break;
				case 5:
				case 11:
					buffer = new Transpose(getHeight(), getWidth());
					break;
				case 6:
				case 8:
					buffer = new FlipVertical(getWidth(), getHeight());
					break;
				case 7:
				case 9:
					buffer = new Rotate270Flip(getHeight(), getWidth());
					break;
				default:
					// Reached for any value outside 0 to 15; buffer is still null then, so the
					// finally block has nothing to free.
					throw new InvalidOperationException("Unsupported rotate flip operation.");
				}

                // Order matters: loadPartialPixels pushes the whole image through the buffer's
                // process method, filling it with moved pixels, before renderTransformed reads the
                // buffer back into a new bitmap.
                loadPartialPixels(getBounds().copy(), buffer);
                renderTransformed(buffer.getWidth(), buffer.getHeight(), buffer);
            } finally {
                // Disposal runs on success and on failure, freeing the native stream when the
                // buffer used one.
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        }
    }

    @Override
    public void rotate(float angle, boolean resizeImage, int scanColor) {
    	// Checked before the angle is normalized, so a disposed image throws even for a rotation
    	// of zero.
    	verifyNotDisposed();
        PixelBuffer buffer = null;
        try {
            // Normalizing first means -90 becomes 270 and 360 becomes 0.
            angle = ArbitraryRotation.normalizeAngle(angle);
            // A normalized angle is never negative, so this return happens only for an angle of
            // exactly 0, such as 720, leaving the image untouched and creating no buffer.
            if (angle < Float.MIN_VALUE) {
                return;
            }
            // With resizeImage the buffer takes a size computed from the angle; otherwise it keeps
            // the image's width and height, and buffer pixels with no source pixel get scanColor.
            buffer = ArbitraryRotation.create(getWidth(), getHeight(), angle, resizeImage, scanColor);
            loadPartialPixels(getBounds().copy(), buffer);
            renderTransformed(buffer.getWidth(), buffer.getHeight(), buffer);
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    @Override
    public void crop(ByteSink selectedArea) {    	    	
    	// Checked before the rectangle, so a disposed image fails here first.
    	verifyNotDisposed();
    	
        // A rectangle is rejected when empty or when any of its coordinates or sizes is negative;
        // the containment check after it ensures every requested pixel exists in the image.
        if (selectedArea.isEmpty() || selectedArea.getX() < 0 || selectedArea.getY() < 0 || selectedArea.getWidth() < 0 || selectedArea.getHeight() < 0) {
            throw new ArgumentException("Rectangle incorrect.", "rectangle");
        } else if (!getBounds().contains(selectedArea.copy())) {
            throw new ArgumentException("Rectangle must be contained in the image bounds.", "rectangle");
        } else {
            RasterBitmap bitmap = null;
            try {
                // The new bitmap has the selected size and the pixels are placed at its origin, so
                // the crop's top-left corner becomes pixel (0, 0).
                bitmap = new RasterBitmap(selectedArea.getWidth(), selectedArea.getHeight());
                int[] pixels = loadArgbPixels(selectedArea.copy());
                bitmap.setPixels(new ByteSink(PixelPoint.empty().copy(), selectedArea.getSize().copy()), pixels);
            } catch (RuntimeException e) {
                if (bitmap != null) {
                    bitmap.dispose();
                }
                throw new InvalidOperationException("Can't clone cache image.", e);
            }
            // replaceCache reports the new, smaller size through onCacheResized.
            replaceCache(bitmap);
        }
    }

    /**
     * The returned tile writes into its own bitmap and replaces this image's cache only when its
     * complete method is called.
     */
    ImageLayer createTileLayer(int offsetX, int offsetY) {
        return new ImageTile(this, offsetX, offsetY);
    }

    /**
     * Called by replaceCache with the new bitmap's size each time a non-null bitmap is installed.
     */
    protected abstract void onCacheResized(int newWidth, int newHeight);

    /**
     * Called after every cache replacement, including when the cache is set to null; does nothing
     * by default.
     */
    protected void onPixelsChanged() {
    }

    @Override
    protected final void storePixels(ByteSink selectedArea, int[] pixels) {
        // Without a cached bitmap a full-size one is built and installed; with one, the pixels are
        // written into it in place.
        if (!Arithmetic.isInstance(getCacheData(), RasterBitmap.class)) {
            RasterBitmap bitmap = null;
            try {
                bitmap = new RasterBitmap(getWidth(), getHeight());
                bitmap.setColorConverter(getColorConverter());
                // When the pixels cover the whole image there is nothing to preserve, so loading
                // the current pixels is skipped.
                if (ByteSink.areEqual(selectedArea, getBounds()) && pixels != null) {
                    bitmap.setPixels(selectedArea.copy(), pixels);
                } else {
                    // Otherwise the current image is loaded first and the given pixels are laid
                    // over it, so areas outside selectedArea keep their old values.
                    BitmapTarget target = new BitmapTarget(bitmap);
                    loadPixels(getBounds().copy(), target);
                    if (pixels != null) {
                        bitmap.setPixels(selectedArea.copy(), pixels);
                    }
                }
            } catch (RuntimeException e) {
                if (bitmap != null) {
                    bitmap.dispose();
                }
                // The partial bitmap is freed before the original exception goes up unchanged, so
                // no cache is installed on failure.
                throw e;
            }
            replaceCache(bitmap);
        } else if (pixels != null) {
            // Writes straight into the cached bitmap; replaceCache is not called, so
            // onPixelsChanged does not run on this path.
            Arithmetic.asType(getCacheData(), RasterBitmap.class).setPixels(selectedArea.copy(), pixels);
        }
    }

    @Override
    protected void onColorConverterChanged(ColorConverter oldConverter, ColorConverter newConverter) {
        // Keeps the cached bitmap using the same converter as the image before the base class
        // handles the change.
        if (Arithmetic.isInstance(getCacheData(), RasterBitmap.class)) {
            Arithmetic.asType(getCacheData(), RasterBitmap.class).setColorConverter(newConverter);
        }
        super.onColorConverterChanged(oldConverter, newConverter);
    }

    protected void replaceCache(RasterBitmap bitmap) {
        // The cache is installed before the hooks run, so onCacheResized and onPixelsChanged
        // already see the new bitmap.
        setCacheData((RasterSource)bitmap);
        if (bitmap != null) {
            onCacheResized(bitmap.getWidth(), bitmap.getHeight());
        }
        onPixelsChanged();
    }

    private void renderTransformed(int width, int height, PixelBuffer buffer) {
        // Sized from the buffer rather than the image, which is how a quarter turn or a resized
        // rotation changes the image's dimensions.
        RasterBitmap bitmap = new RasterBitmap(width, height);
        try {
            bitmap.setColorConverter(getColorConverter());
            // processRegions passes regions of the full rectangle to PixelRegionWriter, which
            // copies each one from the buffer into the bitmap.
            Rasterizer.processRegions(new ByteSink(0, 0, width, height), new PixelRegionWriter(buffer, bitmap));
        } catch (RuntimeException e) {
            bitmap.dispose();
            throw e;
        }

        // Outside the try, so once the bitmap becomes the cache an exception from a hook no longer
        // disposes it.
        replaceCache(bitmap);
    }

    /**
     * Destination for moved pixels during a rotation or flip; the constructor fills one of pixels,
     * bytes and stream, and each subclass's process writes to the first non-null one in that
     * order.
     */
    private abstract static class PixelBuffer extends DisposableResource implements PixelTransform {     
        private SubStream stream = null;
        private int[] pixels = null;
        private byte[] bytes = null;
    	private final int width;
    	private final int height;
    	
    	// Storage falls back from an int array to a byte array to a native stream,
    	// depending on the cache mode and on whether the allocation succeeds.
    	protected PixelBuffer(int width, int height) {    		
    		this.width = width;
    		this.height = height;

    		// Pixel count; each pixel takes one int or four bytes, so a 1000 by 800 buffer needs
    		// 800000 ints or 3200000 bytes.
    		int size = width * height;
            if (cacheMode == CacheMode.REGULAR_MODE) {
            	pixels = allocInts(size);
            }
            
            // Reached in byte-array and stream modes, and in regular mode when the int array could
            // not be allocated.
            if (pixels == null) {
            	size *= 4;
            	
                if (cacheMode == CacheMode.BYTE_ARRAY_MODE) {
                	bytes = allocBytes(size);
                } 	                
                
                // In stream mode, and whenever the earlier allocations were skipped or failed, the
                // pixels go to a native buffer; regular mode that runs out of memory falls through
                // to here without trying a byte array.
                if (bytes == null) {
                	stream = NativeBuffer.allocate((long) size);
                	// Rewinding puts the stream at its start; writers later seek to absolute byte
                	// offsets.
                	stream.rewind();
                }
            }    		
    	}

    	public int[] getPixels() {
			return pixels;
		}

		public byte[] getBytes() {
			return bytes;
		}

		public SubStream getStream() {
			return stream;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
		
		@Override
		protected void disposeManaged() {
            if (stream != null) {
                stream.dispose();
            }
            super.disposeManaged();
		}

		@Override
		public abstract void process(ByteSink destSelectedArea, int[] pixels, PixelPoint from, PixelPoint to);
		
		// Returns null when the array cannot be allocated.
        private static int[] allocInts(int size) {
        	int[] array = null;
        	try {
        		array = new int[size];
        	} catch (OutOfMemoryError ignored) {}
        	
    		return array;
        }    	
    	
        // Returns null when the array cannot be allocated.
        private static byte[] allocBytes(int size) {
        	byte[] array = null;
        	try {
        		array = new byte[size];
        	} catch (OutOfMemoryError ignored) {}
        	
    		return array;
        }
    }

    /**
     * Swaps rows and columns: the pixel at source column c and row r goes to buffer row c and
     * column r, so the buffer is constructed with the image's height as its width.
     */
    private static class Transpose extends PixelBuffer {
        public Transpose(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(ByteSink destRect, int[] pixels, PixelPoint from, PixelPoint to) {
            int width = this.getWidth();
            int srcWidth = destRect.getWidth();
            int srcHeight = destRect.getHeight();
            int pixelIndex = 0;
            int top = destRect.getTop();
            int left = destRect.getLeft();
            int[] intbuf = this.getPixels();
            byte[] intBuffer = this.getBytes();
            
            if (intbuf != null) {
                for(int y = 0; y < srcHeight; ++y) {
                    int yy = y + top;
                    for(int x = 0; x < srcWidth; ++x) {
                    	// Example: with a 4 wide, 3 tall image the buffer is 3 wide, and source
                    	// pixel (2, 1) lands at 1 + 2 * 3 = 7, row 2 column 1 of the buffer.
                    	intbuf[yy + (x + left) * width] = pixels[pixelIndex++];
                    }
                }
            } else if (intBuffer != null) {
                for(int y = 0; y < srcHeight; ++y) {
                	int yy = y + top;
                    for(int x = 0; x < srcWidth; ++x) {                    	
                    	// Same index as the int path, times four for the byte offset; these writes
                    	// must stay matched with ByteConverter.readInt in PixelRegionWriter.
                    	ByteConverter.writeInt(pixels[pixelIndex++], intBuffer, ((x + left) * width + yy) * 4);
                    }
                }
            } else {
                for(int y = 0; y < srcHeight; ++y) {
                	int yy = y + top;
                    for(int x = 0; x < srcWidth; ++x) {
                        // Seeks to the absolute byte offset before each write; the four bytes come
                        // from BitConverter and are read back with BitConverter.toInt32.
                        this.getStream().seek(((x + left) * width + yy) * 4, 0);
                        this.getStream().write(BitConverter.getBytes(pixels[pixelIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Mirrors top to bottom: columns are kept and source row r goes to row height - 1 - r, so the
     * buffer has the image's size.
     */
    private static class FlipVertical extends PixelBuffer {
        public FlipVertical(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(ByteSink destRect, int[] pixels, PixelPoint from, PixelPoint to) {
            int height = this.getHeight();
            int width = this.getWidth();
            int srcWidth = destRect.getWidth();
            int srcHeight = destRect.getHeight();
            int pixelIndex = 0;
            int top = destRect.getTop();
            int left = destRect.getLeft();
            int[] intbuf = this.getPixels();
            byte[] intBuffer = this.getBytes();
            
            int x;
            if (intbuf != null) {                
                for(x = 0; x < srcHeight; ++x) {
                    for(int y = 0; y < srcWidth; ++y) {
                    	// Here x counts rows and y columns. Example: with height 3, source row 0
                    	// goes to row 2 and row 2 to row 0.
                    	intbuf[left + y + (height - (x + top) - 1) * width] = pixels[pixelIndex++];
                    }                    
                }
            } else if (intBuffer != null) {
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(x = 0; x < srcWidth; ++x) {                    	
                    	ByteConverter.writeInt(pixels[pixelIndex++], intBuffer, (left + x + (height - (y + top) - 1) * width) * 4);
                    }
                }
            } else {
                for(int y = 0; y < srcHeight; ++y) {                 
                    for(x = 0; x < srcWidth; ++x) {                    	
                    	this.getStream().seek((left + x + (height - (y + top) - 1) * width) * 4, 0);
                        this.getStream().write(BitConverter.getBytes(pixels[pixelIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Quarter turn that sends source row r to buffer column r and source column c to buffer row
     * height - 1 - c, so the top-left pixel ends at the bottom-left; the buffer gets the image's
     * height as its width.
     */
    private static class Rotate90 extends PixelBuffer {
        public Rotate90(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(ByteSink destRect, int[] pixels, PixelPoint from, PixelPoint to) {
            int height = this.getHeight();
            int width = this.getWidth();
            int srcWidth = destRect.getWidth();
            int srcHeight = destRect.getHeight();
            int pixelIndex = 0;
            int top = destRect.getTop();
            int left = destRect.getLeft();
            int[] intbuf = this.getPixels();
            byte[] intBuffer = this.getBytes();
            
            if (intbuf != null) {                
                for(int y = 0; y < srcHeight; ++y) {
                	int yy = y + top;
                    for(int x = 0; x < srcWidth; ++x) {   
                    	// Example: for a 4 wide, 3 tall image the buffer is 3 wide and 4 tall, and
                    	// source pixel (0, 0) goes to column 0 of row 4 - 0 - 1 = 3, index 9.
                    	intbuf[yy + (height - (x + left) - 1) * width] = pixels[pixelIndex++];
                    }                    
                }
            } else if (intBuffer != null) {
                for(int y = 0; y < srcHeight; ++y) {                	
                	int yy = y + top;
                    for(int x = 0; x < srcWidth; ++x) {               	
                    	ByteConverter.writeInt(pixels[pixelIndex++], intBuffer, (yy + (height - (x + left) - 1) * width) * 4);
                    }
                }
            } else {
                for(int y = 0; y < srcHeight; ++y) {  
                	int yy = y + top;
                    for(int x = 0; x < srcWidth; ++x) {  
                    	this.getStream().seek((yy + (height - (x + left) - 1) * width) * 4, 0);
                        this.getStream().write(BitConverter.getBytes(pixels[pixelIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Mirrors left to right: rows are kept and source column c goes to column width - 1 - c; the
     * buffer has the image's size.
     */
    private static class RotateFlipY extends PixelBuffer {
        public RotateFlipY(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(ByteSink destRect, int[] pixels, PixelPoint from, PixelPoint to) {
            int height = this.getHeight();
            int width = this.getWidth();
            int srcWidth = destRect.getWidth();
            int srcHeight = destRect.getHeight();
            int pixelIndex = 0;
            int top = destRect.getTop();
            int left = destRect.getLeft();
            int[] intbuf = this.getPixels();
            byte[] intBuffer = this.getBytes();
            
            if (intbuf != null) {                
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(int x = 0; x < srcWidth; ++x) {                    	
                    	// Example: with width 4, source column 1 of row 2 goes to 4 - 1 - 1 + 2 *
                    	// 4 = 10, column 2 of row 2.
                    	intbuf[width - (x + left) - 1 + (y + top) * width] = pixels[pixelIndex++];
                    }                    
                }
            } else if (intBuffer != null) {
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(int x = 0; x < srcWidth; ++x) {
                    	ByteConverter.writeInt(pixels[pixelIndex++], intBuffer, (width - (x + left) - 1 + (y + top) * width) * 4);
                    }
                }
            } else {
                for(int y = 0; y < srcHeight; ++y) {                 
                    for(int x = 0; x < srcWidth; ++x) {
                    	this.getStream().seek((width - (x + left) - 1 + (y + top) * width) * 4, 0);
                        this.getStream().write(BitConverter.getBytes(pixels[pixelIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Mirrors both axes, a half turn: source column c and row r go to column width - 1 - c and row
     * height - 1 - r, so the buffer has the image's size.
     */
    private static class FlipHorizontal extends PixelBuffer {
        public FlipHorizontal(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(ByteSink destRect, int[] pixels, PixelPoint from, PixelPoint to) {
            int height = this.getHeight();
            int width = this.getWidth();
            int srcWidth = destRect.getWidth();
            int srcHeight = destRect.getHeight();
            int pixelIndex = 0;
            int top = destRect.getTop();
            int left = destRect.getLeft();
            int[] intbuf = this.getPixels();
            byte[] intBuffer = this.getBytes();
            
            if (intbuf != null) {                
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(int x = 0; x < srcWidth; ++x) {                    	
                    	// Example: in a 4 by 3 buffer the top-left pixel (0, 0) goes to 3 + 2 * 4
                    	// = 11, the last index.
                    	intbuf[width - (x + left) - 1 + (height - (y + top) - 1) * width] = pixels[pixelIndex++];
                    }                    
                }
            } else if (intBuffer != null) {
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(int x = 0; x < srcWidth; ++x) {                    	
                    	ByteConverter.writeInt(pixels[pixelIndex++], intBuffer, (width - (x + left) - 1 + (height - (y + top) - 1) * width) * 4);
                    }
                }
            } else {
                for(int y = 0; y < srcHeight; ++y) {                 
                    for(int x = 0; x < srcWidth; ++x) {                    	
                    	this.getStream().seek((width - (x + left) - 1 + (height - (y + top) - 1) * width) * 4, 0);
                        this.getStream().write(BitConverter.getBytes(pixels[pixelIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Quarter turn that sends source column c to buffer row c and source row r to buffer column
     * width - 1 - r, so the top-left pixel ends at the top-right; the buffer gets the image's
     * height as its width.
     */
    private static class Rotate270 extends PixelBuffer {
        public Rotate270(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(ByteSink destRect, int[] pixels, PixelPoint from, PixelPoint to) {
            int width = this.getWidth();
            int srcWidth = destRect.getWidth();
            int srcHeight = destRect.getHeight();
            int pixelIndex = 0;
            int top = destRect.getTop();
            int left = destRect.getLeft();
            int[] intbuf = this.getPixels();
            byte[] intBuffer = this.getBytes();
            
            if (intbuf != null) {                
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(int x = 0; x < srcWidth; ++x) {                    	
                    	// Example: for a 4 wide, 3 tall image the buffer is 3 wide, and source
                    	// pixel (0, 0) goes to 3 - 0 - 1 + 0 = 2, the last column of row 0.
                    	intbuf[width - (y + top) - 1 + (x + left) * width] = pixels[pixelIndex++];
                    }                    
                }
            } else if (intBuffer != null) {
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(int x = 0; x < srcWidth; ++x) {                    	
                    	ByteConverter.writeInt(pixels[pixelIndex++], intBuffer, (width - (y + top) - 1 + (x + left) * width) * 4);
                    }
                }
            } else {
                for(int y = 0; y < srcHeight; ++y) {                 
                    for(int x = 0; x < srcWidth; ++x) {
                        this.getStream().seek((width - (y + top) - 1 + (x + left) * width) * 4, 0);
                        this.getStream().write(BitConverter.getBytes(pixels[pixelIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Swaps rows and columns and mirrors both: source column c and row r go to buffer row height -
     * 1 - c and column width - 1 - r, with the buffer built from the image's height and width
     * swapped.
     */
    private static class Rotate270Flip extends PixelBuffer {
        public Rotate270Flip(int width, int height) {
            super(width, height);
        }

        @Override
        public void process(ByteSink destRect, int[] pixels, PixelPoint from, PixelPoint to) {
            int height = this.getHeight();
            int width = this.getWidth();
            int srcWidth = destRect.getWidth();
            int srcHeight = destRect.getHeight();
            int pixelIndex = 0;
            int top = destRect.getTop();
            int left = destRect.getLeft();
            int[] intbuf = this.getPixels();
            byte[] intBuffer = this.getBytes();
                                
            if (intbuf != null) {                
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(int x = 0; x < srcWidth; ++x) {                   	
                    	// Example: for a 4 wide, 3 tall image the 3 by 4 buffer receives source
                    	// pixel (0, 0) at 2 + 3 * 3 = 11, its last index.
                    	intbuf[width - (y + top) - 1 + (height - (x + left) - 1) * width] = pixels[pixelIndex++];
                    }                    
                }                
            } else if (intBuffer != null) {
                for(int y = 0; y < srcHeight; ++y) {                	
                    for(int x = 0; x < srcWidth; ++x) {						
                    	ByteConverter.writeInt(pixels[pixelIndex++], intBuffer, (width - (y + top) - 1 + (height - (x + left) - 1) * width) * 4);
                    }
                }
            } else { 
                for(int y = 0; y < srcHeight; ++y) {                
                    for(int x = 0; x < srcWidth; ++x) {                    	
                    	this.getStream().seek((width - (y + top) - 1 + (height - (x + left) - 1) * width) * 4, 0);
                        this.getStream().write(BitConverter.getBytes(pixels[pixelIndex++]), 0, 4);
                    }
                }
            }

        }
    }

    /**
     * Rotation by any angle, done by walking every buffer pixel and fetching the source pixel it
     * maps back to; buffer pixels that map outside the source get fillColor.
     */
    private static class ArbitraryRotation extends PixelBuffer {
        private final float radians;
        private final int fillColor;

        private ArbitraryRotation(int width, int height, double angle, int fillColor) {
            super(width, height);
            // Degrees are converted to radians once here; process uses the negated value to map
            // buffer pixels back onto the source.
            this.radians = Arithmetic.toFloat(angle * 3.141592653589793D / 180.0D, 14);
            this.fillColor = fillColor;
        }

        public static ArbitraryRotation create(int width, int height, float angle, boolean resizeImage, int fillColor) {
            // Only resizeImage changes the buffer size; the rotation itself is the same either
            // way.
            if (resizeImage) {
                ImagePoint p1 = rotatePoint(width, height, angle);
                p1 = p1.copy();
                // copy() gives a separate point before its coordinates become the buffer's width
                // and height.
                return new ArbitraryRotation(p1.getX(), p1.getY(), angle, fillColor);
            } else {
                return new ArbitraryRotation(width, height, angle, fillColor);
            }
        }

        @Override
        public void process(ByteSink destRect, int[] pixels, PixelPoint from, PixelPoint to) {
            int width = this.getWidth();
            int height = this.getHeight();
            int srcWidth = destRect.getWidth();
            int srcHeight = destRect.getHeight();
            int[] intbuf = this.getPixels();
            byte[] intBuffer = this.getBytes();
            // Start index of each row in pixels, so the source pixel at a given column and row is
            // pixels[addrs[row] + column].
            int[] addrs = buildRowOffsets(destRect.getWidth(), destRect.getHeight());
            // Both centres use integer division, so a width of 5 gives middle column 2.
            int midx = width / 2;
            int midy = height / 2;
            int destmidx = srcWidth / 2;
            int destmidy = srcHeight / 2;
            // Cosine and sine of the negated angle turn each buffer position back into a source
            // position around the two centres.
            double cos = MathUtils.cos(-this.radians);
            double sin = MathUtils.sin(-this.radians);

            // y and xOld hold the source column and row that map to each destination pixel
            int y;
            int x;
            if (intbuf != null) {
            	
                // Every buffer pixel is written, so pixels with no source are set to fillColor
                // rather than left as they were allocated.
                for(int y0 = 0; y0 < height; ++y0) {                	
                    for(x = 0; x < width; ++x) {
                        y = Arithmetic.toInt(MathUtils.round((double)((x - midx)) * sin - (double)((y0 - midy)) * cos + (double)destmidx), 14);
                        int xOld = Arithmetic.toInt(MathUtils.round((double)((x - midx)) * cos + (double)((y0 - midy)) * sin + (double)destmidy), 14);                       
                        
                        // Anything outside srcWidth by srcHeight has no source pixel and takes the
                        // fill colour.
                        if (y < 0 || y >= srcWidth || xOld < 0 || xOld >= srcHeight){
                        	intbuf[(y0 * width) + x] = this.fillColor;                        	
                        } else {
                        	intbuf[(y0 * width) + x] = pixels[addrs[xOld] + y];
                        }
                    }                    
                }
            } else if (intBuffer != null) {
                // The fill bytes are built once, outside the loops, and copied into each
                // out-of-range slot.
                byte[] background = ByteConverter.intToBytes(this.fillColor);
                for(int y0 = 0; y0 < height; y0++) { 
                    for(x = 0; x < width; x++) {
                        y = Arithmetic.toInt(MathUtils.round((x - midx) * sin - (y0 - midy) * cos + destmidx), 14);
                        int xOld = Arithmetic.toInt(MathUtils.round((x - midx) * cos + (y0 - midy) * sin + destmidy), 14);
                        if (y < 0 || y >= srcWidth || xOld < 0 || xOld >= srcHeight) {
                        	ArrayCopy.copy(SystemArray.fromArray(background), 0, SystemArray.fromArray(intBuffer), ((y0 * width) + x) * 4, 4);
                        } else {
                        	ByteConverter.writeInt(pixels[addrs[xOld] + y], intBuffer, ((y0 * width) + x) * 4);                    		
                        }
                    }
                }
            } else {
                byte[] backgroundx = BitConverter.getBytes(this.fillColor);
                for(int y0 = 0; y0 < height; ++y0) {                	
                    for(x = 0; x < width; ++x) {
                        y = Arithmetic.toInt(MathUtils.round((x - midx) * sin - (y0 - midy) * cos + destmidx), 14);
                        int xOld = Arithmetic.toInt(MathUtils.round((x - midx) * cos + (y0 - midy) * sin + destmidy), 14);
                        byte[] data;
                        if (y < 0 || y >= srcWidth || xOld < 0 || xOld >= srcHeight) {
                            data = backgroundx;
                        } else {
                            data = BitConverter.getBytes(pixels[addrs[xOld] + y]);
                        }

                        // The stream path picks the four bytes first and then does one seek and
                        // one write per buffer pixel.
                        this.getStream().seek((y0 * width + x) * 4, 0);
                        this.getStream().write(data, 0, 4);
                    }
                }
            }

        }

        /**
         * Brings any angle into [0, 360) by adding or subtracting whole turns: -30 becomes 330 and
         * 725 becomes 5.
         */
        public static float normalizeAngle(float angle) {
            if (angle < 0.0F) {
                while(angle < 0.0F) {
                    angle += 360.0F;
                }
            } else {
                while(angle >= 360.0F) {
                    angle -= 360.0F;
                }
            }

            return angle;
        }

        /**
         * Folds an angle in [0, 360) into [0, 90] so its sine and cosine are both non-negative:
         * 120 and 300 give 60, and 200 gives 20.
         */
        private static float reduceAngle(float angle) {
            float angle1 = angle;
            if (angle <= 180.0F) {
                angle1 = angle;
            } else {
                angle1 = 360.0F - angle;
            }

            if (angle1 > 90.0F) {
                angle1 = 180.0F - angle1;
            }
            return angle1;
        }

        // Size of the bounding box of an x by y area rotated by alpha degrees.
        private static ImagePoint rotatePoint(int x, int y, float alpha) {
            // Folding first keeps both terms of each sum non-negative, and ceiling rounds any
            // fractional size up.
            alpha = Arithmetic.toFloat((double)reduceAngle(alpha) * 3.141592653589793D / 180.0D, 14);
            
            int x1 = Arithmetic.toInt(MathUtils.ceiling((double)x * MathUtils.cos(alpha) + (double)y * MathUtils.sin(alpha)), 14);
            int y2 = Arithmetic.toInt(MathUtils.ceiling((double)x * MathUtils.sin(alpha) + (double)y * MathUtils.cos(alpha)), 14);
            // X is built from x * sin + y * cos and Y from x * cos + y * sin; create uses X as the
            // buffer width and Y as its height.
            return new ImagePoint(y2, x1);
        }

        /**
         * Example: width 5 and height 3 give offsets 0, 5 and 10.
         */
        private static int[] buildRowOffsets(int selectedAreaWidth, int selectedAreaHeight) {
        	int[] rows = new int[selectedAreaHeight];
        	int addr = 0;
        	
        	for(int y = 0; y < rows.length; ++y) {
        		rows[y] = addr;
        		addr += selectedAreaWidth;
        	}
        	return rows;
        }        
    }

    /**
     * Copies a filled PixelBuffer into the new bitmap one region at a time; buffer and bitmap have
     * the same width, which the row arithmetic below relies on.
     */
    private static class PixelRegionWriter implements RegionRenderer {
        private final PixelBuffer source;
        private final RasterBitmap target;

        public PixelRegionWriter(PixelBuffer source, RasterBitmap target) {
            this.source = source;
            this.target = target;
        }

        @Override
        public void render(ByteSink region) {
            // Example: with maxPixelCount 1000, a 40 by 30 region (1200 pixels) throws, while a
            // limit of 0 lets any region through.
            if (CachedImage.getMaxPixelCount() > 0 && region.getWidth() * region.getHeight() > CachedImage.getMaxPixelCount()) {
                throw new OutOfMemoryException();
            } else {
                int width = region.getWidth();
                int heigh = region.getHeight();
                int left = region.getLeft();
                int top = region.getTop();
                int bwidth = this.target.getWidth();
                int bheigh = this.target.getHeight();
                int[] res;
                int bottom;                
                if (this.source.getPixels() != null) {
                    // A region covering the whole bitmap passes the buffer's int array directly,
                    // skipping the per-pixel copy.
                    if (left == 0 && top == 0 && width == bwidth && heigh == bheigh) {
                        this.target.setPixels(region.copy(), this.source.getPixels());
                    } else {
                        res = new int[width * heigh];

                        for(int y = 0; y < heigh; ++y) {
                            bottom = y * width;
                            // Start of the region's row inside the buffer; bwidth is used because
                            // the buffer is as wide as the target bitmap.
                            int dstBottom = (y + top) * bwidth;

                            for(int x = 0; x < width; ++x) {
                            	res[bottom + x] = this.source.getPixels()[dstBottom + (x + left)];
                            }
                        }                        

                        this.target.setPixels(region.copy(), res);
                    }
                } else if (this.source.getBytes() != null) {
                    res = new int[width * heigh];

                    for(int y = 0; y < heigh; ++y) {
                        bottom = y * width;
                        int dstBottom = (y + top) * bwidth;

                        for(int x = 0; x < width; ++x) {
                        	// Each pixel sits at four bytes per index in the byte array and is
                        	// read with the same converter that wrote it.
                        	res[bottom + x] = ByteConverter.readInt(this.source.getBytes(), ((dstBottom + (x + left)) * 4));
                        }
                    }

                    this.target.setPixels(region.copy(), res);
                } else {
                    byte[] buffer = new byte[4];
                    res = new int[width * heigh];
                    // The whole native stream is copied into a new in-memory stream for every
                    // region, and only that copy is read and disposed.
                    SubStream ms = new SubStream(new ByteStream(this.source.getStream().toArray()));

                    try {
                        for(int y = 0; y < heigh; ++y) {
                            bottom = y * width;
                            int dstBottom = (y + top) * bwidth;

                            for(int x = 0; x < width; ++x) {
                                ms.seek(((dstBottom + (x + left)) * 4), 0);
                                // A short read means the stream ended before this pixel's four
                                // bytes, so the copy stops with an error.
                                if (ms.read(buffer) != buffer.length) {
                                    throw new InvalidOperationException("Cannot read color data. Unable to continue execution.");
                                }

                                res[bottom + x] = BitConverter.toInt32(buffer, 0);
                            }
                        }                        
					} finally {
						if (ms != null) {
	                    	ms.dispose();
	                    }												
					}

                    this.target.setPixels(region.copy(), res);
                }

            }
        }
    }

    /**
     * Collects pixels into its own bitmap and hands it to the owner's cache on complete; until
     * then the owner's cache is unchanged.
     */
    private static class ImageTile extends DisposableResource implements ImageLayer {
        private final CachedImage owner;
        private RasterBitmap bitmap;

        public ImageTile(CachedImage owner, int width, int height) {
            this.bitmap = new RasterBitmap(width, height);
            this.owner = owner;
        }

        @Override
        public void process(int[] pixels, ByteSink rect, PixelPoint from, PixelPoint to) {
            this.bitmap.setPixels(rect.copy(), pixels);
        }

        @Override
        public void complete() {
            this.owner.replaceCache(this.bitmap);
            // Dropping the reference after the handover keeps disposeManaged from freeing a bitmap
            // the cache now owns.
            this.bitmap = null;
        }

        @Override
        protected void disposeManaged() {
            // Non-null only if complete was never called, so disposing before completion frees the
            // unused bitmap.
            if (this.bitmap != null) {
                this.bitmap.dispose();
            }
            super.disposeManaged();
        }
    }

    /**
     * Int values for cacheMode, used when a PixelBuffer allocates its storage: regular mode tries
     * an int array, byte array mode tries a byte array, and stream mode goes straight to a native
     * buffer.
     */
    public static final class CacheMode extends EnumUtils {
        public static final int REGULAR_MODE = 0;
        public static final int BYTE_ARRAY_MODE = 1;
        public static final int STREAM_MODE = 2;

        private CacheMode() {
        }

        static {
            // Registers display names for the three values with EnumUtils.
            register(new EnumUtils.EnumDefinition(CacheMode.class, Integer.class) {
                {
                    add("RegularMode", 0L);
                    add("ByteArrayMode", 1L);
                    add("StreamMode", 2L);
                }
            });
        }
    }
}

package com.belvovio.metadata.internal.pdf.action2.pd.internal.bmp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * Image converter class for applying background to image, flattening and etc.
 */
public class ImageConverter {
   
    private ImageConverter()
    {
        
    }

    /**
     * Converts an image to a RenderedImage, drawing it over the background if one is given
     */
    public static RenderedImage toRenderedImage(Image img, ImageObserver observer, Color background)
    {
        // The same object is returned here, so callers may share it with whoever passed it in.
        if (background == null && img instanceof RenderedImage)
        {
            return (RenderedImage)img;
        }
        
        // Without a background the alpha channel is kept (ARGB). With one, transparent areas get
        // filled, so RGB is enough. If the size is not yet known, getWidth or getHeight returns -1
        // and the BufferedImage constructor throws.
        BufferedImage newImg = new BufferedImage(img.getWidth(observer), img.getHeight(observer), 
            (background == null) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        
        Graphics2D g = (Graphics2D)newImg.getGraphics();
        if (background == null)
        {
            g.drawImage(img, 0, 0, observer);
        }
        else
        {
            g.drawImage(img, 0, 0, background, observer);
        }
        
        return newImg;
    }

    /**
     * Applies the background to specified image
     * 
     * @param src source image
     * @param color Color to apply as background
     * @return image with background applied
     */
    public static RenderedImage applyBackground(RenderedImage src, Color color)
    {
        if (color == null)
        {
            return src;
        }
        
        BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D)img.getGraphics();
        
        // clearRect fills with the colour set by setBackground, so both must come before the image
        // is drawn over it.
        g.setBackground(color);
        g.clearRect(0, 0, src.getWidth(), src.getHeight());
        g.drawRenderedImage(src, new AffineTransform());
        
        return img;
    }
    
    /**
     * Returns data with pixel values
     * 
     * @param img image
     * @param background background to apply, null - don't apply
     * @param pixelRepresentationOrder pixel representation order in format of source string
     * @param wordSize size of a word in bits
     * @param observer observer if not RenderedImage
     * @return array of bytes with pixel data
     */
    public static byte[] toPixelBytes(Image img, Color background, String pixelRepresentationOrder, int wordSize, ImageObserver observer)
    {
        return encodePixels(toRenderedImage(img, observer, background), background, pixelRepresentationOrder, wordSize);
    }
    
    /**
     * Encodes the pixels of bitmap image
     * 
     * @param image bitmap
     * @param background background to apply, null - don't apply
     * @param pixelRepresentationOrder pixels representation order
     * @param wordSize word size
     * @return array of bytes with pixel data
     */
    public static byte[] encodePixels(RenderedImage image, Color background, String pixelRepresentationOrder, int wordSize)
    {
        // A word size below 1 is raised to 1, so width % wordSize never divides by zero.
        if (wordSize < 1)
        {
            wordSize = 1;
        }
        
        Raster data = image.getData();
        String code = resolvePixelCode(data, pixelRepresentationOrder);
        
        int width = image.getWidth();
        int height = image.getHeight();
        
        // A leading '*' in the code asks for alpha to be blended against the background; it is not
        // itself a channel letter.
        boolean applyBackground = code.charAt(0) == '*';
        if (applyBackground)
        {
            code = code.substring(1);
        }
        
        // strobe zero bytes end every row. Width 10, wordSize 4 and code "RGB" give strobe 2 and
        // 10 * 3 + 2 = 32 bytes per row.
        int strobe = width % wordSize;
        int byteLength = width * height * code.length() + strobe * height;
        int bytePos = 0;
        
        byte[] pixelData = new byte[byteLength];
        int[] pixel;
        double opPerc;
        
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // One value per band: 1 for grey, 3 for RGB, 4 for RGBA.
                pixel = data.getPixel(x, y, (int[])null);
                if (applyBackground && pixel.length > 3)
                {
                    if (background == null)
                    {
                        // Blending falls back to black, and the assignment stays in effect for the
                        // remaining pixels.
                        background = Color.BLACK;
                    }
                    
                    // Alpha 128 gives opPerc of about 0.502, so red 200 over black becomes 100.
                    opPerc = pixel[3] / 255.0;
                    
                    pixel[0] = (int)(opPerc * pixel[0] + (1 - opPerc) * background.getRed());
                    pixel[1] = (int)(opPerc * pixel[1] + (1 - opPerc) * background.getGreen());
                    pixel[2] = (int)(opPerc * pixel[2] + (1 - opPerc) * background.getBlue());
                }
                
                for (int t = 0; t < code.length(); t++)
                {
                    switch(code.charAt(t))
                    {
                    case 'a':
                    case 'A':
                        // The fourth band if present, the grey value for a single band, otherwise
                        // fully opaque 0xFF.
                        pixelData[bytePos] = (pixel.length > 3) ? (byte)pixel[3] : ((pixel.length == 1) ? (byte)pixel[0] : (byte)0xFF);
                        break;
                    case 'r':
                    case 'R':
                        pixelData[bytePos] = (byte)pixel[0];
                        break;
                    case 'g':
                    case 'G':
                        pixelData[bytePos] = (byte)pixel[1];
                        break;
                    case 'b':
                    case 'B':
                        pixelData[bytePos] = (byte)pixel[2];
                        break;
                    default:
                        // An unknown letter leaves the byte zero but still advances bytePos, so
                        // the row layout stays fixed.
                        System.err.println(ImageConverter.class.getClass() + ": Invalid code in '" + code + "'");
                        break;
                    }
                    
                    bytePos++;
                }
            }
            
            for (int s = 0; s < strobe; s++)
            {
                pixelData[bytePos] = 0;
                bytePos++;
            }
        }
        return pixelData;
    }
    
    /**
     * For a 3-band raster a four-letter code loses its alpha letter: "RGBA" and "ARGB" both become
     * "RGB". A single-band raster always yields "A", dropping any leading '*'.
     */
    private static String resolvePixelCode(Raster data, String code)
    {
        int[] pixel = data.getPixel(0, 0, (int[])null);
        if (code.length() > 3 && pixel.length == 3)
        {
            if (code.toLowerCase().indexOf("a") == 3)
            {
                return code.substring(0, 3);
            }
            else
            {
                return code.substring(1);
            }
        }
        else if (pixel.length == 1)
        {
            return "A";
        }
        return code;
    }
    
   
	/**
	 * Pads every row to a multiple of four bytes; for 24-bit data the first and
	 * third byte of each pixel are swapped
	 * 
	 * @param uBytes    unpadded bytes
	 * @param width     width of source
	 * @param height    height of source
	 * @param bitCount  bits per pixel
	 * @return array with padded rows
	 */
	public static byte[] padRows(byte[] uBytes, int width, int height, int bitCount) {
		// Bytes per unpadded row. Width 10 at 1 bit rounds up from 1 to 2.
		int start = width * bitCount / 8;
		if (bitCount < 8 && (width * bitCount) % 8 > 0)
			start++;

		// The input must hold exactly start bytes per row, with no padding.
		if (uBytes.length != start * height)
			throw new IllegalArgumentException("Unpadded bytes array must be equal height multiplied by width");

		int r;
		// Rounds start up to a multiple of four: 30 becomes 32, giving 2 pad bytes per row.
		for (r = start; r % 4 != 0; r++)
			;

		int padbytesPerRow = r - start;
		byte[] res = new byte[(start + padbytesPerRow) * height];

		// For 24-bit data the first and third byte of each pixel swap places while copying.
		if (bitCount == 24) {
			byte[] buffer = new byte[width * 3];
			int offset = 0;

			for (r = 0; r < height; r++) {
				System.arraycopy(uBytes, r * start, buffer, 0, start);

				int bpos = 0;
				for (int x = 0; x < width; x++) {
					byte B = buffer[bpos++];
					byte G = buffer[bpos++];
					byte R = buffer[bpos++];

					res[offset + 2] = B;
					res[offset + 1] = G;
					res[offset + 0] = R;
					offset += 3;
				}

				// Pad bytes are skipped, not written; they stay zero from array creation.
				for (int f = 0; f < padbytesPerRow; f++)
					offset++;
			}
		} else {
			for (int h = 0; h < height; h++)
				System.arraycopy(uBytes, h * start, res, h * (start + padbytesPerRow), start);
		}

		return res;
	}

	/**
	 * Packs 8-bit grey data into one bit per pixel, using balance as threshold.
	 * 
	 * @param rowData grey data rows
	 * @param width   width of source
	 * @param height  height of source
	 * @param balance threshold value
	 * @param inverse if true inverses white and black pixels
	 * @return packed data
	 */
	public static byte[] packBits(byte[] rowData, int width, int height, int balance, boolean inverse) {
		// One grey byte per pixel is required.
		if (rowData.length != width * height)
			throw new IllegalArgumentException("Row data length isn't equal width*height.");

		// An out-of-range balance becomes 255, so only the value 255 counts as white when inverse
		// is false.
		if (balance < 0 || balance > 255)
			balance = 255;

		// Width 10 needs 2 bytes per packed row.
		int bytesPerRow = width / 8;
		if (bytesPerRow * 8 < width)
			bytesPerRow++;

		int realWidth = bytesPerRow * 8;
		byte[] result = new byte[bytesPerRow * height];

		StringBuilder builder;

		for (int y = 0; y < rowData.length; y += width) {
			for (int c = 0; c < width; c += 8) {
				builder = new StringBuilder();

				for (int bPos = 0; bPos < 8 && c + bPos < width; bPos++) {
					int buffer = (int) rowData[y + c + bPos] & 0xFF;
					// Below balance gives 0 (1 when inverse). The first pixel of a group becomes
					// the highest bit.
					builder.append(buffer < balance ? (inverse ? 1 : 0) : (inverse ? 0 : 1));
				}

				// Row index times bytesPerRow, plus the group index within the row.
				result[(y / width * bytesPerRow) + (c / 8)] = (byte) (Integer.parseInt(builder.toString(), 2) << (8 - builder.length()));
			}
		}

		return result;
	}
}

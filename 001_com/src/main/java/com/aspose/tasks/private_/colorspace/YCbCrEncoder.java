/*
 * Converts packed RGB pixels to three bytes each, Y, Cb and Cr, using a fixed-point table that is
 * built once and shared by every instance and subclass. buildTable fills nine 256-entry blocks
 * with value*weight*65536 and folds the 128 chroma offset into the blue-channel Cb and Cr blocks.
 * encode sums three lookups for each output component, shifts the sum right by 16 bits and clamps
 * it to 0..255.
 */
package com.aspose.tasks.private_.colorspace;

import com.aspose.tasks.private_.conversion.Converter;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.jpeg4.LayoutOptions;
import com.aspose.tasks.private_.sink.PixelSink;

/**
 * Fast YCbCr encoder
 */
public class YCbCrEncoder extends LayoutOptions {
    protected static final int[] ycbcrTable = buildTable();

    public YCbCrEncoder(PixelSink pixelSink) {
        super();

        this.pixelSink = pixelSink;

        pixelFormat = PixelFormat2.yCbCr();
    }
    
    private static int[] buildTable() {
    	// 2304 is 9 blocks of 256. Y uses offsets 0, 256 and 512, Cr uses 768, 1024 and 1280, and
    	// Cb uses 1536, 1792 and 2048, each trio for red, green and blue.
    	int destinationSize = 2304;
    	int sourceSize = 256;
    	double baseYCbCrModifier = 0.5;
    	double subYCbCrModifier = 0.08131241084165478;
    	double cbModifierG = 0.3312641083521444;
    	double baseYCbCrModifiedBlueNterceptModifier = baseYCbCrModifier;
    	double crModifierG = 0.41868758915834514;
    	double crModifierR = baseYCbCrModifier;
    	double subCbCrModifier = 0.16873589164785552;
    	double yModifierB = 0.114;
    	double yModifierG = 0.587;
    	double yModifierR = 0.299;    	
    	int[] table = new int[destinationSize];
    	
    	for (int i = 0; i < sourceSize; i++) {
    		table[i + 0] = (toFixedPoint(yModifierR)) * i;
    		table[i + 256] = (toFixedPoint(yModifierG)) * i;
    		table[i + 512] = (toFixedPoint(yModifierB)) * i;
    		table[i + 1536] = -(toFixedPoint(subCbCrModifier)) * i;
    		table[i + 1792] = -(toFixedPoint(cbModifierG)) * i;
    		// 128<<16 becomes +128 after the shift. It is stored only in the blue block, so it is
    		// added exactly once per pixel. Unlike the grayscale table, no 0.5 rounding bias is
    		// added.
    		table[i + 2048] = (toFixedPoint(baseYCbCrModifiedBlueNterceptModifier)) * i + (128 << 16);
    		table[i + 768] = (toFixedPoint(crModifierR)) * i;
    		table[i + 1024] = -(toFixedPoint(crModifierG)) * i;
    		// The Cr offset of 128 is likewise folded into the blue block.
    		table[i + 1280] = -(toFixedPoint(subYCbCrModifier)) * i + (128 << 16);
    		
    	}
    	return table;
    }

    private static int toFixedPoint(final double value) {
        return Converter.toInt32(value * 65536 + 0.5, 14);
    }

    @Override
    protected byte[] encode(int[] pixels) {
        int l = 0;
        // b serves both as the 0xff mask and as the upper clamp limit of 255.
        int b = 255;
        byte[] res = new byte[pixels.length * 3]; // 3 for each component
        
        final int[] table = ycbcrTable;
                
        for (int src : pixels) {
            // The red value indexes the red blocks of all three components, and green and blue
            // below do the same with their own offsets.
            int val = (byte) (src >> 16 & 255) & b;
            int y = table[val];
            int cb = table[val + 1536];
            int cr = table[val + 768];
            
            val = (byte) (src >> 8 & 255) & b;
            y += table[val + 256];
            cb += table[val + 1792];
            cr += table[val + 1024];
            
            val = (byte) (src & 255) & b;
            y += table[val + 512];
            cb += table[val + 2048];
            cr += table[val + 1280];
            
            // >>= is an arithmetic shift, so negative sums round down. For example, pure red gives
            // Y≈76, Cb≈85 and Cr≈255.5, and the clamp then cuts Cr to 255.
            y >>= 16;
            cb >>= 16;
            cr >>= 16;
            
            // The clamps keep each component in 0..255, so the byte casts below store values
            // without wrapping.
            if (y < 0)
                y = 0;
            else if (y > b)
                y = b;
            
            if (cb < 0)
                cb = 0;
            else if (cb > b)
                cb = b;
            
            if (cr < 0)
                cr = 0;
            else if (cr > b)
                cr = b;
            
            res[l++] = (byte)y;
            res[l++] = (byte)cb;
            res[l++] = (byte)cr;
        }

        return res;
    }
}

/*
 * Prepares fonts for text drawing: tracking and a slight horizontal squeeze, style attributes from
 * bit flags, a font built from a family name with a fallback family, sizes rescaled from a font's
 * unit to a canvas's unit and resolution, and space widths and fixed pitch measured through AWT
 * FontMetrics. createFont is the one chained path, going through buildFont, which calls
 * applyStyleFlags on its own attribute map. Trailing whitespace trimming and a Java version check
 * for one font name sit alongside. All methods are static and keep no state.
 */
package com.belvovio.metadata.internal.rendering.transform;

import com.belvovio.metadata.internal.graphics.engine.core.internal.context.ContextHolder;
import com.belvovio.metadata.internal.graphics.engine.core.internal.context.EmfContext;
import com.belvovio.metadata.internal.graphics.engine.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.fontfallback.FontLoader;
import com.belvovio.metadata.internal.graphics.engine.core.internal.geometry.Matrix;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.PortableFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class FontHelper {

	
	//Applies tight tracking to bold SimSun fonts and, for some modes, a small tracking to other fonts.
    public static PortableFont applyTightTracking(PortableFont font, StringFormat format, int mode)
    {
        String lowerFontName = font.getName();
        PortableFont newFont = font;
        Map attributes = new HashMap<>();
        // For the bold font in this check every case gets tight tracking; mode 0 with a non-null
        // generic typographic format gets an x scale of 0.99214, and every other mode and format
        // gets 0.99216, so a 100-unit advance shrinks to about 99.216.
        if (lowerFontName.equalsIgnoreCase("SimSun") && (font.getStyle() & Font.BOLD) != 0)
        {
            if (mode == 0 &&
                (format == null || !format.isGenericTypographic()))
            {
                attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                float scaleX = 0.99216F;
                // The matrix scales only x; the y scale stays 1, with no shear or translation.
                attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix.toAffine(new Matrix(scaleX, 0, 0, 1.0F, 0.0F, 0.0F))));
                newFont = PortableFont.deriveFont2(font, attributes);
            }
            else if (mode == 0 &&
                format != null && format.isGenericTypographic())
            {
                attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                float scaleX = 0.99214F;
                attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix.toAffine(new Matrix(scaleX, 0, 0, 1.0F, 0.0F, 0.0F))));
                newFont = PortableFont.deriveFont2(font, attributes);
            }
            else if (mode == 4 &&
                (format == null || !format.isGenericTypographic()))
            {
                attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                float scaleX = 0.99216F;
                attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix.toAffine(new Matrix(scaleX, 0, 0, 1.0F, 0.0F, 0.0F))));
                newFont = PortableFont.deriveFont2(font, attributes);
            }
            else
            {
                attributes.put(TextAttribute.TRACKING, TextAttribute.TRACKING_TIGHT);
                float scaleX = 0.99216F;
                attributes.put(TextAttribute.TRANSFORM, new TransformAttribute(Matrix.toAffine(new Matrix(scaleX, 0, 0, 1.0F, 0.0F, 0.0F))));
                newFont = PortableFont.deriveFont2(font, attributes);
            }
        }
        else if ((format == null || !format.isGenericTypographic()) &&
             (mode == 4 ||
              mode == 2 ||
              mode == 3))
        {
            float tracking = 0.014F;
            attributes.put(TextAttribute.TRACKING, tracking);
            newFont = PortableFont.deriveFont2(font, attributes);
        }
        return newFont;
    }
    
    // Applies specified font style to the specified Attributes object.
    public static Map applyStyleFlags(Map attributes,int fontStyle, boolean cloneMap) {
    	Map atbs; 
        // With cloneMap false the caller's map is changed in place and returned; with true a
        // Hashtable copy is filled, skipping null values because Hashtable refuses them.
        if (cloneMap) 
        {
            atbs = new Hashtable(attributes.size());
            for (Iterator keys = attributes.keySet().iterator(); keys.hasNext(); ) {
                Object key = keys.next();
                Object value = attributes.get(key);
                if (value != null) {
                    atbs.put(key, value);
                }
            }
        } 
        else 
        {
        	atbs = attributes;
        }
        // Style bits are 1 bold and 2 italic, as in the AWT constants, then 4 underline and 8
        // strikethrough. Weight and posture are always written, and underline and strikethrough
        // are removed when their bit is clear; for example, style 5 gives bold weight, regular
        // posture and underline, with no strikethrough.
        if ((fontStyle & Font.BOLD) == Font.BOLD) {
        	atbs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
        	atbs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        } 
        if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
        	atbs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
        	atbs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        } 
        if ((fontStyle & 4) == 4) {
        	atbs.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
        	atbs.remove(TextAttribute.UNDERLINE);
        } 
        if ((fontStyle & 8) == 8) {
        	atbs.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
        	atbs.remove(TextAttribute.STRIKETHROUGH);
        } 
        return atbs;
    }
    
    /**
     * Builds an AWT font for familyName at emSize with plain style, unit 3 and char set 1. The
     * first font the context finds is the base; if there is none, the FontLoader fallback family
     * is looked up in a new EmfContext, the last font found there becomes the base, and its family
     * name replaces the requested one.
     */
    public static Font createFont(String familyName, float emSize, ContextHolder contextHolder)
    {	
    	   Font font = null;
    	   Font[] fonts = contextHolder.getContext().findFonts(familyName);
    	   if (fonts != null) {
    	     font = fonts[0];
    	   }
    	   if (font == null) {
    	     String alternativeFamilyName = FontLoader.getFallbackFont(1).getFamilyName();
    	     Font[] alternativeFonts = new EmfContext().getContext().findFonts(alternativeFamilyName);
    	     for (Font alternativeFont : alternativeFonts) {
    	       font = alternativeFont;
    	     }
    	     familyName = alternativeFamilyName;
    	   }
    	   
    	   // One-element arrays serve as out parameters for buildFont; only output[0] is read
    	   // afterwards.
    	   int[] graphicsUnit = new int[] { 3 };
    	   byte[] charSet = new byte[] { 1 };
    	   boolean[] gdiCharacterAlignment = new boolean[] { false };
    	   HashMap<TextAttribute, Object>[] attributes = new HashMap[] { null };
    	   float[] size = new float[] { emSize };
    	   Font[] output = new Font[] { null };
    	   String[] name = new String[] { familyName };
    	   
    	   buildFont(familyName, font, emSize, 0, 3, (byte) 1, false, graphicsUnit, charSet,
    	       gdiCharacterAlignment, attributes, size, output, name);
    	   
    	   return output[0];
    }
        
    /**
     * Fills the out arrays and derives the font from familyFont with a new attribute map of
     * family, regular style and size.
     */
    private static void buildFont(String familyName, Font familyFont, float emSize, int fontStyle,
	    int graphicsUnit, byte gdiCharSet,  boolean gdiVertical, int[] unitOut,
	    byte[] gdiCharSetOut, boolean[] vertitalOut, Map<TextAttribute, Object>[] attributesOut, float[] sizeOut, Font[] fontOut,
	    String[] nameOut) {
	// NaN, infinite, zero and negative sizes, and unit 1, are refused before any out array is
	// written, so a refused call leaves them as the caller set them.
	if ((Float.isNaN(emSize)) || (Float.isInfinite(emSize)) || (emSize <= 0.0F)) {
	throw new ArgumentException("Parameter 'emSize' is invalid");
	}
	if (graphicsUnit == 1) {
	 throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
	}
	unitOut[0] = graphicsUnit;
	gdiCharSetOut[0] = gdiCharSet;
	vertitalOut[0] = gdiVertical;
	
	attributesOut[0] = new HashMap();
	attributesOut[0].put(TextAttribute.FAMILY, familyName);
	attributesOut[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
	attributesOut[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
	
	sizeOut[0] = emSize;
	// The size attribute is always in unit 2: sizes in other units go through
	// DpiProvider.convertValue, and unit 2 sizes pass through unchanged.
	double postScriptSize = sizeOut[0];
	if (unitOut[0] != 2) {
	postScriptSize = DpiProvider.convertValue(unitOut[0], 2, sizeOut[0]);
	}
	attributesOut[0].put(TextAttribute.SIZE, new Float(postScriptSize));
	// Called with cloneMap false, so the style attributes go straight into attributesOut[0]; with
	// fontStyle 0 from createFont, this rewrites regular weight and posture and removes underline
	// and strikethrough.
	applyStyleFlags(attributesOut[0], fontStyle, false);
	fontOut[0] = familyFont.deriveFont(attributesOut[0]);
	// String.matches treats familyName as a regular expression that must match the whole derived
	// family. On a mismatch the family attribute is dropped and familyFont is sized directly, so
	// the result keeps familyFont's own family with the other attributes applied.
	if (!fontOut[0].getFamily().matches(familyName))
	{
		attributesOut[0].remove(TextAttribute.FAMILY);
		fontOut[0] = familyFont.deriveFont((float) postScriptSize).deriveFont(attributesOut[0]);
	}
	nameOut[0] = fontOut[0].getName();
	}
            
 // Creates a font, matching the required size in some target unit system.
    public static PortableFont deriveFontSize(GraphicsCanvas canvas, PortableFont font) {
    	double newSize;
        // With both units device units the size is kept; with only the font in a device unit it is
        // scaled by the resolution ratio without unit conversion. Example for a non-device font
        // unit: size 12, page scale 1, resolutionY 192 and default DPI 96 give 12 / 1 * 2 = 24,
        // which is then converted to the canvas unit.
        if (DpiProvider.isDeviceUnit(font.getUnit())) {
            if (DpiProvider.isDeviceUnit(canvas.getUnit())) {
                newSize = font.getSize();
            } else {
                // Need to convert DPI to image DPI
                newSize = font.getSize()*(canvas.getResolutionY()/DpiProvider.getDefaultDpiX());
            }
        } else {
            float scale = canvas.getPageScale();
            // Canvas unit 1 ignores the page scale.
            if (canvas.getUnit() == 1) {
                scale = 1.0f;
            }
            // Rescale according to screen DPI
            float docSize = font.getSize()/scale;
            // Need to convert DPI to image DPI
            newSize = docSize*(canvas.getResolutionY()/DpiProvider.getDefaultDpiX());
            // Convert from document unit to canvas unit
            newSize = DpiProvider.convertValue(font.getUnit(), canvas.getUnit(), newSize);
        }
        // The new font carries the canvas unit, so its size is read in that unit.
        return PortableFont.deriveSized(font, (float)newSize, canvas.getUnit());
    }
   
    
    //Returns a single-element array with the space width scaled by the font size.
     public static float[] measureSpace(GraphicsCanvas graphics, PortableFont font) {
    	 // A null canvas gives a zero width instead of failing.
    	 if (graphics == null) {
    	 return new float[] { 0.0F };
    	 }
    	 
    	 FontMetrics metrics = GraphicsCanvas.getGraphics(graphics).getFontMetrics(PortableFont.getFontOrNull(font));
    	 float singleWhiteSpace = metrics.charWidth(' ');
    	 // The space width is multiplied by a size-dependent factor; with a 4-unit space and size
    	 // 10, a proportional font gives 4 * (9.5 + 4) = 54 and a fixed-width font gives 4 * (5.5
    	 // + 1) = 26.
    	 if (!isFixedWidth(graphics, font)) {
    	 return new float[] { singleWhiteSpace * (9.5F + 0.4F * font.getSize()) };
    	 }
    	 
    	 return new float[] { singleWhiteSpace * (5.5F + 0.1F * font.getSize()) };
     }
           
     
    //Returns true if the font is fixed width.
     public static boolean isFixedWidth(GraphicsCanvas graphics, PortableFont font) {
    	 // Any common width, even 0, counts as fixed; only the -1 mismatch marker means
    	 // proportional.
    	 float charWidth = measureCharWidth(graphics, font);
    	 return charWidth != -1.0F;
     }
      
     /**
      * Takes the first nonzero width as the reference and returns -1 at the first sampled width
      * that differs from it, later zeros included. Entries 0, 1, 2, 5 and 8 of getWidths are
      * sampled first when it has more than 8 entries, then the ten listed characters. If 'i' is 3
      * wide and 'W' 11, the result is -1; if all are 7, it is 7.
      */
     private static float measureCharWidth(GraphicsCanvas graphics, PortableFont font) {
    	 FontMetrics metrics = GraphicsCanvas.getGraphics(graphics).getFontMetrics(PortableFont.getFontOrNull(font));
    	 int[] widths = metrics.getWidths();
    	 int[] checkSubset = (widths.length > 8) ? new int[] { 0, 1, 2, 5, 8 } : new int[0];
    	 char[] additionalChars = { ' ', '3', 'i', 'I', '|', '.', 'W', 'm', 'X', '@' };
    	 
    	 int testWidth = 0;
    	 for (int c : checkSubset) {
    	   if ((testWidth == 0) && (widths[c] != 0)) {
    	     testWidth = widths[c];
    	   }
    	   if ((testWidth != 0) && (widths[c] != testWidth)) {
    	     return -1.0F; }
    	 }
    	 // With no reference from the table sample, the space width is taken; if that is also 0,
    	 // the loop below picks the first nonzero width.
    	 if (testWidth == 0) {
    	   testWidth = metrics.charWidth(additionalChars[0]);
    	 }
    	 
    	 for (char c : additionalChars) {
    	   int charWidth = metrics.charWidth(c);
    	   if ((testWidth == 0) && (charWidth != 0)) {
    	     testWidth = charWidth;
    	   }
    	   if ((testWidth != 0) && (charWidth != testWidth)) {
    	     return -1.0F;
    	   }
    	 }
    	 return testWidth;
     }

    /**
     * Returns whether javaVersion equals the java.version property, ignoring case, or null if
     * reading or comparing throws.
     */
    private static Boolean parseJavaVersion(String javaVersion) {
		try {
			return javaVersion.equalsIgnoreCase(System.getProperty("java.version"));
		} catch (Exception e) {
			return null;
		}
	}

    //Returns whether the font is Calibri and the running Java version is one of the checked ones.
    public static boolean isCalibriAffected(PortableFont font) {
    	// Any other font name gives false without checking the Java version.
    	if (!"Calibri".equalsIgnoreCase(font.getName())) {
    	return false;
        }
    	 Boolean is160 = parseJavaVersion("1.6.0_45");
    	 Boolean is170 = parseJavaVersion("1.7.0_21");
    	 // True when either version matches, and also when both checks threw and nothing is known;
    	 // false when both gave false, or one gave false and the other threw.
    	 return ((is160 == null && is170 == null) || (is160 != null && is160) || (is170 != null && is170));
    }
    
    public static String trimTrailingWhitespace(String text)
    {
      // null and empty input are returned as they are.
      if ((text == null) || (text.length() == 0)) {
        return text;
      }
      int i = text.length();
      int index = i;
      // Walks back from the end while the character is a space, tab, CR or LF, leaving index at
      // the first trailing whitespace; other whitespace characters stop the walk. For "ab \n"
      // index goes 4, 3, 2 and the result is "ab", and all-whitespace input reaches 0 and gives an
      // empty string.
      for (; 
          (i-- > 0) && ((text.charAt(i) == ' ') || (text.charAt(i) == '\t') || (text.charAt(i) == '\r') || (text.charAt(i) == '\n')); index = i) {}
      
      // The same string instance is returned when nothing was trimmed.
      if (index == text.length()) {
        return text;
      }
      return text.substring(0, index);
    }

}

/*
 * Maps a family name to a java.awt.Font taken from a FontCatalog and reports its vertical metrics
 * in a 2048-unit em space. The static block registers the three logical families at size 10 and
 * only then builds the default face; that order matters because the constructor looks the name up
 * in the catalog. Metrics come from probeContainer for a font derived at twice the em size. They
 * are cached for the last style requested, so alternating between styles rebuilds them each time.
 */
package com.belvovio.metadata.internal.drawing.text;

import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.fonts.FontCatalog;
import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.fonts.layout.DefaultFontCatalog;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.Map;

public class FontFace {

	static private final FontCatalog fontCatalog;

        private static final FontFace defaultFace;
	
    static
    {
        fontCatalog =  new DefaultFontCatalog();
        
        fontCatalog.register("Monospaced",
			new Font("Monospaced", Font.PLAIN, 10));
		fontCatalog.register("SansSerif",
			new Font("SansSerif", Font.PLAIN, 10));
		fontCatalog.register("Serif",
			new Font("Serif", Font.PLAIN, 10));
		// Style 1 resolves to SansSerif, which the lines above have already registered.
		defaultFace = new FontFace(1);
    }
	
    /**
     * Used only as a source of FontMetrics in getFontMetrics.
     */
    public static final Container probeContainer = new Container();

    private String familyName;
    private Font font;
    private FontMetrics metrics = null;
    private int cachedStyle = 0;

    FontFace(){}

   FontFace(String familyName, Font font){
	   this.familyName = familyName;
	   this.font = font;
	}

    public static FontFace getDefault() {
    	return defaultFace;
    }
    
    public FontFace(String name) {
        this(name, fontCatalog);
    }
	
    public FontFace(int style) {
    	this(familyNameOf(style));
    }

    /**
     * 0 gives Serif, 1 gives SansSerif, and any other value gives Monospaced.
     */
    static private String familyNameOf(int style) {
        switch( style )
        {
        case 0:
            return "Serif";

        case 1:
            return "SansSerif";

        default:
            return "Monospaced";
        }
    }

    /**
     * A null catalog means the shared one. An unknown name falls back to SansSerif from the shared
     * catalog, and the given catalog is then ignored.
     */
    public FontFace(String familyName, FontCatalog catalog) {
        if( familyName == null ) throw new IllegalArgumentException("name can not be null");
        if( catalog == null ) catalog = fontCatalog;        
        if( catalog.contains(familyName) ) this.familyName = familyName;
        else {
            this.familyName = familyNameOf(1);
            catalog = fontCatalog;
        }

        this.font = catalog.getFont(this.familyName);
    }


    public String getFamilyName() {
        return this.familyName;
    }

    public int getCharWidth( int size) {
        return 571;
    }
    
    FontMetrics getFontMetrics(int style) {
    	// Rebuilt when the style differs from the cached one or when nothing is cached yet; the
    	// first call with style 0 also rebuilds because metrics starts null.
    	if( cachedStyle != style || metrics == null ) {
    		  Map map = FontAttributes.applyStyle(font.getAttributes(), style, true);
    		  // metrics are taken at a larger size and scaled down by accuracyPower
    		  map.put(TextAttribute.SIZE, new Float(fontEm * accuracy));
    	      metrics = probeContainer.getFontMetrics(this.font.deriveFont(map));
    	      cachedStyle = style;
    	}
    	return metrics;
    }
    
    public int getAscent(int style) {
    	// Example: a max ascent of 3700 measured at size 4096 shifts right by one to 1850 em
    	// units.
    	return getFontMetrics(style).getMaxAscent() >> accuracyPower;
    }

    public int getDescent(int style) {
    	return getFontMetrics(style).getMaxDescent() >> accuracyPower;
    }

    /**
     * Returns the constant 2048 whatever the style.
     */
    public int getUnitsPerEm(int style) {
    	return fontEm;
    }

    public int getLineHeight(int style) {
    	return getFontMetrics(style).getHeight() >> accuracyPower;
    }

    public final Font getFont(){
    	return font;
    }
    
    
    static public FontFace[] getAllFaces(){
	    return fontCatalog.getFaces();
	}
	
    private final static int  fontEm = 2048; // units Em
    private final static int accuracyPower = 1; // improve accuracy getting from java.awt.Font
    private final static int accuracy = (1 << accuracyPower);
}

/*
 * Font configuration that starts from the system fonts and adds fonts from files at run time. The
 * constructor fills the inherited fontCache from the system font map and the default provider's
 * glyph sources, then builds families once. Each loaded face is registered with the graphics
 * environment, added to the cache and the composite source, and the family list is rebuilt.
 * Loading failures surface as FileNotFoundException, and after dispose registration fails with
 * ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.DefaultFontSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrendering.FontConfig;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.CompositeGlyphSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FileFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontFileParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

final class FontFileLoader extends FontConfig
{    
    /**
     * Gathers glyph sources from the default provider and from each loaded face, and is handed to
     * the cache as its provider.
     */
    private CompositeGlyphSource fontFiles = new CompositeGlyphSource(new FontSource[0]);    	
	
    public FontFileLoader(){

        fontCache = new FontCache(SystemFontData.createFontMap());        
        // The cast requires the default settings to supply a SystemFontProvider, or a
        // ClassCastException is thrown here.
        SystemFontProvider provider = ((SystemFontProvider) new DefaultFontSettings().getFontConfig().getFontProvider());
        for (Object value : provider.getFontMap().getEntries().getValues())
        {
        	 FontEntry entry = (FontEntry) value;
        	 fontFiles.addSource(entry.getSource());        	
        }
        
        fontCache.setSources(FontFamilies.createFamilies( fontCache.getFontsByFamily(), this),fontFiles);        
    }

	public void loadFontFile(String fontPath) throws FileNotFoundException
	{
        String path = DefaultStorage.normalizePath(fontPath);
        FileFontSource source = new FileFontSource(path);
        try
        {        	
            // The parser yields an array of sources, and each one is loaded as a separate face.
            FontSource[] fontSources = new FontFileParser().load(source);        
            for (FontSource fontSource : fontSources)
            {                	
            	loadFace(fontSource);
            } 
            return;
        }
        catch (Exception err)
        {
            // Any failure, including one already wrapped by loadFace, is wrapped again with the
            // normalized path in the message.
            throw new FileNotFoundException(StringHelper.format("The specified font '{0}' is not supported or the font file cannot be found", new Object[]{path}), err);
        }
    }

	private void loadFace(FontSource fontSource)
	{
		try
        {        	        	
        	DataStream currentStream = null;
            try {
            	currentStream = fontSource.openStream();
            	
            	Font font = DxfTableCollection.read( currentStream.toInputStream());
            	registerLoadedFont(font, fontSource);                
            } finally {
	            // The stream is disposed whether reading or registering throws; the null check
	            // covers openStream itself failing.
	            if (currentStream != null) {
	                currentStream.dispose();
	            }
            }
        }
        catch (Exception err)
        {
            String message = "File not found";
            // Only a file-backed source can put its path in the message.
            if (fontSource instanceof FileFontSource)
            {
                message =
                    StringHelper.format(
                    		"The specified font '{0}' is not supported or the font file cannot be found", new Object[]{((FileFontSource)fontSource).getPath()});
            }
            throw new FileNotFoundException(message, err);
        }
	}

	private void registerLoadedFont(Font font, FontSource fontSource)
	{
			if (fontCache == null)
	        {
	            throw new ArgumentException("Parameter is not valid");
	        }

	        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

	        // Registering first lets new Font(name) resolve to the loaded family, which
	        // createStyles needs when FontCache.registerFont builds the variants by name.
	        ge.registerFont(font);        
	        // The cache update, the source addition and the full family rebuild run under one lock
	        // on the cache.
	        synchronized (fontCache)
	        {
	            fontCache.registerFont(font);
	            fontFiles.addSource(fontSource);
	            fontCache.setSources(FontFamilies.createFamilies(fontCache.getFontsByFamily(), this), fontFiles);
	        }
	}

	@Override
    protected void dispose(boolean disposing)  {
		// Later loads then fail the null check in registerLoadedFont.
		fontCache = null;
        super.dispose(disposing);
    }

}

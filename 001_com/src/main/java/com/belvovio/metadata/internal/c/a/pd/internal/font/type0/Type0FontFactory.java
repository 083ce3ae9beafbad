/*
 * Builds a Type0Font around a FontDescriptorRef created in the resource scope of the given page's
 * resources. TrueType font programs are routed through createTtf, which first loads the name
 * table. A failure to build the descriptor is rethrown as BitOrFunction naming the font, with the
 * original exception as its cause.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font.type0;

import com.belvovio.metadata.internal.pdf.action2.PdfInternals;
import com.belvovio.metadata.internal.pdf.action2.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.exceptions.BitOrFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.fontfiles.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.fontfiles.TrueTypeFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceScope;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDescriptorRef;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.Type0Font;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

class Type0FontFactory implements skipComments
{
	private static final Logger logger = ExceptionLogger.getLogger(Type0FontFactory.class.getName());

	@Override
	public Type0Font create(FontFace fontFace, PdfPage page)
	{
		// The TrueType check comes first, so such programs never take the generic path below.
		if (ValueConverter.isInstanceOf(fontFace, TrueTypeFontProgram.class))
			return createTtf(ValueConverter.<TrueTypeFontProgram>castTo(fontFace, TrueTypeFontProgram.class), page);

		ResourceScope resourceScope = PdfInternals.createResourceScope(page.getResources());

		FontDescriptorRef fdr;
		try
		{
			fdr = new FontDescriptorRef(resourceScope, fontFace);
		}
		catch (RuntimeException ex)
		{
			throw new BitOrFunction(StringHelper.concat(new String[] { "Unable to create Type 0 font for font ", fontFace.getName() }), ex);
		}

		return new Type0Font(fdr);
	}

	private Type0Font createTtf(TrueTypeFontProgram ttfFont, PdfPage page)
	{
		ResourceScope resourceScope = PdfInternals.createResourceScope(page.getResources());

		// Loading the name table is best effort: a RuntimeException is logged at INFO and passed
		// to ResourceStreams.logException, and construction still continues.
		try
        {
            ttfFont.getFontTables().getNameTable().load();
        }
        catch (RuntimeException ex)
        {
			logger.log(Level.INFO, "Exception occur", ex);
			ResourceStreams.logException(ex);
        }

		FontDescriptorRef fdr;
		try
		{
			fdr = new FontDescriptorRef(resourceScope, ttfFont);
		}
		catch (RuntimeException ex)
		{
			// This message differs from the one in create only by saying TTF, which tells the two
			// paths apart in logs.
			throw new BitOrFunction(StringHelper.concat(new String[] { "Unable to create Type 0 font for TTF font ", ttfFont.getName() }), ex);
		}

		return new Type0Font(fdr);
	}
}

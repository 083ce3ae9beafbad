/*
 * Loads a presentation from a stream, taking the format id, format code and encryption flag from a
 * PresentationFormatInfo and the password from the load options. The base class builds the
 * document through createInstance and releases it through disposeInstance. getDocumentInfo can
 * read properties without a full load, loadTextDocument reads text separately from the start of
 * the stream, and saveTo writes the loaded document with the format code.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.tablestyles.eP;
import com.belvovio.metadata.internal.tablestyles.iI;
import com.belvovio.metadata.internal.tablestyles.iK;
import com.belvovio.metadata.internal.tablestyles.lg;
import com.belvovio.metadata.internal.tablestyles.lz;
import com.belvovio.metadata.internal.tablestyles.nr;
import com.belvovio.metadata.internal.tablestyles.nt;
import com.belvovio.metadata.options.LoadOptions;

class ProtectedDocumentLoader extends DocumentHolderBase
{
	public final PresentationFormatInfo getProtection()
	{
		return this.protection;
	}

	private void setProtection(PresentationFormatInfo value)
	{
		this.protection = value;
	}

	public ProtectedDocumentLoader(p stream, PresentationFormatInfo protection, LoadOptions options)
	{
		super(stream, options);
		this.setProtection(protection);
	}

	public final eP getDocumentInfo()
	{
		// The shortcut applies only while nothing is loaded and no password is set; an encrypted
		// result falls through to a full load via getDocument.
		if(!this.isDocumentLoaded() && !this.hasPassword())
		{
			// Read the properties straight from the stream without loading the whole presentation
			this.getStream().seek(0L, 0);
			iI info = nt.kHu().T(this.getStream().toInputStream());
			
			if(!info.isEncrypted())
			{
				return info.kwO();
			}
		}
		
		return ((nr)this.getDocument()).kwD();
	}

	public final void saveTo(p stream)
	{
		((nr)this.getDocument()).b(stream.toOutputStream(), this.getProtection().getFormatCode());
	}

	public final iK loadTextDocument()
	{
		nt reader = nt.kHu();
		// Rewinding is needed because the shared stream may already have been read to its end by
		// another read.
		this.getStream().seek(0L, 0);
		return reader.a(this.getStream().toInputStream(), 1, this.createLoadOptions());
	}

	protected nr createDocument()
	{
		try
		{
			return new nr(this.getStream().toInputStream(), this.createLoadOptions());
		}
		catch (lg fileFormatException)
		{
		    // A format error while constructing the document is reported as
		    // DocumentProtectedException instead of passing on.
		    throw new DocumentProtectedException();
		}
	}

	protected void disposeDocument(nr instance)
	{
		instance.dispose();
	}

	private lz createLoadOptions()
	{
		lz options = new lz(this.getProtection().getFormatId());
		
		// The password is passed only when the format is marked encrypted and a password exists,
		// so an unencrypted file ignores any given password.
		if(this.getProtection().isEncrypted() && this.hasPassword())
		{
			options.afQ(this.getLoadOptions().getPassword());
		}
		
		return options;
	}

	@Override
	protected void disposeInstance(Object instance)
	{
		this.disposeDocument((nr)instance);
	}

	@Override
	protected Object createInstance()
	{
		return this.createDocument();
	}

	private PresentationFormatInfo protection;
}

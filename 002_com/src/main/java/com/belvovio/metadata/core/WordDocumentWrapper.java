/*
 * Holds a document loaded from a stream, together with its format info and load options.
 * createDocument delegates to loadDocument, which passes the stored format and, when present, the
 * password to an eA before constructing the az. save writes the document back under the code that
 * cT.SY gives for the format, encrypting with the load password when the source was encrypted. The
 * other methods forward single operations to the az and wrap checked exceptions.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.options.LoadOptions;

class WordDocumentWrapper extends DocumentWrapperBase
{
	private WordDocumentFormatInfo info;
	
	public WordDocumentWrapper(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, WordDocumentFormatInfo info, LoadOptions loadOptions)
	{
		super(stream, loadOptions);
		setInfo(info);
	}
	
	public final WordDocumentFormatInfo getInfo()
	{
		return info;
	}
	
	private void setInfo(WordDocumentFormatInfo value)
	{
		info = value;
	}
	
	public final void save(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		try
		{
			// Example: for an encrypted source, a code of 20 from cT.SY gets an eZ carrying the
			// load password, and a code of 10 gets an ay.
			int docType = com.belvovio.metadata.internal.c.a.w.cT.SY(getInfo().getFormat());
			if (getInfo().isEncrypted())
			{
				com.belvovio.metadata.internal.c.a.w.fL encryptor = createEncryptor(docType, getLoadOptions().getPassword());
				((com.belvovio.metadata.internal.c.a.w.az)getDocument()).a(stream.toOutputStream(), encryptor);
			}
			else
			{
				((com.belvovio.metadata.internal.c.a.w.az)getDocument()).c(stream.toOutputStream(), docType);
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public final void clearMetadata()
	{
		try
		{
			((com.belvovio.metadata.internal.c.a.w.az)getDocument()).bvE();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public final void acceptAllChanges()
	{
		try
		{
			((com.belvovio.metadata.internal.c.a.w.az)getDocument()).TW(true);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public final void acceptVisitor(com.belvovio.metadata.internal.c.a.w.aI visitor)
	{
		Throw.ifNull(visitor, "visitor");
		try
		{
			((com.belvovio.metadata.internal.c.a.w.az)getDocument()).b(visitor);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Unlike loadDocument, this opens the stream with a default eA, without calling DS or
	 * setPassword.
	 */
	public static com.belvovio.metadata.internal.c.a.w.az openDocument(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		try
		{
			com.belvovio.metadata.internal.c.a.w.eA loadOptions = new com.belvovio.metadata.internal.c.a.w.eA();
			return new com.belvovio.metadata.internal.c.a.w.az(stream.toInputStream(), loadOptions);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	protected com.belvovio.metadata.internal.c.a.w.az loadDocument()
	{
		try
		{
			com.belvovio.metadata.internal.c.a.w.eA loadOptions = new com.belvovio.metadata.internal.c.a.w.eA();
			loadOptions.DS(getInfo().getFormat());
			// The password is set only when hasPassword reports one; otherwise the eA keeps its
			// default.
			if (hasPassword())
			{
				loadOptions.setPassword(getLoadOptions().getPassword());
			}
			return new com.belvovio.metadata.internal.c.a.w.az(getStream().toInputStream(), loadOptions);
		}
		catch (com.belvovio.metadata.internal.c.a.w.el passwordRequired)
		{
			throw new DocumentProtectedException();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private static com.belvovio.metadata.internal.c.a.w.fL createEncryptor(int docType, String password)
	{
		// Only codes 10, 11 and 20 to 24 can be encrypted on save; any other code throws, so
		// saving an encrypted document in another format fails.
		switch (docType)
		{
			case 10:
			case 11:
				{
					com.belvovio.metadata.internal.c.a.w.ay saveOptions = new com.belvovio.metadata.internal.c.a.w.ay(docType);
					saveOptions.setPassword(password);
					return saveOptions;
				}
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				{
					com.belvovio.metadata.internal.c.a.w.eZ saveOptions = new com.belvovio.metadata.internal.c.a.w.eZ(docType);
					saveOptions.setPassword(password);
					return saveOptions;
				}
			default:
				throw new BelvoVioMetadataException("Encryption is not supported for the file type");
		}
	}
	
	@Override
	protected Object createDocument()
	{
		return loadDocument();
	}
}

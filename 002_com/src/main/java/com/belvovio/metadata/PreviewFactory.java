/*
 * Opens a document from a file path or a caller's stream and returns a preview handler for it.
 * Path overloads open their own stream and pass disposeStream true, so the handler releases it.
 * Stream overloads pass false, so the caller's stream stays open. The untyped path picks the
 * handler from the code FileFormatChecker reports, while the typed path skips detection and calls
 * a constructor of the requested class by reflection.
 */
package com.belvovio.metadata;

/**
 * Responsible for initiate preview.
 */
public class PreviewFactory
{
    /**
    * Load preview document from stream.
    *
    * @param stream The stream of document.
    * @return The preview handler.
    */

    
    public static PreviewHandler load(java.io.InputStream stream)
    {
        // Passes disposeStream false through createHandler, so closing the handler leaves the
        // caller's stream open.
        return createHandler(iA.f(stream), null);
    }
    /**
     * @param filePath The path to the file.
     * @return The preview handler.
     */

    
    public static PreviewHandler load(String filePath)
    {
        return loadHandler(filePath, null);
    }
    /**
     * @param filePath The path to the file.
     * @param password The password.
     * @param tHandler Preview handler of type T.
     * @return The handler of type T.
     */

    public static <T extends PreviewHandler> T load(String filePath, String password, Class<T> tHandler)
    {
		// On success the handler owns this stream; if creation throws a RuntimeException, it is
		// disposed below and the exception is rethrown unchanged.
		com.belvovio.metadata.internal.c.a.ms.e.g.j stream = com.belvovio.metadata.internal.c.a.ms.e.g.f.aJ(filePath, 3);
		try
		{
			return createPreviewHandler(stream, true, password, tHandler);
		}
		catch(RuntimeException t)
		{
			stream.dispose();
			throw t;
		}
    }
    /**
     * @param filePath The path to the file.
     * @param tHandler Preview handler of type T.
     * @return The handler of type T.
     */

    public static <T extends PreviewHandler> T load(String filePath, Class<T> tHandler)
    {
        return load(filePath, null, tHandler);
    }
    /**
    Create handler by document type. The stream is not disposed by the created handler.
    */
    
    public static <T extends PreviewHandler> T load(java.io.InputStream stream, String password, Class<T> tHandler)
    {
        com.belvovio.metadata.internal.c.a.ms.e.g.p in = iA.f(stream);
        return createPreviewHandler(in, false, password, tHandler);
    }
    
    public static <T extends PreviewHandler> T load(java.io.InputStream stream, Class<T> tHandler)
    {
        return createPreviewHandler(iA.f(stream), false, null, tHandler);
    }
	
    /**
     * Same owned-stream and dispose-on-failure handling as the typed path overload, but the
     * handler class comes from format detection.
     */
    static PreviewHandler loadHandler(String filePath, String password)
    {
		com.belvovio.metadata.internal.c.a.ms.e.g.j stream = com.belvovio.metadata.internal.c.a.ms.e.g.f.aJ(filePath, 3);
		try
		{
			return createPreviewHandler(stream, true, password);
		}
		catch (RuntimeException t)
		{
			stream.dispose();
			throw t;
		} 
    }
	static PreviewHandler createHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, String password) {
		return createPreviewHandler(stream, false, password);
	}

	private static PreviewHandler createPreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean disposeStream, String password) {
		// Detection must start at the first byte, whatever position the stream was left at.
		stream.seek(0, 0);
		int type;
		FileFormatChecker checker = new FileFormatChecker(iA.w(stream));
		try
		{
			type = checker.getDocumentType();
		}
		finally
		{
			if (checker != null)
			{
				checker.dispose();
			}
		}
		// Rewinds again so the chosen handler reads from the start, however much the checker
		// consumed.
		stream.seek(0, 0);
		// Each checker code selects one handler: codes 2, 3, 4, 6, 7, 8 and 10 share
		// ImagePreviewHandler, and only some handlers receive the password.
		switch (type)
		{
		case 20:
			return new DiagramPreviewHandler(stream, disposeStream);
		case 16:
			return new WordsPreviewHandler(stream, disposeStream, password);
		case 17:
			return new CellsPreviewHandler(stream, disposeStream, password);
		case 18:
			return new SlidesPreviewHandler(stream, disposeStream, password);
		case 19:
			return new NotesPreviewHandler(stream, disposeStream, password);
		case 15:
			return new PdfPreviewHandler(stream, disposeStream, password);
		case 1:
			return new GifImagePreviewHandler(stream, disposeStream);
		case 9:
			return new DjvuImagePreviewHandler(stream, disposeStream);
		case 5:
			return new TiffImagePreviewHandler(stream, disposeStream);
		case 2:
		case 3:
		case 4:
		case 6:
		case 7:
		case 8:
		case 10:
			return new ImagePreviewHandler(stream, disposeStream);
		}

		// Any code not listed above, such as 0 or 11, falls back here.
		return new jg(stream, disposeStream);
	}

	private static <T extends PreviewHandler> T createPreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean disposeStream, String password, Class<T> in)
	{
		com.belvovio.metadata.internal.c.a.ms.e.ay type = com.belvovio.metadata.internal.c.a.ms.c.c.H(in);
		if (type.isAbstract())
		{
			throw new com.belvovio.metadata.internal.c.a.ms.e.f_2("Cannot create an instance of an abstract class");
		}
		// The typed path skips detection, so the stream is rewound before it goes straight to the
		// constructor.
		stream.seek(0, 0);
		try
		{
			// 36: instance and public constructors
			if(com.belvovio.metadata.internal.c.a.ms.c.c.H(ProtectableDocumentPreviewHandler.class).g(type)) {
				
				// Subclasses of ProtectableDocumentPreviewHandler need a (stream, boolean, String)
				// constructor so the password reaches them; if none matches, constructorInfo is
				// null.
				com.belvovio.metadata.internal.c.a.ms.e.i.d constructorInfo =
						type.a((36),null, new com.belvovio.metadata.internal.c.a.ms.e.ay[] {
								com.belvovio.metadata.internal.c.a.ms.c.c.H(com.belvovio.metadata.internal.c.a.ms.e.g.p.class), 
								com.belvovio.metadata.internal.c.a.ms.c.c.H(boolean.class), 
								com.belvovio.metadata.internal.c.a.ms.c.c.H(String.class)}, null);
				if (constructorInfo != null)
				{
					return (T)constructorInfo.invoke(new Object[] { stream, disposeStream, password});
				}
			} else {
			
				// Other classes need a (stream, boolean) constructor, and the password is dropped.
				com.belvovio.metadata.internal.c.a.ms.e.i.d constructorInfo =
						type.a((36),null, new com.belvovio.metadata.internal.c.a.ms.e.ay[] {
								com.belvovio.metadata.internal.c.a.ms.c.c.H(com.belvovio.metadata.internal.c.a.ms.e.g.p.class), 
								com.belvovio.metadata.internal.c.a.ms.c.c.H(boolean.class)}, null);
				if (constructorInfo != null)
				{
					return (T)constructorInfo.invoke(new Object[] { stream, disposeStream });
				}
			}
			// Reached when the class has no constructor of the expected shape.
			throw new PreviewNotSupportedException();
		}
		catch (com.belvovio.metadata.internal.c.a.ms.e.i.r ex)
		{
			// Reports the innermost cause instead of the reflective wrapper; unchecked causes are
			// rethrown as they are, and checked ones are wrapped in a RuntimeException.
			Throwable cause = getCause(ex);
			
			if(cause instanceof RuntimeException) {
				throw (RuntimeException)cause;
			} else {
				throw new RuntimeException(cause);	
			}
			
		}
	}

	/**
	 * Recurses until a throwable has no cause, and returns the argument itself if it has none; for
	 * A caused by B caused by C, the result is C.
	 */
	private static Throwable getCause(Throwable exception) {
		if (exception.getCause() == null) {
			return exception;
		}
		return getCause(exception.getCause());
	}

}

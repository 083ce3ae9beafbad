/*
 * Opens a classpath resource named by a package and a file name and returns it wrapped as an
 * OutputTarget, throwing IllegalStateException when the resource is absent.
 */
package com.belvovio.metadata.internal.ms.core.resources;

public final class ResourceLoader 
{
	public static com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget openEmbeddedResource(final String packageName, final String fileName) 
	{
		final String resPath = buildResourcePath(packageName, fileName);

		// Class.getResourceAsStream resolves a path without a leading slash relative to this
		// class's package.
		final java.io.InputStream resStream = ResourceLoader.class.getResourceAsStream(resPath);
		if (resStream == null)
		{
		    throw new java.lang.IllegalStateException(String.format("Resource file %s not found in assembly", resPath));
		}

		return com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget.fromInputStream(resStream);
	}

	private static String buildResourcePath(String packageName, String fileName)
	{
		if (packageName == null) 
		{
            throw new java.lang.IllegalStateException("packageName is null");
        }
		if (fileName == null)
        {
            throw new java.lang.IllegalStateException("fileName is null");
		}
		if (fileName.length() == 0)
        {
            throw new java.lang.IllegalStateException("fileName is empty");
        }
		if (packageName.length() == 0)
        {
			return fileName;
        }

		// Example: ("a.b", "x.pak") gives "a/b/x.pak", while a package ending in a dot, such as
		// "a.b.", becomes "a/b/" and gets no second slash; an empty package returns the file name
		// as is.
		final char separator = '/';
		final String stringPackagePath = packageName.replace('.', separator);

		String resPath;
		if (stringPackagePath.charAt(stringPackagePath.length() - 1) != separator) 
		{
			resPath = stringPackagePath + separator + fileName;
		}
		else 
		{
			resPath = stringPackagePath + fileName;
		}

		return resPath;
	}
}

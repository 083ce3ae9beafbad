/*
 * Builds a class-path resource path from a dotted package name and a file name, opens it through
 * this class, and hands the open stream to f.U for the result. buildPath rejects a null package
 * name, a null file name and an empty file name with IllegalStateException. It turns dots into
 * slashes and makes sure exactly one separator comes before the file name. A resource that cannot
 * be opened also raises IllegalStateException.
 */
package com.belvovio.metadata.internal.c.a.s.m.c.resources;

import com.belvovio.metadata.internal.c.a.s.internal.di.f;

import java.io.InputStream;

public final class ResourcesLoader
{
	public static f loadResource(String packageName, String fileName)
	{
		String path = buildPath(packageName, fileName);
		// With no leading slash, Class.getResourceAsStream resolves the path relative to this
		// class's package.
		InputStream resourceAsStream = ResourcesLoader.class.getResourceAsStream(path);
		if (resourceAsStream == null)
		{
			throw new IllegalStateException(String.format("Resource file %s not found in assembly", path));
		}
		return f.U(resourceAsStream);
	}

	private static String buildPath(String packageName, String fileName)
	{
		if (packageName == null)
		{
			throw new IllegalStateException("packageName is null");
		}
		if (fileName == null)
		{
			throw new IllegalStateException("fileName is null");
		}
		if (fileName.length() == 0)
		{
			throw new IllegalStateException("fileName is empty");
		}

		int i = '/';
		if (packageName.length() == 0)
		{
			return fileName;
		}

		// build path inside the assembly
		String path = packageName.replace('.', (char) i);
		// Example: "a.b" with "x.bin" becomes "a/b/x.bin"; "a.b." already ends in a slash, so
		// nothing is appended.
		if (path.charAt(path.length() - 1) != i)
		{
			path += (char) i;
		}
		return path + fileName;
	}
}

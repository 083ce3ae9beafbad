/*
 * Small standalone helpers: opening a buffered file stream, decoding Base64 with a failure turned
 * into an exception, building path strings from the URL a class was loaded from, and reordering
 * strings. None of the methods depend on each other, except getPackagePath, which builds on
 * getClassRoot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.io.InvalidDataException2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class IoUtils {

	private IoUtils() {
	}

	public static InputStream openBuffered(File file) throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(file));
	}
	
	static byte[] toBytes(String str)
	{
        byte[] result = Base64Decoder.decode(str);
        // A null result from the decoder is reported as invalid data.
        if (result == null)
            throw new InvalidDataException2("The string contains invalid characters");

        return result;
	}

	static String getClassRoot(Class type) {
		// For a class a.b.C this is "/a/b/C.class"; removing it from the end of the resource URL
		// leaves the root the class was loaded from.
		String resource = "/" + type.getName().replace('.', '/') + ".class";
		String tmp = type.getResource(resource).toString();
		return tmp.substring(0, tmp.length() - resource.length());
	}
	
	static String getPackagePath(Class type) {
		String tmp = getClassRoot(type);
		// Keeps the text between the first and last '/'; for example, "file:/x/y/lib" becomes
		// "x/y".
		tmp=tmp.substring(tmp.indexOf('/')+1,tmp.lastIndexOf('/'));
		
		return tmp;
	}

	/**
	 * Returns the text before the first '.', so "a.b.c" gives "a"; if the split yields nothing,
	 * str is returned unchanged.
	 */
	static String firstSegment(String str) {
		String path[] = StringHelper.splitByChar(str, '.');
		
		if(path.length>0)
			str=path[0];
		
		return str;
	}

	// second half in reverse order, then the first half, each char transformed
	static String swapHalves(String str) {
		StringBuilder sb = new StringBuilder();
		
		int length = str.length();
		int mid = length / 2;
		
		// With "abcd", mid is 2, which gives d, c and then a, b; with "abc", mid is 1, so the
		// middle character goes with the reversed second half, giving c, b, a.
		for (int i = length - 1; i >= mid; i--) {
			sb.append(CharUtils.transform(str.charAt(i)));
		}
		
		for (int i = 0; i < mid; i++) {
			sb.append(CharUtils.transform(str.charAt(i)));
		}
		
		return sb.toString();
	}
	
}

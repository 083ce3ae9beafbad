/*
 * Hash code provider that hashes strings case-insensitively by lowering each character before a
 * base-31 polynomial hash, and uses hashCode for any other object. A non-invariant culture is kept
 * as a TextInfoModels transform that lowers the whole string. The invariant culture leaves
 * transform null, so characters are lowered one at a time with invariant rules. Cultures count as
 * equal when their LCIDs match.
 */
package com.belvovio.metadata.internal.collections;

import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.globalization.CultureInfo2;
import com.belvovio.metadata.internal.globalization.TextInfoModels;

@Deprecated
public class CultureHasher implements IHashCodeProvider {
	static final Object lock = new Object();

	static CultureHasher defaultInstance = new CultureHasher(CultureInfo2.getInvariantCulture());
	private TextInfoModels transform;

	public CultureHasher() {
		if (!isSameCulture(CultureInfo2.getCurrentUICulture(), CultureInfo2.getInvariantCulture()))
			transform = CultureInfo2.getCurrentUICulture().getTextInfo();
	}

	public CultureHasher(CultureInfo2 c) {
		if (c == null)
			throw new ArgumentNullException("culture");
		if (!isSameCulture(c, CultureInfo2.getInvariantCulture()))
			transform = c.getTextInfo();
	}

	/*
	 * Cheap way to compare cultures
	 */
	static boolean isSameCulture(CultureInfo2 c1, CultureInfo2 c2) {
		return c1.getLcid() == c2.getLcid();
	}

	/*
	 * Cheap way to determine whether a text info uses a given culture
	 */
	static boolean usesCulture(TextInfoModels text, CultureInfo2 c) {
		return text.getLcid() == c.getLcid();
	}

	public static CultureHasher getDefaultInstance() {
		return defaultInstance;
	}

	@Override
	public int getHashCode(Object obj) {
		if (obj == null)
			throw new ArgumentNullException("obj");

		String s = obj instanceof String ? (String) obj : null;
		if (s == null)
			return obj.hashCode();

		int h = 0;
		int len = s.length();

		// The transform is checked against the invariant LCID once more here. For "Ab", if
		// lowering gives 'a' and 'b', either branch computes h = 97, then 31 * 97 + 98 = 3105.
		if (transform != null && !usesCulture(transform, CultureInfo2.getInvariantCulture())) {
			String strCI = transform.toLower(s);
			for (int i = 0; i < len; i++) {
				h = 31 * h + strCI.charAt(i);
			}
		} else {
			for (int i = 0; i < len; i++) {
				h = 31 * h + CharUtils.toLowerCulture(s.charAt(i), CultureInfo2.getInvariantCulture());
			}
		}

		return h;
	}
}

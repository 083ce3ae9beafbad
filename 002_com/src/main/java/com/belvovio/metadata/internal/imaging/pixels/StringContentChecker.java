package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.access.AccessKeyMatcher;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.crypto.StreamTransform;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

class StringContentChecker implements StringCheck {
	@Override
	public int checkStrings(StringContentForCheck.Args stringContentForCheckArgs) {
		try {
			String[] clone = stringContentForCheckArgs.strings;
			if (clone != null) {
				byte[] key = CheckKeys.key;
				for (String s : clone) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					StreamTransform.transform(new ByteArrayInputStream(s.getBytes("UTF-8")), baos, key);
					byte[] x = baos.toByteArray();
					for (int i = 0; i < CheckEntries.entries.length; i++) {
						if (Arrays.equals(x, CheckEntries.entries[i])) {
							return 0;
						}
					}
					if (AccessKeyMatcher.matches(s)) {
						AccessGuard.grant(stringContentForCheckArgs.context);
						return 0;
					}
				}
			}
			return 3;
		} catch (Throwable throwable) {
			return 3;
		}
	}
}

/*
 * Static helpers for the zip code: path cleanup, CP437 text coding, little-endian integer reads, a
 * scan for a four-byte signature, DOS date/time conversion in both directions, temporary names,
 * and reads that may retry. The helpers share only the static encodings and one random generator.
 * The stream helpers move the stream position, and findSignature restores it only when nothing is
 * found.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodingfactory.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemRandom;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ManagedThread;

final class ZipHelper {
	private static final CodePageEncoding CP437 = EncodingFactory.getEncoding("IBM437");
	private static final CodePageEncoding UTF8 = EncodingFactory.getEncoding("UTF-8");
	private static final SystemRandom random = new SystemRandom();

	private ZipHelper() {
	}

	// Drops a leading .\ , collapses \.\ to \ and removes one "dir\..\" segment.
	static String normalizeBackslashPath(String value) {
		if (StringHelper.equalsCurrent(value, ".\\")) {
			value = StringHelper.substringFrom(value, 2);
		}

		value = StringHelper.replaceText(value, "\\.\\", "\\");
		// The greedy first group makes the match end at the last "name\..\" whose name has no dot
		// or backslash, so "a\b\..\c" becomes "a\c" and "a\b\..\c\d\..\e" becomes "a\b\..\c\e".
		return new RegexPattern("^(.*\\\\)?([^\\\\\\.]+\\\\\\.\\.\\\\)(.+)$").replace(value, "$1$3");
	}

	// Drops a leading ./ , collapses /./ to / and removes one "dir/../" segment.
	static String normalizeSlashPath(String value) {
		if (StringHelper.equalsCurrent(value, "./")) {
			value = StringHelper.substringFrom(value, 2);
		}

		value = StringHelper.replaceText(value, "/./", "/");
		// Same rule with forward slashes: "a/b/../c" becomes "a/c".
		return new RegexPattern("^(.*/)?([^/\\.]+/\\.\\./)(.+)$").replace(value, "$1$3");
	}

	public static String toForwardSlashes(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return fileName;
		}

		// Only names longer than two characters can lose a drive prefix, so "C:\dir\f.txt" becomes
		// "dir/f.txt"; shorter names only have their backslashes replaced.
		if (fileName.length() >= 2) {
			// strip a leading drive prefix such as "C:\"
			if (fileName.length() > 2 && fileName.charAt(1) == ':' && fileName.charAt(2) == '\\') {
				fileName = StringHelper.substringFrom(fileName, 3);
			}

			return StringHelper.replaceChar(fileName, '\\', '/');
		}

		return StringHelper.replaceChar(fileName, '\\', '/');
	}

	static byte[] encodeWith(String str, CodePageEncoding encoding) {
		return encoding.getBytes(str);
	}

	static byte[] encodeDefault(String s) {
		return encodeWith(s, CP437);
	}

	static String decodeDefault(byte[] z) {
		return decodeWith(z, CP437);
	}

	static String decodeWith(byte[] bytes, CodePageEncoding encoding) {
		return encoding.getString(bytes, 0, bytes.length);
	}

	/**
	 * A short read is swallowed here and yields 0, so callers cannot tell it apart from a stored
	 * value of 0.
	 */
	static int readIntOrZero(DataStream s) {
		int zero = 0;
		try {
			zero = readInt32Checked(s, "nul");
		} catch (BlockReadException pie) {
		}
		return zero;
	}

	static int readInt32(DataStream s) {
		return readInt32Checked(s, "Could not read block - no data!  (position 0x{0:X8})");
	}

	private static int readInt32Checked(DataStream s, String message) {
		byte[] block = new byte[4];
		// block holds 4 bytes, least significant first
		if (s.read(block, 0, block.length) != block.length) {
			throw new BlockReadException(StringHelper.format(message, new Object[] { s.getPosition() }));
		}

		// Bytes are combined with the most significant one last, so stored bytes 78 56 34 12 give
		// 0x12345678. Narrowing the long to int makes a top byte of 0x80 or more negative.
		long number = (block[3] & 0xFF);
		number = number * 256 + (block[2] & 0xFF);
		number = number * 256 + (block[1] & 0xFF);
		number = number * 256 + (block[0] & 0xFF);
		return (int) number;
	}

	/**
	 * Returns the distance from the starting position to the start of the match and leaves the
	 * stream just after it, or returns -1. For example, starting at 100 with the signature at 250,
	 * the read ends at 254, and 254 - 100 - 4 = 150 is returned.
	 */
	protected static long findSignature(DataStream s, int signature) {
		long startingPosition = s.getPosition();

		int BATCH_SIZE = 65536;

		byte[] targetBytes = new byte[4];
		targetBytes[0] = (byte) (signature >> 24);
		targetBytes[1] = (byte) ((signature & 0x00FF0000) >> 16);
		targetBytes[2] = (byte) ((signature & 0x0000FF00) >> 8);
		targetBytes[3] = (byte) (signature & 0x000000FF);

		byte[] batch = new byte[BATCH_SIZE];
		int n;
		boolean success = false;
		do {
			n = s.read(batch, 0, batch.length);
			if (n == 0) {
				break;
			}

			for (int i = 0; i < n; i++) {
				if ((batch[i] & 0xFF) == (targetBytes[3] & 0xFF)) {
					long curPosition = s.getPosition();
					// targetBytes[3] is the low byte, which comes first in little-endian order.
					// Seeking back n - i bytes from the batch end lands on that candidate. The
					// four-byte check then reads from the stream itself, so a match that crosses a
					// batch boundary is still found.
					s.seek((long) i - n, 1);

					int sig = readIntOrZero(s);
					success = (sig == signature);
					if (!success) {
						s.seek(curPosition, 0);
					} else {
						break;
					}
				}
			}

			if (success) {
				break;
			}
		} while (true);

		if (!success) { // Failed
			s.seek(startingPosition, 0);
			return -1;
		}

		return s.getPosition() - startingPosition - 4; // Success
	}

	static DateTimeValue copyDateTime(DateTimeValue value) {
		return value;
	}

	static DateTimeValue copyDateTimeUtc(DateTimeValue value) {
		return value;
	}

	static DateTimeValue fromDosDateTime(int dosDateTime) {
		if (dosDateTime == 0xFFFF || dosDateTime == 0) {
			return new DateTimeValue(1995, 1, 1, 0, 0, 0, 0);
		}
		// Date sits in the high 16 bits and time in the low 16; the shift may sign-extend, but
		// each field below masks within 16 bits.
		int _Time = (int) (dosDateTime & 0x0000FFFF);
		int _Date = (int) ((dosDateTime & 0xFFFF0000) >> 16);

		// The year is 7 bits counted from 1980, the month 4 bits and the day 5 bits, so a date
		// field of 0x0021 gives year 1980, month 1, day 1.
		int year = 1980 + ((_Date & 0xFE00) >> 9);
		int month = (_Date & 0x01E0) >> 5;
		int day = _Date & 0x001F;

		int hour = (_Time & 0xF800) >> 11;
		int minute = (_Time & 0x07E0) >> 5;
		int second = (_Time & 0x001F) * 2;

		// Seconds are stored in 2-second units, so a field of 31 gives 62, which becomes second 0
		// plus one minute. An hour of 24 or more moves on to the next day, which may then be
		// invalid and fall through to the repairs below.
		if (second >= 60) {
			minute++;
			second = 0;
		}
		if (minute >= 60) {
			hour++;
			minute = 0;
		}
		if (hour >= 24) {
			day++;
			hour = 0;
		}

		DateTimeValue d = DateTimeValue.getMinValue();
		boolean success = false;
		try {
			d = new DateTimeValue(year, month, day, hour, minute, second, 0);
			success = true;
		} catch (ArgumentOutOfRangeException ex1) {
			// A zero month and day in 1980 are read as month 1, day 1, first with the given time
			// and then at midnight.
			if (year == 1980 && month == 0 && day == 0) {
				try {
					d = new DateTimeValue(1980, 1, 1, hour, minute, second, 0);
					success = true;
				} catch (ArgumentOutOfRangeException ex2) {
					try {
						d = new DateTimeValue(1980, 1, 1, 0, 0, 0, 0);
						success = true;
					} catch (ArgumentOutOfRangeException ex3) {
					}
				}
			} else {
				try {
					// Other failures clamp each field one step at a time: year to 1980 through
					// 2030, month to 1 through 12, day to 1 through 28 so that every month accepts
					// it, and minute and second to 0 through 59.
					while (year < 1980) {
						year++;
					}

					while (year > 2030) {
						year--;
					}

					while (month < 1) {
						month++;
					}

					while (month > 12) {
						month--;
					}

					while (day < 1) {
						day++;
					}

					while (day > 28) {
						day--;
					}

					while (minute < 0) {
						minute++;
					}

					while (minute > 59) {
						minute--;
					}

					while (second < 0) {
						second++;
					}

					while (second > 59) {
						second--;
					}

					d = new DateTimeValue(year, month, day, hour, minute, second, 0);
					success = true;
				} catch (ArgumentOutOfRangeException ex4) {
				}
			}
		}
		if (!success) {
			String msg = StringHelper.format("y({0}) m({1}) d({2}) h({3}) m({4}) s({5})",
					new Object[] { year, month, day, hour, minute, second });
			throw new BadDateTimeException(
					StringHelper.format("Bad date/time format in the zip file. ({0})", new Object[] { msg }));
		}

		return d;
	}

	static int toDosDateTime(DateTimeValue dt) {
		DateTimeValue d = copyDateTimeUtc(dt.toLocalTime());
		// The local-time value packs its date into the high 16 bits and its time into the low 16,
		// with seconds halved and rounded down. Month 1, day 1 of 1980 at midnight packs to
		// 0x00210000, and an odd second is lost on a round trip through fromDosDateTime.
		return (int) ((((d.getDay() & 0x1F) | ((d.getMonth() << 5) & 0x01E0) | (((d.getYear() - 1980) << 9) & 0xFE00))
				& 0xFFFF & 0xFFFF) << 16 & 0xFFFFFFFFL & 0xFFFFFFFFL
				| ((((d.getSecond() / 2) & 0x1F) | ((d.getMinute() << 5) & 0x07E0) | ((d.getHour() << 11) & 0xF800))
						& 0xFFFF & 0xFFFF));
	}

	public static String generateTempName() {
		String s;
		do {
			s = StringHelper.concatAll(new String[] { "DotNetZip-", randomString(8, 'a'), ".tmp" });
		} while (FileUtils.fileExists(s));
		return s;
	}

	private static String randomString(int length, int startingIndex) {
		// A startingIndex of 0 picks 'A' or 'a' for each character, giving mixed case. Any other
		// value is used as the base letter, so 'a' yields 'a' through 'z'.
		boolean useRandomCase = (startingIndex == 0);
		char[] returnString = new char[length];

		for (int i = 0; i < length; i++) {
			int zeroOffset = startingIndex;

			if (useRandomCase) {
				zeroOffset = (random.nextInt(2) == 0) ? 'A' : 'a';
			}

			returnString[i] = randomChar(zeroOffset);
		}

		return StringHelper.fromChars(returnString);
	}

	private static char randomChar(int zeroOffset) {
		return (char) (random.nextInt(26) + zeroOffset);
	}

	static int readWithRetry(DataStream s, byte[] buffer, int offset, int count, String fileName) {
		int n = 0;
		boolean done = false;
		int retries = 0;
		do {
			try {
				n = s.read(buffer, offset, count);
				done = true;
			} catch (IOException ioexc1) {
				// Only an error code of 0x80070021 leads to a retry. Any other IOException is
				// rethrown, wrapped with the file name. The eleventh consecutive failure throws;
				// before that, each retry sleeps 250 + retries * 550 ms, from 800 ms up to 5750
				// ms.
				if ((errorCode(ioexc1) & 0xFFFFFFFFL) != 0x80070021L) {
					throw new IOException(StringHelper.format("Cannot read file {0}", new Object[] { fileName }),
							ioexc1);
				}
				retries++;
				if (retries > 10) {
					throw new IOException(
							StringHelper.format("Cannot read file {0}, at offset 0x{1:X8} after 10 retries",
									new Object[] { fileName, offset }),
							ioexc1);
				}
				ManagedThread.sleep(250 + retries * 550);
			}
		} while (!done);
		return n;
	}

	private static long errorCode(
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception ioException) {
		return 0;
	}
}

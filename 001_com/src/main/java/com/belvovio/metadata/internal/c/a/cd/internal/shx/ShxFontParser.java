/*
 * Decodes SHX glyph byte programs into point paths, and also provides byte-level helpers for
 * reading font files and for mapping characters to codes. decodeGlyph takes a glyph's raw bytes
 * from the font header and scales them so that the font height maps to 12 units. It then stores
 * the GlyphRun that parseGlyphShape builds from those bytes. parseGlyphShape treats the bytes as a
 * command stream that moves a pen, collecting points into an open run while the pen is down and
 * closing that run into a PointPath when the pen lifts, a saved position is popped or a subshape
 * starts. Subshapes recurse through the font's getShape, and skipCommandArgs must consume exactly
 * as many bytes for each command as parseGlyphShape does.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shx;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.t;
import com.belvovio.metadata.internal.encoding.m;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class ShxFontParser {
	/**
	 * Angle step of 10 degrees, in radians, between the interpolated points of octant and
	 * fractional arcs.
	 */
	private static final double TEN_DEGREES_RAD = 0.17453292519943295;

	/**
	 * Collects the bytes read from reader until the whole endSequence has been read; the end bytes
	 * themselves are not part of the result.
	 */
	static byte[] readBytesUntil(com.belvovio.metadata.internal.c.a.cd.internal.ac.a reader, byte[] endSequence) {
		List<Byte> xArray = new List<Byte>();

		byte r = 0;
		boolean isPatternBeginFound = false;
		int x = 0;

		while (true) {
			r = reader.r();

			if (isPatternBeginFound) {
				if (r == endSequence[x]) {
					x++;
				} else {
					x = 0;
					isPatternBeginFound = false;
				}
			} else {
				if (r == endSequence[x]) {
					isPatternBeginFound = true;
					x++;
					// the end check is skipped right after the first matching byte
					continue;
				} else {
					xArray.addItem(r);
				}
			}

			if (isPatternBeginFound && x == endSequence.length) {
				return com.belvovio.metadata.internal.c.a.cd.internal.pv.a.g(xArray);
			}
		}
	}

	/**
	 * Overload with no custom encoding, so encoding 1 keeps the initial enc value.
	 */
	protected static long getCharCode(int encoding, char encodedChar, char secondByte, boolean[] isDouble) {
		return getCharCode(encoding, encodedChar, secondByte, isDouble, null);
	}

	/**
	 * Maps one character to a numeric code in the chosen encoding. isDouble is a one-element
	 * output array, set true only when a GB2312 lead and trail byte were combined.
	 */
	public static long getCharCode(int encoding, char encodedChar, char secondByte, boolean[] isDouble, m customEncoding) {
		isDouble[0] = false;

		char[] ca = new char[] { encodedChar };

		m enc = (m) com.belvovio.metadata.internal.c.a.cd.internal.eT.d.c(m.class);

		// 0 and 2 select fixed encodings, 1 uses customEncoding when one is given, and any other
		// value keeps the initial enc.
		switch (encoding) {
		case 0:
			enc = m.t();
			break;
		case 1:
			if (customEncoding != null) {
				enc = customEncoding;
			}
			break;
		case 2:
			enc = m.A();
			break;
		default:
			break;
		}

		if (enc != null) {
			// When the lead is in 0xA1..0xF7 and the trail in 0xA1..0xFE, both count as one
			// two-byte GB2312 code, so the caller must treat secondByte as consumed.
			if (("gb2312".equals(enc.r()) && encoding == 1 && encodedChar >= '\u00a1' && encodedChar <= '\u00f7' && secondByte >= '\u00a1' && secondByte <= '\u00fe')) {
				isDouble[0] = true;

				return t.a(new byte[] { (byte) encodedChar, (byte) secondByte }, 0) & 0xffff;
			}

			byte[] bytes = enc.b(ca);

			// One encoded byte gives its unsigned value, for example 0xC8 gives 200; two or three
			// bytes give a 16-bit value from the first two; four or more go through t.b.
			if (bytes.length < 2) {
				if (("shift_jis".equals(enc.r()) && enc.k() == 932 && "iso-2022-jp".equals(enc.m()))) {
					return t.a(new byte[] { 0, bytes[0] }, 0) & 0xffff;
				} else {
					return (bytes[0] & 0xff);
				}
			} else if (bytes.length < 4) {
				return t.a(bytes, 0) & 0xffff;
			}

			return t.b(bytes, 0);
		}

		return 0L;
	}

	static void decodeGlyph(CadFontFile font, long pointerIndex) {
		byte[] shape = font.getHeader().glyphs.get_Item(pointerIndex);
		// A height of 6 gives 2.0, so each glyph unit becomes two stored units and a full-height
		// glyph spans 12.
		double sizeMultiplier = 12.0 / (font.getHeader().getHeight() & 0xff);
		font.getHeader().shapes.set_Item(pointerIndex, parseGlyphShape(font, shape, sizeMultiplier));
	}

	/**
	 * Interprets the command bytes with one pen position and one scale factor that the commands
	 * update in turn, and returns the final pen together with every path closed along the way.
	 */
	private static GlyphRun parseGlyphShape(CadFontFile font, byte[] bytes, double size) {

		P pen = new P();

		List<PointPath> paths = new List<PointPath>();

		List<P> nonCompoundPoints = new List<P>();

		// doDraw records the pen-down state. skipTheSymbol, set by an unsupported font-type-1
		// subshape, makes the next command byte at or below 0x0f be dropped.
		boolean doDraw = false;
		boolean skipTheSymbol = false;

		// Saved pen positions for commands 5 and 6, at most four deep.
		com.belvovio.metadata.internal.c.a.cd.internal.P.g<P> stack = new com.belvovio.metadata.internal.c.a.cd.internal.P.g<P>();

		for (int i = 0; i < bytes.length; i++) {
			byte command = bytes[i];

			// The leading bytes are the shape name; i stops on its zero terminator, and the loop's
			// i++ then moves to the first command.
			if (i == 0) { // SHX Head, read up to 0x00 command bits
				while ((bytes[i] & 0xff) != 0) {
					i++;
				}

				continue;
			}

			if (((command & 0xff) <= 0x0f) && skipTheSymbol) {
				skipTheSymbol = false;
				continue;
			}

			switch (command) {
			case 0x00: // byte 0: end of SHX
				break;
			case 0x01: // byte 1: pen down
				doDraw = true;

				// The current pen point opens the run, so the stroke starts where the pen rests.
				nonCompoundPoints.addItem(pen);
				break;
			case 0x02: // byte 2: pen up
				doDraw = false;

				// A run of a single point is not emitted and stays open, so it joins the next
				// stroke.
				if (nonCompoundPoints.size() > 1) {
					paths.addItem(new PointPath(nonCompoundPoints));
					nonCompoundPoints = new List<P>();
				}

				break;
			case 0x03: // byte 3: divide vector lengths by
				i++;
				size /= (bytes[i] & 0xff);
				break;
			case 0x04: // byte 4: multiply vector lengths by
				i++;
				size *= bytes[i] & 0xff;

				break;
			case 0x05: // byte 5: push pen location onto stack
				// Pushing a fifth position throws, which caps nesting at four.
				if (stack.size() == 4) {
					throw new InvalidOperationException("SHX parsing error.");
				}
				stack.b(pen);

				break;
			case 0x06: // byte 6: pop pen location from stack
				// Popping closes the run in progress and, if the pen is down, restarts it at the
				// restored position, so no line joins the old and new positions.
				pen = stack.c();

				if (nonCompoundPoints.size() > 1) {
					paths.addItem(new PointPath(nonCompoundPoints));
					nonCompoundPoints = new List<P>();
				}

				if (doDraw) {
					nonCompoundPoints.addItem(pen);
				}

				break;
			case 0x07: // byte 7: draw subshape
				long shapeNumber = 0;
				GlyphRun subShapePaths = (GlyphRun) com.belvovio.metadata.internal.c.a.cd.internal.eT.d.c(GlyphRun.class);
				// Current scale times the font height, for example size 2 at height 6 gives 12,
				// the same value decodeGlyph divides by.
				double subSize = size * (font.getHeader().getHeight() & 0xff);
				P subStartPoint = pen;

				// The open run is closed first so that subshape paths are not mixed into it.
				if (nonCompoundPoints.size() > 1) {
					paths.addItem(new PointPath(nonCompoundPoints));
					nonCompoundPoints = new List<P>();
				}

				// Font type 0 stores a one-byte shape number, type 2 a two-byte number, and type 1
				// a single byte with special values.
				switch (font.getFontType()) {
				case 0:
					i++;
					shapeNumber = bytes[i] & 0xff;
					break;
				case 1:
					i++;
					shapeNumber = bytes[i] & 0xff;

					// Zero starts an extended reference: a two-byte number, then origin x, origin
					// y, one further byte and a height byte used as the subshape size, six bytes
					// in all, matching skipCommandArgs.
					if ((shapeNumber & 0xffffffffL) == 0) {
						i++;
						shapeNumber = t.a(new byte[] { bytes[i++], bytes[i++] }, 0) & 0xffff;

						subStartPoint.a((bytes[i++] & 0xff) * size);
						subStartPoint.b((bytes[i++] & 0xff) * size);
						double someVal1 = (bytes[i++] & 0xff) * size;
						subSize = (bytes[i] & 0xff) * size;
					} else if ((shapeNumber & 0xffffffffL) == 2) {
						// shape number 2 is used as it is
					} else { // skip the symbol and stop drawing
						// Other numbers drop the shape. Stepping i back makes the byte just read
						// come round again as the next command, where the skip check consumes it
						// if it is 0x0f or less.
						skipTheSymbol = true;
						doDraw = false;

						i--;
					}

					break;
				case 2:
					i += 2;

					shapeNumber = t.a(new byte[] { bytes[i - 1], bytes[i] }, 0) & 0xffff;
					break;
				default:
					break;
				}

				// Shape number 0 is never fetched, and a null or empty result leaves both paths
				// and pen unchanged.
				if ((shapeNumber & 0xffffffffL) != 0 && !skipTheSymbol) {
					// Read the shape.
					subShapePaths = font.getShape(shapeNumber, subSize, subStartPoint);
					if (subShapePaths != null) {
						if (subShapePaths.getPaths().size() > 0) {
							paths.addRange(subShapePaths.getPaths());

							// For type 1 the pen stays where it was before the subshape; for other
							// types it continues from the subshape's end point.
							if (font.getFontType() != 1) {
								pen = subShapePaths.getEndPoint();
							}
						}
					}
				}

				break;
			case 0x08: // byte 8: draw XD Yd vector
				P vect = new P();
				i++;
				// Both offsets are signed bytes, so 3 and -2 with size 2 move the pen by (6, -4).
				vect.a(bytes[i]);
				i++;
				vect.b(bytes[i]);
				vect.a(vect.b() * size);
				vect.b(vect.c() * size);

				pen = P.b(pen, vect);
				if (doDraw) {
					nonCompoundPoints.addItem(pen);
				}

				break;
			case 0x09: // byte 9: draw multiple XD Yd vectors, terminated 0,0
				do {
					vect = new P();
					// Each pair is a signed dx, dy; the first 0,0 pair ends the list and moves
					// nothing.
					i++;
					vect.a(bytes[i]);
					i++;
					vect.b(bytes[i]);

					/* Checking for terminating 0,0 */
					if (vect.b() == 0 && vect.c() == 0) {
						break;
					}

					vect.a(vect.b() * size);
					vect.b(vect.c() * size);
					pen = P.b(pen, vect);
					if (doDraw) {
						nonCompoundPoints.addItem(pen);
					}
				} while (true);

				break;
			case 0x0a: // byte 10: do octant arc
				i++;
				double radius = (bytes[i] & 0xff) * size;

				i++;
				byte twoSign = bytes[i];
				// Bits 4-6 give the start octant and bits 0-2 the octant count, with 0 meaning a
				// full circle of 8, and a set sign bit makes the arc clockwise. For 0x23 the arc
				// starts at 90 degrees and spans 135, ending at 225.
				int octant = (twoSign & 0x70) >> 4;
				int octantCount = twoSign & 0x07;
				if (octantCount == 0) {
					octantCount = 8;
				}

				double step45Deg = Math.PI / 4.0;
				double theta = TEN_DEGREES_RAD;
				double arcAngle = octantCount * step45Deg;

				if (twoSign < 0) {
					theta = -TEN_DEGREES_RAD;
					arcAngle = -arcAngle;
				}

				P arcCenter;
				double startOctantAngle = 0;
				double endOctantAngle = 0;

				startOctantAngle = octant * step45Deg;
				endOctantAngle = startOctantAngle + arcAngle;

				// The center lies one radius back from the pen along the start angle, and the pen
				// moves to the point at the end angle whether or not it draws.
				arcCenter = P.a(pen, new P(radius * bE.h(startOctantAngle), radius * bE.g(startOctantAngle)));
				pen = P.b(arcCenter, new P(radius * bE.h(endOctantAngle), radius * bE.g(endOctantAngle)));
				if (doDraw) {

					double a = startOctantAngle;

					// Adds a point every 10 degrees strictly inside the arc, then the exact end
					// point; the 90 to 225 example gives 13 inner points at 100 through 220.
					while (true) {
						a += theta;

						if (!((twoSign >= 0 && a < endOctantAngle) || (twoSign < 0 && a > endOctantAngle))) {
							break;
						}

						nonCompoundPoints.addItem(P.b(arcCenter, new P(radius * bE.h(a), radius * bE.g(a))));
					}

					nonCompoundPoints.addItem(pen);
				}

				break;
			case 0x0b: // byte 11: do fractional arc
				i++;
				int startOffset = bytes[i] & 0xff;

				i++;
				int endOffset = bytes[i] & 0xff;

				i++;
				// The radius comes from a high and a low byte, for example 1 and 4 give 259 before
				// scaling.
				int highRadius = bytes[i];
				i++;
				int lowRadius = bytes[i];
				radius = (int) (highRadius & 0xff) * 255 + (lowRadius & 0xff);
				radius *= size;

				i++;
				byte b2 = bytes[i];

				// Same octant bits and sign rule as command 10.
				int octantNumber = (b2 & 0x70) >> 4;
				octantCount = b2 & 0x07;

				if (octantCount == 0) {
					octantCount = 8;
				}

				if (endOffset != 0) { // a nonzero end offset leaves one octant out
					octantCount--;
				}

				step45Deg = Math.PI / 4.0;
				arcAngle = octantCount * step45Deg;
				theta = TEN_DEGREES_RAD;

				int caseNegative = 1;
				if (b2 < 0) {
					theta = -theta;
					arcAngle = -arcAngle;
					caseNegative = -1;
				}

				startOctantAngle = octantNumber * step45Deg;
				endOctantAngle = startOctantAngle + arcAngle;

				// Offsets are in 256ths of an octant, so a start offset of 128 in octant 1 starts
				// the arc at 45 + 22.5 = 67.5 degrees; clockwise arcs subtract the offsets
				// instead.
				double arcStartAngle = startOctantAngle + (caseNegative * startOffset * step45Deg) / 256.0;
				double arcEndAngle = endOctantAngle + (caseNegative * endOffset * step45Deg) / 256.0;

				arcCenter = P.a(pen, new P(radius * bE.h(arcStartAngle), radius * bE.g(arcStartAngle)));
				pen = P.b(arcCenter, new P(radius * bE.h(arcEndAngle), radius * bE.g(arcEndAngle)));
				if (doDraw) {
					double a = arcStartAngle;
					while (true) {
						a += theta;

						if (!((b2 > 0 && a < arcEndAngle) || (b2 < 0 && a > arcEndAngle))) {
							break;
						}

						nonCompoundPoints.addItem(P.b(arcCenter, new P(radius * bE.h(a), radius * bE.g(a))));
					}

					nonCompoundPoints.addItem(pen);
				}

				break;
			case 0x0c: // byte 12: do bulge arc
				P sep = new P();

				// Signed dx and dy of the chord end, scaled like plain vectors.
				i++;
				sep.a(bytes[i] * size);

				i++;
				sep.b(bytes[i] * size);

				i++;
				byte b = bytes[i];

				// Only -128 changes, which keeps the bulge in -127..127 so that b / 127.0 stays
				// within -1..1.
				if (b < -127) {
					b = -127;
				}

				if (doDraw) {
					if (b == 0x00) { // Trivial case of zero bulge (a line)
						nonCompoundPoints.addItem(P.b(pen, sep));
					} else {
						// Convert the bulge from [-127,127] to [-1.0,1.0]:
						List<P> chain = arcPoints(pen, sep, b / 127.0);
						nonCompoundPoints.addRange(chain);
					}
				}

				// The pen moves to the chord end even when it is not drawing.
				pen = P.b(pen, sep);
				break;
			case 0x0d: // byte 13: do multiple bulge arcs, terminated 0,0
				do {
					sep = new P();

					// Each entry is dx, dy, bulge; a 0,0 pair ends the list without a bulge byte,
					// matching skipCommandArgs.
					i++;
					sep.a(bytes[i] * size);

					i++;
					sep.b(bytes[i] * size);

					/* Checking for terminating x, y. */
					if (sep.b() == 0 && sep.c() == 0) {
						break;
					}

					i++;
					b = bytes[i];

					if (b < -127) {
						b = -127;
					}

					if (doDraw) {
						if (b == 0x00) { // Trivial case of zero bulge (a line)
							nonCompoundPoints.addItem(P.b(pen, sep));
						} else {
							// Convert the bulge from [-127,127] to [-1.0,1.0]:
							List<P> chain = arcPoints(pen, sep, b / 127.0);
							nonCompoundPoints.addRange(chain);
						}
					}

					pen = P.b(pen, sep);
				} while (true);

				break;
			case 0x0e: // byte 14: skip the next command
				// i moves onto the skipped command's byte, and skipCommandArgs returns the index
				// of its last argument, so the loop's i++ lands on the command after it.
				i++;
				i = skipCommandArgs(font, bytes, i);
				break;
			default:
				// Bytes above 0x0f are vectors: the high nibble is the length and the low nibble
				// one of 16 directions. Off-axis directions use a 0.5 component rather than unit
				// length, so 0x34 moves the pen by (0, 3 * size) and 0x11 by (size, 0.5 * size).
				if (((command & 0xff) > 0x0f)) {
					int vectLength = (int) ((command & 0xff) & 0xF0) >> 4;
					int vectDir = (command & 0xff) & 0x0F;
					P direction = new P();

					switch (vectDir) {
					case 0: // byte 0: 0 degrees
						direction.a(1.00);
						break;
					case 1: // byte 1: 22.5 degrees
						direction.a(1.00);
						direction.b(0.50);
						break;
					case 2: // byte 2: 45 degrees
						direction.a(1.00);
						direction.b(1.00);
						break;
					case 3: // byte 3: 67.5 degrees
						direction.a(0.50);
						direction.b(1.00);
						break;
					case 4: // byte 4: 90 degrees
						direction.b(1.00);
						break;
					case 5: // byte 5: 112.5 degrees
						direction.a(-0.50);
						direction.b(1.00);
						break;
					case 6: // byte 6: 135 degrees
						direction.a(-1.00);
						direction.b(1.00);
						break;
					case 7: // byte 7: 157.5 degrees
						direction.a(-1.00);
						direction.b(0.50);
						break;
					case 8: // byte 8: 180 degrees
						direction.a(-1.00);
						break;
					case 9: // byte 9: 202.5 degrees
						direction.a(-1.00);
						direction.b(-0.50);
						break;
					case 10: // byte A: 225 degrees
						direction.a(-1.00);
						direction.b(-1.00);
						break;
					case 11: // byte B: 247.5 degrees
						direction.a(-0.50);
						direction.b(-1.00);
						break;
					case 12: // byte C: 270 degrees
						direction.b(-1.00);
						break;
					case 13: // byte D: 292.5 degrees
						direction.a(0.50);
						direction.b(-1.00);
						break;
					case 14: // byte E: 315 degrees
						direction.a(1.00);
						direction.b(-1.00);
						break;
					case 15: // byte F: 337.5 degrees
						direction.a(1.00);
						direction.b(-0.50);
						break;
					default:
						break;
					}

					direction.a(direction.b() * (vectLength * size));
					direction.b(direction.c() * (vectLength * size));

					pen = P.b(pen, direction);
					if (doDraw) {
						nonCompoundPoints.addItem(pen);
					}
				}

				break;
			}
		}

		return new GlyphRun(pen, paths);
	}

	/**
	 * Given i at a command byte, returns the index of that command's last argument byte. Commands
	 * without arguments, including vector bytes, return i unchanged, and each count must match
	 * what parseGlyphShape reads.
	 */
	private static int skipCommandArgs(CadFontFile font, byte[] bytes, int i) {
		switch (bytes[i]) {
		case 0x08: // byte 8: draw XD Yd vector
			i += 2;
			break;
		case 0x0c: // byte 12: do bulge arc
			i += 3;
			break;
		case 0x0a: // byte 10: do octant arc
			i += 2;
			break;
		case 0x0b: // byte 11: do fractional arc
			i += 5;
			break;
		case 0x03: // byte 3: divide vector lengths by
			i++;
			break;
		case 0x04: // byte 4: multiply vector lengths by
			i++;
			break;
		case 0x07: // byte 7: draw subshape
			switch (font.getFontType()) {
			case 0:
				i++;
				break;
			case 1:
				i++;
				// Zero is the extended form: two number bytes plus four origin and size bytes.
				if ((bytes[i] & 0xff) == 0) {
					i += 6;
				}
				break;
			case 2:
				i += 2;
				break;
			default:
				break;
			}
			break;
		case 0x09: // byte 9: draw multiple XD Yd vectors, terminated 0,0
			while (true) {
				i++;
				byte x = bytes[i];
				i++;
				byte y = bytes[i];

				/* Checking for terminating 0,0 */
				if ((x & 0xff) == 0 && (y & 0xff) == 0) {
					break;
				}
			}
			break;
		case 0x0d: // byte 13: do multiple bulge arcs, terminated with 0,0
			while (true) {
				i++;
				byte x = bytes[i];
				i++;
				byte y = bytes[i];
				/* Checking for terminating 0,0 */
				if ((x & 0xff) == 0 && (y & 0xff) == 0) {
					break;
				}
				// The bulge byte is read only for pairs that are not the terminator.
				i++;
				byte bulge = bytes[i];
			}
			break;
		default:
			break;
		}

		return i;
	}

	/**
	 * Builds the chord from pen to pen + endOffset, and converts the points that fv.h.a returns
	 * for the given bulge at high quality into P values, in the same order.
	 */
	private static List<P> arcPoints(P pen, P endOffset, double bulge) {
		List<P> result = new List<P>();

		Point3D startSegmentPoint = new Point3D(pen.b(), pen.c(), pen.d());
		Point3D endSegmentPoint = new Point3D(pen.b() + endOffset.b(), pen.c() + endOffset.c(), pen.d() + endOffset.d());

		for (Point3D p3 : com.belvovio.metadata.internal.c.a.cd.internal.fv.h.a(startSegmentPoint, endSegmentPoint, bulge, RasterizationQualityValue.High)) {
			result.addItem(new P(p3.getX(), p3.getY(), p3.getZ()));
		}

		return result;
	}
}

/*
 * Holds a fixed sequence of FileInfo records plus two ints, each serialised in declaration order
 * by readFrom and writeTo, which must keep the same order or every later entry shifts. Named
 * groups (primary, lines, groups, text, single flags) are queried by testing whether any member's
 * count is positive. readFirstPart and readSecondPart read consecutive stretches of that same
 * order, the second discarding some records. setScale pushes one scale value into four entries.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;

final class ShapeProperties
{
	/**
	 * Package-visible entries are read directly by other classes; the private ones are used here
	 * only by the stream methods and the has* checks.
	 */
	FileInfo item01 = new FileInfo();
	FileInfo item02 = new FileInfo();
	FileInfo item03 = new FileInfo();
	FileInfo item04 = new FileInfo();
	FileInfo item05 = new FileInfo();
	FileInfo item06 = new FileInfo();
	FileInfo item07 = new FileInfo();
	private FileInfo item08 = new FileInfo();
	private FileInfo item09 = new FileInfo();
	FileInfo item10 = new FileInfo();
	FileInfo item11 = new FileInfo();
	FileInfo item12 = new FileInfo();
	FileInfo item13 = new FileInfo();
	FileInfo item14 = new FileInfo();
	private FileInfo item15 = new FileInfo();
	FileInfo item16 = new FileInfo();
	FileInfo item17 = new FileInfo();
	FileInfo item18 = new FileInfo();
	FileInfo item19 = new FileInfo();
	FileInfo item20 = new FileInfo();
	private FileInfo item21 = new FileInfo();
	FileInfo item22 = new FileInfo();
	FileInfo item23 = new FileInfo();
	FileInfo item24 = new FileInfo();
	FileInfo item25 = new FileInfo();
	private FileInfo item26 = new FileInfo();
	private FileInfo item27 = new FileInfo();
	private FileInfo groupA = new FileInfo();
	private FileInfo groupB = new FileInfo();
	private FileInfo groupC = new FileInfo();
	private FileInfo flagI = new FileInfo();
	FileInfo item32 = new FileInfo();
	FileInfo item33 = new FileInfo();
	FileInfo item34 = new FileInfo();
	private FileInfo item35 = new FileInfo();
	private FileInfo item36 = new FileInfo();
	FileInfo item37 = new FileInfo();
	FileInfo item38 = new FileInfo();
	private FileInfo item39 = new FileInfo();
	private FileInfo item40 = new FileInfo();
	FileInfo item41 = new FileInfo();
	FileInfo item42 = new FileInfo();
	FileInfo item43 = new FileInfo();
	FileInfo item44 = new FileInfo();
	FileInfo item45 = new FileInfo();
	FileInfo item46 = new FileInfo();
	FileInfo item47 = new FileInfo();
	FileInfo item48 = new FileInfo();
	FileInfo item49 = new FileInfo();
	private FileInfo item50 = new FileInfo();
	FileInfo item51 = new FileInfo();
	FileInfo item52 = new FileInfo();
	private FileInfo primaryA = new FileInfo();
	private FileInfo primaryB = new FileInfo();
	FileInfo item55 = new FileInfo();
	private FileInfo flagJ = new FileInfo();
	FileInfo item57 = new FileInfo();
	FileInfo item58 = new FileInfo();
	FileInfo item59 = new FileInfo();
	FileInfo item60 = new FileInfo();
	FileInfo item61 = new FileInfo();
	FileInfo item62 = new FileInfo();
	private FileInfo textA = new FileInfo();
	private FileInfo item64 = new FileInfo();
	private FileInfo item65 = new FileInfo();
	private FileInfo item66 = new FileInfo();
	private FileInfo item67 = new FileInfo();
	private FileInfo item68 = new FileInfo();
	private FileInfo item69 = new FileInfo();
	private FileInfo item70 = new FileInfo();
	FileInfo flagK = new FileInfo();
	private FileInfo flagN = new FileInfo();
	FileInfo item73 = new FileInfo();
	FileInfo item74 = new FileInfo();
	FileInfo item75 = new FileInfo();
	FileInfo item76 = new FileInfo();
	FileInfo item77 = new FileInfo();
	private FileInfo lineA = new FileInfo();
	private FileInfo lineB = new FileInfo();
	private FileInfo lineC = new FileInfo();
	private FileInfo lineD = new FileInfo();
	private FileInfo lineE = new FileInfo();
	private FileInfo lineF = new FileInfo();
	FileInfo item84 = new FileInfo();
	private FileInfo textB = new FileInfo();
	private FileInfo flagM = new FileInfo();
	private FileInfo item87 = new FileInfo();
	/**
	 * extraA and extraB are plain ints, not records, and sit between item87 and item90 in the
	 * stream.
	 */
	private int extraA;
	private int extraB;
	private FileInfo item90 = new FileInfo();
	private FileInfo flagL = new FileInfo();
	private FileInfo textC = new FileInfo();
	FileInfo item93 = new FileInfo();
	FileInfo lineG = new FileInfo();

	/**
	 * A zero or negative count counts as absent; either primary entry with count 1 or more makes
	 * this true.
	 */
	final boolean hasPrimary()
	{
		if (primaryA.count <= 0 && primaryB.count <= 0)
			return false;
		return true;
	}

	/**
	 * lineA to lineF are adjacent in the stream, but lineG is the last entry read, so it belongs
	 * to this group despite its position.
	 */
	final boolean hasLines()
	{
		if ((((lineA.count <= 0) && (lineB.count <= 0)) && (lineC.count <= 0)) && (lineD.count <= 0) && (lineE.count <= 0) && (lineF.count <= 0) && (lineG.count <= 0))
			return false;
		return true;
	}

	/**
	 * All three group entries sit together right after item27.
	 */
	final boolean hasGroups()
	{
		if (groupA.count <= 0 && groupB.count <= 0 && groupC.count <= 0)
			return false;
		return true;
	}

	/**
	 * The three text entries are spread across the stream (after item62, after item84 and near the
	 * end), so a partial read may leave some unset.
	 */
	final boolean hasText()
	{
		if (textA.count <= 0 && textB.count <= 0 && textC.count <= 0)
			return false;
		return true;
	}

	/**
	 * Each single-flag check is the same positive-count test on one entry.
	 */
	final boolean hasFlagI()
	{
		if (flagI.count > 0) return true;
		return false;
	}

	final boolean hasFlagJ()
	{
		if (flagJ.count > 0) return true;
		return false;
	}

	final boolean hasFlagK()
	{
		if (flagK.count > 0) return true;
		return false;
	}

	final boolean hasFlagL()
	{
		if (flagL.count > 0) return true;
		return false;
	}

	final boolean hasFlagM()
	{
		if (flagM.count > 0) return true;
		return false;
	}

	final boolean hasFlagN()
	{
		if (flagN.count > 0) return true;
		return false;
	}

	/**
	 * Each FileInfo reads its own record from the shared stream, so the call order here is the
	 * file layout; moving or dropping a call misreads every later field.
	 */
	final void readFrom(ByteReader input) throws Exception
	{
		item01.read(input);
		item02.read(input);
		item03.read(input);
		item04.read(input);
		item05.read(input);
		item06.read(input);
		item07.read(input);
		item08.read(input);
		item09.read(input);
		item10.read(input);
		item11.read(input);
		item12.read(input);
		item13.read(input);
		item14.read(input);
		item15.read(input);
		item16.read(input);
		item17.read(input);
		item18.read(input);
		item19.read(input);
		item20.read(input);
		item21.read(input);
		item22.read(input);
		item23.read(input);
		item24.read(input);
		item25.read(input);
		item26.read(input);
		item27.read(input);
		groupA.read(input);
		groupB.read(input);
		groupC.read(input);
		// flagI follows the three group entries.
		flagI.read(input);
		item32.read(input);
		item33.read(input);
		item34.read(input);
		item35.read(input);
		item36.read(input);
		item37.read(input);
		item38.read(input);
		item39.read(input);
		item40.read(input);
		item41.read(input);
		item42.read(input);
		item43.read(input);
		item44.read(input);
		item45.read(input);
		item46.read(input);
		item47.read(input);
		item48.read(input);
		item49.read(input);
		item50.read(input);
		item51.read(input);
		item52.read(input);
		// primaryA and primaryB are read back to back and together back hasPrimary.
		primaryA.read(input);
		primaryB.read(input);
		item55.read(input);
		flagJ.read(input);
		item57.read(input);
		item58.read(input);
		item59.read(input);
		item60.read(input);
		item61.read(input);
		item62.read(input);
		// textA is the first of the three text entries.
		textA.read(input);
		item64.read(input);
		item65.read(input);
		item66.read(input);
		item67.read(input);
		item68.read(input);
		item69.read(input);
		item70.read(input);
		// flagK and flagN come back to back, right before item73.
		flagK.read(input);
		flagN.read(input);
		item73.read(input);
		item74.read(input);
		item75.read(input);
		item76.read(input);
		item77.read(input);
		// lineA to lineF are read as one run; lineG is read only at the end.
		lineA.read(input);
		lineB.read(input);
		lineC.read(input);
		lineD.read(input);
		lineE.read(input);
		lineF.read(input);
		item84.read(input);
		textB.read(input);
		flagM.read(input);
		item87.read(input);
		// Read as raw ints in the slot where a record would otherwise be expected.
		extraA = input.readInt();
		extraB = input.readInt();
		item90.read(input);
		flagL.read(input);
		textC.read(input);
		item93.read(input);
		lineG.read(input);
	}

	/**
	 * Writes the same sequence readFrom reads, field for field, including the two ints in the same
	 * slot.
	 */
	final void writeTo(BinaryReader output) throws Exception
	{
		item01.write(output);
		item02.write(output);
		item03.write(output);
		item04.write(output);
		item05.write(output);
		item06.write(output);
		item07.write(output);
		item08.write(output);
		item09.write(output);
		item10.write(output);
		item11.write(output);
		item12.write(output);
		item13.write(output);
		item14.write(output);
		item15.write(output);
		item16.write(output);
		item17.write(output);
		item18.write(output);
		item19.write(output);
		item20.write(output);
		item21.write(output);
		item22.write(output);
		item23.write(output);
		item24.write(output);
		item25.write(output);
		item26.write(output);
		item27.write(output);
		groupA.write(output);
		groupB.write(output);
		groupC.write(output);
		flagI.write(output);
		item32.write(output);
		item33.write(output);
		item34.write(output);
		item35.write(output);
		item36.write(output);
		item37.write(output);
		item38.write(output);
		item39.write(output);
		item40.write(output);
		item41.write(output);
		item42.write(output);
		item43.write(output);
		item44.write(output);
		item45.write(output);
		item46.write(output);
		item47.write(output);
		item48.write(output);
		item49.write(output);
		item50.write(output);
		item51.write(output);
		item52.write(output);
		primaryA.write(output);
		primaryB.write(output);
		item55.write(output);
		flagJ.write(output);
		item57.write(output);
		item58.write(output);
		item59.write(output);
		item60.write(output);
		item61.write(output);
		item62.write(output);
		textA.write(output);
		item64.write(output);
		item65.write(output);
		item66.write(output);
		item67.write(output);
		item68.write(output);
		item69.write(output);
		item70.write(output);
		flagK.write(output);
		flagN.write(output);
		item73.write(output);
		item74.write(output);
		item75.write(output);
		item76.write(output);
		item77.write(output);
		lineA.write(output);
		lineB.write(output);
		lineC.write(output);
		lineD.write(output);
		lineE.write(output);
		lineF.write(output);
		item84.write(output);
		textB.write(output);
		flagM.write(output);
		item87.write(output);
		// Written as raw ints at the position readFrom expects them.
		output.writeInt(extraA);
		output.writeInt(extraB);
		item90.write(output);
		flagL.write(output);
		textC.write(output);
		item93.write(output);
		// lineG is the final entry, matching readFrom.
		lineG.write(output);
	}

	/**
	 * Reads the first 38 entries, item01 through item38, in readFrom's order; readSecondPart picks
	 * up at item39, so calling both on one stream covers readFrom's layout up to item73.
	 */
	final void readFirstPart(ByteReader stream) throws Exception
	{
		item01.read(stream);
		item02.read(stream);
		item03.read(stream);
		item04.read(stream);
		item05.read(stream);
		item06.read(stream);
		item07.read(stream);
		item08.read(stream);
		item09.read(stream);
		item10.read(stream);
		item11.read(stream);
		item12.read(stream);
		item13.read(stream);
		item14.read(stream);
		item15.read(stream);
		item16.read(stream);
		item17.read(stream);
		item18.read(stream);
		item19.read(stream);
		item20.read(stream);
		item21.read(stream);
		item22.read(stream);
		item23.read(stream);
		item24.read(stream);
		item25.read(stream);
		item26.read(stream);
		item27.read(stream);
		groupA.read(stream);
		groupB.read(stream);
		groupC.read(stream);
		flagI.read(stream);
		item32.read(stream);
		item33.read(stream);
		item34.read(stream);
		item35.read(stream);
		item36.read(stream);
		item37.read(stream);
		item38.read(stream);
	}

	// Some entries are read into throwaway instances and not kept.
	final void readSecondPart(ByteReader stream) throws Exception
	{
		// The discarded reads occupy the slots of item41, item42, item51, flagJ and textA, so
		// those fields keep whatever they held before; hasFlagJ and hasText can therefore reflect
		// earlier data.
		item39.read(stream);
		item40.read(stream);
		(new FileInfo()).read(stream);
		(new FileInfo()).read(stream);
		item43.read(stream);
		item44.read(stream);
		item45.read(stream);
		item46.read(stream);
		item47.read(stream);
		item48.read(stream);
		item49.read(stream);
		item50.read(stream);
		(new FileInfo()).read(stream);
		// item52 and the two primary entries are kept, so hasPrimary reflects this read.
		item52.read(stream);
		primaryA.read(stream);
		primaryB.read(stream);
		item55.read(stream);
		(new FileInfo()).read(stream);
		item57.read(stream);
		item58.read(stream);
		item59.read(stream);
		item60.read(stream);
		item61.read(stream);
		item62.read(stream);
		(new FileInfo()).read(stream);
		item64.read(stream);
		item65.read(stream);
		item66.read(stream);
		item67.read(stream);
		item68.read(stream);
		item69.read(stream);
		item70.read(stream);
		// flagK and flagN are kept here, unlike flagJ.
		flagK.read(stream);
		flagN.read(stream);
		// Reading stops at item73; item74 onward, the two ints and the later line, text and flag
		// entries are left untouched.
		item73.read(stream);
	}

	/**
	 * Only item09, item15, item10 and item11 get the new scale; every other entry keeps its own.
	 */
	final void setScale(int value)
	{
		item09.scale = value;
		item15.scale = value;
		item10.scale = value;
		item11.scale = value;
	}
}

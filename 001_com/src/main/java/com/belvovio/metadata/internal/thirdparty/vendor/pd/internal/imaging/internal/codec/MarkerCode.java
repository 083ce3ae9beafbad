/*
 * Holds the 16-bit codestream marker values as long constants and registers each one under a
 * display name in EnumBase's table when the class initializes. Every named marker has 0xFF as its
 * high byte; UNK is 0 and is registered too.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.system.EnumBase;

public final class MarkerCode extends EnumBase
{
	public static final long SOC = 0xFF4F;
	public static final long SOT = 0xFF90;
	public static final long SOD = 0xFF93;
	public static final long EOC = 0xFFD9;
	public static final long SIZ = 0xFF51;
	public static final long COD = 0xFF52;
	public static final long COC = 0xFF53;
	public static final long RGN = 0xFF5E;
	public static final long QCD = 0xFF5C;
	public static final long QCC = 0xFF5D;
	public static final long POC = 0xFF5F;
	public static final long TLM = 0xFF55;
	public static final long PLM = 0xFF57;
	public static final long PLT = 0xFF58;
	public static final long PPM = 0xFF60;
	public static final long PPT = 0xFF61;
	public static final long SOP = 0xFF91;
	public static final long EPH = 0xFF92;
	public static final long CRG = 0xFF63;
	public static final long COM = 0xFF64;
	public static final long CBD = 0xFF78;
	public static final long MCC = 0xFF75;
	public static final long MCT = 0xFF74;
	public static final long MCO = 0xFF77;
	public static final long UNK = 0x00;

	private MarkerCode()
	{
	}

	/**
	 * These fields are compile-time constants, so code that only reads them, such as
	 * MarkerCode.SOC, gets the value inlined and does not run this block. Registration happens
	 * only when something else initializes the class.
	 */
	static
	{
		EnumBase.register(new MarkerTable());
	}

	/**
	 * Builds the name-to-value table for MarkerCode with Long values. Each addConstant pairs one
	 * name with one field, so adding a marker needs both a field and an entry here.
	 */
	private static final class MarkerTable extends EnumTypeBuilder
	{
		MarkerTable()
		{
			super(MarkerCode.class, Long.class);
			addConstant("MsSoc", MarkerCode.SOC);
			addConstant("MsSot", MarkerCode.SOT);
			addConstant("MsSod", MarkerCode.SOD);
			addConstant("MsEoc", MarkerCode.EOC);
			addConstant("MsSiz", MarkerCode.SIZ);
			addConstant("MsCod", MarkerCode.COD);
			addConstant("MsCoc", MarkerCode.COC);
			addConstant("MsRgn", MarkerCode.RGN);
			addConstant("MsQcd", MarkerCode.QCD);
			addConstant("MsQcc", MarkerCode.QCC);
			addConstant("MsPoc", MarkerCode.POC);
			addConstant("MsTlm", MarkerCode.TLM);
			addConstant("MsPlm", MarkerCode.PLM);
			addConstant("MsPlt", MarkerCode.PLT);
			addConstant("MsPpm", MarkerCode.PPM);
			addConstant("MsPpt", MarkerCode.PPT);
			addConstant("MsSop", MarkerCode.SOP);
			addConstant("MsEph", MarkerCode.EPH);
			addConstant("MsCrg", MarkerCode.CRG);
			addConstant("MsCom", MarkerCode.COM);
			addConstant("MsCbd", MarkerCode.CBD);
			addConstant("MsMcc", MarkerCode.MCC);
			addConstant("MsMct", MarkerCode.MCT);
			addConstant("MsMco", MarkerCode.MCO);
			addConstant("MsUnk", MarkerCode.UNK);
		}
	}
}

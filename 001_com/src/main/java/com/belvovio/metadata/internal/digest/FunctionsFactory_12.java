/*
 * Static factories that each build one formula Function. ARG and EVALCELL pass buf and pos to
 * constructors that may throw. The other eleven ignore both arguments and return a new instance.
 */
package com.belvovio.metadata.internal.digest;

class FunctionsFactory_12 extends FunctionsFactory {
	/**
	 * Adds nothing to the FunctionsFactory setup. Subclasses run it implicitly before registering
	 * their own handlers.
	 */
	public FunctionsFactory_12() {
	}

	/**
	 * Every factory keeps the (byte[] buf, int pos) signature even when it does not use it, so all
	 * of them can be invoked the same way.
	 */
	public static Function createARG(byte[] buf, int pos) throws Exception {
		return new ArgFunction(buf, pos);
	}

	public static Function createBLEND(byte[] buf, int pos) {
		return new BlendFunction();
	}

	public static Function createCELLISTHEMED(byte[] buf, int pos) {
		return new CellIsThemedFunction();
	}

	public static Function createEVALCELL(byte[] buf, int pos) throws Exception {
		return new EvalCellFunction(buf, pos);
	}

	public static Function createHUEDIFF(byte[] buf, int pos) {
		return new HueDiffFunction();
	}

	public static Function createLUMDIFF(byte[] buf, int pos) {
		return new LumDiffFunction();
	}

	public static Function createSATDIFF(byte[] buf, int pos) {
		return new SatDiffFunction();
	}

	public static Function createMSOSHADE(byte[] buf, int pos) {
		return new MsoShadeFunction();
	}

	public static Function createTHEME(byte[] buf, int pos) {
		return new ThemeFunction();
	}

	public static Function createTHEMEGUARD(byte[] buf, int pos) {
		return new ThemeGuardFunction();
	}

	public static Function createTHEMERESTORE(byte[] buf, int pos) {
		return new ThemeRestoreFunction();
	}

	public static Function createMSOTINT(byte[] buf, int pos) {
		return new MsoTintFunction();
	}

	public static Function createTONE(byte[] buf, int pos) {
		return new ToneFunction();
	}
}

/*
 * Extends FunctionsFactory_12 with eighteen more factories. The constructor registers each one in
 * the inherited getFunctions() map under an integer code, as a one-element ElementLoadHandler
 * array targeting this instance. The static create methods build the Function objects themselves.
 * Registration happens only in the constructor, so these codes are present only after an instance
 * has been built.
 */
package com.belvovio.metadata.internal.digest;

class FunctionsFactory_14 extends FunctionsFactory_12 {
	/**
	 * The superclass constructor has already run, so these entries are added on top of whatever it
	 * placed in getFunctions(). Each value is a one-element handler array built with this instance
	 * as its target.
	 */
	public FunctionsFactory_14() throws Exception {
		// The eighteen keys are all distinct, so no put in this constructor overwrites another
		// entry made here.
		getFunctions().put(1073742064, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateANGLEALONGPATH") });
		getFunctions().put(1073742059, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateBOUNDINGBOXDIST") });
		getFunctions().put(1073742058, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateBOUNDINGBOXRECT") });
		getFunctions().put(1073742073, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateCALLOUTCOUNT") });
		getFunctions().put(1073742070, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateCONTAINERCOUNT") });
		getFunctions().put(1073742071, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateCONTAINERMEMBERCOUNT") });
		getFunctions().put(1073742066, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateDISTTOPATH") });
		getFunctions().put(1073742075, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateHASCATEGORY") });
		getFunctions().put(1073742077, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateIS1D") });
		getFunctions().put(1073742068, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateLISTMEMBERCOUNT") });
		getFunctions().put(1073742069, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateLISTORDER") });
		getFunctions().put(1073742065, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateNEARESTPOINTONPATH") });
		getFunctions().put(1073742062, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreatePATHLENGTH") });
		getFunctions().put(1073742091, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreatePATHSEGMENT") });
		getFunctions().put(1073742063, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreatePOINTALONGPATH") });
		getFunctions().put(1073742090, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateSEGMENTCOUNT") });
		getFunctions().put(1073742057, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateSHEETREF") });
		getFunctions().put(1073742092, new ElementLoadHandler[] { new ElementLoadHandler(this, "CreateVERSION") });
	}

	/**
	 * Thirteen factories here pass buf and pos straight to constructors that may throw. The other
	 * five (DISTTOPATH, NEARESTPOINTONPATH, PATHSEGMENT, SEGMENTCOUNT, VERSION) ignore both
	 * arguments and return a new no-argument instance.
	 */
	public static Function createANGLEALONGPATH(byte[] buf, int pos) throws Exception {
		return new AngleAlongPathFunction(buf, pos);
	}

	public static Function createBOUNDINGBOXDIST(byte[] buf, int pos) throws Exception {
		return new BoundingBoxDistFunction(buf, pos);
	}

	public static Function createBOUNDINGBOXRECT(byte[] buf, int pos) throws Exception {
		return new BoundingBoxRectFunction(buf, pos);
	}

	public static Function createCALLOUTCOUNT(byte[] buf, int pos) throws Exception {
		return new CalloutCountFunction(buf, pos);
	}

	public static Function createCONTAINERCOUNT(byte[] buf, int pos) throws Exception {
		return new ContainerCountFunction(buf, pos);
	}

	public static Function createCONTAINERMEMBERCOUNT(byte[] buf, int pos) throws Exception {
		return new ContainerMemberCountFunction(buf, pos);
	}

	/**
	 * buf and pos are unused, so the returned function takes nothing from the buffer, and this
	 * factory cannot throw.
	 */
	public static Function createDISTTOPATH(byte[] buf, int pos) {
		return new DistToPathFunction();
	}

	public static Function createHASCATEGORY(byte[] buf, int pos) throws Exception {
		return new HasCategoryFunction(buf, pos);
	}

	public static Function createIS1D(byte[] buf, int pos) throws Exception {
		return new Is1DFunction(buf, pos);
	}

	public static Function createLISTMEMBERCOUNT(byte[] buf, int pos) throws Exception {
		return new ListMemberCountFunction(buf, pos);
	}

	public static Function createLISTORDER(byte[] buf, int pos) throws Exception {
		return new ListOrderFunction(buf, pos);
	}

	/**
	 * Like DISTTOPATH, this ignores its arguments and returns a fresh instance on every call.
	 */
	public static Function createNEARESTPOINTONPATH(byte[] buf, int pos) {
		return new NearestPointOnPathFunction();
	}

	public static Function createPATHLENGTH(byte[] buf, int pos) throws Exception {
		return new PathLengthFunction(buf, pos);
	}

	public static Function createPATHSEGMENT(byte[] buf, int pos) {
		return new PathSegmentFunction();
	}

	public static Function createPOINTALONGPATH(byte[] buf, int pos) throws Exception {
		return new PointAlongPathFunction(buf, pos);
	}

	public static Function createSEGMENTCOUNT(byte[] buf, int pos) {
		return new SegmentCountFunction();
	}

	public static Function createSHEETREF(byte[] buf, int pos) throws Exception {
		return new SheetRefFunction(buf, pos);
	}

	/**
	 * Needs no valid buffer or position, because neither is read.
	 */
	public static Function createVERSION(byte[] buf, int pos) {
		return new VersionFunction();
	}
}

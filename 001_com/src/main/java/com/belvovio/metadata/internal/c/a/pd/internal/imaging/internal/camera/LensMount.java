package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * @constant The format of the lens mount
 */
public final class LensMount extends EnumBase {
	/**
	 * If the lens mount is not known
	 */
	public static final int MOUNT_UNKNOWN = 0;
	/**
	 * If the mount is Minolta A
	 */
	public static final int MOUNT_MINOLTA_A = 1;
	/**
	 * If the mount is Sony E
	 */
	public static final int MOUNT_SONY_E = 2;
	/**
	 * If the mount is Canon EF
	 */
	public static final int MOUNT_CANON_EF = 3;
	/**
	 * If the mount is Canon EF-S
	 */
	public static final int MOUNT_CANON_EFS = 4;
	/**
	 * If the mount is Canon EF-M
	 */
	public static final int MOUNT_CANON_EFM = 5;
	/**
	 * If the mount is Nikon F
	 */
	public static final int MOUNT_NIKON_F = 6;
	/**
	 * If the mount is Nikon CX
	 */
	public static final int MOUNT_NIKON_CX = 7;
	/**
	 * If the mount is FT
	 */
	public static final int MOUNT_FT = 8;
	/**
	 * If the mount is mFT
	 */
	public static final int MOUNT_MFT = 9;
	/**
	 * If the mount is Pentax K
	 */
	public static final int MOUNT_PENTAX_K = 10;
	/**
	 * If the mount is Pentax Q
	 */
	public static final int MOUNT_PENTAX_Q = 11;
	/**
	 * If the mount is Pentax 645
	 */
	public static final int MOUNT_PENTAX_645 = 12;
	/**
	 * If the mount is Fuji X
	 */
	public static final int MOUNT_FUJI_X = 13;
	/**
	 * If the mount is Leica M
	 */
	public static final int MOUNT_LEICA_M = 14;
	/**
	 * If the mount is Leica R
	 */
	public static final int MOUNT_LEICA_R = 15;
	/**
	 * If the mount is Leica S
	 */
	public static final int MOUNT_LEICA_S = 16;
	/**
	 * If the mount is Samsung NX
	 */
	public static final int MOUNT_SAMSUNG_NX = 17;
	/**
	 * If the mount is Ricoh Module
	 */
	public static final int MOUNT_RICOH_MODULE = 18;
	/**
	 * If the mount is Samsung NXM
	 */
	public static final int MOUNT_SAMSUNG_NXM = 19;
	/**
	 * If the mount is Leica T
	 */
	public static final int MOUNT_LEICA_T = 20;
	/**
	 * If the mount is Contax N
	 */
	public static final int MOUNT_CONTAX_N = 21;
	/**
	 * If the mount is Sigma X3F
	 */
	public static final int MOUNT_SIGMA_X3F = 22;
	/**
	 * If the lens is fixed
	 */
	public static final int MOUNT_FIXED_LENS = 99;
	static {
		// Values run from 0 to 22 with no gaps, and then jump to 99 for a fixed lens, so code must
		// not treat the range as contiguous up to the last entry.
		register(new LensMountTable());
	}
	private LensMount() {
	}
	private static final class LensMountTable extends EnumTypeBuilder {
		LensMountTable() {
			super(LensMount.class, Integer.class);
			addConstant("MountUnknown", MOUNT_UNKNOWN);
			addConstant("MountMinoltaA", MOUNT_MINOLTA_A);
			addConstant("MountSonyE", MOUNT_SONY_E);
			addConstant("MountCanonEf", MOUNT_CANON_EF);
			addConstant("MountCanonEfs", MOUNT_CANON_EFS);
			addConstant("MountCanonEfm", MOUNT_CANON_EFM);
			addConstant("MountNikonF", MOUNT_NIKON_F);
			addConstant("MountNikonCx", MOUNT_NIKON_CX);
			addConstant("MountFt", MOUNT_FT);
			// The name string for this entry is written "MountmFt", in a different case pattern
			// from the other entries, and lookups by name must match it exactly.
			addConstant("MountmFt", MOUNT_MFT);
			addConstant("MountPentaxK", MOUNT_PENTAX_K);
			addConstant("MountPentaxQ", MOUNT_PENTAX_Q);
			addConstant("MountPentax645", MOUNT_PENTAX_645);
			addConstant("MountFujiX", MOUNT_FUJI_X);
			addConstant("MountLeicaM", MOUNT_LEICA_M);
			addConstant("MountLeicaR", MOUNT_LEICA_R);
			addConstant("MountLeicaS", MOUNT_LEICA_S);
			addConstant("MountSamsungNx", MOUNT_SAMSUNG_NX);
			addConstant("MountRicohModule", MOUNT_RICOH_MODULE);
			addConstant("MountSamsungNxm", MOUNT_SAMSUNG_NXM);
			addConstant("MountLeicaT", MOUNT_LEICA_T);
			addConstant("MountContaxN", MOUNT_CONTAX_N);
			addConstant("MountSigmaX3f", MOUNT_SIGMA_X3F);
			addConstant("MountFixedLens", MOUNT_FIXED_LENS);
		}
	}
}

/*
 * Holds a camera setup made of a preset number, a rotation, a scale and a rig vector. Choosing a
 * preset resets rotation to 0 and scale to 100, then a switch sets the rig; for presets 29–37 and
 * 47–61 it also sets the rotation. After construction the setters can change rotation, scale and
 * rig one at a time, while the preset stays fixed. copy rebuilds from the preset and then restores
 * the current three values.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.core.api.shared.Copyable;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.api.shared.internal.common.AttributeNameTable;

public final class SceneCamera implements Copyable {
	/**
	 * 0 by default, 65 for presets 29–37 and 45 for presets 47–61. setRotation stores any value
	 * without a check.
	 */
	private double rotation;
	/**
	 * Starts at 100 for every preset. setScale accepts zero but rejects negative values.
	 */
	private double scale;
	/**
	 * Never null after construction: every case that does not throw assigns a rig, and setRig
	 * refuses null.
	 */
	private Vector3D rig;
	/**
	 * Only the private setPreset writes this, and only from a constructor, so it cannot change
	 * afterwards.
	 */
	private int preset;
	/**
	 * Holds 62 names. In the listed order they line up with switch cases 0 to 61: position 46 is
	 * orthographicFront, which shares case -1's zero rig. The legacy oblique and oblique groups
	 * fall on 20–28 and 38–45, the numbers that have no case.
	 */
	private static final AttributeNameTable presetNames = new AttributeNameTable("isometricBottomDown",
			"isometricBottomUp", "isometricLeftDown", "isometricLeftUp", "isometricOffAxis1Left",
			"isometricOffAxis1Right", "isometricOffAxis1Top", "isometricOffAxis2Left", "isometricOffAxis2Right",
			"isometricOffAxis2Top", "isometricOffAxis3Bottom", "isometricOffAxis3Left", "isometricOffAxis3Right",
			"isometricOffAxis4Bottom", "isometricOffAxis4Left", "isometricOffAxis4Right", "isometricRightDown",
			"isometricRightUp", "isometricTopDown", "isometricTopUp", "legacyObliqueBottom", "legacyObliqueBottomLeft",
			"legacyObliqueBottomRight", "legacyObliqueFront", "legacyObliqueLeft", "legacyObliqueRight",
			"legacyObliqueTop", "legacyObliqueTopLeft", "legacyObliqueTopRight", "legacyPerspectiveBottom",
			"legacyPerspectiveBottomLeft", "legacyPerspectiveBottomRight", "legacyPerspectiveFront",
			"legacyPerspectiveLeft", "legacyPerspectiveRight", "legacyPerspectiveTop", "legacyPerspectiveTopLeft",
			"legacyPerspectiveTopRight", "obliqueBottom", "obliqueBottomLeft", "obliqueBottomRight", "obliqueLeft",
			"obliqueRight", "obliqueTop", "obliqueTopLeft", "obliqueTopRight", "orthographicFront", "perspectiveAbove",
			"perspectiveAboveLeftFacing", "perspectiveAboveRightFacing", "perspectiveBelow",
			"perspectiveContrastingLeftFacing", "perspectiveContrastingRightFacing", "perspectiveFront",
			"perspectiveHeroicExtremeLeftFacing", "perspectiveHeroicExtremeRightFacing", "perspectiveHeroicLeftFacing",
			"perspectiveHeroicRightFacing", "perspectiveLeft", "perspectiveRelaxed", "perspectiveRelaxedModerately",
			"perspectiveRight");

	public final void setRotation(double value) {
		this.rotation = value;
	}

	public final void setScale(double value) {
		// A negative value throws ArgumentException naming "value"; zero passes.
		if (value < 0)
			throw new ArgumentException("value");

		this.scale = value;
	}

	public final void setRig(Vector3D value) {
		// The same-reference check runs before the null check. Because rig is never null after
		// construction, null still reaches the throw. Passing the current rig returns without
		// making a copy.
		if (rig == value)
			return;

		if (null == value)
			throw new ArgumentNullException("value");

		// Stores value.copy() rather than the caller's reference.
		this.rig = value.copy();
	}

	public SceneCamera() {
		// Preset -1 gives rotation 0, scale 100 and a rig of all zeros.
		setPreset(-1);
	}

	/**
	 * Preset numbers without a case throw NotSupportedException. This includes 20 to 28, 38 to
	 * 45, and anything below -1 or above 61.
	 */
	public SceneCamera(int v) {
		setPreset(v);
	}

	private void setPreset(int v) {
		this.preset = v;
		// The defaults are set before the switch, so each case overrides only what differs. Cases
		// 0 to 19 and 46 keep rotation 0.
		this.rotation = 0.0;
		this.scale = 100.0;

		switch (this.preset) {
		// -1 and 46 share the same body.
		case -1:
		case 46:
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 0:
			this.rig = new Vector3D(18882000.0, 2124000.0, 17988000.0);
			break;

		case 1:
			this.rig = new Vector3D(2718000.0, 2124000.0, 3612000.0);
			break;

		case 2:
			this.rig = new Vector3D(2700000.0, 2100000.0, 0.0);
			break;

		case 3:
			this.rig = new Vector3D(2700000.0, 19500000.0, 0.0);
			break;

		case 4:
			this.rig = new Vector3D(3840000.0, 1080000.0, 0.0);
			break;

		case 5:
			this.rig = new Vector3D(20040000.0, 1080000.0, 0.0);
			break;

		case 6:
			this.rig = new Vector3D(18390000.0, 18078000.0, 3456000.0);
			break;

		case 7:
			this.rig = new Vector3D(1560000.0, 1080000.0, 0.0);
			break;

		case 8:
			this.rig = new Vector3D(17760000.0, 1080000.0, 0.0);
			break;

		case 9:
			this.rig = new Vector3D(3210000.0, 18078000.0, 18144000.0);
			break;

		case 10:
			this.rig = new Vector3D(18390000.0, 3522000.0, 18144000.0);
			break;

		case 11:
			this.rig = new Vector3D(3840000.0, 20520000.0, 0.0);
			break;

		case 12:
			this.rig = new Vector3D(20040000.0, 20520000.0, 0.0);
			break;

		case 13:
			this.rig = new Vector3D(3210000.0, 3522000.0, 3456000.0);
			break;

		case 14:
			this.rig = new Vector3D(1560000.0, 20520000.0, 0.0);
			break;

		case 15:
			this.rig = new Vector3D(17760000.0, 20520000.0, 0.0);
			break;

		case 16:
			this.rig = new Vector3D(18900000.0, 19500000.0, 0.0);
			break;

		case 17:
			this.rig = new Vector3D(18900000.0, 2100000.0, 0.0);
			break;

		case 18:
			this.rig = new Vector3D(2718000.0, 19476000.0, 17988000.0);
			break;

		case 19:
			this.rig = new Vector3D(18882000.0, 19476000.0, 3612000.0);
			break;

		// Cases 29 to 37 have identical bodies: rotation 65 and a zero rig.
		case 29:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 30:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 31:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 32:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 33:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 34:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 35:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 36:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 37:
			this.rotation = 65.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		// Cases 47 to 61 all use rotation 45, and each sets its own rig; 53 is the only one with a
		// zero rig.
		case 47:
			this.rotation = 45.0;
			this.rig = new Vector3D(0.0, 20400000.0, 0.0);
			break;

		case 48:
			this.rotation = 45.0;
			this.rig = new Vector3D(858000.0, 2358000.0, 20466000.0);
			break;

		case 49:
			this.rotation = 45.0;
			this.rig = new Vector3D(20742000.0, 2358000.0, 1134000.0);
			break;

		case 50:
			this.rotation = 45.0;
			this.rig = new Vector3D(0.0, 1200000.0, 0.0);
			break;

		case 51:
			this.rotation = 45.0;
			this.rig = new Vector3D(2634000.0, 624000.0, 21384000.0);
			break;

		case 52:
			this.rotation = 45.0;
			this.rig = new Vector3D(18966000.0, 624000.0, 216000.0);
			break;

		case 53:
			this.rotation = 45.0;
			this.rig = new Vector3D(0.0, 0.0, 0.0);
			break;

		case 54:
			this.rotation = 45.0;
			this.rig = new Vector3D(2070000.0, 486000.0, 21426000.0);
			break;

		case 55:
			this.rotation = 45.0;
			this.rig = new Vector3D(19530000.0, 486000.0, 174000.0);
			break;

		case 56:
			this.rotation = 45.0;
			this.rig = new Vector3D(858000.0, 20940000.0, 156000.0);
			break;

		case 57:
			this.rotation = 45.0;
			this.rig = new Vector3D(20742000.0, 20940000.0, 21444000.0);
			break;

		case 58:
			this.rotation = 45.0;
			this.rig = new Vector3D(1200000.0, 0.0, 0.0);
			break;

		case 59:
			this.rotation = 45.0;
			this.rig = new Vector3D(0.0, 18576000.0, 0.0);
			break;

		case 60:
			this.rotation = 45.0;
			this.rig = new Vector3D(0.0, 19488000.0, 0.0);
			break;

		case 61:
			this.rotation = 45.0;
			this.rig = new Vector3D(20400000.0, 0.0, 0.0);
			break;

		default:
			// Throwing here aborts the constructor, so no instance exists with an unsupported
			// preset.
			throw new NotSupportedException();
		}
	}

	public final SceneCamera copy() {
		// The constructor reruns setPreset and gets that preset's defaults. The current rotation,
		// rig and scale then overwrite them, so changes made through the setters carry over. The
		// rig passed in is a different reference from the new camera's own, so setRig does not
		// take its early return.
		SceneCamera camera = new SceneCamera(this.preset);
		camera.setRotation(this.rotation);
		camera.setRig(this.rig.copy());
		camera.setScale(this.scale);
		return camera;
	}

	@Override
	public Object clone() {
		// Same result as copy.
		return copy();
	}
}

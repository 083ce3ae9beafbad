/*
 * Supplies default 3D camera data. A static table maps integer preset keys to six-float arrays,
 * and buildPreset turns an entry into a fresh, adjusted array. The fromCamera and fromPage methods
 * choose which scene's camera to copy into a new CameraSettings, treating a camera type of -1 as
 * unset.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.office.drawing.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.office.drawing.tablestyles.internal.geometry.AngleUtils;
import com.belvovio.metadata.internal.office.drawing.tablestyles.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.office.drawing.tablestyles.internal.styles.Scene3DStyle;
import com.belvovio.metadata.internal.office.drawing.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.office.drawing.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.office.drawing.tablestyles.ms.System.SystemArray;

class ShapeDefaults
{
	/**
	 * In each six-float value, buildPreset may replace indices 0 to 2 and 3 and scale index 5, and
	 * fromCameraNode reads indices 0 to 2 as a rotation. A key with no entry, such as 16, makes
	 * both lookups fail.
	 */
	public static final Dictionary2<Integer, float[]> presets =
		new Dictionary2<Integer, float[]>();

	static
	{
		presets.addItem(0, new float[]{35.4f, 314.7f, 299.8f, 0, 0, 0}); presets.addItem(1, new float[]{35.4f, 45.3f, 60.2f, 0, 0, 0});
		presets.addItem(2, new float[]{35, 45, 0, 0, 0, 0});
		presets.addItem(3, new float[]{35, 45, 0, 0, 0, 0});
		presets.addItem(4, new float[]{18, 64, 0, 0, 0, 0}); presets.addItem(5, new float[]{18, 334, 0, 0, 0, 0}); presets.addItem(6, new float[]{301.3f, 306.5f, 57.6f, 0, 0, 0});
		presets.addItem(7, new float[]{18, 26, 0, 0, 0, 0}); presets.addItem(8, new float[]{18, 296, 0, 0, 0, 0}); presets.addItem(9, new float[]{301.3f, 53.5f, 302.4f, 0, 0, 0});
		presets.addItem(10, new float[]{58.7f, 306.5f, 302.4f, 0, 0, 0}); presets.addItem(11, new float[]{342, 64, 0, 0, 0, 0}); presets.addItem(12, new float[]{342, 334, 0, 0, 0, 0});
		presets.addItem(13, new float[]{58.7f, 53.5f, 57.6f, 0, 0, 0}); presets.addItem(14, new float[]{342, 26, 0, 0, 0, 0});
		presets.addItem(15, new float[]{325, 315, 0, 0, 0, 0});
		presets.addItem(17, new float[]{35, 315, 0, 0, 0, 0}); presets.addItem(18, new float[]{324.6f, 45.3f, 299.8f, 0, 0, 0}); presets.addItem(19, new float[]{324.6f, 314.7f, 60.2f, 0, 0, 0});
		presets.addItem(20, new float[]{0, 0, 0, 0, 90, 0.5f});
		presets.addItem(21, new float[]{0, 0, 0, 0, 45, 0.5f}); presets.addItem(22, new float[]{0, 0, 0, 0, 135, 0.5f});
		presets.addItem(23, new float[]{0, 0, 0, 0, 0, 0});
		presets.addItem(24, new float[]{0, 0, 0, 0, 0, 0.5f}); presets.addItem(25, new float[]{0, 0, 0, 0, 180, 0.5f}); presets.addItem(26, new float[]{0, 0, 0, 0, 270, 0.5f});
		presets.addItem(27, new float[]{0, 0, 0, 0, 315, 0.5f}); presets.addItem(28, new float[]{0, 0, 0, 0, 225, 0.5f}); presets.addItem(29, new float[]{0, 0, 0, 65, 90, 0.3f});
		presets.addItem(30, new float[]{0, 0, 0, 65, 45, 0.45f}); presets.addItem(31, new float[]{0, 0, 0, 65, 135, 0.45f}); presets.addItem(32, new float[]{0, 0, 0, 65, 0, 0});
		presets.addItem(33, new float[]{0, 0, 0, 65, 0, 0.3f}); presets.addItem(34, new float[]{0, 0, 0, 65, 180, 0.45f}); presets.addItem(35, new float[]{0, 0, 0, 65, 270, 0.3f});
		presets.addItem(36, new float[]{0, 0, 0, 65, 315, 0.45f}); presets.addItem(37, new float[]{0, 0, 0, 65, 225, 0.45f}); presets.addItem(38, new float[]{0, 0, 0, 0, 90, 0.3f});
		presets.addItem(39, new float[]{0, 0, 0, 0, 45, 0.3f}); presets.addItem(40, new float[]{0, 0, 0, 0, 135, 0.3f}); presets.addItem(41, new float[]{0, 0, 0, 0, 0, 0.3f});
		presets.addItem(42, new float[]{0, 0, 0, 0, 180, 0.3f}); presets.addItem(43, new float[]{0, 0, 0, 0, 270, 0.3f}); presets.addItem(44, new float[]{0, 0, 0, 0, 315, 0.3f});
		presets.addItem(45, new float[]{0, 0, 0, 0, 225, 0.3f}); presets.addItem(46, new float[]{0, 0, 0, 0, 0, 0});
		presets.addItem(47, new float[]{340, 0, 0, 45, 0, 0});
		presets.addItem(48, new float[]{39.3f, 14.3f, 341.1f, 45, 0, 0}); presets.addItem(49, new float[]{39.3f, 345.7f, 18.9f, 45, 0, 0}); presets.addItem(50, new float[]{20, 0, 0, 45, 0, 0});
		presets.addItem(51, new float[]{10.4f, 43.9f, 356.4f, 45, 0, 0}); presets.addItem(52, new float[]{10.4f, 316.1f, 3.6f, 45, 0, 0}); presets.addItem(53, new float[]{0, 0, 0, 45, 0, 0});
		presets.addItem(54, new float[]{8.1f, 34.5f, 357.1f, 45, 0, 0}); presets.addItem(55, new float[]{8.1f, 325.5f, 2.9f, 45, 0, 0}); presets.addItem(56, new float[]{349, 14.3f, 2.6f, 45, 0, 0});
		presets.addItem(57, new float[]{349, 345.7f, 357.4f, 45, 0, 0});
		presets.addItem(58, new float[]{0, 20, 0, 45, 0, 0}); presets.addItem(59, new float[]{309.6f, 0, 0, 45, 0, 0}); presets.addItem(60, new float[]{324.8f, 0, 0, 45, 0, 0});
		presets.addItem(61, new float[]{0, 340, 0, 45, 0, 0});
	}

	public static float[] buildPreset(int preset, float[] defaults, float height)
	{
		return buildPreset(preset, defaults, height, true);
	}

	public static float[] buildPreset(int preset, float[] defaults, float height, boolean verify)
	{
		// tryGetValue writes into a one-element array used as an out parameter; a missing key
		// returns null before the data is used.
		float[][] entry = new float[][]{null};
		boolean notpresented = !presets.tryGetValue(preset, entry);
		float[] data = entry[0];
		if (notpresented)
		{
			return null;
		}

		// Works on a deep clone of the entry, so the edits below are not made to the shared table.
		float[] result = TypeUtils.toTyped(SystemArray.wrap(data).deepClone(),
			float[].class);
		// When defaults are given, they must hold at least three elements, and they overwrite the
		// first three values whatever the preset stores.
		if (defaults != null)
		{
			result[0] = defaults[0];
			result[1] = defaults[1];
			result[2] = defaults[2];
		}

		// Height replaces index 3 only for presets whose stored index 3 is non-zero, so preset 20
		// keeps 0 even when a height is passed; a NaN height keeps the stored value.
		if (result[3] != 0 && !FloatChecks.isNaN(height))
		{
			result[3] = height;
		}

		// For presets 29 to 37, index 5 is scaled by the tangent of half of index 3, taken in
		// degrees: preset 29 with a NaN height gives 0.3 × tan(32.5°) ≈ 0.3 × 0.637 ≈ 0.191.
		if (preset >= 29 && preset <= 37)
		{
			result[5] *= (float)MathHelper.tan(AngleUtils.toRadians(result[3] / 2));
		}

		// A magnitude below Float.MIN_VALUE means exactly zero, so this rejects results whose
		// indices 0, 1, 2, 3 and 5 are all zero; index 4 is not checked. With null defaults,
		// preset 23 returns null, while preset 20 survives because its index 5 is 0.5.
		if (verify &&
			MathHelper.abs(result[0]) < Float.MIN_VALUE &&
			MathHelper.abs(result[1]) < Float.MIN_VALUE &&
			MathHelper.abs(result[2]) < Float.MIN_VALUE &&
			MathHelper.abs(result[3]) < Float.MIN_VALUE &&
			MathHelper.abs(result[5]) < Float.MIN_VALUE)
		{
			return null;
		}

		return result;
	}

	/**
	 * The scene's own camera wins when it is set; otherwise the camera of its style data is used,
	 * and null is returned when neither is set. Rotation, field of view and type come together
	 * from the same source.
	 */
	public static CameraSettings fromCameraData(Scene3DData xfrm)
	{
		if (xfrm.getCamera().getCameraType() != -1)
		{
			CameraSettings camera = new CameraSettings();
			camera.setRotation(xfrm.getCamera().getRotation());
			camera.setFieldOfView(xfrm.getCamera().getFieldOfView());
			camera.setCameraType(xfrm.getCamera().getCameraType());
			return camera;
		}

		Scene3DStyleData another = xfrm.getStyleData();
		if (another.getCamera().getCameraType() != -1)
		{
			CameraSettings camera = new CameraSettings();
			camera.setRotation(another.getCamera().getRotation());
			camera.setFieldOfView(another.getCamera().getFieldOfView());
			camera.setCameraType(another.getCamera().getCameraType());
			return camera;
		}

		return null;
	}

	/**
	 * Only shapes in a group that have a parent group reach the searches below. Any other shape,
	 * and any grouped shape where no search succeeds, ends with fromCameraData on its own scene.
	 */
	public static CameraSettings fromCameraNode(AutoShape tree)
	{
		if (tree.isInGroup() && tree.getParentGroup() != null)
		{
			if (TypeUtils.isInstance(tree, Paragraph4.class))
			{
				Paragraph4 paragh = TypeUtils.castTo(tree, Paragraph4.class);
				OleObjectShape oleobj = paragh.getParentContainer().getPresentation().getDefaults().getDefaultShape();
				if (oleobj.getScene3D().getCamera().getCameraType() == -1)
				{
					Scene3DStyle style = oleobj.getStyleSource().getEffectStyles().getScene3DStyle();
					// A style camera is used only when the presentation's default shape has no
					// camera of its own and the style's preset differs from the paragraph's camera
					// type.
					if (style.getCamera().getPresetType() != -1 && style.getCamera().getPresetType() != paragh.getScene3D().getCamera().getCameraType())
					{
						CameraSettings camera = new CameraSettings();
						camera.setFieldOfView(style.getCamera().getFieldOfView());
						camera.setCameraType(style.getCamera().getPresetType());
						// Without an explicit style rotation, the first three floats of the table
						// entry for the style's preset are copied. An unknown preset ends the
						// search with null rather than trying the later fallbacks.
						if (style.getCamera().getRotation() == null)
						{
							float[][] defaults = new float[][]{null};
							boolean missing = !presets.tryGetValue(style.getCamera().getPresetType(), defaults);
							float[] preset = defaults[0];

							if (missing)
							{
								return null;
							}

							camera.setRotation(new float[3]);
							SystemArray.copyFloats(SystemArray.wrap(preset), SystemArray.wrap(camera.getRotation()), 3);
						} else
						{
							camera.setRotation(new float[]{style.getCamera().getRotation().getX(), style.getCamera().getRotation().getY(),
								style.getCamera().getRotation().getZ()});
						}
						return camera;
					}
				}

				// Next comes the paragraph's own camera, then the default shape's camera.
				if (paragh.getScene3D().getCamera().getCameraType() != -1)
				{
					return fromCameraData(paragh.getScene3D());
				}
				if (oleobj.getScene3D().getCamera().getCameraType() != -1)
				{
					return fromCameraData(oleobj.getScene3D());
				}
			}

			// When the shape has no camera preset, the nearest ancestor group with a set camera
			// supplies it, walking up until getParentGroup returns null.
			if (tree.getShapeScene3D().getCameraPreset() == -1)
			{
				GroupShape parent = tree.getParentGroup();
				while (parent != null)
				{
					if (parent.getScene3D().getCamera().getCameraType() != -1)
					{
						return fromCameraData(parent.getScene3D());
					}

					parent = parent.getParentGroup();
				}
			}
		}

		return fromCameraData(tree.getShapeScene3D());
	}

	/**
	 * Takes the camera from the scene of the frame's owner shape.
	 */
	public static CameraSettings fromPageData(TextFrame page)
	{
		return fromCameraData(page.getOwnerShape().getScene3D());
	}
}

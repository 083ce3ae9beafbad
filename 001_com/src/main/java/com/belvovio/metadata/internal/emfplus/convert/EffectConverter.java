/*
 * Builds a ClipPath from a list of EMF+ clip effect entries. convertEffects unions the result of
 * each top-level entry into a new ClipPath. convertEffect switches on each entry's type code:
 * codes 1 to 5 hold two nested entries, which are converted recursively and combined with
 * intersect, union, xor, exclude or replace. Three other codes yield a rectangle clip, a path clip
 * or a clip marked infinite. Unlisted codes yield a default-constructed ClipPath rather than an
 * error.
 */
package com.belvovio.metadata.internal.emfplus.convert;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.ClipPath;
import com.belvovio.metadata.internal.render.core.drawing.internal.conversion.RectangleConverter;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.RectEffectData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.EffectList;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.EffectEntry;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.CombineEffectData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.PathEffectData;
import com.belvovio.metadata.internal.render.core.drawing.internal.emfplus.EffectParams;

public class EffectConverter {
	/**
	 * With an empty entry list, the freshly constructed ClipPath is returned unchanged.
	 */
	public static ClipPath convertEffects(EffectList list) {
        ClipPath clip = new ClipPath();
		for (EffectEntry entry : list.getEntries()) {
			clip.union(convertEffect(entry));
		}
		return clip;
	}

	private static ClipPath convertEffect(EffectEntry entry) {
		int type = entry.getType();
		EffectParams params = entry.getParams();
		// Each case casts params to the class it expects, so a type code paired with a different
		// params class throws ClassCastException.
		switch (type) {
			case 1:
				return convertIntersect((CombineEffectData) params);
			case 2:
				return convertUnion((CombineEffectData) params);
			case 3:
				return convertXor((CombineEffectData) params);
			case 4:
				return convertExclude((CombineEffectData) params);
			case 5:
				return convertReplace((CombineEffectData) params);
			case 0x10000000:
                RectEffectData rectData = (RectEffectData) params;
				return new ClipPath(RectangleConverter.convert(rectData.getRect()));
			case 0x10000001:
                PathEffectData pathData = (PathEffectData) params;
				return new ClipPath(PathConverter.convertPath(pathData.getPath()));
			// No params are read for this code; a new clip is marked infinite through setInfinite.
			case 0x10000003:
                ClipPath clip = new ClipPath();
                clip.setInfinite();
				return clip;
		}
		// Any code not listed above falls through to here.
		return new ClipPath();
	}

	/**
	 * Nested combines recurse through convertEffect, so the recursion depth follows the nesting in
	 * the record. The first operand receives the second, which matters for the order-sensitive
	 * exclude and replace.
	 */
	private static ClipPath convertIntersect(CombineEffectData combine) {
        ClipPath clip = convertEffect(combine.getFirst());
		clip.intersect(convertEffect(combine.getSecond()));
		return clip;
	}

	private static ClipPath convertUnion(CombineEffectData combine) {
        ClipPath clip = convertEffect(combine.getFirst());
		clip.union(convertEffect(combine.getSecond()));
		return clip;
	}

	private static ClipPath convertXor(CombineEffectData combine) {
        ClipPath clip = convertEffect(combine.getFirst());
		clip.xor(convertEffect(combine.getSecond()));
		return clip;
	}

	private static ClipPath convertExclude(CombineEffectData combine) {
        ClipPath clip = convertEffect(combine.getFirst());
		clip.exclude(convertEffect(combine.getSecond()));
		return clip;
	}

	private static ClipPath convertReplace(CombineEffectData combine) {
        ClipPath clip = convertEffect(combine.getFirst());
		clip.replace(convertEffect(combine.getSecond()));
		return clip;
	}
}

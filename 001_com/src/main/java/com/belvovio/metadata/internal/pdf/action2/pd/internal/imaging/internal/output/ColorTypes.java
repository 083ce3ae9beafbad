/*
 * Groups five value types that can be copied and compared, all extending CloneableBase:
 * ColorProfile refers to arrays of ColorPalette2 and ColorTable, which in turn hold RgbTriple and
 * PixelValue arrays. Each type copies itself through copyTo, with copy creating a fresh instance
 * and Clone and CloneTo delegating to those two. equals first checks identity and type, then
 * compares every field, passing array contents to ObjectUtils, while hashCode mixes only scalar
 * fields and array lengths with bit operators. Copies share array references with their source, so
 * changing an element through one is seen by the other.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.output;

public final class ColorTypes

{

	/**
	 * Private and empty, so ColorTypes is never instantiated and serves only as a container for
	 * its nested types.
	 */
	private ColorTypes()

	{

	}



	private static class PixelValue extends com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.cloning.CloneableBase

	{

		private int packed;

		private byte alpha;

		private byte index;



		/**
		 * Copies the three primitive fields, so the target becomes fully independent of this
		 * value.
		 */
		public void copyTo(PixelValue target)

		{

			target.packed = this.packed;

			target.alpha = this.alpha;

			target.index = this.index;

		}

		public PixelValue copy()

		{

			PixelValue target = new PixelValue();

			this.copyTo(target);

			return target;

		}

		private boolean valueEquals(PixelValue iface)

		{

			return (iface.packed == this.packed && iface.alpha == this.alpha && iface.index == this.index);

		}

		@Override

		public boolean equals(Object iface)

		{

			if (iface == this)

				return true;

			if (!(iface instanceof PixelValue))

				return false;

			return this.valueEquals((PixelValue)iface);

		}

        @Override

		public int hashCode()

		{

			// Bytes are sign-extended to int before the OR, so an alpha of (byte)0xFF becomes -1
			// and makes the whole hash -1 whatever packed and index hold.
			return (packed | alpha | index);

		}

		@Override

		public Object Clone()

		{

			return this.copy();

		}

		@Override

		public void CloneTo(Object target)

		{

			// Casts target, so passing anything other than a PixelValue throws ClassCastException;
			// the other CloneTo methods behave the same with their own types.
			this.copyTo((PixelValue)target);

		}

	}



	static class ColorTable extends com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.cloning.CloneableBase

	{

		private long[] offsets;

		private byte[] reds;

		private byte[] greens;

		private PixelValue[] pixels;

		private int count;

		private byte mode;

		/**
		 * Private, so outside ColorTypes a ColorTable can be obtained only from an existing one
		 * through copy or Clone.
		 */
		private ColorTable()

		{

		}

		/**
		 * Assigns the array references rather than copying their contents, so source and target
		 * share offsets, reds, greens and pixels.
		 */
		public void copyTo(ColorTable target)

		{

			target.offsets = this.offsets;

			target.reds = this.reds;

			target.greens = this.greens;

			target.pixels = this.pixels;

			target.count = this.count;

			target.mode = this.mode;

		}

		public ColorTable copy()

		{

			ColorTable target = new ColorTable();

			this.copyTo(target);

			return target;

		}

		private boolean valueEquals(ColorTable iface)

		{

			return (com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils.longArraysEqual(iface.offsets, this.offsets) && com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils.byteArraysEqual(iface.reds, this.reds) && com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils.byteArraysEqual(iface.greens, this.greens) && com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils.arraysEqual(iface.pixels, this.pixels) && iface.count == this.count && iface.mode == this.mode);

		}

		@Override

		public boolean equals(Object iface)

		{

			if (iface == this)

				return true;

			if (!(iface instanceof ColorTable))

				return false;

			return this.valueEquals((ColorTable)iface);

		}

        @Override

		public int hashCode()

		{

			// Java precedence groups this as ((reds.length & greens.length & pixels.length) ^
			// offsets.length ^ mode) | count; with lengths 4, 4, 4, an offsets length of 2, mode 0
			// and count 1 this is 4 ^ 2 = 6, then 6 | 1 = 7.
			return (reds.length & greens.length & pixels.length ^ offsets.length ^ mode | count);

		}

		@Override

		public Object Clone()

		{

			return this.copy();

		}

		@Override

		public void CloneTo(Object target)

		{

			this.copyTo((ColorTable)target);

		}

	}



	private static class RgbTriple extends com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.cloning.CloneableBase

	{

		private int red;

		private int green;

		private int blue;



		public void copyTo(RgbTriple target)

		{

			target.red = this.red;

			target.green = this.green;

			target.blue = this.blue;

		}

		public RgbTriple copy()

		{

			RgbTriple target = new RgbTriple();

			this.copyTo(target);

			return target;

		}

		private boolean valueEquals(RgbTriple iface)

		{

			return (iface.red == this.red && iface.green == this.green && iface.blue == this.blue);

		}

		@Override

		public boolean equals(Object iface)

		{

			if (iface == this)

				return true;

			if (!(iface instanceof RgbTriple))

				return false;

			return this.valueEquals((RgbTriple)iface);

		}

        @Override

		public int hashCode()

		{

			// Evaluates as (red ^ green) | blue; red 1, green 3, blue 4 gives 2 | 4 = 6.
			return (red ^ green | blue);

		}

		@Override

		public Object Clone()

		{

			return this.copy();

		}

		@Override

		public void CloneTo(Object target)

		{

			this.copyTo((RgbTriple)target);

		}

	}



	static class ColorPalette2 extends com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.cloning.CloneableBase

	{

		private RgbTriple[] entries;

		private int size;

		private ColorPalette2()

		{

		}

		public void copyTo(ColorPalette2 target)

		{

			target.entries = this.entries;

			target.size = this.size;

		}

		public ColorPalette2 copy()

		{

			ColorPalette2 target = new ColorPalette2();

			this.copyTo(target);

			return target;

		}

		private boolean valueEquals(ColorPalette2 iface)

		{

			return (com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils.arraysEqual(iface.entries, this.entries) && iface.size == this.size);

		}

		@Override

		public boolean equals(Object iface)

		{

			if (iface == this)

				return true;

			if (!(iface instanceof ColorPalette2))

				return false;

			return this.valueEquals((ColorPalette2)iface);

		}

        @Override

		public int hashCode()

		{

			// Hashes only the entries array length and size, so palettes that differ just in entry
			// colours share a hash code.
			return (entries.length ^ size);

		}

		@Override

		public Object Clone()

		{

			return this.copy();

		}

		@Override

		public void CloneTo(Object target)

		{

			this.copyTo((ColorPalette2)target);

		}

	}



	public static class ColorProfile extends com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.cloning.CloneableBase

    {

        /**
         * Package-private fields, assigned directly by other code in this package rather than
         * through setters; only data and id have getters.
         */
        byte[] data;

        long id;

        ColorPalette2[] palettes;

        ColorTable[] tables;

        boolean enabled = false;

        public byte[] getData() { return data; }

        public long getId() { return id; }

        /**
         * Calls equals on profile1, so profile1 must be non-null; a null profile2 fails the
         * instanceof check and yields false.
         */
        public static boolean areEqual(ColorProfile profile1, ColorProfile profile2)

        {

            return profile1.equals(profile2);

        }

        public void copyTo(ColorProfile target)

        {

            target.data = this.data;

            target.id = this.id;

            target.palettes = this.palettes;

            target.tables = this.tables;

            target.enabled = this.enabled;

        }

        public ColorProfile copy()

        {

            ColorProfile target = new ColorProfile();

            this.copyTo(target);

            return target;

        }

        private boolean valueEquals(ColorProfile iface)

        {

            return (com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils.byteArraysEqual(iface.data, this.data) && iface.id == this.id && com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils.arraysEqual(iface.palettes, this.palettes) && com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.ObjectUtils.arraysEqual(iface.tables, this.tables) && iface.enabled == this.enabled);

        }

        @Override

        public boolean equals(Object iface)

        {

            if (iface == this)

                return true;

            if (!(iface instanceof ColorProfile))

                return false;

            return this.valueEquals((ColorProfile)iface);

        }

        @Override

        public int hashCode()

        {

            // Groups as (data.length ^ (int)id) | (palettes.length ^ (tables.length & mask)),
            // where mask is 0xFF when enabled and 0 otherwise; with data length 8, id 1, 2
            // palettes, 3 tables and enabled false this is 9 | 2 = 11. The cast keeps only the low
            // 32 bits of id.
            return (data.length ^ (int)id| palettes.length ^ tables.length & (enabled ? 0xFF : 0));

        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target)
        {
            this.copyTo((ColorProfile) target);
        }

    }

}

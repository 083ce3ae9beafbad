/*
 * Holds formatting settings for an axis subclass: separator characters, a symbol character, a code
 * page, text, and a packed int of option bits read and written through mask accessors. Mode and
 * width mode are small enumerations kept in bit fields of flags, while the other accessors each
 * toggle one bit; setSymbol also raises the has-symbol bit. The extension object is created on
 * first get and deep-copied by copy, which runs after the base class copy. Two static switches
 * translate between code page numbers and a compact index and back.
 */
package com.belvovio.metadata.internal.shapes;

class ExtendedString extends ChartAxis {

        char decimalSeparator = '.';
        char thousandsSeparator = ',';

        /**
         * symbol only counts as present together with the 0x400000 bit that hasSymbol reads.
         */
        char symbol;
        /**
         * Default code page; indexToCodePage also returns it for any index it does not list, and
         * codePageToIndex maps it to index 1.
         */
        int codePage = 1252;
        String text;
        boolean flag;
        /**
         * Packed option bits. With this default, getMode is 1 (low bits 01) and getWidthMode is 0
         * (bits 0xC0000 clear); isFlag1000, isFlag2000 and isFlag200000 are true, and hasSymbol is
         * false.
         */
        int flags = 0x303001;
        int version = 1;
        ExtensionData extension;

        ExtendedString(ChartOwner owner)
        {
            super(owner);
        }

        /**
         * Reads the two low bits of flags. Values 0, 1 and 2 come back unchanged; the pattern 3
         * falls through the switch and reports the initial result 1, so low bits 11 and 01 both
         * read as mode 1.
         */
        int getMode()
        {
            int result = 1;
            switch (flags & 0x3)
            {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
            }
            return result;
        }

        void setMode(int value)
        {
            // Both low bits are cleared first, so any value other than 1 or 2, including 0 and
            // out-of-range numbers, leaves the mode at 0.
            flags &= ~0x03;

            switch (value)
            {
                case 1:
                    flags |= 0x01;
                    break;
                case 2:
                    flags |= 0x02;
                    break;
            }
        }

        boolean isFlag1000()
        {
            return (flags & 0x1000) != 0;
        }

        void setFlag1000(boolean value)
        {
            // Each setFlag method sets its bit when true and clears only that bit when false,
            // leaving mode, width mode and the other bits as they were.
            if (value)
                flags |= 0x1000;
            else
                flags &= ~0x1000;
        }

        boolean isFlag2000()
        {
            return (flags & 0x2000) != 0;
        }

        void setFlag2000(boolean value)
        {
            if (value)
                flags |= 0x2000;
            else
                flags &= ~0x2000;
        }

        boolean isFlag4000()
        {
            return (flags & 0x4000) != 0;
        }

        void setFlag4000(boolean value)
        {
            if (value)
                flags |= 0x4000;
            else
                flags &= ~0x4000;
        }

        boolean isFlag8000()
        {
            return (flags & 0x8000) != 0;
        }

        void setFlag8000(boolean value)
        {
            if (value)
                flags |= 0x8000;
            else
                flags &= ~0x8000;
        }

        boolean isFlag10000()
        {
            return (flags & 0x10000) != 0;
        }

        void setFlag10000(boolean value)
        {
            if (value)
                flags |= 0x10000;
            else
                flags &= ~0x10000;
        }

        boolean isFlag20000()
        {
            return (flags & 0x20000) != 0;
        }

        void setFlag20000(boolean value)
        {
            if (value)
                flags |= 0x20000;
            else
                flags &= ~0x20000;
        }

        /**
         * Decodes bits 0x40000 and 0x80000: neither set gives 0 and only 0x40000 gives 1; 0x80000
         * alone, or both bits together, give 2 through the initial result.
         */
        int getWidthMode()
        {
            int result = 2;
            switch (flags & 0xC0000)
            {
                case 0:
                    result = 0;
                    break;
                case 0x40000:
                    result = 1;
                    break;
            }
            return result;
        }

        void setWidthMode(int value)
        {
            // Both width bits are cleared before the switch, so values other than 1 and 2 store
            // width mode 0.
            flags &= ~0xC0000;

            switch (value)
            {
                case 1:
                    flags |= 0x40000;
                    break;
                case 2:
                    flags |= 0x80000;
                    break;
            }
        }

        boolean isFlag200000()
        {
            return (flags & 0x200000) != 0;
        }

        void setFlag200000(boolean value)
        {
            if (value)
                flags |= 0x200000;
            else
                flags &= ~0x200000;
        }

        /**
         * The bit is kept apart from the symbol field, so clearing it leaves the stored character
         * in place.
         */
        boolean hasSymbol()
        {
            return (flags & 0x400000) != 0;
        }

        void setHasSymbol(boolean value)
        {
            if (value)
                flags |= 0x400000;
            else
                flags &= ~0x400000;
        }

        char getSymbol()
        {
            return symbol;
        }

        void setSymbol(char value)
        {
            // Setting a symbol marks it present; this method never clears the bit.
            setHasSymbol(true); symbol = value;
        }

        /**
         * Creates an empty ExtensionData on first access and returns the same instance afterwards,
         * so callers may change it in place.
         */
        ExtensionData getExtension()
        {
            if (extension == null)
                extension = new ExtensionData();
            return extension;
        }

        /**
         * Copies the base state first, then each field of the source, which must be an
         * ExtendedString or the cast throws ClassCastException. The extension is deep-copied into
         * a new ExtensionData with the shared cache; when the source has none, this object's
         * current extension is kept rather than cleared.
         */
        @Override
        void copy(ChartAxis arg, CacheSlot cache)
        {
            super.copy(arg, cache);
            ExtendedString src = (ExtendedString)arg;
            decimalSeparator = src.decimalSeparator;
            thousandsSeparator = src.thousandsSeparator;
            symbol = src.symbol;
            codePage = src.codePage;
            text = src.text;
            flag = src.flag;
            flags = src.flags;
            version = src.version;

            if (src.extension != null)
            {
                extension = new ExtensionData();
                extension.copy(src.extension, cache);
            }
        }

        /**
         * Maps a code page number to its index in a fixed table; any number not listed returns 1,
         * the same index as 1252. Example: 850 gives 2, while an unlisted 1200 gives 1.
         */
        static int codePageToIndex(int codePage)
        {
            switch (codePage)
            {
                case 437:
                    return 82;
                case 737:
                    return 34;
                case 775:
                    return 8;
                case 850:
                    return 2;
                case 852:
                    return 11;
                case 855:
                    return 81;
                case 857:
                    return 92;
                case 860:
                    return 84;
                case 861:
                    return 57;
                case 863:
                    return 32;
                case 865:
                    return 79;
                case 866:
                    return 24;
                case 869:
                    return 38;
                case 874:
                    return 91;
                case 932:
                    return 72;
                case 936:
                    return 16;
                case 949:
                    return 73;
                case 950:
                    return 19;
                case 1148:
                    return 50;
                case 1250:
                    return 14;
                case 1251:
                    return 29;
                case 1252:
                    return 1;
                case 1253:
                    return 37;
                case 1254:
                    return 95;
                case 1255:
                    return 43;
                case 1256:
                    return 7;
                case 1257:
                    return 10;
                case 1258:
                    return 100;
                case 1361:
                    return 74;
                case 10006:
                    return 36;
                case 10007:
                    return 28;
                case 10010:
                    return 85;
                case 10017:
                    return 96;
                case 10029:
                    return 13;
                case 10079:
                    return 58;
                case 10081:
                    return 94;
                case 10082:
                    return 23;
                case 20127:
                    return 99;
                case 20261:
                    return 87;
                case 20866:
                    return 26;
                case 21866:
                    return 27;
                case 28591:
                    return 104;
                case 28592:
                    return 12;
                case 28594:
                    return 9;
                case 28595:
                    return 25;
                case 28597:
                    return 35;
                case 28599:
                    return 93;
                case 28603:
                    return 30;
                case 28605:
                    return 78;
                case 65000:
                    return 97;
                case 65001:
                    return 98;
            }
            return 1;
        }
        /**
         * Inverse of codePageToIndex for every listed pair, so 850 gives 2 and 2 gives 850 again;
         * unknown indexes return 1252, so an unlisted code page comes back as 1252 after a round
         * trip.
         */
        static int indexToCodePage(int index)
        {
            switch (index)
            {
                case 82:
                    return 437;
                case 1:
                    return 1252;
                case 34:
                    return 737;
                case 8:
                    return 775;
                case 2:
                    return 850;
                case 11:
                    return 852;
                case 81:
                    return 855;
                case 92:
                    return 857;
                case 84:
                    return 860;
                case 57:
                    return 861;
                case 32:
                    return 863;
                case 79:
                    return 865;
                case 24:
                    return 866;
                case 38:
                    return 869;
                case 91:
                    return 874;
                case 72:
                    return 932;
                case 16:
                    return 936;
                case 73:
                    return 949;
                case 19:
                    return 950;
                case 50:
                    return 1148;
                case 14:
                    return 1250;
                case 29:
                    return 1251;
                case 37:
                    return 1253;
                case 95:
                    return 1254;
                case 43:
                    return 1255;
                case 7:
                    return 1256;
                case 10:
                    return 1257;
                case 100:
                    return 1258;
                case 74:
                    return 1361;
                case 36:
                    return 10006;
                case 28:
                    return 10007;
                case 85:
                    return 10010;
                case 96:
                    return 10017;
                case 13:
                    return 10029;
                case 58:
                    return 10079;
                case 94:
                    return 10081;
                case 23:
                    return 10082;
                case 99:
                    return 20127;
                case 87:
                    return 20261;
                case 26:
                    return 20866;
                case 27:
                    return 21866;
                case 104:
                    return 28591;
                case 12:
                    return 28592;
                case 9:
                    return 28594;
                case 25:
                    return 28595;
                case 35:
                    return 28597;
                case 93:
                    return 28599;
                case 30:
                    return 28603;
                case 78:
                    return 28605;
                case 97:
                    return 65000;
                case 98:
                    return 65001;
                default:
                    return 1252;
            }
        }

}

/*
 * Models the page media size feature of a print ticket. The nested PresetMediaSize holds one named
 * option per paper size; each carries width and height value elements or, for the two custom
 * sizes, references to parameter names. Presets built from a width and a height are also recorded
 * in a static map from preset to Size2, and findPreset scans that map to turn a measured size into
 * a named preset, falling back to CustomSize. PageMediaSize itself only wraps a list of choices
 * under the psk:PageMediaSize name and marks a default. Static fields are initialised in textual
 * order, so the map must exist before the first preset is built.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Outer feature whose constructor takes the choices as its options; PresetMediaSize is the only
 * choice type defined here.
 */
public final class PageMediaSize extends PrintFeature implements PageFeature, FeatureAware, PageFeatureSet {
    /**
     * Defines a preset page media size.
     */
    public static final class PresetMediaSize extends PrintOption implements MediaSizeChoice {
        /**
         * Shared by every instance through getNames. It names the width and height elements that
         * the integer constructor writes, and callers receive this same array rather than a copy.
         */
        private static String[] valueNames = {"psk:MediaSizeWidth", "psk:MediaSizeHeight"};
        /**
         * Tolerance passed to AlignmentHelper.sizesEqual for every comparison in findPreset. It is
         * in the same units as the preset dimensions below, such as 210000 for the ISO A4 width.
         */
        private static final double TOLERANCE = 2000d;
        /**
         * Filled only by the width-and-height constructor while the static preset fields below
         * run. It must stay declared above them: a preset built before this initialiser ran would
         * find the field still null and fail in put. Being a HashMap, it iterates in no fixed
         * order.
         */
        private static Map<PresetMediaSize, Size2> sizeCache = new HashMap<>();

        /**
         * Its values are ElementName references to the psk:PageMediaSizeMediaSizeWidth and Height
         * parameters instead of integers. It therefore goes through the ValueElement constructor,
         * which locks it but puts nothing in sizeCache, and findPreset returns it when no cached
         * size matches.
         */
        public static PresetMediaSize CustomSize = new PresetMediaSize("psk:CustomMediaSize",
                new ValueElement("psk:MediaSizeWidth", new ElementName("psk:PageMediaSizeMediaSizeWidth")),
                new ValueElement("psk:MediaSizeHeight", new ElementName("psk:PageMediaSizeMediaSizeHeight")));

        /**
         * Follows the same pattern with five PostScript custom-size parameter references. It is
         * not cached, so findPreset never returns it.
         */
        public static PresetMediaSize PsCustomSize = new PresetMediaSize("psk:PSCustomMediaSize",
                new ValueElement("psk:PSHeight", new ElementName("psk:PageMediaSizePSHeight")),
                new ValueElement("psk:PSHeightOffset", new ElementName("psk:PageMediaSizePSHeightOffset")),
                new ValueElement("psk:PSOrientation", new ElementName("psk:PageMediaSizePSOrientation")),
                new ValueElement("psk:PSWidth", new ElementName("psk:PageMediaSizePSWidth")),
                new ValueElement("psk:PSWidthOffset", new ElementName("psk:PageMediaSizePSWidthOffset")));

        /**
         * Each preset from here on that has two integers goes through the width-and-height
         * constructor, so it is locked and added to sizeCache. For example, IsoA0 stores
         * Size2(841000, 1189000) next to its two value elements.
         */
        public static PresetMediaSize IsoA0 = new PresetMediaSize("psk:ISOA0", 841000, 1189000);

        public static PresetMediaSize IsoA1 = new PresetMediaSize("psk:ISOA1", 594000, 841000);

        public static PresetMediaSize IsoA10 = new PresetMediaSize("psk:ISOA10", 26000, 37000);

        public static PresetMediaSize IsoA2 = new PresetMediaSize("psk:ISOA2", 420000, 594000);

        public static PresetMediaSize IsoA3 = new PresetMediaSize("psk:ISOA3", 297000, 420000);

        /**
         * Rotated variants repeat the base preset with width and height swapped: here 420000 by
         * 297000, against 297000 by 420000 for IsoA3. Each rotated variant is a separate sizeCache
         * entry.
         */
        public static PresetMediaSize IsoA3Rotated = new PresetMediaSize("psk:ISOA3Rotated", 420000, 297000);

        public static PresetMediaSize IsoA3Extra = new PresetMediaSize("psk:ISOA3Extra", 322000, 445000);

        public static PresetMediaSize IsoA4 = new PresetMediaSize("psk:ISOA4", 210000, 297000);

        public static PresetMediaSize IsoA4Rotated = new PresetMediaSize("psk:ISOA4Rotated", 297000, 210000);

        public static PresetMediaSize IsoA4Extra = new PresetMediaSize("psk:ISOA4Extra", 235500, 322300);

        public static PresetMediaSize IsoA5 = new PresetMediaSize("psk:ISOA5", 148000, 210000);

        public static PresetMediaSize IsoA5Rotated = new PresetMediaSize("psk:ISOA5Rotated", 210000, 148000);

        public static PresetMediaSize IsoA5Extra = new PresetMediaSize("psk:ISOA5Extra", 174000, 235000);

        public static PresetMediaSize IsoA6 = new PresetMediaSize("psk:ISOA6", 105000, 148000);

        public static PresetMediaSize IsoA6Rotated = new PresetMediaSize("psk:ISOA6Rotated", 148000, 105000);

        public static PresetMediaSize IsoA7 = new PresetMediaSize("psk:ISOA7", 74000, 105000);

        public static PresetMediaSize IsoA8 = new PresetMediaSize("psk:ISOA8", 52000, 74000);

        public static PresetMediaSize IsoA9 = new PresetMediaSize("psk:ISOA9", 37000, 52000);

        public static PresetMediaSize IsoB0 = new PresetMediaSize("psk:ISOB0", 1000000, 1414000);

        public static PresetMediaSize IsoB1 = new PresetMediaSize("psk:ISOB1", 707000, 1000000);

        public static PresetMediaSize IsoB10 = new PresetMediaSize("psk:ISOB10", 31000, 44000);

        public static PresetMediaSize IsoB2 = new PresetMediaSize("psk:ISOB2", 500000, 707000);

        public static PresetMediaSize IsoB3 = new PresetMediaSize("psk:ISOB3", 353000, 500000);

        public static PresetMediaSize IsoB4 = new PresetMediaSize("psk:ISOB4", 250000, 353000);

        /**
         * Has the same dimensions as IsoB4, 250000 by 353000. A size that matches one also matches
         * the other, and findPreset returns whichever the HashMap yields first.
         */
        public static PresetMediaSize IsoB4Envelope = new PresetMediaSize("psk:ISOB4Envelope", 250000, 353000);

        public static PresetMediaSize IsoB5Envelope = new PresetMediaSize("psk:ISOB5Envelope", 176000, 250000);

        public static PresetMediaSize IsoB5Extra = new PresetMediaSize("psk:ISOB5Extra", 201000, 276000);

        public static PresetMediaSize IsoB7 = new PresetMediaSize("psk:ISOB7", 88000, 125000);

        public static PresetMediaSize IsoB8 = new PresetMediaSize("psk:ISOB8", 62000, 88000);

        public static PresetMediaSize IsoB9 = new PresetMediaSize("psk:ISOB9", 44000, 62000);

        public static PresetMediaSize IsoC0 = new PresetMediaSize("psk:ISOC0", 917000, 1297000);

        public static PresetMediaSize IsoC1 = new PresetMediaSize("psk:ISOC1", 648000, 917000);

        public static PresetMediaSize IsoC10 = new PresetMediaSize("psk:ISOC10", 28000, 40000);

        public static PresetMediaSize IsoC2 = new PresetMediaSize("psk:ISOC2", 458000, 648000);

        public static PresetMediaSize IsoC3 = new PresetMediaSize("psk:ISOC3", 324000, 458000);

        /**
         * Shares 324000 by 458000 with IsoC3 and Prc10Envelope, so the same tie applies in
         * findPreset.
         */
        public static PresetMediaSize IsoC3Envelope = new PresetMediaSize("psk:ISOC3Envelope", 324000, 458000);

        public static PresetMediaSize IsoC4 = new PresetMediaSize("psk:ISOC4", 229000, 324000);

        public static PresetMediaSize IsoC4Envelope = new PresetMediaSize("psk:ISOC4Envelope", 229000, 324000);

        public static PresetMediaSize IsoC5 = new PresetMediaSize("psk:ISOC5", 162000, 229000);

        public static PresetMediaSize IsoC5Envelope = new PresetMediaSize("psk:ISOC5Envelope", 162000, 229000);

        /**
         * IsoC6, IsoC6Envelope and JapanYou2Envelope all store 114000 by 162000, so any of them
         * can come back from findPreset for that size.
         */
        public static PresetMediaSize IsoC6 = new PresetMediaSize("psk:ISOC6", 114000, 162000);

        public static PresetMediaSize IsoC6Envelope = new PresetMediaSize("psk:ISOC6Envelope", 114000, 162000);

        public static PresetMediaSize IsoC6C5Envelope = new PresetMediaSize("psk:ISOC6C5Envelope", 114000, 229000);

        public static PresetMediaSize IsoC7 = new PresetMediaSize("psk:ISOC7", 81000, 114000);

        public static PresetMediaSize IsoC8 = new PresetMediaSize("psk:ISOC8", 57000, 81000);

        public static PresetMediaSize IsoC9 = new PresetMediaSize("psk:ISOC9", 40000, 57000);

        /**
         * Shares 110000 by 220000 with Prc5Envelope; the rotated forms of both share 220000 by
         * 110000 as well.
         */
        public static PresetMediaSize IsoDLEnvelope = new PresetMediaSize("psk:ISODLEnvelope", 110000, 220000);

        public static PresetMediaSize IsoDLEnvelopeRotated = new PresetMediaSize("psk:ISODLEnvelopeRotated", 220000, 110000);

        public static PresetMediaSize IsoSRA3 = new PresetMediaSize("psk:ISOSRA3", 320000, 450000);

        public static PresetMediaSize JapanQuadrupleHagakiPostcard = new PresetMediaSize("psk:JapanQuadrupleHagakiPostcard", 200000, 296000);

        public static PresetMediaSize JisB0 = new PresetMediaSize("psk:JISB0", 1030000, 1456000);

        public static PresetMediaSize JisB1 = new PresetMediaSize("psk:JISB1", 728000, 1030000);

        public static PresetMediaSize JisB10 = new PresetMediaSize("psk:JISB10", 32000, 45000);

        public static PresetMediaSize JisB2 = new PresetMediaSize("psk:JISB2", 515000, 728000);

        public static PresetMediaSize JisB3 = new PresetMediaSize("psk:JISB3", 364000, 515000);

        public static PresetMediaSize JisB4 = new PresetMediaSize("psk:JISB4", 257000, 364000);

        public static PresetMediaSize JisB4Rotated = new PresetMediaSize("psk:JISB4Rotated", 364000, 257000);

        public static PresetMediaSize JisB5 = new PresetMediaSize("psk:JISB5", 182000, 257000);

        public static PresetMediaSize JisB5Rotated = new PresetMediaSize("psk:JISB5Rotated", 257000, 182000);

        public static PresetMediaSize JisB6 = new PresetMediaSize("psk:JISB6", 128000, 182000);

        public static PresetMediaSize JisB6Rotated = new PresetMediaSize("psk:JISB6Rotated", 182000, 128000);

        public static PresetMediaSize JisB7 = new PresetMediaSize("psk:JISB7", 91000, 128000);

        public static PresetMediaSize JisB8 = new PresetMediaSize("psk:JISB8", 64000, 91000);

        public static PresetMediaSize JisB9 = new PresetMediaSize("psk:JISB9", 45000, 64000);

        public static PresetMediaSize JapanChou3Envelope = new PresetMediaSize("psk:JapanChou3Envelope", 120000, 235000);

        public static PresetMediaSize JapanChou3EnvelopeRotated = new PresetMediaSize("psk:JapanChou3EnvelopeRotated", 235000, 120000);

        public static PresetMediaSize JapanChou4Envelope = new PresetMediaSize("psk:JapanChou4Envelope", 90000, 205000);

        public static PresetMediaSize JapanChou4EnvelopeRotated = new PresetMediaSize("psk:JapanChou4EnvelopeRotated", 205000, 90000);

        public static PresetMediaSize JapanHagakiPostcard = new PresetMediaSize("psk:JapanHagakiPostcard", 100000, 148000);

        public static PresetMediaSize JapanHagakiPostcardRotated = new PresetMediaSize("psk:JapanHagakiPostcardRotated", 148000, 100000);

        public static PresetMediaSize JapanKaku2Envelope = new PresetMediaSize("psk:JapanKaku2Envelope", 240000, 332000);

        public static PresetMediaSize JapanKaku2EnvelopeRotated = new PresetMediaSize("psk:JapanKaku2EnvelopeRotated", 332000, 240000);

        public static PresetMediaSize JapanKaku3Envelope = new PresetMediaSize("psk:JapanKaku3Envelope", 216000, 277000);

        public static PresetMediaSize JapanKaku3EnvelopeRotated = new PresetMediaSize("psk:JapanKaku3EnvelopeRotated", 277000, 216000);

        public static PresetMediaSize JapanYou4Envelope = new PresetMediaSize("psk:JapanYou4Envelope", 105000, 235000);

        public static PresetMediaSize NorthAmerica10x11 = new PresetMediaSize("psk:NorthAmerica10x11", 254000, 279400);

        public static PresetMediaSize NorthAmerica10x14 = new PresetMediaSize("psk:NorthAmerica10x14", 254000, 355600);

        public static PresetMediaSize NorthAmerica11x17 = new PresetMediaSize("psk:NorthAmerica11x17", 279400, 431800);

        public static PresetMediaSize NorthAmerica9x11 = new PresetMediaSize("psk:NorthAmerica9x11", 228600, 279400);

        public static PresetMediaSize NorthAmericaArchitectureASheet = new PresetMediaSize("psk:NorthAmericaArchitectureASheet", 228600, 304800);

        public static PresetMediaSize NorthAmericaArchitectureBSheet = new PresetMediaSize("psk:NorthAmericaArchitectureBSheet", 304800, 457200);

        public static PresetMediaSize NorthAmericaArchitectureCSheet = new PresetMediaSize("psk:NorthAmericaArchitectureCSheet", 457200, 609600);

        public static PresetMediaSize NorthAmericaArchitectureDSheet = new PresetMediaSize("psk:NorthAmericaArchitectureDSheet", 609600, 914400);

        public static PresetMediaSize NorthAmericaArchitectureESheet = new PresetMediaSize("psk:NorthAmericaArchitectureESheet", 914400, 1219200);

        public static PresetMediaSize NorthAmericaCSheet = new PresetMediaSize("psk:NorthAmericaCSheet", 431800, 558800);

        public static PresetMediaSize NorthAmericaDSheet = new PresetMediaSize("psk:NorthAmericaDSheet", 558800, 863600);

        public static PresetMediaSize NorthAmericaESheet = new PresetMediaSize("psk:NorthAmericaESheet", 863600, 1117600);

        public static PresetMediaSize NorthAmericaExecutive = new PresetMediaSize("psk:NorthAmericaExecutive", 184150, 266700);

        public static PresetMediaSize NorthAmericaGermanLegalFanfold = new PresetMediaSize("psk:NorthAmericaGermanLegalFanfold", 215900, 330200);

        public static PresetMediaSize NorthAmericaGermanStandardFanfold = new PresetMediaSize("psk:NorthAmericaGermanStandardFanfold", 215900, 304800);

        public static PresetMediaSize NorthAmericaLegal = new PresetMediaSize("psk:NorthAmericaLegal", 215900, 355600);

        public static PresetMediaSize NorthAmericaLegalExtra = new PresetMediaSize("psk:NorthAmericaLegalExtra", 241300, 381000);

        public static PresetMediaSize NorthAmericaLetter = new PresetMediaSize("psk:NorthAmericaLetter", 215900, 279400);

        public static PresetMediaSize NorthAmericaLetterRotated = new PresetMediaSize("psk:NorthAmericaLetterRotated", 279400, 215900);

        public static PresetMediaSize NorthAmericaLetterExtra = new PresetMediaSize("psk:NorthAmericaLetterExtra", 241300, 304800);

        public static PresetMediaSize NorthAmericaLetterPlus = new PresetMediaSize("psk:NorthAmericaLetterPlus", 215900, 322326);

        public static PresetMediaSize NorthAmericaMonarchEnvelope = new PresetMediaSize("psk:NorthAmericaMonarchEnvelope", 98425, 190500);

        /**
         * Repeats the 215900 by 279400 of NorthAmericaLetter, just as NorthAmericaTabloid repeats
         * NorthAmerica11x17, and each such pair ties in findPreset.
         */
        public static PresetMediaSize NorthAmericaNote = new PresetMediaSize("psk:NorthAmericaNote", 215900, 279400);

        public static PresetMediaSize NorthAmericaNumber10Envelope = new PresetMediaSize("psk:NorthAmericaNumber10Envelope", 104775, 241300);

        public static PresetMediaSize NorthAmericaNumber10EnvelopeRotated = new PresetMediaSize("psk:NorthAmericaNumber10EnvelopeRotated", 241300, 104775);

        public static PresetMediaSize NorthAmericaNumber9Envelope = new PresetMediaSize("psk:NorthAmericaNumber9Envelope", 98452, 225425);

        public static PresetMediaSize NorthAmericaNumber11Envelope = new PresetMediaSize("psk:NorthAmericaNumber11Envelope", 114300, 263525);

        public static PresetMediaSize NorthAmericaNumber12Envelope = new PresetMediaSize("psk:NorthAmericaNumber12Envelope", 120650, 279400);

        public static PresetMediaSize NorthAmericaNumber14Envelope = new PresetMediaSize("psk:NorthAmericaNumber14Envelope", 127000, 292100);

        public static PresetMediaSize NorthAmericaPersonalEnvelope = new PresetMediaSize("psk:NorthAmericaPersonalEnvelope", 92075, 165100);

        public static PresetMediaSize NorthAmericaQuarto = new PresetMediaSize("psk:NorthAmericaQuarto", 215000, 275000);

        public static PresetMediaSize NorthAmericaStatement = new PresetMediaSize("psk:NorthAmericaStatement", 139700, 215900);

        public static PresetMediaSize NorthAmericaSuperA = new PresetMediaSize("psk:NorthAmericaSuperA", 227000, 356000);

        public static PresetMediaSize NorthAmericaSuperB = new PresetMediaSize("psk:NorthAmericaSuperB", 305000, 487000);

        public static PresetMediaSize NorthAmericaTabloid = new PresetMediaSize("psk:NorthAmericaTabloid", 279400, 431800);

        public static PresetMediaSize NorthAmericaTabloidExtra = new PresetMediaSize("psk:NorthAmericaTabloidExtra", 296926, 457200);

        public static PresetMediaSize OtherMetricA4Plus = new PresetMediaSize("psk:OtherMetricA4Plus", 210000, 330000);

        public static PresetMediaSize OtherMetricA3Plus = new PresetMediaSize("psk:OtherMetricA3Plus", 329000, 483000);

        /**
         * Has the same 215900 by 330200 as NorthAmericaGermanLegalFanfold.
         */
        public static PresetMediaSize OtherMetricFolio = new PresetMediaSize("psk:OtherMetricFolio", 215900, 330200);

        /**
         * Width and height are equal, so this preset reads the same in either orientation.
         */
        public static PresetMediaSize OtherMetricInviteEnvelope = new PresetMediaSize("psk:OtherMetricInviteEnvelope", 220000, 220000);

        public static PresetMediaSize OtherMetricItalianEnvelope = new PresetMediaSize("psk:OtherMetricItalianEnvelope", 110000, 230000);

        public static PresetMediaSize Prc1Envelope = new PresetMediaSize("psk:PRC1Envelope", 102000, 165000);

        public static PresetMediaSize Prc1EnvelopeRotated = new PresetMediaSize("psk:PRC1EnvelopeRotated", 165000, 102000);

        public static PresetMediaSize Prc10Envelope = new PresetMediaSize("psk:PRC10Envelope", 324000, 458000);

        public static PresetMediaSize Prc10EnvelopeRotated = new PresetMediaSize("psk:PRC10EnvelopeRotated", 458000, 324000);

        public static PresetMediaSize Prc16K = new PresetMediaSize("psk:PRC16K", 146000, 215000);

        public static PresetMediaSize Prc16KRotated = new PresetMediaSize("psk:PRC16KRotated", 215000, 146000);

        public static PresetMediaSize Prc2Envelope = new PresetMediaSize("psk:PRC2Envelope", 102000, 176000);

        public static PresetMediaSize Prc2EnvelopeRotated = new PresetMediaSize("psk:PRC2EnvelopeRotated", 176000, 102000);

        public static PresetMediaSize Prc32K = new PresetMediaSize("psk:PRC32K", 97000, 151000);

        public static PresetMediaSize Prc32KRotated = new PresetMediaSize("psk:PRC32KRotated", 151000, 97000);

        /**
         * Stores the same 97000 by 151000 as Prc32K.
         */
        public static PresetMediaSize Prc32KBig = new PresetMediaSize("psk:PRC32KBig", 97000, 151000);

        public static PresetMediaSize Prc3Envelope = new PresetMediaSize("psk:PRC3Envelope", 125000, 176000);

        public static PresetMediaSize Prc3EnvelopeRotated = new PresetMediaSize("psk:PRC3EnvelopeRotated", 176000, 125000);

        public static PresetMediaSize Prc4Envelope = new PresetMediaSize("psk:PRC4Envelope", 110000, 208000);

        public static PresetMediaSize Prc4EnvelopeRotated = new PresetMediaSize("psk:PRC4EnvelopeRotated", 208000, 110000);

        public static PresetMediaSize Prc5Envelope = new PresetMediaSize("psk:PRC5Envelope", 110000, 220000);

        public static PresetMediaSize Prc5EnvelopeRotated = new PresetMediaSize("psk:PRC5EnvelopeRotated", 220000, 110000);

        public static PresetMediaSize Prc6Envelope = new PresetMediaSize("psk:PRC6Envelope", 120000, 230000);

        public static PresetMediaSize Prc6EnvelopeRotated = new PresetMediaSize("psk:PRC6EnvelopeRotated", 230000, 120000);

        public static PresetMediaSize Prc7Envelope = new PresetMediaSize("psk:PRC7Envelope", 160000, 230000);

        public static PresetMediaSize Prc7EnvelopeRotated = new PresetMediaSize("psk:PRC7EnvelopeRotated", 230000, 160000);

        public static PresetMediaSize Prc8Envelope = new PresetMediaSize("psk:PRC8Envelope", 120000, 309000);

        public static PresetMediaSize Prc8EnvelopeRotated = new PresetMediaSize("psk:PRC8EnvelopeRotated", 309000, 120000);

        /**
         * Matches IsoC4 and IsoC4Envelope at 229000 by 324000.
         */
        public static PresetMediaSize Prc9Envelope = new PresetMediaSize("psk:PRC9Envelope", 229000, 324000);

        public static PresetMediaSize Prc9EnvelopeRotated = new PresetMediaSize("psk:PRC9EnvelopeRotated", 324000, 229000);

        /**
         * Roll presets carry only a width and use the one-integer constructor. That constructor
         * locks them but never adds them to sizeCache, so findPreset cannot return a roll size.
         */
        public static PresetMediaSize Roll06Inch = new PresetMediaSize("psk:Roll06Inch", 152400);

        public static PresetMediaSize Roll08Inch = new PresetMediaSize("psk:Roll08Inch", 202300);

        public static PresetMediaSize Roll12Inch = new PresetMediaSize("psk:Roll12Inch", 304800);

        public static PresetMediaSize Roll15Inch = new PresetMediaSize("psk:Roll15Inch", 381000);

        public static PresetMediaSize Roll18Inch = new PresetMediaSize("psk:Roll18Inch", 457200);

        public static PresetMediaSize Roll22Inch = new PresetMediaSize("psk:Roll22Inch", 558800);

        public static PresetMediaSize Roll24Inch = new PresetMediaSize("psk:Roll24Inch", 609600);

        public static PresetMediaSize Roll30Inch = new PresetMediaSize("psk:Roll30Inch", 762000);

        public static PresetMediaSize Roll36Inch = new PresetMediaSize("psk:Roll36Inch", 914400);

        public static PresetMediaSize Roll54Inch = new PresetMediaSize("psk:Roll54Inch", 1371600);

        public static PresetMediaSize JapanDoubleHagakiPostcard = new PresetMediaSize("psk:JapanDoubleHagakiPostcard", 200000, 148000);

        public static PresetMediaSize JapanDoubleHagakiPostcardRotated = new PresetMediaSize("psk:JapanDoubleHagakiPostcardRotated", 148000, 200000);

        public static PresetMediaSize JapanLPhoto = new PresetMediaSize("psk:JapanLPhoto", 89000, 127000);

        public static PresetMediaSize Japan2LPhoto = new PresetMediaSize("psk:Japan2LPhoto", 127000, 178000);

        public static PresetMediaSize JapanYou1Envelope = new PresetMediaSize("psk:JapanYou1Envelope", 120000, 176000);

        public static PresetMediaSize JapanYou2Envelope = new PresetMediaSize("psk:JapanYou2Envelope", 114000, 162000);

        public static PresetMediaSize JapanYou3Envelope = new PresetMediaSize("psk:JapanYou3Envelope", 98000, 148000);

        public static PresetMediaSize JapanYou4EnvelopeRotated = new PresetMediaSize("psk:JapanYou4EnvelopeRotated", 235000, 105000);

        public static PresetMediaSize JapanYou6Envelope = new PresetMediaSize("psk:JapanYou6Envelope", 98000, 190000);

        public static PresetMediaSize JapanYou6EnvelopeRotated = new PresetMediaSize("psk:JapanYou6EnvelopeRotated", 190000, 98000);

        public static PresetMediaSize NorthAmerica4x6 = new PresetMediaSize("psk:NorthAmerica4x6", 101600, 152400);

        public static PresetMediaSize NorthAmerica4x8 = new PresetMediaSize("psk:NorthAmerica4x8", 101600, 203200);

        public static PresetMediaSize NorthAmerica5x7 = new PresetMediaSize("psk:NorthAmerica5x7", 127000, 177800);

        public static PresetMediaSize NorthAmerica8x10 = new PresetMediaSize("psk:NorthAmerica8x10", 203200, 254000);

        public static PresetMediaSize NorthAmerica10x12 = new PresetMediaSize("psk:NorthAmerica10x12", 254000, 304800);

        public static PresetMediaSize NorthAmerica14x17 = new PresetMediaSize("psk:NorthAmerica14x17", 355600, 431800);

        public static PresetMediaSize BusinessCard = new PresetMediaSize("psk:BusinessCard", 55000, 91000);

        public static PresetMediaSize CreditCard = new PresetMediaSize("psk:CreditCard", 54000, 86000);

        /**
         * Builds instances from arbitrary settings. Unlike the private constructors, it neither
         * calls lock nor records a size in sizeCache; add, withWidth and withHeight then append
         * settings to the result.
         */
        public PresetMediaSize(String name, MediaSizeSetting... options) { super(name, options); }

        /**
         * ValueElement varargs arguments, as in CustomSize and PsCustomSize, select this overload.
         * It locks the preset but has no numeric size to cache.
         */
        private PresetMediaSize(String name, ValueElement... options) {
            super(name, options);
            this.lock();
        }

        /**
         * Builds the two integer value elements, locks the preset, then records the same numbers
         * as a Size2, so findPreset compares against exactly what the XML carries. It runs during
         * static initialisation, and each call adds one entry to the shared map.
         */
        private PresetMediaSize(String name, int width, int height) {
            super(name,
                    new ValueElement("psk:MediaSizeWidth", new IntegerValue(width)),
                    new ValueElement("psk:MediaSizeHeight", new IntegerValue(height)));
            this.lock();
            // The Size2 takes the constructor arguments directly rather than reading them back
            // from the value elements.
            sizeCache.put(this, new Size2(width, height));
        }

        /**
         * Width-only variant used by the roll presets. It writes one psk:MediaSizeWidth element
         * and locks the preset, and with no height there is no Size2 to record.
         */
        private PresetMediaSize(String name, int width) {
            super(name, new ValueElement("psk:MediaSizeWidth", new IntegerValue(width)));
            this.lock();
        }

        /**
         * Copy constructor used by copy2 and clone. The copy is not locked here and not added to
         * sizeCache, so findPreset still returns the original static instance.
         */
        public PresetMediaSize(PresetMediaSize other) { super(other); }

        /// <summary>
        /// Adds the specified options. Returns the current instance of media size.
        /// </summary>
        /// <param name="options">The options.</param>
        public PresetMediaSize add(MediaSizeSetting... options)
        {
            // Delegates to the inherited add and returns this so calls chain, for example new
            // PresetMediaSize("psk:CustomMediaSize").withWidth(100000).withHeight(150000).
            super.add(options);
            return this;
        }

        /// <summary>
        /// Adds specified width option. Returns the current instance.
        /// </summary>
        /// <param name="width">The width.</param>
        public PresetMediaSize withWidth(int width) {
            // Wraps the width in a psk:MediaSizeWidth value element and routes it through add
            // above, so it follows the same rules as any other added setting.
            this.add(new ValueElement("psk:MediaSizeWidth", new IntegerValue(width)));
            return this;
        }

        /// <summary>
        /// Adds specified height option. Returns the current instance.
        /// </summary>
        /// <param name="height">The height.</param>
        public PresetMediaSize withHeight(int height) {
            // Same as withWidth, but for a psk:MediaSizeHeight element.
            this.add(new ValueElement("psk:MediaSizeHeight", new IntegerValue(height)));
            return this;
        }

        // Returns the preset whose size matches within the tolerance, or the custom size if none does.
        static PresetMediaSize findPreset(Size2 size) {
            // Linear scan over every cached preset. Both sides go through Size2.normalize before
            // sizesEqual, so the given size and the stored one are compared in the same normalised
            // form.
            for (Map.Entry<PresetMediaSize, Size2> entry : sizeCache.entrySet()) {
                // The first entry that sizesEqual accepts with TOLERANCE is returned. HashMap
                // order is not fixed, so ties between presets with equal dimensions, such as IsoB4
                // and IsoB4Envelope, may resolve to either one.
                if (AlignmentHelper.sizesEqual(Size2.normalize(entry.getValue()), Size2.normalize(size), TOLERANCE))
                    return entry.getKey();
            }
            // Reached when no cached preset matches, so the caller gets CustomSize instead of
            // null.
            return CustomSize;
        }

        /// <summary>
        /// Returns a deep copy of this element.
        /// </summary>
        public PresetMediaSize copy2() { return new PresetMediaSize(this); }

        /**
         * Returns the shared width-and-height name array, matching the two elements the integer
         * constructor writes.
         */
        @Override String[] getNames() { return valueNames; }

        /**
         * Overrides clone by delegating to copy2, so no CloneNotSupportedException arises on this
         * path; callers still have to cast the Object result.
         */
        @Override public Object clone() throws CloneNotSupportedException { return this.copy2(); }
    }

    /**
     * Represents the page media size setting.
     */
    public interface MediaSizeSetting extends OptionValue {
    }

    /**
     * Represents the page media size choice.
     */
    public interface MediaSizeChoice extends OptionBase {
    }

    /**
     * Hands the choices to the superclass under the psk:PageMediaSize name, then calls setDefault
     * with 0 and PropertyDefaults.DEFAULT. That call follows super, which has already received the
     * options.
     */
    public PageMediaSize(MediaSizeChoice... options) {
        super("psk:PageMediaSize", options);
        setDefault(0, PropertyDefaults.DEFAULT);
    }
}

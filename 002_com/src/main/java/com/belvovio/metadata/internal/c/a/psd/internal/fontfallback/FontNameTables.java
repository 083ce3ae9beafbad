/*
 * Holds fixed lists of font family names, grouped by script or use, as package-visible static
 * arrays with no logic of their own. Some lists mix vendor family names with the Java logical font
 * names from java.awt.Font. A name can appear in several lists, as Sylfaen does for both Armenian
 * and Georgian.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fontfallback;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.geometry.FontFamily;

import java.awt.Font;

public class FontNameTables
{
    public FontNameTables()
    {
        // empty
    }

    final static String[] symbolFonts = {
        "Wingdings", "Webdings", "Wingdings 2", "Wingdings 3",
        "Symbol", "Marlett", "MT Extra" };

    final static String[] cjkGothicFonts = {
        "MS UI Gothic", "MS Gothic", "SimSun", "MingLiU" };

    final static String[] cjkExtBFonts = {
        "SimSun-ExtB", "MingLiU-ExtB", "MingLiU_HKSCS-ExtB", "PMingLiU-ExtB" };

    final static String[] arabicFonts = {
        "Microsoft Sans Serif", "Arial", "Simplified Arabic", "Traditional Arabic",
        "Microsoft Uighur", "Arabic Typesetting", "Urdu Typessetting", "Tahoma", "Aldhabi",
        "Andalus", "Times New Roman"};

    final static String[] thaiFonts = {
        "Microsoft Sans Serif", "Tahoma", "Leelawadee", "Cordia New", "Browallia New", "Angsana New"};

    /**
     * Only Java logical names, which the JRE maps to a real font on every platform, so this list
     * does not depend on which fonts are installed.
     */
    final static String[] genericFonts =  {
        Font.SANS_SERIF, Font.SERIF, Font.MONOSPACED, Font.DIALOG_INPUT, Font.DIALOG };

    final static String[] devanagariFonts = {
        "Mangal", "Aparajita", "Nirmala UI", "Utsaah" };

    final static String[] tamilFonts = { "Latha" };

    final static String[] teluguFonts = { "Gautami" };

    final static String[] tibetanFonts = { "Microsoft Himalaya" };

    final static String[] mongolianFonts = { "Mongolian Baiti" };

    final static String[] ethiopicFonts = { "Nyala" };

    final static String[] syriacFonts = { "Estrangelo Edessa" };

    final static String[] thaanaFonts = { "MV Boli" };

    final static String[] armenianFonts = { "Sylfaen" };

    final static String[] georgianFonts = { "Sylfaen" };

    final static String[] modernLatinFonts = {
        "Segoe UI", "Calibri", "Consolas", "Cambria", "Cambria Math" };

    final static String[] uiFonts = {
        "Calibri", Font.DIALOG, "Microsoft Sans Serif", "Cambria Math", "Segoe UI Light",
        "Segoe UI", Font.SERIF, Font.SANS_SERIF, "Cambria", Font.MONOSPACED };

    final static String[] laoFonts = { "DokChampa" };

    final static String[] khmerFonts = { "DaunPenh", "MoolBoran", "Khmer UI" };

    final static String[] cjkFonts = {
        "MS UI Gothic", "MS Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei",
        "SimHei", "MingLiU" };

    final static String[] simplifiedChineseFonts = {
        "MS UI Gothic", "Meiryo UI", "Arial Unicode MS", "Microsoft YaHei", "SimHei" };

    final static String[] yiFonts = { "Microsoft Yi Baiti" };

    final static String[] cherokeeFonts = { "Plantagenet Cherokee" };

    final static String[] canadianFonts = { "Euphemia" };

    /**
     * Same four names as koreanFallbackFonts, but with the logical fonts first and Gulim last;
     * which list a caller reads changes the order of the entries.
     */
    final static String[] koreanFonts = {
        Font.SANS_SERIF, Font.MONOSPACED, Font.DIALOG, "Gulim" };

    final static String[] japaneseFonts = {
        "MS Gothic", "MS UI Gothic", "MS PGothic", "Arial Unicode MS", "Times New Roman" };

    final static String[] bengaliFonts = { "Vrinda" };

    final static String[] gujaratiFonts = { "Shruti" };

    final static String[] kannadaFonts = { "Tunga" };

    final static String[] malayalamFonts = { "Kartika" };

    final static String[] oriyaFonts = { "Kalinga" };

    final static String[] sinhalaFonts = { "Iskoola Pota" };

    final static String[] koreanFallbackFonts = {
        "Gulim", Font.SANS_SERIF, Font.MONOSPACED, Font.DIALOG };

    /**
     * Starts with two of the four names from cjkExtBFonts and then lists four logical font names.
     */
    final static String[] cjkExtBFallbackFonts = {
        "SimSun-ExtB", "PMingLiU-ExtB", Font.SERIF, Font.SANS_SERIF, Font.DIALOG_INPUT, Font.MONOSPACED };

    /**
     * Filled once when the class is initialized, by calling FontFamily.getDefaultFamily(), so a
     * failure in that call would surface on first use of this class. The one-element array holds
     * the name captured at that moment and does not follow later changes to the default.
     */
    final static String[] defaultFontName = { FontFamily.getDefaultFamily().getName() };

    final static String[] unicodeFallbackFonts = { "Arial Unicode MS" };
}

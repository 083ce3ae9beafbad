package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Provides static properties that return brushes in the system colors. The returned brushes are shared and are not
 * disposable.
 */
public final class SystemBrushes {
    /**
     * No instances; all access goes through the static getters.
     */
    private SystemBrushes() {
    }

    /**
     * Lazily filled caches, one per system color. Each stays null until its getter first runs,
     * then holds the single instance that getter returns from then on; nothing in this class
     * resets them.
     */
    static SystemBrush activeBorderBrush;
    static SystemBrush activeCaptionBrush;
    static SystemBrush activeCaptionTextBrush;
    static SystemBrush appWorkspaceBrush;
    static SystemBrush controlBrush;
    static SystemBrush controlDarkBrush;
    static SystemBrush controlDarkDarkBrush;
    static SystemBrush controlLightBrush;
    static SystemBrush controlLightLightBrush;
    static SystemBrush controlTextBrush;
    static SystemBrush desktopBrush;
    static SystemBrush grayTextBrush;
    static SystemBrush highlightBrush;
    static SystemBrush highlightTextBrush;
    static SystemBrush hotTrackBrush;
    static SystemBrush inactiveBorderBrush;
    static SystemBrush inactiveCaptionBrush;
    static SystemBrush inactiveCaptionTextBrush;
    static SystemBrush infoBrush;
    static SystemBrush infoTextBrush;
    static SystemBrush menuBrush;
    static SystemBrush menuTextBrush;
    static SystemBrush scrollBarBrush;
    static SystemBrush windowBrush;
    static SystemBrush windowFrameBrush;
    static SystemBrush windowTextBrush;
    static SystemBrush buttonFaceBrush;
    static SystemBrush buttonShadowBrush;
    static SystemBrush buttonTextBrush;
    static SystemBrush gradientActiveCaptionBrush;
    static SystemBrush gradientInactiveCaptionBrush;
    static SystemBrush menuBarBrush;
    static SystemBrush menuHighlightBrush;

    /**
     * Gets a brush that is the color of the border of the active window.
     *
     * @return A brush that is the color of the border of the active window.
     */
    public static AbstractPaint getActiveBorderBrush() {
        // The brush is built only on the first call; every later call returns that same object, so
        // callers share it and must not change or dispose it.
        if (SystemBrushes.activeBorderBrush == null) {
            SystemBrushes.activeBorderBrush = new SystemBrush(SystemColorSource.getActiveBorder());
            // Set before the brush is handed out, so even the first caller receives it already
            // non-disposable, as the class contract requires.
            SystemBrushes.activeBorderBrush.disposable = false;
        }

        return SystemBrushes.activeBorderBrush;
    }

    /**
     * Gets a brush that is the color of the background of the active window's title bar.
     *
     * @return A brush that is the color of the background of the active window's title bar.
     */
    public static AbstractPaint getActiveCaptionBrush() {
        // Built once from the active caption color, then shared by every caller.
        if (SystemBrushes.activeCaptionBrush == null) {
            SystemBrushes.activeCaptionBrush = new SystemBrush(SystemColorSource.getActiveCaption());
            SystemBrushes.activeCaptionBrush.disposable = false;
        }

        return SystemBrushes.activeCaptionBrush;
    }

    /**
     * Gets a brush that is the color of the text in the active window's title bar.
     *
     * @return A brush that is the color of the text in the active window's title bar.
     */
    public static AbstractPaint getActiveCaptionTextBrush() {
        // Built once from the active caption text color, then shared by every caller.
        if (SystemBrushes.activeCaptionTextBrush == null) {
            SystemBrushes.activeCaptionTextBrush = new SystemBrush(SystemColorSource.getActiveCaptionText());
            SystemBrushes.activeCaptionTextBrush.disposable = false;
        }

        return SystemBrushes.activeCaptionTextBrush;
    }

    /**
     * Gets a brush that is the color of the background of a multiple-document interface (MDI) parent form that is
     * displayed in the client area of a window.
     *
     * @return A brush that is the color of the background of a multiple-document interface (MDI) parent form that is
     * displayed in the client area of a window.
     */
    public static AbstractPaint getAppWorkspaceBrush() {
        // Built once from the app workspace color, then shared by every caller.
        if (SystemBrushes.appWorkspaceBrush == null) {
            SystemBrushes.appWorkspaceBrush = new SystemBrush(SystemColorSource.getAppWorkspace());
            SystemBrushes.appWorkspaceBrush.disposable = false;
        }

        return SystemBrushes.appWorkspaceBrush;
    }

    /**
     * Gets a brush that is the color of the background of a control.
     *
     * @return A brush that is the color of the background of a control.
     */
    public static AbstractPaint getControlBrush() {
        // Built once from the control color, then shared by every caller.
        if (SystemBrushes.controlBrush == null) {
            SystemBrushes.controlBrush = new SystemBrush(SystemColorSource.getControl());
            SystemBrushes.controlBrush.disposable = false;
        }

        return SystemBrushes.controlBrush;
    }

    /**
     * Gets a brush that is the color of the dark shadow of three-dimensional display elements.
     *
     * @return A brush that is the color of the dark shadow of three-dimensional display elements.
     */
    public static AbstractPaint getControlDarkBrush() {
        // Built once from the control dark color, then shared by every caller.
        if (SystemBrushes.controlDarkBrush == null) {
            SystemBrushes.controlDarkBrush = new SystemBrush(SystemColorSource.getControlDark());
            SystemBrushes.controlDarkBrush.disposable = false;
        }

        return SystemBrushes.controlDarkBrush;
    }

    /**
     * Gets a brush that is the color of the first border around a three-dimensional display element.
     *
     * @return A brush that is the color of the first border around a three-dimensional display element.
     */
    public static AbstractPaint getControlDarkDarkBrush() {
        // Built once from the control dark-dark color, then shared by every caller.
        if (SystemBrushes.controlDarkDarkBrush == null) {
            SystemBrushes.controlDarkDarkBrush = new SystemBrush(SystemColorSource.getControlDarkDark());
            SystemBrushes.controlDarkDarkBrush.disposable = false;
        }

        return SystemBrushes.controlDarkDarkBrush;
    }

    /**
     * Gets a brush that is the color of the light shading on a control.
     *
     * @return A brush that is the color of the light shading on a control.
     */
    public static AbstractPaint getControlLightBrush() {
        // Built once from the control light color, then shared by every caller.
        if (SystemBrushes.controlLightBrush == null) {
            SystemBrushes.controlLightBrush = new SystemBrush(SystemColorSource.getControlLight());
            SystemBrushes.controlLightBrush.disposable = false;
        }

        return SystemBrushes.controlLightBrush;
    }

    /**
     * Gets a brush that is the color of the highlights of a three-dimensional display element.
     *
     * @return A brush that is the color of the highlights of a three-dimensional display element.
     */
    public static AbstractPaint getControlLightLightBrush() {
        // Built once from the control light-light color, then shared by every caller.
        if (SystemBrushes.controlLightLightBrush == null) {
            SystemBrushes.controlLightLightBrush = new SystemBrush(SystemColorSource.getControlLightLight());
            SystemBrushes.controlLightLightBrush.disposable = false;
        }

        return SystemBrushes.controlLightLightBrush;
    }

    /**
     * Gets a brush that is the color of the text of a control.
     *
     * @return A brush that is the color of the text of a control.
     */
    public static AbstractPaint getControlTextBrush() {
        // Built once from the control text color, then shared by every caller.
        if (SystemBrushes.controlTextBrush == null) {
            SystemBrushes.controlTextBrush = new SystemBrush(SystemColorSource.getControlText());
            SystemBrushes.controlTextBrush.disposable = false;
        }

        return SystemBrushes.controlTextBrush;
    }

    /**
     * Gets a brush that is the color of the desktop.
     *
     * @return A brush that is the color of the desktop.
     */
    public static AbstractPaint getDesktopBrush() {
        // Built once from the desktop color, then shared by every caller.
        if (SystemBrushes.desktopBrush == null) {
            SystemBrushes.desktopBrush = new SystemBrush(SystemColorSource.getDesktop());
            SystemBrushes.desktopBrush.disposable = false;
        }

        return SystemBrushes.desktopBrush;
    }

    /**
     * Gets a brush that is the color of dimmed text. Items in a list that are disabled are displayed in dimmed text.
     *
     * @return A brush that is the color of dimmed text.
     */
    public static AbstractPaint getGrayTextBrush() {
        // Built once from the gray text color, then shared by every caller.
        if (SystemBrushes.grayTextBrush == null) {
            SystemBrushes.grayTextBrush = new SystemBrush(SystemColorSource.getGrayText());
            SystemBrushes.grayTextBrush.disposable = false;
        }

        return SystemBrushes.grayTextBrush;
    }

    /**
     * Gets a brush that is the color of the background of selected items. This includes selected menu items as well
     * as selected text.
     *
     * @return A brush that is the color of the background of selected items.
     */
    public static AbstractPaint getHighlightBrush() {
        // Built once from the highlight color, then shared by every caller.
        if (SystemBrushes.highlightBrush == null) {
            SystemBrushes.highlightBrush = new SystemBrush(SystemColorSource.getHighlight());
            SystemBrushes.highlightBrush.disposable = false;
        }

        return SystemBrushes.highlightBrush;
    }

    /**
     * Gets a brush that is the color of the text of selected items.
     *
     * @return A brush that is the color of the text of selected items.
     */
    public static AbstractPaint getHighlightTextBrush() {
        // Built once from the highlight text color, then shared by every caller.
        if (SystemBrushes.highlightTextBrush == null) {
            SystemBrushes.highlightTextBrush = new SystemBrush(SystemColorSource.getHighlightText());
            SystemBrushes.highlightTextBrush.disposable = false;
        }

        return SystemBrushes.highlightTextBrush;
    }

    /**
     * Gets a brush that is the color used to designate a hot-tracked item. Single-clicking a hot-tracked item
     * executes the item.
     *
     * @return A brush that is the color used to designate a hot-tracked item. Single-clicking a hot-tracked item
     * executes the item.
     */
    public static AbstractPaint getHotTrackBrush() {
        // Built once from the hot track color, then shared by every caller.
        if (SystemBrushes.hotTrackBrush == null) {
            SystemBrushes.hotTrackBrush = new SystemBrush(SystemColorSource.getHotTrack());
            SystemBrushes.hotTrackBrush.disposable = false;
        }

        return SystemBrushes.hotTrackBrush;
    }

    /**
     * Gets a brush that is the color of the border of an inactive window.
     *
     * @return A brush that is the color of the border of an inactive window.
     */
    public static AbstractPaint getInactiveBorderBrush() {
        // Built once from the inactive border color, then shared by every caller.
        if (SystemBrushes.inactiveBorderBrush == null) {
            SystemBrushes.inactiveBorderBrush = new SystemBrush(SystemColorSource.getInactiveBorder());
            SystemBrushes.inactiveBorderBrush.disposable = false;
        }

        return SystemBrushes.inactiveBorderBrush;
    }

    /**
     * Gets a brush that is the color of the background of an inactive window's title bar.
     *
     * @return A brush that is the color of the background of an inactive window's title bar.
     */
    public static AbstractPaint getInactiveCaptionBrush() {
        // Built once from the inactive caption color, then shared by every caller.
        if (SystemBrushes.inactiveCaptionBrush == null) {
            SystemBrushes.inactiveCaptionBrush = new SystemBrush(SystemColorSource.getInactiveCaption());
            SystemBrushes.inactiveCaptionBrush.disposable = false;
        }

        return SystemBrushes.inactiveCaptionBrush;
    }

    /**
     * Gets a brush that is the color of the text in an inactive window's title bar.
     *
     * @return A brush that is the color of the text in an inactive window's title bar.
     */
    public static AbstractPaint getInactiveCaptionTextBrush() {
        // Built once from the inactive caption text color, then shared by every caller.
        if (SystemBrushes.inactiveCaptionTextBrush == null) {
            SystemBrushes.inactiveCaptionTextBrush = new SystemBrush(SystemColorSource.getInactiveCaptionText());
            SystemBrushes.inactiveCaptionTextBrush.disposable = false;
        }

        return SystemBrushes.inactiveCaptionTextBrush;
    }

    /**
     * Gets a brush that is the color of the background of a ToolTip.
     *
     * @return A brush that is the color of the background of a ToolTip.
     */
    public static AbstractPaint getInfoBrush() {
        // Built once from the info color, then shared by every caller.
        if (SystemBrushes.infoBrush == null) {
            SystemBrushes.infoBrush = new SystemBrush(SystemColorSource.getInfo());
            SystemBrushes.infoBrush.disposable = false;
        }

        return SystemBrushes.infoBrush;
    }

    /**
     * Gets a brush that is the color of the text of a ToolTip.
     *
     * @return A brush that is the color of the text of a ToolTip.
     */
    public static AbstractPaint getInfoTextBrush() {
        // Built once from the info text color, then shared by every caller.
        if (SystemBrushes.infoTextBrush == null) {
            SystemBrushes.infoTextBrush = new SystemBrush(SystemColorSource.getInfoText());
            SystemBrushes.infoTextBrush.disposable = false;
        }

        return SystemBrushes.infoTextBrush;
    }

    /**
     * Gets a brush that is the color of the background of a menu.
     *
     * @return A brush that is the color of the background of a menu.
     */
    public static AbstractPaint getMenuBrush() {
        // Built once from the menu color, then shared by every caller.
        if (SystemBrushes.menuBrush == null) {
            SystemBrushes.menuBrush = new SystemBrush(SystemColorSource.getMenu());
            SystemBrushes.menuBrush.disposable = false;
        }

        return SystemBrushes.menuBrush;
    }

    /**
     * Gets a brush that is the color of the text of a menu.
     *
     * @return A brush that is the color of the text of a menu.
     */
    public static AbstractPaint getMenuTextBrush() {
        // Built once from the menu text color, then shared by every caller.
        if (SystemBrushes.menuTextBrush == null) {
            SystemBrushes.menuTextBrush = new SystemBrush(SystemColorSource.getMenuText());
            SystemBrushes.menuTextBrush.disposable = false;
        }

        return SystemBrushes.menuTextBrush;
    }

    /**
     * Gets a brush that is the color of the background of a scroll bar.
     *
     * @return A brush that is the color of the background of a scroll bar.
     */
    public static AbstractPaint getScrollBarBrush() {
        // Built once from the scroll bar color, then shared by every caller.
        if (SystemBrushes.scrollBarBrush == null) {
            SystemBrushes.scrollBarBrush = new SystemBrush(SystemColorSource.getScrollBar());
            SystemBrushes.scrollBarBrush.disposable = false;
        }

        return SystemBrushes.scrollBarBrush;
    }

    /**
     * Gets a brush that is the color of the background in the client area of a window.
     *
     * @return A brush that is the color of the background in the client area of a window.
     */
    public static AbstractPaint getWindowBrush() {
        // Built once from the window color, then shared by every caller.
        if (SystemBrushes.windowBrush == null) {
            SystemBrushes.windowBrush = new SystemBrush(SystemColorSource.getWindow());
            SystemBrushes.windowBrush.disposable = false;
        }

        return SystemBrushes.windowBrush;
    }

    /**
     * Gets a brush that is the color of a window frame.
     *
     * @return A brush that is the color of a window frame.
     */
    public static AbstractPaint getWindowFrameBrush() {
        // Built once from the window frame color, then shared by every caller.
        if (SystemBrushes.windowFrameBrush == null) {
            SystemBrushes.windowFrameBrush = new SystemBrush(SystemColorSource.getWindowFrame());
            SystemBrushes.windowFrameBrush.disposable = false;
        }

        return SystemBrushes.windowFrameBrush;
    }

    /**
     * Gets a brush that is the color of the text in the client area of a window.
     *
     * @return A brush that is the color of the text in the client area of a window.
     */
    public static AbstractPaint getWindowTextBrush() {
        // Built once from the window text color, then shared by every caller.
        if (SystemBrushes.windowTextBrush == null) {
            SystemBrushes.windowTextBrush = new SystemBrush(SystemColorSource.getWindowText());
            SystemBrushes.windowTextBrush.disposable = false;
        }

        return SystemBrushes.windowTextBrush;
    }

    /**
     * Gets a brush that is the color of the face of a 3-D element.
     *
     * @return A brush that is the color of the face of a 3-D element.
     */
    public static AbstractPaint getButtonFaceBrush() {
        // Built once from the button face color, then shared by every caller; it has its own cache
        // field, separate from the control brush.
        if (SystemBrushes.buttonFaceBrush == null) {
            SystemBrushes.buttonFaceBrush = new SystemBrush(SystemColorSource.getButtonFace());
            SystemBrushes.buttonFaceBrush.disposable = false;
        }

        return SystemBrushes.buttonFaceBrush;
    }

    /**
     * Gets a brush that is the color of the shadow of a 3-D element.
     *
     * @return A brush that is the color of the shadow of a 3-D element.
     */
    public static AbstractPaint getButtonShadowBrush() {
        // Built once from the button shadow color, then shared by every caller.
        if (SystemBrushes.buttonShadowBrush == null) {
            SystemBrushes.buttonShadowBrush = new SystemBrush(SystemColorSource.getButtonShadow());
            SystemBrushes.buttonShadowBrush.disposable = false;
        }

        return SystemBrushes.buttonShadowBrush;
    }

    /**
     * Gets a brush that is the color of the text on a push button.
     *
     * @return A brush that is the color of the text on a push button.
     */
    public static AbstractPaint getButtonTextBrush() {
        // Built once from the button text color, then shared by every caller.
        if (SystemBrushes.buttonTextBrush == null) {
            SystemBrushes.buttonTextBrush = new SystemBrush(SystemColorSource.getButtonText());
            SystemBrushes.buttonTextBrush.disposable = false;
        }

        return SystemBrushes.buttonTextBrush;
    }

    /**
     * Gets a brush that is the color of the right side of the active window's title bar.
     *
     * @return A brush that is the color of the right side of the active window's title bar.
     * @see #getActiveCaptionBrush()
     */
    public static AbstractPaint getGradientActiveCaptionBrush() {
        // Has its own cache, separate from getActiveCaptionBrush; the two are distinct objects
        // built from different color sources.
        if (SystemBrushes.gradientActiveCaptionBrush == null) {
            SystemBrushes.gradientActiveCaptionBrush = new SystemBrush(
                    SystemColorSource.getGradientActiveCaption());
            SystemBrushes.gradientActiveCaptionBrush.disposable = false;
        }

        return SystemBrushes.gradientActiveCaptionBrush;
    }

    /**
     * Gets a brush that is the color of the right side of an inactive window's title bar.
     *
     * @return A brush that is the color of the right side of an inactive window's title bar.
     * @see SystemBrushes#getInactiveCaptionBrush()
     */
    public static AbstractPaint getGradientInactiveCaptionBrush() {
        // Has its own cache, separate from getInactiveCaptionBrush; the two are distinct objects
        // built from different color sources.
        if (SystemBrushes.gradientInactiveCaptionBrush == null) {
            SystemBrushes.gradientInactiveCaptionBrush = new SystemBrush(
                    SystemColorSource.getGradientInactiveCaption());
            SystemBrushes.gradientInactiveCaptionBrush.disposable = false;
        }

        return SystemBrushes.gradientInactiveCaptionBrush;
    }

    /**
     * Gets a brush that is the color that gradients that start or end on a menu bar should be painted with.
     *
     * @return A brush that is the color that gradients that start or end on a menu bar should be painted with.
     */
    public static AbstractPaint getMenuBarBrush() {
        // Built once from the menu bar color, then shared by every caller.
        if (SystemBrushes.menuBarBrush == null) {
            SystemBrushes.menuBarBrush = new SystemBrush(SystemColorSource.getMenuBar());
            SystemBrushes.menuBarBrush.disposable = false;
        }

        return SystemBrushes.menuBarBrush;
    }

    /**
     * Gets a brush that is the color that should be painted with when a menu item is drawn as selected.
     *
     * @return A brush that is the color that should be painted with when a menu item is drawn as selected.
     */
    public static AbstractPaint getMenuHighlightBrush() {
        // Built once from the menu highlight color, then shared by every caller.
        if (SystemBrushes.menuHighlightBrush == null) {
            SystemBrushes.menuHighlightBrush = new SystemBrush(SystemColorSource.getMenuHighlight());
            SystemBrushes.menuHighlightBrush.disposable = false;
        }

        return SystemBrushes.menuHighlightBrush;
    }

    /**
     * Unlike the cached getters, this builds a new brush on every call, so two calls with the same
     * color return different objects. Any color whose isKnownColor is true is accepted; any other
     * color gets an ArgumentException2.
     */
    public static AbstractPaint getBrush(Color2 c) {
        if (c.isKnownColor()) {
            SystemBrush sb = new SystemBrush(c.getKnownColor());
            // Flagged non-disposable in the same way as the cached brushes below.
            sb.disposable = false;
            return sb;

        }

        throw new ArgumentException2(StringHelper.format("The color {0} is not a system color.",
                new Object[]{c.getKnownColor()}));
    }
}

/*
 * Holds a slide part's own theme and a flag that chooses between that theme and the presentation's
 * master theme; getEffectiveTheme returns the own theme only while the flag is set. The effect
 * state is enabled at construction, so getOwnerCollection returns it instead of the default holder
 * until something disables it.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

public class MasterThemeManager extends ImageData implements IThemeManager {
    private MasterTheme theme = new MasterTheme(this);
    private boolean themeOverridden;

    @Override
    public final ITheme getThemeInstance() {
        return theme;
    }

    @Override
    public final void setTheme(ITheme value) {
        // The check compares against the current theme's presentation, so any replacement must
        // belong to the same presentation as the theme this manager was created with.
        if (value == null || value.getPresentation() != theme.getPresentation())
            throw new ArgumentException("Assined theme must be from the same presentation and must not be null.");

        theme = (MasterTheme) value;
    }

    private ITheme getDefaultTheme() {
        return getOwnerShape().getPresentation().getMasterTheme();
    }

    final ITheme getEffectiveTheme() {
        return isThemeOverridden() ? getThemeInstance() : getDefaultTheme();
    }

    @Override
    public final ThemeHolder getThemeInfo() {
        return theme.getCache();
    }

    @Override
    public final boolean isThemeOverridden() {
        return themeOverridden;
    }

    @Override
    public final void setThemeOverridden(boolean value) {
        // Switching on while the theme has a null or empty name names it after the default theme
        // plus a suffix. Switching off leaves the name as it is.
        if (value && (theme.getName() == null || "".equals(theme.getName()))) {
            theme.setName(StringHelper.concatAll(getDefaultTheme().getName(), " overriden"));
        }

        themeOverridden = value;
    }

    @Override
    public final void copyFrom(IThemeSource themeFrom) {
        ((ColorScheme) theme.getColorScheme()).copyFrom((ColorScheme) themeFrom.getColorScheme());
        getEffectState().copyFrom(((ThemeSource) themeFrom).getFormatState());
    }

    MasterThemeManager(DocumentPart owner) {
        super(owner);
        getEffectState().setEnabled(true);
    }

    @Override
    Effect3DState getOwnerCollection() {
        return getEffectState().isEnabled() ? getEffectState() : getDefaultHolder();
    }

    private Effect3DState getDefaultHolder() {
        return this.defaultEffectState;
    }

    final DocumentPart getOwnerShape() {
        return (DocumentPart) getOwnerPart();
    }

}

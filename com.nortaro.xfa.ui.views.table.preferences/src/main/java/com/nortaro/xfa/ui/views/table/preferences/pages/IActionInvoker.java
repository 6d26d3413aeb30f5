package com.nortaro.xfa.ui.views.table.preferences.pages;

import com.nortaro.xfa.core.domain.settings.TableSetting;

/**
 * This interface is used by the preference page section for applying changes
 * to the current table.
 */
public interface IActionInvoker {
    /**
     * Returns the setting built from the section's controls; the page casts it to
     * SampleTableSetting.
     */
    public TableSetting applySettings();
}

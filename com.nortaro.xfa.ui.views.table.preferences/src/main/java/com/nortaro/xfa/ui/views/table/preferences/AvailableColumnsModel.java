/*
 * Lists the columns whose records are hidden in the main settings model so they can be offered
 * again. addSelected and addAll clear the hide flag on records from getSettings(), and
 * recreateModel rebuilds the filtered list from the main model's synced complete list.
 */
package com.nortaro.xfa.ui.views.table.preferences;

import java.util.ArrayList;
import java.util.List;

public class AvailableColumnsModel extends SelectedColumnsModel {

	public AvailableColumnsModel(PreferenceTableSettingsModel m) {
		super(m);
	}

	/**
	 * Each index is looked up in getSettings(), so indices must be in range for that list.
	 */
	public void addSelected(int[] addRows) {
		for (int i = 0; i < addRows.length; i++) {
			getSettings().get(addRows[i]).setHide(false);
		}
	}

	public void addAll() {
		for (PreferenceTableSettingsRecord rec : getSettings()) {
			rec.setHide(false);
		}
	}

	@Override
	public void recreateModel() {
		List<PreferenceTableSettingsRecord> recs = mainModel
				.getTableSettings();

		filteredSettings = new ArrayList<PreferenceTableSettingsRecord>();

		for (PreferenceTableSettingsRecord r : recs) {
			if (r.getHide()) {
				filteredSettings.add(r);
			}
		}

	}
}

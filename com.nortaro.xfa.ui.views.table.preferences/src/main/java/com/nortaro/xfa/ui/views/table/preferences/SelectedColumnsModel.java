/*
 * Shows only the shared model's records whose show flag is set, kept as a filtered list that
 * recreateModel rebuilds from the shared list. Removals set hide on the records themselves, and
 * those records stay in the filtered list until recreateModel re-reads their flags; the view
 * triggers this in refreshTables. moveRow translates filtered indices into positions in the shared
 * list, moves the record there and rebuilds the filter.
 */
package com.nortaro.xfa.ui.views.table.preferences;

import java.util.ArrayList;
import java.util.List;

public class SelectedColumnsModel extends PreferenceTableSettingsModel{

	PreferenceTableSettingsModel mainModel;

	/**
	 * Snapshot holding the same record objects as the shared list, so flag changes made through it
	 * are visible in the shared model.
	 */
	List<PreferenceTableSettingsRecord> filteredSettings;
	
	public SelectedColumnsModel(PreferenceTableSettingsModel mainModel){
		this.mainModel = mainModel;	
		recreateModel();
	
	}
	
	
	@Override
	public List<PreferenceTableSettingsRecord> getSettings(){
		return filteredSettings;
	}

	public void recreateModel(){
		List<PreferenceTableSettingsRecord> settings 
			= mainModel.getTableSettings();	
		
		filteredSettings = new ArrayList<PreferenceTableSettingsRecord>();
		
		for (PreferenceTableSettingsRecord record : settings){
			if (record.getShow())
				
				filteredSettings.add(record);
		}

	}

	/**
	 * Each rowId indexes the filtered list; an index outside it makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	public void removeSelected(int[] rowIds) {
		for (int rowId : rowIds){
			getSettings().get(rowId).setHide(true);
		}

		
	}
	
	public void removeAll() {
		
		for (PreferenceTableSettingsRecord record : getSettings()){
			record.setHide(true);
		}
	}
    
	@Override
	public void moveRow(int from, int to) {
		int fromRecord = getRecordIndex(from);
		
		// A target past the filtered end becomes the shared list's size, and the range check below
		// then rejects it. For example, with 3 filtered and 5 shared records, moveRow(2,3) gives
		// toRecord 5, so the last row does not move.
		if (to >= getSettings().size()){
			to = mainModel.getTableSettings().size();
		}
		int toRecord = getRecordIndex(to);

		if (fromRecord == toRecord) return;
		
		if (fromRecord >= mainModel.getTableSettings().size() || fromRecord < 0)
			return;
		
		if (toRecord >= mainModel.getTableSettings().size() || toRecord < 0)
			return;
		PreferenceTableSettingsRecord record = mainModel.getSettings().get(fromRecord);
		
		// The record is removed and reinserted at toRecord in the shared list, and the filter is
		// rebuilt before the data model is told about the changed cell.
		mainModel.getSettings().remove(fromRecord);
		mainModel.getSettings().add(toRecord, record);
		recreateModel();
		
		mainModel.dataModel.setCellValueAt( toRecord, 0, record);
	}

	// Maps a row of the filtered list to its position in the main model's list
	private int getRecordIndex(int index){
		// Negative indices are clamped to 0, and indices past the filtered end are returned
		// unchanged. Otherwise the shared list is searched by identity, and the method falls back
		// to the input index when the record is not found.
		if (index < 0)
			index = 0;
		
		if (index >= getSettings().size())
			return index;
		
		List<PreferenceTableSettingsRecord> records = mainModel.getSettings();
		PreferenceTableSettingsRecord record = getSettings().get(index);
		int recordIndex = 0;
		for (PreferenceTableSettingsRecord tmp_record : records){
			if (tmp_record == record)
				return recordIndex;
			recordIndex++;
		}
		return index;
		
	}
	
}

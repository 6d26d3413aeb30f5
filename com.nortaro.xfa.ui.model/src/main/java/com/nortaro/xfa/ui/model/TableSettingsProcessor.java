/*
 * Turns a TableSetting into TableSettings records. Its columns are copied into a new list and
 * sorted with TableColumnSettingSorter, and each kept column becomes one record carrying its name,
 * hidden flag and sort order. A column is kept when optional columns are shown or its category is
 * 1. For example, three columns of categories 1, 2 and 1 give two records, or three when
 * isShowOptionalColumns is true.
 */
package com.nortaro.xfa.ui.model;

import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.TableSetting;
import com.nortaro.xfa.core.domain.utilities.TableColumnSettingSorter;
import com.nortaro.xfa.extendedtable.model.TableSettings;
import com.nortaro.xfa.extendedtable.model.TableSettingsRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableSettingsProcessor {
	
	public static TableSettings process(TableSetting tSetting) {
		
		TableSettings item = new TableSettings();
		List<ITableColumnSetting> list = new ArrayList<ITableColumnSetting>(tSetting.getColumns());
		Collections.sort(list, new TableColumnSettingSorter());
		TableSettingsRecord record = null;
		for(int i=0; i<list.size(); i++) {
			ITableColumnSetting setting = list.get(i);
			if(tSetting.isShowOptionalColumns() || setting.getCategory() == 1) {
				record = new TableSettingsRecord();
				item.addRecord(record);
				record.setName(setting.getColumnName());
				record.setHide(new Boolean(setting.isHidden()));
				record.setOrder(setting.getSortOrder());
			}
		}
		return item;
	}

}

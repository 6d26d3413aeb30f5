/*
 * Gathers column contributions for one table from the Eclipse extension registry, from a
 * data-column and a view-column extension point. Both methods keep registry order and return an
 * empty list when no element names the table.
 */
package com.nortaro.xfa.extendedtable.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class TableExtender {
	
	public static final String TableDatacolumn = "com.nortaro.xfa.extendedtable.model.tableDataColumn";
	public static final String TableViewcolumn = "com.nortaro.xfa.extendedtable.view.tableViewColumn";

	public static List<TableColumnContribution> getDataContributions(String tableId) {
		List<TableColumnContribution> contributions = new ArrayList<TableColumnContribution>();
		// Every element of the data-column extension point is returned; filtering by table happens
		// below.
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(TableDatacolumn);
		if ( elements != null ) {
			for ( int i = 0; i < elements.length; i++ ) {
				String tid = elements[i].getAttribute("TableId");
				// Each element must carry TableId; a missing one leaves tid null and equals throws
				// NullPointerException.
				if ( tid.equals(tableId) ) {
					String columnId = elements[i].getAttribute("ColumnID");
					String location = elements[i].getAttribute("Location");
					String columnName = elements[i].getAttribute("ColumnName");
					String columnWidth = elements[i].getAttribute("ColumnWidth");
					String defaultHidden = elements[i].getAttribute("DefaultHidden");
					String popupContext = elements[i].getAttribute("PopupContext");
					String category = elements[i].getAttribute("Category");
					// Attributes that are left out keep whatever defaults the contribution has.
					TableColumnContribution contribution = new TableColumnContribution(elements[i], tid, columnId);
					if ( location != null ) {
						// Location, ColumnWidth and Category go through Integer.valueOf, so
						// non-numeric text throws NumberFormatException; DefaultHidden is true
						// only for the text true in any letter case.
						contribution.setLocation(Integer.valueOf(location));
					}
					if ( columnWidth != null ) {
						contribution.setColumnWidth(Integer.valueOf(columnWidth));
					}
					if ( columnName != null ) {
						contribution.setColumnName(columnName);
					}
					if ( defaultHidden != null ) {
						contribution.setDefaultHidden(Boolean.valueOf(defaultHidden));
					}
					if ( popupContext != null ) {
						contribution.setPopupContext(popupContext);
					}
					if ( category != null ) {
						contribution.setCategory(Integer.valueOf(category));
					}
					contributions.add(contribution);
				}
			}
		}
		return contributions;
	}
	
	public static List<TableColumnContribution> getViewContributions(String tableId) {
		List<TableColumnContribution> contributions = new ArrayList<TableColumnContribution>();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(TableViewcolumn);
		if ( elements != null ) {
			for ( int i = 0; i < elements.length; i++ ) {
				String tid = elements[i].getAttribute("TableId");
				if ( tid.equals(tableId) ) {
					String columnId = elements[i].getAttribute("ColumnID");
					// View contributions get only the element, table id and column id, without the
					// optional attributes read for data columns.
					contributions.add(new TableColumnContribution(elements[i], tid, columnId));
				}
			}
		}
		return contributions;
	}

}

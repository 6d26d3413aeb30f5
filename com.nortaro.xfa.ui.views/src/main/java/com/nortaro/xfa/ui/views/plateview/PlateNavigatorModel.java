/*
 * Holds a list of plate names and an active plate, and gives them to a JFace TableViewer. Each
 * element becomes one row, labelled by its toString in every column. updateModelInput swaps in new
 * names and re-sets the viewer's input so the table shows them. The listener, dispose and change
 * callbacks are left empty.
 */
package com.nortaro.xfa.ui.views.plateview;

import com.nortaro.xfa.ui.model.ViewModel;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class PlateNavigatorModel extends ViewModel implements ITableLabelProvider, IStructuredContentProvider {
	Object [] plateNames = new Object[] {"Plate 1", "Plate 2"};
	/**
	 * Starts as the first default name; updateModelInput does not change it, only setActivePlate
	 * does.
	 */
	String activePlate = (String)plateNames[0];
	TableViewer viewer;

	public void setTableViewer(TableViewer viewer) {
		this.viewer = viewer;
	}
	public Object getViewData() {
		return plateNames;
	}
	/**
	 * The input must be a String[], or the cast throws ClassCastException; flags is ignored.
	 * Before setTableViewer the names are only stored.
	 */
	public void updateModelInput(Object input, int flags) {
		plateNames = (String[]) input;
		if(viewer != null) {
			viewer.setInput(plateNames);
		}
	}

	@Override
	public void modelDataChanged(Object data, int changeType) {
		
	}
	
	@Override
	public void createModel(String dataObjectName) {
		
	}
	
	@Override
	public void addListener(ILabelProviderListener listener) {
		
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		
	}
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	public void setActivePlate(String activePlate) {
		this.activePlate = activePlate;
	}
	public String getActivePlate() {
		return activePlate;
	}
	
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// The column index is ignored, so every column of a row shows the same text.
		return element.toString();
	}
	@Override
	public Object[] getElements(Object inputElement) {
		// The input element is ignored; rows always come from the current plateNames field.
		return plateNames;
	}
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}
	@Override
	public void viewSelectionChanged(Object selection, int changeType) {
		
	}
}

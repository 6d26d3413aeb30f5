/*
 * Builds a single-column, headerless table of plate names and hands it to a PlateNavigatorModel,
 * which serves as the viewer's label provider, content provider and input source. The constructor
 * creates only the outer composite, so createContents must be called afterwards to build the
 * children, as PlateViewPart does.
 */
package com.nortaro.xfa.ui.views.plateview;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Data View Navigator
 */
public class PlateNavigator extends Composite {
	public static final String VIEW_ID = "com.nortaro.xfa.ui.navigatorview.PlateNavigator";
	/**
	 * Created in createContents, so it stays null until that method has run.
	 */
	private PlateNavigatorModel model;
	
	PlateNavigator(Composite parent, int style) {
		super(parent, style);
	}
	
	void createContents() {
		FillLayout flayout = new FillLayout();
		setLayout(flayout);
		
		Composite comp = new Composite(this, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd.heightHint = 30;
		GridLayout glayout = new GridLayout(1, true);
		glayout.marginHeight = glayout.marginWidth = 0;
		glayout.verticalSpacing = 0;
		comp.setLayout(glayout);		
		
		// SWT.MULTI lets several plate rows be selected at once.
		Table tbl = new Table(comp, SWT.MULTI);
		tbl.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);	
		gd.heightHint = 16;
		tbl.setLayoutData(gd);
		String [] columnNames = new String[] {"Plate Name"};
		tbl.setHeaderVisible(false);
		
		for(int i = 0; i < columnNames.length; i++) {
			TableColumn column = new TableColumn(tbl, SWT.NONE);
			column.setText(columnNames[i]);
			column.setWidth(200);
		}
		
		TableViewer viewer = new TableViewer(tbl);
		model = new PlateNavigatorModel();
		// The model keeps this viewer so that updateModelInput can later push new plate names into
		// it.
		model.setTableViewer(viewer);
		viewer.setLabelProvider(model);
		// Both providers are set before setInput because a JFace viewer needs a content provider
		// when its input is set.
		viewer.setContentProvider(model);
		// The input is the model's own name array, and getElements returns that same field.
		viewer.setInput(model.getViewData());
				
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {

			}
			
		});
	}
}

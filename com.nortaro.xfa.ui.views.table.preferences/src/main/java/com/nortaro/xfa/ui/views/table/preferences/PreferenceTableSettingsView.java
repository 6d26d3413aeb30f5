/*
 * Builds a two-list column chooser for a table setting: an "available" table on the left, a
 * "selected" table on the right, add and remove buttons between them, and Move Up / Move Down
 * labels under the selected table. Both tables' data models wrap one shared
 * PreferenceTableSettingsModel, which open creates and feeds with tableSetting. Every button
 * handler changes that shared model through a table's model and then calls refreshTables to
 * rebuild both filtered views. open must run before setTableSetting, updateTableSetting or
 * applySettings, since the shared model and both tables are created there. The arrow images are
 * disposed together with the available-columns group.
 */
package com.nortaro.xfa.ui.views.table.preferences;

import com.nortaro.xfa.core.domain.settings.TableSetting;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.extendedtable.model.ITableChangeListener;
import com.nortaro.xfa.extendedtable.view.EKTableCellEditorCombo;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.ui.views.preferences.PreferencesPlugin;

import de.kupzog.ktable.editors.KTableCellEditorCheckbox;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PreferenceTableSettingsView {

	/**
	 * Setting being edited; it is handed to the shared model in open and setTableSetting, and
	 * showOptionalRows writes the optional-column flag back into it.
	 */
	private TableSetting tableSetting;

	/**
	 * Shared model that both the available and selected column models are built on; null until
	 * open runs.
	 */
	private PreferenceTableSettingsModel tableSettingsDataModel;
	
	private static final String MOVE_UP = "icons/Move_Up.gif";
	private static final String MOVE_DOWN = "icons/Move_Down.gif";
	
	/**
	 * Created by loadImages and left null when the preferences plugin has no default instance, in
	 * which case the arrow labels show text only.
	 */
	Image moveUpImg;	
	Image moveDownImg;
	ExtendedTable selectedTable;
	ExtendedTable availableTable;
	/**
	 * Its data holds a Boolean that is true while optional rows are shown, and then the button
	 * text reads "Hide Optional Columns".
	 */
	Button optionalColumnButton;

	private static final String SHOW_OPTIONAL_COLUMNS = "Show Optional Columns";
	private static final String HIDE_OPTIONAL_COLUMNS = "Hide Optional Columns";
	
	/**
	 * Gates every access to optionalColumnButton, which open creates only when this flag is true
	 * at that point.
	 */
	boolean optionalColumnExist = false;

	public PreferenceTableSettingsView(TableSetting tableSetting) {
		this.tableSetting = tableSetting;
	}

	/**
	 * Must be called after open, because it dereferences tableSettingsDataModel straight away. It
	 * points the shared model at the new setting, syncs the toggle button with the setting's flag,
	 * and rebuilds and redraws both tables. Columns are hidden again after each refresh, in the
	 * same sequence that refreshTables uses.
	 */
	public void setTableSetting(TableSetting tableSetting) {
		this.tableSetting = tableSetting;
		tableSettingsDataModel.setInput(this.tableSetting);
		if (optionalColumnExist){
			if (tableSetting.isShowOptionalColumns()){
				optionalColumnButton.setText(HIDE_OPTIONAL_COLUMNS);
				optionalColumnButton.setData(new Boolean(true));
			}
			else{
				optionalColumnButton.setText(SHOW_OPTIONAL_COLUMNS);
				optionalColumnButton.setData(new Boolean(false));
			}
			showOptionalRows(tableSetting.isShowOptionalColumns());
		}
		if (selectedTable!=null){
			((SelectedColumnsModel)selectedTable.getDataModel().getTableDataModel()).recreateModel();
			selectedTable.refreshTable();
			
			selectedTable.hideColumns(new int[]{1}, true);
			selectedTable.redraw();
		}
		
		if (availableTable!=null){
			((AvailableColumnsModel)availableTable.getDataModel().getTableDataModel()).recreateModel();
			availableTable.refreshTable();
			
			availableTable.hideColumns(new int[]{1,2}, true);
			availableTable.redraw();
		}

		
	}
	
	public void setOptionalColumnExist(boolean exists){
		optionalColumnExist = exists;
	}
	
	/**
	 * Returns the negation of the flag stored on the toggle button. For example, with data true
	 * (rows shown, text "Hide…") it returns false. It returns false whenever there is no
	 * optional-column button.
	 */
	public boolean isShowOptionalColumn(){
		
		if (optionalColumnExist)
			return !((Boolean)optionalColumnButton.getData()).booleanValue();
		return false;
	}
	/**
	 * Lays out its widgets in rows of three cells (available, buttons, selected), matching the
	 * span of 3 given to the optional button. It then creates the shared model and both tables,
	 * and finally syncs the toggle button with the setting.
	 */
	public void open(Composite composite, FormToolkit toolkit) {

		composite.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL 
				| GridData.GRAB_VERTICAL));
		
		optionalColumnExist = false;
		if (optionalColumnExist){

			optionalColumnButton = toolkit.createButton(composite, SHOW_OPTIONAL_COLUMNS, SWT.PUSH);
			// A data value of false means optional rows are hidden, which matches the initial
			// "Show" text.
			optionalColumnButton.setData(new Boolean(false));

			
			GridData layoutData = new GridData();
			layoutData.horizontalSpan = 3;
			layoutData.horizontalAlignment = GridData.BEGINNING;
			
			optionalColumnButton.setLayoutData(layoutData);
			
			optionalColumnButton.addSelectionListener(new SelectionAdapter() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Flips the stored flag, the text and the shared model's optional rows
					// together, so that getData and the label never disagree.
					if (!(((Boolean) (optionalColumnButton.getData())).booleanValue())) {
						optionalColumnButton.setText(HIDE_OPTIONAL_COLUMNS);
						optionalColumnButton.setData(new Boolean(true));
						showOptionalRows(true);
					} else {
						optionalColumnButton.setText(SHOW_OPTIONAL_COLUMNS);
						optionalColumnButton.setData(new Boolean(false));
						showOptionalRows(false);
					}
				}
			});
		}
		
		Label availableLabel = toolkit.createLabel(composite,
				"Available Columns to Display");
		GridData availableLayout = new GridData();
		availableLayout.heightHint = 16;
		availableLayout.horizontalAlignment = SWT.CENTER;
		availableLabel.setLayoutData(availableLayout);

		// Empty label filling the middle cell above the buttons column, so that each heading sits
		// over its own table.
		Label blankLabel = toolkit.createLabel(composite, "");
		GridData blankLabelLayout = new GridData();
		blankLabelLayout.heightHint = 16;

		blankLabel.setLayoutData(blankLabelLayout);

		Label selectedLabel = toolkit.createLabel(composite, "Columns Selected");
		GridData selectedLayout = new GridData();
		selectedLayout.heightHint = 16;
		selectedLayout.horizontalAlignment = SWT.CENTER;

		selectedLabel.setLayoutData(selectedLayout);	

		// Group holding the available table, with a fixed width hint of 200 while the selected
		// group fills the remaining space.
		Composite availableColumnsComposite = new Group(composite, SWT.SHADOW_NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 0;
		availableColumnsComposite.setLayout(layout);
		availableColumnsComposite.setBackground(composite.getBackground());
		GridData availableColumnsLayout = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		availableColumnsLayout.widthHint = 200;
		
		availableColumnsComposite.setLayoutData(availableColumnsLayout);		

		Composite buttonsComposite = new Composite(composite, SWT.NONE);

		buttonsComposite.setLayout(new GridLayout());
		buttonsComposite.setBackground(composite.getBackground());
		GridData buttonsLayout = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		buttonsLayout.widthHint = 140;
		buttonsLayout.horizontalIndent = 20;
		buttonsComposite.setLayoutData(buttonsLayout);

		// Inner composite centred vertically inside the middle column, so the four buttons stay
		// grouped in the middle.
		Composite composite3 = new Composite(buttonsComposite, SWT.NONE);
		composite3.setBackground(composite.getBackground());
		composite3.setLayout(new GridLayout());
		GridData composite3Layout = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		composite3Layout.verticalAlignment = SWT.CENTER;
		composite3Layout.horizontalAlignment = SWT.CENTER;
		composite3.setLayoutData(composite3Layout);

		Button addSelectedButton = new Button(composite3, SWT.NONE);
		GridData addSelectedButtonLayout = new GridData();
		addSelectedButtonLayout.widthHint = 110;
		addSelectedButtonLayout.horizontalAlignment = SWT.CENTER;
		addSelectedButton.setLayoutData(addSelectedButtonLayout);
		addSelectedButton.setText("Add Selected >>");
		addSelectedButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Row indices come from the available table's view; its model marks those records
				// for display, and refreshTables then rebuilds both views because each derives
				// from the shared model.
				int[] availableRows = availableTable.getSelectedRows();
				((AvailableColumnsModel) availableTable.getDataModel()
						.getTableDataModel()).addSelected(availableRows);

				refreshTables();

			}
		});
		
		Button addAllButton = new Button(composite3, SWT.NONE);
		GridData addAllButtonLayout = new GridData();
		addAllButtonLayout.widthHint = 110;
		addAllButtonLayout.horizontalAlignment = SWT.CENTER;
		addAllButton.setLayoutData(addAllButtonLayout);
		addAllButton.setText("Add All >>");
		addAllButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				((AvailableColumnsModel) availableTable.getDataModel()
						.getTableDataModel()).addAll();
				refreshTables();
			}
		});		
		
		Button removeSelectedButton = new Button(composite3, SWT.NONE);
		GridData gridData3 = new GridData();
		gridData3.verticalIndent = 20;
		gridData3.widthHint = 110;
		gridData3.horizontalAlignment = SWT.CENTER;
		removeSelectedButton.setLayoutData(gridData3);
		removeSelectedButton.setText("<< Remove Selected");
		removeSelectedButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The indices refer to the selected table's filtered list;
				// SelectedColumnsModel.removeSelected sets hide on those records, and the rebuild
				// in refreshTables drops them from the list.
				int[] selectedRows = selectedTable.getSelectedRows();
				((SelectedColumnsModel) selectedTable.getDataModel().getTableDataModel()).removeSelected(selectedRows);
								
				refreshTables();
			}
		});

		Button removeAllButton = new Button(composite3, SWT.NONE);
		removeAllButton.setText("<< Remove All");
		removeAllButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				((SelectedColumnsModel) selectedTable.getDataModel().getTableDataModel()).removeAll();
										
				refreshTables();
				
			}
		});		
		GridData gridData5 = new GridData();
		gridData5.widthHint = 110;
		gridData5.horizontalAlignment = SWT.CENTER;
		removeAllButton.setLayoutData(gridData5);


		Composite selectedColumnsComposite = new Group(composite, SWT.SHADOW_NONE);
		GridLayout layout2 = new GridLayout();
		layout2.marginHeight = 0;
		layout2.marginWidth = 0;
		layout2.marginTop = 0;
		selectedColumnsComposite.setLayout(layout2);
		selectedColumnsComposite.setBackground(composite.getBackground());
		
		GridData selectedColumnsLayout = new GridData(GridData.FILL_BOTH);
		selectedColumnsComposite.setLayoutData(selectedColumnsLayout);
		

		availableTable = new ExtendedTable(availableColumnsComposite, 1073874690);
		// The shared model gets its input and its DefaultTableDataModel before either column model
		// is built. SelectedColumnsModel reads the shared records in its constructor, and its
		// moveRow calls setCellValueAt on this dataModel.
		tableSettingsDataModel = new PreferenceTableSettingsModel();
		tableSettingsDataModel.setInput(tableSetting);
		tableSettingsDataModel.setDataModel(new DefaultTableDataModel(tableSettingsDataModel));
		AvailableColumnsModel columnModel = 
			new AvailableColumnsModel(tableSettingsDataModel);

		availableTable.setDataModel(columnModel);
		availableTable.initDefaults(ExtendedTable.FLAT);
		availableTable.getDataModel().refresh();
		availableTable.hideColumns(new int[]{1,2}, true);
		// Repaints the available table whenever a cell value changes through its data model.
		availableTable.getDataModel().setTableChangeListener(new ITableChangeListener() {

			public void cellValueChanged(Object value, int cell) {
				availableTable.redraw();
				
			}
			
		});

		GridData availableTableLayout = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL
						| GridData.GRAB_HORIZONTAL
						| GridData.VERTICAL_ALIGN_FILL
						| GridData.GRAB_VERTICAL);
		availableTable.setLayoutData(availableTableLayout);
		loadImages();
		// Final copies let the anonymous dispose listener capture the images, so they are released
		// when the available-columns group is disposed.
		final Image upImg = moveUpImg;
		final Image downImg = moveDownImg;
		availableColumnsComposite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (upImg != null) upImg.dispose();
				if (downImg != null) downImg.dispose();
			}
		});
		

		selectedTable =  new ExtendedTable(selectedColumnsComposite, 1073874690);
				
		// Column 1 gets a checkbox editor and column 2 a combo offering blank, Ascending or
		// Descending. Column 1 is then hidden below and after every refresh.
		selectedTable.addCellEditor(1, new KTableCellEditorCheckbox());
		EKTableCellEditorCombo sortCombo = new EKTableCellEditorCombo();
		sortCombo.setItems(new String[]{"", "Ascending", "Descending"});
		selectedTable.addCellEditor(2, sortCombo);
		selectedTable.setDataModel(new SelectedColumnsModel(tableSettingsDataModel));
		selectedTable.initDefaults(ExtendedTable.GRID);
		selectedTable.getDataModel().refresh();
		selectedTable.getDataModel().setTableChangeListener(new ITableChangeListener() {

			public void cellValueChanged(Object value, int cell) {
				selectedTable.redraw();
				
			}
			
		});

		
		
		
		selectedTable.hideColumns(new int[]{1}, true);
		
		// Two empty labels fill the first two cells of the last row, so that the arrow composite
		// lands under the selected table.
		Label label3 = new Label(composite, SWT.NONE);
		GridData gridData21 = new GridData();
		label3.setLayoutData(gridData21);
		
		Label label = new Label(composite, SWT.NONE);
		GridData gridData211 = new GridData();
		label.setLayoutData(gridData211);
		
		
		Composite arrow_button_composite = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, true);
		gridLayout.horizontalSpacing = 5;
		arrow_button_composite.setLayout(gridLayout);
		GridData arrow_button_compositeLayout = new GridData(GridData.FILL_HORIZONTAL);
		arrow_button_compositeLayout.heightHint = 30;
		arrow_button_composite.setLayoutData(arrow_button_compositeLayout);
		arrow_button_composite.setBackground(selectedColumnsComposite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		
		final CLabel button_up = new CLabel(arrow_button_composite, SWT.PUSH);
		button_up.setImage(moveUpImg);
		button_up.setText("Move Up");
		button_up.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// Moves each selected row one place up in array order. For example, rows 2 and 3
				// become 1 and 2 without swapping with each other. The indices are then shifted
				// down and clamped at 0 so the moved rows stay selected. For row 0, moveRow(0,-1)
				// clamps the target to 0 and does nothing, and the selection stays on row 0.
				int[] roweIds = selectedTable.getSelectedRows();
				for (int i =0; i < roweIds.length; i++){
					((SelectedColumnsModel)selectedTable.getDataModel().getTableDataModel()).moveRow(roweIds[i], roweIds[i]-1);
				}
				for (int i =0; i < roweIds.length; i++){
					roweIds[i]--;
					if (roweIds[i] < 0) roweIds[i] = 0;
				}
				selectedTable.selectRows(roweIds, true);
			}

			public void mouseUp(MouseEvent e) {
			}
			
		});
		GridData button_up_layout = new GridData(GridData.FILL_HORIZONTAL);
		button_up_layout.horizontalAlignment = SWT.RIGHT;
		button_up_layout.heightHint = 24;
		button_up.setLayoutData(button_up_layout);

		final CLabel button_down = new CLabel(arrow_button_composite, SWT.PUSH);
		button_down.setImage(moveDownImg);
		button_down.setText("Move Down");
		button_down.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// Iterates from the last selected row back to the first, so that rows 3 and 4 move
				// as 4→5 and then 3→4 and never overtake each other. The new indices are clamped
				// to the shared model's last row index before reselecting.
				int[] roweIds = selectedTable.getSelectedRows();
				for (int i = roweIds.length - 1; i >= 0; i--){
					((SelectedColumnsModel)selectedTable.getDataModel().getTableDataModel()).moveRow(roweIds[i], roweIds[i]+1);
				}
				for (int i =0; i < roweIds.length; i++){
					roweIds[i]++;
					if (roweIds[i] > tableSettingsDataModel.getTableRowCount()-1) roweIds[i] = tableSettingsDataModel.getTableRowCount()-1;
				}
				selectedTable.selectRows(roweIds, true);
			}

			public void mouseUp(MouseEvent e) {
			}
			
		});
		
		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
		gridData2.horizontalAlignment = SWT.LEFT;
		gridData2.heightHint = 24;
		button_down.setLayoutData(gridData2);

		// Brings the toggle button and the optional rows in line with the setting's stored flag
		// once all widgets exist.
		if (optionalColumnExist){
			if (tableSetting.isShowOptionalColumns()){
				optionalColumnButton.setText(HIDE_OPTIONAL_COLUMNS);
				optionalColumnButton.setData(new Boolean(true));
			}
			else{
				optionalColumnButton.setText(SHOW_OPTIONAL_COLUMNS);
				optionalColumnButton.setData(new Boolean(false));
			}
			showOptionalRows(tableSetting.isShowOptionalColumns());
		}

	}
	/**
	 * Rebuilds both filtered models from the shared model, refreshes each table and reapplies its
	 * hidden columns: {1} for the selected table and {1,2} for the available one. Each scroll bar
	 * is switched off and on again, which leaves both bars visible whatever their previous state.
	 */
	private void refreshTables(){
		((SelectedColumnsModel)selectedTable.getDataModel().getTableDataModel()).recreateModel();
		selectedTable.refreshTable();
		
		selectedTable.hideColumns(new int[]{1}, true);
		selectedTable.redraw();

		selectedTable.getHorizontalBar().setVisible(false);
		selectedTable.getHorizontalBar().setVisible(true);
		selectedTable.getVerticalBar().setVisible(false);
		selectedTable.getVerticalBar().setVisible(true);
		
		((AvailableColumnsModel)availableTable.getDataModel().getTableDataModel()).recreateModel();
		availableTable.refreshTable();
		
		availableTable.hideColumns(new int[]{1,2}, true);
		availableTable.redraw();
		availableTable.getHorizontalBar().setVisible(false);
		availableTable.getHorizontalBar().setVisible(true);
		availableTable.getVerticalBar().setVisible(false);
		availableTable.getVerticalBar().setVisible(true);
		
	}
	
	/**
	 * Writes the flag into the edited setting first and then has the shared model show or hide its
	 * optional rows.
	 */
	private void showOptionalRows(boolean show){
		tableSetting.setShowOptionalColumns(show);
		tableSettingsDataModel.showOptionalRows(show);
	}
	/**
	 * Does nothing when the plugin has no default instance, so both image fields keep their
	 * previous values, null on the first call.
	 */
	private void loadImages(){
		 if (PreferencesPlugin.getDefault() != null) {
	            ImageDescriptor desc;
	            
	            desc = PreferencesPlugin.getImageDescriptor(MOVE_UP);
	            moveUpImg = desc.createImage();
	            
	            desc = PreferencesPlugin.getImageDescriptor(MOVE_DOWN);
	            moveDownImg = desc.createImage();
	            
		 }
	}

	/**
	 * Delegates to the shared model, so it requires open to have run first.
	 */
	public Object updateTableSetting(){
		return tableSettingsDataModel.updateTableSetting();
	}
	
	/**
	 * Applies the shared model's current settings to another table, then cycles that table's
	 * scroll bars so both end up visible.
	 */
	public void applySettings(ExtendedTable table){
		tableSettingsDataModel.applyTableSettings(tableSettingsDataModel.getTableSettings(),  table);
		
		table.getHorizontalBar().setVisible(false);
		table.getHorizontalBar().setVisible(true);
		table.getVerticalBar().setVisible(false);
		table.getVerticalBar().setVisible(true);
	
	
	}
	
	/**
	 * Null until open has created the model.
	 */
	public PreferenceTableSettingsModel getTableSettingsDataModel(){
		return tableSettingsDataModel;
	}

	
}

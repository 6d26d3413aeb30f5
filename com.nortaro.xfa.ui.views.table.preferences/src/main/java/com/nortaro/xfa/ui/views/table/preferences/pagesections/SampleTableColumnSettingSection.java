/*
 * Builds a preference page section where the user picks which table columns show and in what
 * order, then writes those choices back to the page's current sample table setting and its target
 * table. createSection puts an italic help label above a three-column composite and opens a
 * PreferenceTableSettingsView there, seeded from the page's setting with optional columns turned
 * on. initializeControlsWithParameter reloads the view from that setting, and
 * updateParameterWithControl returns the view's updated setting. createSection must run before the
 * other methods, because it creates the view they all use.
 */
package com.nortaro.xfa.ui.views.table.preferences.pagesections;

import com.nortaro.xfa.core.domain.settings.ITableColumnSetting;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.core.domain.settings.TableColumnSetting;
import com.nortaro.xfa.core.domain.settings.TableSetting;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;
import com.nortaro.xfa.ui.views.table.preferences.PreferenceTableSettingsRecord;
import com.nortaro.xfa.ui.views.table.preferences.PreferenceTableSettingsView;
import com.nortaro.xfa.ui.views.table.preferences.pages.IActionInvoker;
import com.nortaro.xfa.ui.views.table.preferences.pages.SampleTableViewPreferencePage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SampleTableColumnSettingSection extends PageSection implements IActionInvoker {

	Composite sectionClient;
	PreferenceTableSettingsView tabView;
	/**
	 * Font made in createSection and owned by this section; it is an SWT resource, so dispose must
	 * release it.
	 */
	Font helpLabelFont;
	
	@Override
	public void createSection() {
		
		sectionClient = toolkit.createComposite(form.getBody());
		sectionClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gl=new GridLayout();
		gl.marginTop=0;
		gl.marginBottom=0;
		gl.horizontalSpacing=0;
		gl.verticalSpacing=0;
		gl.marginHeight=0;
		sectionClient.setLayout(gl);
		
		Label helpLabel=toolkit.createLabel(sectionClient, "Select the columns to be displayed.  Adjust the order displayed in the table using the move up/move down controls.");
		GridData gridData=new GridData();
		gridData.horizontalSpan=SWT.NONE;
		gridData.horizontalAlignment=SWT.BEGINNING;
		helpLabel.setLayoutData(gridData);
		
		// Each font data entry is set to italic at height 8 and a new Font is built from them, so
		// the help text keeps the face of the label's current font.
		FontData[] fds=helpLabel.getFont().getFontData();
		for(FontData fd:fds){
			fd.setStyle(SWT.ITALIC);
			fd.setHeight(8);
		}
		helpLabelFont=new Font(helpLabel.getDisplay(),fds);
		helpLabel.setFont(helpLabelFont);
			
		Composite c=new Composite(sectionClient, 32);
		toolkit.adapt(c);
		GridLayout layout = new GridLayout();
		layout.marginHeight=0;
		layout.verticalSpacing=0;
		layout.horizontalSpacing=0;
		layout.numColumns = 3;
		layout.marginTop=10;
		layout.marginBottom=0;
		c.setLayout(layout);
		
		// Throws ClassCastException if this section sits on any page other than a
		// SampleTableViewPreferencePage.
		SampleTableViewPreferencePage stvPage=(SampleTableViewPreferencePage)this.page;
		tabView=new PreferenceTableSettingsView(stvPage.getCurrentTableSetting());
		tabView.setOptionalColumnExist(true);
		tabView.open(c, toolkit);
	}
	
	public void dispose(){
		// The checks let dispose run before createSection has made the font, or run a second time,
		// without error.
		if(helpLabelFont!=null && !helpLabelFont.isDisposed()){
			helpLabelFont.dispose();
		}
	}

	@Override
	public void initializeControlsWithParameter() {
		SampleTableViewPreferencePage stvPage=(SampleTableViewPreferencePage)this.page;
		tabView.setTableSetting(stvPage.getCurrentTableSetting());		
	}

	@Override
	public Object updateParameterWithControl() {
		return tabView.updateTableSetting();
	}
	
	/**
	 * Returns null and leaves the page's setting unchanged when there is no target table.
	 * Otherwise it applies the view to the table, then replaces the setting's columns with one
	 * TableColumnSetting per view record, in record order. For example, two records give a
	 * two-entry list carrying each record's category, id, name, hide flag and order.
	 */
	public TableSetting applySettings(){
		SampleTableViewPreferencePage stvPage=(SampleTableViewPreferencePage)this.page;
		ExtendedTable table = stvPage.getTargetTable();
		if(table!=null){
			tabView.applySettings(table);
			
			List<PreferenceTableSettingsRecord> recs=tabView.getTableSettingsDataModel().getTableSettings();
			SampleTableSetting csTableSetting=stvPage.getCurrentTableSetting();
			csTableSetting.setColumns(null);	
			List<ITableColumnSetting> customColumns = null;
			customColumns = new ArrayList<ITableColumnSetting>();
			ITableColumnSetting newSetting;
			for(PreferenceTableSettingsRecord rec:recs){
				newSetting=new TableColumnSetting();
				newSetting.setCategory(rec.getCategory());
				newSetting.setColumnID(rec.getColumnId());
				newSetting.setColumnName(rec.getName());
				newSetting.setHidden(rec.getHide());
				newSetting.setSortOrder(rec.getOrder());
				// The cast always succeeds because newSetting was just built as a
				// TableColumnSetting.
				customColumns.add((TableColumnSetting)newSetting);
			}
			csTableSetting.setColumns(customColumns);
			// Returns the same object the page holds, so the page's current setting already
			// carries the new column list.
			return csTableSetting;
		}
		return null;
	}
}

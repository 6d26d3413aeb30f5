/*
 * Shows two checkboxes, one for size-standard editing mode and one for the sizing curve, tied to
 * two flags of the PlotSizeStandardSetting element taken by id from the PlotSetting in parameter.
 * createSection registers this section with the PlotPreferenceModel of the owning
 * PlotViewPreferencePage, and dispose unregisters it. Each click handler first writes both
 * checkbox states into the setting, then passes only its own flag to the model with this section
 * as the source. actionInvoked takes a new PlotSetting from notifications sent by other sources
 * and refreshes both checkboxes from it. createSection must run before the other methods, because
 * they read its fields.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.pagesections;

import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.plotview.preferences.pages.PlotViewPreferencePage;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;

public class SizeStandardEditingSection extends PageSection implements IPlotActionUpdateListener {
	Section section;
	Composite sectionClient;
	Group groupOne;
	Group groupTwo;
	Button enableEditingBtn;
	Button showSizingCurveBtn;
	
	private static final String HELP = "icons/help.gif";
	/**
	 * Set in createSection and used by both handlers and by dispose; it stays null until
	 * createSection runs.
	 */
	PlotPreferenceModel preferenceModel;

	public SizeStandardEditingSection() {
		
	}

	@Override
	public void createSection() {
		Form form = toolkit.createForm(parent);
		form.setLayoutData(new GridData());
		form.getBody().setLayout(new GridLayout());
			
		sectionClient = toolkit.createComposite(form.getBody());
		sectionClient.setLayoutData(new GridData());
		sectionClient.setLayout(new GridLayout());
		
		preferenceModel = ((PlotViewPreferencePage) getPreferencePage()).getPreferenceModel();
		// The listener stays registered until dispose removes it.
		preferenceModel.addPlotActionUpdateListener(this);
		PlotSetting plotSetting = (PlotSetting) parameter;
		// The element is found by its class name as the id, and the same string is repeated in
		// five methods.
		PlotSizeStandardSetting pSetting = (PlotSizeStandardSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting");
		
		groupOne = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupOne);
		GridLayout glayout = new GridLayout();
		glayout.numColumns = 3;
		groupOne.setLayout(glayout);

		// Each checkbox sits alone in its own three-column group and spans all three columns, with
		// no indent.
		enableEditingBtn = toolkit.createButton(groupOne, "Enable size standard editing mode", SWT.CHECK);
		GridData gdata = new GridData();
		gdata.horizontalSpan = 3;
		enableEditingBtn.setLayoutData(gdata);
		enableEditingBtn.setSelection(pSetting.isEditSizeStandard());
		enableEditingBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setSizeStandardEditingMode();
			}
		});

		groupTwo = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupTwo);
		glayout = new GridLayout();
		glayout.numColumns = 3;
		groupTwo.setLayout(glayout);

		showSizingCurveBtn = toolkit.createButton(groupTwo, "Show Sizing Curve", SWT.CHECK);
		gdata = new GridData();
		gdata.horizontalSpan = 3;
		showSizingCurveBtn.setLayoutData(gdata);
		showSizingCurveBtn.setSelection(pSetting.isShowSizingCurve());
		showSizingCurveBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateSizingCurveDisplay();
			}
		});
		initializeControlsWithParameter();

	}
	
	/**
	 * updateParameterWithControl runs first, so the flag read back here is the checkbox's new
	 * state; only the editing flag goes to the model, with this as source and true as the last
	 * argument.
	 */
	private void setSizeStandardEditingMode() {
		showBusy();
		updateParameterWithControl();
		PlotSetting plotSetting = (PlotSetting) parameter;
		PlotSizeStandardSetting pSetting = (PlotSizeStandardSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting");
		preferenceModel.setSizeStandardEditingMode(pSetting.isEditSizeStandard(), this, true);
		showNormal();
	}
	
	/**
	 * This forwards only the curve flag, and unlike the editing handler it passes no trailing
	 * boolean argument to the model.
	 */
	private void updateSizingCurveDisplay() {
		showBusy();
		updateParameterWithControl();
		PlotSetting plotSetting = (PlotSetting) parameter;
		PlotSizeStandardSetting pSetting = (PlotSizeStandardSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting");
		preferenceModel.displaySIzingCurve(pSetting.isShowSizingCurve(), this);
		showNormal();
	}

	@Override
	public void initializeControlsWithParameter() {
		PlotSetting plotSetting = (PlotSetting) parameter;
		PlotSizeStandardSetting pSetting = (PlotSizeStandardSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting");
		enableEditingBtn.setSelection(pSetting.isEditSizeStandard());
		showSizingCurveBtn.setSelection(pSetting.isShowSizingCurve());
	}

	@Override
	public Object updateParameterWithControl() {
		PlotSetting plotSetting = (PlotSetting) parameter;
		PlotSizeStandardSetting pSetting = (PlotSizeStandardSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting");

		// Both flags are written on every call, so a click on either checkbox also stores the
		// current state of the other one.
		pSetting.setEditSizeStandard(enableEditingBtn.getSelection());
		pSetting.setShowSizingCurve(showSizingCurveBtn.getSelection());
		
		return parameter;
	}

	@Override
	public void actionInvoked(Object source, Object value) {
		// Notifications sent with this section as source are ignored. Others tie the setting to
		// the project and rebind parameter, and the checkboxes are refreshed from the new setting.
		if(!(source instanceof SizeStandardEditingSection)) {
			((PlotViewPreferencePage)getPreferencePage()).associateSettingWithProject();
			// value must be a PlotSetting or this cast throws; the new setting replaces parameter
			// before the checkboxes are refreshed from it.
			PlotSetting plotSetting = (PlotSetting)value;
			this.parameter = plotSetting;
			initializeControlsWithParameter();
		}
	}

	@Override
	public void dispose() {
		// Removes the listener added in createSection; calling dispose before createSection throws
		// NullPointerException because preferenceModel is still null.
		preferenceModel.removePlotActionUpdateListener(this);
	}



}

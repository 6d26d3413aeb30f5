/*
 * Lets the user choose one of three raw-data arrangement codes with radio buttons and applies the
 * choice to the PlotRawDataSetting element taken by id from the PlotSetting in parameter.
 * createSection gets the PlotPreferenceModel from the owning PlotViewPreferencePage and registers
 * this section as a listener, and dispose removes it. A radio click runs updateRawDataDisplay,
 * which writes the choice into the setting and passes the arrangement to the model with this
 * section as the source. actionInvoked takes notifications from other sources, replaces parameter
 * with the PlotSetting they carry and refreshes the radios. createSection must run before any
 * other method, because they read the button and model fields.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.pagesections;

import com.nortaro.xfa.core.domain.settings.PlotRawDataSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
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

public class RawDataViewSection extends PageSection implements IPlotActionUpdateListener {
	
	Composite sectionClient;
	Group groupOne;
	Button rawOnlyBtn;
	Button analyzedBtn;
	Button rawAndAnalyzedBtn;
	
	/**
	 * Set in createSection and used by the click handler and by dispose; it stays null until
	 * createSection runs.
	 */
	PlotPreferenceModel preferenceModel;

	private static final String HELP = "icons/help.gif";
	
	
	public RawDataViewSection() {
	}

	@Override
	public void createSection() {
		Form form = toolkit.createForm(parent);
		form.setLayoutData(new GridData());
		form.getBody().setLayout(new GridLayout());
			
		sectionClient = toolkit.createComposite(form.getBody());
		sectionClient.setLayoutData(new GridData());
		sectionClient.setLayout(new GridLayout());
		
		// The owning page must be a PlotViewPreferencePage or this cast throws ClassCastException.
		preferenceModel = ((PlotViewPreferencePage) getPreferencePage()).getPreferenceModel();
		preferenceModel.addPlotActionUpdateListener(this);
		
		PlotSetting plotSetting = (PlotSetting) parameter;
		// The element is looked up by its class name as the id, and the same id string appears in
		// four methods, so all four must be changed together.
		PlotRawDataSetting pSetting = (PlotRawDataSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotRawDataSetting");
		
		groupOne = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupOne);
		GridLayout glayout = new GridLayout();
		glayout.numColumns = 3;
		groupOne.setLayout(glayout);

		// arrangement codes: 1 = raw only, 2 = raw and analyzed, 3 = analyzed only
		rawOnlyBtn = toolkit.createButton(groupOne, "Raw Data", SWT.RADIO);
		GridData gdata = new GridData();
		gdata.horizontalSpan = 3;
		gdata.horizontalIndent = 20;
		rawOnlyBtn.setLayoutData(gdata);
		// The three radios share groupOne, so SWT keeps them mutually exclusive; if the stored
		// code matches none of the three constants, no radio starts selected.
		rawOnlyBtn.setSelection(pSetting.getRawDataArrangement() == PlotRawDataSetting.RAW_DATA_ONLY);
		// SWT also fires widgetSelected on the radio that loses its selection, so one click can
		// run updateRawDataDisplay twice; both runs read the same final button states.
		rawOnlyBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateRawDataDisplay();
			}
		});
		
		analyzedBtn = toolkit.createButton(groupOne, "Analyzed Data", SWT.RADIO);
		gdata = new GridData();
		gdata.horizontalSpan = 3;
		gdata.horizontalIndent = 20;
		analyzedBtn.setLayoutData(gdata);
		analyzedBtn.setSelection(pSetting.getRawDataArrangement() == PlotRawDataSetting.ANALYZED_DATA);
		analyzedBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateRawDataDisplay();
			}
		});

		rawAndAnalyzedBtn = toolkit.createButton(groupOne, "Raw and Analyzed Data", SWT.RADIO);
		gdata = new GridData();
		gdata.horizontalSpan = 3;
		gdata.horizontalIndent = 20;
		rawAndAnalyzedBtn.setLayoutData(gdata);
		rawAndAnalyzedBtn.setSelection(pSetting.getRawDataArrangement() == PlotRawDataSetting.RAW_DATA_WITH_ANALYZED_DATA);
		rawAndAnalyzedBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateRawDataDisplay();
			}
		});


		initializeControlsWithParameter();

	}
	
	private void updateRawDataDisplay() {
		showBusy();
		// Must come before the lookup below so that the arrangement passed to the model is the one
		// just chosen.
		updateParameterWithControl();
		PlotSetting plotSetting = (PlotSetting) parameter;
		PlotRawDataSetting pSetting = (PlotRawDataSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotRawDataSetting");
		// Passes this as the source; if the model hands that source back to its listeners,
		// actionInvoked skips it and this section does not rebind itself.
		preferenceModel.displayRawData(pSetting.getRawDataArrangement(), this, true);
		showNormal();
	}

	@Override
	public void initializeControlsWithParameter() {
		PlotSetting plotSetting = (PlotSetting) parameter;
		PlotRawDataSetting pSetting = (PlotRawDataSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotRawDataSetting");
		rawOnlyBtn.setSelection(pSetting.getRawDataArrangement() == PlotRawDataSetting.RAW_DATA_ONLY);
		rawAndAnalyzedBtn.setSelection(pSetting.getRawDataArrangement() == PlotRawDataSetting.RAW_DATA_WITH_ANALYZED_DATA);
		analyzedBtn.setSelection(pSetting.getRawDataArrangement() == PlotRawDataSetting.ANALYZED_DATA);
	}

	@Override
	public Object updateParameterWithControl() {
		PlotSetting plotSetting = (PlotSetting) parameter;
		PlotRawDataSetting pSetting = (PlotRawDataSetting) plotSetting.getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotRawDataSetting");
		// The default is ANALYZED_DATA, and the if chain checks raw-only first, then
		// raw-and-analyzed; for example, with only the first radio selected the result is
		// RAW_DATA_ONLY, and with none selected it stays ANALYZED_DATA.
		int btn = PlotRawDataSetting.ANALYZED_DATA;
		if(rawOnlyBtn.getSelection()) {
			btn = PlotRawDataSetting.RAW_DATA_ONLY;
		}
		else if(rawAndAnalyzedBtn.getSelection()) {
			btn = PlotRawDataSetting.RAW_DATA_WITH_ANALYZED_DATA;
		}
		else if(analyzedBtn.getSelection()) {
			btn = PlotRawDataSetting.ANALYZED_DATA;
		}
		pSetting.setRawDataArrangement(btn);
		
		return parameter;
	}

	@Override
	public void actionInvoked(Object source, Object value) {
		// Notifications from other sources tie the setting to the project and rebind parameter to
		// the PlotSetting they carry. The buttons are then refreshed from it.
		if(!(source instanceof RawDataViewSection)) {
			((PlotViewPreferencePage)getPreferencePage()).associateSettingWithProject();
			// value must be a PlotSetting or this cast throws; the project association runs before
			// parameter is replaced.
			this.parameter = (PlotSetting)value;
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

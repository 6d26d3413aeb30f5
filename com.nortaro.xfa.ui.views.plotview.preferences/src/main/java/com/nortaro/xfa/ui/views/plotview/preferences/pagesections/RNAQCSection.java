/*
 * Builds a settings panel of three etched groups, each holding a caption label and one checkbox,
 * tied to three boolean flags of the PlotRnaQcSetting held in the inherited parameter.
 * createSection lays out the widgets and sets each checkbox from the setting, and then
 * initializeControlsWithParameter sets them again. Any checkbox click runs
 * updateParameterWithControl, which copies all three checkbox states back into the same setting
 * object. toolkit, parent and parameter must be set before createSection runs, and the other two
 * methods need createSection to have run first because they read the button fields.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.pagesections;

import com.nortaro.xfa.core.domain.settings.PlotRnaQcSetting;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;

public class RNAQCSection extends PageSection {
	Composite sectionClient;
	Group groupOne;
	Group groupTwo;
	Group groupThree;
	
	Button show18And28Btn;
	Button showFragRangeQC2Btn;
	Button showFragRangeQC3Btn;
	
	private static final String HELP = "icons/help.gif"; //$NON-NLS-1$
	
	public RNAQCSection() {
		
	}

	@Override
	public void createSection() {
		Form form = toolkit.createForm(parent);
		form.setLayoutData(new GridData());
		form.getBody().setLayout(new GridLayout());
			
		sectionClient = toolkit.createComposite(form.getBody());
		sectionClient.setLayoutData(new GridData());
		sectionClient.setLayout(new GridLayout());
		// The cast throws ClassCastException if parameter holds any other type; the setting read
		// here gives each checkbox its starting state.
		PlotRnaQcSetting pSetting = (PlotRnaQcSetting) parameter;
		
		// RNQ_QC 1 section:
		groupOne = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupOne);
		GridLayout glayout = new GridLayout();
		// With three columns and every child spanning all three, the label and the checkbox each
		// take a full row, so the caption sits above its checkbox.
		glayout.numColumns = 3;
		groupOne.setLayout(glayout);
		Label label = toolkit.createLabel(groupOne, "RNQ_QC 1");
		GridData gdata = new GridData();
		gdata.horizontalSpan = 3;
		label.setLayoutData(gdata);
		
		show18And28Btn = toolkit.createButton(groupOne, "Show 18s and 28s range", SWT.CHECK);
		gdata = new GridData();
		gdata.horizontalSpan = 3;
		// Moves the checkbox 10 pixels right of the caption's left edge and 5 pixels below it; the
		// same indents are repeated in the other two groups.
		gdata.horizontalIndent = 10;
		gdata.verticalIndent = 5;
		show18And28Btn.setLayoutData(gdata);
		show18And28Btn.setSelection(pSetting.isShowRnaQC118sAnd28s());
		show18And28Btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				show18And28s();
			}
		});
		
		// RNQ_QC 2 section:
		groupTwo = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupTwo);
		glayout = new GridLayout();
		glayout.numColumns = 3;
		groupTwo.setLayout(glayout);
		label = toolkit.createLabel(groupTwo, "RNQ_QC 2");
		gdata = new GridData();
		gdata.horizontalSpan = 3;
		label.setLayoutData(gdata);
		
		showFragRangeQC2Btn = toolkit.createButton(groupTwo, "Show fragmented range", SWT.CHECK);
		gdata = new GridData();
		gdata.horizontalSpan = 3;
		gdata.horizontalIndent = 10;
		gdata.verticalIndent = 5;
		showFragRangeQC2Btn.setLayoutData(gdata);
		showFragRangeQC2Btn.setSelection(pSetting.isShowRnaQC2FragmentRange());
		showFragRangeQC2Btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFragRangeForQC2();
			}
		});

		// RNQ_QC 3 section:
		groupThree = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupThree);
		glayout = new GridLayout();
		glayout.numColumns = 3;
		groupThree.setLayout(glayout);
		label = toolkit.createLabel(groupThree, "RNQ_QC 3");
		gdata = new GridData();
		gdata.horizontalSpan = 3;
		label.setLayoutData(gdata);
		
		showFragRangeQC3Btn = toolkit.createButton(groupThree, "Show fragmented range", SWT.CHECK);
		gdata = new GridData();
		gdata.horizontalSpan = 3;
		gdata.horizontalIndent = 10;
		gdata.verticalIndent = 5;
		showFragRangeQC3Btn.setLayoutData(gdata);
		showFragRangeQC3Btn.setSelection(pSetting.isShowRnaQC3FragmentRange());
		showFragRangeQC3Btn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showFragRangeFOrQC3();
			}
		});
		// Sets the same three selections as the setSelection calls above, so the widgets match the
		// setting whichever path sets them.
		initializeControlsWithParameter();
		
	}
	
	/**
	 * Each of the three handlers writes every checkbox back, not only the clicked one, so the
	 * setting takes on all current widget states at once.
	 */
	private void show18And28s() {
		updateParameterWithControl();
	}
	
	private void showFragRangeForQC2() {
		updateParameterWithControl();
	}
	
	private void showFragRangeFOrQC3() {
		updateParameterWithControl();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initializeControlsWithParameter() {
		PlotRnaQcSetting pSetting = (PlotRnaQcSetting) parameter;
		show18And28Btn.setSelection(pSetting.isShowRnaQC118sAnd28s());
		showFragRangeQC2Btn.setSelection(pSetting.isShowRnaQC2FragmentRange());
		showFragRangeQC3Btn.setSelection(pSetting.isShowRnaQC3FragmentRange());
	}

	@Override
	public Object updateParameterWithControl() {
		PlotRnaQcSetting pSetting = (PlotRnaQcSetting) parameter;
		pSetting.setShowRnaQC118sAnd28s(show18And28Btn.getSelection());
		pSetting.setShowRnaQC2FragmentRange(showFragRangeQC2Btn.getSelection());
		pSetting.setShowRnaQC3FragmentRange(showFragRangeQC3Btn.getSelection());
		return parameter;
	}



}

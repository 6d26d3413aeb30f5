/*
 * Builds the peak label part of a plot preference page as an SWT form with three groups. The first
 * group holds check boxes for the values a peak label shows, the second holds controls that label
 * or clear peaks by a mode and a From/To range, and the third holds radio buttons for horizontal
 * or vertical arrangement. Control values are read from and written to the PlotLabelSetting inside
 * the section's PlotSetting parameter, which is looked up again on each use. Most handlers write
 * that setting and then forward the change to the shared PlotPreferenceModel; the section also
 * listens to that model and takes a new parameter when another source reports one. createSection
 * must run first, because the other methods use the controls and model it sets up, and dispose
 * undoes its listener registration and frees the two images.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.pagesections;

import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.plotview.preferences.PlotPreferencesPlugin;
import com.nortaro.xfa.ui.views.plotview.preferences.pages.PlotViewPreferencePage;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;

/**
 * Works both as a page section, whose updateParameterWithControl and
 * initializeControlsWithParameter move values between controls and setting, and as a model
 * listener through actionInvoked.
 */
public class PeakLabelSection extends PageSection implements IPlotActionUpdateListener {

	/**
	 * Three-column composite in the form body that parents every group; it is created in
	 * createSection, so the group builders must run after it.
	 */
	Composite sectionClient;

	/**
	 * groupTwo holds the value check boxes, groupThree the label and clear rows, and groupFour the
	 * arrangement radios.
	 */
	Group groupOne, groupTwo, groupThree, groupFour;
	Button heightBtn, areaBtn, scanBtn, sizeBtn, commentBtn,
			showLblsForAllPeaksBtn, showLblsForSelPeakBtn;
	Button showLblForPeakRangeBtn, clearAllLblBtn, verticalBtn, horizontalBtn,
			retainLabelBtn;
	Label labelsToShow, arrangeLabels, fromLabel, toLabel, clrfromLabel,
			clrtoLabel;
	/**
	 * parameteValue and parameteValue1 hold the From and To bounds for labelling, and
	 * clearFromValue and clearToValue hold those for clearing; all four are parsed as doubles, and
	 * text that does not parse becomes 0.
	 */
	Text descTxtForPeakPos, descTxtForManualEditing, parameteValue,
			parameteValue1, clearFromValue, clearToValue;
	/**
	 * Editable drop-downs listing label6, label1, label2 and label3 in that order; indices 0 to 3
	 * are what the switches in createGroupThree and initializeControlsWithParameter select.
	 */
	Combo labelCombo, clearlabelCombo;
	/**
	 * Radio button images filled by loadImages; they stay null if loading fails or is skipped, and
	 * dispose frees them.
	 */
	Image verticalImg, horizontalImg;

	/**
	 * Paths relative to the plugin, resolved through PlotPreferencesPlugin.find in loadImages.
	 */
	private static final String VERTICAL = "icons/verticalLabels.gif";
	private static final String HORIZONTAL = "icons/horizontalLabels.gif";
	private static final String HELP = "icons/help.gif";

	/**
	 * Shared model taken from the owning PlotViewPreferencePage; this section registers with it in
	 * createSection and removes itself in dispose.
	 */
	PlotPreferenceModel preferenceModel;

	@Override
	public void createSection() {
		// The form is built in the parent supplied by PageSection, and its body gets a one-column
		// grid so the section client sits in a single cell.
		Form form = toolkit.createForm(parent);
		form.setLayoutData(new GridData());
		form.getBody().setLayout(new GridLayout());

		sectionClient = toolkit.createComposite(form.getBody());
		sectionClient.setLayoutData(new GridData());
		sectionClient.setLayout(new GridLayout(3, false));

		// The cast assumes the owning page is a PlotViewPreferencePage; any other page type throws
		// ClassCastException here, before any group is built.
		preferenceModel = ((PlotViewPreferencePage) getPreferencePage())
				.getPreferenceModel();

		// From here on actionInvoked receives model updates, until dispose removes the
		// registration.
		preferenceModel.addPlotActionUpdateListener(this);

		// Images must be loaded before createGroupFour, because the radio buttons take
		// horizontalImg and verticalImg when they are created.
		loadImages();

		createGroupTwo();

		createGroupThree();

		createGroupFour();

		// Runs last because it sets values on controls from all three groups; calling it earlier
		// would dereference fields that are still null.
		initializeControlsWithParameter();

	}

	private void createGroupTwo() {
		// Looks up the label settings using the class name as the element id; each method and
		// handler in this class repeats this lookup, so it works on whichever PlotSetting
		// parameter is current.
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById((PlotLabelSetting.class.getName()));
		// group for labels to show for peak labels
		groupTwo = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupTwo);
		groupTwo.setText("Labels to Show");
		GridLayout gridLayout = new GridLayout();
		// Five columns with each check box spanning all five, so the boxes stack one per row.
		gridLayout.numColumns = 5;
		groupTwo.setLayout(gridLayout);

		// Button text is the configurable label name plus a fixed letter; for example, a label1 of
		// Height gives Height (H).
		heightBtn = toolkit.createButton(groupTwo, labelSetting.getLabel1()
				+ " (H)", SWT.CHECK);
		GridData gd1 = new GridData();
		gd1.horizontalSpan = 5;
		heightBtn.setLayoutData(gd1);
		heightBtn.setSelection(labelSetting.isShowLabel1());
		heightBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				// The flag is written to the setting before the model call, because showLabels
				// reads its font data from that same setting.
				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));
				labelSetting.setShowLabel1(heightBtn.getSelection());
				// The type string passed to the model is fixed and does not follow the button text
				// from getLabel1; the other boxes pass Area, Size, Data Point and Comment in the
				// same way.
				showLabels("Height");
				showNormal();
			}
		});

		areaBtn = toolkit.createButton(groupTwo, labelSetting.getLabel2()
				+ " (A)", SWT.CHECK);
		GridData gd2 = new GridData();
		gd2.horizontalSpan = 5;
		areaBtn.setLayoutData(gd2);
		areaBtn.setSelection(labelSetting.isShowLabel2());
		areaBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));
				labelSetting.setShowLabel2(areaBtn.getSelection());
				showLabels("Area");
				showNormal();
			}
		});

		sizeBtn = toolkit.createButton(groupTwo, labelSetting.getLabel3()
				+ " (S)", SWT.CHECK);
		GridData gd3 = new GridData();
		gd3.horizontalSpan = 5;
		sizeBtn.setLayoutData(gd3);
		sizeBtn.setSelection(labelSetting.isShowLabel3());
		sizeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));
				labelSetting.setShowLabel3(sizeBtn.getSelection());
				showLabels("Size");
				showNormal();
			}
		});

		scanBtn = toolkit.createButton(groupTwo, labelSetting.getLabel4()
				+ " (D)", SWT.CHECK);
		GridData gd4 = new GridData();
		gd4.horizontalSpan = 5;
		scanBtn.setLayoutData(gd4);
		scanBtn.setSelection(labelSetting.isShowLabel4());
		scanBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));
				labelSetting.setShowLabel4(scanBtn.getSelection());
				showLabels("Data Point");
				showNormal();
			}
		});

		// A null or empty label5 falls back to Comment, so the button reads Comment (C); the other
		// four labels have no such fallback.
		String commentTitle = labelSetting.getLabel5();
		if (commentTitle == null)
			commentTitle = "Comment";
		else {
			if (commentTitle.equals(""))
				commentTitle = "Comment";
		}

		commentBtn = toolkit.createButton(groupTwo, commentTitle + " (C)",
				SWT.CHECK);
		GridData gd5 = new GridData();
		gd5.horizontalSpan = 5;
		commentBtn.setLayoutData(gd5);
		commentBtn.setSelection(labelSetting.isShowLabel5());
		commentBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));
				labelSetting.setShowLabel5(commentBtn.getSelection());
				showLabels("Comment");
				showNormal();
			}
		});
	}

	private void createGroupThree() {
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById((PlotLabelSetting.class.getName()));
		// group for labelling options for peak labels
		groupThree = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupThree);
		groupThree.setText("Labelling Options");
		GridLayout gridLayout = new GridLayout();
		// Six columns fit one action row (button, combo, From label, From field, To label, To
		// field), and the two check boxes span all six.
		gridLayout.numColumns = 6;
		groupThree.setLayout(gridLayout);

		showLblsForAllPeaksBtn = toolkit.createButton(groupThree,
				"Show Labels ", SWT.CHECK);
		GridData gd1 = new GridData();
		gd1.horizontalSpan = 6;
		showLblsForAllPeaksBtn.setLayoutData(gd1);
		showLblsForAllPeaksBtn.setSelection(labelSetting.isShowLabels());
		showLblsForAllPeaksBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				// Enabling follows the check box: turning it off disables both action rows and the
				// retain box, and turning it on enables all of them, including the range fields
				// even when a combo shows the all-peaks entry.
				showBusy();
				labelCombo.setEnabled(showLblsForAllPeaksBtn.getSelection());
				parameteValue.setEnabled(showLblsForAllPeaksBtn.getSelection());
				parameteValue1.setEnabled(showLblsForAllPeaksBtn.getSelection());
				clearlabelCombo.setEnabled(showLblsForAllPeaksBtn
						.getSelection());
				clearFromValue
						.setEnabled(showLblsForAllPeaksBtn.getSelection());
				clearToValue.setEnabled(showLblsForAllPeaksBtn.getSelection());
				showLblForPeakRangeBtn
						.setEnabled(showLblsForAllPeaksBtn.getSelection());
				clearAllLblBtn
						.setEnabled(showLblsForAllPeaksBtn.getSelection());
				retainLabelBtn
						.setEnabled(showLblsForAllPeaksBtn.getSelection());

				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));
				labelSetting.setShowLabels(showLblsForAllPeaksBtn
						.getSelection());

				// Inside this anonymous listener, this refers to the SelectionAdapter rather than
				// the section, unlike the other model calls in this class, which pass the section.
				preferenceModel.setShowLabels(showLblsForAllPeaksBtn
						.getSelection(), this, true);
				showNormal();
			}
		});

		showLblForPeakRangeBtn = toolkit.createButton(groupThree, "Label Peaks ",
				SWT.PUSH);
		GridData gd2 = new GridData();
		gd2.horizontalSpan = 1;
		gd2.horizontalIndent = 20;
		showLblForPeakRangeBtn.setLayoutData(gd2);
		showLblForPeakRangeBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));

				// Maps the selected combo text to a mode: label6 gives 1, label1 gives 4, label2
				// gives 16, label3 gives 8. Matching is by text, so if two labels share the same
				// text, the earlier branch wins. For example, label6 equal to label1 yields 4.
				// Text that matches no label, such as typed text, keeps mode 1.
				int mode = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
				if (labelCombo
						.getText()
						.equals(labelSetting.getLabel1())) {
					mode = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
				} else if (labelCombo
						.getText()
						.equals(labelSetting.getLabel2())) {
					mode = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
				} else if (labelCombo
						.getText()
						.equals(labelSetting.getLabel3())) {
					mode = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
				} else if (labelCombo
						.getText()
						.equals(labelSetting.getLabel6())) {
					mode = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
				}

				// setShowLabelsFor parses the From and To fields, stores mode and range in the
				// setting and passes them on; for example, the height entry with From 10 and To 50
				// sends LABEL_SHOW_PEAK_WITH_HEIGHT, 10.0 and 50.0 to displayLabelsForPeaks.
				setShowLabelsFor(mode);
				showNormal();
			}
		});

		// DROP_DOWN allows typing, so getText may hold text that matches no item; the mapping code
		// then falls back to LABEL_SHOW_ALL_PEAKS.
		labelCombo = new Combo(groupThree, SWT.DROP_DOWN);
		toolkit.adapt(labelCombo, true, true);
		GridData gd3 = new GridData();
		gd3.horizontalSpan = 1;
		labelCombo.setLayoutData(gd3);
		// Item order must match the select indices used by the switches: 0 all peaks, 1 height, 2
		// area, 3 size.
		labelCombo.setItems(new String[] {
				labelSetting.getLabel6(),
				labelSetting.getLabel1(),
				labelSetting.getLabel2(),
				labelSetting.getLabel3() });

		labelCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));

				// Picking an entry only toggles the range fields; the mode reaches the setting
				// when Label Peaks is pressed or updateParameterWithControl runs.
				int showLabelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
				if (labelCombo
						.getText()
						.equals(labelSetting.getLabel1())) {
					showLabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
					parameteValue.setEnabled(true);
					parameteValue1.setEnabled(true);
					labelCombo.setEnabled(true);
				} else if (labelCombo
						.getText()
						.equals(labelSetting.getLabel2())) {
					showLabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
					parameteValue.setEnabled(true);
					parameteValue1.setEnabled(true);
					labelCombo.setEnabled(true);
				} else if (labelCombo
						.getText()
						.equals(labelSetting.getLabel3())) {
					showLabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
					parameteValue.setEnabled(true);
					parameteValue1.setEnabled(true);
					labelCombo.setEnabled(true);
				} else if (labelCombo
						.getText()
						.equals(labelSetting.getLabel6())) {
					showLabelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
					parameteValue.setEnabled(false);
					parameteValue1.setEnabled(false);
				}

				showNormal();
			}
		});

		fromLabel = toolkit.createLabel(groupThree, "From: ", SWT.NONE);
		GridData gd4 = new GridData();
		gd4.horizontalSpan = 1;
		fromLabel.setLayoutData(gd4);

		// The blank initial text is replaced just below by the stored From value, and widthHint
		// keeps the field about 40 pixels wide whatever that value's length.
		parameteValue = toolkit.createText(groupThree, "      ", SWT.BORDER);
		GridData gd5 = new GridData();
		gd5.horizontalSpan = 1;
		gd5.widthHint = 40;
		parameteValue.setLayoutData(gd5);
		parameteValue
				.setText(String.valueOf(labelSetting
						.getShowPeakLabelWithFromValue()));

		toLabel = toolkit.createLabel(groupThree, "To: ", SWT.NONE);
		GridData gd6 = new GridData();
		gd6.horizontalSpan = 1;
		toLabel.setLayoutData(gd6);

		parameteValue1 = toolkit.createText(groupThree, "      ", SWT.BORDER);
		GridData gd7 = new GridData();
		gd7.horizontalSpan = 1;
		gd7.widthHint = 40;
		parameteValue1.setLayoutData(gd7);
		parameteValue1.setText(String.valueOf(labelSetting
				.getShowPeakLabelWithToValue()));

		// Restores the stored mode; a mode outside the four cases leaves the combo without a
		// selection and the range fields in their default enabled state.
		switch (labelSetting.getShowLabelFor()) {
		case PlotLabelSetting.LABEL_SHOW_ALL_PEAKS:
			labelCombo.select(0);
			parameteValue.setEnabled(false);
			parameteValue1.setEnabled(false);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT:
			labelCombo.select(1);
			parameteValue.setEnabled(true);
			parameteValue1.setEnabled(true);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA:
			labelCombo.select(2);
			parameteValue.setEnabled(true);
			parameteValue1.setEnabled(true);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE:
			labelCombo.select(3);
			parameteValue.setEnabled(true);
			parameteValue1.setEnabled(true);
			break;
		}

		clearAllLblBtn = toolkit.createButton(groupThree, "Clear Labels",
				SWT.PUSH);
		GridData gd8 = new GridData();
		gd8.horizontalSpan = 1;
		gd8.horizontalIndent = 20;
		clearAllLblBtn.setLayoutData(gd8);
		clearAllLblBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {

				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));
				// Same text-to-mode mapping as the Label Peaks button, read from clearlabelCombo
				// instead.
				int mode = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
				if (clearlabelCombo
						.getText()
						.equals(labelSetting.getLabel1())) {
					mode = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
				} else if (clearlabelCombo
						.getText()
						.equals(labelSetting.getLabel2())) {
					mode = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
				} else if (clearlabelCombo
						.getText()
						.equals(labelSetting.getLabel3())) {
					mode = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
				} else if (clearlabelCombo
						.getText()
						.equals(labelSetting.getLabel6())) {
					mode = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
				}

				// setClearLabelsFor stores the clear mode and range in the setting and passes them
				// to clearLabelsForPeaks.
				setClearLabelsFor(mode);
				showNormal();
			}
		});

		clearlabelCombo = new Combo(groupThree, SWT.DROP_DOWN);
		toolkit.adapt(clearlabelCombo, true, true);
		GridData gd9 = new GridData();
		gd9.horizontalSpan = 1;
		clearlabelCombo.setLayoutData(gd9);
		// Same item order as labelCombo, so the clear switches use the same indices.
		clearlabelCombo.setItems(new String[] {
				labelSetting.getLabel6(),
				labelSetting.getLabel1(),
				labelSetting.getLabel2(),
				labelSetting.getLabel3() });

		clearlabelCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				showBusy();
				PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));

				// As with labelCombo, a selection here only toggles clearFromValue and
				// clearToValue.
				int clearLabelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
				if (clearlabelCombo
						.getText()
						.equals(labelSetting.getLabel1())) {
					clearLabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
					clearFromValue.setEnabled(true);
					clearToValue.setEnabled(true);
				} else if (clearlabelCombo
						.getText()
						.equals(labelSetting.getLabel2())) {
					clearLabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
					clearFromValue.setEnabled(true);
					clearToValue.setEnabled(true);
				} else if (clearlabelCombo
						.getText()
						.equals(labelSetting.getLabel3())) {
					clearLabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
					clearFromValue.setEnabled(true);
					clearToValue.setEnabled(true);
				} else if (clearlabelCombo
						.getText()
						.equals(labelSetting.getLabel6())) {
					clearLabelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
					clearFromValue.setEnabled(false);
					clearToValue.setEnabled(false);
				}

				showNormal();
			}
		});

		clrfromLabel = toolkit.createLabel(groupThree, "From: ", SWT.NONE);
		GridData gd10 = new GridData();
		gd10.horizontalSpan = 1;
		clrfromLabel.setLayoutData(gd10);

		clearFromValue = toolkit.createText(groupThree, "      ", SWT.BORDER);
		GridData gd11 = new GridData();
		gd11.horizontalSpan = 1;
		gd11.widthHint = 40;
		clearFromValue.setLayoutData(gd11);
		clearFromValue.setText(String.valueOf(labelSetting
				.getClearPeakLabelWithFromValue()));

		clrtoLabel = toolkit.createLabel(groupThree, "To: ", SWT.NONE);
		GridData gd12 = new GridData();
		gd12.horizontalSpan = 1;
		clrtoLabel.setLayoutData(gd12);

		clearToValue = toolkit.createText(groupThree, "      ", SWT.BORDER);
		GridData gd13 = new GridData();
		gd13.horizontalSpan = 1;
		gd13.widthHint = 40;
		clearToValue.setLayoutData(gd13);
		clearToValue.setText(String.valueOf(labelSetting
				.getClearPeakLabelWithToValue()));

		// This switch has no default, so an unknown clear mode leaves the combo unselected until
		// initializeControlsWithParameter maps it to index 0 at the end of createSection.
		switch (labelSetting.getClearLabelFor()) {
		case PlotLabelSetting.LABEL_SHOW_ALL_PEAKS:
			clearlabelCombo.select(0);
			clearFromValue.setEnabled(false);
			clearToValue.setEnabled(false);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT:
			clearlabelCombo.select(1);
			clearFromValue.setEnabled(true);
			clearToValue.setEnabled(true);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA:
			clearlabelCombo.select(2);
			clearFromValue.setEnabled(true);
			clearToValue.setEnabled(true);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE:
			clearlabelCombo.select(3);
			clearFromValue.setEnabled(true);
			clearToValue.setEnabled(true);
			break;
		}

		retainLabelBtn = toolkit.createButton(groupThree,
				"Retain labels", SWT.CHECK);
		GridData gd14 = new GridData();
		gd14.horizontalSpan = 6;
		gd14.horizontalIndent = 20;
		gd14.verticalIndent = 5;
		retainLabelBtn.setLayoutData(gd14);
		retainLabelBtn.setSelection(labelSetting.isRetainLabel());
		retainLabelBtn.addSelectionListener(new SelectionAdapter() {

			// This setting is fetched when the listener is created and again on each event, so it
			// follows a parameter that actionInvoked has replaced.
			PlotLabelSetting setting = (PlotLabelSetting) ((PlotSetting) parameter)
					.getPlotSettingElementById((PlotLabelSetting.class
							.getName()));

			public void widgetSelected(SelectionEvent event) {

				showBusy();
				setting = (PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById((PlotLabelSetting.class
								.getName()));
				// The setting is updated directly, and the model is told through setRetainLabel.
				setting.setRetainLabel(retainLabelBtn.getSelection());
				setRetainLabel(retainLabelBtn.getSelection());

				showNormal();
			}
		});

	}

	private void createGroupFour() {
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById((PlotLabelSetting.class.getName()));
		// group for arranging labels
		groupFour = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupFour);
		groupFour.setText("Arrange Labels");
		GridLayout gridLayout = new GridLayout();
		// Five columns: each radio spans three and its caption two, so an image and its text share
		// a row.
		gridLayout.numColumns = 5;
		groupFour.setLayout(gridLayout);

		// This label is used to give indent to the following controls
		Label spaceLbl = toolkit.createLabel(groupFour, "");
		GridData gd1 = new GridData();
		gd1.horizontalSpan = 5;
		gd1.horizontalIndent = 15;
		spaceLbl.setLayoutData(gd1);

		// Radio buttons sharing groupFour are mutually exclusive, so selecting one clears the
		// other.
		horizontalBtn = toolkit.createButton(groupFour, "", SWT.RADIO);
		horizontalBtn.setImage(horizontalImg);
		GridData gd2 = new GridData();
		gd2.horizontalSpan = 3;
		gd2.horizontalIndent = 8;
		horizontalBtn.setLayoutData(gd2);

		Label horizontalLabel = toolkit.createLabel(groupFour,
				"Horizontal Label    ");
		GridData gd3 = new GridData();
		gd3.horizontalSpan = 2;
		horizontalLabel.setLayoutData(gd3);

		verticalBtn = toolkit.createButton(groupFour, "", SWT.RADIO);
		verticalBtn.setImage(verticalImg);
		GridData gd4 = new GridData();
		gd4.horizontalSpan = 3;
		gd4.horizontalIndent = 8;
		verticalBtn.setLayoutData(gd4);
		verticalBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				Button btn = (Button) event.getSource();
				// SWT fires a selection event on the radio being cleared as well as on the one
				// being set; this check acts only for the newly selected button.
				if (btn.getSelection()) {
					showBusy();
					PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
							.getPlotSettingElementById((PlotLabelSetting.class
									.getName()));
					// 3 = vertical arrangement
					labelSetting
							.setLabelArrangement(PlotLabelSetting.LABEL_VERTICAL);
					setArrangement(PlotLabelSetting.LABEL_VERTICAL);
					showNormal();
				}
			}

		});

		Label verticalLabel = toolkit
				.createLabel(groupFour, "Vertical Label    ");
		GridData gd5 = new GridData();
		gd5.horizontalSpan = 2;
		verticalLabel.setLayoutData(gd5);

		// 2 = horizontal arrangement
		boolean horizontal = (labelSetting.getLabelArrangement() == PlotLabelSetting.LABEL_HORIZONTAL);
		horizontalBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				Button btn = (Button) event.getSource();
				if (btn.getSelection()) {
					PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
							.getPlotSettingElementById((PlotLabelSetting.class
									.getName()));
					labelSetting
							.setLabelArrangement(PlotLabelSetting.LABEL_HORIZONTAL);
					setArrangement(PlotLabelSetting.LABEL_HORIZONTAL);
				}
			}

		});

		// Setting the selection in code does not fire the listeners above, so the model is not
		// notified while the controls are built.
		horizontalBtn.setSelection(horizontal);
		verticalBtn.setSelection(!horizontal);
		// This label gives indent after the controls
		Label spaceLbl2 = toolkit.createLabel(groupFour, "");
		GridData gd6 = new GridData();
		gd6.horizontalSpan = 5;
		gd6.horizontalIndent = 15;
		gd6.verticalIndent = 22;
		spaceLbl2.setLayoutData(gd6);
	}

	/**
	 * Displays the appropriate labels in the plot.
	 * 
	 * @param labelType
	 */
	private void showLabels(String labelType) {
		// Font name and size are read from the current setting on each call, so a font change
		// there applies to the next toggle.
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById((PlotLabelSetting.class.getName()));
		preferenceModel.labelsToShow(labelType, labelSetting
				.getLabelingFontName(), labelSetting.getLabelingFontSize(),
				this);
	}

	/**
	 * Shows labels for the peaks of the given type within the entered range.
	 * 
	 * @param labelType
	 */
	private void setShowLabelsFor(int labelType) {
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById((PlotLabelSetting.class.getName()));
		// Each bound is trimmed and parsed on its own, and any parse failure, including an empty
		// field, leaves that bound at 0; for example, From " 12.5 " and To "abc" give 12.5 and 0.
		String fromValString = parameteValue.getText();
		Double fromVal = new Double(0);
		try {
			fromVal = new Double(fromValString.trim());
		} catch (Exception e) {
		}

		Double toVal = new Double(0);
		String toValString = parameteValue1.getText();
		try {
			toVal = new Double(toValString.trim());
		} catch (Exception e) {
		}

		// The setting is written before the model call, so later reads of the setting see the same
		// mode and range the model received.
		labelSetting.setShowLabelFor(labelType);
		labelSetting.setShowPeakLabelWithFromValue(fromVal);
		labelSetting.setShowPeakLabelWithToValue(toVal);
		preferenceModel.displayLabelsForPeaks(labelType, fromVal, toVal, this);
	}

	/**
	 * Clears the peak labels.
	 * 
	 * @param labelType
	 */
	private void setClearLabelsFor(int labelType) {

		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById((PlotLabelSetting.class.getName()));
		// The clear range follows the same rules as setShowLabelsFor: trim, parse, and 0 on
		// failure.
		String clrfromValString = clearFromValue.getText();
		Double clrfromVal = new Double(0);
		try {
			clrfromVal = new Double(clrfromValString.trim());
		} catch (Exception e) {
		}

		Double clrtoVal = new Double(0);
		String clrtoValString = clearToValue.getText();
		try {
			clrtoVal = new Double(clrtoValString.trim());
		} catch (Exception e) {
		}

		labelSetting.setClearLabelFor(labelType);
		labelSetting.setClearPeakLabelWithFromValue(clrfromVal);
		labelSetting.setClearPeakLabelWithToValue(clrtoVal);
		preferenceModel.clearLabelsForPeaks(labelType, clrfromVal, clrtoVal,
				this);
	}

	/**
	 * Only notifies the model; the radio listeners write the arrangement to the setting themselves
	 * before calling this.
	 */
	private void setArrangement(int labelArrangement) {
		preferenceModel.updateLabelArrangement(labelArrangement, this);
	}

	/**
	 * Only notifies the model; the retain listener has already stored the flag in the setting.
	 */
	private void setRetainLabel(boolean retain) {
		preferenceModel.retainLabel(retain, this);
	}

	private void loadImages() {

		URL url = null;

		// When no plugin instance exists, nothing is loaded and both images stay null.
		if (PlotPreferencesPlugin.getDefault() != null) {
			try {
				Path path = new Path(VERTICAL);
				// If find returns null, openStream throws and the catch below prints the trace; an
				// error on the vertical image also skips the horizontal one.
				url = PlotPreferencesPlugin.getDefault().find(path);
				InputStream stream = url.openStream();
				try {
					verticalImg = new Image(Display.getDefault(), stream);
				} finally {
					// The finally block closes the stream even if Image creation throws.
					stream.close();
				}

				path = new Path(HORIZONTAL);
				url = PlotPreferencesPlugin.getDefault().find(path);
				stream = url.openStream();
				try {
					horizontalImg = new Image(Display.getDefault(), stream);
				} finally {
					stream.close();
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}
	}

	/**
	 * Copies every control into the setting and returns it; range fields follow the parse-or-0
	 * rule of the action handlers, and the arrangement becomes LABEL_HORIZONTAL whenever the
	 * vertical radio is not selected, including when neither radio is.
	 */
	@Override
	public Object updateParameterWithControl() {
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById((PlotLabelSetting.class.getName()));

		// labels to show for showing peak labels
		labelSetting.setShowLabel1(heightBtn.getSelection());
		labelSetting.setShowLabel2(areaBtn.getSelection());
		labelSetting.setShowLabel3(sizeBtn.getSelection());
		labelSetting.setShowLabel4(scanBtn.getSelection());
		labelSetting.setShowLabel5(commentBtn.getSelection());

		// fields related to peak labelling options
		labelSetting.setShowLabels(showLblsForAllPeaksBtn.getSelection());

		// Same text-to-mode mapping as the Label Peaks button, read from the text of
		// labelCombo.
		int labelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
		if (labelCombo.getText().equals(
				labelSetting.getLabel1())) {
			labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
		} else if (labelCombo.getText().equals(
				labelSetting.getLabel2())) {
			labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
		} else if (labelCombo.getText().equals(
				labelSetting.getLabel3())) {
			labelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
		} else if (labelCombo.getText().equals(
				labelSetting.getLabel6())) {
			labelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
		}

		labelSetting.setShowLabelFor(labelFor);

		String fromValString = parameteValue.getText();
		Double fromVal = new Double(0);
		try {
			fromVal = new Double(fromValString.trim());
		} catch (Exception e) {
		}
		labelSetting.setShowPeakLabelWithFromValue(fromVal);

		Double toVal = new Double(0);
		String toValString = parameteValue1.getText();
		try {
			toVal = new Double(toValString.trim());
		} catch (Exception e) {
		}
		labelSetting.setShowPeakLabelWithToValue(toVal);

		// The clear mode uses the same mapping, read from clearlabelCombo.
		int clrlabelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
		if (clearlabelCombo.getText().equals(
				labelSetting.getLabel1())) {
			clrlabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT;
		} else if (clearlabelCombo.getText()
				.equals(labelSetting.getLabel2())) {
			clrlabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA;
		} else if (clearlabelCombo.getText()
				.equals(labelSetting.getLabel3())) {
			clrlabelFor = PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE;
		} else if (clearlabelCombo.getText()
				.equals(labelSetting.getLabel6())) {
			clrlabelFor = PlotLabelSetting.LABEL_SHOW_ALL_PEAKS;
		}

		labelSetting.setClearLabelFor(clrlabelFor);

		String clrfromValString = clearFromValue.getText();
		Double clrfromVal = new Double(0);
		try {
			clrfromVal = new Double(clrfromValString.trim());
		} catch (Exception e) {
		}
		labelSetting.setClearPeakLabelWithFromValue(clrfromVal);

		String clrtoValString = clearToValue.getText();
		Double clrtoVal = new Double(0);
		try {
			clrtoVal = new Double(clrtoValString.trim());
		} catch (Exception e) {
		}
		labelSetting.setClearPeakLabelWithToValue(clrtoVal);

		// label arrangement: 3 = vertical, 2 = horizontal
		labelSetting
				.setLabelArrangement(verticalBtn.getSelection() ? PlotLabelSetting.LABEL_VERTICAL
						: PlotLabelSetting.LABEL_HORIZONTAL);
		labelSetting.setRetainLabel(retainLabelBtn.getSelection());

		// Returns the object looked up from parameter, which this method has just modified in
		// place.
		return labelSetting;
	}

	/**
	 * Pushes the current setting into every control; a show mode outside the four cases keeps the
	 * earlier combo selection, and an arrangement matching neither constant leaves both radios
	 * cleared.
	 */
	@Override
	public void initializeControlsWithParameter() {

		// set initial value for control related to peak labelling options
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById((PlotLabelSetting.class.getName()));

		// labels to show for showing peak labels
		heightBtn.setSelection(labelSetting.isShowLabel1());
		areaBtn.setSelection(labelSetting.isShowLabel2());
		sizeBtn.setSelection(labelSetting.isShowLabel3());
		scanBtn.setSelection(labelSetting.isShowLabel4());
		commentBtn.setSelection(labelSetting.isShowLabel5());

		// fields related to peak labelling options
		showLblsForAllPeaksBtn.setSelection(labelSetting.isShowLabels());
		// Enabling first follows the show-labels flag, but the switches below run afterwards and
		// set the range fields' enabled state again from the stored modes, so for those fields the
		// modes decide.
		labelCombo.setEnabled(showLblsForAllPeaksBtn.getSelection());
		parameteValue.setEnabled(showLblsForAllPeaksBtn.getSelection());
		parameteValue1.setEnabled(showLblsForAllPeaksBtn.getSelection());
		clearlabelCombo.setEnabled(showLblsForAllPeaksBtn.getSelection());
		clearFromValue.setEnabled(showLblsForAllPeaksBtn.getSelection());
		clearToValue.setEnabled(showLblsForAllPeaksBtn.getSelection());
		showLblForPeakRangeBtn
				.setEnabled(showLblsForAllPeaksBtn.getSelection());
		clearAllLblBtn.setEnabled(showLblsForAllPeaksBtn.getSelection());
		retainLabelBtn.setEnabled(showLblsForAllPeaksBtn.getSelection());
		retainLabelBtn.setSelection(labelSetting.isRetainLabel());

		parameteValue.setText(String.valueOf(labelSetting
				.getShowPeakLabelWithFromValue()));

		parameteValue1.setText(String.valueOf(labelSetting
				.getShowPeakLabelWithToValue()));

		switch (labelSetting.getShowLabelFor()) {
		case PlotLabelSetting.LABEL_SHOW_ALL_PEAKS:
			labelCombo.select(0);
			parameteValue.setEnabled(false);
			parameteValue1.setEnabled(false);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT:
			labelCombo.select(1);
			parameteValue.setEnabled(true);
			parameteValue1.setEnabled(true);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA:
			labelCombo.select(2);
			parameteValue.setEnabled(true);
			parameteValue1.setEnabled(true);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE:
			labelCombo.select(3);
			parameteValue.setEnabled(true);
			parameteValue1.setEnabled(true);
			break;

		}

		clearFromValue.setText(String.valueOf(labelSetting
				.getClearPeakLabelWithFromValue()));

		clearToValue.setText(String.valueOf(labelSetting
				.getClearPeakLabelWithToValue()));

		switch (labelSetting.getClearLabelFor()) {
		case PlotLabelSetting.LABEL_SHOW_ALL_PEAKS:
			clearlabelCombo.select(0);
			clearFromValue.setEnabled(false);
			clearToValue.setEnabled(false);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_HEIGHT:
			clearlabelCombo.select(1);
			clearFromValue.setEnabled(true);
			clearToValue.setEnabled(true);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_AREA:
			clearlabelCombo.select(2);
			clearFromValue.setEnabled(true);
			clearToValue.setEnabled(true);
			break;
		case PlotLabelSetting.LABEL_SHOW_PEAK_WITH_SIZE:
			clearlabelCombo.select(3);
			clearFromValue.setEnabled(true);
			clearToValue.setEnabled(true);
			break;

		// Any unknown clear mode falls back to the all-peaks entry with its range fields disabled.
		default:
			clearlabelCombo.select(0);
			clearFromValue.setEnabled(false);
			clearToValue.setEnabled(false);

		}

		// This code is to check if vertical option is selected
		verticalBtn.setSelection(labelSetting.getLabelArrangement() == PlotLabelSetting.LABEL_VERTICAL);

		// This code is to check if horizontal option is selected
		horizontalBtn
				.setSelection(labelSetting.getLabelArrangement() == PlotLabelSetting.LABEL_HORIZONTAL);

	}

	/**
	 * The instanceof test skips updates whose source is this section; for other sources the page
	 * first associates the setting with the project, then the incoming object must be a
	 * PlotSetting or the cast throws. The controls are not refreshed here.
	 */
	public void actionInvoked(Object source, Object object) {
		if (!(source instanceof PeakLabelSection)) {
			((PlotViewPreferencePage) getPreferencePage())
					.associateSettingWithProject();
			parameter = (PlotSetting) object;
		}
	}

	/**
	 * Removes the model listener registered in createSection and frees the images; the null checks
	 * cover a load that failed or was skipped.
	 */
	@Override
	public void dispose() {
		preferenceModel.removePlotActionUpdateListener(this);
		if (verticalImg != null)
			verticalImg.dispose();

		if (horizontalImg != null)
			horizontalImg.dispose();
	}

}

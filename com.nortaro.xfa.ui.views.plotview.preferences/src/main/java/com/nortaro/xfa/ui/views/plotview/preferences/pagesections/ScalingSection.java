/*
 * Builds the plot view preference section for axis scaling, zooming and per-dye scale factors, and
 * keeps its SWT controls in step with the PlotScalingSetting held inside the section's PlotSetting
 * parameter. createSection registers the section with the page's PlotPreferenceModel, loads the
 * dye icons, builds three groups of controls and then fills them from the setting. Each user
 * action first copies every control value back into the setting through
 * updateParameterWithControl, then asks the model to rescale or change the view, passing this
 * section to each call. actionInvoked ignores actions whose source is a ScalingSection and
 * otherwise swaps in a new parameter, while mode updates enable or disable the basepairs option.
 * dispose unregisters both listeners and frees the images.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.pagesections;

import com.nortaro.xfa.core.domain.settings.PlotScalingSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.preferences.IModeUpdateListener;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.plotview.preferences.PlotPreferencesPlugin;
import com.nortaro.xfa.ui.views.plotview.preferences.pages.PlotViewPreferencePage;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;

/**
 * Acts as a page section and also listens to the preference model for plot actions and display
 * mode changes; both registrations happen in createSection and are undone in dispose.
 */
public class ScalingSection extends PageSection implements IPlotActionUpdateListener, IModeUpdateListener
{
	Composite          sectionClient;
	Group              groupOne, groupTwo, groupThree, groupFour, groupFive, groupSix;
	/**
	 * Dye icons shown beside the scaling factor labels; they are created in loadImages, owned by
	 * this section and disposed in dispose.
	 */
	Image              offScaleImg, greenImg, redImg, orangeImg, blueImg, yellowImg;
	Text               scaleYTxt, showFromTxt, showToTxt, scaleFactorGreenTxt, scaleFactorRedTxt, scaleFactorOrangeTxt, scaleFactorBlueTxt, scaleFactorYellowTxt;
	Button 	       	   scaleYaxisBtn, scaleYmaxBtn, scaleYRelSelPeakBtn, scaleYtoBtn, scaleXaxisBtn, scaleXmaxBtn, showRangeBtn, basepairsBtn, scanBtn;
	/**
	 * Icon paths are resolved through ViewPlugin.getImageDescriptor, so they are relative to that
	 * plugin rather than to the plot preferences plugin.
	 */
	private static final String GREEN     = "plotviewIcons/greenA.png";
	private static final String BLUE      = "plotviewIcons/blueA.png";
	private static final String RED       = "plotviewIcons/redA.png";
	private static final String YELLOW    = "plotviewIcons/yellowA.png";
	private static final String ORANGE    = "plotviewIcons/orangeA.png";
	private static final String HELP      = "icons/help.gif";
	/**
	 * Taken from the owning PlotViewPreferencePage in createSection, so it is null until then and
	 * every handler relies on createSection having run.
	 */
	PlotPreferenceModel preferenceModel;

	@Override
	public void createSection()
	{
		Form form2 = toolkit.createForm(parent);
		form2.setLayoutData(new GridData());
		form2.getBody().setLayout(new GridLayout());

		sectionClient = toolkit.createComposite(form2.getBody());
		sectionClient.setLayoutData(new GridData());
		// Two columns: groupOne is created first with a vertical span of 2, so it fills column one
		// over both rows, and groupSix and groupThree, created next, stack in column two as rows
		// one and two.
		sectionClient.setLayout(new GridLayout(2, false));

		// The section registers as both listener types on the page's model; dispose removes
		// exactly these two registrations.
		preferenceModel = ((PlotViewPreferencePage)getPreferencePage()).getPreferenceModel();
		preferenceModel.addPlotActionUpdateListener(this);
		preferenceModel.addModeUpdateListener(this);

		// Images must exist before createGroupSix, which sets them on its labels; if loading is
		// skipped or fails the fields stay null.
		loadImages();

		createGroupOne();

		createGroupSix();

		createGroupThree();

		// Runs last because it writes into every control built above; it also overrides the
		// initial radio selections made while building the groups and applies the current display
		// mode.
		initializeControlsWithParameter();
	}

	private void createGroupOne()
	{		
		// The setting is looked up by its class name as id on each use instead of being cached, so
		// every method reads from whatever parameter actionInvoked last installed.
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

		groupOne = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupOne);
		groupOne.setText("Axis Settings");

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;

		groupOne.setLayout(layout);

		GridData data = new GridData();
		data.verticalSpan = 2;
		groupOne.setLayoutData(data);
		
		Group yAxisGroup = new Group(groupOne, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(yAxisGroup);
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 3;

		yAxisGroup.setLayout(layout1);
		GridData data1 = new GridData();
		yAxisGroup.setText("Y Axis ");
		
		scaleYaxisBtn = toolkit.createButton(yAxisGroup, "Scale each plot individually", SWT.RADIO);
		GridData data2 = new GridData();
		data2.horizontalSpan = 3;
		

		scaleYaxisBtn.setLayoutData(data2);

		// Y axis scale mode 1 selects this radio and mode 2 selects scaleYmaxBtn;
		// updateParameterWithControl writes the same mapping back.
		scaleYaxisBtn.setSelection( setting.getYAxisScaleMode() == 1);

		scaleYaxisBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// SWT sends a selection event to the radio being cleared as well as to the one
					// being set, so this check runs the action only once, for the newly selected
					// button.
					if (((Button)e.getSource()).getSelection())
					{
						invokeScaleYAction();
					}
				}
			}
		);

		scaleYmaxBtn = toolkit.createButton(yAxisGroup, "Scale all plots to maximum Y value", SWT.RADIO);
		GridData data3 = new GridData();
		data3.horizontalSpan = 3;
		

		scaleYmaxBtn.setLayoutData(data3);

		scaleYmaxBtn.setSelection( setting.getYAxisScaleMode() == 2);

		scaleYmaxBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					if (((Button)e.getSource()).getSelection())
					{
						invokeScaleYAction();
					}
				}
			}
		);

		Group xAxisGroup = new Group(groupOne, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(xAxisGroup);
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 3;

		xAxisGroup.setLayout(layout2);
		xAxisGroup.setText("X Axis ");

		scaleXaxisBtn = toolkit.createButton(xAxisGroup, "Scale each plot individually", SWT.RADIO);
		GridData data4 = new GridData();
		data4.horizontalSpan = 3;
		data4.grabExcessHorizontalSpace = true;

		scaleXaxisBtn.setLayoutData(data4);

		// X axis scale mode follows the same mapping as the Y axis: 1 for individual scaling, 2
		// for scaling to the maximum.
		scaleXaxisBtn.setSelection(setting.getXAxisScaleMode() == 1);

		scaleXaxisBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					if (((Button)e.getSource()).getSelection())
					{
						invokeScaleXAction();						
					}						
				}
			}
		);

		scaleXmaxBtn = toolkit.createButton(xAxisGroup, "Scale all plots to maximum X value", SWT.RADIO);
		GridData data5 = new GridData();
		data5.horizontalSpan = 3;
		data5.grabExcessHorizontalSpace = true;

		scaleXmaxBtn.setLayoutData(data5);

		scaleXmaxBtn.setSelection( setting.getYAxisScaleMode() == 2);

		scaleXmaxBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					if (((Button)e.getSource()).getSelection())
					{
						invokeScaleXAction();	
					}						
				}
			}
		);
		
		Group dataModeGroup = new Group(groupOne, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(dataModeGroup);
		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 3;

		dataModeGroup.setLayout(layout3);
		dataModeGroup.setText("Data Mode");

		//Data mode
		basepairsBtn = toolkit.createButton(dataModeGroup, "Basepairs", SWT.RADIO);
		GridData data6 = new GridData();
		data6.horizontalSpan = 3;

		basepairsBtn.setLayoutData(data6);

		// X axis mode 2 means basepairs and mode 1 means scans; the two radios are exclusive
		// within dataModeGroup.
		basepairsBtn.setSelection( setting.getXAxisMode() == 2);

		basepairsBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					if (((Button)e.getSource()).getSelection())
					{
						// Only the X axis mode is written here rather than the whole setting, then
						// the model is told whether to show basepairs.
						PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
						setting.setXAxisMode(basepairsBtn.getSelection() ? 2 : 1);
						updateXAxis(basepairsBtn.getSelection());
					}						
				}
			}
		);

		scanBtn = toolkit.createButton(dataModeGroup, "Scans", SWT.RADIO);
		GridData data7 = new GridData();
		data7.horizontalSpan = 3;

		scanBtn.setLayoutData(data7);

		scanBtn.setSelection( setting.getXAxisMode() == 1);

		scanBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					if (((Button)e.getSource()).getSelection())
					{
						PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
						// By the time scanBtn reports itself selected, the radio group has cleared
						// basepairsBtn, so this stores mode 1 and calls updateXAxis(false); the
						// same expression serves both data mode buttons.
						setting.setXAxisMode(basepairsBtn.getSelection() ? 2 : 1);
						updateXAxis(basepairsBtn.getSelection());
					}						
				}
			}
		);
	}


	private void createGroupThree()
	{
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

		groupThree = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupThree);

		GridLayout layout = new GridLayout();
		// Five columns: the relative zoom button takes a full row, the "Zoom Y axis to" button
		// takes one cell with its text field spanning four, and the X axis row is button, "from",
		// field, "to", field.
		layout.numColumns = 5;

		groupThree.setLayout(layout);

		GridData data = new GridData();
		data.horizontalIndent = 50;

		groupThree.setLayoutData(data);

		groupThree.setText("Zooming");

		scaleYRelSelPeakBtn = toolkit.createButton(groupThree, "Zoom Y axis relative to selected peak", SWT.PUSH);
		GridData data1 = new GridData();
		data1.horizontalSpan = 5;
		data1.verticalIndent = 10;

		scaleYRelSelPeakBtn.setLayoutData(data1);

		scaleYRelSelPeakBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Passes mode 4 straight to the model instead of the mode of the Y axis
					// radios; updateParameterWithControl still runs first so the stored radio mode
					// and value are current.
					invokeScaleYAction(4);
				}
			}
		);

		scaleYtoBtn = toolkit.createButton( groupThree, "Zoom Y axis to", SWT.PUSH);
		GridData data2 = new GridData();
		data2.horizontalSpan = 1;

		scaleYtoBtn.setLayoutData(data2);

		scaleYtoBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Same as the relative zoom button but with mode 3; the value passed with it
					// is the integer parsed from scaleYTxt.
					invokeScaleYAction(3);
				}
			}
		);

		scaleYTxt = toolkit.createText(groupThree, " ", SWT.SINGLE | SWT.BORDER);
		GridData data3 = new GridData();
		data3.horizontalSpan = 4;
		data3.widthHint = 40;
		 

		scaleYTxt.setLayoutData(data3);

		// updateParameterWithControl parses this field with new Integer. Text that is not a whole
		// number is reset to the stored value.
		scaleYTxt.setText(String.valueOf(setting.getYAxisScaleToUseValue()));
 
		showRangeBtn = toolkit.createButton(groupThree, "Zoom X axis  ", SWT.PUSH);
		GridData data4 = new GridData();
		data4.horizontalSpan = 1;

		showRangeBtn.setLayoutData(data4);

		showRangeBtn.addSelectionListener
		(
			new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					invokeXAxisView();
				}
			}
		);

		Label fromLabel = toolkit.createLabel(groupThree, "from");
		GridData data5 = new GridData();
		data5.horizontalIndent = 10;
		data5.horizontalSpan  = 1;

		fromLabel.setLayoutData(data5);

		// Prefilled with the stored X view range; the texts are read back only when a model action
		// calls updateParameterWithControl, such as the "Zoom X axis" button.
		showFromTxt = toolkit.createText(groupThree, String.valueOf(setting.getXAxisRangeViewStart()), SWT.SINGLE | SWT.BORDER);
		GridData data6 = new GridData();
		data6.horizontalSpan = 1;
		data6.horizontalIndent = 10;
		data6.widthHint = 40;

		showFromTxt.setLayoutData(data6);

		Label toLabel = toolkit.createLabel(groupThree, "to");
		GridData data7 = new GridData();
		data7.horizontalIndent = 10;
		data7.horizontalSpan = 1;

		toLabel.setLayoutData(data7);

		showToTxt = toolkit.createText(groupThree, String.valueOf(setting.getXAxisRangeViewEnd()), SWT.SINGLE | SWT.BORDER);
		GridData data8 = new GridData();
		data8.horizontalSpan = 1;
		data8.horizontalIndent = 10;
		data8.widthHint = 40;
		
		showToTxt.setLayoutData(data8);
		
		Label dummy1 = toolkit.createLabel(groupThree, "");
		GridData data9 = new GridData();
		data9.horizontalSpan = 10;
		data9.horizontalIndent = 15;
		dummy1.setLayoutData(data9);
	}

	private void createGroupSix()
	{
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

		groupSix = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupSix);

		GridLayout layout = new GridLayout();
		// Ten columns: the empty label rows above and below span all ten, and the five label and
		// text pairs between them fill one row of ten cells.
		layout.numColumns = 10;

		groupSix.setLayout(layout);
		groupSix.setText("Scale Dyes");

		GridData data = new GridData();
		data.horizontalIndent = 50;

		groupSix.setLayoutData(data);
		
		Label dummy1 = toolkit.createLabel(groupSix, "");
		GridData dummyData = new GridData();
		dummyData.horizontalSpan = 10;
		dummyData.horizontalIndent = 15;
		dummy1.setLayoutData(dummyData);

		Label scaleFactorLabel = toolkit.createLabel(groupSix, "Scaling Factor");
		scaleFactorLabel.setImage(blueImg);
		GridData data1 = new GridData();
		data1.horizontalSpan = 1;

		scaleFactorLabel.setLayoutData(data1);

		scaleFactorBlueTxt = toolkit.createText(groupSix, String.valueOf(setting.getDyeBlueScaleFactor()), SWT.BORDER);
		GridData data2 = new GridData();
		data2.widthHint = 25;
		data2.horizontalSpan = 1;

		scaleFactorBlueTxt.setLayoutData(data2);

		// The factor is committed when the field loses focus, not on each keystroke; dye 1 is blue
		// here, and green, yellow, red and orange follow as 2 to 5.
		scaleFactorBlueTxt.addFocusListener
		(
			new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					setScalingFactor(1, scaleFactorBlueTxt.getText());
				}
			}
		);

		Label scaleFactorLabel1 = toolkit.createLabel(groupSix, "Scaling Factor");
		scaleFactorLabel1.setImage(greenImg);
		GridData data3 = new GridData();
		data3.horizontalSpan = 1;

		scaleFactorLabel1.setLayoutData(data3);

		scaleFactorGreenTxt = toolkit.createText(groupSix, String.valueOf(setting.getDyeGreenScaleFactor()), SWT.BORDER);
		GridData data4 = new GridData();
		data4.horizontalSpan = 1;
		data4.widthHint = 25;

		scaleFactorGreenTxt.setLayoutData(data4);

		scaleFactorGreenTxt.addFocusListener
		(
			new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					setScalingFactor(2, scaleFactorGreenTxt.getText());
				}
			}
		);


		Label scaleFactorLabel2 = toolkit.createLabel(groupSix, "Scaling Factor");
		scaleFactorLabel2.setImage(yellowImg);
		GridData data5 = new GridData();
		data5.horizontalSpan = 1;

		scaleFactorLabel2.setLayoutData(data5);

		scaleFactorYellowTxt = toolkit.createText(groupSix, String.valueOf(setting.getDyeYellowScaleFactor()), SWT.BORDER);
		GridData data6 = new GridData();
		data6.horizontalSpan = 1;
		data6.widthHint = 25;

		scaleFactorYellowTxt.setLayoutData(data6);

		scaleFactorYellowTxt.addFocusListener
		(
			new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					setScalingFactor(3, scaleFactorYellowTxt.getText());
				}
			}
		);

		Label scaleFactorLabel3 = toolkit.createLabel(groupSix, "Scaling Factor");
		scaleFactorLabel3.setImage(redImg);
		GridData data7 = new GridData();
		data7.horizontalSpan = 1;

		scaleFactorLabel3.setLayoutData(data7);

		scaleFactorRedTxt = toolkit.createText(groupSix, String.valueOf(setting.getDyeRedScaleFactor()), SWT.BORDER);
		GridData data8 = new GridData();
		data8.horizontalSpan = 1;
		data8.widthHint = 25;

		scaleFactorRedTxt.setLayoutData(data8);

		scaleFactorRedTxt.addFocusListener
		(
			new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					setScalingFactor(4, scaleFactorRedTxt.getText());
				}
			}
		);

		Label scaleFactorLabel4 = toolkit.createLabel(groupSix, "Scaling Factor");
		scaleFactorLabel4.setImage(orangeImg);
		GridData data9 = new GridData();
		data9.horizontalSpan = 1;

		scaleFactorLabel4.setLayoutData(data9);

		scaleFactorOrangeTxt = toolkit.createText(groupSix, String.valueOf(setting.getDyeOrangeScaleFactor()), SWT.BORDER);
		GridData data10 = new GridData();
		data10.horizontalSpan = 1;
		data10.widthHint = 25;
		
		scaleFactorOrangeTxt.setLayoutData(data10);

		scaleFactorOrangeTxt.addFocusListener
		(
			new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					setScalingFactor(5, scaleFactorOrangeTxt.getText());
				}
			}
		);
		
		Label dummy = toolkit.createLabel(groupSix, "");
		GridData data11 = new GridData();
		data11.horizontalSpan = 10;
		data11.horizontalIndent = 15;
		dummy.setLayoutData(data11);
		
	}

	/**
	 * Shared by both Y axis radios: after syncing controls into the setting, it scales using
	 * whichever radio mode was just stored together with the stored integer value.
	 */
	private void invokeScaleYAction()
	{
		showBusy();
		updateParameterWithControl();
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
		// This section passes itself to the model; actionInvoked skips actions whose source is a
		// ScalingSection.
		preferenceModel.scaleYAxis(setting.getYAxisScaleMode(), setting.getYAxisScaleToUseValue(), this);
		showNormal();
	}

	/** Invoke Y scale action with the given scale mode */
	private void invokeScaleYAction(int absoluteValue)
	{
		showBusy();
		updateParameterWithControl();
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
		preferenceModel.scaleYAxis(absoluteValue, setting.getYAxisScaleToUseValue(), this);
		showNormal();
	}

	/**
	 * Shared by both X axis radios; the mode passed to the model comes from the setting after
	 * updateParameterWithControl has copied the radio state into it.
	 */
	private void invokeScaleXAction()
	{
		showBusy();
		updateParameterWithControl();
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
		preferenceModel.scaleXAxis(setting.getXAxisScaleMode(), this);
		showNormal();
	}

	/**
	 * Copies the from/to texts into the setting first. A text that does not parse as a number is
	 * reset to the stored value, which is then used.
	 */
	private void invokeXAxisView()
	{
		showBusy();
		updateParameterWithControl();
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");
		// Passes view mode 2 with the start and end of the range as held in the setting after the
		// texts were copied in.
		preferenceModel.updateXaxisViewMode(2, setting.getXAxisRangeViewStart(), setting.getXAxisRangeViewEnd(), this);
		showNormal();
	}

	/**
	 * Only notifies the model; callers have already stored the matching X axis mode in the
	 * setting.
	 */
	private void updateXAxis(boolean inBasePairs)
	{
		showBusy();
		preferenceModel.displayXAxisInBasePairs(inBasePairs, this, true);
		showNormal();
	}


	/** Verify that the value is valid and update the model.
	 *
	 */
	private void setScalingFactor(int dye, String scalingFactor)
	{
		// The busy state is ended on both paths, the early return and the normal one.
		showBusy();
		// NaN signals two cases, an invalid entry (already reported to the user) and an entry
		// equal to the stored factor; neither triggers a rescale. Example: blue stored as 1.0 and
		// the user types "1.0", so no dialog and no model call follow.
		double newScalingFactor = validateScaleDyeFactor(dye, scalingFactor);
		if (Double.isNaN(newScalingFactor))
		{
			// invalid or unchanged factor; do no further processing
			showNormal();
			return;
		}

		// valid factor; update data model and apply changes
		updateParameterWithControl();
		preferenceModel.scaleDyes(dye, newScalingFactor, this);
		showNormal();
	}

	/** Validate the dye scaling factor.
	 *
	 *	@param dye Dye to scale
	 *	@param scalingFactor Scaling factor for the specified dye
	 *
	 *	@return double Valid scaling factor or Double.NaN if invalid or unchanged.
	 */
	private double validateScaleDyeFactor(int dye, String scalingFactor)
	{
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

		// The start value matters only when parsing throws, and then isvalid is already false, so
		// it never reaches the range check's outcome.
		double newFactor = -1d;

		boolean isvalid = true;

		try
		{
			newFactor = Double.parseDouble(scalingFactor);
		}
		catch(Exception e)
		{
			// invalid factor
			isvalid = false;
		}

		// Accepts only values in the range (0, 1000]. Examples: "1000" passes, "1000.01", "0" and
		// "-3" fail, and "NaN" parses but is rejected by the isNaN test.
		if (!isvalid || Double.isNaN(newFactor) || newFactor <= 0d || newFactor > 1000d)
		{
			// re-display original scaling factor
			if (dye == 1)
			{
				scaleFactorBlueTxt.setText(String.valueOf(setting.getDyeBlueScaleFactor()));
			}
			if (dye == 2)
			{
				scaleFactorGreenTxt.setText(String.valueOf(setting.getDyeGreenScaleFactor()));
			}
			if (dye == 3)
			{
				scaleFactorYellowTxt.setText(String.valueOf(setting.getDyeYellowScaleFactor()));
			}
			if (dye == 4)
			{
				scaleFactorRedTxt.setText(String.valueOf(setting.getDyeRedScaleFactor()));
			}
			if (dye == 5)
			{
				scaleFactorOrangeTxt.setText(String.valueOf(setting.getDyeOrangeScaleFactor()));
			}

			// display error
			MessageDialog.openError(parent.getShell(), "Invalid Entry", "Invalid scale value. " +
					"Must be a number greater than 0 and less than or equal to 1000");

			return Double.NaN;
		}
		else
		{
			// valid scaling factor
			if (dye == 1 && newFactor == setting.getDyeBlueScaleFactor())
			{
				return Double.NaN;
			}
			if (dye == 2 && newFactor == setting.getDyeGreenScaleFactor())
			{
				return Double.NaN;
			}
			if (dye == 3 && newFactor == setting.getDyeYellowScaleFactor())
			{
				return Double.NaN;
			}
			if (dye == 4 && newFactor == setting.getDyeRedScaleFactor())
			{
				return Double.NaN;
			}
			if (dye == 5 && newFactor == setting.getDyeOrangeScaleFactor())
			{
				return Double.NaN;
			}
		}
		// Reached only for an in-range value that differs from the stored factor of the given dye.
		return newFactor;
	}

	@Override
	public Object updateParameterWithControl()
	{
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

		// If neither Y radio is selected the mode falls back to 1, the individual scaling mode.
		int yAxisScaleMode = 1;
		if (scaleYaxisBtn.getSelection())
		{
			yAxisScaleMode = 1;
		}
		else if (scaleYmaxBtn.getSelection())
		{
			yAxisScaleMode = 2;
		}
		setting.setYAxisScaleMode(yAxisScaleMode);
		try
		{
			// The Y zoom value must be a whole number: "12.5" or an empty text raise
			// NumberFormatException, the text is reset to the stored value and the setting keeps
			// it.
			setting.setYAxisScaleToUseValue(new Integer(scaleYTxt.getText().trim()));
		}
		catch (NumberFormatException e)
		{
			scaleYTxt.setText(String.valueOf(setting.getYAxisScaleToUseValue()));
		}

		int xAxisScaleMode = 1;
		if (scaleXaxisBtn.getSelection())
		{
			xAxisScaleMode = 1;
		}
		else if (scaleXmaxBtn.getSelection())
		{
			xAxisScaleMode = 2;
		}
		setting.setXAxisScaleMode(xAxisScaleMode);
		try
		{
			// Start and end of the X view range accept any number Double parses, such as "100" or
			// "1e3"; a failed parse restores the stored value into the field instead.
			setting.setXAxisRangeViewStart(new Double(showFromTxt.getText().trim()));
		}
		catch (NumberFormatException e)
		{
			showFromTxt.setText(String.valueOf(setting.getXAxisRangeViewStart()));
		}
		try
		{
			setting.setXAxisRangeViewEnd(new Double(showToTxt.getText().trim()));
		}
		catch (NumberFormatException e)
		{
			showToTxt.setText(String.valueOf(setting.getXAxisRangeViewEnd()));
		}
		// Writes the same basepairs-to-2, scans-to-1 mapping that the data mode handlers use.
		setting.setXAxisMode(basepairsBtn.getSelection() ? 2 : 1);

		// All five dye factors are read back as doubles, so their text fields need to hold
		// parseable numbers whenever any model action runs.
		setting.setDyeGreenScaleFactor((new Double(scaleFactorGreenTxt.getText().trim())).doubleValue());
		setting.setDyeRedScaleFactor((new Double(scaleFactorRedTxt.getText().trim())).doubleValue());
		setting.setDyeOrangeScaleFactor((new Double(scaleFactorOrangeTxt.getText().trim())).doubleValue());
		setting.setDyeBlueScaleFactor((new Double(scaleFactorBlueTxt.getText().trim())).doubleValue());
		setting.setDyeYellowScaleFactor((new Double(scaleFactorYellowTxt.getText().trim())).doubleValue());

		// Returns the same parameter object that was just updated in place.
		return parameter;
	}

	private void loadImages()
	{
		// Icons are created only when the plot preferences plugin instance exists; otherwise all
		// five stay null and the dye labels are given null images.
		if (PlotPreferencesPlugin.getDefault() != null)
		{
			try
			{
				blueImg = ViewPlugin.getImageDescriptor(BLUE).createImage();
				greenImg = ViewPlugin.getImageDescriptor(GREEN).createImage();
				yellowImg = ViewPlugin.getImageDescriptor(YELLOW).createImage();
				redImg = ViewPlugin.getImageDescriptor(RED).createImage();
				orangeImg = ViewPlugin.getImageDescriptor(ORANGE).createImage();
			}
			catch (Exception e)
			{
				// A load failure is only printed, so the section is still built; icons created
				// before the failure are kept and later disposed.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initializeControlsWithParameter()
	{
		PlotScalingSetting setting = (PlotScalingSetting)((PlotSetting)parameter).getPlotSettingElementById("com.nortaro.xfa.core.domain.settings.PlotScalingSetting");

		scaleYaxisBtn.setSelection(setting.getYAxisScaleMode() == 1);
		scaleYmaxBtn.setSelection(setting.getYAxisScaleMode() == 2);
		scaleYTxt.setText(String.valueOf(setting.getYAxisScaleToUseValue()));

		scaleXaxisBtn.setSelection(setting.getXAxisScaleMode() == 1);
		scaleXmaxBtn.setSelection(setting.getXAxisScaleMode() == 2);
		showFromTxt.setText(String.valueOf(setting.getXAxisRangeViewStart()));
		showToTxt.setText(String.valueOf(setting.getXAxisRangeViewEnd()));
		basepairsBtn.setSelection(setting.getXAxisMode() == 2);
		scanBtn.setSelection(setting.getXAxisMode() == 1);
		scaleFactorGreenTxt.setText(String.valueOf(setting.getDyeGreenScaleFactor()));
		scaleFactorBlueTxt.setText(String.valueOf(setting.getDyeBlueScaleFactor()));
		scaleFactorRedTxt.setText(String.valueOf(setting.getDyeRedScaleFactor()));
		scaleFactorOrangeTxt.setText(String.valueOf(setting.getDyeOrangeScaleFactor()));
		scaleFactorYellowTxt.setText(String.valueOf(setting.getDyeYellowScaleFactor()));

		// Applied after the data mode radios are set, so the basepairs button's enabled state
		// matches the model's current display mode.
		updateStateForMode(preferenceModel.getCurrentDisplayMode());
	}

	/**
	 * Called by the model after a plot action; actions from a ScalingSection are skipped, and any
	 * other source makes the page associate the setting with the project and installs newSetting
	 * as this section's parameter.
	 */
	public void actionInvoked(Object sourceOfAction, Object newSetting)
	{
		if (!(sourceOfAction instanceof ScalingSection))
		{
			((PlotViewPreferencePage)getPreferencePage()).associateSettingWithProject();
			// Later setting lookups read from this new object; the controls keep their text until
			// initializeControlsWithParameter is called again.
			parameter = (PlotSetting)newSetting;
		}
	}

	@Override
	public void dispose()
	{
		preferenceModel.removePlotActionUpdateListener(this);
		preferenceModel.removeModeUpdateListener(this);
		if (offScaleImg != null)
		{
			offScaleImg.dispose();
		}
		if (greenImg != null)
		{
			greenImg.dispose();
		}
		if (redImg != null)
		{
			redImg.dispose();
		}
		if (orangeImg != null)
		{
			orangeImg.dispose();
		}
		if (blueImg != null)
		{
			blueImg.dispose();
		}
		if (yellowImg != null)
		{
			yellowImg.dispose();
		}
	}

	/*******************************************************************************
	 ***********                Mode Update Listener                    ************
	 ********************************************************************************/

	public void updateStateForMode(int modeId)
	{
		switch (modeId)
		{
			case 1 :
			{
				basepairsBtn.setEnabled(false);
				break;
			}

			case 0:
			case 2:
			case 3:
			{
				basepairsBtn.setEnabled(true);
				break;
			}
		}
	}

}

/*
 * Builds the general page of the plot view preferences as an SWT form with four areas: the main
 * plot pane layout, the control sample pane layout, the dye display toggles with stacking options,
 * and a row of data and display switches. createSection reads the layout setting, registers with
 * the PlotPreferenceModel as a plot action and mode listener, builds the widgets and images, and
 * ends with initializeControlsWithParameter, which copies every stored setting into the widgets.
 * Most handlers take the same path: adjust dependent widgets, write every control state back into
 * the PlotSetting through updateParameterWithControl, then call the matching PlotPreferenceModel
 * method with this section as source. The PlotSetting held in parameter is the shared state, and
 * each sub-setting is looked up in it by a class-name id. dispose unregisters from the model and
 * frees the loaded images.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.pagesections;

import com.nortaro.xfa.core.domain.settings.PlotColorsSetting;
import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.core.domain.settings.PlotLayoutSetting;
import com.nortaro.xfa.core.domain.settings.PlotRawDataSetting;
import com.nortaro.xfa.core.domain.settings.PlotScalingSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting;
import com.nortaro.xfa.ui.model.preferences.IModeUpdateListener;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.ViewPlugin;
import com.nortaro.xfa.ui.views.plotview.preferences.PlotPreferencesPlugin;
import com.nortaro.xfa.ui.views.plotview.preferences.pages.PlotViewPreferencePage;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Implements both listener interfaces so the preference model can call back into it. actionInvoked
 * ignores events from any GeneralPageSection. updateStateForMode adjusts the stacking toggles for
 * a display mode and is also applied once from initializeControlsWithParameter.
 */
public class GeneralPageSection extends PageSection implements IPlotActionUpdateListener, IModeUpdateListener {

	/**
	 * This checker picture is resolved through PlotPreferencesPlugin.find. The plotviewIcons paths
	 * further down go through ViewPlugin.getImageDescriptor instead.
	 */
	private static final String CHECKER_IMAGE = "icons/Checker.gif"; //$NON-NLS-1$
	private static final String HELP = "icons/help.gif"; //$NON-NLS-1$
	/**
	 * Uses a three-column grid, so the three groups each take one cell of the first row and
	 * groupFour, which spans three columns, sits below them.
	 */
	Composite sectionClient;
	Group groupOne;
	Group groupTwo;
	Group groupThree;
	/**
	 * A plain composite rather than a Group, so this area has no frame or title.
	 */
	Composite groupFour;

	// pane layout controls
	Button singlePaneBtn;
	/**
	 * Both pane radios share groupOne, so SWT treats them as one radio group and selecting one
	 * clears the other; the control sample radios do the same inside groupTwo.
	 */
	Button checkerBoardBtn;
	Button singlePaneCntrlBtn;
	Button checkerBoardCntrlBtn;
	/**
	 * The checkbox that enables or disables every pane control in groupTwo, and whose state is
	 * also stored as the controlsAtTop flag.
	 */
	Button cntrlOnTop;
	Label numOfPanesLbl;
	Label rows, columns;
	Label numOfPanesForCntrlLbl;
	Label rowsForCntrl, colsForCtrl;
	/**
	 * Each pane combo lists decimal strings, and the selected item is parsed back with new
	 * Integer; an index of i therefore stands for the value i + 1.
	 */
	Combo numOfPanesCombo;
	Combo rowNumCombo;
	Combo colNumCombo;
	Combo numOfPanesForCntrlCombo;
	Combo rowNumCntrlCombo;
	Combo colNumCntrlCombo;
	Combo dataViewCombo;
	/**
	 * These two links show the checker picture beside the row and column combos; they are disabled
	 * and serve only as illustration.
	 */
	ImageHyperlink imgLink;
	ImageHyperlink imgLinkCntrl;

	/**
	 * Taken from the owning PlotViewPreferencePage in createSection; handlers report changes
	 * through it, and dispose uses it to unregister this section.
	 */
	PlotPreferenceModel preferenceModel;

	Form form;

	/**
	 * Each dye has three icon paths loaded into the matching Image fields by loadImages; the
	 * activate methods show the ENABLED icon on a selected toggle and the DEPRESSED icon on an
	 * unselected one.
	 */
	private static final String ORANGE_ENABLED = "plotviewIcons/orangeC.png"; //$NON-NLS-1$
	private static final String ORANGE_DISABLED = "plotviewIcons/orangeB.png"; //$NON-NLS-1$
	private static final String ORANGE_DEPRESSED = "plotviewIcons/orangeA.png"; //$NON-NLS-1$

	private static final String RED_ENABLED = "plotviewIcons/redC.png"; //$NON-NLS-1$
	private static final String RED_DISABLED = "plotviewIcons/redB.png"; //$NON-NLS-1$
	private static final String RED_DEPRESSED = "plotviewIcons/redA.png"; //$NON-NLS-1$

	private static final String BLUE_ENABLED = "plotviewIcons/blueC.png"; //$NON-NLS-1$
	private static final String BLUE_DISABLED = "plotviewIcons/blueB.png"; //$NON-NLS-1$
	private static final String BLUE_DEPRESSED = "plotviewIcons/blueA.png"; //$NON-NLS-1$

	private static final String GREEN_ENABLED = "plotviewIcons/greenC.png"; //$NON-NLS-1$
	private static final String GREEN_DISABLED = "plotviewIcons/greenB.png"; //$NON-NLS-1$
	private static final String GREEN_DEPRESSED = "plotviewIcons/greenA.png"; //$NON-NLS-1$

	private static final String YELLOW_ENABLED = "plotviewIcons/yellowC.png"; //$NON-NLS-1$
	private static final String YELLOW_DISABLED = "plotviewIcons/yellowB.png"; //$NON-NLS-1$
	private static final String YELLOW_DEPRESSED = "plotviewIcons/yellowA.png"; //$NON-NLS-1$

	/**
	 * ALL_DISABLED and ALL_DEPRESSED name the same file, but loadImages creates a separate Image
	 * from each, and dispose frees both.
	 */
	private static final String ALL_ENABLED = "plotviewIcons/allC.png"; //$NON-NLS-1$
	private static final String ALL_DISABLED = "plotviewIcons/allA.png"; //$NON-NLS-1$
	private static final String ALL_DEPRESSED = "plotviewIcons/allA.png"; //$NON-NLS-1$

	/**
	 * The plain and ticked variants mark the unselected and selected states of the combine,
	 * separate and overlay toggles.
	 */
	private static final String COMBINE_DYES = "plotviewIcons/combineDyes_a(16).png"; //$NON-NLS-1$
	private static final String COMBINE_DYES_SELECTED = "plotviewIcons/combineDyes_b(16).png"; //$NON-NLS-1$
	private static final String SEPARATE_DYES = "plotviewIcons/sepDyes_a(16).png"; //$NON-NLS-1$
	private static final String SEPARATE_DYES_SELCTED = "plotviewIcons/sepDyes_b(16).png"; //$NON-NLS-1$

	private static final String OVERLAY = "plotviewIcons/overlayAll_a(16).png"; //$NON-NLS-1$
	private static final String OVERLAY_SELECTED = "plotviewIcons/overlayAll_b(16).png"; //$NON-NLS-1$

	private static final String FULL_VIEW = "plotviewIcons/Full_View.gif"; //$NON-NLS-1$

	private static final String RESET_COLOR = "plotviewIcons/Color_Picker.gif"; //$NON-NLS-1$


	// buttons
	Button orangeBtn;
	/**
	 * The dye and stacking buttons are SWT.TOGGLE buttons, and their selection state is what
	 * updateParameterWithControl writes into PlotColorsSetting.
	 */
	Button redBtn;
	Button blueBtn;
	Button greenBtn;
	Button yellowBtn;
	Button allColorsBtn;
	Button combineBtn;
	Button separateBtn;
	Button overlayBtn;
	Button showLegendBtn;
	Button showCustomColorsBtn;
	Button resetColorBtn;
	Button offscaleBtn;
	Button fullViewBtn;
	Button showPeakPositionsBtn;
	Button showSizingCurveBtn;

	Label combineDyesLbl;
	Label separateDyesLbl;
	Label overlayDyesLbl;

	// images
	Image orangeEnabled;
	/**
	 * Every image here is created by loadImages and freed in dispose; any of them stays null when
	 * the plugin is absent or loading stopped early.
	 */
	Image orangeDisabled;
	Image orangeDepressed;
	Image redEnabled;
	Image redDisabled;
	Image redDepressed;
	Image blueEnabled;
	Image blueDisabled;
	Image blueDepressed;
	Image greenEnabled;
	Image greenDisabled;
	Image greenDepressed;
	Image yellowEnabled;
	Image yellowDisabled;
	Image yellowDepressed;
	Image allEnabled;
	Image allDisabled;
	Image allDepressed;
	Image fullView;
	Image resetColor;

	Image combineDyes;
	Image separateDyes;
	Image overlayAll;
	Image combineDyesTicked;
	Image separateDyesTicked;
	Image overlayAllTicked;
	/**
	 * After createSection this holds only the second copy of the checker picture, the one shown in
	 * groupTwo; the first copy is freed by the dispose listener on imgLink.
	 */
	Image checkerImage;

	/**
	 * Needs parameter, toolkit and parent to be set already, since it reads them at once. The
	 * steps run in a fixed order. Listeners are registered first. The checker images are loaded
	 * inline. loadImages runs before the dye group because that group sizes its buttons from a
	 * loaded icon. initializeControlsWithParameter runs last because it touches every widget.
	 */
	@Override
	public void createSection() {
		// The fully qualified class name is the id under which the PlotSetting returns each
		// sub-setting; every method below uses the same lookup pattern.
		String plotLayoutSetting = "com.nortaro.xfa.core.domain.settings.PlotLayoutSetting"; //$NON-NLS-1$
		PlotLayoutSetting layoutSetting = (PlotLayoutSetting) ((PlotSetting) this.parameter)
				.getPlotSettingElementById(plotLayoutSetting);

		preferenceModel = ((PlotViewPreferencePage) this.getPreferencePage())
				.getPreferenceModel();
		// Calls into the model pass this as source, and actionInvoked drops events whose source is
		// a GeneralPageSection, so this section's own changes do not come back to it.
		preferenceModel.addPlotActionUpdateListener(this);
		preferenceModel.addModeUpdateListener(this);

		this.form = toolkit.createForm(parent);
		this.form.setLayoutData(new GridData());
		this.form.getBody().setLayout(new GridLayout());

		this.sectionClient = toolkit.createComposite(this.form.getBody());
		this.sectionClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout sectionClientLayout = new GridLayout(3, false);
		this.sectionClient.setLayout(sectionClientLayout);

		// group one
		groupOne = new Group(sectionClient, SWT.SHADOW_ETCHED_OUT);
		toolkit.adapt(groupOne);
		groupOne.setText("Plot Panes");
		GridLayout groupOneLayout = new GridLayout();
		groupOneLayout.numColumns = 3;
		groupOne.setLayout(groupOneLayout);

		singlePaneBtn = toolkit.createButton(groupOne,
				"Single Panes", SWT.RADIO);
		GridData singlePaneBtnData = new GridData();
		singlePaneBtnData.horizontalSpan = 3;
		singlePaneBtn.setLayoutData(singlePaneBtnData);
		// Gives the radio an initial state; initializeControlsWithParameter sets it again from the
		// same layout value.
		singlePaneBtn.setSelection(layoutSetting.getPaneLayout() == PlotLayoutSetting.PANE_SINGLE_PANE);

		singlePaneBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// SWT sends a selection event both to the radio being turned on and to the one
				// being turned off, so this check limits the work to the newly selected radio.
				if (((Button) event.getSource()).getSelection()) {
					showBusy();
					// updatePanes(true) enables the pane count combo and label and clears the
					// checker radio along with its row and column combos; invokePaneAction then
					// reads the combos and reports the layout.
					updatePanes(singlePaneBtn.getSelection());
					invokePaneAction();
                    showNormal();
				}
			}
		});

		this.numOfPanesLbl = toolkit.createLabel(groupOne, "Number of Panes", SWT.WRAP);
		GridData numOfPanesLblData = new GridData();
		numOfPanesLblData.horizontalSpan = 2;
		numOfPanesLblData.horizontalIndent = 25;
		this.numOfPanesLbl.setLayoutData(numOfPanesLblData);

		// Values are always read back by selection index, so this and the other pane combos are
		// read-only and take no typed text.
		numOfPanesCombo = new Combo(groupOne, SWT.DROP_DOWN | SWT.READ_ONLY);
		toolkit.adapt(numOfPanesCombo, true, true);
		GridData numOfPanesComboData = new GridData();
		numOfPanesComboData.horizontalIndent = 25;
		numOfPanesCombo.setLayoutData(numOfPanesComboData);
		// The items run from 1 to 12, so index 3 means four panes; initializeControlsWithParameter
		// finds the stored count by string match.
		this.numOfPanesCombo.setItems(new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
		numOfPanesCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				invokePaneAction();
                showNormal();
			}
		});

		checkerBoardBtn = toolkit.createButton(groupOne,
				"Checker Board", SWT.RADIO);
		GridData checkerBoardBtnData = new GridData();
		checkerBoardBtnData.horizontalSpan = 3;
		checkerBoardBtn.setLayoutData(checkerBoardBtnData);
		checkerBoardBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				if (((Button) event.getSource()).getSelection()) {
					showBusy();
					// When the checker radio is selected, updatePanes(false) disables the pane
					// count and calls updateCheckerBtn(true), which reselects the checker radio
					// and enables rows and columns.
					updatePanes(!checkerBoardBtn.getSelection());
					invokePaneAction();
                    showNormal();
				}
			}
		});

		// find resolves the path inside the plugin bundle, and the stream is closed in the finally
		// block even if decoding fails. Any Throwable from the lookup, the stream or the decoder
		// is printed, and checkerImage keeps its previous value, so the link may show no picture.
		if (PlotPreferencesPlugin.getDefault() != null) {
			try {
				Path path = new Path(CHECKER_IMAGE);
				URL url = PlotPreferencesPlugin.getDefault().find(path);
				InputStream in = url.openStream();
				try {
					checkerImage = new Image(Display.getDefault(), in);
				} finally {
					in.close();
				}
			}  catch (Throwable e) {
				e.printStackTrace();
			}
		}

		imgLink = toolkit.createImageHyperlink(groupOne, SWT.CENTER);
		imgLink.setImage(checkerImage);
		// Copies the first image into a final local so that the dispose listener frees this
		// instance, even though the checkerImage field is reloaded below for groupTwo.
		final Image upperCheckerImage = checkerImage;
		if (upperCheckerImage != null) {
			imgLink.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(final DisposeEvent e) {
					upperCheckerImage.dispose();
				}
			});
		}
		GridData imgLinkData = new GridData();
		imgLinkData.horizontalSpan = 1;
		// The picture spans the two rows that hold the row and column combos beside it.
		imgLinkData.verticalSpan = 2;
		imgLinkData.horizontalIndent = 20;
		imgLink.setLayoutData(imgLinkData);
		imgLink.setEnabled(false);

		rows = toolkit.createLabel(groupOne, "rows", SWT.WRAP);
		GridData rowsLblData = new GridData();
		rowsLblData.horizontalSpan = 1;
		rowsLblData.horizontalIndent = 15;
		rows.setLayoutData(rowsLblData);
		rowNumCombo = new Combo(groupOne, SWT.DROP_DOWN | SWT.READ_ONLY);
		toolkit.adapt(rowNumCombo, true, true);
		GridData rowNumComboData = new GridData();
		rowNumCombo.setLayoutData(rowNumComboData);
		// Rows are offered from 1 to 8 and columns from 1 to 12, so a checkerboard can be at most
		// 8 by 12 through these combos.
		rowNumCombo.setItems(new String[]{"1","2","3","4","5","6","7","8"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		rowNumCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				invokePaneAction();
                showNormal();
			}
		});

		columns = toolkit.createLabel(groupOne, "columns", SWT.WRAP);
		GridData columnsLblData = new GridData();
		columnsLblData.horizontalSpan = 1;
		columnsLblData.horizontalIndent = 15;
		columns.setLayoutData(columnsLblData);
		colNumCombo = new Combo(groupOne, SWT.DROP_DOWN | SWT.READ_ONLY);
		toolkit.adapt(colNumCombo, true, true);
		GridData colNumComboData = new GridData();
		colNumCombo.setLayoutData(colNumComboData);
		colNumCombo.setItems(new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"});   //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
		colNumCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				invokePaneAction();
                showNormal();
			}
		});

		// This empty label, with a vertical indent, adds space beneath the row and column grid.
		Label spacerLabel = toolkit.createLabel(groupOne, ""); //$NON-NLS-1$
		GridData spacerLabelData = new GridData();
		spacerLabelData.horizontalSpan = 1;
		spacerLabelData.horizontalIndent = 15;
		spacerLabelData.verticalIndent = 4;
		spacerLabel.setLayoutData(spacerLabelData);

		// group two
		groupTwo = new Group(this.sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupTwo);
		groupTwo.setText("Control Sample Panes");
		groupTwo.setLayout(new GridLayout());
		GridLayout groupTwoLayout = new GridLayout();
		groupTwoLayout.numColumns = 3;
		groupTwo.setLayout(groupTwoLayout);

		cntrlOnTop = toolkit.createButton(groupTwo, "Controls to top ",
				SWT.CHECK);
		GridData cntrlOnTopData = new GridData();
		cntrlOnTopData.horizontalSpan = 3;
		cntrlOnTop.setLayoutData(cntrlOnTopData);
		// Sets the enabled state of every control-pane widget to match the checkbox. It writes
		// controlsAtTop straight into the layout setting rather than through
		// updateParameterWithControl, then displayControlsOnTop passes the flag to the model.
		cntrlOnTop.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
                singlePaneCntrlBtn.setEnabled(cntrlOnTop.getSelection());
				numOfPanesForCntrlCombo.setEnabled(cntrlOnTop.getSelection());
				numOfPanesForCntrlLbl.setEnabled(cntrlOnTop.getSelection());
				checkerBoardCntrlBtn.setEnabled(cntrlOnTop.getSelection());
				rowNumCntrlCombo.setEnabled(cntrlOnTop.getSelection());
                colNumCntrlCombo.setEnabled(cntrlOnTop.getSelection());
                rowsForCntrl.setEnabled(cntrlOnTop.getSelection());
                colsForCtrl.setEnabled(cntrlOnTop.getSelection());

                imgLinkCntrl.setEnabled(cntrlOnTop.getSelection());
				((PlotLayoutSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById(plotLayoutSetting))
						.setControlsAtTop(cntrlOnTop.getSelection());
				displayControlsOnTop();
                showNormal();
			}
		});


		singlePaneCntrlBtn = toolkit.createButton(groupTwo,
				"Single Panes", SWT.RADIO);
		GridData singlePaneCntrlBtnData = new GridData();
		singlePaneCntrlBtnData.horizontalSpan = 3;
		singlePaneCntrlBtn.setLayoutData(singlePaneCntrlBtnData);
		// This initial selection comes from the main pane layout; initializeControlsWithParameter
		// later replaces it with the stored control-pane layout.
		singlePaneCntrlBtn.setSelection(layoutSetting.getPaneLayout() == PlotLayoutSetting.PANE_SINGLE_PANE);
		singlePaneCntrlBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				if (((Button) event.getSource()).getSelection()) {
					showBusy();
					// updateCheckerBtnCntrl(false) clears the control checker radio and disables
					// its row and column widgets before layoutControlOnTop reports the change.
					updateCheckerBtnCntrl(!singlePaneCntrlBtn.getSelection());
					layoutControlOnTop();
                    showNormal();
				}
			}
		});

		this.numOfPanesForCntrlLbl = toolkit.createLabel(groupTwo, "Number of Panes",
				SWT.WRAP);
		GridData numOfPanesForCntrlLblData = new GridData();
		numOfPanesForCntrlLblData.horizontalSpan = 2;
		numOfPanesForCntrlLblData.horizontalIndent = 25;
		this.numOfPanesForCntrlLbl.setLayoutData(numOfPanesForCntrlLblData);

		numOfPanesForCntrlCombo = new Combo(groupTwo, SWT.DROP_DOWN | SWT.READ_ONLY);
		toolkit.adapt(numOfPanesForCntrlCombo, true, true);
		GridData numOfPanesForCntrlComboData = new GridData();
		numOfPanesForCntrlComboData.horizontalIndent = 25;
		numOfPanesForCntrlCombo.setLayoutData(numOfPanesForCntrlComboData);
		this.numOfPanesForCntrlCombo.setItems(new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"});    //$NON-NLS-1$  //$NON-NLS-2$    //$NON-NLS-3$  //$NON-NLS-4$    //$NON-NLS-5$  //$NON-NLS-6$    //$NON-NLS-7$  //$NON-NLS-8$   //$NON-NLS-9$  //$NON-NLS-10$  //$NON-NLS-11$ //$NON-NLS-12$
		numOfPanesForCntrlCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Reports the new control pane count by reading all three control combos in
				// layoutControlOnTop.
				layoutControlOnTop();
			}

		});
		
		checkerBoardCntrlBtn = toolkit.createButton(groupTwo,
				"Checker Board", SWT.RADIO);
		GridData checkerBoardCntrlBtnData = new GridData();
		checkerBoardCntrlBtnData.horizontalSpan = 3;
		checkerBoardCntrlBtn.setLayoutData(checkerBoardCntrlBtnData);
		checkerBoardCntrlBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				if (((Button) event.getSource()).getSelection()) {
					showBusy();
                    // updatePanesForCntrl(false) disables the control pane count, then selects the
                    // control checker radio and enables its row and column widgets.
                    updatePanesForCntrl(!checkerBoardCntrlBtn.getSelection());
                    layoutControlOnTop();
                    showNormal();
				}
			}
		});

		// The field is reset so that a failed second load leaves it null rather than pointing at
		// the first image, which the imgLink dispose listener already owns.
		checkerImage = null;
		if (PlotPreferencesPlugin.getDefault() != null) {
			try {
				Path path = new Path(CHECKER_IMAGE);
				URL url = PlotPreferencesPlugin.getDefault().find(path);
				InputStream in = url.openStream();
				try {
					// This second image is freed by dispose through the checkerImage field.
					checkerImage = new Image(Display.getDefault(), in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		imgLinkCntrl = toolkit.createImageHyperlink(groupTwo, SWT.CENTER);
		imgLinkCntrl.setImage(checkerImage);
		GridData imgLinkCntrlData = new GridData();
		imgLinkCntrlData.horizontalSpan = 1;
		imgLinkCntrlData.verticalSpan = 2;
		imgLinkCntrlData.horizontalIndent = 20;
		imgLinkCntrl.setLayoutData(imgLinkCntrlData);
		imgLinkCntrl.setEnabled(false);

		rowsForCntrl = toolkit.createLabel(groupTwo, "rows", SWT.WRAP);
		GridData rowsForCntrlLblData = new GridData();
		rowsForCntrlLblData.horizontalSpan = 1;
		rowsForCntrlLblData.horizontalIndent = 15;
		rowsForCntrl.setLayoutData(rowsForCntrlLblData);
		rowNumCntrlCombo = new Combo(groupTwo, SWT.DROP_DOWN | SWT.READ_ONLY);
		toolkit.adapt(rowNumCntrlCombo, true, true);
		GridData rowNumCntrlComboData = new GridData();
		rowNumCntrlCombo.setLayoutData(rowNumCntrlComboData);
		rowNumCntrlCombo.setItems(new String[]{"1","2","3","4","5","6","7","8"});//$NON-NLS-1$ //$NON-NLS-2$    //$NON-NLS-3$  //$NON-NLS-4$    //$NON-NLS-5$  //$NON-NLS-6$    //$NON-NLS-7$  //$NON-NLS-8$
		// Preselecting index 0 ("1") guarantees a selection even when no stored value matches,
		// which layoutControlOnTop and updateParameterWithControl rely on because they call
		// getItem on the selection index.
		rowNumCntrlCombo.select(0);
		rowNumCntrlCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				layoutControlOnTop();
                showNormal();
			}
		});

		colsForCtrl = toolkit.createLabel(groupTwo, "columns", SWT.WRAP);
		GridData colsForCtrlLblData = new GridData();
		colsForCtrlLblData.horizontalSpan = 1;
		colsForCtrlLblData.horizontalIndent = 15;
		colsForCtrl.setLayoutData(colsForCtrlLblData);
		colNumCntrlCombo = new Combo(groupTwo, SWT.DROP_DOWN | SWT.READ_ONLY);
		toolkit.adapt(colNumCntrlCombo, true, true);
		GridData colNumCntrlComboData = new GridData();
		colNumCntrlCombo.setLayoutData(colNumCntrlComboData);
		colNumCntrlCombo.setItems(new String[]{"1","2","3","4","5","6","7","8","9","10","11","12"}); //$NON-NLS-1$//$NON-NLS-2$    //$NON-NLS-3$  //$NON-NLS-4$    //$NON-NLS-5$  //$NON-NLS-6$    //$NON-NLS-7$  //$NON-NLS-8$   //$NON-NLS-9$  //$NON-NLS-10$  //$NON-NLS-11$ //$NON-NLS-12$
		colNumCntrlCombo.select(0);
		colNumCntrlCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				layoutControlOnTop();
                showNormal();
			}
		});

		// Must run before createGroupThree, which reads orangeDepressed to size every dye button
		// and sets the dye and stacking icons.
		loadImages();
		
		createGroupThree();

		createGroupFour();

		// Runs after every widget exists, since it sets selection and enablement on all of them.
		initializeControlsWithParameter();
	}

	/**
	 * Builds the Display Dyes group, a row of six dye toggles above a row of stacking toggles,
	 * each starting from PlotColorsSetting. Dye handlers refresh the All toggle before reporting,
	 * and stacking handlers keep combine and separate opposite.
	 */
	private void createGroupThree() {
		String plotColorsSetting = "com.nortaro.xfa.core.domain.settings.PlotColorsSetting"; //$NON-NLS-1$
		PlotColorsSetting colorsSetting = (PlotColorsSetting) ((PlotSetting) this.parameter)
				.getPlotSettingElementById(plotColorsSetting);

		// group three
		groupThree = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupThree);
		groupThree.setText("Display Dyes");
		groupThree.setLayout(new GridLayout());

		// composite to hold dye buttons
        Composite dyeComposite = toolkit.createComposite(groupThree, SWT.NONE);
		GridLayout dyeCompositeLayout = new GridLayout();
		dyeCompositeLayout.numColumns = 6;
		dyeComposite.setLayout(dyeCompositeLayout);

		// The depressed orange icon plus a 2 pixel margin sets the size hint for all six toggles;
		// for example, a 20 by 20 icon gives 22 by 22 buttons.
		int width = orangeDepressed.getBounds().width + 2;
		int height = orangeDepressed.getBounds().height + 2;

		blueBtn = toolkit.createButton(dyeComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		GridData blueBtnData = new GridData();
		
		blueBtnData.horizontalSpan = 1;
		blueBtnData.widthHint = width;
		blueBtnData.heightHint = height;
		blueBtn.setLayoutData(blueBtnData);
		blueBtn.setSelection(colorsSetting.isDyeBlueSelected());

		// A selected toggle shows the ENABLED icon and an unselected one shows the DEPRESSED icon;
		// the activate methods apply the same rule later.
		if (colorsSetting.isDyeBlueSelected()) {
			blueBtn.setImage(this.blueEnabled);
		} else {
			blueBtn.setImage(this.blueDepressed);
		}

		blueBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				// The steps run in order: update this icon, recompute the All toggle from the five
				// dyes, then invokeDyeDisplayAction writes every control into the settings before
				// the model is told. This way the stored All flag already matches when dyeChanged
				// runs.
				activateBlueBtn(blueBtn.getSelection());
				updateAllColorsBtnState();
				// The dye number is passed to dyeChanged unchanged: blue sends 1, green 2, yellow
				// 3, red 4, orange 5, and the All toggle sends 20.
				invokeDyeDisplayAction(1, blueBtn.getSelection());
                showNormal();
			}
		});

		greenBtn = toolkit.createButton(dyeComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		GridData greenBtnData = new GridData();
		greenBtnData.horizontalSpan = 1;
		greenBtnData.horizontalIndent = 10;
		greenBtnData.widthHint = width;
		greenBtnData.heightHint = height;
		greenBtn.setLayoutData(greenBtnData);
		greenBtn.setSelection(colorsSetting.isDyeGreenSelected());
		if (colorsSetting.isDyeGreenSelected()) {
			greenBtn.setImage(this.greenEnabled);
		} else {
			greenBtn.setImage(this.greenDepressed);
		}

		greenBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				activateGreenBtn(greenBtn.getSelection());
				updateAllColorsBtnState();
				invokeDyeDisplayAction(2, greenBtn.getSelection());
                showNormal();
			}
		});

		yellowBtn = toolkit.createButton(dyeComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		GridData yellowBtnData = new GridData();
		yellowBtnData.horizontalSpan = 1;
		yellowBtnData.horizontalIndent = 10;
		yellowBtnData.widthHint = width;
		yellowBtnData.heightHint = height;
		yellowBtn.setLayoutData(yellowBtnData);
		yellowBtn.setSelection(colorsSetting.isDyeYellowSelected());

		if (colorsSetting.isDyeYellowSelected()) {
			yellowBtn.setImage(this.yellowEnabled);
		} else {
			yellowBtn.setImage(this.yellowDepressed);
		}

		yellowBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				activateYellowBtn(yellowBtn.getSelection());
				updateAllColorsBtnState();
				invokeDyeDisplayAction(3, yellowBtn.getSelection());
                showNormal();
			}
		});

		redBtn = toolkit.createButton(dyeComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		GridData redBtnData = new GridData();
		redBtnData.horizontalSpan = 1;
		redBtnData.horizontalIndent = 10;
		redBtnData.widthHint = width;
		redBtnData.heightHint = height;
		redBtn.setLayoutData(redBtnData);
		redBtn.setSelection(colorsSetting.isDyeRedSelected());

		if (colorsSetting.isDyeRedSelected()) {
			redBtn.setImage(this.redEnabled);
		} else {
			redBtn.setImage(this.redDepressed);
		}

		redBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				activateRedBtn(redBtn.getSelection());
				updateAllColorsBtnState();
				invokeDyeDisplayAction(4, redBtn.getSelection());
                showNormal();
			}
		});

		orangeBtn = toolkit.createButton(dyeComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		// The redBtnData variable is reused with a fresh GridData object, so the red button keeps
		// its own layout data instance.
		redBtnData = new GridData();
		redBtnData.horizontalSpan = 1;
		redBtnData.horizontalIndent = 10;
		redBtnData.widthHint = width;
		redBtnData.heightHint = height;
		orangeBtn.setLayoutData(redBtnData);
		orangeBtn.setSelection(colorsSetting.isDyeOrangeSelected());
		if (colorsSetting.isDyeOrangeSelected()) {
			orangeBtn.setImage(this.orangeEnabled);
			// Sets the button's bounds to an icon's size from its image data; the grid hints above
			// also apply whenever the composite is laid out.
			orangeBtn.setBounds(orangeBtn.getBounds().x,
					orangeBtn.getBounds().y,
					orangeDepressed.getImageData().width,
					orangeDepressed.getImageData().height);
		} else {
			orangeBtn.setImage(this.orangeDepressed);
			orangeBtn.setBounds(orangeBtn.getBounds().x,
					orangeBtn.getBounds().y,
					orangeEnabled.getImageData().width,
					orangeEnabled.getImageData().height);
		}

		orangeBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				activateOrangeBtn(orangeBtn.getSelection());
				updateAllColorsBtnState();
				invokeDyeDisplayAction(5,
						orangeBtn.getSelection());
                showNormal();
			}
		});

		allColorsBtn = toolkit.createButton(dyeComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		GridData allColorsBtnData = new GridData();
		allColorsBtnData.horizontalSpan = 1;
		allColorsBtnData.horizontalIndent = 10;
		allColorsBtnData.widthHint = width;
		allColorsBtnData.heightHint = height;
		allColorsBtn.setLayoutData(allColorsBtnData);
		allColorsBtn.setSelection(colorsSetting.isDyeAllSelected());
		if (colorsSetting.isDyeAllSelected()) {
			allColorsBtn.setImage(this.allEnabled);
		} else {
			allColorsBtn.setImage(this.allDepressed);
		}

		allColorsBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				// Forces the All toggle and each of the five dye toggles to the All state, with
				// matching icons. It then sends one dyeChanged call with 20 instead of five
				// separate dye calls.
				activateAllBtn(allColorsBtn.getSelection());
				activateBlueBtn(allColorsBtn.getSelection());
				activateGreenBtn(allColorsBtn.getSelection());
				activateOrangeBtn(allColorsBtn.getSelection());
				activateRedBtn(allColorsBtn.getSelection());
				activateYellowBtn(allColorsBtn.getSelection());
				invokeDyeDisplayAction(20, allColorsBtn.getSelection());
                showNormal();
			}
		});

		Composite stackingComposite = toolkit.createComposite(groupThree,
				SWT.NONE);
		GridLayout stackingCompositeLayout = new GridLayout();
		stackingCompositeLayout.numColumns = 6;
		stackingComposite.setLayout(stackingCompositeLayout);

		Label dyeSpacerLabel = toolkit.createLabel(stackingComposite, ""); //$NON-NLS-1$
		GridData dyeSpacerLabelData = new GridData();
		dyeSpacerLabelData.horizontalSpan = 6;
		dyeSpacerLabel.setLayoutData(dyeSpacerLabelData);

		Label stackingLabel = toolkit.createLabel(stackingComposite, "Stacking Options:  ");
		GridData stackingLabelData = new GridData();
		stackingLabelData.horizontalSpan = 6;
		stackingLabel.setLayoutData(stackingLabelData);

		combineBtn = toolkit.createButton(stackingComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		GridData combineBtnData = new GridData();
		combineBtnData.horizontalSpan = 1;
		combineBtn.setLayoutData(combineBtnData);
		// The initial state comes from the stored dye mode; a mode equal to neither constant
		// leaves both combine and separate unselected.
		combineBtn.setSelection(colorsSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_COMBINE_DYE);
		if (combineBtn.getSelection()) {
			combineBtn.setImage(this.combineDyesTicked);
		} else {
			combineBtn.setImage(this.combineDyes);
		}
		// The icon set here is replaced at the end of createSection, when
		// initializeControlsWithParameter calls activateCombineDyesBtn with the stored dye mode.
		combineBtn.setImage(this.combineDyes);
		combineBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				activateCombineDyesBtn(combineBtn.getSelection());
				// Combine and separate are toggles kept as an exclusive pair by hand, so switching
				// combine off turns separate on. The mode sent is then derived from separateBtn;
				// for example, combine switched on gives separate false and DYE_MODE_COMBINE_DYE.
				separateBtn.setSelection(!combineBtn.getSelection());
				activateSeparateDyesBtn(separateBtn.getSelection());
				invokeChangeInDyeMode((separateBtn.getSelection()) ? PlotColorsSetting.DYE_MODE_SEPARATE_DYE : PlotColorsSetting.DYE_MODE_COMBINE_DYE,
						overlayBtn.getSelection());
                showNormal();
			}
		});

		combineDyesLbl = toolkit.createLabel(stackingComposite,
				"Combine Dyes");

		separateBtn = toolkit.createButton(stackingComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		GridData separateBtnData = new GridData();
		separateBtnData.horizontalSpan = 1;
		separateBtn.setLayoutData(separateBtnData);
		separateBtn.setSelection(colorsSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_SEPARATE_DYE);
		if (separateBtn.getSelection()) {
			separateBtn.setImage(this.separateDyesTicked);
		} else {
			separateBtn.setImage(this.separateDyes);
		}
		separateBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				activateSeparateDyesBtn(separateBtn.getSelection());
				// This mirrors the combine handler: separate is set by the click, combine takes
				// the opposite state, and the mode again follows separateBtn together with the
				// current overlay flag.
				combineBtn.setSelection(!separateBtn.getSelection());
				activateCombineDyesBtn(combineBtn.getSelection());
				invokeChangeInDyeMode((separateBtn.getSelection()) ? PlotColorsSetting.DYE_MODE_SEPARATE_DYE : PlotColorsSetting.DYE_MODE_COMBINE_DYE,
						overlayBtn.getSelection());
                showNormal();
			}
		});

		separateDyesLbl = toolkit.createLabel(stackingComposite,
				"Separate Dyes");

		overlayBtn = toolkit.createButton(stackingComposite, "", SWT.TOGGLE); //$NON-NLS-1$
		GridData overlayBtnData = new GridData();
		overlayBtnData.horizontalSpan = 1;
		overlayBtn.setLayoutData(overlayBtnData);
		overlayBtn.setSelection(colorsSetting.isOverlay());
		if (overlayBtn.getSelection()) {
			overlayBtn.setImage(this.overlayAllTicked);
		} else {
			overlayBtn.setImage(this.overlayAll);
		}
		overlayBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				// Overlay is independent of the combine and separate pair; the current dye mode is
				// sent again together with the new overlay flag.
				activateOverlayAllBtn(overlayBtn.getSelection());
				invokeChangeInDyeMode((separateBtn.getSelection()) ? PlotColorsSetting.DYE_MODE_SEPARATE_DYE : PlotColorsSetting.DYE_MODE_COMBINE_DYE,
						overlayBtn.getSelection());
                showNormal();
			}
		});

		overlayDyesLbl = toolkit.createLabel(stackingComposite,
				"Overlay All");

		// bottom spacer
		Label bottomSpacerLabel = toolkit.createLabel(groupThree, ""); //$NON-NLS-1$
		GridData bottomSpacerLabelData = new GridData();
		bottomSpacerLabelData.horizontalSpan = 1;
		bottomSpacerLabelData.horizontalIndent = 15;
		bottomSpacerLabelData.verticalIndent = 8;
		bottomSpacerLabel.setLayoutData(bottomSpacerLabelData);

	}

	/**
	 * Builds the full-width area under the three groups: a row for choosing which data to show,
	 * then one ten-column row of show options. The settings read here set each checkbox's initial
	 * state.
	 */
	private void createGroupFour() {
		// composite holding the data display combo and the show options
		groupFour = toolkit.createComposite(this.sectionClient, SWT.NONE);
		toolkit.adapt(groupFour);
		GridData groupFourData = new GridData(GridData.FILL_BOTH);
		groupFourData.horizontalSpan = 3;
		groupFour.setLayout(new GridLayout());
		groupFour.setLayoutData(groupFourData);

		// raw data composite
		Composite dataComposite = toolkit.createComposite(groupFour, SWT.NONE);
		dataComposite.setLayout(new GridLayout(3, false));
		dataComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = toolkit.createLabel(dataComposite,
				"Data to display");
		label.setLayoutData(new GridData());

		// The item order matches the index mapping in updateParameterWithControl and
		// initializeControlsWithParameter: 0 is raw data, 1 is analyzed data and 2 is both.
		dataViewCombo = new Combo(dataComposite, SWT.DROP_DOWN);
		toolkit.adapt(dataViewCombo, true, true);
		GridData dataViewComboData = new GridData();
		dataViewCombo.setLayoutData(dataViewComboData);
		dataViewCombo.setItems(new String[]{"Raw Data", "Analyzed Data", "Raw and Analyzed Data"});
		dataViewCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				updateRawDataDisplay();
                showNormal();
			}
		});

		label = toolkit.createLabel(dataComposite,
				"Select from raw data, analyzed data, or raw + analyzed data");
		label.setLayoutData(new GridData());

		// show options composite
		Composite showComposite = toolkit.createComposite(groupFour, SWT.NONE);
		// Ten columns keep every show option in a single row: Show, legend, custom colors, the
		// reset button and its label, offscale, sizing curve, the full view button and its label,
		// and peak position.
		showComposite.setLayout(new GridLayout(10, false));
		showComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		label = toolkit.createLabel(showComposite,
				"Show:");
		label.setLayoutData(new GridData());

		String plotColorsSetting = "com.nortaro.xfa.core.domain.settings.PlotColorsSetting"; //$NON-NLS-1$
		PlotColorsSetting colorsSetting = (PlotColorsSetting) ((PlotSetting) this.parameter)
				.getPlotSettingElementById(plotColorsSetting);

		showLegendBtn = toolkit.createButton(showComposite,
				"Color Legend", SWT.CHECK);
		GridData showLegendBtnData = new GridData();
		showLegendBtnData.horizontalSpan = 1;
		showLegendBtn.setLayoutData(showLegendBtnData);
		showLegendBtn.setSelection(colorsSetting.isShowLegend());
		showLegendBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				displayLegend();
                showNormal();
			}
		});

		showCustomColorsBtn = toolkit.createButton(showComposite,
				"Custom Colors", SWT.CHECK);
		GridData customColorsBtnData = new GridData();
		customColorsBtnData.horizontalSpan = 1;
		showCustomColorsBtn.setLayoutData(customColorsBtnData);
		showCustomColorsBtn.setSelection(colorsSetting.getColorMode() == PlotColorsSetting.COLOR_MODE_CUSTOM);
		showCustomColorsBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				// A checked box sends COLOR_MODE_CUSTOM and an unchecked box sends
				// COLOR_MODE_STANDARD; the settings are updated first inside
				// invokeChangeInColorMode.
				invokeChangeInColorMode(showCustomColorsBtn.getSelection() ? PlotColorsSetting.COLOR_MODE_CUSTOM
						: PlotColorsSetting.COLOR_MODE_STANDARD);
                showNormal();
			}
		});

		// A plain push button is created and adapted to the toolkit so that it can carry the color
		// picker image.
		resetColorBtn = new Button(showComposite, SWT.PUSH);
		toolkit.adapt(resetColorBtn, true, true);
		GridData resetColorBtnData = new GridData();
		resetColorBtn.setImage(resetColor);
		resetColorBtn.setLayoutData(resetColorBtnData);
		resetColorBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				// Reset goes straight to the model without writing the controls into the settings
				// first.
				resetDyeColors();
                showNormal();
			}
		});
		resetColorBtn.setToolTipText("Reset Display Colors");
		label = toolkit.createLabel(showComposite,
				"Reset Display Colors");
		label.setLayoutData(new GridData());

		String plotScalingSetting = "com.nortaro.xfa.core.domain.settings.PlotScalingSetting"; //$NON-NLS-1$
		PlotScalingSetting scalingSetting = (PlotScalingSetting) ((PlotSetting) this.parameter)
				.getPlotSettingElementById(plotScalingSetting);

		offscaleBtn = toolkit.createButton(showComposite,
				"Offscale Indicator", SWT.CHECK);
		GridData offscaleBtnData = new GridData();
		offscaleBtn.setLayoutData(offscaleBtnData);
		offscaleBtn.setSelection(scalingSetting.isShowOffscale());
		offscaleBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				updateOffScaleDisplay();
                showNormal();
			}
		});

		String plotSizeStandardSetting = "com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting"; //$NON-NLS-1$
		PlotSizeStandardSetting sizeStandardSetting = (PlotSizeStandardSetting) ((PlotSetting) this.parameter)
				.getPlotSettingElementById(plotSizeStandardSetting);

		showSizingCurveBtn = toolkit.createButton(showComposite,
				"Overlay Sizing Curve", SWT.CHECK);
		GridData showSizingCurveBtnData = new GridData();
		showSizingCurveBtn.setLayoutData(showSizingCurveBtnData);
		showSizingCurveBtn.setSelection(sizeStandardSetting.isShowSizingCurve());

		showSizingCurveBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				updateSizingCurveDisplay();
                showNormal();
			}
		});


		// This push button carries the full view image; its handler sends the x-axis view values
		// stored in the scaling setting.
		fullViewBtn = new Button(showComposite, SWT.PUSH);
		toolkit.adapt(fullViewBtn, true, true);
		GridData fullViewBtnData = new GridData();
		fullViewBtn.setImage(fullView);
		fullViewBtn.setLayoutData(fullViewBtnData);
		fullViewBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				showBusy();
				invokeXAxisView();
                showNormal();
			}
		});
		fullViewBtn.setToolTipText("Full View");
		label = toolkit.createLabel(showComposite, "FullView");
		label.setLayoutData(new GridData());


		String plotLabelSetting = "com.nortaro.xfa.core.domain.settings.PlotLabelSetting"; //$NON-NLS-1$
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) this.parameter)
				.getPlotSettingElementById(plotLabelSetting);
		showPeakPositionsBtn = toolkit.createButton(showComposite,
				"Peak Position", SWT.CHECK);
		GridData showPeakPositionsBtnData = new GridData();
		showPeakPositionsBtn.setLayoutData(showPeakPositionsBtnData);
		showPeakPositionsBtn.setSelection(labelSetting
				.isShowPeakPositionIndicators());

		showPeakPositionsBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Writes the peak position flag directly into PlotLabelSetting, then
				// showPeakPosition passes the checkbox state to the model.
				showBusy();
				((PlotLabelSetting) ((PlotSetting) parameter)
						.getPlotSettingElementById(plotLabelSetting))
						.setShowPeakPositionIndicators(showPeakPositionsBtn
								.getSelection());
				showPeakPosition();
                showNormal();
			}
		});
	}

	/**
	 * Passes the checkbox state directly, without calling updateParameterWithControl.
	 */
	private void showPeakPosition() {
		preferenceModel.showPeakPosition(showPeakPositionsBtn.getSelection(),
				this);
	}

	private void resetDyeColors() {
		preferenceModel.resetDyeColors();
	}

	/**
	 * Writes all controls into the settings first. It then reads the x-axis view mode and range
	 * start and end from the scaling setting and passes them to the model. None of these three
	 * values is edited by any control in this section, so the stored values are sent again.
	 */
	private void invokeXAxisView() {
		updateParameterWithControl();
		String plotScalingSetting = "com.nortaro.xfa.core.domain.settings.PlotScalingSetting"; //$NON-NLS-1$
		PlotScalingSetting scalingSetting = (PlotScalingSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotScalingSetting);
		this.preferenceModel.updateXaxisViewMode(scalingSetting
				.getXAxisViewMode(), scalingSetting.getXAxisRangeViewStart(),
				scalingSetting.getXAxisRangeViewEnd(), this);

	}

	/**
	 * Writes the controls into the settings first, so the sizing curve flag read back here is the
	 * checkbox state just stored.
	 */
	private void updateSizingCurveDisplay() {
		updateParameterWithControl();
		String plotSizeStandardSetting = "com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting"; //$NON-NLS-1$
		PlotSizeStandardSetting sizeStandardSetting = (PlotSizeStandardSetting) ((PlotSetting) this.parameter)
				.getPlotSettingElementById(plotSizeStandardSetting);
		this.preferenceModel.displaySIzingCurve(sizeStandardSetting
                .isShowSizingCurve(), this);
	}

	/**
	 * Uses the same write-then-read order as the sizing curve: updateParameterWithControl stores
	 * the offscale checkbox before the flag is passed to displayOffscales.
	 */
	private void updateOffScaleDisplay() {
		updateParameterWithControl();
		String plotScalingSetting = "com.nortaro.xfa.core.domain.settings.PlotScalingSetting"; //$NON-NLS-1$
		PlotScalingSetting scalingSetting = (PlotScalingSetting) ((PlotSetting) this.parameter)
				.getPlotSettingElementById(plotScalingSetting);
		this.preferenceModel.displayOffscales(scalingSetting.isShowOffscale(),
				this);
	}

	/**
	 * The arrangement passed to displayRawData comes from the data combo through
	 * updateParameterWithControl; the final true is passed through to the model unchanged.
	 */
	private void updateRawDataDisplay() {
		updateParameterWithControl();
		String plotRawDataSetting = "com.nortaro.xfa.core.domain.settings.PlotRawDataSetting"; //$NON-NLS-1$
		PlotRawDataSetting rawDataSetting = (PlotRawDataSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotRawDataSetting);
		preferenceModel.displayRawData(
				rawDataSetting.getRawDataArrangement(), this, true);
	}

	/**
	 * A pane value of true enables the single-pane count and turns the checker side off. A value
	 * of false disables the count and selects the checker radio with its row and column widgets
	 * enabled.
	 */
	private void updatePanes(final boolean pane) {
		numOfPanesCombo.setEnabled(pane);
		numOfPanesLbl.setEnabled(pane);
		updateCheckerBtn(!pane);
	}

	private void updateCheckerBtn(final boolean btn) {
		// setSelection does not fire a selection event in SWT, so changing the radio here does not
		// re-enter its listener.
		checkerBoardBtn.setSelection(btn);
		rows.setEnabled(btn);
		rowNumCombo.setEnabled(btn);
		columns.setEnabled(btn);
		colNumCombo.setEnabled(btn);
	}

	/**
	 * This is the control-pane counterpart of updatePanes and works on the widgets in groupTwo.
	 */
	private void updatePanesForCntrl(final boolean pane) {
		numOfPanesForCntrlCombo.setEnabled(pane);
		numOfPanesForCntrlLbl.setEnabled(pane);
		updateCheckerBtnCntrl(!pane);
	}

	private void updateCheckerBtnCntrl(final boolean btn) {
		checkerBoardCntrlBtn.setSelection(btn);
		rowsForCntrl.setEnabled(btn);
		rowNumCntrlCombo.setEnabled(btn);
		colsForCtrl.setEnabled(btn);
		colNumCntrlCombo.setEnabled(btn);
	}

	/**
	 * Rows and columns are parsed inside the try with 1 as a fallback, so a combo with no
	 * selection leaves that value at 1. The pane count is parsed outside the try, so its failure
	 * propagates. Example: checkerboard with rows "3" and columns "4" calls
	 * layoutChanged(PANE_CHECKER_BOARD, 4, 3, this). A single pane with count "5" passes 5 as the
	 * third argument.
	 */
	public void invokePaneAction() {
		// handle pane events..
		int colNum = 1, rowNum = 1;
		try {
			colNum = new Integer(colNumCombo.getItem(colNumCombo.getSelectionIndex()).trim());
			rowNum = new Integer(rowNumCombo.getItem(rowNumCombo.getSelectionIndex()).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int numOfPanes = new Integer(numOfPanesCombo.getItem(numOfPanesCombo
				.getSelectionIndex()).trim());
		updateParameterWithControl();
		// 1 = single pane layout, 2 = checker board layout
		this.preferenceModel.layoutChanged(
				((singlePaneBtn.getSelection()) ? PlotLayoutSetting.PANE_SINGLE_PANE
						: PlotLayoutSetting.PANE_CHECKER_BOARD), colNum,
				(singlePaneBtn.getSelection()) ? numOfPanes : rowNum, this);
	}

	/**
	 * Does the same for control panes but without a fallback, so a combo with no selection throws.
	 * Example: control checkerboard with rows "2" and columns "3" calls
	 * layoutControlsOnTop(PANE_CHECKER_BOARD, 3, 2, this). A single pane with count "6" passes 6
	 * as the third argument.
	 */
	public void layoutControlOnTop() {
		// handle pane events..
		int paneLayout = ((singlePaneCntrlBtn.getSelection()) ? PlotLayoutSetting.PANE_SINGLE_PANE
				: PlotLayoutSetting.PANE_CHECKER_BOARD);
		int colNum = new Integer(colNumCntrlCombo.getItem(colNumCntrlCombo
				.getSelectionIndex()));
		int rowNum = new Integer(rowNumCntrlCombo.getItem(rowNumCntrlCombo
				.getSelectionIndex()));
		int numOfPanes = new Integer(numOfPanesForCntrlCombo
				.getItem(numOfPanesForCntrlCombo.getSelectionIndex()));
		updateParameterWithControl();
		this.preferenceModel.layoutControlsOnTop(paneLayout, colNum,
				((paneLayout == PlotLayoutSetting.PANE_SINGLE_PANE) ? numOfPanes
						: rowNum), this);
	}

	/**
	 * Sends only the checkbox state; the flag itself is stored by the checkbox handler before this
	 * runs.
	 */
	public void displayControlsOnTop() {
		this.preferenceModel.displayControlsOnTop(
				cntrlOnTop.getSelection(), this);
	}

	/**
	 * Copies the six sub-settings into the widgets, the reverse of updateParameterWithControl,
	 * then applies the enablement rules for the current display mode. A combo is chosen by
	 * matching String.valueOf of the stored value to its items. A value outside the list, such as
	 * 0 or 13 panes, leaves that combo's earlier selection in place.
	 */
	@Override
    public void initializeControlsWithParameter() {
		String plotLayoutSetting = "com.nortaro.xfa.core.domain.settings.PlotLayoutSetting"; //$NON-NLS-1$
		PlotLayoutSetting layoutSetting = (PlotLayoutSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotLayoutSetting);
		String plotRawDataSetting = "com.nortaro.xfa.core.domain.settings.PlotRawDataSetting"; //$NON-NLS-1$
		PlotRawDataSetting rawDataSetting = (PlotRawDataSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotRawDataSetting);

		String plotLabelSetting = "com.nortaro.xfa.core.domain.settings.PlotLabelSetting"; //$NON-NLS-1$
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotLabelSetting);

		String plotSizeStandardSetting = "com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting"; //$NON-NLS-1$
		PlotSizeStandardSetting sizeStandardSetting = (PlotSizeStandardSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotSizeStandardSetting);

		String plotScalingSetting = "com.nortaro.xfa.core.domain.settings.PlotScalingSetting"; //$NON-NLS-1$
		PlotScalingSetting scalingSetting = (PlotScalingSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotScalingSetting);

		String plotColorsSetting = "com.nortaro.xfa.core.domain.settings.PlotColorsSetting"; //$NON-NLS-1$
		PlotColorsSetting colorsSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotColorsSetting);

		this.singlePaneBtn
				.setSelection(layoutSetting.getPaneLayout() == PlotLayoutSetting.PANE_SINGLE_PANE);

		int numPaneSinglePane = layoutSetting.getNumPaneSinglePane();
		int singleIndex = 0;
		// Example: a stored count of 4 matches the item "4" at index 3. The items are distinct, so
		// at most one select call happens per loop.
		for (String str : this.numOfPanesCombo.getItems()) {
			if (str.equals(String.valueOf(numPaneSinglePane))) {
				numOfPanesCombo.select(singleIndex);
			}
			singleIndex++;
		}

		checkerBoardBtn
				.setSelection(layoutSetting.getPaneLayout() == PlotLayoutSetting.PANE_CHECKER_BOARD);
		int numXPaneCheckerBoard = layoutSetting.getNumXPaneCheckerBoard();
		int numYPaneCheckerBoard = layoutSetting.getNumYPaneCheckerBoard();

		int rowIndex = 0;
		for (String str : this.rowNumCombo.getItems()) {
			if (str.equals(String.valueOf(numYPaneCheckerBoard))) {
				rowNumCombo.select(rowIndex);
			}
			rowIndex++;
		}

		int colIndex = 0;
		for (String str : this.colNumCombo.getItems()) {
			if (str.equals(String.valueOf(numXPaneCheckerBoard))) {
				colNumCombo.select(colIndex);
			}
			colIndex++;
		}

		// Main-pane enablement follows the radios: single pane enables the count combo, and
		// checkerboard enables the row and column combos.
		numOfPanesCombo.setEnabled(singlePaneBtn.getSelection());
		rowNumCombo.setEnabled(checkerBoardBtn.getSelection());
		colNumCombo.setEnabled(checkerBoardBtn.getSelection());

		cntrlOnTop.setSelection(layoutSetting.isControlsAtTop());
		int numPaneControl = layoutSetting.getNumPaneControl();
		int cntrlPanesIndex = 0;
		for (String str : this.numOfPanesForCntrlCombo.getItems()) {
			if (str.equals(String.valueOf(numPaneControl))) {
				numOfPanesForCntrlCombo.select(cntrlPanesIndex);
			}
			cntrlPanesIndex++;
		}
		
		singlePaneCntrlBtn
		.setSelection(layoutSetting.getCntrlPaneLayout() == PlotLayoutSetting.PANE_SINGLE_PANE);
		checkerBoardCntrlBtn
		.setSelection(layoutSetting.getCntrlPaneLayout() == PlotLayoutSetting.PANE_CHECKER_BOARD);

		int numCntrlXPaneCheckerBoard = layoutSetting
				.getNumCntrlXPaneCheckerBoard();
		int numCntrlYPaneCheckerBoard = layoutSetting
				.getNumCntrlYPaneCheckerBoard();
		int cntrlRowIndex = 0;
		for (String str : this.rowNumCntrlCombo.getItems()) {
			if (str.equals(String.valueOf(numCntrlYPaneCheckerBoard))) {
				rowNumCntrlCombo.select(cntrlRowIndex);
			}
			cntrlRowIndex++;
		}
		int cntrlColIndex = 0;
		for (String str : this.colNumCntrlCombo.getItems()) {
			if (str.equals(String.valueOf(numCntrlXPaneCheckerBoard))) {
				colNumCntrlCombo.select(cntrlColIndex);
			}
			cntrlColIndex++;
		}
		// Control-pane combos follow only the checkbox, whichever control layout radio is
		// selected.
		numOfPanesForCntrlCombo.setEnabled(cntrlOnTop.getSelection());
		rowNumCntrlCombo.setEnabled(cntrlOnTop.getSelection());
		colNumCntrlCombo.setEnabled(cntrlOnTop.getSelection());

		// Each activate call sets both the selection and the matching icon, so the icons agree
		// with the stored dye and stacking state.
		this.activateOrangeBtn(colorsSetting.isDyeOrangeSelected());
		activateRedBtn(colorsSetting.isDyeRedSelected());
		activateBlueBtn(colorsSetting.isDyeBlueSelected());
		activateGreenBtn(colorsSetting.isDyeGreenSelected());
		activateYellowBtn(colorsSetting.isDyeYellowSelected());
		activateAllBtn(colorsSetting.isDyeAllSelected());
		activateCombineDyesBtn(colorsSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_COMBINE_DYE);
		activateSeparateDyesBtn(colorsSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_SEPARATE_DYE);
		activateOverlayAllBtn(colorsSetting.isOverlay());

		// Maps the stored arrangement to a combo index; an arrangement matching none of the three
		// cases leaves the combo as it was.
		switch (rawDataSetting.getRawDataArrangement()) {
		case PlotRawDataSetting.RAW_DATA_ONLY:
			dataViewCombo.select(0);
			break;
		case PlotRawDataSetting.RAW_DATA_WITH_ANALYZED_DATA:
			dataViewCombo.select(2);
			break;
		case PlotRawDataSetting.ANALYZED_DATA:
			dataViewCombo.select(1);
			break;
		default:
			break;
		}

		showLegendBtn.setSelection(colorsSetting.isShowLegend());
		showCustomColorsBtn
				.setSelection(colorsSetting.getColorMode() == PlotColorsSetting.COLOR_MODE_CUSTOM);
		offscaleBtn.setSelection(scalingSetting.isShowOffscale());
		showSizingCurveBtn.setSelection(sizeStandardSetting
                .isShowSizingCurve());
		showPeakPositionsBtn.setSelection(labelSetting
				.isShowPeakPositionIndicators());
		
		// Enables or disables the combine and overlay toggles according to the model's current
		// display mode.
		updateStateForMode(preferenceModel.getCurrentDisplayMode());

	}

	/**
	 * Writes every widget into the sub-settings and returns the same PlotSetting. Each layout
	 * combo must have a selection, because getItem on index -1 throws IllegalArgumentException.
	 * Handlers call this before notifying the model, so the model reads settings that match the
	 * widgets.
	 */
	@Override
    public Object updateParameterWithControl() {
		String plotLayoutSetting = "com.nortaro.xfa.core.domain.settings.PlotLayoutSetting"; //$NON-NLS-1$
		PlotLayoutSetting layoutSetting = (PlotLayoutSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotLayoutSetting);
		String plotRawDataSetting = "com.nortaro.xfa.core.domain.settings.PlotRawDataSetting"; //$NON-NLS-1$
		PlotRawDataSetting rawDataSetting = (PlotRawDataSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotRawDataSetting);

		String plotLabelSetting = "com.nortaro.xfa.core.domain.settings.PlotLabelSetting"; //$NON-NLS-1$
		PlotLabelSetting labelSetting = (PlotLabelSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotLabelSetting);

		String plotSizeStandardSetting = "com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting"; //$NON-NLS-1$
		PlotSizeStandardSetting sizeStandardSetting = (PlotSizeStandardSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotSizeStandardSetting);

		String plotScalingSetting = "com.nortaro.xfa.core.domain.settings.PlotScalingSetting"; //$NON-NLS-1$
		PlotScalingSetting scalingSetting = (PlotScalingSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotScalingSetting);

		String plotColorsSetting = "com.nortaro.xfa.core.domain.settings.PlotColorsSetting"; //$NON-NLS-1$
		PlotColorsSetting colorsSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotColorsSetting);

		layoutSetting
				.setPaneLayout((singlePaneBtn.getSelection()) ? PlotLayoutSetting.PANE_SINGLE_PANE
						: PlotLayoutSetting.PANE_CHECKER_BOARD);
		// The items are plain decimal strings, so new Integer turns "12" into 12.
		layoutSetting.setNumPaneSinglePane(new Integer(numOfPanesCombo
				.getItem(numOfPanesCombo.getSelectionIndex())));
		layoutSetting.setNumXPaneCheckerBoard(new Integer(colNumCombo
				.getItem(colNumCombo.getSelectionIndex())));
		layoutSetting.setNumYPaneCheckerBoard(new Integer(rowNumCombo
				.getItem(rowNumCombo.getSelectionIndex())));
		layoutSetting.setControlsAtTop(cntrlOnTop.getSelection());
		layoutSetting
				.setCntrlPaneLayout((singlePaneCntrlBtn.getSelection()) ? PlotLayoutSetting.PANE_SINGLE_PANE
						: PlotLayoutSetting.PANE_CHECKER_BOARD);
		layoutSetting.setNumPaneControl(new Integer(numOfPanesForCntrlCombo
				.getItem(numOfPanesForCntrlCombo.getSelectionIndex())));
		layoutSetting
				.setNumCntrlXPaneCheckerBoard(new Integer(colNumCntrlCombo
						.getItem(colNumCntrlCombo.getSelectionIndex())));
		layoutSetting
				.setNumCntrlYPaneCheckerBoard(new Integer(rowNumCntrlCombo
						.getItem(rowNumCntrlCombo.getSelectionIndex())));

		colorsSetting.setDyeAllSelected(allColorsBtn.getSelection());
		colorsSetting.setDyeOrangeSelected(orangeBtn.getSelection());
		colorsSetting.setDyeRedSelected(redBtn.getSelection());
		colorsSetting.setDyeBlueSelected(blueBtn.getSelection());
		colorsSetting.setDyeGreenSelected(greenBtn.getSelection());
		colorsSetting.setDyeYellowSelected(yellowBtn.getSelection());
		// Dye mode follows combineBtn alone, so if neither combine nor separate is selected the
		// mode is stored as DYE_MODE_SEPARATE_DYE.
		colorsSetting.setDyeMode((combineBtn.getSelection()) ? PlotColorsSetting.DYE_MODE_COMBINE_DYE : PlotColorsSetting.DYE_MODE_SEPARATE_DYE);
		colorsSetting.setOverlay(overlayBtn.getSelection());
		colorsSetting.setCustomColors(colorsSetting.getCustomColors());

		// Index -1, meaning no selection, falls to the default branch and leaves the stored
		// arrangement unchanged.
		switch (dataViewCombo.getSelectionIndex()) {
		case 0:
			rawDataSetting.setRawDataArrangement(PlotRawDataSetting.RAW_DATA_ONLY);
			break;
		case 1:
			rawDataSetting
					.setRawDataArrangement(PlotRawDataSetting.ANALYZED_DATA);
			break;
		case 2:
			rawDataSetting.setRawDataArrangement(PlotRawDataSetting.RAW_DATA_WITH_ANALYZED_DATA);
			break;
		default:
			break;
		}
		colorsSetting.setShowLegend(showLegendBtn.getSelection());
		colorsSetting.setColorMode(showCustomColorsBtn.getSelection()
				? PlotColorsSetting.COLOR_MODE_CUSTOM
				: PlotColorsSetting.COLOR_MODE_STANDARD);
		scalingSetting.setShowOffscale(offscaleBtn.getSelection());
		sizeStandardSetting.setShowSizingCurve(showSizingCurveBtn
				.getSelection());
		labelSetting
				.setShowPeakPositionIndicators(showPeakPositionsBtn
						.getSelection());
		return parameter;
	}

	/**
	 * Events from any GeneralPageSection, including this one, are ignored. For any other source
	 * the page associates the setting with the project, and parameter is replaced by the passed
	 * object cast to PlotSetting. The widgets are not reloaded here.
	 */
	@Override
    public void actionInvoked(final Object source, final Object parameter) {
		if (!(source instanceof GeneralPageSection)) {
			((PlotViewPreferencePage) this.getPreferencePage())
					.associateSettingWithProject();
			this.parameter = (PlotSetting) parameter;
		}

	}

	/**
	 * Does nothing when PlotPreferencesPlugin has no default instance. All images load inside one
	 * try, so a failure stops at that image and leaves the later fields null; dispose checks each
	 * one for null.
	 */
	private void loadImages() {
		if (PlotPreferencesPlugin.getDefault() != null) {
			try {
				this.orangeEnabled = ViewPlugin.getImageDescriptor(
					ORANGE_ENABLED)
					.createImage();
				this.orangeDisabled = ViewPlugin.getImageDescriptor(
						ORANGE_DISABLED).createImage();
				this.orangeDepressed = ViewPlugin.getImageDescriptor(
						ORANGE_DEPRESSED).createImage();

				this.redEnabled = ViewPlugin.getImageDescriptor(
						RED_ENABLED)
						.createImage();
				this.redDepressed = ViewPlugin.getImageDescriptor(
						RED_DEPRESSED)
						.createImage();
				this.redDisabled = ViewPlugin.getImageDescriptor(
						RED_DISABLED)
						.createImage();

				this.blueEnabled = ViewPlugin.getImageDescriptor(
						BLUE_ENABLED)
						.createImage();
				this.blueDepressed = ViewPlugin.getImageDescriptor(
						BLUE_DEPRESSED)
						.createImage();
				this.blueDisabled = ViewPlugin.getImageDescriptor(
						BLUE_DISABLED)
						.createImage();

				this.greenEnabled = ViewPlugin.getImageDescriptor(
						GREEN_ENABLED)
						.createImage();
				this.greenDepressed = ViewPlugin.getImageDescriptor(
						GREEN_DEPRESSED)
						.createImage();
				this.greenDisabled = ViewPlugin.getImageDescriptor(
						GREEN_DISABLED)
						.createImage();

				this.yellowEnabled = ViewPlugin.getImageDescriptor(
						YELLOW_ENABLED).createImage();
				this.yellowDepressed = ViewPlugin.getImageDescriptor(
						YELLOW_DEPRESSED).createImage();
				this.yellowDisabled = ViewPlugin.getImageDescriptor(
						YELLOW_DISABLED).createImage();

				this.allEnabled = ViewPlugin.getImageDescriptor(
						ALL_ENABLED)
						.createImage();
				this.allDepressed = ViewPlugin.getImageDescriptor(
						ALL_DEPRESSED)
						.createImage();
				this.allDisabled = ViewPlugin.getImageDescriptor(
						ALL_DISABLED)
						.createImage();

				this.combineDyes = ViewPlugin.getImageDescriptor(
						COMBINE_DYES)
						.createImage();
				this.combineDyesTicked = ViewPlugin.getImageDescriptor(
						COMBINE_DYES_SELECTED)
						.createImage();
				this.separateDyes = ViewPlugin.getImageDescriptor(
						SEPARATE_DYES)
						.createImage();
				this.separateDyesTicked = ViewPlugin.getImageDescriptor(
						SEPARATE_DYES_SELCTED)
						.createImage();

				this.overlayAll = ViewPlugin.getImageDescriptor(
						OVERLAY)
						.createImage();
				this.overlayAllTicked = ViewPlugin.getImageDescriptor(
						OVERLAY_SELECTED)
						.createImage();

				this.fullView = ViewPlugin.getImageDescriptor(
						FULL_VIEW)
						.createImage();
				this.resetColor = ViewPlugin.getImageDescriptor(
						RESET_COLOR)
						.createImage();

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Settings are written before dyeChanged runs, so the model sees every dye flag, including
	 * All, as the widgets show them.
	 */
	public void invokeDyeDisplayAction(final int dyeNum, final boolean state) {
		updateParameterWithControl();
		this.preferenceModel.dyeChanged(dyeNum, state, this);
	}

	/**
	 * The mode and overlay flag come from the stacking toggles; updateParameterWithControl first
	 * stores them along with everything else.
	 */
	public void invokeChangeInDyeMode(final int newDyeMode, final boolean overlay) {
		updateParameterWithControl();
		this.preferenceModel.applyDyeMode(newDyeMode, overlay, this);
	}

	public void invokeChangeInColorMode(final int newColorMode) {
		updateParameterWithControl();
		this.preferenceModel.applyColorMode(newColorMode, this);
	}

	/**
	 * The legend flag is read only after updateParameterWithControl has stored the checkbox state
	 * in the colors setting.
	 */
	public void displayLegend() {
		String plotColorsSetting = "com.nortaro.xfa.core.domain.settings.PlotColorsSetting"; //$NON-NLS-1$
		PlotColorsSetting colorsSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(plotColorsSetting);
		updateParameterWithControl();
		this.preferenceModel.showLegend(colorsSetting.isShowLegend(), this);
	}

	/**
	 * Selection is set first and the icon is chosen from the resulting state. setSelection fires
	 * no event, so handlers and initialization can call this without triggering listeners.
	 */
	public void activateOrangeBtn(final boolean state) {
		orangeBtn.setSelection(state);
		if (orangeBtn.getSelection()) {
			orangeBtn.setImage(this.orangeEnabled);
		} else
			orangeBtn.setImage(this.orangeDepressed);
	}

	public void activateRedBtn(final boolean state) {
		redBtn.setSelection(state);
		if (redBtn.getSelection()) {
			redBtn.setImage(this.redEnabled);
		} else
			redBtn.setImage(this.redDepressed);
	}

	public void activateGreenBtn(final boolean state) {
		greenBtn.setSelection(state);
		if (greenBtn.getSelection()) {
			greenBtn.setImage(this.greenEnabled);
		} else
			greenBtn.setImage(this.greenDepressed);
	}

	public void activateBlueBtn(final boolean state) {
		blueBtn.setSelection(state);
		if (blueBtn.getSelection()) {
			blueBtn.setImage(this.blueEnabled);
		} else
			blueBtn.setImage(this.blueDepressed);
	}

	public void activateYellowBtn(final boolean state) {
		yellowBtn.setSelection(state);
		if (yellowBtn.getSelection()) {
			yellowBtn.setImage(this.yellowEnabled);
		} else
			yellowBtn.setImage(this.yellowDepressed);
	}

	public void activateAllBtn(final boolean state) {
		allColorsBtn.setSelection(state);
		if (allColorsBtn.getSelection()) {
			allColorsBtn.setImage(this.allEnabled);
		} else
			allColorsBtn.setImage(this.allDepressed);
	}

	public void activateCombineDyesBtn(final boolean state) {
		combineBtn.setSelection(state);
		if (combineBtn.getSelection()) {
			combineBtn.setImage(this.combineDyesTicked);
		} else
			combineBtn.setImage(this.combineDyes);
	}

	public void activateSeparateDyesBtn(final boolean state) {
		separateBtn.setSelection(state);
		if (separateBtn.getSelection()) {
			separateBtn.setImage(this.separateDyesTicked);
		} else
			separateBtn.setImage(this.separateDyes);
	}

	public void activateOverlayAllBtn(final boolean state) {
		overlayBtn.setSelection(state);
		if (overlayBtn.getSelection()) {
			overlayBtn.setImage(this.overlayAllTicked);
		} else
			overlayBtn.setImage(this.overlayAll);
	}

	/**
	 * The All toggle is on only when all five dyes are on; for example, four dyes on gives All off
	 * with its depressed icon.
	 */
	private void updateAllColorsBtnState() {
		activateAllBtn(((orangeBtn.getSelection() && yellowBtn.getSelection()
				&& blueBtn.getSelection() && greenBtn.getSelection() && redBtn
				.getSelection())));
	}

	/**
	 * Unregisters from the model first, so the model no longer calls into a section whose images
	 * are gone. The null checks cover images that were never loaded. The first checker image is
	 * freed by the imgLink dispose listener instead.
	 */
	@Override
    public void dispose() {
		preferenceModel.removePlotActionUpdateListener(this);
		preferenceModel.removeModeUpdateListener(this);

		if (orangeEnabled != null)
			orangeEnabled.dispose();
		if (orangeDisabled != null)
			orangeDisabled.dispose();
		if (orangeDepressed != null)
			orangeDepressed.dispose();

		if (redEnabled != null)
			redEnabled.dispose();
		if (redDisabled != null)
			redDisabled.dispose();
		if (redDepressed != null)
			redDepressed.dispose();

		if (blueEnabled != null)
			blueEnabled.dispose();
		if (blueDisabled != null)
			blueDisabled.dispose();
		if (blueDepressed != null)
			blueDepressed.dispose();

		if (greenEnabled != null)
			greenEnabled.dispose();
		if (greenDisabled != null)
			greenDisabled.dispose();
		if (greenDepressed != null)
			greenDepressed.dispose();

		if (yellowEnabled != null)
			yellowEnabled.dispose();
		if (yellowDisabled != null)
			yellowDisabled.dispose();
		if (yellowDepressed != null)
			yellowDepressed.dispose();

		if (allEnabled != null)
			allEnabled.dispose();
		if (allDepressed != null)
			allDepressed.dispose();
		if (allDisabled != null)
			allDisabled.dispose();

		if (combineDyes != null)
			combineDyes.dispose();
		if (separateDyes != null)
			separateDyes.dispose();
		if (overlayAll != null)
			overlayAll.dispose();

		if (combineDyesTicked != null)
			combineDyesTicked.dispose();
		if (separateDyesTicked != null)
			separateDyesTicked.dispose();
		if (overlayAllTicked != null)
			overlayAllTicked.dispose();


		if(checkerImage != null)
			checkerImage.dispose();
		
		if(fullView != null)
			fullView.dispose();
		
		if(resetColor != null)
			resetColor.dispose();

	}

	// handle ui for mode
	public void updateStateForMode(final int newMode) {
		// Modes 0, 1 and 2 enable the combine and overlay toggles, mode 3 disables both, and any
		// other value leaves them unchanged; the separate toggle is never touched here.
		switch (newMode) {
		case 0:
		case 1:
		case 2:
			combineBtn.setEnabled(true);
			overlayBtn.setEnabled(true);
			break;
		case 3:
			combineBtn.setEnabled(false);
			overlayBtn.setEnabled(false);
			break;
		default:
			break;
		}
	}

}

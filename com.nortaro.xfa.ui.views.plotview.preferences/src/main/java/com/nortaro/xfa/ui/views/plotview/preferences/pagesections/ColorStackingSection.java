/*
 * Presents the plot colour options as an SWT form with three groups: toggle buttons for five dyes
 * plus an all-dyes button, toggles to combine, separate or overlay dyes, and checkboxes for the
 * legend and custom colours. Every control takes its start state from the PlotColorsSetting held
 * inside the section's PlotSetting parameter. Each click first copies all controls back into that
 * setting through updateParameterWithControl and then tells the shared PlotPreferenceModel,
 * passing this section as the source. The section also listens to that model, and actionInvoked
 * replaces its setting only when a different kind of section reported the change. createSection
 * must run before any other method, since it loads the images, builds the widgets and registers
 * the listener that dispose later removes.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.pagesections;

import com.nortaro.xfa.core.domain.settings.PlotColorsSetting;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.plotview.preferences.PlotPreferencesPlugin;
import com.nortaro.xfa.ui.views.plotview.preferences.pages.PlotViewPreferencePage;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import java.io.IOException;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;

/**
 * A selected dye toggle shows its enabled (ticked) image and an unselected one shows its depressed
 * image. The activate methods keep selection and image in step, so a toggle's state should be
 * changed through them rather than through setSelection alone.
 */
public class ColorStackingSection extends PageSection implements IPlotActionUpdateListener {

	/**
	 * Bundle-relative icon paths, resolved through PlotPreferencesPlugin.find in loadImages. Each
	 * dye has enabled, disabled and depressed variants, and each mode toggle has a plain and a
	 * ticked variant.
	 */
	private static final String ORANGE_ENABLED = "icons/Orange_enabled_ticked.gif";
	private static final String ORANGE_DISABLED = "icons/Orange_disabled.gif";
	private static final String ORANGE_DEPRESSED = "icons/Orange_depressed.gif";
	private static final String RED_ENABLED = "icons/Red_enabled_ticked.gif";
	private static final String RED_DISABLED = "icons/Red_disabled.gif";
	private static final String RED_DEPRESSED = "icons/Red_depressed.gif";
	private static final String BLUE_ENABLED = "icons/Blue_enabled_ticked.gif";
	private static final String BLUE_DISABLED = "icons/Blue_disabled.gif";
	private static final String BLUE_DEPRESSED = "icons/Blue_depressed.gif";
	private static final String GREEN_ENABLED = "icons/Green_enabled_ticked.gif";
	private static final String GREEN_DISABLED = "icons/Green_disabled.gif";
	private static final String GREEN_DEPRESSED = "icons/Green_depressed.gif";
	private static final String YELLOW_ENABLED = "icons/Yellow_enabled_ticked.gif";
	private static final String YELLOW_DISABLED = "icons/Yellow_disabled.gif";
	private static final String YELLOW_DEPRESSED = "icons/Yellow_depressed.gif";
	private static final String ALL_ENABLED = "icons/All_enabled_ticked.gif";
	private static final String ALL_DISABLED = "icons/All_disabled.gif";
	private static final String ALL_DEPRESSED = "icons/All_depressed.gif";
	private static final String COMBINE_DYES = "icons/Combine_electropherograms.gif";
	private static final String COMBINE_DYES_SELECTED = "icons/Combine_electropherograms_ticked.gif";
	private static final String SEPARATE_DYES = "icons/Separate_Dyes.gif";
	private static final String SEPARATE_DYES_SELCTED = "icons/Separate_Dyes_ticked.gif";
	private static final String OVERLAY = "icons/Overlay_electropherograms.gif";
	private static final String OVERLAY_SELECTED = "icons/Overlay_electropherograms_ticked.gif";
	private static final String COLOR_PICKER = "icons/Color_Picker.gif";
	private static final String HELP = "icons/help.gif";

	/**
	 * Widgets are created by the createGroup methods and read by the listeners and
	 * updateParameterWithControl, so none of them can be used before createSection has run.
	 */
	Composite sectionClient;
	Group groupOne;
	Group groupTwo;
	Group groupThree;
	Button orangeBtn;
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
	Button colorPickerBtn;
	Label combineDyesLbl;
	Label separateDyesLbl;
	Label overlayDyesLbl;

	/**
	 * Images are loaded in loadImages and released in dispose. Any of them stays null if its own
	 * load or an earlier one in loadImages failed, which is why dispose checks each for null.
	 */
	Image orangeEnabled;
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
	Image colorPicker;
	Image combineDyes;
	Image separateDyes;
	Image overlayAll;
	Image combineDyesTicked;
	Image separateDyesTicked;
	Image overlayAllTicked;

	/**
	 * Shared model taken from the owning PlotViewPreferencePage. This section is registered with
	 * it as an IPlotActionUpdateListener in createSection and unregistered in dispose.
	 */
	PlotPreferenceModel preferenceModel;

	/**
	 * Builds the form body, registers with the model and then creates the controls. loadImages has
	 * to come before the groups because createGroupOne sizes the dye buttons from orangeDepressed.
	 * initializeControlsWithParameter runs last, so its activate calls settle the final selection
	 * and image of every toggle.
	 */
	@Override
	public void createSection() {
		Form form = toolkit.createForm(parent);
		form.setLayoutData(new GridData());
		form.getBody().setLayout(new GridLayout());

		// All three groups are children of sectionClient and sit one per row, because its
		// GridLayout has the default single column.
		sectionClient = toolkit.createComposite(form.getBody());
		sectionClient.setLayoutData(new GridData());
		sectionClient.setLayout(new GridLayout());

		// The cast assumes the section belongs to a PlotViewPreferencePage. Registering here lets
		// the model reach this section until dispose removes it.
		preferenceModel = ((PlotViewPreferencePage) getPreferencePage()).getPreferenceModel();
		preferenceModel.addPlotActionUpdateListener(this);

		loadImages();
		createGroupOne();// dye buttons
		createGroupTwo();// combine, separate, overlay
		createGroupThree();// show legend, custom colors
		initializeControlsWithParameter();
	}

	/**
	 * Builds the row of six dye toggles. Each one gets the same size hint and starts from its flag
	 * in the colour setting. On a click it updates its own image, recomputes the all-dyes button,
	 * then reports its dye id and new state to the model.
	 */
	private void createGroupOne() {
		PlotColorsSetting colorSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(PlotColorsSetting.class.getName());

		groupOne = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupOne);
		GridLayout layout = new GridLayout();
		// Seven columns leave room for all six buttons in a single row.
		layout.numColumns = 7;
		groupOne.setLayout(layout);

		// The size hint is the depressed orange icon plus a 2-pixel margin, shared by every dye
		// button; an icon of 20 by 16 gives hints of 22 by 18. If orangeDepressed is null, as when
		// loadImages found no plugin or stopped early, this line throws.
		int width = orangeDepressed.getBounds().width + 2;
		int height = orangeDepressed.getBounds().height + 2;
		// Orange Button
		orangeBtn = toolkit.createButton(groupOne, "", SWT.TOGGLE);
		GridData orangeData = new GridData();
		orangeData.horizontalSpan = 1;
		orangeData.widthHint = width;
		orangeData.heightHint = height;
		orangeBtn.setLayoutData(orangeData);
		// Selection and image set here from the setting are set again by
		// initializeControlsWithParameter at the end of createSection.
		orangeBtn.setSelection(colorSetting.isDyeOrangeSelected());
		if (colorSetting.isDyeOrangeSelected()) {
			orangeBtn.setImage(orangeEnabled);
			orangeBtn.setBounds(orangeBtn.getBounds().x, orangeBtn.getBounds().y, orangeDepressed.getImageData().width,
					orangeDepressed.getImageData().height);
		} else {
			orangeBtn.setImage(orangeDepressed);
			orangeBtn.setBounds(orangeBtn.getBounds().x, orangeBtn.getBounds().y, orangeEnabled.getImageData().width,
					orangeEnabled.getImageData().height);
		}
		// Handler order matters. The button's image is updated first, then updateAllColorsBtnState
		// adjusts the all-dyes toggle, and only then does invokeDyeDisplayAction copy the controls
		// into the setting, so the stored all-dyes flag already reflects this click.
		orangeBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateOrangeBtn(orangeBtn.getSelection());
				updateAllColorsBtnState();
				// Each dye sends its own fixed id (orange 5, red 4, blue 1, green 2, yellow 3) and
				// the all-dyes button sends 20. The model receives the id together with the
				// toggle's new state.
				invokeDyeDisplayAction(5, orangeBtn.getSelection());
				showNormal();
			}
		});

		// Red Button
		redBtn = toolkit.createButton(groupOne, "", SWT.TOGGLE);
		GridData redData = new GridData();
		redData.horizontalSpan = 1;
		redData.widthHint = width;
		redData.heightHint = height;
		redBtn.setLayoutData(redData);
		redBtn.setSelection(colorSetting.isDyeRedSelected());
		if (colorSetting.isDyeRedSelected()) {
			redBtn.setImage(redEnabled);
		} else {
			redBtn.setImage(redDepressed);
		}
		redBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateRedBtn(redBtn.getSelection());
				updateAllColorsBtnState();
				invokeDyeDisplayAction(4, redBtn.getSelection());
				showNormal();
			}
		});

		// Blue Button
		blueBtn = toolkit.createButton(groupOne, "", SWT.TOGGLE);
		GridData blueData = new GridData();
		blueData.horizontalSpan = 1;
		blueData.widthHint = width;
		blueData.heightHint = height;
		blueBtn.setLayoutData(blueData);
		blueBtn.setSelection(colorSetting.isDyeBlueSelected());
		if (colorSetting.isDyeBlueSelected()) {
			blueBtn.setImage(blueEnabled);
		} else {
			blueBtn.setImage(blueDepressed);
		}
		blueBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateBlueBtn(blueBtn.getSelection());
				updateAllColorsBtnState();
				invokeDyeDisplayAction(1, blueBtn.getSelection());
				showNormal();
			}
		});

		// Green Button
		greenBtn = toolkit.createButton(groupOne, "", SWT.TOGGLE);
		GridData greenData = new GridData();
		greenData.horizontalSpan = 1;
		greenData.widthHint = width;
		greenData.heightHint = height;
		greenBtn.setLayoutData(greenData);
		greenBtn.setSelection(colorSetting.isDyeGreenSelected());
		if (colorSetting.isDyeGreenSelected()) {
			greenBtn.setImage(greenEnabled);
		} else {
			greenBtn.setImage(greenDepressed);
		}
		greenBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateGreenBtn(greenBtn.getSelection());
				updateAllColorsBtnState();
				invokeDyeDisplayAction(2, greenBtn.getSelection());
				showNormal();
			}
		});

		// Yellow Button
		yellowBtn = toolkit.createButton(groupOne, "", SWT.TOGGLE);
		GridData yellowData = new GridData();
		yellowData.horizontalSpan = 1;
		yellowData.widthHint = width;
		yellowData.heightHint = height;
		yellowBtn.setLayoutData(yellowData);
		yellowBtn.setSelection(colorSetting.isDyeYellowSelected());
		if (colorSetting.isDyeYellowSelected()) {
			yellowBtn.setImage(yellowEnabled);
		} else {
			yellowBtn.setImage(yellowDepressed);
		}
		yellowBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateYellowBtn(yellowBtn.getSelection());
				updateAllColorsBtnState();
				invokeDyeDisplayAction(3, yellowBtn.getSelection());
				showNormal();
			}
		});

		// All Colors Button
		allColorsBtn = toolkit.createButton(groupOne, "", SWT.TOGGLE);
		GridData allData = new GridData();
		allData.horizontalSpan = 1;
		allData.widthHint = width;
		allData.heightHint = height;
		allColorsBtn.setLayoutData(allData);
		allColorsBtn.setSelection(colorSetting.isDyeAllSelected());
		if (colorSetting.isDyeAllSelected()) {
			allColorsBtn.setImage(allEnabled);
		} else {
			allColorsBtn.setImage(allDepressed);
		}
		allColorsBtn.addSelectionListener(new SelectionAdapter() {

			// Pressing the all-dyes toggle forces all five dye toggles to its own state, so
			// unselecting it clears every dye at once. Unlike the dye handlers, it does not call
			// updateAllColorsBtnState.
			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateAllBtn(allColorsBtn.getSelection());
				activateBlueBtn(allColorsBtn.getSelection());
				activateGreenBtn(allColorsBtn.getSelection());
				activateOrangeBtn(allColorsBtn.getSelection());
				activateRedBtn(allColorsBtn.getSelection());
				activateYellowBtn(allColorsBtn.getSelection());
				// The model gets a single report with id 20, not one per dye, even though all five
				// dye toggles may have changed.
				invokeDyeDisplayAction(20, allColorsBtn.getSelection());
				showNormal();
			}
		});

	}

	/**
	 * Builds the dye-mode toggles, each followed by its label. Combine and separate behave as a
	 * pair, while overlay toggles on its own, and all three report through invokeChangeInDyeMode.
	 */
	private void createGroupTwo() {
		PlotColorsSetting colorSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(PlotColorsSetting.class.getName());

		groupTwo = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupTwo);
		GridLayout layout = new GridLayout();
		// Two columns pair each toggle with the label created right after it.
		layout.numColumns = 2;
		groupTwo.setLayout(layout);

		// Combine Dyes Button
		combineBtn = toolkit.createButton(groupTwo, "", SWT.TOGGLE);
		GridData data = new GridData();
		data.horizontalSpan = 1;
		combineBtn.setLayoutData(data);
		// Combine starts selected only when the stored dye mode is DYE_MODE_COMBINE_DYE. If the
		// mode matches neither constant, both combine and separate start unselected.
		combineBtn.setSelection(colorSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_COMBINE_DYE ? true : false);
		if (combineBtn.getSelection()) {
			combineBtn.setImage(combineDyesTicked);
		} else {
			combineBtn.setImage(combineDyes);
		}
		combineBtn.setImage(combineDyes);
		combineBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateCombineDyesBtn(combineBtn.getSelection());
				// Separate is forced to the opposite of combine, so after a click exactly one of
				// the pair is selected. For example, clicking a selected combine off turns
				// separate on, and the mode sent is DYE_MODE_SEPARATE_DYE.
				separateBtn.setSelection(!combineBtn.getSelection());
				activateSeparateDyesBtn(separateBtn.getSelection());
				// The mode is derived from separateBtn, and the current overlay state is passed
				// alongside so the model always gets both values together.
				invokeChangeInDyeMode(
						separateBtn.getSelection() ? PlotColorsSetting.DYE_MODE_SEPARATE_DYE : PlotColorsSetting.DYE_MODE_COMBINE_DYE,
						overlayBtn.getSelection());
				showNormal();
			}
		});

		combineDyesLbl = toolkit.createLabel(groupTwo, "Combine Dyes");

		// Separate Dyes
		separateBtn = toolkit.createButton(groupTwo, "", SWT.TOGGLE);
		GridData separateData = new GridData();
		separateData.horizontalSpan = 1;
		separateBtn.setLayoutData(separateData);
		separateBtn.setSelection(colorSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_SEPARATE_DYE ? true : false);
		if (separateBtn.getSelection()) {
			separateBtn.setImage(separateDyesTicked);
		} else {
			separateBtn.setImage(separateDyes);
		}
		separateBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateSeparateDyesBtn(separateBtn.getSelection());
				// Mirrors the combine handler: separate's new state is applied first, combine
				// becomes its opposite, and the mode is again taken from separateBtn.
				combineBtn.setSelection(!separateBtn.getSelection());
				activateCombineDyesBtn(combineBtn.getSelection());
				invokeChangeInDyeMode(
						separateBtn.getSelection() ? PlotColorsSetting.DYE_MODE_SEPARATE_DYE : PlotColorsSetting.DYE_MODE_COMBINE_DYE,
						overlayBtn.getSelection());
				showNormal();
			}
		});

		separateDyesLbl = toolkit.createLabel(groupTwo, "Separate Dyes");

		overlayBtn = toolkit.createButton(groupTwo, "", SWT.TOGGLE);
		GridData overlayData = new GridData();
		overlayData.horizontalSpan = 1;
		overlayBtn.setLayoutData(overlayData);
		overlayBtn.setSelection(colorSetting.isOverlay());
		if (overlayBtn.getSelection()) {
			overlayBtn.setImage(overlayAllTicked);
		} else {
			overlayBtn.setImage(overlayAll);
		}
		overlayBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				activateOverlayAllBtn(overlayBtn.getSelection());
				// Overlay changes only its own toggle; the dye mode sent is whatever the
				// combine/separate pair currently shows.
				invokeChangeInDyeMode(
						separateBtn.getSelection() ? PlotColorsSetting.DYE_MODE_SEPARATE_DYE : PlotColorsSetting.DYE_MODE_COMBINE_DYE,
						overlayBtn.getSelection());
				showNormal();
			}
		});

		// Overlay All
		overlayDyesLbl = toolkit.createLabel(groupTwo, "Overlay All");
	}

	/**
	 * Builds the legend and custom-colour checkboxes. The legend spans both grid columns, so
	 * custom colours start a new row.
	 */
	private void createGroupThree() {
		PlotColorsSetting colorSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(PlotColorsSetting.class.getName());

		groupThree = new Group(sectionClient, SWT.SHADOW_ETCHED_IN);
		toolkit.adapt(groupThree);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		groupThree.setLayout(layout);

		showLegendBtn = toolkit.createButton(groupThree, "Show Legend", SWT.CHECK);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		showLegendBtn.setLayoutData(data);
		showLegendBtn.setSelection(colorSetting.isShowLegend());
		showLegendBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				displayLegend();
				showNormal();
			}
		});

		showCustomColorsBtn = toolkit.createButton(groupThree, "Custom Colors", SWT.CHECK);
		GridData customColorsData = new GridData();
		customColorsData.horizontalSpan = 1;
		showCustomColorsBtn.setLayoutData(customColorsData);
		// Custom colours is checked only for COLOR_MODE_CUSTOM. Any other stored mode shows as
		// unchecked and is written back as COLOR_MODE_STANDARD on the next update.
		showCustomColorsBtn.setSelection(colorSetting.getColorMode() == PlotColorsSetting.COLOR_MODE_CUSTOM ? true : false);
		showCustomColorsBtn.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				showBusy();
				// The checkbox state is mapped to one of the two colour-mode constants before it
				// is sent.
				invokeChangeInColorMode(showCustomColorsBtn.getSelection() ? PlotColorsSetting.COLOR_MODE_CUSTOM
						: PlotColorsSetting.COLOR_MODE_STANDARD);
				showNormal();
			}
		});

	}

	/**
	 * Loads every icon through the plugin's find lookup. If PlotPreferencesPlugin.getDefault()
	 * returns null, nothing is loaded and all image fields stay null.
	 */
	private void loadImages() {
		InputStream in = null;
		if (PlotPreferencesPlugin.getDefault() != null) {
			try {
				// The loads run one after another inside a single try. A failure, such as a path
				// that find cannot resolve leaving url null, stops every later load, while fields
				// set before it keep their images.
				Path path = new Path(ORANGE_ENABLED);
				URL url = PlotPreferencesPlugin.getDefault().find(path);
				orangeEnabled = loadImage(url);

				path = new Path(ORANGE_DISABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				orangeDisabled = loadImage(url);

				path = new Path(ORANGE_DEPRESSED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				orangeDepressed = loadImage(url);

				path = new Path(RED_ENABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				redEnabled = loadImage(url);

				path = new Path(RED_DEPRESSED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				redDepressed = loadImage(url);

				path = new Path(RED_DISABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				redDisabled = loadImage(url);

				path = new Path(BLUE_ENABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				blueEnabled = loadImage(url);

				path = new Path(BLUE_DEPRESSED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				blueDepressed = loadImage(url);

				path = new Path(BLUE_DISABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				blueDisabled = loadImage(url);

				path = new Path(GREEN_ENABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				greenEnabled = loadImage(url);

				path = new Path(GREEN_DEPRESSED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				greenDepressed = loadImage(url);

				path = new Path(GREEN_DISABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				greenDisabled = loadImage(url);

				path = new Path(YELLOW_ENABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				yellowEnabled = loadImage(url);

				path = new Path(YELLOW_DEPRESSED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				yellowDepressed = loadImage(url);

				path = new Path(YELLOW_DISABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				yellowDisabled = loadImage(url);

				path = new Path(ALL_ENABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				allEnabled = loadImage(url);

				path = new Path(ALL_DEPRESSED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				allDepressed = loadImage(url);

				path = new Path(ALL_DISABLED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				allDisabled = loadImage(url);

				path = new Path(COMBINE_DYES);
				url = PlotPreferencesPlugin.getDefault().find(path);
				combineDyes = loadImage(url);

				path = new Path(COMBINE_DYES_SELECTED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				combineDyesTicked = loadImage(url);

				path = new Path(SEPARATE_DYES);
				url = PlotPreferencesPlugin.getDefault().find(path);
				separateDyes = loadImage(url);

				path = new Path(SEPARATE_DYES_SELCTED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				separateDyesTicked = loadImage(url);

				path = new Path(OVERLAY);
				url = PlotPreferencesPlugin.getDefault().find(path);
				overlayAll = loadImage(url);

				path = new Path(OVERLAY_SELECTED);
				url = PlotPreferencesPlugin.getDefault().find(path);
				overlayAllTicked = loadImage(url);

				path = new Path(COLOR_PICKER);
				url = PlotPreferencesPlugin.getDefault().find(path);
				colorPicker = loadImage(url);

			} catch (Throwable t) {
				// The error is only printed, so createSection carries on with whatever images were
				// loaded.
				t.printStackTrace();
			}
		}
	}

	/**
	 * Reads one image from the URL on the default display. The stream is closed in finally, even
	 * when the Image constructor throws, and the caller owns the returned Image and must dispose
	 * it.
	 */
	private Image loadImage(URL url) throws IOException {
		InputStream stream = url.openStream();
		try {
			return new Image(Display.getDefault(), stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * Copies the state of every control into the PlotColorsSetting found in the parameter and
	 * returns that same object. Each invoke method and displayLegend call this first, so the
	 * setting matches the screen before the model is told.
	 */
	@Override
	public Object updateParameterWithControl() {
		PlotColorsSetting colorSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(PlotColorsSetting.class.getName());
		colorSetting.setDyeAllSelected(allColorsBtn.getSelection());
		colorSetting.setDyeOrangeSelected(orangeBtn.getSelection());
		colorSetting.setDyeRedSelected(redBtn.getSelection());
		colorSetting.setDyeBlueSelected(blueBtn.getSelection());
		colorSetting.setDyeGreenSelected(greenBtn.getSelection());
		colorSetting.setDyeYellowSelected(yellowBtn.getSelection());
		// The stored mode is taken from combineBtn, whereas the handlers send a mode derived from
		// separateBtn. The two agree whenever exactly one of the pair is selected; when neither
		// is, the stored mode becomes DYE_MODE_SEPARATE_DYE.
		colorSetting.setDyeMode(
				combineBtn.getSelection() ? PlotColorsSetting.DYE_MODE_COMBINE_DYE : PlotColorsSetting.DYE_MODE_SEPARATE_DYE);
		colorSetting.setOverlay(overlayBtn.getSelection());
		colorSetting.setShowLegend(showLegendBtn.getSelection());
		colorSetting
				.setColorMode(showCustomColorsBtn.getSelection() ? PlotColorsSetting.COLOR_MODE_CUSTOM : PlotColorsSetting.COLOR_MODE_STANDARD);
		// No control here edits the custom colours, so the current value is written back as it is.
		colorSetting.setCustomColors(colorSetting.getCustomColors());
		return colorSetting;
	}

	/**
	 * Syncs the setting from the controls, then reports the dye id and state to the model with
	 * this section as the source. actionInvoked checks that source so that updates raised by this
	 * class are ignored.
	 */
	public void invokeDyeDisplayAction(int id, boolean status) {
		updateParameterWithControl();
		preferenceModel.dyeChanged(id, status, this);
	}

	/**
	 * Same sequence for a change of dye mode or overlay.
	 */
	public void invokeChangeInDyeMode(int dyeMode, boolean overlay) {
		updateParameterWithControl();
		preferenceModel.applyDyeMode(dyeMode, overlay, this);
	}

	/**
	 * Same sequence for a switch between custom and standard colours.
	 */
	public void invokeChangeInColorMode(int colorMode) {
		updateParameterWithControl();
		preferenceModel.applyColorMode(colorMode, this);
	}

	/**
	 * colorSetting is fetched before updateParameterWithControl, but its legend flag is read after
	 * it. When both lookups return the same object, the value sent is the checkbox state that was
	 * just copied in.
	 */
	public void displayLegend() {
		PlotColorsSetting colorSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(PlotColorsSetting.class.getName());
		updateParameterWithControl();
		preferenceModel.showLegend(colorSetting.isShowLegend(), this);
	}

	/**
	 * Sets the orange toggle and picks its image from the resulting selection. The red, green,
	 * blue, yellow and all-dyes methods below follow the same pattern with their own images.
	 */
	public void activateOrangeBtn(boolean status) {
		orangeBtn.setSelection(status);
		if (orangeBtn.getSelection()) {
			orangeBtn.setImage(orangeEnabled);
		} else {
			orangeBtn.setImage(orangeDepressed);
		}
	}

	public void activateRedBtn(boolean status) {
		redBtn.setSelection(status);
		if (redBtn.getSelection()) {
			redBtn.setImage(redEnabled);
		} else {
			redBtn.setImage(redDepressed);
		}
	}

	public void activateGreenBtn(boolean status) {
		greenBtn.setSelection(status);
		if (greenBtn.getSelection()) {
			greenBtn.setImage(greenEnabled);
		} else {
			greenBtn.setImage(greenDepressed);
		}
	}

	public void activateBlueBtn(boolean status) {
		blueBtn.setSelection(status);
		if (blueBtn.getSelection()) {
			blueBtn.setImage(blueEnabled);
		} else {
			blueBtn.setImage(blueDepressed);
		}
	}

	public void activateYellowBtn(boolean status) {
		yellowBtn.setSelection(status);
		if (yellowBtn.getSelection()) {
			yellowBtn.setImage(yellowEnabled);
		} else {
			yellowBtn.setImage(yellowDepressed);
		}
	}

	public void activateAllBtn(boolean status) {
		allColorsBtn.setSelection(status);
		if (allColorsBtn.getSelection()) {
			allColorsBtn.setImage(allEnabled);
		} else {
			allColorsBtn.setImage(allDepressed);
		}
	}

	/**
	 * The mode toggles switch between plain and ticked images rather than between depressed and
	 * enabled ones.
	 */
	public void activateCombineDyesBtn(boolean status) {
		combineBtn.setSelection(status);
		if (combineBtn.getSelection()) {
			combineBtn.setImage(combineDyesTicked);
		} else {
			combineBtn.setImage(combineDyes);
		}
	}

	public void activateSeparateDyesBtn(boolean status) {
		separateBtn.setSelection(status);
		if (separateBtn.getSelection()) {
			separateBtn.setImage(separateDyesTicked);
		} else {
			separateBtn.setImage(separateDyes);
		}
	}

	public void activateOverlayAllBtn(boolean status) {
		overlayBtn.setSelection(status);
		if (overlayBtn.getSelection()) {
			overlayBtn.setImage(overlayAllTicked);
		} else {
			overlayBtn.setImage(overlayAll);
		}
	}

	/**
	 * Selects the all-dyes toggle only when all five dye toggles are selected and clears it
	 * otherwise. With orange, red, blue and green on, turning yellow on selects it, and turning
	 * any one of them off clears it.
	 */
	private void updateAllColorsBtnState() {
		boolean allSelected = false;
		if (orangeBtn.getSelection() && yellowBtn.getSelection() && blueBtn.getSelection() && greenBtn.getSelection()
				&& redBtn.getSelection()) {
			allSelected = true;
		}
		activateAllBtn(allSelected);
	}

	/**
	 * Restores every control from the current parameter without notifying the model, since setting
	 * a selection in code raises no selection event. It runs at the end of createSection and sets
	 * images through the activate methods so they match the selection.
	 */
	@Override
	public void initializeControlsWithParameter() {
		PlotColorsSetting colorSetting = (PlotColorsSetting) ((PlotSetting) parameter)
				.getPlotSettingElementById(PlotColorsSetting.class.getName());
		activateOrangeBtn(colorSetting.isDyeOrangeSelected());
		activateRedBtn(colorSetting.isDyeRedSelected());
		activateBlueBtn(colorSetting.isDyeBlueSelected());
		activateGreenBtn(colorSetting.isDyeGreenSelected());
		activateYellowBtn(colorSetting.isDyeYellowSelected());
		// The all-dyes toggle takes its own stored flag rather than being recomputed from the five
		// dyes, so the two can disagree until a dye button is clicked.
		activateAllBtn(colorSetting.isDyeAllSelected());
		activateCombineDyesBtn(colorSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_COMBINE_DYE ? true : false);
		activateSeparateDyesBtn(colorSetting.getDyeMode() == PlotColorsSetting.DYE_MODE_SEPARATE_DYE ? true : false);
		activateOverlayAllBtn(colorSetting.isOverlay());
		showLegendBtn.setSelection(colorSetting.isShowLegend());
		showCustomColorsBtn.setSelection(colorSetting.getColorMode() == PlotColorsSetting.COLOR_MODE_CUSTOM ? true : false);
	}

	/**
	 * Any source whose class is ColorStackingSection or a subclass, including another instance, is
	 * ignored. Otherwise the page associates the setting with its project, and then newSetting,
	 * which must be a PlotSetting, replaces the parameter. The controls are not refreshed here and
	 * keep their old values until initializeControlsWithParameter runs.
	 */
	public void actionInvoked(Object source, Object newSetting) {
		// only a setting update performed from another section
		// replaces the parameter of this section
		if (!(source instanceof ColorStackingSection)) {
			((PlotViewPreferencePage) getPreferencePage()).associateSettingWithProject();
			parameter = (PlotSetting) newSetting;
		}
	}

	/**
	 * Unregisters from the model and releases the loaded images, which requires createSection to
	 * have run because preferenceModel is set there. Only images are released; the widgets are
	 * children of the form's parent.
	 */
	@Override
	public void dispose() {
		preferenceModel.removePlotActionUpdateListener(this);
		// The null checks cover images left unloaded when loadImages stopped early or found no
		// plugin.
		if (orangeEnabled != null) {
			orangeEnabled.dispose();
		}
		if (orangeDisabled != null) {
			orangeDisabled.dispose();
		}
		if (orangeDepressed != null) {
			orangeDepressed.dispose();
		}
		if (redEnabled != null) {
			redEnabled.dispose();
		}
		if (redDisabled != null) {
			redDisabled.dispose();
		}
		if (redDepressed != null) {
			redDepressed.dispose();
		}
		if (blueEnabled != null) {
			blueEnabled.dispose();
		}
		if (blueDisabled != null) {
			blueDisabled.dispose();
		}
		if (blueDepressed != null) {
			blueDepressed.dispose();
		}
		if (greenEnabled != null) {
			greenEnabled.dispose();
		}
		if (greenDisabled != null) {
			greenDisabled.dispose();
		}
		if (greenDepressed != null) {
			greenDepressed.dispose();
		}
		if (yellowEnabled != null) {
			yellowEnabled.dispose();
		}
		if (yellowDisabled != null) {
			yellowDisabled.dispose();
		}
		if (yellowDepressed != null) {
			yellowDepressed.dispose();
		}
		if (allEnabled != null) {
			allEnabled.dispose();
		}
		if (allDepressed != null) {
			allDepressed.dispose();
		}
		if (allDisabled != null) {
			allDisabled.dispose();
		}
		if (colorPicker != null) {
			colorPicker.dispose();
		}
		if (combineDyes != null) {
			combineDyes.dispose();
		}
		if (separateDyes != null) {
			separateDyes.dispose();
		}
		if (overlayAll != null) {
			overlayAll.dispose();
		}
		if (combineDyesTicked != null) {
			combineDyesTicked.dispose();
		}
		if (separateDyesTicked != null) {
			separateDyesTicked.dispose();
		}
		if (overlayAllTicked != null) {
			overlayAllTicked.dispose();
		}
	}
}

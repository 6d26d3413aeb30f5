/*
 * Redirects the home and system folders to a temporary directory, installs the test registry and
 * creates a UI model context. It then joins a PlotViewPreferencePage to the context's plot
 * preference model. Each tab builds one section into its own composite on an unopened shell. The
 * tests drive the widgets directly and read the result back from the model's plot settings, not
 * from the section. The shell is disposed and the folders are reset after each test.
 */
package com.nortaro.xfa.ui.views.plotview.preferences.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nortaro.xfa.core.domain.settings.PlotLabelSetting;
import com.nortaro.xfa.core.domain.settings.PlotSizeStandardSetting;
import com.nortaro.xfa.da.file.WellKnownFolder;
import com.nortaro.xfa.library.TestRegistry;
import com.nortaro.xfa.ui.model.Activator;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.preferences.PlotPreferenceModel;
import com.nortaro.xfa.ui.views.plotview.preferences.pagesections.PeakLabelSection;
import com.nortaro.xfa.ui.views.plotview.preferences.pagesections.RawDataViewSection;
import com.nortaro.xfa.ui.views.plotview.preferences.pagesections.SizeStandardEditingSection;
import com.nortaro.xfa.ui.views.preferences.pagesections.PageSection;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tabs of the Plot Settings page, joined to the page as it joins its sections: a change made on one
 * tab reaches every section, and the others keep writing into the project's plot settings.
 * (The whole window, with the icons of the other tabs, needs the running platform.)
 */
public class PlotSettingsSectionsTest {
	private Shell shell;
	private PlotPreferenceModel model;
	private PlotViewPreferencePage page;

	@Before
	public void models() throws Exception {
		TestRegistry.install();
		// The temporary root is set before the Activator and the context are created.
		File root = Files.createTempDirectory("xfa").toFile();
		System.setProperty("user.home", new File(root, "home/user").getPath());
		System.setProperty("xfa.system.root", new File(root, "Application Data").getPath());
		WellKnownFolder.setForTesting(root, new File(root, "user"));
		// the models as the running program has them
		new Activator();
		UIModelMgr.getInstance().createContext();
		model = (PlotPreferenceModel) UIModelMgr.getInstance().getModel(PlotPreferenceModel.class.getName());
		page = new PlotViewPreferencePage();
		// The model is assigned straight to the page's field. The current plot setting set next is
		// what tab() hands to each section as its parameter.
		page.preferenceModel = model;
		page.setCurrentPlotSetting(model.getPlotSettings());
		// The shell is never opened; the controls exist without being shown.
		shell = new Shell(Display.getDefault());
	}

	@After
	public void close() {
		shell.dispose();
		WellKnownFolder.reset();
	}

	/**
	 * Prepares a section with a new toolkit, its composite, the page and the current plot setting,
	 * then creates its controls. Returns the composite that holds those controls.
	 */
	private Composite tab(PageSection section) {
		Composite comp = new Composite(shell, SWT.NONE);
		section.init(new FormToolkit(shell.getDisplay()), null);
		section.init(comp);
		section.setPreferencePage(page);
		section.setParameter(page.getCurrentPlotSetting());
		section.createSection();
		return comp;
	}

	private static void press(Composite tab, String text) {
		for (Control c : tab.getChildren()) {
			if (c instanceof Button && ((Button) c).getText().equals(text)) {
				((Button) c).setSelection(!((Button) c).getSelection());
				c.notifyListeners(SWT.Selection, null);
				return;
			}
			if (c instanceof Composite) {
				press((Composite) c, text);
			}
		}
	}

	/**
	 * Returns the first Combo found depth-first, or null if there is none. A nested composite that
	 * contains a combo is searched twice: once to test and once to return.
	 */
	private static Combo firstCombo(Composite tab) {
		for (Control c : tab.getChildren()) {
			if (c instanceof Combo) {
				return (Combo) c;
			}
			if (c instanceof Composite && firstCombo((Composite) c) != null) {
				return firstCombo((Composite) c);
			}
		}
		return null;
	}

	@Test
	public void peakLabelsTabSavesWithTextTypedIntoTheLabelCombo() {
		PeakLabelSection labels = new PeakLabelSection();
		Composite labelsTab = tab(labels);
		try {
			// the Label Peaks combo takes typed text; Save then copies the tab into the setting
			firstCombo(labelsTab).setText("Height over 100");
			labels.updateParameterWithControl();
			PlotLabelSetting setting = (PlotLabelSetting) model.getPlotSettings().getPlotSettingElementById(PlotLabelSetting.class.getName());
			// Read from the model's plot settings, this shows that Save reached the project's
			// settings and not only the tab.
			assertEquals(1, setting.getShowLabelFor());
		} finally {
			// Only the section is disposed here; the widgets go with the shell in close().
			labels.dispose();
		}
	}

	@Test
	public void sizingCurveIsHiddenAfterAChangeOnAnotherTab() {
		Composite rawData = tab(new RawDataViewSection());
		SizeStandardEditingSection sizing = new SizeStandardEditingSection();
		Composite sizingTab = tab(sizing);
		try {
			// A change on the Raw Data tab comes first; the sizing-curve toggle on the other tab
			// must still reach the setting.
			press(rawData, "Raw Data");
			press(sizingTab, "Show Sizing Curve");
			PlotSizeStandardSetting setting = (PlotSizeStandardSetting) model.getPlotSettings().getPlotSettingElementById(PlotSizeStandardSetting.class.getName());
			assertFalse(setting.isShowSizingCurve());
		} finally {
			sizing.dispose();
		}
	}
}

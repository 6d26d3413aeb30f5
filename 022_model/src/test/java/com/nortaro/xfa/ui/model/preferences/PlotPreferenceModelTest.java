package com.nortaro.xfa.ui.model.preferences;

import static org.junit.Assert.assertArrayEquals;

import com.nortaro.xfa.ui.model.TestPlatform;
import com.nortaro.xfa.ui.model.plot.PlotModel;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;

import org.junit.Test;

public class PlotPreferenceModelTest {

	@Test
	public void leavingSizeStandardEditingShowsTheDyesShownBefore() throws Exception {
		TestPlatform.newContext();
		TestPlatform.open(TestPlatform.project("/d/a.fsa"));
		PlotPreferenceModel preferences = (PlotPreferenceModel) TestPlatform.model(PlotPreferenceModel.MODEL_ID);
		PlotModel plot = ((PlotViewModel) TestPlatform.model(PlotViewModel.MODEL_ID)).getPlotProcessor().getModel();
		preferences.dyeChanged(PlotModel.DYE_GREEN, false, this);

		// no sample selected: size standard editing shows no dye
		preferences.activateDisplayMode(PlotPreferenceModel.EDIT_SIZESTANDARD_MODE);
		assertArrayEquals(new boolean[6], plot.getDisplayedDyes());
		preferences.activateDisplayMode(PlotPreferenceModel.VIEW_MODE);
		assertArrayEquals(new boolean[] { false, true, false, true, true, true }, plot.getDisplayedDyes());
	}
}

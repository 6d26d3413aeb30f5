/*
 * Checks that PlotPreferenceModel restores the plot's displayed dyes, and the X axis mode, when
 * size-standard editing ends. One test returns straight to view mode and the other passes through
 * raw mode.
 */
package com.nortaro.xfa.ui.model.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nortaro.xfa.ui.model.TestPlatform;
import com.nortaro.xfa.ui.model.plot.PlotModel;
import com.nortaro.xfa.ui.model.plot.PlotProcessor;
import com.nortaro.xfa.ui.model.plot.PlotViewModel;

import org.junit.Test;

public class PlotPreferenceModelTest {

	@Test
	public void leavingSizeStandardEditingShowsTheDyesShownBefore() throws Exception {
		TestPlatform.newContext();
		TestPlatform.open(TestPlatform.project("/d/a.fsa"));
		PlotPreferenceModel preferences = (PlotPreferenceModel) TestPlatform.model(PlotPreferenceModel.MODEL_ID);
		PlotModel plot = ((PlotViewModel) TestPlatform.model(PlotViewModel.MODEL_ID)).getPlotProcessor().getModel();
		// Hiding one dye makes the state to restore differ from the default. The expected arrays
		// below hold that state.
		preferences.dyeChanged(PlotModel.DYE_GREEN, false, this);

		// no sample selected: size standard editing shows no dye
		preferences.activateDisplayMode(PlotPreferenceModel.EDIT_SIZESTANDARD_MODE);
		// new boolean[6] is all false: none of the six dyes is shown.
		assertArrayEquals(new boolean[6], plot.getDisplayedDyes());
		preferences.activateDisplayMode(PlotPreferenceModel.VIEW_MODE);
		assertArrayEquals(new boolean[] { false, true, false, true, true, true }, plot.getDisplayedDyes());
	}

	@Test
	public void leavingSizeStandardEditingThroughRawModeShowsTheDyesAndUnitShownBefore() throws Exception {
		TestPlatform.newContext();
		TestPlatform.open(TestPlatform.project("/d/a.fsa"));
		PlotPreferenceModel preferences = (PlotPreferenceModel) TestPlatform.model(PlotPreferenceModel.MODEL_ID);
		PlotProcessor processor = ((PlotViewModel) TestPlatform.model(PlotViewModel.MODEL_ID)).getPlotProcessor();
		preferences.dyeChanged(PlotModel.DYE_GREEN, false, this);
		// X axis mode 2 is set before editing and must still hold after the round trip.
		processor.getPlotScalingStg().setXAxisMode(2);

		// the way through Add Samples To Project
		preferences.activateDisplayMode(PlotPreferenceModel.EDIT_SIZESTANDARD_MODE);
		// Passing through raw mode must not replace the state saved before editing.
		preferences.activateDisplayMode(PlotPreferenceModel.RAW_MODE);
		preferences.activateDisplayMode(PlotPreferenceModel.VIEW_MODE);
		assertArrayEquals(new boolean[] { false, true, false, true, true, true }, processor.getModel().getDisplayedDyes());
		assertEquals(2, processor.getPlotScalingStg().getXAxisMode());
	}
}

package com.nortaro.xfa.ui.views.plotview.actions;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nortaro.xfa.core.domain.sample.Peak;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.ui.model.plot.SelectablePeak;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

/**
 * The plot pop-up's peak edits act on the peak that is selected now: a click on an empty spot of
 * the plot leaves them no peak.
 */
public class PeakSelectionTest {

	@Test
	public void aSelectionWithoutPeakLeavesNoPeakToSplitOrRemove() {
		SelectablePeak peak = new SelectablePeak(new Peak(), new Sample(), null, true, null);
		SplitPeakAction split = new SplitPeakAction();
		RemovePeaksAction remove = new RemovePeaksAction();
		split.selectionChanged(null, new StructuredSelection(peak));
		remove.selectionChanged(null, new StructuredSelection(peak));
		assertSame(peak, split.selectable);
		assertSame(peak, remove.selectable);

		split.selectionChanged(null, StructuredSelection.EMPTY);
		remove.selectionChanged(null, StructuredSelection.EMPTY);
		assertNull(split.selectable);
		assertNull(remove.selectable);
	}
}

package com.nortaro.xfa.ui.views.navigatorview;

import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.views.TestModels;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class SampleNavigatorTest {

	/** Remove Samples with no sample selected in the explorer removes nothing instead of failing. */
	@Test
	public void removeWithoutSelectionRemovesNothing() throws Exception {
		TestModels.openProject();
		Shell shell = new Shell(Display.getDefault());
		SampleNavigator navigator = new SampleNavigator(shell, SWT.NONE);
		// createContents needs the bundle's images, so only the model is attached
		Field model = SampleNavigator.class.getDeclaredField("navigatorModel");
		model.setAccessible(true);
		model.set(navigator, UIModelMgr.getInstance().getModel(SampleNavigator.MODEL_ID));
		navigator.removeSamples();
		shell.dispose();
	}
}

package com.nortaro.xfa.core.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.core.analysis.peakdetector.SGParameter;
import com.nortaro.xfa.core.analysis.peakdetector.SGPeakCharTableDataModel;
import com.nortaro.xfa.core.analysis.sizecaller.LSQParameter;
import com.nortaro.xfa.core.analysis.sizecaller.LSQParameterEditor;
import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.da.file.AnalysisMethodHelper;
import com.nortaro.xfa.extendedtable.view.ExtendedTable;
import com.nortaro.xfa.library.TestRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editors as the analysis method editor shows them: found by the workflow's editor ids and
 * given the default method's parameter (the main one or the sub parameter of the editor's analysis
 * id).
 */
public class ParameterEditorsTest
{
	static final String[] WORKFLOW_EDITORS = { "normalsizing", "baseliner", "smoother", "peakheight", "peakcharacteristics", "sizecalling", "sizingquality" };

	private IParameterDataObject sizing;
	private Shell shell;

	@Before
	public void setUp() throws Exception
	{
		TestRegistry.install();
		sizing = AnalysisMethodHelper.createDefaultMethod().getParameter("com.nortaro.xfa.core.analysis.normalsizinganalyzer");
		shell = new Shell(Display.getDefault());
	}

	@After
	public void tearDown()
	{
		shell.dispose();
	}

	private IParameterEditor open(String id)
	{
		IParameterEditor editor = ParameterEditorRegistry.getInstance().getParameterEditor("com.nortaro.xfa.core.analysis.ui." + id);
		boolean main = editor.getAnalysisID().equalsIgnoreCase(sizing.getAnalyzerID());
		IParameterDataObject parameter = main ? sizing : sizing.getSubParameterDataObject(editor.getAnalysisID());
		assertNotNull(id, parameter);
		editor.setParameterDataObject(parameter);
		assertNotNull(id, editor.getUI(new Composite(shell, SWT.NONE)));
		return editor;
	}

	@Test
	public void workflowEditorsOpenOnTheDefaultMethod()
	{
		for (String id : WORKFLOW_EDITORS)
		{
			open(id);
		}
	}

	@Test
	public void switchesSizeCallingMethod()
	{
		IParameterEditor editor = open("sizecalling");
		List<Button> radios = new ArrayList<Button>();
		collectRadios(shell, radios);
		assertEquals(4, radios.size());
		Button lsq = null;
		for (Button radio : radios)
		{
			assertEquals(radio.getText().equals("Local Southern"), radio.getSelection());
			if (radio.getText().equals("Least Squares"))
			{
				lsq = radio;
			}
		}

		lsq.setSelection(true);
		lsq.notifyListeners(SWT.Selection, null);

		assertTrue(editor.getParameterObject() instanceof LSQParameter);
	}

	/**
	 * The peak characteristics table shows a parameter given after it was built; once its panel is
	 * gone and the editor cleared, as the method editor does, it opens again.
	 */
	@Test
	public void peakCharacteristicsShowsALaterParameter()
	{
		IParameterEditor editor = open("peakcharacteristics");
		SGParameter other = new SGParameter();
		other.setMinWidth(SGPeakCharTableDataModel.BLUE_DYE_INDEX, 13);
		editor.setParameterDataObject(other);
		ExtendedTable table = (ExtendedTable) ((Composite) ((Composite) shell.getChildren()[0]).getChildren()[0]).getChildren()[0];
		assertEquals("13", table.getModel().getContentAt(SGPeakCharTableDataModel.BLUE_DYE_INDEX + 1, 1));

		shell.getChildren()[0].dispose();
		editor.setParameterDataObject(null);
		open("peakcharacteristics");
	}

	/**
	 * A Least Squares order below 1 is refused when the field loses focus (the size caller cannot
	 * fit it), and the stored order stays as it was.
	 */
	@Test
	public void leastSquaresOrderBelowOneIsRefused()
	{
		LSQParameter parameter = new LSQParameter();
		IParameterEditor editor = new LSQParameterEditor();
		editor.setParameterDataObject(parameter);
		Composite ui = editor.getUI(new Composite(shell, SWT.NONE));
		Text order = (Text) ((Composite) ui.getChildren()[0]).getChildren()[1];
		order.setText("-1");
		// closes the error message the editor shows
		Display.getDefault().asyncExec(new Runnable() {
			public void run()
			{
				for (Shell s : Display.getDefault().getShells())
				{
					if ("Analysis Method Editor".equals(s.getText()))
					{
						s.close();
					}
				}
			}
		});
		order.notifyListeners(SWT.FocusOut, new Event());
		assertEquals(2, parameter.getOrder());
		assertEquals("2", order.getText());
	}

	private static void collectRadios(Control control, List<Button> radios)
	{
		if (control instanceof Button && (control.getStyle() & SWT.RADIO) != 0)
		{
			radios.add((Button) control);
		}
		if (control instanceof Composite)
		{
			for (Control child : ((Composite) control).getChildren())
			{
				collectRadios(child, radios);
			}
		}
	}
}

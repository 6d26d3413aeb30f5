/*
 * Checks the shipped size standard, analysis method, workflow and sizing table setting against
 * fixed counts and values. Every test gets its DAO from ObjectFactory by interface, so the
 * extension registry must exist first. The class-wide hook builds it through DaTestPlatform.start,
 * which returns at once on later calls from other test classes. Apart from that registry, the
 * tests share no state. The workflow test sets the active workflow name on its DAO before reading.
 */
package com.nortaro.xfa.da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.core.domain.IParameterDataObject;
import com.nortaro.xfa.core.domain.parameters.IAnalysisMethod;
import com.nortaro.xfa.core.domain.parameters.ISizeStandard;
import com.nortaro.xfa.core.domain.settings.TableSetting;
import com.nortaro.xfa.core.workflow.IAnalysisModule;
import com.nortaro.xfa.core.workflow.IWorkflow;
import com.nortaro.xfa.library.util.ObjectFactory;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads the shipped reference data (refdata/, the system folder of these tests) through the DAOs
 * the program looks up.
 */
public class ReferenceDataTest {

	/**
	 * Prefix of the analyzer IDs; for example ANALYSIS + "smoother.binomial" is the full ID of the
	 * second sizing step.
	 */
	private static final String ANALYSIS = "com.nortaro.xfa.core.analysis.";

	@BeforeClass
	public static void platform() throws Exception {
		// Without this call the ObjectFactory lookups below would have no registry to search.
		DaTestPlatform.start();
	}

	@Test
	public void sizeStandardIsReadAndValidated() throws Exception {
		ISizeStandardDAO dao = ObjectFactory.instance().get(ISizeStandardDAO.class);
		// Exactly one standard is shipped, and its name entry is what read takes.
		assertEquals(1, dao.getSizeStandardNames().length);
		ISizeStandard standard = dao.read(dao.getSizeStandardNames()[0].getName());
		assertTrue(standard.isImmutable());
		assertEquals(5, standard.getDyeIndex());
		// Only the length and the two ends of the definitions are checked: 16 values from 35 to
		// 500.
		double[] sizes = standard.getSizeStdDefinitions();
		assertEquals(16, sizes.length);
		assertEquals(35.0, sizes[0], 0);
		assertEquals(500.0, sizes[15], 0);
	}

	@Test
	public void defaultAnalysisMethodHoldsTheNormalSizingPipeline() throws Exception {
		IAnalysisMethodDAO dao = ObjectFactory.instance().get(IAnalysisMethodDAO.class);
		// The name "Untitled" must be known to the DAO as system-provided before the list is read.
		assertTrue(dao.isSystemProvided("Untitled"));
		assertEquals(1, dao.getAllAnalysisMethods().size());
		IAnalysisMethod method = dao.getAllAnalysisMethods().get(0);
		assertEquals("Untitled", method.getName());
		assertTrue(method.isImmutable());
		// getAnalyzers maps analyzer ID to a Boolean, and the sizing analyzer must map to TRUE,
		// not merely be present.
		assertEquals(Boolean.TRUE, method.getAnalyzers().get(ANALYSIS + "normalsizinganalyzer"));
		IParameterDataObject sizing = method.getParameter(ANALYSIS + "normalsizinganalyzer");
		// Order matters: sub-parameter i is compared to step i, so index 0 must be the baseliner
		// and index 5 the quality step.
		String[] steps = { "baseliner.topbot", "smoother.binomial", "peakdetector.sgpeakdetector",
				"sizematcher.dpsizematcher", "sizecaller.southern", "sizingquality.x2quality" };
		assertEquals(steps.length, sizing.getSubParameterDataObjects().size());
		for (int i = 0; i < steps.length; i++) {
			assertEquals(ANALYSIS + steps[i], sizing.getSubParameterDataObjects().get(i).getAnalyzerID());
		}
	}

	@Test
	public void activeWorkflowIsTheNormalSizingOne() throws Exception {
		IWorkflowDAO dao = ObjectFactory.instance().get(IWorkflowDAO.class);
		// The active name has to be set first, because getActiveWorkflow reads whatever name is
		// active on this DAO.
		dao.setActiveWorkflowName("Normal Sizing");
		IWorkflow workflow = dao.getActiveWorkflow();
		assertEquals(1, workflow.getModules().length);
		// The cast fails the test with ClassCastException if the single module is not an analysis
		// module.
		IAnalysisModule module = (IAnalysisModule) workflow.getModules()[0];
		assertEquals(ANALYSIS + "normalsizinganalyzer", module.getAnalysisObjectID());
		Map<String, String> editors = module.getAnalysisModuleUIs().get(0).getEditorMap();
		// The first UI entry must list seven editors, one of them the size-calling UI.
		assertEquals(7, editors.size());
		assertTrue(editors.containsKey(ANALYSIS + "ui.sizecalling"));
	}

	@Test
	public void defaultSizingTableSettingIsRead() throws Exception {
		TableSetting sizing = ObjectFactory.instance().get(ISizingTableSettingDAO.class).read("Sizing Default");
		assertTrue(sizing.isImmutable());
		assertFalse(sizing.isShowOptionalColumns());
		// The first of the 20 columns has category 1.
		assertEquals(1, sizing.getColumns().get(0).getCategory());
		assertEquals(20, sizing.getColumns().size());
	}
}

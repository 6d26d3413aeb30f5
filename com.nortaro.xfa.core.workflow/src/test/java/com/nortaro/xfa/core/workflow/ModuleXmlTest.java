/*
 * Checks that workflow modules written into a workflow XML document come back equal when read
 * again by type. One analysis module with one UI entry and one plain module are appended after a
 * name element. The document is then turned into text, parsed again, and walked with an element
 * cursor. A second test checks that the module factory refuses a type it does not know.
 */
package com.nortaro.xfa.core.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.XmlUtil;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModuleXmlTest {

	/**
	 * Modules written into a workflow document come back equal when read the way the workflow
	 * reader does: the type picks the class, then the module reads its own elements.
	 */
	@Test
	public void modulesReadBackFromWorkflowXml() throws Exception {
		AnalysisModule analysis = new AnalysisModule();
		analysis.setName("Sizing");
		analysis.setModuleID("sizing");
		analysis.setAnalysisObjectID("com.nortaro.xfa.core.analysis.normalsizinganalyzer");
		AnalysisModuleUI ui = new AnalysisModuleUI();
		ui.setID("peaks");
		ui.setName("Peak Detection");
		ui.setEditorMap(Collections.singletonMap("com.nortaro.xfa.core.analysis.peakdetector", "Peak Detector"));
		analysis.getAnalysisModuleUIs().add(ui);
		Module plain = new Module();
		plain.setName("Review");
		plain.setModuleID("review");

		// The root holds a name element and then the two modules in this order; the loop below
		// expects them in that same order.
		Document doc = XmlUtil.createDocument();
		Element root = doc.createElement("workflow");
		doc.appendChild(root);
		XmlUtil.addChildTextElement(doc, root, "name", "Normal Sizing");
		root.appendChild(analysis.getXMLElement(doc));
		root.appendChild(plain.getXMLElement(doc));

		// The round trip through a string makes the reader work on parsed text, not on the live
		// DOM built above.
		IElementCursor c = XmlUtil.createElementCursor(XmlUtil.readString(XmlUtil.writeDocumentToString(doc)));
		// The name is read before the modules and its value is not checked.
		c.getString("name");
		// Each getXMLElement call must yield one element tagged module, so exactly two are
		// counted.
		assertEquals(2, c.getTagCount("module", null));
		IModule[] read = new IModule[2];
		for (int i = 0; i < read.length; i++) {
			// The type text read from the cursor selects the class through ModuleFactory; the new
			// instance then fills itself from the same cursor.
			read[i] = ModuleFactory.instance().getModule(c.getString("type"));
			read[i].readXMLElements(c);
		}
		// The factory must map the analysis module's type to AnalysisModule, not to the plain
		// Module class.
		assertTrue(read[0] instanceof AnalysisModule);
		assertEquals(analysis, read[0]);
		assertEquals(plain, read[1]);
	}

	/**
	 * An unknown type string ends in DataAccessException rather than a null or a default module.
	 */
	@Test(expected = DataAccessException.class)
	public void unknownModuleTypeIsRefused() throws Exception {
		ModuleFactory.instance().getModule("report-module");
	}
}

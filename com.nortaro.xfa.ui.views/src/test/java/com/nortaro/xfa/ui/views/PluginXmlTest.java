/*
 * Checks the bundle's plugin.xml against the Java types and constants that read it, and checks
 * that every image path quoted in the main sources is a readable image on disk. elements parses
 * the file again on each call and returns the matching elements in document order. type loads a
 * class without initializing it, so the supertype of a registry class name is checked without
 * running its static code. Each assertion names the offending id, class or path in its message.
 */
package com.nortaro.xfa.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.xfa.extendedtable.view.TableViewColumn;
import com.nortaro.xfa.ui.model.preferences.IPlotActionUpdateListener;
import com.nortaro.xfa.ui.views.actions.SeparatorContribution;
import com.nortaro.xfa.ui.views.combinedview.CombinedViewPart;
import com.nortaro.xfa.ui.views.plotview.PlotViewPart;
import com.nortaro.xfa.ui.views.plotview.actions.AddPeakAction;
import com.nortaro.xfa.ui.views.plotview.actions.MergePeaksAction;
import com.nortaro.xfa.ui.views.plotview.actions.RangeSelectAction;
import com.nortaro.xfa.ui.views.sampletableview.SizingTableViewPart;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.part.ViewPart;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The registry entries of this bundle against the parts that read them: a mode the code activates
 * by name but the registry lacks, or a mode without toolbar items, ends in a NullPointerException
 * when the view opens; a missing image does the same where it is loaded.
 */
public class PluginXmlTest {

	/**
	 * plugin.xml is resolved against the working directory, so the tests must run from the bundle
	 * root; a missing file throws before any assertion. Copying into a list lets callers loop with
	 * for-each over the NodeList.
	 */
	private static List<Element> elements(String name) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml")).getElementsByTagName(name);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	/**
	 * Passing false keeps static initializers from running; an unknown name throws
	 * ClassNotFoundException and fails the test.
	 */
	private static Class<?> type(String name) throws Exception {
		return Class.forName(name, false, PluginXmlTest.class.getClassLoader());
	}

	@Test
	public void everyModeTheCodeActivatesIsDeclaredWithToolbarItems() throws Exception {
		Set<String> modes = new HashSet<String>();
		// Each mode is recorded as "view/name" for the containment check at the end of the test.
		for (Element mode : elements("viewmode")) {
			String view = mode.getAttribute("view_id"), id = mode.getAttribute("id"), name = mode.getAttribute("name");
			modes.add(view + "/" + name);
			// The id is mapped to a preference and back to a name, which must give the declared
			// name, so plugin.xml and PlotViewPart agree on both.
			if (view.equals(PlotViewPart.ID))
				assertEquals(name, PlotViewPart.getModeElementNameFromPreference(PlotViewPart.getPlotPreferenceMode(id)));
			// Counts the association entries whose mode_id equals this mode's id; the inner loop
			// parses the file again for every mode.
			int items = 0;
			for (Element item : elements("mode_action_association")) {
				if (!item.getAttribute("mode_id").equals(id))
					continue;
				items++;
				Class<?> c = type(item.getAttribute("actionClass"));
				assertTrue(c.getName(), IAction.class.isAssignableFrom(c) || IContributionItem.class.isAssignableFrom(c));
				// A separator's width must parse as an int; a missing or non-numeric width throws
				// NumberFormatException.
				if (c == SeparatorContribution.class)
					Integer.parseInt(item.getAttribute("width"));
				// The plot view detaches its actions from the preference model as these types.
				if (view.equals(PlotViewPart.ID) && IAction.class.isAssignableFrom(c))
					assertTrue(c.getName(), IPlotActionUpdateListener.class.isAssignableFrom(c) && Observer.class.isAssignableFrom(c));
			}
			// A mode with zero associated items fails, with its id as the message.
			assertTrue(id, items > 0);
		}
		// A mode the code names but the registry renames drops out of the set, e.g. renaming the
		// sizing table mode removes "…/Review Sizing Table".
		assertTrue(modes.toString(), modes.containsAll(Arrays.asList(
				CombinedViewPart.ID + "/" + CombinedViewPart.ADD_SAMPLES_MODE_NAME,
				CombinedViewPart.ID + "/" + CombinedViewPart.SET_ANALYSIS_PARAMS_MODE_NAME,
				SizingTableViewPart.ID + "/Review Sizing Table",
				PlotViewPart.ID + "/" + PlotViewPart.MODENAME_VIEW,
				PlotViewPart.ID + "/" + PlotViewPart.MODENAME_LABEL,
				PlotViewPart.ID + "/" + PlotViewPart.MODENAME_EDIT_PEAKS,
				PlotViewPart.ID + "/" + PlotViewPart.MODENAME_EDIT_SIZE,
				PlotViewPart.ID + "/" + PlotViewPart.MODENAME_RAW)));
	}

	@Test
	public void contributionsHaveTheTypesAndIdsTheirReadersExpect() throws Exception {
		for (Element view : elements("view"))
			assertTrue(ViewPart.class.isAssignableFrom(type(view.getAttribute("class"))));
		for (Element column : elements("column"))
			assertTrue(TableViewColumn.class.isAssignableFrom(type(column.getAttribute("ViewClass"))));
		Set<String> peakMenu = new HashSet<String>();
		for (Element action : elements("action")) {
			// Retargetable actions are skipped, so they are not held to the delegate type check
			// below.
			if (action.getAttribute("retarget").equals("true"))
				continue;
			assertTrue(IViewActionDelegate.class.isAssignableFrom(type(action.getAttribute("class"))));
			// The enclosing element's targetID tells which menu the action joins; only the peak
			// editing context menu's action ids are collected.
			if (((Element) action.getParentNode()).getAttribute("targetID").equals(PlotViewPart.PEAK_EDITING_CONTEXT_MENU))
				peakMenu.add(action.getAttribute("id"));
		}
		assertTrue(peakMenu.containsAll(Arrays.asList(AddPeakAction.ID, MergePeaksAction.ID, RangeSelectAction.ID)));
	}

	@Test
	public void everyImageTheCodeLoadsIsShipped() throws Exception {
		// Group 1 is the quoted path without its quotes, e.g. "newicons/Analyzed.png" as loaded by
		// the status column.
		Pattern path = Pattern.compile("\"((icons|newicons|plotviewIcons)/[^\"]+\\.(gif|png))\"");
		try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
			// The cast turns the stream's iterator into an Iterable for the for-each;
			// try-with-resources closes the directory walk.
			for (Path source : (Iterable<Path>) sources.filter(Files::isRegularFile)::iterator) {
				Matcher m = path.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
				// ImageIO.read throws when the file cannot be read and returns null when no reader
				// knows its format, so both cases fail.
				while (m.find())
					assertNotNull(m.group(1), ImageIO.read(new File(m.group(1))));
			}
		}
	}
}

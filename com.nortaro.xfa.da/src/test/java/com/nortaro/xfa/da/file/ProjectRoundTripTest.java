/*
 * Exercises the project and sample DAOs against real files in a fresh temporary folder per test.
 * setUp starts the test platform, looks up the project DAO and makes a data folder, where
 * writeSample puts synthetic .fsa files. savedProject builds a two-sample project on them, saves
 * it, edits and saves one sample, then closes the project, so most tests start from files on disk
 * and reopen them by path. Other tests write ABIF tags directly and read them back through the
 * loaders. Some check that failures leave no lock file and no open file descriptor behind.
 */
package com.nortaro.xfa.da.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.sample.DyeColor;
import com.nortaro.xfa.core.domain.sample.Electropherogram;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Trace;
import com.nortaro.xfa.core.domain.settings.SizingTableSetting;
import com.nortaro.xfa.da.DaTestPlatform;
import com.nortaro.xfa.da.IProjectDAO;
import com.nortaro.xfa.da.ISampleDAO;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.da.ISizingTableSettingDAO;
import com.nortaro.xfa.da.abif.writer.sizing.ElectropherogramWriter;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFWriter;
import com.nortaro.xfa.library.abif.SyntheticSample;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;
import com.nortaro.xfa.library.util.ObjectFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Projects and samples saved and read again through the DAOs the program looks up, with samples
 * made by the ABIF writer.
 */
public class ProjectRoundTripTest {

	/**
	 * Each test gets its own root: the project file goes at the root, and the samples go under
	 * data.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private IProjectDAO dao;

	/**
	 * Holds the .fsa files; when a saved project is read back, this folder's path is the name of
	 * its single run.
	 */
	private File data;

	@Before
	public void setUp() throws Exception {
		// The platform must be up before the DAO lookup on the next line.
		DaTestPlatform.start();
		dao = ObjectFactory.instance().get(IProjectDAO.class);
		data = tmp.newFolder("data");
	}

	/**
	 * Returns the full path, the form that addSamples and getSample take.
	 */
	private String writeSample(String name) throws Exception {
		File file = new File(data, name + ".fsa");
		SyntheticSample.write(file);
		return file.getPath();
	}

	/**
	 * Finds a sample by its file name, so "A01" matches "A01.fsa". An AssertionError naming the
	 * sample fails the test instead of passing a null on.
	 */
	private ISample sample(IProject project, String name) {
		for (ISample sample : project.getSamples()) {
			if (sample.getFileName().equals(name + ".fsa")) {
				return sample;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Two calls with the same path build distinct Trace objects, and the tests expect a colour put
	 * under one to be found with the other.
	 */
	private static Trace trace(String sampleFile) {
		Trace trace = new Trace();
		trace.setSampleFile(sampleFile);
		trace.setDye(1);
		trace.setRaw(true);
		return trace;
	}

	/**
	 * The project is saved before the sample edit; the sample is then saved on its own through
	 * ISampleDAO. Closing the project at the end makes callers reopen it by path.
	 */
	private IProject savedProject() throws Exception {
		IProject project = dao.create("P");
		project.setFullPathFileName(new File(tmp.getRoot(), "P.pjc").getPath());
		project.setFileName("P.pjc");
		// Two sample files, A01.fsa and B01.fsa, are created in data and added to the project.
		dao.addSamples(project, Arrays.asList(writeSample("A01"), writeSample("B01")));
		SizingTableSetting setting = ObjectFactory.instance().get(ISizingTableSettingDAO.class).read("Sizing Default");
		project.setSetting(SizingTableSetting.EXTENSION_ID, setting);
		dao.save(project);

		ISample sample = sample(project, "A01");
		sample.setSampleName("A01 renamed");
		sample.getAnalysisParameter().setSizeStandard(ObjectFactory.instance().get(ISizeStandardDAO.class).read("GS500LIZ"));
		assertTrue(ObjectFactory.instance().get(ISampleDAO.class).save(sample).isOK());
		dao.closeProject(project);
		return project;
	}

	@Test
	public void projectAndSampleSavedAndReadBack() throws Exception {
		IProject saved = savedProject();
		// After closing, no file ending in .lck may remain beside the samples.
		assertEquals(0, data.list((dir, name) -> name.endsWith(".lck")).length);

		IProject project = dao.getProject(saved.getFullPathFileName());
		assertFalse(project.isImmutable());
		assertEquals(1, project.getRuns().size());
		// Both samples sit in the same folder, so they form one run named by that folder's path.
		assertEquals(data.getPath(), project.getRuns().get(0).getName());
		assertEquals(2, project.getSamples().size());
		ISample sample = sample(project, "A01");
		assertEquals("A01 renamed", sample.getSampleName());
		assertEquals("GS500LIZ", sample.getAnalysisParameter().getSizeStandardName());
		// The 16 definitions come from the GS500LIZ standard assigned in savedProject.
		assertEquals(16, sample.getAnalysisParameter().getSizeStandard().getSizeStdDefinitions().length);
		SizingTableSetting setting = (SizingTableSetting) project.getSetting(SizingTableSetting.EXTENSION_ID);
		assertEquals(20, setting.getColumns().size());
		dao.closeProject(project);
	}

	@Test
	public void archivedProjectIsRestored() throws Exception {
		IProject project = dao.getProject(savedProject().getFullPathFileName());
		Map<ISample, String> names = new HashMap<ISample, String>();
		for (ISample sample : project.getSamples()) {
			// Each sample is stored in the archive under run/ plus its file name, for example
			// run/A01.fsa.
			names.put(sample, "run/" + sample.getFileName());
		}
		String a01 = sample(project, "A01").getFullpathFileName();
		DyeColor color = new DyeColor();
		color.setR(200);
		// The colour is set on the open project before zipping; the check after zip shows the
		// in-memory colour is still 200.
		project.putColor(trace(a01), color);
		File archives = tmp.newFolder("archives");
		dao.zip(project, archives, names);
		assertEquals(200, project.getColor(trace(a01)).getR());
		dao.closeProject(project);

		File restored = tmp.newFolder("restored");
		// The archive is expected as P.pjz in the archives folder. The project returned by unZip
		// is closed at once and opened again by path.
		dao.closeProject(dao.unZip(new File(archives, "P.pjz"), restored));
		IProject reopened = dao.getProject(new File(restored, "P.pjc").getPath());
		assertEquals(2, reopened.getSamples().size());
		// The run now takes the restored folder plus the run/ prefix given in the names map.
		assertEquals(new File(restored, "run").getPath(), reopened.getRuns().get(0).getName());
		assertEquals("A01 renamed", sample(reopened, "A01").getSampleName());
		// The colour is looked up with the restored sample's new path, so the key must have
		// followed the file.
		assertEquals(200, reopened.getColor(trace(sample(reopened, "A01").getFullpathFileName())).getR());
		dao.closeProject(reopened);
	}

	/** The analyzed traces of a six-dye sample come back each under its own dye. */
	@Test
	public void analyzedTracesOfSixDyesAreReadBack() throws Exception {
		// This file is created by the ABIF writer here, not by writeSample.
		String file = new File(data, "A01.fsa").getPath();
		List<IElectropherogram> traces = new ArrayList<IElectropherogram>();
		for (int dye = 1; dye <= 6; dye++) {
			Electropherogram trace = new Electropherogram();
			trace.setDyeIndex(dye);
			// The first signal value is 10 times the dye, for example 30 for dye 3, so each trace
			// is told apart on reading.
			trace.setSignalData(new short[] { (short) (10 * dye), 0 });
			traces.add(trace);
		}
		ABIFWriter writer = new ABIFWriter(file, (byte) 0);
		// The traces go to the writer before updateFile and close are called on it.
		new ElectropherogramWriter(traces, 6, writer).writeDataObjectToTemporaryFile();
		writer.updateFile();
		writer.close();

		List<IElectropherogram> read = new AnalyzedElectropherogramDataLoader(file).getData();
		assertEquals(6, read.size());
		for (int dye = 1; dye <= 6; dye++) {
			// List index dye - 1 must hold that dye, so dye 6 is the sixth entry.
			assertEquals(dye, read.get(dye - 1).getDyeIndex());
			assertEquals(10 * dye, read.get(dye - 1).getSignalAsShortArray()[0]);
		}
	}

	/**
	 * The min/max values saved with a sample read back; a min/max block holding other classes than
	 * the saved Integer to Double hash maps is not deserialized.
	 */
	@Test
	public void minMaxValuesReadBackOnlyAsSaved() throws Exception {
		ISampleDAO samples = ObjectFactory.instance().get(ISampleDAO.class);
		String file = writeSample("A01");
		ISample sample = samples.getSample(file).getValue();
		// The value 812.5 is set for dye 2, saved, and must come back unchanged through a fresh
		// getSample.
		sample.setRawMaxRfu(2, 812.5);
		assertTrue(samples.save(sample).isOK());
		assertEquals(812.5, samples.getSample(file).getValue().getRawMaxRfu(2), 0);

		// Builds a block with the same run of doubles and objects as a saved one, except that the
		// third object is a TreeMap holding 2 mapped to 812.5.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeDouble(0);
		out.writeDouble(0);
		out.writeDouble(0);
		out.writeObject(null);
		out.writeObject(null);
		out.writeObject(new TreeMap<Integer, Double>(Collections.singletonMap(2, 812.5)));
		out.writeObject(null);
		out.writeDouble(0);
		out.close();
		ABIFWriter writer = new ABIFWriter(file, (byte) 1);
		// Overwrites tag MiMx number 1 in the sample with the hand-made block.
		writer.putBytes(new ABIFTDTag("MiMx", 1), bytes.toByteArray());
		writer.updateFile();
		writer.close();
		// The rejected block leaves no value for dye 2, so NaN is returned instead of 812.5.
		assertTrue(Double.isNaN(samples.getSample(file).getValue().getRawMaxRfu(2)));
	}

	/**
	 * Loading the size standard of a saved sample lazily, and trying its analysis method (none is
	 * saved in it), leave the sample file closed.
	 */
	@Test
	public void sampleParameterLoadersCloseTheFile() throws Exception {
		File file = new File(sample(savedProject(), "A01").getFullpathFileName());
		// Counts the entries in /proc/self/fd, one for each file descriptor this process holds
		// open on Linux; the same count is required after both loaders have run.
		int open = new File("/proc/self/fd").list().length;
		assertEquals("GS500LIZ", new SampleSizeStandardDataLoader(file).getData().getName());
		try {
			// No analysis method is stored in the sample, so the loader must throw; fail runs only
			// if it returns.
			new AnalysisMethodSampleDataLoader(file).getData();
			fail();
		} catch (LazyLoadRuntimeException expected) {
		}
		assertEquals(open, new File("/proc/self/fd").list().length);
	}

	/** A project file that cannot be read leaves no lock behind, so it opens writable once mended. */
	@Test
	public void unreadableProjectLeavesNoLock() throws Exception {
		// An unclosed project element is not well-formed XML, so getProject must throw
		// DataAccessException.
		File file = new File(tmp.getRoot(), "Broken.pjc");
		FileWriter writer = new FileWriter(file);
		writer.write("<project>");
		writer.close();
		try {
			dao.getProject(file.getPath());
			fail();
		} catch (DataAccessException expected) {
		}
		assertFalse(new File(file.getPath() + ".lck").exists());
	}
}

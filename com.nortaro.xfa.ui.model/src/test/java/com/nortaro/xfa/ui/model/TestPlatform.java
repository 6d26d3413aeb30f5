package com.nortaro.xfa.ui.model;

import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.IRun;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Project;
import com.nortaro.xfa.core.domain.sample.Run;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.sample.SampleStatus;
import com.nortaro.xfa.da.util.DaPlugin;
import com.nortaro.xfa.library.TestRegistry;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

/**
 * Test fixture in place of the running platform: the program's reference data, the data access
 * bundle started, the extension registry holding the program's plugin.xml files on the class
 * path, and the model context made from it.
 */
public class TestPlatform {

	public static synchronized ModelContext newContext() throws Exception {
		if (Platform.getExtensionRegistry() == null) {
			// the reference data the program installs, in place of the install location
			File root = Files.createTempDirectory("xfa").toFile();
			for (String name : new String[] { "Analysis Methods/Untitled.met", "Size Standards/GS500LIZ.sts",
					"Sizing Table Settings/Sizing Default.xml" }) {
				File f = new File(root, "Application Data/" + name);
				f.getParentFile().mkdirs();
				Files.copy(TestPlatform.class.getClassLoader().getResourceAsStream("refdata/" + name), f.toPath());
			}
			System.setProperty("xfa.system.root", new File(root, "Application Data").getPath());
			System.setProperty("user.home", new File(root, "home").getPath());
			new DaPlugin() {
				public InputStream getResourceStream(String resource) {
					return TestPlatform.class.getResourceAsStream("/resources/" + resource);
				}

				public void log(String message) {
					System.err.println(message);
				}
			};
			new Activator();
			TestRegistry.install();
		}
		ModelContext context = UIModelMgr.getInstance().createContext();
		for (Object id : context.getModelIds())
			if (context.getModel((String) id) == null)
				throw new IllegalStateException("model not created: " + id);
		return context;
	}

	/** A project whose samples sit at the given paths, one run per folder. */
	public static IProject project(String... paths) {
		Project project = new Project();
		project.setName("P");
		for (String path : paths) {
			String folder = path.substring(0, path.lastIndexOf('/'));
			IRun run = new Run();
			run.setName(folder);
			if (project.addRun(run))
				run.setSamples(new ArrayList<ISample>());
			else
				run = project.getRuns().get(project.getRuns().indexOf(run));
			Sample s = new Sample();
			s.setFileName(path.substring(folder.length() + 1));
			s.setFullpathFileName(path);
			s.setSampleName(s.getFileName().replace(".fsa", ""));
			s.setSampleType("Sample");
			s.setStatus(new SampleStatus());
			run.getSamples().add(s);
			s.setRun(run);
		}
		return project;
	}

	public static ViewModel model(String id) {
		return UIModelMgr.getInstance().getModel(id);
	}

	/** Announces the project as the application does after opening it or adding samples. */
	public static List<ISample> open(IProject project) {
		((ApplicationModel) model(ApplicationModel.MODEL_ID)).modelDataChanged(project, ViewModel.SET);
		return project.getSamples();
	}
}

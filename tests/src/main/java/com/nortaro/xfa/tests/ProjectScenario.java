package com.nortaro.xfa.tests;

import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.da.IAnalysisMethodDAO;
import com.nortaro.xfa.da.ISizeStandardDAO;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.AddSamplesJob;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.AnalysisJob;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.util.Arrays;

import org.eclipse.core.runtime.IPlatformRunnable;

/**
 * Test driver, run inside the installed platform as the application com.nortaro.xfa.tests.project
 * with the arguments: project file, sample folder, size standard, analysis method. It does what
 * the window does for a new project: the UI models' context, the project created, the folder's
 * samples added, the standard and method assigned through the sample table, the sample table's
 * analysis job and save.
 */
public class ProjectScenario implements IPlatformRunnable {

	public Object run(Object args) throws Exception {
		String[] arg = (String[]) args;
		String project = arg[0];
		UIModelMgr.getInstance().createContext();
		ApplicationModel app = (ApplicationModel) UIModelMgr.getInstance().getModel(ApplicationModel.MODEL_ID);
		app.createProject(project);
		app.modelDataChanged(app.getProject(), ViewModel.SET);
		AddSamplesJob add = app.getAddSamplesJob(Arrays.asList(arg[1]), false);
		add.schedule();
		add.join();
		System.out.println("add: " + add.getResult());
		app.modelDataChanged(app.getProject(), ViewModel.SET);

		SampleTableModel table = (SampleTableModel) UIModelMgr.getInstance().getModel(SampleTableModel.MODEL_ID);
		for (ISample sample : app.getProject().getSamples()) {
			table.setSizeStandard(sample, ObjectFactory.instance().get(ISizeStandardDAO.class).read(arg[2]));
			table.setAnalysisMethod(sample, ObjectFactory.instance().get(IAnalysisMethodDAO.class).read(arg[3]));
		}
		AnalysisJob analysis = table.getAnalysisJob();
		analysis.schedule();
		analysis.join();
		System.out.println("analysis: " + analysis.getResult());
		System.out.println("save: " + app.saveProject());
		return EXIT_OK;
	}
}

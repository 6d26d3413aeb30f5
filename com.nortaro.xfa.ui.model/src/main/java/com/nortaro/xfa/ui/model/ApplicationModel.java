package com.nortaro.xfa.ui.model;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.IRun;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.da.IProjectDAO;
import com.nortaro.xfa.da.ISampleDAO;
import com.nortaro.xfa.extendedtable.model.DefaultTableDataModel;
import com.nortaro.xfa.library.exporter.IExportable;
import com.nortaro.xfa.library.exporter.IExporter;
import com.nortaro.xfa.library.result.IResult;
import com.nortaro.xfa.library.result.IResultFactory;
import com.nortaro.xfa.library.util.EntityNameValidator;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The ApplicationModel is responsible for maintaining an instance of the current 
 * open instance of the project. It also offers a convenient operations api
 * for project related functionality like adding samples, saving etc.
 * Clients can observe changes in the project by becoming an Observer
 * of this Observable so that anytime the project is changed they
 * will be notified.
 * 
 */
public class ApplicationModel extends ViewModel
{
    /**
     * Key used with UIModelMgr to look up this model, for example by AddSamplesJob.
     */
    public static final String MODEL_ID =
        "com.nortaro.xfa.ui.model.ApplicationModel";

    public static final String NAV_MODEL_ID = 
        "com.nortaro.xfa.ui.model.navigator.NavigatorModel";
    
    // default name for a new project
    private static final String NEW_PROJECT_NAME = "Untitled";
    
    // the open project
    private IProject project;
    private IResultFactory resultFactory;
    /**
     * Set to false after the first project change, so only later changes recreate all models.
     */
    private boolean isFirst = true;
    
    // need to know which models have samples cached    
    private List<ICachedModel> cachedModels = new ArrayList<ICachedModel>(2);
    
    public ApplicationModel() {
        super();
        // Uses this plugin's result factory
        this.resultFactory = Activator.getDefault().getResultFactory();
    }
      
    /**
     * Override createModel so we can do some stuff after the models get
     * constructed.
     */
    public void createModel(String modelId) {
    	
        // Important: Create a new Project object to kick things off.
        initProject(null);
    }

    /**
     * Get the current Project Object
     * @return the Project
     */
    public IProject getProject() {
    		return project;
	}

    /**
     * Selection changes need no handling here.
     */
    public void viewSelectionChanged(Object view_selection, int arg) {
    }

    /**
     * Override base class method to provide viewdata to observers
     * We will just hand off the project.
     */
    public Object getViewData() {
        return project; 
    }
    
    /**
     * Get an exportable for combined table (sample table and fragment 
     * or peak view)
     * @return the exportable
     */
    public IExportable getCombinedTableExportable() {
        // The export work runs only when export is called, so it reads the tables as they are at
        // that moment.
        return new IExportable() {
            public boolean export(IExporter exporter) {
                return exportCombinedTableAsTextDelimited(exporter);
            }
        };
    }
   
    /**
     * Write export the combined sample tablea and level 2/3 table as comma 
     * delimited
     */
    public boolean exportCombinedTableAsTextDelimited(IExporter exporter) {
        // Get the models and table data models
        SampleTableModel sampleModel = (SampleTableModel)
        			UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sampletable.SampleTableModel");
        DefaultTableDataModel sampleTableData = sampleModel.getTableDataModel();
        
        // Make sure the sampler table data has the proper table model, doesnt appear
        // to already be wired up
        sampleModel.getTableDataModel().getTransformationManager().setTableModel(sampleModel.getTableDataModel());
        // Filter, sort and settings are applied before rowCount and the row objects are read, so
        // the row indices used below match the current view.
        sampleModel.getTableDataModel().applyFilterView();
        sampleModel.getTableDataModel().applySortView();
        sampleModel.getTableDataModel().applySettings();
        
        // Get level 2/3 model by ID
        SizingTableViewModel peakModel = (SizingTableViewModel)
        			UIModelMgr.getInstance().getModel("com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel");
        // Make sure the sizingdata view has the proper table model
        peakModel.getDataModel().getTransformationManager().setTableModel(peakModel.getDataModel());
        // Applied to the shown peak view before its headers are exported.
        peakModel.getDataModel().applyFilterView();
        peakModel.getDataModel().applySortView();
        peakModel.getDataModel().applySettings();
        
        // Grab a few variables that will be needed
        int rowCount = sampleTableData.getRowCount();
        // Header line: the sample columns (flag true), then the peak headers (flag false), then a
        // newline.
        int colCount = sampleTableData.getColumnCount();
        Sample sample = null;
        SizingTableViewModel tempPeakModel = null;
        
        // Write the sample table headers
        for (int c=0; c<colCount; c++)
            exporter.exportElement(sampleTableData.getColumnName(c),true);
        
        // Write the level2/3 peak table headers
        peakModel.exportHeader(exporter, false);
        exporter.exportElement("\n", false);
        
        // Now write the combined tables data
        for (int r=0; r<rowCount; r++) {
            // Rows with no sample object are skipped and produce no output line.
            sample = (Sample)sampleTableData.getRowObject(r);
            if (sample == null)
                continue;
            
            // Create the Level2/3 tabl model for this sample
            tempPeakModel  = new SizingTableViewModel();
            tempPeakModel.getDataModel().getTransformationManager().setTableModel(tempPeakModel.getDataModel());
            tempPeakModel.getDataModel().applyFilterView();
            tempPeakModel.getDataModel().applySortView();
            tempPeakModel.getDataModel().setTableSettings(peakModel.getDataModel().getTableSettings());
            
            List<Sample> samples = new ArrayList<Sample>();
            samples.add(sample);
            // Event type 2 is the data-change code used throughout this class.
            tempPeakModel.modelDataChanged(samples,ViewModel.SET);
            
            int rc2 = tempPeakModel.getDataModel().getRowCount();
            // The sample columns are repeated in front of every peak row, e.g. a sample with 3
            // peaks gives 3 lines. A sample with no peaks still gives one line with only its
            // sample columns.
            if (rc2 > 0) {
                for (int i=0; i<rc2; i++) {
                    sampleModel.exportRow(exporter, r, true);
                    tempPeakModel.exportRow(exporter, i, false);
                    exporter.exportElement("\n", false);
                }
            }
            else {
                sampleModel.exportRow(exporter, r, true);
                exporter.exportElement("\n", false);
            }
        }
        
        // Always returns true, whatever was written.
        return true;
    }

    /**
     * What to do when signaled that the
     * project has been changed.
     */
    public void modelDataChanged( Object model_data, int event_type )
    {
        // Only IProject data is handled. Any other payload is ignored.
        if( model_data instanceof IProject) {
            if (!isFirst) {
                // Every project change except the first rebuilds all models. The first one comes
                // from createModel.
                UIModelMgr.getInstance().recreateAll();
            }
            
            isFirst = false;
            
        	// Set the current open project
        	project = (IProject)model_data;
        	
            // We set the changed flag and notify the observers.
            // The observers will get the Project instance as
            // the update data.
            notifyModelDataChange(model_data, ViewModel.SET);
            // setChanged must come before notifyObservers, or java.util.Observable does not notify
            // anyone. Global listeners are notified separately, just above.
            setChanged();
            notifyObservers(model_data);
            
        	}
    }
   
    /**
     * Create a new Project.  This only creates the project without
     * reading in the data. The data can get read in later.
     * @param full_path_file_name is the the path file name (can be null)
     * @return the new project
     */
    public IProject createProject(String full_path_file_name) {
        // close the currently opened project.
        if (project != null) {
            // closeProject sets project to null before initProject replaces it.
            closeProject();
        }
        return initProject(full_path_file_name);
    }

    // Create a new project object.
    private IProject initProject(String full_path_file_name){
        // Set the default project name as follows:
        // - if the path is null - it is user.dir + Untitled
        // - if there is no file name term - file and project name are the whole path
        String fileName = null;
        String projectName = null;
        
        if (full_path_file_name==null) {
            // The default is user.dir plus "Untitled.pjc". Parsing below splits on the file
            // separator.
            full_path_file_name = System.getProperty("user.dir") + File.separator + 
            							NEW_PROJECT_NAME + ".pjc";
        }
        
        // Strip project name from file name
        int index = full_path_file_name.lastIndexOf(File.separator);
        // index > 0 means a path with no separator, or one that starts with it, is used
        // whole as both file name and project name. For example "/data/Run1.pjc" gives fileName
        // "Run1.pjc".
        if (index >0)
            fileName = full_path_file_name.substring(index + 1);
                
        // You must have a path and file name term here.
        if (fileName !=null) {
            // Strip extension from file name to obtain project name.
            index = fileName.lastIndexOf(".");
            // "Run1.pjc" gives projectName "Run1". A file name with no dot, or one starting with a
            // dot, leaves projectName null.
            if (index >0)
            	projectName = fileName.substring(0, index);
        }
        // Hmm no path or file name term.
        else {
            fileName = full_path_file_name;
            projectName = full_path_file_name;
        }
        
        try {
            // Create a new project, initialize to our project name.        
            IProjectDAO dao = ObjectFactory.instance().get(IProjectDAO.class);
            // projectName may be null at this point.
            project = dao.create(projectName);
            
            // Set the peoperty so the project file can get saved easy.
            project.setName(projectName);
            project.setFileName(fileName);
            project.setFullPathFileName(full_path_file_name);
            if (project.getName().equalsIgnoreCase(NEW_PROJECT_NAME)) {
            }
            // A freshly created project starts out not dirty.
            project.setDataDirty(false);
        }
        catch(Exception e) {
        	// Failures are printed and reported as null, not thrown.
        	e.printStackTrace();
        	return null;
        }
        return project;
    }

    /**
    * Set the open project
    * @return the open project
    */
    public IProject setOpenProject(IProject openProject) throws Exception{
        // close the currently opened project.
        if (project != null) {
            // Closes the old project but sends no change notification.
            closeProject();
        }
        
        project = openProject;
        return project;
    }
    
    // ---------------------- Public methods -------------------
    
    /**
     * Open an existing Project file.
     * - call save project to write changes to the existing pjc file
     * - call save project as to save a new project to a new pjc file
     * @param full_path_file_name is the complete filename - path + file name
     * @return the new project
     */
    public IProject openProject(String full_path_file_name) throws Exception {
        // close the currently opened project.
        if (project != null) {
            closeProject();
        }
        // Read and initialize the open project object.
        try {
            // If reading fails, project stays null, because closeProject has already cleared it.
            project = readProject(full_path_file_name);
        }
        catch (Exception e) {
            throw(e);
        }
        return project;
    }
    
    /**
     * Create a job that adds the sample files to the current project.
     * @param sampleFileNames are the sample file names or folders containing 
     * sample names to be imported into the project
     * @return the job adding the collected .fsa files
     */
    public AddSamplesJob getAddSamplesJob(List<String> sampleFileNames, boolean handleDuplicates) {
        // Folders are expanded to .fsa paths here. The job then calls addSamples for each file,
        // which expands the path again and leaves a plain file unchanged.
        List<String> sampleList = new ArrayList<String>();
        makeSampleFileList(sampleFileNames, sampleList);
        return new AddSamplesJob("Add Samples", sampleList, false);
    }

    /**
     * Add the array of sample files to the current project.
     * @param sample_file_names are the sample file names or folders containing 
     * sample names to be imported into the project
     * @return IResult which inlucdes the java add samples result whose value is 
     * List<ISamples>
     */
    public IResult<List<ISample>> addSamples(List<String> sample_file_names, 
    										 boolean notifyChange) throws Exception {        
        // A notification is sent only when notifyChange is set and at least one sample came back.
        // The project is taken from the first sample's run.
        IResult<List<ISample>> result = addSamples(sample_file_names);
        List<ISample> samples = result.getValue();
        // Now notify that a change in the project files have occured.
        if (samples != null && samples.size() > 0 && notifyChange) { 
            modelDataChanged(samples.get(0).getRun().getProject(), 
                             ViewModel.SET);
        }
        return result;
    }
    
    /**
     * Fill list of absolute paths to .fsa files
     * @param sampleFileNames list of absolute paths to samples or folders
     * with samples
     * @param sampleList list to be filled
     */
    private void makeSampleFileList(List<String> sampleFileNames, List<String> sampleList) {
        for (String name : sampleFileNames) {
            File f = new File(name);
            // Folders are walked recursively, with children joined by the separator. Only names
            // ending in ".fsa" (case-sensitive) are kept.
            if (f.isDirectory()) {
                List<String> strList = new ArrayList<String>();
                for (String s : f.list()) {
                    strList.add(f.getPath() + File.separator + s);
                }
                makeSampleFileList(strList, sampleList);
            }
            else {
                if (name.endsWith(".fsa")) {
                    sampleList.add(name);
                }
            }
        }
    }
    
    /**
     * Method that adds sample files to project. This is typically
     * executed in a separate thread via a job - see AddSamplesJob
     * @param sample_file_names list of absolute paths to samples or folders
     * with samples
     */
    public IResult<List<ISample>> addSamples(List<String> sample_file_names) throws Exception {
        
        IResult<List<ISample>> return_result = null;
        // Make sure we have a valid project.
        if (project == null)
            initProject(null);

        // Expand folders into the list of .fsa files.
        List<String> sampleFileList = new ArrayList<String>();
        // Folders are expanded again, so callers may pass folders directly.
        makeSampleFileList(sample_file_names, sampleFileList);
        try  {
            // Make the call to add samples to the project.
            IProjectDAO dao = ObjectFactory.instance().get(IProjectDAO.class);
            List<ISample> addedSampleList =
                dao.addSamples(project, sampleFileList);
            
            // A partial add becomes a warning result. For example, 5 selected and 3 added gives "2
            // samples, out of 5 selected samples were not added to project.".
            if (sampleFileList.size() != addedSampleList.size()) {
                String errMsg = (sampleFileList.size() - addedSampleList.size()) +
                " samples, out of " + sampleFileList.size() +
                " selected samples were not added to project."; 
                
                // The message's hashCode is used as the result code.
                return_result = resultFactory.getWarnResult(addedSampleList, errMsg.hashCode(), errMsg, null);
            }
            else {
                // Create an OK result and stash the values away.
                return_result = resultFactory.getOKResult(addedSampleList);
            }
        }
        catch(Exception e) {
            // The exception is logged here and rethrown, so callers that also log it record it
            // twice.
            Activator.getDefault().logException(e);
            throw e;
        }
        return return_result;
    }
    
    
    public IResult removeSamples(List<String> sampleFileNames)
    	throws Exception 
  	{
        List<String> sampleFileList = new ArrayList<String>();
        IResult return_result = null;
        
        makeSampleFileList(sampleFileNames, sampleFileList);
        try  {
            // Make the call to remove samples from the project.
            IProjectDAO dao = ObjectFactory.instance().get(IProjectDAO.class);
            // After removal, modelDataChanged is called with the current project. After the first
            // change this recreates all models.
            dao.removeSamples(project, sampleFileList);
        }
        catch(Exception e) {
            Activator.getDefault().logException(e);
            throw e;
        }
        
        // Lets redo the table.
        modelDataChanged(project,ViewModel.SET);
        return return_result;
	}
    
    /**
     * Read in the project shell.
     * @param full_path_file_name is the complete path file name.
     * @return the project
     */
    public IProject readProjectOnly(String full_path_file_name) 
    	throws Exception
  	{
        IProject curProject = null;
        
        try {
            // Make the call to read in the project object and clear the dirty
            // flag.
            IProjectDAO dao = ObjectFactory.instance().get(IProjectDAO.class);
            // Does not replace the open project, and does not log failures, unlike readProject.
            curProject = dao.getProjectOnly(full_path_file_name);
            curProject.setDataDirty(false);
        }
        catch (Exception e) {
        	throw e;
        }
        return curProject;
	}

    /**
     * Read in and initialize the open project object.
     * @param full_path_file_name is the complete path file name.
     * @return the project
     */
    private IProject readProject(String full_path_file_name) 
    	throws Exception
  	{
        IProject curProject = null;
        
        try {
            // Make the call to read in the project object and clear the dirty
            // flag.
            IProjectDAO dao = ObjectFactory.instance().get(IProjectDAO.class);
            curProject = dao.getProject(full_path_file_name);
            curProject.setDataDirty(false);
        }
         
        catch (Exception e) {
        	Activator.getDefault().logException(e);
        	throw e;
        }
        return curProject;
	}

    /**
     * Save the project name and path to the pjc file
     * @return a IStatus to the save operation
     */
    public IStatus saveProject() {
        IStatus  return_status;
        // Captured before the DAO save, so the notification below reflects the project's state on
        // entry.
        boolean  isNewProject = project.isNewObject();
        
        try {
            Timestamp curTime = getTimeStamp();
            if (project.isNewObject()) {
                project.setCreatedDate(curTime);
                project.setModifiedDate(curTime);
            }
            else {
                // If nothing is dirty, the method returns early. If only settings are dirty, the
                // shell is saved and the full save below still runs.
                if (!project.isDataDirty()) {
                    if (!project.isSettingDataDirty())
                        return new Status(IStatus.OK, Activator.MYID, 0, "No changes to save.", null);
                    saveProjectOnly();
                }
                project.setModifiedDate(curTime);
            }
            
            // The cast through raw List lets getRuns be iterated as IRun.
            Iterator<IRun> runIter = ((List<IRun>) (List) project.getRuns()).iterator(); 
            while(runIter.hasNext()) {
                IRun aRun = runIter.next();
                // New runs get both dates. Existing runs get a new modified date only when dirty.
                if (aRun.isNewObject()){
                    aRun.setCreatedDate(curTime);
                    aRun.setModifiedDate(curTime);
                }
                else if (aRun.isDataDirty()) {
                    aRun.setModifiedDate(curTime);
                }
            }
            // Now save the Project through the IProjectDAO.
            IProjectDAO projectDao = ObjectFactory.instance().get(IProjectDAO.class);
            IResult<List<ISample>> result = projectDao.save(project);
            
            // Only a first save of a new project notifies, which recreates all models.
            if (isNewProject) {
                // Let the world know about this request.
                modelDataChanged(project, ViewModel.SET);
            }
            
            return_status = result.isOK() ? Status.OK_STATUS : result;
        }
        catch(Exception e) {
            e.printStackTrace();
            // Failures are returned as an ERROR status that carries the exception, not thrown.
            return_status = new Status(Status.ERROR, Activator.MYID, 0, e.getLocalizedMessage(), e);
        }
        return return_status;
    }
    
    /**
     * Save the project-only shell.
     */
    public void saveProjectOnly() 
    	throws DataAccessException {
      	IProjectDAO dao = ObjectFactory.instance().get(IProjectDAO.class);
    	dao.saveProjectOnly(project);
	}

    /**
     * Get the Timestamp for now.
     * @return the current time
     */
    static public Timestamp getTimeStamp() {
        return new Timestamp(System.currentTimeMillis());
    }
    
    
    /**
     * close the open project and clean up stuff.
     */
    public void closeProject() {
        IProject curProj = getProject();
        if (curProj != null) {
            IProjectDAO dao = ObjectFactory.instance().get(IProjectDAO.class);
            dao.closeProject(curProj);
        }
        // Cleared even when no project was open.
        project = null;
    }

    
    /**
     * Save the project to the given pjc file, named after that file.
     * @param file the target pjc file
     * @param uniqueSampleFileNames sample file names passed to the DAO
     * @return the status of the save operation
     */
    public IStatus saveProjectAs(File file, Map<ISample, String> uniqueSampleFileNames) 
    {
        IStatus return_status;
        
        try {
            // Set the created date to now and also the modified data.
            Timestamp curTime = getTimeStamp();
            // Save As treats the project as newly created and resets both dates.
            project.setCreatedDate(curTime);
            project.setModifiedDate(curTime);
            
            String name = file.getName();
            // The file name must contain ".pjc" (case-sensitive). For example "Run1.pjc" gives
            // "Run1". Without it, idx is -1 and substring throws, which the catch below reports as
            // an error status.
            int idx = name.lastIndexOf(".pjc");
            name = name.substring(0, idx);
            project.setName(name);

             // Now save the Project through the IProjectDAO.
            IProjectDAO dao = ObjectFactory.instance().get(IProjectDAO.class);
           
            IResult<IProject> result = dao.saveAs(project, file.getParentFile(), uniqueSampleFileNames);
            
            // The open project becomes the DAO's returned value whether or not the save succeeded.
            this.project = result.getValue();
            
            if (!result.isOK()) {
                // Write out the errors to the log file
                ILog log = Activator.getDefault().getLog();
                // The top-level result is logged, then each child of a multi-status.
                log.log(result);
                if (result.isMultiStatus()) {
                    IStatus[] aresult = result.getChildren();
                    for (int i = 0; i < aresult.length; i++) {
                        log.log(aresult[i]);
                    }
                }
                return result;
            }
            else {
                // Let the world know about this request.
                modelDataChanged(project, ViewModel.SET);
            }            
        }
        
        catch (Exception e4) {
            ILog log = Activator.getDefault().getLog();
            String msg = "Problem saving project as " + file.getPath() + 		
            			 ".\nSee log file for more details.";
            return_status = new Status(Status.ERROR, Activator.MYID, 0, msg, e4);	
            log.log(return_status);
            return return_status;
        }
        
        return Status.OK_STATUS;
    }

    public void addCachedModel(ICachedModel model) {
        // No duplicate check. A model added twice is consulted twice.
        cachedModels.add(model);
    }
    
    /**
     * To unload a bunch of samples, first see if it is OK to unload - i.e
     * not marked as dirty.  Second see if any other models are using.  If
     * OK to unload, do so and great. Return a new list 
     * @param samples
     * @param forceClear - if true, dirty samples still get their raw and
     * analyzed data and size call map unloaded
     */
    public List<ISample> unloadSamples(ICachedModel me, List<ISample> samples, boolean forceClear) {
        // Null or empty input is returned as given.
        if (samples == null || samples.size() == 0)
            return samples;
        List<ISample> samplesToUnload = new ArrayList<ISample>();
        
        // Collect the samples used by all other cached models
        List<ISample> allOtherSamples = new ArrayList<ISample>();
        for (ICachedModel aModel : cachedModels)
            if (me != aModel)
                allOtherSamples.addAll(aModel.getUsedSamples());
        
        // allOtherSamples is never null. When it is empty, every requested sample is a candidate.
        if (allOtherSamples != null && allOtherSamples.size() > 0) {
            for (ISample aSample : samples) {
                if (!allOtherSamples.contains(aSample))
                    samplesToUnload.add(aSample);
            }
        }
        else {
            // This is the caller's own list, not a copy.
            samplesToUnload = samples;
        }
        
        // OK - still have a plethora of samples
        List<ISample> unloadedSamples = new ArrayList<ISample>();
        ISampleDAO sampleDAO =
        			ObjectFactory.instance().get(ISampleDAO.class);
        for (ISample aSample : samplesToUnload) {
            if (unload(aSample, sampleDAO, forceClear))
                unloadedSamples.add(aSample);
        }

        // Contains only clean samples that were fully unloaded. Dirty samples cleared under
        // forceClear are not included.
        return unloadedSamples;
    }
    
    /**
     * Skips the caller's own model. A model whose used set is null counts as not using the sample.
     */
    public boolean unloadOneSample(ICachedModel me, ISample sample, boolean forceClear) {
        boolean usedElsewhere = false;
        // are any models still using this sample
        for (ICachedModel aModel : cachedModels) {
            if (me == aModel)
                continue;
            Set<ISample> usedSamples = aModel.getUsedSamples();
            if (usedSamples != null && usedSamples.contains(sample)) {
                usedElsewhere = true;
                break;
            }
        }
        // no?  great - unload this puppy
        if (!usedElsewhere) {
            ISampleDAO sampleDAO = ObjectFactory.instance().get(ISampleDAO.class);
            // Passes the caller's forceClear on.
            return unload(sample, sampleDAO, forceClear);
        }
        else
            return false;
    }
    
    private boolean unload(ISample aSample, ISampleDAO sampleDAO, boolean forceClear) {
        // A clean sample loses peaks, raw and analyzed data and the size call map. A dirty sample
        // always keeps its peaks, and returns false even when forceClear clears the rest.
        if (!aSample.isDataDirty()) {
            sampleDAO.unloadPeaks(aSample);
            sampleDAO.unloadRawData(aSample);
            sampleDAO.unloadAnalyzedData(aSample);
            sampleDAO.unloadSizeCallMap(aSample);
            return true;
        }
        else {
            if (forceClear) {
                sampleDAO.unloadRawData(aSample);
                sampleDAO.unloadAnalyzedData(aSample);
                sampleDAO.unloadSizeCallMap(aSample);
            }
            return false;
        }
    }

    // -------------------------validate project name --------------------------
    /**
     * checkProjectName - This function validates the added project name and if not vali,
     * the function will return the appropate error message. If valid, it returns 
     * an empty string.
     * 
     * @param - directory where the project will live
     * @param  - the project name
     * @return - an empty string if no error else it returns the proper error message
     */
    public String checkProjectName(String dest, String projectName) {
        // An empty string means the name is valid.
        String return_msg = "";
        
        // No project name is suppose to be a problem.
        if (projectName == null || projectName.length() <= 0)
        	return_msg = "Project name can't be null.";
        else if (dest.length() > 260) {
        	// Only dest is measured, not dest plus the name. dest must be non-null whenever
        	// projectName is non-empty.
        	return_msg = "The length of the entire file path should not exceed 260 characters." +
             " Please enter another name.";
        }
        else {
        	char badChar = EntityNameValidator.badCharacter(projectName);
        	// A return of 0 from badCharacter is treated as "no bad character".
        	if (badChar != 0) {
        		return_msg = EntityNameValidator.composeMessage(badChar);
        	}
         }
        
        return return_msg;
    }

}

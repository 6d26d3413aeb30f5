package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.sample.DyeColor;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.IRun;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Project;
import com.nortaro.xfa.core.domain.sample.Run;
import com.nortaro.xfa.core.domain.sample.Trace;
import com.nortaro.xfa.core.domain.settings.IPersistentSetting;
import com.nortaro.xfa.da.IProjectDAO;
import com.nortaro.xfa.da.ISampleDAO;
import com.nortaro.xfa.library.result.IResult;
import com.nortaro.xfa.library.result.IResultFactory;
import com.nortaro.xfa.library.result.ResultFactory;
import com.nortaro.xfa.library.util.IElementCursor;
import com.nortaro.xfa.library.util.ObjectFactory;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes projects as XML files, keeps a lock file for each project or sample opened for
 * writing, and copies or zips projects with their samples.
 */
@SuppressWarnings("nls")
public class ProjectDAO implements IProjectDAO {

    private static final String PEAKSCANNER_PROJECT_TAG = "PeakScannerProject";

    private static final String APP_VERSION_TAG = "appVersion";
    private static final String FILE_VERSION_TAG = "fileVersion";
    private static final String PROJECT_TAG = "project";
    private static final String PROJECT_NAME_TAG = "projectName";
    private static final String PROJECT_TYPE_TAG = "projectType";
    private static final String PROJECT_COMMENTS_TAG = "projectComments";
    private static final String PROJECT_CREATED_DATE_TAG = "projectCreatedDate";
    private static final String PROJECT_MODIFIED_DATE_TAG = "projectModifiedDate";
    private static final String RUNS_TAG = "runs";
    private static final String RUN_TAG = "run";
    private static final String RUN_NAME_TAG = "runName";
    private static final String RUN_COMMENTS_TAG = "runComments";
    private static final String RUN_CREATED_DATE_TAG = "runCreatedDate";
    private static final String RUN_MODIFIED_DATE_TAG = "runModifiedDate";
    private static final String SAMPLES_TAG = "samples";
    private static final String SAMPLE_FILEPATH_TAG = "filepath";

    private static final String OLD = "old";
    private static final String NEW = "new";

    private static final String SETTING_TAG = "setting";
    private static final String SETTING_ID_TAG = "setting-id";

    private static final String COLOR_TAG = "custom-color";
    private static final String DYE_TAG = "dye";
    private static final String IS_RAW_TAG = "is-raw";
    private static final String RED_TAG = "R";
    private static final String GREEN_TAG = "G";
    private static final String BLUE_TAG = "B";

    private static final String QV_AS_IMAGE_TAG = "display-qv-as-image";

    private static final String FRAGMENT_PRINT_JOB_TAG = "fragment-print-jobs";

    public ProjectDAO() {
        super();
    }

    /**
     * Takes the project file's lock; if it is held elsewhere the project comes back immutable.
     */
    public IProject getProject(String fullPathFileName) throws DataAccessException {
        return readProject(fullPathFileName);
    }

    /**
     * Create an empty project. The create method will set the isNewObject flag which
     * will only be cleared when the project is written.
     * 
     * @param projectFileName - project to create
     * @return - the new project
     */
    public IProject create(String projectFileName) {

        IProject project = new Project();
        project.setCreatedDate(new Timestamp(System.currentTimeMillis()));
        project.setName(projectFileName);

        // store this, so we know when we save whether to check for locks.
        project.setNewObject(true);
        project.setProjectType(1);

        return project;

    }

    /**
     * Add all the samples (not already in the project) to the provided project. Runs created for them get their
     * isNewObject flag set to true. Note that the project is updated as a result of this, but the updated
     * project is not saved.
     * 
     * @param project
     * @param sampleNames - list of samples to add.
     * @return - list of added samples.
     * @throws DataAccessException
     */
    public List<ISample> addSamples(IProject project, List<String> sampleNames) throws DataAccessException {

        List<ISample> newSamples = new ArrayList<ISample>();
        List<String> existingSamples = new ArrayList<String>();

        // read the existing samples in the project. Shouldn't need to reattach any, just treat them as new
        Map<String, String> projectSampleMap = createProjectSampleMap(project);

        // decide which of the new samples need to be added
        for (int i = 0, size = sampleNames.size(); i < size; i++) {

            String sampleName = sampleNames.get(i);
            if (projectSampleMap.containsKey(sampleName)) {
                existingSamples.add(sampleName);
            } else {
                // Duplicate names in sampleNames collapse to one key, so each new sample is loaded
                // once.
                projectSampleMap.put(sampleName, NEW);
            }
        }

        ISample sample;
        String parentDirectory;
        // now add the samples to the project
        for (String filename : projectSampleMap.keySet()) {

            File file = new File(filename);
            parentDirectory = file.getParent();

            // only proceed if the sample should be read in
            if (NEW.equals(projectSampleMap.get(filename))) {

                // Runs are keyed by the sample's parent directory, so samples from one folder
                // share one run.
                IRun run = project.getRun(parentDirectory);
                if (run == null) {
                    run = new Run();
                    run.setName(parentDirectory);
                    run.setNewObject(true);
                    Timestamp timestamp = new Timestamp(System.currentTimeMillis());
                    run.setCreatedDate(timestamp);
                    run.setModifiedDate(timestamp);

                    run.setProject(project);
                    project.addRun(run);

                }

                // A failure here throws with samples added earlier in this loop already attached
                // to the project.
                sample = loadSample(filename);
                sample.setRun(run);

                run.getSamples().add(sample);
                newSamples.add(sample);
                project.setDataDirty(true); // this is because the project doesn't hold a ref to samples
            }
        }

        return newSamples;
    }

    /**
     * create a project from the sampleNames. This method fails if any of the samples cannot be loaded. This
     * method does <i> not </i> save the project.
     * 
     * @param projectFileName - name of the project.
     * @param sampleNames - samples of the project.
     * @return - loaded project
     * @throws DataAccessException
     */
    public IProject create(String projectFileName, List<String> sampleNames) throws DataAccessException {
        
        // Unlike create(String), the project type and new-object flag keep the Project defaults.
        IProject project = new Project();
        project.setName(projectFileName);
        project.setCreatedDate(new Timestamp(System.currentTimeMillis()));

        addSamples(project, sampleNames);

        return project;
    }

    /**
     * save project and samples.
     */
    public IResult<List<ISample>> save(IProject project) throws DataAccessException {
        // The project file is written before the samples; if that write throws, no sample is saved
        // and the dirty bits stay set.
        saveProjectOnly(project);
        IResult<List<ISample>> result = saveSamples(project);

        project.clearDirtyBit();
        return result;
    }

	public void saveProjectOnly(IProject project) throws DataAccessException {
        // Set before writing so the new modified date goes into the file.
        project.setModifiedDate(new Timestamp(System.currentTimeMillis()));
        writeProject(project);
	}

	public IResult<List<ISample>> saveSamples(IProject project) {
		List<ISample> samples = project.getSamples();
        ISampleDAO sampleDAO = ObjectFactory.instance().get(ISampleDAO.class);
        return sampleDAO.save(samples);
	}

    public void delete(IProject project) throws DataAccessException {
        // all that it does is deletes the project from disk, does NOT delete the project samples.
        File file = new File(project.getFullPathFileName());
        file.delete();
    }

    /**
     * Re-attach existing samples to the provided project. Each sample must match by file name a sample of the
     * project whose file no longer exists, otherwise an exception is thrown.
     * 
     * @param project
     * @param sampleNames - list of samples to add.
     * @throws DataAccessException
     */
    public void reAttachSamples(IProject project, List<String> sampleNames) throws DataAccessException {

        // read the existing samples in the project. Shouldn't need to reattach any, just treat them as new
        Map<String, String> projectSampleMap = createProjectSampleMap(project);

        // decide which of the new samples need to be reattached.
        ArrayList<String> reattachSampleNames = new ArrayList<String>();
        for (int i = 0, size = sampleNames.size(); i < size; i++) {
            String sampleName = sampleNames.get(i);
            if (!isSampleOkToReattach(project, sampleName, projectSampleMap, reattachSampleNames)) {
                throw new DataAccessException("Sample -" + sampleNames.get(i) + "- is either still in the project "
                        + "or was never before present, therefore cannot be re-attached");
            }
        }

        // it should be equivalent to use the forced method
        addSamples(project, sampleNames);

    }
    
    /**
     * Save only the project's settings. This method does <strong>not</strong> modify the
     * modification date of the project.
     * @param project
     * @throws DataAccessException
     */
    public void saveSettingsOnly(IProject project) throws DataAccessException {
            
        // can't write immutable projects
        if (project.isImmutable()) {
            throw new DataAccessException("Attempting to save settings of immutable project.");
        }

        File file = new File(project.getFullPathFileName());

        // read the file
        try {
            Document document = XmlUtil.readFile(file);
            Node root = document.getDocumentElement();
            
            //remove the setting nodes
            NodeList settings = document.getElementsByTagName(SETTING_TAG);
            // getElementsByTagName returns a live list, so nodes are removed from the last index
            // down; counting upward would skip every other setting. Every setting must be a direct
            // child of the root, as createXMLDocument writes them, or removeChild fails.
            for (int i = settings.getLength() -1; i >= 0; --i) {
            	root.removeChild(settings.item(i));
            }

            //write the settings
            Set<String> settingKeySet = project.getSettingKeySet();
			for (String key : settingKeySet) {
				IPersistentSetting setting = project.getSetting(key);
				Element settingElement = document.createElement(SETTING_TAG);
				settingElement.setAttribute(SETTING_ID_TAG, setting.getExtensionID());
				settingElement.setTextContent(setting.getXML());
				root.appendChild(settingElement);
			}

            //rewrite the modified document
            XmlUtil.writeDocument(file, document);
            
        } catch (Exception e) {
            throw new DataAccessException("Problem saving only the settings", e);
        }
    }
            
    /**
     * @param project
     * @param sampleNames
     * @throws Exception
     */
    public void removeSamples(IProject project, List<String> sampleNames) throws Exception {

        ISample sample;

        // store the samples to be removed in a map
        Map<String, String> sampleMap = new HashMap<String, String>();

        // load the provide samples into a map for quicker lookup/removal
        for (int i = 0; i < sampleNames.size(); i++) {
            sampleMap.put(sampleNames.get(i), "REMOVE");

        }

        // now loop through the runs and remove the samples if they match
        List<IRun> runs = project.getRuns();
        List<ISample> samples;

        for (int r = 0; r < runs.size(); r++) {
            IRun run = runs.get(r);
            samples = run.getSamples();

            for (int i = 0; i < samples.size(); i++) {

                sample = samples.get(i);
                String fullpathFileName = sample.getFullpathFileName();
                if (sampleMap.get(fullpathFileName) != null) {
                    // Colors are keyed by the sample's path, so they must go while the sample is
                    // still known.
                    removeCustomColors(project, sample);
                    samples.remove(i);
                    run.setDataDirty(true);
                    if (!sample.isImmutable()) {
                        FileUtil.deleteLock(sample.getFullpathFileName());
                    }
                    // Removing shifts later samples down one index, so the same index is checked
                    // again.
                    i--; // reduce the counter to keep the iteration going if remove() was called
                }

            }
            
            //if the run has no samples then remove the run
            if (run.getSamples().size() == 0) {
                runs.remove(r);
                r--;    //make sure the right index of runs is used.
            }
            
            samples = null; // for GC
        }

    }

    /**
     * One Trace object is reused as the lookup key, so removeColor must match by field values.
     * Dyes are numbered from 1; a sample with 4 dyes gives 8 removals, raw then analyzed.
     */
    private void removeCustomColors(IProject project, ISample sample) {
        Trace trace = new Trace();
        trace.setSampleFile(sample.getFullpathFileName());

        boolean raw = true;

        // first the raw traces, then the analyzed ones
        for (int i = 0; i < 2; i++) {
            trace.setRaw(raw);

            for (int d = 0; d < sample.getNumDye(); d++) {
                trace.setDye(d + 1);
                project.removeColor(trace);
            }
            raw = false;
        }

    }

    /**
     * close the project and all it's samples removing file locks if necessary.
     * 
     * @param project
     */
    public void closeProject(IProject project){
        
        //close all the samples as well
        ISample sample;
        if (project.getSampleCount() > 0){
            for (int s=0, count = project.getSamples().size(); s < count; s++){
                sample = project.getSamples().get(s);
                // Immutable samples and projects were opened without a lock, so there is none of
                // theirs to delete.
                if (sample.isImmutable()){
                    // ignore
                } else {
                    FileUtil.deleteLock(sample.getFullpathFileName());
                }
            }
        }

        // delete the lock if the project is mutable
        if (project.isImmutable()) {
            // ignore
        } else {
            FileUtil.deleteLock(project.getFullPathFileName());
        }
        
    }

    private boolean isSampleOkToReattach(IProject project, String sampleName, Map<String, String> projectSampleMap,
            List<String> reattachSampleNames) {
        // samples can only ever be reattached once, here we handle the case if trying to add twice, i.e.
        // when reattachSampleNames.size() > 0. In this case the same sample can only have been added once
        // and therefore, will need to remove the name it has been added. When adding the new samples, all
        // samples that do not exist in the project are treated as new samples.
        String truncatedSampleName = new File(sampleName).getName();
        String truncatedName;

        // The first entry, in project order, whose tail matches decides the answer.
        // Any other project sample with the same file name is never checked.
        for (String s : projectSampleMap.keySet()) {
            if (sampleName.equals(s)) {
                return false;
            } else {
                truncatedName = new File(s).getName();
                if (truncatedSampleName.equals(truncatedName)) {

                    // now confirm that this file no longer exists, then it
                    // can be added
                    File file = new File(s);
                    if (file.exists()) {
                        return false;
                    } else {
                        // it could be added now, provide full path name, if file is supposed to
                        // be reattached.
                        reattachSampleNames.add(s);
                        return true;
                    }
                }
            }
        }
        return false;

    }

    // this method returns the map, and checks that the samples are unique by filename
    // per project. (this would be definition of an integrity constraint on the database)
    private Map<String, String> createProjectSampleMap(IProject project) throws DataAccessException {

        Map<String, String> projectSampleMap = new LinkedHashMap<String, String>();

        List<IRun> runs = project.getRuns();
        IRun run;
        ISample sample;
        int sampleCount;
        String fullpathFileName;

        // store existing samples into a map
        for (int r = 0, size = runs.size(); r < size; r++) {
            run = runs.get(r);
            sampleCount = run.getSamples().size();
            for (int i = 0; i < sampleCount; i++) {
                sample = run.getSamples().get(i);
                fullpathFileName = sample.getFullpathFileName();
                if (projectSampleMap.containsKey(fullpathFileName)) {
                    throw new DataAccessException("The project - " + project.getName() + " is corrupt. "
                            + fullpathFileName + " occurs twice.");
                }

                projectSampleMap.put(fullpathFileName, OLD);
            }
        }

        return projectSampleMap;
    }

    /**
     * Writes the given project to a PeakScanner project file.
     * 
     * @param project the project base object for the project file.
     * @throws DataAccessException if there is a problem parsing, writting...etc.
     */
    private void writeProject(IProject project) throws DataAccessException {

        // can't write immutable projects
        if (project.isImmutable()) {
            throw new DataAccessException("Attempting to save immutable project.");
        }

        // Kept outside the try so its DataAccessException reaches the caller unwrapped.
        Document doc = createXMLDocument(project);

        try {

            File file = new File(project.getFullPathFileName());
            // An existing file was locked when it was read (see readProject), so a lock is taken
            // only when the file is being written for the first time.
            if (!file.exists() && !FileUtil.generateLock(file.getAbsolutePath())) {

                throw new DataAccessException("Could not get exclusive write access to :"
                        + project.getFullPathFileName());

            }

            XmlUtil.writeDocument(file, doc);

            // Flags are cleared only after the write succeeds; on failure the project stays dirty
            // and new.
            clearProjectAndRunDirtyBit(project);
        } catch (Exception e) {
            throw new DataAccessException(e);
        }

    }

    private Document createXMLDocument(IProject project) throws DataAccessException {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;

        try {

            builder = factory.newDocumentBuilder();

            Document doc = builder.newDocument();

            Element rootElement = doc.createElement(PEAKSCANNER_PROJECT_TAG);
            doc.appendChild(rootElement);
            
            // App and file versions are always written as "1.0".
            XmlUtil.addChildTextElement(doc, rootElement, APP_VERSION_TAG, "1.0");
            XmlUtil.addChildTextElement(doc, rootElement, FILE_VERSION_TAG, "1.0");
            

            Element projectElement = doc.createElement(PROJECT_TAG);
            rootElement.appendChild(projectElement);
            XmlUtil.addChildTextElement(doc, projectElement, PROJECT_NAME_TAG, project.getName());
            XmlUtil.addChildTextElement(doc, projectElement, PROJECT_TYPE_TAG, project.getProjectType());
            XmlUtil.addChildTextElement(doc, projectElement, PROJECT_COMMENTS_TAG, project.getComments());
            XmlUtil.addChildTextElement(doc, projectElement, PROJECT_CREATED_DATE_TAG, project.getCreatedDate());
            Timestamp modifiedTS = project.getModifiedDate();
            // The modified date is optional; it is absent until the project is first saved through
            // saveProjectOnly.
            if (modifiedTS != null) {
                XmlUtil.addChildTextElement(doc, projectElement, PROJECT_MODIFIED_DATE_TAG, modifiedTS);
            }
            XmlUtil.addChildTextElement(doc, projectElement, QV_AS_IMAGE_TAG, project.isDisplayQVAsImages());
            XmlUtil.addChildTextElement(doc, projectElement, FRAGMENT_PRINT_JOB_TAG, project.isFragmentPrintJobs());

            Element runsElement = doc.createElement(RUNS_TAG);
            projectElement.appendChild(runsElement);
            List<IRun> runs = project.getRuns();
            IRun run;
            Element runElement;
            Element samplesElement;
            List<ISample> samples;

            for (int r = 0, size = runs.size(); r < size; r++) {
                runElement = doc.createElement(RUN_TAG);
                runsElement.appendChild(runElement);

                run = runs.get(r);
                XmlUtil.addChildTextElement(doc, runElement, RUN_NAME_TAG, run.getName());
                XmlUtil.addChildTextElement(doc, runElement, RUN_COMMENTS_TAG, run.getComments());
                XmlUtil.addChildTextElement(doc, runElement, RUN_CREATED_DATE_TAG, run.getCreatedDate());
                XmlUtil.addChildTextElement(doc, runElement, RUN_MODIFIED_DATE_TAG, run.getModifiedDate());

                samplesElement = doc.createElement(SAMPLES_TAG);
                runElement.appendChild(samplesElement);
                samples = run.getSamples();

                for (int s = 0, sampleCount = samples.size(); s < sampleCount; s++) {
                    XmlUtil.addChildTextElement(doc, samplesElement, SAMPLE_FILEPATH_TAG, samples.get(s)
                            .getFullpathFileName());
                }

                samples = null; // for GC

            }

	        Element colorEl;
	        DyeColor color;
	        Set<Trace> customColorKey = project.getCustomColorKeys();

	        // Colors and settings are direct children of the root, which saveSettingsOnly relies
	        // on.
	        for (Trace trace : customColorKey) {
	            colorEl = doc.createElement(COLOR_TAG);
	            rootElement.appendChild(colorEl);

	            XmlUtil.addAttribute(colorEl, SAMPLE_FILEPATH_TAG, trace.getSampleFile());
	            XmlUtil.addAttribute(colorEl, DYE_TAG, trace.getDye());
	            XmlUtil.addAttribute(colorEl, IS_RAW_TAG, trace.isRaw());

	            color = project.getColor(trace);
	            XmlUtil.addAttribute(colorEl, RED_TAG, color.getR());
	            XmlUtil.addAttribute(colorEl, GREEN_TAG, color.getG());
	            XmlUtil.addAttribute(colorEl, BLUE_TAG, color.getB());
	        }

            Element settingElement;
            Set<String> keySet = project.getSettingKeySet();
            for (String key : keySet) {
                settingElement = doc.createElement(SETTING_TAG);
                rootElement.appendChild(settingElement);
                
                settingElement.setAttribute(SETTING_ID_TAG, key);
                
                // prefix the setting name with "Project_" if needed
                IPersistentSetting setting = project.getSetting(key);
                // This renames the live setting object, not just its XML, e.g. "Sizing" becomes
                // "Project_Sizing". Any name already starting with "Project", with or without the
                // underscore, is left alone.
                if (!setting.getName().startsWith("Project")) {
                	setting.setName("Project_" + setting.getName());
                }
                settingElement.setTextContent(setting.getXML());
            }
            
            return doc;
        } catch (Exception e) {
            throw new DataAccessException(e);
        }
    }

    String getXMLString(IProject project) throws DataAccessException {
        try {
            return XmlUtil.writeDocumentToString(createXMLDocument(project));
        } catch (Exception e) {
            throw new DataAccessException(e);
        }
    }

    private void clearProjectAndRunDirtyBit(IProject project) {

        project.setDataDirty(false);
        project.setNewObject(false);
        List<IRun> runs = project.getRuns();
        for (IRun run : runs) {

            run.setDataDirty(false);
            run.setNewObject(false);
        }

    }

    /**
     * read the provided xml without reading in the samples.
     * @param projectFileName
     * @return
     * @throws DataAccessException
     */
    public IProject getProjectOnly(String projectFileName) throws DataAccessException {
        
        File file = new File(projectFileName);
        String projectName = file.getName();

        if (!file.exists()) {
            throw new DataAccessException("File not found: " + projectFileName);
        }

        Document doc;
        try {
            doc = XmlUtil.readFile(file);
        } catch (Exception e) {
            throw new DataAccessException("project xml doesnt conform to schema defined by project.xsd", e);
        }

        Project project;

        project = new Project();

        // Reads only the project-level fields; no lock is taken and no runs, samples, colors or
        // settings are loaded.
        IElementCursor ec = XmlUtil.createElementCursor(doc);

        project.setName(ec.getString(PROJECT_NAME_TAG));
        project.setProjectType(ec.getInt(PROJECT_TYPE_TAG));
        project.setComments(ec.getString(PROJECT_COMMENTS_TAG));
        project.setCreatedDate(ec.getDate(PROJECT_CREATED_DATE_TAG));
        project.setModifiedDate(ec.getDate(PROJECT_MODIFIED_DATE_TAG));
        project.setDisplayQVAsImages(ec.getBoolean(QV_AS_IMAGE_TAG));
        project.setFragmentPrintJobs(ec.getBoolean(FRAGMENT_PRINT_JOB_TAG));

        // items set in this class that are NOT set in projectImpl class.
        project.setNewObject(false);

        // set to be able to save later on
        project.setFullPathFileName(projectFileName);
        project.setFileName(projectName);

        return project;

    }
    
    private IProject readProject(String projectFileName) throws DataAccessException {

        File file = new File(projectFileName);
        String projectName = file.getName();

        if (!file.exists()) {
            throw new DataAccessException("File not found: " + projectFileName);
        }

        boolean permissionGranted = false;
        // The lock decides write access: if another holder has the file, it is still read but
        // marked immutable and cannot be saved.
        permissionGranted = FileUtil.generateLock(projectFileName);
        
        /* check for lock */
        boolean immutable;
        if (!permissionGranted) {
            immutable = true;
        } else {
            immutable = false;
        }

        /* read the file in */
        Document doc;
        try {
            doc = XmlUtil.readFile(file);
        } catch (Exception e) {
            if (permissionGranted) {
                FileUtil.deleteLock(projectFileName);
            }
            throw new DataAccessException("project xml doesnt conform to schema defined by project.xsd", e);

        }

        IProject project;
        boolean parsed = false;
        try {
            project = parseDocument(doc);
            parsed = true;
        } finally {
            if (!parsed && permissionGranted) {
                FileUtil.deleteLock(projectFileName);
            }
        }

        // set to be able to save later on
        project.setFullPathFileName(projectFileName);
        project.setFileName(projectName);

        /* if write access was not granted then set the object to immutable */
        if (immutable) {
            project.setImmutable(true);
        }

        // Setters called while parsing may set dirty flags; clearing them makes the freshly read
        // project count as unchanged.
        project.clearDirtyBit();
        return project;
    }

    public void zip(IProject project, File zipDirectory, Map<ISample, String> sampleMap) throws DataAccessException {
    	
    	String projectFileName = project.getFileName();
        // Captured before the runs are replaced and used again by zipProject after they are
        // restored.
        List<ISample> samples = project.getSamples();
        List<IRun> runs = project.getRuns();
        
        //turn off the dirty bit and save it.
        BitSet runDirtyBitSet = new BitSet(runs.size());
        int r = 0; 
        for (IRun run2 : runs) {
            if (run2.isDataDirty()) {
                runDirtyBitSet.set(r);
            }
            ++r;
        }
        
        boolean isProjectDataDirty = project.isDataDirty();
        
        // The runs are swapped for an empty list only while the XML is built, so the zipped
        // project file lists no runs or sample paths. They and the dirty flags are put back once
        // the XML is built, or if building it fails.
        project.setRuns(new ArrayList<IRun>());
        project.setDataDirty(false);
        
        ProjectZipper zipper = new ProjectZipper();
        String xml;
        try {
            for (ISample sample : samples) {
                
                File sourceFile = new File(sample.getFullpathFileName());
                String relativePathName = sampleMap.get(sample);

                // sampleMap needs an entry for every sample; a missing one gives a null child name,
                // and the File constructor throws NullPointerException. The colors are keyed by the
                // zip entry name, which unZip maps to the extracted file.
                File destinationFile = new File(relativePathName);

                // Analyzed-trace colors apply only to analyzed samples; raw colors are remapped for
                // every sample.
                if (sample.isAnalyzed()) {
                	zipper.remapColors(project, sourceFile, destinationFile.getPath(), sample.getNumDye(), false);	//remap the ROI trace colors
                }
                
                zipper.remapColors(project, sourceFile, destinationFile.getPath(), sample.getNumDye(), true);	//remap the raw trace colors
            }

            // Built after the colors are remapped, so any change remapColors makes to the project is
            // in the XML.
            xml = this.getXMLString(project);
            // the open project keeps its colors on its own samples
            for (ISample sample : samples) {
                if (sample.isAnalyzed()) {
                    zipper.remapColors(project, new File(sampleMap.get(sample)), sample.getFullpathFileName(), sample.getNumDye(), false);
                }
                zipper.remapColors(project, new File(sampleMap.get(sample)), sample.getFullpathFileName(), sample.getNumDye(), true);
            }
        } finally {
            project.setRuns(runs);
            project.setDataDirty(isProjectDataDirty);
            
            int r2 = 0;
            for (IRun run2 : runs) {
                run2.setDataDirty(runDirtyBitSet.get(r2++));
            }
        }

        //now write the modified xml to the file
        File projectFile = new File(zipDirectory, project.getName() + ".pjz");
        zipper.zipProject(projectFile, projectFileName, samples, xml, sampleMap);
        
    }

	public IProject unZip(File zipFile, File destination) throws DataAccessException {
		ProjectZipper zipper = new ProjectZipper();
		return zipper.unZip(zipFile, destination, this);
	}

    public IResult<IProject> saveAs(IProject project, File destinationDirectory, Map<ISample, String> sampleMap)
            throws DataAccessException {

        String oldName = project.getFullPathFileName();
        File file = new File(destinationDirectory, project.getName() + ".pjc");
        
        // The project is repointed before save() below, so save writes the new file, e.g. project
        // "P" saved to D becomes D\P.pjc with samples under D\P-Samples.
        project.setFullPathFileName(file.getPath());
        project.setFileName(file.getName());
        
        //define the sample directory path
        File sampleDir =  new File(destinationDirectory.getPath(), project.getName() + "-Samples");
        File tempFile;
        FileInputStream fin;
        FileOutputStream fout;
        IResultFactory factory = new ResultFactory("com.nortaro.xfa.da");
        IResult<IProject> result = factory.getOKResult(project);
        List<IResult> warnings = new LinkedList<IResult>();
        
        //make sure the sample directory exists
        if (!sampleDir.exists()) {
            // The sample folder is created up front; each sample's own subfolder is created in the
            // loop.
            sampleDir.mkdirs();
        }

        //copy the samples to the new destination
        List<ISample> samples = project.getSamples();
        File source[] = null;
        if (samples != null && samples.size() > 0) {
            ProjectZipper zipper = new ProjectZipper();
            byte[] buffer = new byte[1024];
            
            int bytesRead;
            source = new File[samples.size()];            
            for (int s = 0, size = samples.size(); s < size; s++) {
                ISample sample = samples.get(s);
                source[s] = new File(sample.getFullpathFileName());
                
                String relativePathName = sampleMap.get(sample);
                File destinationFile = new File(sampleDir, relativePathName);
                
                File parent = destinationFile.getParentFile();
                if (!parent.exists()) {
                	parent.mkdirs();
                }
            	//set the samples full pathname to new name
            	sample.setFullpathFileName(destinationFile.getPath());
                // Every sample of a run renames that run, so the run ends up named after the last
                // copied sample's folder.
                sample.getRun().setName(destinationFile.getParent()); //set the run name to the new directory
                sample.setImmutable(false);
                fin = null;
                fout = null;
                
                try {
	                fin = new FileInputStream(source[s]);
	                fout = new FileOutputStream(destinationFile);
	                
                    while ((bytesRead = fin.read(buffer)) > 0) {
                    	fout.write(buffer, 0, bytesRead);
                    }
                    
                    fout.close();
                    fin.close();
                    
                } catch (IOException e) {
                    // A failed copy becomes a warning, not an exception, and the finally block
                    // still moves the lock to the destination and repoints colors to it.
                    warnings.add(factory.getErrorResult("Unable to copy from " + source[s].getPath() + " to " + destinationFile.getPath(), e));
                } finally {
                    closeQuietly(fout);
                    closeQuietly(fin);
                	// The source's lock is dropped and the destination's taken, so the project now
                	// holds the copies.
                	FileUtil.deleteLock(source[s].getPath(), false);
                	FileUtil.generateLock(destinationFile.getPath());
                	// Only raw trace colors are remapped here; zip also remaps analyzed ones.
                	zipper.remapColors(project, source[s], sample.getFullpathFileName(), sample.getNumDye(), true);	//remap the raw trace colors
                }
            }
        }
        
        //save the project and its samples
        save(project);
        
        //delete the temp files of the original samples
        if (source != null) {
            for (File f : source) {
                // Runs after save() so the original samples' temp files go only once the new
                // copies are written.
                tempFile = new File(FileUtil.getTempFileName(f.getPath()));
                tempFile.delete();
            }            
        }
        // The old project file's lock is released only after the project has been saved under its
        // new name.
        FileUtil.deleteLock(oldName);
        
        if (warnings.size() > 0) {
            // The result stays OK unless at least one copy failed; then it carries one error
            // result per failed sample.
            result = factory.getWarnResult(project, "Not all samples copied.", warnings);
        }
        
        return result;
    }


    /**
     * Parses without a file: no lock is taken and no file path is set on the result.
     */
    IProject readXMLString(String xmlText) throws DataAccessException {
        Document doc;
        try {
            doc = XmlUtil.readString(xmlText);
        } catch (Exception e) {
            throw new DataAccessException("project xml doesnt conform to schema defined by project.xsd", e);
        }
        
        return this.parseDocument(doc);
    }

    private IProject parseDocument(Document doc) throws DataAccessException {
    	
        Project project = new Project();

        /* get root level elements */
        IElementCursor ec = XmlUtil.createElementCursor(doc);

        project.setName(ec.getString(PROJECT_NAME_TAG));
        project.setProjectType(ec.getInt(PROJECT_TYPE_TAG));
        project.setComments(ec.getString(PROJECT_COMMENTS_TAG));
        project.setCreatedDate(ec.getDate(PROJECT_CREATED_DATE_TAG));
        project.setModifiedDate(ec.getDate(PROJECT_MODIFIED_DATE_TAG));
        project.setDisplayQVAsImages(ec.getBoolean(QV_AS_IMAGE_TAG));
        project.setFragmentPrintJobs(ec.getBoolean(FRAGMENT_PRINT_JOB_TAG));

        // items set in this class that are NOT set in projectImpl class.
        project.setNewObject(false);

        /* create the objects that are children of the root level */
        int runCount = ec.getTagCount(RUN_TAG, SETTING_TAG);
        for (int r = 0; r < runCount; r++) {

            IRun run = new Run();
            run.setProject(project);
            run.setName(ec.getString(RUN_NAME_TAG));
            run.setComments(ec.getString(RUN_COMMENTS_TAG));
            run.setCreatedDate(ec.getDate(RUN_CREATED_DATE_TAG));
            run.setModifiedDate(ec.getDate(RUN_MODIFIED_DATE_TAG));
            run.setNewObject(false);

            // create the samples list and then attempt to load it
            IResult<List<ISample>> result;
            List<String> sampleNames = new ArrayList<String>();
            int samplePath = ec.getTagCount(SAMPLE_FILEPATH_TAG, "run");
            for (int path = 0; path < samplePath; path++) {
                sampleNames.add(ec.getString(SAMPLE_FILEPATH_TAG));
            }
            result = loadSamples(sampleNames);
            // Result code 2 is accepted like OK. Any other failure leaves the run's sample list as
            // the new Run made it.
            if (result.isOK() || result.matches(2)) {
                run.setSamples(result.getValue());
            }
            this.initRunReferenceInSamples(run);

            project.addRun(run);
        }

        //setup any custom color
        int customColorCount = ec.getTagCount(COLOR_TAG, SETTING_TAG);
        Trace trace;
        DyeColor color;
        ec.setCursorTo(COLOR_TAG);
        for (int c = 0; c < customColorCount; c++){
            trace = new Trace();
            trace.setSampleFile(ec.getAttributeAsString(SAMPLE_FILEPATH_TAG));
            trace.setDye(ec.getAttributeAsInt(DYE_TAG));
            trace.setRaw(ec.getAttributeAsBoolean(IS_RAW_TAG));

            color = new DyeColor();
            color.setR(ec.getAttributeAsInt(RED_TAG));
            color.setG(ec.getAttributeAsInt(GREEN_TAG));
            color.setB(ec.getAttributeAsInt(BLUE_TAG));
            // Loaded colors must not count as unsaved changes.
            color.clearDataDirty();
            project.putColor(trace, color);
            
            ec.nextElement(COLOR_TAG);
        }

        //clear the settings changed
        project.clearSettingsChanged(); //make sure it's false
        
        //read in the settings
        int settingCount = ec.getTagCount(SETTING_TAG, null);
        ec.setCursorTo(SETTING_TAG);
        for (int s = 0; s < settingCount; s++) {
        	String id = ec.getAttributeAsString(SETTING_ID_TAG);
        	String value = ec.getString(SETTING_TAG);
        	ProjectSettingHelper helper = new ProjectSettingHelper();
        	IPersistentSetting setting = helper.read(id, value);
        	
        	// Settings whose id the helper cannot read come back null and are left out.
        	if (setting != null) {
        		project.setSetting(id, setting);
        	}
        }

        return project;
    }

    private void initRunReferenceInSamples(IRun run) {

        for (int s = 0, size = run.getSamples().size(); s < size; s++) {
            ISample sample = run.getSamples().get(s);
            sample.setRun(run);
        }
    }

    @SuppressWarnings("unchecked")
    private IResult<List<ISample>> loadSamples(List<String> samplePaths) {

        ISampleDAO dao = new SampleDAO();
        return dao.getSamples(samplePaths);
    }

    /**
     * Code 2 is accepted like OK; any other result throws with the result's message and cause.
     */
    private ISample loadSample(String samplePath) throws DataAccessException {

        ISampleDAO dao = ObjectFactory.instance().get(ISampleDAO.class);

        IResult<ISample> result = dao.getSample(samplePath);
        
        if (result.isOK() || result.matches(2)) {
            return result.getValue();
        }

        throw new DataAccessException(result.getMessage(), result.getException());
    }

    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}

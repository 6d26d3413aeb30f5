/*
 * Loads sample data into the application model from a project file, data folders and single data
 * files named on the command line, then publishes the resulting project. addCommandParameter
 * validates each path argument before storing it, checkForRequiredArgument insists on -project,
 * and preExecute resets the active UI models to the application model and the sample table model.
 * execute then calls the project, folder and file loaders in that order, keeps the project from
 * the last loader that returned one, and prints the run and sample counts. It stores the project
 * in the output map under -project.
 */
package com.nortaro.xfa.application.commandline.contributions;

import com.nortaro.xfa.application.commandline.Activator;
import com.nortaro.xfa.application.commandline.CommandContribution;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.ui.model.ApplicationModel;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.ViewModel;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Status;

public class LoadDataContribution extends CommandContribution {

    private static final String FOLDER =  "-folder";
    private static final String FILE = "-file";
    /**
     * Also serves as the key under which execute puts the loaded project into the output map.
     */
    public static final String PROJECT = "-project";
    private static final String LOADDATA = "-loaddata";
    
    public LoadDataContribution() {
        super();
        setId("Load Data");
    }
    
    public String[] getSupportedArgs() {
        // Order matters here. checkForRequiredArgument treats index 1 as the required argument,
        // and execute visits the arguments in this order, so a project from a later loader
        // replaces an earlier one.
        String[] supportedArgs = { LOADDATA, PROJECT, FOLDER, FILE };
        return supportedArgs;
    }

    public int getOrder() {
        // Runs after the help contribution.
        return 21;
    }
    
    public URL getHelpFile() {
        return Activator.getDefault().getBundle().getResource("help/loaddata.txt");
    }
    
    /**
     * Arguments are matched case-insensitively. For -loaddata, or any argument other than the
     * three path arguments, valid stays false and the value is not stored. A value that fails a
     * path check throws instead of returning false.
     */
    public void addCommandParameter(String arg, String value) throws Exception {
        
        if(value == null || value.length() == 0)
            return;
        
        boolean valid = false;
        if(arg.toLowerCase().equals(FOLDER.toLowerCase())) {
            valid = validateFolderArgument(value);
        }  
        else if(arg.toLowerCase().equals(PROJECT.toLowerCase())) {
            valid = validateProjectArgument(value);
        }  
        else if(arg.toLowerCase().equals(FILE.toLowerCase())) {
            valid = validateFileArgument(value);
        }
        
        if(valid)
            super.addCommandParameter(arg, value);
        
        return;
    }

    public boolean requiresArgumentValue(String arg) {
        return true;
    }
    
    /**
     * Accepts exactly one path, so "a.pjc;b.pjc" throws. A path that is not an existing file is
     * probed by creating an empty file there and deleting it.
     */
    private boolean validateProjectArgument(String value) throws Exception {

        //TODO Handle the '"' chars properly.
        String [] projNames = value.split(";");
        if(projNames.length > 0) {
            if(projNames.length > 1)throw new Exception("Too many projects speicified.");
            String  projName = projNames[0];
            File file = new File(projName);
            if(!file.isFile()){
                if(file.createNewFile())
                file.delete();
                else
                    throw new Exception("File value doesn't represent a valid file:" + projName);
            }
            // The extension is taken from the last dot only when that dot comes after the first
            // character. So "run.pjc" passes, "run.txt" throws, and both "run" and ".pjc" count as
            // having no extension and pass. The comparison is case-sensitive, so "RUN.PJC" is
            // rejected.
            int xtnIdx = projName.lastIndexOf(".");        
            String prjXtn = null;
            if(xtnIdx > 0){
                prjXtn = projName.substring(xtnIdx, projName.length());
            }
            if((prjXtn != null) && (!prjXtn.equals(".pjc"))){
                throw new Exception("Invalid extension (" + prjXtn + ") specified for project file.");
            }
        }
        
		return true;
    }

    /**
     * Every semicolon-separated path must already be a regular file. The first one that is not
     * aborts with an exception naming it.
     */
    private boolean validateFileArgument(String value) throws Exception {

        String [] files = value.split(";");
        //TODO Handle the '"' chars properly.
        if(files.length > 0) {
            for(String filePC: files) {
                File file = new File(filePC);
                if(!file.isFile())
                    throw new Exception("File value doesn't represent a valid file:" + filePC);
            }
        }
		return true;
    }

    /**
     * Follows the same rule as file paths, except that each piece must be an existing directory.
     */
    private boolean validateFolderArgument(String value) throws Exception {

        String [] folderPath = value.split(";");
        //TODO Handle the '"' chars properly.
        if(folderPath.length > 0) {
            for(String folderPC: folderPath) {
                File file = new File(folderPC);
                if(!file.isDirectory())
                    throw new Exception("Folder value doesn't represent a valid directory:" + folderPC);
            }
        }
		return true;
    }

    /**
     * Returns null when the lower-cased -project is among the given arguments; otherwise returns
     * the name of the missing argument.
     */
    public String checkForRequiredArgument(List<String> argMap) {
        String projArg = getSupportedArgs()[1];
        if(argMap.contains(projArg.toLowerCase())) {
            return null;
        }
        return projArg;
        
    }
    
    public void preExecute(){
    	// Clears every model's active state first, so that within this call only the application
    	// model and the sample table model end up active.
    	UIModelMgr.getInstance().deactivateAll();
    	UIModelMgr.getInstance().getModel(ApplicationModel.class.getName()).setActive(true);
    	UIModelMgr.getInstance().getModel(SampleTableModel.class.getName()).setActive(true);
    }
    
    public int execute(List<CommandContribution> commands, Collection invalidArgs, Map<String, Object> outputMap) {
        
        try {
            HashMap argMap = this.getParameterMap();
            String[] supportedArgs = getSupportedArgs();
            IProject project = null;
            ApplicationModel applicationModel = (ApplicationModel)UIModelMgr.getInstance().getModel(ApplicationModel.class.getName());
            if(applicationModel == null) {
                return -1;
            }
            
            // Looks up -project by its exact key. Without it nothing is loaded and -1 is returned,
            // even when folders or files were given.
            if(argMap.get(PROJECT) == null) {
                System.out.println("Argument <" + PROJECT + "> is not specified.");
                return -1;
            }

            // Visits the arguments in getSupportedArgs order: -loaddata matches no branch, then
            // come project, folder and file. Each non-null result overwrites project. For example,
            // with "-project p.pjc -folder d", the project of the first sample added from d is the
            // one kept.
            for(String arg: supportedArgs) {
                String value = (String) argMap.get(arg); 
                if(arg.toLowerCase().equals(LoadDataContribution.FOLDER.toLowerCase()) && value != null) {
                    IProject newProject = loadFolder(value, applicationModel);
                    if(newProject != null) 
                        project = newProject; 
                } else if(arg.toLowerCase().equals(LoadDataContribution.FILE.toLowerCase()) && value != null) {
                    IProject newProject = loadFile(value, applicationModel);
                    if(newProject != null) 
                        project = newProject; 
                } else if(arg.toLowerCase().equals(LoadDataContribution.PROJECT.toLowerCase()) && value != null) {
                    IProject newProject = loadProject(value, applicationModel);
                    if(newProject != null) 
                        project = newProject; 
                }
            }
            
            // Runs are only reported. A project without samples prints a zero count and ends the
            // load with -1.
            if(project.getRuns() != null){
              	System.out.println("Total No. of runs in the project: " + project.getRuns().size());
            }
            if((project.getSamples() == null) || (project.getSamples().size() == 0)){
            	System.out.println("Total No. of samples in the project: " + "0");
        		System.out.println("Exiting the application.");
        		return -1;
        	}else{
        		System.out.println("Total No. of samples in the project:" + project.getSamples().size());
        	}
            // Puts the project into outputMap under -project, then notifies the application model
            // with ViewModel.SET.
            outputMap.put(LoadDataContribution.PROJECT, project);
            applicationModel.notifyModelDataChange(project, ViewModel.SET);
        }catch (Exception e) {
			final Status status = new Status(Status.ERROR, Activator.getDefault().getBundle().getSymbolicName(), Status.ERROR,	"Failed to load samples.", e);
			Activator.getDefault().getLog().log(status);
			return -1;
		}
    	Activator.getDefault().log("Successfully executed Analysis.");
		return 0;
    }
    
    /**
     * Collects the entries of each semicolon-separated folder and hands all of them to the model
     * in one addSamples call. For example, folders holding 3 and 4 entries pass 7 paths. A null or
     * empty sample list yields null; otherwise the project of the first sample's run is returned.
     */
    private IProject loadFolder(String value, ApplicationModel model) throws Exception{
        
        try {
            if (value == null) {
                System.out.println("No folder name given to " + FOLDER
                        + " argument.");
                return null;
            }
            List<String> filePaths = new ArrayList<String>();
            String [] folderPaths = value.split(";");
            if(folderPaths.length > 0) {
                for(String folder: folderPaths) {
                    File fileObj = new File(folder);
                    if(fileObj.isDirectory()){
                        // Adds every entry directly inside the folder, subdirectories included,
                        // joined with the file separator. A path that is not a directory is skipped.
                        String[] folderData = fileObj.list();
                        for(String file: folderData) {
                            filePaths.add(folder + File.separator + file);
                        }
                    }
                }
            }
            List<ISample> samplesList = model.addSamples(filePaths).getValue();
            if (samplesList == null) {
                System.out.println("No samples added to Project.");
                return null;
            } else{
           		System.out.println("No. of samples added from folders("+ FOLDER +"):" + samplesList.size());
            }
            if(samplesList.size() > 0) 
                return samplesList.get(0).getRun().getProject();
            else
                return null;
        } catch (Exception exception) {
            // Rethrows the exception unchanged, so that execute's handler logs it.
            throw exception;
        } 
    }

	/**
	 * Keeps each semicolon-separated path that is not a directory, including paths that do not
	 * exist, and adds them all in one addSamples call. Like loadFolder, it returns the project of
	 * the first added sample, or null.
	 */
	private IProject loadFile(String value, ApplicationModel model) throws Exception{
		
		try {
			if (value == null) {
				System.out.println("No file name given to " + FILE
						+ " argument.");
				return null;
			}
			List<String> filePaths = new ArrayList<String>();
			String [] files = value.split(";");
	        if(files.length > 0) {
	            for(String filePC: files) {
	                File file = new File(filePC);
	                if(!file.isDirectory())
	                    filePaths.add(file.getPath());
	            }
	        }
			List<ISample> samplesList = model.addSamples(filePaths).getValue();
			if (samplesList == null) {
				System.out.println("No samples added to Project.");
				return null;
			}
			System.out.println("No. of samples added from files("+ FILE +"):" + samplesList.size());
				if(samplesList.size() > 0) 
					return samplesList.get(0).getRun().getProject();
				else
					return null;
		} catch (Exception exception) {
			throw exception;
		} 
    }

	private IProject loadProject(String value, ApplicationModel model) throws Exception{
        
        try {
            if (value == null) {
                System.out.println("No project name given to " + PROJECT
                        + " argument.");
                return null;
            }
            File file = new File(value);
            // A path that is not an existing file makes the model create a new project at that
            // path; an existing file is opened as a project instead.
            if(!file.isFile()){
                System.out.println("Creating new project : " + value );
                return model.createProject(value);
            } else {
                System.out.println("Opening project : " + value );
                return model.openProject(value);
            }
        } catch (Exception exception) {
            throw exception;
        } 
    }

}

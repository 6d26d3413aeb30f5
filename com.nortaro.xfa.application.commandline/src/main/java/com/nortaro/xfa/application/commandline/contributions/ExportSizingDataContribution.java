/*
 * Handles -exportsizingdata, or its alias -est. The value is split into a target file path and an
 * optional export format, checked, and stored as extra parameters that execute later reads back.
 * Before execution, preExecute marks the sizing table view model active. execute then refreshes
 * that model's filter and sort views, feeds it the sample table's current view data, and writes
 * the sizing data model's exportable content through the exporter for the chosen format. Outcomes
 * go to the bundle log and to standard output; 0 is returned on success and -1 on any failure.
 */
package com.nortaro.xfa.application.commandline.contributions;

import com.nortaro.xfa.application.commandline.Activator;
import com.nortaro.xfa.application.commandline.CommandContribution;
import com.nortaro.xfa.library.exporter.ExporterExtensionProcessor;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;
import com.nortaro.xfa.ui.model.sizingtable.SizingTableViewModel;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Status;

public class ExportSizingDataContribution extends CommandContribution {

    /**
     * Argument for export sizing data
     */
    private static final String EXPORTSIZINGDATA = "-exportsizingdata";
    /**
     * Alias for export sizing data argument
     */
    private static final String EXPORTSIZINGDATA_ALIAS = "-est";
    
    /**
     * Argument name for capturing the file name
     */
    private static final String EXPORTFILENAME = "-exportsizingdatafilename";

    /**
     * Argument name for capturing the file format
     */
    private static final String EXPORTFILEFORMAT = "-exportsizingdataformat";

    public ExportSizingDataContribution() {
        super();
        
        setId("Export Sizing Data");
    }
    
    public String[] getSupportedArgs() {
        String[] supportedArgs = { EXPORTSIZINGDATA };
        return supportedArgs;
    }

    public boolean requiresArgumentValue(String arg) {
        return true;
    }
    
    /**
     * Parses "path[;format]" in the same way as the sample export. For example, "sizes.txt"
     * exports CSV, "sizes.xls;xls" exports XLS, and three pieces throw. Only the -exportsizingdata
     * value reaches this method, so the alias must already have been rewritten by processArgs.
     */
    public void addCommandParameter(String arg, String value) throws Exception {
        
        if(value == null || value.length() == 0)
            return;
        
        //Splitting users input on ;
        String [] pieces = value.split(";");
        String   fileName = null;
        String format = "CSV";  //default format;
        if(pieces.length > 0) {
            if(pieces.length > 2)throw new Exception("Invalid argument value speicified.");
            fileName = pieces[0];
            if(pieces.length == 2) {
                format = pieces[1].toUpperCase();
            }
        }
        if(fileName != null) {
            File file = new File(fileName);
            // The path is probed by creating an empty file and deleting it, which accepts a new
            // file in an existing folder. The probe rejects a path that exists as a directory,
            // because createNewFile returns false there.
            if(! file.isFile()) {
                if(file.createNewFile())
                file.delete();
                else
                    throw new Exception("File value doesn't represent a valid file:" + fileName);
            }
        } else {
            throw new Exception("File Name is not specified.");
        }
        
        boolean valid = true;
        if(format != null) {
            Set supportedFormats = ExporterExtensionProcessor.getSupportedFormats();
            // The membership test uses the upper-cased format. On a miss, every supported name is
            // listed on standard output before the exception is thrown.
            if(! supportedFormats.contains(format)) {
                String strFormats = "";
                for (Object object : supportedFormats.toArray()) {
                    strFormats += object.toString() + "   ";
                }
                System.out.println("Valid formats:" + strFormats);
                throw new Exception("Invalid export format:" + format);
            }
        }
        
        
        if(valid) {
            super.addCommandParameter(arg, value);
            // Stored under the internal keys that execute reads back; the raw value is kept under
            // the argument itself.
            super.addCommandParameter(EXPORTFILENAME, fileName);
            super.addCommandParameter(EXPORTFILEFORMAT, format);
        }
        
        return;
    }
    
    public int getOrder() {
        // Runs after the load contribution.
        return 41;
    }
    
    public URL getHelpFile() {
        return Activator.getDefault().getBundle().getResource("help/exportsizingdata.txt");
    }
    public void preExecute(){
    	// Only sets the active flag on the sizing table view model; the model is looked up by its
    	// class name.
    	UIModelMgr.getInstance().getModel(SizingTableViewModel.class.getName()).setActive(true);
    }
    public int execute(List<CommandContribution> commands, Collection invalidArgs, Map<String, Object> outputArgs) {
    	try {
    		
    		SizingTableViewModel sizingModel = (SizingTableViewModel)UIModelMgr.getInstance().getModel(SizingTableViewModel.class.getName());
			// Binds the sizing data model to its own transformation manager, then reapplies the
			// filter view and the sort view before any data is pushed.
			sizingModel.getDataModel().getTransformationManager().setTableModel(sizingModel.getDataModel());
			sizingModel.getDataModel().applyFilterView();
			sizingModel.getDataModel().applySortView();		    		
    		
    		SampleTableModel st = (SampleTableModel)UIModelMgr.getInstance().getModel(SampleTableModel.class.getName());
    		// The sizing model is filled from the sample table's view data, not from its own view,
    		// so the sample table has to be loaded already.
    		sizingModel.modelDataChanged(st.getViewData(), 2);
    		
    		String exportFileFormat = getParameterMap().get(EXPORTFILEFORMAT);
    		String filePath = getParameterMap().get(EXPORTFILENAME);
    		File tempFile = new File(filePath);
    		// The exportable content comes from the sizing data model. A false result from the
    		// exporter becomes an exception, so it is handled by the catch block below.
    		if(!ExporterExtensionProcessor.getExporter(exportFileFormat).exportToFile(sizingModel.getDataModel().getExportable(), tempFile))
    			throw new Exception("Unable to write " + filePath);
    	}catch (Exception e) {
			final Status status = new Status(Status.ERROR, Activator.getDefault().getBundle().getSymbolicName(), Status.ERROR,	"Failed to export sizing data.", e);
			Activator.getDefault().getLog().log(status);
			// Failure and success are each reported twice, to the bundle log and to standard
			// output.
			System.out.println("Failed to export sizing data.");
			return -1;
		}
    	Activator.getDefault().log("Successfully exported sizing data.");
    	System.out.println("Successfully exported sizing data.");
		return 0;
    }

	@Override
	public void processArgs(String[] args) {
		for(int nCount = 0; nCount < args.length; nCount++){
			if(args[nCount].toLowerCase().equals(EXPORTSIZINGDATA_ALIAS)){
				args[nCount] = EXPORTSIZINGDATA;
			}
		}
	}
}

/*
 * Validates the value given with -exportsampledata as a target file path plus an optional export
 * format, stores the path and format as extra parameters, and later exports the sample table
 * through the exporter registered for that format. addCommandParameter has to run before execute,
 * because execute reads the filename and format back from the parameter map that
 * addCommandParameter filled. execute refreshes the sample table's filter and sort views before
 * exporting, logs the outcome to the bundle log, and returns 0 on success or -1 on any failure.
 */
package com.nortaro.xfa.application.commandline.contributions;

import com.nortaro.xfa.application.commandline.Activator;
import com.nortaro.xfa.application.commandline.CommandContribution;
import com.nortaro.xfa.library.exporter.ExporterExtensionProcessor;
import com.nortaro.xfa.ui.model.UIModelMgr;
import com.nortaro.xfa.ui.model.sampletable.SampleTableModel;

import java.io.File;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Status;

public class ExportSampleDataContribution extends CommandContribution {

    private static final String EXPORTSAMPLEDATA = "-exportsampledata";
    /**
     * These are internal parameter keys, not user arguments: getSupportedArgs lists only
     * EXPORTSAMPLEDATA, and addCommandParameter stores the parsed path and format under these two
     * names.
     */
    private static final String EXPORTSAMPLEFILENAME  = "-exportsampledatafilename";
    private static final String EXPORTSAMPLEFILEFORMAT  = "-exportsampledataformat";
    
    public ExportSampleDataContribution() {
        super();
        
        setId("Export Sample Data");
    }
    
    public String[] getSupportedArgs() {
        String[] supportedArgs = { EXPORTSAMPLEDATA };
        return supportedArgs;
    }

    public boolean requiresArgumentValue(String arg) {
        return true;
    }
    
    /**
     * Parses "path[;format]". A null or empty value is ignored, and more than two pieces throws.
     * Java's split drops trailing empty strings, so "out.csv;" yields one piece and keeps the CSV
     * default, while "out.xls;xml" gives the format "XML" after upper-casing.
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
            // A path that is not an existing file is probed by creating an empty file there and
            // deleting it at once. If creation returns false, as for an existing directory, the
            // value is rejected; an I/O error from the probe propagates to the caller.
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
            // The format was upper-cased, so it only matches upper-case entries in the supported
            // set. On a miss, the valid names are printed to standard output before the exception
            // is thrown.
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
            // The raw value stays stored under the argument itself, next to the split path and
            // format.
            super.addCommandParameter(arg, value);
            super.addCommandParameter(EXPORTSAMPLEFILENAME, fileName);
            super.addCommandParameter(EXPORTSAMPLEFILEFORMAT, format);
        }
        
        return;
    }
    
    public int getOrder() {
        // Runs after the load contribution.
        return 41;
    }
    
    public URL getHelpFile() {
        return com.nortaro.xfa.application.commandline.Activator.getDefault().getBundle().getResource("help/exportsampledata.txt");
    }
    public int execute(List<CommandContribution> commands, Collection invalidArgs, Map<String, Object> outputArgs) {
    	try {
    		// Binds the transformation manager to the table's data model, reapplies the filter
    		// view and then the sort view, and pushes the view data through modelDataChanged
    		// before the exportable data is requested.
    		SampleTableModel st = (SampleTableModel) UIModelMgr.getInstance().getModel(SampleTableModel.class.getName());
    		st.getTableDataModel().getTransformationManager().setTableModel(st.getTableDataModel());
			st.getTableDataModel().applyFilterView();
			st.getTableDataModel().applySortView();
			st.modelDataChanged(st.getViewData(), 2);
    		
			
    		String exportFileFormat = getParameterMap().get(EXPORTSAMPLEFILEFORMAT);
    		String absPath = getParameterMap().get(EXPORTSAMPLEFILENAME);
    		File tempFile = new File(absPath);
    		// A false result from the exporter is turned into an exception, so both failure paths
    		// share the logging and the -1 return below.
    		if(!ExporterExtensionProcessor.getExporter(exportFileFormat).exportToFile(st.getTableDataModel().getExportable(), tempFile))
    			throw new Exception("Unable to write " + absPath);
    	}catch (Exception e) {
			final Status status = new Status(Status.ERROR, com.nortaro.xfa.application.commandline.Activator.getDefault().getBundle().getSymbolicName(), Status.ERROR,	"Failed to export sample data.", e);
			com.nortaro.xfa.application.commandline.Activator.getDefault().getLog().log(status);
			return -1;
		}
    	com.nortaro.xfa.application.commandline.Activator.getDefault().log("Successfully exported sample data.");
		return 0;
    }
    
    
   
}

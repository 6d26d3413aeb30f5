package com.nortaro.xfa.application.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.framework.log.FrameworkLog;

/**
 * The application logger, which will be used to produce a log of the logging messages that 
 * the applications output. The log files are placed in the parent directory of the
 * configuration location.
 */
public class ApplicationLogger implements ILogListener{
	
	private final String ECLIPSE_LOG      = "EclipseLog.txt";
	
	private final String CUSTOM_LOG      = "PeakScannerLog.txt";
	
	private FileWriter customLogWriter;
	
	private FileWriter  eclipseLogWriter;
	
	private String logLocation;
	
	private static ApplicationLogger logger;
	
	private SimpleDateFormat df = new SimpleDateFormat();
		
	private ApplicationLogger(){}
		
	/**
	 * There is one shared instance. If initialization throws, the field is reset, so the next call
	 * tries again.
	 */
	public synchronized static ApplicationLogger getLogger(final FrameworkLog frameworkLog) throws Exception{
	    if ( logger == null){
	    	try {
	        
	    		logger = new ApplicationLogger();
			    logger.initialize(frameworkLog);
			 } catch( Exception ex ){
			    logger = null;
			    
			    throw ex;
			 }
	     }
	    
	    return logger;
	}
	
	private  void initialize( FrameworkLog frameworkLog){
	   // The location has to be set first, because both file names are built from it.
	   initLogLocation();
	   initEclipseLog(frameworkLog);
	   initCustomLog();
	}
	
	/**
	 * Initialize the location that the log file will be 
	 */
	private  void initLogLocation(){
	    // The logs go in the parent of the configuration directory, e.g. configuration
	    // /app/configuration/ gives /app.
	    logLocation  = new File( Platform.getConfigurationLocation().getURL().getFile()).getParent();
	    System.out.println("Log file Location:" + logLocation);
	}
		
	/**
	 * Initialize the eclipse logging, which is producing the standard logging that the eclipse program produces.
	 * 
	 * @param frameworkLog The framework log to redirect; nothing is done when null.
	 */
	private  void initEclipseLog( FrameworkLog frameworkLog){
	    if ( frameworkLog == null ) return;
	    try{
	       // A new FileWriter without append truncates the file, so each start begins an empty
	       // log.
	       eclipseLogWriter = new FileWriter(new File(getEclipseLogFileName()));
	       frameworkLog.setWriter( this.eclipseLogWriter, true);
	    }catch( IOException ex ){ ex.printStackTrace();}
	}
	
	/**
	 * Initialize the custom log, which is the log that we had created in order to specify the information
	 * that we want to display.
	 */
	private  void initCustomLog(){
	    try{
	       customLogWriter = new FileWriter(new File(getCustomLogFileName() ) );
	    }catch( IOException ex ){
	        ex.printStackTrace();
	    }
	}
	private  String getCustomLogFileName(){
	   return logLocation+"/" + CUSTOM_LOG;
	}
	
	private  String getEclipseLogFileName(){
	    return logLocation+"/" + ECLIPSE_LOG;
	}
		
	/**
	 * Close the custom logger
	 */
	public synchronized void close(){
	   try{
	       if ( customLogWriter != null ) customLogWriter.close();   
	       if ( eclipseLogWriter != null) eclipseLogWriter.close();
	   }catch( IOException ex ){ ex.printStackTrace();
	   }finally{
	       customLogWriter = null;
	       eclipseLogWriter = null;
	       logger = null;
	   }
	}
		
	/**
	 * Log the status to the log that has been set up by the application logger object.
	 * 
	 * @param status  The status that has been set up.
	 * @param text The text that should correspond to the status that has been set up.
	 */
	 public synchronized void logging(IStatus status, String text) {
		    try{
		        // Only statuses whose plugin id contains this prefix are written; all others are
		        // ignored.
		        if ( status.getPlugin().indexOf("com.nortaro.xfa") >= 0 ){
		             String logLevel = "Info: ";
		             
		             // Any severity other than ERROR or WARNING, including CANCEL, is labelled
		             // Info.
		             if ( status.getSeverity() == IStatus.ERROR)
		            	logLevel = "Error: ";
		             else if ( status.getSeverity() == IStatus.WARNING)
		            	logLevel = "Warning: ";
		             
		             Date date = new Date( System.currentTimeMillis());
		             String prefix = logLevel+ df.format(date) + " : ";
		             // The writer is null if the file could not be opened or after close(); the
		             // message is then dropped.
		             if ( this.customLogWriter == null) return;
		             customLogWriter.write( prefix + status.getMessage() + "\r\n");
		             // Each line is flushed, so the file stays current if the process ends
		             // abruptly.
		             customLogWriter.flush();
		         }
		     }catch( IOException ex ){ ex.printStackTrace();}
	}
	
	
}

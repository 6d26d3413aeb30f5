/*
 * Maps data-access interface names to implementation class names and creates the implementations
 * reflectively on request, through one eagerly built instance.
 */
package com.nortaro.xfa.da.util;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

    public static final String SAMPLE_DAO = "com.nortaro.xfa.da.ISampleDAO";
	public static final String SAMPLE_DAO_IMPL = "com.nortaro.xfa.da.file.SampleDAO";
	public static final String PROJECT_DAO = "com.nortaro.xfa.da.IProjectDAO";
	public static final String PROJECT_DAO_IMPL = "com.nortaro.xfa.da.file.ProjectDAO";

	
	private final static Map <String, String> sSERVICES;
	static {
		// This static block must stay above the one that creates the instance, because the
		// constructor fills this map during class initialisation.
		sSERVICES = new HashMap <String, String> ();
	}
	
	
	private static final ServiceRegistry sINSTANCE;
	static {
		sINSTANCE = new ServiceRegistry ();
	}

	
	private ServiceRegistry () {
		super ();
		init ();
	}
	
	
	private void init () {
		sSERVICES.put (SAMPLE_DAO, SAMPLE_DAO_IMPL);
		sSERVICES.put (PROJECT_DAO, PROJECT_DAO_IMPL);
	}
	
	
	public static ServiceRegistry getInstance () {
		return sINSTANCE;
	}
	
	
	public Object getServiceProvider (Class pServiceClass) 
		throws Exception {
				
		// Each call loads the class and creates a new object through its no-argument constructor;
		// an interface with no entry passes a null name to Class.forName, which throws.
		return Class.forName (sSERVICES.get (pServiceClass.getName ())).newInstance ();		    	    			
	}	

}

package com.nortaro.xfa.da.file;

import com.nortaro.xfa.application.XfaGlobals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FileUtil {
	
	/**
	 * Lock and temp files sit beside the data file: "run.eds" gives "run.eds.lck" and
	 * "run.eds.dat".
	 */
	private static final String lockFileSuffix = ".lck";
	private static final String tempFileSuffix = ".dat";
	
	/**
	 * Keyed by lock file name. It holds only locks written by this JVM, and deleteLock checks it
	 * before deleting anything.
	 */
	private static final Map<String,String> lockFileMap = new HashMap<String,String>();
	
    static {
        // Registered once when the class loads, so unlockAll runs at JVM exit.
        Runtime.getRuntime().addShutdownHook(new Thread() {
        	@Override
			public void run() {
        		unlockAll();
        	}	
        });
    }
    
    
	
	/**
	 * Attempts to create a lock for every file name in the specified list.
	 * 
	 * @param fileNames the names of the files to lock
	 * @return a list of booleans, true where the lock was generated
	 */
	public static synchronized List<Boolean> generateLocks(List<String> fileNames) {
		
		// Results line up with the input by index, and an empty list gives an empty result. Each
		// name is tried on its own, so some may lock while others fail, and earlier successes are
		// not undone.
		List<Boolean> results = new ArrayList<Boolean>();
		
		for ( int i = 0; i < fileNames.size(); i++ ) {
		
			final boolean generateLock = generateLock(fileNames.get(i));
			
			results.add(i,new Boolean(generateLock));
		
		}
		
		return results;
		
	}
	
	/**
	 * Attempts to delete the locks for every specified file name.
	 * 
	 * @param fileNames the names of the files to unlock
	 * @return a list of booleans specifying results
	 */
	public static synchronized List<Boolean> deleteLocks(List<String> fileNames) {
		
		List<Boolean> results = new ArrayList<Boolean>();
		for ( int i = 0; i < fileNames.size(); i++ ) {
			final boolean deleteLock = deleteLock(fileNames.get(i));
			results.add(i, new Boolean(deleteLock));
		}
		return results;
		
	}
	
	/**
	 * Attempts to create a lock file for the specified file name string
	 * @param fileName
	 * @return true if the lock was generated, false if the lock already exists
	 */
	public static synchronized boolean generateLock(String fileName) {
		String lockFileName = getLockFileName(fileName);
		File lockFile = new File(lockFileName);
		boolean okToGo = true;
		if ( lockFile.exists() ) {
			try {
				// The file holds an int port followed by a serialized UUID. If it cannot be read,
				// the catch below deletes it and a fresh lock is written.
				FileInputStream fin = new FileInputStream(lockFile);
				final int port;
				UUID lockUuid;
				try {
					ObjectInputStream oin = new ObjectInputStream(fin);
					port = oin.readInt();
					lockUuid = (UUID) oin.readObject();
					oin.close();
				} finally {
					fin.close();
				}
				if ( port != XfaGlobals.LOCKSOCK_PORT ) {
					//technically 2 instances running on different ports on the same machine
					//would cause a problem.  Count that as acceptable for this app.
				} else if ( lockUuid.equals(XfaGlobals.LOCK_UUID) ) {
					// Same port and same UUID means this instance already holds the lock.
					return false;
				}
				// Another instance's UUID on our port: this instance holds that port, so the
				// instance that wrote the lock has ended: the lock is stale and is overwritten.
			} catch ( IOException ioe ) {
				lockFile.delete();
				//continue on and recreate the file
			} catch ( ClassNotFoundException cnfe ) {
				lockFile.delete();
				//continue on and recreate the file
			}
		}
		
		// (re)write the lock file for this instance
		try {
			// see if we can generate the lock
			lockFile.createNewFile();
			FileOutputStream fout = new FileOutputStream(lockFile);
			try {
				ObjectOutputStream oin = new ObjectOutputStream(fout);
				oin.writeInt(XfaGlobals.LOCKSOCK_PORT);
				oin.writeObject(XfaGlobals.LOCK_UUID);
				oin.flush();
				oin.close();
			} finally {
				fout.close();
			}
			// The lock is recorded only after the file is fully written, so a failed write leaves
			// no entry.
			lockFileMap.put(lockFileName, fileName);
		} catch ( IOException ioe ) {
			//something went bad trying to construct the lock, return false
			lockFile.delete();
			okToGo = false;
		}
		return okToGo;
	}
	
	/**
	 * Attempts to delete the lock file for the specified file name
	 * @param fileName
	 * @return true if the lock was deleted, false if it was not
	 */
	public static synchronized boolean deleteLock(String fileName) {
		return deleteLock(fileName,true);
	}
	
	
	public static synchronized boolean deleteLock(String fileName, boolean deleteTempFile) {
		
		String lockFileName = getLockFileName(fileName);
		// The temp file is removed even when this JVM holds no lock on the file.
		if ( deleteTempFile ) {
			deleteTempFile(fileName);
		}
		
		// Returns true when there is nothing of ours to release. Returns false when our entry
		// existed but the file was already gone or could not be deleted. The entry is dropped
		// either way.
		if ( lockFileMap.containsKey(lockFileName) ) {
			File lockfile = new File(lockFileName);
			lockFileMap.remove(lockFileName);
			if ( lockfile.exists() ) {
				return lockfile.delete();
			} else {
				return false;
			}
		} else {
			return true;
		}
		
	}
	

	private static void deleteTempFile(String fileName) {
		File tempFile = new File(getTempFileName(fileName));
		tempFile.delete();
	}

	private static String getLockFileName(String fileName) {
		return fileName + lockFileSuffix;
	}
	
	private static void unlockAll() {
		 for ( String fileName : new ArrayList<String>(lockFileMap.values()) ) {
			 deleteLock(fileName);
		 }
	}
	
	public static String getTempFileName( String fileName ) {
		return fileName + tempFileSuffix;
	}
	
}

package com.nortaro.xfa.da.file;

import com.nortaro.xfa.application.XfaGlobals;
import com.nortaro.xfa.da.IParameterObjectName;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class keeps track of the several folders (directories) used by AFQ.  It
 * includes two types of folders:<br>
 * <br>
 * FOLDERS RELATIVE TO USER - these are folders relative to the user account of
 * the local machine.  The specific root for these folders includes the name of
 * the user who is logged in.<br>
 * <br>
 * FOLDERS RELATIVE TO SYSTEM - these are folders relative to a common folder
 * for all the users on the local machine.<br>
 * <br>
 * Files in the user folders take precedence over files with the same name in
 * the system folders.
 * <br>
 */
public class WellKnownFolder {
    
    /**
     * userRoot and systemRoot hold the defaults computed once at class load. currentUserRoot and
     * currentSystemRoot are what every lookup uses, and setForTesting and reset replace them.
     */
    private static File userRoot = null, systemRoot = null,
                        currentUserRoot, currentSystemRoot;
    
    /**
     * These instance fields copy the static values when an instance is created, so they do not
     * follow later calls to setForTesting or reset.
     */
    protected File
            seeSysRoot = WellKnownFolder.systemRoot,
            seeUserRoot = WellKnownFolder.userRoot;
    
    protected File
            seeCurrentSysRoot = currentSystemRoot,
            seeCurrentUserRoot = currentUserRoot;

    /**
     * The order is a rule: index 0 is the user root and index 1 is the system root. Listing puts
     * user names first and marks index 1 as system-provided, and setForTesting and reset must keep
     * this order.
     */
    private static File[] roots;
    
    static {
        File f;
        
        // The user root is the parent of the user analysis-methods folder. getParentFile works on
        // the path alone, so the folder does not need to exist yet.
        f = new File(XfaGlobals.getUserReferenceAnalysisMethodsFolder());
        userRoot = f.getParentFile();
        // The three user folders are created at class load, but the result of mkdirs is not
        // checked. A folder that is still missing later lists as zero files.
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(XfaGlobals.getUserReferenceSizeStandardsFolder());
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(XfaGlobals.getUserReferenceWorkflowsFolder());
        if (!f.exists()) {
            f.mkdirs();
        }

        // The system root is the parent of the system analysis-methods folder, unless the property
        // replaces it outright. System folders are never created here.
        // The system root may be overridden by a system property
        String path = System.getProperty("xfa.system.root");
        if (path != null) {
            f = new File(path);
        } else {
            f = new File(XfaGlobals.getSystemReferenceAnalysisMethodsFolder()).getParentFile();
        }

        systemRoot = f;
        
        // The current roots start equal to the defaults, and reset restores them to these values.
        currentUserRoot = userRoot;
        currentSystemRoot = systemRoot;
        
        // Create the array for the roots in the order of preference
        roots = new File[] {currentUserRoot, currentSystemRoot};
    }
    
    private WellKnownFolder() {
    }

    /**
     * Gets the path for the given subDirectory relative to the AFQ root folder
     * for the given user.<br>
     * <br>
     * @param subDirectory The given sub-path relative to the user root.
     * @return The path relative to the user root folder.
     */
    public static String getUserFolder(String subDirectory) {
        return new File(currentUserRoot, subDirectory).getPath();
    }

    /**
     * Gets the path for the given sub directory, relative to the common system
     * root folder for AFQ.<br>
     * <br>
     * @param subDirectory The given sub-path relative to the system root.
     * @return The path relative to the system root.
     */
    public static String getSystemFolder(String subDirectory) {
        return new File(currentSystemRoot, subDirectory).getPath();
    }

    /**
     * Returns a File pointing to the file within the given sub-directory
     * relative to the AFQ user root, or relative to the system root if it is
     * not in the user root.  If no such file exits, the file returned may not
     * exist.<br>
     * <br>
     * @param subDirectory The given sub-path relative to the AFQ user root.
     * @param name The name referencing the file, without the extension.
     * @param extension The extension with the initial period (.xml, .fsa, etc).
     * @return The file specified by the subDirectory, name and extension.
     */
    public static File getFileToRead(String subDirectory, String name,
                                     String extension) {
        // The user copy wins. The system path is tried only when no user file exists, so a user
        // file shadows a system file with the same name.
        File file = getFile(subDirectory, name, extension, currentUserRoot);

        // If not there, try the system

        if (!file.exists()) {
            // This fallback always appends the extension, while getFile skips it when the name
            // already ends with it. Callers should pass the name without its extension.
            file = new File(new File(currentSystemRoot, subDirectory),
                            name + extension);
        }

        // The result may not exist when neither root has the file. Callers find out when they open
        // it.
        return file;
    }

    /**
     * Return true if the file is provided by the system and not overriden by
     * the user's settings.<br>
     * <br>
     * @param subDirectory The given sub-path relative to the AFQ user root.
     * @param name The name referencing the file, without the extension.
     * @param extension The extension with the initial period (.xml, .fsa, etc).
     * @return true if it is a system file, false otherwise.
     */
    public static boolean isSystemProvided(String subDirectory, String name,
                                           String extension) {

        // Check to see if the user folder is overriding the system

        File file = getFile(subDirectory, name, extension, currentUserRoot);
        // A user copy means the name is not system-provided, even when the system folder holds the
        // same file.
        if (file.exists()) {
            return false;
        }

        // Check the system folders now

        file = new File(new File(currentSystemRoot, subDirectory),
                        name + extension);

        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * This is a prefix test on absolute path text against the default system root, not the
     * current one, so setForTesting does not change it. The prefix ends at a separator, so with
     * root "C:\Sys", the path "C:\System\a.xml" does not match.
     */
    public static boolean isSystemProvidedFile(File file) {
        String systemPath = systemRoot.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        String systemPrefix = systemPath.endsWith(File.separator)
                ? systemPath : systemPath + File.separator;
        if (filePath.equals(systemPath) || filePath.startsWith(systemPrefix)) {
            return true;
        }
        return false;
    }

    /**
     * The extension is added only when missing: "Run" with ".xml" gives "Run.xml", and "Run.xml"
     * stays as it is.
     */
    private static File getFile(String subDirectory, String name,
                                String extension, File root) {
        File file = new File(root, subDirectory);
        
        if (!name.endsWith(extension)) {
            name += extension;
        }
        
        return new File(file, name);
    }
    
    /**
     * Gets the file specified by the sub-directory and name relative to the
     * AFQ user root folder, it will create such folder if it does not exist.
     * Warning: When using this method, it is possible to override some system
     * provided resources; watchout if that is the case.<br>
     * <br>
     * @param subDirectory The file's folder relative to the user root.
     * @param name The name referencing the file, without the extension.
     * @param extension The extension with the initial period (.xml, .fsa, etc).
     * @return The file specified by the subDirectory, name and extension.
     */
    public static File getFileToWrite(String subDirectory, String name,
                                      String extension) {
        // Writes always go to the user root, and missing folders are created first. A saved file
        // therefore shadows a system file with the same name.
        File file = new File(currentUserRoot, subDirectory);
        
        if (!file.exists()) {
            file.mkdirs();
        }
        
        if (!name.endsWith(extension)) {
            name += extension;
        }
        
        return new File(file, name);
    }

    /**
     * Sets the current root directories to be used by AFQ.  Usually, they are
     * set to default values, that is, relative to the user account for the
     * user root and relative to a common folder for the system root.  However,
     * this method allows AFQ to be setup relative to other directories; this
     * is used mostly for testing.
     * Note: If this method is going to be used, call <code>reset</code> to
     * reload the default locations for the folders (roots).<br>
     * <br>
     * @param sysRoot The root directory of the system.
     * @param usrRoot The root directory of the user.
     */
    public static void setForTesting(File sysRoot, File usrRoot) {
        // The system root becomes sysRoot plus "Application Data", while the user root is used as
        // given. roots is updated in place so that listing follows the change.
        currentUserRoot = usrRoot;
        currentSystemRoot = new File(sysRoot, "Application Data");
        
        roots[0] = currentUserRoot;
        roots[1] = currentSystemRoot;
    }

    /**
     * Resets the usage of the folders (roots) to their original values, which
     * were set up initially when the class was loaded.  If <code>setForTesting</code>
     * was called earlier with absolute locations, call this method to go back
     * to the original locations.<br>
     * <br>
     */
    public static void reset() {
        currentUserRoot = userRoot;
        currentSystemRoot = systemRoot;

        roots[0] = currentUserRoot;
        roots[1] = currentSystemRoot;
    }
    
    private static File getSubDirectory(File root, String subDirectory) {
        return new File(root, subDirectory);
    }
    
    /**
     * Gets the list of file names corresponding to the files in the given sub
     * directory.  The file names returned are filtered by the given extension,
     * which is no longer in the names.<br>
     * This method collects the names from the "user" and "system" folders
     * relative to the given subDirectory.  The names from the user folder are
     * put first, followed by names from the system folder.<br>
     * <br>
     * @param subDirectory The given sub folder relative to AFQ's root folder.
     * @param extension The extension including the starting period (e.g. .xml)
     * @return A non null array of IParameterObjectName.
     */
    public static IParameterObjectName[] getObjectNamesFromSubDirectory(
                                                            String subDirectory,
                                                            String extension) {
        IParameterObjectName[] names;
        File files[];
        List list = new ArrayList();
        String fileName;
        int fileCount;
        
        // User files are listed first, then system files. A name present in both roots appears
        // twice, because duplicates are not merged.
        for (int j = 0; j < roots.length; j++) {
            files = getFiles(roots[j], subDirectory, extension);
            
            // listFiles returns null when the folder is missing or cannot be read, and that case
            // counts as zero files.
            fileCount = files != null ? files.length : 0;
            for (int i = 0; i < fileCount; i++) {
                fileName = getFileNameWithoutExtension(extension, files[i]);
                
                // Mark the ones from the system root to be system-provided
                
                ParameterObjectName paramObjName;
                boolean isSystemProvided = (j == 1) ? true : false;
                paramObjName = new ParameterObjectName(fileName, isSystemProvided);
                list.add(paramObjName);
            }
        }
        names = new IParameterObjectName[list.size()];
        list.toArray(names);
        return names;
    }

    /**
     * Returns all the files based on the given sub-directory and extension (from
     * any of the root folders in use).<br>
     * <br>
     * @param subDirectory The given sub-folder relative to the root folders.
     * @param extension The extension (include the starting period).
     * @return The Files collected from the folders.
     */
    public static List<File> getFileFromSubDirectory(String subDirectory,
                                                     String extension) {
        File[] files;
        List<File> list = new ArrayList<File>();
        int fileCount;

        for (int j = 0; j < roots.length; j++) {
            files = getFiles(roots[j], subDirectory, extension);
            fileCount = files != null ? files.length : 0;
            for (int i = 0; i < fileCount; i++) {
                list.add(files[i]);
            }
        }
        return list;
    }

    private static String getFileNameWithoutExtension(String extension, File f) {
        String fileName;
        fileName = f.getName();
        // The name is cut at the last occurrence of the extension, so "Run.xml" gives "Run". The
        // filter guarantees the name ends with the extension, so the index is never -1.
        fileName = fileName.substring(0, fileName.lastIndexOf(extension));
        
        return fileName;
    }

    /**
     * Creates a directory for the user root, relative to the current user root.
     * @param directoryName The name of the directory to create.
     */
    public static void createSubDirectory (String directoryName)
    {
        File dir = getSubDirectory(currentUserRoot, directoryName);
        
        if (!dir.exists())
        {
            // mkdir creates a single level only, and it fails without notice if the parent is
            // missing.
            dir.mkdir();
        }
    }

    public static boolean isWritableFile (String subDirectory, String name, 
                                          String extension) {
        // getFileToWrite creates the user subfolder as a side effect, even though this method only
        // checks.
        File f = getFileToWrite(subDirectory, name, extension);
        boolean canWrite;
                
        // canWrite is false for a file that does not exist, so that case is decided below instead.
        canWrite = f.canWrite();
        
        // If the file does not exist in the user folder, it is writable only
        // if no file with the same name exists in the system folder.
        
        if (!f.exists()) {
            f = getFileToRead(subDirectory, name, extension);
            canWrite = !f.exists();
        }
        return canWrite;
    }
    
    /**
     * Returns true if no file with the given name (ignoring case) exists in
     * either the user or the system folders.<br>
     * <br>
     * @param name The name to check.
     * @param subDirectory The path from the root to the name.
     * @param extension The file extension (include the period).
     * @return true if the name is not used in any of the folders.
     */
    public static boolean isUniqueName (String name, String subDirectory,
                                 String extension) {
        // The comparison ignores case, so "normal sizing" clashes with "Normal Sizing.xml".
        String lowerCaseName = name.toLowerCase();
        File files[];
        Set set = new HashSet();
        String fileName;
        
        for (int j = 0; j < roots.length; j++) {
            
            files = getFiles(roots[j], subDirectory, extension);

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    fileName = getFileNameWithoutExtension(extension, files[i]);
                
                    set.add(fileName.toLowerCase());
                }
            }
        }
        
        return !set.contains(lowerCaseName);    
    }

    /**
     * Returns true if the path is longer than the maximum path length.  The path
     * will consist of the path to the name by combining the current user path,
     * sub-directory, name and extension.<br>
     * <br>
     * @param name The name to check.
     * @param subDirectory The sub-directory to use (see notes above).
     * @param extension The extension of the file.  Include the period.
     * @return true if the path is too long
     */
    public static boolean isPathLong (String name, String subDirectory,
                               String extension) {
        File dir = getSubDirectory(currentUserRoot, subDirectory);
        StringBuffer sb = new StringBuffer();

        // The parts are joined with no separator, and each part is trimmed. For example, a
        // 250-character folder plus "Run12345" plus ".xml" gives 262 characters, which counts as
        // long.
        sb.append(dir.getAbsolutePath().trim() + name.trim() + extension.trim());
        if (sb.toString().length() > 260) { // MAX_PATH
            return true;
        }
        return false;   
    }

    private static File[] getFiles(File folder, String subDirectory,
                                   String extension) {
        // Matching is case-sensitive and also accepts directories whose names end with the
        // extension.
        FileFilter filter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(extension);
            }
        };

        // The result is null when the folder is missing or not a directory.
        File[] files = getSubDirectory(folder, subDirectory).listFiles(filter);

        return files;
    }
}

package com.nortaro.xfa.da.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.SampleTableSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISampleTableSettingDAO;
import com.nortaro.xfa.da.file.WellKnownFolder;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;

/**
 * The SampleTableSettingDAO class has the data access layer that allows for reading
 * and saving sample table settings.  XFa will use this instance to access sample table settings
 * stored as XML (in the file system).<br>
 */
public class SampleTableSettingDAO implements ISampleTableSettingDAO {

    private static final String
            DIRECTORY = "Sample Table Settings";

    private static final String
            EXTENSION = ".xml";

    /**
     * Reads a sample table setting by loading the given settingName.
     * User area takes precedence and overrides any duplicate in the system
     * area, so we'll always look in the user area first, find only the
     * one file.<br>
     * <br>
     * @param settingName The sample table setting name as returned by
     * <code>getNames</code>
     * @return A non null populated sample table setting object.
     * @throws DataAccessException If the sample table setting could not be obtained.
     */
    public SampleTableSetting read(String settingName) throws DataAccessException {
        SampleTableSetting ss = null;
        File f = null;

        // The user copy is tried first, then the system copy. read(File) sets the immutable flag.
        f = WellKnownFolder.getFileToRead(DIRECTORY, settingName, EXTENSION);
        ss = read(f);
        // The requested name replaces the one taken from the file name. The dirty bit is cleared
        // again after setName.
        ss.setName(settingName);
        ss.clearDirtyBit();
        return ss;
    }

    /**
     * Reads a given sample table setting from the given file.  Note that the file MUST
     * be a valid sample table setting.
     * @param file A openable and valid sample table setting.
     * @return The sample table setting.
     * @throws DataAccessException If the file could not be opened or read.
     */
    public SampleTableSetting read(File file) throws DataAccessException {
        SampleTableSetting ss = new SampleTableSetting();
        try {
            String xml = XmlUtil.readXML(file);
            ss.setXML(xml);

            String objectName = getObjectName(file);

            // Flag the setting that loaded from the system area as immutable
            String dir = file.getParent();
            String systemDir = WellKnownFolder.getSystemFolder(DIRECTORY);
            if (dir != null && dir.equals(systemDir)) {
                ss.setImmutable(true);
            }

            ss.setName(objectName);
        } catch (FileNotFoundException fnte) {
            throw new DataAccessException("File not found: " + file.getPath(),
                    fnte);
        } catch (IOException ioe) {
            throw new DataAccessException("Unable to read file: "
                    + file.getPath(), ioe);
        }
        ss.clearDirtyBit();
        return ss;
    }

    private boolean hasExtension(File file) {
        String fileName = file.getName();
        int index = fileName.lastIndexOf(EXTENSION);
        // A file named just ".xml" gives index 0 and counts as having no extension. "a.xml.bak"
        // counts as having one.
        if (index > 0) {
            return true;
        }
        return false;
    }

    private String getObjectName(File file) {
        String name = file.getName();
        // The name is cut at the last ".xml" even when it is mid-name, so "a.xml.bak" gives "a".
        int index = name.lastIndexOf(EXTENSION);
        if (index > -1) {
            name = name.substring(0, index);
        }
        return name;
    }

    /**
     * Saves the given SampleTableSetting using its name attribute as the file name
     * (without extension).
     * @param setting The non null sample table setting to save.
     * @throws DataAccessException If the sample table setting could not be saved.
     */
    public void save(SampleTableSetting setting) throws DataAccessException {
        // A name that exists only as a system file is refused, so save cannot shadow a system
        // setting. saveAs does not make this check.
        if (!isWritableName(setting.getName())) {
            throw new DataAccessException(setting.getName()
                    + ": Access denied. Please choose another name");
        }
        File f = WellKnownFolder.getFileToWrite(DIRECTORY, setting.getName(), EXTENSION);
        update(f, setting);
        setting.clearDirtyBit();
    }

    /**
     * Saves a copy of the sample table setting under the given newName
     * (without extension).  The given setting is not changed.<br>
     * <br>
     * @param setting The non null sample table setting to save.
     * @param newName The non null and non empty name to save as.
     * @return The changed sample table setting after having successfully been saved.
     * @throws DataAccessException If the sample table setting could not be saved.
     */
    public SampleTableSetting saveAs(SampleTableSetting setting, String newName) throws
            DataAccessException {
        if (newName == null || newName.length() == 0) {
            throw new DataAccessException("Name must not be null or empty");
        }
        File file = WellKnownFolder.getFileToWrite(DIRECTORY, newName, EXTENSION);
        return save(setting, newName, file);
    }

    private SampleTableSetting save(SampleTableSetting setting, String newName, File file) throws
            DataAccessException {
        // The clone keeps the caller's setting unchanged. The created date is reset for every
        // copy.
        SampleTableSetting ss = (SampleTableSetting) setting.clone();
        ss.setName(newName);
        // The flag is taken from the source setting, so the copy matches it whatever clone carries
        // over.
        ss.setShowOptionalColumns(setting.isShowOptionalColumns());
        ss.setCreatedDate(new Timestamp(System.currentTimeMillis()));
        update(file, ss);
        return ss;
    }

    private void update(File file, SampleTableSetting setting) throws
            DataAccessException {
        // The modified date is set on the object passed in. In save(SampleTableSetting) that is
        // the caller's own setting.
        setting.setModifiedDate(new Timestamp(System.
                currentTimeMillis()));
        String xml = setting.getXML();

        OutputStream os = null;
        try {
            // Missing parent folders are created. Otherwise the parent must be writable, or access
            // is denied.
            if (!file.exists()) {
                boolean canCreateFile = false;
                if (!file.getParentFile().exists()) {
                    canCreateFile = file.getParentFile().mkdirs();
                } else {
                    canCreateFile = file.getParentFile().canWrite();
                }
                if (canCreateFile) {
                    file.createNewFile();
                } else {
                    throw new DataAccessException("Access denied: " +
                            file.getPath());
                }
            }

            // FileOutputStream truncates any existing content. getBytes uses the platform default
            // charset.
            os = new FileOutputStream(file);
            os.write(xml.getBytes());
        } catch (IOException ioe) {
            throw new DataAccessException("Unable to write file: ", ioe);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioe) {
                throw new DataAccessException("Unable to close file: " +
                        file.getPath());
            }
        }
    }

    /**
     * Saves a copy of the given sample table setting to the given file, named
     * after the file.
     * @param setting The non null sample table setting to save.
     * @param file The non null file to save too.
     * @return The File instance representing where the file was saved.
     * @throws DataAccessException If the setting could not be saved.
     */
    public File save(SampleTableSetting setting, File file) throws
            DataAccessException {
        // The name is taken before the extension is added: the file "Run" gives the name "Run" and
        // the path "Run.xml".
        String newName = getObjectName(file);
        if (!hasExtension(file)) {
            file = new File(file.getPath() + EXTENSION);
        }
        SampleTableSetting ss = (SampleTableSetting) setting.clone();
        ss.setName(newName);
        // The returned clone is dropped. Only the file is returned, and the given setting stays
        // unchanged.
        save(ss, newName, file);
        return file;
    }

    /**
     * Returns an array of all the valid sample table settings objects names.
     * The returned array is never null.<br>
     * <br>
     * @return A non null list of sample table setting names.
     */
    public IParameterObjectName[] getNames() {
        // User names come first and then system names, each marked system-provided. A name in both
        // roots appears twice.
        return WellKnownFolder.getObjectNamesFromSubDirectory(DIRECTORY, EXTENSION);
    }

    /**
     * Returns true if the name is a valid name to be given to a new sample
     * table setting.  This method considers that AFQ will be writing a file to
     * the directory specified by the sample table setting name.<br>
     * <br>
     * @param name The name to check.
     * @return true if the name is valid; false otherwise.
     */
    public boolean isWritableName (String name) {
        return WellKnownFolder.isWritableFile(DIRECTORY, name, EXTENSION);
    }

    /**
     * Returns true if the name does not exist and false otherwise.
     * @param name The name to check.
     * @return true if the name does not exist; false otherwise.
     */
    public boolean isUniqueName (String name) {
        // The check ignores case and looks at both the user and system folders.
        return WellKnownFolder.isUniqueName(name, DIRECTORY, EXTENSION);
    }

    /**
     * Returns true if the path for the given file is too long.<br>
     * @param name The name to check.
     * @return true if the name path is too long; false otherwise.
     */
    public boolean isPathLong (String name) {
        return WellKnownFolder.isPathLong(name, DIRECTORY, EXTENSION);
    }

}

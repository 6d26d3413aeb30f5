package com.nortaro.xfa.da.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.PlotSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.IPlotSettingDAO;
import com.nortaro.xfa.da.file.WellKnownFolder;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;

/**
 * The PlotSettingDAO class has the data access layer that allows for reading
 * and saving plot settings.  XFa will use this instance to access plot settings
 * stored as XML (in the file system).<br>
 */
public class PlotSettingDAO implements IPlotSettingDAO {

    private static final String
            DIRECTORY = "Plot Settings";

    private static final String
            EXTENSION = ".xml";

    /**
     * Reads a plot setting by loading the given settingName.
     * User area takes precedence and overrides any duplicate in the system
     * area, so we'll always look in the user area first, find only the
     * one file.<br>
     * <br>
     * @param settingName The plot setting name as returned by
     * <code>getNames</code>
     * @return A non null populated plot setting object.
     * @throws DataAccessException If the plot setting could not be obtained.
     */
    public PlotSetting read(String settingName) throws DataAccessException {
        PlotSetting ps = null;
        File f = null;

        // The user copy is tried first, then the system copy.
        f = WellKnownFolder.getFileToRead(DIRECTORY, settingName, EXTENSION);
        ps = read(f);

        // Flag the setting that loaded from the system area as immutable
        String dir = f.getParent();
        String systemDir = WellKnownFolder.getSystemFolder(DIRECTORY);
        // The setting is marked immutable only when the parent path text equals the system folder
        // text exactly. Both are built from currentSystemRoot, so this holds for the system
        // fallback.
        if (dir != null && dir.equals(systemDir)) {
            ps.setImmutable(true);
        }

        // The requested name replaces the name read(File) took from the file name. The dirty bit
        // is cleared again after setName.
        ps.setName(settingName);
        ps.clearDirtyBit();
        return ps;
    }

    /**
     * Reads a given plot setting from the given file.  Note that the file MUST
     * be a valid plot setting.
     * @param file A openable and valid plot setting.
     * @return The plot setting.
     * @throws DataAccessException If the file could not be opened or read.
     */
    public PlotSetting read(File file) throws DataAccessException {
        // Unlike read(String), this method never marks the setting immutable.
        PlotSetting ps = new PlotSetting();
        try {
            String xml = XmlUtil.readXML(file);
            ps.setXML(xml);
            String objectName = getObjectName(file);
            ps.setName(objectName);
        } catch (FileNotFoundException fnte) {
            throw new DataAccessException("File not found: " + file.getPath(),
                    fnte);
        } catch (IOException ioe) {
            throw new DataAccessException("Unable to read file: "
                    + file.getPath(), ioe);
        }
        ps.clearDirtyBit();
        return ps;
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
     * Saves the given PlotSetting using its name attribute as the file name
     * (without extension).
     * @param setting The non null plot setting to save.
     * @throws DataAccessException If the plot setting could not be saved.
     */
    public void save(PlotSetting setting) throws DataAccessException {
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
     * Saves a copy of the plot setting under the given newName
     * (without extension).  The given setting is not changed.<br>
     * <br>
     * @param setting The non null plot setting to save.
     * @param newName The non null and non empty name to save as.
     * @return The changed plot setting after having successfully been saved.
     * @throws DataAccessException If the plot setting could not be saved.
     */
    public PlotSetting saveAs(PlotSetting setting, String newName) throws
            DataAccessException {
        if (newName == null || newName.length() == 0) {
            throw new DataAccessException("Name must not be null or empty");
        }
        File file = WellKnownFolder.getFileToWrite(DIRECTORY, newName, EXTENSION);
        return save(setting, newName, file);
    }

    private PlotSetting save(PlotSetting setting, String newName, File file) throws
            DataAccessException {
        // The clone keeps the caller's setting unchanged. The created date is reset for every
        // copy.
        PlotSetting ps = (PlotSetting) setting.clone();
        ps.setName(newName);
        ps.setCreatedDate(new Timestamp(System.currentTimeMillis()));
        update(file, ps);
        return ps;
    }

    private void update(File file, PlotSetting setting) throws
            DataAccessException {
        // The modified date is set on the object passed in. In save(PlotSetting) that is the
        // caller's own setting.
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
     * Saves a copy of the given plot setting to the given file, named after
     * the file.
     * @param setting The non null plot setting to save.
     * @param file The non null file to save too.
     * @return The File instance representing where the file was saved.
     * @throws DataAccessException If the plot setting could not be saved.
     */
    public File save(PlotSetting setting, File file) throws
            DataAccessException {
        // The name is taken before the extension is added: the file "Run" gives the name "Run" and
        // the path "Run.xml".
        String newName = getObjectName(file);
        if (!hasExtension(file)) {
            file = new File(file.getPath() + EXTENSION);
        }
        PlotSetting ps = (PlotSetting) setting.clone();
        ps.setName(newName);
        // The returned clone is dropped. Only the file is returned, and the given setting stays
        // unchanged.
        save(ps, newName, file);
        return file;
    }
    
    /**
     * Returns an array of all the valid plot settings objects names.
     * The returned array is never null.<br>
     * <br>
     * @return A non null list of plot setting names.
     */
    public IParameterObjectName[] getNames() {
        // User names come first and then system names, each marked system-provided. A name in both
        // roots appears twice.
        return WellKnownFolder.getObjectNamesFromSubDirectory(DIRECTORY, EXTENSION);
    }

    /**
     * Returns true if the name is a valid name to be given to a new plot
     * setting.  This method considers that AFQ will be writing a file to
     * the directory specified by the plot setting name.<br> 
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

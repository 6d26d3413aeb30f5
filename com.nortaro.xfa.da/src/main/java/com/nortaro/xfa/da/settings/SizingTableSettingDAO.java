/*
 * Stores sizing table settings as XML files in a well-known "Sizing Table Settings" folder, with
 * each setting name mapped to a file that has the .xml extension. Reads go through read(File),
 * which parses the XML and names the setting after its file; the name-based read then marks
 * settings found in the system folder as immutable. Every write path ends in update, which stamps
 * the modified date, creates a missing folder or file, and overwrites the file with the setting's
 * XML. saveAs and the file-based save work on a clone, so the caller's object keeps its name and
 * dates, while save(SizingTableSetting) writes and stamps the caller's object itself.
 */
package com.nortaro.xfa.da.settings;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.settings.SizingTableSetting;
import com.nortaro.xfa.da.IParameterObjectName;
import com.nortaro.xfa.da.ISizingTableSettingDAO;
import com.nortaro.xfa.da.file.WellKnownFolder;
import com.nortaro.xfa.library.util.XmlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;

public class SizingTableSettingDAO implements ISizingTableSettingDAO {
    private static final String DIRECTORY = "Sizing Table Settings";
    private static final String EXTENSION = ".xml";

    public SizingTableSettingDAO() {
        super();
    }

    public SizingTableSetting read(String pSettingName) throws DataAccessException {

        File file = WellKnownFolder.getFileToRead(DIRECTORY, pSettingName, EXTENSION);
        SizingTableSetting setting = read(file);
        String fileParent = file.getParent();
        String wellknownFolder = WellKnownFolder.getSystemFolder(DIRECTORY);
        // A setting whose file sits directly in the system folder is flagged immutable; files
        // found in any other folder stay editable.
        if ( (fileParent != null) && (fileParent.equals(wellknownFolder)) ) {
            setting.setImmutable(true);
        }        
        // The requested name replaces the file-derived name set by read(File), and the dirty bit
        // is cleared afterwards so that the name change and the immutable flag leave the setting
        // marked as unchanged.
        setting.setName(pSettingName);        
        setting.clearDirtyBit();
        return setting;
    }

    public SizingTableSetting read(File pFile) throws DataAccessException {
        SizingTableSetting setting = new SizingTableSetting();

        try {
            setting.setXML(XmlUtil.readXML(pFile));
            setting.setName(getObjectName(pFile));
            setting.clearDirtyBit();
        } catch (FileNotFoundException e) {
            throw new DataAccessException("File not found: " + pFile.getPath(), e);
        } catch (IOException e) {
            throw new DataAccessException("Unable to read file: " + pFile.getPath(), e);
        }

        return setting;
    }

    private boolean hasExtension(File pFile) {
        // The extension must start after the first character, so "a.xml" counts as having it but a
        // bare ".xml" does not.
        return (pFile.getName().lastIndexOf(EXTENSION) > 0);
    }

    private String getObjectName(File pFile) {
        String fileName = pFile.getName();
        String name = fileName;
        // The name is cut at the last occurrence of the extension, so "metric.xml" becomes
        // "metric"; a file name without it is returned whole.
        int x = fileName.lastIndexOf(EXTENSION);
        if (x > -1) {
            name = fileName.substring(0, x);
        }
        return name;
    }

    public void save(SizingTableSetting pSetting) throws DataAccessException {
        // The name is checked before any file is resolved, so an unwritable name never reaches
        // update.
        if (!isWritableName(pSetting.getName())) {
            throw new DataAccessException(pSetting.getName() + ": "
                + "Access denied. Please choose another name");
        }
        File file;
        file = WellKnownFolder.getFileToWrite(DIRECTORY, pSetting.getName(), 
            EXTENSION);

        update(file, pSetting);
        // The dirty bit is cleared only after update returns; if writing throws, the setting stays
        // dirty.
        pSetting.clearDirtyBit();
    }

    public SizingTableSetting saveAs(SizingTableSetting pSetting, String pNewName)
        throws DataAccessException {
        if ((pNewName == null) || (pNewName.length() == 0)) {
            throw new DataAccessException("Name must not be null or empty");
        }
        File file = WellKnownFolder.getFileToWrite(DIRECTORY, pNewName, EXTENSION);
        return save(pSetting, pNewName, file);
    }

    private SizingTableSetting save(SizingTableSetting pSetting, String pName, File pFile)
        throws DataAccessException {
        // Only the clone receives the new name and a fresh created date; the setting passed in is
        // left as it was.
        SizingTableSetting setting = (SizingTableSetting) pSetting.clone();
        setting.setName(pName);
        setting.setCreatedDate(new Timestamp(System.currentTimeMillis()));
        update(pFile, setting);
        return setting;
    }

    private void update(File pFile, SizingTableSetting pSetting)
        throws DataAccessException {
        pSetting.setModifiedDate(new Timestamp(System.currentTimeMillis()));

        String xml;
        xml = pSetting.getXML();

        OutputStream os = null;
        boolean written = false;
        try {
            // Folder work happens only for a missing file: an absent parent directory is created,
            // and a present one must be writable, otherwise access is denied before any stream is
            // opened.
            if (!pFile.exists()) {
                boolean isFileCreated = false;
                if (!pFile.getParentFile().exists()) {
                    isFileCreated = pFile.getParentFile().mkdirs();
                } else {
                    isFileCreated = pFile.getParentFile().canWrite();
                }
                if (isFileCreated) {
                    pFile.createNewFile();
                } else {
                    throw new DataAccessException("Access denied: " + pFile.getPath());
                }
            }
            os = new FileOutputStream(pFile);
            // String.getBytes uses the platform default charset, and FileOutputStream replaces any
            // earlier content of the file.
            os.write(xml.getBytes());
            written = true;
        } catch (IOException e) {
            throw new DataAccessException("Unable to write file: ", e);
        }  finally {
                if (os != null) {
                    try {
                    os.close();
                    } catch (IOException e) {
                        // A close failure is reported only after a successful write; after a write
                        // error the exception from the catch block is already propagating and
                        // would otherwise be replaced by this one.
                        if (written) {
                            throw new DataAccessException(
                                "Unable to close file: " + pFile.getPath(), e);
                        }
                    }
               }
        }           
    }

    public File save(SizingTableSetting pSetting, File pFile) throws DataAccessException {
        // The name is taken from the path before the extension is added, so "out/metric" gives the
        // name "metric" and writes "out/metric.xml".
        String name = getObjectName(pFile);
        File file = pFile;

        if (!hasExtension(pFile)) {
            file = new File(pFile.getPath() + EXTENSION);
        }

        SizingTableSetting setting = (SizingTableSetting) pSetting.clone();
        setting.setName(name);
        // The setting returned by the private save is discarded; only the file that was written
        // goes back to the caller.
        save(setting, name, file);
        return file;
    }

    public IParameterObjectName[] getNames() {
        return WellKnownFolder.getObjectNamesFromSubDirectory(DIRECTORY, EXTENSION);
    }

    public boolean isWritableName(String pName) {        
        return WellKnownFolder.isWritableFile(DIRECTORY, pName, EXTENSION);
    }

    public boolean isUniqueName(String pName) {        
        return WellKnownFolder.isUniqueName(pName, DIRECTORY, EXTENSION);
    }
    
    public boolean isPathLong(String pName) {
        return WellKnownFolder.isPathLong(pName, DIRECTORY, EXTENSION);
    }

}

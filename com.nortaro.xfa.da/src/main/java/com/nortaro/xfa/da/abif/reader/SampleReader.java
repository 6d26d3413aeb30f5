/*
 * Reads an ABIF sample file through an ABIFReader and its ABIFReadUtil wrapper and turns its tags
 * into domain objects: the sample, data collection info, matrix, raw electropherograms, offscale
 * regions, EPT traces and run info. getSample reads the header tags at once and attaches lazy
 * proxies for EPT, raw and collection data. Each proxy's loader opens a fresh SampleReader on the
 * same path when first used. Tag reads share one mutable ABIFTDTag that methods recycle or
 * replace. getSample also sets the Fragment Format 2.0 flag that getSnpSetName and getPanelName
 * consult. A static method reads a standalone matrix file, and library and I/O failures are
 * rethrown as ReadException carrying the file name.
 */
package com.nortaro.xfa.da.abif.reader;

import com.nortaro.xfa.core.domain.parameters.Matrix;
import com.nortaro.xfa.core.domain.sample.EPTData;
import com.nortaro.xfa.core.domain.sample.Electropherogram;
import com.nortaro.xfa.core.domain.sample.IEPTData;
import com.nortaro.xfa.core.domain.sample.IElectropherogram;
import com.nortaro.xfa.core.domain.sample.IOffscale;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.ISampleDataCollectionInfo;
import com.nortaro.xfa.core.domain.sample.Offscale;
import com.nortaro.xfa.core.domain.sample.Run;
import com.nortaro.xfa.core.domain.sample.Sample;
import com.nortaro.xfa.core.domain.sample.SampleDataCollectionInfo;
import com.nortaro.xfa.da.ReadException;
import com.nortaro.xfa.da.abif.ABIFHelper;
import com.nortaro.xfa.library.abif.ABIFDate;
import com.nortaro.xfa.library.abif.ABIFException;
import com.nortaro.xfa.library.abif.ABIFInterface;
import com.nortaro.xfa.library.abif.ABIFReader;
import com.nortaro.xfa.library.abif.ABIFTDTag;
import com.nortaro.xfa.library.abif.ABIFTime;
import com.nortaro.xfa.library.abif.ABIFrunException;
import com.nortaro.xfa.library.lazy.DataLoader;
import com.nortaro.xfa.library.lazy.LazyLoadRuntimeException;
import com.nortaro.xfa.library.lazy.ReadOnlyListProxy;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * One instance wraps one ABIF file at a time. mAbifReader and mReadUtil may be swapped for a new
 * reader on another path or reopened on the same path, so any method that reads tags uses whatever
 * reader is current at the time of the call.
 */
public class SampleReader {

    /** Reads the tags of an ABIF sample file into the Sample domain type. */

  private boolean sampleFileFormatVersion2;

    /**
     * Shared by every tag read in this instance. createOrRecycleTag reuses it, while
     * readRunTimestamp and getAllRawElectropherograms assign new tags to it, so its name and
     * number after any call are those of the last tag touched.
     */
    private ABIFTDTag theTag;          // Light-weight tag object to be recycled
    /**
     * Opened by the constructor and replaced by getSampleDataCollectionInfo(String) and
     * getMatrixValue. getFileName derives its result from this field, so error messages name
     * whichever file is current.
     */
    private ABIFReader mAbifReader;
    /**
     * Built over mAbifReader and always replaced together with it, so the two read the same file.
     */
    private ABIFReadUtil mReadUtil;

    /**
     * Constructor.  Creates an instance of this reader for reading the sample information
     * file from which data will be gathered.
     *
     * @param sampleFile  String containing the fully qualified sample file name
     * @exception ReadException if the file can not be accessed or an error creating the
     *         file reader.
     */
    public SampleReader(String sampleFile) throws ReadException {
      // message and ee are filled only by the two library catch clauses and turned into one
      // ReadException after the try, so every failure leaves the constructor as ReadException.
      String message = null;
      Exception ee = null;

      try {
        // The existence and readability checks run before ABIFReader is built, so a missing or
        // unreadable file gives a plain message naming the path rather than a library error.
        File file = new File(sampleFile);
        if (file.exists() == false)
          throw new ReadException("File not found: " + sampleFile);
        if (file.canRead() == false)
          throw new ReadException("Read access denied: " + sampleFile);

        mAbifReader = new ABIFReader(sampleFile);
        mReadUtil = new ABIFReadUtil(mAbifReader);

      } catch (ReadException ex) {// rethrow to avoid the handling in the catch clause below
        // Without this clause the ReadExceptions thrown just above would be caught by the generic
        // Exception clause and wrapped a second time.
        throw ex;
      } catch (ABIFrunException e) {
        // Run exceptions carry a numeric ID, and ABIFHelper turns that ID into the message text.
        message = ABIFHelper.getRunExceptionMessage(e.getID());
        ee = e;
      } catch (Exception e) {
        ee = e;
        message = e.getLocalizedMessage();
      }


      if (ee != null) {
        throw new ReadException(message, ee);
      }
    }

    public ABIFReader getABIFReader() {
      return mAbifReader;
    }

    /**
     * @return a data collection info object, or throw an exception on failure.
     * @exception ReadException for all error conditions.
     */
    public ISampleDataCollectionInfo getSampleDataCollectionInfo()
        throws ReadException {
      // The object is created first and filled tag by tag. Any exception from the reads below
      // escapes to the catch and is rethrown as ReadException, so callers never receive a partly
      // filled result.
      ISampleDataCollectionInfo dataCollectionInfo = new SampleDataCollectionInfo();

      try {

        // Sets both the machine name and the serial number from MCHN when that tag is present.
        getMachineName(dataCollectionInfo);
        boolean capillary = mReadUtil.readOptionalBoolean("CpEP", 1);
        dataCollectionInfo.setCapillary(capillary);
        String version = mReadUtil.readOptionalPString("SVER", 1);
        dataCollectionInfo.setDataCollectionVersion(version);
        int numberOfLanes = mReadUtil.readOptionalShort("NLNE", 1);
        dataCollectionInfo.setNumberOfLanes(numberOfLanes);
        String moduleFileName = mReadUtil.readOptionalPString("MODF", 1);
        dataCollectionInfo.setModuleFileName(moduleFileName);
        int epVoltage = mReadUtil.readOptionalLong("EPVt", 1);
        dataCollectionInfo.setEpVoltage(epVoltage);
        int temperatureValue = mReadUtil.readOptionalLong("Tmpr", 1);
        dataCollectionInfo.setTemperature(temperatureValue);
        int laser = mReadUtil.readOptionalLong("LsrP", 1);
        dataCollectionInfo.setLaser(laser);

        // CpEP decides which group of tags is read: EPCr, EPPr, gel, TUBE and channel tags for
        // slab runs, or injection tags for capillary runs. Fields of the other group are left as
        // SampleDataCollectionInfo initialises them.
        if (!dataCollectionInfo.isCapillary()) {
          int epCurrent = mReadUtil.readOptionalLong("EPCr", 1);
          dataCollectionInfo.setEpCurrent(epCurrent);
          int epPower = mReadUtil.readOptionalLong("EPPr", 1);
          dataCollectionInfo.setEpPower(epPower);
          String gelType = mReadUtil.readOptionalPString("Gtyp", 1);
          dataCollectionInfo.setGelType(gelType);
          int gelPercent = mReadUtil.readOptionalShort("GPer", 1);
          dataCollectionInfo.setGelPercent(gelPercent);
          int gelThickness = mReadUtil.readOptionalShort("GThk", 1);
          dataCollectionInfo.setGelThickness(gelThickness);
          String gelFileName = mReadUtil.readOptionalCharOrPString("GELN", 1);
          dataCollectionInfo.setGelFileName(gelFileName);
          String autoSamplerTube = mReadUtil.readOptionalPString("TUBE", 1);
          dataCollectionInfo.setGelAutoSamplerTube(autoSamplerTube);

          int numAveragedChannel = mReadUtil.readOptionalShort("NAVG", 1);
          dataCollectionInfo.setNumAveragedChannel(numAveragedChannel);
          int numChannel = mReadUtil.readOptionalShort("NChn", 1);
          dataCollectionInfo.setNumChannel(numChannel);

          // WTRD is divided by 10 with integer division, so a stored 365 becomes 36, while the
          // capillary branch stores LNTD as read.
          dataCollectionInfo.setWellToReadOrLengthToDetectorDist(mReadUtil.readOptionalShort("WTRD", 1)/10);
        }
        else {
          int injVoltage = mReadUtil.readOptionalLong("InVt", 1);
          dataCollectionInfo.setInjVoltage(injVoltage);
          int injSeconds = mReadUtil.readOptionalLong("InSc", 1);
          dataCollectionInfo.setInjSeconds(injSeconds);
          dataCollectionInfo.setWellToReadOrLengthToDetectorDist(mReadUtil.readOptionalShort("LNTD", 1));
        }

        String lotNumber = mReadUtil.readOptionalPString("SMLt", 1);
        dataCollectionInfo.setGelLotNumber(lotNumber);
        // The capillary flag also picks how SMED is decoded: as a Pascal string or as an ABIF
        // date.
        String expDate = readMediaExpirationDate(dataCollectionInfo.isCapillary());
        dataCollectionInfo.setGelExpDate(expDate);
        // Start and stop come from RUND/RUNT numbers 1 and 2. Each one is null unless both its
        // date and its time parts could be read.
        Timestamp startDate = getRunStartTimestamp();
        Timestamp stopDate = getRunStopTimestamp();

        // If either timestamp is missing, both are set to the file's last-modified time, so the
        // stop date is never earlier than the start date.
        if (startDate == null || stopDate == null) { // give last resort default - the date of the run file itself
          File file = new File(mAbifReader.getFileName());
          dataCollectionInfo.setRunDate(new Timestamp(file.lastModified()));
          dataCollectionInfo.setRunDateStop(dataCollectionInfo.getRunDate());

        }
        else {
          dataCollectionInfo.setRunDate(startDate);
          dataCollectionInfo.setRunDateStop(stopDate);
        }
      }
      catch (Exception e) {
        // The exception's own message is kept when it has one, otherwise a message naming the file
        // and the exception is built.
        String rawMsg = e.getMessage();
        if ( (rawMsg == null) || (rawMsg.length() == 0)) {
          rawMsg = "Error reading data collection information "
              + mAbifReader.getFileName() + ":" + e.toString();
        }
      	throw new ReadException(rawMsg, e);
      }

      return dataCollectionInfo;
    }

    /**
     * Closes the underlying ABIF reader if its file is open.
     * @exception ReadException if the file can not be closed.
     */
    public void closeReader()
        throws ReadException {
      // A null reader or a file that is already closed is a no-op, so calling this twice is
      // harmless.
      if (mAbifReader != null) {
        try {
          if (mAbifReader.isFileOpen()) {
            mAbifReader.close();
          }
        }
        catch (Exception e) {
          String message = "Failure to close the file.";
          message = mAbifReader.getFileName() + "-" + message;
          throw new ReadException(message, e);
        }
      }
    }

    /**
     * @return a data collection info object, or throw an exception on failure.
     * @exception ReadException for all error conditions.
     */
    public ISampleDataCollectionInfo getSampleDataCollectionInfo(String fullpath)
        throws ReadException {
      // Releases the current file before the reader fields are pointed at fullpath. From here on
      // getFileName and every later read on this instance refer to the new file.
      closeReader();
      try {
        mAbifReader = new ABIFReader(fullpath);
        mReadUtil = new ABIFReadUtil(mAbifReader);
      }
      catch (Exception ex) {
        String message = ex.getMessage();
        if ( (message == null) || (message.length() == 0)) {
          message = "Could not create an ABIFReader for " + fullpath
            + ":" + ex.getClass().getName();
        }
      	throw new ReadException(message, ex);
      }

      // The finally clause closes the new file even when reading fails, so the instance is left
      // holding a closed reader on fullpath.
      try {
        return getSampleDataCollectionInfo();
      } finally {
        closeReader();
      }
    }

    /**
     * @return a sample, or throw an exception on failure.
     * @exception ReadException for all error conditions.
     */
    public ISample getSample() throws ReadException {
        // Reads the header tags eagerly. EPT data, raw electropherograms and data collection info
        // are attached as proxies that read the file only when first accessed.
        ISample sample = new Sample();

        try {
            // SpNm is required and is used as both the sample name and the display name.
            String name = mReadUtil.readRequiredPString("SpNm", 1);
            sample.setSampleName(name);
            sample.setName(name);
            sample.setFileName((new File(getFileName())).getName());
            sample.setFullpathFileName(getFileName());

            sample.setAnalyzed(mReadUtil.readOptionalBoolean("ANLD", 1));
            sample.setEditStatus(mReadUtil.readOptionalLong("EDIT", 1));
            sample.setTrackingID(mReadUtil.readNonNullOptionalPString("LIMS", 1));
            // Clears user-defined columns 1 to 3 and refills them from the pipe-separated CMNT
            // text. The UDEF tags read later can overwrite these values.
            setPanelName(sample, mReadUtil.readNonNullOptionalPString("CMNT", 1));

            // MTXF is an optional tag used to store the name of a matrix file from which the matrix
            // was read when the file was collected.  If this tag is present, extract the matrix file name
            // from the path and use it as the matrix name.
            String matrixPath = mReadUtil.readOptionalPString( "MTXF", 4 );
            if ( matrixPath != null ) {
                // Extract the matrix file name from the path and set it into the analysis parameter.
                File mf = new File( matrixPath );
                sample.getAnalysisParameter().setMatrixName(mf.getName());

                // A failing matrix read is ignored here, so the sample keeps the matrix name even
                // when no matrix is attached.
                try{
                sample.getAnalysisParameter().setMatrix(this.getMatrix());
                }catch(Exception e){}
            }

            // RUND/RUNT number 1 gives the creation date, and the file's last-modified time is
            // used when that timestamp cannot be built.
            Timestamp collectDate = getRunStartTimestamp();
            if (collectDate != null) {
                sample.setCreatedDate(collectDate);
            }
            else { // set to the last modified date


                File file = new File(getFileName());
                sample.setCreatedDate(new Timestamp(file.lastModified()));

            }

            sample.setInstrumentType(readMachineType());
            String rawSampleType = mReadUtil.readOptionalPString("SMPL", 1);
            // setSampleType resets the type to "Sample" before it matches, so an unknown or
            // missing SMPL value yields "Sample".
            setSampleType(sample, rawSampleType);

            sample.setNumDye(mReadUtil.readOptionalShort("Dye#", 1));
            sample.setRawDataStartPt(mReadUtil.readOptionalLong("ScSt", 1));
            int totalScanPt = mReadUtil.readOptionalLong("SCAN", 1);
            // A SCAN value of 0 falls back to the short-typed "Scan" tag. Tag names are case
            // sensitive, so these are two different tags.
            if (totalScanPt == 0) {
              totalScanPt = mReadUtil.readOptionalShort("Scan", 1);
            }
            sample.setTotalScanPt((int) totalScanPt);

            sample.setInstrumentType(readMachineType());
            // LANE is read for every instrument category except the one checked here.
            if (sample.getFileSource() != ISample.InstrumentCategory.ABI377) {
                sample.setLaneLoc(mReadUtil.readOptionalShort("LANE", 1));
            }
            // Pad a single-digit column with a zero, e.g. A1 becomes A01.
            String tubeId = mReadUtil.readOptionalPString("TUBE", 1);
            // Worked cases: "A1" has column "1" and becomes "A01"; "A12" is kept; a one-character
            // or null id is stored as read.
            if (tubeId != null && tubeId.length() >= 2) {
              String column;

              column = tubeId.substring(1);
              if (column.length() <= 1) {
                tubeId = tubeId.substring(0, 1) + "0" + column;
              }
            }
            sample.setWellID(tubeId);

            // Reset before each check so that calling getSample twice on different files cannot
            // leave a stale flag.
            sampleFileFormatVersion2 = false;
            String sampleFileFormatVersion = getSampleFileFormatVersion();
            if (sampleFileFormatVersion != null &&
                sampleFileFormatVersion.equalsIgnoreCase("Fragment Format 2.0")) {
              sampleFileFormatVersion2 = true;
            }

            if (sampleFileFormatVersion2) {
              // In Format 2.0 files STYP replaces the type taken from SMPL. A missing STYP resets
              // the type to "Sample", because setSampleType always starts from that default.
              String sampleType = mReadUtil.readOptionalCString("STYP", 1);
              setSampleType(sample, sampleType);

              // Comments are set only from a Format 2.0 file, and a null CMNT leaves the current
              // value unchanged.
              String comments  = mReadUtil.readOptionalPString("CMNT", 1);
              if (comments != null)
              {
                  sample.setComments(comments);
              }
            }

            // User Defined Columns
            for (int i = 1; i <= 10; i++)
            {
                String udef = null;
                try {
                  udef = mReadUtil.readOptionalCString("UDEF", i);
                }
                catch (ABIFException e) {
                  if (e.getID() != ABIFInterface.kABIFrunTagNotFound)
                      ;
                  throw e;
                }
                
                if (udef != null)
                {
                    switch (i)
                    {
                        case 1: sample.setUserDefinedColumn1(udef); break;
                        case 2: sample.setUserDefinedColumn2(udef); break;
                        case 3: sample.setUserDefinedColumn3(udef); break;
                        case 4: sample.setUserDefinedColumn4(udef); break;
                        case 5: sample.setUserDefinedColumn5(udef); break;
                        case 6: sample.setUserDefinedColumn6(udef); break;
                        case 7: sample.setUserDefinedColumn7(udef); break;
                        case 8: sample.setUserDefinedColumn8(udef); break;
                        case 9: sample.setUserDefinedColumn9(udef); break;
                        case 10: sample.setUserDefinedColumn10(udef); break;                         
                    }
                }
            }
            
            // Container ID
            String containerID = mReadUtil.readOptionalCString("CTID", 1);
            sample.setContainerID(containerID);

            sample.setStudyName(mReadUtil.readOptionalCString("PROJ", 4));
            sample.setPlateType(mReadUtil.readOptionalCString("PTYP", 1));
            sample.setPlateSize(mReadUtil.readOptionalLong("PSZE", 1));
            sample.setUserName(mReadUtil.readOptionalPString("User", 1));

            // Each loader stores only this path and opens its own reader on it later, so the
            // proxies never depend on this instance's reader still being open.
            String smpFileName = sample.getFullpathFileName();

            EPTDataLoader eptLoader = new EPTDataLoader(smpFileName);
            EPTDataProxy eptProxy = new EPTDataProxy(eptLoader);
            sample.setEPTData(eptProxy);
            // Offscale regions are read eagerly, unlike the proxied data, and this read runs
            // readMachineType again.
            sample.setDCoffscales(getOffscale());

            RawDataLoader rawDataLoader = new RawDataLoader(smpFileName);
            ReadOnlyListProxy rawData = new ReadOnlyListProxy(rawDataLoader);
            sample.setRawData(rawData);

            DataCollectionInfoLoader loader = new DataCollectionInfoLoader (smpFileName);
            SampleDataCollectionInfoProxy proxy = new SampleDataCollectionInfoProxy(loader);
            sample.setDataCollectionInfo(proxy);

            // Runs last. When the MiMx tag is missing the analyzed and raw extrema keep the values
            // Sample gives them.
            readMinMaxValues(sample);

        }
        catch (ABIFException e) {
        	// Library errors are reported with the readable run-exception name from name(e) when
        	// one exists, otherwise with the numeric ID.
        	String message = "XfaAbifSampleReader-getSample()-" + getFileName()
        	    + "-" + "Failure to read tag: " + name(e);
            throw new ReadException(message, e);
        }
        catch (IOException e) {
          String message = "XfaAbifSampleReader-getSample()-" + getFileName() + "-"
              + "I/O Failure in reading the sample name.";
          throw new ReadException(message, e);
        }
        catch (Exception e) {
          String rawMsg = e.getMessage();
          if ( (rawMsg == null) || (rawMsg.length() == 0)) {
            rawMsg = "XfaAbifSampleReader-getSample()-Failed to read "
                + getFileName() + "-Unknown error";
          }
          throw new ReadException(rawMsg, e);
        }

        return sample;
    }

    private void readMinMaxValues(ISample sample) throws ABIFException, IOException, ClassNotFoundException{

      try{
      // The tag holds a Java serialization stream. The read order below, three doubles, then four
      // maps, then one double, must match the order the stream was written in, or the reads fail
      // or assign values to the wrong fields.
      createOrRecycleTag("MiMx", 1);
      byte[] tagData = mAbifReader.getBytes(theTag);
      // A null or empty payload is skipped, which leaves the sample's extrema untouched.
      if (tagData != null && tagData.length != 0) {
        ByteArrayInputStream inStream = new ByteArrayInputStream(tagData);
        ObjectInputStream objStream = new ObjectInputStream(inStream);
        // Only the Integer to Double hash maps that AbifSampleEditor writes are read back.
        objStream.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "java.util.HashMap;java.util.Map$Entry;java.lang.Integer;java.lang.Double;java.lang.Number;!*"));
        sample.setAnalyzedMaxBasepair(objStream.readDouble());
        sample.setAnalyzedMinBasepair(objStream.readDouble());
        sample.setAnalyzedMaxScan(objStream.readDouble());
        sample.setAnalyzedMaxRfu((Map) objStream.readObject());
        sample.setAnalyzedMinRfu((Map) objStream.readObject());
        sample.setRawMaxRfu((Map) objStream.readObject());
        sample.setRawMinRfu((Map) objStream.readObject());
        sample.setNumPeak(objStream.readDouble());
        objStream.close();
      }
      } catch (ABIFException e) {
      // Only a missing MiMx tag is tolerated; every other library error escapes to getSample.
      if (e.getID() != ABIFInterface.kABIFrunTagNotFound) {
           throw e;
       }
     }
    }



    private String readMediaExpirationDate(boolean isCapillary)
        throws IOException, ABIFException {
      String gelDate = null;
      if (isCapillary) {
        gelDate = mReadUtil.readOptionalPString("SMED", 1);
      }
      else {
        gelDate = mReadUtil.readOptionalDate("SMED", 1);
      }

      gelDate = limitToPrintableUS_ASCII(gelDate);
      return gelDate;
    }

    private String limitToPrintableUS_ASCII(String rawST) {
      if (rawST != null && rawST.length() > 0) {
        char[] charArray = rawST.toCharArray();
        int len = rawST.length();
        for (int i = 0; i < charArray.length; i++) {
          if (charArray[i] < 32 || charArray[i] >= 127) { // US_ASCII code for space is 32
            len = i - 1;
            break;
          }
        }
        if (len < 0)
          return null;

        // len is left equal to the length only when the loop found no character to cut at.
        if (len == rawST.length())
          return rawST;
        else
          return rawST.substring(0, len + 1);
      }
      else
        return rawST;

    }

    private void getMachineName(ISampleDataCollectionInfo dci) throws IOException,
        ABIFException {
      String mcname = mReadUtil.readOptionalPString("MCHN", 1);
      // The trimmed MCHN value fills both the machine name and the instrument serial number;
      // without the tag neither is set.
      if (mcname != null) {
        mcname = mcname.trim();
        dci.setMachineName(mcname);
        dci.setInstrumentSerialNo(mcname);
      }
    }


    /**
     * Resolves the instrument type from HCFG number 3, or from MODL characters when HCFG is
     * absent, by exact case-insensitive match. Any other text throws ReadException.
     */
    private String readMachineType() throws ReadException {
      String machineType = null;

      try {
          String fromCFG = getInstrumentName();
          if (fromCFG == null)
          {
              createOrRecycleTag("MODL", 1);
              byte[] rawMBT = mAbifReader.getChars(theTag);
              fromCFG = new String(rawMBT);
          }

          // Trimming here lets padded MODL bytes still match the codes below.
          fromCFG = fromCFG.trim();
          if (fromCFG.equalsIgnoreCase("310"))
            machineType = "ABI310";
          else if (fromCFG.equalsIgnoreCase("373"))
            machineType = "ABI377";
          else if (fromCFG.equalsIgnoreCase("377"))
            machineType = "ABI377";
          else if (fromCFG.equalsIgnoreCase("3700"))
            machineType = "ABI3700";
          else if (fromCFG.equalsIgnoreCase("3100"))
            machineType = "ABI3100";
          else if(fromCFG.equalsIgnoreCase("3730"))
            machineType = "ABI3730";
          else if(fromCFG.equalsIgnoreCase("3730XL"))
            machineType = "ABI3730";
          else if (fromCFG.equalsIgnoreCase("3130"))
            machineType = "ABI3130";
          else if (fromCFG.equalsIgnoreCase("3130XL"))
            machineType = "ABI3130";
          else {
            String message = "XfaAbifSampleReader-getSample()-" + "Unknown instrument type "
                + fromCFG + " in " + getFileName();
            throw new ReadException(message);
          }
      } catch (ABIFException ex) {

        try {
          // On a type mismatch or a missing tag the value is read again as a long from whatever
          // tag theTag currently names, and its decimal string becomes the type. The machine-name
          // scan below may then overwrite it.
          if (ex.getID()== ABIFInterface.kABIFrunTypeMismatch
              || ex.getID() == ABIFInterface.kABIFrunTagNotFound) {
            long longMBT = mAbifReader.getLong(theTag);
            machineType = (new Long(longMBT)).toString();
          }
          else {
            String message = "XfaAbifSampleReader-getSample()-" + "Failed to read "
                + getFileName() + "-" + "Failure in reading the instrument type."
                + name(ex);
            throw new ReadException(message, ex);
          }
        } catch (ABIFException e) {
          String message = "XfaAbifSampleReader-getSample()-" + "Failed to read "
              + getFileName() + "-" + "Failure in reading the instrument type."
              + name(e);
          throw new ReadException(message, e);
        } catch (IOException e) {
          String message = "XfaAbifSampleReader-getSample()-" + "Failed to read "
              + getFileName() + "-" + "Failure in reading the instrument type.";
          throw new ReadException(message);
        }
        // Fall back to the machine name to determine the instrument type.
        String mc_name = (getSampleDataCollectionInfo()).getMachineName();
        if (mc_name.indexOf("ABI") != -1 && mc_name.indexOf("310") != -1)
          machineType = "ABI310";
        if (mc_name.indexOf("ABI") != -1 && mc_name.indexOf("373") != -1)
          machineType = "ABI377";
        if (mc_name.indexOf("ABI") != -1 && mc_name.indexOf("377") != -1)
          machineType = "ABI377";
        if (mc_name.indexOf("ABI") != -1 && mc_name.indexOf("3700") != -1)
          machineType = "ABI3700";
        if (mc_name.indexOf("ABI") != -1 && mc_name.indexOf("3100") != -1)
          machineType = "ABI3100";
        if (mc_name.indexOf("ABI") != -1 && mc_name.indexOf("3730") != -1)
          machineType = "ABI3730";
        if (mc_name.indexOf("ABI") != -1 && mc_name.indexOf("3130") != -1)
          machineType = "ABI3130";

      } catch (IOException ex) {
        String message = "XfaAbifSampleReader-getSample()-" + "Failed to read "
            + getFileName() + "-" + "Failure in reading the instrument type.";
        throw new ReadException(message);
      }
      return machineType;
    }

    /**
     * Splits a pipe-separated string into positional fields. Token 1 is skipped, tokens 2 to 4
     * fill user-defined columns 1 to 3, and tokens beginning with "AM:" or "SS:" are skipped but
     * still use up a position.
     */
    private void setPanelName(ISample sample, String panelName)
    {
        sample.setUserDefinedColumn1("");
        sample.setUserDefinedColumn2("");
        sample.setUserDefinedColumn3("");

        if (panelName == null)
            panelName = "";

        StringBuffer pn = new StringBuffer(panelName);

        // StringTokenizer drops empty tokens, so a space is put before a leading pipe and between
        // doubled pipes to keep field positions. Example: "P|A||B" becomes "P|A| |B", so "A" goes
        // to column 1, the blank third token is skipped and "B" goes to column 3.
        if (panelName.startsWith("|"))
        {
            pn = pn.insert(0, " ");
        }

        int index = 0;
        while ((index = pn.indexOf("||")) != -1)
        {
            // Each insert turns one "||" into "| |", so the loop ends once no doubled pipe is
            // left.
            pn = pn.insert(index + 1, " ");
        }

        StringTokenizer tokens = new StringTokenizer(pn.toString(), "|");

        int tokenNumber = 0;
        while (tokens.hasMoreTokens())
        {
            tokenNumber++;

            String token = tokens.nextToken();
            if ((token.length() > 0) && (token.trim().length() > 0))
            {
                if (tokenNumber != 1)
                {
                    String am = null;
                    String ss = null;
    
                    if (token.startsWith("AM:"))
                    {
                        am = token.substring(3);
                    }
    
                    if (token.startsWith("SS:"))
                    {
                        ss = token.substring(3);
                    }
    
                    if ((am != null) || (ss != null))    // Analysis method and snp set
                    {
                        continue;
                    }
                    else
                    {
                        if (tokenNumber == 2)
                        {
                            sample.setUserDefinedColumn1(token);
                        }


                        if (tokenNumber == 3) {
                            sample.setUserDefinedColumn2(token);
                        }

                        if (tokenNumber == 4) {
                            sample.setUserDefinedColumn3(token);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from "Sample" and replaces it with the trimmed input when that matches an entry of
     * Sample.SAMPLE_TYPES, keeping the input's own spelling, or maps "LADDER" and "CONTROL" to
     * "Allelic Ladder" and "Positive Control".
     */
    private void setSampleType(ISample sample, String sampleType) {
      sample.setSampleType("Sample");

      if (sampleType != null) {
        sampleType = sampleType.trim();
        for (int i = 0; i < Sample.SAMPLE_TYPES.length; i++) {
          if (sampleType.equalsIgnoreCase(Sample.SAMPLE_TYPES[i])) {
            sample.setSampleType(sampleType);
            return;
          }
          else if(sampleType.equalsIgnoreCase("LADDER") ) {
          sample.setSampleType("Allelic Ladder");
          return;
        }else if(sampleType.equalsIgnoreCase("CONTROL") ) {
          sample.setSampleType("Positive Control");
          return;
          }
        }
      }
    }


    /**
     * @return a matrix object, or throw an exception on failure.
     * @exception ReadException for all error conditions.
     */
    public Matrix getMatrix() throws ReadException {
      // fatalmessage is swapped to the matrix text once the instrument check is passed, so the
      // catch blocks at the end report which stage failed.
      String fatalmessage = "-Failure in reading the machine type: ";
      try {
        String machineType = null;
        try {
          // the matrix is not read for 3700, 3100, 3730 and 3130 instruments.
          machineType = getInstrumentName();
          if (machineType == null) {
            // if we failed to get HCFG, we try to read MODL data
            createOrRecycleTag("MODL", 1);
            byte[] rawMBT = mAbifReader.getChars(theTag);
            machineType = new String(rawMBT);
          }

          // These are substring tests, unlike the exact matches in readMachineType, so an
          // instrument name that contains one of these codes anywhere returns no matrix.
          if (machineType.indexOf("3700") != -1) {
            return null;
          } else if (machineType.indexOf("3100") != -1) {
            return null;
          } else if (machineType.indexOf("3730") != -1) {
            return null;
          } else if (machineType.indexOf("3130") != -1) {
            return null;
          }
        } catch (ABIFException ex) {
          // A missing or mistyped instrument tag is not fatal, and the matrix is still read.
          if (ex.getID() != ABIFInterface.kABIFrunTagNotFound &&
              ex.getID() != ABIFInterface.kABIFrunTypeMismatch) {
            throw ex;
          }
        }

          fatalmessage = "-Failure in reading the matrix: ";
          // The dimension comes from MTRD number 4, and the values are expected to form a
          // dimension by dimension grid read from MTRX number 4.
          createOrRecycleTag("MTRD", 4);
          short mdim = mAbifReader.getShort(theTag);

          createOrRecycleTag("MTRX", 4);
          short[] rvalue = mAbifReader.getShorts(theTag);
          // A one-element result sends the read to getMatrixValue, which parses the file by hand
          // and reopens this instance's reader.
          if (rvalue.length == 1) {
            rvalue = getMatrixValue();
          }

          // Example: a dimension of 4 needs exactly 16 values; any other count throws
          // ReadException.
          if (mdim * mdim != rvalue.length) {
            String message = "XfaAbifSampleReader-getMatrix()-" + getFileName()
                + "-" + "Failure in reading the matrix values." + "\n"
                + "Most probably the matrix in the sample is corrupted.";
            throw new ReadException(message);
          }

          List<Double> tmpList = new ArrayList<Double> (rvalue.length);

          for (short i = 0; i < rvalue.length; i++) {
            // Values are stored scaled by 1000, so a stored 1250 becomes 1.25.
            double dvalue = rvalue[i] / 1000.0;
            tmpList.add(new Double(dvalue));
          }

          String matrixName = "";

          try {
            createOrRecycleTag("MTXF", 4);
            matrixName = mAbifReader.getPString(theTag);
          }
          catch (ABIFException ex) {
            // A missing MTXF leaves the name as the empty string; any other library error on the
            // name throws ReadException.
            if (ex.getID() != ABIFInterface.kABIFrunTagNotFound)
            {throw new ReadException(
                "XfaAbifSampleReader-getMatrix()-" + getFileName() + "-" + "Failure in reading the matrix name");}
          }
          catch (IOException ex) {
            throw ex;
          }

          Matrix matrix = new Matrix();
          matrix.setNumberOfDye(mdim);
          matrix.setNumberOfSpectrum(mdim);
          matrix.setName(matrixName);
          matrix.setValue(tmpList);

        // Marked clean because it mirrors the file's contents.
        matrix.setDataDirty(false);
        return matrix;
      } catch (ABIFException ex) {
        String message = "XfaAbifSampleReader-getMatrix()-" +
            getFileName() + fatalmessage + ex.getID();
        throw new ReadException(message, ex);
      }
      catch (IOException ex) {
        String message = "XfaAbifSampleReader-getMatrix()-" + getFileName()
            + fatalmessage;
        throw new ReadException(message, ex);
      }
    }

    /**
     * @return a list of all electropherogram objects, or throw an exception on failure.
     * @exception ReadException for all error conditions.
     */
    public List<IElectropherogram> getAllRawElectropherograms()
        throws ReadException {

      // fatalmessage is replaced at each stage so that the catch blocks at the end name the step
      // that failed.
      String fatalmessage = "-Failure to read the number of dyes.";
      try {
        short ndyes;
        try {
          // Assigned directly rather than recycled, so theTag is non-null from here on.
          theTag = new ABIFTDTag("Dye#", 1);
          ndyes = mAbifReader.getShort(theTag);
        }
        catch (ABIFrunException ex) {
          if (ex.getID() == ABIFInterface.kABIFrunTagNotFound) {
            // When the tag is missing, 4 dyes are assumed; other run exceptions escape.
            ndyes = 4;
          }
          else {
            throw ex;
          }
        }
        // 4 dyes are assumed when the Dye# tag is missing.

        boolean oversized = false;
        String sampleFileFormatVersion = getSampleFileFormatVersion();
        if (sampleFileFormatVersion != null &&
            sampleFileFormatVersion.equalsIgnoreCase("Fragment Format 2.0")) {
          oversized = true;
        }

        List<IElectropherogram> electropherogramList = new ArrayList<IElectropherogram> ();

        int nSpectral = 0;
        for (int i = 0; i < ndyes; i++) {
          short dyeIndex;
          // The first four dyes use DATA numbers 1 to 4, and later dyes use 100 plus their
          // position. With 5 dyes the tags read are DATA 1, 2, 3, 4 and 105.
          if (i + 1 < 5) {
            dyeIndex = (short) (i + 1);
          }
          else {
            dyeIndex = (short) (100 + i + 1);
          }
          short[] rawdata = null;
          try {
            if (theTag == null) {
              theTag = new ABIFTDTag("DATA", dyeIndex);
            }
            else {
              createOrRecycleTag("DATA", dyeIndex);
            }
            rawdata = mAbifReader.getShorts(theTag);

          }
          catch (Exception e) {
            fatalmessage = "-Failure to read the electropherogram-dyeIndex-" +
                dyeIndex;
            throw e;
          }

          int nlen = rawdata.length;
          int[] intdata = new int[nlen];
          // Widening to int lets the oversized values below, read as longs, be stored in the same
          // array.
          for (int j = 0; j < nlen; j++) {
            intdata[j] = rawdata[j];
          }

          // Format 2.0 files keep, for each dye, parallel OvrV values and OvrI scan indices. Each
          // index's entry in the signal is overwritten with the matching value, so OvrV[j] is
          // placed at position OvrI[j].
          if (oversized) {
            try {
              fatalmessage = "-Error reading the oversized data.";
              createOrRecycleTag("OvrV", dyeIndex);
              int[] OvrT = mAbifReader.getLongs(theTag);

              createOrRecycleTag("OvrI", dyeIndex);
              int[] OvrP = mAbifReader.getLongs(theTag);

              // Two arrays of different length cannot be paired, and an index at or beyond the
              // signal length would fall outside intdata; both cases throw ReadException.
              if (OvrT.length != OvrP.length) {
                String message = "XfaAbifSampleReader-getAllRawElectropherograms()-" +
                    getFileName() + "-" + "Oversized data in the dye " + dyeIndex +
                    " has different sizes of values and indices.";
                throw new ReadException(message);
              }

              for (int j = 0; j < OvrT.length; j++) {
                if (OvrP[j] >= nlen) {
                  String message = "XfaAbifSampleReader-getAllRawElectropherograms()-" +
                      getFileName() + "-" + "Oversized data in the dye " + dyeIndex +
                      " contains invalid indices.";
                  throw new ReadException(message);
                }
                else {
                  intdata[OvrP[j]] = OvrT[j];
                }
              }
            }
            catch (ABIFException ex) {
              // When the oversized tags are missing the dye keeps its plain DATA signal.
              if (ex.getID() != ABIFInterface.kABIFrunTagNotFound)
              throw ex;
            }
          }

          IElectropherogram electropherogram = new Electropherogram();


          // The dye index stored is the position 1 to n, not the tag number, so the fifth dye gets
          // 5 although it was read from DATA 105.
          electropherogram.setDyeIndex(i+1);
          electropherogram.setSignalData(intdata);
          electropherogram.setDataDirty(false);
        electropherogramList.add(electropherogram);
      }

      if(!electropherogramList.isEmpty()){
      int[] dataSizes = new int[electropherogramList.size()];

      for (int i = 0 ; i <electropherogramList.size() ; i ++) {
        dataSizes[i] = electropherogramList.get(i).getSignalAsDoubleArray().length;
      }
      // After sorting, the first element is the shortest signal and the last the longest, so the
      // two differ only when the dyes have unequal lengths.
      Arrays.sort(dataSizes);

      int minSize = dataSizes[0];

      if (dataSizes[0] < dataSizes[dataSizes.length-1]) {

        // Shows a modal message with no parent window before truncating.
        JOptionPane.showMessageDialog(null,
            "The sample contains data having different sizes for different dyes.\n"
            +"GeneMapper will read the data using the smallest size.",
            "GeneMapper Message",
            JOptionPane.INFORMATION_MESSAGE);

          // Every longer signal is cut to the shortest length. Example: lengths 8000, 8000 and
          // 7990 all become 7990. Signals are stored back as double arrays.
          for (int i = 0; i < electropherogramList.size(); i++) {
            IElectropherogram ep = electropherogramList.get(i);
            double[] data = ep.getSignalAsDoubleArray();
            if (data.length != minSize) {
              double[] newData = new double[minSize];
              System.arraycopy(data, 0, newData, 0, minSize);
              ep.setSignalData(newData);
            }// end if(data.length != minSize)

          } // end for loop
        }  // end if (dataSizes[0] < dataSizes[dataSizes.length-1])
      } // end if (!electropherogramList.isEmpty() )

        return electropherogramList;
      }
      catch (ABIFException ex) {
        String message = "XfaAbifSampleReader-getAllRawElectropherograms()-" +
            getFileName() + fatalmessage;
        throw new ReadException(message, ex);
      }
      catch (IOException ex) {
        String message = "XfaAbifSampleReader-getAllRawElectropherograms()-" +
            getFileName() + fatalmessage;
        throw new ReadException(message);
      }
      catch(ReadException ex) {
        throw ex;
      }
      catch(Exception ex){
        String message = ex.getMessage();
        if ( (message == null) || (message.length() == 0)) message =
          "XfaAbifSampleReader-getAllRawElectropherograms()-" + "Failed to read " +
          getFileName() + "-" + "Unknown error";
        throw new ReadException(message);
      }

    }

    /**
     * @return a run object, or throw an exception on failure.
     * @exception ReadException for all error conditions.
     */
    public Run getRun() throws ReadException {

      try {
        Run run = new Run();
        // Only the user name is copied into the Run; a missing User tag leaves it as
        // readOptionalPString returns it.
        String userName = mReadUtil.readOptionalPString("User", 1);
        run.setUserName(userName);


        return run;
      }
      catch (Exception e) {
        String messageToSet = e.getMessage();
        if ( (messageToSet == null) || (messageToSet.length() == 0))
          messageToSet = "XfaAbifSampleReader-getRun()-Failed to read " +
              getFileName() + "-Unknown error";

        throw new ReadException(messageToSet);
      }
    }




    /**
     * @return a list of offscale objects, or throw an exception on failure.
     * @exception ReadException for all error conditions.
     */
    public List<IOffscale> getOffscale() throws ReadException {
      List<IOffscale> offscaleList = new ArrayList<IOffscale>();

      String fatalmessage = "-Failure in reading the offscale data";

      // A ReadException from the type lookup is not caught here and reaches the caller directly.
      String sampleMachineType = readMachineType();

      // there is no implementation for ABI310 and ABI377.
      if (sampleMachineType == "ABI310" || sampleMachineType == "ABI377") {
        return offscaleList;
      }

      try {
        // Format 2.0 files store saturated scans under Satd number 1, and other files use OfSc
        // number 1.
        String offscaleDataTagName = "OfSc";
        int tagNumber = 1;

        String sampleFileFormatVersion = getSampleFileFormatVersion();
        if (sampleFileFormatVersion != null &&
            sampleFileFormatVersion.equalsIgnoreCase("Fragment Format 2.0")) {
          offscaleDataTagName = "Satd";
          tagNumber = 1;
        }

        int[] offscaleData = mReadUtil.readOptionalLongs(offscaleDataTagName, tagNumber);
        //If offscaleData is not found, then return just the array list and
        //    do not try to read the offscale information
        if (offscaleData == null) {
          return offscaleList;
        }
        List<Integer> tempList = new ArrayList<Integer>();
        // Builds start/end pairs from runs of consecutive scan numbers: a step larger than 1
        // closes one region and opens the next. Example: [5,6,7,20,21,30] yields pairs (5,7),
        // (20,21) and (30,30).
        tempList.add(new Integer(offscaleData[0]));

        for (int i = 0; i < offscaleData.length - 1; i++) {
          //A gap between consecutive offscale scans ends one region and
          //      starts the next.
          if (offscaleData[i + 1] > offscaleData[i] + 1) {
            tempList.add(new Integer(offscaleData[i]));
            tempList.add(new Integer(offscaleData[i + 1]));
          }
        }
        tempList.add(new Integer(offscaleData[offscaleData.length - 1]));
        int numOfEndPoints = tempList.size() / 2;

        //In case there are no real offscale regions, there is no use to process more.
        //      The offscaleList should be empty.
        if (numOfEndPoints == 0) return offscaleList;

        int[] startDataList = new int[numOfEndPoints];
        int[] endDataList = new int[numOfEndPoints];

        // copy values from the temp list into primitive arrays for easier use
        for (int i = 0; i < numOfEndPoints; i++) {
          int tempListIndex = 2 * i;
          startDataList[i] = tempList.get(tempListIndex).intValue();
          endDataList[i] = tempList.get(tempListIndex + 1).intValue();
        }
        tempList = null;

        //In case there are adjacent offscale regions, for example (a, b) and (b+1, c), it will be treated as
        //   one region (a, c).  This tempPointer array marks which adjacent regions have to be treated as one.
        //   For example, suposed that there are 4 offscale regions: (a, b), (b+1, c), (d, e) and (e+1, f).
        //   Then tempPointer[0] and tempPointer[2] are "true".
        boolean[] tempPointer = new boolean[numOfEndPoints - 1];
        for (int i = 0; i < numOfEndPoints - 1; i++) {
          // Regions whose start is at most one past the previous region's end are marked to be
          // merged into one.
          if (startDataList[i + 1] - endDataList[i] <= 1) {
            tempPointer[i] = true;
          }
        }

        //Now fill the offscale list.
        tempList = new ArrayList<Integer> ();
        // Walks backwards so a merge can carry the later region's end down into the earlier one
        // before that region is emitted. Regions therefore enter the list from last to first. In
        // the example above the list order is (30,30), (20,21), (5,7).
        for (int i = numOfEndPoints - 2; i >= 0; i--) {
          if (tempPointer[i] == true) {
            endDataList[i] = endDataList[i + 1];
          }
          else { //False case: no adajcent offscale regions
            tempList.add(new Integer(startDataList[i + 1]));
            tempList.add(new Integer(endDataList[i + 1]));
          }
        }

        //Handle first interval which may need to be merged.  Note: the above loop handles
        //       regions 1,.....,n-1
        tempList.add(new Integer(startDataList[0]));
        tempList.add(new Integer(endDataList[0]));

        //Finally, create all the IOffscale objects
        int finalNumOfEndPoints = tempList.size() / 2;
        for (int k = 0; k < finalNumOfEndPoints; k++) {
          int tempListIndex = 2 * k;
          int start = tempList.get(tempListIndex).intValue();
          int end = tempList.get(tempListIndex + 1).intValue();
          IOffscale offscale = new Offscale();
          offscale.setStartScan(start);
          offscale.setEndScan(end);
          offscaleList.add(offscale);
        }

        return offscaleList;

      } // end try block
      catch (ABIFException ae) {
        String message = "XfaAbifSampleReader-getOffscale()-" + getFileName() +
            fatalmessage + ": " + name(ae);
        throw new ReadException(message, ae);
      }
      catch (IOException ioe) {
        String message = "XfaAbifSampleReader-getOffscale()-" + getFileName() + fatalmessage;
        throw new ReadException(message, ioe);
      }
      catch(Exception ex) {
        String messageToSet = ex.getMessage();
        if ( (messageToSet == null) || (messageToSet.length() == 0))
          messageToSet = "XfaAbifSampleReader-getOffscale()-Failed to read " +
              getFileName() + "-Unknown error";

        throw new ReadException(messageToSet, ex);
      }
    } //end getting offscales

    /**
     * Start time uses RUND/RUNT number 1 and stop time uses number 2; readRunTimestamp serves
     * both.
     */
    private Timestamp getRunStartTimestamp() {
      return readRunTimestamp(1);
    }

    /**
     * Each part is read first through the library's typed accessor. If that throws, the raw tag
     * bytes are decoded by hand instead. A part counts only if one of the two routes succeeds, and
     * every failure is swallowed.
     */
    private Timestamp readRunTimestamp(int index) {
      String rundTag = "RUND";
      String runtTag = "RUNT";

      int y = -1;
      int mo = -1;
      int d = -1;
      int hr = -1;
      int min = -1;
      int sec = -1;

      boolean dateProcessed = false;
      boolean timeProcessed = false;

      //  1st way to extract object from ABIFReader
      try {
        // Replaces the shared tag, so any tag state a caller relied on before this call is lost.
        theTag = new ABIFTDTag(rundTag, index);
        int rawDate = mAbifReader.getDate(theTag);
        ABIFDate excavatedDate = new ABIFDate(rawDate);

        y = excavatedDate.getYear();
        mo = excavatedDate.getMonth();
        d = excavatedDate.getDay();

        dateProcessed = true;

      }
      catch (Exception ex) {
        //  2nd way to extract byte[] from ABIFReader, and construct the object
        //           from the bytes
        try {
          theTag = new ABIFTDTag(rundTag, index);
          byte[] bits = mAbifReader.getTagAsByteArray(theTag);

          // The year is stored big-endian in the first two bytes, so the low byte is made unsigned
          // first. Example: bytes 1 and -1 give 1 * 256 + 255 = 511.
          int positive = (int) bits[1];
          if (positive < 0) {
            positive = positive + 256;
          }
          y = (int) (bits[0] * 256 + positive);
          mo = (int) bits[2];
          d = (int) bits[3];

          dateProcessed = true;

        }
        catch (Exception ex2) {
        }
      }

      //  1st way to extract object from ABIFReader
      try {
        theTag = new ABIFTDTag(runtTag, index);
        int rawTime = mAbifReader.getTime(theTag);
        ABIFTime excavatedTime = new ABIFTime(rawTime);

        hr = excavatedTime.getHour();
        min = excavatedTime.getMinute();
        sec = excavatedTime.getSecond();

        timeProcessed = true;
      }
      catch (Exception ex) {
        //  2nd way to extract byte[] from ABIFReader, and construct the object
        //         from the bytes.
        try {
          theTag = new ABIFTDTag(runtTag, index);
          byte[] bits = mAbifReader.getTagAsByteArray(theTag);

          hr = (int) bits[0];
          min = (int) bits[1];
          sec = (int) bits[2];

          timeProcessed = true;
        }
        catch (Exception ex2) {
        }
      }

      if (timeProcessed && dateProcessed) {
        // GregorianCalendar months start at 0, hence mo - 1. The default time zone applies.
        GregorianCalendar cal = new GregorianCalendar(y, mo - 1, d, hr, min,
            sec);
        return new Timestamp(cal.getTime().getTime());
      } else {
        return null;
      }
    }


    private Timestamp getRunStopTimestamp() {
      return readRunTimestamp(2);
    }

    /**
     * Re-reads MTRX number 4 by parsing the file layout directly: a 4-byte signature, a short
     * version, then a 28-byte root entry whose element count and data offset locate the directory.
     * The ABIF reader is closed first and reopened at the end, which replaces mAbifReader and
     * mReadUtil.
     */
    private short[] getMatrixValue() throws ReadException {
      RandomAccessFile raf = null;
      try {
        mAbifReader.close();
        short[] t_shorts = null;


        String abiFileName = getFileName();
        raf = new RandomAccessFile(abiFileName, "r");

        // Read the header
        byte[] tmp = new byte[4];
        raf.read(tmp);

        raf.readShort(); // version
        raf.readInt();   // directory index
        raf.readInt();   // total tags
        raf.readShort(); // element type
        raf.readShort(); // element size
        // In the root entry the element count is the number of directory entries, and the data
        // offset is where the directory begins.
        int elem_num = raf.readInt();
        int data_size = raf.readInt();
        int data_offset = raf.readInt();
        raf.readInt();   // data handle

        // Go to the directory
        raf.seek(data_offset);

        // read the directory
        boolean found = false;
        byte[] tag_name = new byte[4];

        // Each directory entry has the same 28-byte layout as the root entry, and each field must
        // be consumed so the next entry starts aligned. The loop stops at MTRX number 4, keeping
        // that entry's size and offset.
        for (int i = 0; i < elem_num; i++) {
          raf.read(tag_name);
          String tg_name = new String(tag_name);
          int tg_number = raf.readInt();
          raf.readShort(); // element type
          raf.readShort(); // element size
          raf.readInt();   // number of elements
          data_size = raf.readInt();
          data_offset = raf.readInt();
          raf.readInt();   // data handle
          if (tg_name.equals("MTRX") && tg_number == 4) {
            found = true;
            break;
          }
        } // end of for (i = ...

        // Returns null when the entry isn't found, and the ABIF reader is not reopened on this
        // path.
        if (!found) {
          raf.close();
          return null;
        }

        // Read in the MTRX
        raf.seek(data_offset);
        // RandomAccessFile reads big-endian shorts, and the data size in bytes divided by 2 gives
        // the count of values.
        int numElems = data_size / 2;
        t_shorts = new short[numElems];
        for (int i = 0; i < numElems; i++) {
          int val = raf.readShort() & 0xffff;
          t_shorts[i] = (short) (val);
        }
        raf.close();

        mAbifReader = new ABIFReader(getFileName());
        mReadUtil = new ABIFReadUtil(mAbifReader);

        return t_shorts;

      }
      catch (Exception e) {
        try {
          if (raf != null) {
            raf.close();
          }
        }
        catch (IOException ex) {}

        // Only the message is kept; the original exception is not attached as the cause.
        throw new ReadException(e.getMessage());
      }
    }

    public IEPTData getEPTData() throws ReadException {
      IEPTData eptData = new EPTData();
      try
      {
      //Voltage trace
      createOrRecycleTag("DATA", 5);
      short [] shorts = mAbifReader.getShorts(theTag);
      if (shorts != null) {
        int [] intShorts = new int[shorts.length];
        for (int i = 0; i < shorts.length; i++){
          intShorts[i] = shorts[i];
        }
        eptData.setVoltage(intShorts);
      }

      //Current trace
      createOrRecycleTag("DATA", 6);
      shorts = mAbifReader.getShorts(theTag);
      if (shorts != null) {
        int [] intShorts = new int[shorts.length];
        for (int i = 0; i < shorts.length; i++) {
          intShorts[i] = shorts[i];
        }
        eptData.setCurrent(intShorts);
      }

      //Power trace
      createOrRecycleTag("DATA", 7);
      shorts = mAbifReader.getShorts(theTag);
      if (shorts != null) {
        int [] intShorts = new int[shorts.length];
        for (int i = 0; i < shorts.length; i++) {
          intShorts[i] = shorts[i];
        }
        eptData.setPower(intShorts);
      }

      //Temperature trace
      createOrRecycleTag("DATA", 8);
      shorts = mAbifReader.getShorts(theTag);
      if (shorts != null) {
        int [] intShorts = new int[shorts.length];
        for (int i = 0; i < shorts.length; i++){
          intShorts[i] = shorts[i];
        }
        eptData.setTemperature(intShorts);
      }

      return eptData;
      }
      catch (ABIFException e) {
        String message = "XfaAbifSampleReader-getEPTdata()-" + getFileName() + "-" + "Failure in reading EPT data: " + name(e);
        throw new ReadException(message, e);
      } catch (IOException e) {
        String message = "XfaAbifSampleReader-getEPTdata()-" + getFileName() + "-" + "Failure in reading EPT data";
        throw new ReadException(message, e);
      }

    }

    /**
     * Returns the numeric ID as text, or the matching entry of runExceptionNames when the
     * exception is a run exception and its ID falls inside that array.
     */
    private String name(ABIFException a) {
        int id = a.getID();
        String result = id
+ "";
        if (a instanceof ABIFrunException
            && (id >= 0 && id < ABIFInterface.runExceptionNames.length))
            result = ABIFInterface.runExceptionNames[id];
        return result;
    }

    /**
     * Opens a standalone matrix file with its own reader, not this instance's. Read and open
     * failures are logged and yield null, while inconsistent or missing values throw
     * ReadException. The reader is closed on every shown exit path.
     */
    public final static Matrix readMatrixFromMatrixFile(String matrixFileName) throws ReadException {
      ABIFReader reader = null;
      try {
        reader = new ABIFReader(matrixFileName);
      }
      catch (Exception e) {
        if (reader != null) {
          try {
            reader.close();
          }
          catch (Exception ie) {
          }
        }
        handleException(e,
                        "XfaAbifSampleReader-readMatrixFromMatrixFile()-Failed to read " + matrixFileName
                        + "-Unknown error", true, "Error opening the file");
        return null;
      }

      ABIFTDTag tmpTag = new ABIFTDTag();

        short dimension = 0;
        try {
          // MTRD number 1 is tried first. A value of 0 or less, or a read failure, falls back to
          // MTRD number 4, and if that fails too the method logs and returns null.
          tmpTag.recycle("MTRD", 1);
          dimension = reader.getShort(tmpTag);

          // fall back to MTRD 4 when MTRD 1 holds no usable dimension
          if (dimension <= 0) {
            try {
                tmpTag.recycle("MTRD", 4);
                dimension = reader.getShort(tmpTag);
            }
            catch (Exception e2) {
              try {
              reader.close();
              } catch (Exception ie) {}

              handleException(e2, "XfaAbifSampleReader-readMatrixFromMatrixFile()-" + matrixFileName,
                            true, "Error reading the dimension");
              return null;
            }
          }
        }
        catch (Exception e) {
            try {
                tmpTag.recycle("MTRD", 4);
                dimension = reader.getShort(tmpTag);
            }
            catch (Exception ex2) {
                try {
                    reader.close();
                }
                catch (Exception ie) {}

                handleException(e, "XfaAbifSampleReader-readMatrixFromMatrixFile()-" + matrixFileName,
                              true, "Error reading the dimension");
                return null;
            }
        }

      int dimension_square = dimension * dimension;
      // A zero dimension means there is nothing to build, so the method returns null after closing
      // the file.
      if (dimension_square == 0) {
        closeMatrixReader(reader);
        return null;
      }

      // Read the raw values of the matrix
      float[] rawValues = null;
      try {
        tmpTag.recycle("MRAW", 1);
        // MRAW holds float raw values and is optional. A read failure leaves rawValues null.
        rawValues = reader.getFloats(tmpTag);
      }
      catch (Exception e) {   // MRAW tag might not be exist in abi file
      }

      if (rawValues != null) {
        // A raw-value count that doesn't equal the dimension squared shows an error dialog and
        // returns null.
        if (rawValues.length != dimension_square) {
          JOptionPane.showMessageDialog(null, "The dimension info and the raw value info in the file is not consistent.",
                                        "Matrix Import", JOptionPane.ERROR_MESSAGE);

          closeMatrixReader(reader);
          return null;
        }
      }

      // Read the values of the matrix
      short[] values = null;
      try {
        // MTRX number 1 is tried before number 4. If both fail the method logs the first error and
        // returns null.
        tmpTag.recycle("MTRX", 1);
        values = reader.getShorts(tmpTag);
      }
      catch (Exception e) {
        try {
            tmpTag.recycle("MTRX", 4);
            values = reader.getShorts(tmpTag);
        }
        catch (Exception e2) {
            try {
              reader.close();
            }
            catch (Exception ie) {}

            handleException(e, "XfaAbifSampleReader-readMatrixFromMatrixFile()-" + matrixFileName,
                          true, "Error reading the matrix values");

            return null;
        }
      }

      if (values != null) {
        if (values.length != dimension_square) {
          closeMatrixReader(reader);
          throw new ReadException("The dimension info and the value info in the file is not consistent.");
        }
      }

      // At least one of the two value sets must be present to build the matrix.
      if (rawValues == null && values == null) {
        closeMatrixReader(reader);
        throw new ReadException("No matrix values are found in the file.");
      }

      // Create a list object with a Double object each for the raw values
      List<Double> tmpList = null;
      if (rawValues != null) {
        tmpList = new ArrayList<Double> (dimension_square);
        for (int i = 0; i < dimension_square; i++) {
          Double dd = new Double(rawValues[i]);
          tmpList.add(dd);
        }
      }

      // Create a list object with a Double object each for the values
      List<Double> valueList = null;
      if (values != null) {
        valueList = new ArrayList<Double> (dimension_square);
        for (int i = 0; i < dimension_square; i++) {
          // Same scaling as in getMatrix: a stored value divided by 1000, so 1250 becomes 1.25.
          double dd = values[i] / 1000.0;
          valueList.add(new Double(dd));
        }
      }

      // Read the name of the matrix
      String matrixName = null;
      try {
        tmpTag.recycle("MTXF", 4);
        matrixName = reader.getPString(tmpTag);
      }
      catch (ABIFException ae) {
      }
      catch (IOException ioe) {
      }

      File matrixFile = new File(matrixFileName);
      // Without MTXF the name is the file name cut at its first dot, so "abc.v2.mtx" gives "abc";
      // a name with no dot is kept whole.
      if (matrixName == null) {
        String tmpName = matrixFile.getName();
        int dotIndex = tmpName.indexOf(".");
        matrixName = dotIndex >= 0 ? tmpName.substring(0, dotIndex) : tmpName;
      }

      Matrix matrix = new Matrix();
      matrix.setNumberOfDye(dimension);
      matrix.setNumberOfSpectrum(dimension); // number of spectrum is the same as number of dyes
      matrix.setName(matrixName);

      // Here, set both values and raw values into the Matrix object.
      matrix.setValue(valueList);
      matrix.setRawValue(tmpList);

      // Whichever of the two lists is missing is derived from the other by Matrix, so the returned
      // matrix holds both value sets.
      if (tmpList == null) {  // if no raw values in the matrix file, calculate them from the values
        matrix.calculateRawValue();
      } else if (valueList == null) { // if no matrix values, derive them from the raw values
        matrix.updateValue();
      }

      // Created and modified dates both come from the matrix file's last-modified time.
      matrix.setCreatedDate(new Timestamp(matrixFile.lastModified()));
      matrix.setModifiedDate(matrix.getCreatedDate());

      try {
        reader.close();
      }
      catch (Exception e) {
        String message = "XfaAbifSampleReader-readMatrixFromMatrixFile()-" + matrixFileName + "-" +
            "Failure to close the file.";
        throw new ReadException(message);
      }

      matrix.setDataDirty(false);
      return matrix;
    }

    /**
     * Failures on close are ignored, since this is used on paths that are already returning or
     * throwing.
     */
    private static void closeMatrixReader(ABIFReader reader) {
      try {
        reader.close();
      }
      catch (Exception ie) {}
    }

    /**
     * Prints the message and the stack trace of an exception to standard error.
     *
     * @param ex         the exception to handle
     * @param logMessage the message to print
     * @param logEx      unused
     * @param uiMessage  unused
     */
    private static void handleException(Exception ex, String logMessage,
                                        boolean logEx, String uiMessage) {
        // Only logMessage and the stack trace reach standard error.
        System.err.println(logMessage);
        ex.printStackTrace();
    }

    /**
     * Returns null unless the sample is in Fragment Format 2.0.
     *
     * @return the SNP set name, or null
     * @throws IOException
     * @throws ABIFException
     */
    public String getSnpSetName() throws IOException, ABIFException {
      // Meaningful only after getSample has set the format flag on this instance.
      String snpSetName = null;
      if (sampleFileFormatVersion2) {
        snpSetName = mReadUtil.readOptionalPString("SnpS", 1);
      }

      return snpSetName;
    }

    /**
     * Returns null unless the sample is in Fragment Format 2.0.
     *
     * @return the panel name, or null
     * @throws IOException
     * @throws ABIFException
     */
    public String getPanelName() throws IOException, ABIFException {
      // Also depends on getSample having run, and reads PANL through the non-null variant of the
      // C-string reader.
      String panelName = null;
      if (sampleFileFormatVersion2) {
        panelName = mReadUtil.readNonNullOptionalCString("PANL", 1);
      }

      return panelName;
    }

    /**
     *
     * @return the sample file format version, or null if the tag is missing
     * @throws ReadException
     */
    private String getSampleFileFormatVersion() throws ReadException {
      String sampleFileFormatVersion = null;

      Exception exception = null;
      int errorId = -1;
      try {
        // Uses SVER number 4, unlike the data collection version, which comes from SVER number 1.
        createOrRecycleTag("SVER", 4);

        sampleFileFormatVersion = mAbifReader.getPString(theTag);
      }
      catch (ABIFException ex) {
        // A missing tag is normal and returns null; any other failure is recorded so it can be
        // reported after the reader is closed.
        if (ex.getID() != ABIFInterface.kABIFrunTagNotFound) {
          exception = ex;
          errorId = ex.getID();
        }
      }
      catch (IOException ex) {
        exception = ex;
      }
      catch (Exception ex) {
        exception = ex;
      }

      if (exception != null) {
        // The reader is closed before throwing, so this instance can read nothing more until a
        // reader is opened again.
        closeABIFReader();

        String message =
            "SampleReader-getSampleFileFormatVersion()-"
            + getFileName()
            + "-" + "Failure in reading the sample file format version";

        // Only positive library IDs are appended; I/O and other exceptions leave errorId at -1.
        if (errorId > 0) {
          message += ("-" + errorId);
        }
        throw new ReadException(message, exception);
      }

      return sampleFileFormatVersion;
    }

    private void closeABIFReader()
        throws ReadException {
      if (mAbifReader != null) {
        try {
          // Unlike closeReader, this closes without first checking whether the file is open.
          mAbifReader.close();
        }
        catch (Exception e) {
          throw new ReadException("Unable to close ABIDReader", e);
        }
      }
    }

    /**
     *
     * @return the instrument name from the HCFG tag, or null
     * @throws ABIFException
     * @throws IOException
     */
    private String getInstrumentName() throws ABIFException, IOException {
      // HCFG number 3 holds the instrument name. Callers treat null as a missing tag and fall back
      // to MODL.
      return mReadUtil.readOptionalCString("HCFG", 3);
    }

    /**
     * Creates the shared tag on first use and recycles it afterwards.
     *
     * @throws ABIFException
     */
    private void createOrRecycleTag(String tagName, int tagNumber)
        throws ABIFException {
      // Builds the tag on first use only; afterwards it re-targets the same object, which the next
      // read then uses.
      if (theTag == null) {
        theTag = new ABIFTDTag(tagName, tagNumber);
      }
      else {
        theTag.recycle(tagName, tagNumber);
      }
    }

    public String getFileName() {
      // Follows the current reader, so the returned path changes after
      // getSampleDataCollectionInfo(String) switches files.
      return (mAbifReader.getJavaFile()).getPath();
    }

    /**
     * Loads EPT traces on demand for the proxy. Only the path is stored, so loading does not
     * depend on the SampleReader that created it still being open.
     */
    private class EPTDataLoader implements DataLoader<IEPTData> {

      private String filePath;

      public EPTDataLoader(String fileName) {
        this.filePath = fileName;
      }

      /**
       * Opens a fresh reader, reads, and closes in finally. Read and close failures become
       * unchecked LazyLoadRuntimeException, since the proxy's getData declares no checked
       * exceptions.
       */
      public IEPTData getData() {
        SampleReader sr = null;
        try {
            sr = new SampleReader(filePath);
            return sr.getEPTData();
        }
        catch (ReadException e) {
          throw new LazyLoadRuntimeException(e.getMessage(), e);
        }
        finally {
          if (sr != null) {
            try {
              sr.closeReader();
            }
            catch (ReadException e) {
              throw new LazyLoadRuntimeException("Problem closing reader.", e);
            }
          }
        }
      }

      public void clearDirtyBit(IEPTData data) {
        // A null result from a failed or empty load is skipped.
        if (data != null) {
          data.clearDirtyBit();
        }
      }
    }

    /**
     * Same open, read and close cycle as EPTDataLoader, producing the data collection info for its
     * proxy.
     */
    private class DataCollectionInfoLoader implements DataLoader<ISampleDataCollectionInfo> {

      private String filePath;

      public DataCollectionInfoLoader(String fileName) {
        this.filePath = fileName;
      }

      /**
       * Runs the no-argument getSampleDataCollectionInfo on a reader opened for this path only.
       */
      public ISampleDataCollectionInfo getData() {
        SampleReader sr = null;
        try {
            sr = new SampleReader(filePath);
            return sr.getSampleDataCollectionInfo();
        }
        catch (ReadException e) {
          throw new LazyLoadRuntimeException(e.getMessage(), e);
        }
        finally {
          if (sr != null) {
            try {
              sr.closeReader();
            }
            catch (ReadException e) {
              throw new LazyLoadRuntimeException("Problem closing reader.", e);
            }
          }
        }
      }

      public void clearDirtyBit(ISampleDataCollectionInfo data) {
        if (data != null) {
          data.clearDirtyBit();
        }
      }
    }


    /**
     * Supplies the raw electropherogram list behind the ReadOnlyListProxy set by getSample.
     */
    private class RawDataLoader implements DataLoader<List<IElectropherogram>> {

        private String sampleFile;

        public RawDataLoader(String sampleFile) {
            this.sampleFile = sampleFile;
        }

        /**
         * Each call re-reads every DATA tag from the file. The reader is closed in finally, even
         * when the read fails.
         */
        public List<IElectropherogram> getData() {

            SampleReader sr = null;
            try {
                sr = new SampleReader(sampleFile);
                return sr.getAllRawElectropherograms();
            }
            catch (ReadException e) {
              throw new LazyLoadRuntimeException(e);
            }
            finally {
              if (sr != null) {
                try {
                  sr.closeReader();
                }
                catch (ReadException e) {
                  throw new LazyLoadRuntimeException("Problem closing reader.", e);
                }
              }
            }
        }

        public void clearDirtyBit(List<IElectropherogram>  list) {
            if (list != null) {
              // Each element is cast to the concrete Electropherogram type to reach clearDirtyBit;
              // the list comes from getAllRawElectropherograms, which builds only Electropherogram
              // objects.
              for (Electropherogram ep : (List<Electropherogram>) (List) list) {
            ep.clearDirtyBit();
              }
            }
        }
    }
}

/*
 * Packs a project and its sample files into one zip archive and rebuilds a project from such an
 * archive. zipProject writes a version entry, then each sample file under the relative name
 * supplied for it, then the project XML. replaceRoots can derive those relative names by turning a
 * path root into a plain directory. unZip extracts the samples under a target directory and
 * rebuilds the project from the .pjc entry through the given ProjectDAO. It then adds the
 * extracted samples and moves trace colours keyed by the archived entry names onto the new file
 * paths before saving.
 */
package com.nortaro.xfa.da.file;

import com.nortaro.xfa.core.domain.DataAccessException;
import com.nortaro.xfa.core.domain.sample.DyeColor;
import com.nortaro.xfa.core.domain.sample.IProject;
import com.nortaro.xfa.core.domain.sample.ISample;
import com.nortaro.xfa.core.domain.sample.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ProjectZipper {
	private static final int BUFFER_SIZE = 4096;
	private static final String VERSION_FILE = "version.txt";
	private static final String VERSION = "1";
	/**
	 * Two backslashes, the prefix of a Windows network path; the constructor adds it to the roots
	 * collected from File.listRoots.
	 */
	private static final File NET_ROOT = new File("\\\\");
	private Set<File> rootPaths = new HashSet<File>(Arrays.asList(File
			.listRoots()));

	public ProjectZipper() {
		rootPaths.add(NET_ROOT);
	}

	/**
	 * Replaces the root of each path with a relative directory named after
	 * that root ("net" for network paths, otherwise the drive letter).
	 */
	public List<File> replaceRoots(List<File> fullpathfilenames) {
		// Example on Windows: C:\data\a.fsa becomes C\data\a.fsa, and \\srv\share\a.fsa becomes
		// net\srv\share\a.fsa. Matching ignores case, and a path under none of the roots is left
		// out, so the result can be shorter than the input.
		List<File> replacedFiles = new ArrayList<File>(fullpathfilenames.size());
		for (File f : fullpathfilenames) {
			for (File r : rootPaths) {
				String root = r.getPath().toUpperCase();
				if (f.getPath().toUpperCase().startsWith(root)) {
					replacedFiles.add(new File(altDir(root), f.getPath()
							.substring(root.length())));
					break;
				}
			}
		}
		return replacedFiles;
	}

	/**
	 * Receives the upper-cased root, so a drive root maps to its upper-case letter.
	 */
	private File altDir(String dir) {
		if (dir.equals(NET_ROOT.getPath()))
			return new File("net");
		else
			return new File(dir.substring(0, 1));
	}

	/**
	 * @param names
	 *            - a map between sample and relative path to be saved in zip
	 *            file.
	 */
	public void zipProject(File zipFile, String projectName,
			List<ISample> samples, String projectXML, Map<ISample, String> names)
			throws DataAccessException {
		byte[] buf = new byte[BUFFER_SIZE];
		ZipOutputStream zipout = null;
		FileInputStream in = null;
		try {
			// create parent directory if it does not exist
			File parentDir = zipFile.getParentFile();
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			zipout = new ZipOutputStream(new FileOutputStream(
					zipFile));
			// write version first.
			zipout.putNextEntry(new ZipEntry(VERSION_FILE));
			ByteArrayInputStream vin = new ByteArrayInputStream(VERSION
					.getBytes());
			int len;
			while ((len = vin.read(buf)) > 0) {
				zipout.write(buf, 0, len);
			}
			zipout.closeEntry();
			// write the sample files.
			for (ISample s : samples) {
				File file = new File(s.getFullpathFileName());
				// Every sample needs an entry in names; unZip later keys trace colours by these
				// archived names.
				String name = names.get(s);
				// Add ZIP entry to output stream.
				in = new FileInputStream(file);
				zipout.putNextEntry(new ZipEntry(name));

				// Transfer bytes from the file to the ZIP file
				while ((len = in.read(buf)) > 0) {
					zipout.write(buf, 0, len);
				}
				zipout.closeEntry();
				in.close();
			}
			// write the project XML last.
			ByteArrayInputStream projIn = new ByteArrayInputStream(projectXML
					.getBytes());
			// unZip recognises the project entry only if projectName ends in .pjc.
			zipout.putNextEntry(new ZipEntry(projectName));
			while ((len = projIn.read(buf)) > 0) {
				zipout.write(buf, 0, len);
			}
			zipout.closeEntry();
			zipout.close();
		} catch (IOException e) {
			throw new DataAccessException(e);
		} finally {
			// Closing quietly keeps a close failure from replacing the IOException already being
			// thrown.
			closeQuietly(in);
			closeQuietly(zipout);
		}
	}

	/**
	 * The archive's base name, minus .pjz, becomes the project name: run1.pjz with target dir
	 * gives name run1 and full path dir/run1.pjc. Any IOException surfaces as DataAccessException.
	 */
	public IProject unZip(File zipFilename, File unzipDir, ProjectDAO dao)
			throws DataAccessException {
		IProject project = null;
		List<String> fullPathFilenames = new ArrayList<String>();
		if (!unzipDir.exists())
			unzipDir.mkdirs();

		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipFilename));
			ZipEntry entry;
			List<File> unZippednames = new ArrayList<File>();
			while ((entry = zin.getNextEntry()) != null) {
				String entryname = entry.getName();
				// first read the version number
				int version = Integer.parseInt(VERSION);
				if (entryname.equals(VERSION_FILE)) {
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					copyZipBytesToOutputStream(zin, bao);
					version = Integer.parseInt(bao.toString());
				} else if (version == 1) {
					if (entryname.endsWith(".pjc")) {
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						copyZipBytesToOutputStream(zin, bao);
						// reconstruct project information from zip entries
						project = dao.readXMLString(bao.toString());
						String zipFileName = zipFilename.getName();
						// remove file extension of .pjz and add .pjc
						String basename = zipFileName.substring(0, zipFileName
								.lastIndexOf(".pjz"));
						String fileName = basename + ".pjc";
						project.setFileName(fileName);
						project.setName(basename);
						project.setFullPathFileName(new File(unzipDir, fileName)
								.getPath());
					} else {
						File file = new File(unzipDir, entryname);
						// Rejects entries such as ../x.fsa whose canonical path would land outside
						// unzipDir.
						if (!isInsideDirectory(unzipDir, file)) {
							throw new IOException(
									"Zip entry is outside of the target directory: "
											+ entryname);
						}
						// Relative entry paths are kept in zip order, at the same index as the
						// extracted path added below.
						unZippednames.add(new File(entryname));
						File parentDir = file.getParentFile();
						// Entries may carry sub-directories, so missing parents are created before
						// writing.
						if (parentDir != null && !parentDir.exists()) {
							parentDir.mkdirs();
						}
						FileOutputStream sampleOut = new FileOutputStream(file);
						try {
							copyZipBytesToOutputStream(zin, sampleOut);
						} finally {
							sampleOut.close();
						}
						fullPathFilenames.add(file.getPath());
					}
				}
			}
			zin.close();
			// Samples are added before remapping because remapColors walks project.getSamples()
			// and looks each path up in fullPathFilenames.
			dao.addSamples(project, fullPathFilenames);
			remapColors(project, unZippednames, fullPathFilenames);
			dao.save(project);
		} catch (IOException e) {
			throw new DataAccessException(e);
		} finally {
			closeQuietly(zin);
		}
		return project;
	}

	/**
	 * Ignores null and swallows close errors, so it can run in finally blocks on streams that were
	 * never opened.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// nothing more can be done here
		}
	}

	/**
	 * Canonical paths resolve .. and links before comparing. The trailing separator stops a
	 * sibling such as /out2/a from matching base /out; a base already ending in a separator, such
	 * as a drive root, is used as is.
	 */
	private static boolean isInsideDirectory(File dir, File file)
			throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * Example: entry C\data\a.fsa extracted to dir\C\data\a.fsa sits at the same index in both
	 * lists, so colours stored for C\data\a.fsa move to the extracted path. Each sample's path
	 * must appear in fullPathFilenames.
	 */
	private void remapColors(IProject project, List<File> unZippednames, List<String> fullPathFilenames) {
		List<ISample> samples = project.getSamples();
		// The entry names and the extracted paths are in the same order; each sample is paired
		// with the entry extracted to its path.
		for (int count = 0; count < samples.size(); count++) {
			ISample sample = samples.get(count);
			File nfile = unZippednames.get(fullPathFilenames.indexOf(sample.getFullpathFileName()));
			String newFile = sample.getFullpathFileName();
			int ndye = sample.getNumDye();
			remapColors(project, nfile, newFile, ndye, true);
		}
	}

	/**
	 * Reads only until the current entry is exhausted, not the whole archive, and then closes
	 * sampleOut, so each call consumes one entry.
	 */
	private void copyZipBytesToOutputStream(ZipInputStream zin,
			OutputStream sampleOut) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		while ((len = zin.read(buf)) > 0) {
			sampleOut.write(buf, 0, len);
		}
		sampleOut.close();
	}

	/**
	 * Dyes are numbered from 1, so ndye 4 remaps dyes 1 to 4.
	 */
	public void remapColors(IProject project, File nfile, String newFile,
			int ndye, boolean isRaw) {
		for (int dye = 0; dye < ndye; dye++) {
			remapColorsForOneTrace(project, nfile, newFile, dye + 1, isRaw);
		}
	}

	/**
	 * Remaps the variant with the given raw flag, then the non-raw one. The sample file is set
	 * again before the second call because remapOneColor replaces it with newFile on a hit.
	 */
	public void remapColorsForOneTrace(IProject project, File nfile,
			String newFile, int dye, boolean isRaw) {
		Trace t = new Trace();
		t.setSampleFile(nfile.getPath());
		t.setDye(dye);
		t.setRaw(isRaw);
		remapOneColor(newFile, project, t);
		t.setSampleFile(nfile.getPath());
		t.setRaw(false);
		remapOneColor(newFile, project, t);
	}

	/**
	 * Colours are keyed by Trace. The colour stored under the old file path is removed and, if
	 * present, put back under the same dye and raw flag with newFile.
	 */
	public void remapOneColor(String newFile, IProject project, Trace t) {
		DyeColor color = project.removeColor(t);
		if (color != null) {
			t.setSampleFile(newFile);
			// A copy is stored because the caller keeps changing t after this call, which would
			// otherwise alter the stored key.
			project.putColor(copyTrace(t), color);
		}
	}

	private Trace copyTrace(Trace t) {
		Trace newTrace = new Trace();
		newTrace.setDye(t.getDye());
		newTrace.setRaw(t.isRaw());
		newTrace.setSampleFile(t.getSampleFile());
		return newTrace;
	}
}

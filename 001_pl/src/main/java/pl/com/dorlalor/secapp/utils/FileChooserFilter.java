/*
 * Swing file filter. Folders always pass so the user can browse into them, and a file passes when
 * its lower-cased name ends with a dot and one of the lower-cased extensions.
 */
package pl.com.dorlalor.secapp.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter: folders, and files with one of the extensions (any case).
 */
public class FileChooserFilter extends FileFilter {

	private final String description;
	private final String[] extensions;

	public FileChooserFilter(String description, String... extensions) {
		this.description = description;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase();
		for (String extension : extensions) {
			// Extensions are given without the dot: with "xml", "A.XML" passes but "axml" does
			// not.
			if (name.endsWith("." + extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}

/*
 * Orders files by lastModified ascending, oldest first, for deletion in cleanOldFiles; both
 * arguments must be File objects.
 */
package vshow.util;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator {

	public final int compare(Object o1, Object o2) {
		File f1 = (File)o1;
		File f2 = (File)o2;
		return (f1.lastModified() > f2.lastModified()) ? 1 : ((f1.lastModified() == f2.lastModified()) ? 0 : -1);
	}

}

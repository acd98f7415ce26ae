/*
 * Checks that FileUtil.delete on a folder removes its files and nested subfolders but leaves the
 * folder itself in place and empty.
 */
package com.solrino.core.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deleteEmptiesThePhotoFolderButKeepsIt() throws Exception {
		File folder = tmp.newFolder("Tmp");
		// Asserting the setup calls stops the test early if the fixture could not be built, before
		// delete is judged.
		assertTrue(new File(folder, "photo.jpg").createNewFile());
		File sub = new File(folder, "old");
		assertTrue(sub.mkdir());
		assertTrue(new File(sub, "a.jpg").createNewFile());

		FileUtil.delete(folder);

		assertTrue(folder.isDirectory());
		assertEquals(0, folder.listFiles().length);
	}
}

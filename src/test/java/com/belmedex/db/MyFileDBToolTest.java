/*
 * Runs MyFileDBTool against a Robolectric application context to check its movie table: the three
 * insert methods, lookups by id and by name, update, deletes, and that a failed insert adds no
 * rows and leaves the tool working. The movie helper fills every field from the title.
 */
package com.belmedex.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belmedex.model.MyFile;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFileDBToolTest {

	private static MyFile movie(String title, int thumbnail) {
		// For "Beta" this gives size "4MB" and path "/movies/Beta.mp4"; the id 0 passed here is
		// not the id the row gets.
		return new MyFile(0, title, title.length() + "MB", "2016-01-01", "/movies/" + title + ".mp4", new byte[] { 7 }, thumbnail);
	}

	@Test
	public void moviesAreInsertedThreeWaysReadUpdatedAndDeleted() {
		MyFileDBTool db = new MyFileDBTool(RuntimeEnvironment.getApplication());
		db.insertOne(movie("Alpha", 1));
		db.insertOne1(movie("Beta", 0));
		db.insertOne2(Arrays.asList(movie("Gamma", 1), movie("Delta", 0)));
		List<MyFile> all = db.getAll();
		assertEquals(4, all.size());
		assertEquals("Gamma", all.get(2).getFileName());
		assertEquals("/movies/Delta.mp4", db.getAllPath().get(3).getFilePath());

		// Ids follow insertion order from 1, so Beta, inserted second, is id 2; an unknown id
		// gives null.
		MyFile beta = db.getOne(2);
		assertEquals("Beta", beta.getFileName());
		assertEquals("4MB", beta.getFileSize());
		assertEquals("2016-01-01", beta.getFileTime());
		assertArrayEquals(new byte[] { 7 }, beta.getFileImage());
		assertEquals(0, beta.getIsHaveThumbnail());
		assertEquals(1, db.getOne(1).getIsHaveThumbnail());
		assertNull(db.getOne(99));
		assertTrue(db.getOne("Gamma"));
		assertTrue(db.getOne1("Delta"));
		assertFalse(db.getOne("Omega"));

		// Updating id 2 replaces its name, so the old name Beta no longer matches.
		db.updateOne(2, movie("Omega", 1));
		assertEquals("/movies/Omega.mp4", db.getOne(2).getFilePath());
		assertTrue(db.getOne1("Omega"));
		assertFalse(db.getOne("Beta"));

		db.deleteOne(1);
		assertNull(db.getOne(1));
		assertEquals(3, db.getAll().size());
		db.deleteAll();
		assertEquals(0, db.getAll().size());
	}

	@Test
	public void aRowThatFailsToBindLeavesTheDatabaseUsable() {
		MyFileDBTool db = new MyFileDBTool(RuntimeEnvironment.getApplication());
		MyFile untitled = new MyFile(0, null, "1MB", "2016-01-01", "/movies/x.mp4", new byte[] { 7 }, 0);
		// The second pass puts a valid row before the untitled one; the single Beta row at the end
		// shows that neither failed call stored anything.
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0) {
					db.insertOne1(untitled);
				} else {
					db.insertOne2(Arrays.asList(movie("Alpha", 1), untitled));
				}
				fail();
			} catch (IllegalArgumentException e) {
				// bindString refuses null
			}
		}
		db.insertOne(movie("Beta", 0));
		List<MyFile> all = new MyFileDBTool(RuntimeEnvironment.getApplication()).getAll();
		assertEquals(1, all.size());
		assertEquals("Beta", all.get(0).getFileName());
	}
}

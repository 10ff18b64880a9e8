package com.samsung.music.syncdb;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old hub's database, read for its play list and search history. */
@RunWith(RobolectricTestRunner.class)
public class HubDbAdapterTest {
	@Test
	public void droppingTheDatabaseRemovesItsFile() {
		Context context = RuntimeEnvironment.getApplication();
		new HubDbAdapter(context).open().dropDatabase();
		assertFalse(context.getDatabasePath("hub.mousic.db").exists());
	}
}

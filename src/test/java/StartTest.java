import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashForThreeSecondsThenMainMenuAndANewRecordStore() throws Exception {
		long started = System.currentTimeMillis();
		Phone.start();
		Phone.waitFor(() -> Phone.current() != null);
		assertTrue(Phone.current() instanceof SplashCanvas);

		Phone.waitFor(() -> Phone.current() instanceof MenuCanvas);
		assertTrue(System.currentTimeMillis() - started >= 3000);

		RecordStore store = RecordStore.openRecordStore(Strings.gameTitle, false);
		assertEquals(11, store.getNumRecords());
		assertEquals("0", new String(store.getRecord(1)));
		for (int id = 2; id <= 11; id++)
			assertArrayEquals(new byte[12], store.getRecord(id));
	}
}

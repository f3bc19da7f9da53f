package tr.com.caltatia.migrenapp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Launch routing, registration, login, AO login and forgotten passwords, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.server.stop();
    }

    @Test
    public void freshInstallOpensTheWelcomeScreen() throws Exception {
        phone.launch();
        assertTrue(phone.next() instanceof MainActivity);
    }
}

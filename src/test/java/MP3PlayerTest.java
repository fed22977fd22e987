/*
 * Runs one MP3Player MIDlet in MicroEmulator's headless host and checks its screens and commands,
 * with tests run in name order so that later tests start from the screen earlier ones left.
 * startHost launches the MIDlet once and keeps it in a shared static field. The helpers read the
 * current Displayable, find a command by its label through reflection, fire it through
 * commandAction, and call settle so that the screen change is done before any assert. The pause
 * and resume test briefly swaps the static player for a proxy so that resuming fails.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The nine jobs, in order, on one MIDlet started by MicroEmulator's headless host. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MP3PlayerTest {

	/**
	 * Set once in startHost and shared by every test.
	 */
	static MP3Player midlet;

	@BeforeClass
	public static void startHost() throws Exception {
		Headless.main(new String[] { "--usesystemclassloader", "MP3Player" });
		// The cast holds only because the host was told to launch MP3Player.
		midlet = (MP3Player) MIDletBridge.getCurrentMIDlet();
		settle();
	}

	static Displayable current() {
		return midlet.getDisplay().getCurrent();
	}

	/** Waits until the host has shown what was set current before now. */
	static void settle() throws InterruptedException {
		final CountDownLatch shown = new CountDownLatch(1);
		// The runnable runs on the display's serial queue after work queued before it, so the
		// countdown means earlier setCurrent calls were handled; the assert fails if that takes
		// more than five seconds.
		midlet.getDisplay().callSerially(new Runnable() {
			public void run() {
				shown.countDown();
			}
		});
		assertTrue(shown.await(5, TimeUnit.SECONDS));
	}

	/** The command with this label on the current screen, its select command too. */
	static Command command(String label) throws Exception {
		Displayable screen = current();
		// getCommands is not public, so reflection reaches it, and the result is copied so that
		// appending the select command leaves the screen's own vector unchanged.
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = new Vector((Vector) getCommands.invoke(screen));
		if (screen instanceof List) {
			// A List keeps its implicit select command in this private field rather than among its
			// commands; the field may be null, which the loop skips.
			Field select = List.class.getDeclaredField("selCommand");
			select.setAccessible(true);
			commands.addElement(select.get(screen));
		}
		for (int i = 0; i < commands.size(); i++) {
			Command command = (Command) commands.elementAt(i);
			// Labels must match exactly, spaces included, as in "Next " or " List".
			if (command != null && command.getLabel().equals(label))
				return command;
		}
		// Null lets tests assert that a command is absent, as the mute test does.
		return null;
	}

	/** Picks that command, as the user does, and waits for the screen it shows. */
	static void use(String label) throws Exception {
		Command command = command(label);
		assertNotNull(label, command);
		midlet.commandAction(command, current());
		settle();
	}

	static String text(int item) {
		// Assumes the current screen is a Form holding a StringItem at that index.
		return ((StringItem) ((Form) current()).get(item)).getText();
	}

	@Test
	public void a_startShowsSplash() {
		assertTrue(current() instanceof SplashScreen);
	}

	@Test
	public void b_splashLeavesAfterThreeSecondsForNamesAndMusic() throws Exception {
		// At two seconds the splash is still up; at four seconds the name list must have replaced
		// it.
		Thread.sleep(2000);
		assertTrue(current() instanceof SplashScreen);
		Thread.sleep(2000);
		List list = (List) current();
		assertEquals(108, list.size());
		assertEquals("1) Akhuratha", list.getString(0));
		assertEquals("108) Yogadhipa", list.getString(107));
		assertNotNull(MP3Player.player);
	}

	@Test
	public void c_openShowsNameAndItsMeaning() throws Exception {
		((List) current()).setSelectedIndex(4, true);
		use("Open");
		assertEquals("Ganapati Bappa", current().getTitle());
		assertEquals("5) Avaneesh\n", text(0));
		assertEquals("Lord of the whole world", text(1));
	}

	@Test
	public void d_nextAndPreviousWrap() throws Exception {
		use("Previous ");
		assertEquals("4) Anantachidrupamayam\n", text(0));
		// Jumps straight to the last name to check wrapping: Next from 108 goes to 1, then
		// Previous from 1 goes back to 108.
		midlet.getDisplay().setCurrent(midlet.getNameDescription(107));
		settle();
		use("Next ");
		assertEquals("1) Akhuratha\n", text(0));
		assertEquals("One who has a mouse as his vehicle", text(1));
		use("Previous ");
		assertEquals("108) Yogadhipa\n", text(0));
	}

	@Test
	public void e_listGoesBackFromName() throws Exception {
		use(" List");
		assertSame(midlet.getLstNameList(), current());
	}

	@Test
	public void f_aboutShowsLogoAtFormWidthAndGoesBack() throws Exception {
		use(" About Us");
		Form about = (Form) current();
		assertEquals("About us", about.getTitle());
		// The logo image is scaled to five pixels narrower than the form.
		assertEquals(about.getWidth() - 5, ((ImageItem) about.get(4)).getImage().getWidth());
		use(" List");
		assertSame(midlet.getLstNameList(), current());
	}

	@Test
	public void g_muteAndSoundSwapPlaces() throws Exception {
		use("Mute");
		assertNotNull(command("Sound"));
		assertNull(command("Mute"));
		use("Sound");
		assertNotNull(command("Mute"));
		assertNull(command("Sound"));
	}

	@Test
	public void h_pauseThenStartResumesOrWarns() throws Exception {
		List list = (List) current();
		// The first cycle uses the real player, and resuming must keep the list current.
		midlet.pauseApp();
		midlet.startApp();
		settle();
		assertSame(list, current());

		Player real = MP3Player.player;
		// The proxy reports STARTED and throws from start, while other methods return null, so the
		// resume inside startApp fails with "busy".
		MP3Player.player = (Player) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Player.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getState"))
							return Integer.valueOf(Player.STARTED);
						if (method.getName().equals("start"))
							throw new MediaException("busy");
						return null;
					}
				});
		midlet.pauseApp();
		midlet.startApp();
		// The real player is restored before settle so that the exit test frees it; the Alert must
		// end with the exception's message.
		MP3Player.player = real;
		settle();
		Alert alert = (Alert) current();
		assertEquals("Error", alert.getTitle());
		assertTrue(alert.getString().endsWith("busy"));
	}

	@Test
	public void i_exitFreesPlayerAndEnds() throws Exception {
		midlet.getDisplay().setCurrent(midlet.getLstNameList());
		settle();
		// The command is fired directly without settle, and the test then checks that the player
		// field was cleared and that the host no longer reports this MIDlet.
		midlet.commandAction(command("Exit "), current());
		assertNull(MP3Player.player);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}

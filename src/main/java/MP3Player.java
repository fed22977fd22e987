/*
 * Runs a MIDlet that lists names, opens a text description for the chosen name and loops a bundled
 * MP3 in the background, with Mute/Sound commands and an About form. The first startApp call hands
 * a start-time config table to VservManager and sets a static flag; later startApp calls go
 * through startMainApp, which either resumes the player after a pause or shows SplashScreen. The
 * splash screen then shows the list and calls processPlay. The player, its volume control and
 * level are static and shared across these paths. constructorMainApp creates the alert, names and
 * commands that the other methods read, so it has to run before them.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class MP3Player extends MIDlet implements CommandListener, PlayerListener {
	public static String FILE_EXTENSION = ".mp3";
	private Alert alert;
	public static Player player = null;
	public static VolumeControl volumeControl = null;
	/**
	 * -1 means no level chosen yet; processPlay then sets 50, and because the field is static,
	 * later players reuse the last level.
	 */
	public static int volumeLevel = -1;
	private boolean midletPaused;
	InputStream is;
	/**
	 * Index of the name on the description form; -1 until a name is opened. Next and Previous step
	 * from it.
	 */
	int descIndex;
	private String[] names;
	private Command cmdOpen;
	private Command cmdToLstNameList;
	private Command cmdAboutUs;
	private Command cmdExit;
	private Command cmdNext;
	private Command cmdPrevious;
	private Command cmdMute;
	private Command cmdUnmute;
	private List lstNameList;
	/**
	 * Player state saved by pauseApp so that resumeMIDlet restarts playback only if it was playing
	 * before the pause.
	 */
	private int beforePauseAppState;
	private Form frmAboutUs;
	private Form frmNameDesc;
	private Font fontBold;
	static Hashtable configHashTable;
	/**
	 * Static flag that routes the first startApp call to the VservManager start path and every
	 * later call to startMainApp.
	 */
	static boolean isStartInstanceRunning;

	public Form getFrmAbout() {
		// Built once on first request and reused afterwards.
		if (frmAboutUs == null) {
			fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.getDefaultFont().getSize());
			frmAboutUs = new Form("About us");

			StringItem appName = new StringItem("", "\n\n108 Names of Ganesha -");
			appName.setFont(fontBold);

			StringItem aboutUsText = new StringItem("",
					"Acmesoft presents you 108 Names of Shree Ganesh. Lord Ganesha is widely revered as the Remover of Obstacles and more generally as Lord of Beginnings, a patron of arts and sciences, and the Deva of intellect and wisdom.");

			StringItem aboutWinjit = new StringItem("", "About Acmesoft -   \n(www.acmesoft.example)");
			aboutWinjit.setFont(fontBold);

			StringItem aboutWinjitText = new StringItem("",
					"\nAcmesoft Technologies is a Premium application developer on the mobility platform. Acmesoft over a period of time has evolved as a leading mobile application development organization in the consumer as well as the enterprise space. Acmesoft along with its partners have brought over some exclusive application on the mobility platform.");

			frmAboutUs.append(aboutWinjit);
			frmAboutUs.append(aboutWinjitText);
			frmAboutUs.append(appName);
			frmAboutUs.append(aboutUsText);

			Image img = null;

			// Width bands choose the logo resource. The image is scaled to form width minus 5,
			// with height from the full width keeping the source aspect ratio: a 176-wide form and
			// a 208x40 logo give 171 by 176*40/208 = 33 after integer division.
			if (frmAboutUs.getWidth() < 150) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, (frmAboutUs.getWidth() * img.getHeight()
						/ img.getWidth()));
			} else if (frmAboutUs.getWidth() < 220) {
				img = getImage("BottomStrips_ Logo_208");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, (frmAboutUs.getWidth() * img.getHeight()
						/ img.getWidth()));
			} else if (frmAboutUs.getWidth() < 290) {
				img = getImage("BottomStrips_ Logo_240");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, (frmAboutUs.getWidth() * img.getHeight()
						/ img.getWidth()));
			} else if (frmAboutUs.getWidth() > 300) {
				img = getImage("BottomStrips_ Logo_320");
				img = rescaleImage(img, frmAboutUs.getWidth() - 5, (frmAboutUs.getWidth() * img.getHeight()
						/ img.getWidth()));
			}

			frmAboutUs.append(img);
			frmAboutUs.addCommand(cmdToLstNameList);
			frmAboutUs.setCommandListener(this);
		}

		return frmAboutUs;
	}

	/**
	 * A new form is built on every call; descIndex is updated first so Next and Previous step from
	 * this index.
	 */
	public Form getNameDescription(int index) {
		descIndex = index;
		fontBold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.getDefaultFont().getSize());
		frmNameDesc = new Form("Ganapati Bappa");
		StringBuffer sb = new StringBuffer();
		// The resource name is the list text after its first space, so the entry "3) Amit" loads
		// "/Amit.txt".
		String str = new StringBuffer("/")
				.append(lstNameList.getString(index).substring(lstNameList.getString(index).indexOf(" ", 0) + 1))
				.append(".txt").toString();
		InputStream is = getClass().getResourceAsStream(str);
		try {
			int chr;
			// Reads one byte at a time and casts each to a char, so bytes are taken as single-byte
			// characters without decoding.
			while ((chr = is.read()) != -1) {
				// map Windows-1252 curly quotes and en dash to plain ASCII
				if (chr == 145 || chr == 146)
					chr = '\'';
				// Byte 150 becomes a space.
				if (chr == 150)
					chr = 32;
				sb.append((char) chr);
			}
		} catch (Exception e) {
			System.out.println("Unable to create stream");
		}
		StringItem title = new StringItem("", new StringBuffer(lstNameList.getString(index))
				.append("\n").toString());
		frmNameDesc.append(title);
		title.setFont(fontBold);
		// trim drops the blank lines and spaces around the file text.
		frmNameDesc.append(sb.toString().trim());

		frmNameDesc.addCommand(cmdNext);
		frmNameDesc.addCommand(cmdPrevious);

		frmNameDesc.addCommand(cmdToLstNameList);
		frmNameDesc.setCommandListener(this);
		sb = null;
		return frmNameDesc;
	}

	// nearest-neighbour scaling, drawing the source one clipped pixel at a time
	private Image rescaleImage(Image image, int width, int height) {
		int sourceWidth = image.getWidth();
		int sourceHeight = image.getHeight();
		Image newImage = Image.createImage(width, height);
		Graphics g = newImage.getGraphics();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				g.setClip(x, y, 1, 1);
				// Source coordinate for this destination pixel: scaling 200 wide to 100, x=10
				// gives dx=20, and drawing at x-dx=-10 puts source pixel 20 under the one-pixel
				// clip at x=10.
				int dx = (x * sourceWidth) / width;
				int dy = (y * sourceHeight) / height;
				g.drawImage(image, x - dx, y - dy, Graphics.LEFT | Graphics.TOP);
			}
		}
		// Returns an immutable copy of the mutable image drawn on above.
		return Image.createImage(newImage);
	}

	public void startMIDlet() {
		switchDisplayable(null, new SplashScreen(this));
		// Makes the error alert stay until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
	}

	public void resumeMIDlet() {
		// A player that was stopped before the pause, for example muted, is left stopped.
		if ((player != null) && (beforePauseAppState == Player.STARTED)) {
			try {
				player.start();
			} catch (Exception e) {
				alert.setString(new StringBuffer("Error Resuming the Player. Error message: ").append(e.getMessage())
						.toString());
				Displayable d = getDisplay().getCurrent();
				// Shows the alert, then returns to the screen that was current.
				switchDisplayable(alert, d);
			}
		}
	}

	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}

	public List getLstNameList() {
		if (lstNameList == null) {
			lstNameList = new List(" Name List", List.IMPLICIT);
			lstNameList.setFitPolicy(List.TEXT_WRAP_OFF);
			for (int i = 0; i < names.length; i++) {
				// Entries are numbered from 1 as "n) name"; getNameDescription relies on the first
				// space to recover the name.
				lstNameList.append(new StringBuffer(String.valueOf(i + 1)).append(") ").append(names[i]).toString(),
						null);
				// Clears the selection mark for each entry.
				lstNameList.setSelectedIndex(i, false);
			}
			// Selecting an entry fires cmdOpen, which commandAction turns into the description
			// form.
			lstNameList.setSelectCommand(cmdOpen);
			lstNameList.addCommand(cmdMute);
			lstNameList.addCommand(cmdAboutUs);
			lstNameList.addCommand(cmdExit);
			lstNameList.setCommandListener(this);
		}
		return lstNameList;
	}

	public Image getImage(String filename) {
		Image img = null;
		try {
			// Loads "/<filename>.png"; any failure returns null.
			img = Image.createImage(getClass().getResourceAsStream(new StringBuffer("/").append(filename).append(".png")
					.toString()));
		} catch (Exception e) {
		}
		return img;
	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	public void exitMIDlet() {
		switchDisplayable(null, null);
		destroyApp(true);
		// Builds an end-time config table, in the same way startApp builds the start-time one, and
		// passes it to VservManager after the player has been released.
		configHashTable = new Hashtable();
		configHashTable.put("appId_end", "YOUR_APP_ID");
		configHashTable.put("showAt", "both");
		configHashTable.put("viewMandatory_end", "false");
		new VservManager(this, configHashTable).showAtEnd();
	}

	public void startMainApp() {
		// midletPaused is set by pauseApp; when it is set, playback is resumed instead of showing
		// the splash again, and the flag is cleared afterwards.
		if (midletPaused) {
			resumeMIDlet();
		} else {
			startMIDlet();
		}
		midletPaused = false;
	}

	public void pauseApp() {
		midletPaused = true;
		if (player != null) {
			// The state is recorded before stopping so resume can tell whether it was playing.
			beforePauseAppState = player.getState();
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (Exception e) {
				}
			}
		}
	}

	public void destroyApp(boolean unconditional) {
		if (player != null) {
			// The player is deallocated, closed and nulled so the other methods see no player.
			player.deallocate();
			player.close();
			player = null;
		}
	}

	public void processPlay()
	{
		InputStream din = null;
		if (player != null) {
			player.deallocate();
			player = null;
		}
		try {
			// The same bundled track is played whatever name is selected.
			din = getClass().getResourceAsStream("/1.mp3");
			if (din != null) {
				player = Manager.createPlayer(din, "audio/mpeg");
				player.addPlayerListener(this);
				// Realize and prefetch acquire the media resources so that start can begin
				// playback promptly.
				player.realize();
				player.prefetch();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		volumeControl = (VolumeControl) player.getControl("VolumeControl");
		if (volumeControl != null) {
			// The first player gets 50; later players keep the saved level.
			if (volumeLevel != -1) {
				volumeControl.setLevel(volumeLevel);
			} else {
				volumeLevel = 50;
				volumeControl.setLevel(volumeLevel);
			}
		}
		try {
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		// At end of media the track is rewound to 0 and restarted, so it loops.
		if (PlayerListener.END_OF_MEDIA.equals(event)) {
			try {
				player.setMediaTime(0);
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdExit) {
			exitMIDlet();
		} else if (command == cmdOpen) {
			switchDisplayable(null, getNameDescription(lstNameList.getSelectedIndex()));
		} else if (command == cmdNext) {
			// Wraps forward: at the last index descIndex becomes -1, so index 0 is shown next.
			if (descIndex == names.length - 1) {
				descIndex = -1;
			}
			switchDisplayable(null, getNameDescription(descIndex + 1));
		} else if (command == cmdPrevious) {
			// Wraps backward: at index 0 descIndex becomes names.length, so the last index is
			// shown.
			if (descIndex == 0) {
				descIndex = names.length;
			}
			switchDisplayable(null, getNameDescription(descIndex - 1));
		} else if (command == cmdAboutUs) {
			switchDisplayable(null, getFrmAbout());
		} else if (command == cmdMute) {
			try {

				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			// Swaps Mute for Sound so only one of the pair is on the list at a time.
			lstNameList.removeCommand(cmdMute);
			lstNameList.addCommand(cmdUnmute);
		} else if (command == cmdUnmute) {
			try {
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			lstNameList.removeCommand(cmdUnmute);
			lstNameList.addCommand(cmdMute);
		} else if (command == cmdToLstNameList) {
			// Returns to the existing list, keeping its selection and mute state.
			switchDisplayable(null, lstNameList);
		}
	}

	public void constructorMainApp() {
		// Shared error alert that resumeMIDlet fills with the failure message.
		alert = new Alert("Error", "", null, AlertType.WARNING);
		midletPaused = false;
		is = null;
		descIndex = -1;
		// The array order sets the list numbering and the range used by Next and Previous.
		names = new String[] { "Akhuratha", "Alampata", "Amit", "Anantachidrupamayam", "Avaneesh", "Avighna",
				"Balaganapati", "Bhalchandra", "Bheema", "Bhoopati", "Bhoovanpati", "Buddhinath", "Buddhipriya",
				"Buddhividhata", "Chaturbhujeti", "Devadeva", "Devantakanashakarin", "Devavrata", "Devendrashika",
				"Dharmik", "Dhoomravarna", "Durja", "Dvaimatura", "Ekaakshara", "Ekadanta", "Ekadrishta", "Eshanputra",
				"Gadadhara", "Gajakarna", "Gajanana", "Gajananeti", "Gajavakra", "Gajavaktra", "Ganadhakshya",
				"Ganadhyakshina", "Ganapati", "Gaurisuta", "Gunina", "Haridra", "Heramba", "Kapil", "Kaveesha", "Kirti",
				"Kripakaram", "Krishapingaksha", "Kshamakaram", "Kshipra", "Lambakarna", "Lambodara", "Mahabala",
				"Mahaganapati", "Maheshwaram", "Mangalamoorti", "Manomay", "Mritunjaya", "Mudakaram", "Muktidaya",
				"Musikvahan", "Nadapratithista", "Namasthetu", "Nandana", "Nideeswaram", "Pashin", "Pitambar",
				"Pramod", "Prathameshvar", "Purush", "Rakta", "Rudrapriya", "Sarvadevatman", "Sarvasiddhanta",
				"Sarvatman", "Shambhavi", "Shashivarnam", "Shoorpakarnai", "Shuban", "Shubhagunakanan", "Shweta",
				"Siddhidhata", "Siddhipriya", "Siddhivinayaka", "Skandapoorvaja", "Sumukha", "Sureshwaram", "Swaroop",
				"Tarun", "Uddanda", "Umaputra", "Vakratunda", "Varaganapati", "Varaprada", "Varadavinayaka",
				"Veeraganapati", "Vidyavaridhi", "Vignahara", "Vignaharta", "Vighnanashin", "Vighnaraja",
				"Vighnarajendra", "Vighnavinashanaya", "Vigneshwar", "Vikat", "Vinayaka", "Vishwamukha", "Yagnakaya",
				"Yashaskaram", "Yashvasin", "Yogadhipa" };
		// Command types and priorities guide where the device places each command; Mute and Sound
		// share both so the swap keeps the same position.
		cmdOpen = new Command("Open", Command.ITEM, 1);
		cmdToLstNameList = new Command(" List", Command.OK, 2);
		cmdAboutUs = new Command(" About Us", Command.ITEM, 0);
		cmdExit = new Command("Exit ", Command.ITEM, 0);
		cmdNext = new Command("Next ", Command.CANCEL, 1);
		cmdPrevious = new Command("Previous ", Command.SCREEN, 1);
		cmdMute = new Command("Mute", Command.BACK, 2);
		cmdUnmute = new Command("Sound", Command.BACK, 2);
		// Starts as UNREALIZED so resuming before any pause never restarts playback.
		beforePauseAppState = Player.UNREALIZED;
	}

	protected void startApp() {
		// Because the flag is static, only the first startApp call in the process takes the
		// VservManager start path.
		if (isStartInstanceRunning) {
			startMainApp();
		} else {
			isStartInstanceRunning = true;
			configHashTable = new Hashtable();
			configHashTable.put("showAt", "both");
			configHashTable.put("appId_start", "YOUR_APP_ID");
			configHashTable.put("viewMandatory_start", "false");
			new VservManager(this, configHashTable).showAtStart();
		}
	}
}

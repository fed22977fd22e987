/*
 * Stand-in for the Vserv ad network's SDK: it shows no ad and uses no network.
 * At start it hands the MIDlet on to its own start; at the end it ends the MIDlet.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		((MP3Player) midlet).constructorMainApp();
		((MP3Player) midlet).startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}

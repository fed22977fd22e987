import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Class to create Splash Screen for MP3 Player.
 */
public class SplashScreen extends Canvas {

	private MP3Player mp3Player;
	private Timer timer;

	/**
	 * Constructor, sets fullscreen mode.
	 */
	public SplashScreen(final MP3Player mp3Player) {

		timer = new Timer();
		this.mp3Player = mp3Player;
		setFullScreenMode(true);
	}

	/**
	 * Dismiss when a key is pressed.
	 */
	protected void keyPressed(final int keyCode) {

		dismiss();
	}

	/**
	 * Paints background and image.
	 */
	protected void paint(final Graphics g) {

		g.setColor(255, 232, 156);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(255, 232, 156);
		// The splash image is chosen by width; widths from 290 to 300 show only the background.
		if (this.getWidth() < 150) {
			g.drawImage(mp3Player.getImage("Splash Screen_128x160"), getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if (this.getWidth() < 220) {
			g.drawImage(mp3Player.getImage("Splash Screen_208x208"), getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if (this.getWidth() < 290) {
			g.drawImage(mp3Player.getImage("Splash Screen_240x320"), getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else if (this.getWidth() > 300) {
			g.drawImage(mp3Player.getImage("Splash Screen_320x480"), getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Dismiss when pointer is pressed.
	 */
	protected void pointerPressed(final int x, final int y) {

		dismiss();
	}

	/**
	 * Schedule a task after pre defined delay, to dismiss.
	 */
	protected void showNotify() {

		try {
			// Each showNotify schedules a dismiss 3000 ms later. Once dismiss has cancelled the
			// timer, scheduling throws IllegalStateException, which is ignored here.
			timer.schedule(new CountDown(this), 3000);
		} catch (IllegalStateException e) {
			e.getMessage();
		}
	}

	/**
	 * Dismiss from screen to main display.
	 */
	private void dismiss() {

		// Cancelling first keeps a pending countdown from dismissing again after a key or pointer
		// press.
		timer.cancel();
		mp3Player.getDisplay().setCurrent(mp3Player.getLstNameList());
		mp3Player.processPlay();
	}

	/**
	 * Class that extends TimerTask.
	 */
	private static class CountDown extends TimerTask {

		final SplashScreen splashScreen;

		private CountDown(final SplashScreen screen) {

			splashScreen = screen;
		}

		public void run() {

			// Runs on the timer's thread, not the UI thread.
			splashScreen.dismiss();
		}
	}
}

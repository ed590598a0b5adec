import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;

import processing.core.PApplet;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Starts the sketch as main does, from the project root, and feeds it input through postEvent so
 * that the handlers run on the sketch's own thread. Any exception on that thread fails the test.
 */
public abstract class RunningSketch {
	/**
	 * This is static because the handler is process wide. stopSketch clears it so that one test's
	 * failure cannot fail the next.
	 */
	static final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
	Visualisation sketch;

	@Before
	public void startSketch() {
		sketch = new Visualisation();
		// An exception in setup() would leave runSketch waiting for the size forever.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			failure.set(e);
			sketch.finished = true;
		});
		PApplet.runSketch(new String[] { "Visualisation" }, sketch);
		// Waiting two frames means setup has run and a frame has been drawn before any input
		// arrives.
		frames(2);
	}

	@After
	public void stopSketch() {
		sketch.dispose();
		sketch.frame.dispose();
		assertNull(failure.getAndSet(null));
	}

	/** Waits until the sketch has drawn n more frames. */
	void frames(int n) {
		int target = sketch.frameCount + n;
		long deadline = System.currentTimeMillis() + 10000;
		while (sketch.frameCount < target) {
			// This fails on an exception from the sketch, or after ten seconds without reaching
			// the target frame.
			if (failure.get() != null || System.currentTimeMillis() > deadline) {
				fail("sketch stopped drawing: " + failure.get());
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	void key(int keyCode) {
		// Only a press is sent, and the key code doubles as the character, so 'P' sets both.
		sketch.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, (char) keyCode, keyCode));
		frames(2);
	}

	void mouse(int action, int x, int y, int button) {
		// This does not wait, so callers wait for frames afterwards.
		sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, button, 1));
	}

	void click(int x, int y, int button) {
		mouse(MouseEvent.PRESS, x, y, button);
		mouse(MouseEvent.RELEASE, x, y, button);
		frames(2);
	}

	void click(int x, int y) {
		click(x, y, PApplet.LEFT);
	}
}

/*
 * Drives the whole program through its Swing components: each test builds a fresh model, which
 * opens the windows, then clicks, types, drags or sets sliders by element name and checks the
 * model's fields or the shown text. Timed tests sleep so the timer and the window system can act.
 * Painting the drawing panel into an image checks which arrow colours appear. The last tests build
 * the model with a page host to check the locale and the course-site connection.
 */
package FENBEREX.VW_No1_SHM_pkg;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.*;
import java.util.List;
import javax.swing.*;

import org.colos.ejs.library.LauncherApplet;
import org.junit.*;

public class VW_No1_SHMTest {
	/**
	 * A new instance per test, so every test starts from x0 = 0.5, vx0 = 0, k = 4, m = 1 and b =
	 * 0.
	 */
	VW_No1_SHM model = new VW_No1_SHM(null);

	@Before
	public void waitForTheWindowSystem() throws Exception { Thread.sleep(300); }

	<T> T get(String _name) { return (T) model._view.getConfigurableElement(_name).object; }

	String text(String _name) { return ((JTextField) get(_name)).getText(); }

	void click(String _name) { ((AbstractButton) get(_name)).doClick(); }

	/**
	 * postActionEvent fires the field's action listeners as pressing Enter would.
	 */
	void enter(String _name, String _text) {
		JTextField field = get(_name);
		field.setText(_text);
		field.postActionEvent();
	}

	/**
	 * Goes through px and py, so the press lands on the world point whatever size the panel has.
	 */
	void drag(double _x, double _y, double _toX) {
		VW_No1_SHMView.Canvas drawing = get("DrawingPanel");
		drawing.dispatchEvent(new MouseEvent(drawing, MouseEvent.MOUSE_PRESSED, 0, 0, drawing.px(_x), drawing.py(_y), 1, false));
		drawing.dispatchEvent(new MouseEvent(drawing, MouseEvent.MOUSE_DRAGGED, 0, 0, drawing.px(_toX), drawing.py(_y), 1, false));
	}

	/**
	 * Exact colour match: the arrows use pure blue and red, which nothing else on the panel uses.
	 */
	boolean drawn(Color _color) {
		BufferedImage image = new BufferedImage(694, 430, BufferedImage.TYPE_INT_RGB);
		((JComponent) get("DrawingPanel")).paint(image.getGraphics());
		return Arrays.stream(image.getRGB(0, 0, 694, 430, null, 0, 694)).anyMatch(_rgb -> _rgb == _color.getRGB());
	}

	/**
	 * Twice the energy: at the start k = 4, x = 0.5 and vx = 0 give 4 * 0.25 = 1.
	 */
	double energy() { return model.k * model.x * model.x + model.m * model.vx * model.vx; }

	@Test
	public void startOpensTheWindowsOfTheList() {
		List<String> windows = model._simulation.getWindowsList();
		JFrame animation = get(windows.get(0)), graphs = get(windows.get(1));
		assertEquals("Mass-Spring SHM Animation" + new Dimension(694, 430), animation.getTitle() + animation.getSize());
		assertEquals("Mass-Spring SHM Graphs" + new Dimension(600, 661), graphs.getTitle() + graphs.getSize());
		assertEquals(windows.get(0), model._simulation.getMainWindow());
	}

	@Test
	public void playRunsUntilPausedAndResetGoesBackToTheStart() throws Exception {
		click("playPauseButton");
		Thread.sleep(700);
		click("playPauseButton");
		Thread.sleep(300);
		double t = model.t;
		Thread.sleep(300);
		// t unchanged after 300 ms shows the timer stopped; x below 0.5 shows the block moved
		// toward equilibrium.
		assertTrue(t == model.t && model.x < 0.5 && model._view.trail.size() > 2);
		assertNotEquals("0 s", text("TimeField"));
		click("playPauseButton");
		click("resetButton");
		// Reset pauses, so the button shows its textOn property.
		assertEquals("Play", ((JButton) get("playPauseButton")).getText());
		assertTrue(model.x == 0.5 && model.t == 0 && model._view.trail.size() == 1);
	}

	@Test
	public void initialConditionsComeFromFieldsAndDragging() {
		enter("InitialPositionField", "0.3");
		enter("InitialPositionField", "abc");
		assertEquals("0.3", text("InitialPositionField"));
		assertEquals(0.3, model.x, 0);
		// A press on the block at x = 0.3 dragged to -1 sets x0 to -1 within pixel rounding.
		drag(0.3, 0, -1);
		assertEquals(-1, model.x, 0.02);
		// With vx = 0 the velocity head sits at (-1, 0.25); moving it to -0.5 gives vx0 = 0.5 /
		// 0.5 = 1.
		drag(-1, 0.25, -0.5);
		assertEquals(1, model.vx, 0.04);
	}

	@Test
	public void slidersSetParameters() {
		for (String name : new String[] { "SpringConstantSlider", "MassSlider", "FrictionSlider", "SpeedSlider" })
			((JSlider) get(name)).setValue(30);
		// Slider value 30 times the scales 0.1, 0.05, 0.01 and 0.002.
		assertArrayEquals(new double[] { 3, 1.5, 0.3, 0.06 }, new double[] { model.k, model.m, model.b, model.dt }, 1e-9);
		// omega = sqrt(3 / 1.5) = 1.414, and 1.414 / 2 pi = 0.2251.
		assertEquals("2\u03c0 * 0.2251 t", text("PositionTimeTermField"));
	}

	@Test
	public void displayBoxesHideArrowsAndGraphs() {
		click("VelocityRadioButton");
		// The velocity radio button turns off only the red arrow, while the blue displacement
		// arrow stays.
		assertTrue(!drawn(Color.RED) && drawn(Color.BLUE));
		click("VectorDisplayCheckBox");
		assertFalse(drawn(Color.BLUE));
		click("PlotDisplayCheckBox");
		assertFalse(((JFrame) get("PlottingFrame")).isVisible());
	}

	@Test
	public void energyStaysWithoutFrictionAndFallsWithIt() {
		model.dt = Math.PI / 200; // 200 steps make a period 2 pi sqrt(m / k)
		for (int i = 0; i < 200; i++) {
			model._step();
			// Fourth-order steps keep the energy within 1e-6 when there is no friction.
			assertEquals(1, energy(), 1e-6);
		}
		assertEquals(0.5, model.x, 1e-6);
		model.b = 0.5;
		model._step();
		// With b = 0.5 the friction term takes energy away in one step.
		assertTrue(energy() < 1);
	}

	@Test
	public void graphsShowEquationsAndOptionsHideThem() {
		enter("InitialPositionField", "0.3");
		enter("InitialVelocityField", "0.4");
		// Amplitude hypot(0.3, 0.4 / 2) = 0.361, times omega squared 4 gives 1.442; phase
		// atan2(-0.2, 0.3) / pi = -0.187.
		assertEquals("0.361 m, 1.442 m/s^2, -0.187 * \u03c0",
			text("PositionAmplitudeField") + ", " + text("AccelerationAmplitudeField") + ", " + text("VelocityPhaseConstantField"));
		click("AxisAutoscale");
		click("DisplayVelocityCheckBox");
		click("DisplayEquationsCheckBox");
		// Autoscale is now off, so the time axis is back to the fixed 10 s.
		assertEquals(10, ((VW_No1_SHMView.Canvas) get("VelocityPlottingPanel")).xMax, 0);
		assertFalse(((JPanel) get("VelocityPanel")).isVisible() || ((JPanel) get("PositionEquationPanel")).isVisible());
	}

	@Test
	public void pageModeCapturesTheAnimationAndTakesTheLocale() {
		LauncherApplet page = new LauncherApplet(Map.of("locale", "es"));
		model = new VW_No1_SHM(page);
		assertEquals("DrawingFrame", page.getCapturedWindow());
		// The Spanish locale formats with a decimal comma.
		assertEquals("0,5", text("InitialPositionField"));
		// Restores the default locale so later tests read dots again.
		Locale.setDefault(Locale.ENGLISH);
	}

	@Test
	public void initMoodleConnectsOnlyWithAllSixParameters() {
		// Without a page host there is nothing to connect through.
		assertNull(model._simulation.initMoodle());
		Map<String, String> parameters = new HashMap<>();
		for (String name : "moodle_upload_file ejsapp_id user_id context_id language username".split(" ")) parameters.put(name, "1");
		model = new VW_No1_SHM(new LauncherApplet(parameters));
		assertNotNull(model._simulation.initMoodle());
		assertNotNull(model._simulation.moodle);
		// Dropping one of the six parameters must leave moodle unset.
		parameters.remove("username");
		model._simulation.moodle = null;
		model._simulation.initMoodle();
		assertNull(model._simulation.moodle);
	}
}

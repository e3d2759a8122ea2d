/*
 * Builds two Swing windows from named elements: an animation frame where painters draw the spring,
 * block and vector arrows from the model's fields, and a graph frame that plots the recorded trail
 * of time, position, velocity and acceleration. Every component and painter is registered in one
 * map by name, so getConfigurableElement can hand them out and their titles, texts, sizes and
 * number formats can be set as properties. Controls write straight into the model's fields, then
 * either reset the simulation or recompute the model's terms and call update. update is the only
 * place that appends to the trail, and it also refreshes fields, visibility and axis ranges and
 * repaints both frames.
 */
package FENBEREX.VW_No1_SHM_pkg;

import java.awt.*;
import java.awt.event.*;
import java.text.*;
import java.util.*;
import java.util.List;
import java.util.function.*;

import javax.swing.*;

import org.colos.ejs.library.Simulation;
import org.colos.ejs.library.View;

/**
 * The animation with its controls, and the graphs; each part is an element named as in setViewLocale.
 */
public class VW_No1_SHMView implements View {
	/**
	 * Index i means the same quantity in QUANTITIES and COLORS, and trail column i + 1 holds its
	 * value; graph element names are built from these strings, such as PositionPlottingPanel.
	 */
	static final String[] QUANTITIES = { "Position", "Velocity", "Acceleration" };
	static final Color[] COLORS = { Color.BLUE, Color.RED, new Color(0, 150, 0) };
	/** Metres drawn per m/s and per m/s^2. */
	static final double VELOCITY_SCALE = 0.5, ACCELERATION_SCALE = 0.25;
	private final Simulation simulation;
	private final VW_No1_SHM model;
	/**
	 * Filled by element(name, object) as the constructor builds each part; a name registered twice
	 * keeps only its last object.
	 */
	private final Map<String, Element> elements = new HashMap<>();
	private final JFrame drawingFrame, plottingFrame;
	/** The points (t, x, vx, ax) shown since the last reset. */
	final List<double[]> trail = new ArrayList<>();

	/**
	 * Builds both frames completely but shows only the drawing frame; the graph frame appears when
	 * update finds PlotDisplayCheckBox selected. The simulation must already hold the model, since
	 * painters and controls read it.
	 */
	public VW_No1_SHMView(Simulation _simulation, String _name, Frame _frame) {
		simulation = _simulation;
		model = (VW_No1_SHM) _simulation.getModel();
		// Margin 0, x from -2 m to 2 m and the default y range of -1 to 1, so on a panel 694
		// pixels wide x = 0 maps to pixel 347.
		Canvas drawing = element("DrawingPanel", new Canvas(0, -2, 2));
		draw(drawing, "EquilibriumSegment", (_g, _c) -> {
			_g.setColor(Color.GRAY);
			_g.drawLine(_c.px(0), _c.py(-0.6), _c.px(0), _c.py(0.6));
		});
		draw(drawing, "Spring", (_g, _c) -> {
			int[] xs = new int[22], ys = new int[22];
			for (int i = 0; i < 22; i++) {
				// Points run from x = -1.9 to model.x - 0.15, the block's left edge, so the spring
				// stretches with the block; both ends sit on y = 0 and the inner points alternate
				// between 0.08 (odd i) and -0.08 (even i).
				xs[i] = _c.px(-1.9 + (model.x + 1.75) * i / 21);
				ys[i] = _c.py(i == 0 || i == 21 ? 0 : i % 2 * 0.16 - 0.08);
			}
			_g.setColor(Color.DARK_GRAY);
			_g.drawPolyline(xs, ys, 22);
		});
		draw(drawing, "shape2D", (_g, _c) -> {
			_g.setColor(Color.ORANGE);
			// Width and height are differences of mapped corners; py grows downwards, so py(-0.15)
			// - py(0.15) is positive.
			_g.fillRect(_c.px(model.x - 0.15), _c.py(0.15), _c.px(0.15) - _c.px(-0.15), _c.py(-0.15) - _c.py(0.15));
		});
		// Painters draw in registration order, so the arrows land on top of the block and the
		// spring.
		draw(drawing, "DisplacementArrow", arrow(0, "DisplacmentRadioButton", -0.45, () -> model.x));
		// With VELOCITY_SCALE 0.5, a velocity of 1 m/s draws an arrow 0.5 m long from the block
		// centre.
		draw(drawing, "VelocityArrow", arrow(1, "VelocityRadioButton", 0.25, () -> VELOCITY_SCALE * model.vx));
		draw(drawing, "AccelerationArrow", arrow(2, "AccelerationRadioButton", -0.25, () -> ACCELERATION_SCALE * model.ax));
		drawText(drawing, "ResizeMeTopText", 0.85);
		drawText(drawing, "ResizeMeBottomText", 0.7);
		// A press picks what the drag will move: the velocity arrow's head at y = 0.25 if the
		// press is within 12 pixels of it on both axes, otherwise the block centre at y = 0 under
		// the same test; the head is tested first, so it wins where the two overlap.
		MouseAdapter drag = new MouseAdapter() {
			private boolean block, head;

			public void mousePressed(MouseEvent _e) {
				head = near(_e, model.x + VELOCITY_SCALE * model.vx, 0.25);
				block = !head && near(_e, model.x, 0);
			}

			private boolean near(MouseEvent _e, double _x, double _y) {
				return Math.abs(_e.getX() - drawing.px(_x)) < 12 && Math.abs(_e.getY() - drawing.py(_y)) < 12;
			}

			// Each drag event rewrites an initial condition and resets, so the block jumps to x0
			// and a running simulation stops. The velocity is measured from x0 back through the
			// arrow scale: dragging the head 0.5 m right of x0 gives vx0 = 1 m/s. A press on
			// neither target changes nothing.
			public void mouseDragged(MouseEvent _e) {
				if (block) model.x0 = drawing.worldX(_e.getX());
				else if (head) model.vx0 = (drawing.worldX(_e.getX()) - model.x0) / VELOCITY_SCALE;
				else return;
				simulation.reset();
			}
		};
		drawing.addMouseListener(drag);
		drawing.addMouseMotionListener(drag);

		drawingFrame = element("DrawingFrame", new JFrame());
		drawingFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Slider values 10 to 100 with scale 0.002 give dt from 0.02 to 0.2; dt = 0.1 starts the
		// slider at 50.
		drawingFrame.add(column("TopPanel",
			column("BoxedPanel", row("TopSpacerPanel"),
				row("ContainerPanel",
					row("SpeedSliderPanel", label("SpeedLabel"), slider("SpeedSlider", 0.002, 10, 100, model.dt, _v -> model.dt = _v)),
					row("DisplayPanel", label("Label"), toggle("VectorDisplayCheckBox", new JCheckBox()), toggle("PlotDisplayCheckBox", new JCheckBox()))),
				row("BottomSpacerPanel")),
			row("TitlePanel", legend(0, "Displacement", "DisplacmentRadioButton"), legend(1, "Velocity", "VelocityRadioButton"),
				legend(2, "Acceleration", "AccelerationRadioButton")),
			panel("EquilibriumLabelPanel", new GridLayout(1, 3), element("NegativeXLabel", new JLabel("", SwingConstants.LEFT)),
				element("EquilibriumLabel", new JLabel("", SwingConstants.CENTER)), element("PositiveXLabel", new JLabel("", SwingConstants.RIGHT)))),
			BorderLayout.NORTH);
		drawingFrame.add(drawing);
		// Spring constant runs 1 to 10 and mass 0.5 to 5 through scales 0.1 and 0.05, and friction
		// 0 to 1 through 0.01.
		drawingFrame.add(column("ControlPanel",
			row("TimePanel", label("TimeLabel"), field("TimeField")),
			row("InitialConditionsPanel", label("InitialPositionLabel"), input("InitialPositionField", _v -> model.x0 = _v),
				label("MetreLabel"), row("SpacerPanel"), label("InitialVelocityLabel"),
				input("InitialVelocityField", _v -> model.vx0 = _v), label("MetrePerSecondLabel")),
			column("LowerBoxedPanel", row("UpperSpacerPanel"),
				row("ParameterPanel",
					panel("SpringConstantPanel", new BorderLayout(), slider("SpringConstantSlider", 0.1, 10, 100, model.k, _v -> model.k = _v)),
					panel("ButtonPanel", new GridLayout(2, 1), element("resetButton", new JButton()), element("playPauseButton", new JButton())),
					panel("MassPanel", new BorderLayout(), slider("MassSlider", 0.05, 10, 100, model.m, _v -> model.m = _v))),
				row("FrictionPanel", slider("FrictionSlider", 0.01, 0, 100, model.b, _v -> model.b = _v)))),
			BorderLayout.SOUTH);
		((JButton) element("resetButton").object).addActionListener(_e -> simulation.reset());
		((JButton) element("playPauseButton").object).addActionListener(_e -> {
			if (simulation.isPlaying()) simulation.pause();
			else simulation.play();
			// Needed so the button text swaps between its textOff and textOn properties; the call
			// also appends a trail point.
			update();
		});

		// Built hidden and placed 700 pixels right of the screen's left edge.
		plottingFrame = element("PlottingFrame", new JFrame());
		plottingFrame.setLocation(700, 0);
		plottingFrame.add(column("MotionGraphsPanel", plot(0, "PositionPlotPanel", "DisplacementTrail", "Cos"),
			plot(1, "VelocityPanel", "VelocityTrail", "Sin"), plot(2, "AccelerationPanel", "AccelerationTrail", "Cos")));
		plottingFrame.add(column("InputOptionsPanel", row("FirstSpacerPanel"),
			row("OptionsPanel", label("DisplayLabel"), toggle("DisplayDisplacementCheckBox", new JCheckBox()),
				toggle("DisplayVelocityCheckBox", new JCheckBox()), toggle("DisplayAccelerationCheckBox", new JCheckBox())),
			row("SecondSpacerPanel"), row("ThirdSpacerPanel"),
			row("AutoscalePanel", toggle("AxisAutoscale", new JCheckBox()), toggle("DisplayEquationsCheckBox", new JCheckBox()))),
			BorderLayout.SOUTH);
		plottingFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); // its check box hides it
		drawingFrame.setVisible(true);
	}

	/**
	 * Returns null for an unknown name; the returned element lets its properties be set from
	 * outside the view.
	 */
	public Element getConfigurableElement(String _name) { return elements.get(_name); }

	/**
	 * Only clears; Simulation.reset calls update right after, which records the starting point, so
	 * the trail then holds one point.
	 */
	public void reset() { trail.clear(); }

	public void update() {
		// Each call records a point, including calls from toggles, sliders and the play button,
		// not only from timer steps.
		trail.add(new double[] { model.t, model.x, model.vx, model.ax });
		show("TimeField", model.t);
		show("InitialPositionField", model.x0);
		show("InitialVelocityField", model.vx0);
		title("SpringConstantSlider", model.k);
		title("MassSlider", model.m);
		title("FrictionSlider", model.b);
		((JButton) element("playPauseButton").object).setText(property("playPauseButton", simulation.isPlaying() ? "textOff" : "textOn"));
		visible("PlottingFrame", "PlotDisplayCheckBox");
		visible("PositionPlotPanel", "DisplayDisplacementCheckBox");
		visible("VelocityPanel", "DisplayVelocityCheckBox");
		visible("AccelerationPanel", "DisplayAccelerationCheckBox");
		for (int i = 0; i < 3; i++) {
			String quantity = QUANTITIES[i];
			Canvas plot = (Canvas) element(quantity + "PlottingPanel").object;
			// With autoscale the time axis grows with t but never below 1, keeping xMax above xMin
			// = 0; without it the axis is fixed at 0 to 10 s.
			plot.xMax = selected("AxisAutoscale") ? Math.max(model.t, 1) : 10;
			int column = i + 1;
			// A point was just added, so the stream is never empty here.
			DoubleSummaryStatistics range = trail.stream().mapToDouble(_point -> _point[column]).summaryStatistics();
			// A flat range, as right after a reset when the trail holds one point, would make yMax
			// - yMin zero and py divide by zero; padding by 1 turns x = 0.5 into the range -0.5 to
			// 1.5.
			double pad = range.getMin() == range.getMax() ? 1 : 0;
			plot.yMin = range.getMin() - pad;
			plot.yMax = range.getMax() + pad;
			// Velocity and acceleration amplitudes are the position amplitude times omega and
			// omega squared: for x0 = 0.3, vx0 = 0.4, k = 4, m = 1, omega is 2, the amplitude
			// hypot(0.3, 0.2) = 0.361 and the acceleration amplitude 1.442.
			show(quantity + "AmplitudeField", model.amplitude * Math.pow(model.omega, i));
			show(quantity + "TimeTermField", model.frequency);
			// Shown as a multiple of pi, so a phase of atan2(-0.2, 0.3) = -0.588 shows as -0.187.
			show(quantity + "PhaseConstantField", model.phase / Math.PI);
			visible(quantity + "EquationPanel", "DisplayEquationsCheckBox");
		}
		drawingFrame.repaint();
		plottingFrame.repaint();
	}

	private Element element(String _name) { return elements.get(_name); }

	/**
	 * Registers the object under the name and hands it back, so registration can nest inside
	 * layout calls.
	 */
	private <T> T element(String _name, T _object) {
		elements.put(_name, new Element(_object));
		return _object;
	}

	/**
	 * A property never set reads as an empty string, not null.
	 */
	private String property(String _name, String _property) { return element(_name).properties.getOrDefault(_property, ""); }

	private boolean selected(String _name) { return ((AbstractButton) element(_name).object).isSelected(); }

	/**
	 * A new DecimalFormat on every call picks up a format set later and the current default
	 * locale's symbols; a TeX pi in the pattern becomes the pi character.
	 */
	private DecimalFormat format(String _name) { return new DecimalFormat(property(_name, "format").replace("$\\pi$", "\u03c0")); }

	private void show(String _name, double _value) { ((JTextField) element(_name).object).setText(format(_name).format(_value)); }

	private void title(String _name, double _value) {
		((JComponent) element(_name).object).setBorder(BorderFactory.createTitledBorder(format(_name).format(_value)));
	}

	private void visible(String _name, String _checkBox) {
		Component component = (Component) element(_name).object;
		// Calls setVisible only on a change, since setVisible(true) on a shown window brings it to
		// the front and update runs on every timer tick.
		if (component.isVisible() != selected(_checkBox)) component.setVisible(selected(_checkBox));
	}

	private JPanel panel(String _name, LayoutManager _layout, Component... _parts) {
		JPanel panel = element(_name, new JPanel(_layout));
		for (Component part : _parts) panel.add(part);
		return panel;
	}

	private JPanel row(String _name, Component... _parts) { return panel(_name, new FlowLayout(FlowLayout.CENTER, 5, 0), _parts); }

	/**
	 * BoxLayout needs the panel it lays out, so the panel is made with no layout first and then
	 * given the vertical BoxLayout.
	 */
	private JPanel column(String _name, Component... _parts) {
		JPanel panel = panel(_name, null, _parts);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		return panel;
	}

	private JLabel label(String _name) { return element(_name, new JLabel()); }

	/**
	 * Every check box and radio button starts selected; the radio buttons are not grouped, so each
	 * toggles on its own. Any click runs update.
	 */
	private <T extends AbstractButton> T toggle(String _name, T _button) {
		_button.setSelected(true);
		_button.addActionListener(_e -> update());
		return element(_name, _button);
	}

	private JTextField field(String _name) {
		JTextField field = element(_name, new JTextField(8));
		field.setEditable(false);
		return field;
	}

	/** A number entered sets the value and resets; anything else is shown again. */
	private JTextField input(String _name, DoubleConsumer _set) {
		JTextField field = field(_name);
		field.setEditable(true);
		field.addActionListener(_e -> {
			try {
				// Parses with the same format that shows the value, so under a comma locale 0,5
				// reads as 0.5; text with no number at its start throws ParseException, and update
				// then puts the stored value back.
				_set.accept(format(_name).parse(field.getText()).doubleValue());
				simulation.reset();
			}
			catch (ParseException _exc) { update(); }
		});
		return field;
	}

	/** The model value is the slider's value times _scale. */
	private JSlider slider(String _name, double _scale, int _min, int _max, double _value, DoubleConsumer _set) {
		// Starts at value / scale rounded: k = 4 with scale 0.1 gives 40. The listener is added
		// afterwards, so building the slider does not fire it.
		JSlider slider = element(_name, new JSlider(_min, _max, (int) Math.round(_value / _scale)));
		slider.addChangeListener(_e -> {
			_set.accept(slider.getValue() * _scale);
			// omega, amplitude, frequency and phase depend on k and m, and the acceleration on b,
			// so they are recomputed before update shows them.
			model.computeTerms();
			update();
		});
		return slider;
	}

	private JPanel legend(int _quantity, String _name, String _radioButton) {
		Canvas arrow = element(_name + "LegendDrawingPanel", new Canvas(0, 0, 1));
		// Draws in pixels, not world units: from 4 pixels in to 4 pixels short of the right edge,
		// at half height.
		draw(arrow, _name + "LegendArrow", (_g, _c) -> drawArrow(_g, COLORS[_quantity], 4, _c.getWidth() - 4, _c.getHeight() / 2));
		return row(_name + "LegendPanel", toggle(_radioButton, new JRadioButton()), arrow, label(_name + "LegendLabel"));
	}

	private JPanel plot(int _quantity, String _panel, String _trail, String _function) {
		String quantity = QUANTITIES[_quantity], name = quantity + "PlottingPanel";
		// Margin 40 leaves room for the titles drawn around the plot box; x starts at 0 to 10 s,
		// and update resets xMax and the y range on each call.
		Canvas plot = element(name, new Canvas(40, 0, 10));
		// Added first and left unregistered: after drawing the box and titles it clips the shared
		// Graphics to the inner box, so the trail and segments added after it cannot draw over the
		// margins.
		plot.parts.add((_g, _c) -> {
			int width = _c.getWidth(), height = _c.getHeight();
			_g.setColor(Color.BLACK);
			_g.drawRect(_c.margin, _c.margin, width - 2 * _c.margin, height - 2 * _c.margin);
			drawCentred(_g, property(name, "title"), width / 2, 20);
			drawCentred(_g, property(name, "titleX"), width / 2, height - 5);
			_g.drawString(property(name, "titleY"), 5, 35);
			_g.clipRect(_c.margin, _c.margin, width - 2 * _c.margin, height - 2 * _c.margin);
		});
		draw(plot, _trail, (_g, _c) -> {
			_g.setColor(COLORS[_quantity]);
			// Each segment joins two consecutive trail points, so fewer than two points draw
			// nothing.
			for (int i = 1; i < trail.size(); i++)
				_g.drawLine(_c.px(trail.get(i - 1)[0]), _c.py(trail.get(i - 1)[_quantity + 1]), _c.px(trail.get(i)[0]), _c.py(trail.get(i)[_quantity + 1]));
		});
		draw(plot, quantity + "ZeroSegment", (_g, _c) -> {
			_g.setColor(Color.GRAY);
			_g.drawLine(_c.px(_c.xMin), _c.py(0), _c.px(_c.xMax), _c.py(0));
		});
		draw(plot, quantity + "VerticalSegment", (_g, _c) -> {
			_g.setColor(Color.GRAY);
			// Marks the current time across the full y range.
			_g.drawLine(_c.px(model.t), _c.py(_c.yMin), _c.px(model.t), _c.py(_c.yMax));
		});
		JPanel panel = panel(_panel, new BorderLayout(), plot);
		panel.add(row(quantity + "EquationPanel", label(quantity + "Label"), field(quantity + "AmplitudeField"), label(quantity + _function + "Label"),
			field(quantity + "TimeTermField"), label(quantity + "PlusLabel"), field(quantity + "PhaseConstantField"), label(quantity + "BracketLabel")),
			BorderLayout.SOUTH);
		return panel;
	}

	private void draw(Canvas _canvas, String _name, Painter _painter) { _canvas.parts.add(element(_name, _painter)); }

	private void drawText(Canvas _canvas, String _name, double _y) {
		draw(_canvas, _name, (_g, _c) -> {
			_g.setColor(Color.BLACK);
			drawCentred(_g, property(_name, "text"), _c.px(0), _c.py(_y));
		});
	}

	private Painter arrow(int _quantity, String _radioButton, double _y, DoubleSupplier _length) {
		return (_g, _c) -> {
			// Displacement starts at the equilibrium x = 0; velocity and acceleration start at the
			// block centre.
			double from = _quantity == 0 ? 0 : model.x;
			if (selected("VectorDisplayCheckBox") && selected(_radioButton))
				drawArrow(_g, COLORS[_quantity], _c.px(from), _c.px(from + _length.getAsDouble()), _c.py(_y));
		};
	}

	/** With no length, the head is a bar. */
	static void drawArrow(Graphics2D _g, Color _color, int _from, int _to, int _y) {
		// The barbs point back toward _from: for an arrow to the right, _to > _from, so head is -6
		// and the barbs end 6 pixels left of the tip.
		int head = Integer.signum(_from - _to) * 6;
		_g.setColor(_color);
		_g.setStroke(new BasicStroke(2));
		_g.drawLine(_from, _y, _to, _y);
		_g.drawLine(_to, _y, _to + head, _y - 4);
		_g.drawLine(_to, _y, _to + head, _y + 4);
	}

	/**
	 * _y is the text baseline; only the x position is centred.
	 */
	static void drawCentred(Graphics2D _g, String _text, int _x, int _y) { _g.drawString(_text, _x - _g.getFontMetrics().stringWidth(_text) / 2, _y); }

	/** A named part of the view: its Swing object or drawing, and its properties. */
	public static class Element {
		final Object object;
		final Map<String, String> properties = new HashMap<>();

		Element(Object _object) { object = _object; }

		/** A title, text or size shows at once, the rest at the next update. */
		public Element setProperty(String _property, String _value) {
			// Every property is stored whatever else happens, so painters and formats read it
			// later, such as title for a plot or format for a field.
			properties.put(_property, _value);
			if (_property.equals("title") && object instanceof Frame) ((Frame) object).setTitle(_value);
			else if (_property.equals("text") && object instanceof JLabel) ((JLabel) object).setText(_value);
			else if (_property.equals("text") && object instanceof AbstractButton) ((AbstractButton) object).setText(_value);
			else if (_property.equals("size")) {
				// Expects two integers, width then height, separated by a comma, such as 694,430;
				// anything else throws.
				String[] size = _value.split(",");
				Component component = (Component) object;
				component.setPreferredSize(new Dimension(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
				component.setSize(component.getPreferredSize()); // for a window
				component.revalidate();
			}
			return this;
		}
	}

	interface Painter {
		void paint(Graphics2D _g, Canvas _canvas);
	}

	/** Draws its parts in world units. */
	static class Canvas extends JPanel {
		final List<Painter> parts = new ArrayList<>();
		final int margin;
		double xMin, xMax, yMin = -1, yMax = 1;

		Canvas(int _margin, double _xMin, double _xMax) {
			margin = _margin;
			xMin = _xMin;
			xMax = _xMax;
			setBackground(Color.WHITE);
		}

		/**
		 * Maps xMin to the left margin and xMax to width minus margin: with margin 0, x from -2 to
		 * 2 and width 694, x = 0.5 gives round(2.5 / 4 * 694) = 434.
		 */
		int px(double _x) { return margin + (int) Math.round((_x - xMin) / (xMax - xMin) * (getWidth() - 2 * margin)); }

		/**
		 * Inverted so larger y goes up: yMin maps to height minus margin.
		 */
		int py(double _y) { return getHeight() - margin - (int) Math.round((_y - yMin) / (yMax - yMin) * (getHeight() - 2 * margin)); }

		/**
		 * Inverse of px without rounding; turns a mouse pixel back into metres.
		 */
		double worldX(int _px) { return xMin + (_px - margin) * (xMax - xMin) / (getWidth() - 2 * margin); }

		protected void paintComponent(Graphics _g) {
			super.paintComponent(_g);
			for (Painter part : parts) part.paint((Graphics2D) _g, this);
		}
	}
}

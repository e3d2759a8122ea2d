package FENBEREX.VW_No1_SHM_pkg;

import java.awt.*;
import java.awt.event.*;
import java.text.*;
import java.util.*;
import java.util.List;
import java.util.function.*;

import javax.swing.*;
import javax.swing.border.TitledBorder;

import org.colos.ejs.library.Simulation;
import org.colos.ejs.library.View;

/**
 * The animation of the mass on its spring with its controls, and the graphs of position, velocity
 * and acceleration against time. Every part is an element with the name that setViewLocale uses.
 */
public class VW_No1_SHMView implements View {
	static final String[] QUANTITIES = { "Position", "Velocity", "Acceleration" };
	static final Color[] COLORS = { Color.BLUE, Color.RED, new Color(0, 150, 0) };
	/** Metres that the velocity and acceleration arrows are drawn per m/s and per m/s^2. */
	static final double VELOCITY_SCALE = 0.5, ACCELERATION_SCALE = 0.25;
	private final Simulation simulation;
	private final VW_No1_SHM model;
	private final Map<String, Element> elements = new HashMap<>();
	/** The points (t, x, vx, ax) since the last reset. */
	final List<double[]> trail = new ArrayList<>();

	public VW_No1_SHMView(Simulation _simulation, String _name, Frame _frame) {
		simulation = _simulation;
		model = (VW_No1_SHM) _simulation.getModel();
		Canvas drawing = element("DrawingPanel", new Canvas(0, -2, 2));
		draw(drawing, "EquilibriumSegment", (_g, _c) -> {
			_g.setColor(Color.GRAY);
			_g.drawLine(_c.px(0), _c.py(-0.6), _c.px(0), _c.py(0.6));
		});
		draw(drawing, "Spring", (_g, _c) -> {
			int[] xs = new int[22], ys = new int[22];
			for (int i = 0; i < 22; i++) {
				xs[i] = _c.px(-1.9 + (model.x + 1.75) * i / 21);
				ys[i] = _c.py(i == 0 || i == 21 ? 0 : i % 2 * 0.16 - 0.08);
			}
			_g.setColor(Color.DARK_GRAY);
			_g.drawLine(xs[0], _c.py(-0.3), xs[0], _c.py(0.3));
			_g.drawPolyline(xs, ys, 22);
		});
		draw(drawing, "shape2D", (_g, _c) -> {
			_g.setColor(Color.ORANGE);
			_g.fillRect(_c.px(model.x - 0.15), _c.py(0.15), _c.px(0.15) - _c.px(-0.15), _c.py(-0.15) - _c.py(0.15));
		});
		draw(drawing, "DisplacementArrow", arrow(0, "DisplacmentRadioButton", -0.45, () -> 0, () -> model.x));
		draw(drawing, "VelocityArrow", arrow(1, "VelocityRadioButton", 0.25, () -> model.x, () -> model.x + VELOCITY_SCALE * model.vx));
		draw(drawing, "AccelerationArrow", arrow(2, "AccelerationRadioButton", -0.25, () -> model.x, () -> model.x + ACCELERATION_SCALE * model.ax));
		drawText(drawing, "ResizeMeTopText", 0.85);
		drawText(drawing, "ResizeMeBottomText", 0.7);
		MouseAdapter drag = new MouseAdapter() {
			private boolean block, head;

			public void mousePressed(MouseEvent _e) {
				double x = drawing.worldX(_e.getX()), y = drawing.worldY(_e.getY());
				head = Math.abs(x - model.x - VELOCITY_SCALE * model.vx) < 0.05 && Math.abs(y - 0.25) < 0.08;
				block = !head && Math.abs(x - model.x) < 0.15 && Math.abs(y) < 0.15;
			}

			public void mouseDragged(MouseEvent _e) {
				if (block) model.x0 = drawing.worldX(_e.getX());
				else if (head) model.vx0 = (drawing.worldX(_e.getX()) - model.x0) / VELOCITY_SCALE;
				else return;
				simulation.reset();
			}
		};
		drawing.addMouseListener(drag);
		drawing.addMouseMotionListener(drag);

		JFrame drawingFrame = element("DrawingFrame", new JFrame());
		drawingFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		drawingFrame.add(column("TopPanel",
			column("BoxedPanel", row("TopSpacerPanel"),
				row("ContainerPanel",
					row("SpeedSliderPanel", label("SpeedLabel"), slider("SpeedSlider", 0.002, 0.02, 0.2, model.dt, _v -> model.dt = _v)),
					row("DisplayPanel", label("Label"), toggle("VectorDisplayCheckBox", new JCheckBox()), toggle("PlotDisplayCheckBox", new JCheckBox()))),
				row("BottomSpacerPanel")),
			row("TitlePanel", legend(0, "Displacement", "DisplacmentRadioButton"), legend(1, "Velocity", "VelocityRadioButton"),
				legend(2, "Acceleration", "AccelerationRadioButton")),
			panel("EquilibriumLabelPanel", new GridLayout(1, 3), element("NegativeXLabel", new JLabel("", SwingConstants.LEFT)),
				element("EquilibriumLabel", new JLabel("", SwingConstants.CENTER)), element("PositiveXLabel", new JLabel("", SwingConstants.RIGHT)))),
			BorderLayout.NORTH);
		drawingFrame.add(drawing);
		drawingFrame.add(column("ControlPanel",
			row("TimePanel", label("TimeLabel"), field("TimeField")),
			row("InitialConditionsPanel", label("InitialPositionLabel"), input("InitialPositionField", _v -> model.x0 = _v),
				label("MetreLabel"), row("SpacerPanel"), label("InitialVelocityLabel"),
				input("InitialVelocityField", _v -> model.vx0 = _v), label("MetrePerSecondLabel")),
			column("LowerBoxedPanel", row("UpperSpacerPanel"),
				row("ParameterPanel",
					panel("SpringConstantPanel", new BorderLayout(), slider("SpringConstantSlider", 0.1, 1, 10, model.k, _v -> model.k = _v)),
					panel("ButtonPanel", new GridLayout(2, 1), element("resetButton", new JButton()), element("playPauseButton", new JButton())),
					panel("MassPanel", new BorderLayout(), slider("MassSlider", 0.05, 0.5, 5, model.m, _v -> model.m = _v))),
				row("FrictionPanel", slider("FrictionSlider", 0.01, 0, 1, model.b, _v -> model.b = _v)))),
			BorderLayout.SOUTH);
		((JButton) element("resetButton").object).addActionListener(_e -> simulation.reset());
		((JButton) element("playPauseButton").object).addActionListener(_e -> {
			if (simulation.isPlaying()) simulation.pause();
			else simulation.play();
			update();
		});

		JFrame plottingFrame = element("PlottingFrame", new JFrame());
		plottingFrame.setLocation(700, 0);
		plottingFrame.add(column("MotionGraphsPanel", plot(0, "PositionPlotPanel", "DisplacementTrail", "Cos"),
			plot(1, "VelocityPanel", "VelocityTrail", "Sin"), plot(2, "AccelerationPanel", "AccelerationTrail", "Cos")));
		plottingFrame.add(column("InputOptionsPanel", row("FirstSpacerPanel"),
			row("OptionsPanel", label("DisplayLabel"), toggle("DisplayDisplacementCheckBox", new JCheckBox()),
				toggle("DisplayVelocityCheckBox", new JCheckBox()), toggle("DisplayAccelerationCheckBox", new JCheckBox())),
			row("SecondSpacerPanel"), row("ThirdSpacerPanel"),
			row("AutoscalePanel", toggle("AxisAutoscale", new JCheckBox()), toggle("DisplayEquationsCheckBox", new JCheckBox()))),
			BorderLayout.SOUTH);
		// Closing the graphs window unticks the check box that shows it.
		plottingFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent _e) { ((JCheckBox) element("PlotDisplayCheckBox").object).setSelected(false); }
		});
		drawingFrame.setVisible(true);
	}

	public Element getConfigurableElement(String _name) { return elements.get(_name); }

	public void reset() { trail.clear(); }

	public void update() {
		if (trail.isEmpty() || model.t > trail.get(trail.size() - 1)[0]) trail.add(new double[] { model.t, model.x, model.vx, model.ax });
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
			plot.xMax = selected("AxisAutoscale") ? Math.max(model.t, 1) : 10;
			int column = i + 1;
			DoubleSummaryStatistics range = trail.stream().mapToDouble(_point -> _point[column]).summaryStatistics();
			double pad = range.getMin() == range.getMax() ? 1 : 0;
			plot.yMin = range.getMin() - pad;
			plot.yMax = range.getMax() + pad;
			show(quantity + "AmplitudeField", model.amplitude * Math.pow(model.omega, i));
			show(quantity + "TimeTermField", model.frequency);
			show(quantity + "PhaseConstantField", model.phase / Math.PI);
			visible(quantity + "EquationPanel", "DisplayEquationsCheckBox");
		}
		((Component) element("DrawingFrame").object).repaint();
		((Component) element("PlottingFrame").object).repaint();
	}

	private Element element(String _name) { return elements.get(_name); }

	private <T> T element(String _name, T _object) {
		elements.put(_name, new Element(_object));
		return _object;
	}

	private String property(String _name, String _property) { return element(_name).properties.getOrDefault(_property, ""); }

	private boolean selected(String _name) { return ((AbstractButton) element(_name).object).isSelected(); }

	private DecimalFormat format(String _name) { return new DecimalFormat(property(_name, "format").replace("$\\pi$", "\u03c0")); }

	/** Shows the value in the field when its text changes, so that what is being typed in stays. */
	private void show(String _name, double _value) {
		JTextField field = (JTextField) element(_name).object;
		String text = format(_name).format(_value);
		if (!text.equals(field.getClientProperty("shown"))) field.setText(text);
		field.putClientProperty("shown", text);
	}

	/** Shows the value of a slider in its format above it. */
	private void title(String _name, double _value) {
		((JComponent) element(_name).object).setBorder(BorderFactory.createTitledBorder(null, format(_name).format(_value), TitledBorder.CENTER, TitledBorder.TOP));
	}

	private void visible(String _name, String _checkBox) {
		Component component = (Component) element(_name).object;
		if (component.isVisible() != selected(_checkBox)) component.setVisible(selected(_checkBox));
	}

	private JPanel panel(String _name, LayoutManager _layout, Component... _parts) {
		JPanel panel = element(_name, new JPanel(_layout));
		for (Component part : _parts) panel.add(part);
		return panel;
	}

	private JPanel row(String _name, Component... _parts) { return panel(_name, new FlowLayout(FlowLayout.CENTER, 5, 0), _parts); }

	private JPanel column(String _name, Component... _parts) {
		JPanel panel = panel(_name, null, _parts);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		return panel;
	}

	private JLabel label(String _name) { return element(_name, new JLabel()); }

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

	/** A field where a number entered sets a value and resets; after anything else it shows the value again. */
	private JTextField input(String _name, DoubleConsumer _set) {
		JTextField field = field(_name);
		field.setEditable(true);
		field.addActionListener(_e -> {
			try {
				_set.accept(format(_name).parse(field.getText()).doubleValue());
				simulation.reset();
			}
			catch (ParseException _exc) {}
			field.putClientProperty("shown", null);
			update();
		});
		return field;
	}

	/** A slider over _min to _max in steps of _scale that sets a parameter of the model. */
	private JSlider slider(String _name, double _scale, double _min, double _max, double _value, DoubleConsumer _set) {
		JSlider slider = element(_name, new JSlider((int) Math.round(_min / _scale), (int) Math.round(_max / _scale), (int) Math.round(_value / _scale)));
		slider.addChangeListener(_e -> {
			_set.accept(slider.getValue() * _scale);
			model.computeTerms();
			update();
		});
		return slider;
	}

	private JPanel legend(int _quantity, String _name, String _radioButton) {
		Canvas arrow = element(_name + "LegendDrawingPanel", new Canvas(0, 0, 1));
		draw(arrow, _name + "LegendArrow", (_g, _c) -> drawArrow(_g, COLORS[_quantity], 4, _c.getWidth() - 4, _c.getHeight() / 2));
		return row(_name + "LegendPanel", toggle(_radioButton, new JRadioButton()), arrow, label(_name + "LegendLabel"));
	}

	private JPanel plot(int _quantity, String _panel, String _trail, String _function) {
		String quantity = QUANTITIES[_quantity], name = quantity + "PlottingPanel";
		Canvas plot = element(name, new Canvas(40, 0, 10));
		plot.parts.add((_g, _c) -> {
			int width = _c.getWidth(), height = _c.getHeight();
			_g.setColor(Color.BLACK);
			_g.drawRect(40, 40, width - 80, height - 80);
			drawCentred(_g, property(name, "title"), width / 2, 20);
			drawCentred(_g, property(name, "titleX"), width / 2, height - 5);
			_g.drawString(String.format("%.2f", _c.yMax), 42, 52);
			_g.drawString(String.format("%.2f", _c.yMin), 42, height - 42);
			_g.drawString(String.format("%.1f", _c.xMax), width - 60, height - 26);
			_g.rotate(-Math.PI / 2);
			drawCentred(_g, property(name, "titleY"), -height / 2, 20);
			_g.rotate(Math.PI / 2);
			_g.clipRect(40, 40, width - 80, height - 80);
		});
		draw(plot, _trail, (_g, _c) -> {
			_g.setColor(COLORS[_quantity]);
			for (int i = 1; i < trail.size(); i++)
				_g.drawLine(_c.px(trail.get(i - 1)[0]), _c.py(trail.get(i - 1)[_quantity + 1]), _c.px(trail.get(i)[0]), _c.py(trail.get(i)[_quantity + 1]));
		});
		draw(plot, quantity + "ZeroSegment", (_g, _c) -> {
			_g.setColor(Color.GRAY);
			_g.drawLine(_c.px(_c.xMin), _c.py(0), _c.px(_c.xMax), _c.py(0));
		});
		draw(plot, quantity + "VerticalSegment", (_g, _c) -> {
			_g.setColor(Color.GRAY);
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

	private Painter arrow(int _quantity, String _radioButton, double _y, DoubleSupplier _from, DoubleSupplier _to) {
		return (_g, _c) -> {
			if (selected("VectorDisplayCheckBox") && selected(_radioButton))
				drawArrow(_g, COLORS[_quantity], _c.px(_from.getAsDouble()), _c.px(_to.getAsDouble()), _c.py(_y));
		};
	}

	/** A horizontal arrow; with no length, its head is a short upright bar that can be dragged. */
	static void drawArrow(Graphics2D _g, Color _color, int _from, int _to, int _y) {
		int head = Integer.signum(_from - _to) * 6;
		_g.setColor(_color);
		_g.setStroke(new BasicStroke(2));
		_g.drawLine(_from, _y, _to, _y);
		_g.drawLine(_to, _y, _to + head, _y - 4);
		_g.drawLine(_to, _y, _to + head, _y + 4);
	}

	static void drawCentred(Graphics2D _g, String _text, int _x, int _y) { _g.drawString(_text, _x - _g.getFontMetrics().stringWidth(_text) / 2, _y); }

	/** A named part of the view: its Swing object or drawing, and the properties set on it. */
	public static class Element {
		final Object object;
		final Map<String, String> properties = new HashMap<>();

		Element(Object _object) { object = _object; }

		/** Keeps the value; a title, text or size shows at once, the rest at the view's next update. */
		public Element setProperty(String _property, String _value) {
			properties.put(_property, _value);
			if (_property.equals("title") && object instanceof Frame) ((Frame) object).setTitle(_value);
			else if (_property.equals("text") && object instanceof JLabel) ((JLabel) object).setText(_value);
			else if (_property.equals("text") && object instanceof AbstractButton) ((AbstractButton) object).setText(_value);
			else if (_property.equals("size")) {
				String[] size = _value.split(",");
				Dimension dimension = new Dimension(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
				if (object instanceof Window) ((Window) object).setSize(dimension);
				else {
					((JComponent) object).setPreferredSize(dimension);
					((JComponent) object).revalidate();
				}
			}
			return this;
		}
	}

	interface Painter {
		void paint(Graphics2D _g, Canvas _canvas);
	}

	/** A panel that draws its parts in world units, from xMin to xMax and yMin to yMax inside its margin. */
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

		int px(double _x) { return margin + (int) Math.round((_x - xMin) / (xMax - xMin) * (getWidth() - 2 * margin)); }

		int py(double _y) { return getHeight() - margin - (int) Math.round((_y - yMin) / (yMax - yMin) * (getHeight() - 2 * margin)); }

		double worldX(int _px) { return xMin + (_px - margin) * (xMax - xMin) / (getWidth() - 2 * margin); }

		double worldY(int _py) { return yMin + (getHeight() - margin - _py) * (yMax - yMin) / (getHeight() - 2 * margin); }

		protected void paintComponent(Graphics _g) {
			super.paintComponent(_g);
			for (Painter part : parts) part.paint((Graphics2D) _g, this);
		}
	}
}

/*
 * Connects an EJS library Simulation to its model and a generated view. The constructor first
 * links model, simulation and view to each other, then sets timing, resets, and applies a locale.
 * setViewLocale pushes captions, sizes and number formats onto view elements looked up by name,
 * then hands off to the superclass. The window names used for applet capture, the window list and
 * the main window all share the same string identifiers. initMoodle opens a Moodle connection only
 * when the launching applet supplies every required parameter.
 */
package FENBEREX.VW_No1_SHM_pkg;

import java.awt.Frame;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.colos.ejs.library.LauncherApplet;
import org.colos.ejs.library.MoodleConnection;
import org.colos.ejs.library.Simulation;
import org.colos.ejs.library.utils.LocaleItem;
import org.colos.ejs.library.utils.VideoUtilClass;

class VW_No1_SHMSimulation extends Simulation {
	/**
	 * Typed reference to the view built in the constructor, kept so setViewLocale can look
	 * elements up by name; the model's _view field holds the same object.
	 */
	private VW_No1_SHMView mMainView;
	
	/**
	 * Each call sets up the library state that the later calls depend on, so the order matters:
	 * codebase and model come before the view, and the view exists before reset, the description
	 * panel and the locale are applied.
	 */
	public VW_No1_SHMSimulation(VW_No1_SHM _model, String _name, Frame frame, URL _codebase, boolean _isStandAlone) {
		videoUtil = new VideoUtilClass();
		// Only the exact property value "true" turns EJS mode on; an unset property gives null,
		// and "true".equals(null) is false.
		try { setUnderEjs("true".equals(System.getProperty("osp_ejs"))); }
		catch(Exception _exc) { setUnderEjs(false); } // Ignore any security exception
		setCodebase(_codebase);
		setModel( _model);
		// The model gets a back-reference to this simulation before its view is created.
		_model._simulation = this;
		// The chained assignment stores one view instance both in mMainView and on the model, so
		// the two never refer to different views.
		_model._view = mMainView = new VW_No1_SHMView(this,_name,frame); 
		setView(_model._view);  
		// When running as an applet, the window captured is "DrawingFrame", the same name that
		// getMainWindow returns.
		if (_model._isApplet()) _model._getApplet().captureWindow(_model,"DrawingFrame");
		// Five display frames per second; each frame advances the model by the number of steps set
		// on the next line.
		setFPS(5); 
		setStepsPerDisplay(_model._getPreferredStepsPerDisplay());
		// Both branches leave autoplay off and the simulation reset; only the order of the two
		// calls differs between standalone and embedded use.
		if (_isStandAlone) { setAutoplay(false); reset(); }
		else {	reset(); setAutoplay(false); }
		recreateDescriptionPanel();
		// A locale given as an applet parameter wins; both the applet and the parameter must be
		// non-null to take this branch.
		if(	_model._getApplet()	!=	null	&&	_model._getApplet().getParameter("locale")	!=	null) {
			setLocaleItem(LocaleItem.getLocaleItem(_model._getApplet().getParameter("locale")), false); 
		}
		else {
    		// With no applet locale, the current locale item is applied again so the view texts
    		// get set.
    		setLocaleItem(getLocaleItem(), false);
	    }
	}

	/**
	 * A new list is built on each call, with DrawingFrame first and PlottingFrame second; the
	 * names must match the frame elements configured in setViewLocale.
	 */
	public	List<String> getWindowsList() {
		List<String> v= new ArrayList<String>();
		v.add("DrawingFrame");
		v.add("PlottingFrame");
		return v;
	}

	/**
	 * Must stay equal to the first entry of getWindowsList and the name passed to captureWindow in
	 * the constructor.
	 */
	public String getMainWindow() { return "DrawingFrame"; }
	
	/**
	 * Each element is found by the name it has in the view, so renaming an element there means
	 * updating the string here. Sizes are "width,height" strings in pixels.
	 */
	protected void setViewLocale() {
		// setProperty returns the element, which lets the title and the size be chained in one
		// statement.
		mMainView.getConfigurableElement("DrawingFrame").setProperty("title","Mass-Spring SHM Animation").setProperty("size","694,430"); 
		
		mMainView.getConfigurableElement("TopPanel"); 
		
		mMainView.getConfigurableElement("BoxedPanel"); 
		
		mMainView.getConfigurableElement("TopSpacerPanel").setProperty("size","60,10"); 
		mMainView.getConfigurableElement("ContainerPanel"); 
		mMainView.getConfigurableElement("SpeedSliderPanel"); 
		
		mMainView.getConfigurableElement("SpeedLabel").setProperty("text","Animation Speed: "); 
		mMainView.getConfigurableElement("SpeedSlider").setProperty("size","140,30"); 
		
		mMainView.getConfigurableElement("DisplayPanel"); 
		
		mMainView.getConfigurableElement("Label").setProperty("text","Display: "); 
		
		mMainView.getConfigurableElement("VectorDisplayCheckBox").setProperty("text","Vectors"); 
		
		mMainView.getConfigurableElement("PlotDisplayCheckBox").setProperty("text","Graphs"); 
		
		mMainView.getConfigurableElement("BottomSpacerPanel").setProperty("size","60,10"); 

		mMainView.getConfigurableElement("TitlePanel"); 
		
		mMainView.getConfigurableElement("DisplacementLegendPanel"); 
		
		mMainView.getConfigurableElement("DisplacmentRadioButton").setProperty("text",""); 
		
		mMainView.getConfigurableElement("DisplacementLegendDrawingPanel").setProperty("size","40,20"); 
		
		mMainView.getConfigurableElement("DisplacementLegendArrow"); 
		
		mMainView.getConfigurableElement("DisplacementLegendLabel").setProperty("text","Position"); 
		
		mMainView.getConfigurableElement("VelocityLegendPanel"); 
		
		mMainView.getConfigurableElement("VelocityRadioButton").setProperty("text",""); 
		
		mMainView.getConfigurableElement("VelocityLegendDrawingPanel").setProperty("size","40,20"); 
		
		mMainView.getConfigurableElement("VelocityLegendArrow"); 
		
		mMainView.getConfigurableElement("VelocityLegendLabel").setProperty("text","Velocity"); 
		
		mMainView.getConfigurableElement("AccelerationLegendPanel"); 
		
		mMainView.getConfigurableElement("AccelerationRadioButton").setProperty("text",""); 
		
		mMainView.getConfigurableElement("AccelerationLegendDrawingPanel").setProperty("size","40,20"); 
		
		mMainView.getConfigurableElement("AccelerationLegendArrow"); 
		
		mMainView.getConfigurableElement("AccelerationLegendLabel").setProperty("text","Acceleration"); 
		
		mMainView.getConfigurableElement("EquilibriumLabelPanel"); 
		
		mMainView.getConfigurableElement("NegativeXLabel").setProperty("text","x < 0"); 
		
		mMainView.getConfigurableElement("EquilibriumLabel").setProperty("text","x = 0"); 
		
		mMainView.getConfigurableElement("PositiveXLabel").setProperty("text","x > 0"); 
		
		mMainView.getConfigurableElement("DrawingPanel"); 
		
		mMainView.getConfigurableElement("EquilibriumSegment"); 
		
		mMainView.getConfigurableElement("shape2D"); 
		
		mMainView.getConfigurableElement("Spring"); 
		
		mMainView.getConfigurableElement("DisplacementArrow"); 
		
		mMainView.getConfigurableElement("VelocityArrow"); 
		
		mMainView.getConfigurableElement("AccelerationArrow"); 
		
		mMainView.getConfigurableElement("ResizeMeTopText").setProperty("text","Drag block and resize velocity vector"); 
		
		mMainView.getConfigurableElement("ResizeMeBottomText").setProperty("text","to set initial conditions or edit the fields below"); 
		
		mMainView.getConfigurableElement("ControlPanel"); 
		
		mMainView.getConfigurableElement("TimePanel"); 
		
		mMainView.getConfigurableElement("TimeLabel").setProperty("text","t = "); 
		
		// Number pattern with literal text: a time of 1.5 is shown as "1.5 s", with at most three
		// decimals.
		mMainView.getConfigurableElement("TimeField").setProperty("format","##.### s"); 
		
		mMainView.getConfigurableElement("InitialConditionsPanel"); 
		
		mMainView.getConfigurableElement("InitialPositionLabel").setProperty("text","x(t = 0) = "); 
		
		mMainView.getConfigurableElement("InitialPositionField").setProperty("format","##.####"); 
		
		mMainView.getConfigurableElement("MetreLabel").setProperty("text"," m"); 
		
		mMainView.getConfigurableElement("SpacerPanel").setProperty("size","40,0"); 
		
		mMainView.getConfigurableElement("InitialVelocityLabel").setProperty("text","vx(t = 0) = "); 
		
		mMainView.getConfigurableElement("InitialVelocityField").setProperty("format","##.####"); 
		
		mMainView.getConfigurableElement("MetrePerSecondLabel").setProperty("text"," m/s"); 
		
		mMainView.getConfigurableElement("LowerBoxedPanel"); 
		
		mMainView.getConfigurableElement("UpperSpacerPanel").setProperty("size","60,10"); 
		
		mMainView.getConfigurableElement("ParameterPanel"); 
		
		mMainView.getConfigurableElement("SpringConstantPanel").setProperty("size","250,60"); 
		
		// The slider format wraps the number pattern in literal text, so a value of 2 displays as
		// " k = 2 N/m ".
		mMainView.getConfigurableElement("SpringConstantSlider").setProperty("format"," k = #.### N/m "); 
		
		mMainView.getConfigurableElement("ButtonPanel").setProperty("size","80,60"); 
		
		mMainView.getConfigurableElement("resetButton").setProperty("text","Reset"); 
		
		// textOn and textOff are the two captions of the toggle button.
		mMainView.getConfigurableElement("playPauseButton").setProperty("textOn","Play").setProperty("textOff","Pause"); 
		
		mMainView.getConfigurableElement("MassPanel").setProperty("size","250,60"); 
		
		mMainView.getConfigurableElement("MassSlider").setProperty("format"," m = #.### kg "); 
		
		mMainView.getConfigurableElement("FrictionPanel"); 
		
		// Two properties are chained on the friction slider: a format limited to two decimals, and
		// a wider size than the mass and spring panels.
		mMainView.getConfigurableElement("FrictionSlider").setProperty("format"," Friction Parameter = #.## /s ").setProperty("size","350,60"); 

		// Second window, listed as PlottingFrame in getWindowsList; its height leaves room for the
		// three stacked plots.
		mMainView.getConfigurableElement("PlottingFrame").setProperty("title","Mass-Spring SHM Graphs").setProperty("size","600,661"); 
		
		mMainView.getConfigurableElement("MotionGraphsPanel");
		
		mMainView.getConfigurableElement("PositionPlotPanel"); 
		
		// Axis titles give the units that the position trail is plotted in.
		mMainView.getConfigurableElement("PositionPlottingPanel").setProperty("title","Position vs Time").setProperty("titleX","t (s)").setProperty("titleY","x (m)"); 
		
		mMainView.getConfigurableElement("DisplacementTrail"); 
		
		mMainView.getConfigurableElement("PositionZeroSegment"); 
		
		mMainView.getConfigurableElement("PositionVerticalSegment"); 
		
		mMainView.getConfigurableElement("PositionEquationPanel"); 
		
		mMainView.getConfigurableElement("PositionLabel").setProperty("text","x(t) = "); 
		
		mMainView.getConfigurableElement("PositionAmplitudeField").setProperty("format","#.### m"); 
		
		mMainView.getConfigurableElement("PositionCosLabel").setProperty("text"," cos ( "); 
		
		// The doubled backslash in the Java literal becomes a single backslash, so the format
		// holds the markup $\pi$ ahead of the frequency number and "t".
		mMainView.getConfigurableElement("PositionTimeTermField").setProperty("format","2$\\pi$ * ###.#### t"); 
		
		mMainView.getConfigurableElement("PositionPlusLabel").setProperty("text"," + "); 
		
		// The phase constant is shown as a multiple of pi, for example 0.5 shown as "0.5 * $\pi$".
		mMainView.getConfigurableElement("PositionPhaseConstantField").setProperty("format","##.### * $\\pi$"); 
		
		mMainView.getConfigurableElement("PositionBracketLabel").setProperty("text",")"); 
		
		mMainView.getConfigurableElement("VelocityPanel"); 
		
		mMainView.getConfigurableElement("VelocityPlottingPanel").setProperty("title","Velocity vs Time").setProperty("titleX","t (s)").setProperty("titleY","vx (m/s)"); 
		
		mMainView.getConfigurableElement("VelocityTrail"); 
		
		mMainView.getConfigurableElement("VelocityZeroSegment"); 
		
		mMainView.getConfigurableElement("VelocityVerticalSegment"); 
		
		mMainView.getConfigurableElement("VelocityEquationPanel"); 
		
		// The minus sign is part of the label text, so the amplitude field next to it shows a
		// magnitude.
		mMainView.getConfigurableElement("VelocityLabel").setProperty("text","vx(t) = - "); 
		
		mMainView.getConfigurableElement("VelocityAmplitudeField").setProperty("format","###.### m/s"); 
		
		mMainView.getConfigurableElement("VelocitySinLabel").setProperty("text"," sin ( "); 
		
		mMainView.getConfigurableElement("VelocityTimeTermField").setProperty("format","2$\\pi$ * ###.#### t"); 
		
		mMainView.getConfigurableElement("VelocityPlusLabel").setProperty("text"," + "); 
		
		mMainView.getConfigurableElement("VelocityPhaseConstantField").setProperty("format","##.### * $\\pi$"); 
		
		mMainView.getConfigurableElement("VelocityBracketLabel").setProperty("text",")"); 
		
		mMainView.getConfigurableElement("AccelerationPanel"); 
		
		// The caret-and-braces markup makes the 2 in the acceleration unit display as a
		// superscript.
		mMainView.getConfigurableElement("AccelerationPlottingPanel").setProperty("title","Acceleration vs Time").setProperty("titleX","t (s)").setProperty("titleY","ax (m/s^{2} )"); 
		
		mMainView.getConfigurableElement("AccelerationTrail"); 
		
		mMainView.getConfigurableElement("AccelerationZeroSegment"); 
		
		mMainView.getConfigurableElement("AccelerationVerticalSegment"); 
		
		mMainView.getConfigurableElement("AccelerationEquationPanel"); 
		
		// The minus sign is in the label, as for the velocity equation.
		mMainView.getConfigurableElement("AccelerationLabel").setProperty("text","ax(t) = - "); 
		
		mMainView.getConfigurableElement("AccelerationAmplitudeField").setProperty("format","###.### m/s^2"); 
		
		mMainView.getConfigurableElement("AccelerationCosLabel").setProperty("text"," cos ( "); 
		
		mMainView.getConfigurableElement("AccelerationTimeTermField").setProperty("format","2$\\pi$ * ###.#### t"); 
		
		mMainView.getConfigurableElement("AccelerationPlusLabel").setProperty("text"," + "); 
		
		mMainView.getConfigurableElement("AccelerationPhaseConstantField").setProperty("format","##.### * $\\pi$"); 
		
		mMainView.getConfigurableElement("AccelerationBracketLabel").setProperty("text",")"); 
		
		mMainView.getConfigurableElement("InputOptionsPanel"); 
		
		mMainView.getConfigurableElement("FirstSpacerPanel").setProperty("size","60,5"); 
		
		mMainView.getConfigurableElement("OptionsPanel"); 
		
		mMainView.getConfigurableElement("DisplayLabel").setProperty("text","Display Graphs: "); 
		
		mMainView.getConfigurableElement("DisplayDisplacementCheckBox").setProperty("text","Position"); 
		
		mMainView.getConfigurableElement("DisplayVelocityCheckBox").setProperty("text","Velocity"); 
		
		mMainView.getConfigurableElement("DisplayAccelerationCheckBox").setProperty("text","Acceleration"); 
		
		mMainView.getConfigurableElement("SecondSpacerPanel").setProperty("size","60,5"); 
		
		mMainView.getConfigurableElement("ThirdSpacerPanel").setProperty("size","60,5"); 
		
		mMainView.getConfigurableElement("AutoscalePanel"); 
		
		mMainView.getConfigurableElement("AxisAutoscale").setProperty("text"," Autoscale Time Axis"); 
		
		mMainView.getConfigurableElement("DisplayEquationsCheckBox").setProperty("text"," Display Equations "); 
		
		// Called last, after every element above has its text, so the superclass step runs on the
		// fully configured view.
		super.setViewLocale(); 
	}
	
	/** init with moodle arguments */
	public LauncherApplet initMoodle() {
		// The superclass may return null; that null is then returned unchanged and no connection
		// is made.
		LauncherApplet applet = super.initMoodle();
		if (applet != null) {
			String fileName = applet.getParameter("moodle_upload_file");
			String ejsappID = applet.getParameter("ejsapp_id");
			String userID = applet.getParameter("user_id");
			String contextID = applet.getParameter("context_id");
			String language = applet.getParameter("language");
			String username = applet.getParameter("username");
			// All six parameters have to be present; if any is missing, the moodle field keeps
			// whatever value it already had.
			if (fileName != null && ejsappID != null && userID != null && contextID != null && language != null && username != null) {
				// The inherited moodle field is given a connection built from the applet and this
				// simulation.
				moodle = new MoodleConnection(applet,this);
			}
		}
		return applet;
	}

}

// Stand-in for the web page that hosts the simulation as an applet.
package org.colos.ejs.library;

import java.util.Map;

public class LauncherApplet {
	private final Map<String, String> mParameters;
	private String mCapturedWindow;

	public LauncherApplet(Map<String, String> _parameters) { mParameters = _parameters; }

	public String getParameter(String _name) { return mParameters.get(_name); }

	public void captureWindow(Model _model, String _name) { mCapturedWindow = _name; }

	public String getCapturedWindow() { return mCapturedWindow; }
}

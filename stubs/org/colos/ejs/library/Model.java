// Stand-in for the simulation library's model base class: it knows the page host, if any.
package org.colos.ejs.library;

public abstract class Model {
	private final LauncherApplet mApplet;

	public Model(LauncherApplet _applet) { mApplet = _applet; }

	public boolean _isApplet() { return mApplet != null; }

	public LauncherApplet _getApplet() { return mApplet; }

	/** Goes back to the initial conditions. */
	public abstract void _reset();

	/** Runs one time step. */
	public abstract void _step();
}

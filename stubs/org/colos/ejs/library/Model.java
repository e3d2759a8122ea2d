// Stand-in for the simulation library's model base class, with the page host if any.
package org.colos.ejs.library;

public abstract class Model {
	private final LauncherApplet mApplet;

	public Model(LauncherApplet _applet) { mApplet = _applet; }

	public boolean _isApplet() { return mApplet != null; }

	public LauncherApplet _getApplet() { return mApplet; }

	public abstract void _reset();

	public abstract void _step();
}

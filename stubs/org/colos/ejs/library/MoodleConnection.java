// Stand-in for the connection to the course site: it keeps the page host and the simulation.
package org.colos.ejs.library;

public class MoodleConnection {
	final LauncherApplet applet;
	final Simulation simulation;

	public MoodleConnection(LauncherApplet _applet, Simulation _simulation) {
		applet = _applet;
		simulation = _simulation;
	}
}

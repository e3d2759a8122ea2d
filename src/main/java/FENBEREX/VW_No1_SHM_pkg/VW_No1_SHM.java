package FENBEREX.VW_No1_SHM_pkg;

import org.colos.ejs.library.LauncherApplet;
import org.colos.ejs.library.Model;

/**
 * A mass on a spring with friction, moved by fourth-order Runge-Kutta steps. main starts the program.
 */
public class VW_No1_SHM extends Model {
	VW_No1_SHMSimulation _simulation;
	VW_No1_SHMView _view;
	double t, dt = 0.1, x, vx, ax, x0 = 0.5, vx0 = 0, k = 4, m = 1, b = 0;
	/** The undamped motion from x0 and vx0: x(t) = amplitude cos(omega t + phase). */
	double omega, amplitude, frequency, phase;

	public static void main(String[] _args) { new VW_No1_SHM(null); }

	public VW_No1_SHM(LauncherApplet _applet) {
		super(_applet);
		new VW_No1_SHMSimulation(this, null, null, null, _applet == null);
	}

	int _getPreferredStepsPerDisplay() { return 1; }

	double acceleration(double _x, double _vx) { return -k / m * _x - b * _vx; }

	public void _step() {
		double k1x = vx, k1v = acceleration(x, vx);
		double k2x = vx + k1v * dt / 2, k2v = acceleration(x + k1x * dt / 2, k2x);
		double k3x = vx + k2v * dt / 2, k3v = acceleration(x + k2x * dt / 2, k3x);
		double k4x = vx + k3v * dt, k4v = acceleration(x + k3x * dt, k4x);
		x += (k1x + 2 * k2x + 2 * k3x + k4x) * dt / 6;
		vx += (k1v + 2 * k2v + 2 * k3v + k4v) * dt / 6;
		t += dt;
		computeTerms();
	}

	public void _reset() {
		t = 0;
		x = x0;
		vx = vx0;
		computeTerms();
	}

	/** Keeps the acceleration and the equation terms current. */
	void computeTerms() {
		ax = acceleration(x, vx);
		omega = Math.sqrt(k / m);
		amplitude = Math.hypot(x0, vx0 / omega);
		frequency = omega / (2 * Math.PI);
		phase = Math.atan2(-vx0 / omega + 0.0, x0); // + 0.0: no -0 shown
	}
}

// Stand-in for the simulation library's view interface.
package org.colos.ejs.library;

public interface View {
	void reset();

	void update();
}

// Stand-in for the simulation library's view interface.
package org.colos.ejs.library;

public interface View {
	/** Clears what was drawn over time. */
	void reset();

	/** Shows the model as it is now. */
	void update();
}

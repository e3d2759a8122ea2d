// Stand-in for the simulation library's video capture, which this simulation does not use.
package org.colos.ejs.library.utils;

public class VideoUtilClass {
}

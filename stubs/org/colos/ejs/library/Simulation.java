// Stand-in for the library's Simulation: a Swing timer runs the model and updates the view.
package org.colos.ejs.library;

import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.swing.Timer;

import org.colos.ejs.library.utils.LocaleItem;
import org.colos.ejs.library.utils.VideoUtilClass;

public abstract class Simulation {
	public VideoUtilClass videoUtil;
	public MoodleConnection moodle;
	private Model mModel;
	private View mView;
	private int mStepsPerDisplay = 1;
	private boolean mAutoplay;
	private LocaleItem mLocaleItem = LocaleItem.getLocaleItem(Locale.getDefault().toLanguageTag());
	private final Timer mTimer = new Timer(200, _event -> {
		for (int i = 0; i < mStepsPerDisplay; i++) mModel._step();
		mView.update();
	});

	public void setUnderEjs(boolean _underEjs) {}

	public void setCodebase(URL _codebase) {}

	public void setModel(Model _model) { mModel = _model; }

	public Model getModel() { return mModel; }

	public void setView(View _view) { mView = _view; }

	public void setFPS(int _fps) { mTimer.setDelay(1000 / _fps); }

	public void setStepsPerDisplay(int _steps) { mStepsPerDisplay = _steps; }

	public void setAutoplay(boolean _autoplay) { mAutoplay = _autoplay; }

	public void play() { mTimer.start(); }

	public void pause() { mTimer.stop(); }

	public boolean isPlaying() { return mTimer.isRunning(); }

	public void reset() {
		pause();
		mModel._reset();
		mView.reset();
		mView.update();
		if (mAutoplay) play();
	}

	/** The simulation ships no description pages. */
	public void recreateDescriptionPanel() {}

	public LocaleItem getLocaleItem() { return mLocaleItem; }

	public void setLocaleItem(LocaleItem _item, boolean _ignored) {
		mLocaleItem = _item;
		Locale.setDefault(_item.getLocale());
		setViewLocale();
	}

	protected void setViewLocale() { mView.update(); }

	public LauncherApplet initMoodle() { return mModel._getApplet(); }

	public abstract List<String> getWindowsList();

	public abstract String getMainWindow();
}

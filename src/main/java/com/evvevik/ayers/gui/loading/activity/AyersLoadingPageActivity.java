/*
 * Shows the loading screen, starts a loading task on a background thread, and sets the background
 * image to match the saved language each time the activity resumes. On every resume it registers
 * itself in the activity registry under key 2. When destroyed, it ends the whole process.
 */
package com.evvevik.ayers.gui.loading.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.evvevik.ayers.gui.loading.controller.LoadingController;
import com.evvevik.ayers.gui.loading.task.LoadingTask;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;

public class AyersLoadingPageActivity extends MTActivity implements FinishListener {

	/** Current applied language */
	private short language;
	private RelativeLayout backgroundLayout = null;

	public AyersLoadingPageActivity() {

		super((short) 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(Resources2.Layouts.loadingPage);
		super.onCreate(savedInstanceState);

		LoadingController helper = new LoadingController(this);

		LoadingTask task = new LoadingTask(helper);
		// The task runs on its own thread so that loading does not block the UI thread.
		new Thread(task).start();
	}

	@Override
	public void onResume() {

		// Re-register again when resume
		ActivityRegistry.getInstance().register(Short.valueOf((short) 2), this);
		super.onResume();

		// A missing LANGUAGE preference falls back to 0, which selects the default background
		// below.
		this.language = (short) PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0);
		this.onLanguageChanged();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public final void onFinishRequested() {

		finish();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Sends QUIT and then KILL to its own pid, so destroying this activity terminates the
		// whole app process, not just the screen.
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);

		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
	}

	public final void unregisterListener() {

		ActivityRegistry.getInstance().unregister(this, Short.valueOf((short) 4));
	}	

	@Override
	protected final void onLanguageChanged() {

		/** Refresh Background layout */
		if (this.backgroundLayout != null) {

			// Language 2 selects loadingBackground. Any other value, such as the default 0,
			// selects defaultBackground.
			switch (this.language) {

			case 2:
				this.backgroundLayout.setBackgroundResource(Resources2.Drawables.loadingBackground);
				break;

			default:
				this.backgroundLayout.setBackgroundResource(Resources2.Drawables.defaultBackground);
				break;
			}
		}
	}

	@Override
	protected final void initViews() {

		// The cast requires the view with this id to be a RelativeLayout.
		this.backgroundLayout = (RelativeLayout) findViewById(Resources2.Ids.backgroundLayout);
	}

	@Override
	protected final void loadData(){}

	@Override
	protected final void refreshView(){}

}

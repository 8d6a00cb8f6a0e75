package com.evvevik.ayers.gui.loading.task;

import com.evvevik.ayers.gui.loading.controller.LoadingController;
import com.evvevik.cpy.freeapp.activity.FreeAppSettingActivity;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.common.PreferenceReader;

/**
 * The loading work of the launcher page, run on a worker thread: applies the stored colour style
 * (CPY_MT starts with the HK one) as the settings pages do, then tells the controller it is done.
 */
public final class LoadingTask implements Runnable {

	private final LoadingController controller;

	public LoadingTask(LoadingController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (PreferenceReader.read(controller.getContext(), PrefKeys.prefName, PreferenceKeys.langDefaultValue, 2) == 3) {
			FreeAppSettingActivity.applyStyle(controller.getContext(), false);
		}
		controller.onLoadingFinished();
	}
}

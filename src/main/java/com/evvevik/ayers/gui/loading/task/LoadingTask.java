package com.evvevik.ayers.gui.loading.task;

import com.evvevik.ayers.gui.loading.controller.LoadingController;

/**
 * The loading work of the launcher page, run on a worker thread; tells the controller when it is
 * done.
 */
public final class LoadingTask implements Runnable {

	private final LoadingController controller;

	public LoadingTask(LoadingController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.onLoadingFinished();
	}
}

/*
 * Handles the title-bar back button by stepping back through the research flipper, based on which
 * child is shown.
 */
package com.evvevik.cpy.research.activity;

import android.view.View;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;

final class BackButtonListener implements View.OnClickListener {
	final ResearchListActivity activity;

	BackButtonListener(ResearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		// Child 0 is the category list, so back leaves for the more tab. At children 1 and 2 the
		// title (view id 100) is reset to the screen being returned to before flipping back.
		switch (activity.viewFlipper.getDisplayedChild()) {
		case 0:
			activity.tabHost.setCurrentTabByTag("more");
			break;
		case 1:
			((TextView) activity.titleBar.findViewById(100)).setText(activity.getResources().getText(R.string.researchTitle));
			activity.viewFlipper.showPrevious();
			break;
		case 2:
			((TextView) activity.titleBar.findViewById(100)).setText(activity.getCategoryTitle(activity.selectedCategory));
			activity.viewFlipper.showPrevious();
			break;
		case 3:
			activity.viewFlipper.showPrevious();
			break;
		default:
			activity.viewFlipper.showPrevious();
			break;
		}
	}
}

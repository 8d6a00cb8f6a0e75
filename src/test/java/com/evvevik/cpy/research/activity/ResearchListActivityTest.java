/*
 * Tests the research page reached from the more page against the research server. Each test logs
 * in through MorePageDriver in a given language, points RequestSender at the server's research
 * endpoint, and opens the research row. The tests then tap list rows and read the titles back. The
 * page's viewFlipper shows categories at child 0, a category's reports at 1 and a report's page at
 * 2; each back press steps down one child and restores the header title.
 */
package com.evvevik.cpy.research.activity;

import static com.evvevik.cpy.freeapp.activity.FreeApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.ipo.activity.MorePageDriver;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.dispatch.RequestSender;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The research page opened from the more page, against the research stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
		TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class ResearchListActivityTest {
	private MorePageDriver app;
	private ResearchListActivity page;

	private void open(int language) throws Exception {
		app = MorePageDriver.loggedIn(LoggedInApp.STREAMING_CLIENT, language);
		// soapUrl is static, so it has to be set before the page opens, when its first requests go
		// out.
		RequestSender.soapUrl = app.server.research.soapUrl();
		page = app.open(MorePageDriver.RESEARCH_ROW, ResearchListActivity.class);
	}

	@After
	public void tearDown() {
		app.logOut();
	}

	@Test
	public void categoriesAreListedAndBackReturnsToMore() throws Exception {
		open(0);
		assertEquals("research", app.currentTab());
		assertEquals("Research", app.title());
		assertEquals(List.of("Analysis", "Recommendations", "Reports", "Reviews", "Monthly report"), rows(R.id.categoryList));

		app.back();
		assertEquals("more", app.currentTab());
	}

	@Test
	public void aCategoryListsItsReportsNewestFirstInTheChosenLanguage() throws Exception {
		// Language 2 is sc, which is why every report title below ends in SC.
		open(2);
		// The request count is noted before the tap, so the request at index asked is the first
		// one the tap caused.
		int asked = app.server.research.requests().size();
		tap(R.id.categoryList, 0);
		// The report list fills only after the reply comes in, so the test waits for three rows
		// before asserting.
		waitFor(() -> rows(R.id.reportList).size() == 3);

		assertEquals("getArticleListByCategory category=analysis", app.server.research.requests().get(asked));
		assertEquals(List.of("Banks after the rate cut SC", "Property sector review SC", "Market outlook December SC"),
				rows(R.id.reportList));
		assertEquals(1, page.viewFlipper.getDisplayedChild());
		assertEquals("Analysis", app.title());
		assertFalse(page.progressDialog.isShowing());
	}

	@Test
	public void aReportFetchesItsContentAndShowsItsPage() throws Exception {
		open(0);
		tap(R.id.categoryList, 0);
		waitFor(() -> rows(R.id.reportList).size() == 3);
		int asked = app.server.research.requests().size();
		tap(R.id.reportList, 1);
		// The content URL carries the report's id and lang=en, matching language 0 chosen in open.
		String url = app.server.httpUrl() + "/soap/getContentAndroid.php?id=102&lang=en&platform=ANDROID";
		waitFor(() -> url.equals(shadowOf(page.webView2).getLastLoadedUrl()));

		// Tapping report row 1 sends one article request for id 102, then one content request for
		// each of en, tc and sc, in that order.
		assertEquals(List.of("getArticleByCategory id=102", "content id=102 lang=en", "content id=102 lang=tc",
				"content id=102 lang=sc"), app.server.research.requests().subList(asked, asked + 4));
		assertEquals(2, page.viewFlipper.getDisplayedChild());
		assertEquals("Property sector review", app.title());

		app.back();
		assertEquals(1, page.viewFlipper.getDisplayedChild());
		assertEquals("Analysis", app.title());
		app.back();
		assertEquals(0, page.viewFlipper.getDisplayedChild());
		assertEquals("Research", app.title());
	}

	// A fresh row view from the adapter is passed, with the position also used as the id; idling
	// then runs the work that the click posted.
	private void tap(int list, int row) {
		ListView view = (ListView) page.findViewById(list);
		view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
		MorePageDriver.idle();
	}

	// Each row view is built straight from the adapter, so the titles can be read even if the
	// ListView has not laid out any children.
	private List<String> rows(int list) {
		ListView view = (ListView) page.findViewById(list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.itemTitle)).getText().toString());
		}
		return texts;
	}
}

package com.evvevik.datesort;

import com.evvevik.api.model.ArticleSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Raw Comparator for ArticleSummary. It orders by the timestamp text returned by getUrl(), oldest
 * first.
 */
public final class DateComparator implements Comparator {
	
	/**
	 * SimpleDateFormat keeps state while parsing, so one instance must not be used from several
	 * threads at once.
	 */
	private SimpleDateFormat dateFormat = null;

	/**
	 * Elements of any other type throw ClassCastException.
	 */
	public final int compare(Object left, Object right) {
		return this.compareDates((ArticleSummary) left, (ArticleSummary) right);
	}
	
	public DateComparator() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	private int compareDates(ArticleSummary article1, ArticleSummary article2) {
		
		// Stays 0 (equal) when either text fails to parse or any exception occurs, such as a null
		// url.
		int result = 0;
		
		try {
			// prepare date number of first article
			String dateString1 = article1.getUrl().trim();
			Date firstDate = null;
			try {
				firstDate = dateFormat.parse(dateString1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// prepare date number of second article
			String dateString2 = article2.getUrl().trim();
			Date secondDate = null;
			try {
				secondDate = dateFormat.parse(dateString2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(firstDate!=null && secondDate!=null) {
				// compare dates
				if(firstDate.getTime()>secondDate.getTime()) {
					// first date is greater
					result = 1;
				} else if(firstDate.getTime()<secondDate.getTime()) {
					// second date is greater
					result = -1;
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
}

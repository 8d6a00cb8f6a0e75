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
		
		// Stays 0 (equal) when both texts are null or fail to parse, or another exception occurs.
		// A text that is null or fails to parse orders before any parsed date.
		int result = 0;
		
		try {
			// prepare date number of first article
			String dateString1 = article1.getUrl();
			Date firstDate = null;
			try {
				firstDate = dateString1 == null ? null : dateFormat.parse(dateString1.trim());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// prepare date number of second article
			String dateString2 = article2.getUrl();
			Date secondDate = null;
			try {
				secondDate = dateString2 == null ? null : dateFormat.parse(dateString2.trim());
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
			} else if(firstDate!=null) {
				// only the first date parsed
				result = 1;
			} else if(secondDate!=null) {
				// only the second date parsed
				result = -1;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
}

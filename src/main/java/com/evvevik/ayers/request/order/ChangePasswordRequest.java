/*
 * Builds request 1401 with a fixed channel type, the session account number, and the old and new
 * passwords given to the constructor. Only the two passwords are XML-escaped.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class ChangePasswordRequest extends BaseRequest {

	private static String channel = "INTERNET";
	private String oldPassword = null;
	private String newPassword = null;
	public ChangePasswordRequest(String oldPassword, String newPassword) {
        super((short) 1401, SessionState.getInstance().getCharset());
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        // Runs after super(...) returns and both passwords are assigned, so any field that
        // appendFields reads is already set.
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Channel type, client ID, old and new password
		message += "<type>" + channel + "</type>";
		message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
		message += "<old_pwd>" + escapeXml(oldPassword) + "</old_pwd>";
		message += "<new_pwd>" + escapeXml(newPassword) + "</new_pwd>";
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Replaces & first so that the & in entities added by the later replacements is not
		// escaped again, for example "a<b&c" becomes "a&lt;b&amp;c". A null input stays null and
		// prints as the text null inside its tag.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

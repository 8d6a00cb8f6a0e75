/*
 * Builds login request 1101 from an account code and password passed in by the caller rather than
 * read from SessionState. It also carries a fixed channel type, a login flag and an optional
 * remark.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class LogLoginRequest extends BaseRequest {

	private static String channel = "INTERNET";
	private String clientAccCode        = null;
    private String password             = null;
    private boolean logLogin            = false;
    private String logLoginRemark       = null;

    public LogLoginRequest(String clientAccCode, String password, boolean logLogin, String logLoginRemark) {
        super((short) 1101, SessionState.getInstance().getCharset());
        this.clientAccCode          = clientAccCode;
        this.password               = password;
        this.logLogin               = logLogin;
        this.logLoginRemark         = logLoginRemark;
        
        // Runs after all four fields are assigned, so appendFields sees the caller's values.
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Channel type and client ID
		message += "<type>" + channel + "</type>";
		// These caller-supplied credentials are escaped, unlike the SessionState values other
		// requests insert. logLogin true writes Y and false writes an empty element. A null remark
		// is written as an empty element instead of the text null.
		message += "<client_acc_code>" + escapeXml(clientAccCode) + "</client_acc_code>";
		
		// Password
		message += "<pwd>" + escapeXml(password) + "</pwd>";

		// Client log in
		message += "<log_login>" + (logLogin ? "Y" : "") + "</log_login>";
		
		// Log in remark
		message += "<log_login_remark>" + (logLoginRemark == null ? "" : escapeXml(logLoginRemark)) + "</log_login_remark>";
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Replaces & before < and >, so "x<y" becomes "x&lt;y" rather than "x&amp;lt;y"; null
		// passes through unchanged.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

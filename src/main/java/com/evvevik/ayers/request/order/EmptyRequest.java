/*
 * Builds request 1102 whose appendFields contributes nothing, so the message is whatever
 * buildMessage produces on its own.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class EmptyRequest extends BaseRequest {
	
	public EmptyRequest() {
        super((short) 1102, SessionState.getInstance().getCharset());
        buildMessage();
    }

	@Override
	protected final void appendFields() {
	}
}

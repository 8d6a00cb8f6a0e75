package com.evvevik.api.soap;

public abstract class SoapResult {
	protected short type = -1;
	
	public final void setType(short type) {
		this.type = type;
	}
}

/*
 * Runnable that sends one SoapRequest and hands the parsed result to Dispatcher. The request's
 * type code, read at construction, picks both the cast and the dispatch method in run. Errors are
 * only printed, so a failed call produces no dispatch.
 */
package com.evvevik.api.task;

import com.evvevik.dispatch.Dispatcher;
import com.evvevik.news.parse.BaseXmlHandler;
import com.evvevik.api.response.ArticleDetailResponse;
import com.evvevik.api.response.ArticleListResponse;
import com.evvevik.api.response.CategoryResponse;
import com.evvevik.api.response.IndexResponse;
import com.evvevik.api.response.MarketResponse;
import com.evvevik.api.response.NewsResponse;
import com.evvevik.api.response.ServerTimeResponse;
import com.evvevik.api.soap.SoapCall;
import com.evvevik.api.soap.SoapRequest;
import com.evvevik.api.soap.SoapResult;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class ResponseTask extends SoapCall {
	private short responseType = -1;
	
	public ResponseTask(String url, SoapRequest request, BaseXmlHandler parser) {
		super(url, request, parser);
		responseType = request.getType();
	}
	
	@Override
	public final void run() {
		try {
			SoapResult result = sendRequest();
			
			// Codes 2 to 8 each map to one response class; for example, 6 maps to
			// ArticleListResponse and 7 to ArticleDetailResponse. Any other code drops the result
			// silently.
			switch (responseType) {
				case 2:
					Dispatcher.getInstance().dispatchNews((NewsResponse)result);
					break;
					
				case 3:
					Dispatcher.getInstance().dispatchStatus((CategoryResponse)result);
					break;
					
				case 4:
					Dispatcher.getInstance().dispatchTrade((IndexResponse)result);
					break;
					
				case 5:
					Dispatcher.getInstance().dispatchOrder((MarketResponse)result);
					break;
				
				case 6:
					Dispatcher.getInstance().dispatchPrice((ArticleListResponse)result);
					break;
					
				case 7:
					Dispatcher.getInstance().dispatchResult((ArticleDetailResponse)result);
					break;
					
				case 8:
					Dispatcher.getInstance().dispatchQuote((ServerTimeResponse)result);
					break;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Starts SOAP calls against soapUrl, each on a new thread. Both senders are static: each builds a
 * request and a matching response handler, wraps them in a ResponseTask, starts a thread and
 * returns at once without keeping a reference to it.
 */
package com.evvevik.dispatch;

import com.evvevik.news.parse.ArticleDetailHandler;
import com.evvevik.news.parse.ArticleListHandler;
import com.evvevik.api.request.ArticleByCategoryRequest;
import com.evvevik.api.request.ArticleListByCategoryRequest;
import com.evvevik.api.task.ResponseTask;

public final class RequestSender {

    private static RequestSender instance = null;

    /** The research SOAP endpoint; tests point it at the stand-in. */
    public static String soapUrl = "http://m.broker.example//soap/function.php";
    
    /**
     * @return the instance
     */
    public final static RequestSender getInstance() {
        if (RequestSender.instance == null) {
            RequestSender.instance = new RequestSender();
        }
        return RequestSender.instance;
    }
    
    /**
     * Send the list request on a new thread
     * 
     * @param category
     */
    public static void sendSoapRequest(String category) {
    		// soapUrl is read on each call, so changing it affects only requests sent afterwards.
    		ArticleListByCategoryRequest req = new ArticleListByCategoryRequest(category);
			ArticleListHandler articleListHandler = new ArticleListHandler(category);
			ResponseTask rtask = new ResponseTask(soapUrl, req, articleListHandler);	
			Thread t1 = new Thread(rtask);
			t1.start();
    }
    
    /**
     * Same pattern for a single article id, paired with ArticleDetailHandler.
     */
    public static void sendFunctionRequest(String article_id) {
		ArticleByCategoryRequest req = new ArticleByCategoryRequest(article_id);
		ArticleDetailHandler articleDetail = new ArticleDetailHandler();
		ResponseTask rtask = new ResponseTask(soapUrl, req, articleDetail);	
		Thread t1 = new Thread(rtask);
		t1.start();
    }

    
}

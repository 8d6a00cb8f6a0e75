/*
 * Background task that rewrites the entered login number into a seven-character front, a hyphen
 * and an end part, then connects and sends the login with the user, the activity's language code
 * and the rewritten number. If any step of the rewrite throws, the number is sent unchanged. An
 * AyersException from connecting or sending posts the activity's reconnect and timeout tasks to
 * the handler and marks the connection as lost.
 */
package com.evvevik.cpy.freeapp.activity;

import android.os.Handler;

import com.evvevik.ayers.exception.AyersException;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.gui.util.AccountUtil;

// normalizes the login number to the 7-4 digit form and sends the login request
final class PhoneNumberFormatRunnable implements Runnable {

    final FreeAppLoginActivity activity;
    private final String toLoginPhone;
    private final String toLoginUser;
    /**
     * Used only on failure, to post the activity's reconnect and timeout tasks.
     */
    private final Handler requestHandler;



    PhoneNumberFormatRunnable(FreeAppLoginActivity activity, String toLoginPhone,
                              String toLoginUser, Handler requestHandler) {
        this.activity = activity;
        this.toLoginPhone = toLoginPhone;
        this.toLoginUser = toLoginUser;
        this.requestHandler = requestHandler;
    }



    @Override
    public final void run() {
        try {
            String pageToLoginPhone;
            try{

                String login = toLoginPhone;
                int loginLength = login.length();
                // An 11-character number is split after its seventh character, for example
                // 12345671234 becomes 1234567-1234; longer numbers pass through unchanged.
                if(loginLength==11){
                    String tempFront=login.substring(0, 7);
                    String tempEnd=login.substring(7, 11);
                    login=tempFront+"-"+tempEnd;
                }else if(loginLength < 11){
                    boolean containFormat = login.contains("-");
                    String endNum = null;
                    boolean is1008 = false;
                    try{
                        // The last four characters are only taken when there are more than four; a
                        // number ending in 1008 or 1009 keeps those four characters as its end
                        // part.
                        if(loginLength>4){
                            endNum=login.substring(loginLength-4, loginLength);
                            if(endNum.equals("1008")||endNum.equals("1009")){
                                is1008= true;
                            }
                        }
                    }catch(Exception e){

                    }

                    if(is1008){
                        if(containFormat){
                            // With a hyphen, only the text before the first hyphen is kept and
                            // left-padded with zeros to seven characters, for example 123-1008
                            // gives 0000123-1008; a front already seven or longer is not padded.
                            String tempFront=login.split("-")[0];
                            int addNum = 7 - tempFront.length();
                            for(int m=0;m<addNum;m++){
                                tempFront = "0"+tempFront;
                            }
                            login = tempFront+"-"+endNum;
                        }else{
                            // Without a hyphen, everything before the last four characters is the
                            // front, for example 451008 gives 0000045-1008.
                            String tempFront=login.substring(0, loginLength-4);
                            int addNum = 7 - tempFront.length();
                            for(int m=0;m<addNum;m++){
                                tempFront = "0"+tempFront;
                            }
                            login = tempFront+"-"+endNum;
                        }
                    }else{
                        if(containFormat){
                            // Otherwise, a hyphenated number pads the front to seven digits and
                            // the end to four, for example 12-3 gives 0000012-0003; with nothing
                            // after the hyphen, split yields one element, index 1 throws, and the
                            // outer catch keeps the raw number.
                            String tempFront=login.split("-")[0];
                            int addNum = 7 - tempFront.length();
                            for(int m=0;m<addNum;m++){
                                tempFront = "0"+tempFront;
                            }
                            String tempEnd=login.split("-")[1];
                            int endAddNum = 4-tempEnd.length();
                            for(int m=0;m<endAddNum;m++){
                                tempEnd = "0"+tempEnd;
                            }
                            login = tempFront+"-"+tempEnd;
                        }else{
                            // Without a hyphen, only the last character becomes the end part, for
                            // example 1234 gives 0000123-0004.
                            String tempFront=login.substring(0, login.length()-1);
                            int addNum = 7 - tempFront.length();
                            for(int m=0;m<addNum;m++){
                                tempFront = "0"+tempFront;
                            }
                            String tempEnd=login.substring(login.length()-1, login.length());
                            int endAddNum = 4-tempEnd.length();
                            for(int m=0;m<endAddNum;m++){
                                tempEnd = "0"+tempEnd;
                            }
                            login = tempFront+"-"+tempEnd;
                        }
                    }
                }
                pageToLoginPhone =login;
            }catch(Exception e){
                // Any exception during the rewrite, such as a failed split or substring, falls
                // back to the number as entered.
                pageToLoginPhone =toLoginPhone;
            }

            // connect runs before sendLogin; an AyersException from either skips the rest and goes
            // to the recovery below.
            ConnectionManager.getInstance().connect();
            RequestSender.getInstance();
            RequestSender.sendLogin(pageToLoginPhone, toLoginUser,
                    AccountUtil.getLanguageCode(activity.languageIndex), true, "");

        } catch (AyersException exception) {
            // The reconnect task is posted before the timeout task, so the handler runs them in
            // that order.
            requestHandler.post(activity.reconnectTask);
            requestHandler.post(activity.timeoutTask);
            ConnectionManager.getInstance().onConnectionLost();
        }
    }
}

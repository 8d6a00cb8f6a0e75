/*
 * Background task that resets the session and reads the stored credentials. When the session
 * manager reports a connection, it builds a login request and sends the request's payload over
 * that connection on a new NetworkTask thread. Without a connection it throws a LoginException
 * from ErrorFactory, which the same method catches and prints, so the failure never leaves run.
 */
package com.evvevik.cpy.freeapp.activity;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.engine.error.ErrorFactory;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.streaming.manager.SessionManager;
import com.evvevik.engine.message.request.LoginRequest;
import com.evvevik.engine.network.NetworkTask;

final class LoginRequestRunnable implements Runnable {

    final FreeAppLoginActivity activity;



    LoginRequestRunnable(FreeAppLoginActivity activity) {
        this.activity = activity;
    }



    @Override
    public final void run() {
        SessionManager.getInstance().reset();

        try {
            LoginService.getInstance();
            int accountType = CredentialStore.getInstance().getAccountType();
            String accountId = CredentialStore.getInstance().getAccountId();
            String accountPass = CredentialStore.getInstance().getPassword();
            // The check runs after reset(), so it sees the session state that follows the reset.
            if(SessionManager.getInstance().isConnected()) {
                LoginRequest request = new LoginRequest(
                        (byte) 1, accountType, accountId, accountPass);
                Thread thread = new Thread(new NetworkTask(
                        (byte) 1, SessionManager.getInstance().getConnection(), request.getPayload()));
                thread.start();
            } else {
                ErrorFactory.getInstance();
                throw ErrorFactory.createException((byte) 2, (byte) 1);
            }
        } catch (LoginException e) {
            e.printStackTrace();
        }
    }
}

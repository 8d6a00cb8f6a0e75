/*
 * Background task that clears the session manager, then logs in again with the account type, id
 * and password held in the credential store; a LoginException is only printed, so the caller gets
 * neither a result nor an error.
 */
package com.evvevik.cpy.freeapp.activity;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.streaming.manager.SessionManager;

final class LoginCheckRunnable implements Runnable {

    final FreeAppLoginActivity activity;



    LoginCheckRunnable(FreeAppLoginActivity activity) {
        this.activity = activity;
    }



    @Override
    public final void run() {
        SessionManager.getInstance().clear();

        try {
            LoginService.getInstance();
            LoginService.login(CredentialStore.getInstance().getAccountType(),
                    CredentialStore.getInstance().getAccountId(),
                    CredentialStore.getInstance().getPassword());
        } catch (LoginException e) {
            e.printStackTrace();
        }
    }
}

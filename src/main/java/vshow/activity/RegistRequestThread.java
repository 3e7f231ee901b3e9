/*
 * Runs the registration request on its own thread. Only when regist.checkUsername returns true
 * does it wrap userName and password in a ThirdPartyAccount and pass it to
 * regist.helper.loginWithCredentials.
 */
package vshow.activity;

import vshow.entity.ThirdPartyAccount;

final class RegistRequestThread extends Thread {

    private Regist regist;

    RegistRequestThread(Regist regist) {
        this.regist = regist;
    }

    @Override
    public final void run() {
        if (regist.checkUsername()) {
            ThirdPartyAccount thirdPartyAccount = new ThirdPartyAccount(
                    regist.userName, regist.password);
            regist.helper.loginWithCredentials(thirdPartyAccount);
        }
    }
}

// Stand-in for Google Play in-app billing (see IabHelper): the response code of one billing step.
package net.velnono.ligaswiatowa.util;

public class IabResult {

    private final int response;

    /**
     * Takes only a response code, unlike the sample's IabResult, which also takes and keeps a
     * message.
     */
    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}

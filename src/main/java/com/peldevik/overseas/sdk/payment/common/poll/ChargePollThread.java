/*
 * Polls the server on a background thread for a charge result. Each round sends the pay and result
 * requests through LoginApi, parses the reply as a BaseResponse and stops once its code is 0.
 * Otherwise it waits one minute and tries again, giving up after five failed rounds.
 */
package com.peldevik.overseas.sdk.payment.common.poll;

import android.content.Context;

import com.peldevik.overseas.sdk.common.session.BaseResponse;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResultRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;

public class ChargePollThread extends Thread {
    private PayRequest          payRequest;
    private ChargeResultRequest chargeRequest;
    private Context             context;

    public ChargePollThread(Context context, PayRequest payRequest, ChargeResultRequest chargeRequest) {
        this.payRequest = payRequest;
        this.chargeRequest = chargeRequest;
        this.context = context;
    }

    @Override
    public void run() {
        boolean isStop = false;
        int count = 0;
        while (!isStop) {
            String responseStr = LoginApi.getInstance(context).returnChargeResult(payRequest, chargeRequest);
            BaseResponse response = JsonParser.parse(BaseResponse.class, responseStr);
            // A null parse result counts as a failure, the same as a nonzero code.
            if (response != null && response.code == 0) {
                isStop = true;
                break;
            } else {
                try {
                    Thread.sleep(1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count++;
                // count starts at 0 and rises after each wait, so at most five requests are made
                // and the thread ends after the fifth one-minute wait.
                if (count == 5) {
                    isStop = true;
                    break;
                }
            }
        }
    }
}

/*
 * Checks that an HTTP 500 from the server reaches DefaultObserver.onFail with the transport
 * error's message, not onSuccess. The request runs on the io scheduler and is delivered on the
 * Android main thread. The test waits with Async.await until the observer fills the one-slot
 * result.
 */
package com.vellalor.sdk.service.net.serviceapi;

import static org.junit.Assert.assertEquals;

import com.vellalor.sdk.bean.BaseResponse;
import com.vellalor.sdk.entity.RealNameEntity;
import com.vellalor.sdk.service.net.req.ReqIsVerified;
import com.vellalor.sdk.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import testsupport.Async;

/** DefaultObserver: a transport error (HTTP 500) goes to onFail with its message. */
@RunWith(RobolectricTestRunner.class)
public class ServiceApi2Test {

    @Test
    public void http500ReachesOnFail() throws Exception {
        ApiServer server = new ApiServer("k");
        server.start();
        Constants.API_BASE_URL = server.baseUrl();
        server.fail500("/api/user/isVerified");
        final String[] out = new String[1];
        // The request body is an empty ReqIsVerified, since the server answers 500 on this path.
        ServiceApi2.getInstance().isVerified(new ReqIsVerified())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<RealNameEntity>>() {
                    public void onSuccess(BaseResponse<RealNameEntity> t) { out[0] = "ok"; }
                    public void onFail(String msg) { out[0] = msg; }
                });
        try {
            Async.await(() -> out[0] != null);
        } finally {
            server.stop();
        }
        // The message is the HTTP status code and reason phrase of the failed response.
        assertEquals("HTTP 500 Internal Server Error", out[0]);
    }
}

/*
 * Sends a POST to the push-token endpoint, so the query builder's parameters travel as the
 * form-encoded request body and the result reaches the given callback.
 */
package com.fenrivel.base.network.push;

import android.content.Context;
import android.net.Uri;

import com.fenrivel.base.constants.Endpoint;
import com.fenrivel.base.network.HttpRequestTask;
import com.fenrivel.base.network.RequestCallback;

/*
 * Http request to set push device token on server
 */
public class SetPushTokenRequest extends HttpRequestTask
{

    public SetPushTokenRequest(RequestCallback callback, Context context, Uri.Builder query)
    {
        super("POST", Endpoint.SET_PUSH_TOKEN.value(), query, callback, context);
    }

}

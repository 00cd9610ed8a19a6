// Stand-in for the app's copy of the Volley library: the error handed to ImageListener.onErrorResponse.
package com.zaltatro.common.volley;

public class VolleyError extends Exception {

    public VolleyError(Throwable cause) {
        super(cause);
    }
}

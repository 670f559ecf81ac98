/*
 * Issues a Volley GET for a JSON object and passes the url, body and listeners straight through.
 * getParams returns a new empty map, so no form parameters are added.
 */
package com.lorriza.tasbihdigital

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class PrayerTimesRequest(
    url: String,
    body: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    Request.Method.GET, url, body, listener,
    errorListener
) {

    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap<String, String>()
        return params
    }
}

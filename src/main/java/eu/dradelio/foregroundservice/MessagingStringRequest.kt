/*
 * POST form of Volley's StringRequest whose body is the given string encoded in the platform
 * default charset.
 */
package eu.dradelio.foregroundservice

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.nio.charset.Charset

class MessagingStringRequest(private val requestBody: String, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) :
        StringRequest(Request.Method.POST, url, listener,errorListener)
{
    override fun getBody(): ByteArray {
        return requestBody.toByteArray(Charset.defaultCharset())
    }
}

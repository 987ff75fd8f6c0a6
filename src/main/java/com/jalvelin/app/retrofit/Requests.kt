package com.jalvelin.app.retrofit

import android.content.Context
import android.widget.Toast
import com.google.gson.JsonObject
import com.jalvelin.app.session.MySession
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The body every signed-in call starts from: app key, environment and the user's token.
 */
fun userRequest(session: MySession): JsonObject {
    val jsonvalues = JsonObject()
    jsonvalues.addProperty("app_key", AppKeyHolderClass().appKey)
    jsonvalues.addProperty("env_type", "Prod")
    jsonvalues.addProperty("unique_token", session.getUserUniqueToken())
    return jsonvalues
}

/**
 * A field as text, with the JSON quotes stripped as the screens read them.
 */
fun JsonObject.text(key: String): String = get(key).toString().replace("\"", "")

/**
 * Sends the call and hands a successful answer's body on; a failure shows the connection toast.
 */
fun Call<JsonObject>.onAnswer(context: Context, answer: (JsonObject) -> Unit) {
    enqueue(object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            // A response without a body, such as a 204 or an error status, never reaches answer,
            // so the caller sees nothing.
            response.body()?.let(answer)
        }

        // Retrofit calls this only when no response arrived. A server error status goes to
        // onResponse above.
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            Toast.makeText(context, "Unable to Connect to Internet", Toast.LENGTH_LONG).show()
        }
    })
}

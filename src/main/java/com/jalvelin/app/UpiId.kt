/*
 * Keeps one payment mobile number for the user under Paytm, Google Pay or PhonePe. On creation it
 * binds the views and maps radio choices to the upi code. It then checks input on save and asks
 * the server for stored details to prefill the form. A save sends the code plus the number under
 * the matching key, with the other two keys blank. The fetch and the save both send the session's
 * unique token, and each reports back through its own Retrofit callback.
 */
package com.jalvelin.app

import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.jalvelin.app.retrofit.AppKeyHolderClass
import com.jalvelin.app.retrofit.RetrofitClient
import com.jalvelin.app.session.MySession
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpiId : AppCompatActivity() {

    lateinit var   ET_Mobilenumber:EditText
    lateinit var   paytmR: RadioButton
    lateinit var   phonepeR: RadioButton
    lateinit var   googlepeR:RadioButton
    lateinit var   UPityperadioBtn: RadioGroup
    lateinit var   SaveBtn: AppCompatButton
    lateinit var   backButton:ImageView
    lateinit var   session:MySession

    // "0" = none chosen, "1" = Paytm, "2" = Google Pay, "3" = PhonePe
    var upi="0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upi_id)

        session= MySession(this)

        backButton=findViewById(R.id.userbackbut)
        backButton.setOnClickListener {
            onBackPressed()
        }


        ET_Mobilenumber=findViewById(R.id.mobilenumber)

        paytmR=findViewById(R.id.paytmnumber)

        phonepeR=findViewById(R.id.phonpenumber)

        googlepeR=findViewById(R.id.googlepe)

        UPityperadioBtn=findViewById(R.id.upitype)

        // Choices are matched on the button label. Any label other than "Paytm" or "Phone Pe"
        // yields "2". The listener also fires when the prefill sets isChecked, so stored details
        // update upi too.
        UPityperadioBtn.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = findViewById(checkedId)
            if(radio.text=="Paytm"){
                upi="1"
            }else if(radio.text=="Phone Pe"){
                upi="3"
            }else{
                upi="2"
            }
        }

        SaveBtn=findViewById(R.id.save_btn)

        SaveBtn.setOnClickListener {

            // upi stays "0" until a radio is checked, either by the user or by the prefill.
            if(upi.equals("0")){
                Toast.makeText(applicationContext, "Please Upi Type", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }


            if (ET_Mobilenumber.text.isEmpty()) {
                ET_Mobilenumber.error = "Enter mobile enter !"
                return@setOnClickListener
            } else if (ET_Mobilenumber.text.length < 10 || ET_Mobilenumber.text.length > 10) {
                ET_Mobilenumber.error = "Enter valid 10 digit mobile number"
                return@setOnClickListener
            }

            RetrofitAddnumber()

        }

        // The fetch starts only after every view and listener is bound, because its callback
        // writes to those views.
        RetrofitCheckNumber();


    }


    /**
     * Asks the server for the user's stored numbers and prefills the field and radio when the
     * status is true. Other statuses and non-2xx responses change nothing.
     */
    private fun RetrofitCheckNumber() {


        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key",  AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())

        RetrofitClient.service.CheckuserUpinumberAPI(jsonvalues).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                     if(response.isSuccessful){
                            var responsevalues=response
                            Log.d("TAG", "onResponse: "+responsevalues)
                            var status=responsevalues.body()?.get("status").toString().replace("\"","")
                            var msg=responsevalues.body()?.get("msg").toString().replace("\"","")
                       // Once the quotes are stripped, both the string "true" and the JSON boolean
                       // true read as "true".
                       if(status.equals("true")){
                           val paymentdetailarray=responsevalues.body()?.getAsJsonArray("payment_details")
                           // Only the first element of payment_details is used.
                           val itemsjsonobject=paymentdetailarray?.get(0)  as JsonObject

                           var paytmno=itemsjsonobject.get("paytm_number").toString().replace("\"","")
                           var googleno=itemsjsonobject.get("google_pay_number").toString().replace("\"","")
                           var phonepeno=itemsjsonobject.get("phone_pay_number").toString().replace("\"","")

                           // The checks run in the order Paytm, PhonePe, Google Pay. Each
                           // non-empty number overwrites the text, and the group keeps only the
                           // last checked button. If Paytm and Google Pay are both stored, the
                           // Google Pay number and radio win and upi becomes "2".
                           if(paytmno.isNotEmpty()){
                               ET_Mobilenumber.setText(paytmno)
                               paytmR.isChecked=true

                           }
                           if(phonepeno.isNotEmpty()){
                               ET_Mobilenumber.setText(phonepeno)
                               phonepeR.isChecked=true
                           }
                           if(googleno.isNotEmpty()){
                               ET_Mobilenumber.setText(googleno)
                               googlepeR.isChecked=true
                           }

                       }



                     }


                }


                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(applicationContext, "Unable to load upi details", Toast.LENGTH_LONG).show()
                }
            })


    }

    /**
     * Runs only after the save handler has ensured upi is not "0" and the number has 10
     * characters. It posts the number under the key for the chosen type.
     */
    private fun RetrofitAddnumber() {

        val jsonvalues = JsonObject()
        jsonvalues.addProperty("app_key",  AppKeyHolderClass().appKey)
        jsonvalues.addProperty("env_type", "Prod")
        jsonvalues.addProperty("unique_token", session.getUserUniqueToken())
        jsonvalues.addProperty("upi_type", upi)
        if (upi.equals("1")) {
            jsonvalues.addProperty("paytm", ET_Mobilenumber.text.toString())
            jsonvalues.addProperty("googlepay", "")
            jsonvalues.addProperty("phonepe", "")
        } else if (upi.equals("2")) {
            jsonvalues.addProperty("paytm", "")
            jsonvalues.addProperty("googlepay", ET_Mobilenumber.text.toString())
            jsonvalues.addProperty("phonepe", "")
        } else {
            jsonvalues.addProperty("paytm", "")
            jsonvalues.addProperty("googlepay", "")
            jsonvalues.addProperty("phonepe", ET_Mobilenumber.text.toString())
        }

        RetrofitClient.service.AddusernumberAPI(jsonvalues).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if(response.isSuccessful){
                        var responsevalues=response
                        var status=responsevalues.body()?.get("status").toString().replace("\"","")

                        var msg=responsevalues.body()?.get("msg").toString().replace("\"","")

                            // The server message is shown whatever the status says, and a non-2xx
                            // response shows nothing.
                            Toast.makeText(applicationContext,msg, Toast.LENGTH_LONG).show()


                    }


                }


                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // A transport failure leaves the form as it is, so the user can tap save
                    // again.
                    Toast.makeText(applicationContext, "Unable to Add Upi", Toast.LENGTH_LONG).show()
                }
            })


    }
}

/*
 * Doctor list screen for the admin. On creation it asks for the SMS permission, then fetches every
 * doctor with get_all_medecin and inflates one row per doctor into a vertical layout. Each row
 * carries three actions: calling the doctor's number, sending an SMS typed into a dialog, and
 * deleting the doctor by id. The fields phone, progres_sms and progress_delete carry state from a
 * row's click handlers to later steps, such as the call permission result and the end of an SMS
 * send or a delete. After a successful SMS send and after any delete outcome, the activity
 * restarts itself so the list is fetched again.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.Admin;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ElvaVel.lyesdev.chuBejaiamedecin.ApiBDD;
import com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical.exemple_reservation;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;
import com.ElvaVel.lyesdev.chuBejaiamedecin.SplachPage.SplachScreen;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LesMedecins extends AppCompatActivity {
    Toolbar toolbar_les_medecins;
    LinearLayout linear_medecin;
    ConstraintLayout constraint_les_medecins;
    ProgressBar progress_medecin;
    /**
     * The whole list is replaced by the response body in the fetch callback; the empty list set in
     * onCreate only stands until then.
     */
    ArrayList<exemple_reservation> list_medecins;

    /**
     * Request code shared by make_call and onRequestPermissionsResult to recognise the answer
     * about the call permission.
     */
    private static final int REQUEST_CALL = 1;
    /**
     * Request code for the SMS permission prompt; onRequestPermissionsResult does not act on it.
     */
    private static final int SEND_SMS_CODE=23;
    /**
     * Number from the last tapped call icon, kept so the call can be placed again once the user
     * grants the permission.
     */
    String phone;
    /**
     * Shown when the SMS send button is tapped and dismissed by sendSms on both success and
     * failure.
     */
    ProgressDialog progres_sms;
    ProgressDialog progress_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_les_medecins);
        // The SMS permission prompt is raised each time the screen is created, before any view
        // lookup.
        requestSmsSendPermission();
        toolbar_les_medecins=findViewById(R.id.toolbar_les_medecins);
        linear_medecin=findViewById(R.id.linear_medecin);
        constraint_les_medecins=findViewById(R.id.constraint_les_medecins);
        progress_medecin=findViewById(R.id.progress_medecin);
        list_medecins=new ArrayList<>();

        toolbar_les_medecins.setTitle("Les medecins");
        toolbar_les_medecins.setTitleTextColor(Color.WHITE);
        toolbar_les_medecins.inflateMenu(R.menu.menu_medecin);
        toolbar_les_medecins.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId())
                {
                    case R.id.back_menu_medecin:
                        startActivity(new Intent(LesMedecins.this,AcceuilAdmin.class));

                        break;
                    case R.id.log_out_menu_medecin:
                        startActivity(new Intent(LesMedecins.this, SplachScreen.class));
                        break;
                }
                return true;
            }
        });

        Gson gson=new GsonBuilder().setLenient().create();
        // Same client setup as the add screen: the base address from ApiBDD and lenient Gson for
        // the list body.
        Retrofit retrofit=new Retrofit.Builder().baseUrl(ApiBDD.Base_url).addConverterFactory(GsonConverterFactory.create(gson)).build();
        ApiBDD apiBDD=retrofit.create(ApiBDD.class);

        Call<List<exemple_reservation>> call_fil=apiBDD.get_all_medecin();
        call_fil.enqueue(new Callback<List<exemple_reservation>>() {
            @Override
            public void onResponse(Call<List<exemple_reservation>> call, Response<List<exemple_reservation>> response) {
                if (!response.isSuccessful()) {
                    // An error status brings no body: it is shown as a failed request.
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                // Gson builds List values as ArrayList by default, which this cast to the field's
                // type relies on.
                list_medecins=(ArrayList<exemple_reservation>)response.body();
                // Both branches hide the spinner; only a non-empty list clears the container and
                // builds rows.
                if (!list_medecins.isEmpty()) {
                    progress_medecin.setVisibility(View.GONE);
                    progress_medecin.setEnabled(false);
                    // Clears whatever the container holds before the rows are added.
                    linear_medecin.removeAllViews();
                    for (int i = 0; i < list_medecins.size(); i++) {
                        // Inflated with no parent, so the row is attached later by addView at the
                        // end of the loop body.
                        View view_medecin = getLayoutInflater().inflate(R.layout.moule_medecin, null);
                        // The row's TextViews are final so the listeners below can read them; the
                        // handlers take the number, name and id back from these views, not from
                        // the list.
                        final TextView id_medecin_moule = view_medecin.findViewById(R.id.id_medecin_moule);
                        final TextView phone_medecin_moule =view_medecin.findViewById(R.id.phone_medecin_moule);
                        final TextView nom_medecin_moule =view_medecin.findViewById(R.id.nom_medecin_moule);
                        ImageView call_medecin = view_medecin.findViewById(R.id.call_medecin);
                        ImageView sms_medecin = view_medecin.findViewById(R.id.sms_medecin);
                        ImageView delete_medecin=view_medecin.findViewById(R.id.delete_medecin);

                        // The numeric id is turned into text; the delete handler later sends this
                        // same text as id_medecin.
                        id_medecin_moule.setText(String.valueOf(list_medecins.get(i).getId_medecin()));
                        phone_medecin_moule.setText(list_medecins.get(i).getPhone_medecin());
                        nom_medecin_moule.setText(list_medecins.get(i).getNom_medecin());

                        //zone ki appelll call
                        call_medecin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stored in the field before the call so
                                // onRequestPermissionsResult can dial the same number once the
                                // permission is granted.
                                phone=phone_medecin_moule.getText().toString();
                                make_call(phone);
                            }
                        });
                        sms_medecin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new dialog is built on every tap, reusing the SMS layout with
                                // a title set for doctors.
                                AlertDialog.Builder alert_sms=new AlertDialog.Builder(LesMedecins.this);
                                View view_send_sms= getLayoutInflater().inflate(R.layout.sending_sms_to_patient,null);
                                final TextView nom_patient=view_send_sms.findViewById(R.id.nom_patient);
                                final TextView title_sms=view_send_sms.findViewById(R.id.title_sms);
                                final EditText message_medecin=view_send_sms.findViewById(R.id.message_patient);
                                Button send_message=view_send_sms.findViewById(R.id.send_message);

                                nom_patient.setText("Medecin : "+nom_medecin_moule.getText().toString());
                                title_sms.setText("Envoyer SMS aux Medecins");


                                send_message.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        progres_sms=ProgressDialog.show(LesMedecins.this,"Envoyer SMS","En cours d'envoie..",false,true);
                                        // The number comes from the row's phone view and the
                                        // message body from the dialog's text field.
                                        permissionCheck(phone_medecin_moule.getText().toString(),message_medecin.getText().toString());
                                    }
                                });
                                alert_sms.setView(view_send_sms);
                                alert_sms.show();
                            }
                        });

                        delete_medecin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the id text shown in this row; the tap goes straight to
                                // the server request.
                                supprimer_medecin(id_medecin_moule.getText().toString());
                            }
                        });
                        linear_medecin.addView(view_medecin);
                    }
                }
                else {
                    // An empty list only hides the spinner and shows a Snackbar; the container is
                    // left as it was.
                    progress_medecin.setVisibility(View.GONE);
                    progress_medecin.setEnabled(false);

                    Snackbar.make(constraint_les_medecins,"La liste est vides",Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<exemple_reservation>> call, Throwable t) {
                // Failure hides the spinner but, unlike the empty-list case, does not disable it.
                progress_medecin.setVisibility(View.GONE);
                Snackbar.make(constraint_les_medecins,t.getMessage(),Snackbar.LENGTH_LONG).show();
            }
        });

    }
    //methode pour passer le call
    public void make_call(String number) {

        // Without CALL_PHONE no call is placed now; the answer reaches onRequestPermissionsResult,
        // which calls this method again with the stored number.
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},REQUEST_CALL);
        }else {
            String dial= "tel:"+number;
            // ACTION_CALL dials directly rather than opening the dialer, e.g. 0123456789 becomes
            // the URI tel:0123456789.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
        }

    }
    //methode qui vas permettre au utilisateur de choisir de donner ou non l'autorisation de l'appelle
    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Only the call permission answer is handled; a result for SEND_SMS_CODE falls through
        // with no action.
        if(requestCode==REQUEST_CALL)
        {
            // An empty grantResults array, which comes back when the request is interrupted,
            // counts as a denial here.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                make_call(phone);
            }
            else {
                Toast.makeText(LesMedecins.this,"Permission DENIED",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //method to send the sms to the medecin
    private void permissionCheck(String Numero,String message)
    {

        //statemment to send message
        sendSms(Numero,message);


    }
    //function to send sms to number
    private void sendSms(String numero, String message) {
        try {
            SmsManager sms=SmsManager.getDefault();
            // divideMessage splits a long text into SMS-sized parts, so text longer than one SMS
            // goes out as a multipart message.
            ArrayList<String> parts = sms.divideMessage(message);
            sms.sendMultipartTextMessage(numero, null, parts, null, null);
            progres_sms.dismiss();
            // After a send the screen restarts and this instance finishes, which also closes the
            // SMS dialog.
            startActivity(new Intent(LesMedecins.this, LesMedecins.class));
            finish();

        }catch (Exception e){
            // Any exception from SmsManager, such as a SecurityException when the permission is
            // absent, lands here and only shows a toast; the dialog stays open.
            progres_sms.dismiss();
            Toast.makeText(LesMedecins.this,"Echec de l'envoi du SMS",Toast.LENGTH_LONG).show();
        }

    }
    //method to get the permission to send the sms
    private void requestSmsSendPermission() {
        final String[] requestedSmsPermission={Manifest.permission.SEND_SMS};
        Boolean showRationale=ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.SEND_SMS);

        if(showRationale) {

        }
        // The request is made whatever the rationale flag says.
        ActivityCompat.requestPermissions(this,requestedSmsPermission,SEND_SMS_CODE);
    }
    //supprmer un medecin
    public void supprimer_medecin(String id_medecin)
    {
        // Shown before the request and dismissed in both callbacks.
        progress_delete=ProgressDialog.show(LesMedecins.this,"Supprimer medecins","En cours de suppression.....",false,true);
        Gson gson=new GsonBuilder().setLenient().create();
        Retrofit retrofit=new Retrofit.Builder().baseUrl(ApiBDD.Base_url).addConverterFactory(GsonConverterFactory.create(gson)).build();
        ApiBDD apiBDD=retrofit.create(ApiBDD.class);

        // The id text is posted as the id_medecin form field.
        final Call<exemple_reservation> delete_medecin=apiBDD.delete_medecin(id_medecin);
        delete_medecin.enqueue(new Callback<exemple_reservation>() {
            @Override
            public void onResponse(Call<exemple_reservation> call, Response<exemple_reservation> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("Erreur du serveur " + response.code()));
                    return;
                }
                progress_delete.dismiss();
                // Restarting the activity and finishing this one fetches the list again, now
                // without the deleted doctor.
                startActivity(new Intent(LesMedecins.this,LesMedecins.class));
                finish();
            }

            @Override
            public void onFailure(Call<exemple_reservation> call, Throwable t) {
                progress_delete.dismiss();
                Toast.makeText(LesMedecins.this,t.getMessage(),Toast.LENGTH_LONG).show();
                // A failure also restarts the screen, so the list is fetched again even when
                // nothing was deleted.
                startActivity(new Intent(LesMedecins.this,LesMedecins.class));
                finish();
            }
        });
    }
}

/*
 * Shows one medical file received through Intent extras and offers actions on it. onCreate copies
 * fifteen extras into fields and fills thirteen text views. It also wires a toolbar menu that
 * returns to the patient list, dials the patient or logs out. The save button forwards the same
 * fifteen extras, under the same keys, to Print_dossier with a scene transition. The activity asks
 * for the SMS permission on every creation, and prints a snapshot of its layout when a
 * STORAGE_CODE permission result is granted; back always returns to LesPatients.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.transition.Slide;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElvaVel.lyesdev.chuBejaiamedecin.IntroSlider.IntroSlider;
import com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV.LesPatients;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;

import java.util.ArrayList;

public class DossierMedical_detail extends AppCompatActivity {
    ConstraintLayout constraintLayout;
    LinearLayout linearLayout;
    Toolbar toolbar;
    String nom, phone, date_rdv,date_nai,adrss,lieu_nai,date_hospital,
            type_de_maladie,traitement,medcin_traitant,
            result_bio,masse_corpo,observations,motif,num_dossier;

    TextView nom_patient, phone_patient,
            date_naiss_patient,
            lieu_de_naissance_patient,
            adresse_patient,
            date_hospital_patient,
            type_de_maladie_patient,
            traitement_patient,
            medcin_traitant_patient,
            result_bio_patient,
            masse_corpo_patient,
            observations_patient,
            motif_patient;
        FrameLayout btn_save_pdf;
        public static final int STORAGE_CODE=1000;
        //call number
    private static final int REQUEST_CALL=1;

    WebView webview;
    Button validate_btn,delete_btn;
    @Override
    public void onBackPressed() {
        // Back opens a new LesPatients screen and finishes this one, instead of returning to
        // whatever screen was below.
        this.startActivity(new Intent(this,LesPatients.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_detail);
        // The screen slides in from the right edge over 800 ms.
        Slide slide= new Slide();
        slide.setSlideEdge(Gravity.RIGHT);
        slide.setDuration(800);
        getWindow().setEnterTransition(slide);
        // Asks for SEND_SMS on every creation with request code SEND_SMS_CODE.
        // onRequestPermissionsResult below acts only on STORAGE_CODE, so this
        // result leads to no action.
        requestSmsSendPermission();

        // These keys must match the ones the sender used; a missing key gives null.
        nom = getIntent().getStringExtra("nom_prenoms");
        num_dossier=getIntent().getStringExtra("num_dossier");
        phone = getIntent().getStringExtra("phone");
        date_nai=getIntent().getStringExtra("date_nais");
        lieu_nai=getIntent().getStringExtra("lieu_de_naissance");
        adrss=getIntent().getStringExtra("adresse");
        date_hospital=getIntent().getStringExtra("date_hospital");
        type_de_maladie=getIntent().getStringExtra("type_de_maladie");
        traitement=getIntent().getStringExtra("traitement");
        medcin_traitant=getIntent().getStringExtra("medcin_traitant");
        result_bio=getIntent().getStringExtra("result_bio");
        masse_corpo=getIntent().getStringExtra("masse_corpo");
        observations=getIntent().getStringExtra("observations");
        motif=getIntent().getStringExtra("motif");

        date_rdv =getIntent().getStringExtra("date_rdv");
        constraintLayout=findViewById(R.id.context);
        nom_patient = findViewById(R.id.nom_patient);
        phone_patient = findViewById(R.id.phone_patient);
        date_naiss_patient = findViewById(R.id.date_naiss_patient);
        lieu_de_naissance_patient = findViewById(R.id.lieu_de_naissance_patient);
        adresse_patient = findViewById(R.id.adresse_patient);
        date_hospital_patient = findViewById(R.id.date_hospital_patient);
        type_de_maladie_patient = findViewById(R.id.type_de_maladie_patient);
        traitement_patient = findViewById(R.id.traitement_patient);
        medcin_traitant_patient = findViewById(R.id.medcin_traitant_patient);
        result_bio_patient = findViewById(R.id.result_bio_patient);
        masse_corpo_patient = findViewById(R.id.masse_corpo_patient);
        observations_patient = findViewById(R.id.observations_patient);
        motif_patient = findViewById(R.id.motif_patient);


        btn_save_pdf=findViewById(R.id.btn_save_pdf);

        toolbar=findViewById(R.id.tool_bar_reservation);
        toolbar.setTitle("Dossier medical");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.inflateMenu(R.menu.menu_agent_detail_reservation);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
               
               return false;
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for every item, including ones that match no case.
                switch (item.getItemId()){
                    case R.id.back_to_list_reservation :{
                        // Opens LesPatients without finishing this screen, unlike the back button.
                        DossierMedical_detail.this.startActivity(new Intent(DossierMedical_detail.this,
                                LesPatients.class));
                        break;
                    }

                    case R.id.call_reservator :
                    {
                        // Passes the phone extra exactly as it was received.
                        make_call(phone);
                        break;
                    }


                    case R.id.log_out_detail: {
                        // Logging out only writes "Non_CONNECT" under "Connexion_existe" in the
                        // "Variable" preferences. apply updates the in-memory value at once and
                        // writes it to disk in the background. IntroSlider starts a new task, so
                        // back can't bring this file or the screens below it back.
                        SharedPreferences  sharedPreferences = getSharedPreferences("Variable", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Connexion_existe", "Non_CONNECT");
                        editor.apply();

                        DossierMedical_detail.this.
                                startActivity(new Intent(DossierMedical_detail.this,
                                        IntroSlider.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        break;
                    }
                }


                return true;
            }
        });

        nom_patient.setText(nom);
        phone_patient.setText(phone);
        date_naiss_patient.setText(date_nai);
        lieu_de_naissance_patient.setText(lieu_nai);
        adresse_patient.setText(adrss);
        date_hospital_patient.setText(date_hospital);
        type_de_maladie_patient.setText(type_de_maladie);
        traitement_patient.setText(traitement);
        medcin_traitant_patient.setText(medcin_traitant);
        result_bio_patient.setText(result_bio);
        masse_corpo_patient.setText(masse_corpo);
        observations_patient.setText(observations);
        motif_patient.setText(motif);
        btn_save_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is dismissed right after startActivity returns, which happens before
                // Print_dossier appears, so it shows at most briefly.
                final ProgressDialog progress = ProgressDialog.show(DossierMedical_detail.this, "Uploading PDF", "Veuillez patientez....", false, true);

               // These scene transition options let the next screen's window transitions play.
               ActivityOptions activityOpt= ActivityOptions.makeSceneTransitionAnimation(DossierMedical_detail.this);
                Intent intent=new Intent(DossierMedical_detail.this,Print_dossier.class);
                // Forwards all fifteen values under the keys this screen read, so Print_dossier
                // receives the same extras.
                intent.putExtra("num_dossier",num_dossier);
                intent.putExtra("nom_prenoms", nom);
                intent.putExtra("phone", phone);
                intent.putExtra("date_nais",date_nai);
                intent.putExtra("lieu_de_naissance",lieu_nai);
                intent.putExtra("adresse",adrss);
                intent.putExtra("date_hospital",date_hospital);
                intent.putExtra("type_de_maladie",type_de_maladie);
                intent.putExtra("traitement",traitement);
                intent.putExtra("medcin_traitant",medcin_traitant);
                intent.putExtra("result_bio",result_bio);
                intent.putExtra("masse_corpo",masse_corpo);
                intent.putExtra("observations",observations);
                intent.putExtra("motif",motif);
                intent.putExtra("date_rdv", date_rdv);
                startActivity(intent
                ,activityOpt.toBundle());
                progress.dismiss();


            }

        });


    }//end on create
@SuppressLint("WrongThread")
private void SavePDF(View v){

     // The width is fixed at 1000 px while the height follows the view. A view not yet laid out
     // has height 0, and createBitmap throws for a zero dimension.
     Bitmap bmp = Bitmap.createBitmap(1000, v.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c=new Canvas(bmp);
    // Draws the view tree onto the bitmap as it is currently rendered.
    v.draw(c);
    PrintHelper photoPrinter=new PrintHelper(this);
    // SCALE_MODE_FIT scales the image to fit the page without cropping; "layout.png" is the name
    // of the print job.
    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
    photoPrinter.printBitmap("layout.png",bmp);
}

private void requestSmsSendPermission() {

    if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.SEND_SMS)){

    }
    // The request is made whatever the rationale check returns.
    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.SEND_SMS},SEND_SMS_CODE);
}
    // sms
    private static final int SEND_SMS_CODE = 23;
    /**
     * Splits the message into SMS-sized parts with divideMessage and sends them as one multipart
     * message. No sent or delivery intents are given, so the Snackbar reports success as soon as
     * the call returns, not on delivery. Any exception, such as a missing permission, shows the
     * error Snackbar instead.
     */
    private void sendSms(String phon_num,String message) {



        try {
            SmsManager sms=SmsManager.getDefault();
            ArrayList<String> parts=sms.divideMessage(message);
            sms.sendMultipartTextMessage(phon_num,null,parts,null,null);
            Snackbar.make(constraintLayout,"sending validate message succefuly",Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            Snackbar.make(constraintLayout,"Error of sending:verify your solde",Snackbar.LENGTH_LONG).show();


        }
    }


    //call phone

    public void make_call(String phone){
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        // Only STORAGE_CODE is handled; any other code, including SEND_SMS_CODE, falls through
        // with no effect.
        switch (requestCode){
            case STORAGE_CODE:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if(grantResults.length>0 &&grantResults[0] ==PackageManager.PERMISSION_GRANTED){
                    SavePDF(constraintLayout);
                }else{
                    Toast.makeText(this,"Permission DENIED",Toast.LENGTH_SHORT).show();
                }
        }
    }

}

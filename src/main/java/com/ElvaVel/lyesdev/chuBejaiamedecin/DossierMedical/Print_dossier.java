/*
 * Shows one patient's medical record as an HTML page and lets the user print it. onCreate reads
 * each value from string extras of the launching Intent, escapes it, and concatenates it into a
 * fixed two-column table inside one HTML string. That string is loaded into the WebView, and the
 * print button gives the WebView's own print adapter to the system PrintManager. The page is built
 * once, from the extras present when the activity is created. The back arrow starts the
 * LesPatients activity.
 */
package com.ElvaVel.lyesdev.chuBejaiamedecin.DossierMedical;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ElvaVel.lyesdev.chuBejaiamedecin.LesPatientsEtRDV.LesPatients;
import com.ElvaVel.lyesdev.chuBejaiamedecin.R;

public class Print_dossier extends AppCompatActivity {
    /**
     * Each of these fields holds one Intent extra and is null when that extra is absent.
     * escapeHtml keeps the null, and string concatenation then writes the word "null" into that
     * table cell.
     */
    String nom ;
    String num_dossier ;
    String phone ;
    String date_nai;
    String lieu_nai ;
    String adrss ;
    String date_hospital ;
    String type_de_maladie ;
    String traitement ;
    String medcin_traitant ;
    String result_bio ;
    String masse_corpo ;

    /**
     * Bound in onCreate right after setContentView; they stay null until then.
     */
    ImageView back_to_detail ;
    ImageView download_or_print ;
    WebView webview ;



    String observations ;


    String motif;
    String date_rdv ;
    /**
     * Complete HTML of the page, assembled once in onCreate from the fields above; changing a
     * field afterwards does not change the loaded page unless this string is rebuilt and reloaded.
     */
    String dossier ;

    // Escapes patient data before it is inserted into the HTML page; null stays null.
    private static String escapeHtml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, otherwise they return null
        // and the listener setup fails.
        setContentView(R.layout.activity_print_dossier);
        webview = findViewById(R.id.webview_print);
        back_to_detail = findViewById(R.id.back_to_detail);
        download_or_print = findViewById(R.id.download_or_print);

        // All extras are read before dossier is built, because the concatenation copies their
        // current values; reading them later would leave "null" in the page.
        nom=getIntent().getStringExtra("nom_prenoms");
        num_dossier=getIntent().getStringExtra("num_dossier");
        phone=getIntent().getStringExtra("phone");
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
        date_rdv=getIntent().getStringExtra("date_rdv");


        back_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // A new LesPatients activity is started on top of the stack; this activity is not
             // finished here.
             startActivity(new Intent(Print_dossier.this, LesPatients.class));
            }
        });

       // A header div is followed by one table row per field, holding a bold label and the escaped
       // value. Escaping makes markup in a value show as text, for example a name "Dupont & fils"
       // is inserted as "Dupont &amp; fils" and a value "a<b" cannot open a tag.
       dossier = " <html>\n" +
               "  <style rel=\"stylesheet\" type=\"text/css\">\n" +
               "   .header{background-color: #90caf9\n" +
               "}    td{font-size: 20px;padding-top: 10px}\n" +
               "    h3{color: white;font-size: 17px;margin-bottom: 10px}\n" +
               "    h1{color: white}\n" +
               "    td{border-bottom: 1px solid black}\n" +
               "    </style>\n" +
               "    <body>        \n" +
               "         <div class=\"header\">       \n" +
               "       <center><h1><b><u>Dossier medical</u></b></h1></center> \n" +
               "       <center><h3><b>centre hospitalier universitaire bejaia</b></h3></center> \n" +
               "        </div> \n" +
               "        <table>\n" +
               "            <tr>\n" +
               "            <td><b>Numero de dossier  </b></td>\n" +
               "            <td>"+escapeHtml(num_dossier)+" </td>\n" +
               "            </tr>\n" +
               "            <br>\n" +
               "            <tr>\n" +
               "            <td><b> Nom et prenoms  </b></td>\n" +
               "            <td>"+escapeHtml(nom)+" </td>\n" +
               "            </tr>\n" +
               "            <br>\n" +
               "            \n" +
               "             <tr>\n" +
               "            <td><b>Telephone  </b></td>\n" +
               "            <td>"+escapeHtml(phone)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            \n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b> Date de Naissance  </b></td>\n" +
               "            <td>"+escapeHtml(date_nai)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>Lieu de naissance </b></td>\n" +
               "            <td>"+escapeHtml(lieu_nai)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>Adresse patient  </b></td>\n" +
               "            <td>"+escapeHtml(adrss)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            <tr>\n" +
               "            <td style=\"width:220px \" ><b>Date d'hospitalisation   </b></td>\n" +
               "            <td>"+escapeHtml(date_hospital)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>Type de maladie  </b></td>\n" +
               "            <td>"+escapeHtml(type_de_maladie)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>Medecin traitant   </b></td>\n" +
               "            <td>"+escapeHtml(medcin_traitant)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>traitement   </b></td>\n" +
               "            <td>"+escapeHtml(traitement)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>Resultat  </b></td>\n" +
               "            <td>"+escapeHtml(result_bio)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>Masse corporelle  </b></td>\n" +
               "            <td>"+escapeHtml(masse_corpo)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>Observations </b></td>\n" +
               "            <td>"+escapeHtml(observations)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "            <tr>\n" +
               "            <td><b>Motif </b></td>\n" +
               "            <td>"+escapeHtml(motif)+"</td>\n" +
               "            </tr>\n" +
               "            <tr>\n" +
               "            <td><b>Date du prochain RDV  </b></td>\n" +
               "            <td>"+escapeHtml(date_rdv)+"</td>\n" +
               "            </tr>\n" +
               "            \n" +
               "             </table>\n" +
               "            \n" +
               "        \n" +
               "       \n" +
               "        \n" +
               "        \n" +
               "    \n" +
               "    </body>\n" +
               "</html>";


        // The page is loaded from a string with no base URL, not as a data URL, where the first
        // '#' (the header's colour, an escaped character) would end the page. The printer later
        // receives whatever this WebView has rendered.
        webview.loadDataWithBaseURL(null,dossier,"text/html","utf-8",null);
        // Pinch zoom and on-screen zoom buttons let a long record be read on a small screen before
        // printing.
        webview.getSettings().setDisplayZoomControls(true);
        webview.getSettings().setBuiltInZoomControls(true);




       download_or_print.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The print service is looked up on each tap rather than once in onCreate.
               PrintManager printManager = (PrintManager) Print_dossier.this.getSystemService(Context.PRINT_SERVICE);
               // The adapter stays null below API 19 (KitKat), where
               // WebView.createPrintDocumentAdapter does not exist. The second, identical version
               // check means print is called only when the adapter has been created, so on older
               // devices the tap does nothing.
               PrintDocumentAdapter printAdapter = null;
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                   printAdapter = webview.createPrintDocumentAdapter();
               }

               // The app name is joined to "Document" with no space between them; this string
               // names the job in the system print queue.
               String jobName = getString(R.string.app_name) + "Document";
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                   // An empty PrintAttributes leaves paper size, colour mode and margins to the
                   // system print dialog.
                   printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
               }
           }
       });




    }
}

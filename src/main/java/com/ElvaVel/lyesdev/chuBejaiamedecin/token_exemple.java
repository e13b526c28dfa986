package com.ElvaVel.lyesdev.chuBejaiamedecin;

/**
 * Element type of CreerDossierMedical's list_token, which nothing fills or reads.
 */
public class token_exemple {
}

// Stand-in for Google Play game services (no registry serves this generation): told when the player is signed out.
package com.google.android.gms.games;

public interface OnSignOutCompleteListener {
    void onSignOutComplete();
}

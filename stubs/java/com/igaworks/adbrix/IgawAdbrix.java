/* Part of the IGAWorks stand-in (see IgawCommon): Adbrix events. */
package com.igaworks.adbrix;

import android.util.Log;

import com.igaworks.adbrix.interfaces.ADBrixInterface;

/**
 * Each call only logs, and the cohort prints by its enum name.
 */
public class IgawAdbrix {
    public static void firstTimeExperience(String name) { Log.i("IGAWorks", "Adbrix.firstTimeExperience " + name); }
    public static void retention(String name) { Log.i("IGAWorks", "Adbrix.retention " + name); }

    public static void setCustomCohort(ADBrixInterface.CohortVariable cohort, String value) {
        Log.i("IGAWorks", "Adbrix.setCustomCohort " + cohort + " " + value);
    }
}

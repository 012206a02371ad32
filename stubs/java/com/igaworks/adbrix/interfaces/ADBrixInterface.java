/* Part of the IGAWorks stand-in (see IgawCommon). */
package com.igaworks.adbrix.interfaces;

public interface ADBrixInterface {
    enum CohortVariable { COHORT_1 }
}

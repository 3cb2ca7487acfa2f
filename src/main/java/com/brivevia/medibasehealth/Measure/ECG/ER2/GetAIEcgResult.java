/*
 * Plain holder for a code, a message, a reason and an AIResult payload.
 */
package com.brivevia.medibasehealth.Measure.ECG.ER2;

public class GetAIEcgResult {

    public int code;
    public String message;
    public String reason;
    public AIResult data;

}

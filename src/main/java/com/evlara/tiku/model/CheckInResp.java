/*
 * Check-in summary: whether today is checked, the continuing day count, and the list of check-in
 * days.
 */
package com.evlara.tiku.model;

import java.util.ArrayList;
import java.util.List;

public class CheckInResp {
    public boolean checkToday;
    public int checkContinue;
    public List<CheckInModel> checkDays;

    public CheckInResp() {
        super();
        // checkDays starts as an empty list rather than null.
        checkDays = new ArrayList<>();
    }
}

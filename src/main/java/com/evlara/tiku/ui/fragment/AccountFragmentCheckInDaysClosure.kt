package com.evlara.tiku.ui.fragment

import com.evlara.tiku.model.CheckInModel

object AccountFragmentCheckInDaysClosure : (List<CheckInModel>) -> Unit {

    override fun invoke(list: List<CheckInModel>) {
        // The check-in list is not used here
    }
}

package com.renrelor.utilities;

import android.app.Dialog;

/**
 * This click listener is used to handle the button clicks of a dialog
 */
public interface DialogClickListener {

    /**
     * Called for both OK and TRY_AGAIN. The dialog stays open until the handler dismisses it.
     */
    void onOkButtonClick(Dialog dialog);

    void onPositiveButtonClick(Dialog dialog);

    void onNegativeButtonClick(Dialog dialog);

}
